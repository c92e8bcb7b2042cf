/*
 * Holds one socket connection and its data streams; connect replaces any earlier connection and
 * starts a thread that reads packets and hands each to the handler in ConfigManager's config.
 * send, connect and close are synchronized, and each frame is a type byte, an int length, then the
 * payload.
 */
package brbk.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The socket connection to the game server: one reader thread hands each packet to the hub.
 */
public final class NetworkClient implements Runnable {
	private StreamConnection connection;
	private DataInputStream in;
	private DataOutputStream out;

	public synchronized void connect(String host, int port) throws IOException {
		// Closing first ends the old streams, so the old reader's blocked read fails and, seeing
		// its stream replaced, it leaves the new connection open.
		close();
		connection = (StreamConnection) Connector.open("socket://" + host + ":" + port);
		in = connection.openDataInputStream();
		out = connection.openDataOutputStream();
		new Thread(this).start();
	}

	public boolean isConnected() {
		return connection != null;
	}

	public synchronized void send(Packet packet) {
		if (out == null) {
			return;
		}
		try {
			byte[] payload = packet.getPayload();
			out.writeByte(packet.type);
			out.writeInt(payload.length);
			out.write(payload);
			out.flush();
		} catch (IOException e) {
			// A failed write drops the connection; later sends return at once because out is null.
			close();
		}
	}

	public void run() {
		DataInputStream input = in;
		try {
			// The loop runs only while this thread's stream is still the current one.
			while (input == in) {
				byte type = input.readByte();
				byte[] payload = new byte[input.readInt()];
				input.readFully(payload);
				ConfigManager.getInstance().config.handlePacket(new Packet(type, payload));
			}
		} catch (IOException e) {
			// the stream failed or was closed: the connection ends unless another has replaced it
			synchronized (this) {
				if (input == in) {
					close();
				}
			}
		}
	}

	public synchronized void close() {
		try {
			if (connection != null) {
				in.close();
				out.close();
				connection.close();
			}
		} catch (IOException e) {
		}
		// The fields are cleared even when closing threw, so isConnected reports false afterwards.
		connection = null;
		in = null;
		out = null;
	}
}
