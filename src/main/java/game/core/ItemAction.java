/*
 * Action that shows loading, then in mode 10 switches to screen 9; otherwise it clears and reloads
 * the room list.
 */
package game.core;

import game.farm.data.main.GameUi;

public final class ItemAction implements Action {
   ItemAction(GameSession owner) {
   }

   public final void execute() {
      GameUi.showLoading();
      if (GameSession.getMode() == 10) {
         ScreenSwitcher.getInstance().show(9, -1);
      } else {
         RoomManager.clearRooms();
         RoomManager.showRooms();
      }
   }
}
