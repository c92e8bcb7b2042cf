package brbk.game;

import java.util.Vector;

/**
 * The state of the farm: the mode, the objects on it, the items on the ground.
 */
public final class ClientState {
	public static int state;
	private static Vector objects;
	private static Vector groundItems;
	private static GameUnit selected;

	public static int getState() {
		return state;
	}

	public static int getMode() {
		return state;
	}

	public static Vector getObjects() {
		if (objects == null) {
			objects = new Vector();
		}
		return objects;
	}

	public static Vector getGroundItems() {
		if (groundItems == null) {
			groundItems = new Vector();
		}
		return groundItems;
	}

	public static GameUnit getSelected() {
		return selected;
	}

	public static boolean isFree(int x, int y) {
		return true;
	}

	public static void reset() {
	}

	public static void cleanup() {
		state = 0;
		objects = null;
		groundItems = null;
		selected = null;
	}
}
