package brbk.a;

/**
 * An item a player wears: the index of its part.
 */
public class AvatarItemRef {
    /**
     * Used directly as an index into AvatarStore.parts.
     */
    public short id;

    public AvatarItemRef(short id) {
        this.id = id;
    }
}
