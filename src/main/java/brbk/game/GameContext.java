package brbk.game;

/**
 * What the game table in front runs on: its session, its world and the hub.
 */
public final class GameContext {
	private static Session session;
	private static World world;

	public static GameHub getContext() {
		return GameHub.get();
	}

	public static GameHub getNetwork() {
		return GameHub.get();
	}

	public static Session getSession() {
		return session;
	}

	public static void setSession(Session value) {
		session = value;
	}

	public static World getWorld() {
		return world;
	}

	public static void setWorld(World value) {
		world = value;
	}

	public static void cleanup() {
		session = null;
		world = null;
	}
}
