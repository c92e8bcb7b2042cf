/*
 * Keeps avatar images, image slots, parts, item info, map item types, map types and object records
 * in device storage through GameUtil.saveBytes and loadBytes, each under its own key, and holds
 * them in static fields. applyUpdate compares each stored set's version with the server's, asks
 * AvatarUpdateListener for every missing or outdated set and counts those requests in
 * pendingChanges. Each save method that answers a request decrements that count, writes its record
 * and calls rebuildImages, which decodes all images and refreshes the canvas and renderer only
 * when the count is back at zero. Apart from initStatics, resetStatics and ensureInit itself, each
 * public method first calls ensureInit, which runs initStatics once per reset while other threads
 * wait.
 */
package brbk.b;

import app.cleanup.Bootstrap;
import game.core.GameUtil;
import game.farm.data.main.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class AvatarStore {

    /**
     * Versions of the stored image slots, parts and item info: each is written at the end of its
     * own record, read back by its load method, and compared with the server's value by
     * applyUpdate.
     */
    private static int imgVersion = 0;
    private static int partVersion = 0;
    private static int itemVersion = 0;
    /**
     * Read from the object record by loadObjects and replaced by applyUpdate when the server's
     * value differs; no method here writes it to storage.
     */
    private static int objectVersion = 0;

    /**
     * Slot entries indexed by position; a null entry is an empty slot, stored as the id -1.
     */
    public static AvatarImagePart[] imgSlots;
    /**
     * Indexed by position, and a part's templateIndex refers to a position in this same array;
     * null entries are empty slots.
     */
    public static AvatarPart[] parts;
    public static Vector itemInfos;
    /**
     * AvatarImageRecord entries whose data holds encoded bytes until rebuildImages turns them into
     * an Image and drops the bytes.
     */
    private static Vector images;

    /**
     * Count of requests applyUpdate made that no save method has answered yet; rebuildImages does
     * nothing unless it is exactly zero.
     */
    public static int pendingChanges;
    /**
     * Created empty by initStatics; loadMapItemTypes appends to it and saveMapItemTypes replaces
     * it.
     */
    private static Vector mapItemTypes;
    /**
     * Both map versions are stored as shorts, unlike the int versions of parts, items and slots.
     */
    private static int mapItemVersion;
    private static int mapVersion;
    public static Vector mapTypes;
    /**
     * Set only through updateExtraList or setExtraList and never written to storage.
     */
    public static Vector extraList;

    /**
     * Only the ids survive loading; every other stored object field is skipped by loadObjects.
     */
    private static AvatarObjectEntry[] objects;
    private static AvatarObjectType[] objectTypes;

    /**
     * volatile so the unlocked checks in ensureInit see a state another thread set; the meaning of
     * each value is listed in resetStatics.
     */
    public static volatile int initState;
    /**
     * The thread now running initStatics, so its own nested calls to ensureInit return at once
     * instead of waiting on themselves.
     */
    public static Thread initThread;

    /**
     * All state is static, so constructing an instance only triggers initialization.
     */
    public AvatarStore() {
        ensureInit();
    }

    /**
     * Removes every record store whose name starts with "avatar", the prefix shared by all the
     * keys this class passes to GameUtil.
     */
    public static void clearAvatarRecords() {
        ensureInit();
        try {
            String[] names = RecordStore.listRecordStores();
            // The list can be null, which MIDP returns when the suite owns no record stores.
            if (names != null) {
                for (int i = 0; i < names.length; ++i) {
                    // indexOf returning 0 means the name begins with the prefix; a name containing
                    // it later is kept.
                    if (names[i].indexOf("avatar") == 0) {
                        RecordStore.deleteRecordStore(names[i]);
                    }
                }
            }
        }
        catch (Exception ex) {
            // Because the catch is outside the loop, an exception on one store ends the loop and
            // leaves the later stores in place.
            ex.printStackTrace();
        }
    }

    /**
     * Called with the server's image list and versions; loads each stored set, requests whatever
     * is missing or outdated, and leaves pendingChanges holding the number of requests sent. For
     * example, two new images and a changed part version give pendingChanges 3, and the third save
     * to arrive triggers the rebuild.
     */
    public static void applyUpdate(final Vector newImages, final int imgVer, final int partVer,
                                   final int itemVer, final int mapItemVer, final int mapVer,
                                   final int objVer) {
        ensureInit();
        // Starts from zero here, which replaces the -1 that initStatics sets, so the requests
        // below can later count it back down to zero.
        pendingChanges = 0;

        // Without a stored list, the server's vector itself becomes the image list, so it is
        // shared with the caller, and every image in it is requested.
        if (!loadImageList()) {
            images = newImages;
            for (int i = 0, size = newImages.size(); i < size; ++i) {
                final AvatarImageRecord img = (AvatarImageRecord) newImages.elementAt(i);
                AvatarUpdateListener.getInstance().requestImage(img.id);
                ++pendingChanges;
            }
        }
        else {
            // The stored list holds only ids and versions, so each image's bytes and base id are
            // read back from its own record. An image without a stored record is dropped, so the
            // new list below adds and requests it again.
            for (int i = 0, size = images.size(); i < size; ++i) {
                final AvatarImageRecord img = (AvatarImageRecord) images.elementAt(i);
                final AvatarImageRecord existingItem = findImageFromStore(img.id);
                if (existingItem == null) {
                    images.removeElementAt(i--);
                    --size;
                    continue;
                }
                img.baseId = existingItem.baseId;
                img.data = existingItem.data;
            }
            // findImage searches the merged list, which by now also holds images added earlier in
            // this loop; a repeated id in newImages therefore matches that earlier entry and is
            // requested only once.
            for (int i = 0, size = newImages.size(); i < size; ++i) {
                final AvatarImageRecord img = (AvatarImageRecord) newImages.elementAt(i);
                final AvatarImageRecord old = findImage(img.id);
                if (old == null) {
                    images.addElement(img);
                    AvatarUpdateListener.getInstance().requestImage(img.id);
                    ++pendingChanges;
                }
                else if (img.version != old.version) {
                    AvatarUpdateListener.getInstance().requestImage(img.id);
                    ++pendingChanges;
                }
            }
        }
        if (!loadImageSlots()) {
            // The version is set before the data arrives, so the later save writes the server's
            // version into the record, and the next applyUpdate finds them equal.
            imgVersion = imgVer;
            AvatarUpdateListener.getInstance().requestImageSlots();
            ++pendingChanges;
        }
        else if (imgVersion != imgVer) {
            imgVersion = imgVer;
            AvatarUpdateListener.getInstance().requestImageSlots();
            ++pendingChanges;
        }
        // Parts follow the same pattern as slots, items and maps: a missing record or a different
        // version both set the version and request the data.
        if (!loadParts()) {
            partVersion = partVer;
            AvatarUpdateListener.getInstance().requestParts();
            ++pendingChanges;
        }
        else if (partVersion != partVer) {
            partVersion = partVer;
            AvatarUpdateListener.getInstance().requestParts();
            ++pendingChanges;
        }
        else {
            // Only when the stored parts are current do dependent parts need filling here;
            // otherwise saveParts fills them when the new parts arrive.
            refreshCompositeParts();
        }
        if (!loadItemInfo()) {
            itemVersion = itemVer;
            AvatarUpdateListener.getInstance().requestItemInfo();
            ++pendingChanges;
        }
        else if (itemVersion != itemVer) {
            itemVersion = itemVer;
            AvatarUpdateListener.getInstance().requestItemInfo();
            ++pendingChanges;
        }
        if (!loadMapItemTypes()) {
            mapItemVersion = mapItemVer;
            AvatarUpdateListener.getInstance().requestMapItemTypes();
            ++pendingChanges;
        }
        else if (mapItemVersion != mapItemVer) {
            mapItemVersion = mapItemVer;
            AvatarUpdateListener.getInstance().requestMapItemTypes();
            ++pendingChanges;
        }
        if (!loadMapTypes()) {
            mapVersion = mapVer;
            AvatarUpdateListener.getInstance().requestMapTypes();
            ++pendingChanges;
        }
        else if (mapVersion != mapVer) {
            mapVersion = mapVer;
            AvatarUpdateListener.getInstance().requestMapTypes();
            ++pendingChanges;
        }
        // Objects are never requested: a stored object record with an outdated version only drops
        // the loaded entries and takes the new version, and a missing record changes nothing.
        if (loadObjects() && objectVersion != objVer) {
            objectVersion = objVer;
            objects = null;
        }
        // When nothing was requested the count is still zero and images are decoded now; otherwise
        // decoding waits for the last save.
        rebuildImages();
    }

    /**
     * Answers one image request: updates the matching list entry, writes the image's own record,
     * saves the id and version list, then tries to rebuild.
     */
    public static void saveImage(final AvatarImageRecord img) {
        ensureInit();
        --pendingChanges;
        // Only the first entry with the same id is updated; if none matches, the record is still
        // written but the list keeps no entry for it.
        for (int i = 0, size = images.size(); i < size; ++i) {
            final AvatarImageRecord old = (AvatarImageRecord) images.elementAt(i);
            if (old.id == img.id) {
                old.data = img.data;
                old.version = img.version;
                old.baseId = img.baseId;
                break;
            }
        }
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream os = new DataOutputStream(baos);
        try {
            // Record layout: the base id as a short, then the raw image bytes to the end;
            // findImageFromStore reads it back the same way.
            os.writeShort(img.baseId);
            os.write(img.data);
            GameUtil.saveBytes("avatarImgBig" + img.id, baos.toByteArray());
            os.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // The list is written after the entry took the new version, so the stored version is the
        // one the next applyUpdate compares against.
        saveImageList(images);
        rebuildImages();
    }

    /**
     * Rebuilds an image's base id and bytes from its own record, or returns null when the record
     * is absent. For a 502-byte record, the first 2 bytes give the base id and the remaining 500
     * become data.
     */
    private static AvatarImageRecord findImageFromStore(final int id) {
        final byte[] data = GameUtil.loadBytes("avatarImgBig" + id);
        if (data == null) {
            return null;
        }
        final ByteArrayInputStream bais = new ByteArrayInputStream(data);
        final DataInputStream is = new DataInputStream(bais);
        final AvatarImageRecord img = new AvatarImageRecord();
        try {
            img.baseId = is.readShort();
            // On a byte array stream available() is the count of bytes still unread, so the array
            // takes everything after the base id.
            img.data = new byte[is.available()];
            is.read(img.data);
            is.close();
        }
        catch (Exception ex) {
            // On a read error the partly filled record is still returned, not null.
            ex.printStackTrace();
        }
        return img;
    }

    /**
     * Answers the parts request: installs the array, fills dependent parts from their templates,
     * writes the parts record and tries to rebuild.
     */
    public static void saveParts(final AvatarPart[] newParts) {
        ensureInit();
        --pendingChanges;
        parts = newParts;
        // Dependents are filled before writing; their layer data is not written, since loading
        // copies it from the template again.
        refreshCompositeParts();
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream os = new DataOutputStream(baos);
        try {
            // Layout: a short count, then per slot either -1 or the part's fields, and finally the
            // int part version.
            os.writeShort(newParts.length);
            for (int i = 0; i < newParts.length; ++i) {
                if (newParts[i] == null) {
                    // -1 marks an empty slot, so a part whose own id is -1 reads back as empty.
                    os.writeShort(-1);
                }
                else {
                    os.writeShort(newParts[i].id);
                    // prices[0] keeps 32 bits while prices[1] is narrowed to a short.
                    os.writeInt(newParts[i].prices[0]);
                    os.writeShort(newParts[i].prices[1]);
                    os.writeShort(newParts[i].templateIndex);
                    os.writeShort(newParts[i].category);
                    // templateIndex -2 marks a named part with only a name, gender and icon; -1
                    // marks a part that carries its own layers; any other value points to the
                    // template part at that index and adds nothing more.
                    if (newParts[i].templateIndex == -2) {
                        final AvatarNamedPart named = (AvatarNamedPart) newParts[i];
                        os.writeUTF(named.name);
                        os.writeByte(named.gender);
                        os.writeShort(named.iconId);
                    }
                    else if (newParts[i].templateIndex == -1) {
                        final AvatarLayeredPart p = (AvatarLayeredPart) newParts[i];
                        os.writeUTF(p.name);
                        os.writeByte(p.gender);
                        os.writeByte(p.slotType);
                        os.writeByte(p.offsetX);
                        os.writeByte(p.offsetY);
                        os.writeShort(p.iconId);
                        // Exactly 15 layers are written, so a layered part's three layer arrays
                        // need at least 15 entries each.
                        for (int j = 0; j < 15; ++j) {
                            os.writeShort(p.layerImages[j]);
                            os.writeByte(p.layerDx[j]);
                            os.writeByte(p.layerDy[j]);
                        }
                    }
                }
            }
            // The version goes last, after the variable-length part data, and loadParts reads it
            // only after every part.
            os.writeInt(partVersion);
            GameUtil.saveBytes("avatarPart", baos.toByteArray());
            os.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        rebuildImages();
    }

    /**
     * Reads the parts record in the layout saveParts writes; returns false only when no record
     * exists, and true after both a full read and a read error.
     */
    private static boolean loadParts() {
        final byte[] data = GameUtil.loadBytes("avatarPart");
        if (data == null) {
            return false;
        }
        final ByteArrayInputStream bais = new ByteArrayInputStream(data);
        final DataInputStream is = new DataInputStream(bais);
        try {
            final int size = is.readShort();
            parts = new AvatarPart[size];
            for (int i = 0; i < size; ++i) {
                parts[i] = new AvatarLayeredPart();
                final short id = is.readShort();
                if (id == -1) {
                    parts[i] = null;
                }
                else {
                    final int price0 = is.readInt();
                    final short price1 = is.readShort();
                    final short templateIndex = is.readShort();
                    final short category = is.readShort();
                    if (templateIndex == -2) {
                        final AvatarNamedPart named = new AvatarNamedPart();
                        named.id = id;
                        // The int and short read first are the two prices, matching the order
                        // saveParts writes them.
                        named.prices[0] = price0;
                        named.prices[1] = price1;
                        named.templateIndex = templateIndex;
                        named.category = category;
                        named.name = is.readUTF();
                        named.gender = is.readByte();
                        named.iconId = is.readShort();
                        parts[i] = named;
                    }
                    else {
                        final AvatarLayeredPart p = new AvatarLayeredPart();
                        p.id = id;
                        p.prices[0] = price0;
                        p.prices[1] = price1;
                        p.templateIndex = templateIndex;
                        p.category = category;
                        if (templateIndex == -1) {
                            p.name = is.readUTF();
                            p.gender = is.readByte();
                            p.slotType = is.readByte();
                            p.offsetX = is.readByte();
                            p.offsetY = is.readByte();
                            p.iconId = is.readShort();
                            p.layerImages = new short[15];
                            p.layerDx = new byte[15];
                            p.layerDy = new byte[15];
                            for (int k = 0; k < 15; ++k) {
                                p.layerImages[k] = is.readShort();
                                p.layerDx[k] = is.readByte();
                                p.layerDy[k] = is.readByte();
                            }
                        }
                        parts[i] = p;
                    }
                }
            }
            partVersion = is.readInt();
            is.close();
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
    }

    // Parts that point at a template part take over the template's layer data.
    private static void refreshCompositeParts() {
        // Null slots fail instanceof and are skipped; the part at templateIndex must be a layered
        // part, or the cast throws.
        for (int i = 0; i < parts.length; ++i) {
            if (parts[i] instanceof AvatarLayeredPart && parts[i].templateIndex != -1) {
                final AvatarLayeredPart sp = (AvatarLayeredPart) parts[parts[i].templateIndex];
                final AvatarLayeredPart dp = (AvatarLayeredPart) parts[i];
                dp.name = sp.name;
                dp.gender = sp.gender;
                dp.slotType = sp.slotType;
                dp.offsetX = sp.offsetX;
                dp.offsetY = sp.offsetY;
                dp.iconId = sp.iconId;
                // The layer arrays are shared by reference, not copied, so a change to one array
                // shows in the template and in every part built from it.
                dp.layerImages = sp.layerImages;
                dp.layerDx = sp.layerDx;
                dp.layerDy = sp.layerDy;
            }
        }
    }

    /**
     * Answers the item info request: installs the vector, writes a short count, each item's fields
     * and the int version, then tries to rebuild.
     */
    public static void saveItemInfo(final Vector newInfos) {
        ensureInit();
        --pendingChanges;
        itemInfos = newInfos;
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream os = new DataOutputStream(baos);
        try {
            final int size = newInfos.size();
            os.writeShort(size);
            for (int i = 0; i < size; ++i) {
                final ItemInfo item = (ItemInfo) newInfos.elementAt(i);
                os.writeShort(item.id);
                os.writeUTF(item.name);
                os.writeUTF(item.description);
                // Only the first price is stored for an item; loadItemInfo fills only prices[0] in
                // turn.
                os.writeInt(item.prices[0]);
                os.writeByte(item.type);
                os.writeShort(item.iconId);
            }
            os.writeInt(itemVersion);
            GameUtil.saveBytes("avatarItemInfo", baos.toByteArray());
            os.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        rebuildImages();
    }

    /**
     * Rebuilds itemInfos as a new vector from the record; returns false only when the record is
     * absent.
     */
    private static boolean loadItemInfo() {
        final byte[] data = GameUtil.loadBytes("avatarItemInfo");
        if (data == null) {
            return false;
        }
        final ByteArrayInputStream bais = new ByteArrayInputStream(data);
        final DataInputStream is = new DataInputStream(bais);
        try {
            itemInfos = new Vector();
            for (int size = is.readShort(), i = 0; i < size; ++i) {
                final ItemInfo item = new ItemInfo();
                item.id = is.readShort();
                item.name = is.readUTF();
                item.description = is.readUTF();
                item.prices[0] = is.readInt();
                item.type = is.readByte();
                item.iconId = is.readShort();
                itemInfos.addElement(item);
            }
            itemVersion = is.readInt();
            is.close();
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
    }

    /**
     * Answers the image slot request: installs the array, writes it with -1 for empty slots and
     * the int version last, then tries to rebuild.
     */
    public static void saveImageSlots(final AvatarImagePart[] slots) {
        ensureInit();
        --pendingChanges;
        imgSlots = slots;
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream os = new DataOutputStream(baos);
        try {
            os.writeShort(slots.length);
            for (int i = 0; i < slots.length; ++i) {
                if (slots[i] == null) {
                    os.writeShort(-1);
                }
                else {
                    os.writeShort(slots[i].id);
                    os.writeShort(slots[i].imageId);
                    os.writeShort(slots[i].x);
                    os.writeShort(slots[i].y);
                    // Width and height take one byte each and are read back signed, so they
                    // round-trip only within -128 to 127.
                    os.writeByte(slots[i].width);
                    os.writeByte(slots[i].height);
                }
            }
            os.writeInt(imgVersion);
            GameUtil.saveBytes("avatarImgData", baos.toByteArray());
            os.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        rebuildImages();
    }

    /**
     * Mirrors saveImageSlots, replacing imgSlots with a new array; returns false only when the
     * record is absent.
     */
    private static boolean loadImageSlots() {
        final byte[] data = GameUtil.loadBytes("avatarImgData");
        if (data == null) {
            return false;
        }
        final ByteArrayInputStream bais = new ByteArrayInputStream(data);
        final DataInputStream is = new DataInputStream(bais);
        try {
            final short length = is.readShort();
            imgSlots = new AvatarImagePart[length];
            for (int i = 0; i < length; ++i) {
                imgSlots[i] = new AvatarImagePart();
                imgSlots[i].id = is.readShort();
                if (imgSlots[i].id == -1) {
                    imgSlots[i] = null;
                }
                else {
                    imgSlots[i].imageId = is.readShort();
                    imgSlots[i].x = is.readShort();
                    imgSlots[i].y = is.readShort();
                    imgSlots[i].width = is.readByte();
                    imgSlots[i].height = is.readByte();
                }
            }
            imgVersion = is.readInt();
            is.close();
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
    }

    /**
     * Stores the list as a byte count followed by a short version and a short id per image; the
     * bytes themselves live in each image's own record.
     */
    private static void saveImageList(final Vector imageList) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream os = new DataOutputStream(baos);
        try {
            final int size = imageList.size();
            // The count is one byte and is read back signed, so the list round-trips for at most
            // 127 images.
            os.writeByte(size);
            for (int i = 0; i < size; ++i) {
                final AvatarImageRecord img = (AvatarImageRecord) imageList.elementAt(i);
                os.writeShort(img.version);
                os.writeShort(img.id);
            }
            GameUtil.saveBytes("avatarData", baos.toByteArray());
            os.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces images with entries holding only version and id; applyUpdate then fills their bytes
     * from the image records.
     */
    private static boolean loadImageList() {
        final byte[] data = GameUtil.loadBytes("avatarData");
        if (data == null) {
            return false;
        }
        final ByteArrayInputStream bais = new ByteArrayInputStream(data);
        final DataInputStream is = new DataInputStream(bais);
        try {
            final int size = is.readByte();
            images = new Vector();
            for (int i = 0; i < size; ++i) {
                final AvatarImageRecord avatarImage = new AvatarImageRecord();
                avatarImage.version = is.readShort();
                avatarImage.id = is.readShort();
                images.addElement(avatarImage);
            }
            is.close();
            return true;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return true;
        }
    }

    /**
     * Answers the map item type request: swaps in the new vector, writes each type with its tile
     * offsets and the version, then tries to rebuild.
     */
    public static void saveMapItemTypes(final Vector v) {
        ensureInit();
        --pendingChanges;
        // Empties the previous vector before dropping it, so any other holder of that vector now
        // sees it empty.
        mapItemTypes.removeAllElements();
        mapItemTypes = v;
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream os = new DataOutputStream(baos);
        try {
            final int size = v.size();
            os.writeShort(size);
            for (int i = 0; i < size; ++i) {
                final MapItemType mapItem = (MapItemType) v.elementAt(i);
                os.writeShort(mapItem.id);
                os.writeUTF(mapItem.name);
                os.writeUTF(mapItem.description);
                os.writeShort(mapItem.imageId);
                os.writeShort(mapItem.iconId);
                os.writeByte(mapItem.dx);
                os.writeByte(mapItem.dy);
                os.writeInt(mapItem.price);
                os.writeByte(mapItem.type);
                final int numParts = mapItem.tiles.size();
                // The tile count and each tile's x and y are single bytes, read back signed.
                os.writeByte(numParts);
                for (int j = 0; j < numParts; ++j) {
                    final MapItemTypePart p = (MapItemTypePart) mapItem.tiles.elementAt(j);
                    os.writeByte(p.x);
                    os.writeByte(p.y);
                }
            }
            os.writeShort(mapItemVersion);
            GameUtil.saveBytes("avatarMapItemType", baos.toByteArray());
            os.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        rebuildImages();
    }

    /**
     * Appends the stored types to the current mapItemTypes vector without clearing it first;
     * returns false only when the record is absent.
     */
    private static boolean loadMapItemTypes() {
        final byte[] data = GameUtil.loadBytes("avatarMapItemType");
        if (data == null) {
            return false;
        }
        final ByteArrayInputStream bais = new ByteArrayInputStream(data);
        final DataInputStream is = new DataInputStream(bais);
        try {
            for (int size = is.readShort(), i = 0; i < size; ++i) {
                final MapItemType item = new MapItemType();
                item.id = is.readShort();
                item.name = is.readUTF();
                item.description = is.readUTF();
                item.imageId = is.readShort();
                item.iconId = is.readShort();
                item.dx = is.readByte();
                item.dy = is.readByte();
                item.price = is.readInt();
                item.type = is.readByte();
                final int partLength = is.readByte();
                item.tiles = new Vector();
                for (int j = 0; j < partLength; ++j) {
                    final MapItemTypePart p = new MapItemTypePart();
                    p.x = is.readByte();
                    p.y = is.readByte();
                    item.tiles.addElement(p);
                }
                mapItemTypes.addElement(item);
            }
            mapItemVersion = is.readShort();
            is.close();
            return true;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return true;
        }
    }

    /**
     * Answers the map type request in the same way as saveMapItemTypes: empties and replaces the
     * vector, writes a short count, each map's fields and the short version, then tries to
     * rebuild.
     */
    public static void saveMapTypes(final Vector v) {
        ensureInit();
        --pendingChanges;
        mapTypes.removeAllElements();
        mapTypes = v;
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream os = new DataOutputStream(baos);
        try {
            final int size = v.size();
            os.writeShort(size);
            for (int i = 0; i < size; ++i) {
                final MapType map = (MapType) v.elementAt(i);
                os.writeShort(map.id);
                os.writeShort(map.imageId);
                os.writeByte(map.type);
                os.writeByte(map.width);
                os.writeByte(map.height);
            }
            os.writeShort(mapVersion);
            GameUtil.saveBytes("avatarMapType", baos.toByteArray());
            os.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        rebuildImages();
    }

    // Decodes all images once every requested download has arrived;
    // an image with a base id is stored as a patch over the base image's bytes.
    private static void rebuildImages() {
        // Any outstanding request, or the -1 left by initStatics before applyUpdate has run, stops
        // the rebuild here.
        if (pendingChanges != 0) {
            return;
        }
        for (int i = 0, size = images.size(); i < size; ++i) {
            final AvatarImageRecord img = (AvatarImageRecord) images.elementAt(i);
            // The patch's bytes overwrite the start of a copy of the base image's bytes, so the
            // base and its other patches keep their own; the base must still hold its data here.
            // For example, a 300-byte patch over a 1000-byte base yields 1000 bytes whose first
            // 300 come from the patch.
            if (img.baseId != -1) {
                final byte[] bigBytes = findImage(img.baseId).data;
                final byte[] patched = new byte[bigBytes.length];
                System.arraycopy(bigBytes, 0, patched, 0, bigBytes.length);
                System.arraycopy(img.data, 0, patched, 0, img.data.length);
                img.data = patched;
            }
            // Every image in the list is decoded, so each one must hold its bytes when the count
            // reaches zero.
            img.image = Image.createImage(img.data, 0, img.data.length);
        }
        // Bytes are dropped only after the first loop has finished, because patches decoded late
        // in the list still need their base's bytes.
        for (int i = 0, size = images.size(); i < size; ++i) {
            ((AvatarImageRecord) images.elementAt(i)).data = null;
        }
        // Runs after all images are decoded, so the canvas and renderer reload with the full set.
        GameMidlet.getCanvas().refreshAvatars();
        AvatarRenderer.getInstance().reload();
    }

    /**
     * Appends the stored map types to the current mapTypes vector; returns false only when the
     * record is absent.
     */
    private static boolean loadMapTypes() {
        final byte[] data = GameUtil.loadBytes("avatarMapType");
        if (data == null) {
            return false;
        }
        final ByteArrayInputStream bais = new ByteArrayInputStream(data);
        final DataInputStream is = new DataInputStream(bais);
        try {
            for (int size = is.readShort(), i = 0; i < size; ++i) {
                final MapType map = new MapType();
                map.id = is.readShort();
                map.imageId = is.readShort();
                map.type = is.readByte();
                map.width = is.readByte();
                map.height = is.readByte();
                mapTypes.addElement(map);
            }
            mapVersion = is.readShort();
            is.close();
            return true;
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return true;
        }
    }

    /**
     * Despite its name, stores the server list kept by GameMidlet: a byte count, then each entry's
     * name, host and int port.
     */
    public static void saveServerVersion() {
        ensureInit();
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream os = new DataOutputStream(baos);
        try {
            // The count is one byte, read back signed, so at most 127 entries round-trip.
            os.writeByte(GameMidlet.getServerNames().length);
            for (int i = 0; i < GameMidlet.getServerNames().length; ++i) {
                os.writeUTF(GameMidlet.getServerNames()[i]);
                os.writeUTF(GameMidlet.getServerHosts()[i]);
                os.writeInt(GameMidlet.getServerPorts()[i]);
            }
            GameUtil.saveBytes("avatarSV", baos.toByteArray());
            os.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Restores the server list that saveServerVersion wrote, logging each host and port; with no
     * record GameMidlet's list is left as it was.
     */
    public static void loadServerVersion() {
        ensureInit();
        System.out.println("LOAD IP RMS...");
        final byte[] data = GameUtil.loadBytes("avatarSV");
        if (data == null) {
            return;
        }
        final ByteArrayInputStream bais = new ByteArrayInputStream(data);
        final DataInputStream is = new DataInputStream(bais);
        try {
            final int size = is.readByte();
            // All three arrays are replaced before reading, so after a read error the entries not
            // yet read stay null or zero.
            GameMidlet.setServerNames(new String[size]);
            GameMidlet.setServerHosts(new String[size]);
            GameMidlet.setServerPorts(new int[size]);
            for (int i = 0; i < size; ++i) {
                GameMidlet.getServerNames()[i] = is.readUTF();
                GameMidlet.getServerHosts()[i] = is.readUTF();
                GameMidlet.getServerPorts()[i] = is.readInt();
                System.out.println(GameMidlet.getServerHosts()[i] + ":" + GameMidlet.getServerPorts()[i]);
            }
            is.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Compares the storage format string saved earlier with the current one and, if they differ or
     * none was saved, deletes every avatar record and saves the current string.
     */
    public static void checkRmsVersion() {
        ensureInit();
        final String curVs = "1.4.3";
        String vs = "";
        // A missing or unreadable record leaves vs empty, which never equals the current string,
        // so storage is cleared.
        byte[] data = GameUtil.loadBytes("avatarVSRMS");
        if (data != null) {
            final ByteArrayInputStream bais = new ByteArrayInputStream(data);
            final DataInputStream is = new DataInputStream(bais);
            try {
                vs = is.readUTF();
                is.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        if (!curVs.equals(vs)) {
            // The deletion also removes the version record itself, which is why the current string
            // is written again right after.
            clearAvatarRecords();
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            final DataOutputStream os = new DataOutputStream(baos);
            try {
                os.writeUTF(curVs);
                GameUtil.saveBytes("avatarVSRMS", baos.toByteArray());
                os.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Linear search of the image list; returns the first entry with the id, or null.
     */
    public static AvatarImageRecord findImage(final int id) {
        ensureInit();
        for (int i = 0, size = images.size(); i < size; ++i) {
            final AvatarImageRecord img = (AvatarImageRecord) images.elementAt(i);
            if (img.id == id) {
                return img;
            }
        }
        return null;
    }

    /**
     * Linear search returning the first map item type with the id, or null.
     */
    public static MapItemType findMapItemType(final int id) {
        ensureInit();
        for (int i = 0, size = mapItemTypes.size(); i < size; ++i) {
            if (((MapItemType) mapItemTypes.elementAt(i)).id == id) {
                return (MapItemType) mapItemTypes.elementAt(i);
            }
        }
        return null;
    }

    public static void updateExtraList(final Vector list) {
        ensureInit();
        extraList = list;
    }

    /**
     * Reads the object record only to learn its shape and version: each entry keeps just its id,
     * each type is left empty, and objectVersion is set; returns false only when the record is
     * absent.
     */
    private static boolean loadObjects() {
        final byte[] data = GameUtil.loadBytes("avatarObject");
        if (data == null) {
            return false;
        }
        final ByteArrayInputStream bais = new ByteArrayInputStream(data);
        final DataInputStream is = new DataInputStream(bais);
        try {
            final int size = is.readShort();
            objects = new AvatarObjectEntry[size];
            for (int i = 0; i < size; ++i) {
                objects[i] = new AvatarObjectEntry();
                objects[i].id = is.readShort();
                if (objects[i].id == -1) {
                    objects[i] = null;
                }
                else {
                    // These reads discard a string, three shorts, three bytes and two ints per
                    // entry, only to move the stream to the next entry.
                    is.readUTF();
                    is.readShort();
                    is.readShort();
                    is.readShort();
                    is.readByte();
                    is.readByte();
                    is.readByte();
                    is.readInt();
                    is.readInt();
                }
            }
            // Type entries are read the same way: a string and an int each, both discarded.
            final int typeCount = is.readShort();
            objectTypes = new AvatarObjectType[typeCount];
            for (int j = 0; j < typeCount; ++j) {
                objectTypes[j] = new AvatarObjectType();
                is.readUTF();
                is.readInt();
            }
            objectVersion = is.readInt();
            is.close();
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return true;
        }
    }

    /**
     * This matches the argument against templateIndex, so it returns the parts that take their
     * layers from the part at that index. Empty slots are skipped.
     */
    public static Vector getPartsByType(final int templateIndex) {
        // A null slot is skipped before templateIndex is read; the returned vector is new on each
        // call.
        ensureInit();
        final Vector v = new Vector();
        for (int i = 0; i < parts.length; ++i) {
            if (parts[i] != null && parts[i].templateIndex == templateIndex) {
                v.addElement(parts[i]);
            }
        }
        return v;
    }

    /**
     * Accepts only 10, 20, 30, 40 and 50; for example 25 or 0 gives false.
     */
    public static boolean isValidSlotType(final int t) {
        ensureInit();
        return t == 10 || t == 20 || t == 30 || t == 40 || t == 50;
    }

    /**
     * This returns the first referenced layered part whose slot type is the type given.
     */
    public static AvatarLayeredPart findCompositeOfType(final Vector items, final int type) {
        // Each reference's partId must be a valid index into parts; a null or non-layered part at
        // that index is passed over.
        ensureInit();
        for (int i = 0; i < items.size(); ++i) {
            if (parts[((AvatarItemRef) items.elementAt(i)).partId] instanceof AvatarLayeredPart && ((AvatarLayeredPart) parts[((AvatarItemRef) items.elementAt(i)).partId]).slotType == type) {
                return (AvatarLayeredPart) parts[((AvatarItemRef) items.elementAt(i)).partId];
            }
        }
        return null;
    }

    /**
     * Compares the reference's partId, not a position in the vector; returns the first match or
     * null.
     */
    public static AvatarItemRef findItemById(final Vector items, final int id) {
        ensureInit();
        for (int i = 0, size = items.size(); i < size; ++i) {
            if (((AvatarItemRef) items.elementAt(i)).partId == id) {
                return (AvatarItemRef) items.elementAt(i);
            }
        }
        return null;
    }

    /**
     * This returns the reference whose part has the given slot type.
     */
    public static AvatarItemRef findItemInVector(final int slotType, final Vector items) {
        // Returns the first reference whose part is layered and has this slot type, or null;
        // partId must index into parts.
        ensureInit();
        for (int i = 0, size = items.size(); i < size; ++i) {
            if (parts[((AvatarItemRef) items.elementAt(i)).partId] instanceof AvatarLayeredPart && ((AvatarLayeredPart) parts[((AvatarItemRef) items.elementAt(i)).partId]).slotType == slotType) {
                return (AvatarItemRef) items.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Returns null for an empty slot or a part that is not layered; an index outside parts throws.
     */
    public static AvatarLayeredPart getCompositePart(final int index) {
        ensureInit();
        if (parts[index] instanceof AvatarLayeredPart) {
            return (AvatarLayeredPart) parts[index];
        }
        return null;
    }

    /**
     * Returns the slot as it stands, null for an empty one.
     */
    public static AvatarPart getPart(final short index) {
        ensureInit();
        return parts[index];
    }

    /**
     * Each accessor below runs ensureInit first, so a first call from any thread also triggers
     * initialization.
     */
    public static final int getImgVersion() {
        ensureInit();
        return imgVersion;
    }

    /**
     * The setters only assign the field: nothing is written to storage until the matching save
     * method runs.
     */
    public static final void setImgVersion(final int value) {
        ensureInit();
        imgVersion = value;
    }

    public static final int getPartVersion() {
        ensureInit();
        return partVersion;
    }

    public static final void setPartVersion(final int value) {
        ensureInit();
        partVersion = value;
    }

    public static final int getItemVersion() {
        ensureInit();
        return itemVersion;
    }

    public static final void setItemVersion(final int value) {
        ensureInit();
        itemVersion = value;
    }

    public static final int getObjectVersion() {
        ensureInit();
        return objectVersion;
    }

    public static final void setObjectVersion(final int value) {
        ensureInit();
        objectVersion = value;
    }

    public static final AvatarImagePart[] getImgSlots() {
        ensureInit();
        return imgSlots;
    }

    public static final void setImgSlots(final AvatarImagePart[] value) {
        ensureInit();
        imgSlots = value;
    }

    public static final AvatarPart[] getParts() {
        ensureInit();
        return parts;
    }

    public static final void setParts(final AvatarPart[] value) {
        ensureInit();
        parts = value;
    }

    public static final Vector getItemInfos() {
        ensureInit();
        return itemInfos;
    }

    public static final void setItemInfos(final Vector value) {
        ensureInit();
        itemInfos = value;
    }

    public static final Vector getImages() {
        ensureInit();
        return images;
    }

    public static final void setImages(final Vector value) {
        ensureInit();
        images = value;
    }

    public static final int getPendingChanges() {
        ensureInit();
        return pendingChanges;
    }

    /**
     * Setting this changes when rebuildImages runs, since it decodes only at exactly zero.
     */
    public static final void setPendingChanges(final int value) {
        ensureInit();
        pendingChanges = value;
    }

    public static final Vector getMapItemTypes() {
        ensureInit();
        return mapItemTypes;
    }

    public static final void setMapItemTypes(final Vector value) {
        ensureInit();
        mapItemTypes = value;
    }

    public static final int getMapItemVersion() {
        ensureInit();
        return mapItemVersion;
    }

    public static final void setMapItemVersion(final int value) {
        ensureInit();
        mapItemVersion = value;
    }

    public static final int getMapVersion() {
        ensureInit();
        return mapVersion;
    }

    public static final void setMapVersion(final int value) {
        ensureInit();
        mapVersion = value;
    }

    public static final Vector getMapTypes() {
        ensureInit();
        return mapTypes;
    }

    public static final void setMapTypes(final Vector value) {
        ensureInit();
        mapTypes = value;
    }

    public static final Vector getExtraList() {
        ensureInit();
        return extraList;
    }

    public static final void setExtraList(final Vector value) {
        ensureInit();
        extraList = value;
    }

    public static final AvatarObjectEntry[] getObjects() {
        ensureInit();
        return objects;
    }

    public static final void setObjects(final AvatarObjectEntry[] value) {
        ensureInit();
        objects = value;
    }

    public static final AvatarObjectType[] getObjectTypes() {
        ensureInit();
        return objectTypes;
    }

    public static final void setObjectTypes(final AvatarObjectType[] value) {
        ensureInit();
        objectTypes = value;
    }

    /**
     * Leaves pendingChanges at -1, so any save made before applyUpdate moves it further below zero
     * and no decoding happens.
     */
    public static void initStatics() {
        images = new Vector();
        pendingChanges = -1;
        mapItemTypes = new Vector();
        mapTypes = new Vector();
    }

    /**
     * Lazy, once-per-reset setup. State 2 returns at once; otherwise the first caller claims state
     * 1 under the lock and runs initStatics, others wait for it, and a failure moves to state 3,
     * after which every call throws.
     */
    public static void ensureInit() {
        try {
            if (initState == 2) {
                return;
            }
            // Lets the thread that is running initStatics call back into the class without waiting
            // on its own lock.
            if (initThread == Thread.currentThread()) {
                return;
            }
            // The object Bootstrap.loadClass returns serves as the monitor for both waiting and
            // waking.
            final Class cls = Bootstrap.loadClass("brbk.b.AvatarStore", -80, 1);
            synchronized (cls) {
                // Waiting threads loop until the state leaves 1; an interrupt is swallowed and the
                // wait starts again.
                while (initState == 1) {
                    try {
                        cls.wait();
                    }
                    catch (InterruptedException ex) {}
                }
                // After the loop the state is 0, 2 or 3, and only a caller that finds 0 takes
                // ownership.
                if (initState == 0) {
                    initState = 1;
                    initThread = Thread.currentThread();
                }
            }
            if (initState == 2) {
                return;
            }
            // A failure seen here came from an earlier attempt; the checked Exception escapes
            // through sneakyThrow below without a throws clause.
            if (initState == 3) {
                throw new Exception();
            }
            try {
                initStatics();
            }
            catch (Exception ex) {
                initState = 3;
                ex.printStackTrace();
            }
            // On failure the owner is cleared and the waiters are woken, so each of them sees
            // state 3 and throws as well.
            if (initState == 3) {
                synchronized (cls) {
                    initThread = null;
                    cls.notifyAll();
                }
                throw new RuntimeException();
            }
            // The state turns 2 under the lock before waking the waiters, so none of them goes
            // back to waiting.
            synchronized (cls) {
                initState = 2;
                cls.notifyAll();
            }
            Bootstrap.release(75, -80, 1);
            initThread = null;
        }
        catch (Throwable thrown) {
            // sneakyThrow never returns; writing throw in front of it lets the compiler treat this
            // path as ending here.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns every field to its default and the state to 0, so the next call to ensureInit runs
     * initStatics again.
     */
    public static void resetStatics() {
        // 0=uninitialized, 1=initializing, 2=initialized, 3=failed
        imgVersion = 0;
        partVersion = 0;
        itemVersion = 0;
        objectVersion = 0;
        imgSlots = null;
        parts = null;
        itemInfos = null;
        images = null;
        pendingChanges = 0;
        mapItemTypes = null;
        mapItemVersion = 0;
        mapVersion = 0;
        mapTypes = null;
        extraList = null;
        objects = null;
        objectTypes = null;
        initState = 0;
        initThread = null;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so this cast checks nothing and the original throwable
        // propagates unchanged.
        throw (T) thrown;
    }

}
