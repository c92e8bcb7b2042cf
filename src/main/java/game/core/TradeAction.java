/*
 * Action that acts only when the session has a trade selected: it closes the dialog and sends a
 * trade for the current board and that item's id.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class TradeAction implements Action {
   TradeAction(BoardManager owner) {
   }

   public final void execute() {
      if (GameSession.getTrade() != null) {
         GameUi.closeDialog();
         FarmService.getInstance().trade(BoardManager.getBoardId(), GameSession.getTrade().itemId);
      }
   }
}
