/*
 * Opens a farm by feeding the hub a route packet and an inventory packet, then a slots packet that
 * creates the plots and animals, and checks the inventory tabs, the farm account, the sprite list
 * and the dialogs. Setup resets ClientState and registers PacketDispatcher before any packet
 * arrives, so the farm types have a handler.
 */
package brbk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import app.game.main.Emulator;
import app.game.main.GameCanvas;
import app.game.main.GameMidlet;
import brbk.a.GameText;

/**
 * The farm and the money, through the hub and PacketDispatcher as the server's packets reach them.
 */
public class FarmTest {
	private ByteArrayOutputStream bytes;
	private DataOutputStream out;

	private DataOutputStream begin() {
		bytes = new ByteArrayOutputStream();
		out = new DataOutputStream(bytes);
		return out;
	}

	private void send(int type) {
		GameHub.get().handlePacket(new Packet((byte) type, bytes.toByteArray()));
	}

	/**
	 * A farm open, with the listener in place: the route (the feeding points at x 200, y 160 and
	 * 180) and the inventory the player asked for (two produce, a seed, a tool; 500 on the farm
	 * account).
	 */
	private void openFarm() throws Exception {
		Emulator.start();
		new GameMidlet();
		ClientState.reset();
		GameCanvas.tabs = GameResources.get();
		PacketDispatcher.register();
		// Type 51: a count of 2, two feeding points with y 160 and 180, then the ints 200 and 0,
		// with 200 as the feeding x.
		begin().writeByte(2);
		out.writeShort(0);
		out.writeShort(160);
		out.writeShort(0);
		out.writeShort(180);
		out.writeInt(200);
		out.writeInt(0);
		send(51);
		MapData.inventoryState = 0;
		begin().writeByte(2);
		out.writeByte(1);
		out.writeShort(4);
		out.writeByte(101);
		out.writeShort(1);
		out.writeByte(1);
		out.writeByte(20);
		out.writeShort(3);
		// This int becomes the farm account, money[1].
		out.writeInt(500);
		out.writeByte(1);
		out.writeByte(1);
		send(60);
	}

	/**
	 * Slots: plot 2 planted, one empty entry; animals: a bee, a cow, a pig, the dog.
	 */
	private void sendSlots() throws Exception {
		// Type 61: an int, the plot entries, then a count of four animals, each a kind byte from
		// 50 to 53, an id, and hunger 40 among its fields.
		begin().writeInt(0);
		out.writeByte(2);
		out.writeByte(2);
		out.writeShort(20);
		out.writeByte(1);
		out.writeByte(1);
		out.writeBoolean(false);
		out.writeBoolean(false);
		out.writeBoolean(true);
		out.writeByte(-1);
		int[] kinds = { 50, 51, 52, 53 };
		out.writeByte(kinds.length);
		for (int i = 0; i < kinds.length; i++) {
			out.writeByte(kinds[i]);
			out.writeInt(i);
			out.writeByte(1);
			out.writeByte(0);
			out.writeByte(40);
			out.writeBoolean(true);
			out.writeBoolean(false);
			out.writeBoolean(false);
		}
		send(61);
	}

	@Test
	public void inventoryAndSlotsBuildTheFarm() throws Exception {
		openFarm();
		sendSlots();
		assertEquals(500, GameMidlet.instance.money[1]);
		assertTrue(GameCanvas.getPanel() == Inventory.get());
		// The inventory gives three tabs with one entry in tab 1, the four animal kinds become
		// four sprites in order, and the planted plot is the single flower.
		assertEquals(3, Inventory.get().slots.length);
		assertEquals(1, Inventory.getItemCount());
		assertEquals(1, Inventory.get().slots[1].size());
		assertEquals(4, GameResources.items.size());
		assertTrue(GameResources.items.elementAt(0) instanceof BattleSprite);
		assertTrue(GameResources.items.elementAt(1) instanceof Npc);
		assertTrue(GameResources.items.elementAt(3) instanceof Archer);
		assertEquals(40, ((Sprite) GameResources.items.elementAt(1)).hunger);
		assertEquals(1, GameResources.getFlowers().size());
		assertEquals(4, ClientState.getObjects().size());
		// in state 13 an update of as many animals keeps them where they walk
		Sprite cow = (Sprite) GameResources.items.elementAt(1);
		// Sending the same animal count again reuses the sprite objects instead of rebuilding
		// them, as the identity check on the cow shows.
		sendSlots();
		assertTrue(cow == GameResources.items.elementAt(1));
	}

	@Test
	public void sellAllEmptiesTheProduceTab() throws Exception {
		openFarm();
		new SellAllAction(GameResources.get()).perform();
		assertEquals(0, Inventory.get().slots[0].size());
		assertFalse(Inventory.hasItems());
		assertEquals("Đã bán hết nông sản.", GameCanvas.getDialogText());
	}

	@Test
	public void aCowCalledWithKeyOneReachesItsFeedingPoint() throws Exception {
		openFarm();
		sendSlots();
		GameCanvas.clearDialogs();
		Npc cow = (Npc) GameResources.items.elementAt(1);
		// The cow starts 40 to the right of the feeding x of 200; keysDown[1] stands for key one
		// being held.
		cow.x = cow.startX = 240;
		cow.y = cow.startY = 180;
		cow.stayInPlace();
		Sprite.keysDown[1] = true;
		// Up to 100 ticks 50 ms apart, about five seconds, stopping once the cow goes inactive;
		// arriving within 20 of x 200 also releases the key and asks the first question.
		for (int frame = 0; frame < 100 && cow.active; frame++) {
			cow.tick();
			Thread.sleep(50);
		}
		assertFalse(cow.active);
		assertTrue(Math.abs(cow.x - 200) < 20);
		assertFalse(Sprite.keysDown[1]);
		assertEquals(GameText.getQuestionTexts()[0], GameCanvas.getDialogText());
	}

	@Test
	public void aTransferAddsGoldAndReplacesTheFarmAccount() throws Exception {
		openFarm();
		GameMidlet.getSession().gold = 100;
		// Type 75: a gold change of -30 takes gold from 100 to 70, and 530 replaces the farm
		// account of 500 rather than adding to it.
		begin().writeInt(-30);
		out.writeInt(530);
		send(75);
		assertEquals(70, GameMidlet.getSession().gold);
		assertEquals(530, GameMidlet.instance.money[1]);
		assertEquals("Đã chuyển tiền thành công.", GameCanvas.getDialogText());
	}

	@Test
	public void aTopUpWhoseSmsIsRefusedSaysSo() throws Exception {
		Emulator.start();
		new GameMidlet();
		// Under the emulator the top-up SMS is expected not to go out, so run() shows the refusal
		// text.
		new TopUpScreen().run();
		assertEquals("Không thể gửi tin nhắn nạp tiền. Xin kiểm tra tiền và thử khởi động lại game.", GameCanvas.getDialogText());
	}
}
