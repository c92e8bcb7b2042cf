/*
 * If ClientState has a selection, refreshes the canvas and buys that selection's id from
 * GameResources' shop id; otherwise does nothing.
 */
package brbk.game;

import app.game.main.GameCanvas;

public final class OpenShopAction implements Action {
   OpenShopAction(GameResources owner) {
   }

   public final void perform() {
      if(ClientState.getSelected() != null) {
         GameCanvas.refresh();
         GameNetwork.get().buy(GameResources.getShopId(), ClientState.getSelected().id);
      }

   }
}
