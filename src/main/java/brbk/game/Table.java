package brbk.game;

import java.util.Vector;

/**
 * The game table the player sits at.
 */
public final class Table {
	private static Table current;
	public Vector results;

	/**
	 * Created on first use; setCurrent(null) makes the next call create a fresh one.
	 */
	public static Table getInstance() {
		if (current == null) {
			current = new Table();
		}
		return current;
	}

	public static void setCurrent(Table table) {
		current = table;
	}
}
