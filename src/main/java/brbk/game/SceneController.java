package brbk.game;

/**
 * The screen of a game room.
 */
public final class SceneController {
	public static void cleanup() {
	}
}
