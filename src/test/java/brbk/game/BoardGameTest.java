/*
 * Feeds hand-built server packets for table 2/3 to the hub and reads the client's commands back
 * from an emulated server socket, so each test checks both what the board-game listener shows and
 * what it sends. Setup gives the local session money and gold and seats it beside a bot.
 */
package brbk.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import app.game.main.Emulator;
import app.game.main.GameCanvas;
import app.game.main.GameMidlet;

/**
 * Cờ tướng and Caro through BoardGameListener, as the hub hands it the server's packets.
 */
public class BoardGameTest {
    /**
     * ME matches the local session's id, so packets naming it concern the player; BOT is the
     * opponent.
     */
    private static final int ME = 1001;
    private static final int BOT = 9;
    private Socket server;
    private GameSession bot;

    /** The canvas, for its keys. */
    private static final class Keys extends GameCanvas {
        /**
         * Exposes the canvas's protected keyPressed so a test can press keys, soft keys included,
         * as the device would.
         */
        void press(int keyCode) {
            keyPressed(keyCode);
        }
    }

    /** A packet of the table 2/3: the room and table bytes, then ints (as I) and bytes. */
    private static void receive(int type, Object... values) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Type 37, the score packet, is written without the table bytes 2 and 3 that start every
        // other type here.
        if (type != 37) {
            out.writeByte(2);
            out.writeByte(3);
        }
        Emulator.write(out, values);
        GameHub.get().handlePacket(new Packet((byte) type, bytes.toByteArray()));
    }

    private byte[] sent() throws Exception {
        return Emulator.nextCommand(server);
    }

    @Before
    public void sitAtTable() throws Exception {
        Emulator.start();
        new GameMidlet();
        GameSession me = GameMidlet.getSession();
        me.id = ME;
        me.name = "an";
        me.money = 500;
        me.gold = 7;
        bot = new GameSession();
        bot.id = BOT;
        bot.name = "Máy";
        bot.gold = 30;
        // the table names its players apart from the local player's own record
        GameSession seat = new GameSession();
        seat.id = ME;
        seat.name = "an";
        Vector players = new Vector();
        players.addElement(seat);
        players.addElement(bot);
        Session.setPlayers(players);
        Session.tableId = 2;
        Session.tableIndex = 3;
        server = Emulator.connectClient();
    }

    @Test
    public void aMoveIsSentAndAppliedAndTheGeneralTakenWins() throws Exception {
        BoardGameListener.startGame(0);
        SessionFactory chess = (SessionFactory) GameContext.getSession();
        receive(20, (byte) 0, ME);
        // red (the player) moves the left cannon (row 7, column 1) up to row 4 with the keys
        for (int i = 0; i < 2; i++) {
            chess.keyPressed(0, Canvas.UP);
        }
        for (int i = 0; i < 3; i++) {
            chess.keyPressed(0, Canvas.LEFT);
        }
        chess.keyPressed(0, Canvas.FIRE);
        for (int i = 0; i < 3; i++) {
            chess.keyPressed(0, Canvas.UP);
        }
        chess.keyPressed(0, Canvas.FIRE);
        // Cells are indexed row times nine plus column, so row 7 column 1 is 64 and row 4 column 1
        // is 37; the command is its type, the table bytes, then from and to.
        assertArrayEquals(new byte[] { PacketSender.BOARD_MOVE, 2, 3, 64, 37 }, sent());

        receive(21, ME, (byte) 64, (byte) 37, BOT);
        // The echoed move (type 21, naming ME and then BOT) empties cell 64 and puts piece code 6
        // on cell 37.
        assertEquals(0, chess.cells[64]);
        assertEquals(6, chess.cells[37]);
        // black's chariot goes down its file and takes the general: the game ends
        receive(21, BOT, (byte) 0, (byte) 18, ME);
        // Type 22 applies the game-ending move: cell 85 then holds piece 13 and the dialog names
        // the bot as winner.
        receive(22, BOT, (byte) 18, (byte) 85);
        assertEquals(13, chess.cells[85]);
        assertEquals("Máy đã chiến thắng", GameCanvas.getDialogText());
    }

    @Test
    public void theOpponentsDrawOfferIsAnsweredToTheServer() throws Exception {
        BoardGameListener.startGame(1);
        receive(20, (byte) 0, BOT);
        Keys keys = new Keys();
        // Type 24 is the opponent's offer; with the dialog's first option chosen SOFT_LEFT answers
        // 0, and after one DOWN press the second option answers 1.
        receive(24);
        keys.press(GameCanvas.SOFT_LEFT);
        assertArrayEquals(new byte[] { PacketSender.DRAW_ANSWER, 2, 3, 0 }, sent());
        receive(24);
        keys.press(keys.getKeyCode(Canvas.DOWN));
        keys.press(GameCanvas.SOFT_LEFT);
        assertArrayEquals(new byte[] { PacketSender.DRAW_ANSWER, 2, 3, 1 }, sent());
        receive(25);
        assertEquals("Ván hòa.", GameCanvas.getDialogText());
    }

    @Test
    public void theScoresChangeMoneyAndGoldButNeverBelowZero() throws Exception {
        BoardGameListener.startGame(1);
        receive(20, (byte) 0, ME);
        // Each record is a flag byte, a player id, a gold change and a money change: the player
        // goes from 500 to 400 money and from 7 to minus 13 gold, held at 0, while the bot's gold
        // rises from 30 to 50.
        receive(37, (byte) 0, ME, -20, -100, (byte) 0, BOT, 20, 100);
        assertEquals(400, GameMidlet.getSession().money);
        assertEquals(0, GameMidlet.getSession().gold);
        assertEquals(50, bot.gold);
        assertEquals(2, Table.getInstance().results.size());
        receive(27, ME);
        assertEquals("Bạn thua", GameCanvas.getDialogText());
    }
}
