/*
 * Action that refreshes the shared LobbyPanel instance when performed.
 */
package brbk.game;

public final class RefreshBoardAction implements Action {

    RefreshBoardAction(final ProfileBuilder profile) {
    }

    public final void perform() {
        LobbyPanel.getInstance().refresh();
    }
}
