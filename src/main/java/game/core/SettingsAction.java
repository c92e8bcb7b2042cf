/*
 * Action that opens the menu screen; the owner argument is not kept.
 */
package game.core;

public final class SettingsAction implements Action {
   SettingsAction(LobbyScreen owner) {
   }

   public final void execute() {
      MenuScreen.getInstance().open();
   }
}
