package brbk.game;

import java.util.Vector;

import app.cleanup.Bootstrap;

/**
 * The inventory panel: tabs of items, and info lines.
 */
public final class Inventory {
	private static Inventory instance;

	public static Inventory get() {
		if (instance == null) {
			instance = new Inventory();
			Bootstrap.release(55, -80, 0);
		}
		return instance;
	}

	public Vector[] slots = new Vector[] { new Vector() };
	private static int current;
	private static int count;
	private static Vector lines = new Vector();

	public static int getCurrent() {
		return current;
	}

	public static void setCount(int value) {
		count = value;
	}

	public static boolean hasItems() {
		return count > 0;
	}

	public static int getItemCount() {
		return count;
	}

	public static void clear() {
		lines.removeAllElements();
	}

	public static void addLine(String line) {
		lines.addElement(line);
	}

	public void setTabs(String[] titles, Vector[] tabs, Vector page) {
	}

	public void show() {
	}

	public static void cleanup() {
		instance = null;
		current = 0;
		count = 0;
		lines = new Vector();
	}
}
