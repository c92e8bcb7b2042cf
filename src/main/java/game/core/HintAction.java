/*
 * Action that forwards execute to hint on the shared MatchManager.instance.
 */
package game.core;

public final class HintAction implements Action {

    HintAction(MatchManager match) {
    }

    public final void execute() {
        MatchManager.instance.hint();
    }
}
