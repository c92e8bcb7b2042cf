package brbk.game;

/**
 * Holds the hub that every received packet goes to.
 */
public final class ConfigManager {
	private static ConfigManager instance;

	public static ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	/**
	 * Stays null until setConfig is called; nothing here creates a hub.
	 */
	public GameHub config;

	public void setConfig(GameHub value) {
		config = value;
	}

	public static void cleanup() {
		instance = null;
	}
}
