package brbk.game;

import javax.microedition.lcdui.Graphics;

import app.game.main.GameCanvas;

/**
 * The default screen of the city; it draws avatars from the downloaded avatar data.
 */
public final class AvatarRenderer extends Screen {
	private static AvatarRenderer instance;

	public static AvatarRenderer getInstance() {
		if (instance == null) {
			instance = new AvatarRenderer();
		}
		return instance;
	}

	public static AvatarRenderer getDefault() {
		return getInstance();
	}

	/**
	 * Called when the avatar images have been rebuilt.
	 */
	public void refresh() {
		GameCanvas.clearDialogs();
		bc.registerHandler();
		Navigator.get().push(ProfileBuilder.getInstance());
	}

	public void paint(Graphics graphics) {
	}

	public static void cleanup() {
		instance = null;
	}
}
