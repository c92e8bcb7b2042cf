package brbk.game;

import app.cleanup.Bootstrap;

/**
 * Builds the requests of the rooms and tables and sends them.
 */
public final class NetSender {
	private static NetSender instance;

	public static NetSender get() {
		if (instance == null) {
			instance = new NetSender();
			Bootstrap.release(60, -80, 0);
		}
		return instance;
	}

	public static NetSender getInstance() {
		if (instance == null) {
			instance = new NetSender();
			Bootstrap.release(60, -80, 0);
		}
		return instance;
	}

	public void send(int code) {
	}

	public void sendCode(int code) {
	}

	public void bet(int tableId, int tableIndex, int amount) {
	}

	public void confirm(int code) {
	}

	public void setPassword(int tableId, int tableIndex, String password) {
	}

	public static void cleanup() {
		instance = null;
	}
}
