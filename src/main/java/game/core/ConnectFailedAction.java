/*
 * Closes the network connection first, then shows a connection-failure message advising the player
 * to check the connection or choose another city.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class ConnectFailedAction implements Action {

    ConnectFailedAction(GameMenu parent) {
    }

    public final void execute() {
        NetworkClient.close();
        GameUi.showMessage("Kết nối thất bại. Xin kiểm tra kết nối, chọn thành phố khác hoặc cập nhật lại danh sách Thành Phố.");
    }
}
