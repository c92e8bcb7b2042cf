/*
 * Menu entry that draws ProfileBuilder's shared image at the given point in place of its label. It
 * can also fill the Inventory with a fixed name and price plus the player's current money. The
 * fill happens only when Inventory has items and its count equals ScreenHelper's item list size.
 */
package brbk.game;

import app.game.main.GameMidlet;

import javax.microedition.lcdui.Graphics;

public final class ImageMenuItem extends MenuItem {
    ImageMenuItem(final ProfileBuilder profile, final String label, final Action action) {
        super(label, action);
    }

    public final void paint(final Graphics graphics, final int x, final int y) {
        graphics.drawImage(ProfileBuilder.getImage(), x, y, 0);
    }

    public final void showCardInfo() {
        if (Inventory.hasItems() && ScreenHelper.getInstance().items.size() == Inventory.getItemCount()) {
            Inventory.clear();
            Inventory.addLine("Tên: Hoa rơi");
            Inventory.addLine("Giá: 1000$");
            Inventory.addLine("Tiền: " + GameMidlet.getSession().money);
        }

    }
}
