package brbk.game;

import app.game.main.GameCanvas;
import app.game.main.GameMidlet;

public final class BetAction implements Action {

	BetAction(Session session) {
	}

	/**
	 * Non-numeric input throws and is silently ignored. Negative input returns with the dialog
	 * left open. Bets above the limit show a message instead of being sent.
	 */
	public final void perform() {
		try {
			final String input = GameCanvas.inputField.textField.getText();
			final int wager;
			if ((wager = Integer.parseInt(input)) < 0)
				return;
			GameCanvas.closeDialog();
			final int maxPlayerBet;
			if (wager > (maxPlayerBet = GameMidlet.instance.maxBet())) {
				GameCanvas.showMessage(
						"Bạn chỉ có " + maxPlayerBet + ". Bạn chỉ có thể đặt tối đa được bao nhiêu đây.",
						true);
			} else {
				final int tableId = Session.tableId;
				final int tableIndex = Session.tableIndex;
				final NetSender sender = NetSender.get();
				sender.bet(tableId, tableIndex, wager);
			}
		} catch (Exception e) {
		}
	}
}
