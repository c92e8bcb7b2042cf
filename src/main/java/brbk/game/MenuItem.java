package brbk.game;

import javax.microedition.lcdui.Graphics;

/**
 * A label and the Action that choosing it runs; icon items paint their icon beside the label.
 */
public class MenuItem {
	public String label;
	public Action action;

	public MenuItem(String label, Action action) {
		this.label = label;
		this.action = action;
	}

	/**
	 * Paints the icon centred on the point; a plain item has none.
	 */
	public void paint(Graphics graphics, int x, int y) {
	}
}
