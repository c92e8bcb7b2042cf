package brbk.game;

import java.util.Vector;

import app.cleanup.Bootstrap;
import app.game.main.GameCanvas;

/**
 * The settings dialog of a game table; its title is the game.
 */
public final class LandDialog {
	private static LandDialog instance;

	public static LandDialog get() {
		if (instance == null) {
			instance = new LandDialog();
			Bootstrap.release(45, -80, 0);
		}
		return instance;
	}

	/**
	 * Static, so the title outlives new instances and is cleared only by cleanup.
	 */
	private static String title;

	public static void setTitle(String value) {
		title = value;
	}

	public static String getTitle() {
		return title;
	}

	/**
	 * The table's dialog: whether the player is ready for a game, or leaves the table.
	 */
	public void show() {
		Vector items = new Vector();
		items.addElement(new MenuItem("Sẵn sàng", new ConfirmAction(this)));
		items.addElement(new MenuItem("Rời bàn", new CloseDialogAction(this)));
		// The number shown is one more than Session.tableIndex, so index 0 reads "Bàn 1".
		GameCanvas.showMessage(title + " - Bàn " + (Session.tableIndex + 1), items);
	}

	public static void cleanup() {
		instance = null;
		title = null;
	}
}
