package brbk.game;

import app.game.main.GameCanvas;

public final class MessageAction implements Action {
   MessageAction(MessageMenu owner) {
   }

   public final void perform() {
      // Shows a fixed message text through the canvas.
      GameCanvas.showMessage("Nhắn tin");
   }
}
