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
	public int maxHp = 1;
	public Vector items = new Vector();

	public void setName(String value) {
		name = value;
	}

	public void addItem(AvatarItemRef item) {
		items.addElement(item);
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
