/*
 * Action that closes the dialog, clears ChatManager2's handler (the one register installs), and
 * closes the game menu.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class LogoutAction implements Action {
    LogoutAction() {
    }

    public final void execute() {
        GameUi.closeDialog();
        ChatManager2.getInstance().handler = null;
        GameMenu.getInstance().close();
    }
}
