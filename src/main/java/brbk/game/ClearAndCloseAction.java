/*
 * Action that hides the canvas overlay, then clears and closes the screen through ScreenHelper.
 */
package brbk.game;

import app.game.main.GameCanvas;

public final class ClearAndCloseAction implements Action {
   ClearAndCloseAction(ClientState owner) {
   }

   public final void perform() {
      GameCanvas.hideOverlay();
      ScreenHelper.clear();
      ScreenHelper.close();
   }
}
