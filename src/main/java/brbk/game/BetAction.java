/*
 * Reads a wager from the shared input field and checks it against the player's limit, then either
 * warns the player or sends the bet for the current table.
 */
package brbk.game;

import app.game.main.GameCanvas;
import app.game.main.GameMidlet;

public final class BetAction implements Action {

	BetAction(Session session) {
	}

	public final void perform() {
		try {
			// Text that is not a number throws here, and the empty catch ends the action with the
			// dialog still open; a negative wager also returns before the dialog closes.
			final int wager = Integer.parseInt(GameCanvas.inputField.textField.getText());
			if (wager < 0)
				return;
			GameCanvas.closeDialog();
			final int maxPlayerBet = GameMidlet.instance.maxBet();
			// With a limit of 500, a wager of 800 shows the warning and a wager of 300 sends the
			// bet.
			if (wager > maxPlayerBet) {
				GameCanvas.showMessage(
						"Bạn chỉ có " + maxPlayerBet + ". Bạn chỉ có thể đặt tối đa được bao nhiêu đây.",
						true);
			} else {
				NetSender.get().bet(Session.tableId, Session.tableIndex, wager);
			}
		} catch (Exception e) {
		}
	}
}
