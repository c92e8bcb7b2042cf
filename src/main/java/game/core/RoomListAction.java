/*
 * Action that shows a loading message, then asks RoomService for the room list.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class RoomListAction implements Action {
    RoomListAction(RoomMenu screen) {
    }

    public final void execute() {
        GameUi.showLoading("Lấy danh sách phòng..");
        RoomService.getInstance().listRooms();
    }
}
