package brbk.a;

import javax.microedition.lcdui.Image;

/**
 * One avatar image: id, version, the image it overlays (baseId, -1 for none), its bytes and the built image.
 */
public class AvatarImageRecord {
    public short id;
    public short version;
    /**
     * With -1, rebuildImages builds this image from its own bytes only.
     */
    public short baseId = -1;
    public byte[] data;
    public Image image;
}
