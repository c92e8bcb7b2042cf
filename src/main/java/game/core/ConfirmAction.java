/*
 * Action that hides the loading indicator, then asks the Messenger to join the midlet's default
 * room; the screen argument is ignored.
 */
package game.core;

import game.farm.data.main.GameMidlet;
import game.farm.data.main.GameUi;

public final class ConfirmAction implements Action {
    ConfirmAction(MenuScreen screen) {
    }

    public final void execute() {
        GameUi.hideLoading();
        Messenger.getInstance().sendJoin(GameMidlet.getInstance().defaultRoom);
    }
}
