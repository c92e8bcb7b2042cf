package brbk.game;

/**
 * How a map tile is drawn: its frame, offset and size.
 */
public class TileInfo {
	public short id;
	public short frame;
	/**
	 * Bytes, so offsets and sizes range from -128 to 127.
	 */
	public byte offsetX;
	public byte offsetY;
	public byte width;
	public byte height;
}
