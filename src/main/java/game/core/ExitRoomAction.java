/*
 * Action that hides the loading indicator, then asks RoomService to leave the current room.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class ExitRoomAction implements Action {
    ExitRoomAction(RoomMenu screen) {
    }

    public final void execute() {
        GameUi.hideLoading();
        RoomService.getInstance().exitRoom();
    }
}
