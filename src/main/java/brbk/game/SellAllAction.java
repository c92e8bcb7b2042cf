package brbk.game;

import app.game.main.GameCanvas;

public final class SellAllAction implements Action {
   SellAllAction(GameResources owner) {
   }

   public final void perform() {
      // Calls sellAll on the network first, then empties the current inventory slot and zeros the
      // count.
      GameNetwork.get().sellAll();
      Inventory.get().slots[Inventory.getCurrent()].removeAllElements();
      Inventory.setCount(0);
      GameCanvas.showMessage("\u0110\u00e3 b\u00e1n h\u1ebft n\u00f4ng s\u1ea3n.");
   }
}
