package brbk.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The farm screen and its menus.
 */
public final class GameResources extends Screen {
	private static GameResources instance;
	public static Vector items = new Vector();
	private static Vector flowers = new Vector();

	public static GameResources get() {
		if (instance == null) {
			instance = new GameResources();
		}
		return instance;
	}

	public static Vector getFlowers() {
		return flowers;
	}

	public static FrameImage getIcons() {
		return null;
	}

	public static Image getImage() {
		return null;
	}

	public static int getShopId() {
		return 0;
	}

	public static void load() {
	}

	public static void load(int set, int stage) {
	}

	public static void reset() {
	}

	public static void plant(int power, int ownerId) {
	}

	public static void clearSelection() {
	}

	public void clearState() {
	}

	public void select(int tab) {
	}

	public void showMenu(int menu) {
	}

	public void loadInventory(Vector items, Vector extraItems, Vector highItems) {
	}

	public void refreshInventory() {
	}

	public void setSlots(int selectedSlot, Vector available, Vector used) {
	}

	public void showItem(ItemInfo item, int value, byte detail) {
	}

	public void showBalance(int gold, int coins) {
	}

	public void setStatus(byte accessory, byte background) {
	}

	public void showResult(byte target, byte param, byte detail) {
	}

	public void showError(byte target, byte param, byte detail) {
	}

	public void showTimer(byte timerType, short duration) {
	}

	public void addNotice(String text) {
	}

	public void showCount(int placement, int instance, byte action) {
	}

	public void addChat(byte channel, String text) {
	}

	public void showAlert(byte messageType, int messageCode) {
	}

	public void showNotice(byte noticeType, short noticeCode) {
	}

	public void paint(Graphics graphics) {
	}

	public static void cleanup() {
		instance = null;
		items = new Vector();
		flowers = new Vector();
	}
}
