package brbk.game;

/**
 * The options of the room in front; shown while visible.
 */
public final class RoomOptions {
	public boolean visible;

	/**
	 * Holds no static state, so there is nothing to reset.
	 */
	public static void cleanup() {
	}
}
