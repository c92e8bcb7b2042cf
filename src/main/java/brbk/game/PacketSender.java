package brbk.game;

import app.game.main.GameMidlet;

/**
 * Sends the packet it holds through the connection.
 */
public final class PacketSender {
	// Client-to-server commands; stubs/GameServer.java keeps the same list. lq sends 53 itself.
	private static PacketSender instance;

	public static PacketSender get() {
		if (instance == null) {
			instance = new PacketSender();
		}
		return instance;
	}

	public Packet packet;

	public void send() {
		GameMidlet.getNetwork().send(packet);
	}

	public static void cleanup() {
		instance = null;
	}
}
