/*
 * Dispatches server packets for two-player board matches, Chinese chess and caro. startMatch sets
 * match state and turn, builds or reuses the rule object and makes the shared listener the board
 * view's handler. handlePacket then reads each message by type, updating players, the board screen
 * and MatchManager. Every message except type 37 starts with a team byte and a type byte that
 * MatchManager.canAct must accept before it is handled. initClass creates the single shared
 * instance once, guarded across threads.
 */
package game.core;

import game.farm.data.main.GameMidlet;
import game.farm.data.main.GameUi;
import app.cleanup.Bootstrap;

import java.util.Vector;

public final class BoardGameListener implements PacketHandler {

    private static BoardGameListener instance;
    // 0 = not initialized, 1 = initializing, 2 = initialized, 3 = failed
    public static volatile int initState;
    public static Thread initThread;

    public BoardGameListener() {
        BoardGameListener.initClass();
    }
    /**
     * Sets match state 2 and turn 0 before choosing the rule, so the new screen starts from a
     * fresh turn.
     */
    public static void startMatch(int type) {
        BoardGameListener.initClass();
        MatchManager.setMatchState(2);
        TurnState.setTurn((byte)0);
        MatchManager rule;
        // Type 0 builds a new Chinese chess match on each call; any other type reuses the stored
        // GomokuMatch once one exists.
        if (type == 0) {
            MenuScreen.setTitle("Cờ tướng");
            rule = ChineseChessMatch.create();
        } else {
            MenuScreen.setTitle("Ca rô");
            if (GomokuMatch.getInstance() == null) {
                rule = new GomokuMatch();
                GomokuMatch.setInstance((GomokuMatch)rule);
            } else {
                rule = GomokuMatch.getInstance();
            }
        }
        BoardView.setScreen(rule);
        // The handler is the shared instance, so packets reach it rather than any other BoardGameListener object.
        BoardView.getInstance().handler = instance;
    }
    @Override
    public final void handlePacket(Message msg) {
        try {
            byte team = -1;
            byte type = -1;
            // Type 37 carries only results, so it skips the team/type header and the canAct check.
            if (msg.type != 37) {
                team = msg.reader().readByte();
                type = msg.reader().readByte();
            }
            if (!MatchManager.canAct(team, type) && msg.type != 37) {
                return;
            }
            switch (msg.type) {
                case 37: {
                    Vector<PlayerResult> results = new Vector<PlayerResult>();
                    // Results run to the end of the stream, each as team byte, player id, points
                    // delta and money delta.
                    while (msg.reader().available() > 0) {
                        PlayerResult result = new PlayerResult();
                        result.team = msg.reader().readByte();
                        result.playerId = msg.reader().readInt();
                        result.pointsDelta = msg.reader().readInt();
                        result.moneyDelta = msg.reader().readInt();
                        results.addElement(result);
                    }
                    for (int i = 0; i < results.size(); ++i) {
                        PlayerData player;
                        PlayerResult result = results.elementAt(i);
                        // The local player gets the money and points change, with points never
                        // going below zero.
                        if (result.playerId == GameMidlet.getPlayer().id) {
                            GameMidlet.getPlayer().setMoney(GameMidlet.getPlayer().getMoney() + result.moneyDelta);
                            int points = GameMidlet.getPlayer().points + result.pointsDelta;
                            if (points < 0) {
                                points = 0;
                            }
                            GameMidlet.getPlayer().setPoints(points);
                        }
                        // Results for players not known to MatchManager still update the local
                        // player above, but get no name or winPercent.
                        if ((player = MatchManager.lookupPlayer(result.playerId)) == null) continue;
                        result.name = player.name;
                        // Integer division: pointsDelta 50 with maxPoints 200 gives 25; a player with
                        // maxPoints 0 gets 0.
                        result.winPercent = player.maxPoints == 0 ? 0 : result.pointsDelta * 100 / player.maxPoints;
                        int points = player.points + result.pointsDelta;
                        if (points < 0) {
                            points = 0;
                        }
                        player.setPoints(points);
                        player.setMoney(player.getMoney() + result.moneyDelta);
                    }
                    // The whole list, unknown players included, becomes the result screen's data.
                    ResultManager.getInstance().results = results;
                    break;
                }
                case 27: {
                    String message;
                    // The message depends only on whether the local player is the loser id sent by
                    // the server.
                    int loserId = msg.reader().readInt();
                    if (loserId == GameMidlet.getPlayer().id) {
                        message = "Bạn thua";
                    } else {
                        message = "Bạn th\u1eafng";
                    }
                    BoardView.getScreen().showStatus(message);
                    MatchManager.endMatch();
                    break;
                }
                case 26: {
                    MatchManager.showMessage("Đối thủ không đồng ý", 65, null);
                    break;
                }
                case 25: {
                    BoardView.getScreen().showStatus("Ván hòa.");
                    MatchManager.endMatch();
                    break;
                }
                case 24: {
                    Vector<DialogButton> options = new Vector<DialogButton>();
                    // Two buttons: the first runs RejectAction and the second AcceptAction, both
                    // owned by this listener.
                    options.addElement(new DialogButton("Không", new RejectAction(this)));
                    options.addElement(new DialogButton("OK", new AcceptAction(this)));
                    GameUi.showDialog("\u0110\u1ed1i th\u1ee7 mu\u1ed1n xin h\u00f2a. b\u1ea1n \u0111\u1ed3ng \u00fd h\u00f2a kh\u00f4ng?", options);
                    break;
                }
                case 23: {
                    String text;
                    // As in type 27, the text shown depends on whether the local player's id
                    // equals the loser id.
                    int loserId = msg.reader().readInt();
                    if (loserId == GameMidlet.getPlayer().id) {
                        text = "B\u1ea1n thua do h\u1ebft gi\u1edd m\u00e0 ko \u0111\u00e1nh";
                    } else {
                        text = "B\u1ea1n th\u1eafng do \u0111\u1ed1i ph\u01b0\u01a1ng h\u1ebft gi\u1edd m\u00e0 ko \u0111\u00e1nh.";
                    }
                    BoardView.getScreen().showStatus(text);
                    MatchManager.endMatch();
                    break;
                }
                case 22: {
                    int playerId = msg.reader().readInt();
                    byte fromX = msg.reader().readByte();
                    byte fromY = msg.reader().readByte();
                    // The final move is placed with -1 as next turn id, then the named player's
                    // win is shown and the match ends.
                    BoardView.getScreen().placeMove(playerId, fromX, fromY, -1);
                    UnitData winner = MatchManager.lookupPlayer(playerId);
                    BoardView.getScreen().showStatus(winner.name + " \u0111\u00e3 chi\u1ebfn th\u1eafng");
                    MatchManager.endMatch();
                    break;
                }
                case 21: {
                    int playerId = msg.reader().readInt();
                    byte fromX = msg.reader().readByte();
                    byte fromY = msg.reader().readByte();
                    // Unlike type 22, a normal move carries the id of the player who moves next,
                    // and the match goes on.
                    int nextTurnId = msg.reader().readInt();
                    BoardView.getScreen().placeMove(playerId, fromX, fromY, nextTurnId);
                    break;
                }
                case 20: {
                    byte teamId = msg.reader().readByte();
                    int playerId = msg.reader().readInt();
                    // Closes menus and loading screens before setting whose turn it is and
                    // redrawing the board.
                    GameUi.closeMenus();
                    Layer.removeLoadingScreens();
                    BoardView.getScreen().setTurnOwner(playerId, teamId);
                    BoardView.getScreen().refreshBoard();
                    break;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static final BoardGameListener getInstance() {
        BoardGameListener.initClass();
        return instance;
    }
    public static final void setInstance(BoardGameListener handler) {
        BoardGameListener.initClass();
        instance = handler;
    }

    /**
     * Runs from inside initClass, where the constructor's own initClass call returns because this
     * thread is the initializing one.
     */
    public static void classInit() {
        instance = new BoardGameListener();
    }

    /**
     * Same once-only, thread-guarded setup as the other listener classes: wait while another
     * thread initializes, mark failure as state 3 and wake waiters, publish state 2 on success.
     */
    public static void initClass() {
        try {
            if (initState == 2) {
                return;
            }
            if (initThread == Thread.currentThread()) {
                return;
            }
            Class lock = Bootstrap.loadClass("game.core.BoardGameListener", -80, 1);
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
            try {
                BoardGameListener.classInit();
            }
            catch (Exception exception) {
                initState = 3;
                exception.printStackTrace();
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
            Bootstrap.release(58, -80, 1);
            initThread = null;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Drops the shared instance and resets the state so the next access creates a new one.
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
