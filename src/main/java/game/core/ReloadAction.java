/*
 * Action that shows loading, then clears and reloads the room list.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class ReloadAction implements Action {
   ReloadAction(GameSession owner) {
   }

   public final void execute() {
      GameUi.showLoading();
      RoomManager.clearRooms();
      RoomManager.showRooms();
   }
}
