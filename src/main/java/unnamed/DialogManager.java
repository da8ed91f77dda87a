/*
 * Full-screen MIDP canvas that runs the game loop and owns all input and dialog layers. run
 * updates and repaints about every 60 ms on its own thread. update sends input only to the topmost
 * of notice, Config list, popup menu, current and currentScreen, but always advances
 * currentScreen's game state. Key callbacks set flags in keysPressed and keysHeld, and pointer
 * callbacks record the position and a one-frame press flag; handlers consume presses through
 * clearKeys. paintScreens draws the layers in the reverse of input priority, so the layer that
 * takes input is drawn on top.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class DialogManager extends Canvas implements Runnable {
    /**
     * Indices 0 to 9 are the digit keys, so named keys start at 10. The key arrays have 19 slots
     * to reach rightKey at 18.
     */
    public static final int keyTarget = 10;
    public static final int keyInteract = 11;
    public static final int keyUp = 12;
    public static final int keyDown = 13;
    public static final int keyLeft = 14;
    public static final int keyRight = 15;
    public static final int keyFire = 16;
    public static final int leftKey = 17;
    public static final int rightKey = 18;
    public static DialogManager instance;
    public static boolean[] keysPressed;
    public static boolean[] keysHeld;
    public static boolean pointerPressed;
    public static boolean pointerDown;
    public static int pointerX;
    public static int pointerY;
    public static int dragStartY;
    public static boolean hintsDisabled;
    public static int tick;
    public static String zoneId;
    public static Screen currentScreen;
    public static Screen current;
    public static MessagePopup input;
    public static PopupMenu menuView;
    public static UiSkin painter;
    private static Notice notice;
    /**
     * While beginUpdate has set this flag, the loop skips both update and repaint but keeps its
     * timing.
     */
    private static boolean updating;
    private Thread loop;

    static {
        Static.regClass(2);
        cinitclone();
    }

    public static void cinitclone() {
        keysPressed = new boolean[19];
        keysHeld = new boolean[19];
        pointerPressed = pointerDown = false;
        tick = 0;
        zoneId = "";
        painter = new UiSkin();
        menuView = new PopupMenu();
        notice = new Notice();
        updating = false;
    }

    public static void clears() {
        current = null;
        menuView.visible = false;
        notice.visible = false;
        clearKeys();
    }

    public DialogManager() {
        // Full-screen mode is set before getWidth and getHeight are read, so Screen gets the whole
        // display size. instance is also what keyIndex uses for getGameAction.
        setFullScreenMode(true);
        instance = this;
        Screen.setSize(getWidth(), getHeight());
        input = new MessagePopup();
    }

    public final void start() {
        // Each start makes a new thread. run keeps looping only while loop still refers to its own
        // thread, so stop or a later start ends the old thread after its current frame.
        loop = new Thread(this);
        loop.start();
    }

    public final void stop() {
        loop = null;
    }

    public final void run() {
        while (loop == Thread.currentThread()) {
            long start = System.currentTimeMillis();
            if (!updating) {
                // An exception in update is printed and the frame still repaints, so one failing
                // frame does not kill the loop.
                try {
                    update();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                repaint();
                // serviceRepaints waits for paint to finish, so update and paint never overlap on
                // this thread.
                serviceRepaints();
            }
            // The frame budget is 60 ms, with a minimum sleep of 10 ms. For example, a 45 ms frame
            // sleeps 15 ms and an 80 ms frame sleeps 10 ms.
            long rest = 60 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest < 10 ? 10 : rest);
            } catch (InterruptedException e) {
                // An interrupt ends the loop for good.
                return;
            }
        }
    }

    private static void update() {
        tick++;
        // The fade timer counts down once per frame, whatever layer has input.
        if (ConfigScreen.fadeTimer > 0) {
            ConfigScreen.fadeTimer--;
        }
        if (notice.visible) {
            notice.handleInput();
        } else if (Config.visible) {
            Config.handleInput();
        } else if (menuView.visible) {
            menuView.handleInput();
        } else if (current != null) {
            current.handleInput();
        } else if (currentScreen != null) {
            currentScreen.handleInput();
        }
        // Game state advances even while a dialog or menu holds the input.
        if (currentScreen != null) {
            currentScreen.updateGame();
        }
        // pointerPressed lasts only one frame. keysPressed stays set until some handler calls
        // clearKeys.
        pointerPressed = false;
    }

    protected final void paint(Graphics g) {
        try {
            paintScreens(g);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void paintScreens(Graphics g) {
        if (currentScreen != null) {
            currentScreen.paint(g);
        }
        // The clip is reset after the main screen so that overlays are not cut by any clip it left
        // set.
        Util.resetClip(g);
        if (current != null) {
            current.paint(g);
        }
        if (menuView.visible) {
            menuView.paint(g);
        }
        if (Config.visible) {
            Config.paint(g);
        }
        if (notice.visible) {
            notice.paint(g);
        }
    }

    private static int keyIndex(int code) {
        // Digit keys map to indices 0 to 9, star and pound to keyTarget and keyInteract, and codes
        // -6 and -7 to leftKey and rightKey. Other codes go through game actions.
        if (code >= KEY_NUM0 && code <= KEY_NUM9) {
            return code - KEY_NUM0;
        }
        if (code == KEY_STAR) {
            return keyTarget;
        }
        if (code == KEY_POUND) {
            return keyInteract;
        }
        if (code == -6) {
            return leftKey;
        }
        if (code == -7) {
            return rightKey;
        }
        try {
            switch (instance.getGameAction(code)) {
                case UP:
                    return keyUp;
                case DOWN:
                    return keyDown;
                case LEFT:
                    return keyLeft;
                case RIGHT:
                    return keyRight;
                case FIRE:
                    return keyFire;
            }
        } catch (IllegalArgumentException e) {
        }
        return -1;
    }

    protected final void keyPressed(int code) {
        int k = keyIndex(code);
        if (k >= 0) {
            keysPressed[k] = true;
            keysHeld[k] = true;
        }
        // The raw key code also reaches the current or main screen's onEvent, even while Config or
        // the popup menu is open; only a visible notice blocks it.
        Screen target = current != null ? current : currentScreen;
        if (target != null && !notice.visible) {
            target.onEvent(code);
        }
    }

    protected final void keyReleased(int code) {
        int k = keyIndex(code);
        if (k >= 0) {
            // A release clears only the held flag; the pressed flag waits for a handler to consume
            // it.
            keysHeld[k] = false;
        }
    }

    protected final void pointerPressed(int x, int y) {
        pointerX = x;
        // dragStartY keeps the y at the start of each press.
        pointerY = dragStartY = y;
        pointerPressed = pointerDown = true;
    }

    protected final void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    protected final void pointerReleased(int x, int y) {
        pointerDown = false;
    }

    public static boolean pointerIn(int x, int y, int w, int h) {
        // The rectangle test is half-open: x + w and y + h are outside.
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    public static void clearKeys() {
        for (int i = 0; i < keysPressed.length; i++) {
            keysPressed[i] = false;
        }
        pointerPressed = false;
    }

    public static void beginUpdate() {
        updating = true;
    }

    public static void endUpdate() {
        updating = false;
    }

    public static void show(String text, MenuItem left, MenuItem right) {
        notice.open(text, left, null, right, false);
    }

    public static void showNotice(String text) {
        notice.open(text, null, null, null, false);
    }

    public static void showNotice(String text, MenuItem ok) {
        notice.open(text, null, ok, null, false);
    }

    public static void showConfirm(String text, MenuItem ok) {
        notice.open(text, ok, null, null, false);
    }

    public static void showWaiting(String text) {
        notice.open(text, null, null, null, true);
    }

    public static void closeDialog() {
        notice.visible = false;
    }

    public static void close() {
        current = null;
        menuView.visible = false;
        closeDialog();
    }

    /**
     * Modal message box that uses Screen's soft-key commands. In waiting mode it ignores all input
     * until closeDialog hides it.
     */
    public static final class Notice extends Screen {
        public boolean visible;
        private boolean waiting;
        private String[] lines;

        final void open(String text, MenuItem left, MenuItem center, MenuItem right, boolean wait) {
            // Text is wrapped 50 px narrower than the screen, inside a panel of about width - 30.
            lines = TextRenderer.wrap(text, Screen.width - 50);
            leftCommand = left;
            centerCommand = center;
            rightCommand = right;
            waiting = wait;
            // Keys are cleared so that the press which opened the notice cannot dismiss it at
            // once.
            clearKeys();
            visible = true;
        }

        public final void handleInput() {
            // Fire, either soft key or any tap closes a non-waiting notice.
            if (!waiting && (keysPressed[keyFire] || keysPressed[leftKey] || keysPressed[rightKey] || pointerPressed)) {
                visible = false;
                // With no center command, Fire is rewritten as a left soft-key press before
                // Screen.handleInput sees the keys.
                if (keysPressed[keyFire] && centerCommand == null) {
                    keysPressed[keyFire] = false;
                    keysPressed[leftKey] = true;
                }
                super.handleInput();
            }
            // Keys are always cleared, so nothing leaks to lower layers on the next frame, even in
            // waiting mode.
            clearKeys();
        }

        public final void paint(Graphics g) {
            int lineHeight = TextRenderer.font.lineHeight();
            // The width is rounded down to a multiple of 10. For example, a 240 px screen gives
            // 210.
            int w = (Screen.width - 30) / 10 * 10;
            int h = lines.length * lineHeight + 20;
            int y = Screen.centerY - (h >> 1);
            painter.drawPanel(g, Screen.centerX - (w >> 1), y, w, h);
            g.setColor(0xFFFFFF);
            for (int i = 0; i < lines.length; i++) {
                TextRenderer.font.drawString(g, lines[i], Screen.centerX, y + 10 + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
            }
            super.paint(g);
        }
    }

    /**
     * Popup list of MenuItems that grows upward from just above the bottom bar. mode 0 puts it at
     * the left edge, mode 2 at the right edge, and any other mode centres it.
     */
    public static final class PopupMenu {
        public boolean visible;
        private Vector items;
        private int selected;
        private int mode;

        public final void show(Vector items, int mode) {
            this.items = items;
            this.mode = mode;
            selected = 0;
            clearKeys();
            // An empty list never becomes visible. This matters because handleInput takes indices
            // modulo the item count.
            visible = items.size() > 0;
        }

        private int rowWidth() {
            int w = 60;
            for (int i = 0; i < items.size(); i++) {
                // The width is at least 60, or the widest label plus 16 px.
                w = Math.max(w, TextRenderer.font.getWidth(((MenuItem) items.elementAt(i)).label) + 16);
            }
            return w;
        }

        private int left(int w) {
            return mode == 0 ? 2 : mode == 2 ? Screen.width - w - 2 : Screen.centerX - (w >> 1);
        }

        private int top() {
            // The last 18 px row ends 4 px above the bottom bar.
            return Screen.height - Screen.bottomBarHeight - 4 - items.size() * 18;
        }

        public final void handleInput() {
            int n = items.size();
            if (keysPressed[keyUp]) {
                selected = (selected + n - 1) % n;
            }
            if (keysPressed[keyDown]) {
                selected = (selected + 1) % n;
            }
            MenuItem chosen = null;
            if (pointerPressed) {
                int w = rowWidth();
                for (int i = 0; i < n; i++) {
                    if (pointerIn(left(w), top() + i * 18, w, 18)) {
                        chosen = (MenuItem) items.elementAt(i);
                    }
                }
                // A tap that hits no row closes the menu without choosing anything.
                if (chosen == null) {
                    visible = false;
                }
            }
            if (keysPressed[keyFire] || keysPressed[leftKey]) {
                chosen = (MenuItem) items.elementAt(selected);
            }
            if (keysPressed[rightKey]) {
                visible = false;
            }
            clearKeys();
            if (chosen != null) {
                // visible is cleared before execute, so a command that calls show again leaves the
                // new menu open.
                visible = false;
                MenuItem.execute(chosen);
            }
        }

        public final void paint(Graphics g) {
            int w = rowWidth();
            int x = left(w);
            int y = top();
            painter.drawPanel(g, x, y - 4, w, items.size() * 18 + 8);
            for (int i = 0; i < items.size(); i++) {
                if (i == selected) {
                    painter.drawHighlight(g, x + 2, y + i * 18, w - 4, 18);
                }
                g.setColor(0xFFFFFF);
                TextRenderer.font.drawString(g, ((MenuItem) items.elementAt(i)).label, x + 8, y + i * 18 + 9, Graphics.VCENTER | Graphics.LEFT);
            }
        }
    }
}
