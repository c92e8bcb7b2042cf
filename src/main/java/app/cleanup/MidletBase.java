package app.cleanup;

import javax.microedition.midlet.MIDlet;

/**
 * Base of the MIDlet: a new start first resets the statics that an earlier run of this app left
 * in the same VM.
 */
public abstract class MidletBase extends MIDlet {

    protected MidletBase(int app, int table) {
        // Runs before the new start touches any static this app shares.
        Bootstrap.cleanup(app);
    }
}
