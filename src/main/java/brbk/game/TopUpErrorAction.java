/*
 * Action that shows a fixed error message on the game canvas when performed, changing no other
 * state.
 */
package brbk.game;

import app.game.main.GameCanvas;

public final class TopUpErrorAction implements Action {

    TopUpErrorAction(final TopUpScreen screen) {
    }

    public final void perform() {
        GameCanvas.showMessage("Không thể gửi tin nhắn nạp tiền. Xin kiểm tra tiền và thử khởi động lại game.");
    }
}
