/*
 * Action whose perform does nothing, for controls that need no effect.
 */
package brbk.game;

public final class EmptyAction implements Action {

	EmptyAction(Session session) {
	}

	public final void perform() {
	}
}
