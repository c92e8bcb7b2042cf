package brbk.game;

import app.cleanup.Bootstrap;

import app.game.main.GameMidlet;

/**
 * Receives every packet: it handles those that belong to no screen and passes the rest to its listener, the PacketListener of the screen in front.
 */
public final class GameHub implements PacketListener {
	private static GameHub instance;

	public static GameHub get() {
		if (instance == null) {
			instance = new GameHub();
			Bootstrap.release(70, -80, 0);
		}
		return instance;
	}

	public static GameHub getInstance() {
		if (instance == null) {
			instance = new GameHub();
			Bootstrap.release(70, -80, 0);
		}
		return instance;
	}

	public PacketListener listener;

	public void handlePacket(Packet packet) {
		switch (packet.type) {
			case 30:
				handleStatus(packet);
				break;
			case 31:
				handleReply(packet);
				break;
			default:
				if (listener != null) {
					listener.handlePacket(packet);
				}
				break;
		}
	}

	public static void handleStatus(Packet packet) {
	}

	public static void handleReply(Packet packet) {
	}

	/**
	 * Closes what a connection opened.
	 */
	public static void reset() {
		get().listener = null;
		GameMidlet.getNetwork().close();
	}

	public static void cleanup() {
		instance = null;
	}
}
