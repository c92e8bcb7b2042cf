package brbk.game;

import java.util.Vector;

/**
 * The farm map: route, tiles, tile infos and the catalog.
 */
public final class MapData {
	public static int inventoryState;

	public static void setRoute(byte count, short[] route, int baseX, int baseY) {
	}

	public static void setTiles(short mapId, short layer, byte[] tiles) {
	}

	public static void setTileInfo(TileInfo[] infos) {
	}

	public static void setCharacters(short count, CharacterInfo[] characters, ItemInfo[] items, Vector entries) {
	}

	public static void cleanup() {
		inventoryState = 0;
	}
}
