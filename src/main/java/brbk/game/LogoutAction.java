/*
 * Closes the dialog, removes the hub's packet listener, then goes back one screen.
 */
package brbk.game;

import app.game.main.GameCanvas;

public final class LogoutAction implements Action {
	LogoutAction() {
	}

	public final void perform() {
		GameCanvas.closeDialog();
		GameHub.get().listener = null;
		Navigator.get().back();
	}
}
