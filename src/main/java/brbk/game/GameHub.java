package brbk.game;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import app.cleanup.Bootstrap;
import app.game.main.GameCanvas;
import app.game.main.GameMidlet;

import brbk.a.AvatarImagePart;
import brbk.a.AvatarImageRecord;
import brbk.a.AvatarLayeredPart;
import brbk.a.AvatarNamedPart;
import brbk.a.AvatarPart;
import brbk.a.ItemInfo;
import brbk.a.MapItemType;
import brbk.a.MapItemTypePart;
import brbk.a.MapType;
import brbk.a.AvatarStore;

/**
 * Receives every packet: it handles those that belong to no screen and passes the rest to its listener, the PacketListener of the screen in front.
 */
public final class GameHub implements PacketListener {
	private static GameHub instance;

	public static GameHub get() {
		if (instance == null) {
			instance = new GameHub();
			// Runs only when the hub is first created.
			Bootstrap.release(70, -80, 0);
		}
		return instance;
	}

	public static GameHub getInstance() {
		return get();
	}

	public PacketListener listener;

	// Server-to-client types the hub handles itself; stubs/GameServer.java keeps the same
	// list. 30 status: UTF text. 31 reply: UTF text.
	// 100 logged in: int id, UTF name, int money, int gold, int image, part, item info, map item
	//     type, map type and object versions, byte n, n x (short image id, short version).
	// 101 image: short id, short version, short base id, int n, n bytes.
	// 102 image parts, 103 parts, 104 item infos, 105 map item types, 106 map types: the layouts
	//     AvatarStore writes to RMS, without the version at the end.
	// 107 city list: byte n, n x (UTF city name, UTF host, int port).
	public void handlePacket(Packet packet) {
		try {
			switch (packet.type) {
				case 30:
					handleStatus(packet);
					break;
				case 31:
					handleReply(packet);
					break;
				case 100:
					onLogin(packet.getData());
					break;
				case 101:
					onImage(packet.getData());
					break;
				case 102:
					onImageParts(packet.getData());
					break;
				case 103:
					onParts(packet.getData());
					break;
				case 104:
					onItemInfos(packet.getData());
					break;
				case 105:
					onMapItemTypes(packet.getData());
					break;
				case 106:
					onMapTypes(packet.getData());
					break;
				case 107:
					onCityList(packet.getData());
					break;
				case 108:
					// chat: byte channel, UTF name, UTF text
					ChatReceiver.onChat(packet.getData().readByte(), packet.getData().readUTF(), packet.getData().readUTF());
					break;
				default:
					// Types not handled here go to the screen's listener; with no listener they
					// are dropped.
					if (listener != null) {
						listener.handlePacket(packet);
					}
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A notice from the server: its text is shown.
	 */
	public static void handleStatus(Packet packet) {
		try {
			GameCanvas.showMessage(packet.getData().readUTF());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The server's answer to the request waited for: the waiting dialog closes and the answer's
	 * text is shown over the screen that made the request.
	 */
	public static void handleReply(Packet packet) {
		try {
			// The text is read first, so a short packet leaves the waiting dialog open.
			String text = packet.getData().readUTF();
			GameCanvas.closeDialog();
			GameCanvas.showMessage(text);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void onLogin(DataInputStream in) throws IOException {
		GameSession player = GameMidlet.getSession();
		player.id = in.readInt();
		player.setName(in.readUTF());
		player.setMoney(in.readInt());
		player.setGold(in.readInt());
		AvatarStore.checkDataVersion();
		int imageVer = in.readInt();
		int partVer = in.readInt();
		int itemInfoVer = in.readInt();
		int mapItemTypeVer = in.readInt();
		int mapTypeVer = in.readInt();
		int objectVer = in.readInt();
		Vector images = new Vector();
		// The count is read once; zero or a negative value reads no records.
		for (int i = in.readShort(); i > 0; i--) {
			AvatarImageRecord image = new AvatarImageRecord();
			image.id = in.readShort();
			image.version = in.readShort();
			images.addElement(image);
		}
		AvatarStore.applyAvatarState(images, imageVer, partVer, itemInfoVer, mapItemTypeVer, mapTypeVer, objectVer);
	}

	private static void onImage(DataInputStream in) throws IOException {
		AvatarImageRecord image = new AvatarImageRecord();
		image.id = in.readShort();
		image.version = in.readShort();
		image.baseId = in.readShort();
		// The length comes from an int; a negative one throws, and fewer bytes than that end in
		// EOFException.
		in.readFully(image.data = new byte[in.readInt()]);
		AvatarStore.saveAvatarImage(image);
	}

	private static void onImageParts(DataInputStream in) throws IOException {
		// The position in the array is the slot index; a negative count throws.
		AvatarImagePart[] pieces = new AvatarImagePart[in.readShort()];
		for (int i = 0; i < pieces.length; i++) {
			short id = in.readShort();
			// An id of -1 takes no further bytes and leaves that slot null.
			if (id != -1) {
				pieces[i] = new AvatarImagePart();
				pieces[i].id = id;
				pieces[i].x = in.readShort();
				pieces[i].y = in.readShort();
				pieces[i].frame = in.readShort();
				pieces[i].flags = in.readByte();
				pieces[i].layer = in.readByte();
			}
		}
		AvatarStore.saveImageParts(pieces);
	}

	private static void onParts(DataInputStream in) throws IOException {
		AvatarPart[] parts = new AvatarPart[in.readShort()];
		for (int i = 0; i < parts.length; i++) {
			short id = in.readShort();
			// An id of -1 is only the id itself; its slot stays null.
			if (id == -1) {
				continue;
			}
			int value0 = in.readInt();
			short value1 = in.readShort();
			short slot = in.readShort();
			// A slot of -2 builds a named part and any other value a layered part, but only -1
			// reads the layered fields; other slot values stop after group.
			AvatarPart part = slot == -2 ? new AvatarNamedPart() : new AvatarLayeredPart();
			part.id = id;
			part.values[0] = value0;
			part.values[1] = value1;
			part.slot = slot;
			part.group = in.readShort();
			if (slot == -2) {
				part.name = in.readUTF();
				part.variant = in.readByte();
				part.sortOrder = in.readShort();
			} else if (slot == -1) {
				// Slot -1 was built as an AvatarLayeredPart above, so this cast holds.
				AvatarLayeredPart layered = (AvatarLayeredPart) part;
				layered.name = in.readUTF();
				layered.variant = in.readByte();
				layered.partKind = in.readByte();
				layered.colorIndex = in.readByte();
				layered.toneIndex = in.readByte();
				layered.sortOrder = in.readShort();
				// Always 15 entries, each a short id and two offset bytes: 60 bytes.
				layered.partIds = new short[15];
				layered.offsetX = new byte[15];
				layered.offsetY = new byte[15];
				for (int j = 0; j < 15; j++) {
					layered.partIds[j] = in.readShort();
					layered.offsetX[j] = in.readByte();
					layered.offsetY[j] = in.readByte();
				}
			}
			parts[i] = part;
		}
		AvatarStore.saveParts(parts);
	}

	private static void onItemInfos(DataInputStream in) throws IOException {
		Vector infos = new Vector();
		for (int i = in.readShort(); i > 0; i--) {
			ItemInfo info = new ItemInfo();
			info.id = in.readShort();
			info.name = in.readUTF();
			info.description = in.readUTF();
			info.values[0] = in.readInt();
			info.kind = in.readByte();
			info.order = in.readShort();
			infos.addElement(info);
		}
		AvatarStore.saveItemInfos(infos);
	}

	private static void onMapItemTypes(DataInputStream in) throws IOException {
		Vector types = new Vector();
		for (int i = in.readShort(); i > 0; i--) {
			MapItemType type = new MapItemType();
			type.id = in.readShort();
			type.name = in.readUTF();
			type.file = in.readUTF();
			type.width = in.readShort();
			type.height = in.readShort();
			type.layer = in.readByte();
			type.flag = in.readByte();
			type.value = in.readInt();
			type.group = in.readByte();
			// The part count is a byte; zero or a negative value reads none.
			for (int j = in.readByte(); j > 0; j--) {
				MapItemTypePart cell = new MapItemTypePart();
				cell.x = in.readByte();
				cell.y = in.readByte();
				type.parts.addElement(cell);
			}
			types.addElement(type);
		}
		AvatarStore.saveMapItemTypes(types);
	}

	private static void onMapTypes(DataInputStream in) throws IOException {
		Vector types = new Vector();
		for (int i = in.readShort(); i > 0; i--) {
			MapType type = new MapType();
			type.id = in.readShort();
			type.value = in.readShort();
			type.category = in.readByte();
			type.level = in.readByte();
			type.weight = in.readByte();
			types.addElement(type);
		}
		AvatarStore.saveMapTypes(types);
	}

	/**
	 * The cities the server names replace the list and are kept in RMS for the next start; a jad's
	 * Server-Address still points each of them at its address.
	 */
	private static void onCityList(DataInputStream in) throws IOException {
		// A count above 127 reads as negative and makes the allocation below throw.
		int count = in.readByte();
		String[] names = new String[count];
		String[] hosts = new String[count];
		int[] ports = new int[count];
		for (int i = 0; i < count; i++) {
			names[i] = in.readUTF();
			hosts[i] = in.readUTF();
			ports[i] = in.readInt();
		}
		// All three arrays are replaced before saving, so index i names the same city in each.
		GameMidlet.setCityNames(names);
		GameMidlet.setIpAddresses(hosts);
		GameMidlet.setPorts(ports);
		AvatarStore.saveServerList();
		GameMidlet.getInstance().applyServerAddress();
	}

	/**
	 * Closes what a connection opened: the screen's listener, the dialogs and the socket.
	 */
	public static void reset() {
		get().listener = null;
		// With the listener cleared, packets the hub does not handle itself are dropped until a
		// screen sets a new one.
		GameCanvas.clearDialogs();
		GameMidlet.getNetwork().close();
	}

	public static void cleanup() {
		instance = null;
	}
}
