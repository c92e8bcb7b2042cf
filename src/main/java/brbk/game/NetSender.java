package brbk.game;

import java.io.IOException;

import app.cleanup.Bootstrap;
import app.game.main.GameMidlet;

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

	/**
	 * This returns the same instance as get().
	 */
	public static NetSender getInstance() {
		return get();
	}

	public void send(int code) {
		sendCode(code);
	}

	/**
	 * A command with nothing after it.
	 */
	public void sendCode(int code) {
		// The code is cast to a byte, so only its low 8 bits are sent.
		GameMidlet.getNetwork().send(new Packet((byte) code));
	}

	public void bet(int tableId, int tableIndex, int amount) {
		try {
			Packet packet = table(PacketSender.BET, tableId, tableIndex);
			packet.output().writeInt(amount);
			GameMidlet.getNetwork().send(packet);
		} catch (IOException e) {
		}
	}

	/**
	 * The player at the table is ready for a game: the code the join gave goes back.
	 */
	public void confirm(int code) {
		try {
			// The table comes from Session, not from arguments, so Session must hold the joined
			// table when this is called.
			Packet packet = table(PacketSender.CONFIRM, Session.tableId, Session.tableIndex);
			packet.output().writeInt(code);
			GameMidlet.getNetwork().send(packet);
		} catch (IOException e) {
		}
	}

	public void setPassword(int tableId, int tableIndex, String password) {
		try {
			Packet packet = table(PacketSender.SET_PASSWORD, tableId, tableIndex);
			packet.output().writeUTF(password);
			GameMidlet.getNetwork().send(packet);
		} catch (IOException e) {
		}
	}

	public void requestTables(int roomId) {
		try {
			Packet packet = new Packet(PacketSender.TABLE_LIST);
			// The room is written as one byte; ids outside 0 to 255 lose their high bits.
			packet.output().writeByte(roomId);
			GameMidlet.getNetwork().send(packet);
		} catch (IOException e) {
		}
	}

	public void join(int roomId, int table) {
		try {
			// The request carries only the room and table bytes.
			GameMidlet.getNetwork().send(table(PacketSender.JOIN_TABLE, roomId, table));
		} catch (IOException e) {
		}
	}

	// a packet that starts with the room byte and the table byte
	static Packet table(byte command, int tableId, int tableIndex) throws IOException {
		Packet packet = new Packet(command);
		// tableId is the room byte that every table command starts with.
		packet.output().writeByte(tableId);
		packet.output().writeByte(tableIndex);
		return packet;
	}

	public static void cleanup() {
		instance = null;
	}
}
