package brbk.game;

import app.game.main.GameCanvas;

public final class ConditionalCloseAction implements Action {
   ConditionalCloseAction(SpeedAdapter owner) {
   }

   public final void perform() {
      GameCanvas.hideOverlay();
      // Mode 10 opens dialog 9 instead of closing the screen.
      if(SpeedAdapter.getMode() == 10) {
         Dialog.get().open(9, -1);
      } else {
         ScreenHelper.clear();
         ScreenHelper.close();
      }
   }
}
