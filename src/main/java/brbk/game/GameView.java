package brbk.game;

import app.cleanup.Bootstrap;

/**
 * Lists the game rooms and their tables.
 */
public final class GameView {
	private static GameView instance;

	public static GameView get() {
		if (instance == null) {
			instance = new GameView();
			Bootstrap.release(26, -80, 0);
		}
		return instance;
	}

	public void requestRooms() {
	}

	public void requestTables(int tableId) {
	}

	public void leaveRooms() {
	}

	public void close() {
	}

	public static void cleanup() {
		instance = null;
	}
}
