package app.game.main;

import brbk.game.Action;

/**
 * Runs a job off the UI thread, then its success or failure Action.
 */
public final class BackgroundTask implements Runnable {
    private final String city;
    private final String server;
    private final Action onSuccess;
    private final Action onFailure;

    BackgroundTask(String city, String server, Action onSuccess, Action onFailure) {
        this.city = city;
        this.server = server;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    /**
     * Opens the connection to the server (host:port) of the city, then runs onSuccess;
     * a connection that cannot be opened runs onFailure.
     */
    public void run() {
        System.out.println("connect " + city + " " + server);
        try {
            // With no colon, substring(0, -1) throws, and a port that is not a number makes
            // parseInt throw; both run onFailure.
            int colon = server.indexOf(':');
            GameMidlet.getNetwork().connect(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
        } catch (Exception e) {
            e.printStackTrace();
            onFailure.perform();
            return;
        }
        // This is outside the try, so an exception from onSuccess never runs onFailure.
        onSuccess.perform();
    }
}
