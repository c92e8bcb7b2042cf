package brbk.a;

import java.util.Vector;

/**
 * A kind of object placed on a map: its image file, size, layer and the cells it covers.
 */
public class MapItemType {
    public short id;
    public String name;
    public String file;
    public short width;
    public short height;
    public byte layer;
    public byte flag;
    public int value;
    public byte group;
    /**
     * parts starts as an empty Vector, so a type with no cells needs no null check.
     */
    public Vector parts = new Vector();
}
