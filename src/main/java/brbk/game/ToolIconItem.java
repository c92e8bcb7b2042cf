/*
 * Menu item that paints itself by calling the GameResources icons' draw with 11 at (x, y).
 */
package brbk.game;

import javax.microedition.lcdui.Graphics;

public final class ToolIconItem extends MenuItem {
   ToolIconItem(GameResources owner, String label, Action action) {
      super(label, action);
   }

   public final void paint(Graphics graphics, int x, int y) {
      GameResources.getIcons().draw(11, x, y, 0, 3, graphics);
   }
}
