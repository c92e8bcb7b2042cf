/*
 * Shows a waiting message, then asks the game view for the tables of the session's current table
 * id.
 */
package brbk.game;

import app.game.main.GameCanvas;

public final class RequestTableListAction implements Action {

	RequestTableListAction(final GameContext gameContext) {
	}

	public final void perform() {
		GameCanvas.showWaiting("Lấy danh sách bàn..");
		GameView.get().requestTables(Session.tableId);
	}
}
