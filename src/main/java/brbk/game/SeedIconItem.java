/*
 * Menu item that paints itself by calling the GameResources icons' draw with 10 at (x, y).
 */
package brbk.game;

import javax.microedition.lcdui.Graphics;

public final class SeedIconItem extends MenuItem {
   SeedIconItem(GameResources owner, String label, Action action) {
      super(label, action);
   }

   public final void paint(Graphics graphics, int x, int y) {
      GameResources.getIcons().draw(10, x, y, 0, 3, graphics);
   }
}
