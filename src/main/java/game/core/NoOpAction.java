/*
 * Action whose execute returns at once without any effect.
 */
package game.core;

public final class NoOpAction implements Action {

    NoOpAction(Player player) {
    }

    public final void execute() {
    }
}
