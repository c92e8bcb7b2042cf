package brbk.game;

import javax.microedition.lcdui.Graphics;

import app.game.main.GameCanvas;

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

	/**
	 * A letter with the count, at the top right corner.
	 */
	public void paint(Graphics graphics) {
		// Nothing is drawn for a count of zero or less.
		if (count <= 0) {
			return;
		}
		String text = String.valueOf(count);
		// 16 pixels before the digits hold the envelope, and 2 pixels follow them.
		int width = graphics.getFont().stringWidth(text) + 18;
		int height = graphics.getFont().getHeight();
		// Leaves a 2-pixel gap at the right edge.
		int x = GameCanvas.getScreenWidth() - width - 2;
		graphics.setColor(0xffcc00);
		graphics.fillRect(x, 1, width, height);
		graphics.setColor(0);
		graphics.drawRect(x + 2, 3, 11, height - 5);
		// These two lines form the envelope's flap, meeting at mid-height.
		graphics.drawLine(x + 2, 3, x + 8, height / 2);
		graphics.drawLine(x + 8, height / 2, x + 13, 3);
		graphics.drawString(text, x + 16, 1, Graphics.TOP | Graphics.LEFT);
	}

	public static void cleanup() {
		instance = null;
	}
}
