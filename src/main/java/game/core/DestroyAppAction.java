/*
 * Calls destroyApp(true) on the MIDlet instance; a state-change exception is printed and ignored.
 */
package game.core;

import game.farm.data.main.GameMidlet;

import javax.microedition.midlet.MIDletStateChangeException;

public final class DestroyAppAction implements Action {
    DestroyAppAction(UiRefresher owner) {
    }
    public final void execute() {
        try {
            GameMidlet.getInstance().destroyApp(true);
        } catch (MIDletStateChangeException e) {
            e.printStackTrace();
        }
    }
}
