package brbk.game;

public final class ResetAdapterAction implements Action {
   ResetAdapterAction(SpeedAdapter owner) {
   }

   public final void perform() {
      // Resets SpeedAdapter's static state through its static method.
      SpeedAdapter.reset();
   }
}
