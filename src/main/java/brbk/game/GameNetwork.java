package brbk.game;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Sends the requests of the farm and of the money (command numbers in PacketSender).
 */
public final class GameNetwork {
	private static GameNetwork instance;

	public static GameNetwork get() {
		if (instance == null) {
			instance = new GameNetwork();
		}
		return instance;
	}

	/**
	 * The packet being built; begin replaces it and send hands it to PacketSender, so each request
	 * must call begin and send as a pair, with no other request started in between.
	 */
	private Packet packet;

	/**
	 * Every request starts a new Packet with its command; the returned stream writes the packet
	 * body after it.
	 */
	private DataOutputStream begin(byte command) {
		packet = new Packet(command);
		return packet.output();
	}

	private void send() {
		PacketSender sender = PacketSender.get();
		// The packet is handed to the sender before send is called, which is why it is assigned
		// first.
		sender.packet = packet;
		sender.send();
	}

	/**
	 * Asks for a farm: its map, catalog, route, inventory, slots and animals.
	 */
	public void openFarm(int owner) {
		try {
			// DataOutputStream writes big-endian: the owner takes four bytes.
			begin(PacketSender.FARM_OPEN).writeInt(owner);
			send();
		} catch (IOException e) {
		}
	}

	public void requestInventory() {
		begin(PacketSender.FARM_INVENTORY);
		send();
	}

	/**
	 * Buys a shop entry of this farm's shop.
	 */
	public void buy(int shopId, int itemId) {
		try {
			DataOutputStream out = begin(PacketSender.FARM_BUY);
			// writeShort keeps only the low 16 bits of shopId, so shop ids must fit in 0..65535;
			// the item id follows as four bytes.
			out.writeShort(shopId);
			out.writeInt(itemId);
			send();
		} catch (IOException e) {
		}
	}

	/**
	 * Sells all produce.
	 */
	public void sellAll() {
		begin(PacketSender.FARM_SELL_ALL);
		send();
	}

	public void feed(int set, int stage) {
		try {
			DataOutputStream out = begin(PacketSender.FARM_FEED);
			// The set goes as one byte and the stage as two, in that order.
			out.writeByte(set);
			out.writeShort(stage);
			send();
		} catch (IOException e) {
		}
	}

	public void plant(int power, int ownerId) {
		try {
			DataOutputStream out = begin(PacketSender.FARM_PLANT);
			out.writeInt(power);
			out.writeInt(ownerId);
			send();
		} catch (IOException e) {
		}
	}

	public void leaveFarm() {
		begin(PacketSender.FARM_LEAVE);
		send();
	}

	public void requestBalance() {
		begin(PacketSender.MONEY_BALANCE);
		send();
	}

	/**
	 * Moves money between the accounts: direction 0 main to farm, 1 farm to main.
	 */
	public void transfer(int direction, int amount) {
		try {
			DataOutputStream out = begin(PacketSender.MONEY_TRANSFER);
			out.writeByte(direction);
			out.writeInt(amount);
			send();
		} catch (IOException e) {
		}
	}

	/**
	 * Drops the singleton; the next get() builds a new one.
	 */
	public static void cleanup() {
		instance = null;
	}
}
