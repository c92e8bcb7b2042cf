/*
 * Asks the user to confirm exiting, with ExitGameAction run on confirmation.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class ConfirmExitPrompt implements Action {
    ConfirmExitPrompt(GameMenu owner) {
    }
    public final void execute() {
        GameUi.showMessage("Bạn có muốn thoát không ?", new ExitGameAction(this));
    }
}
