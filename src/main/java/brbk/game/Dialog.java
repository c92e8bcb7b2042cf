package brbk.game;

/**
 * Opens a farm screen by its number: 9 is a farm, of the player with that id (-1 the own farm).
 */
public final class Dialog {
	public static final int FARM = 9;
	private static Dialog instance;

	public static Dialog get() {
		if (instance == null) {
			instance = new Dialog();
		}
		return instance;
	}

	public void open(int screen, int owner) {
		// Any screen number other than FARM is ignored.
		if (screen == FARM) {
			// owner is passed on unchanged; -1 means the player's own farm.
			GameResources.get().open(owner);
		}
	}

	public static void cleanup() {
		instance = null;
	}
}
