/*
 * Action that shows the loading indicator, then asks the room service to confirm.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class ConfirmAction2 implements Action {
   ConfirmAction2(LobbyScreen owner) {
   }

   public final void execute() {
      GameUi.showLoading();
      RoomService.getInstance().confirm();
   }
}
