/*
 * Action that asks the farm service to sell everything, then empties the local item list for the
 * current slot, sets the count to zero and shows a confirmation.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class SellAllAction implements Action {
   SellAllAction(BoardManager owner) {
   }

   public final void execute() {
      FarmService.getInstance().sellAll();
      GameState.getInstance().items[GameState.getSlot()].removeAllElements();
      GameState.setCount(0);
      GameUi.showMessage("Đã bán hết nông sản.");
   }
}
