package app.game.main;

import brbk.game.Action;

/**
 * Action that triggers a refresh on the main canvas.
 */
public final class RefreshScreenAction implements Action {

    /**
     * Package-private, so only app.game.main can construct it.
     */
    RefreshScreenAction() {
    }

    /**
     * Refresh the main screen.
     */
    public final void perform() {
        // A static call, so it refreshes the shared canvas rather than any particular instance.
        GameCanvas.refresh();
    }
}
