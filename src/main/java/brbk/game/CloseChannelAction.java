/*
 * Closes the lobby panel's channel view by passing the call to the panel.
 */
package brbk.game;

public final class CloseChannelAction implements Action {

	CloseChannelAction(final GameResources gameResources) {
	}

	public final void perform() {
		LobbyPanel.get().close();
	}
}
