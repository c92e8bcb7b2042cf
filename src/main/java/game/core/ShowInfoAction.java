/*
 * Opens the game state view with a single tab for the local player, built from the midlet by
 * BoardScreen.createPlayer.
 */
package game.core;

import game.farm.data.main.GameMidlet;

import java.util.Vector;

public final class ShowInfoAction implements Action {
    ShowInfoAction(BoardManager manager) {
    }

    public final void execute() {
        Vector players = new Vector();
        players.addElement(BoardScreen.createPlayer(GameMidlet.getInstance()));
        // The tab content array has one element, left null.
        GameState.getInstance().setTabs(new String[] { "Bản thân" }, new Vector[1], players);
        GameState.getInstance().show();
    }
}
