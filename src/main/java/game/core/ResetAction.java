/*
 * Action that resets the game UI through GameUi.reset, then clears Table.current.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class ResetAction implements Action {

    ResetAction(Table table) {
    }

    public final void execute() {
        GameUi.reset();
        Table.current = null;
    }
}
