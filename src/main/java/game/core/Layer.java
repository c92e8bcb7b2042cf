/*
 * Base for screen layers kept in GameUi's layer list: subclasses paint, may override the empty
 * tick, and join the list through register.
 */
package game.core;

import game.farm.data.main.GameUi;

public abstract class Layer {

    public abstract void paint(javax.microedition.lcdui.Graphics g);

    public void tick() {
    }

    public void register() {
        GameUi.getLayers().addElement(this);
    }

    public static void removeLoadingScreens() {
        Layer layer;
        // Walks backwards so removing a LoadingScreen does not shift an unvisited element into the
        // current index.
        for (int i = GameUi.getLayers().size() - 1; i >= 0; i--) {
            if ((layer = (Layer) GameUi.getLayers().elementAt(i)) instanceof LoadingScreen) {
                System.out.println("aaaaaaaaa");
                GameUi.getLayers().removeElement(layer);
            }
        }
    }
}
