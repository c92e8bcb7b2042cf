package brbk.game;

import app.game.main.GameCanvas;

public final class MessageAction implements Action {
   private final MessageMenu owner;

   MessageAction(MessageMenu owner) {
      this.owner = owner;
   }

   public final void perform() {
      // Opens the text entry titled "Nhắn tin"; the menu sends what was written.
      GameCanvas.showInput("Nhắn tin", "", owner, null);
   }
}
