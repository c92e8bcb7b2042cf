/*
 * Ends the application by telling the platform the midlet has been destroyed.
 */
package brbk.game;

import app.game.main.GameMidlet;

public final class QuitGameAction implements Action {

    QuitGameAction(final ExitConfirmAction exitConfirm) {
    }

    public final void perform() {
        GameMidlet.getInstance().notifyDestroyed();
    }
}
