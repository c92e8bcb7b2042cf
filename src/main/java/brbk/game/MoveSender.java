package brbk.game;

import app.cleanup.Bootstrap;

/**
 * Sends the moves of a game table.
 */
public final class MoveSender {
	private static MoveSender instance;

	public static MoveSender get() {
		if (instance == null) {
			instance = new MoveSender();
			Bootstrap.release(4, -80, 0);
		}
		return instance;
	}

	public void surrender(int tableId, int tableIndex) {
	}

	public static void cleanup() {
		instance = null;
	}
}
