package brbk.game;

/**
 * The city's way to the farm: the farm area's menu (ClientState's).
 */
public final class OpenFarmAction implements Action {
	public final void perform() {
		// This only delegates to ClientState's singleton and holds no state itself.
		ClientState.get().showMenu();
	}
}
