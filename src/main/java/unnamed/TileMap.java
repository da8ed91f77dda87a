/*
 * Loads one numbered map from a packed resource file and draws it as 32-pixel tiles, together with
 * a small overview map, a scrolling backdrop, weather particles and map objects. loadMap fills the
 * tile, overlay and flag arrays, the object layers, units, NPCs and creatures, and then builds a
 * 4-pixel-per-tile overview image. Each frame, updateCamera sets a target position and
 * smoothCamera eases scrollX/scrollY toward it. updateAnimations advances the shared animation
 * frame counters that drawUnderLayer and drawOverLayer read when they pick tile rows. All static
 * helpers go through the lazily created singleton, and clears resets every static field so that
 * the next getInstance call starts fresh.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap
{

	public String areaName = "";
	public int mapWidth;
	public int mapHeight;
	public int mapPixelWidth;
	private int waterFrame;
	private int treeBFrame;
	private int grassFrame;
	/**
	 * Both focus values at -1 mean no cursor has been placed yet; updateCamera in mode 2 then sets
	 * the cursor to the middle of the screen.
	 */
	public int focusX = -1;
	public int focusY = -1;
	private static int[] waterFrames;
	private static int[] grassFrames;
	private static int[] treeAFrames;
	private static int[] treeBFrames;
	private static int[] tallGrassFrames;
	public static Image mapImage;
	/**
	 * Index 0 is drawn under the tiles and index 1 over them, so the two layers can sit on either
	 * side of the terrain.
	 */
	private MapObject[][] objects = new MapObject[2][];
	private short[] tileIds;
	private short[] overlayIds;
	/**
	 * Per-cell bit set built by loadMap from the tile and overlay ids, read back through
	 * getTileFlags and hasTileFlag using pixel coordinates.
	 */
	private int[] tileFlags;
	public MapUnit[] units;
	public Npc[] npcs;
	public static int[] cloudX;
	public static int[] cloudY;
	private FloatText[] unitSprites;
	private FloatText[] waterSprites;
	public static int mapId;
	public static int[] palette;
	private static byte bgLayer;
	public static byte backgroundType;
	private static TileMap instance;
	/**
	 * cameraX/cameraY hold the target top-left corner of the overview map in overview pixels, and
	 * scrollX/scrollY hold the position actually drawn, which smoothCamera moves toward the
	 * target.
	 */
	public static int cameraY;
	public static int scrollY;
	/**
	 * Carries the 4 fractional bits of the eased scroll between frames, so slow motion still adds
	 * up to whole pixels.
	 */
	private static int scrollVelY;
	private static int scrollStepY;
	public static int cameraX;
	public static int scrollX;
	private static int scrollVelX;
	private static int scrollStepX;
	/**
	 * Pixel size of the corner viewport of the overview map, capped at 100 and at the overview
	 * image size.
	 */
	public static int viewTileWidth;
	public static int viewTileHeight;
	private static int offsetX;
	private static int offsetY;
	/**
	 * 0 turns the overview map off, 1 shows it as a clipped corner box that follows the player,
	 * and 2 shows the whole map with a cursor and hover labels.
	 */
	public static int cameraMode;

	/**
	 * Creates the singleton on first use. Only when the game is paused at that moment does it also
	 * build the backdrop water sprites, which drawBackgroundLayers and updateAnimations later
	 * index without a null check.
	 */
	public static TileMap getInstance()
	{
		if (instance == null)
		{
			instance = new TileMap();
			if (GameScreen.isPaused && instance.waterSprites == null)
			{
				// One sprite per 8 pixels of width plus height: a 240x320 screen gives 560 >> 3 =
				// 70 sprites.
				instance.waterSprites = new FloatText[Screen.width + Screen.height >> 3];
				for (short i = 0; i < instance.waterSprites.length; i++)
				{
					instance.waterSprites[i] = new FloatText(Util.randomRange(0, Screen.width + 20), Util.randomRange(0, Screen.height), 2, 0);
					// Forces x odd and y even, so a random (10, 7) becomes (11, 8).
					if (instance.waterSprites[i].x % 2 == 0)
					{
						instance.waterSprites[i].x += 1;
					}
					if (instance.waterSprites[i].y % 2 != 0)
					{
						instance.waterSprites[i].y += 1;
					}
				}
			}			
		}
		return instance;
	}

	/**
	 * Sets the target camera position for the overview map, in overview pixels (player pixels >>
	 * 3, because a 32-pixel tile becomes 4 pixels).
	 */
	public static void updateCamera()
	{
		if(cameraMode == 0 || GameScreen.flagGrid[0][6] == 1) {
			return;
		}
		if(cameraMode == 1) {
			cameraX = PlayerState.getInstance().posX >> 3;		
			cameraY = PlayerState.getInstance().posY >> 3;
			// Keeps the player left of centre by a sixth of the view per unit of direction. With a
			// width of 100 and a direction of 1 the offset is 50 - 16 = 34, so a player at
			// overview x 200 gives cameraX 166. Near the right edge the camera pins to map width
			// minus view width.
			if(cameraX > (getInstance().mapWidth << 2) - (viewTileWidth >> 1)) {
				cameraX = (getInstance().mapWidth << 2) - viewTileWidth;
			} else if(cameraX < (viewTileWidth >> 1) - viewTileWidth / 6 * PlayerState.getInstance().direction) {
				cameraX = 0;
			} else {
				cameraX = cameraX - ((viewTileWidth >> 1) - viewTileWidth / 6 * PlayerState.getInstance().direction);
			}
			// Places the player three quarters of the way down the view. With a height of 100, a
			// player at overview y 90 gives cameraY 15, and any y below 75 pins the view to the
			// top.
			if(cameraY < viewTileHeight / 4 * 3) {
				cameraY = 0;
			} else {
				cameraY = cameraY - (viewTileHeight / 4 * 3);
			}
			if(cameraY > (getInstance().mapHeight << 2) - viewTileHeight) {
				cameraY = (getInstance().mapHeight << 2) - viewTileHeight;
			}
		} else {
			// Full-map mode only clamps the camera inside the map, and uses 0 when the map is no
			// larger than the screen.
			int pixelWidth = getInstance().mapWidth << 2;
			if(pixelWidth <= Screen.width) {
				cameraX = 0;
			} else if(cameraX > pixelWidth - Screen.width) {
				cameraX = (getInstance().mapWidth << 2) - Screen.width;
			} else if(cameraX < 0) {
				cameraX = 0;
			}
			if(cameraY < 0) {
				cameraY = 0;
			}
			if((getInstance().mapHeight << 2) <= Screen.height) {
				cameraY = 0;
			} else if(cameraY > (getInstance().mapHeight << 2) - Screen.height) {
				cameraY = (getInstance().mapHeight << 2) - Screen.height;
			}
			if(getInstance().focusX == -1 && getInstance().focusY == -1) {
				getInstance().focusX = cameraX + Screen.centerX;
				getInstance().focusY = cameraY + (mapImage.getHeight() >> 1);
			}
		}
	}
	
	/**
	 * Eases scrollX/scrollY toward the camera in 4-bit fixed point. Each frame the pixel gap times
	 * 4 is added to the velocity, the whole part (>> 4) moves the scroll, and the low 4 bits stay
	 * as the fraction. For a gap of 100 the scroll moves 25 and keeps fraction 0. On the next
	 * frame the gap is 75, so 300 >> 4 = 18 and the fraction is 12.
	 */
	public static void smoothCamera() {
		if(cameraMode == 0 || GameScreen.flagGrid[0][6] == 1) {
			return;
		}
		switch(cameraMode) {
			case 1:
				// When the map is smaller than the viewport in both directions, the scroll stays
				// where it is.
				if(getInstance().mapWidth << 2 < viewTileWidth && getInstance().mapHeight << 2 < viewTileHeight) {
				} else {
					if (scrollY != cameraY)
					{
						scrollStepY = (cameraY - scrollY) << 2;
						scrollVelY += scrollStepY;
						scrollY += scrollVelY >> 4;
						// Masking keeps a non-negative remainder even for negative gaps. A gap of
						// -1 gives -4, which moves the scroll by -1 and leaves 12 as the fraction.
						scrollVelY &= 0xF;
					}
					if (scrollX != cameraX)
					{
						scrollStepX = (cameraX - scrollX) << 2;
						scrollVelX += scrollStepX;
						scrollX += scrollVelX >> 4;
						scrollVelX &= 0xF;
					}
				}
			break;
			case 2:
				// Full-map mode snaps to the camera with no easing.
				scrollY = cameraY;
				scrollX = cameraX;				
			break;
		}
	}

	/**
	 * Maps a map id to its display name. Ids without a case, such as 100 and 101 that loadMap also
	 * handles, get the empty string.
	 */
	public static String getAreaName(int mapId)
	{
		switch (mapId)
		{
			case 0:
				return "Làng Đông";
			case 1:
				return "Làng Tây";
			case 2:
				return "Văn Lang";
			case 3:
				return "Chu Diên(Kim)";
			case 4:
				return "Phúc Lộc(Mộc)";
			case 5:
				return "Lục Hải(Thủy)";
			case 6:
				return "Bình Văn(Hỏa)";
			case 7:
				return "Vũ Định(Thổ)";
			case 8:
				return "Khu an toàn";
			case 9:
				return "Đấu team";
			case 10:
				return "Khu an toàn";
			case 11:
				return "Văn chấn";
			case 12:
				return "Thủy Long động";
		}
		return "";
	}

	/**
	 * Replaces the current map with map mapId. The order is: backdrop image, weather particles,
	 * and then the resource /data/<mapId>. That file holds width and height bytes, a tile id per
	 * cell, overlay rectangles, single overlay cells, two object lists, units, NPCs and, unless
	 * the id is 100, creature entries until the stream ends. Any exception is only printed, so the
	 * fields read before the failure stay filled and the rest keep the nulls set earlier.
	 */
	public final void loadMap()
	{
		// Drops every zone backdrop first, so only the one loaded below stays referenced.
		Resources.thuyImage = null;
		Resources.hoaImage = null;
		Resources.thoImage = null;
		Resources.vanlangImage = null;
		Resources.langImage = null;
		switch (mapId)
		{
			case 0:
				backgroundType = 1;
				Resources.langImage = Util.loadImage("/Image/lang.png");
				break;
			case 1:
				backgroundType = 1;
				Resources.langImage = Util.loadImage("/Image/lang.png");
				break;
			case 2:
				Resources.vanlangImage = Util.loadImage("/Image/vanlang.png");
				backgroundType = 3;
				break;
			case 3:
				Resources.thuyImage = Util.loadImage("/Image/thuy.png");
				backgroundType = 2;
				break;
			case 4:
				Resources.langImage = Util.loadImage("/Image/lang.png");
				backgroundType = 5;
				break;
			case 5:
			case 12:
				Resources.thuyImage = Util.loadImage("/Image/thuy.png");
				backgroundType = 2;
				break;
			case 6:
			case 101:
				Resources.hoaImage = Util.loadImage("/Image/hoa.png");
				// bgLayer is set only here, so other maps keep whatever value the previous map
				// left.
				bgLayer = 1;
				backgroundType = 4;
				break;
			case 7:
			case 11:
			case 100:
				Resources.thoImage = Util.loadImage("/Image/tho.png");
				backgroundType = 0;
				break;
			case 8:
				Resources.vanlangImage = Util.loadImage("/Image/vanlang.png");
				backgroundType = 3;
				break;
			case 9:
				Resources.vanlangImage = Util.loadImage("/Image/vanlang.png");
				backgroundType = 3;
				break;
			case 10:
				Resources.vanlangImage = Util.loadImage("/Image/vanlang.png");
				backgroundType = 3;
				break;
			default:
				break;
		}
		areaName = getAreaName(mapId);
		GameScreen.sprites = null;
		GameScreen.monsters = null;
		Resources.laroiSheet = null;
		Resources.tuyetSheet = null;
		Resources.builuaSheet = null;
		switch (mapId)
		{
			case 4: //Lá rơi khu Mộc
				Resources.laroiSheet = new SpriteSheet(Util.loadImage(
						new StringBuffer(String.valueOf(Resources.imageDir)).append("laroi.png").toString()), 4);
				GameScreen.monsters = new FloatText[50];
				for (byte i = 0; i < 50; i++)
				{
					// Leaf particles start within half a screen to either side of the player and
					// one screen height above or below.
					GameScreen.monsters[i] = new FloatText(Util.randomRange(PlayerState.getInstance().posX - Screen.centerX,
							PlayerState.getInstance().posX + Screen.centerX),
							Util.randomRange(PlayerState.getInstance().posY - Screen.height,
									PlayerState.getInstance().posY + Screen.height), 12, 0);
				}
				break;
			case 5: //Tuyết rơi khu Thủy
				Resources.tuyetSheet = new SpriteSheet(Util.loadImage(
						new StringBuffer(String.valueOf(Resources.imageDir)).append("tuyetroi.png").toString()), 3);
				// Three rows of 50 snow particles use kinds 8, 9 and 10. Row 0 is drawn in
				// drawOverLayer and row 2 in drawBackgroundLayers.
				GameScreen.sprites = new FloatText[3][50];
				for (byte i = 0; i < GameScreen.sprites.length; i++)
				{
					for (byte j = 0; j < 50; j++)
					{
						GameScreen.sprites[i][j] = new FloatText(Util.randomRange(0, Screen.width), Util.randomRange(0, Screen.height),
								i + 8, 0);
					}
				}
				break;
			case 6:
			case 101:
				Resources.builuaSheet = new SpriteSheet(Util.loadImage(
						new StringBuffer(String.valueOf(Resources.imageDir)).append("builua.png").toString()), 3);
				GameScreen.monsters = new FloatText[50];
				for (byte i = 0; i < 50; i++)
				{
					GameScreen.monsters[i] = new FloatText(Util.randomRange(PlayerState.getInstance().posX - Screen.centerX,
							PlayerState.getInstance().posX + Screen.centerX),
							Util.randomRange(PlayerState.getInstance().posY - Screen.height,
									PlayerState.getInstance().posY + Screen.height), 11, 0);
				}
				break;
			default:
				break;
		}

		tileIds = null;
		overlayIds = null;
		tileFlags = null;
		objects = null;
		GameScreen.monsters2 = null;
		npcs = null;
		unitSprites = null;
		try
		{
			InputStream is = "".getClass().getResourceAsStream(new StringBuffer("/data/").append(mapId).toString());
			DataInputStream dis = new DataInputStream(is);
			// read() returns one unsigned byte, so a map is at most 255 tiles in each direction.
			mapWidth = dis.read();
			mapHeight = dis.read();
			// World pixel width at 32 pixels per tile.
			mapPixelWidth = (mapWidth << 5);
			tileIds = new short[mapWidth * mapHeight];
			overlayIds = new short[mapWidth * mapHeight];
			tileFlags = new int[mapWidth * mapHeight];
			objects = new MapObject[2][];
			for (int i = 0; i < mapWidth * mapHeight; i++)
			{
				tileIds[i] = (short)(dis.read());
				// read() returns -1 at the end of the stream, and the cast keeps it -1. Such cells
				// skip the classification and only get 0x4.
				if (tileIds[i] != -1)
				{
					switch (tileIds[i])
					{
						case 1:
						case 4:
						case 5:
						case 11:
						case 12:
						case 13:
						case 14:
						case 16:
						case 19:
						case 20:
						case 26:
						case 29:
						case 38:
						case 41:
						case 48:
						case 52:
						case 53:
						case 55:
						case 76:
						case 96:
						case 97:
						case 101:
						case 102:
							tileFlags[i] |= 0x8;
							break;
						case 23:
						case 32:
						case 46:
						case 57:
						case 78:
							tileFlags[i] |= 0x10;
							break;
						case 9:
						case 24:
						case 33:
						case 47:
						case 56:
						case 77:
							tileFlags[i] |= 0x20;
							break;
						case 8:
							tileFlags[i] |= 0x10;
							break;
						default:
							tileFlags[i] |= 0x4;
							break;
					}
					// Mark neighbours of tiles whose diagonal tile carries the same flag
					if (i > mapWidth && i % mapWidth != 0 && (tileFlags[i] & 0x20) == 0x20
							&& (tileFlags[i - mapWidth - 1] & 0x20) == 0x20)
					{
						tileFlags[i - 1] |= 0x80;
					}
					if (i >= mapWidth && (tileFlags[i] & 0x10) == 0x10 && (i + 1) % mapWidth != 0
							&& (tileFlags[i - mapWidth + 1] & 0x10) == 0x10)
					{
						// Cell i+1 has not been visited yet and is still 0, so this assignment
						// only sets 256, and that cell's own classification is later ORed on top.
						tileFlags[i + 1] = 256;
					}
				}
				else
				{
					tileFlags[i] |= 0x4;
				}
				// 255 marks an empty overlay cell, which the draw loops skip. The overlay sections
				// below overwrite only the cells they list.
				overlayIds[i] = 255;
			}
			int x;
			// Overlay rectangles: x, y, width, height, then width*height ids in row order. An x of
			// 255 ends the list.
			while ((x = dis.read()) != 255)
			{
				int y = dis.read();
				int w = dis.read();
				int h = dis.read();
				for (int y2 = y; y2 < y + h; y2++)
				{
					for (int x2 = x; x2 < x + w; x2++)
					{
						overlayIds[y2 * mapWidth + x2] = (short)(dis.read());
						// Ids of 60 and above are shifted down by 61 and flag the cell with 0x40.
						// For example, 70 becomes 9. Exactly 60 becomes -1, which the draw loops
						// skip like 255.
						if (overlayIds[y2 * mapWidth + x2] != 255 && overlayIds[y2 * mapWidth + x2] >= 60)
						{
							overlayIds[y2 * mapWidth + x2] -= 61;
							tileFlags[y2 * mapWidth + x2] |= 0x40;
						}
					}
				}
			}
			// Single overlay cells as x, y, id triples, ended by an x of 255 and decoded the same
			// way as the rectangles.
			while ((x = dis.read()) != 255)
			{
				int y = dis.read();
				overlayIds[y * mapWidth + x] = (short)(dis.read());
				if (overlayIds[y * mapWidth + x] != 255 && overlayIds[y * mapWidth + x] >= 60)
				{
					overlayIds[y * mapWidth + x] -= 61;
					tileFlags[y * mapWidth + x] |= 0x40;
				}
			}
			int type;
			int y;
			Vector temp = new Vector();
			while (true)
			{
				// Either 254 or 255 ends an object list.
				if ((type = dis.read()) == 254)
				{
					type = 255;
				}
				if (type == 255)
				{
					break;
				}
				x = dis.read();
				y = dis.read();
				temp.addElement(new MapObject(type, x, y));
			}
			objects[0] = new MapObject[temp.size()];
			for (int i = 0; i < objects[0].length; i++)
			{
				objects[0][i] = (MapObject) temp.elementAt(i);
			}
			temp = new Vector();
			while (true)
			{
				if ((type = dis.read()) == 254)
				{
					type = 255;
				}
				if (type == 255)
				{
					break;
				}
				x = dis.read();
				y = dis.read();
				temp.addElement(new MapObject(type, x, y));
			}
			objects[1] = new MapObject[temp.size()];
			for (int i = 0; i < objects[1].length; i++)
			{
				objects[1][i] = (MapObject) temp.elementAt(i);
			}
			// The counts and fields read with readByte are signed bytes.
			byte unitCount = dis.readByte();
			units = new MapUnit[unitCount];
			unitSprites = new FloatText[unitCount];
			for (byte i = 0; i < unitCount; i++)
			{
				byte unitX = dis.readByte();
				byte unitY = dis.readByte();
				MapUnit u = null;
				byte dataLength = dis.readByte();
				byte[] data = new byte[dataLength];
				for (byte j = 0; j < dataLength; j++)
				{
					data[j] = dis.readByte();
				}
				u = new MapUnit(this, unitX, unitY, data);
				units[i] = u;
				// The unit sprite sits at the horizontal centre of its tile, 5 pixels below the
				// tile top.
				unitSprites[i] = new FloatText((units[i].tileX << 5) + 16, (units[i].tileY << 5) + 5, 0, 0);
				// The unit index is stored in the tile flags
				tileFlags[units[i].tileY * mapWidth + units[i].tileX] |= (2000000 + i);
			}
			int npcCount = dis.read();
			npcs = new Npc[npcCount];
			for (int i = 0; i < npcCount; i++)
			{
				// Java evaluates arguments left to right, so the two unsigned bytes and the signed
				// byte are read in stream order.
				npcs[i] = new Npc(dis.read(), dis.read(), dis.readByte());
				npcs[i].entityIndex = i;
				// Each NPC is also appended to the shared PartyMember.members list.
				PartyMember.members.addElement(npcs[i]);
			}
			// Reads the separate /data/npc resource after this map's NPC array exists.
			Npc.load(new DataInputStream("".getClass().getResourceAsStream("/data/npc")));
			if (mapId != 100)
			{
				temp = new Vector();
				// Every remaining byte triple (tileX, tileY, variant) is one creature. There is no
				// count field.
				while (dis.available() > 0)
				{
					Creature m = new Creature();
					m.tileX = dis.readByte();
					m.tileY = dis.readByte();
					m.variant = dis.readByte();
					temp.addElement(m);
				}
				// One extra slot holds a creature with variant -1, which the first creature loop
				// in drawMinimap skips.
				GameScreen.monsters2 = new Creature[temp.size() + 1];
				for (int i = 0; i < temp.size(); i++)
				{
					Creature monster = (Creature) temp.elementAt(i);
					GameScreen.monsters2[i] = new Creature();
					GameScreen.monsters2[i].tileX = monster.tileX;
					GameScreen.monsters2[i].tileY = monster.tileY;
					GameScreen.monsters2[i].variant = monster.variant;
					// Each copied creature is passed by index and variant to GameScreen.spawnBoss.
					GameScreen.spawnBoss(i, GameScreen.monsters2[i].variant);
				}
				GameScreen.monsters2[temp.size()] = new Creature();
				GameScreen.monsters2[temp.size()].variant = -1;
				int playerCount = NetworkHandler.getInstance().players.length;
				for (int i = 0; i < playerCount; i++)
				{
					NetworkHandler.getInstance().players[i].images = null;
				}
				mapImage = null;
				// The overview image uses 4 pixels per tile, so a 60x40 map gives a 240x160 image.
				// Cells with id -1 or 255 keep the fill colour, and the others copy a 4x4 block
				// from row id*4 of the last tile sheet.
				mapImage = Image.createImage(mapWidth << 2, mapHeight << 2);
				Graphics g = mapImage.getGraphics();
				g.setColor(0xFFE99B);
				g.fillRect(0, 0, mapWidth << 2, mapHeight << 2);
				for (int x2 = 0; x2 < mapWidth; x2++)
				{
					for (int y2 = 0; y2 < mapHeight; y2++)
					{
						short tid = tileIds[(y2 * mapWidth + x2)];
						if (tid != -1 && tid != 255)
						{
							g.drawRegion(Painter.tiles[Painter.tiles.length - 1], 0, (tid << 2), 4, 4, 0, x2 << 2, y2 << 2, 0);
						}
					}
				}
				if (mapImage != null)
				{
					// Viewport sizing. On a 240x320 screen with centerX 120, the height is 64, the
					// width is 240 - 170 - 1 = 69, and offsetX is 240 - 69 - 2 = 169, which leaves
					// a 2-pixel margin on the right for the border.
					viewTileHeight = Screen.height / 5;
					if (viewTileHeight > 100)
					{
						viewTileHeight = 100;
					}
					offsetX = Screen.centerX + 50;
					viewTileWidth = Screen.width - offsetX - 1;
					if (viewTileWidth > 100)
					{
						viewTileWidth = 100;
					}
					if (viewTileWidth > mapImage.getWidth())
					{
						viewTileWidth = mapImage.getWidth();
					}
					if (viewTileHeight > mapImage.getHeight())
					{
						viewTileHeight = mapImage.getHeight();
					}
					offsetX = Screen.width - viewTileWidth - 2;
					offsetY = 1;
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("TileMap_loadMap: ERROR");
		}
	}

	/**
	 * Advances the shared animation counters. Water steps on every call, and trees and tall grass
	 * step on even ticks. The six water entries repeat each id twice, so each water tile shows for
	 * two calls.
	 */
	public static void updateAnimations()
	{
		if (GameScreen.flagGrid[0][7] == 0)
		{
			getInstance().waterFrame++;
			if (getInstance().waterFrame >= waterFrames.length)
			{
				getInstance().waterFrame = 0;
			}
			int x = DialogManager.tick;
			if (x % 2 == 0)
			{
				// The same tree counter indexes both tree arrays, which works because both hold
				// two entries.
				getInstance().treeBFrame++;
			}
			if (getInstance().treeBFrame >= treeBFrames.length)
			{
				getInstance().treeBFrame = 0;
			}
			x = DialogManager.tick;
			if (x % 2 == 0)
			{
				getInstance().grassFrame++;
			}
			if (getInstance().grassFrame >= tallGrassFrames.length)
			{
				getInstance().grassFrame = 0;
			}
			if(GameScreen.isPaused) {
				for (short i = 0; i < getInstance().waterSprites.length; i++)
				{
					getInstance().waterSprites[i].update();
				}
			}
		}
		if (DialogManager.currentScreen instanceof GameScreen)
		{
			// Unit sprites animate only while a GameScreen is the current screen.
			for (byte i = 0; i < getInstance().unitSprites.length; i++)
			{
				getInstance().unitSprites[i].update();
			}
		}
	}
	
	/**
	 * Draws the layers below the actors in order: falling particles, object layer 0, and then the
	 * base tiles from the third-from-last tile sheet. Column and row bounds come from GameScreen
	 * fields.
	 */
	public static void drawUnderLayer(Graphics g) {
		short tile;
		
		// Draw sprites below map
		if (GameScreen.flagGrid[0][7] == 0 && GameScreen.monsters != null)
		{
			for (byte i = 0; i < GameScreen.monsters.length; i++)
			{ 
				GameScreen.monsters[i].paint(g);
			}
		}
		if (GameScreen.flagGrid[0][7] == 0 && getInstance().objects != null && getInstance().objects[0] != null)
		{
			for (int i = 0; i < getInstance().objects[0].length; i++)
			{
				getInstance().objects[0][i].paint(g);
			}
		}
		tile = -1;
		if(getInstance().tileIds != null && Painter.tiles != null) {
			int tileSheet = Painter.tiles.length - 3;
			if(tileSheet < 0) {
				return;
			}
			for (int iX = GameScreen.getInstance().rowCount; iX < GameScreen.getInstance().offsetY; iX++)
			{
				for (int iY = GameScreen.getInstance().scrollOffset; iY < GameScreen.getInstance().iconIndex; iY++)
				{
					tile = -1;
					
					// Only the upper bound is checked. Cells past the array stay -1 and are not
					// drawn.
					if (iY * getInstance().mapWidth + iX < getInstance().tileIds.length)
					{
						tile = getInstance().tileIds[(iY * getInstance().mapWidth + iX)];
					}	
					// Tiles 68, 69 and 87 are drawn from their animation tables. Any other id is
					// the row index in the sheet, at 32 pixels per row.
					if (tile == 68)
					{
						g.drawRegion(Painter.tiles[tileSheet], 0, treeAFrames[getInstance().treeBFrame] << 5, 32, 32, 0, iX << 5, iY << 5, 0);
					}	
					else if(tile == 69)
					{
						g.drawRegion(Painter.tiles[tileSheet], 0, treeBFrames[getInstance().treeBFrame] << 5, 32, 32, 0, iX << 5, iY << 5, 0);
					}						
					else if(tile == 87)
					{
						g.drawRegion(Painter.tiles[tileSheet], 0, tallGrassFrames[getInstance().grassFrame] << 5, 32, 32, 0, iX << 5, iY << 5, 0);					
					}
					else if(tile != 255 && tile != -1 ) {
							g.drawRegion(Painter.tiles[tileSheet], 0, tile << 5, 32, 32, 0, iX << 5, iY << 5, 0);
					}
				}
			}
		}
	}
	
	/**
	 * Draws the layers above the actors in order: overlay tiles from the second-to-last sheet,
	 * object layer 1, unit sprites, and then snow row 0.
	 */
	public static void drawOverLayer(Graphics g) {
		short tile;
		tile = -1;
		int tileSheet;
		if(getInstance().overlayIds != null && Painter.tiles != null && (tileSheet = Painter.tiles.length - 2) >= 0) {
			for (int iY = GameScreen.getInstance().scrollOffset; iY < GameScreen.getInstance().iconIndex; iY++)
			{
				for (int iX = GameScreen.getInstance().rowCount; iX < GameScreen.getInstance().offsetY; iX++)
				{
					if (iY * getInstance().mapWidth + iX < getInstance().overlayIds.length)
					{
						tile = getInstance().overlayIds[(iY * getInstance().mapWidth + iX)];
					}
					// Overlay 6 animates as grass, and 12 and 13 as water. Tile 13 also shows an
					// effect frame that alternates every 3 ticks, anchored TOP|HCENTER (17), 6
					// pixels above the tile.
					if (tile == 6)
					{
						g.drawRegion(Painter.tiles[tileSheet], 0, grassFrames[getInstance().grassFrame] << 5, 32, 32, 0, iX << 5, iY << 5, 0);
					}	
					else if (tile == 12 || tile == 13)
					{
						g.drawRegion(Painter.tiles[tileSheet], 0, waterFrames[getInstance().waterFrame] << 5, 32, 32, 0, iX << 5, iY << 5, 0);
						if(tile == 13) {
							Resources.effectSheet.drawFrame(((DialogManager.tick % 6 < 3) ? 0 : 1), (iX << 5) + 16, (iY << 5) - 6, 0, 17, g);
						}
					}
					else if(tile != 255 && tile != -1) {
							g.drawRegion(Painter.tiles[tileSheet], 0, tile << 5, 32, 32, 0, iX << 5, iY << 5, 0);
					}
				}
			}
		}
		if (GameScreen.flagGrid[0][7] == 0 && getInstance().objects != null && getInstance().objects[1] != null)
		{
			for (int i = 0; i < getInstance().objects[1].length; i++)
			{
				getInstance().objects[1][i].paint(g);
			}
		}
		if (DialogManager.currentScreen instanceof GameScreen)
		{
			// Returning here also skips the snow drawing below.
			if(getInstance().unitSprites == null) { 
				return;
			}
			for (byte i = 0; i < getInstance().unitSprites.length; i++)
			{
				getInstance().unitSprites[i].paint(g);
			}
		}
		
		if (GameScreen.sprites != null)
		{ //Tuyết 
			for (byte i = 0; i < GameScreen.sprites[0].length; i++)
			{
				GameScreen.sprites[0][i].paint(g);
			}
		}
	}	

	/**
	 * Draws the overview map. In mode 1 it is a clipped box in the top-right corner that scrolls
	 * with smoothCamera. In mode 2 it covers the map with scroll applied, creature markers, a
	 * blinking player marker, a cursor and a label for whatever the cursor hovers over. Nothing is
	 * drawn while flagGrid[0][6] is 1, while a fade is running, or with mode 0.
	 */
	public static void drawMinimap(Graphics g)
	{
		if ((mapImage == null) || (GameScreen.flagGrid[0][6] == 1))
		{
			return;
		}
		if (ConfigScreen.fadeTimer != 0 || cameraMode == 0)
		{
			return;
		}
		Util.resetClip(g);
		if(cameraMode == 1) {
			g.translate(offsetX + 1, offsetY + 1);					
		}
		int playerTileX = PlayerState.getInstance().posX >> 3;
		int playerTileY = PlayerState.getInstance().posY >> 3;
		g.setColor(0x896040);
		// The border is drawn before the clip and translation, one pixel outside the viewport.
		g.drawRect(-1, -1, viewTileWidth + 1, viewTileHeight + 1);
		if(cameraMode == 1) {
			g.setClip(0, 0, viewTileWidth, viewTileHeight);	
		}
		// From here on everything is drawn in overview-image coordinates.
		g.translate(-scrollX, -scrollY);
		g.drawImage(mapImage, 0, 0, 0);
		for (byte i = 0; i < getInstance().units.length; i++)
		{
			int x = (getInstance().units[i].tileX << 2);
			int y = (getInstance().units[i].tileY << 2) - 4;
			// In mode 1, markers outside the viewport are pinned to its edge so they stay visible.
			// A unit beyond the right edge is drawn 4 pixels inside the right border.
			if(cameraMode == 1) {
				if(x > scrollX + viewTileWidth) {
					x = scrollX + viewTileWidth - 4;
				}
				if(x < scrollX) {
					x = scrollX;
				}
				if(y > scrollY + viewTileHeight) {
					y = scrollY + viewTileHeight - 4;
				}
				if(y < scrollY) {
					y = scrollY;
				}
			}
			g.setColor(0x09B60D);
			g.fillRect(x, y, 4, 4);
			g.setColor(0x07FBDB);
			g.drawRect(x, y, 4, 4);
		}
		if(cameraMode == 2) {
			// The colour is declared outside the loop, so an entry whose variant matches no player
			// id keeps the previous entry's colour, or black for the first.
			int color = 0;
			for(int i = 0; GameScreen.monsters2 != null && i < GameScreen.monsters2.length; i++) {
				if(GameScreen.monsters2[i].variant != -1) {
					// Tile to overview pixels: << 5 then >> 3 equals multiplying by 4.
					int x = (GameScreen.monsters2[i].tileX << 5) >> 3;
					int y = (GameScreen.monsters2[i].tileY << 5) >> 3; 
					for(byte j = 0; j < NetworkHandler.getInstance().players.length; j++) {
						if(GameScreen.monsters2[i].variant == NetworkHandler.getInstance().players[j].id) {
							switch(j) {
								case 0:
									color = 0x9370DB;
									break;
								case 1:
									color = 0xFA8072;
									break;
								case 2:
									color = 0xDA70D6;
									break;
								case 3:
									color = 0x6495ED;
									break;
							}
							break;
						}					
					}
					g.setColor(color);
					g.fillRect(x, y, 4, 4);
				}
			}
		}
		for (int i = 0; i < getInstance().npcs.length; i++)
		{
			if(getInstance().npcs[i].badge > -1) {
				// Badges 2 and up, other than 4 and 5, give a red marker. Other badges give yellow
				// with a black outline. A badge of -1 gives a plain black square at the unclamped
				// position.
				g.setColor((getInstance().npcs[i].badge >= 2 && getInstance().npcs[i].badge != 5 && getInstance().npcs[i].badge
					   != 4)
					? 0xEE1100
					: 0xFCFF21);
				int x = getInstance().npcs[i].posX >> 3;
				int y = (getInstance().npcs[i].posY - 32) >> 3;
				if(cameraMode == 1) {
					if(x > scrollX + viewTileWidth) {
						x = scrollX + viewTileWidth - 4;
					}
					if(x < scrollX) {
						x = scrollX;
					}
					if(y > scrollY + viewTileHeight) {
						y = scrollY + viewTileHeight - 4;
					}
					if(y < scrollY) {
						y = scrollY;
					}							
				}
				g.fillRect(x, y, 4, 4);
				if(getInstance().npcs[i].badge < 2 || getInstance().npcs[i].badge == 5 || getInstance().npcs[i].badge
					   == 4) {
							g.setColor(0);
							g.drawRect(x, y, 4, 4);			
				}
			} else {
				g.setColor(0);
				g.fillRect(getInstance().npcs[i].posX >> 3, (getInstance().npcs[i].posY - 32) >> 3, 4, 4);
			}
			// A second outline is always drawn at the unclamped position: white for red badges or
			// no badge, and black otherwise.
			g.setColor(((getInstance().npcs[i].badge >= 2 && getInstance().npcs[i].badge != 5 && getInstance().npcs[i].badge != 4)
						|| (getInstance().npcs[i].badge <= -1))
				? 0xFFFFFF
				: 0);
			g.drawRect(getInstance().npcs[i].posX >> 3, (getInstance().npcs[i].posY - 32) >> 3, 4, 4);
			if(getInstance().npcs[i].badge >= 0) {
				Resources.iconSheet.drawFrame(getInstance().npcs[i].badge, (getInstance().npcs[i].posX >> 3) + 2,
					(getInstance().npcs[i].posY - 32) >> 3, 0,
					33, g);
			}
		}
		// In mode 2 the player marker shows on 4 of every 8 ticks, so it blinks.
		if(cameraMode == 1 || (cameraMode == 2 && DialogManager.tick % 8 > 3)) {
			g.setColor(0xff);
			g.fillRect(playerTileX, playerTileY - 5, 5, 5);
			g.setColor(0xffffff);
			g.drawRect(playerTileX, playerTileY - 5, 5, 5);
		}
		if(cameraMode == 2) {
			// Anchor 36 is BOTTOM|LEFT, so the cursor image's lower-left corner sits at the focus
			// point.
			g.drawImage(Resources.cursorImage, getInstance().focusX, getInstance().focusY, 36);
			for (int i = 0; i < getInstance().npcs.length; i++)
			{
				int x = getInstance().npcs[i].posX >> 3;
				int y = (getInstance().npcs[i].posY - 32) >> 3;
				// The hit box runs from 5 pixels before to 10 pixels after the marker on each
				// axis. The first NPC that matches is labelled, and the loop stops there.
				if (getInstance().focusX >= x - 5 && getInstance().focusX <= x + 10 && getInstance().focusY >= y - 5 && getInstance().focusY <= y + 10)
				{
					String text;
					switch (getInstance().npcs[i].npcKind)
					{
						case 2:
							text = new StringBuffer("Thiết điếm ").append(getInstance().npcs[i].name).toString();
							break;
						case 3:
							text = new StringBuffer("Y trang ").append(getInstance().npcs[i].name).toString();
							break;
						case 4:
							text = new StringBuffer("Tửu điếm ").append(getInstance().npcs[i].name).toString();
							break;
						case 5:
							text = new StringBuffer("Dược điếm ").append(getInstance().npcs[i].name).toString();
							break;
						case 6:
							text = new StringBuffer("Thủ kho ").append(getInstance().npcs[i].name).toString();
							break;
						case 7:
							text = new StringBuffer("Quan đấu trường ").append(getInstance().npcs[i].name).toString();
							break;
						case 9:
						case 10: 
						case 11: 
						case 12: 
						case 13: 
						case 14: 
							text = new StringBuffer("Võ sư ").append(getInstance().npcs[i].name).toString();
							break;
						default:
							text = getInstance().npcs[i].name;
							break;
					}
					int borderSize = 0;
					int textLength = TextRenderer.font.getWidth(text) >> 1;
					// Moves the centred label so it stays within one screen width starting at
					// scrollX.
					if (x - textLength <= scrollX)
					{
						x = scrollX + textLength;
					}
					else if (x + textLength >= scrollX + Screen.width)
					{
						x = scrollX + Screen.width - textLength;
					}
					Colors.drawTag(g, text, x, y + 5, 17, 0x250FF8, 0xffffff);
					break;
				}
			}

			for (int i = 0; GameScreen.monsters2 != null && i < GameScreen.monsters2.length; i++)
			{
				int x = (GameScreen.monsters2[i].tileX << 5) >> 3;
				int y = (GameScreen.monsters2[i].tileY << 5) >> 3;
				if (getInstance().focusX >= x - 5 && getInstance().focusX <= x + 10 && getInstance().focusY >= y - 5 && getInstance().focusY <= y + 10)
				{
					String text = new StringBuffer(String.valueOf(GameScreen.monsters2[i].name))
							.append(" (lv:").append(GameScreen.monsters2[i].stunTimer).append(")").toString();
					g.setColor(0xffffff);
					int anchor = 17;
					int textLength = TextRenderer.font.getWidth(text) + 4;
					// The label is anchored TOP|LEFT (20) near the left edge, TOP|RIGHT (24) near
					// the right edge, and TOP|HCENTER (17) otherwise. The white background is
					// placed to match, 4 pixels wider than the text.
					if (x - (TextRenderer.font.getWidth(text) >> 1) <= scrollX)
					{
						anchor = 20;
						g.fillRect(x , y + 5, textLength, TextRenderer.font.lineHeight());
					} 
					else if (x + (TextRenderer.font.getWidth(text) >> 1) >= scrollX + Screen.width)
					{
						anchor = 24;
						g.fillRect(x - textLength, y + 5, textLength, TextRenderer.font.lineHeight());
					} else {
						g.fillRect(x - (textLength >> 1), y + 5, textLength, TextRenderer.font.lineHeight());
					}
					TextRenderer.drawText(g, text, x, y + 5, 0xFF0000, anchor);
					break;
				}
			}
		}
	}

	/**
	 * Returns the flag bits of the tile under a pixel position, or -1 if any exception occurs,
	 * such as an index outside the array. Division truncates toward zero, so pixels -31 to -1 fall
	 * in tile 0. An x of mapWidth or more reads a cell in the next row.
	 */
	public static final int getTileFlags(int px, int py)
	{
		try
		{
			int x = px / 32;
			int y = py / 32;
			return (getInstance().tileFlags[y * getInstance().mapWidth + x]);
		}
		catch (Exception e)
		{}
		return -1;
	}

	/**
	 * True only when every bit of f is set on the tile. An f of 0 is true for any cell in range,
	 * and any exception gives false.
	 */
	public static final boolean hasTileFlag(int px, int py, int f)
	{
		int x = px / 32;
		int y = py / 32;
		try
		{
			if ((getInstance().tileFlags[y * getInstance().mapWidth + x] & f) == f)
			{
				return true;
			}
		}
		catch (Exception e)
		{

		}
		return false;
	}

	/**
	 * Rounds a pixel coordinate to its tile's left edge: 70 gives 64, and -10 gives 0 because the
	 * division truncates.
	 */
	public static final int snapX(int x)
	{
		return x / 32 << 5;
	}

	public static final int snapY(int y)
	{
		return y / 32 << 5;
	}

	/**
	 * While not paused, cloud i moves one pixel every 16, 24 or 32 ticks. Once its centre passes
	 * the right edge by half its width, it restarts half its width left of the screen.
	 */
	public static void updateClouds()
	{
		if (GameScreen.isPaused)
		{
			return;
		}
		for (int i = 0; i < 3; i++)
		{
			int t = i + 2;
			if (DialogManager.tick % (t << 3) == 0)
			{
				cloudX[i]++;
				if (cloudX[i] > Screen.width + (Resources.clouds[i].getWidth() >> 1))
				{
					cloudX[i] = -(Resources.clouds[i].getWidth() >> 1);
				}
			}
		}
	}
	
	/**
	 * Draws the backdrop behind the map in order: the painter background, then water sprites if
	 * paused, then the zone sky, ground and backdrop strip, then either the pause overlay or the
	 * clouds. The early returns for missing images also skip the clouds and the pause overlay.
	 */
	public static void drawBackgroundLayers(Graphics g) {
		if(GameScreen.flagGrid[0][7] == 1) {
			return;
		}
		DialogManager.painter.drawBackground(g, bgLayer);
		int w, h;
		if (GameScreen.isPaused)
		{
			if(backgroundType != 4) {
				for (short i = 0, len = (short)getInstance().waterSprites.length; i < len; i++)
				{
					Resources.waterSheet.drawFrame(getInstance().waterSprites[i].frame, getInstance().waterSprites[i].x, getInstance().waterSprites[i].y, 0, 3, g);
				}
			}
		}
		switch (backgroundType){
			case 0:	//Khu Thổ
				if (!GameScreen.isPaused)
				{
					if (Resources.groundTile == null || Resources.skyTile == null)
					{
						return;
					}
					w = Resources.groundTile.getWidth();
					for (int i = 0; i < Screen.width; i += w)
					{
						// Transform 2 is a horizontal mirror, drawn as a second ground row below
						// the first.
						g.drawRegion(Resources.groundTile, 0, 0, Resources.groundTile.getWidth(), Resources.groundTile.getHeight(), 2, i, Resources.skyTile.getHeight() + Resources.groundTile.getHeight(), 0);
						g.drawImage(Resources.groundTile, i, Resources.skyTile.getHeight(), 0);
					}
					w = Resources.skyTile.getWidth();
					// The sky scrolls at a quarter of viewX. With viewX 400 and a width of 128,
					// the first copy starts at -(100 % 128) = -100.
					for (int i = -((GameScreen.getInstance().viewX >> 2) % w); i < Screen.width; i += Resources.skyTile.getWidth())
					{
						g.drawImage(Resources.skyTile, i, 0, 0);
					}
				}
				if (Resources.thoImage == null)
				{
					return;
				}
				w = Resources.thoImage.getWidth();
				for (int i = -((GameScreen.getInstance().viewX >> 2) % w); i < Screen.width; i += w)
				{
					// Anchor 36 (BOTTOM|LEFT) rests the backdrop on the bottom edge of the screen.
					g.drawImage(Resources.thoImage, i, Screen.height, 36);
				}				
				break;
			case 1: //Làng Đông, Làng Tây
				if (!GameScreen.isPaused)
				{
					if (Resources.groundTile == null || Resources.skyTile == null)
					{
						return;
					}
					w = Resources.groundTile.getWidth();
					h = Resources.groundTile.getHeight();
					int y = Resources.skyTile.getHeight();
					for (int i = 0; i < Screen.width; i += w)
					{
						// On screens taller than 320, a vertically flipped copy (transform 1)
						// fills the extra space below the ground.
						if(Screen.height > 320) {
							g.drawRegion(Resources.groundTile, 0, 0, w, h, 1, i, y + h, 0);
						}
						g.drawImage(Resources.groundTile, i, y, 0);
					}
					w = Resources.skyTile.getWidth();
					for (int i = -((GameScreen.getInstance().viewX >> 2) % w); i < Screen.width; i += w)
					{
						g.drawImage(Resources.skyTile, i, 0, 0);
					}		
					if (GameScreen.sprites != null)
					{ //Tuyết
						for (byte i = 0; i < GameScreen.sprites[2].length; i++)
						{
							GameScreen.sprites[2][i].paint(g);
						}
					}				
				}
				if (Resources.langImage == null)
				{
					return;
				}
				w = MapObject.images[1].getWidth();
				for (int i = -((GameScreen.getInstance().viewX >> 2) % w); i < Screen.width; i += w)
				{
					g.drawImage(MapObject.images[1], i, Screen.height - Resources.langImage.getHeight(), 36);
				}
				w = Resources.langImage.getWidth();
				for (int i = -((GameScreen.getInstance().viewX >> 2) % w); i < Screen.width; i += w)
				{
					g.drawImage(Resources.langImage, i, Screen.height, 36);
				}
			break;
			case 5: //Khu Mộc (phúc lộc)
				if (!GameScreen.isPaused)
					{
						if (Resources.groundTile == null || Resources.skyTile == null)
						{
							return;
						}
						w = Resources.groundTile.getWidth();
						h = Resources.groundTile.getHeight();
						int y = Resources.skyTile.getHeight();
						for (int i = 0; i < Screen.width; i += w)
						{
							if(Screen.height > 320) {
								g.drawRegion(Resources.groundTile, 0, 0, w, h, 1, i, y + h, 0);
							}
							g.drawImage(Resources.groundTile, i, y, 0);
						}
						w = Resources.skyTile.getWidth();
						for (int i = -((GameScreen.getInstance().viewX >> 2) % w); i < Screen.width; i += w)
						{
							g.drawImage(Resources.skyTile, i, 0, 0);
						}		
					}
					if (Resources.langImage == null)
					{
						return;
					}
					w = MapObject.images[1].getWidth();
					for (int i = -((GameScreen.getInstance().viewX >> 2) % w); i < Screen.width; i += w)
					{
						g.drawImage(MapObject.images[1], i, Screen.height - Resources.langImage.getHeight(), 36);
					}
					w = Resources.langImage.getWidth();
					h = Resources.langImage.getHeight();
					for (int i = -((GameScreen.getInstance().viewX >> 2) % w); i < Screen.width; i += w)
					{
						g.drawImage(Resources.langImage, i, Screen.height, 36);
					}				
					// Also draws a row of tile 85 from the base tile sheet along the top edge of
					// the backdrop, scrolled at the same quarter speed.
					int tile = 85;
					int tileSheet =  Painter.tiles.length - 3;
					for (int i = -((GameScreen.getInstance().viewX >> 2) % 32); i < Screen.width; i += 32)
					{
						g.drawRegion(Painter.tiles[tileSheet], 0, tile << 5, 32, 32, 0, i, Screen.height - h, 0);
					}	 
			break;
			case 2: //Khu Kim, Khu Thủy
				if (!GameScreen.isPaused)
				{
					if (Resources.groundTile == null || Resources.skyTile == null)
					{
						return;
					}
					w = Resources.groundTile.getWidth();
					h = Resources.groundTile.getHeight();
					int y = Resources.skyTile.getHeight();
					for (int i = 0; i < Screen.width; i += w)
					{
						if(Screen.height > 320) {
							g.drawRegion(Resources.groundTile, 0, 0, w, h, 1, i, y + h, 0);
						}
						g.drawImage(Resources.groundTile, i, y, 0);
					}
					w = Resources.skyTile.getWidth();
					for (int i = -((GameScreen.getInstance().viewX >> 2) % w); i < Screen.width; i += w)
					{
						g.drawImage(Resources.skyTile, i, 0, 0);
					}		
					if (GameScreen.sprites != null)
					{ //Tuyết
						for (int i = 0, len = GameScreen.sprites[2].length; i < len; i++)
						{
							GameScreen.sprites[2][i].paint(g);
						}
					}
				}
				if (Resources.thuyImage == null)
				{
					return;
				}
				w = Resources.thuyImage.getWidth();
				for (int i = -((GameScreen.getInstance().viewX >> 2) % w); i < Screen.width; i += w)
				{
					g.drawImage(Resources.thuyImage, i, Screen.height, 36);
				}				
				break;
			case 3: //Văn Lang
				if (!GameScreen.isPaused)
				{
					if (Resources.groundTile == null || Resources.skyTile == null)
					{
						return;
					}
					w = Resources.groundTile.getWidth();
					h = Resources.groundTile.getHeight();
					int y = Resources.skyTile.getHeight();
					for (int i = 0; i < Screen.width; i += w)
					{
						if(Screen.height > 320) {
							g.drawRegion(Resources.groundTile, 0, 0, w, h, 1, i, y + h, 0);
						}
						g.drawImage(Resources.groundTile, i, y, 0);
					}
					w = Resources.skyTile.getWidth();
					for (int i = -((GameScreen.getInstance().viewX >> 2) % w); i < Screen.width; i += w)
					{
						g.drawImage(Resources.skyTile, i, 0, 0);
					}		
				}
				if (Resources.vanlangImage == null)
				{
					return;
				}
				w = Resources.vanlangImage.getWidth();
				for (int i = -((GameScreen.getInstance().viewX >> 2) % w); i < Screen.width; i += w)
				{
					g.drawImage(Resources.vanlangImage, i, Screen.height, 36);
				}				
				break;
			case 4: //Bình Văn
				if (Resources.hoaImage == null)
				{
					return;
				}
				w = Resources.hoaImage.getWidth();
				for (int i = -((GameScreen.getInstance().viewX >> 2) % w); i < Screen.width; i += w)
				{
					// Anchor 6 is VCENTER|LEFT, so this backdrop is centred on the bottom edge of
					// the screen.
					g.drawImage(Resources.hoaImage, i, Screen.height, 6);
				}				
				break;
			default:
				break;
		}
		// Type 4 skips both the pause overlay and the clouds.
		if(backgroundType != 4) {
			if (GameScreen.isPaused)
			{
				w = Resources.pauseTile.getWidth();
				for (int i = 0; i < Screen.width; i += w)
				{
					// The rows step by the tile's width, not its height.
					for (int j = 0; j < Screen.height; j += w)
					{
						g.drawImage(Resources.pauseTile, i, j, 0);
					}
				}
				// Anchor 24 (TOP|RIGHT) places the icon's right edge at two thirds of the screen
				// width, a fifth of the way down.
				g.drawImage(Resources.pauseIcon, (Screen.width / 3) << 1, Screen.height / 5, 24);
				return;
			}
			for (int i = 0, len = Resources.clouds.length; i < len; i++)
			{
				g.drawImage(Resources.clouds[i], cloudX[i], cloudY[i], 3);
			}	
		}
	}

	/**
	 * Resets every static field to null or zero and drops the singleton. The frame tables stay
	 * null until cinitclone runs again, and mapId becomes 0, not the 100 that cinitclone sets.
	 */
	public static void clears()
	{
		waterFrames = null;
		grassFrames = null;
		treeAFrames = null;
		treeBFrames = null;
		tallGrassFrames = null;
		mapImage = null;
		cloudX = null;
		cloudY = null;
		mapId = 0;
		palette = null;
		bgLayer = 0;
		backgroundType = 0;
		instance = null;
		cameraY = 0;
		scrollY = 0;
		scrollVelY = 0;
		scrollStepY = 0;
		cameraX = 0;
		scrollX = 0;
		scrollVelX = 0;
		scrollStepX = 0;
		viewTileWidth = 0;
		viewTileHeight = 0;
		offsetX = 0;
		offsetY = 0;
		cameraMode = 0;
	}

	/**
	 * Registers the class with Static and sets the starting values.
	 */
	static
	{
		Static.regClass(11);
		cinitclone();
	}

	/**
	 * Sets the animation tables (tile sheet rows per frame), the palette and the start-up
	 * defaults: map 100, backgroundType 5 and the corner overview mode.
	 */
	public static void cinitclone()
	{
		waterFrames = new int[] { 12, 12, 13, 13, 14, 14 };
		grassFrames = new int[] { 6, 15, 16 };
		treeAFrames = new int[] { 68, 92 };
		treeBFrames = new int[] { 69, 93 };
		tallGrassFrames = new int[] { 87, 88, 104 };
		mapId = 100;
		palette = new int[] { 0x88E4EF, 0x16151B, 0 };
		backgroundType = 5;
		cameraMode = 1;
	}
}
