/*
 * Shows a fixed message saying the registration message could not be sent.
 */
package brbk.game;

import app.game.main.GameCanvas;

public final class RegisterFailAction implements Action {

	RegisterFailAction(ChatReceiver chatReceiver) {
	}

	public final void perform() {
		GameCanvas.showMessage("Không thể gởi tin nhắn đăng ký. Xin kiểm tra tiền và thử khởi động lại game.");
	}
}
