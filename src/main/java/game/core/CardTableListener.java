/*
 * Drives the card-table game from server packets. startGame switches the match, game mode, menu
 * title and board view into card-table mode and makes the singleton the board controller's packet
 * handler. handlePacket checks the room and player bytes, then changes the table according to the
 * message type: dealing, round end, turns, clears and reveals, scores, instant wins and notices.
 * The constructor and the static accessors call ensureInit, which creates the singleton through
 * staticInit once per run; cleanup resets that state.
 */
package game.core;

import java.util.Vector;

import app.cleanup.Bootstrap;
import game.farm.data.main.GameUi;

public final class CardTableListener implements PacketHandler {
	/**
	 * Singleton created by staticInit; startGame installs whatever this holds at that moment, so
	 * setInstance must come before startGame to take effect.
	 */
	private static CardTableListener instance;

	public CardTableListener() {
		ensureInit();
	}

	public static void startGame() {
		ensureInit();
		MatchManager.setPhase(4);
		GameMode.setState((byte) 1);
		MenuScreen.setTitle("Tiến lên");
		BoardView.setRoom(CardTable.getInstance());
		BoardView.getController().handler = instance;
	}

	/**
	 * Every packet starts with a room byte and a player byte, and packets for another room are
	 * dropped before the type is looked at; unmatched types are ignored. Any read or handling
	 * failure falls to the outer catch and is only printed, so a short packet can leave a case
	 * half applied.
	 */
	public final void handlePacket(Message message) {
		try {
			byte roomId = message.getInput().readByte();
			byte playerId = message.getInput().readByte();
			if(!MatchManager.isCurrentRoom(roomId, playerId)) {
				return;
			}

			switch(message.type) {
			// Deal body: seat byte, thirteen card bytes, then a gold int, which is 20 bytes after
			// the two ids.
			case 20:
				byte seat = message.getInput().readByte();
				Vector cards = new Vector();

				for(int i = 0; i < 13; ++i) {
					cards.addElement(new Card(message.getInput().readByte()));
				}

				int goldNew = message.getInput().readInt();
				GameUi.closeDialog();
				MatchManager.startRound();
				CardTable.getInstance().dealCards(goldNew, seat, cards);

				// The first-game flag given to the check stays true until a type 50 packet clears
				// it; a winning hand is reported back at once and nothing else is done for this
				// packet.
				if(HandRules.isInstantWin(cards, CardTable.getInstance().firstGame)) {
					// Send message 53 carrying the room and player ids.
					MessageSender sender = MessageSender.getInstance();
					sender.message = new Message((byte) 53);
					try {
						sender.message.getOutput().writeByte(roomId);
						sender.message.getOutput().writeByte(playerId);
					} catch (Exception e) {
					}
					sender.send();
					return;
				}
				break;
			case 21:
				int gold = message.getInput().readInt();
				byte resultCount = message.getInput().readByte();
				// The count byte sizes the array, so a negative count throws and ends in the outer
				// catch before any table state changes.
				byte[] resultBytes = new byte[resultCount];

				for(int i = 0; i < resultCount; ++i) {
					resultBytes[i] = message.getInput().readByte();
				}

				int cardVal = message.getInput().readInt();
				MatchManager.setRoomReady(true);
				CardTable.getInstance().finishGame(gold, resultBytes, cardVal);
				MatchManager.endRound();
				break;
			case 49:
				int userID1 = message.getInput().readInt();
				int userID2 = message.getInput().readInt();
				boolean flag = message.getInput().readBoolean();
				CardTable.getInstance().updateTurn(userID1, userID2, flag);
				break;
			case 50:
				// From here on, the instant-win check in type 20 receives false.
				CardTable.getInstance().firstGame = false;
				CardTable.getInstance();
				CardTable.clearTable();
				// The reveal block is optional and is read only when bytes remain in the packet.
				if(message.getInput().available() > 0) {
					int revealUser = message.getInput().readInt();
					byte revealCount = message.getInput().readByte();
					byte[] revealBytes = new byte[revealCount];

					for(int i = 0; i < revealCount; ++i) {
						revealBytes[i] = message.getInput().readByte();
					}

					CardTable.getInstance().revealCards(revealUser, revealBytes);
				}
				break;
			case 51:
				int userId = message.getInput().readInt();
				byte kind = message.getInput().readByte();
				int amount = message.getInput().readInt();
				int total = message.getInput().readInt();
				CardTable.getInstance();
				CardTable.updateScore(userId, kind, amount, total);
				break;
			case 53:
				int winnerId = message.getInput().readInt();
				byte[] handBytes = new byte[13];

				// If the hand is cut short, handBytes becomes null, so the table is still cleared
				// and the winner still announced, only without revealing cards.
				try {
					for(int i = 0; i < 13; ++i) {
						handBytes[i] = message.getInput().readByte();
					}
				} catch (Exception e) {
					handBytes = null;
				}

				GameUi.closeDialog();
				CardTable.getInstance();
				CardTable.clearTable();
				if(handBytes != null) {
					CardTable.getInstance().revealCards(winnerId, handBytes);
				}

				MatchManager.announce(winnerId, "Tới trắng");
				break;
			case 54:
				String text = message.getInput().readUTF();
				CardTable.getInstance().showNotice(text);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final CardTableListener getInstance() {
		ensureInit();
		return instance;
	}

	public static final void setInstance(CardTableListener handler) {
		ensureInit();
		instance = handler;
	}

	public static void staticInit() {
		instance = new CardTableListener();
	}

	/**
	 * Init progress: 0 not started, 1 running, 2 done, 3 failed; a failure sticks until cleanup.
	 */
	public static volatile int initState;
	/**
	 * Thread running staticInit; its own nested calls, such as the constructor inside staticInit,
	 * return at once instead of waiting on themselves.
	 */
	public static Thread initThread;

	// Runs the deferred static initialization once, waiting while another thread runs it.
	public static void ensureInit() {
	  try {
	    if (initState == 2 || initThread == Thread.currentThread()) return;

	    Class lock = Bootstrap.loadClass("game.core.CardTableListener", -80, 1);
	    synchronized (lock) {
	      while (initState == 1) {
	        try { lock.wait(); } catch (InterruptedException e) {}
	      }
	      if (initState == 0) {
	        initState = 1;
	        initThread = Thread.currentThread();
	      }
	    }

	    if (initState == 2) return;
	    // After a failed run, every later call throws here until cleanup resets the state.
	    if (initState == 3) throw new Exception();

	    try {
	      staticInit();
	    } catch (final Exception e) {
	      initState = 3;
	      e.printStackTrace();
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

	    Bootstrap.release(47, -80, 1);
	    initThread = null;
	  } catch (Throwable t) {
	    throw rethrow(t);
	  }
	  }

	  /**
	   * Clears the singleton and init state so the next ensureInit runs staticInit again.
	   */
	  public static void cleanup() {
	    instance = null; 
	    initState = 0;
	    initThread = null;
	  }

	  /**
	   * The unchecked cast lets any Throwable, checked or not, leave ensureInit without being
	   * declared or wrapped.
	   */
	  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	    throw (T) thrown;
	  }
}
