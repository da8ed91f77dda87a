/*
 * Loads a packed resource file from the classpath. The file holds an entry count, then for each
 * entry a length-prefixed name and a two-byte size, then all entry bytes back to back. Names and
 * data are XORed with the instance key as they are read. getImage finds an entry by name and
 * decodes its slice of the shared data array as an image.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ResourceBundle {

	public ResourceBundle() {
	}
	public ResourceBundle(String path, byte[] key) {
	
		this.path = path;
		pos = 0;
		stream = new DataInputStream(getClass().getResourceAsStream(
				this.path));
		
		if (stream != null)
		{
			
			try {
				count = stream.readUnsignedByte();
				pos++;

				names = new String[count];
				offsets = new int[count];
				sizes = new int[count];

				int count1 = 0;
				int total = 0;
				
				byte b;
				for (int n = 0; n < count; n++) {
					b = stream.readByte();
					int nameLen;
					// The name length is a signed byte.
					nameLen = b;
					byte[] nameA = new byte[nameLen];
					stream.read(nameA);
					decrypt(nameA);
					String name = new String(nameA);
					names[n] = name;

					// Offsets are a running sum of sizes; sizes 100 and 40 give offsets 0 and 100
					// and a 140-byte data block.
					offsets[n] = count1;
					sizes[n] = stream.readUnsignedShort();
					count1 += sizes[n];

					total += sizes[n];

					pos += nameLen + 3;

				}

				data = new byte[total];
				stream.readFully(data);

				// decrypt indexes from the start of each array, so the key restarts at position 0
				// for every name and for the data block.
				decrypt(data);
			} catch (Exception ex) {
				System.out.println("Error in fileback constructor");
			}
			finally
			{
			
				try
				{
					if(stream == null)
						return;
					stream.close();
				}
				catch(IOException ex)
				{
					return;
				}
			}
		}
		else
		{
			instance = null;
		}
	}

	private  void decrypt(byte[] data) {
		int len = data.length;
		for (int i = 0; i < len; i++) {
			// Byte i uses key[i % keyLength], cycling the key across the array.
			data[i] ^= key[i % keyLength];
		}
	}

	public  Image getImage(String name) {
		for (int n = 0; n < count; n++) {
			// Linear search that takes the first exact name match; an unknown name logs and
			// returns null.
			if (names[n].compareTo(name) == 0) {
				return Image.createImage(data, offsets[n], sizes[n]);
			}
		}
		System.out.println("File '" + name + "' not found!");
		return null;

	}

	public static ResourceBundle instance;
	private String path;
	private DataInputStream stream;
	private int count, pos;

	private String[] names;
	private int[] offsets;
	private int[] sizes;

	private byte[] data;

	private  byte[] key;
	{
		{
			key= new byte[13];
			key[0] = (byte)0x00;
			key[1] = (byte)0x00;
			key[2]=(byte)0x00;
			key[3]=(byte)0x00;
			key[4] =(byte)0x00;
			key[5]=(byte)0x00;
			key[6]=(byte)0x00;
			key[7]=(byte)0x00;
			key[8]=(byte)0x00;
			key[9] =(byte)0x00;
			key[10]=(byte)0x00;
			key[11]=(byte)0x00;
			key[12]=(byte)0x00;
		}
	}
	/**
	 * Field initializers run in source order before the constructor body, so key is filled before
	 * this reads its length.
	 */
	private int keyLength = key.length;

	
	/**
	 * Drops only the shared instance reference.
	 */
	public static void clears() {
		instance = null;
	}
	static
	{
		Static.regClass(20);
		cinitclone();
	}
	public static void cinitclone() {
	}
}
