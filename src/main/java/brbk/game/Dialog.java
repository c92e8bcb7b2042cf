package brbk.game;

/**
 * A farm dialog.
 */
public final class Dialog {
	private static Dialog instance;

	public static Dialog get() {
		if (instance == null) {
			instance = new Dialog();
		}
		return instance;
	}

	public void open(int id, int value) {
	}

	public static void cleanup() {
		instance = null;
	}
}
