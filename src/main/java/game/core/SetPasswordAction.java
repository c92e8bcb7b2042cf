/*
 * Sends the input field's text as the password for the current table and room, then shows a
 * confirmation that nobody can join without it. The confirmation appears at once, without waiting
 * for a server reply.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class SetPasswordAction implements Action {
    SetPasswordAction(MatchManager manager) {
    }

    public final void execute() {
        Messenger.getInstance().sendSetPassword(MatchManager.getTableId(),
            MatchManager.getRoomId(), GameUi.getInputField().textField.getText());
        GameUi.showMessage("Đã đặt mật khẩu cho bàn chơi. Không ai vào được nếu không biết mật khẩu");
    }
}
