/*
 * Asks the platform to open an update-check page whose query carries a fixed game version, then
 * ends the MIDlet. If the request throws ConnectionNotFoundException, notifyDestroyed is skipped
 * and the app keeps running.
 */
package game.core;

import game.farm.data.main.GameMidlet;

import javax.microedition.io.ConnectionNotFoundException;

public final class UpdateCheckAction implements Action {

    UpdateCheckAction(GameMenu parent) {
    }

    public final void execute() {
        try {
            GameMidlet.getInstance().platformRequest("http://wap.publisher.example?info=checkupdate&game=3&version=1.4.3&provider=0");
            GameMidlet.getInstance().notifyDestroyed();
        } catch (ConnectionNotFoundException exception) {
            exception.printStackTrace();
        }
    }
}
