package brbk.game;

import app.game.main.GameMidlet;

/**
 * A row of the profile list.
 */
public final class Player extends MenuItem {
	public Player(String label, Action action) {
		super(label, action);
	}

	public static Player create(GameMidlet midlet) {
		return new Player(GameMidlet.getSession().name, null);
	}
}
