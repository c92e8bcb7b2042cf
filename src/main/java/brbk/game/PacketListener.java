package brbk.game;

/**
 * Whoever the hub hands the packets of the screen in front to.
 */
public interface PacketListener {
	/**
	 * The type picks the payload layout; the payload is read through the packet's data stream.
	 */
	void handlePacket(Packet packet);
}
