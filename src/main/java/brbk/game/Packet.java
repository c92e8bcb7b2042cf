package brbk.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One message of the game protocol: a type byte and a payload. On the wire: the type byte, the
 * payload length as an int, then the payload bytes.
 */
public final class Packet {
	public byte type;
	private ByteArrayOutputStream buffer;
	private DataOutputStream output;
	private DataInputStream input;

	/**
	 * A packet to send; its payload is written through output().
	 */
	public Packet(byte type) {
		// A send-side packet has no input, so getData() returns null for it.
		this.type = type;
	}

	/**
	 * A packet received, read through getData().
	 */
	public Packet(byte type, byte[] payload) {
		this.type = type;
		this.input = new DataInputStream(new ByteArrayInputStream(payload));
	}

	public DataOutputStream output() {
		// The buffer is made on the first write.
		if (output == null) {
			buffer = new ByteArrayOutputStream();
			output = new DataOutputStream(buffer);
		}
		return output;
	}

	public byte[] getPayload() {
		// A packet never written to goes out as its type byte plus a zero length: 4 zero bytes.
		return buffer == null ? new byte[0] : buffer.toByteArray();
	}

	public DataInputStream getData() {
		return input;
	}

	/**
	 * data() and input() return the same stream as getData().
	 */
	public DataInputStream data() {
		return input;
	}

	public DataInputStream input() {
		return input;
	}
}
