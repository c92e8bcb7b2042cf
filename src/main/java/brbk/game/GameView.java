package brbk.game;

import java.io.DataInputStream;
import java.util.Vector;

import app.cleanup.Bootstrap;
import app.game.main.GameCanvas;
import app.game.main.GameMidlet;

/**
 * Lists the game rooms and their tables, and seats the player at one. While the lists are in
 * front it is the hub's listener; the city's listener comes back when the player leaves them.
 * It reads 32 the rooms (byte n, n x (byte id, byte game, byte level, short players)), 33 the
 * tables of a room (byte room, byte n, n x (byte table, byte seats, byte seated, int bet, boolean
 * password)) and 34 the answer to a join (byte room, byte table, byte result; 0: byte game, int
 * code, byte n, n x (int id, UTF name, int money); else UTF why). A game is an index of
 * brbk.a.GameText.gameTitles: 0 Tiến lên, 2 Cờ tướng, 3 Caro.
 */
public final class GameView implements PacketListener {
	/**
	 * The one view for the whole session; it is created on first use and dropped by cleanup.
	 */
	private static GameView instance;
	// the listener of the city, given back when the player leaves the rooms
	private PacketListener cityListener;

	public static GameView get() {
		if (instance == null) {
			instance = new GameView();
			Bootstrap.release(26, -80, 0);
		}
		return instance;
	}

	public void requestRooms() {
		// The listener is kept only when the room list is not yet in front. A second request from
		// the list would otherwise store this view as the city's listener, and leaveRooms would
		// hand it back.
		if (GameCanvas.currentScreen != RoomScreen.getInstance()) {
			cityListener = GameContext.getContext().listener;
		}
		// the player leaves the city's room while in the game rooms
		ProfileBuilder.tellRoom(PacketSender.CITY_LEAVE);
		// The listener is set before the request goes out, so the reply 32 reaches this view.
		GameContext.getContext().listener = this;
		NetSender.get().sendCode(PacketSender.ROOM_LIST);
	}

	public void requestTables(int tableId) {
		// Set first so the reply 33 reaches this view even when the request comes from the table
		// screen.
		GameContext.getContext().listener = this;
		NetSender.get().requestTables(tableId);
	}

	/**
	 * Back to the city from the room list.
	 */
	public void leaveRooms() {
		Navigator.get().pop();
		GameContext.getContext().listener = cityListener;
		ProfileBuilder.tellRoom(PacketSender.CITY_ENTER);
	}

	/**
	 * Leaves the table: the server is told once, the table screen goes and the room's tables are
	 * listed again.
	 */
	public void close() {
		// join sets this flag, so LEAVE_TABLE is sent only once even if close runs twice.
		if (GameCanvas.roomOptions.visible) {
			GameCanvas.roomOptions.visible = false;
			NetSender.get().sendCode(PacketSender.LEAVE_TABLE);
		}
		new ResetTableTask(Table.getInstance()).perform();
		GameContext.setSession(null);
		GameContext.setWorld(null);
		new RequestTableListAction(GameContext.getInstance()).perform();
	}

	public void handlePacket(Packet packet) {
		try {
			DataInputStream in = packet.getData();
			switch (packet.type) {
				case 32: {
					Vector rooms = new Vector();
					// The count is a signed byte. A count of zero, or above 127 (which reads as
					// negative), gives an empty list.
					for (int i = in.readByte(); i > 0; i--) {
						// Each row is {id, game, level, players}.
						rooms.addElement(new int[] { in.readByte(), in.readByte(), in.readByte(), in.readShort() });
					}
					GameCanvas.clearDialogs();
					RoomScreen.getInstance().setRooms(rooms);
					if (GameCanvas.currentScreen != RoomScreen.getInstance()) {
						Navigator.get().push(RoomScreen.getInstance());
					}
					break;
				}
				case 33: {
					byte room = in.readByte();
					Vector tables = new Vector();
					for (int i = in.readByte(); i > 0; i--) {
						// The password flag is stored as 1 or 0 so every field fits the int row.
						tables.addElement(new int[] { in.readByte(), in.readByte(), in.readByte(), in.readInt(),
								in.readBoolean() ? 1 : 0 });
					}
					GameCanvas.clearDialogs();
					GameContext.getInstance().setTables(room, tables);
					// The tables screen comes in front only from the room list; when it is already
					// in front, its tables are only replaced.
					if (GameCanvas.currentScreen == RoomScreen.getInstance()) {
						Navigator.get().push(GameContext.getInstance());
					}
					break;
				}
				case 34: {
					byte room = in.readByte();
					byte table = in.readByte();
					GameCanvas.clearDialogs();
					// On a failed join only the reason follows; it is shown and nothing changes.
					if (in.readByte() != 0) {
						GameCanvas.showMessage(in.readUTF());
						break;
					}
					byte game = in.readByte();
					int code = in.readInt();
					Vector players = new Vector();
					for (int i = in.readByte(); i > 0; i--) {
						GameSession player = new GameSession();
						player.id = in.readInt();
						player.setName(in.readUTF());
						player.setMoney(in.readInt());
						players.addElement(player);
					}
					join(room, table, game, code, players);
					break;
				}
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The player sits at the table: its game starts (CardTableListener for Tiến lên, BoardGameListener for the board games), the
	 * table screen comes in front and the table's dialog asks whether the player is ready.
	 */
	private void join(byte room, byte table, byte game, int code, Vector players) {
		Session.tableId = room;
		Session.tableIndex = table;
		Session.setPlayers(players);
		GameMidlet.getInstance().pendingCode = code;
		Table.setCurrent(new Table());
		GameCanvas.roomOptions.visible = true;
		GameContext.setWorld(null);
		// a new card table for a new table
		World.cleanup();
		if (game == 0) {
			GameContext.setSession(new Session());
			CardTableListener.initGameState();
		} else {
			// Game 2 (Cờ tướng) starts board 0; any other board game starts board 1.
			BoardGameListener.startGame(game == 2 ? 0 : 1);
		}
		Navigator.get().push(SceneController.get());
		LandDialog.get().show();
	}

	public static void cleanup() {
		instance = null;
	}
}
