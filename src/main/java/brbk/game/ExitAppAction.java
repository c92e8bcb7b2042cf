/*
 * Shuts the application down by calling destroyApp(true) on the running midlet, printing the
 * exception if one is thrown.
 */
package brbk.game;

import app.game.main.GameMidlet;

import javax.microedition.midlet.MIDletStateChangeException;

public final class ExitAppAction implements Action {

    ExitAppAction(final AvatarRenderer renderer) {
    }

    public final void perform() {
        try {
            GameMidlet.getInstance().destroyApp(true);
        } catch (final MIDletStateChangeException e) {
            e.printStackTrace();
        }
    }
}
