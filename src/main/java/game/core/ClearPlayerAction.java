/*
 * Clears the player manager when run.
 */
package game.core;

public final class ClearPlayerAction implements Action {
    ClearPlayerAction(BoardScreen owner) {
    }
    public final void execute() {
        PlayerManager.getInstance().clear();
    }
}
