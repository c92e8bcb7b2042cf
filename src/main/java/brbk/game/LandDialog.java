package brbk.game;

import app.cleanup.Bootstrap;

/**
 * The settings dialog of a game table; its title is the game.
 */
public final class LandDialog {
	private static LandDialog instance;

	public static LandDialog get() {
		if (instance == null) {
			instance = new LandDialog();
			Bootstrap.release(45, -80, 0);
		}
		return instance;
	}

	private static String title;

	public static void setTitle(String value) {
		title = value;
	}

	public static String getTitle() {
		return title;
	}

	public void show() {
	}

	public static void cleanup() {
		instance = null;
		title = null;
	}
}
