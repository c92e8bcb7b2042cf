/*
 * Action whose execute does nothing; the manager passed to the constructor is not kept.
 */
package game.core;

public final class CancelAction implements Action {
    CancelAction(MatchManager manager) {
    }

    public final void execute() {
    }
}
