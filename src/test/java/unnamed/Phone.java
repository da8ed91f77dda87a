package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import server.GameServer;

/** Starts the stand-in server on a free loopback port and the MIDlet in MicroEmulator, then plays keys. */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static GameServer server;

    static void start() throws Exception {
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        server = new GameServer(port);
        server.start();
        File jad = new File("target/test-" + port + ".jad");
        try (FileWriter w = new FileWriter(jad)) {
            w.write("MIDlet-1: Client,,unnamed.GameMidlet\nMIDlet-Name: Client\nMIDlet-Vendor: unnamed\n"
                    + "MIDlet-Version: 1.0\nMicroEdition-Profile: MIDP-2.0\nMicroEdition-Configuration: CLDC-1.1\n"
                    + "Server-Address: 127.0.0.1:" + port + "\n");
        }
        Headless.main(new String[] {"--rms", "memory", "--appclasspath", "target/classes", "-d", "phone/device.xml",
                "--propertiesjad", jad.getPath(), "unnamed.GameMidlet"});
    }

    /** A static field of a class as the MIDlet's class loader holds it. */
    static Object get(String className, String field) throws Exception {
        return MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass("unnamed." + className)
                .getField(field).get(null);
    }

    /** A field of an object of the MIDlet's classes. */
    static Object get(Object target, String field) throws Exception {
        return target.getClass().getField(field).get(target);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void key(int code) throws InterruptedException {
        display().keyPressed(code);
        Thread.sleep(120);
        display().keyReleased(code);
        Thread.sleep(120);
    }

    static void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        Thread.sleep(120);
        display().pointerReleased(x, y);
        Thread.sleep(120);
    }

    static void type(String text) throws InterruptedException {
        for (int i = 0; i < text.length(); i++) {
            key(text.charAt(i));
        }
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
