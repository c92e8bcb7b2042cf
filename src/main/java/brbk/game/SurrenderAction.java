/*
 * Sends a surrender for the current table unless the count on the canvas is already above five.
 */
package brbk.game;

import app.game.main.GameCanvas;

public final class SurrenderAction implements Action {

	SurrenderAction(final Session session) {
	}

	public final void perform() {
		// The count goes up before each send, so starting from 0, six surrenders are sent before
		// the refusal message appears.
		if (GameCanvas.surrenderCount > 5) {
			GameCanvas.showMessage("Bạn không thể xin thua vì đã bỏ cuộc quá nhiều", false);
		} else {
			GameCanvas.surrenderCount++;
			MoveSender.get().surrender(Session.tableId, Session.tableIndex);
		}
	}
}
