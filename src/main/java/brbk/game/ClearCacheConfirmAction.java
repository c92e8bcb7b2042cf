package brbk.game;

import app.game.main.GameCanvas;

/**
 * Prompts the user to confirm clearing the temporary cache.
 */
public final class ClearCacheConfirmAction implements Action {
	ClearCacheConfirmAction(Navigator parent) {
	}

	@Override
	public void perform() {
		// The cache is cleared only if the player confirms; the confirm action is
		// ClearCacheAction.
		GameCanvas.showMessage("Bạn có chắc muốn xóa bộ nhớ tạm không? Chỉ dùng khi bạn không đăng nhập được game nhiều lần.", new ClearCacheAction(this));
	}
}
