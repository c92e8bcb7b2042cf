package brbk.game;

import app.game.main.GameMidlet;

/**
 * A row of the profile list: the player's name; choosing it does nothing (NoOpTask).
 */
public final class Player extends MenuItem {
	public Player(String label, Action action) {
		super(label, action);
	}

	/**
	 * The player's own row; the panel's info lines show the two accounts.
	 */
	public static Player create(GameMidlet midlet) {
		Player player = new Player(GameMidlet.getSession().name, null);
		// The action needs the player itself, so it is set after construction.
		player.action = new NoOpTask(player);
		// Old lines are cleared first, so only the two account lines remain.
		Inventory.clear();
		Inventory.addLine("TK chính: " + GameMidlet.getSession().gold);
		Inventory.addLine("TK nông trại: " + midlet.money[1]);
		return player;
	}
}
