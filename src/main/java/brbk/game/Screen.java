package brbk.game;

import javax.microedition.lcdui.Graphics;

import app.cleanup.Bootstrap;

/**
 * A screen the canvas updates, paints and hands keys to; its statics are the camera, the point of
 * the world shown at the top left corner.
 */
public abstract class Screen {
	private static int cameraX;
	private static int cameraY;
	private static boolean initialized;

	public void update() {
	}

	public abstract void paint(Graphics graphics);

	/**
	 * keyCode as the canvas got it, gameAction as Canvas.getGameAction gives it.
	 */
	public void keyPressed(int keyCode, int gameAction) {
	}

	public void keyReleased(int keyCode) {
	}

	public static int getX() {
		return cameraX;
	}

	public static int getY() {
		return cameraY;
	}

	/**
	 * Only the setter runs the one-time Bootstrap step; getX and getY read the camera without it.
	 */
	public static void setCamera(int x, int y) {
		ensureInitialized();
		cameraX = x;
		cameraY = y;
	}

	public static void ensureInitialized() {
		if (!initialized) {
			initialized = true;
			Bootstrap.release(20, -80, 0);
		}
	}

	/**
	 * Clearing initialized lets the next setCamera run the Bootstrap step again.
	 */
	public static void cleanup() {
		cameraX = 0;
		cameraY = 0;
		initialized = false;
	}
}
