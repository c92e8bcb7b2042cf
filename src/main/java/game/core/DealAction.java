/*
 * Action that forwards execute to deal on the shared MatchManager.instance.
 */
package game.core;

public final class DealAction implements Action {

    DealAction(MatchManager match) {
    }

    public final void execute() {
        MatchManager.instance.deal();
    }
}
