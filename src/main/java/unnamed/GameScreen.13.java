package unnamed;

import java.io.DataInputStream;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Screen that owns the in-game state as statics: boss slots in monsters2, HUD images, chat and bag
 * data. Everything here is shared, so clears() must be called to drop it between sessions.
 */
public final class GameScreen extends Screen
{
    private static int[] bossTypeIds;
    private static int[] bossTypeCounts;
    public static int pageIndex2;
    public static int countdown;
    public static long completeTimer;
    public static String statusText;
    public static String[] chatLines;
    public static int chatScroll;
    public static int bossTimer;
    public static int chatLineIndex;
    public static Vector playerList;
    public static Vector activeEffects2;
    public static Vector deposits;
    public static Vector messages2;
    private int frameIndex;
    private static GameScreen instance;
    public static int panelWidth;
    public static int panelHeight;
    public static int panelX;
    public static int panelY;
    private static int barCount;
    public static int coinAmount;
    public static int lastTargetId;
    public static byte[][] flagGrid;
    public static Vector activeEffects;
    public static Vector chatLog;
    public static Vector effects;
    public static int[][] mapCells;
    public static int pendingSlot;
    public static CharacterData clan;
    public static FloatText[][] sprites;
    public static FloatText[] monsters;
    public static BagItem[] bagSlots;
    public Sequence actionButton1;
    public static boolean isPaused;
    public static boolean isGameOver;
    public static boolean durabilityBroken;
    public static Creature[] monsters2;
    private static ImageCache hudPanel;
    private static ImageCache hudImages;
    private static ImageCache bottomFrame;
    private static ImageCache bossImages;
    private static ImageCache effectImages;
    private static ImageCache[] panels;
    private static ImageCache iconImages;
    private static ImageCache hpFrame;
    private static ImageCache buttonImages;
    private static Vector activeItems;
    private static int cycleIndex;
    public static int bossLimit;

    private static byte[] bagCounts;

    /**
     * Puts a boss slot back to phase 6 and its spawn cell. Unlike the spawn paths, x gets no +16.
     * For example, tick 3 gives x = 96 here but 112 on spawn.
     */
    public static void resetBoss(final int index) {
        monsters2[index].phase = 6;
        // Even slots face 1 and odd slots face -1, so neighbouring bosses start facing opposite
        // ways.
        monsters2[index].dir = (index % 2 == 0) ? 1 : -1;
        monsters2[index].x = monsters2[index].tick << 5;
        // + binds tighter than <<, so this is (timer + 1) * 32. For example, timer 2 gives y = 96.
        monsters2[index].y = monsters2[index].timer + 1 << 5;
        monsters2[index].pathStep = monsters2[index].startX;
        // Takes speed from the first player entry with the same variant. If none matches, speed
        // keeps its old value.
        for (int i = 0; i < NetworkHandler.getInstance().players.length; ++i) {
            if (NetworkHandler.getInstance().players[i].variant == monsters2[index].variant) {
                monsters2[index].speed = NetworkHandler.getInstance().players[i].speed;
                break;
            }
        }
    }

    /**
     * Fills only the last monsters2 slot from the stream. The read order below must match the
     * sender field for field. Version 2 carries target, frame lists and embedded images; any other
     * version carries a fixed layout and uses a 36x45 image size.
     */
    public static void readBossData(DataInputStream dis, boolean remove, int version) {
        final int slot = monsters2.length - 1;
        try {
            // Removal sets variant to -1 and phase to 6 and drops the arrays. It does not take the
            // slot out of PartyMember.entities.
            if (remove) {
                monsters2[slot].variant = -1;
                monsters2[slot].phase = 6;
                monsters2[slot].images = null;
                monsters2[slot].walkPath = null;
                monsters2[slot].walkFrames = null;
                return;
            }
            monsters2[slot].tick = dis.readByte();
            monsters2[slot].timer = dis.readByte();
            // Cell to pixel is multiplied by 32, plus 16 on x. For example, tick 3 gives x = 112.
            monsters2[slot].x = (monsters2[slot].tick << 5) + 16;
            monsters2[slot].y = monsters2[slot].timer + 1 << 5;
            monsters2[slot].variant = dis.readByte();
            monsters2[slot].name = dis.readUTF();
            monsters2[slot].startY = dis.readByte();
            monsters2[slot].startX = dis.readInt();
            monsters2[slot].speed = dis.readByte();
            if (version == 2) {
                monsters2[slot].target = dis.readByte(); }
            else {
                monsters2[slot].target = -1;
            }
            monsters2[slot].stunTimer = dis.readByte();
            monsters2[slot].cooldown = dis.readByte();
            if (version == 2) {
                // Counts are signed bytes. A negative count throws in the array constructor, and
                // the catch below absorbs it.
                monsters2[slot].walkFrames = new int[dis.readByte()];
                for (byte j = 0; j < monsters2[slot].walkFrames.length; ++j) {
                    monsters2[slot].walkFrames[j] = dis.readByte();
                }
                monsters2[slot].lastX = dis.readByte();
                monsters2[slot].width = dis.readByte();
                monsters2[slot].walkPath = new int[dis.readByte()];
                for (byte j = 0; j < monsters2[slot].walkPath.length; ++j) {
                    monsters2[slot].walkPath[j] = dis.readByte();
                }
                monsters2[slot].images = new Image[dis.readByte()];
                for (int i = 0; i < monsters2[slot].images.length; ++i) {
                    final byte[] array = new byte[dis.readShort()];
                    dis.read(array);
                    monsters2[slot].images[i] = Image.createImage(array, 0, array.length);
                }
                // Needs at least one image. An empty image list throws here, so the slot stays
                // half filled and is never added to entities.
                monsters2[slot].imageWidth = monsters2[slot].images[0].getWidth();
                monsters2[slot].imageHeight = monsters2[slot].images[0].getHeight();
            }
            else {
                monsters2[slot].lastX = dis.readByte();
                monsters2[slot].width = dis.readByte();
                // tick and timer are read again here. x and y were already derived from the first
                // values and are not recomputed.
                monsters2[slot].tick = dis.readByte();
                monsters2[slot].timer = dis.readByte();
                monsters2[slot].group = dis.readByte();
                monsters2[slot].spriteIndex = dis.readByte();
                monsters2[slot].walkPath = new int[2];
                monsters2[slot].walkPath[0] = dis.readByte();
                monsters2[slot].walkPath[1] = dis.readByte();
                monsters2[slot].imageWidth = 36;
                monsters2[slot].imageHeight = 45;
            }
            monsters2[slot].active = 1;
            monsters2[slot].slotIndex = slot;
            // Each successful read adds the slot again. Vector keeps duplicates.
            PartyMember.entities.addElement(monsters2[slot]);
            monsters2[slot].phase = 0;
            monsters2[slot].stage = Util.randomRange(0, 20);
            monsters2[slot].dir = (slot % 2 == 0) ? 1 : -1;
            monsters2[slot].pathStep = monsters2[slot].startX;
            // The patrol range is startY cells either side of x. For example, x = 112 and startY =
            // 2 give a range of 48 to 176.
            monsters2[slot].minX = monsters2[slot].x - (monsters2[slot].startY << 5);
            monsters2[slot].maxX = monsters2[slot].x + (monsters2[slot].startY << 5);
        }
        catch (Exception ex) {
            System.out.println("setDataBoss:ERROR");
        }
    }

    /**
     * type is used as the monsters2 slot and idx as the variant to match. Only the first matching
     * player entry is copied. With no match, nothing changes.
     */
    public static void spawnBoss(final int type, final int idx) {
		for (int i = 0; i < NetworkHandler.getInstance().players.length; ++i) {
            if (NetworkHandler.getInstance().players[i].variant == idx) {
                monsters2[type].x = (monsters2[type].tick << 5) + 16;
                monsters2[type].y = monsters2[type].timer + 1 << 5;
                monsters2[type].images = new Image[NetworkHandler.getInstance().players[i].images.length];
                for (int j = 0; j < monsters2[type].images.length; ++j) {
                    // Each image is rebuilt through Image.createImage rather than sharing the
                    // player's array.
                    monsters2[type].images[j] = Image.createImage(NetworkHandler.getInstance().players[i].images[j]);
                }
                monsters2[type].imageWidth = monsters2[type].images[0].getWidth();
                monsters2[type].imageHeight = monsters2[type].images[0].getHeight();
                monsters2[type].active = 1;
                monsters2[type].slotIndex = type;
                PartyMember.entities.addElement(monsters2[type]);
                monsters2[type].phase = 0;
                monsters2[type].stage = Util.randomRange(0, 20);
                monsters2[type].dir = (type % 2 == 0) ? 1 : -1;
                monsters2[type].target = NetworkHandler.getInstance().players[i].target;
                monsters2[type].startX = NetworkHandler.getInstance().players[i].startX;
                monsters2[type].pathStep = NetworkHandler.getInstance().players[i].startX;
                monsters2[type].speed = NetworkHandler.getInstance().players[i].speed;
                monsters2[type].name = NetworkHandler.getInstance().players[i].name;
                monsters2[type].stunTimer = NetworkHandler.getInstance().players[i].stunTimer;
                monsters2[type].cooldown = NetworkHandler.getInstance().players[i].cooldown;
                monsters2[type].lastX = NetworkHandler.getInstance().players[i].lastX;
                monsters2[type].width = NetworkHandler.getInstance().players[i].width;
                monsters2[type].startY = NetworkHandler.getInstance().players[i].startY;
                monsters2[type].minX = monsters2[type].x - (monsters2[type].startY << 5);
                monsters2[type].maxX = monsters2[type].x + (monsters2[type].startY << 5);
                // walkPath and walkFrames are copied element by element, so the boss's arrays are
                // separate from the player's.
                monsters2[type].walkPath = new int[NetworkHandler.getInstance().players[i].walkPath.length];
                for (int j = 0; j < monsters2[type].walkPath.length; ++j) {
                    monsters2[type].walkPath[j] = NetworkHandler.getInstance().players[i].walkPath[j];
                }
                monsters2[type].walkFrames = new int[NetworkHandler.getInstance().players[i].walkFrames.length];
                for (int j = 0; j < monsters2[type].walkFrames.length; ++j) {
                    monsters2[type].walkFrames[j] = NetworkHandler.getInstance().players[i].walkFrames[j];
                }
                break;
            }
        }
    }

    /**
     * Inclusive box of viewRangeX by viewRangeY around the player's current position.
     */
    public static boolean isInBossRange(final int x, final int y) {
        return x >= PlayerState.getInstance().x - Screen.viewRangeX && x <= PlayerState.getInstance().x + Screen.viewRangeX && y >= PlayerState.getInstance().y - Screen.viewRangeY && y <= PlayerState.getInstance().y + Screen.viewRangeY;
    }
    /**
     * Resets every static to its default. After this, monsters2 is null and the boss methods throw
     * until it is assigned again.
     */
    public static void clears() {
        GameScreen.bossTypeIds = null;
        GameScreen.bossTypeCounts = null;
        GameScreen.pageIndex2 = 0;
        GameScreen.countdown = 0;
        GameScreen.completeTimer = 0L;
        GameScreen.statusText = null;
        GameScreen.chatLines = null;
        GameScreen.chatScroll = 0;
        GameScreen.bossTimer = 0;
        GameScreen.chatLineIndex = 0;
        GameScreen.playerList = null;
        GameScreen.activeEffects2 = null;
        GameScreen.deposits = null;
        GameScreen.messages2 = null;
        GameScreen.instance = null;
        GameScreen.panelWidth = 0;
        GameScreen.panelHeight = 0;
        GameScreen.panelX = 0;
        GameScreen.panelY = 0;
        GameScreen.barCount = 0;
        GameScreen.coinAmount = 0;
        GameScreen.lastTargetId = 0;
        GameScreen.flagGrid = null;
        GameScreen.activeEffects = null;
        GameScreen.chatLog = null;
        GameScreen.effects = null;
        GameScreen.mapCells = null;
        GameScreen.pendingSlot = 0;
        GameScreen.clan = null;
        GameScreen.sprites = null;
        GameScreen.monsters = null;
        GameScreen.bagSlots = null;
        GameScreen.isPaused = false;
        GameScreen.isGameOver = false;
        GameScreen.durabilityBroken = false;
        GameScreen.monsters2 = null;
        GameScreen.hudPanel = null;
        GameScreen.hudImages = null;
        GameScreen.bottomFrame = null;
        GameScreen.bossImages = null;
        GameScreen.effectImages = null;
        GameScreen.panels = null;
        GameScreen.iconImages = null;
        GameScreen.hpFrame = null;
        GameScreen.buttonImages = null;
        GameScreen.activeItems = null;
        GameScreen.cycleIndex = 0;
        GameScreen.bossLimit = 0;
        GameScreen.bagCounts = null;
    }
}
