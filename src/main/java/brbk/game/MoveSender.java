package brbk.game;

import java.io.IOException;

import app.cleanup.Bootstrap;
import app.game.main.GameMidlet;

/**
 * Sends the moves of a game table.
 */
public final class MoveSender {
	private static MoveSender instance;

	public static MoveSender get() {
		if (instance == null) {
			instance = new MoveSender();
			Bootstrap.release(4, -80, 0);
		}
		return instance;
	}

	public void surrender(int tableId, int tableIndex) {
		sendBoard(PacketSender.SURRENDER, tableId, tableIndex, new byte[0]);
	}

	/**
	 * Cards of Tiến lên: their count, then the card bytes.
	 */
	public void play(int tableId, int tableIndex, byte[] cards) {
		// The count byte comes first: three cards give {3, c0, c1, c2}. The count is cast to a
		// byte, so it must stay under 128.
		byte[] rest = new byte[cards.length + 1];
		rest[0] = (byte) cards.length;
		System.arraycopy(cards, 0, rest, 1, cards.length);
		sendBoard(PacketSender.PLAY_CARDS, tableId, tableIndex, rest);
	}

	public void skip(int tableId, int tableIndex) {
		sendBoard(PacketSender.SKIP_TURN, tableId, tableIndex, new byte[0]);
	}

	/**
	 * A move of Cờ tướng or Caro: x and y as BoardGameListener reads them back.
	 */
	public void move(int tableId, int tableIndex, int x, int y) {
		// Both coordinates are cast to bytes, so each must fit in -128 to 127.
		sendBoard(PacketSender.BOARD_MOVE, tableId, tableIndex, new byte[] { (byte) x, (byte) y });
	}

	public void offerDraw(int tableId, int tableIndex) {
		sendBoard(PacketSender.DRAW_OFFER, tableId, tableIndex, new byte[0]);
	}

	public void answerDraw(int tableId, int tableIndex, boolean accepted) {
		sendBoard(PacketSender.DRAW_ANSWER, tableId, tableIndex, new byte[] { (byte) (accepted ? 1 : 0) });
	}

	// the room and table bytes, then the rest
	private void sendBoard(byte command, int tableId, int tableIndex, byte[] rest) {
		// If a write throws, nothing is sent and the caller is not told.
		try {
			Packet packet = NetSender.table(command, tableId, tableIndex);
			packet.output().write(rest);
			GameMidlet.getNetwork().send(packet);
		} catch (IOException e) {
		}
	}

	public static void cleanup() {
		instance = null;
	}
}
