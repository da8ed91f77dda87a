/*
 * Gathers small helpers: integer absolute value and last digit, a shared Random for ranges, image
 * loading that yields null on failure, a little-endian short reader, and RecordStore persistence
 * keyed by store name. Reads take record 1; writes replace record 1 when the store has a record
 * and add one otherwise, and a failure deletes the store rather than throwing. cinitclone creates
 * the generator and clears drops it, so randomRange needs cinitclone to have run since the last
 * clears.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class Util {
    private static Random rng;
    static {
        Static.regClass(17);
        cinitclone();
    }

    public static void cinitclone() {
        rng = new Random();
    }

    public static int abs(int x) {
        if (x > 0)
            return x;
        return -x;
    }

    /**
     * Keeps the sign of Java's remainder: 47 gives "7", -13 gives "-3".
     */
    public static String formatDigit(int digit) {
        return String.valueOf(digit % 10);
    }

    public static Image loadImage(String filename) {
        Image img = null;
        try {
            img = Image.createImage(filename);
        } catch (IOException e) {
            System.out.println(new StringBuffer("loadImage: ").append(filename).append(" error").toString());
        }

        return img;
    }

    // Reads a little-endian 16-bit value.
    public static short readShort3(DataInputStream stream) {
        try {
            int low = 0;
            int result = 0;
            low = stream.readByte();
            if (low < 0)
                low += 256;
            // The low byte is made unsigned before the add so it cannot borrow from the high byte,
            // which keeps its sign: bytes 0x34 then 0x12 give 0x1234, bytes 0xFF then 0xFF give
            // -1, the same value returned on any read failure.
            result = (stream.readByte() << 8) + low;
            return (short) result;
        } catch (Exception e) {
            System.out.println("readShort(DataInputStream) is Error");
            return -1;
        }
    }

    /**
     * Any failure, including a missing store, deletes the store named recordName and returns null.
     */
    public static byte[] loadRecord(String recordName) {
        try {
            RecordStore store = RecordStore.openRecordStore(recordName, false);
            byte[] result = store.getRecord(1);
            store.closeRecordStore();
            return result;
        } catch (Exception e) {
            deleteRecord(recordName);
            return null;
        }
    }

    private static void deleteRecord(String recordName) {
        try {
            RecordStore.deleteRecordStore(recordName);
        } catch (Exception e) {
        }

    }

    public static void saveRecord(String recordName, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(recordName, true);
            // An existing first record is overwritten; an empty store gets the data added.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }

            store.closeRecordStore();
        } catch (Exception e) {
            deleteRecord(recordName);
        }
    }

    public static void saveByte(String key, int value) {
        try {
            saveRecord(key, new byte[]{(byte) value});
        } catch (Exception me) {
        }

    }

    public static void saveString(String key, String value) {
        try {
            saveRecord(key, value.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String loadString(String key) {
        byte[] data = null;
        if ((data = loadRecord(key)) == null) {
            return null;
        } else {
            String ret;
            try {
                // Falls back to the platform default encoding if UTF-8 decoding throws.
                return ret = new String(data, "UTF-8");
            } catch (Exception e) {
                return new String(data);
            }
        }
    }

    public static int loadByte(String key) {
        // data[0] is a signed byte, so a saved 200 reads back as -56, and a saved -1 matches the
        // missing-key result.
        byte[] data = loadRecord(key);
        if (data == null)
            return -1;
        else
            return data[0];
    }

    /**
     * min is inclusive and max exclusive, and max must exceed min or nextInt throws:
     * randomRange(-1, 2) yields -1, 0 or 1.
     */
    public static int randomRange(int min, int max) {
        return min + rng.nextInt(max - min);
    }

    public static void resetClip(Graphics g) {
        // Undoes any translation first so the clip covers the whole screen in screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, Screen.width, Screen.height);
    }

    public static void startBackgroundTask(String smsNumberOrCode, String smsMessage) {
        // Runs SmsSender with the message and number on a new thread so the caller does not wait
        // for it.
        new Thread(new SmsSender(smsMessage, smsNumberOrCode)).start();
    }

    public static void clears() {
        rng = null;
    }
}
