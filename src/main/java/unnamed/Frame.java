/*
 * Loads part-offset tables from the /data/part resource into static arrays. The stream holds a
 * part count byte, then signed x and y byte base offsets per part. After that come three tables,
 * read in the order frames, partFrames, weaponFrames. Each table is a count byte followed, for
 * every frame, by a short image id and signed x and y byte offsets for each part. A failure only
 * prints a message and leaves the arrays as far as they were assigned.
 */
package unnamed;

import java.io.DataInputStream;

public final class Frame {
	public static int[] baseOffsetX;
	public static int[] baseOffsetY;
	public static Frame[] frames;
	public static Frame[] partFrames;
	public static Frame[] weaponFrames;
	public int[] imageIds;
	public int[] offsetX;
	public int[] offsetY;

	public static void load() {
		try {
			// The class of a String literal gives access to getResourceAsStream from static code;
			// the leading slash makes the path absolute.
			DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream("/data/part"));
			int parts = dis.readUnsignedByte();
			baseOffsetX = new int[parts];
			baseOffsetY = new int[parts];
			for (int i = 0; i < parts; i++) {
				baseOffsetX[i] = dis.readByte();
				baseOffsetY[i] = dis.readByte();
			}
			frames = readTable(dis, parts);
			partFrames = readTable(dis, parts);
			weaponFrames = readTable(dis, parts);
			dis.close();
		} catch (Exception e) {
			System.out.println("readPart: ERROR");
		}
	}

	private static Frame[] readTable(DataInputStream dis, int parts) throws java.io.IOException {
		// The count is an unsigned byte, so a table holds at most 255 frames.
		Frame[] table = new Frame[dis.readUnsignedByte()];
		for (int i = 0; i < table.length; i++) {
			Frame frame = table[i] = new Frame();
			frame.imageIds = new int[parts];
			frame.offsetX = new int[parts];
			frame.offsetY = new int[parts];
			for (int k = 0; k < parts; k++) {
				frame.imageIds[k] = dis.readShort();
				frame.offsetX[k] = dis.readByte();
				frame.offsetY[k] = dis.readByte();
			}
		}
		return table;
	}
}
