package brbk.a;

/**
 * Asks the server for the avatar data that is missing or out of date.
 */
public final class AvatarUpdateListener {
    private static AvatarUpdateListener instance;

    public static AvatarUpdateListener getInstance() {
        if (instance == null) {
            instance = new AvatarUpdateListener();
        }
        return instance;
    }

    public void requestImage(short id) {
    }

    public void requestImageParts() {
    }

    public void requestParts() {
    }

    public void requestItemInfos() {
    }

    public void requestMapItemTypes() {
    }

    public void requestMapTypes() {
    }

    public static void cleanup() {
        instance = null;
    }
}
