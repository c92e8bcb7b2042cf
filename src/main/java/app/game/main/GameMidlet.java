/*
 * Holds the MIDlet entry point and the shared static state the game reads through it: server
 * addresses and ports, city names, a default limit, the main canvas, the game session and the
 * network client. The constructor forces static initialisation, publishes itself as instance,
 * prepares the canvas, lets a Server-Address application property override every server entry,
 * then installs a splash screen; startApp later puts the canvas on the display. Every static
 * getter and setter first calls ensureInitialized, which runs initStatics once under a lock on the
 * class object from Bootstrap.loadClass. cleanup clears all of it so the next call initialises
 * again.
 */
package app.game.main;

import app.cleanup.Bootstrap;
import app.cleanup.MidletBase;

import brbk.a.AvatarStore;

import brbk.game.Action;
import brbk.game.ConfigManager;
import brbk.game.GameHub;
import brbk.game.GameSession;
import brbk.game.NetworkClient;
import brbk.game.SplashScreen;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Main MIDlet — entry point of the application.
 */
public class GameMidlet extends MidletBase {

    /**
     * Parallel with ports: applyServerAddress writes index i of both, and initStatics gives each
     * two entries, as many as cityNames.
     */
    public static String[] ipAddresses;

    public static int[] ports;

    public static String[] cityNames;

    public static int defaultLimit;

    private static GameCanvas mainScreen;

    public static GameMidlet instance;

    public static GameSession session;

    public static NetworkClient network;

    /**
     * initStatics does not assign this, so it stays null until setPendingQueue is called.
     */
    public static Vector pendingQueue;

    // money[1] is the farm account (packets 60 and 75); the main account is the session's gold,
    // which addGold moves, so money[0] stays unused
    public int[] money = new int[2];

    public byte currency;

    public byte scale;

    // the code a table's settings dialog confirms
    public int pendingCode;

    // -------------------------------------------------------
    //  Constructor
    // -------------------------------------------------------

    public GameMidlet() {
        super(-80, 0);
        // Runs initStatics first, so session, network and the address arrays exist before
        // applyServerAddress and the rest of the constructor read them.
        ensureInitialized();
        instance = this;
        mainScreen = new GameCanvas();
        mainScreen.init();
        AvatarStore.loadServerList();
        // Runs after AvatarStore.loadServerList, so a Server-Address value is written after that
        // call and is what the arrays hold when the constructor ends.
        applyServerAddress();

        ConfigManager.getInstance().setConfig(GameHub.getInstance());

        GameCanvas.setSplashScreen(new SplashScreen());
    }

    // -------------------------------------------------------
    //  MIDlet lifecycle callbacks
    // -------------------------------------------------------

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        instance.notifyDestroyed();
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        Display.getDisplay(this).setCurrent(mainScreen);
    }

    // -------------------------------------------------------
    //  Account
    // -------------------------------------------------------

    public void addGold(int gold) {
        // A negative amount lowers the balance; the sum goes to setGold with no range check, so
        // int overflow wraps.
        session.setGold(session.gold + gold);
    }

    /**
     * The most the player can bet: the main account.
     */
    public int maxBet() {
        return session.gold;
    }

    /**
     * The jad property Server-Address (host:port), when present, replaces the address of every
     * city.
     */
    public void applyServerAddress() {
        // getAppProperty gives null when the property is absent, which leaves every address and
        // port as it was.
        String address = getAppProperty("Server-Address");
        if (address == null) {
            return;
        }
        // The value must contain a colon: with none, indexOf gives -1 and substring(0, -1) throws.
        // For name:19128 the text before the first colon becomes the host and the trimmed rest,
        // 19128, the port; a non-numeric port makes parseInt throw.
        int colon = address.indexOf(':');
        // Bounded by the address array, so ports must be at least as long; every entry receives
        // the same host and port.
        for (int i = 0; i < getIpAddresses().length; i++) {
            ipAddresses[i] = address.substring(0, colon);
            ports[i] = Integer.parseInt(address.substring(colon + 1).trim());
        }
    }

    // -------------------------------------------------------
    //  Background task
    // -------------------------------------------------------

    public static void runInBackground(String server, String city, Action onSuccess, Action onFailure) {
        // Completes static initialisation on the caller's thread before the new thread is started.
        ensureInitialized();
        // The argument order differs from this method's own: city is passed first, then server.
        new Thread(new BackgroundTask(city, server, onSuccess, onFailure)).start();
    }

    public static final String[] getIpAddresses() {
        ensureInitialized();
        return ipAddresses;
    }

    /**
     * Each setter initialises first, so a value set before any getter is never overwritten
     * afterwards by initStatics.
     */
    public static final void setIpAddresses(String[] ipAddresses) {
        ensureInitialized();
        GameMidlet.ipAddresses = ipAddresses;
    }

    public static final int[] getPorts() {
        ensureInitialized();
        return ports;
    }

    public static final void setPorts(int[] ports) {
        ensureInitialized();
        GameMidlet.ports = ports;
    }

    public static final String[] getCityNames() {
        ensureInitialized();
        return cityNames;
    }

    public static final void setCityNames(String[] cityNames) {
        ensureInitialized();
        GameMidlet.cityNames = cityNames;
    }

    public static final int getDefaultLimit() {
        ensureInitialized();
        return defaultLimit;
    }

    public static final void setDefaultLimit(int defaultLimit) {
        ensureInitialized();
        GameMidlet.defaultLimit = defaultLimit;
    }

    public static final GameCanvas getMainScreen() {
        ensureInitialized();
        return mainScreen;
    }

    public static final void setMainScreen(GameCanvas mainScreen) {
        ensureInitialized();
        GameMidlet.mainScreen = mainScreen;
    }

    public static final GameMidlet getInstance() {
        ensureInitialized();
        return instance;
    }

    public static final void setInstance(GameMidlet instance) {
        ensureInitialized();
        GameMidlet.instance = instance;
    }

    public static final GameSession getSession() {
        ensureInitialized();
        return session;
    }

    public static final void setSession(GameSession session) {
        ensureInitialized();
        GameMidlet.session = session;
    }

    public static final NetworkClient getNetwork() {
        ensureInitialized();
        return network;
    }

    public static final void setNetwork(NetworkClient network) {
        ensureInitialized();
        GameMidlet.network = network;
    }

    public static final Vector getPendingQueue() {
        ensureInitialized();
        return pendingQueue;
    }

    public static final void setPendingQueue(Vector pendingQueue) {
        ensureInitialized();
        GameMidlet.pendingQueue = pendingQueue;
    }

    public static void initStatics() {
        // Each assignment makes new objects, so a rerun after cleanup replaces the arrays, session
        // and network rather than reusing old ones.
        ipAddresses = new String[] { "203.0.113.10", "203.0.113.11" };
        ports = new int[] { 19128, 19128 };
        cityNames = new String[] { "Thanh Pho Hoan My", "Thanh Pho Dieu Ky" };
        // This is the value that getDefaultLimit returns after initialisation and that
        // cleanup resets to 0.
        defaultLimit = 8;
        session = new GameSession();
        network = new NetworkClient();
    }

    // 0 = not initialised, 1 = initialising, 2 = done, 3 = failed
    public static volatile int initState = 0;

    public static Thread initThread = null;

    public static void ensureInitialized() {
        try {
            // initState is volatile, so once another thread has written 2 this read sees it
            // without taking the lock.
            if(initState==2) return;

            // Re-entry from the thread that is running initStatics returns at once instead of
            // waiting on itself; such a call sees only the fields assigned so far.
            if(initThread==Thread.currentThread()) return;

            Class ownerClass=Bootstrap.loadClass("app.game.main.GameMidlet", -80, 0);
            synchronized(ownerClass) {

                // Other threads sleep here until the initialising thread sets 2 or 3 and calls
                // notifyAll; an interrupt is swallowed and the wait resumes.
                while(initState==1) {
                    try {
                        ownerClass.wait();
                    } catch(InterruptedException e) {
                    }
                }
                // Only the first thread to find state 0 claims the work; any thread that finds 2
                // or 3 falls through to the checks below.
                if(initState==0) {
                    initState=1;
                    initThread=Thread.currentThread();
                }
            }

            // Another thread finished initialising while this one waited.
            if(initState==2) {

                return;
            }

            if(initState==3) {

                // A failed init is not retried until cleanup resets the state.
                throw new Exception();
            }

            // Only Exception is caught; the state becomes 3 before waiters are woken, so each of
            // them throws as well.
            try {
                initStatics();
            } catch(Exception exception) {
                initState=3;
                exception.printStackTrace();
            }
            if(initState==3) {
                synchronized(ownerClass) {
                    initThread=null;
                    ownerClass.notifyAll();
                }
                throw new RuntimeException();
            }
            synchronized(ownerClass) {
                // State 2 is published and waiters woken before Bootstrap.release and before
                // initThread is cleared, so other threads can already return on the fast path.
                initState=2;
                ownerClass.notifyAll();
            }
            Bootstrap.release(51, -80, 0);
            initThread=null;
        } catch(Throwable throwable) {
            // Every throwable, including the checked Exception for state 3, leaves unchanged
            // through rethrow.
            throw rethrow(throwable);
        }
    }

    /**
     * Takes no lock; resetting initState to 0 means the next ensureInitialized call runs
     * initStatics again.
     */
    public static void cleanup() {
        ipAddresses = null;
        ports = null;
        cityNames = null;
        defaultLimit = 0;
        mainScreen = null;
        instance = null;
        session = null;
        network = null;
        pendingQueue = null;
        initState = 0;
        initThread = null;
    }

    // Rethrows any throwable, checked or not, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The return type only lets callers write throw rethrow(...) as a statement; the method
        // never returns normally.
        throw (T) thrown;
    }
}
