package brbk.a;

/**
 * A kind of map.
 */
public class MapType {
    public short id;
    public short value;
    /**
     * These three fields are signed bytes, each from -128 to 127.
     */
    public byte category;
    public byte level;
    public byte weight;
}
