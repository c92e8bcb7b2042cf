package brbk.a;

/**
 * A piece cut from an avatar image: its place in the image, its frame, flags and layer.
 */
public class AvatarImagePart {
    /**
     * An id of -1 in the stored record loads as a null entry.
     */
    public short id;
    public short x;
    public short y;
    public short frame;
    public byte flags;
    public byte layer;
}
