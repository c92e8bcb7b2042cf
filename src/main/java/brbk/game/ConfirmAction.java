/*
 * Clears all dialogs, then sends the code the midlet holds as pending to the server as a
 * confirmation.
 */
package brbk.game;

import app.game.main.GameCanvas;
import app.game.main.GameMidlet;

public final class ConfirmAction implements Action {

	ConfirmAction(final LandDialog landDialog) {
	}

	public final void perform() {
		GameCanvas.clearDialogs();
		NetSender.get().confirm(GameMidlet.instance.pendingCode);
	}
}
