/*
 * Stops all timers when run.
 */
package game.core;

public final class ClearBoardAction implements Action {
    ClearBoardAction(BoardScreen owner) {
    }
    public final void execute() {
        TimerManager.getInstance().stopAll();
    }
}
