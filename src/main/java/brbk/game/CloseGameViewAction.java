/*
 * Action that hides the canvas overlay, then closes the GameView from GameView.get().
 */
package brbk.game;

import app.game.main.GameCanvas;

public final class CloseGameViewAction implements Action {
   CloseGameViewAction(SceneController owner) {
   }

   public final void perform() {
      GameCanvas.hideOverlay();
      GameView.get().close();
   }
}
