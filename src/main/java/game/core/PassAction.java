/*
 * Action that forwards execute to pass on the shared MatchManager.instance.
 */
package game.core;

public final class PassAction implements Action {

    PassAction(MatchManager match) {
    }

    public final void execute() {
        MatchManager.instance.pass();
    }
}
