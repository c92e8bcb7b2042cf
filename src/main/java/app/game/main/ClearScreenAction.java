package app.game.main;

import brbk.game.Action;

/**
 * Action that resets the canvas panel to null.
 */
public final class ClearScreenAction implements Action {

    /**
     * Package-private, so only classes in app.game.main can create it.
     */
    ClearScreenAction() {
    }

    /**
     * Set the canvas panel to null.
     */
    public final void perform() {
        // Passing null clears any panel shown on the canvas.
        GameCanvas.setPanel(null);
    }
}
