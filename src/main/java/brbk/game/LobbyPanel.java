package brbk.game;

import app.cleanup.Bootstrap;

/**
 * The shared lobby panel.
 */
public final class LobbyPanel {
	private static LobbyPanel instance;

	public static LobbyPanel get() {
		if (instance == null) {
			instance = new LobbyPanel();
			Bootstrap.release(62, -80, 0);
		}
		return instance;
	}

	public static LobbyPanel getInstance() {
		if (instance == null) {
			instance = new LobbyPanel();
			Bootstrap.release(62, -80, 0);
		}
		return instance;
	}

	public void refresh() {
	}

	public void close() {
	}

	public void retry() {
	}

	public static void cleanup() {
		instance = null;
	}
}
