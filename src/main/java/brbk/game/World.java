package brbk.game;

import java.util.Vector;

import app.cleanup.Bootstrap;

/**
 * The card table of Tiến lên.
 */
public final class World {
	private static World world;
	public boolean firstTurn;

	public static World getWorld() {
		if (world == null) {
			world = new World();
			Bootstrap.release(7, -80, 0);
		}
		return world;
	}

	public void dealCards(int playerId, byte seat, Vector cards) {
	}

	public void showResult(int playerId, byte[] cards, int amount) {
	}

	public void setTurn(int playerId, int value, boolean flag) {
	}

	public static void clearTable() {
	}

	public void showCards(int playerId, byte[] cards) {
	}

	public static void playCards(int playerId, byte kind, int first, int second) {
	}

	public void setStatus(String status) {
	}

	public static void cleanup() {
		world = null;
	}
}
