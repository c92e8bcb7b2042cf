/*
 * Action that stops the shared TimerManager; the manager argument is not kept.
 */
package game.core;

public final class StopTimerAction implements Action {
    StopTimerAction(BoardManager manager) {
    }

    public final void execute() {
        TimerManager.getInstance().stop();
    }
}
