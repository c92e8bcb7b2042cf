/*
 * Performing this action only pops up a fixed notice in Vietnamese, and the constructor ignores
 * its navigator argument.
 */
package brbk.game;

import app.game.main.GameCanvas;

/**
 * Shows the password recovery information message.
 */
public final class ForgotPasswordAction implements Action {
	ForgotPasswordAction(Navigator parent) {
	}

	@Override
	public void perform() {
		GameCanvas.showMessage("Bạn phải dùng số điện thoại đăng ký tài khoản để lấy lại mật khẩu.");
	}
}
