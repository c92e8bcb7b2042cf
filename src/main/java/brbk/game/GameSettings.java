package brbk.game;

/**
 * Settings of the game table in front: its speed and difficulty.
 */
public final class GameSettings {
	/**
	 * Static, so there is one speed and one difficulty for the whole app; both are 0 until set.
	 */
	private static byte speed;
	private static byte difficulty;

	public static void setSpeed(byte value) {
		speed = value;
	}

	public static byte getSpeed() {
		return speed;
	}

	public static void setDifficulty(byte value) {
		difficulty = value;
	}

	public static byte getDifficulty() {
		return difficulty;
	}
}
