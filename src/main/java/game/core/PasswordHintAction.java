/*
 * Shows a message telling the player that a password is recovered using the phone number
 * registered to the account.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class PasswordHintAction implements Action {

    PasswordHintAction(GameMenu parent) {
    }

    public final void execute() {
        GameUi.showMessage("Bạn phải dùng số điện thoại đăng ký tài khoản để lấy lại mật khẩu.");
    }
}
