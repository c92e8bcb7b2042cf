package app.game.main;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Test helper: sets MicroEmulator's context up once (in-memory record stores, the default device)
 * so that RMS, images and MIDlets work in the test's own class loader.
 */
public final class Emulator {
    private static boolean started;

    private Emulator() {
    }

    public static synchronized void start() throws Exception {
        // Setup runs once; the MIDlet context below is set on every call.
        if (!started) {
            Headless headless = new Headless();
            // Headless keeps its Common in a private field, so it is reached by reflection.
            Field field = Headless.class.getDeclaredField("emulator");
            field.setAccessible(true);
            Common common = (Common) field.get(headless);
            ArrayList params = new ArrayList();
            params.add("--rms");
            params.add("memory");
            common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
            started = true;
        }
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
    }

    /**
     * Connects the MIDlet's network to a server socket of the test's own; gives the server's end.
     */
    public static Socket connectClient() throws IOException {
        // Port 0 lets the system choose a free port.
        ServerSocket listener = new ServerSocket(0);
        // The listener is bound first, so the connection waits in its backlog until accept.
        GameMidlet.getNetwork().connect("127.0.0.1", listener.getLocalPort());
        Socket server = listener.accept();
        listener.close();
        return server;
    }

    /**
     * Writes the values of a packet as the server does: an Integer as an int, a Boolean as a
     * boolean, a byte[] as its bytes, a Byte as a byte.
     */
    public static void write(DataOutputStream out, Object... values) throws IOException {
        for (Object value : values) {
            if (value instanceof Integer) {
                out.writeInt((Integer) value);
            } else if (value instanceof Boolean) {
                out.writeBoolean((Boolean) value);
            } else if (value instanceof byte[]) {
                out.write((byte[]) value);
            } else {
                // Any other value is cast to Byte, so an unlisted type throws ClassCastException
                // and null throws NullPointerException.
                out.writeByte((Byte) value);
            }
        }
    }

    /**
     * The next command the client sent: its type, then its payload.
     */
    public static byte[] nextCommand(Socket server) throws IOException {
        DataInputStream in = new DataInputStream(server.getInputStream());
        byte type = in.readByte();
        // The int counts the payload after the type; the extra slot holds the type, so a length of
        // 4 gives a 5-byte array.
        byte[] payload = new byte[in.readInt() + 1];
        payload[0] = type;
        in.readFully(payload, 1, payload.length - 1);
        return payload;
    }
}
