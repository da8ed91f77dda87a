/*
 * Drives one emulated phone for the tests. start() picks a free loopback port, starts GameServer
 * on it, writes a JAD whose Server-Address points there, and launches the MIDlet headless in
 * MicroEmulator. get, call and field then reach the running program's fields and public static
 * methods by reflection, through the MIDlet's own class loader. key, hold, tap and type feed key
 * and pointer events through DisplayAccess with fixed pauses, and waitFor and pressUntil poll the
 * program's state until a check holds. The server and the emulator are static and shared by every
 * caller, so start() has to run before any other method.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import server.GameServer;

/** Starts the stand-in server on a free loopback port and the MIDlet in MicroEmulator, then plays keys. */
final class Phone {
    /**
     * The key codes are negative, so they never clash with the positive character codes that
     * type() and key('#') pass as key codes.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /**
     * Set by start(); a test that closes the server replaces it with a new one on the same port.
     */
    static GameServer server;

    static void start() throws Exception {
        int port;
        // Binding port 0 lets the system hand out a free port. The probe is closed before
        // GameServer binds the same number.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        server = new GameServer(port);
        server.start();
        // The MIDlet's classes come from the app.classes system property, or target/classes when
        // it is unset.
        String classes = System.getProperty("app.classes", "target/classes");
        // The JAD fixes the port in Server-Address, so a server started again later has to reuse
        // this port for the MIDlet to reach it.
        File jad = File.createTempFile("test-" + port, ".jad");
        try (FileWriter w = new FileWriter(jad)) {
            w.write("MIDlet-1: Client,,unnamed.GameMidlet\nMIDlet-Name: Client\nMIDlet-Vendor: unnamed\n"
                    + "MIDlet-Version: 1.0\nMicroEdition-Profile: MIDP-2.0\nMicroEdition-Configuration: CLDC-1.1\n"
                    + "Server-Address: 127.0.0.1:" + port + "\n");
        }
        // Runs unnamed.GameMidlet with record stores in memory, the device described in
        // phone/device.xml, and the JAD's properties.
        Headless.main(new String[] {"--rms", "memory", "--appclasspath", classes, "-d", "phone/device.xml",
                "--propertiesjad", jad.getPath(), "unnamed.GameMidlet"});
    }

    /** A static field of a class as the MIDlet's class loader holds it. */
    static Object get(String className, String field) throws Exception {
        // Loading through the MIDlet's loader matters: the test's own loader would give a separate
        // class with its own static fields, not the ones the program updates. It throws if no
        // MIDlet runs, the class is missing or the field is absent.
        return field(MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass("unnamed." + className), field)
                .get(null);
    }

    /** A field of an object of the MIDlet's classes. */
    static Object get(Object target, String field) throws Exception {
        // The field is looked up on the object's runtime class and then on its superclasses.
        return field(target.getClass(), field).get(target);
    }

    /**
     * Walks from the given class up the superclass chain, so private fields declared in a parent
     * are found too. The first class that declares the name wins; if none does, only the name is
     * thrown.
     */
    private static java.lang.reflect.Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The hero (read from the field: calling getInstance() often trips MicroEmulator's class loader). */
    static Object hero() throws Exception {
        return get("PlayerState", "instance");
    }

    /** Method handles, not Method.invoke: after 15 calls core reflection defines an accessor class that MicroEmulator's loader breaks. */
    static Object call(String className, String method) throws Exception {
        // Works only for public static methods with no parameters: getMethod finds public members
        // alone, and invoke passes neither a receiver nor arguments.
        return invoke(MethodHandles.publicLookup().unreflect(MIDletBridge.getCurrentMIDlet().getClass().getClassLoader()
                .loadClass("unnamed." + className).getMethod(method)));
    }

    /**
     * invokeWithArguments declares Throwable. Exceptions and errors pass through unchanged, and
     * any other Throwable is wrapped so the method needs to declare only Exception.
     */
    private static Object invoke(MethodHandle handle, Object... args) throws Exception {
        try {
            return handle.invokeWithArguments(args);
        } catch (Exception | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
    }

    /** Paints the canvas (the current screen and its dialogs) into an image the size of the screen; throws what painting throws. */
    static void paint() throws Exception {
        paint(javax.microedition.lcdui.Image.createImage(240, 320).getGraphics());
    }

    /** Paints the canvas's screens as paint() does and returns the texts it drew, one "text@x,y" (top left on the screen) a line. */
    static String painted() throws Exception {
        // A J2SE image of 240 by 320, the size paint() uses, with the whole screen set as the
        // clip.
        org.microemu.device.j2se.J2SEMutableImage image = new org.microemu.device.j2se.J2SEMutableImage(240, 320);
        java.awt.Graphics2D screen = (java.awt.Graphics2D) image.getImage().getGraphics();
        screen.setClip(0, 0, 240, 320);
        StringBuilder seen = new StringBuilder();
        paint(new org.microemu.device.j2se.J2SEDisplayGraphics(screen, image) {
            @Override
            public void drawSubstring(String text, int offset, int length, int x, int y, int anchor) {
                // Each text is recorded at its screen position: drawSubstring's x and y plus the
                // graphics translation. "Gold" drawn at 10,5 under a translation of 0,20 is
                // recorded as "Gold@10,25". Only text that reaches drawSubstring is seen.
                seen.append(text, offset, offset + length).append('@').append(x + getTranslateX()).append(',').append(y + getTranslateY()).append('\n');
                // Drawing still goes ahead after recording, so painting behaves as it does in
                // paint().
                super.drawSubstring(text, offset, length, x, y, anchor);
            }
        });
        return seen.toString();
    }

    private static void paint(javax.microedition.lcdui.Graphics graphics) throws Exception {
        // paintScreens is declared on the runtime class of DialogManager.instance and is not
        // public. It is found with getDeclaredMethod and made accessible before the handle is
        // built from it.
        Object canvas = get("DialogManager", "instance");
        java.lang.reflect.Method paint = canvas.getClass().getDeclaredMethod("paintScreens", javax.microedition.lcdui.Graphics.class);
        paint.setAccessible(true);
        // beginUpdate and endUpdate bracket the painting. The finally block calls endUpdate even
        // when painting throws, so the pair always stays balanced.
        call("DialogManager", "beginUpdate");
        try {
            invoke(MethodHandles.lookup().unreflect(paint), graphics);
        } finally {
            call("DialogManager", "endUpdate");
        }
    }

    /** Whether a static int field holds a value (false while the program is not up). */
    static boolean is(String className, String field, int value) {
        try {
            // Any failure, such as a missing class, no running MIDlet or a non-number, gives false
            // instead of an exception, so the check fits both inside waitFor and in plain
            // conditions.
            return ((Number) get(className, field)).intValue() == value;
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the screen the canvas runs is of this class. */
    static boolean current(String className) {
        try {
            Object screen = get("DialogManager", "currentScreen");
            // Only the simple class name is compared, so the package of the screen's class does
            // not matter.
            return screen != null && screen.getClass().getSimpleName().equals(className);
        } catch (Exception e) {
            return false;
        }
    }

    /** Moves the open popup menu's highlight down to the entry with this label and presses fire. */
    static void choose(String label) throws Exception {
        // The menu view object is read once and reused across all the key presses below.
        Object menu = get("DialogManager", "menuView");
        if (!waitFor(() -> (Boolean) get(menu, "visible"))) {
            throw new IllegalStateException("no menu for " + label);
        }
        java.util.Vector<?> items = (java.util.Vector<?>) get(menu, "items");
        int index = 0;
        // Searches the entries by label in order. A label that is not in the menu ends in an
        // exception from elementAt once the index runs past the last entry.
        while (!label.equals(get(items.elementAt(index), "label"))) {
            index++;
        }
        // A frame reads a key once: a press that the next frame did not see (a slow frame took two) is pressed again.
        for (int k = 0; k < items.size() && selected(menu) != index; k++) {
            // Takes at most items.size() steps, and each step presses DOWN up to three times until
            // the highlight moves. With entries A, B, C, the highlight on A and the label C, two
            // steps move it from 0 to 1 to 2, and then FIRE picks C.
            int before = selected(menu);
            pressUntil(DOWN, () -> selected(menu) != before);
        }
        key(FIRE);
    }

    /**
     * The index of the menu view's highlighted entry.
     */
    static int selected(Object menu) throws Exception {
        return ((Number) get(menu, "selected")).intValue();
    }

    /** Opens the main menu with the left soft key and picks the entry, then each sub-menu's entry. */
    static void mainMenu(String... labels) throws Exception {
        // Each choose waits for a menu to be visible, so every label after the first is picked
        // from the sub-menu that the previous choice opened.
        key(SOFT_LEFT);
        for (String label : labels) {
            choose(label);
        }
    }

    /** The text of the notice on screen ("" when none). */
    static String noticeText() throws Exception {
        if (!noticeShown()) {
            return "";
        }
        // The notice's lines are joined with single spaces, so text wrapped over several lines
        // reads as one string.
        return String.join(" ", (String[]) get(get("DialogManager", "notice"), "lines"));
    }

    /**
     * The hero's x position as the client holds it.
     */
    static int x() throws Exception {
        return ((Number) get(hero(), "posX")).intValue();
    }

    /** Holds the arrows until the hero stands within 12 pixels of this x. */
    static void walkTo(int goal) throws Exception {
        // Holds the arrow toward the goal for 5 ms per pixel of distance, kept between 60 and 1500
        // ms, then checks again. From x 100 to a goal of 300 the first hold is 1000 ms of RIGHT; a
        // 400-pixel gap is capped at 1500 ms. After 60 holds it returns wherever the hero stands.
        for (int k = 0; k < 60 && Math.abs(x() - goal) > 12; k++) {
            hold(x() < goal ? RIGHT : LEFT, Math.min(1500, Math.max(60, Math.abs(x() - goal) * 5)));
        }
    }

    /** Walks to the NPC standing on this tile, drops the old target (9), targets it (*) and presses the interact key (#). */
    static void visit(int tile) throws Exception {
        // Gives tile * 32 + 16: tile 11 is x 368 and tile 21 is x 688. targetIsNpcAt requires the
        // NPC's posX to equal this value exactly.
        int goal = tile * 32 + 16;
        walkTo(goal);
        key('9');
        // Up to six '*' presses cycle the target until it is the kind-2 member at the goal. '#' is
        // pressed even if none matched, and the menu check below then reports the failure.
        for (int k = 0; k < 6 && !targetIsNpcAt(goal); k++) {
            key('*');
        }
        key('#');
        if (!waitFor(() -> (Boolean) get(get("DialogManager", "menuView"), "visible"))) {
            throw new IllegalStateException("no menu at tile " + tile);
        }
    }

    static boolean targetIsNpcAt(int x) throws Exception {
        int selected = ((Number) get("PartyMember", "selected")).intValue();
        java.util.Vector<?> members = (java.util.Vector<?>) get("PartyMember", "members");
        // A member counts only if a selection is set, its posX equals x exactly and its kind is 2.
        return selected >= 0 && ((Number) get(members.get(selected), "posX")).intValue() == x
                && ((Number) get(members.get(selected), "kind")).intValue() == 2;
    }

    /** The hero's bag cell that holds this item, or -1. */
    static int bagIndex(int itemId) throws Exception {
        // Returns the first matching cell. Every cell up to it is read, so each one has to be a
        // non-null object with an itemId.
        Object[] bag = (Object[]) get(hero(), "bag");
        for (int k = 0; k < bag.length; k++) {
            if (((Number) get(bag[k], "itemId")).intValue() == itemId) {
                return k;
            }
        }
        return -1;
    }

    /** Whether the panel's paint put this bag cell in the row between the list and the currency at the panel's foot. */
    static boolean inBagRow(int index) throws Exception {
        // With panelY 100 and panelHeight 200 the foot lies at 300. The cell's top must then be
        // above 239, and with its 24 pixels the cell must end before 280, which leaves y in
        // 240..255.
        int y = ((Number) get(((Object[]) get(hero(), "bag"))[index], "posY")).intValue();
        int bottom = ((Number) get("GameScreen", "panelY")).intValue() + ((Number) get("GameScreen", "panelHeight")).intValue();
        return y > bottom - 61 && y + 24 < bottom - 20;
    }

    static boolean noticeShown() {
        try {
            // A missing notice, or no running MIDlet, reads as not shown.
            return (Boolean) get(get("DialogManager", "notice"), "visible");
        } catch (Exception e) {
            return false;
        }
    }

    static int characters() {
        try {
            // -1 means the list could not be read, which keeps it apart from 0 for an empty list.
            return ((java.util.Vector<?>) get("NetworkHandler", "characters")).size();
        } catch (Exception e) {
            return -1;
        }
    }

    /** From the splash: logs in as a new account, creates a character named like it and enters the map. */
    static void enterMap(String account) throws Exception {
        // fadeTimer is compared with the boxed Integer 0, so the splash counts as done only when
        // the field boxes to exactly that value.
        if (!waitFor(() -> get("ConfigScreen", "fadeTimer").equals(0))) {
            throw new IllegalStateException("splash");
        }
        key(FIRE);
        // Only the first and the last wait fail loudly. The waits in between ignore their result,
        // and the next keys are pressed anyway.
        waitFor(() -> current("GuildService"));
        // Types the account name, moves DOWN to the next field, types 1 there, then presses FIRE.
        type(account);
        key(DOWN);
        type("1");
        key(FIRE);
        waitFor(() -> get(get("GuildService", "screenState"), "state").equals(2));
        key(FIRE);
        // The new character gets the account's name.
        type(account);
        key(FIRE);
        waitFor(() -> characters() > 0);
        key(SOFT_LEFT);
        if (!waitFor(() -> current("GameScreen") && ((Number) get(hero(), "posY")).intValue() > 0)) {
            throw new IllegalStateException("map");
        }
    }

    /** The stand-in server's record of the character with this name (its fields: x, y, gold, bag, ...). */
    static Object serverCharacter(String name) throws Exception {
        // Iterates GameServer's static online list while holding the monitor of its static G,
        // which is the lock that any server code using G also takes. A null result means no
        // connection carries a character with that name.
        synchronized (field(GameServer.class, "G").get(null)) {
            for (Object conn : (java.util.List<?>) field(GameServer.class, "online").get(null)) {
                Object ch = get(conn, "ch");
                if (ch != null && name.equals(get(ch, "name"))) {
                    return ch;
                }
            }
        }
        return null;
    }

    /** Sets an int field of the stand-in server's record of a character, as a test's own call. */
    static void setServer(String name, String field, int value) throws Exception {
        Object ch = serverCharacter(name);
        // Writes the server's record directly. The character has to be online; otherwise ch is
        // null and this line throws.
        field(ch.getClass(), field).setInt(ch, value);
    }

    /** Holds a key down for a while, as a thumb on a direction key does. */
    static void hold(int code, long millis) throws InterruptedException {
        // Press, wait the given time, release, then pause a fixed 120 ms just as key() does.
        display().keyPressed(code);
        Thread.sleep(millis);
        display().keyReleased(code);
        Thread.sleep(120);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * Each press stays down for 120 ms and is followed by another 120 ms, so one key takes about a
     * quarter of a second.
     */
    static void key(int code) throws InterruptedException {
        display().keyPressed(code);
        Thread.sleep(120);
        display().keyReleased(code);
        Thread.sleep(120);
    }

    /** Presses a key until the check holds, up to three times: a frame that clears the keys as a screen opens can lose a press. */
    static boolean pressUntil(int code, Callable<Boolean> done) throws InterruptedException {
        // Each try polls for up to ten seconds, so a press that never takes costs about 30 seconds
        // before this returns false.
        for (int k = 0; k < 3; k++) {
            key(code);
            if (waitFor(done)) {
                return true;
            }
        }
        return false;
    }

    static void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        Thread.sleep(120);
        display().pointerReleased(x, y);
        Thread.sleep(120);
    }

    static void type(String text) throws InterruptedException {
        for (int i = 0; i < text.length(); i++) {
            // A char widens to its code as the key code: '1' becomes 49 and '#' becomes 35.
            key(text.charAt(i));
        }
    }

    /** Polls a check of the program's state for up to ten seconds; a check that throws counts as false. */
    static boolean waitFor(Callable<Boolean> condition) throws InterruptedException {
        // The check runs before the first sleep, so a state that already holds returns at once.
        // After that it is retried every 50 ms until ten seconds have passed.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            try {
                if (condition.call()) {
                    return true;
                }
            } catch (Exception e) {
                // not there yet
            }
        }
        return false;
    }
}
