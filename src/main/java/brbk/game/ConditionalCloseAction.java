/*
 * Action that hides the overlay, then opens the FARM dialog when ClientState's mode is 10, and
 * otherwise clears and closes the screen.
 */
package brbk.game;

import app.game.main.GameCanvas;

public final class ConditionalCloseAction implements Action {
   ConditionalCloseAction(ClientState owner) {
   }

   public final void perform() {
      GameCanvas.hideOverlay();
      if(ClientState.getMode() == 10) {
         Dialog.get().open(Dialog.FARM, -1);
      } else {
         ScreenHelper.clear();
         ScreenHelper.close();
      }
   }
}
