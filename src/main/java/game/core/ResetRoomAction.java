/*
 * Action that unlocks the room info, hides the loading indicator, and sends command 9 through the
 * Messenger.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class ResetRoomAction implements Action {
    ResetRoomAction(MenuScreen screen) {
    }

    public final void execute() {
        GameUi.getRoomInfo().locked = false;
        GameUi.hideLoading();
        Messenger.getInstance().sendCommand(9);
    }
}
