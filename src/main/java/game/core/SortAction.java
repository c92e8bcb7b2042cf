/*
 * Action that forwards execute to sort on the shared MatchManager.instance.
 */
package game.core;

public final class SortAction implements Action {

    SortAction(MatchManager match) {
    }

    public final void execute() {
        MatchManager.instance.sort();
    }
}
