package brbk.game;

import app.cleanup.Bootstrap;

/**
 * The shared ticker.
 */
public final class Ticker {
	private static Ticker instance;

	public static Ticker getInstance() {
		if (instance == null) {
			instance = new Ticker();
			Bootstrap.release(37, -80, 0);
		}
		return instance;
	}

	public void tick() {
	}

	public static void cleanup() {
		instance = null;
	}
}
