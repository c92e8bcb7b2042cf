/*
 * Action that shows a fixed message that the registration message could not be sent, asking the
 * player to check funds and restart.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class RegisterFailedAction implements Action {
    RegisterFailedAction(ChatReceiver receiver) {
    }

    public final void execute() {
        GameUi.showMessage("Không thể gửi tin nhắn đăng ký. Xin kiểm tra tiền và thử khởi động lại game.");
    }
}
