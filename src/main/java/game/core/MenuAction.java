/*
 * Opens the game menu with argument 15, then calls GameUi.refresh.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class MenuAction implements Action {

    MenuAction(HiddenItem parent) {
    }

    public final void execute() {
        GameUi.getMenu().open(15);
        GameUi.refresh();
    }
}
