package brbk.a;

/**
 * A cell a map item covers.
 */
public class MapItemTypePart {
    /**
     * Each coordinate is a signed byte, so it lies between -128 and 127.
     */
    public byte x;
    public byte y;
}
