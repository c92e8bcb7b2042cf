/*
 * Decodes server messages by opcode, reading each field from the message reader in the exact order
 * it was written. The decoded values go to Inventory, BoardManager, GameMidlet, GameUi or
 * ChatManager2. Opcodes with no case are ignored, and any exception while reading or applying is
 * printed and drops the rest of that message. register creates the one shared instance and
 * installs it as ChatManager2's handler. Every accessor first runs initClass, the same once-only
 * set-up used by ChatReceiver.
 */
package game.core;

import app.cleanup.Bootstrap;
import game.farm.data.main.GameMidlet;
import game.farm.data.main.GameUi;

import java.util.Vector;

public final class PacketHandler2 implements PacketHandler {

	private static PacketHandler2 instance;

	public final void handlePacket(Message m) {
		try {
			switch (m.opcode) {
			case 51:
				// The count is a signed byte, so a value above 127 arrives negative and the array
				// allocation throws, which the catch below prints.
				byte len = m.getReader().readByte();
				short[] slots = new short[len];
				short[] questItems = new short[len];
				// Each entry is two shorts read as a pair; reading both keeps the stream in step.
				for (int i = 0; i < len; i++) {
					slots[i] = m.getReader().readShort();
					questItems[i] = m.getReader().readShort();
				}
				int money = m.getReader().readInt();
				int diamond = m.getReader().readInt();
				Inventory.setSlots(len, questItems, money, diamond);
				break;
			case 54:
				short id = m.getReader().readShort();
				short offset = m.getReader().readShort();
				short datalen = m.getReader().readShort();
				byte[] data = new byte[datalen];
				// Reads exactly datalen bytes; a negative length throws before anything is passed
				// to Inventory.
				for (int i = 0; i < datalen; i++)
					data[i] = m.getReader().readByte();
				Inventory.setData(id, offset, data);
				break;
			case 55:
				short max = 0;
				short count = m.getReader().readShort();

				// Parts are collected first so the largest id is known, then placed in an array
				// indexed by id.
				Vector vec = new Vector();
				for (int i = 0; i < count; i++) {
					AvatarPartSlot slot = new AvatarPartSlot();
					slot.id = m.getReader().readShort();
					if (slot.id > max)
						max = slot.id;
					slot.imageId = m.getReader().readShort();
					slot.type = m.getReader().readByte();
					slot.slot = m.getReader().readByte();
					slot.flags = m.getReader().readByte();
					slot.layer = m.getReader().readByte();
					vec.addElement(slot);
				}
				// Length is the largest id plus one: ids 3 and 7 give length 8 with the gaps left
				// null, and a count of 0 still gives length 1 because max starts at 0.
				AvatarPartSlot[] parts = new AvatarPartSlot[max + 1];
				for (int i = 0; i < count; i++) {
					AvatarPartSlot slot = (AvatarPartSlot) vec.elementAt(i);
					parts[slot.id] = slot;
				}
				Inventory.setAvatarParts(parts);
				break;
			case 56:
				short templateCount = m.getReader().readShort();
				ItemTemplate[] templates = new ItemTemplate[templateCount];
				// Template fields are read strictly in this order; lowerName is derived locally
				// from name, not read from the stream.
				for (int i = 0; i < templateCount; i++) {
					templates[i] = new ItemTemplate();
					templates[i].kind = m.getReader().readByte();
					templates[i].name = m.getReader().readUTF();
					templates[i].lowerName = templates[i].name.toLowerCase();
					templates[i].options = new byte[2];
					templates[i].options[0] = m.getReader().readByte();
					templates[i].options[1] = m.getReader().readByte();
					templates[i].level = m.getReader().readShort();
					templates[i].time = m.getReader().readShort();
					templates[i].prices[0] = m.getReader().readShort();
					templates[i].yield = m.getReader().readShort();
					templates[i].exp = m.getReader().readShort();
					templates[i].stats = new short[8];
					for (int k = 0; k < templates[i].stats.length; k++)
						templates[i].stats[k] = m.getReader().readShort();
				}
				short infoCount = m.getReader().readShort();
				AvatarItemInfo[] infos = new AvatarItemInfo[infoCount];
				for (int i = 0; i < infoCount; i++) {
					infos[i] = new AvatarItemInfo();
					infos[i].type = m.getReader().readByte();
					infos[i].prices[0] = m.getReader().readShort();
				}
				// second prices follow after both lists
				for (int i = 0; i < templateCount; i++)
					templates[i].prices[1] = m.getReader().readShort();
				for (int i = 0; i < infoCount; i++)
					infos[i].prices[1] = m.getReader().readShort();
				// Shop entries come after both second-price lists; each entry's first price is an
				// int and its second a short.
				short entryCount = m.getReader().readShort();
				Vector entries = new Vector();
				for (int i = 0; i < entryCount; i++) {
					ShopEntry entry = new ShopEntry();
					entry.type = m.getReader().readByte();
					entry.name = m.getReader().readUTF();
					entry.description = m.getReader().readUTF();
					entry.prices[0] = m.getReader().readInt();
					entry.prices[1] = m.getReader().readShort();
					entry.itemId = m.getReader().readShort();
					entry.level = m.getReader().readShort();
					entries.addElement(entry);
				}
				Inventory.loadCatalog(templateCount, templates, infos, entries);
				break;
			case 60:
				len = m.getReader().readByte();
				Vector items = new Vector();
				Vector itemsSr = new Vector();
				for (int i = 0; i < len; i++) {
					AvatarItemInfo item = new AvatarItemInfo();
					item.type = m.getReader().readByte();
					item.count = m.getReader().readShort();
					// As a byte, a type above 100 can only be 101 to 127; those go to itemsSr, and
					// all others, negatives included, go to items.
					if (item.type > 100)
						itemsSr.addElement(item);
					else
						items.addElement(item);
				}
				len = m.getReader().readByte();
				Vector itemsSe = new Vector();
				for (int i = 0; i < len; i++) {
					AvatarItemInfo item = new AvatarItemInfo();
					item.type = m.getReader().readByte();
					item.count = m.getReader().readShort();
					itemsSe.addElement(item);
				}
				// Balance, status and turn are written into the midlet before the board loads the
				// items.
				GameMidlet.getInstance().balances[1] = m.getReader().readInt();
				GameMidlet.getInstance().status = m.getReader()
						.readByte();
				GameMidlet.getInstance().turn = m.getReader()
						.readByte();

				BoardManager.getInstance().loadItems(items, itemsSe, itemsSr);
				// When the inventory is empty after loading, the UI switches to screen 15, and the
				// board is refreshed and reset before the dialog closes.
				if (Inventory.getCount() == 0) {
					GameUi.getScreenManager().showScreen(15);
					BoardManager.getInstance().refresh();
					BoardManager.reset();
					GameUi.closeDialog();
				}
				break;
			case 61:
				int i = m.getReader().readInt();
				Vector slotData = new Vector();
				Vector npcs = new Vector();
				// An id of -1 carries no slot or actor data, so the board is updated with two
				// empty vectors.
				if (i != -1) {
					len = m.getReader().readByte();
					Actor npc;
					for (int j = 0; j < len; j++) {
						SlotData slot = new SlotData();
						slot.type = m.getReader().readByte();
						// Slot type -1 has no further fields but is still added, keeping one
						// vector element per slot read.
						if (slot.type == -1)
							slotData.addElement(slot);
						else {
							slot.itemId = m.getReader().readShort();
							slot.level = m.getReader().readByte();
							slot.quantity = m.getReader().readByte();
							slot.locked = m.getReader().readBoolean();
							slot.equipped = m.getReader().readBoolean();
							slot.bound = m.getReader().readBoolean();
							
							slotData.addElement(slot);
						}
					}
					len = m.getReader().readByte();
					// Outside session state 13, the counters and the board's item list are cleared
					// and actors are built fresh; in state 13 the existing list is kept for reuse.
					if (GameSession.getState() != 13) {
						Npc.setCowCount((byte) 0);
						Npc.setPigCount((byte) 0);
						Npc.setTickCount(0);
						HiddenItem.setState((byte) 0);
						BattleSprite.setUnitCounter(0);
						BattleSprite.setSelectedCount(0);
						BoardManager.getItems().removeAllElements();
					}
					for (int j = 0; j < len; j++) {
						byte type = m.getReader().readByte();
						int size = BoardManager.getItems().size();

						// Existing actors are reused by index only in state 13 when the board
						// already holds exactly len items; otherwise a new actor is built from
						// type minus 50.
						if (GameSession.getState() == 13 && size != 0 && size == len)
							npc = (Actor) BoardManager.getItems()
									.elementAt(j);
						else {
							// Type 50 builds a BattleSprite and records index j as the local
							// owner, 51 and 52 build Npcs, 53 a HiddenItem, and any other type a
							// plain Actor.
							switch (type - 50) {
							case 0:
								BattleSprite.setLocalOwnerId(j);
								npc = new BattleSprite(j);
								break;
							case 1:
								npc = new Npc(j, (byte) 51);
								break;
							case 2:
								npc = new Npc(j, (byte) 52);
								break;
							case 3:
								npc = new HiddenItem(j);
								break;
							default:
								npc = new Actor();
							}
						}

						// Type -1 has no further fields, so the actor chosen above is not filled
						// in or added to npcs.
						if (type == -1)
							continue;
						npc.kind = type;
						npc.id = m.getReader().readInt();
						npc.pose = m.getReader().readByte();
						// One byte between pose and stat is read and discarded to keep the stream
						// in step.
						m.getReader().readByte();
						npc.stat = m.getReader().readByte();
						npc.hungry = m.getReader().readBoolean();
						npc.states[0] = m.getReader().readBoolean();
						npc.states[1] = m.getReader()
								.readBoolean();
							
						npcs.addElement(npc);
					}
				}
				BoardManager.getInstance().updateBoard(i, slotData, npcs);
				break;
			case 62:
				AvatarItemInfo item = new AvatarItemInfo();
				item.type = m.getReader().readByte();
				item.count = m.getReader().readByte();
				money = m.getReader().readInt();
				byte diff = m.getReader().readByte();
				BoardManager.getInstance().setItem(item, money, diff);
				break;
			case 63:
				i = m.getReader().readInt();
				money = m.getReader().readInt();
				BoardManager.getInstance().updateTimer(i, money);
				break;
			case 64:
				// The leading int is consumed and discarded; only the two bytes after it are used.
				m.getReader().readInt();
				byte accessory = m.getReader().readByte();
				byte background = m.getReader().readByte();
				BoardManager.getInstance().updateStatus(accessory, background);
				break;
			case 67:
				BoardManager manager = BoardManager.getInstance();
				// The int is consumed before the board refresh and not used.
				m.getReader().readInt();
				manager.refreshBoard();
				break;
			case 65:
				byte actorType = m.getReader().readByte();
				byte actionType = m.getReader().readByte();
				byte iconType = -1;
				// Only actions 101 and 104 carry an icon byte; otherwise iconType stays -1. For
				// example, 101 reads an icon and goes to applyAction, 102 reads none and goes to
				// applyAction, and 104 reads an icon and goes to applyEffect.
				if (actionType == 101 || actionType == 104)
					iconType = m.getReader().readByte();
				if (actionType <= 103)
					BoardManager.getInstance().applyAction(actorType,
							actionType, iconType);
				else {
					BoardManager.getInstance().applyEffect(actorType, actionType,
							iconType);
				}
				break;
			case 66:
				byte timerType = m.getReader().readByte();
				short duration = m.getReader().readShort();
				BoardManager.getInstance().applyPoints(timerType, duration);
				break;
			case 69:
				BoardManager.getInstance().showText(m.getReader().readUTF());
				break;
			case 70:
				int aid = m.getReader().readInt();
				int bid = m.getReader().readInt();
				byte winnerId = m.getReader().readByte();
				BoardManager.getInstance().showResult(aid, bid, winnerId);
				break;
			case 71:
				// Same as opcode 62, but the message has no count field.
				item = new AvatarItemInfo();
				item.type = m.getReader().readByte();
				money = m.getReader().readInt();
				diff = m.getReader().readByte();
				BoardManager.getInstance().setItem(item, money, diff);
				break;
			case 72:
				byte channel = m.getReader().readByte();
				String text = m.getReader().readUTF();
				BoardManager.getInstance().setMessage(channel, text);
				break;
			case 73:
				m.getReader().readInt();
				actorType = m.getReader().readByte();
				money = m.getReader().readInt();
				BoardManager.getInstance().applyDamage(actorType, money);
				break;
			case 74:
				byte noticeType = m.getReader().readByte();
				short noticeCode = m.getReader().readShort();
				BoardManager.getInstance().applyTurn(noticeType, noticeCode);
				break;
			case 75:
				int gold = m.getReader().readInt();
				int balance = m.getReader().readInt();
				// Gold and the second balance are updated before the success message is shown.
				GameMidlet.getInstance().setGold(gold);
				GameMidlet.getInstance().balances[1] = balance;
				GameUi.showMessage(
						"Đã chuyển tiền thành công.");
				break;
			case 30:
				// Chat enter and exit messages are handed whole to ChatManager2 to decode.
				ChatManager2.handleEnter(m);
				break;
			case 31:
				ChatManager2.handleExit(m);
				break;
			}
		} catch (Exception e) {
			// A failure drops the rest of the message, but state already written earlier in the
			// same case stays, such as the opcode 61 resets or the midlet fields for 60.
			e.printStackTrace();
		}
	}

	public static final PacketHandler2 getInstance() {
		initClass();
		return instance;
	}

	public static final void setInstance(PacketHandler2 instance) {
		initClass();
		PacketHandler2.instance = instance;
	}

	public PacketHandler2() {
		initClass();
	}

	public static volatile int initState;
	public static Thread initThread;

	/**
	 * Creates the shared instance on first call and installs it as ChatManager2's handler;
	 * LogoutAction clears that handler again.
	 */
	public static void register() {
		initClass();
		if (instance == null)
			instance = new PacketHandler2();
		ChatManager2.getInstance().handler = instance;
	}

	/** Runs the class initialisation once, waiting while another thread is doing it. */
	public static void initClass() {
		try {
			// Same once-only, reentrant set-up as ChatReceiver.initClass, with its own state and
			// lock.
			if (initState == 2)
				return;
			if (initThread == Thread.currentThread())
				return;
			Class lock = Bootstrap.loadClass("game.core.PacketHandler2", -80, 1);
			synchronized (lock) {
				while (initState == 1) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
					}
				}
				if (initState == 0) {
					initState = 1;
					initThread = Thread.currentThread();
				}
			}
			if (initState == 2)
				return;
			if (initState == 3)
				throw new Exception();
			if (initState == 3) {
				synchronized (lock) {
					initThread = null;
					lock.notifyAll();
				}
				throw new RuntimeException();
			}
			synchronized (lock) {
				initState = 2;
				lock.notifyAll();
			}
			Bootstrap.release(66, -80, 1);
			initThread = null;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	public static void cleanup() {
		// Forgets the instance and resets set-up state, so the next accessor call runs initClass
		// again and register builds a new instance.
		instance = null;
		initState = 0;
		initThread = null;
	}

	/** Rethrows any throwable without declaring it. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
