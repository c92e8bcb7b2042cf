/*
 * Decodes room packets and forwards each to ProfileBuilder or ScreenHelper: item values, room
 * joins, players arriving, leaving, moving, renaming and changing team, gifts and changes.
 * registerHandler creates the shared instance on first use and installs it as GameHub's listener;
 * handlePacket then reads each packet's fields in fixed order and passes them on. initClass only
 * moves the state from claimed to done under a lock, so instance is set by registerHandler or
 * setInstance.
 */
package brbk.game;

import app.cleanup.Bootstrap;
import app.game.main.GameCanvas;

import java.util.Vector;
import brbk.a.AvatarItemRef;

public final class RoomListener implements PacketListener {
    private static RoomListener instance;
    public static volatile int initState;
    public static Thread initThread;

    public RoomListener() {
        initClass();
    }

    /**
     * Repeated calls reuse the same instance and register it again.
     */
    public static void registerHandler() {
        initClass();
        if (instance == null) {
            instance = new RoomListener();
        }

        GameHub.get().listener = instance;
    }

    public final void handlePacket(final Packet packet) {
        try {
            switch (packet.type) {
                case -38: {
                    final short itemId = packet.getData().readShort();
                    int value = 0;
                    // An item id of -1 has no value after it, and the value stays 0.
                    if (itemId != -1) {
                        value = packet.getData().readInt();
                    }

                    ProfileBuilder.getInstance();
                    ProfileBuilder.setItem(itemId, value);
                    return;
                }

                case -24: {
                    final short itemId = packet.getData().readShort();
                    int value = 0;
                    byte flag = 0;
                    // Same layout as -38 plus a flag byte; both are skipped when the id is -1.
                    if (itemId != -1) {
                        value = packet.getData().readInt();
                        flag = packet.getData().readByte();
                    }

                    ScreenHelper.getInstance().update(itemId, value, flag);
                    return;
                }

                case 50: {
                    System.out.println("on join");
                    final byte roomId = packet.getData().readByte();
                    final byte joinResult = packet.getData().readByte();
                    short startX = 0;
                    short startY = 0;
                    final Vector players = new Vector();
                    // -1 and -2 mean the join carried no player list
                    if (joinResult != -1 && joinResult != -2) {
                        startX = packet.getData().readShort();
                        startY = packet.getData().readShort();
                        // playerCount is a signed byte, so a negative count reads no players.
                        final byte playerCount = packet.getData().readByte();

                        // Each player record: int id, UTF name, a byte item count followed by that
                        // many shorts, two short coordinates and a team byte.
                        for (int i = 0; i < playerCount; ++i) {
                            final GameSession player = new GameSession();
                            player.id = packet.getData().readInt();
                            player.setName(packet.getData().readUTF());
                            final byte itemCount = packet.getData().readByte();

                            for (int j = 0; j < itemCount; ++j) {
                                player.addItem(new AvatarItemRef(packet.getData().readShort()));
                            }

                            player.x = packet.getData().readShort();
                            player.y = packet.getData().readShort();
                            player.team = packet.getData().readByte();
                            players.addElement(player);
                        }
                    }

                    // Outside states 15, 16 and 17 the join goes straight to ProfileBuilder; in
                    // those states the builder is reset first and the canvas refreshed after.
                    if (ClientState.getState() != 15 && ClientState.getState() != 16 && ClientState.getState() != 17) {
                        ProfileBuilder.getInstance().onJoin(roomId, joinResult, players);
                        return;
                    }

                    ScreenHelper.getInstance();
                    ProfileBuilder.getInstance().reset();
                    ProfileBuilder.getInstance().onJoin(roomId, joinResult, players);
                    GameCanvas.refresh();
                    return;
                }

                case 51: {
                    // A single arriving player uses the join record layout without the team byte.
                    final GameSession player = new GameSession();
                    player.id = packet.getData().readInt();
                    player.setName(packet.getData().readUTF());
                    final byte itemCount = packet.getData().readByte();

                    for (int i = 0; i < itemCount; ++i) {
                        player.addItem(new AvatarItemRef(packet.getData().readShort()));
                    }

                    player.x = packet.getData().readShort();
                    player.y = packet.getData().readShort();
                    ProfileBuilder.getInstance().addPlayer(player);
                    return;
                }

                case 53: {
                    final int playerId = packet.getData().readInt();
                    ProfileBuilder.getInstance();
                    ProfileBuilder.removePlayer(playerId);
                    return;
                }

                case 54: {
                    final int playerId = packet.getData().readInt();
                    final short x = packet.getData().readShort();
                    final short y = packet.getData().readShort();
                    final byte direction = packet.getData().readByte();
                    ProfileBuilder.getInstance();
                    ProfileBuilder.movePlayer(playerId, x, y, direction);
                    return;
                }

                case 55: {
                    final int playerId = packet.getData().readInt();
                    final String name = packet.getData().readUTF();
                    ProfileBuilder.getInstance();
                    ProfileBuilder.setName(playerId, name);
                    return;
                }

                case 57: {
                    final int playerId = packet.getData().readInt();
                    final byte team = packet.getData().readByte();
                    ProfileBuilder.getInstance();
                    ProfileBuilder.setTeam(playerId, team);
                    return;
                }

                case 58: {
                    final int playerId = packet.getData().readInt();
                    final int targetId = packet.getData().readInt();
                    final short itemId = packet.getData().readShort();
                    String description = "";
                    // a custom text follows only when no item id is given
                    if (itemId == -1) {
                        description = packet.getData().readUTF();
                    }

                    System.out.println("des: " + description + "   " + itemId);
                    // The amount and flag follow the item id or the text, so the -1 check above
                    // must run first to keep the stream aligned.
                    final int amount = packet.getData().readInt();
                    final byte flag = packet.getData().readByte();
                    ProfileBuilder.getInstance().onGift(playerId, targetId, itemId, description, amount, flag);
                    return;
                }

                case 59: {
                    final int playerId = packet.getData().readInt();
                    final int targetId = packet.getData().readInt();
                    final short itemId = packet.getData().readShort();
                    String description = "";
                    // Same layout as a gift up to the text, with no amount or flag after it.
                    if (itemId == -1) {
                        description = packet.getData().readUTF();
                    }

                    ProfileBuilder.getInstance().onChange(playerId, targetId, itemId, description);
                    return;
                }

                case 60: {
                    final byte count = packet.getData().readByte();
                    // count is a signed byte, so a negative value throws here and is caught below;
                    // each value byte keeps its sign, so a 0xFF byte becomes -1.
                    final int[] values = new int[count];
                    for (int i = 0; i < count; ++i) {
                        values[i] = packet.getData().readByte();
                    }

                    ProfileBuilder.getInstance().setValues(values);
                    GameCanvas.refresh();
                    return;
                }

                // Type 78 and unknown types end with no effect.
                case 78:
                    return;

                default:
                    break;
            }
        } catch (final Exception e) {
            // A short or malformed packet is printed and dropped; steps taken before the error
            // stay.
            e.printStackTrace();
        }

    }

    public static final RoomListener getInstance() {
        initClass();
        return instance;
    }

    public static final void setInstance(final RoomListener handler) {
        initClass();
        instance = handler;
    }

    // Runs the static initialization once; other threads wait until it has finished.
    public static void initClass() {
        try {
            if (initState == 2) {
                return;
            }

            if (initThread == Thread.currentThread()) {
                return;
            }

            // The Class object from Bootstrap is the monitor shared by all callers.
            final Class lock = Bootstrap.loadClass("brbk.game.RoomListener", -80, 0);
            synchronized (lock) {
                while (initState == 1) {
                    try {
                        lock.wait();
                    } catch (final InterruptedException ignored) {
                    }
                }
                // A thread that finds state 0 claims the work; others wait while it is 1.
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
            } else {
                // With no initializer step, the claiming thread publishes state 2 straight away
                // and wakes waiters.
                synchronized (lock) {
                    initState = 2;
                    lock.notifyAll();
                }

                Bootstrap.release(61, -80, 0);
                initThread = null;
            }
        } catch (final Throwable undeclared) {
            // Checked throwables leave through rethrow unwrapped.
            throw rethrow(undeclared);
        }
    }

    public static void cleanup() {
        // Clearing instance means the next registerHandler builds a new listener, and state 0
        // makes initClass run again.
        instance = null;
        initState = 0;
        initThread = null;
    }

    // Throws a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable ex) throws T {
        throw (T) ex;
    }
}
