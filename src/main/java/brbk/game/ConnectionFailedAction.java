package brbk.game;

import app.game.main.GameCanvas;

/**
 * Resets the configuration and displays a failure message when a connection
 * attempt fails.
 */
public final class ConnectionFailedAction implements Action {
	ConnectionFailedAction(Navigator parent) {
	}

	@Override
	public void perform() {
		// The configuration is reset before the message is shown.
		GameHub.reset();
		GameCanvas.showMessage("Kết nối thất bại. Xin kiểm tra kết nối, chọn thành phố khác hoặc cập nhật lại danh sách Thành Phố.");
	}
}
