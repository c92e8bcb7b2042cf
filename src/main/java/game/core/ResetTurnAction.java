/*
 * Closes menus, then refreshes the menu and sends message 8 only when the current player is the UI
 * refresher instance.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class ResetTurnAction implements Action {
    ResetTurnAction(BoardScreen owner) {
    }
    public final void execute() {
        GameUi.closeMenus();
        if (GameUi.getCurrentPlayer() == UiRefresher.getInstance()) {
            GameUi.refreshMenu();
            Messenger.getInstance().send(8);
        }
    }
}
