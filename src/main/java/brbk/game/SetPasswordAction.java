package brbk.game;

import app.game.main.GameCanvas;

public final class SetPasswordAction implements Action {

	SetPasswordAction(final Session session) {
	}

	/**
	 * Sends the input text as the password for the current table and index, then shows a
	 * confirmation without waiting for a reply.
	 */
	public final void perform() {
		final NetSender sender = NetSender.get();
		final String value = GameCanvas.inputField.textField.getText();
		sender.setPassword(Session.tableId, Session.tableIndex, value);
		GameCanvas.showMessage(
				"Đã đặt mật khẩu cho bàn chơi. Không ai vào được nếu không biết mật khẩu");
	}
}
