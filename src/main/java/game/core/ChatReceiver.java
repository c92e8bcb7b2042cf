/*
 * Routes incoming chat lines to the chat manager. When the player is on another screen, it also
 * bumps the chat window's unread count and opens that window if no UI layer already holds it.
 * Every public entry point first calls initClass, which runs the class set-up once across threads.
 * cleanup clears the pending flag and the set-up state, so set-up runs again on the next call.
 */
package game.core;

import app.cleanup.Bootstrap;
import game.farm.data.main.GameUi;

/**
 * Receives chat messages and routes them to the chat UI.
 */
public final class ChatReceiver {
    public static boolean pending;

    public static void onChat(int mode, String sender, String text) {
        initClass();
        // Unread counting and auto-opening happen only off the chat screen; the message is printed
        // and stored in every case below.
        if (GameUi.getCurrentScreen() != ChatManager.getInstance()) {
            ChatWindow.getInstance().unread++;
            boolean opened = false;
            // Scans every UI layer so the window is not shown a second time while it is already
            // open.
            for (int i = 0; i < GameUi.getLayers().size(); i++) {
                if (GameUi.getLayers().elementAt(i) instanceof ChatWindow) {
                    opened = true;
                    break;
                }
            }
            if (!opened) {
                ChatWindow.getInstance().show();
            }
        }
        System.out.println("on chat from:   " + sender + "   " + text);
        ChatManager.getInstance().addMessage(mode, sender, text);
    }

    public static final boolean getPending() {
        initClass();
        return pending;
    }

    public static final void setPending(boolean pending) {
        initClass();
        ChatReceiver.pending = pending;
    }

    public ChatReceiver() {
        initClass();
    }

    /**
     * Set-up state: 0 means not started, 1 means running on initThread, and 2 means finished.
     */
    public static volatile int initState;
    public static Thread initThread;

    /** Runs the class initialisation once, waiting while another thread is doing it. */
    public static void initClass() {
      try {
        // Finished set-up returns at once, and so does the thread already running set-up, so calls
        // made during set-up do not block on themselves.
        if (initState == 2)
          return;
        if (initThread == Thread.currentThread())
          return;
        Class lock = Bootstrap.loadClass("game.core.ChatReceiver", -80, 1);
        synchronized (lock) {
          // Other threads wait on the lock until the running thread sets state 2 and calls
          // notifyAll; interrupts are swallowed and the wait resumes.
          while (initState == 1) {
            try {
              lock.wait();
            } catch (InterruptedException e) {}
          }
          if (initState == 0) {
            initState = 1;
            initThread = Thread.currentThread();
          }
        }
        if (initState == 2)
          return;
        if (initState == 3)
          throw new Exception();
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
        Bootstrap.release(68, -80, 1);
        initThread = null;
      } catch (Throwable t) {
        throw rethrow(t);
      }
    }

    public static void cleanup()
    {
        // Resets the flag and set-up state so the next entry call runs initClass from the start.
        pending = false;
        initState = 0;
        initThread = null;
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
