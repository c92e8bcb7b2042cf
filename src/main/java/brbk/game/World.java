package brbk.game;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.cleanup.Bootstrap;
import app.game.main.GameCanvas;
import app.game.main.GameMidlet;

/**
 * The card table of Tiến lên: the player's hand and the cards chosen from it, the cards last
 * played on the table, whose turn it is and how many cards each player holds. The network thread
 * changes the hand while the canvas draws it and takes the keys, so those members hold the lock.
 */
public final class World {
	private static final String[] RANKS = { "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "2" };
	private static final String[] SUITS = { "\u2660", "\u2663", "\u2666", "\u2665" };
	private static World world;
	// the first game at this table, until a card is played: only then do four threes win at once
	public boolean firstTurn = true;
	private Vector hand = new Vector();
	private final Vector chosen = new Vector();
	private int cursor;
	private int seat;
	private int turnId = -1;
	// the seconds the turn lasts, from when it began
	private int turnTime;
	private long turnStart;
	// the cards last played and their combination, null when the table is clear
	private byte[] tableCards;
	private byte tableType = -1;
	private int tablePlayer = -1;
	// player id -> Integer, the cards each one holds
	private final Hashtable left = new Hashtable();
	private String status = "";
	private StringBuffer results = new StringBuffer();

	public static World getWorld() {
		if (world == null) {
			world = new World();
			Bootstrap.release(7, -80, 0);
		}
		return world;
	}

	private static int myId() {
		return GameMidlet.getSession().id;
	}

	/**
	 * A new round: the player's thirteen cards, the seat and who begins.
	 */
	public synchronized void dealCards(int playerId, byte seat, Vector cards) {
		// Keeps the given vector itself, so the caller must not change it afterwards.
		hand = cards;
		chosen.removeAllElements();
		cursor = 0;
		this.seat = seat;
		turnId = playerId;
		tableCards = null;
		tablePlayer = -1;
		status = "";
		results = new StringBuffer();
		Vector players = Session.getPlayers();
		// Every seated player starts at 13 cards.
		for (int i = 0; players != null && i < players.size(); i++) {
			left.put(new Integer(((GameSession) players.elementAt(i)).id), new Integer(13));
		}
	}

	/**
	 * One player's result: the cards left in the hand and the money won or lost, which moves the
	 * local player's main account.
	 */
	public void showResult(int playerId, byte[] cards, int amount) {
		turnId = -1;
		left.put(new Integer(playerId), new Integer(cards.length));
		// A positive amount gets a "+"; a negative one carries its own "-"; zero shows as 0.
		results.append(Session.nameOf(playerId)).append(": ").append(amount > 0 ? "+" : "").append(amount)
				.append(" (").append(cards.length).append(" lá). ");
		if (playerId == myId()) {
			GameMidlet.getInstance().addGold(amount);
		}
	}

	public String getResults() {
		return results.toString().trim();
	}

	/**
	 * Whose turn it is, the seconds the turn lasts, and whether the player leads (the table is
	 * clear).
	 */
	public void setTurn(int playerId, int seconds, boolean leads) {
		turnId = playerId;
		turnTime = seconds;
		// Local clock; paint counts the seconds left from this moment.
		turnStart = System.currentTimeMillis();
		if (leads) {
			clearTable();
		}
	}

	/**
	 * Static, so it works on the shared instance; tableType stays, but play() only compares when
	 * tableCards is set.
	 */
	public static void clearTable() {
		World table = getWorld();
		table.tableCards = null;
		table.tablePlayer = -1;
	}

	/**
	 * The cards a player played lie on the table; the player's own leave the hand.
	 */
	public synchronized void showCards(int playerId, byte[] cards) {
		CardRules.sortCards(cards);
		tableCards = cards;
		tableType = CardRules.detectComboType(cards);
		tablePlayer = playerId;
		if (playerId == myId()) {
			// Runs backwards so that removing at i does not shift cards not yet visited.
			for (int i = hand.size() - 1; i >= 0; i--) {
				Card card = (Card) hand.elementAt(i);
				for (int j = 0; j < cards.length; j++) {
					if (card.value == cards[j]) {
						hand.removeElementAt(i);
						chosen.removeElement(card);
					}
				}
			}
			// Keeps the cursor inside the smaller hand; an empty hand gives max(0, -1) = 0.
			cursor = Math.max(0, Math.min(cursor, hand.size() - 1));
		}
	}

	/**
	 * What a play was: the combination's kind, the cards the player has left, and the player whose
	 * cards it beat (-1 none).
	 */
	public static void playCards(int playerId, byte kind, int cardsLeft, int beatenId) {
		World table = getWorld();
		table.left.put(new Integer(playerId), new Integer(cardsLeft));
		// kind indexes the combination names, so a value outside that array throws.
		table.status = Session.nameOf(playerId) + ": " + CardRules.getComboNames()[kind]
				+ (beatenId == -1 ? "" : " chặn " + Session.nameOf(beatenId));
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public synchronized void sortCards() {
		byte[] values = new byte[hand.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = ((Card) hand.elementAt(i)).value;
		}
		CardRules.sortCards(values);
		// Each sorted value is matched against the whole hand, so the hand's cards must have
		// distinct values or they appear twice.
		Vector sorted = new Vector();
		for (int i = 0; i < values.length; i++) {
			for (int j = 0; j < hand.size(); j++) {
				if (((Card) hand.elementAt(j)).value == values[i]) {
					sorted.addElement(hand.elementAt(j));
				}
			}
		}
		hand = sorted;
	}

	public synchronized void cancel() {
		chosen.removeAllElements();
	}

	/**
	 * Sends the chosen cards when it is the player's turn and they make a combination that beats
	 * the table; otherwise says why not, sending nothing.
	 */
	public synchronized void play() {
		if (turnId != myId()) {
			GameCanvas.showMessage("Chưa đến lượt bạn");
			return;
		}
		byte[] cards = new byte[chosen.size()];
		for (int i = 0; i < cards.length; i++) {
			cards[i] = ((Card) chosen.elementAt(i)).value;
		}
		CardRules.sortCards(cards);
		// An empty choice counts as invalid without asking CardRules.
		byte type = cards.length == 0 ? -1 : CardRules.detectComboType(cards);
		if (type == -1) {
			GameCanvas.showMessage("Bài chọn không hợp lệ");
		} else if (tableCards != null && !CardRules.beats(cards, type, tableCards, tableType)) {
			GameCanvas.showMessage("Bài không chặn được bài trên bàn");
		} else {
			// Hand and choice stay as they are; the cards leave the hand only when showCards
			// reports this player's play.
			MoveSender.get().play(Session.tableId, Session.tableIndex, cards);
		}
	}

	/**
	 * Passes the turn; the one who leads cannot.
	 */
	public void skip() {
		if (turnId != myId()) {
			GameCanvas.showMessage("Chưa đến lượt bạn");
		} else if (tableCards == null) {
			GameCanvas.showMessage("Bạn đi đầu, không được bỏ lượt");
		} else {
			MoveSender.get().skip(Session.tableId, Session.tableIndex);
		}
	}

	/**
	 * Left and right move along the hand; up chooses the card, down puts it back, FIRE does either.
	 */
	public synchronized void keyPressed(int gameAction) {
		if (hand.size() == 0) {
			return;
		}
		// Read before the cursor moves, so UP, DOWN and FIRE act on the card under the cursor.
		Object card = hand.elementAt(cursor);
		if (gameAction == GameCanvas.LEFT) {
			cursor = (cursor + hand.size() - 1) % hand.size();
		} else if (gameAction == GameCanvas.RIGHT) {
			cursor = (cursor + 1) % hand.size();
		} else if (gameAction == GameCanvas.UP && !chosen.contains(card)
				|| gameAction == GameCanvas.FIRE && !chosen.contains(card)) {
			// FIRE on a card already chosen skips this branch and reaches the removal below, so
			// FIRE toggles.
			chosen.addElement(card);
		} else if (gameAction == GameCanvas.DOWN || gameAction == GameCanvas.FIRE) {
			chosen.removeElement(card);
		}
	}

	public synchronized void paint(Graphics g) {
		int w = GameCanvas.getScreenWidth();
		int h = GameCanvas.getScreenHeight();
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		int line = font.getHeight();
		g.setFont(font);
		g.setColor(0x106030);
		g.fillRect(0, 0, w, h);
		g.setColor(0xffffff);
		g.drawString(LandDialog.getTitle() + " - Bàn " + (Session.tableIndex + 1) + " - ghế " + (seat + 1), 2, 1,
				Graphics.TOP | Graphics.LEFT);
		// the players, each with the cards held; the one whose turn it is in yellow
		Vector players = Session.getPlayers();
		int y = line + 2;
		// Floored at 0: a 30-second turn after 12.5 seconds shows 30 - 12 = 18.
		long seconds = Math.max(0, turnTime - (System.currentTimeMillis() - turnStart) / 1000);
		for (int i = 0; players != null && i < players.size(); i++) {
			GameSession player = (GameSession) players.elementAt(i);
			Integer count = (Integer) left.get(new Integer(player.id));
			g.setColor(player.id == turnId ? 0xffff00 : 0xc0e0c0);
			String text = (player.id == myId() ? "> " : "") + player.name + ": " + (count == null ? "-" : count.toString())
					+ (player.id == turnId ? " (" + seconds + "s)" : "");
			// Two columns: player 3 goes to the right half, second row.
			g.drawString(text, 2 + i % 2 * (w / 2), y + i / 2 * line, Graphics.TOP | Graphics.LEFT);
		}
		y += 2 * line + 4;
		// Read once into a local, since clearTable changes it without the lock.
		byte[] played = tableCards;
		if (played != null) {
			g.setColor(0xffffff);
			g.drawString(Session.nameOf(tablePlayer), w / 2, y, Graphics.TOP | Graphics.HCENTER);
			// Cards are spaced 14 pixels apart at most, closer to fit: w 176 with 13 cards gives
			// 160 / 13 = 12.
			int step = Math.min(14, (w - 16) / played.length);
			int x = (w - step * (played.length - 1) - 14) / 2;
			for (int i = 0; i < played.length; i++) {
				paintCard(g, font, played[i], x + i * step, y + line + 2, false);
			}
		}
		int handTop = h - 2 * line - 10;
		g.setColor(0xffffa0);
		g.drawString(status, 2, handTop - line - 8, Graphics.TOP | Graphics.LEFT);
		// An empty hand gives step 0 and avoids dividing by zero.
		int step = hand.size() == 0 ? 0 : Math.min(14, (w - 16) / hand.size());
		for (int i = 0; i < hand.size(); i++) {
			Card card = (Card) hand.elementAt(i);
			int x = 1 + i * step;
			// Chosen cards are raised by 6 pixels.
			int top = chosen.contains(card) ? handTop - 6 : handTop;
			paintCard(g, font, card.value, x, top, i == cursor);
		}
	}

	private static void paintCard(Graphics g, Font font, byte value, int x, int y, boolean atCursor) {
		int height = 2 * font.getHeight() + 2;
		g.setColor(0xffffff);
		g.fillRect(x, y, 14, height);
		g.setColor(atCursor ? 0xff0000 : 0);
		g.drawRect(x, y, 14, height);
		if (atCursor) {
			g.drawRect(x + 1, y + 1, 12, height - 2);
		}
		// value / 4 is the rank and value % 4 the suit: 47 gives "A" and suit 3, which is drawn in
		// red.
		g.setColor(value % 4 >= 2 ? 0xd00000 : 0);
		g.drawString(RANKS[value / 4], x + 2, y + 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(SUITS[value % 4], x + 2, y + font.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	public static void cleanup() {
		world = null;
	}
}
