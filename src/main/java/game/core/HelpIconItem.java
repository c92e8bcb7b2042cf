/*
 * Dialog button whose icon is frame 11 of the board panel, drawn at the given point.
 */
package game.core;

import javax.microedition.lcdui.Graphics;

public final class HelpIconItem extends DialogButton {
   HelpIconItem(BoardManager owner, String label, Action action) {
      super(label, action);
   }

   public final void drawIcon(Graphics g, int x, int y) {
      BoardManager.getPanel().drawFrame(11, x, y, 0, 3, g);
   }
}
