package brbk.game;

import java.util.Vector;

import brbk.a.AvatarItemRef;

/**
 * A player: the local one (GameMidlet.session) or one met in a room or at a table.
 */
public class GameSession extends GameUnit {
	public byte team;
	public int money;
	public int gold;
	/**
	 * Starts at 1, not 0.
	 */
	public int maxHp = 1;
	public Vector items = new Vector();
	// where the player faces in the city: 0 down, 1 up, 2 left, 3 right
	public byte direction;
	// what the player last did or said, shown over the player while textTime runs
	public String text;
	public int textTime;

	public void setName(String value) {
		name = value;
	}

	/**
	 * Items are kept in the order added; duplicates are not checked.
	 */
	public void addItem(AvatarItemRef item) {
		items.addElement(item);
	}

	public void say(String value) {
		text = value;
		// Each call replaces the previous text and restarts textTime at 40.
		textTime = 40;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int value) {
		money = value;
	}

	public void setGold(int value) {
		gold = value;
	}

	/**
	 * Called when the avatar images have been rebuilt.
	 */
	public void refreshAll() {
	}

	public static void cleanup() {
	}
}
