/*
 * Turns card-table packets into calls on World and Session once their room and table bytes match
 * the session: dealing a hand, results, turns, shown or played cards and status text. A dealt hand
 * that CardRules rates an instant win is answered at once with an INSTANT_WIN packet.
 * initGameState sets up the session and installs the lazily created instance as GameContext's
 * listener. ensureInitialized guards that creation across threads.
 */
package brbk.game;

import java.util.Vector;

import app.cleanup.Bootstrap;
import app.game.main.GameCanvas;

public final class CardTableListener implements PacketListener {
   private static CardTableListener instance;
   /**
    * 0 means not started, 1 running on initThread, 2 done and 3 failed; it is volatile so the
    * unlocked fast check sees other threads' writes.
    */
   public static volatile int initState;
   public static Thread initThread;

   /**
    * Sets phase 4 and speed 1, the LandDialog title and the current World, then makes the instance
    * the context listener; that instance exists because ensureInitialized runs first.
    */
   public static void initGameState() {
      ensureInitialized();
      Session.setPhase(4);
      GameSettings.setSpeed((byte)1);
      LandDialog.setTitle("Tiến lên");
      GameContext.setWorld(World.getWorld());
      GameContext.getContext().listener = instance;
   }

   public final void handlePacket(Packet packet) {
      try {
         // Every packet starts with a room byte and a table byte, and one for another room or
         // table is dropped before its type is read.
         byte roomId = packet.input().readByte();
         byte tableId = packet.input().readByte();
         if(!Session.validate(roomId, tableId)) {
            return;
         }

         // Each case reads its fields in a fixed order. A short packet throws, and the outer catch
         // only prints it, so steps already taken stay done.
         switch(packet.type) {
         case 20: {
            byte seat = packet.input().readByte();
            Vector cards = new Vector();
            for(int i = 0; i < 13; ++i) {
               cards.addElement(new Card(packet.input().readByte()));
            }

            int playerId = packet.input().readInt();
            // The round is started and the hand dealt before the instant-win test, which reads
            // World's firstTurn.
            GameCanvas.refresh();
            Session.onRoundStart();
            World.getWorld().dealCards(playerId, seat, cards);
            // On an instant win the client at once answers with INSTANT_WIN carrying the same room
            // and table.
            if(CardRules.isInstantWin(cards, World.getWorld().firstTurn)) {
               PacketSender sender = PacketSender.get();
               sender.packet = new Packet(PacketSender.INSTANT_WIN);

               try {
                  sender.packet.output().writeByte(roomId);
                  sender.packet.output().writeByte(tableId);
               } catch (Exception e) {
               }

               // The packet is sent even when a write above failed, because that catch is empty.
               sender.send();
               return;
            }
            break;
         }
         case 21: {
            int playerId = packet.input().readInt();
            // count is a signed byte. Values 0..127 read that many cards, while 128 and up turn
            // negative, so new byte[count] throws and the packet is dropped.
            byte count = packet.input().readByte();
            byte[] cards = new byte[count];
            for(int i = 0; i < count; ++i) {
               cards[i] = packet.input().readByte();
            }

            int amount = packet.input().readInt();
            Session.setEnded(true);
            World.getWorld().showResult(playerId, cards, amount);
            Session.onRoundEnd();
            return;
         }
         case 49: {
            int playerId = packet.input().readInt();
            int value = packet.input().readInt();
            boolean flag = packet.input().readBoolean();
            World.getWorld().setTurn(playerId, value, flag);
            return;
         }
         case 50: {
            // firstTurn is cleared before the table, so a later deal passes false to isInstantWin
            // unless something sets it again.
            World.getWorld().firstTurn = false;
            World.getWorld();
            World.clearTable();
            if(packet.input().available() > 0) {
               int playerId = packet.input().readInt();
               byte count = packet.input().readByte();
               byte[] cards = new byte[count];
               for(int i = 0; i < count; ++i) {
                  cards[i] = packet.input().readByte();
               }

               World.getWorld().showCards(playerId, cards);
               return;
            }
            break;
         }
         case 51: {
            int playerId = packet.input().readInt();
            byte kind = packet.input().readByte();
            int first = packet.input().readInt();
            int second = packet.input().readInt();
            World.getWorld();
            World.playCards(playerId, kind, first, second);
            return;
         }
         case 53: {
            int playerId = packet.input().readInt();
            byte[] cards = new byte[13];

            // A failed read here is caught locally and cards becomes null, so the table is still
            // cleared and the announcement still made, only without shown cards.
            try {
               for(int i = 0; i < 13; ++i) {
                  cards[i] = packet.input().readByte();
               }
            } catch (Exception e) {
               cards = null;
            }

            GameCanvas.refresh();
            World.getWorld();
            World.clearTable();
            if(cards != null) {
               World.getWorld().showCards(playerId, cards);
            }

            Session.announce(playerId, "Tới trắng");
            return;
         }
         case 54: {
            String status = packet.input().readUTF();
            World.getWorld().setStatus(status);
            return;
         }
         default:
            return;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static final CardTableListener getInstance() {
      ensureInitialized();
      return instance;
   }

   public static final void setInstance(CardTableListener value) {
      ensureInitialized();
      instance = value;
   }

   public CardTableListener() {
      ensureInitialized();
   }

   public static void staticInit() {
      // The constructor's ensureInitialized call returns at once here, because initThread is the
      // current thread.
      instance = new CardTableListener();
   }

   // runs staticInit once; other threads wait until it has finished
   public static void ensureInitialized() {
      try {
         if(initState != 2) {
            // The thread running staticInit skips the lock, so its nested calls never wait on
            // themselves.
            if(initThread != Thread.currentThread()) {
               Class lock = Bootstrap.loadClass("brbk.game.CardTableListener", -80, 0);
               synchronized(lock) {
                  while(initState == 1) {
                     try {
                        lock.wait();
                     } catch (InterruptedException ignored) {
                     }
                  }
                  if(initState == 0) {
                     initState = 1;
                     initThread = Thread.currentThread();
                  }
               }

               if(initState != 2) {
                  if(initState == 3) {
                     throw new Exception();
                  } else {
                     try {
                        staticInit();
                     } catch (Exception e) {
                        initState = 3;
                        e.printStackTrace();
                     }

                     // On failure waiters are woken, see state 3 and throw, and the caller gets a
                     // RuntimeException.
                     if(initState == 3) {
                        synchronized(lock) {
                           initThread = null;
                           lock.notifyAll();
                        }

                        throw new RuntimeException();
                     } else {
                        synchronized(lock) {
                           initState = 2;
                           lock.notifyAll();
                        }

                        Bootstrap.release(47, -80, 0);
                        initThread = null;
                     }
                  }
               }
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public static void cleanup() {
      instance = null;
      initState = 0;
      initThread = null;
   }

   /**
    * Throws the given Throwable unwrapped, checked or not, and never returns; the return type only
    * allows the form throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
