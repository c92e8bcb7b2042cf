package brbk.game;

import javax.microedition.lcdui.Graphics;

/**
 * The chat screen with the history.
 */
public final class Lobby extends Screen {
	private static Lobby instance;

	public static Lobby get() {
		if (instance == null) {
			instance = new Lobby();
		}
		return instance;
	}

	public void addChat(int channel, String name, String text) {
	}

	public void paint(Graphics graphics) {
	}

	public static void cleanup() {
		instance = null;
	}
}
