package app.cleanup;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Gives a MIDlet its Display.
 */
public final class DisplayAccess {

    private DisplayAccess() {
    }

    public static Display getDisplay(MIDlet midlet) {
        return Display.getDisplay(midlet);
    }
}
