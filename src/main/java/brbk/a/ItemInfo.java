package brbk.a;

/**
 * An avatar item as the shop lists it.
 */
public class ItemInfo {
    public short id;
    public String name;
    public String description;
    /**
     * values starts with one slot, so values[0] can be assigned without allocating first.
     */
    public int[] values = new int[1];
    public byte kind;
    public short order;
}
