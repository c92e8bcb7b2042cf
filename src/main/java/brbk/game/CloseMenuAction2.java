/*
 * Action whose only effect when performed is a GameCanvas.refresh call.
 */
package brbk.game;

import app.game.main.GameCanvas;

public final class CloseMenuAction2 implements Action {
   CloseMenuAction2(RootView owner) {
   }

   public final void perform() {
      GameCanvas.refresh();
   }
}
