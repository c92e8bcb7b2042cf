/*
 * Action that advances the shared Ticker by one tick when performed.
 */
package brbk.game;

public final class TickAction implements Action {

    TickAction(final ProfileBuilder profile) {
    }

    public final void perform() {
        Ticker.getInstance().tick();
    }
}
