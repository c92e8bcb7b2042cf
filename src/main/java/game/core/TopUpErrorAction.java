/*
 * Shows a message that the top-up text message could not be sent.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class TopUpErrorAction implements Action {
    TopUpErrorAction(Owner owner) {
    }
    @Override
    public final void execute() {
        GameUi.showMessage("Không thể gởi tin nhắn nạp tiền. Xin kiểm tra tiền và thử khởi động lại game.");
    }
}
