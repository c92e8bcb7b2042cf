package brbk.game;

import java.util.Vector;

import app.cleanup.Bootstrap;

/**
 * Lists the items of the room in front: per item its id, value (the price) and flag.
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

	// int[] { id, value, flag }
	public Vector items = new Vector();

	/**
	 * An item of the room, new or changed; id -1 empties the list.
	 */
	public void update(short itemId, int value, byte flag) {
		if (itemId == -1) {
			items.removeAllElements();
			return;
		}
		// Ids stay unique: a known id is updated in place and an unknown one is appended.
		for (int i = 0; i < items.size(); i++) {
			int[] item = (int[]) items.elementAt(i);
			if (item[0] == itemId) {
				item[1] = value;
				item[2] = flag;
				return;
			}
		}
		items.addElement(new int[] { itemId, value, flag });
	}

	public static void clear() {
		getInstance().items.removeAllElements();
	}

	/**
	 * Both close and cleanup drop the instance, and the next getInstance starts with an empty
	 * list.
	 */
	public static void close() {
		instance = null;
	}

	public static void cleanup() {
		instance = null;
	}
}
