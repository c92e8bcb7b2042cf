/*
 * Hides the room options, clears all dialogs, then tells the server to leave the table.
 */
package brbk.game;

import app.game.main.GameCanvas;

public final class CloseDialogAction implements Action {

	CloseDialogAction(LandDialog landDialog) {
	}

	public final void perform() {
		GameCanvas.roomOptions.visible = false;
		GameCanvas.clearDialogs();
		NetSender.get().sendCode(PacketSender.LEAVE_TABLE);
	}
}
