/*
 * Action that opens the message screen; the owner argument is not kept.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class MessageAction implements Action {
   MessageAction(MessageMenu owner) {
   }

   public final void execute() {
      GameUi.showMessage("Nhắn tin");
   }
}
