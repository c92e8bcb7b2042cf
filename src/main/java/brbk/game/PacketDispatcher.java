/*
 * Turns each server packet into client state by switching on its type code and reading fields from
 * the packet's data stream in a fixed order. That order must match the order the server writes in,
 * because every read moves the stream forward. Most cases build plain records such as tile,
 * character, item and slot data, then give them to MapData, GameResources or GameMidlet. One
 * shared instance is installed as the GameHub listener by register and dropped by cleanup. Any
 * exception inside a case is printed, and whatever is left of that packet is skipped.
 */
package brbk.game;

import app.game.main.GameCanvas;
import app.game.main.GameMidlet;

import java.util.Vector;

/**
 * Bộ định tuyến gói tin nhận từ server.
 */
public final class PacketDispatcher implements PacketListener {
	/**
	 * Lazily created singleton; cleanup sets it to null, so the next register builds a new
	 * dispatcher.
	 */
	private static PacketDispatcher instance;

	public static void register() {
		if (instance == null) {
			instance = new PacketDispatcher();
		}
		// Runs on every call, so calling register again puts the dispatcher back as the listener
		// even after another listener replaced it.
		GameHub.get().listener = instance;
	}

	public final void handlePacket(Packet packet) {
		try {
			// Type codes with no case here are ignored without reading their data.
			switch (packet.type) {
				case 30:
					GameHub.handleStatus(packet);
					break;
				case 31:
					GameHub.handleReply(packet);
					break;
				case 51:
					// A negative count makes the array allocation throw, and the outer catch
					// prints that error.
					final byte pointCount = packet.data().readByte();
					final short[] routeX = new short[pointCount];
					final short[] routeY = new short[pointCount];
					for (int i = 0; i < pointCount; i++) {
						// The x values still have to be read so that the stream stays in step for
						// the y values and the two base coordinates after them.
						routeX[i] = packet.data().readShort();
						routeY[i] = packet.data().readShort();
					}
					final int baseX = packet.data().readInt();
					final int baseY = packet.data().readInt();
					// Chỉ mảng thứ hai được chuyển đi
					MapData.setRoute(pointCount, routeY, baseX, baseY);
					break;
				case 54: {
					final short mapId = packet.data().readShort();
					final short layer = packet.data().readShort();
					final short tileCount = packet.data().readShort();
					// Tiles come as one byte each, so a tile count of 3 reads exactly three bytes
					// after the three header shorts.
					final byte[] tiles = new byte[tileCount];
					for (int i = 0; i < tileCount; i++) {
						tiles[i] = packet.data().readByte();
					}
					MapData.setTiles(mapId, layer, tiles);
					break;
				}
				case 55: {
					final short count = packet.data().readShort();
					final Vector infos = new Vector();
					// The largest id decides the size of the lookup array, so ids do not need to
					// be contiguous or sorted.
					short maxId = 0;
					for (int i = 0; i < count; i++) {
						final TileInfo info = new TileInfo();
						info.id = packet.data().readShort();
						if (info.id > maxId) {
							maxId = info.id;
						}
						info.frame = packet.data().readShort();
						info.offsetX = packet.data().readByte();
						info.offsetY = packet.data().readByte();
						info.width = packet.data().readByte();
						info.height = packet.data().readByte();
						infos.addElement(info);
					}
					// With ids 3 and 7 the array has 8 slots; every slot with no record stays
					// null, and a later duplicate id replaces the earlier one.
					final TileInfo[] result = new TileInfo[maxId + 1];
					for (int j = 0; j < count; j++) {
						final TileInfo info = (TileInfo) infos.elementAt(j);
						result[info.id] = info;
					}
					MapData.setTileInfo(result);
					break;
				}
				case 56: {
					final short characterCount = packet.data().readShort();
					// The stats, values and prices arrays are written by index below without being
					// allocated in this method.
					final CharacterInfo[] characters = new CharacterInfo[characterCount];
					for (int i = 0; i < characterCount; i++) {
						characters[i] = new CharacterInfo();
						characters[i].kind = packet.data().readByte();
						characters[i].name = packet.data().readUTF();
						characters[i].lowerName = characters[i].name.toLowerCase();
						characters[i].colors = new byte[2];
						characters[i].colors[0] = packet.data().readByte();
						characters[i].colors[1] = packet.data().readByte();
						characters[i].hp = packet.data().readShort();
						characters[i].mp = packet.data().readShort();
						characters[i].stats[0] = packet.data().readShort();
						characters[i].atk = packet.data().readShort();
						characters[i].def = packet.data().readShort();
						// Each character always carries exactly eight skill shorts.
						characters[i].skills = new short[8];
						for (int j = 0; j < characters[i].skills.length; j++) {
							characters[i].skills[j] = packet.data().readShort();
						}
					}
					final short itemCount = packet.data().readShort();
					final ItemInfo[] items = new ItemInfo[itemCount];
					for (int i = 0; i < itemCount; i++) {
						items[i] = new ItemInfo();
						items[i].type = packet.data().readByte();
						items[i].values[0] = packet.data().readShort();
					}
					// The second stat of every character comes only after the whole item block, so
					// these loops have to run after the first two loops.
					for (int i = 0; i < characterCount; i++) {
						characters[i].stats[1] = packet.data().readShort();
					}
					for (int i = 0; i < itemCount; i++) {
						items[i].values[1] = packet.data().readShort();
					}
					final short dataCount = packet.data().readShort();
					final Vector entries = new Vector();
					for (int i = 0; i < dataCount; i++) {
						final ItemData entry = new ItemData();
						entry.type = packet.data().readByte();
						entry.title = packet.data().readUTF();
						entry.desc = packet.data().readUTF();
						entry.prices[0] = packet.data().readInt();
						entry.prices[1] = packet.data().readShort();
						entry.level = packet.data().readShort();
						entry.weight = packet.data().readShort();
						entries.addElement(entry);
					}
					MapData.setCharacters(characterCount, characters, items, entries);
					break;
				}
				case 60: {
					final byte entryCount = packet.data().readByte();
					final Vector produce = new Vector();
					final Vector tools = new Vector();
					for (int i = 0; i < entryCount; i++) {
						final ItemInfo item = new ItemInfo();
						item.type = packet.data().readByte();
						item.cost = packet.data().readShort();
						// Types above 100 go to tools and all others to produce, so type 101 is a
						// tool and type 100 is produce.
						if (item.type > 100) {
							tools.addElement(item);
						} else {
							produce.addElement(item);
						}
					}
					final byte extra = packet.data().readByte();
					final Vector seeds = new Vector();
					for (int i = 0; i < extra; i++) {
						final ItemInfo item = new ItemInfo();
						item.type = packet.data().readByte();
						item.cost = packet.data().readShort();
						seeds.addElement(item);
					}
					// Balance, currency and scale follow the two lists and must be read before the
					// inventory is loaded.
					GameMidlet.instance.money[1] = packet.data().readInt();
					GameMidlet.instance.currency = packet.data().readByte();
					GameMidlet.instance.scale = packet.data().readByte();
					GameResources.get().loadInventory(produce, seeds, tools);
					// The tab switch, refresh, selection reset and dialog close happen only when
					// the map's inventory state is 0.
					if (MapData.inventoryState == 0) {
						GameCanvas.tabs.select(GameResources.TAB_INVENTORY);
						GameResources.get().refreshInventory();
						GameResources.clearSelection();
						GameCanvas.closeDialog();
					}
					break;
				}
				case 61: {
					final int selectedSlot = packet.data().readInt();
					final Vector available = new Vector();
					final Vector used = new Vector();
					// A slot of -1 means no more data follows, and empty available and used lists
					// are passed on.
					if (selectedSlot != -1) {
						final byte availableCount = packet.data().readByte();
						for (int i = 0; i < availableCount; i++) {
							final SlotInfo info = new SlotInfo();
							info.slot = packet.data().readByte();
							// An available entry whose slot byte is -1 is an empty slot: only that
							// byte is read, and the entry still takes a place in the list.
							if (info.slot == -1) {
								available.addElement(info);
							} else {
								info.itemId = packet.data().readShort();
								info.count = packet.data().readByte();
								info.level = packet.data().readByte();
								info.locked = packet.data().readBoolean();
								info.equipped = packet.data().readBoolean();
								info.ready = packet.data().readBoolean();
								available.addElement(info);
							}
						}
						final byte usedCount = packet.data().readByte();
						// Outside state 13 the unit counters and the shared item list are reset,
						// so the units are built again from scratch.
						if (ClientState.state != 13) {
							Npc.cowCount = 0;
							Npc.pigCount = 0;
							Npc.hitCount = 0;
							Archer.archerCount = 0;
							BattleSprite.spawnCount = 0;
							BattleSprite.pendingCount = 0;
							GameResources.items.removeAllElements();
						}
						for (int i = 0; i < usedCount; i++) {
							final byte animId = packet.data().readByte();
							final int existing = GameResources.items.size();
							Sprite unit;
							// In state 13, when the shared list already holds exactly as many
							// units as this packet lists, each existing sprite is updated in
							// place. The list does not change inside this loop, so the check gives
							// the same result on every pass.
							if (ClientState.state == 13 && existing != 0 && existing == usedCount) {
								unit = (Sprite) GameResources.items.elementAt(i);
							} else {
								switch (animId) {
									case 50: {
										// The index of the type-50 unit is recorded as the battle
										// side.
										BattleSprite.sideId = i;
										unit = new BattleSprite(i);
										break;
									}
									case 51:
										unit = new Npc(i, (byte) 51);
										break;
									case 52:
										unit = new Npc(i, (byte) 52);
										break;
									case 53:
										unit = new Archer(i);
										break;
									default:
										unit = new Sprite();
										break;
								}
							}
							// An anim id of -1 reads no more fields, and that unit is left out of
							// the used list.
							if (animId != -1) {
								unit.type = animId;
								unit.id = packet.data().readInt();
								unit.level = packet.data().readByte();
								// This byte is read only to skip over it.
								packet.data().readByte();
								unit.hunger = packet.data().readByte();
								unit.alive = packet.data().readBoolean();
								unit.flags[0] = packet.data().readBoolean();
								unit.flags[1] = packet.data().readBoolean();
								used.addElement(unit);
							}
						}
					}
					GameResources.get().setSlots(selectedSlot, available, used);
					break;
				}
				case 62: {
					final ItemInfo item = new ItemInfo();
					item.type = packet.data().readByte();
					// In this packet the cost is a single byte, not a short.
					item.cost = packet.data().readByte();
					final int prefix = packet.data().readInt();
					final byte gender = packet.data().readByte();
					GameResources.get().showItem(item, prefix, gender);
					break;
				}
				case 63: {
					final int gold = packet.data().readInt();
					final int coins = packet.data().readInt();
					GameResources.get().showBalance(gold, coins);
					break;
				}
				case 64: {
					// The leading int is read only to move the stream past it.
					packet.data().readInt();
					final byte accessory = packet.data().readByte();
					final byte background = packet.data().readByte();
					GameResources.get().setStatus(accessory, background);
					break;
				}
				case 65: {
					final byte target = packet.data().readByte();
					final byte param = packet.data().readByte();
					byte detail = -1;
					// Only params 101 and 104 carry a detail byte; for all others detail stays -1.
					if (param == 101 || param == 104) {
						detail = packet.data().readByte();
					}
					// Param 101 goes to showResult with its detail, and param 104 goes to
					// showError with its detail.
					if (param <= 103) {
						GameResources.get().showResult(target, param, detail);
					} else {
						GameResources.get().showError(target, param, detail);
					}
					break;
				}
				case 66: {
					final byte timerType = packet.data().readByte();
					final short duration = packet.data().readShort();
					GameResources.get().showTimer(timerType, duration);
					break;
				}
				case 67: {
					final GameResources resources = GameResources.get();
					// The int is read and dropped before the state is cleared.
					packet.data().readInt();
					resources.clearState();
					break;
				}
				case 69:
					GameResources.get().addNotice(packet.data().readUTF());
					break;
				case 70: {
					final int placement = packet.data().readInt();
					// This local int hides the static singleton field of the same name inside this
					// block.
					final int instance = packet.data().readInt();
					final byte action = packet.data().readByte();
					GameResources.get().showCount(placement, instance, action);
					break;
				}
				case 71: {
					final ItemInfo item = new ItemInfo();
					item.type = packet.data().readByte();
					final int tableId = packet.data().readInt();
					final byte slot = packet.data().readByte();
					// The table id and slot are passed in the same two argument positions that
					// case 62 uses for prefix and gender.
					GameResources.get().showItem(item, tableId, slot);
					break;
				}
				case 72: {
					final byte channel = packet.data().readByte();
					final String text = packet.data().readUTF();
					GameResources.get().addChat(channel, text);
					break;
				}
				case 73: {
					// The leading int is skipped before the message type and code.
					packet.data().readInt();
					final byte messageType = packet.data().readByte();
					final int messageCode = packet.data().readInt();
					GameResources.get().showAlert(messageType, messageCode);
					break;
				}
				case 74: {
					final byte noticeType = packet.data().readByte();
					final short noticeCode = packet.data().readShort();
					GameResources.get().showNotice(noticeType, noticeCode);
					break;
				}
				case 75: {
					final int gold = packet.data().readInt();
					final int transferred = packet.data().readInt();
					// The gold is added to the current amount, while the second money slot is
					// replaced by the value sent.
					GameMidlet.instance.addGold(gold);
					GameMidlet.instance.money[1] = transferred;
					GameCanvas.showMessage("Đã chuyển tiền thành công.");
					break;
				}
			}
		} catch (Exception e) {
			// The error is printed and the rest of this packet is not read.
			e.printStackTrace();
		}
	}

	public static void cleanup() {
		instance = null;
	}
}
