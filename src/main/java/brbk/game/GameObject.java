package brbk.game;

import app.game.main.GameCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Abstract base class for objects kept in the global object list.
 * <p>
 * Subclasses must implement {@link #paint(Graphics)} and may override
 * {@link #onUpdate()}. Objects add themselves to the global list via
 * {@link #register()}.
 */
public abstract class GameObject {

	/**
	 * Renders this game object to the given graphics context.
	 *
	 * @param g the graphics context for drawing
	 */
	public abstract void paint(Graphics g);

	/**
	 * Hook for per-frame logic updates. Default implementation does nothing.
	 */
	public void onUpdate() {
	}

	/**
	 * Adds this game object to the global object list.
	 */
	public void register() {
		GameCanvas.getGameObjects().addElement(this);
	}

	/**
	 * Scans the global object list and removes every {@link FadeEffect}
	 * instance.
	 */
	public static void removeFadeEffects() {
		// The loop runs backwards so that removing an element does not skip the next one.
		for (int i = GameCanvas.getGameObjects().size() - 1; i >= 0; --i) {
			GameObject obj = (GameObject) GameCanvas.getGameObjects().elementAt(i);
			if (obj instanceof FadeEffect) {
				System.out.println("aaaaaaaaa");
				GameCanvas.getGameObjects().removeElement(obj);
			}
		}
	}
}
