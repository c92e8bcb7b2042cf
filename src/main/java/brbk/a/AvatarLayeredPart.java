package brbk.a;

/**
 * An avatar part drawn from up to 15 image pieces, each with its offset.
 */
public class AvatarLayeredPart extends AvatarPart {
    public byte partKind;
    public byte colorIndex;
    public byte toneIndex;
    /**
     * Linked parts share these arrays with their source part; they are not copies.
     */
    public short[] partIds;
    public byte[] offsetX;
    public byte[] offsetY;
}
