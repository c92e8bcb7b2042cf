/*
 * Handles room packets: joins, players arriving and leaving, names, steps, flags, item updates and
 * board cells. Each case reads its fields in a fixed order from the message reader and passes them
 * to BoardScreen or RoomManager. register creates the shared listener on first use and installs it
 * as the chat manager's handler. initClass here sets up no instance, so getInstance gives null
 * until register or setInstance has run.
 */
package game.core;

import game.farm.data.main.GameUi;
import app.cleanup.Bootstrap;

import java.util.Vector;

public final class RoomListener implements PacketHandler {

    private static RoomListener instance;
    // 0 = not initialized, 1 = initializing, 2 = initialized, 3 = failed
    public static volatile int initState;
    public static Thread initThread;

    public RoomListener() {
        RoomListener.initClass();
    }
    /**
     * Creates the listener only once; later calls reinstall the same instance as the chat
     * manager's handler.
     */
    public static void register() {
        RoomListener.initClass();
        if (instance == null) {
            instance = new RoomListener();
        }
        ChatManager2.getInstance().handler = instance;
    }
    @Override
    public final void handlePacket(Message msg) {
        try {
            switch (msg.type) {
                case 50: {
                    System.out.println("on join");
                    short id = 0;
                    short roomcol = 0;
                    Vector<PlayerData> players = new Vector<PlayerData>();
                    byte roomtype = msg.reader().readByte();
                    byte status = msg.reader().readByte();
                    // Statuses -1 and -2 carry no room data, so join gets an empty player list.
                    if (status != -1 && status != -2) {
                        // These two shorts must be read to reach the player count.
                        id = msg.reader().readShort();
                        roomcol = msg.reader().readShort();
                        // Each player is id, UTF name, an avatar count with that many shorts, then
                        // x, y and a level byte.
                        int count = msg.reader().readByte();
                        for (int i = 0; i < count; ++i) {
                            PlayerData p = new PlayerData();
                            p.id = msg.reader().readInt();
                            p.setName(msg.reader().readUTF());
                            int c = msg.reader().readByte();
                            for (int j = 0; j < c; ++j) {
                                p.addAvatar(new AvatarRef(msg.reader().readShort()));
                            }
                            p.x = msg.reader().readShort();
                            p.y = msg.reader().readShort();
                            p.level = msg.reader().readByte();
                            players.addElement(p);
                        }
                    }
                    // In session states 15, 16 and 17 the board screen is reset before joining and
                    // menus are closed afterwards.
                    if (GameSession.getState() == 15 || GameSession.getState() == 16 || GameSession.getState() == 17) {
                        RoomManager.getInstance();
                        BoardScreen.getInstance().reset();
                        BoardScreen.getInstance().join(roomtype, status, players);
                        GameUi.closeMenus();
                        break;
                    }
                    BoardScreen.getInstance().join(roomtype, status, players);
                    break;
                }
                case 51: {
                    int i;
                    // A single arriving player has the same layout as in a join but no level byte.
                    PlayerData p = new PlayerData();
                    p.id = msg.reader().readInt();
                    p.setName(msg.reader().readUTF());
                    int count = msg.reader().readByte();
                    for (i = 0; i < count; ++i) {
                        p.addAvatar(new AvatarRef(msg.reader().readShort()));
                    }
                    p.x = msg.reader().readShort();
                    p.y = msg.reader().readShort();
                    BoardScreen.getInstance().addPlayer(p);
                    break;
                }
                // Type 78 is accepted and ignored.
                case 78: {
                    break;
                }
                case 53: {
                    int playerId = msg.reader().readInt();
                    BoardScreen.getInstance().removeUnit(playerId);
                    break;
                }
                case 55: {
                    int playerId = msg.reader().readInt();
                    String name = msg.reader().readUTF();
                    BoardScreen.getInstance().applyName(playerId, name);
                    break;
                }
                case 54: {
                    int playerId = msg.reader().readInt();
                    short x = msg.reader().readShort();
                    short y = msg.reader().readShort();
                    byte action = msg.reader().readByte();
                    BoardScreen.getInstance().applyStep(playerId, x, y, action);
                    break;
                }
                case 57: {
                    int playerId = msg.reader().readInt();
                    byte emotion = msg.reader().readByte();
                    BoardScreen.getInstance().applyFlag(playerId, emotion);
                    break;
                }
                case -24: {
                    short itemId = msg.reader().readShort();
                    int hp = 0;
                    byte dead = 0;
                    // itemId of -1 means no hp or dead byte follows.
                    if (itemId != -1) {
                        hp = msg.reader().readInt();
                        dead = msg.reader().readByte();
                    }
                    RoomManager.getInstance().applyUpdate(itemId, hp, dead);
                    break;
                }
                case 58: {
                    int playerId = msg.reader().readInt();
                    int number = msg.reader().readInt();
                    short type = msg.reader().readShort();
                    String name = "";
                    // A type of -1 means a UTF name follows; otherwise name stays empty.
                    if (type == -1) {
                        name = msg.reader().readUTF();
                    }
                    System.out.println("des: " + name + "   " + type);
                    // Tile and level follow the name, so their read position depends on the type
                    // check above.
                    int tile = msg.reader().readInt();
                    byte level = msg.reader().readByte();
                    BoardScreen.getInstance().applyChange(playerId, number, type, name, tile, level);
                    break;
                }
                case -38: {
                    short itemId = msg.reader().readShort();
                    int hp = 0;
                    // As with -24, itemId -1 carries no hp field.
                    if (itemId != -1) {
                        hp = msg.reader().readInt();
                    }
                    BoardScreen.getInstance();
                    BoardScreen.applyMove(itemId, hp);
                    break;
                }
                case 59: {
                    int playerId = msg.reader().readInt();
                    int number = msg.reader().readInt();
                    short type = msg.reader().readShort();
                    String name = "";
                    if (type == -1) {
                        name = msg.reader().readUTF();
                    }
                    // Same layout as type 58 without the trailing tile and level.
                    BoardScreen.getInstance().applyChange(playerId, number, type, name);
                    break;
                }
                case 60: {
                    int i;
                    // Size and cells are signed bytes, so each cell lies in -128..127; a negative
                    // size throws and the catch below drops the packet.
                    int size = msg.reader().readByte();
                    int[] data = new int[size];
                    for (i = 0; i < size; ++i) {
                        data[i] = msg.reader().readByte();
                    }
                    BoardScreen.getInstance().setCells(data);
                    GameUi.closeMenus();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static final RoomListener getInstance() {
        RoomListener.initClass();
        return instance;
    }
    public static final void setInstance(RoomListener handler) {
        RoomListener.initClass();
        instance = handler;
    }

    /**
     * Only moves the state to initialized under the lock and wakes waiters; no instance is created
     * here.
     */
    public static void initClass() {
        try {
            if (initState == 2) {
                return;
            }
            if (initThread == Thread.currentThread()) {
                return;
            }
            Class lock = Bootstrap.loadClass("game.core.RoomListener", -80, 1);
            synchronized (lock) {
                while (initState == 1) {
                    try {
                        lock.wait();
                    } catch (InterruptedException interruptedException) {
                    }
                }
                if (initState == 0) {
                    initState = 1;
                    initThread = Thread.currentThread();
                }
            }
            if (initState == 2) {
                return;
            }
            if (initState == 3) {
                throw new Exception();
            }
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
            Bootstrap.release(61, -80, 1);
            initThread = null;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Drops the instance and resets the state so setup runs again on the next access.
     */
    public static void cleanup() {
        instance = null;
        initState = 0;
        initThread = null;
    }

    /**
     * Lets a checked Throwable pass out of initClass undeclared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
