package brbk.game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.main.GameCanvas;
import app.game.main.GameMidlet;
import brbk.a.GameText;

/**
 * The city screen: the players of the room, each where they stand.
 */
public final class ProfileBuilder extends Screen {
	// the size of the room in pixels
	public static final int ROOM_WIDTH = 400;
	public static final int ROOM_HEIGHT = 400;
	// how far one key press walks
	public static final int STEP = 6;

	private static ProfileBuilder instance;
	// the gift's icon
	private static Image image;

	// the other players of the room (GameSession); the player is GameMidlet.session
	public final Vector players = new Vector();
	public byte roomId;
	// the player's values (60), shown on the default screen
	public int[] values;

	public static ProfileBuilder getInstance() {
		if (instance == null) {
			instance = new ProfileBuilder();
		}
		return instance;
	}

	/**
	 * The icon of the falling-flower gift.
	 */
	public static Image getImage() {
		if (image == null) {
			// The icon is drawn once and kept until cleanup().
			image = Image.createImage(9, 9);
			Graphics g = image.getGraphics();
			g.setColor(0xffffff);
			g.fillRect(0, 0, 9, 9);
			g.setColor(0xff6090);
			g.fillArc(0, 0, 9, 9, 0, 360);
			g.setColor(0xffe040);
			g.fillRect(3, 3, 3, 3);
		}
		return image;
	}

	/**
	 * The item the player just paid for in the room, and the money left (-1: none).
	 */
	public static void setItem(short itemId, int value) {
		// With -1 the session's money is left unchanged.
		if (itemId != -1) {
			GameMidlet.getSession().setMoney(value);
		}
	}

	public static void removePlayer(int playerId) {
		GameSession player = getInstance().find(playerId);
		if (player != null) {
			getInstance().players.removeElement(player);
			Ticker.getInstance().add("- " + player.name);
		}
	}

	public static void movePlayer(int playerId, short x, short y, byte direction) {
		GameSession player = getInstance().find(playerId);
		if (player != null) {
			player.x = x;
			player.y = y;
			player.direction = direction;
		}
	}

	public static void setName(int playerId, String name) {
		GameSession player = getInstance().find(playerId);
		if (player != null) {
			player.setName(name);
		}
	}

	public static void setTeam(int playerId, byte team) {
		GameSession player = getInstance().find(playerId);
		if (player != null) {
			player.team = team;
		}
	}

	/**
	 * Tells the server that the player leaves the city's room (CITY_LEAVE) or is back in it
	 * (CITY_ENTER), when the city is the screen in front.
	 */
	static void tellRoom(byte command) {
		if (GameCanvas.currentScreen == getInstance()) {
			NetSender.get().sendCode(command);
		}
	}

	/**
	 * The player or one of the others.
	 */
	public GameSession find(int playerId) {
		// The player is matched first, before the others.
		if (GameMidlet.getSession().id == playerId) {
			return GameMidlet.getSession();
		}
		for (int i = 0; i < players.size(); i++) {
			GameSession player = (GameSession) players.elementAt(i);
			if (player.id == playerId) {
				return player;
			}
		}
		return null;
	}

	/**
	 * The room answered the entry: -1 and -2 carry no players and leave the screen as it is;
	 * otherwise the list holds everyone in the room, the player too.
	 */
	public void onJoin(byte roomId, byte result, Vector players) {
		// roomId is stored before the result check, so even a refused entry changes the title
		// drawn by paint.
		this.roomId = roomId;
		if (result == -1 || result == -2) {
			return;
		}
		GameSession self = GameMidlet.getSession();
		this.players.removeAllElements();
		for (int i = 0; i < players.size(); i++) {
			GameSession player = (GameSession) players.elementAt(i);
			// The player's own entry updates the session in place and is not listed, so after a
			// join, players holds only the others.
			if (player.id == self.id) {
				self.x = player.x;
				self.y = player.y;
				self.team = player.team;
				self.items = player.items;
			} else {
				this.players.addElement(player);
			}
		}
		// The dots are made once and kept across later joins.
		if (AmbientEffects.getDots().size() == 0) {
			AmbientEffects.initDots();
		}
		follow();
		// The city is pushed only when it is not already in front, so a repeated join answer does
		// not stack it twice.
		if (GameCanvas.currentScreen != this) {
			Navigator.get().push(this);
		}
	}

	public void addPlayer(GameSession player) {
		// An earlier entry with the same id is replaced, so a rejoining player is listed once.
		GameSession old = find(player.id);
		if (old != null) {
			players.removeElement(old);
		}
		players.addElement(player);
		Ticker.getInstance().add("+ " + player.name);
	}

	/**
	 * A gift from one player to another: an item (the falling flowers) or, with item id -1, the
	 * server's text about it.
	 */
	public void onGift(int playerId, int targetId, short itemId, String text, int amount, byte flag) {
		GameSession player = find(playerId);
		if (itemId == -1) {
			if (player == GameMidlet.getSession()) {
				GameCanvas.showMessage(text);
			} else if (player != null) {
				player.say(text);
			}
			return;
		}
		// The flowers fall even when the giver is unknown here; only the speech and the ticker
		// need the giver.
		AmbientEffects.spawnFlowers(amount);
		GameSession target = find(targetId);
		if (player != null) {
			player.say("Hoa rơi");
			Ticker.getInstance().add(player.name + (target == null ? "" : " > " + target.name) + ": Hoa rơi");
		}
	}

	/**
	 * What one player does to another: a pose (item id, GameText.getPoseNames()) or a text.
	 */
	public void onChange(int playerId, int targetId, short itemId, String text) {
		GameSession player = find(playerId);
		if (player == null) {
			return;
		}
		// Item ids outside the pose names keep the text as received.
		if (itemId >= 0 && itemId < GameText.getPoseNames().length) {
			text = GameText.getPoseNames()[itemId];
		}
		GameSession target = find(targetId);
		player.say(target == null ? text : text + " > " + target.name);
	}

	public void setValues(int[] values) {
		this.values = values;
	}

	public void reset() {
		players.removeAllElements();
	}

	/**
	 * The menu of the city; the default screen shows it too.
	 */
	public Vector menu() {
		Vector menu = new Vector();
		menu.addElement(new MenuItem(GameText.getAreaNames()[0], new TurnTimeoutAction(this)));
		menu.addElement(new MenuItem("Sảnh", new Action() {
			public void perform() {
				Lobby.get().open();
			}
		}));
		// gift is final so the action can hand it to giveFlowers. The action is set after
		// construction because it refers to the item itself.
		final ImageMenuItem gift = new ImageMenuItem(this, "Hoa rơi", null);
		gift.action = new Action() {
			public void perform() {
				giveFlowers(gift);
			}
		};
		menu.addElement(gift);
		menu.addElement(new MenuItem("Phòng chơi", new RequestRoomListAction(RoomScreen.getInstance())));
		menu.addElement(new MenuItem(GameText.getRankNames()[0], new RefreshBoardAction(this)));
		menu.addElement(new MenuItem("Tin", new TickAction(this)));
		menu.addElement(new MenuItem(GameText.getAreaNames()[3], new OpenFarmAction()));
		menu.addElement(new MenuItem("Đăng xuất", new LogoutAction()));
		return menu;
	}

	/**
	 * Shows the gift's card (its info lines) and, on OK, gives it to the player nearest by, or to
	 * the room when none is near.
	 */
	void giveFlowers(ImageMenuItem gift) {
		Inventory.setCount(ScreenHelper.getInstance().items.size());
		gift.showCardInfo();
		StringBuffer card = new StringBuffer();
		Vector lines = Inventory.getLines();
		for (int i = 0; i < lines.size(); i++) {
			// The lines are joined with "; " and nothing follows the last: lines a and b give "a;
			// b".
			card.append(lines.elementAt(i)).append(i < lines.size() - 1 ? "; " : "");
		}
		GameCanvas.showMessage(card.toString(), new Action() {
			public void perform() {
				GameSession target = nearest();
				// The item id sent is always 0; a target of -1 gives the gift to the room.
				send(PacketSender.CITY_GIFT, target == null ? -1 : target.id, 0);
			}
		});
	}

	/**
	 * The other player nearest to the player, or null when the room is empty.
	 */
	GameSession nearest() {
		GameSession self = GameMidlet.getSession();
		GameSession best = null;
		int bestDistance = 0;
		Object[] others = others();
		for (int i = 0; i < others.length; i++) {
			GameSession player = (GameSession) others[i];
			int distance = GameUtil.distance(self.x, self.y, player.x, player.y);
			// The strict less-than keeps the first of equally near players. The starting
			// bestDistance is never compared, because best is null then.
			if (best == null || distance < bestDistance) {
				best = player;
				bestDistance = distance;
			}
		}
		return best;
	}

	static void send(byte command, int targetId, int item) {
		Packet packet = new Packet(command);
		try {
			packet.output().writeInt(targetId);
			packet.output().writeShort(item);
		} catch (IOException e) {
			e.printStackTrace();
		}
		PacketSender.get().packet = packet;
		PacketSender.get().send();
	}

	/**
	 * The camera keeps the player in the middle, inside the room.
	 */
	void follow() {
		GameSession self = GameMidlet.getSession();
		int w = GameCanvas.getScreenWidth();
		int h = GameCanvas.getScreenHeight();
		// For a 240x320 screen with the player at (300, 100): x = min(160, 180) = 160 and y =
		// max(0, min(80, -60)) = 0. A screen wider than the room gives 0.
		Screen.setCamera(Math.max(0, Math.min(ROOM_WIDTH - w, self.x - w / 2)), Math.max(0, Math.min(ROOM_HEIGHT - h, self.y - h / 2)));
	}

	public void update() {
		AmbientEffects.getInstance().update();
		Ticker.getInstance().update();
		GameMidlet.getSession().textTime--;
		Object[] others = others();
		for (int i = 0; i < others.length; i++) {
			((GameSession) others[i]).textTime--;
		}
	}

	/**
	 * The others as they are now; the network thread changes the list while the canvas draws.
	 */
	private Object[] others() {
		synchronized (players) {
			Object[] others = new Object[players.size()];
			// Vector's own methods lock the same object, so size() and copyInto see one state of
			// the list.
			players.copyInto(others);
			return others;
		}
	}

	public void keyPressed(int keyCode, int gameAction) {
		GameSession self = GameMidlet.getSession();
		if (keyCode == GameCanvas.SOFT_LEFT) {
			RootView.show(GameText.getAreaNames()[0], menu());
		} else if (keyCode == GameCanvas.SOFT_RIGHT) {
			// The server is told first; then the local text and list are cleared and the screen
			// below is shown.
			NetSender.getInstance().send(PacketSender.CITY_LEAVE);
			self.text = null;
			reset();
			Navigator.get().pop();
		} else if (keyCode >= GameCanvas.KEY_NUM1 && keyCode < GameCanvas.KEY_NUM1 + GameText.getPoseNames().length) {
			GameSession target = nearest();
			send(PacketSender.CITY_POSE, target == null ? -1 : target.id, keyCode - GameCanvas.KEY_NUM1);
		} else if (gameAction == GameCanvas.UP || gameAction == GameCanvas.DOWN || gameAction == GameCanvas.LEFT || gameAction == GameCanvas.RIGHT) {
			int x = self.x;
			int y = self.y;
			if (gameAction == GameCanvas.DOWN) {
				y += STEP;
				self.direction = 0;
			} else if (gameAction == GameCanvas.UP) {
				y -= STEP;
				self.direction = 1;
			} else if (gameAction == GameCanvas.LEFT) {
				x -= STEP;
				self.direction = 2;
			} else {
				x += STEP;
				self.direction = 3;
			}
			// The player stays 8 pixels inside each side and at least 32 from the top, while y may
			// reach 400. These clamped values are also what gets sent.
			self.x = Math.max(8, Math.min(ROOM_WIDTH - 8, x));
			self.y = Math.max(32, Math.min(ROOM_HEIGHT, y));
			follow();
			Packet packet = new Packet(PacketSender.CITY_MOVE);
			try {
				packet.output().writeShort(self.x);
				packet.output().writeShort(self.y);
				packet.output().writeByte(self.direction);
			} catch (IOException e) {
				e.printStackTrace();
			}
			PacketSender.get().packet = packet;
			PacketSender.get().send();
		}
	}

	public void paint(Graphics g) {
		int w = GameCanvas.getScreenWidth();
		int h = GameCanvas.getScreenHeight();
		g.setColor(0x203018);
		g.fillRect(0, 0, w, h);
		int cx = Screen.getX();
		int cy = Screen.getY();
		// Room drawing is shifted by the camera; it is translated back before the header, so the
		// bar and ticker stay fixed on screen.
		g.translate(-cx, -cy);
		g.setColor(0x50903c);
		g.fillRect(0, 0, ROOM_WIDTH, ROOM_HEIGHT);
		g.setColor(0x6aa84f);
		// One loop draws both directions only because the room is square: lines every 40 pixels,
		// 11 each way.
		for (int i = 0; i <= ROOM_WIDTH; i += 40) {
			g.drawLine(i, 0, i, ROOM_HEIGHT);
			g.drawLine(0, i, ROOM_WIDTH, i);
		}
		// the nearer the bottom, the later drawn
		Vector all = new Vector();
		all.addElement(GameMidlet.getSession());
		Object[] others = others();
		for (int i = 0; i < others.length; i++) {
			GameSession player = (GameSession) others[i];
			int at = 0;
			// The <= places a player after others with the same y, so among equals the player is
			// drawn first and the others over them.
			while (at < all.size() && ((GameSession) all.elementAt(at)).y <= player.y) {
				at++;
			}
			all.insertElementAt(player, at);
		}
		for (int i = 0; i < all.size(); i++) {
			AvatarRenderer.drawPlayer(g, (GameSession) all.elementAt(i), all.elementAt(i) == GameMidlet.getSession());
		}
		AmbientEffects.drawDots(g);
		AmbientEffects.drawFlowers(g);
		g.translate(cx, cy);
		g.setColor(0);
		g.fillRect(0, 0, w, 14);
		g.setColor(0xffffff);
		// roomId is a byte; ids outside the area names give an empty title.
		String area = roomId >= 0 && roomId < GameText.getAreaNames().length ? GameText.getAreaNames()[roomId] : "";
		// The count adds 1 for the player, who is not in players.
		g.drawString(area + " (" + (players.size() + 1) + ")", 2, 1, Graphics.TOP | Graphics.LEFT);
		Ticker.getInstance().paint(g, h - 14);
	}

	public static void cleanup() {
		instance = null;
		image = null;
	}
}
