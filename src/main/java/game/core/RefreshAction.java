/*
 * Action that closes the current dialog; the owner argument is not kept.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class RefreshAction implements Action {
   RefreshAction(GameSession owner) {
   }

   public final void execute() {
      GameUi.closeDialog();
   }
}
