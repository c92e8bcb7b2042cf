package brbk.game;

public final class ResetAdapterAction implements Action {
   ResetAdapterAction(ClientState owner) {
   }

   public final void perform() {
      // Resets ClientState's static state through its static method.
      ClientState.reset();
   }
}
