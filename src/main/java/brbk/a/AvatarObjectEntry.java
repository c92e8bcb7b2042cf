package brbk.a;

/**
 * A stored object entry; only its id is kept.
 */
public class AvatarObjectEntry {
    /**
     * An id of -1 in the stored record makes this entry null.
     */
    public short id;
}
