/*
 * Dialog button whose icon is the board manager's image, drawn centred on the given point.
 */
package game.core;

import javax.microedition.lcdui.Graphics;

public final class ImageItem extends DialogButton {
   ImageItem(BoardManager owner, String label, Action action) {
      super(label, action);
   }

   public final void drawIcon(Graphics g, int x, int y) {
      g.drawImage(BoardManager.getImage(), x, y, 3);
   }
}
