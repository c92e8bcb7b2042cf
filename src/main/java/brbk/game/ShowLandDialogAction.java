/*
 * Action that shows the LandDialog from LandDialog.get() when performed.
 */
package brbk.game;

public final class ShowLandDialogAction implements Action {
   ShowLandDialogAction(SceneController owner) {
   }

   public final void perform() {
      LandDialog.get().show();
   }
}
