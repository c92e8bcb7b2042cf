/*
 * Asks the platform to open the terms page and then ends the MIDlet. If the request throws
 * ConnectionNotFoundException, notifyDestroyed is skipped, the trace is printed and the app keeps
 * running.
 */
package game.core;

import game.farm.data.main.GameMidlet;

import javax.microedition.io.ConnectionNotFoundException;

public final class TermsLinkAction implements Action {

    TermsLinkAction(GameMenu parent) {
    }

    public final void execute() {
        try {
            GameMidlet.getInstance().platformRequest("http://publisher.example/dieukhoan.htm");
            GameMidlet.getInstance().notifyDestroyed();
        } catch (ConnectionNotFoundException exception) {
            exception.printStackTrace();
        }
    }
}
