package game.core;

/**
 * Listener for status messages.
 */
public interface StatusListener {
    /**
     * Receives the text of a status message to show.
     */
    void showMessage(String text);
}
