/*
 * Action that starts the shared TimerManager; the manager argument is not kept.
 */
package game.core;

public final class StartTimerAction implements Action {
    StartTimerAction(BoardManager manager) {
    }

    public final void execute() {
        TimerManager.getInstance().start();
    }
}
