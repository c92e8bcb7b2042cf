package brbk.game;

import java.util.Vector;

import app.cleanup.Bootstrap;

/**
 * Lists the items of the room in front.
 */
public final class ScreenHelper {
	private static ScreenHelper instance;

	public static ScreenHelper getInstance() {
		if (instance == null) {
			instance = new ScreenHelper();
			Bootstrap.release(36, -80, 0);
		}
		return instance;
	}

	public Vector items = new Vector();

	public void update(short itemId, int value, byte flag) {
	}

	public static void clear() {
	}

	public static void close() {
	}

	public static void cleanup() {
		instance = null;
	}
}
