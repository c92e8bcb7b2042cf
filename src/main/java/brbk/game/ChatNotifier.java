package brbk.game;

import javax.microedition.lcdui.Graphics;

/**
 * Counts the chat messages read outside the chat screen and shows the count.
 */
public final class ChatNotifier extends GameObject {
	private static ChatNotifier instance;
	public int count;

	public static ChatNotifier get() {
		if (instance == null) {
			instance = new ChatNotifier();
		}
		return instance;
	}

	public void show() {
		register();
	}

	public void paint(Graphics graphics) {
	}

	public static void cleanup() {
		instance = null;
	}
}
