/*
 * Action whose execute does nothing; the manager argument is not kept.
 */
package game.core;

public final class IdleAction implements Action {
    IdleAction(BoardManager manager) {
    }

    public final void execute() {
    }
}
