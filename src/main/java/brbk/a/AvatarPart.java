package brbk.a;

/**
 * One avatar part as the server describes it; AvatarStore stores and reads these fields.
 */
public class AvatarPart {
    public short id;
    /**
     * values[1] is stored as a short, so only its low 16 bits survive a save.
     */
    public int[] values = new int[2];
    public short slot;
    public short group;
    public String name;
    public byte variant;
    public short sortOrder;
}
