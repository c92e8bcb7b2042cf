package brbk.game;

import java.util.Vector;

import app.cleanup.Bootstrap;

/**
 * The farm map: the route of the feeding points, the rows of tiles, how each tile is drawn, and
 * the catalog of kinds, items and shop entries.
 */
public final class MapData {
	// 0: the player waits for the inventory, which then comes in front; else it is only kept
	public static int inventoryState;
	// a tile is CELL pixels square
	public static final int CELL = 24;
	public static short mapId;
	// rows of tile ids, one per layer
	public static Vector rows = new Vector();
	public static TileInfo[] tileInfos = new TileInfo[0];
	public static CharacterInfo[] characters = new CharacterInfo[0];
	public static ItemInfo[] items = new ItemInfo[0];
	// the shop entries (ItemData)
	public static Vector entries = new Vector();
	/**
	 * Guards the release call so it runs once until cleanup resets it.
	 */
	private static boolean initialized;

	private static void ensureInit() {
		if (!initialized) {
			initialized = true;
			Bootstrap.release(9, -80, 0);
		}
	}

	/**
	 * The feeding points stand in a column at baseX, route[i] below baseY: A for key 2, B for key
	 * 1, C the third.
	 */
	public static void setRoute(byte count, short[] route, int baseX, int baseY) {
		ensureInit();
		Point[] points = new Point[3];
		for (int i = 0; i < points.length; i++) {
			// Points past count stand at baseY. With count 2, route {10, 20} and baseY 50, they
			// are at 60, 70 and 50.
			points[i] = new Point(baseX, baseY + (i < count ? route[i] : 0));
		}
		Npc.setPointA(points[0]);
		Npc.setPointB(points[1]);
		Npc.setPointC(points[2]);
	}

	/**
	 * One row of the map: layer is its row number.
	 */
	public static void setTiles(short mapId, short layer, byte[] tiles) {
		ensureInit();
		MapData.mapId = mapId;
		// The stage follows the map id of the last row set.
		Sprite.stage = mapId;
		// Padding with empty rows lets layers arrive in any order. A row never set has no tiles,
		// so tileAt gives -1 there.
		while (rows.size() <= layer) {
			rows.addElement(new byte[0]);
		}
		rows.setElementAt(tiles, layer);
	}

	public static void setTileInfo(TileInfo[] infos) {
		ensureInit();
		tileInfos = infos;
	}

	public static void setCharacters(short count, CharacterInfo[] characters, ItemInfo[] items, Vector entries) {
		ensureInit();
		MapData.characters = characters;
		MapData.items = items;
		MapData.entries = entries;
	}

	public static int getWidth() {
		int columns = 0;
		for (int i = 0; i < rows.size(); i++) {
			columns = Math.max(columns, ((byte[]) rows.elementAt(i)).length);
		}
		// The width comes from the longest row: rows of 10 and 12 tiles make 288 px.
		return columns * CELL;
	}

	public static int getHeight() {
		return rows.size() * CELL;
	}

	/**
	 * The tile at a map point, or -1 outside the map.
	 */
	public static int tileAt(int x, int y) {
		// Negatives are checked before dividing, because -1 / CELL is 0 in Java and would land in
		// row 0.
		if (x < 0 || y < 0 || y / CELL >= rows.size()) {
			return -1;
		}
		byte[] row = (byte[]) rows.elementAt(y / CELL);
		// Tile bytes are signed. Ids above 127 read as negative, so isFree says false and
		// getTileInfo gives null.
		return x / CELL < row.length ? row[x / CELL] : -1;
	}

	public static TileInfo getTileInfo(int tile) {
		return tile >= 0 && tile < tileInfos.length ? tileInfos[tile] : null;
	}

	/**
	 * Free ground: inside the map, on a tile with nothing built on it (no height).
	 */
	public static boolean isFree(int x, int y) {
		int tile = tileAt(x, y);
		if (tile < 0) {
			return false;
		}
		TileInfo info = getTileInfo(tile);
		// A tile with no info counts as free.
		return info == null || info.height == 0;
	}

	/**
	 * The name the catalog gives a kind of unit.
	 */
	public static String getName(byte kind) {
		for (int i = 0; i < characters.length; i++) {
			if (characters[i].kind == kind) {
				return characters[i].name;
			}
		}
		// The first matching kind wins; an unknown kind gives an empty name.
		return "";
	}

	/**
	 * The shop entry of an item type, or null.
	 */
	public static ItemData getEntry(byte type) {
		for (int i = 0; i < entries.size(); i++) {
			ItemData entry = (ItemData) entries.elementAt(i);
			if (entry.type == type) {
				return entry;
			}
		}
		return null;
	}

	public static void cleanup() {
		inventoryState = 0;
		mapId = 0;
		rows = new Vector();
		tileInfos = new TileInfo[0];
		characters = new CharacterInfo[0];
		items = new ItemInfo[0];
		entries = new Vector();
		initialized = false;
	}
}
