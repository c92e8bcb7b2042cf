/*
 * Menu item that paints GameResources.getImage() centred on (x, y), since anchor 3 is HCENTER |
 * VCENTER.
 */
package brbk.game;

import javax.microedition.lcdui.Graphics;

public final class ImageItem extends MenuItem {
   ImageItem(GameResources owner, String label, Action action) {
      super(label, action);
   }

   public final void paint(Graphics graphics, int x, int y) {
      graphics.drawImage(GameResources.getImage(), x, y, 3);
   }
}
