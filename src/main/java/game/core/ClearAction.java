/*
 * Action that clears the game session; the owner argument is not kept.
 */
package game.core;

public final class ClearAction implements Action {
   ClearAction(GameSession owner) {
   }

   public final void execute() {
      GameSession.clear();
   }
}
