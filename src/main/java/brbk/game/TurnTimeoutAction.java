/*
 * Refreshes the canvas, then, only while the default AvatarRenderer is the current screen, resets
 * it and sends the city-enter request.
 */
package brbk.game;

import app.game.main.GameCanvas;

public final class TurnTimeoutAction implements Action {

    TurnTimeoutAction(final ProfileBuilder profile) {
    }

    public final void perform() {
        GameCanvas.refresh();
        if (GameCanvas.getScreen() == AvatarRenderer.getDefault()) {
            GameCanvas.reset();
            NetSender.getInstance().send(PacketSender.CITY_ENTER);
        }

    }
}
