/*
 * Action that closes the current dialog; the owner argument is not kept.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class ReturnAction implements Action {
   ReturnAction(NoticeScreen owner) {
   }

   public final void execute() {
      GameUi.closeDialog();
   }
}
