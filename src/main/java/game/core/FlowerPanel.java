/*
 * Button that paints the board screen's image at its position. When run, it lists the flower's
 * name, price and the player's money only while the game state is ready and the room holds the
 * required item count.
 */
package game.core;

import game.farm.data.main.GameMidlet;

import javax.microedition.lcdui.Graphics;

public final class FlowerPanel extends DialogButton {
    FlowerPanel(BoardScreen owner, String label, Action action) {
        super(label, action);
    }
    public final void paint(Graphics graphics, int x, int y) {
        graphics.drawImage(BoardScreen.getImage(), x, y, 0);
    }
    @Override
    public final void execute() {
        // Does nothing unless both conditions hold, so text is added only once the room is full.
        if (!GameState.isReady() || RoomManager.getInstance().items.size() != GameState.getRequiredCount()) {
            return;
        }
        GameState.reset();
        GameState.addLine("Tên: Hoa rơi");
        GameState.addLine("Giá: 1000$");
        GameState.addLine("Tiền: " + GameMidlet.getPlayer().money);
    }
}
