package app.game.main;

import brbk.game.Action;

/**
 * Action that resets the canvas panel to null.
 */
public final class ClearDialogAction implements Action {

    /**
     * Package-private, so only this package can construct it.
     */
    ClearDialogAction() {
    }

    /**
     * Set the canvas panel to null.
     */
    public final void perform() {
        // This performs the same panel clearing as the other clear actions.
        GameCanvas.setPanel(null);
    }
}
