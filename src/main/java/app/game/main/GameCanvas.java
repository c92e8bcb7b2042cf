package app.game.main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import app.cleanup.Bootstrap;
import brbk.game.Action;
import brbk.game.GameObject;
import brbk.game.GameResources;
import brbk.game.MenuItem;
import brbk.game.MessageCallback;
import brbk.game.Navigator;
import brbk.game.RoomOptions;
import brbk.game.Screen;

/**
 * The MIDlet's one Canvas: a timer updates the current screen and the game objects and repaints;
 * dialogs are drawn over the screen and take the keys first, then the panel, then the screen.
 */
public class GameCanvas extends Canvas implements Runnable {

    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;

    public static Screen currentScreen;
    public static Vector objects;
    public static InputField inputField;
    public static RoomOptions roomOptions;
    public static int surrenderCount;
    // the farm screen while it is open: its menus and tabs
    public static GameResources tabs;

    private static GameCanvas instance;
    private static Screen panel;
    // dialogs in front of everything, the last one on top
    private static Vector dialogs;
    private static int width;
    private static int height;
    private static boolean running;

    /**
     * Sets the canvas up before it is shown: full screen, the object list, the input form and the
     * timer thread.
     */
    public void init() {
        instance = this;
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        objects = new Vector();
        dialogs = new Vector();
        inputField = new InputField();
        roomOptions = new RoomOptions();
        running = true;
        new Thread(this).start();
        // Recorded as initialised only after every static is set, so a later Bootstrap.cleanup of
        // this app covers this class.
        Bootstrap.release(50, -80, 0);
    }

    public void run() {
        Action refresh = new RefreshScreenAction();
        // A newer canvas's init or cleanup changes instance, so an older timer thread ends at its
        // next pass.
        while (running && instance == this) {
            try {
                // Read once into a local, since other threads may change currentScreen during the
                // pass.
                Screen screen = currentScreen;
                if (screen != null) {
                    screen.update();
                }
                if (panel != null) {
                    panel.update();
                }
                for (int i = 0; i < objects.size(); i++) {
                    ((GameObject) objects.elementAt(i)).onUpdate();
                }
                refresh.perform();
                // 80 ms between passes gives at most 12.5 updates and repaints a second.
                Thread.sleep(80);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void sizeChanged(int w, int h) {
        width = w;
        height = h;
    }

    protected void paint(Graphics g) {
        width = getWidth();
        height = getHeight();
        g.setClip(0, 0, width, height);
        Screen screen = currentScreen;
        if (screen != null) {
            screen.paint(g);
        } else {
            g.setColor(0);
            g.fillRect(0, 0, width, height);
        }
        for (int i = 0; i < objects.size(); i++) {
            ((GameObject) objects.elementAt(i)).paint(g);
        }
        if (panel != null) {
            panel.paint(g);
        }
        // Drawn oldest first, so the newest dialog ends up on top.
        for (int i = 0; i < dialogs.size(); i++) {
            ((Dialog) dialogs.elementAt(i)).paint(g);
        }
    }

    protected void keyPressed(int keyCode) {
        int action = 0;
        try {
            // getGameAction throws for a key code that is not valid; action then stays 0.
            action = getGameAction(keyCode);
        } catch (Exception e) {
        }
        // Only the top dialog sees the key; the panel and the screen get nothing while any dialog
        // is open.
        if (dialogs.size() > 0) {
            ((Dialog) dialogs.lastElement()).keyPressed(keyCode, action);
        } else if (panel != null) {
            // The right soft key never reaches the panel; it clears the overlay instead.
            if (keyCode == SOFT_RIGHT) {
                new ClearOverlayAction().perform();
            } else {
                panel.keyPressed(keyCode, action);
            }
        } else if (currentScreen != null) {
            currentScreen.keyPressed(keyCode, action);
        }
        repaint();
    }

    protected void keyReleased(int keyCode) {
        // Releases go to the screen even while a dialog or the panel takes the presses.
        if (currentScreen != null) {
            currentScreen.keyReleased(keyCode);
        }
    }

    // -------------------------------------------------------
    //  Screens
    // -------------------------------------------------------

    public static void setSplashScreen(Screen splash) {
        Navigator.get().push(splash);
    }

    public static Screen getScreen() {
        return currentScreen;
    }

    /**
     * Shows a panel over the current screen (null closes it); the right soft key closes it.
     */
    public static void setPanel(Screen value) {
        panel = value;
        refresh();
    }

    public static Screen getPanel() {
        return panel;
    }

    public static void hideOverlay() {
        new ClearOverlayAction().perform();
    }

    /**
     * Closes the panel and every dialog, leaving the current screen alone in front.
     */
    public static void reset() {
        new ClearScreenAction().perform();
        clearDialogs();
    }

    public static void resetTable() {
        new ClearDialogAction().perform();
        clearDialogs();
        Navigator.get().pop();
    }

    public static void refresh() {
        if (instance != null) {
            instance.repaint();
        }
    }

    public static Vector getGameObjects() {
        return objects;
    }

    public static GameResources getMenu() {
        return tabs;
    }

    public static int getOriginX() {
        return 0;
    }

    public static int getScreenWidth() {
        return width;
    }

    public static int getScreenHeight() {
        return height;
    }

    // -------------------------------------------------------
    //  Dialogs
    // -------------------------------------------------------

    /**
     * A message that OK closes.
     */
    public static void showMessage(String text) {
        // The cast picks the Action overload; a null action gives an OK that only closes.
        showMessage(text, (Action) null);
    }

    /**
     * A message whose OK closes it and runs the action; the right soft key only closes it.
     */
    public static void showMessage(String text, Action action) {
        Vector items = new Vector();
        items.addElement(new MenuItem("OK", action));
        addDialog(new Dialog(text, items, true));
    }

    /**
     * A message with a choice of items; choosing one closes the dialog and runs the item's action.
     */
    public static void showMessage(String text, Vector items) {
        addDialog(new Dialog(text, items, true));
    }

    /**
     * A message that OK closes; with clearFirst the dialogs already open are closed before it.
     */
    public static void showMessage(String text, boolean clearFirst) {
        if (clearFirst) {
            clearDialogs();
        }
        showMessage(text);
    }

    /**
     * A message with no choice, shown until the answer it waits for closes it.
     */
    public static void showWaiting(String text) {
        // No items and not closable, so no key closes it; only closeDialog or clearDialogs does.
        addDialog(new Dialog(text, new Vector(), false));
    }

    public static void closeDialog() {
        if (dialogs != null && dialogs.size() > 0) {
            // Removes the top dialog, whichever it is; with none open only the repaint happens.
            dialogs.removeElementAt(dialogs.size() - 1);
        }
        refresh();
    }

    public static void clearDialogs() {
        if (dialogs != null) {
            dialogs.removeAllElements();
        }
        refresh();
    }

    /**
     * The text of the dialog in front, or null when none is open.
     */
    public static String getDialogText() {
        return dialogs == null || dialogs.size() == 0 ? null : ((Dialog) dialogs.lastElement()).text;
    }

    private static void addDialog(Dialog dialog) {
        // Before init or after cleanup the dialog is dropped, though it is still printed.
        if (dialogs != null) {
            dialogs.addElement(dialog);
        }
        System.out.println("dialog: " + dialog.text);
        refresh();
    }

    /**
     * Shows the text entry form; OK hands the text to the callback, then runs the action.
     */
    public static void showInput(String title, String text, MessageCallback callback, Action action) {
        inputField.open(title, text, callback, action);
    }

    public static void cleanup() {
        // Setting running to false and instance to null ends the timer thread at its next check.
        running = false;
        instance = null;
        currentScreen = null;
        objects = null;
        inputField = null;
        roomOptions = null;
        surrenderCount = 0;
        tabs = null;
        panel = null;
        dialogs = null;
        width = 0;
        height = 0;
    }

    /**
     * A box of wrapped text with a list of items; Up and Down choose, FIRE or the left soft key
     * runs the chosen item, the right soft key closes a dialog that may be closed.
     */
    static final class Dialog {
        final String text;
        final Vector items;
        final boolean closable;
        int selected;

        Dialog(String text, Vector items, boolean closable) {
            this.text = text;
            this.items = items;
            this.closable = closable;
        }

        void keyPressed(int keyCode, int action) {
            // Up and Down stop at the ends; the choice does not wrap.
            if (action == UP && selected > 0) {
                selected--;
            } else if (action == DOWN && selected < items.size() - 1) {
                selected++;
            } else if ((action == FIRE || keyCode == SOFT_LEFT) && items.size() > 0) {
                MenuItem item = (MenuItem) items.elementAt(selected);
                // Removed before the action runs, so a dialog that the action opens stays on top
                // and open.
                dialogs.removeElement(this);
                if (item.action != null) {
                    item.action.perform();
                }
            } else if (keyCode == SOFT_RIGHT && closable) {
                dialogs.removeElement(this);
            }
        }

        void paint(Graphics g) {
            Font font = Font.getDefaultFont();
            int lineHeight = font.getHeight();
            // Text starts at x 8, so width - 16 leaves 8 pixels on each side.
            Vector lines = wrap(text == null ? "" : text, font, width - 16);
            // Example: 3 text lines and 2 items at lineHeight 15 give (3 + 2) * 15 + 8 = 83.
            int boxHeight = (lines.size() + items.size()) * lineHeight + 8;
            // Centred vertically, and pinned to the top when the box is taller than the screen.
            int top = Math.max(0, (height - boxHeight) / 2);
            g.setColor(0x203050);
            g.fillRect(4, top, width - 8, boxHeight);
            g.setColor(0xffffff);
            // drawRect covers one pixel more than its width and height, so this outline matches
            // the filled box exactly.
            g.drawRect(4, top, width - 9, boxHeight - 1);
            g.setFont(font);
            int y = top + 4;
            for (int i = 0; i < lines.size(); i++, y += lineHeight) {
                g.drawString((String) lines.elementAt(i), 8, y, Graphics.TOP | Graphics.LEFT);
            }
            for (int i = 0; i < items.size(); i++, y += lineHeight) {
                ((MenuItem) items.elementAt(i)).paintRow(g, 6, y, width - 12, lineHeight, i == selected);
            }
        }
    }

    /**
     * Breaks text into lines no wider than maxWidth, at spaces where it can.
     */
    public static Vector wrap(String text, Font font, int maxWidth) {
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = start;
            int lastSpace = -1;
            // Grows the line one character at a time while the text from start through end still
            // fits.
            while (end < text.length() && font.substringWidth(text, start, end - start + 1) <= maxWidth) {
                if (text.charAt(end) == ' ') {
                    lastSpace = end;
                }
                end++;
            }
            // Breaks after the last space only when more text follows and that space is not at the
            // line start.
            if (end < text.length() && lastSpace > start) {
                end = lastSpace + 1;
            } else if (end == start) {
                end++;
            }
            // Example: "ab cd" with room for 4 equal-width characters gives "ab" then "cd"; trim
            // drops the space at the break.
            lines.addElement(text.substring(start, end).trim());
            start = end;
        }
        return lines;
    }

    /**
     * The text entry field; getText gives what was typed.
     */
    public static final class InputText extends TextField {
        InputText() {
            super("", "", 64, TextField.ANY);
        }

        public String getText() {
            return getString();
        }
    }

    /**
     * The text entry form, shown with OK and Back; either one brings the canvas back.
     */
    public static final class InputField extends Form implements CommandListener {
        public final InputText textField = new InputText();
        private final Command ok = new Command("OK", Command.OK, 1);
        private final Command back = new Command("Back", Command.BACK, 2);
        private MessageCallback callback;
        private Action action;

        InputField() {
            super("");
            append(textField);
            addCommand(ok);
            addCommand(back);
            setCommandListener(this);
        }

        void open(String title, String text, MessageCallback callback, Action action) {
            setTitle(title);
            textField.setLabel(title);
            // In MIDP, setString throws IllegalArgumentException for text longer than the field's
            // 64 characters.
            textField.setString(text == null ? "" : text);
            this.callback = callback;
            this.action = action;
            Display.getDisplay(GameMidlet.instance).setCurrent(this);
        }

        public void commandAction(Command command, Displayable displayable) {
            // The canvas comes back before the callback runs, for OK and Back alike; Back skips
            // both the callback and the action.
            Display.getDisplay(GameMidlet.instance).setCurrent(instance);
            if (command == ok) {
                if (callback != null) {
                    callback.accept(textField.getText());
                }
                if (action != null) {
                    action.perform();
                }
            }
        }
    }
}
