/*
 * Action that closes the current dialog through GameUi; the menu argument is not kept.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class CloseDialogAction implements Action {
    CloseDialogAction(GameMenu menu) {
    }

    public final void execute() {
        GameUi.closeDialog();
    }
}
