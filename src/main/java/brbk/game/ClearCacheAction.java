package brbk.game;

import app.game.main.GameCanvas;
import brbk.a.AvatarStore;

/**
 * Reports the cleared cache and clears it. Triggered after the player
 * confirms the "Clear Cache" dialog.
 */
public final class ClearCacheAction implements Action {
	ClearCacheAction(ClearCacheConfirmAction parent) {
	}

	@Override
	public void perform() {
		GameCanvas.showMessage("ĐãXóa bộ nhớ tạm");
		// The message is queued before the records are cleared.
		AvatarStore.clearAvatarRecords();
	}
}
