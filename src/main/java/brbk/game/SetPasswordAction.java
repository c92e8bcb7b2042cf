/*
 * Sends the input field's text as the password for the current table, then shows a confirmation.
 */
package brbk.game;

import app.game.main.GameCanvas;

public final class SetPasswordAction implements Action {

	SetPasswordAction(final Session session) {
	}

	public final void perform() {
		NetSender.get().setPassword(Session.tableId, Session.tableIndex, GameCanvas.inputField.textField.getText());
		// The confirmation is shown right away, without waiting for any reply from the server.
		GameCanvas.showMessage(
				"Đã đặt mật khẩu cho bàn chơi. Không ai vào được nếu không biết mật khẩu");
	}
}
