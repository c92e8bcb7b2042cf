/*
 * Action with an empty perform, used where nothing should happen.
 */
package brbk.game;

public final class NoOpAltAction implements Action {

	NoOpAltAction(final GameResources gameResources) {
	}

	public final void perform() {
		// trống
	}
}
