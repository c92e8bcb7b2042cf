package brbk.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.game.main.GameCanvas;
import app.game.main.GameMidlet;
import brbk.a.AvatarImagePart;
import brbk.a.AvatarImageRecord;
import brbk.a.AvatarItemRef;
import brbk.a.AvatarLayeredPart;
import brbk.a.AvatarPart;
import brbk.a.AvatarStore;
import brbk.a.GameText;

/**
 * The default screen of the city; it draws avatars from the downloaded avatar data.
 */
public final class AvatarRenderer extends Screen {
	// the colours of the teams, and of a piece whose image is missing
	private static final int[] COLORS = { 0x2060c0, 0xc03030, 0x30a040, 0xe0a020, 0x8040b0 };

	private static AvatarRenderer instance;

	public static AvatarRenderer getInstance() {
		if (instance == null) {
			instance = new AvatarRenderer();
		}
		return instance;
	}

	public static AvatarRenderer getDefault() {
		return getInstance();
	}

	/**
	 * Called when the avatar images have been rebuilt: the player is in the city, on its default
	 * screen.
	 */
	public void refresh() {
		GameCanvas.clearDialogs();
		RoomListener.registerHandler();
		if (GameCanvas.currentScreen != this && GameCanvas.currentScreen != ProfileBuilder.getInstance()) {
			Navigator.get().push(this);
		}
	}

	/**
	 * Draws a player standing at x, y (the feet): the pieces of each item worn, by layer, from the
	 * avatar images, plain shapes where there are none; the name above and what the player says.
	 */
	public static void drawPlayer(Graphics g, GameSession player, boolean self) {
		// The figure is 16 wide and 32 tall, its bottom at the feet: feet at 100, 200 put the
		// top-left at 92, 168.
		int left = player.x - 8;
		int top = player.y - 32;
		Vector pieces = new Vector();
		Vector items = player.items;
		AvatarPart[] parts = AvatarStore.getParts();
		for (int i = 0; i < items.size(); i++) {
			int id = ((AvatarItemRef) items.elementAt(i)).id;
			// Items with no parts, an id out of range, or a part that is not layered add nothing.
			if (parts == null || id < 0 || id >= parts.length || !(parts[id] instanceof AvatarLayeredPart)) {
				continue;
			}
			AvatarLayeredPart part = (AvatarLayeredPart) parts[id];
			for (int k = 0; part.partIds != null && k < part.partIds.length; k++) {
				AvatarImagePart piece = piece(part.partIds[k]);
				if (piece == null) {
					continue;
				}
				int at = 0;
				// Insertion by layer: a piece goes after every piece of the same or a lower layer,
				// so higher layers draw later, on top, and equal layers keep the order they were
				// worn in.
				while (at < pieces.size() && ((int[]) pieces.elementAt(at))[0] <= piece.layer) {
					at++;
				}
				// Each entry holds the layer, the image-part index and the screen position of the
				// piece.
				pieces.insertElementAt(new int[] { piece.layer, part.partIds[k], left + part.offsetX[k], top + part.offsetY[k] }, at);
			}
		}
		// With no piece at all, a plain figure stands in: head, body in the team colour and two
		// legs.
		if (pieces.size() == 0) {
			g.setColor(0xf0c090);
			g.fillArc(left + 3, top, 10, 10, 0, 360);
			// Only the low 8 bits of team count, so the colour index is never negative.
			g.setColor(COLORS[(player.team & 0xff) % COLORS.length]);
			g.fillRect(left + 2, top + 10, 12, 14);
			g.setColor(0x303030);
			g.fillRect(left + 3, top + 24, 4, 8);
			g.fillRect(left + 9, top + 24, 4, 8);
		}
		for (int i = 0; i < pieces.size(); i++) {
			int[] at = (int[]) pieces.elementAt(i);
			AvatarImagePart piece = piece(at[1]);
			AvatarImageRecord record = AvatarStore.findImage(piece.id);
			// The region runs from the piece's x, y to the image's bottom-right corner; a missing
			// image or an offset outside it gives a coloured block 16 by 8.
			if (record != null && record.image != null && piece.x < record.image.getWidth() && piece.y < record.image.getHeight()) {
				g.drawRegion(record.image, piece.x, piece.y, record.image.getWidth() - piece.x, record.image.getHeight() - piece.y, 0, at[2], at[3], Graphics.TOP | Graphics.LEFT);
			} else {
				g.setColor(COLORS[i % COLORS.length]);
				g.fillRect(at[2], at[3], 16, 8);
			}
		}
		// the team's mark under the feet, and the way the player faces
		g.setColor(COLORS[(player.team & 0xff) % COLORS.length]);
		g.drawArc(player.x - 9, player.y - 3, 18, 6, 0, 360);
		// Indexed by direction & 3: 0 marks below the feet, 1 above, 2 left, 3 right.
		int[] dx = { 0, 0, -6, 6 };
		int[] dy = { 4, -4, 0, 0 };
		int d = player.direction & 3;
		g.fillRect(player.x + dx[d] - 1, player.y + dy[d] - 1, 3, 3);
		// The local player's name is yellow, every other name white.
		g.setColor(self ? 0xffff00 : 0xffffff);
		g.drawString(player.name == null ? "" : player.name, player.x, top - 1, Graphics.BOTTOM | Graphics.HCENTER);
		if (player.text != null && player.textTime > 0) {
			int width = g.getFont().stringWidth(player.text) + 6;
			int height = g.getFont().getHeight();
			g.setColor(0xffffff);
			// The speech box sits above the name: with top 168 and a text height of 12, its top is
			// at 142.
			g.fillRect(player.x - width / 2, top - 2 - 2 * height, width, height);
			g.setColor(0);
			g.drawRect(player.x - width / 2, top - 2 - 2 * height, width - 1, height - 1);
			g.drawString(player.text, player.x, top - 2 - 2 * height, Graphics.TOP | Graphics.HCENTER);
		}
	}

	private static AvatarImagePart piece(int index) {
		AvatarImagePart[] pieces = AvatarStore.getImageParts();
		if (pieces == null || index < 0 || index >= pieces.length) {
			return null;
		}
		return pieces[index];
	}

	/**
	 * The city's menu, and leaving the game.
	 */
	public void keyPressed(int keyCode, int gameAction) {
		if (keyCode == GameCanvas.SOFT_LEFT || gameAction == GameCanvas.FIRE) {
			Vector menu = ProfileBuilder.getInstance().menu();
			// The exit entry always comes last, after the profile builder's items.
			menu.addElement(new MenuItem("Thoát", new ExitAppAction(this)));
			RootView.show(GameText.getFinanceLabels()[2], menu);
		}
	}

	/**
	 * The player, with the money and the values the server gave (60).
	 */
	public void paint(Graphics g) {
		int w = GameCanvas.getScreenWidth();
		int h = GameCanvas.getScreenHeight();
		GameSession self = GameMidlet.getSession();
		g.setColor(0x102040);
		g.fillRect(0, 0, w, h);
		g.setColor(0xffffff);
		int line = g.getFont().getHeight();
		g.drawString(GameText.getFinanceLabels()[2], w / 2, 2, Graphics.TOP | Graphics.HCENTER);
		// The player's position is borrowed to draw it mid-screen and then restored, so the city
		// position is unchanged; a 240 wide screen with 12 high text puts it at 120, 62.
		int x = self.x;
		int y = self.y;
		self.x = w / 2;
		self.y = 2 + line * 2 + 36;
		drawPlayer(g, self, true);
		self.x = x;
		self.y = y;
		int top = 2 + line * 2 + 44;
		g.setColor(0xffffff);
		g.drawString("Tiền: " + self.money, 8, top, Graphics.TOP | Graphics.LEFT);
		int[] values = ProfileBuilder.getInstance().values;
		// Stops at whichever list is shorter, values or labels.
		for (int i = 0; values != null && i < values.length && i < GameText.getMenuLabels().length; i++) {
			String label = GameText.getMenuLabels()[i];
			// A label ending in a space is followed directly by the value; any other gets ": "
			// first.
			g.drawString(label + (label.endsWith(" ") ? "" : ": ") + values[i], 8, top + line * (i + 1), Graphics.TOP | Graphics.LEFT);
		}
	}

	public static void cleanup() {
		instance = null;
	}
}
