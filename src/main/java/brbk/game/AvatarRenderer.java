package brbk.game;

import javax.microedition.lcdui.Graphics;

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
	}

	public void paint(Graphics graphics) {
	}

	public static void cleanup() {
		instance = null;
	}
}
