package brbk.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The city screen: the players of the room, each where they stand.
 */
public final class ProfileBuilder extends Screen {
	private static ProfileBuilder instance;

	public static ProfileBuilder getInstance() {
		if (instance == null) {
			instance = new ProfileBuilder();
		}
		return instance;
	}

	public static Image getImage() {
		return null;
	}

	public static void setItem(short itemId, int value) {
	}

	public static void removePlayer(int playerId) {
	}

	public static void movePlayer(int playerId, short x, short y, byte direction) {
	}

	public static void setName(int playerId, String name) {
	}

	public static void setTeam(int playerId, byte team) {
	}

	public void onJoin(byte roomId, byte result, Vector players) {
	}

	public void addPlayer(GameSession player) {
	}

	public void onDestroy(int playerId, int targetId, short itemId, String text, int amount, byte flag) {
	}

	public void onChange(int playerId, int targetId, short itemId, String text) {
	}

	public void setValues(int[] values) {
	}

	public void reset() {
	}

	public void paint(Graphics graphics) {
	}

	public static void cleanup() {
		instance = null;
	}
}
