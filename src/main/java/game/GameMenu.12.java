/*
 * Keeps static menu and screen state and fills the boss slots in the bosses array. A slot is
 * filled either from a data stream (readBossData) or by copying a MessageHandler template with a
 * matching kind (copyBossTemplate). Both paths set pixel positions from tile coordinates shifted
 * left by 5 (32 pixels per tile), add the boss to Actor.actors, set state 0 and derive a patrol
 * range minX..maxX. resetBoss puts a boss back at its spawn point, and clears resets every static
 * field.
 */
package game;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class GameMenu extends Screen
{
	
	
	private static int[] primaryValues=null;
	private static int[] secondaryValues=null;
	public static int currentIndex=0;
	public static int currentPage=0;
	public static long lastTime=0;
	public static String message=null;
	public static String[] messageLines=null;
	public static int scrollOffset=0;
	public static int itemCount=0;
	public static int menuState=0;
	public static Vector itemList=null;
	public static Vector optionList=null;
	public static Vector entryList=null;
	public static Vector detailList=null;
	private int localState=0;
	private static GameMenu instance=null;
	public static int menuX=0;
	public static int menuY=0;
	public static int menuWidth=0;
	public static int menuHeight=0;
	private static int frameCounter=0;
	public static int cursorX=0;
	public static int cursorY=0;
	public static byte[][] rawData=null;
	public static Vector pendingList=null;
	public static Vector resultList=null;
	public static Vector historyList=null;
	public static int[][] iconTable=null;
	public static int iconCount=0;
	public static Guild guild=null;
	public static Sprite[][] spriteGrid=null;
	public static Sprite[] sprites=null;
	public static Animation[] animations=null;
	public Sequence sequence=null;
	public static boolean isLoaded=false;
	public static boolean isVisible=false;
	public static boolean isBusy=false;
	public static Enemy[] bosses=null;
	private static Button okButton=null;
	private static Button cancelButton=null;
	private static Button closeButton=null;
	private static Button nextButton=null;
	private static Button prevButton=null;
	private static Button[] buttons=null;
	private static Button leftButton=null;
	private static Button rightButton=null;
	private static Button centerButton=null;
	private static Vector queuedItems=null;
	private static int queueIndex=0;
	public static int resultCode=0;
	private static byte[] dataBuffer=null;
	
	/**
	 * Returns the boss in slot index to its spawn tile with state 6. It restores speed from
	 * posTemp and step from the first template whose kind matches. The slot must already hold an
	 * Enemy.
	 */
	public static void resetBoss(int index)
	{
		bosses[index].state = 6;
		// Even slots get direction 1 and odd slots get -1, so slot 3 gets -1.
		bosses[index].direction = (index%2==0)?1:-1;
		// The tile's left edge with no +16 offset: spawnX 4 gives x 128.
		bosses[index].x = bosses[index].spawnX<<5;
		// y is the bottom edge of the spawn tile row: spawnY 2 gives (2+1)<<5 = 96.
		bosses[index].y = (bosses[index].spawnY+1)<<5;
		bosses[index].speed = bosses[index].posTemp;
		int lenTemplate = MessageHandler.getInstance().templates.length;
		// Stops at the first matching kind; if no template matches, step keeps its current value.
		for ( int i = 0; i < lenTemplate; i++) {
			if (MessageHandler.getInstance().templates[i].kind == bosses[index].kind) {
				bosses[index].step = MessageHandler.getInstance().templates[i].step;
				break;
			}
		}
	}
	
	// Fills the last boss slot from the stream; mapId 2 carries the boss images, other maps use a fixed 36x45 sprite.
	public static void readBossData(DataInputStream reader, boolean isClean, int mapId)
	{
		// Only the last slot is ever filled here; the other slots are untouched.
		int boss2Index = bosses.length-1;
		try {
			// A clean request reads nothing from the stream and leaves the slot emptied in state
			// 6.
			if (isClean) {
				bosses[boss2Index].kind = -1;
				bosses[boss2Index].state = 6;
				bosses[boss2Index].images = null;
				bosses[boss2Index].frameSeq = null;
				bosses[boss2Index].moveFrames = null;
				return;
			}
			bosses[boss2Index].spawnX = reader.readByte();
			bosses[boss2Index].spawnY = reader.readByte();
			// x is centred in the tile: spawnX 3 gives 96+16 = 112.
			bosses[boss2Index].x = (bosses[boss2Index].spawnX<<5)+16;
			bosses[boss2Index].y = (bosses[boss2Index].spawnY+1)<<5;
			bosses[boss2Index].kind = reader.readByte();
			bosses[boss2Index].name = reader.readUTF();
			bosses[boss2Index].lastPos = reader.readByte();
			bosses[boss2Index].posTemp = reader.readInt();
			bosses[boss2Index].step = reader.readByte();
			// The stream holds a targetIndex byte only for mapId 2, so the read order must match
			// the map type exactly.
			if (mapId == 2) {
				bosses[boss2Index].targetIndex = reader.readByte();
			}
			else bosses[boss2Index].targetIndex = -1;
			bosses[boss2Index].score = reader.readByte();
			bosses[boss2Index].tickCount = reader.readByte();
			if (mapId ==2) {
				// Each array is length-prefixed by one signed byte followed by that many byte
				// elements.
				bosses[boss2Index].moveFrames = new int[reader.readByte()];
				for (byte k = 0; k < bosses[boss2Index].moveFrames.length; k++) {
					bosses[boss2Index].moveFrames[k] = reader.readByte();
				}
				bosses[boss2Index].hitWidth = reader.readByte();
				bosses[boss2Index].hitHeight = reader.readByte();
				bosses[boss2Index].frameSeq = new int[reader.readByte()];
				for (byte k = 0; k < bosses[boss2Index].frameSeq.length; k++) {
					bosses[boss2Index].frameSeq[k] = reader.readByte();
				}
				byte imageCount = reader.readByte();
				// The count is a signed byte, so values of zero or less, including those of 128 or
				// more read as negatives, are rejected.
				if (imageCount <= 0) {
					throw new IOException("image count");
				}
				bosses[boss2Index].images = new Image[imageCount];
				for (int k = 0; k < bosses[boss2Index].images.length; k++) {
					// Each image is prefixed by a signed short length, so one image can hold at
					// most 32767 bytes.
					short lenData = reader.readShort();
					if (lenData < 0) {
						throw new IOException("image length");
					}
					byte[] data = new byte[lenData];
					reader.readFully(data);
					bosses[boss2Index].images[k] = Image.createImage(data,0,data.length);
				}
				// Width and height come from the first image only.
				bosses[boss2Index].width = bosses[boss2Index].images[0].getWidth();
				bosses[boss2Index].height = bosses[boss2Index].images[0].getHeight();
			}
			else {
				bosses[boss2Index].hitWidth = reader.readByte();
				bosses[boss2Index].hitHeight = reader.readByte();
				// These reads overwrite spawnX and spawnY after x and y were already set from the
				// first pair, so x and y stay based on the earlier values.
				bosses[boss2Index].spawnX = reader.readByte();
				bosses[boss2Index].spawnY = reader.readByte();
				bosses[boss2Index].damage = reader.readByte();
				bosses[boss2Index].health = reader.readByte();
				bosses[boss2Index].frameSeq = new int[2];
				bosses[boss2Index].frameSeq[0] = reader.readByte();
				bosses[boss2Index].frameSeq[1] = reader.readByte();
				// Non-boss-image maps use a fixed 36x45 size instead of measuring images.
				bosses[boss2Index].width = 36;
				bosses[boss2Index].height = 45;
			}
			
			bosses[boss2Index].objectType = 1;
			bosses[boss2Index].slot = boss2Index;
			// The boss joins Actor.actors only after every stream read has succeeded.
			Actor.actors.addElement(bosses[boss2Index]);
			
			bosses[boss2Index].state = 0;
			bosses[boss2Index].animOffset = Util.randomInt(0, 20);
			bosses[boss2Index].direction = (boss2Index%2==0)?1:-1;
			bosses[boss2Index].speed = bosses[boss2Index].posTemp;
			// Patrol spans lastPos tiles on each side of x: x 112 with lastPos 2 gives minX 48 and
			// maxX 176.
			bosses[boss2Index].minX = bosses[boss2Index].x - (bosses[boss2Index].lastPos<<5);
			bosses[boss2Index].maxX = bosses[boss2Index].x + (bosses[boss2Index].lastPos<<5);
		}
		catch (Exception e) {
			System.out.println("setDataBoss:ERROR");
			if (bosses[boss2Index] != null) {
				bosses[boss2Index].kind = -1;
				bosses[boss2Index].state = 6;
				bosses[boss2Index].images = null;
				bosses[boss2Index].frameSeq = null;
				bosses[boss2Index].moveFrames = null;
			}
		}
	}
	
	/**
	 * Fills slot bossId from the first template whose kind equals kind. It uses the spawnX and
	 * spawnY already stored in the slot; if no template matches, nothing changes.
	 */
	public static void copyBossTemplate(int bossId, int kind)
	{
		
		int len1 = MessageHandler.getInstance().templates.length;
		for (int i = 0; i < len1; i++) {
			if (MessageHandler.getInstance().templates[i].kind != kind) continue;
			bosses[bossId].x = (bosses[bossId].spawnX<<5)+16;
			bosses[bossId].y = (bosses[bossId].spawnY+1)<<5;
			bosses[bossId].images = new Image[MessageHandler.getInstance().templates[i].images.length];
			int len2 = bosses[bossId].images.length;
			for (int j = 0; j < len2; j++) {
				// Image.createImage(Image) makes an immutable image from each template image
				// rather than keeping the template's references.
				bosses[bossId].images[j] = Image.createImage(MessageHandler.getInstance().templates[i].images[j]);
			}
			// The matching template must have at least one image, or indexing images[0] fails.
			bosses[bossId].width = bosses[bossId].images[0].getWidth();
			bosses[bossId].height = bosses[bossId].images[0].getHeight();
			
			bosses[bossId].objectType = 1;
			bosses[bossId].slot = bossId;
			Actor.actors.addElement(bosses[bossId]);
			
			bosses[bossId].state = 0;
			bosses[bossId].animOffset = Util.randomInt(0, 20);
			bosses[bossId].direction = (bossId%2==0)?1:-1;
			bosses[bossId].targetIndex = MessageHandler.getInstance().templates[i].targetIndex;
			bosses[bossId].posTemp = MessageHandler.getInstance().templates[i].posTemp;
			// Both posTemp and speed take the template's posTemp, which matches the value
			// resetBoss later restores speed from.
			bosses[bossId].speed = MessageHandler.getInstance().templates[i].posTemp;
			bosses[bossId].step = MessageHandler.getInstance().templates[i].step;
			bosses[bossId].name = MessageHandler.getInstance().templates[i].name;
			bosses[bossId].score = MessageHandler.getInstance().templates[i].score;
			bosses[bossId].tickCount = MessageHandler.getInstance().templates[i].tickCount;
			bosses[bossId].hitWidth = MessageHandler.getInstance().templates[i].hitWidth;
			bosses[bossId].hitHeight = MessageHandler.getInstance().templates[i].hitHeight;
			bosses[bossId].lastPos = MessageHandler.getInstance().templates[i].lastPos;
			// The range is computed after lastPos is copied, giving lastPos tiles each side of the
			// centred x.
			bosses[bossId].minX = bosses[bossId].x - (bosses[bossId].lastPos<<5);
			bosses[bossId].maxX = bosses[bossId].x + (bosses[bossId].lastPos<<5);
			// The frame arrays are copied element by element, so later edits to the boss do not
			// touch the template arrays.
			bosses[bossId].frameSeq = new int[MessageHandler.getInstance().templates[i].frameSeq.length];
			int len3 = bosses[bossId].frameSeq.length;
			for (int j = 0; j < len3; j++) {
				bosses[bossId].frameSeq[j] = MessageHandler.getInstance().templates[i].frameSeq[j];
			}
			bosses[bossId].moveFrames = new int[MessageHandler.getInstance().templates[i].moveFrames.length];
			int len4 = bosses[bossId].moveFrames.length;
			for (int k = 0; k < len4; k++) {
				bosses[bossId].moveFrames[k] = MessageHandler.getInstance().templates[i].moveFrames[k];
			}
			// Returns after the first match, so later templates with the same kind are ignored.
			return;
		}
	}
	
	// True when the point lies within the view range around the player.
	public static boolean isInView(int x,int y)
	{
		// Bounds are inclusive on both axes: with player x 100 and viewRangeX 50, any x from 50 to
		// 150 passes.
		if ((x >= Player.getInstance().x - Screen.viewRangeX) && (x <= Player.getInstance().x + Screen.viewRangeX) && (y >= Player.getInstance().y - Screen.viewRangeY) && (y <= Player.getInstance().y + Screen.viewRangeY))
		{
			return true;
		}
		return false;
	}
	
	
	/**
	 * Nulls or zeroes every static field, including bosses and instance, so boss slots must be
	 * rebuilt before resetBoss or the readers run again. The instance fields localState and
	 * sequence are not touched.
	 */
	public static void clears()
	{
		primaryValues=null;
		secondaryValues=null;		
		currentIndex=0;
		currentPage=0;
		lastTime=0;
		message=null;
		messageLines=null;
		scrollOffset=0;
		itemCount=0;
		menuState=0;
		itemList=null;
		optionList=null;
		entryList=null;
		detailList=null;
		instance=null;
		menuX=0;
		menuY=0;
		menuWidth=0;
		menuHeight=0;
		frameCounter=0;
		cursorX=0;
		cursorY=0;
		rawData=null;
		pendingList=null;
		resultList=null;
		historyList=null;
		iconTable=null;
		iconCount=0;
		guild=null;
		spriteGrid=null;
		sprites=null;
		animations=null;

		isLoaded=false;
		isVisible=false;
		isBusy=false;
		bosses=null;

		okButton=null;
		cancelButton=null;
		closeButton=null;
		nextButton=null;
		prevButton=null;
		buttons=null;
		leftButton=null;
		rightButton=null;
		centerButton=null;
		queuedItems=null;
		queueIndex=0;
		resultCode=0;
		dataBuffer=null;
	}
	
}
