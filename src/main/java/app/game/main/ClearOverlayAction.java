package app.game.main;

import brbk.game.Action;

/**
 * Action that resets the canvas panel to null.
 */
public final class ClearOverlayAction implements Action {

    /**
     * Package-private, so instances are created only within app.game.main.
     */
    ClearOverlayAction() {
    }

    /**
     * Set the canvas panel to null.
     */
    public final void perform() {
        // Its behaviour is identical to ClearScreenAction: the panel is cleared to null.
        GameCanvas.setPanel(null);
    }
}
