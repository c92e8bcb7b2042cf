package brbk.game;

/**
 * Sends the requests of the farm.
 */
public final class GameNetwork {
	private static GameNetwork instance;

	public static GameNetwork get() {
		if (instance == null) {
			instance = new GameNetwork();
		}
		return instance;
	}

	public void requestShop(int shopId, int itemId) {
	}

	public void flush() {
	}

	public static void cleanup() {
		instance = null;
	}
}
