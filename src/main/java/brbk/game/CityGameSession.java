package brbk.game;

/**
 * The one Caro session.
 */
public final class CityGameSession extends Session {
	private static CityGameSession instance;

	public static CityGameSession getInstance() {
		return instance;
	}

	public static void setInstance(CityGameSession value) {
		instance = value;
	}
}
