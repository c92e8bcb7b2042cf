/*
 * Clears all dialogs first, then leaves the room list through the game view.
 */
package brbk.game;

import app.game.main.GameCanvas;

public final class ExitRoomListAction implements Action {

	ExitRoomListAction(final RoomScreen roomScreen) {
	}

	public final void perform() {
		GameCanvas.clearDialogs();
		GameView.get().leaveRooms();
	}
}
