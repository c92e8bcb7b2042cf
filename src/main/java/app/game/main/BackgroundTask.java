package app.game.main;

import brbk.game.Action;

/**
 * Runs a job off the UI thread, then its success or failure Action.
 */
public final class BackgroundTask implements Runnable {
    private final String map;
    private final String server;
    private final Action onSuccess;
    private final Action onFailure;

    BackgroundTask(String map, String server, Action onSuccess, Action onFailure) {
        this.map = map;
        this.server = server;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    public void run() {
    }
}
