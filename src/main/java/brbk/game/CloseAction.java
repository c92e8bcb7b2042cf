/*
 * Closes the top dialog of the canvas and does nothing else.
 */
package brbk.game;

import app.game.main.GameCanvas;

public final class CloseAction implements Action {

	CloseAction(final Navigator navigator) {
	}

	public final void perform() {
		GameCanvas.closeDialog();
	}
}
