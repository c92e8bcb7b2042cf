package brbk.game;

import java.util.Vector;

import app.cleanup.Bootstrap;
import app.game.main.GameCanvas;

/**
 * The state of the farm (also called SpeedAdapter): the mode, the units on it, the items on the
 * ground and the shop entry the player picked. Its menu is the farm area's, opened from the city.
 */
public final class ClientState {
	// 10: the farm area chosen in the city, 13: on the farm with its animals built (updates keep them)
	public static int state;
	private static ClientState instance;
	private static Vector objects;
	private static Vector groundItems;
	private static GameUnit selected;

	public static ClientState get() {
		if (instance == null) {
			instance = new ClientState();
			// Runs only when the instance is first created.
			Bootstrap.release(69, -80, 0);
		}
		return instance;
	}

	public static int getState() {
		return state;
	}

	/**
	 * This is the same value as getState.
	 */
	public static int getMode() {
		return state;
	}

	public static Vector getObjects() {
		// Created lazily, so the getter never returns null.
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

	public static void select(GameUnit value) {
		selected = value;
	}

	/**
	 * Whether a unit may stand there: inside the map, on a tile with nothing built on it.
	 */
	public static boolean isFree(int x, int y) {
		return MapData.isFree(x, y);
	}

	/**
	 * Forgets the farm: its mode, its units, its ground and the selection.
	 */
	public static void reset() {
		// The lists are emptied rather than replaced, so anyone holding them sees them empty.
		state = 0;
		getObjects().removeAllElements();
		getGroundItems().removeAllElements();
		selected = null;
	}

	/**
	 * The farm area's menu: go to the own farm, refresh, forget the farm, close.
	 */
	public void showMenu() {
		// Opening the menu puts the farm into mode 10 before anything is chosen.
		state = 10;
		Vector items = new Vector();
		items.addElement(new MenuItem(brbk.a.GameText.getAreaNames()[3], new ConditionalCloseAction(this)));
		items.addElement(new MenuItem("Làm mới", new RefreshAction(this)));
		items.addElement(new MenuItem("Xóa", new ResetAdapterAction(this)));
		items.addElement(new MenuItem("Đóng", new ClearAndCloseAction(this)));
		GameCanvas.showMessage(brbk.a.GameText.getAreaNames()[3], items);
	}

	public static void cleanup() {
		state = 0;
		instance = null;
		// After cleanup the getters create new empty lists.
		objects = null;
		groundItems = null;
		selected = null;
	}
}
