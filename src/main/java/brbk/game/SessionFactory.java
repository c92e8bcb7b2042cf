package brbk.game;

/**
 * Makes the session of a new Cờ tướng game.
 */
public final class SessionFactory {
	public static Session create() {
		return new Session();
	}
}
