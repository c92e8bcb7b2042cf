package brbk.game;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import app.cleanup.Bootstrap;

/**
 * Reads an asset archive (.av): a short count, then per entry its name (UTF), an int length and
 * that many bytes. One archive is open at a time.
 */
public final class AssetLoader {
	private static Hashtable entries;

	public static void open(String path) {
		// A fresh table replaces the previous archive's entries, so names from an earlier archive
		// are gone even when this read fails.
		entries = new Hashtable();
		Bootstrap.release(22, -80, 0);
		try {
			DataInputStream in = new DataInputStream(AssetLoader.class.getResourceAsStream(path));
			int count = in.readShort();
			for (int i = 0; i < count; i++) {
				String name = in.readUTF();
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				entries.put(name, data);
			}
			in.close();
		} catch (Exception e) {
			// A missing resource or short read is only printed; the entries read before the
			// failure stay, and loadImage returns null for the rest.
			System.out.println("asset archive not read: " + path);
		}
	}

	public static void loadResource(String path) {
		open(path);
	}

	/**
	 * The image of that name in the open archive, or null when it holds none.
	 */
	public static Image loadImage(String name) {
		byte[] data = entries == null ? null : (byte[]) entries.get(name);
		return data == null ? null : Image.createImage(data, 0, data.length);
	}

	/**
	 * An image of frames side by side.
	 */
	public static Image loadFrames(String name) {
		return loadImage(name);
	}

	public static void close() {
		entries = null;
	}

	public static void release() {
		close();
	}

	public static void cleanup() {
		entries = null;
	}
}
