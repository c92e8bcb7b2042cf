/*
 * Retries through the lobby panel by passing the call to LobbyPanel.retry.
 */
package brbk.game;

public final class RetryAction implements Action {

	RetryAction(final GameResources gameResources) {
	}

	public final void perform() {
		LobbyPanel.get().retry();
	}
}
