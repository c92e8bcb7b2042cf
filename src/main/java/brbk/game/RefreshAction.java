/*
 * Action whose only effect when performed is a GameCanvas.refresh call.
 */
package brbk.game;

import app.game.main.GameCanvas;

public final class RefreshAction implements Action {
   RefreshAction(ClientState owner) {
   }

   public final void perform() {
      GameCanvas.refresh();
   }
}
