/*
 * Shows a waiting message, then asks the game view for the room list.
 */
package brbk.game;

import app.game.main.GameCanvas;

public final class RequestRoomListAction implements Action {

	RequestRoomListAction(RoomScreen roomScreen) {
	}

	public final void perform() {
		GameCanvas.showWaiting("Lấy danh sách phòng..");
		GameView.get().requestRooms();
	}
}
