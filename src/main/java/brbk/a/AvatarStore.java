/*
 * Caches avatar and map data sent by a game server in static fields: image bytes, image-part
 * coordinates, clothing parts, item descriptions, map item types, map types and object ids. Each
 * set is kept as a byte record through GameUtil. applyAvatarState loads whatever is stored,
 * compares it with the server's versions, asks AvatarUpdateListener for anything missing or
 * outdated and counts those requests in pendingUpdates. Each of the six save methods for server
 * answers persists one answer, lowers the count and calls rebuildImages, which decodes images and
 * refreshes the session and renderer only once the count reaches zero. Every public member first
 * calls ensureInit, which runs staticInit once while other threads wait; cleanup undoes that
 * setup.
 */
package brbk.a;

import app.cleanup.Bootstrap;
import app.game.main.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import brbk.game.AvatarRenderer;
import brbk.game.GameUtil;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class AvatarStore
{
    /**
     * Dataset versions, each read back from the trailing int of its record. applyAvatarState
     * overwrites the first three with the server value before requesting that dataset, so the save
     * that answers the request writes the new version into the record. objectVersion changes there
     * only when a stored object record has a different version.
     */
    private static int imageVersion, partVersion, itemInfoVersion, objectVersion;
    /**
     * Coordinates and flags per image part, indexed by position in the avatarImgData record; a
     * position whose stored id is -1 stays null.
     */
    public static AvatarImagePart[] imageParts;

    /**
     * Clothing parts, indexed by position in the avatarPart record. AvatarItemRef ids and the slot
     * argument of getPart and getLayeredPart index it directly, so they must lie in 0..length-1. A
     * null entry comes from a stored id of -1.
     */
    public static AvatarPart[] parts;
    public static Vector itemInfos;
    /**
     * Per-image records holding id, version, baseId, raw data and the decoded image. Only id and
     * version go into the avatarData list; the bytes of each image live in their own
     * avatarImgBig<id> record.
     */
    private static Vector imageRecords;

    /**
     * Outstanding server requests. staticInit sets it to -1, applyAvatarState resets it to 0 and
     * adds one per request, each save method subtracts one, and rebuildImages proceeds only at
     * exactly 0. Example: three images plus the parts list requested gives 4, and the fourth
     * answer to arrive brings it to 0 and starts the rebuild.
     */
    public static int pendingUpdates;
    /**
     * Created empty in staticInit; loadMapItemTypes appends into it, and saveMapItemTypes empties
     * it before swapping in the vector it is given.
     */
    private static Vector mapItemTypes;
    private static int mapItemTypeVersion;
    private static int mapTypeVersion;

    /**
     * Created empty in staticInit; loadMapTypes appends into it, and saveMapTypes empties it
     * before swapping in the vector it is given.
     */
    public static Vector mapTypes;
    /**
     * Held only as handed over by replaceObjects or setPlacedObjects; nothing in this class writes
     * it to storage.
     */
    public static Vector placedObjects;

    /**
     * Filled from the avatarObject record with ids only. applyAvatarState sets it to null when the
     * stored object version differs from the server's.
     */
    private static AvatarObjectEntry[] objectEntries;
    private static AvatarObjectType[] objectTypes;
    
    /**
     * Instances hold no state; constructing one only makes sure the static fields are set up.
     */
    public AvatarStore()
    {
        ensureInit();
    }
    
    /**
     * Deletes device record stores by name prefix so that stored avatar data is loaded from
     * scratch next time.
     */
    public static void clearAvatarRecords()
    {
        ensureInit();
        try
        {
            // listRecordStores returns null when the suite owns no record stores, hence the check
            // before the loop.
            String[] recordStores = RecordStore.listRecordStores();
            if (recordStores != null)
            {
                // indexOf == 0 is a prefix test, so every store whose name starts with avatar is
                // removed. The single try around the loop means the first failing delete stops the
                // rest and is only printed.
                for (int i = 0; i < recordStores.length; i++)
                    if (recordStores[i].indexOf("avatar") == 0)
                        RecordStore.deleteRecordStore(recordStores[i]);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Compares the stored avatar data with the versions given and requests what is missing or outdated.
     *
     * Side effects:
     * - Loads persisted avatar state from RMS if present, otherwise installs
     *   `serverImageRecords` into memory.
     * - Notifies `AvatarUpdateListener` for any missing/mismatched data and counts it in
     *   `pendingUpdates`.
     * - Calls `rebuildImages()`, which only rebuilds when nothing is pending.
     */
    public static void applyAvatarState(Vector serverImageRecords, int imageVer, int partVer, int itemInfoVer, int mapItemTypeVer, int mapTypeVer, int objectVer)
    {
        ensureInit();
        int i;
        
        //tracker chua download xong
        pendingUpdates = 0;
        
        // With no stored list, the server list is adopted as it stands and every image in it is
        // requested. Example: a server list of 3 images adds 3 to pendingUpdates.
        if (!loadImageList())
        {
            AvatarStore.imageRecords = serverImageRecords;

            i = serverImageRecords.size();
            for (int j = 0; j < i; j++)
            {
                AvatarImageRecord imageItem = (AvatarImageRecord)serverImageRecords.elementAt(j);
                AvatarUpdateListener.getInstance().requestImage(imageItem.id);
                pendingUpdates++;
            }
        }
        else
        {
            //giu trang thai da down
            if ((i = AvatarStore.imageRecords.size()) > 0)
            {
                // Stored list entries carry only id and version, so baseId and data are filled
                // from each image's own byte record. On removal j and i step back, so the element
                // that shifts into slot j is still visited.
                for (int j = 0; j < i; j++)
                {
                    AvatarImageRecord imageItem = (AvatarImageRecord)AvatarStore.imageRecords.elementAt(j);
                    // An image whose byte record is missing is dropped from the list, so the server
                    // list below adds and requests it again.
                    AvatarImageRecord existingItem = findImageData(imageItem.id);
                    if (existingItem == null)
                    {
                        AvatarStore.imageRecords.removeElementAt(j--);
                        i--;
                        continue;
                    }
                    imageItem.baseId = existingItem.baseId;
                    imageItem.data = existingItem.data;
                }
            }

            // Each server record is matched by id against the merged list. Unknown ids are
            // appended and requested, known ids with another version are requested, and equal
            // versions need nothing. Example: stored {5 v1, 7 v1} and server {5 v2, 7 v1, 9 v1}
            // request 5 and 9, adding 2.
            int j = serverImageRecords.size();
            for (int k = 0; k < j; k++)
            {
                AvatarImageRecord imageItem = (AvatarImageRecord)serverImageRecords.elementAt(k);
                AvatarImageRecord existingItem = findImage(imageItem.id);

                // add anh moi
                if (existingItem == null)
                {
                    AvatarStore.imageRecords.addElement(imageItem);
                    AvatarUpdateListener.getInstance().requestImage(imageItem.id);
                    pendingUpdates++;

                }
                else if (imageItem.version != existingItem.version)
                {
                    // The listed record keeps its old version until saveAvatarImage replaces it,
                    // so if the answer never arrives the next call finds the mismatch again.
                    AvatarUpdateListener.getInstance().requestImage(imageItem.id);
                    pendingUpdates++;
                }
            }
        }
        
        // The datasets below share one rule. A missing record, or a stored version unequal to the
        // server's, adopts the server version, requests the data and adds one to pendingUpdates.
        // An equal version keeps what was loaded.
        if (!loadImageParts())
        {
            imageVersion = imageVer;
            AvatarUpdateListener.getInstance().requestImageParts();
            pendingUpdates++;
        }
        else if (imageVersion != imageVer)
        {
            imageVersion = imageVer;
            AvatarUpdateListener.getInstance().requestImageParts();
            pendingUpdates++;
        }

		if (!loadParts())
		{
			partVersion = partVer;
			AvatarUpdateListener.getInstance().requestParts();
			pendingUpdates++;
		}
		else if (partVersion != partVer)
		{
			partVersion = partVer;
			AvatarUpdateListener.getInstance().requestParts();
			pendingUpdates++;
		}
		else
		{
			// With parts current no saveParts call will come to link them, so the loaded array is
			// linked here.
			resolveLinkedParts();
		}

		if (!loadItemInfos())
		{
			itemInfoVersion = itemInfoVer;
			AvatarUpdateListener.getInstance().requestItemInfos();
			pendingUpdates++;
		}
		else if (itemInfoVersion != itemInfoVer)
		{
			itemInfoVersion = itemInfoVer;
			AvatarUpdateListener.getInstance().requestItemInfos();
			pendingUpdates++;
		}

		if (!loadMapItemTypes())
		{
			mapItemTypeVersion = mapItemTypeVer;
			AvatarUpdateListener.getInstance().requestMapItemTypes();
			pendingUpdates++;
		}
		else if (mapItemTypeVersion != mapItemTypeVer)
		{
            // ve trang thai du lieu chuan tren server
			mapItemTypeVersion = mapItemTypeVer;
			AvatarUpdateListener.getInstance().requestMapItemTypes();
			pendingUpdates++;
		}

		if (!loadMapTypes())
		{
			mapTypeVersion = mapTypeVer;
			AvatarUpdateListener.getInstance().requestMapTypes();
			pendingUpdates++;
		}
		else if (mapTypeVersion != mapTypeVer)
		{
			mapTypeVersion = mapTypeVer;
			AvatarUpdateListener.getInstance().requestMapTypes();
			pendingUpdates++;
		}

		// Object data is never requested or counted. A stored record with another version only
		// takes the new version number and drops the loaded entries; with no record nothing
		// changes.
		if (loadObjectTypes() && objectVersion != objectVer)
		{
			objectVersion = objectVer;
			objectEntries = null;
		}

        // Rebuilds now only if nothing was requested above; otherwise the last arriving answer
        // triggers it.
        rebuildImages();
    }
    
    /**
     * Stores a downloaded avatar image.
     *
     * Side effects:
     * - Updates the in-memory copy and persists it via `saveImageList(imageRecords)`.
     * - Calls `rebuildImages()` which may rebuild avatar images immediately when applicable.
     */
    public static void saveAvatarImage(AvatarImageRecord image)
    {
        ensureInit();
        // Decremented first and unconditionally, so each call counts as one answered request
        // whether or not its id is listed.
        pendingUpdates--;
    
        int i = imageRecords.size();
        for (int j = 0; j < i; j++)
        {
            AvatarImageRecord existingItem = (AvatarImageRecord)AvatarStore.imageRecords.elementAt(j);
            // Only the first record with a matching id is updated. With no match the bytes are
            // still written below, but no in-memory record receives them.
            if (existingItem.id == image.id)
            {
                existingItem.data = image.data; // anh byte

                existingItem.version = image.version; // level anh

                existingItem.baseId = image.baseId;
                break;
            }
        }

        // Per-image record layout: a short baseId followed by the raw bytes, with no length field,
        // since findImageData takes whatever remains. Image 12, for example, is stored under
        // avatarImgBig12.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(byteArrayOutputStream);
        try
        {
            output.writeShort(image.baseId);
            output.write(image.data);
            GameUtil.saveBytes("avatarImgBig" + image.id, byteArrayOutputStream.toByteArray());

            output.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // persist the image list
        saveImageList(AvatarStore.imageRecords);
        rebuildImages();
    }
    
    /**
     * Reads an avatarImgBig record into a fresh record that holds only baseId and data; id and
     * version stay unset, so callers copy just those two fields. Returns null only when the record
     * is absent; a read error still returns the partly filled record.
     */
    private static AvatarImageRecord findImageData(int id)
    {
        byte[] imageByte;

        // no stored data for this image
        if ((imageByte = GameUtil.loadBytes("avatarImgBig" + id)) == null)
        {
            return null;
        }
        
        ByteArrayInputStream bais = new ByteArrayInputStream(imageByte);
        DataInputStream in = new DataInputStream(bais);

        AvatarImageRecord imageItem = new AvatarImageRecord();
        try
        {
            imageItem.baseId = in.readShort();
            // available() on a byte-array stream gives exactly the bytes left after the 2-byte
            // baseId; a 502-byte record yields 500 bytes of image data.
            in.read(imageItem.data = new byte[in.available()]);
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return imageItem;
    }

    /**
     * Lưu lại danh sách item trang phục.
     *
     * Side effects:
     * - Ghi `parts` và lưu record `avatarPart` (RMS) gồm version và danh sách item.
     */
    public static void saveParts(AvatarPart[] partsArray)
    {
        ensureInit();
        // Counts this call as one answered request, like the other save methods.
        pendingUpdates--;
        
		// Stored before linking, because resolveLinkedParts works on the field. Linked parts are
		// written below without piece data and are linked again after every load.
		parts = partsArray;

        resolveLinkedParts();
        
        // cap nhat Item Data to RMS
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(byteArrayOutputStream);
        try
        {
			// Layout: short count, then per part either -1 for a null entry or short id, int
			// values[0], short values[1], short slot and short group. Slot -2 adds name, variant
			// byte and short sortOrder. Slot -1 adds name, four bytes (variant, kind, color,
			// tone), sortOrder and 15 pieces of short id plus two offset bytes, 60 bytes in all. A
			// trailing int holds partVersion.
			output.writeShort(partsArray.length);
			for (int i = 0; i < partsArray.length; i++)
			{
				AvatarPart item = partsArray[i];
				if (item == null)
				{
					output.writeShort(-1);
				}
				else
				{
					output.writeShort(item.id);
					output.writeInt(item.values[0]);
					output.writeShort(item.values[1]);
					output.writeShort(item.slot);
					output.writeShort(item.group);

					// The casts rely on slot -2 parts being AvatarNamedPart and slot -1 parts
					// being AvatarLayeredPart, the same pairing loadParts creates.
					if (item.slot == -2)
					{
						AvatarNamedPart item2 = (AvatarNamedPart)item;
						output.writeUTF(item2.name);
						output.writeByte(item2.variant);
						output.writeShort(item2.sortOrder);
					}
					else if (item.slot == -1)
					{
						AvatarLayeredPart item2 = (AvatarLayeredPart)item;
						output.writeUTF(item2.name);
						output.writeByte(item2.variant);
						output.writeByte(item2.partKind);
						output.writeByte(item2.colorIndex);
						output.writeByte(item2.toneIndex);
						output.writeShort(item2.sortOrder);
						for (int pieceIdx = 0; pieceIdx < 15; pieceIdx++)
						{
							output.writeShort(item2.partIds[pieceIdx]);
                            // 1 byte cho x, y
							output.writeByte(item2.offsetX[pieceIdx]);
							output.writeByte(item2.offsetY[pieceIdx]);
						}
					}
				}
			}
			// This is the value applyAvatarState set before requesting, so the record carries the
			// server's version.
			output.writeInt(partVersion);
			
			// save item Parts Data to RMS
			GameUtil.saveBytes("avatarPart", byteArrayOutputStream.toByteArray());
			output.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        rebuildImages();
    }

	/**
	 * Rebuilds parts from the layout saveParts writes. Returns false only when no record exists,
	 * and true even if reading stops partway, in which case the array holds only what was read
	 * before the error.
	 */
	private static boolean loadParts()
	{
		byte[] partsData;

		if ((partsData = GameUtil.loadBytes("avatarPart")) == null)
        {
            return false;
        }

		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(partsData);
		DataInputStream input = new DataInputStream(byteArrayInputStream);
		try
		{
			int i = 0;
			parts = new AvatarPart[input.readShort()];

			for (i = 0; i < parts.length; i++)
			{
				parts[i] = new AvatarLayeredPart();
				short id = input.readShort();
				if (id == -1)
				{
					parts[i] = null;
				}
				else
				{
					int value0 = input.readInt();
					short value1 = input.readShort();
					short slot = input.readShort();
					short group = input.readShort();

					AvatarPart part;
					// Slot -2 yields AvatarNamedPart. Every other slot yields AvatarLayeredPart,
					// which reads piece data only for slot -1 and otherwise gets it from
					// parts[slot] in resolveLinkedParts.
					if (slot == -2)
					{
						part = new AvatarNamedPart();
						part.id = id;
						part.values[0] = value0;
						part.values[1] = value1;
						part.slot = slot;
						part.group = group;

						part.name = input.readUTF();
						part.variant = input.readByte();
						part.sortOrder = input.readShort();
					}
					else
					{
						part = new AvatarLayeredPart();
						part.id = id;
						part.values[0] = value0;
						part.values[1] = value1;
						part.slot = slot;
						part.group = group;

						if (slot == -1)
						{
							part.name = input.readUTF();
							part.variant = input.readByte();
							((AvatarLayeredPart)part).partKind = input.readByte();
							((AvatarLayeredPart)part).colorIndex = input.readByte();
							((AvatarLayeredPart)part).toneIndex = input.readByte();
							part.sortOrder = input.readShort();

							((AvatarLayeredPart)part).partIds = new short[15];
							((AvatarLayeredPart)part).offsetX = new byte[15];
							((AvatarLayeredPart)part).offsetY = new byte[15];
							for (int pieceIdx = 0; pieceIdx < 15; pieceIdx++)
							{
								((AvatarLayeredPart)part).partIds[pieceIdx] = input.readShort();
								((AvatarLayeredPart)part).offsetX[pieceIdx] = input.readByte();
								((AvatarLayeredPart)part).offsetY[pieceIdx] = input.readByte();
							}
						}
					}
					parts[i] = part;
				}
			}

			// Read after all parts; applyAvatarState compares this value with the server's part
			// version.
			partVersion = input.readInt();
			input.close();
		}
        catch (Exception e)
        {
            e.printStackTrace();
        }
		return true;
    }

    // layered parts whose slot points at another part take over that part's data
    private static void resolveLinkedParts()
    {
        // For these parts slot is an index into parts. An out-of-range index or a source that is
        // not layered leaves the part as it is. Example: parts[8].slot == 3 with parts[3] layered
        // copies name, variant, kind, color, tone and sortOrder, and makes parts[8] share
        // parts[3]'s three piece arrays, so a write into one shows in both.
        for (int i = 0; i < parts.length; i++)
        {
            if (parts[i] instanceof AvatarLayeredPart && parts[i].slot != -1)
            {
                int sourceIndex = parts[i].slot;
                if (sourceIndex < 0 || sourceIndex >= parts.length || !(parts[sourceIndex] instanceof AvatarLayeredPart))
                {
                    continue;
                }
                AvatarLayeredPart sourcePart = (AvatarLayeredPart)parts[sourceIndex];
                parts[i].name = sourcePart.name;
                parts[i].variant = sourcePart.variant;
                ((AvatarLayeredPart)parts[i]).partKind = sourcePart.partKind;
                ((AvatarLayeredPart)parts[i]).colorIndex = sourcePart.colorIndex;
                ((AvatarLayeredPart)parts[i]).toneIndex = sourcePart.toneIndex;
                parts[i].sortOrder = sourcePart.sortOrder;
                ((AvatarLayeredPart)parts[i]).partIds = sourcePart.partIds;
                ((AvatarLayeredPart)parts[i]).offsetX = sourcePart.offsetX;
                ((AvatarLayeredPart)parts[i]).offsetY = sourcePart.offsetY;
            }
        }
    }
    
    /**
     * Persists item metadata.
     *
     * Side effects:
     * - Writes the `avatarItemInfo` record and rebuilds UI images if applicable.
     */
    public static void saveItemInfos(Vector itemInfos)
    {
        ensureInit();
        pendingUpdates--;
        
        
		AvatarStore.itemInfos = itemInfos;
        
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(byteArrayOutputStream);
        try
        {
            // Layout: short count, then per item short id, UTF name, UTF description, int
            // values[0], byte kind and short order; a trailing int holds itemInfoVersion.
            int i = itemInfos.size();

            output.writeShort(i);
            for (int j = 0; j < i; j++)
            {
                ItemInfo item = (ItemInfo)itemInfos.elementAt(j);
                output.writeShort(item.id);
                output.writeUTF(item.name);
                output.writeUTF(item.description);
                output.writeInt(item.values[0]);
                output.writeByte(item.kind);
                output.writeShort(item.order);
            }
            output.writeInt(AvatarStore.itemInfoVersion);
            
            GameUtil.saveBytes("avatarItemInfo", byteArrayOutputStream.toByteArray());
            output.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        rebuildImages();
    }
    
    /**
     * Replaces itemInfos with a new vector read in saveItemInfos's layout. Returns true whenever
     * the record exists, even if reading stops partway.
     */
    private static boolean loadItemInfos()
    {
        byte[] b;
        if ((b = GameUtil.loadBytes("avatarItemInfo")) == null)
        {
            return false;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(b);
        DataInputStream in = new DataInputStream(bais);
        try
        {
            int i = 0;
            
			itemInfos = new Vector();
			i = in.readShort();
			for (int j = 0; j < i; j++)
			{
				ItemInfo item = new ItemInfo();
				item.id = in.readShort();
				item.name = in.readUTF();
				item.description = in.readUTF();
				item.values[0] = in.readInt();
				item.kind = in.readByte();
				item.order = in.readShort();
				itemInfos.addElement(item);
			}
			itemInfoVersion = in.readInt();
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }
    
    /**
     * Lưu lại danh sách phần hình ảnh và tọa độ.
     *
     * Side effects:
     * - Lưu record `avatarImgData` và cập nhật `imageParts`.
     */
    public static void saveImageParts(AvatarImagePart[] imageParts)
    {
        ensureInit();
        pendingUpdates--;
        
        AvatarStore.imageParts = imageParts;
        
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(byteArrayOutputStream);
        try
        {
			// Layout: short count, then per entry -1 for null or id, x, y and frame as shorts plus
			// flags and layer bytes (10 bytes), then an int imageVersion. Example: one null and
			// one filled entry give 2 + 2 + 10 + 4 = 18 bytes.
			output.writeShort(imageParts.length);
			for (int i = 0; i < imageParts.length; i++)
			{
				AvatarImagePart item = imageParts[i];
				if (item == null)
				{
					output.writeShort(-1);
				}
				else
				{
					output.writeShort(item.id);
					output.writeShort(item.x);
					output.writeShort(item.y);
					output.writeShort(item.frame);
					output.writeByte(item.flags);
					output.writeByte(item.layer);
				}
			}
			output.writeInt(imageVersion);
            GameUtil.saveBytes("avatarImgData", byteArrayOutputStream.toByteArray());
            
            output.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        rebuildImages();
    }
    
    /**
     * Reads the saveImageParts layout back into a new imageParts array, turning stored -1 ids into
     * null entries.
     */
    private static boolean loadImageParts()
    {
        byte[] b;
        if ((b = GameUtil.loadBytes("avatarImgData")) == null)
        {
            return false;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(b);
        DataInputStream in = new DataInputStream(bais);
        try
        {
            int i = 0;
            
			imageParts = new AvatarImagePart[in.readShort()];
			for (i = 0; i < imageParts.length; i++)
			{
				imageParts[i] = new AvatarImagePart();
				imageParts[i].id = in.readShort(); ///4

				if (imageParts[i].id == -1)
				{
					imageParts[i] = null;
				}
				else
				{
					imageParts[i].x = in.readShort(); ///6
					imageParts[i].y = in.readShort(); ///8
					imageParts[i].frame = in.readShort(); ///10
					imageParts[i].flags = in.readByte(); //11
					imageParts[i].layer = in.readByte(); //12
				}
			}
			imageVersion = in.readInt();
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

	/**
	 * Writes a short count, then version and id as shorts for each record, 4 bytes each; three
	 * images give 14 bytes. baseId and the bytes are not part of this record.
	 */
	private static void saveImageList(Vector images)
	{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(byteArrayOutputStream);

		try
		{
			int i = images.size();
			output.writeShort(i);
			for (int j = 0; j < i; j++)
			{
				AvatarImageRecord imageItem = (AvatarImageRecord)images.elementAt(j);
				output.writeShort(imageItem.version);
				output.writeShort(imageItem.id);
			}

			GameUtil.saveBytes("avatarData", byteArrayOutputStream.toByteArray());
			output.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    
    /**
     * Replaces imageRecords with records holding only id and version; applyAvatarState then fills
     * baseId and data from each image's own record.
     */
    private static boolean loadImageList()
    {
		byte[] imgData;
		if ((imgData = GameUtil.loadBytes("avatarData")) == null)
        {
            return false;
        }
		
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(imgData);
		DataInputStream input = new DataInputStream(byteArrayInputStream);
        
        try
        {
			int imgLength = input.readShort();
			imageRecords = new Vector();
			for (short i = 0; i < imgLength; i++)
			{
				AvatarImageRecord item = new AvatarImageRecord();
				item.version = input.readShort();
				item.id = input.readShort();
				imageRecords.addElement(item);
			}
			input.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return true;
    }
    
    /**
     * Lưu lại danh sách loại item bản đồ (MapItemType).
     *
     * Side effects:
     * - Lưu record `avatarMapItemType` vào RMS.
     */
    public static void saveMapItemTypes(Vector mapItemTypes)
    {
        ensureInit();
        pendingUpdates--;
        
        // The previous vector is emptied in place before being dropped, so any code still holding
        // it sees it empty.
        AvatarStore.mapItemTypes.removeAllElements();
        AvatarStore.mapItemTypes = mapItemTypes;
        
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(byteArrayOutputStream);
        try
        {
            
            int numItems;
            numItems = mapItemTypes.size();
            
            // Layout: short count, then per type short id, UTF name and file, short width and
            // height, byte layer and flag, int value, byte group, a part-count byte and x, y bytes
            // per part; a trailing int holds mapItemTypeVersion.
            output.writeShort(numItems);
            for (int i = 0; i < numItems; i++)
            {
                MapItemType mapItem = (MapItemType)mapItemTypes.elementAt(i);
                output.writeShort(mapItem.id);
                output.writeUTF(mapItem.name);
                output.writeUTF(mapItem.file);
                output.writeShort(mapItem.width);
                output.writeShort(mapItem.height);
                output.writeByte(mapItem.layer);
                output.writeByte(mapItem.flag);
                output.writeInt(mapItem.value);
                output.writeByte(mapItem.group);
                int numParts = mapItem.parts.size();
                // Part count and coordinates are single bytes and come back as signed bytes in
                // loadMapItemTypes.
                output.writeByte(numParts);
                for (byte j = 0; j < numParts; j++)
                {
                    MapItemTypePart part = (MapItemTypePart)mapItem.parts.elementAt(j);
                    output.writeByte(part.x);
                    output.writeByte(part.y);
                }
            }
            output.writeInt(mapItemTypeVersion);
            GameUtil.saveBytes("avatarMapItemType", byteArrayOutputStream.toByteArray());
            
            output.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        rebuildImages();
    }
    
    /**
     * Appends into the existing mapItemTypes vector instead of creating a new one, and returns
     * true whenever the record exists.
     */
    private static boolean loadMapItemTypes()
    {
        byte[] data;
        
        if ((data = GameUtil.loadBytes("avatarMapItemType")) == null)
        {
            return false;
        }
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        DataInputStream input = new DataInputStream(byteArrayInputStream);
        try
        {
            MapItemType item;
            
            int count = input.readShort();
            for (int i = 0; i < count; i++)
            {
                item = new MapItemType();
                item.id = input.readShort();
                item.name = input.readUTF();
                item.file = input.readUTF();
                item.width = input.readShort();
                item.height = input.readShort();
                item.layer = input.readByte();
                item.flag = input.readByte();
                item.value = input.readInt();
                item.group = input.readByte();
                byte partLength = input.readByte();
                item.parts = new Vector();
                for (byte j = 0; j < partLength; j++)
                {
                    MapItemTypePart part = new MapItemTypePart();
                    part.x = input.readByte();
                    part.y = input.readByte();
                    item.parts.addElement(part);
                }
                AvatarStore.mapItemTypes.addElement(item);
            }
            mapItemTypeVersion = input.readInt();
            input.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return true;
    }
    
    /**
     * Lưu lại danh sách loại bản đồ (MapType).
     *
     * Side effects:
     * - Lưu record `avatarMapType` vào RMS.
     */
    public static void saveMapTypes(Vector mapTypes)
    {
        ensureInit();
        pendingUpdates--;
        
        // The previous vector is emptied in place before being dropped, so any code still holding
        // it sees it empty.
        AvatarStore.mapTypes.removeAllElements();
        AvatarStore.mapTypes = mapTypes;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(byteArrayOutputStream);
        try
        {
            
            int numItems;
            numItems = mapTypes.size();
            
            // Layout: short count, then 7 bytes per type (short id, short value, bytes for
            // category, level and weight) and a trailing int mapTypeVersion; two types give 2 + 14
            // + 4 = 20 bytes.
            output.writeShort(numItems);
            for (int i = 0; i < numItems; i++)
            {
                MapType item = (MapType)mapTypes.elementAt(i);
                output.writeShort(item.id);
                output.writeShort(item.value);
                output.writeByte(item.category);
                output.writeByte(item.level);
                output.writeByte(item.weight);
            }
            output.writeInt(mapTypeVersion);
            GameUtil.saveBytes("avatarMapType", byteArrayOutputStream.toByteArray());
            
            output.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        rebuildImages();
    }
    
    /**
     * Builds the avatar images from the stored image data.
     *
     * Behaviour:
     * - No-op while there are pending updates (see `pendingUpdates != 0`).
     * - Records with a base image copy their bytes over the start of the base image's data
     *   before the image is created.
     *
     * Side effects:
     * - Releases the raw image bytes afterwards.
     * - Refreshes the `GameMidlet` session and `AvatarRenderer`.
     */
    private static void rebuildImages()
    {
        // Returns while requests are outstanding, and also while the count still holds
        // staticInit's -1, so no rebuild runs before applyAvatarState has reset it.
        if (AvatarStore.pendingUpdates != 0)
        {
            return;
        }

        AvatarImageRecord imageItem;
        byte[] bigBytes;
        int imgLength = imageRecords.size();

        for (int i = 0; i < imgLength; i++)
        {
            imageItem =(AvatarImageRecord) imageRecords.elementAt(i);
            // Only a record whose base exists and whose data fits is overlaid; its bytes are
            // written over the start of a copy of the base's data, so the base and every other
            // record overlaid onto it keep their own bytes.
            if (imageItem.baseId != -1)
            {
                // overlay this record's bytes onto the base image's data
                AvatarImageRecord baseItem = findImage(imageItem.baseId);
                bigBytes = baseItem == null ? null : baseItem.data;
                if (bigBytes != null && imageItem.data != null && imageItem.data.length <= bigBytes.length)
                {
                    byte[] overlaid = new byte[bigBytes.length];
                    System.arraycopy(bigBytes, 0, overlaid, 0, bigBytes.length);
                    System.arraycopy(imageItem.data, 0, overlaid, 0, imageItem.data.length);
                    imageItem.data = overlaid;
                }
            }

            // Decodes the record's bytes, overlaid or not, into an immutable image.
            imageItem.image = Image.createImage(imageItem.data, 0, imageItem.data.length);
        }

        // release the raw bytes
        for (int i = 0; i < imgLength; i++)
        {
            // Release happens in a second pass, after every image is decoded, so an overlay read
            // at any position in the list still finds its base's bytes.
            imageItem = (AvatarImageRecord)imageRecords.elementAt(i);
            imageItem.data = null;
        }

        // Both refreshes run once per completed rebuild, after every image is ready.
        GameMidlet.getSession().refreshAll();
        AvatarRenderer.getInstance().refresh();
    }
    
    /**
     * Appends map types into the existing vector and reads the trailing version; returns true
     * whenever the record exists.
     */
    private static boolean loadMapTypes()
    {
        byte[] data;
        
        if ((data = GameUtil.loadBytes("avatarMapType")) == null)
        {
            return false;
        }
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        DataInputStream input = new DataInputStream(byteArrayInputStream);
        try
        {
            int count = input.readShort();
            for (int i = 0; i < count; i++)
            {
                MapType item = new MapType();
                item.id = input.readShort();
                item.value = input.readShort();
                item.category = input.readByte();
                item.level = input.readByte();
                item.weight = input.readByte();
                AvatarStore.mapTypes.addElement(item);
            }
            mapTypeVersion = input.readInt();
            input.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return true;
    }
    
    //sever save
    public static void saveServerList()
    {
        ensureInit();
        
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(byteArrayOutputStream);
        try
        {
            // Layout: one count byte, then per server a UTF city name, a UTF host and an int port.
            // The three GameMidlet arrays are read in step by index, so the other two must be at
            // least as long as the city array.
            output.writeByte(GameMidlet.getCityNames().length);
            for (int i = 0; i < GameMidlet.getCityNames().length; i++)
            {
                output.writeUTF(GameMidlet.getCityNames()[i]);
                output.writeUTF(GameMidlet.getIpAddresses()[i]);
                output.writeInt(GameMidlet.getPorts()[i]);
            }
            
            GameUtil.saveBytes("avatarSV", byteArrayOutputStream.toByteArray());
            output.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Restores the three GameMidlet server arrays from avatarSV, and returns leaving them
     * untouched when there is no record. The new arrays are installed before reading, so a read
     * error leaves later entries null or zero.
     */
    public static void loadServerList()
    {
        ensureInit();
        
        System.out.println("LOAD IP RMS...");
        byte[] b;
        if ((b = GameUtil.loadBytes("avatarSV")) == null)
        {
            return;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(b);
        DataInputStream in = new DataInputStream(bais);
        try
        {
            byte count = in.readByte();
            GameMidlet.setCityNames(new String[count]);
            
            GameMidlet.setIpAddresses(new String[count]);
            GameMidlet.setPorts(new int[count]);
            for (int i = 0; i < count; i++)
            {
                GameMidlet.getCityNames()[i] = in.readUTF();
                GameMidlet.getIpAddresses()[i] = in.readUTF();
                GameMidlet.getPorts()[i] = in.readInt();
                System.out.println(GameMidlet.getIpAddresses()[i] + ":" + GameMidlet.getPorts()[i]);
            }
            in.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    //check data update
    public static void checkDataVersion()
    {
        ensureInit();
        
        // Compares the UTF string in avatarVSRMS with the fixed string below. When the record is
        // missing, unreadable or different, every avatar-prefixed store is deleted and the fixed
        // string is written back. Calling this before applyAvatarState means its loads find
        // nothing and request everything.
        String str = "";
        byte[] b = GameUtil.loadBytes("avatarVSRMS");
        if (b != null)
        {
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            DataInputStream in = new DataInputStream(bais);
            try
            {
                str = in.readUTF();
                in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        
        if (!"1.4.3".equals(str))
        {
            clearAvatarRecords();
            
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(byteArrayOutputStream);
            try
            {
                output.writeUTF("1.4.3");
                GameUtil.saveBytes("avatarVSRMS", byteArrayOutputStream.toByteArray());
                output.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Linear search of imageRecords by id; returns the first match, or null.
     */
    public static AvatarImageRecord findImage(int id)
    {
        ensureInit();
        
        int j = 0;
        int k = imageRecords.size();
        AvatarImageRecord image;
        for (j = 0; j < k; j++)
        {
            if ((image = (AvatarImageRecord)imageRecords.elementAt(j)).id == id)
            {
                return image;
            }
        }
        return null;
    }
    
    /**
     * Linear search of mapItemTypes by id; returns the first match, or null.
     */
    public static MapItemType findMapItemType(int id)
    {
        ensureInit();
        int i = 0;
        
        int k = mapItemTypes.size();
        for (i = 0; i < k; i++)
        {
            if (((MapItemType)mapItemTypes.elementAt(i)).id == id)
            {
                return (MapItemType)AvatarStore.mapItemTypes.elementAt(i);
            }
        }
        return null;
    }
    
    /**
     * Replaces the placed-object vector by reference; nothing is copied or persisted.
     */
    public static void replaceObjects(Vector objectsVector)
    {
        ensureInit();
        placedObjects = objectsVector;
    }
    
    /**
     * Layout read: short entry count, per entry -1 or an id followed by a UTF string, three
     * shorts, three bytes and two ints; then a short type count with a UTF string and an int per
     * type; then an int objectVersion. Only ids and default type objects are kept.
     */
    private static boolean loadObjectTypes()
    {
        byte[] b;
        if ((b = GameUtil.loadBytes("avatarObject")) == null)
        {
            return false;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(b);
        DataInputStream in = new DataInputStream(bais);
        try
        {
            int i = 0;
            objectEntries = new AvatarObjectEntry[in.readShort()];
            for (i = 0; i < objectEntries.length; i++)
            {
                objectEntries[i] = new AvatarObjectEntry();
                objectEntries[i].id = in.readShort(); ///4
                if (objectEntries[i].id == -1)
                {
                    objectEntries[i] = null;
                }
                else
                {
                    // the entry details are read but not kept
                    in.readUTF();
                    in.readShort();
                    in.readShort();
                    in.readShort();
                    in.readByte();
                    in.readByte();
                    in.readByte();
                    in.readInt();
                    in.readInt();
                }
            }

            // Type entries are created empty and their stored string and int are read past, so the
            // stream stays aligned for the version.
            objectTypes = new AvatarObjectType[in.readShort()];
            for (i = 0; i < objectTypes.length; i++)
            {
                objectTypes[i] = new AvatarObjectType();
                in.readUTF();
                in.readInt();
            }

            objectVersion = in.readInt();
            
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }
    
    /**
     * Collects parts whose slot equals type, in array order. -1 selects the self-contained layered
     * parts, -2 the named ones, and any other value the parts linked to that index.
     */
    public static Vector getPartsOfType(int type)
    {
        ensureInit();
        Vector types = new Vector();
        for (int i = 0; i < parts.length; i++)
        {
            // A null part, stored as id -1, is skipped.
            if (parts[i] != null && parts[i].slot == type)
                types.addElement(parts[i]);
        }

        return types;
    }
    
    /**
     * True only for 10, 20, 30, 40 and 50.
     */
    public static boolean isValidSlot(int i)
    {
        ensureInit();
        if (i != 10 && i != 20 && i != 30 && i != 40 && i != 50)
            return false;
        return true;
    }
    
    /**
     * Returns the part of the first ref whose part is layered with partKind 50, or null. Each ref
     * id indexes parts directly and must be in range.
     */
    public static AvatarLayeredPart findSpecialPart(Vector vector, int i)
    {
        ensureInit();
        
        for (int j = 0; j < vector.size(); j++)
        {
            if (!(parts[((AvatarItemRef)vector.elementAt(j)).id] instanceof AvatarLayeredPart))
                continue;
            if (((AvatarLayeredPart)parts[((AvatarItemRef)vector.elementAt(j)).id]).partKind == 50)
                return (AvatarLayeredPart)parts[((AvatarItemRef)vector.elementAt(j)).id];
        }
        return null;
    }

    /**
     * Linear search for the first ref with the given id, or null.
     */
    public static AvatarItemRef findItemRefById(Vector refs, int id)
    {
        ensureInit();
        
        int j = 0;
        int k = refs.size();
        for (j = 0; j < k; j++)
        {
            if (((AvatarItemRef)refs.elementAt(j)).id == id)
            {
                return (AvatarItemRef)refs.elementAt(j);
            }
        }
        return null;
    }

    /**
     * Returns the first ref whose part is layered with the given partKind; ref ids index parts
     * directly, as in findSpecialPart.
     */
    public static AvatarItemRef findItemRefByPart(int partKind, Vector refs)
    {
        ensureInit();
        
        int i = 0;
        int j  = refs.size();
        
        for (i = 0; i < j; i++)
            if (parts[((AvatarItemRef)refs.elementAt(i)).id] instanceof AvatarLayeredPart && ((AvatarLayeredPart)parts[((AvatarItemRef)refs.elementAt(i)).id]).partKind == partKind)
                return (AvatarItemRef)refs.elementAt(i);
        return null;
    }
    
    /**
     * Null when the entry is a named part or empty; an index outside parts throws
     * ArrayIndexOutOfBoundsException.
     */
    public static AvatarLayeredPart getLayeredPart(int slot)
    {
        ensureInit();
        if (parts[slot] instanceof AvatarLayeredPart)
            return (AvatarLayeredPart)parts[slot];
        return null;
    }
    
    /**
     * Returns the entry as stored, which may be null; an index outside parts throws.
     */
    public static AvatarPart getPart(short slot)
    {
        ensureInit();
        return parts[slot];
    }

    /**
     * Like every public member, each accessor runs ensureInit first, so the first access from any
     * of them sets up the vectors.
     */
    public static final int getImageVersion() {
        ensureInit();
        return imageVersion;
    }

    public static final void setImageVersion(int imageVersion) {
        ensureInit();
        AvatarStore.imageVersion = imageVersion;
    }

    public static final int getPartVersion() {
        ensureInit();
        return partVersion;
    }

    public static final void setPartVersion(int partVersion) {
        ensureInit();
        AvatarStore.partVersion = partVersion;
    }

    public static final int getItemInfoVersion() {
        ensureInit();
        return itemInfoVersion;
    }

    public static final void setItemInfoVersion(int itemInfoVersion) {
        ensureInit();
        AvatarStore.itemInfoVersion = itemInfoVersion;
    }

    public static final int getObjectVersion() {
        ensureInit();
        return objectVersion;
    }

    public static final void setObjectVersion(int objectVersion) {
        ensureInit();
        AvatarStore.objectVersion = objectVersion;
    }

    public static final AvatarImagePart[] getImageParts() {
        ensureInit();
        return imageParts;
    }

    public static final void setImageParts(AvatarImagePart[] imageParts) {
        ensureInit();
        AvatarStore.imageParts = imageParts;
    }

    public static final AvatarPart[] getParts() {
        ensureInit();
        return parts;
    }

    public static final void setParts(AvatarPart[] parts) {
        ensureInit();
        AvatarStore.parts = parts;
    }

    public static final Vector getItemInfos() {
        ensureInit();
        return itemInfos;
    }

    public static final void setItemInfos(Vector itemInfos) {
        ensureInit();
        AvatarStore.itemInfos = itemInfos;
    }

    public static final Vector getImageRecords() {
        ensureInit();
        return AvatarStore.imageRecords;
    }

    public static final void setImageRecords(Vector imageRecords) {
        ensureInit();
        AvatarStore.imageRecords = imageRecords;
    }

    public static final int getPendingUpdates() {
        ensureInit();
        return pendingUpdates;
    }

    /**
     * Any value other than 0 keeps rebuildImages from running until save calls bring the count
     * back to 0.
     */
    public static final void setPendingUpdates(int pendingUpdates) {
        ensureInit();
        AvatarStore.pendingUpdates = pendingUpdates;
    }

    public static final Vector getMapItemTypes() {
        ensureInit();
        return mapItemTypes;
    }

    public static final void setMapItemTypes(Vector mapItemTypes) {
        ensureInit();
        AvatarStore.mapItemTypes = mapItemTypes;
    }

    public static final int getMapItemTypeVersion() {
        ensureInit();
        return mapItemTypeVersion;
    }

    public static final void setMapItemTypeVersion(int mapItemTypeVersion) {
        ensureInit();
        AvatarStore.mapItemTypeVersion = mapItemTypeVersion;
    }

    public static final int getMapTypeVersion() {
        ensureInit();
        return mapTypeVersion;
    }

    public static final void setMapTypeVersion(int mapTypeVersion) {
        ensureInit();
        AvatarStore.mapTypeVersion = mapTypeVersion;
    }

    public static final Vector getMapTypes() {
        ensureInit();
        return mapTypes;
    }

    public static final void setMapTypes(Vector mapTypes) {
        ensureInit();
        AvatarStore.mapTypes = mapTypes;
    }

    public static final Vector getPlacedObjects() {
        ensureInit();
        return placedObjects;
    }

    public static final void setPlacedObjects(Vector placedObjects) {
        ensureInit();
        AvatarStore.placedObjects = placedObjects;
    }

    public static final AvatarObjectEntry[] getObjectEntries() {
        ensureInit();
        return objectEntries;
    }

    public static final void setObjectEntries(AvatarObjectEntry[] objectEntries) {
        ensureInit();
        AvatarStore.objectEntries = objectEntries;
    }

    public static final AvatarObjectType[] getObjectTypes() {
        ensureInit();
        return objectTypes;
    }

    public static final void setObjectTypes(AvatarObjectType[] objectTypes) {
        ensureInit();
        AvatarStore.objectTypes = objectTypes;
    }

    /**
     * Creates the three vectors that the other methods use without null checks, and sets
     * pendingUpdates to -1 so that, apart from setPendingUpdates, no rebuild runs before
     * applyAvatarState resets the count.
     */
    public static void staticInit() {
        imageRecords = new Vector();
        pendingUpdates = -1;
        mapItemTypes = new Vector();
        mapTypes = new Vector();
    }

    /**
     * 0 not set up, 1 setup running, 2 done, 3 failed. Volatile, so the unlocked check in
     * ensureInit sees the final write made by another thread.
     */
    public static volatile int initState;
    /**
     * Thread running staticInit; lets that thread's nested calls return at once instead of waiting
     * on itself.
     */
    public static Thread initThread;

    /**
     * Runs staticInit at most once per cleanup cycle. The first caller claims state 1, other
     * threads wait on the lock until it finishes, and a failure marks state 3 so that this and
     * later calls throw.
     */
    public static void ensureInit() {
        try {
            if (initState == 2) return;
            if (initThread == Thread.currentThread()) return;
            // The class object returned by Bootstrap serves as both the lock and the wait monitor.
            Class c = Bootstrap.loadClass("brbk.a.AvatarStore", -80, 0);
            synchronized (c) {
                while (initState == 1) {
                    try { c.wait(); } catch (InterruptedException e) {}
                }
                if (initState == 0) {
                    initState = 1;
                    initThread = Thread.currentThread();
                }
            }
            // Checked again after the lock, since another thread may have finished setup while
            // this one waited.
            if (initState == 2) return;
            // A failed setup is never retried; only cleanup puts the state back to 0.
            if (initState == 3) throw new Exception();
            // staticInit runs outside the lock; only the claiming thread reaches it in state 1,
            // because the others are held in the wait loop.
            try { staticInit(); } catch (Exception e) { initState = 3; e.printStackTrace(); }
            if (initState == 3) {
                // Waiters are woken so they see state 3 and throw as well.
                synchronized (c) { initThread = null; c.notifyAll(); }
                throw new RuntimeException();
            }
            synchronized (c) { initState = 2; c.notifyAll(); }
            Bootstrap.release(75, -80, 0);
            initThread = null;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns every field to its default and initState to 0, so the next public call runs
     * staticInit again; until then the vectors are null.
     */
    public static void cleanup() {
        imageVersion = 0;
        partVersion = 0;
        itemInfoVersion = 0;
        objectVersion = 0;
        imageParts = null;
        parts = null;
        itemInfos = null;
        imageRecords = null;
        pendingUpdates = 0;
        mapItemTypes = null;
        mapItemTypeVersion = 0;
        mapTypeVersion = 0;
        mapTypes = null;
        placedObjects = null;
        objectEntries = null;
        objectTypes = null;
        initState = 0;
        initThread = null;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as is. The
        // RuntimeException return type only lets callers write throw rethrow(x).
        throw (T) thrown;
    }

}
