package brbk.game;

import app.game.main.GameMidlet;

/**
 * Sends the packet it holds through the connection.
 */
public final class PacketSender {
	// Client-to-server commands; stubs/GameServer.java keeps the same list. CardTableListener sends INSTANT_WIN itself.
	// log in and the avatar data
	public static final byte LOGIN = 1; // UTF user, UTF password
	public static final byte AVATAR_IMAGE = 2; // short image id
	public static final byte AVATAR_IMAGE_PARTS = 3;
	public static final byte AVATAR_PARTS = 4;
	public static final byte AVATAR_ITEM_INFOS = 5;
	public static final byte AVATAR_MAP_ITEM_TYPES = 6;
	public static final byte AVATAR_MAP_TYPES = 7;
	// Cờ tướng and Caro; each starts with the room byte and the table byte
	public static final byte BOARD_MOVE = 38; // byte x, byte y (Caro column, row; Cờ tướng from, to)
	public static final byte DRAW_OFFER = 39;
	public static final byte DRAW_ANSWER = 40; // boolean accepted
	// the city and the chat
	public static final byte CITY_ENTER = 8; // (nothing); NetSender.send(8)
	public static final byte CITY_MOVE = 17; // short x, short y, byte direction
	public static final byte CHAT = 18; // byte channel, UTF text
	public static final byte CITY_GIFT = 19; // int target id (-1 the room), short item id
	public static final byte CITY_POSE = 28; // int target id (-1 none), short pose (GameText.poseNames)
	public static final byte CITY_LEAVE = 29; // (nothing)
	// rooms, tables, Tiến lên; a table's commands start with the room byte and the table
	// byte
	public static final byte LEAVE_TABLE = 9; // (nothing)
	/**
	 * This carries the code from the join back unchanged.
	 */
	public static final byte CONFIRM = 20; // int the code the join gave (ready for a game)
	public static final byte BET = 21; // int amount
	public static final byte SET_PASSWORD = 22; // UTF password
	public static final byte SURRENDER = 23;
	public static final byte PLAY_CARDS = 24; // byte n, n card bytes
	public static final byte SKIP_TURN = 25;
	public static final byte ROOM_LIST = 32; // (nothing)
	public static final byte TABLE_LIST = 33; // byte room
	public static final byte JOIN_TABLE = 34; // byte room, byte table
	public static final byte INSTANT_WIN = 53; // byte room, byte table (CardTableListener writes it)
	// the farm (GameNetwork) and the money
	public static final byte FARM_OPEN = 80; // int owner (-1 the own farm)
	public static final byte FARM_INVENTORY = 81; // (nothing)
	public static final byte FARM_BUY = 82; // short shop, int entry
	public static final byte FARM_SELL_ALL = 83; // (nothing)
	public static final byte FARM_FEED = 84; // byte set (1 key 1, 2 key 2), short stage
	public static final byte FARM_PLANT = 85; // int power, int owner unit
	public static final byte FARM_LEAVE = 86; // (nothing)
	public static final byte MONEY_BALANCE = 87; // (nothing)
	public static final byte MONEY_TRANSFER = 88; // byte direction (0 main to farm, 1 back), int amount
	private static PacketSender instance;

	public static PacketSender get() {
		if (instance == null) {
			instance = new PacketSender();
		}
		return instance;
	}

	/**
	 * Callers set packet and then call send() at once; if another caller sets it in between, that
	 * packet is sent instead.
	 */
	public Packet packet;

	public void send() {
		// The packet stays in the field, so calling send() again resends the same bytes.
		GameMidlet.getNetwork().send(packet);
	}

	public static void cleanup() {
		instance = null;
	}
}
