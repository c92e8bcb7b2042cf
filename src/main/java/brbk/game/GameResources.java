package brbk.game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.cleanup.Bootstrap;
import app.game.main.GameCanvas;
import app.game.main.GameMidlet;
import brbk.a.GameText;

/**
 * The farm screen and its menus: the map, the flowers of the planted slots and the animals
 * (items, built by PacketDispatcher); Left and Right pick an animal, FIRE selects it, keys 1 and 2
 * held down call the cows and pigs to their feeding points, the left soft key opens the farm menu
 * (15), the right soft key leaves the farm.
 */
public final class GameResources extends Screen {
	// the menus
	public static final int MENU_SHOP = 1;
	/**
	 * showMenu treats every value other than MENU_SHOP and MENU_FINANCE as the farm menu.
	 */
	public static final int MENU_FINANCE = 2;
	/**
	 * Equal to TAB_INVENTORY, but menus and tabs are checked in different methods, so the two
	 * values never meet.
	 */
	public static final int MENU_FARM = 15;
	// the inventory tab that comes in front
	public static final int TAB_INVENTORY = 15;
	// where the flower of slot i stands
	private static final int PLOT_X = 336;
	/**
	 * Slots stand six to a row, 64 pixels apart across and 40 down; for example slot 7 stands at
	 * (336 + 64, 80 + 40) = (400, 120).
	 */
	private static final int PLOT_Y = 80;
	// ground colours by tile frame
	private static final int[] COLORS = { 0x3c8c3c, 0x8c6430, 0x3060c0, 0x806040, 0x909090 };

	private static GameResources instance;
	/**
	 * Shared with PacketDispatcher; setSlots compares the Vector it gets against this one by
	 * identity.
	 */
	public static Vector items = new Vector();
	private static Vector flowers = new Vector();
	private static FrameImage icons;
	private static Image image;

	public static GameResources get() {
		if (instance == null) {
			instance = new GameResources();
			Bootstrap.release(64, -80, 0);
		}
		return instance;
	}

	// the inventory lists of packet 60: produce, seeds, tools
	private Vector[] inventory = new Vector[] { new Vector(), new Vector(), new Vector() };
	// the slots of packet 61
	private Vector slots = new Vector();
	// the animal Left and Right point at
	private int focus;
	/**
	 * Shown on the bottom bar while it is not empty; clearState empties it.
	 */
	private String notice = "";
	/**
	 * Kept at -1 when no countdown is shown; showTimer sets it.
	 */
	private int timerType = -1;
	private long timerEnd;
	/**
	 * Picks the colour the whole screen is filled with before the tiles are drawn.
	 */
	private byte background;
	// the amount a transfer asks for
	private int amount;
	// the balances packet 63 showed last
	private String balance = "";

	public static Vector getFlowers() {
		return flowers;
	}

	public static FrameImage getIcons() {
		load();
		return icons;
	}

	public static Image getImage() {
		load();
		return image;
	}

	/**
	 * The farm's shop is the map's.
	 */
	public static int getShopId() {
		return MapData.mapId;
	}

	/**
	 * Loads the farm's pictures once (placeholders from /farm.av).
	 */
	public static void load() {
		// A null icons means not loaded yet; cleanup nulls it again, so the next load reads the
		// file again.
		if (icons == null) {
			AssetLoader.open("/farm.av");
			icons = new FrameImage(AssetLoader.loadFrames("icons"), 12, 12);
			image = AssetLoader.loadImage("money");
			AssetLoader.close();
		}
	}

	/**
	 * An animal has reached its feeding point: set 1 (the cows) or 2 (the pigs) of this farm is
	 * offered to it.
	 */
	public static void offerFeed(int set, int stage) {
		Vector choice = new Vector();
		choice.addElement(new MenuItem("OK", new Choice(Choice.FEED, set, stage)));
		choice.addElement(new MenuItem("Không", new NoOpAltAction(get())));
		// Set 1 uses question text 0, so set must be at least 1.
		GameCanvas.showMessage(GameText.getQuestionTexts()[set - 1], choice);
	}

	/**
	 * Lets go of the keys, so that one press calls one animal.
	 */
	public static void reset() {
		// Clears all ten number keys, not only 1 and 2.
		for (int i = 0; i < Sprite.keysDown.length; i++) {
			Sprite.keysDown[i] = false;
		}
	}

	/**
	 * A flower was taken by a unit of that owner: a new one is planted with that power.
	 */
	public static void plant(int power, int ownerId) {
		GameNetwork.get().plant(power, ownerId);
	}

	public static void clearSelection() {
		ClientState.select(null);
	}

	// -------------------------------------------------------
	//  Open and leave
	// -------------------------------------------------------

	/**
	 * Opens the farm of a player (-1 the own farm): this screen in front, PacketDispatcher
	 * listening, the farm asked for.
	 */
	public void open(int owner) {
		// The dispatcher is registered before the farm is requested, so the reply packets reach
		// this screen.
		ClientState.reset();
		MapData.inventoryState = 1;
		load();
		focus = 0;
		GameCanvas.tabs = this;
		PacketDispatcher.register();
		// the player leaves the city's room while on the farm
		ProfileBuilder.tellRoom(PacketSender.CITY_LEAVE);
		// The screen is pushed only when it is not already in front, so opening a second farm does
		// not stack it twice.
		if (GameCanvas.currentScreen != this) {
			Navigator.get().push(this);
		}
		GameNetwork.get().openFarm(owner);
	}

	/**
	 * Back to the city.
	 */
	public void leave() {
		// leave undoes open in reverse: it tells the server first, then clears the local animals
		// and flowers, pops the screen, gives packets back to the room handler and re-enters the
		// city.
		GameNetwork.get().leaveFarm();
		ClientState.reset();
		items.removeAllElements();
		flowers.removeAllElements();
		GameCanvas.tabs = null;
		GameCanvas.hideOverlay();
		Navigator.get().pop();
		RoomListener.registerHandler();
		ProfileBuilder.tellRoom(PacketSender.CITY_ENTER);
	}

	// -------------------------------------------------------
	//  Packets (PacketDispatcher)
	// -------------------------------------------------------

	public void clearState() {
		notice = "";
		timerType = -1;
	}

	/**
	 * Shows a tab: TAB_INVENTORY is the inventory panel.
	 */
	public void select(int tab) {
		// Any other tab value is ignored.
		if (tab == TAB_INVENTORY) {
			Inventory.get().show();
		}
	}

	public void showMenu(int menu) {
		Vector choice = new Vector();
		String title;
		if (menu == MENU_SHOP) {
			title = "Cửa hàng";
			// The choice keeps i, the index in MapData.entries, not the position in this filtered
			// list; ENTRY reads MapData.entries with it.
			for (int i = 0; i < MapData.entries.size(); i++) {
				ItemData entry = (ItemData) MapData.entries.elementAt(i);
				// produce is sold, not bought: it has no price
				if (entry.prices[GameMidlet.instance.currency] > 0) {
					// Only entries priced above 0 in the current currency are listed.
					choice.addElement(new MenuItem(entry.title + " " + price(entry), new Choice(Choice.ENTRY, i, 0)));
				}
			}
		} else if (menu == MENU_FINANCE) {
			// The title is the last balance string from packet 63; it stays empty until one
			// arrives.
			title = balance;
			String[] labels = GameText.getFinanceLabels();
			choice.addElement(new ImageItem(this, labels[0], new Choice(Choice.TOP_UP, 0, 0)));
			choice.addElement(new ImageItem(this, labels[1], new Choice(Choice.TRANSFER, 0, 0)));
			choice.addElement(new ImageItem(this, labels[2], new ShowProfileAction(this)));
		} else {
			title = GameText.getAreaNames()[3];
			choice.addElement(new ToolIconItem(this, "Cửa hàng", new Choice(Choice.MENU, MENU_SHOP, 0)));
			choice.addElement(new ProductIconItem(this, "Kho", new Choice(Choice.INVENTORY, 0, 0)));
			choice.addElement(new SeedIconItem(this, "Gieo hạt", new Choice(Choice.PLANT, 0, 0)));
			choice.addElement(new ImageItem(this, "Tiền", new Choice(Choice.BALANCE, 0, 0)));
			choice.addElement(new MenuItem(GameText.getRankNames()[0], new RetryAction(this)));
			choice.addElement(new MenuItem("Đóng " + GameText.getRankNames()[0], new CloseChannelAction(this)));
			choice.addElement(new MenuItem("Không", new NoOpAction(this)));
		}
		GameCanvas.showMessage(title, choice);
	}

	public void loadInventory(Vector produce, Vector seeds, Vector tools) {
		// The three Vectors replace the old ones; their order must be produce, seeds, tools.
		inventory = new Vector[] { produce, seeds, tools };
	}

	/**
	 * Fills the inventory panel: produce (sold all at once), seeds, tools; the lines show the farm
	 * account.
	 */
	public void refreshInventory() {
		// Set back to 1; the INVENTORY choice sets it to 0 while the reply is awaited.
		MapData.inventoryState = 1;
		Vector[] tabs = new Vector[3];
		for (int tab = 0; tab < tabs.length; tab++) {
			tabs[tab] = new Vector();
			for (int i = 0; i < inventory[tab].size(); i++) {
				ItemInfo item = (ItemInfo) inventory[tab].elementAt(i);
				ItemData entry = MapData.getEntry(item.type);
				// Falls back to the type number when the map has no entry for it; item.cost is
				// shown as the count, e.g. "x3".
				String label = (entry == null ? "" + item.type : entry.title) + " x" + item.cost;
				if (tab == 0) {
					tabs[tab].addElement(new ProductIconItem(this, label, new SellAllAction(this)));
				} else if (tab == 1) {
					tabs[tab].addElement(new SeedIconItem(this, label, new NoOpAction(this)));
				} else {
					tabs[tab].addElement(new ToolIconItem(this, label, new NoOpAltAction(this)));
				}
			}
		}
		Inventory.clear();
		Inventory.addLine("TK nông trại: " + GameMidlet.instance.money[1]);
		// The produce tab is the one shown first.
		Inventory.get().setTabs(new String[] { "Nông sản", "Hạt giống", "Công cụ" }, tabs, tabs[0]);
	}

	/**
	 * The slots of the farm (a flower stands on each planted one) and its animals.
	 */
	public void setSlots(int selectedSlot, Vector available, Vector used) {
		// Flowers and ground items are rebuilt from scratch; a slot of -1 or an itemId of 0 or
		// less gets no flower.
		slots = available;
		flowers.removeAllElements();
		ClientState.getGroundItems().removeAllElements();
		for (int i = 0; i < available.size(); i++) {
			SlotInfo slot = (SlotInfo) available.elementAt(i);
			if (slot.slot != -1 && slot.itemId > 0) {
				Flower flower = new Flower(PLOT_X + (slot.slot % 6 << 6), PLOT_Y + (slot.slot / 6) * 40, slot.itemId, slot.level);
				flowers.addElement(flower);
				ClientState.getGroundItems().addElement(flower);
			}
		}
		// When used is items itself, clearing items would also empty used, so the copy is skipped.
		if (items != used) {
			items.removeAllElements();
			for (int i = 0; i < used.size(); i++) {
				items.addElement(used.elementAt(i));
			}
		}
		ClientState.getObjects().removeAllElements();
		for (int i = 0; i < items.size(); i++) {
			ClientState.getObjects().addElement(items.elementAt(i));
		}
		// the animals are built: later updates keep them where they walk
		ClientState.state = 13;
		// The animal list may have shrunk, so focus goes back to the first animal.
		if (focus >= items.size()) {
			focus = 0;
		}
	}

	public void showItem(ItemInfo item, int value, byte detail) {
		ItemData entry = MapData.getEntry(item.type);
		// The count shown is at least 1.
		notice = (entry == null ? "" + item.type : entry.title) + " +" + (item.cost > 0 ? item.cost : 1);
	}

	/**
	 * Packet 63: the balance of both accounts, with the finance menu.
	 */
	public void showBalance(int gold, int coins) {
		// Closes the waiting dialog that the BALANCE choice opened.
		GameCanvas.closeDialog();
		balance = "TK chính: " + gold + ", TK nông trại: " + coins;
		showMenu(MENU_FINANCE);
	}

	public void setStatus(byte accessory, byte background) {
		this.background = background;
	}

	public void showResult(byte target, byte param, byte detail) {
		// param must lie in 100..103; 100 maps to RESULTS[0].
		notice = RESULTS[param - 100];
	}

	public void showError(byte target, byte param, byte detail) {
		// param must lie in 104..106.
		GameCanvas.showMessage(ERRORS[param - 104]);
	}

	// packet 65 results 100..103, then errors 104..
	private static final String[] RESULTS = { "Đã cho ăn.", "Đã gieo hạt.", "Đã mua.", "Đã bán." };
	private static final String[] ERRORS = { "Không đủ tiền.", "Không còn chỗ trống.", "Không có gì để bán." };

	public void showTimer(byte timerType, short duration) {
		this.timerType = timerType;
		// duration is in seconds; for example 30 gives an end 30000 ms from now.
		timerEnd = System.currentTimeMillis() + duration * 1000L;
	}

	public void addNotice(String text) {
		notice = text;
	}

	public void showCount(int placement, int count, byte action) {
		// action indexes RESULTS directly (0..3), without the 100 offset that showResult uses.
		notice = RESULTS[action] + " x" + count;
	}

	public void addChat(byte channel, String text) {
		notice = text;
	}

	public void showAlert(byte messageType, int messageCode) {
		// messageCode must be a valid index into the question texts.
		GameCanvas.showMessage(MapData.getName(messageType) + ": " + GameText.getQuestionTexts()[messageCode]);
	}

	public void showNotice(byte noticeType, short noticeCode) {
		notice = MapData.getName(noticeType) + " " + noticeCode;
	}

	// -------------------------------------------------------
	//  The screen
	// -------------------------------------------------------

	public void update() {
		// The animals move first, then the camera centres on the focused one.
		for (int i = 0; i < items.size(); i++) {
			((Sprite) items.elementAt(i)).tick();
		}
		int w = GameCanvas.getScreenWidth();
		int h = GameCanvas.getScreenHeight();
		if (focus < items.size()) {
			Sprite unit = (Sprite) items.elementAt(focus);
			// The camera is clamped to the map; with w 240 and unit.x 100 it gives max(0, -20) =
			// 0, and a map narrower than the screen also gives 0.
			int cx = Math.max(0, Math.min(unit.x - w / 2, MapData.getWidth() - w));
			int cy = Math.max(0, Math.min(unit.y - h / 2, MapData.getHeight() - h));
			setCamera(cx, cy);
		}
	}

	public void keyPressed(int keyCode, int gameAction) {
		if (keyCode >= GameCanvas.KEY_NUM0 && keyCode <= GameCanvas.KEY_NUM9) {
			Sprite.keysDown[keyCode - GameCanvas.KEY_NUM0] = true;
		} else if (keyCode == GameCanvas.SOFT_LEFT) {
			showMenu(MENU_FARM);
		} else if (keyCode == GameCanvas.SOFT_RIGHT) {
			leave();
		} else if (gameAction == GameCanvas.LEFT && items.size() > 0) {
			// Adding size - 1 before the modulo keeps the result non-negative: focus 0 with 3
			// animals goes to 2.
			focus = (focus + items.size() - 1) % items.size();
		} else if (gameAction == GameCanvas.RIGHT && items.size() > 0) {
			focus = (focus + 1) % items.size();
		} else if (gameAction == GameCanvas.FIRE && focus < items.size()) {
			// Only the focused animal ends up selected; all the others are cleared.
			for (int i = 0; i < items.size(); i++) {
				((Sprite) items.elementAt(i)).selected = i == focus;
			}
		}
	}

	public void keyReleased(int keyCode) {
		if (keyCode >= GameCanvas.KEY_NUM0 && keyCode <= GameCanvas.KEY_NUM9) {
			Sprite.keysDown[keyCode - GameCanvas.KEY_NUM0] = false;
		}
	}

	public void paint(Graphics g) {
		int w = GameCanvas.getScreenWidth();
		int h = GameCanvas.getScreenHeight();
		int cx = getX();
		int cy = getY();
		g.setColor(COLORS[background % COLORS.length]);
		g.fillRect(0, 0, w, h);
		for (int row = 0; row < MapData.rows.size(); row++) {
			byte[] tiles = (byte[]) MapData.rows.elementAt(row);
			for (int col = 0; col < tiles.length; col++) {
				int x = col * MapData.CELL - cx;
				int y = row * MapData.CELL - cy;
				// Tiles wholly off screen are skipped; the one-cell margin keeps partly visible
				// ones.
				if (x < -MapData.CELL || x > w || y < -MapData.CELL || y > h) {
					continue;
				}
				TileInfo info = MapData.getTileInfo(tiles[col]);
				// Unknown tile codes leave the background colour showing.
				if (info == null) {
					continue;
				}
				g.setColor(COLORS[info.frame % COLORS.length]);
				g.fillRect(x, y, MapData.CELL, MapData.CELL);
				if (info.height > 0) {
					g.setColor(0x503010);
					g.fillRect(x + info.offsetX, y + info.offsetY, info.width, info.height);
				}
			}
		}
		for (int i = 0; i < flowers.size(); i++) {
			Flower flower = (Flower) flowers.elementAt(i);
			// The flower's colour depends on its speed: pink above 2, yellow otherwise.
			g.setColor(flower.speed > 2 ? 0xff4080 : 0xffe040);
			g.fillArc(flower.x - cx - 4, flower.y - cy - 4, 8, 8, 0, 360);
			g.setColor(0x206020);
			g.drawLine(flower.x - cx, flower.y - cy + 4, flower.x - cx, flower.y - cy + 8);
		}
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		g.setFont(font);
		for (int i = 0; i < items.size(); i++) {
			Sprite unit = (Sprite) items.elementAt(i);
			int x = unit.x - cx;
			int y = unit.y - cy;
			// Colour and size come from the unit type; type 50 is drawn at 6 pixels, all others at
			// 14.
			g.setColor(unit.type == 50 ? 0xffd000 : unit.type == 51 ? 0xffffff : unit.type == 52 ? 0xffa0a0 : 0x805020);
			int size = unit.type == 50 ? 6 : 14;
			g.fillRect(x - size / 2, y - size / 2, size, size);
			// A red outline marks focus; a selected unit gets a second, wider frame.
			g.setColor(i == focus ? 0xff0000 : 0);
			g.drawRect(x - size / 2 - 1, y - size / 2 - 1, size + 1, size + 1);
			if (unit.selected) {
				g.drawRect(x - size / 2 - 3, y - size / 2 - 3, size + 5, size + 5);
			}
			if (i == focus) {
				g.setColor(0);
				g.drawString(MapData.getName(unit.type) + " " + unit.hunger, x, y - size / 2 - 2, Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
		// Only pointA is checked, so pointB must be set whenever pointA is.
		if (Npc.pointA != null) {
			g.setColor(0x6a4a2a);
			g.fillRect(Npc.pointA.x - cx - 10, Npc.pointA.y - cy - 4, 20, 8);
			g.fillRect(Npc.pointB.x - cx - 10, Npc.pointB.y - cy - 4, 20, 8);
		}
		g.setColor(0x000000);
		g.fillRect(0, 0, w, font.getHeight());
		g.setColor(0xffffff);
		String status = "TK nông trại: " + GameMidlet.instance.money[1];
		// The remaining seconds stop at 0 once the end time has passed.
		if (timerType >= 0) {
			status += "  " + Math.max(0, (timerEnd - System.currentTimeMillis()) / 1000) + "s";
		}
		g.drawString(status, 2, 0, Graphics.TOP | Graphics.LEFT);
		if (notice.length() > 0) {
			g.setColor(0x000000);
			g.fillRect(0, h - font.getHeight(), w, font.getHeight());
			g.setColor(0xffff80);
			g.drawString(notice, 2, h, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	private static String price(ItemData entry) {
		// the currency is the account the farm pays from: 0 the main one, 1 the farm's
		return entry.prices[GameMidlet.instance.currency] + "";
	}

	/**
	 * The farm menus' own choices.
	 */
	static final class Choice implements Action, MessageCallback {
		/**
		 * what picks the branch in perform; value and extra are its arguments: the menu, the entry
		 * index, the transfer direction, or the feed set and stage.
		 */
		static final int MENU = 0;
		static final int ENTRY = 1;
		static final int INVENTORY = 2;
		static final int PLANT = 3;
		static final int BALANCE = 4;
		static final int TOP_UP = 5;
		static final int TRANSFER = 6;
		static final int DIRECTION = 7;
		static final int FEED = 8;

		private final int what;
		private final int value;
		private final int extra;

		Choice(int what, int value, int extra) {
			this.what = what;
			this.value = value;
			this.extra = extra;
		}

		public void perform() {
			// get() builds the screen if it does not exist yet.
			GameResources screen = get();
			switch (what) {
				case MENU:
					screen.showMenu(value);
					break;
				case ENTRY: {
					// the entry becomes the selected item that OpenShopAction buys
					ItemData entry = (ItemData) MapData.entries.elementAt(value);
					GameUnit unit = new GameUnit();
					// The id is the entry's index in MapData.entries, not an item id.
					unit.id = value;
					unit.name = entry.title;
					ClientState.select(unit);
					Vector choice = new Vector();
					choice.addElement(new MenuItem("OK", new OpenShopAction(screen)));
					choice.addElement(new MenuItem("Không", new NoOpAction(screen)));
					GameCanvas.showMessage(entry.title + ": " + entry.desc + " (" + price(entry) + ")", choice);
					break;
				}
				case INVENTORY:
					// State 0 while the inventory reply is awaited; refreshInventory sets it back
					// to 1.
					MapData.inventoryState = 0;
					GameCanvas.showWaiting("Kho");
					GameNetwork.get().requestInventory();
					break;
				case PLANT:
					// the own side's bee goes for a flower and plants a new one
					for (int i = 0; i < items.size(); i++) {
						Sprite unit = (Sprite) items.elementAt(i);
						unit.selected = unit instanceof BattleSprite && unit.id == BattleSprite.sideId;
					}
					break;
				case BALANCE:
					GameCanvas.showWaiting("Tiền");
					GameNetwork.get().requestBalance();
					break;
				case TOP_UP:
					new TopUpScreen().send();
					break;
				case TRANSFER:
					// This Choice is the input callback, so accept receives the typed amount.
					GameCanvas.showInput(GameText.getFinanceLabels()[1], "", this, null);
					break;
				case DIRECTION:
					// Sends the amount that accept stored last.
					GameNetwork.get().transfer(value, screen.amount);
					break;
				case FEED:
					GameNetwork.get().feed(value, extra);
					break;
			}
		}

		/**
		 * The amount typed for a transfer; then the direction is asked.
		 */
		public void accept(String message) {
			// Input that is not a number, or null, leaves amount unchanged and asks for no
			// direction.
			try {
				get().amount = Integer.parseInt(message.trim());
			} catch (Exception e) {
				return;
			}
			String[] labels = GameText.getAccountLabels();
			Vector choice = new Vector();
			// Direction 0 goes with the first account label and 1 with the second, as transfer
			// expects.
			choice.addElement(new MenuItem(labels[0], new Choice(DIRECTION, 0, 0)));
			choice.addElement(new MenuItem(labels[1], new Choice(DIRECTION, 1, 0)));
			GameCanvas.showMessage(GameText.getFinanceLabels()[1] + " " + get().amount, choice);
		}
	}

	public static void cleanup() {
		instance = null;
		// New Vectors replace the old ones, so a reference held elsewhere keeps the old contents.
		items = new Vector();
		flowers = new Vector();
		icons = null;
		image = null;
	}
}
