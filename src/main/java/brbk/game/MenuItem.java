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

	/**
	 * Paints the item as a row of a list: highlighted when selected, the icon, then the label.
	 */
	public void paintRow(Graphics graphics, int left, int y, int width, int lineHeight, boolean selected) {
		// The highlight spans the full row width and one line height.
		if (selected) {
			graphics.setColor(0xffcc00);
			graphics.fillRect(left, y, width, lineHeight);
		}
		// Black text on the highlight, white otherwise.
		graphics.setColor(selected ? 0 : 0xffffff);
		// The icon is centred 8 px in and half a line down. The label starts at 18, so plain items
		// line up with icon items.
		paint(graphics, left + 8, y + lineHeight / 2);
		graphics.drawString(label, left + 18, y, Graphics.TOP | Graphics.LEFT);
	}
}
