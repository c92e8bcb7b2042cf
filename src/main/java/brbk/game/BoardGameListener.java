/*
 * Handles board-game packets and installs itself as the network listener when a game starts.
 * startGame picks the session, a fresh one for type 0 or a shared CityGameSession otherwise, and
 * stores it in GameContext. handlePacket checks room and table, then dispatches by packet type to
 * that session. The single instance is built in staticInit, reached through initClass, which the
 * constructor and every static method call first.
 */
package brbk.game;

import app.cleanup.Bootstrap;
import app.game.main.GameCanvas;
import app.game.main.GameMidlet;

import java.util.Vector;

public final class BoardGameListener implements PacketListener {
    /**
     * Shared listener made by staticInit; startGame registers it with the network.
     */
    private static BoardGameListener instance;
    public static volatile int initState;
    public static Thread initThread;

    public BoardGameListener() {
        initClass();
    }

    public static void startGame(final int gameType) {
        initClass();
        Session.setState(2);
        GameSettings.setDifficulty((byte) 0);
        Session session;
        if (gameType == 0) {
            LandDialog.setTitle("Cờ tướng");
            session = SessionFactory.create();
        } else {
            LandDialog.setTitle("Ca rô");
            // Type 0 gets a new session every time; any other type reuses the stored
            // CityGameSession, creating and storing one only when none exists.
            if (CityGameSession.getInstance() == null) {
                session = new CityGameSession();
                CityGameSession.setInstance((CityGameSession) session);
            } else {
                session = CityGameSession.getInstance();
            }
        }

        GameContext.setSession(session);
        // initClass above has run staticInit, so instance is set unless setInstance replaced it.
        GameContext.getNetwork().listener = instance;
    }

    public final void handlePacket(final Packet packet) {
        try {
            // Both ids stay -1 for score packets, which are read without this header.
            byte roomId = -1;
            byte tableId = -1;
            if (packet.type != 37) {
                roomId = packet.getData().readByte();
                tableId = packet.getData().readByte();
            }

            // score packets (37) carry no room/table header and are always handled
            if (Session.validate(roomId, tableId) || packet.type == 37) {
                switch (packet.type) {
                    case 20: {
                        final byte resultCode = packet.getData().readByte();
                        final int playerId = packet.getData().readInt();
                        GameCanvas.refresh();
                        GameObject.removeFadeEffects();
                        // Fade effects are removed before the result is applied, so the
                        // refresh below redraws only the current state.
                        GameContext.getSession().applyResult(playerId, resultCode);
                        GameContext.getSession().refresh();
                        return;
                    }

                    case 21: {
                        // A move carries the mover, the target cell and the id whose turn is next;
                        // that id is passed on unchanged.
                        final int playerId = packet.getData().readInt();
                        final byte moveX = packet.getData().readByte();
                        final byte moveY = packet.getData().readByte();
                        final int nextTurnId = packet.getData().readInt();
                        GameContext.getSession().applyMove(playerId, moveX, moveY, nextTurnId);
                        return;
                    }

                    case 22: {
                        final int playerId = packet.getData().readInt();
                        final byte moveX = packet.getData().readByte();
                        final byte moveY = packet.getData().readByte();
                        // The last move is applied with -1 as the next turn, since the game ends
                        // after the winner message.
                        GameContext.getSession().applyMove(playerId, moveX, moveY, -1);
                        // A winner who is not in the session is named by the id.
                        final String winner = Session.nameOf(playerId);
                        GameContext.getSession().showMessage(winner + " đã chiến thắng");
                        Session.endGame();
                        break;
                    }

                    case 23: {
                        final int timedOutId = packet.getData().readInt();
                        String message;
                        // Compared with the local player's id, so the same packet reads as a loss
                        // on one side and a win on the other.
                        if (timedOutId == GameMidlet.getSession().id) {
                            message = "Bạn thua do hết giờ mà ko đánh";
                        } else {
                            message = "Bạn thắng do đối phương hết giờ mà ko đánh.";
                        }

                        GameContext.getSession().showMessage(message);
                        Session.endGame();
                        return;
                    }

                    case 24: {
                        final Vector options = new Vector();
                        // The two options answer the opponent's draw offer, and each action is
                        // given this listener.
                        options.addElement(new MenuItem("Không", new CancelDrawAction(this)));
                        options.addElement(new MenuItem("OK", new AcceptDrawAction(this)));
                        GameCanvas.showMessage("Đối thủ muốn xin hòa. bạn đồng ý hòa không?", options);
                        return;
                    }

                    case 25:
                        GameContext.getSession().showMessage("Ván hòa.");
                        Session.endGame();
                        return;

                    case 26:
                        // The refusal is shown through Session with code 65 and no follow-up
                        // action.
                        Session.showMessage("Đối thủ không đồng ý", 65, null);
                        return;

                    case 27: {
                        final int loserId = packet.getData().readInt();
                        String message;
                        if (loserId == GameMidlet.getSession().id) {
                            message = "Bạn thua";
                        } else {
                            message = "Bạn thắng";
                        }

                        GameContext.getSession().showMessage(message);
                        Session.endGame();
                        return;
                    }

                    case 37: {
                        final Vector entries = new Vector();

                        // Entries are read until the stream is empty, one type byte and three ints
                        // each, 13 bytes per entry; a partial trailing entry throws, and nothing
                        // below runs.
                        while (packet.getData().available() > 0) {
                            final ScoreEntry entry = new ScoreEntry();
                            entry.type = packet.getData().readByte();
                            entry.playerId = packet.getData().readInt();
                            entry.gold = packet.getData().readInt();
                            entry.exp = packet.getData().readInt();
                            entries.addElement(entry);
                        }

                        for (int i = 0; i < entries.size(); ++i) {
                            final ScoreEntry entry = (ScoreEntry) entries.elementAt(i);
                            int gold;
                            // The local player's own totals are updated here, apart from the
                            // session player below. Gold is clamped at zero, so 30 gold with a -50
                            // change becomes 0 rather than -20.
                            if (entry.playerId == GameMidlet.getSession().id) {
                                GameMidlet.getSession().setMoney(GameMidlet.getSession().getMoney() + entry.exp);
                                if ((gold = GameMidlet.getSession().gold + entry.gold) < 0) {
                                    gold = 0;
                                }
                                GameMidlet.getSession().setGold(gold);
                            }

                            GameSession player;
                            // Only players found in the session get a name, a percent and updated
                            // totals.
                            if ((player = Session.findPlayer(entry.playerId)) != null) {
                                entry.name = player.name;
                                // Gold as a percentage of maxHp; for example 25 gold and 50 maxHp
                                // give 50. Zero maxHp throws, and the outer catch drops the
                                // remaining entries.
                                entry.percent = entry.gold * 100 / player.maxHp;
                                if ((gold = player.gold + entry.gold) < 0) {
                                    gold = 0;
                                }

                                player.setGold(gold);
                                player.setMoney(player.getMoney() + entry.exp);
                            }
                        }

                        // The full entry list, including players not found, is stored on the Table
                        // instance.
                        Table.getInstance().results = entries;
                        return;
                    }

                    default:
                        return;
                }
            }
        } catch (final Exception e) {
            // Any read or handling error is printed and the packet dropped; effects applied before
            // the error stay.
            e.printStackTrace();
        }

    }

    public static final BoardGameListener getInstance() {
        initClass();
        return instance;
    }

    public static final void setInstance(final BoardGameListener handler) {
        initClass();
        instance = handler;
    }

    public static void staticInit() {
        // Constructing here re-enters initClass, which returns at once because this thread is
        // recorded as initThread.
        instance = new BoardGameListener();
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

            // The Class object from Bootstrap serves as the monitor for waiting and notifying.
            final Class lock = Bootstrap.loadClass("brbk.game.BoardGameListener", -80, 0);
            synchronized (lock) {
                while (initState == 1) {
                    try {
                        lock.wait();
                    } catch (final InterruptedException ignored) {
                    }
                }
                // Only a thread that finds state 0 claims initialization; waiters woken after
                // success or failure skip this.
                if (initState == 0) {
                    initState = 1;
                    initThread = Thread.currentThread();
                }
            }

            if (initState == 2) {
                return;
            }

            // State 3 from an earlier failed attempt makes later calls throw.
            if (initState == 3) {
                throw new Exception();
            }

            try {
                staticInit();
            } catch (final Exception e) {

                // Failure leaves state 3 so this and every later call throws; waiters are woken
                // below.
                initState = 3;
                e.printStackTrace();
            }

            if (initState == 3) {
                synchronized (lock) {
                    initThread = null;
                    lock.notifyAll();
                }

                throw new RuntimeException();
            } else {
                synchronized (lock) {
                    // Success is published as 2 under the lock and all waiters are woken.
                    initState = 2;
                    lock.notifyAll();
                }

                Bootstrap.release(58, -80, 0);
                initThread = null;
            }
        } catch (final Throwable undeclared) {
            // Checked exceptions pass through rethrow unwrapped.
            throw rethrow(undeclared);
        }
    }

    public static void cleanup() {
        // With state back to 0, the next initClass builds a new instance.
        instance = null;
        initState = 0;
        initThread = null;
    }

    // Throws a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable ex) throws T {
        throw (T) ex;
    }
}
