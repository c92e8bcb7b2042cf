/*
 * Action that closes the current dialog through GameUi; the receiver argument is not kept.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class CloseScreenAction implements Action {
    CloseScreenAction(ChatReceiver receiver) {
    }

    public final void execute() {
        GameUi.closeDialog();
    }
}
