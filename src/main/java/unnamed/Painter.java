/*
 * Loads the shared tile and sprite images from a ResourceBundle and a frame table from
 * /data/frame, then draws any frame id as a region of a sprite image. load must run before
 * drawImage, which indexes frameTable and images without bounds checks.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Painter {
	public static Image[] tiles;
	public static Image[] images;
	public static int[][] frameTable;

	public static void load(ResourceBundle bundle) {
		tiles = new Image[] { bundle.getImage("tile0.png"), bundle.getImage("tile1.png"), bundle.getImage("tile2.png") };
		images = new Image[] { bundle.getImage("sprite.png") };
		try {
			DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream("/data/frame"));
			// A short count comes first, then one 7-byte record per frame: image index, source x
			// and y as shorts, then width and height as unsigned bytes (0 to 255). These five
			// values feed drawRegion in that order.
			frameTable = new int[dis.readShort()][5];
			for (int i = 0; i < frameTable.length; i++) {
				frameTable[i][0] = dis.readUnsignedByte();
				frameTable[i][1] = dis.readShort();
				frameTable[i][2] = dis.readShort();
				frameTable[i][3] = dis.readUnsignedByte();
				frameTable[i][4] = dis.readUnsignedByte();
			}
			dis.close();
		} catch (Exception e) {
			System.out.println("readFrame: ERROR");
		}
	}

	public static void drawImage(Graphics g, int id, int x, int y, int transform, int anchor) {
		int[] frame = frameTable[id];
		g.drawRegion(images[frame[0]], frame[1], frame[2], frame[3], frame[4], transform, x, y, anchor);
	}
}
