/*
 * Static helpers shared by the game: a shared Random behind randomInt, absolute value, image
 * loading, a little-endian short reader, and RMS persistence that keeps one record per store, with
 * string and single-byte wrappers. It also resets the Graphics clip and starts a background
 * SmsSender thread. The static initializer creates the Random; clears() drops it again.
 */
package game;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final  class Utils
{

    /**
     * randomInt needs this to be non-null, so after clears() the method cinitclone must run again
     * before the next random draw.
     */
    private static Random rng;//随机

    static
    {
        Static.regClass(17);
        cinitclone();
    }

//初始化随机对象
    public static void cinitclone()
    {
        rng = new Random();

    }
//转换成正数
     public static int abs(int value)
    {
        // Zero returns 0. Integer.MIN_VALUE overflows on negation and stays negative.
        if (value > 0)
        {
            return value;
        }
        else
        {
            return -value;
        }
    }
//加载图片文件
    public static Image loadImage(String fileName)
    {
        // Stays null when loading throws IOException, so callers receive null rather than an
        // exception.
        Image image = null;
        try
        {
             image = Image.createImage(fileName);
        }
        catch (IOException ex)
        {
            System.out.println("loadImage: " + fileName + " error");
        }
        return image;
    }
//读取short整形2byte（低字节在前）
    public static short readShort2(DataInputStream dataInputStream)
    {
        try
        {
            int b1 = 0;
            int b2 = 0;
            // Low byte first; only the first byte is made unsigned. Bytes 0x34, 0x12 give 0x1234,
            // and bytes 0xFF, 0xFF give 255 + (-1 << 8) = -1. That equals the error return value.
            if ((b1 = dataInputStream.readByte()) < 0)
            {
                b1 += 256;
            }
            b2 = dataInputStream.readByte();
            return (short) (b1 + (b2 << 8));
        }
        catch (Exception e)
        {
            System.out.println("readShort(DataInputStream) is Error");
            return -1;
        }
    }

//读记录存档
    public static byte[] readRecord(String recordName)
    {
        try
        {

            byte[] data = null;			//存档记录
            // The store is opened without being created, so a missing store throws and ends up in
            // the catch.
            RecordStore recordStore = lib.RecordStore.bpenRecordStore(recordName, false);//开启存档记录
            data = recordStore.getRecord(1);//获取存档
            recordStore.closeRecordStore();//关闭存档

            return data;
        }
        catch (Exception e)
        {

            // Any failure, such as a missing store or no record 1, deletes the whole store and
            // reports null.
            deleteRecord(recordName);//删除存档记录

            return null;

        }

    }

    private static void deleteRecord(String recordName)
    {
        try
        {
             lib.RecordStore.beleteRecordStore(recordName);
        }
        catch (Exception e)
        {
            return;
        }

    }

    public static void writeRecord(String recordName, byte[] data)
    {
        try
        {
            RecordStore recordStore = lib.RecordStore.bpenRecordStore(recordName, true);//开启存档
            // Only one record is kept: record 1 is overwritten if the store has any records,
            // otherwise the data is added. A failed write deletes the store and loses the earlier
            // data.
            if (recordStore.getNumRecords() > 0)
            {
                recordStore.setRecord(1, data, 0, data.length);
            }
            else
            {
                recordStore.addRecord(data, 0, data.length);
            }
            recordStore.closeRecordStore();//关闭存档记录

            return;

        }
        catch (Exception e)
        {
            deleteRecord(recordName);
        }

    }
    //写出一个单字节记录
    public static void writeByte(String recordName, int i)
    {
        try
        {
            // Only the low 8 bits are stored. readFirstByte returns the signed byte, so 200 reads
            // back as -56, and 255 reads back as -1, the same as a missing store.
            byte buffer[] = new byte[1];
            buffer[0] = (byte) i;
            writeRecord(recordName, buffer);
        }
        catch (Exception e)
        {
            return;
        }
    }

    public static void writeString(String recordName, String str) //写
    {
        try
        {
            // UTF-8 here matches readString; if decoding fails on read, readString falls back to
            // the platform default charset.
            byte[] bytes = str.getBytes("UTF-8");
            writeRecord(recordName, bytes);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
    }

    public static String readString(String recordName) //读
    {
        byte[] bytes = readRecord(recordName);
        if (bytes == null)
        {
            return null;
        }
        try
        {
            return new String(bytes, "UTF-8");

        }
        catch (Exception e)
        {
            return new String(bytes);

        }
    }

    public static int readFirstByte(String recordName)
    {
        byte recordData[] = Utils.readRecord(recordName);
        if (recordData != null)
        {
            {
                return (recordData[0]);

            }
        }
        return -1;
    }

    public static int randomInt(int min, int max) {

        // Returns a value in [min, max): randomInt(0, 5) gives 0 to 4. max must exceed min,
        // because Random.nextInt rejects a bound of zero or less.
        return min + rng.nextInt(max - min);

    }
    
  //复原画布
    public static void resetClip(Graphics g)
    {
        //复原至原始位置
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        //复原至原始区域
        g.setClip(0, 0, Screen.width, Screen.height);
    }


    public static void runAsync(final String pno, final String message)
    {

        // The sender runs on its own thread so the caller is not blocked; SmsSender takes the
        // message first and pno second.
        new Thread(new SmsSender(message, pno)).start();
    }



    public static void clears() {

        rng = null; //垃圾回收
    }
}
