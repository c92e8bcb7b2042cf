/*
 * Exercises login and avatar data: a login answer listing versions and image ids makes the client
 * request what it lacks, image and table packets fill AvatarStore, and a repeat login with nothing
 * missing sends nothing. Other tests send real frames both ways over a local socket and check the
 * dialogs for a refused login, a refused connection and a registration whose SMS fails.
 */
package brbk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import app.game.main.Emulator;
import app.game.main.GameCanvas;
import app.game.main.GameMidlet;
import brbk.a.AvatarStore;

public class LoginTest {

    /** A received packet as the server writes it. */
    private static Packet packet(int type, ByteArrayOutputStream bytes) {
        return new Packet((byte) type, bytes.toByteArray());
    }

    /**
     * Type 100 body: id 1001, name, two ints, six version ints 1 to 6, then a short count and for
     * each image its id and version 1.
     */
    private static Packet loginAnswer(int... imageIds) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1001);
        out.writeUTF("an");
        out.writeInt(500);
        out.writeInt(7);
        for (int version = 1; version <= 6; version++) {
            out.writeInt(version);
        }
        out.writeShort(imageIds.length);
        for (int id : imageIds) {
            out.writeShort(id);
            out.writeShort(1);
        }
        return packet(100, bytes);
    }

    /** An avatar image: a 4x4 PNG of one colour from a two-colour palette. */
    private static Packet image(int id, int baseId, int rgb) throws Exception {
        // Every pixel of a new BufferedImage is index 0 and palette entry 0 is rgb, so the PNG
        // decodes to one solid colour that pixel() can read back.
        IndexColorModel palette = new IndexColorModel(1, 2, new byte[] { (byte) (rgb >> 16), 0 },
                new byte[] { (byte) (rgb >> 8), 0 }, new byte[] { (byte) rgb, 0 });
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_BYTE_BINARY, palette), "png", png);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Type 101 body: image id, version 1, the base image id (-1 for the base images here), the
        // PNG length, then its bytes.
        out.writeShort(id);
        out.writeShort(1);
        out.writeShort(baseId);
        out.writeInt(png.size());
        out.write(png.toByteArray());
        return packet(101, bytes);
    }

    /** The answers to the five table requests: one null image part and part, empty lists. */
    private static void answerTables(GameHub hub) {
        // Types 102 and 103 get the short 1 followed by the short -1; types 104 to 106 get a zero
        // count.
        hub.handlePacket(new Packet((byte) 102, new byte[] { 0, 1, -1, -1 }));
        hub.handlePacket(new Packet((byte) 103, new byte[] { 0, 1, -1, -1 }));
        for (int type = 104; type <= 106; type++) {
            hub.handlePacket(new Packet((byte) type, new byte[] { 0, 0 }));
        }
    }

    private static int pixel(Image image) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        // The mask drops alpha so the result compares with a plain 0xRRGGBB value.
        return rgb[0] & 0xffffff;
    }

    /**
     * Reads count frames of type byte, int length and body, keeping only the types, so order and
     * repeats do not matter.
     */
    private static Set<Integer> commands(Socket socket, int count) throws Exception {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        Set<Integer> types = new HashSet<Integer>();
        for (int i = 0; i < count; i++) {
            types.add((int) in.readByte());
            in.readFully(new byte[in.readInt()]);
        }
        return types;
    }

    @Test
    public void loginDownloadsTheAvatarDataOnceAndThenUsesTheStoredCopy() throws Exception {
        Emulator.start();
        new GameMidlet();
        // Emptying the avatar records first makes this login find nothing stored.
        AvatarStore.clearAvatarRecords();
        Socket socket = Emulator.connectClient();
        GameHub hub = GameHub.get();

        hub.handlePacket(loginAnswer(0));
        assertEquals(1001, GameMidlet.getSession().id);
        assertEquals("an", GameMidlet.getSession().name);
        Set<Integer> expected = new HashSet<Integer>();
        // The first login must request each command type from AVATAR_IMAGE to AVATAR_MAP_TYPES,
        // six in all.
        for (int type = PacketSender.AVATAR_IMAGE; type <= PacketSender.AVATAR_MAP_TYPES; type++) {
            expected.add(type);
        }
        assertEquals(expected, commands(socket, 6));

        hub.handlePacket(image(0, -1, 0xff0000));
        answerTables(hub);
        assertEquals(0, AvatarStore.getPendingUpdates());
        assertNotNull(AvatarStore.findImage(0).image);
        assertEquals(0, AvatarStore.getPartsOfType(10).size());

        // A second login with the same versions and image finds everything stored: nothing
        // pending, and any byte arriving within 300 ms fails the test.
        hub.handlePacket(loginAnswer(0));
        assertEquals(0, AvatarStore.getPendingUpdates());
        assertNotNull(AvatarStore.findImage(0).image);
        socket.setSoTimeout(300);
        try {
            socket.getInputStream().read();
            fail("the second login requested data");
        } catch (SocketTimeoutException expectedTimeout) {
        }

        // an image whose bytes were never stored is asked for again
        RecordStore.deleteRecordStore("avatarImgBig0");
        hub.handlePacket(loginAnswer(0));
        // With its stored bytes gone, image 0 counts as one pending update and only AVATAR_IMAGE
        // is requested again.
        assertEquals(1, AvatarStore.getPendingUpdates());
        assertEquals(Collections.singleton((int) PacketSender.AVATAR_IMAGE), commands(socket, 1));
        // GameHub is shared between tests, so it is reset before the socket closes.
        GameHub.reset();
        socket.close();
    }

    @Test
    public void anOverlayImageLeavesItsBaseImageAsItWas() throws Exception {
        Emulator.start();
        new GameMidlet();
        AvatarStore.clearAvatarRecords();
        Socket socket = Emulator.connectClient();
        GameHub hub = GameHub.get();
        // the overlay comes before its base in the list
        hub.handlePacket(loginAnswer(1, 0));
        // Image 1 names image 0 as its base and arrives first in blue; the red base after it must
        // keep its own colour.
        hub.handlePacket(image(1, 0, 0x0000ff));
        hub.handlePacket(image(0, -1, 0xff0000));
        answerTables(hub);
        assertEquals(0xff0000, pixel(AvatarStore.findImage(0).image));
        assertEquals(0x0000ff, pixel(AvatarStore.findImage(1).image));
        GameHub.reset();
        socket.close();
    }

    @Test
    public void packetsGoBothWaysThroughTheClientAndTheHub() throws Exception {
        Emulator.start();
        new GameMidlet();
        ServerSocket server = new ServerSocket(0);
        final Vector received = new Vector();
        GameMidlet.getNetwork().connect("127.0.0.1", server.getLocalPort());
        // Replacing the hub's listener captures the packets the client reads from the socket.
        GameHub.get().listener = new PacketListener() {
            public void handlePacket(Packet packet) {
                received.addElement(packet);
            }
        };
        Socket socket = server.accept();

        DataOutputStream toClient = new DataOutputStream(socket.getOutputStream());
        // A frame is a type byte, an int body length and the body; writeUTF of "hi" writes a
        // two-byte length and two bytes, hence 4.
        toClient.writeByte(55);
        toClient.writeInt(4);
        toClient.writeUTF("hi");
        toClient.flush();
        // Waits at most about one second, 50 polls of 20 ms, for the packet to arrive.
        for (int i = 0; i < 50 && received.isEmpty(); i++) {
            Thread.sleep(20);
        }
        Packet packet = (Packet) received.elementAt(0);
        assertEquals(55, packet.type);
        assertEquals("hi", packet.getData().readUTF());

        PacketSender sender = PacketSender.get();
        // Outgoing commands use the same framing: LOGIN, length 4, then "an".
        sender.packet = new Packet(PacketSender.LOGIN);
        sender.packet.output().writeUTF("an");
        sender.send();
        DataInputStream fromClient = new DataInputStream(socket.getInputStream());
        assertEquals(PacketSender.LOGIN, fromClient.readByte());
        assertEquals(4, fromClient.readInt());
        assertEquals("an", fromClient.readUTF());

        GameHub.reset();
        socket.close();
        server.close();
    }

    @Test
    public void aRefusedLoginShowsTheServersTextOverTheForm() throws Exception {
        Emulator.start();
        new GameMidlet();
        LoginForm form = new LoginForm(new ChooseCityAction(), false);
        form.perform();
        // A waiting dialog is shown as during a login; type 31 carries the server's text, which
        // replaces it, and closing that leaves the form in front.
        GameCanvas.showWaiting("...");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeUTF("Sai mật khẩu");
        GameHub.get().handlePacket(packet(31, bytes));
        assertEquals("Sai mật khẩu", GameCanvas.getDialogText());
        GameCanvas.closeDialog();
        assertEquals(null, GameCanvas.getDialogText());
        assertSame(form, GameCanvas.currentScreen);
    }

    @Test
    public void aRefusedConnectionRunsConnectionFailedAction() throws Exception {
        Emulator.start();
        new GameMidlet();
        // Opening and closing a server socket yields a local port that nothing listens on, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        GameCanvas.showWaiting("...");
        // The address is passed as host:port; the action is expected to replace the waiting text
        // once the background attempt fails.
        GameMidlet.runInBackground("127.0.0.1:" + port, "city", null, new ConnectionFailedAction(Navigator.get()));
        for (int i = 0; i < 100 && "...".equals(GameCanvas.getDialogText()); i++) {
            Thread.sleep(20);
        }
        assertEquals("Kết nối thất bại. Xin kiểm tra kết nối, chọn thành phố khác hoặc cập nhật lại danh sách Thành Phố.", GameCanvas.getDialogText());
        GameCanvas.closeDialog();
        assertEquals(null, GameCanvas.getDialogText());
        assertFalse(GameMidlet.getNetwork().isConnected());
    }

    @Test
    public void registeringWithoutTheSmsShowsRegisterFailAction() throws Exception {
        Emulator.start();
        new GameMidlet();
        // With true the form registers, which needs an SMS; under the emulator it is not sent and
        // the registration failure text appears.
        new LoginForm(new ChooseCityAction(), true).run();
        assertEquals("Không thể gởi tin nhắn đăng ký. Xin kiểm tra tiền và thử khởi động lại game.", GameCanvas.getDialogText());
    }
}
