package brbk.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.cleanup.Bootstrap;
import app.game.main.GameCanvas;

/**
 * The screen of the game table the player sits at: the session draws it and takes its keys. It
 * stays while the table's options are shown; once they are hidden the player has left the table.
 */
public final class SceneController extends Screen {
	private static SceneController instance;

	public static SceneController get() {
		if (instance == null) {
			instance = new SceneController();
			// Runs only when a new instance is made. After cleanup the next get makes another
			// instance and runs this step again.
			Bootstrap.release(32, -80, 0);
		}
		return instance;
	}

	public void update() {
		// Closes only while this screen is current, so options hidden over another screen leave
		// the game view open.
		if (!GameCanvas.roomOptions.visible && GameCanvas.currentScreen == this) {
			GameView.get().close();
		}
	}

	/**
	 * The table screen's own menu: the table's dialog, and leaving.
	 */
	public void showMenu() {
		Vector items = new Vector();
		items.addElement(new MenuItem("Bàn chơi", new ShowLandDialogAction(this)));
		items.addElement(new MenuItem("Rời bàn", new CloseGameViewAction(this)));
		GameCanvas.showMessage(LandDialog.getTitle(), items);
	}

	public void keyPressed(int keyCode, int gameAction) {
		if (GameContext.getSession() != null) {
			GameContext.getSession().keyPressed(keyCode, gameAction);
		}
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, GameCanvas.getScreenWidth(), GameCanvas.getScreenHeight());
		if (GameContext.getSession() != null) {
			GameContext.getSession().paint(g);
		}
	}

	public static void cleanup() {
		instance = null;
	}
}
