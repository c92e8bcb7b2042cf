package brbk.game;

import javax.microedition.lcdui.Graphics;

/**
 * A fade over the screen.
 */
public final class FadeEffect extends GameObject {
	/**
	 * Draws nothing as it stands.
	 */
	public void paint(Graphics graphics) {
	}

	public static void cleanup() {
	}
}
