package brbk.game;

import java.io.IOException;
import java.util.Vector;

/**
 * The message menu of the chat screen; it sends what the player wrote.
 */
public final class MessageMenu implements MessageCallback {

	public Vector menu() {
		Vector menu = new Vector();
		menu.addElement(new MenuItem("Nhắn tin", new MessageAction(this)));
		menu.addElement(new MenuItem("Không", new CloseMenuAction(null)));
		return menu;
	}

	/**
	 * The text written: sent to the room (channel 0), which sends it back to everyone in it.
	 */
	public void accept(String text) {
		// Null or empty text returns before a packet is built, so no empty chat line ever reaches
		// the room.
		if (text == null || text.length() == 0) {
			return;
		}
		Packet packet = new Packet(PacketSender.CHAT);
		try {
			// The channel byte must come before the text to match CHAT's layout.
			packet.output().writeByte(0);
			packet.output().writeUTF(text);
		} catch (IOException e) {
			e.printStackTrace();
		}
		PacketSender.get().packet = packet;
		PacketSender.get().send();
	}
}
