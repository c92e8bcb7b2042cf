/*
 * Tells the MIDlet platform the app has been destroyed by calling notifyDestroyed.
 */
package game.core;

import game.farm.data.main.GameMidlet;

public final class ExitGameAction implements Action {
    ExitGameAction(ConfirmExitPrompt owner) {
    }
    public final void execute() {
        GameMidlet.getInstance().notifyDestroyed();
    }
}
