/*
 * Reads a bet from the input field and, if it does not exceed the player's maximum, sends it for
 * the current table and room.
 */
package game.core;

import game.farm.data.main.GameMidlet;
import game.farm.data.main.GameUi;

public final class SetBetAction implements Action {
    SetBetAction(MatchManager manager) {
    }

    public final void execute() {
        try {
            // Non-numeric text throws NumberFormatException, which is swallowed below, so the
            // dialog stays open and nothing is sent.
            int bet = Integer.parseInt(GameUi.getInputField().textField.getText());
            // A negative bet returns quietly without closing the dialog; zero passes on.
            if (bet < 0)
                return;
            GameUi.closeDialog();
            if (bet > GameMidlet.getInstance().getMaxBet()) {
                GameUi.showMessage(
                    "Bạn chỉ có " + GameMidlet.getInstance().maxBet 
                    + ". Bạn chỉ có thể đặt tối đa được bao nhiêu đây.", true);
            } else
                Messenger.getInstance().sendSetBet(MatchManager.getTableId(),
                    MatchManager.getRoomId(), bet);
        } catch (Exception e) {
        }
    }
}
