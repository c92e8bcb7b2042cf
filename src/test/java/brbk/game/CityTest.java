/*
 * Builds city packets byte by byte, hands them to the hub with RoomListener registered, and checks
 * the city screen's player list, the local session and the chat counters; each step then paints
 * the screen into a 176x176 image so painting runs on the new state.
 */
package brbk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import app.game.main.Emulator;
import app.game.main.GameCanvas;
import app.game.main.GameMidlet;

public class CityTest {
    private ByteArrayOutputStream bytes;
    private DataOutputStream out;

    @Before
    public void start() throws Exception {
        Emulator.start();
        new GameMidlet();
        GameMidlet.getSession().id = 1001;
        GameMidlet.getSession().setName("an");
        RoomListener.registerHandler();
    }

    private DataOutputStream packet() {
        bytes = new ByteArrayOutputStream();
        out = new DataOutputStream(bytes);
        return out;
    }

    private void send(int type) {
        GameHub.get().handlePacket(new Packet((byte) type, bytes.toByteArray()));
    }

    /**
     * One player record: id, name, a byte 1, a short 0, then x and y.
     */
    private void player(int id, String name, int x, int y) throws Exception {
        out.writeInt(id);
        out.writeUTF(name);
        out.writeByte(1);
        out.writeShort(0);
        out.writeShort(x);
        out.writeShort(y);
    }

    private void paint() {
        Image image = Image.createImage(176, 176);
        GameCanvas.currentScreen.paint(image.getGraphics());
    }

    @Test
    public void joinMoveRemoveAsTheCityShowsThem() throws Exception {
        // Type 50 opens the city: two zero bytes, the shorts 200 and 200, a count of 2, then each
        // player record followed by one byte.
        packet().writeByte(0);
        out.writeByte(0);
        out.writeShort(200);
        out.writeShort(200);
        out.writeByte(2);
        player(1001, "an", 200, 210);
        out.writeByte(0);
        player(9001, "lan", 100, 120);
        out.writeByte(1);
        send(50);
        ProfileBuilder city = ProfileBuilder.getInstance();
        assertSame(city, GameCanvas.currentScreen);
        // The record carrying the local id 1001 updates the session's own position instead of
        // joining the list, which is why the list holds only lan.
        assertEquals(210, GameMidlet.getSession().y);
        assertEquals(1, city.players.size());
        paint();

        // Type 54 moves player 9001 to 130, 140; type 53 below removes it by id.
        packet().writeInt(9001);
        out.writeShort(130);
        out.writeShort(140);
        out.writeByte(3);
        send(54);
        GameSession lan = city.find(9001);
        assertEquals(130, lan.x);
        assertEquals(140, lan.y);
        paint();

        packet().writeInt(9001);
        send(53);
        assertNull(city.find(9001));
        assertEquals(0, city.players.size());
        paint();
    }

    @Test
    public void chatCountsUnreadOutsideTheChatScreenOnly() throws Exception {
        // The lobby history, notifier count and canvas objects are shared singletons, so they are
        // emptied before counting.
        Lobby.get().history.removeAllElements();
        ChatNotifier.get().count = 0;
        GameCanvas.getGameObjects().removeAllElements();
        for (int i = 0; i < 2; i++) {
            packet().writeByte(0);
            out.writeUTF("lan");
            out.writeUTF("chào " + i);
            send(108);
        }
        assertEquals(2, ChatNotifier.get().count);
        // Two messages outside the chat screen raise the count to 2 but add a single notifier
        // object, not one per message.
        assertEquals(1, GameCanvas.getGameObjects().size());
        assertEquals(2, Lobby.get().history.size());

        // Opening the lobby clears the count and the notifier; later messages go to history as
        // "name: text" without counting.
        Lobby.get().open();
        assertEquals(0, ChatNotifier.get().count);
        assertEquals(0, GameCanvas.getGameObjects().size());
        packet().writeByte(0);
        out.writeUTF("minh");
        out.writeUTF("hi");
        send(108);
        assertEquals(0, ChatNotifier.get().count);
        assertEquals("minh: hi", Lobby.get().history.lastElement());
        paint();
    }
}
