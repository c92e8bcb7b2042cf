/*
 * Stand-in for the game's server, which is not rebuilt: a small Java SE program that listens on
 * 127.0.0.1 and answers each request of the client with the packets the client's own readers
 * expect, from its own small state. It sends no SMS and takes no money.
 *
 * Start: java stubs/GameServer.java [port]   (port 19128 by default)
 *
 * Wire format, both ways: type byte, payload length (int), payload bytes, big-endian.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameServer {

    // ---------------------------------------------------------------
    //  Client-to-server commands (the client's own list is in brbk.game.PacketSender)
    // ---------------------------------------------------------------

    // ---------------------------------------------------------------
    //  Server-to-client packets the hub handles (brbk.game.GameHub)
    // ---------------------------------------------------------------

    static final Random random = new Random();
    static final List<Client> clients = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 19128;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        log("listening on 127.0.0.1:" + port);
        Thread ticker = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(1000);
                    synchronized (GameServer.class) {
                        tick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ticker.setDaemon(true);
        ticker.start();
        while (true) {
            Socket socket = server.accept();
            Client client = new Client(socket);
            synchronized (GameServer.class) {
                clients.add(client);
            }
            new Thread(client::run).start();
        }
    }

    static void log(String text) {
        System.out.println(text);
        System.out.flush();
    }

    /**
     * Runs once a second: the stand-in's own players and timers.
     */
    static void tick() throws IOException {
    }

    /**
     * Answers one request of a client.
     */
    static void handle(Client client, int command, DataInputStream in) throws IOException {
        switch (command) {
            default:
                log("unknown command " + command + " from " + client.name);
                break;
        }
    }

    static void disconnected(Client client) {
    }

    /**
     * A packet under construction: write its payload, then send it to one client or many.
     */
    static final class Out {
        final int type;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream data = new DataOutputStream(bytes);

        Out(int type) {
            this.type = type;
        }

        Out b(int v) throws IOException { data.writeByte(v); return this; }
        Out s(int v) throws IOException { data.writeShort(v); return this; }
        Out i(int v) throws IOException { data.writeInt(v); return this; }
        Out z(boolean v) throws IOException { data.writeBoolean(v); return this; }
        Out u(String v) throws IOException { data.writeUTF(v); return this; }
        Out raw(byte[] v) throws IOException { data.write(v); return this; }

        void to(Client client) {
            client.send(type, bytes.toByteArray());
        }
    }

    /**
     * One connected client: its reader loop, and what the server knows of it.
     */
    static final class Client {
        final Socket socket;
        final DataOutputStream out;
        String name = "?";
        int id;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int type = in.readByte();
                    byte[] payload = new byte[in.readInt()];
                    in.readFully(payload);
                    synchronized (GameServer.class) {
                        handle(this, type, new DataInputStream(new java.io.ByteArrayInputStream(payload)));
                    }
                }
            } catch (IOException e) {
                log("closed: " + name);
            } finally {
                synchronized (GameServer.class) {
                    clients.remove(this);
                    disconnected(this);
                }
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }

        synchronized void send(int type, byte[] payload) {
            try {
                out.writeByte(type);
                out.writeInt(payload.length);
                out.write(payload);
                out.flush();
            } catch (IOException e) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
