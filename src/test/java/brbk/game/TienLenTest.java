package brbk.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
 * Tiến lên through CardTableListener, as the hub hands it the server's packets, and the card rules.
 */
public class TienLenTest {
    /**
     * ME is also set as the session id, so packets naming ME concern the player.
     */
    private static final int ME = 1001;
    private static final int BOT = 7;
    private Socket server;

    /** A packet of the table 4/1: the room and table bytes, then ints, booleans, bytes. */
    private static void receive(int type, Object... values) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Every packet here starts with 4 and 1, the table set in sitAtTable.
        out.writeByte(4);
        out.writeByte(1);
        Emulator.write(out, values);
        GameHub.get().handlePacket(new Packet((byte) type, bytes.toByteArray()));
    }

    private byte[] sent() throws Exception {
        return Emulator.nextCommand(server);
    }

    /**
     * A card is rank * 4 + suit. Rank 0 is the three and 12 the two; the suits run ♠ ♣ ♦ ♥. So 9 =
     * 2 * 4 + 1 is 5♣ and 51 = 12 * 4 + 3 is 2♥.
     */
    private static byte[] hand(int... values) {
        byte[] cards = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            cards[i] = (byte) values[i];
        }
        return cards;
    }

    @Before
    public void sitAtTable() throws Exception {
        Emulator.start();
        new GameMidlet();
        GameSession me = GameMidlet.getSession();
        me.id = ME;
        // 5000, so that paying 1100 later leaves 3900.
        me.gold = 5000;
        Vector players = new Vector();
        for (int id : new int[] { ME, BOT }) {
            GameSession player = new GameSession();
            player.id = id;
            player.name = id == ME ? "an" : "Máy";
            players.addElement(player);
        }
        Session.setPlayers(players);
        Session.tableId = 4;
        Session.tableIndex = 1;
        GameContext.setSession(new Session());
        CardTableListener.initGameState();
        server = Emulator.connectClient();
    }

    @Test
    public void dealThenPlayThenResult() throws Exception {
        World world = World.getWorld();
        // 3♠ 3♥ 5♣ 6♦ 7♠ 8♠ 9♣ 10♦ J♥ Q♠ K♣ A♦ 2♥: no instant win
        receive(20, (byte) 0, hand(0, 3, 9, 14, 16, 20, 25, 30, 35, 36, 41, 46, 51), ME);
        Session session = Session.getCurrent();
        // the pair of threes, chosen with the keys and played on a clear table
        world.keyPressed(Canvas.FIRE);
        world.keyPressed(Canvas.RIGHT);
        world.keyPressed(Canvas.UP);
        session.nextTurn();
        // The count 2 comes first, then cards 0 and 3.
        assertArrayEquals(new byte[] { PacketSender.PLAY_CARDS, 4, 1, 2, 0, 3 }, sent());
        receive(50, ME, (byte) 2, hand(0, 3));
        // Kind 2, the pair, with 13 - 2 = 11 cards left; -1 because nothing was beaten.
        receive(51, ME, (byte) 2, 11, -1);
        receive(49, BOT, 15, false);
        // the bot beats them with a pair of fours; a single card does not beat a pair
        receive(50, BOT, (byte) 2, hand(4, 7));
        receive(49, ME, 15, false);
        world.keyPressed(Canvas.FIRE);
        session.nextTurn();
        // The refusal comes from the client itself. The next command read is the skip, so no play
        // went out.
        assertEquals("Bài không chặn được bài trên bàn", GameCanvas.getDialogText());
        GameCanvas.clearDialogs();
        session.cancel();
        session.skip();
        assertArrayEquals(new byte[] { PacketSender.SKIP_TURN, 4, 1 }, sent());
        // the bot wins the round: the player pays for the eleven cards left
        receive(21, BOT, (byte) 0, 1100);
        receive(21, ME, (byte) 11, hand(9, 14, 16, 20, 25, 30, 35, 36, 41, 46, 51), -1100);
        // 5000 - 1100 = 3900.
        assertEquals(3900, GameMidlet.getSession().gold);
        assertEquals("Máy: +1100 (0 lá). an: -1100 (11 lá).", GameCanvas.getDialogText());
    }

    @Test
    public void anInstantWinIsClaimedAtOnce() throws Exception {
        // four twos end the hand
        receive(20, (byte) 2, hand(0, 5, 10, 14, 18, 22, 26, 30, 34, 48, 49, 50, 51), BOT);
        // Sent on the deal itself, with no key pressed, although the bot has the first turn.
        assertArrayEquals(new byte[] { PacketSender.INSTANT_WIN, 4, 1 }, sent());
        receive(53, ME, hand(0, 5, 10, 14, 18, 22, 26, 30, 34, 48, 49, 50, 51));
        assertEquals("an: Tới trắng", GameCanvas.getDialogText());
    }

    @Test
    public void combinations() {
        assertEquals(0, CardRules.detectComboType(hand(51)));
        // The types are 0 single, 2 pair, 3 three of a kind and 6 four of a kind. 1 is a straight,
        // 4 and 5 are three and four pairs in a row, and -1 is none.
        assertEquals(2, CardRules.detectComboType(hand(4, 7)));
        assertEquals(3, CardRules.detectComboType(hand(4, 5, 7)));
        assertEquals(6, CardRules.detectComboType(hand(8, 9, 10, 11)));
        assertEquals(1, CardRules.detectComboType(hand(0, 4, 8)));
        assertEquals(4, CardRules.detectComboType(hand(0, 1, 4, 5, 8, 9)));
        assertEquals(5, CardRules.detectComboType(hand(0, 1, 4, 5, 8, 9, 12, 13)));
        // no straight ends on a two; cards of two ranks are nothing
        assertEquals(-1, CardRules.detectComboType(hand(40, 44, 48)));
        assertEquals(-1, CardRules.detectComboType(hand(0, 4)));
        assertEquals(-1, CardRules.detectComboType(hand(0, 1, 4, 5, 12, 13)));
    }

    @Test
    public void whatBeatsWhat() {
        // Both cards are rank 1; 5 (♣) beats 4 (♠) on the suit.
        assertTrue(CardRules.beats(hand(5), (byte) 0, hand(4), (byte) 0));
        assertFalse(CardRules.beats(hand(4), (byte) 0, hand(5), (byte) 0));
        // Pairs compare by their higher card, 7 over 6.
        assertTrue(CardRules.beats(hand(4, 7), (byte) 2, hand(4, 6), (byte) 2));
        // a two falls to three pairs in a row or four of a kind, a pair of twos only to four
        assertTrue(CardRules.beats(hand(0, 1, 4, 5, 8, 9), (byte) 4, hand(51), (byte) 0));
        assertTrue(CardRules.beats(hand(0, 1, 2, 3), (byte) 6, hand(50, 51), (byte) 2));
        assertFalse(CardRules.beats(hand(0, 1, 4, 5, 8, 9), (byte) 4, hand(50, 51), (byte) 2));
        // straights only of the same length, kinds never across
        assertFalse(CardRules.beats(hand(4, 8, 12, 16), (byte) 1, hand(0, 4, 8), (byte) 1));
        // Runs of equal length compare by the top card, 13 over 12.
        assertTrue(CardRules.beats(hand(5, 9, 13), (byte) 1, hand(4, 8, 12), (byte) 1));
        assertFalse(CardRules.beats(hand(48, 49), (byte) 2, hand(4), (byte) 0));
        // a clear table takes any combination
        assertTrue(CardRules.beats(hand(4, 8, 12), (byte) 1, new byte[0], (byte) -1));
    }

    @Test
    public void instantWins() {
        // a straight from three to ace, six pairs, five pairs in a row; four threes only when asked
        assertTrue(isInstantWin(hand(0, 4, 8, 12, 16, 20, 24, 28, 32, 36, 40, 44, 51), false));
        // Ranks 0, 2, 4, 6, 8 and 10, each as a pair.
        assertTrue(isInstantWin(hand(0, 1, 8, 9, 16, 17, 24, 25, 32, 33, 40, 41, 51), false));
        // Ranks 0 to 4, each as a pair.
        assertTrue(isInstantWin(hand(0, 1, 4, 5, 8, 9, 12, 13, 16, 17, 30, 40, 51), false));
        assertTrue(isInstantWin(hand(0, 1, 2, 3, 16, 20, 24, 28, 32, 36, 40, 44, 51), true));
        assertFalse(isInstantWin(hand(0, 1, 2, 3, 16, 20, 24, 28, 32, 36, 40, 44, 51), false));
        // The hand dealt in dealThenPlayThenResult never wins at once.
        assertFalse(isInstantWin(hand(0, 3, 9, 14, 16, 20, 25, 30, 35, 36, 41, 46, 51), true));
    }

    private static boolean isInstantWin(byte[] cards, boolean firstTurn) {
        Vector hand = new Vector();
        for (int i = 0; i < cards.length; i++) {
            hand.addElement(new Card(cards[i]));
        }
        return CardRules.isInstantWin(hand, firstTurn);
    }
}
