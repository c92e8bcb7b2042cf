/*
 * Closes the top dialog of the canvas, for dismissing a menu.
 */
package brbk.game;

import app.game.main.GameCanvas;

public final class CloseMenuAction implements Action {

	CloseMenuAction(final ChatReceiver chatReceiver) {
	}

	public final void perform() {
		GameCanvas.closeDialog();
	}
}
