/*
 * Asks the user whether to quit, passing QuitGameAction as the follow-up action.
 */
package brbk.game;

import app.game.main.GameCanvas;

public final class ExitConfirmAction implements Action {

    ExitConfirmAction(final Navigator navigator) {
    }

    public final void perform() {
        GameCanvas.showMessage("Bạn có muốn thoát không ?", new QuitGameAction(this));
    }
}
