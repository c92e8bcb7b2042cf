/*
 * Action whose execute does nothing; the manager argument is not kept.
 */
package game.core;

public final class PlaceholderAction implements Action {
    PlaceholderAction(BoardManager manager) {
    }

    public final void execute() {
    }
}
