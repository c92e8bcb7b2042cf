package app.cleanup;

import java.util.Vector;

/**
 * The runtime under the game's classes: the one lock of every class's one-time init, and the
 * list of initialised classes that a cleanup resets.
 */
public final class Bootstrap {

    // slot, app and table of each class whose init has finished, in the order they finished
    private static final Vector released = new Vector();

    private Bootstrap() {
    }

    /**
     * Gives the lock of a class's one-time init. Every class shares this one.
     */
    public static Class loadClass(String name, int app, int table) {
        // Every name gets the same object, so all one-time inits in the VM wait on one monitor.
        return Bootstrap.class;
    }

    /**
     * Records that the class of this slot has finished its init, so that cleanup resets it.
     */
    public static void release(int slot, int app, int table) {
        synchronized (released) {
            released.addElement(new int[] { slot, app, table });
        }
    }

    /**
     * Resets every class of this app released so far, newest first, and forgets them.
     */
    public static void cleanup(int app) {
        synchronized (released) {
            // Walking backwards keeps the indexes still to visit valid after each removal, and
            // resets classes in the reverse of the order their init finished.
            for (int i = released.size() - 1; i >= 0; i--) {
                int[] entry = (int[]) released.elementAt(i);
                if (entry[1] == app) {
                    released.removeElementAt(i);
                    CleanupDispatcher.runCleanup(29104, entry[2], entry[0]);
                }
            }
        }
    }

}
