package brbk.game;

/**
 * A kind of farm animal or plant in the catalog.
 */
public class CharacterInfo {
	public byte kind;
	public String name;
	public String lowerName;
	public byte[] colors;
	public short hp;
	public short mp;
	public short atk;
	public short def;
	/**
	 * stats always starts with two entries; the other arrays stay null until they are set.
	 */
	public short[] stats = new short[2];
	public short[] skills;
}
