/*
 * Draws the in-game HUD (touch buttons or a keypad shortcut bar, an experience bar and a status
 * bar with a scrolling message), picks targets around the player, draws a tile-based world map
 * with the player's figure, and fills 40-slot item lists from data streams. paintHud and
 * paintWorldMap read shared state such as slotIds, message, messageOffset and the map fields, and
 * rely on other code having set the buttons, hotspots and map data first. findTarget writes
 * GameObject.targetIndex and TargetPanel; its mode 1 steps through the candidate list that mode 2
 * builds, so mode 2 must run first for mode 1 to have anything to cycle. Each loader reads a page
 * count byte, then records until the stream is exhausted, and ends by laying out the slots.
 */
package game;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenu extends Screen
{
    public static int activeTab;
    public static int focusIndex;
    public short flags = 0;
    public static long lastTime;
    /**
     * Text shown in the status bar; paintHud draws nothing for it while null.
     */
    public static String message;
    /**
     * Sign picks how paintHud draws message: above zero it is drawn that many pixels left of
     * screenWidth - 5, so larger values move it further left; below zero it is fixed at the left
     * edge of the free area; zero draws nothing.
     */
    public static int messageOffset;
    public static int messageTimer;
    public static Vector entries;
    public static Vector effects;
    public int selectIndex;
    public int selectRow;
    public int selectColumn;
    public int scrollOffset;
    private int cursorX;
    private int cursorY;
    /**
     * Compared with GameCanvas.currentScreen so findTarget acts only while this menu is the screen
     * shown.
     */
    private static GameMenu instance;
    public int slotCursor;
    public static int panelHeight;
    public static int panelX;
    public static int panelY;
    public static int panelWidth;

    /**
     * Six shortcut slots: -1 is empty, 0 to 49 index skills, 50 and up index Player quickItems
     * after subtracting 50, so 53 means quickItems[3]. paintHud resets a slot to -1 when its entry
     * is out of range or has id -1.
     */
    public int[] slotIds = new int[] { -1, -1, -1, -1, -1, -1 };

    /**
     * Filled by loadItemData, loadPetData and loadInventory; each call replaces it with 40 fresh
     * entries.
     */
    public ItemInfo[] shopItems;
    /**
     * Filled by loadItemLayout with 40 entries placed on an 8 by 5 grid.
     */
    public ItemInfo[] inventory;
    /**
     * While not -1 and a target is set, findTarget returns at once and keeps that target.
     */
    public static int lockedTarget;
    public MenuItem menu;
    public Skill[] skills;
    /**
     * Indexed by a type 1 object's templateIndex in findTarget to skip entries with id -1 or state
     * 6.
     */
    public static Enemy[] bosses;
    private static Button upButton;
    private static Button downButton;
    private static Button leftButton;
    private static Button rightButton;
    private static Button centerButton;
    /**
     * Paired by index with slotIds in touch mode, so it must have no more than six entries.
     */
    private static Button[] shortcutButtons;
    private static Button menuButton;
    private static Button chatButton;
    private static Button cycleTargetButton;
    /**
     * First byte of every loaded list; starts at 1 before any load.
     */
    private int pageCount = 1;
    /**
     * Object indices, stored as decimal strings, of every candidate found by the last
     * findTarget(2); findTarget(1) steps through it.
     */
    private static Vector targetIndices;
    /**
     * Holds a GameObject index briefly during findTarget(2), then a position within targetIndices.
     */
    private static int targetCursor;

    private Image mapImage;
    /**
     * Row-major, mapCols wide; each value is a tile number plus one, and 0 leaves that cell
     * undrawn.
     */
    private int[] mapCells;
    private int mapCols, mapRows;
    /**
     * Screen position of the map's top-left corner; tiles, roads, the figure and hotspot labels
     * are all offset by it.
     */
    private int mapX, mapY;
    public int tileSize;
    /**
     * Each entry holds x and y relative to mapX and mapY and an index into villageNames;
     * paintWorldMap reads entries 0 to 9 directly for roads, so at least ten are needed.
     */
    public int[][] hotspots;
    /**
     * Hotspot where the player's figure is drawn; paintWorldMap draws nothing when it is not below
     * hotspots.length.
     */
    private int mapIndex;
    /**
     * Hotspot whose village name is drawn under the cursor, or -1 for none.
     */
    public int hoverIndex;
    public String[] villageNames;

    /**
     * Draws only when no popup is showing and there is no dialog. Touch mode draws on-screen
     * buttons with icons centred on them; otherwise a row of six sprite slots sits above the
     * status bar. Both paths then draw the experience bar and the status bar with server label and
     * message.
     */
    private void paintHud(Graphics graphics)
    {
        if (!GameCanvas.popup.isShowing && GameCanvas.currentDialog == null)
        {
            // Cancels any translation left by world drawing so the HUD is placed in screen
            // coordinates.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            if (GameCanvas.touchMode)
            {
                // Size of the whole arrow image, used as the source region for each transformed
                // copy.
                int width = Resources.arrowImage.getWidth();
                int height = Resources.arrowImage.getHeight();
                // directional pad: one arrow image drawn with different transforms
                centerButton.paint(graphics);
                // Anchor 3 is HCENTER | VCENTER, so each image is centred on its button's x and y.
                graphics.drawImage(Resources.centerImage, centerButton.x, centerButton.y, 3);
                upButton.paint(graphics);
                // Transforms 6, 5 and 2 are Sprite.TRANS_ROT270, TRANS_ROT90 and TRANS_MIRROR,
                // turning the one arrow image into the up, down and left arrows; right uses the
                // image untransformed.
                graphics.drawRegion(Resources.arrowImage, 0, 0, width, height, 6, upButton.x, upButton.y, 3);
                downButton.paint(graphics);
                graphics.drawRegion(Resources.arrowImage, 0, 0, width, height, 5, downButton.x, downButton.y, 3);
                leftButton.paint(graphics);
                graphics.drawRegion(Resources.arrowImage, 0, 0, width, height, 2, leftButton.x, leftButton.y, 3);
                rightButton.paint(graphics);
                graphics.drawImage(Resources.arrowImage, rightButton.x, rightButton.y, 3);
                menuButton.paint(graphics);
                chatButton.paint(graphics);
                // The target-cycle button gets both a mirrored and a plain arrow at the same
                // centre, and the button itself is painted after them.
                graphics.drawRegion(Resources.arrowImage, 0, 0, width, height, 2, cycleTargetButton.x,
                        cycleTargetButton.y, 3);
                graphics.drawImage(Resources.arrowImage, cycleTargetButton.x, cycleTargetButton.y, 3);
                cycleTargetButton.paint(graphics);
                // Loop runs over the button array but indexes slotIds, which has six entries.
                int length = shortcutButtons.length;
                for (int i = 0; i < length; i++)
                {
                    shortcutButtons[i].paint(graphics);
                    if (this.slotIds[i] != -1)
                    {
                        // ids below 50 are skills, the rest are the player's quick items
                        if (this.slotIds[i] < 50)
                        {
                            // A slot whose skill index is out of range or whose skill has id -1 is
                            // cleared below, so it stays empty on later frames.
                            if (this.slotIds[i] < getInstance().skills.length
                                    && getInstance().skills[this.slotIds[i]].id != -1)
                            {
                                Icons.drawIcon(graphics, getInstance().skills[this.slotIds[i]].iconId,
                                        shortcutButtons[i].x, shortcutButtons[i].y, 0, 3);
                                if (getInstance().skills[this.slotIds[i]].lastUsed > 0L)
                                {
                                    // cooldown overlay, one line per remaining step
                                    int lines = 12;
                                    // With a cooldown of 0 the overlay stays at the full 12 lines
                                    // while lastUsed is above 0.
                                    if (getInstance().skills[this.slotIds[i]].cooldown > 0)
                                    {
                                        // Integer math: cooldown 4 and elapsed 1000 give 12 -
                                        // 12000 / 4000 = 9 lines; once elapsed reaches cooldown *
                                        // 1000 the count is 0 or less and the loop draws nothing.
                                        lines = 12 - getInstance().skills[this.slotIds[i]].elapsed * 12
                                                / (getInstance().skills[this.slotIds[i]].cooldown * 1000);
                                    }
                                    for (byte line = 0; line < lines; line++)
                                    {
                                        // Each line is drawn one pixel higher, so the overlay
                                        // grows upward from y + 5.
                                        graphics.drawImage(Resources.cooldownImage, shortcutButtons[i].x - 6,
                                                shortcutButtons[i].y + 5 - line, 0);
                                    }
                                }
                            }
                            else
                            {
                                this.slotIds[i] = -1;
                            }
                        }
                        else if (Player.getInstance().quickItems != null)
                        {
                            // Slot ids from 50 up map to quickItems[id - 50]; a missing entry or
                            // one with id -1 clears the slot.
                            if (this.slotIds[i] - 50 < Player.getInstance().quickItems.length
                                    && Player.getInstance().quickItems[this.slotIds[i] - 50].id != -1)
                            {
                                Icons.drawIcon(graphics, Player.getInstance().quickItems[this.slotIds[i] - 50].iconId,
                                        shortcutButtons[i].x, shortcutButtons[i].y, 0, 3);
                                // Quantity is printed only for stacks above one.
                                if (Player.getInstance().quickItems[this.slotIds[i] - 50].quantity > 1)
                                {
                                    TextRenderer.drawText(graphics,
                                            new StringBuffer(String.valueOf(
                                                    Player.getInstance().quickItems[this.slotIds[i] - 50].quantity))
                                                    .toString(),
                                            shortcutButtons[i].x + 10, shortcutButtons[i].y + 10, 16119814, 0, 40);
                                }
                                // Unlike skills, a quick item with cooldown 0 gets no overlay at
                                // all.
                                if (Player.getInstance().quickItems[this.slotIds[i] - 50].lastUsed > 0L
                                        && Player.getInstance().quickItems[this.slotIds[i] - 50].cooldown > 0)
                                {
                                    int lines = 12 - Player.getInstance().quickItems[this.slotIds[i] - 50].elapsed * 12
                                            / (Player.getInstance().quickItems[this.slotIds[i] - 50].cooldown * 1000);
                                    for (byte line = 0; line < lines; line++)
                                    {
                                        graphics.drawImage(Resources.cooldownImage, shortcutButtons[i].x - 6,
                                                shortcutButtons[i].y + 5 - line, 0);
                                    }
                                }
                            }
                            else
                            {
                                this.slotIds[i] = -1;
                            }
                        }
                    }
                }
            }
            else
            {
                // End frames 2 and 1 sit at halfWidth - 51 and halfWidth + 51 around the slots.
                Resources.shortcutSprite.drawFrame(2, Screen.halfWidth - 51, Screen.screenHeight - 3 - Theme.barHeight,
                        0, 40, graphics);
                Resources.shortcutSprite.drawFrame(1, Screen.halfWidth + 51, Screen.screenHeight - 3 - Theme.barHeight,
                        0, 36, graphics);
                graphics.setColor(14408732);
                // Slot x is halfWidth - 51 + slot * 17, so the six slots run from -51 to +34
                // around the centre, labelled 1 to 6.
                for (byte slot = 0; slot < 6; slot++)
                {
                    Resources.shortcutSprite.drawFrame(0, Screen.halfWidth - 51 + slot * 17,
                            Screen.screenHeight - 3 - Theme.barHeight, 0, 36, graphics);
                    TextRenderer.smallFont.drawString(graphics, new StringBuffer(String.valueOf(slot + 1)).toString(),
                            Screen.halfWidth - 51 + slot * 17 + 6,
                            Screen.screenHeight + 2 - Resources.shortcutSprite.frameHeight - Theme.barHeight, 3);
                    if (this.slotIds[slot] != -1)
                    {
                        if (this.slotIds[slot] < 50)
                        {
                            if (this.slotIds[slot] < getInstance().skills.length
                                    && getInstance().skills[this.slotIds[slot]].id != -1)
                            {
                                // Icons sit two pixels right of the slot frame and three pixels
                                // above its baseline.
                                Icons.drawIcon(graphics, getInstance().skills[this.slotIds[slot]].iconId,
                                        Screen.halfWidth - 49 + slot * 17, Screen.screenHeight - 6 - Theme.barHeight,
                                        0, 36);
                                if (getInstance().skills[this.slotIds[slot]].lastUsed > 0L)
                                {
                                    int lines = 12;
                                    if (getInstance().skills[this.slotIds[slot]].cooldown > 0)
                                    {
                                        lines = 12 - getInstance().skills[this.slotIds[slot]].elapsed * 12
                                                / (getInstance().skills[this.slotIds[slot]].cooldown * 1000);
                                    }
                                    for (byte line = 0; line < lines; line++)
                                    {
                                        graphics.drawImage(Resources.cooldownImage, Screen.halfWidth - 49 + slot * 17,
                                                Screen.screenHeight - 8 - line - Theme.barHeight, 0);
                                    }
                                }
                            }
                            else
                            {
                                this.slotIds[slot] = -1;
                            }
                        }
                        else if (Player.getInstance().quickItems != null)
                        {
                            if (this.slotIds[slot] - 50 < Player.getInstance().quickItems.length
                                    && Player.getInstance().quickItems[this.slotIds[slot] - 50].id != -1)
                            {
                                Icons.drawIcon(graphics,
                                        Player.getInstance().quickItems[this.slotIds[slot] - 50].iconId,
                                        Screen.halfWidth - 49 + slot * 17, Screen.screenHeight - 6 - Theme.barHeight,
                                        0, 36);
                                if (Player.getInstance().quickItems[this.slotIds[slot] - 50].quantity > 1)
                                {
                                    TextRenderer.drawText(graphics,
                                            new StringBuffer(String.valueOf(
                                                    Player.getInstance().quickItems[this.slotIds[slot] - 50].quantity))
                                                    .toString(),
                                            Screen.halfWidth - 49 + slot * 17 + 13,
                                            Screen.screenHeight - 6 - Theme.barHeight, 16119814, 0, 40);
                                }
                                if (Player.getInstance().quickItems[this.slotIds[slot] - 50].lastUsed > 0L
                                        && Player.getInstance().quickItems[this.slotIds[slot] - 50].cooldown > 0)
                                {
                                    int lines = 12
                                            - Player.getInstance().quickItems[this.slotIds[slot] - 50].elapsed * 12
                                            / (Player.getInstance().quickItems[this.slotIds[slot] - 50].cooldown * 1000);
                                    for (byte line = 0; line < lines; line++)
                                    {
                                        graphics.drawImage(Resources.cooldownImage, Screen.halfWidth - 49 + slot * 17,
                                                Screen.screenHeight - 8 - line - Theme.barHeight, 0);
                                    }
                                }
                            }
                            else
                            {
                                this.slotIds[slot] = -1;
                            }
                        }
                    }
                }
            }
            // Experience bar spans six frames less four pixels, just above the status bar.
            int barWidth = Resources.shortcutSprite.frameWidth * 6 - 4;
            int barY = Screen.screenHeight - 4 - Theme.barHeight;
            graphics.setColor(0);
            graphics.drawRect(Screen.halfWidth - 50, barY - 1, barWidth + 1, 3);
            graphics.setColor(3947610);
            graphics.fillRect(Screen.halfWidth - 49, barY, barWidth, 2);
            graphics.setColor(14408732);
            // Fill width multiplies before dividing so integer division keeps precision: exp 30,
            // maxExp 120 and barWidth 98 give 24 pixels.
            graphics.fillRect(Screen.halfWidth - 49, barY,
                    Player.getInstance().exp * barWidth / Player.getInstance().maxExp, 2);
            graphics.setColor(15920570);
            // Status bar background covers the bottom barHeight pixels, with a one-pixel border
            // line on its top edge.
            graphics.fillRect(0, Screen.screenHeight - Theme.barHeight, Screen.screenWidth, Theme.barHeight + 5);
            graphics.setColor(Theme.borderColor);
            graphics.fillRect(0, Screen.screenHeight - Theme.barHeight, Screen.screenWidth, 1);
            // Label is the server name, ": kv" and the zone number, vertically centred in the bar.
            TextRenderer.drawText(graphics,
                    new StringBuffer(String.valueOf(GameInfo.getInstance().serverName)).append(": kv")
                            .append(GameCanvas.zoneNumber).toString(),
                    5, Screen.screenHeight - (Theme.barHeight >> 1), 0, 6);
            if (message != null)
            {
                // the message scrolls in the space right of the server label
                int left = 10 + TextRenderer.mainFont.stringWidth(
                        new StringBuffer(String.valueOf(GameInfo.getInstance().serverName)).append(": kv")
                                .append(GameCanvas.zoneNumber).toString());
                graphics.setClip(left, Screen.screenHeight - Theme.barHeight, Screen.screenWidth - left,
                        Theme.barHeight);
                // Text enters from the right edge and moves left as messageOffset grows, cut off
                // by the clip at left.
                if (messageOffset > 0)
                {
                    TextRenderer.drawMessageText(graphics, message, Screen.screenWidth - 5 - messageOffset,
                            Screen.screenHeight - (Theme.barHeight >> 1), 0, 6);
                    return;
                }
                if (messageOffset < 0)
                {
                    TextRenderer.drawMessageText(graphics, message, left,
                            Screen.screenHeight - (Theme.barHeight >> 1), 0, 6);
                }
            }
        }
    }

    /**
     * Mode -1 clears the target, 0 picks the nearest candidate, 2 rebuilds targetIndices and picks
     * the nearest or, if that was already the target, the next one in the list, and 1 steps to the
     * next entry of that list. Nothing happens unless this menu is the current screen and no popup
     * shows.
     */
    public static void findTarget(int mode)
    {
        if (GameCanvas.currentScreen == instance && !GameCanvas.popup.isShowing)
        {
            // A locked target that is still set is kept whatever the mode.
            if (lockedTarget != -1 && GameObject.targetIndex != -1)
            {
                return;
            }
            if (mode == -1)
            {
                GameObject.targetIndex = -1;
                TargetPanel.visible = true;
                // The panel is shown with setTarget(-1, -1) even though no target is set.
                TargetPanel.setTarget(-1, -1);
                return;
            }
            // Panel is hidden during the search and shown again only if a target is found.
            TargetPanel.visible = false;
            if (mode == 0)
            {
                targetIndices.removeAllElements();
            }
            // Sentinel distance; any candidate nearer than 100000 replaces it.
            int nearest = 100000;
            if (mode == 2)
            {
                targetIndices.removeAllElements();
                // Keeps the previous target's object index here so the choice below can tell
                // whether the nearest object was already targeted.
                targetCursor = GameObject.targetIndex;
            }
            GameObject.targetIndex = -1;
            if (mode != 1)
            {
                for (int i = 0; i < GameObject.objects.size(); i++)
                {
                    GameObject obj = (GameObject) GameObject.objects.elementAt(i);
                    // In combat mode 1, type 1 objects are skipped, and so are type 0 players of
                    // the same party who are also in combat mode 1.
                    if (Player.getInstance().combatMode == 1)
                    {
                        if (obj.type == 1)
                        {
                            continue;
                        }
                        if (obj.type == 0)
                        {
                            Player other = (Player) GameObject.objects.elementAt(i);
                            if (Player.getInstance().partyId == other.partyId && other.combatMode == 1)
                            {
                                continue;
                            }
                        }
                    }
                    // Candidate window: x strictly within halfWidth of the player's x shifted by
                    // viewOffset * direction, y within 32 either way. With halfWidth 120,
                    // viewOffset 30 and direction 1, a player at x 500 accepts 411 to 649. Type 1
                    // objects also need a boss entry whose state is not 6 and id is not -1.
                    if (obj.x > Player.getInstance().x - Screen.halfWidth
                            + Screen.viewOffset * Player.getInstance().direction
                            && obj.x < Player.getInstance().x + Screen.halfWidth
                            + Screen.viewOffset * Player.getInstance().direction
                            && obj.y <= Player.getInstance().y + 32 && obj.y >= Player.getInstance().y - 32
                            && (obj.type != 1 || bosses[obj.templateIndex].state != 6
                            && bosses[obj.templateIndex].id != -1))
                    {
                        // Half the Manhattan distance: dx 40 and dy 10 give 25. The strict < below
                        // keeps the earlier object on ties.
                        int distance = (MathUtil.abs(obj.x - Player.getInstance().x)
                                + MathUtil.abs(obj.y - Player.getInstance().y)) >> 1;
                        if (mode == 2)
                        {
                            // Index stored as a decimal string; lookups below parse it back or
                            // find it with indexOf on an equal string.
                            targetIndices.addElement(new StringBuffer(String.valueOf(i)).toString());
                        }
                        if (distance < nearest)
                        {
                            nearest = distance;
                            GameObject.targetIndex = i;
                        }
                    }
                }
            }
            else
            {
                // This expects a list filled by an earlier mode 2. On an empty list the cursor
                // wraps to 0 and no target is picked.
                if (++targetCursor >= targetIndices.size())
                {
                    targetCursor = 0;
                }
                if (targetIndices.size() > 0)
                {
                    GameObject.targetIndex = Integer.parseInt(targetIndices.elementAt(targetCursor).toString());
                }
            }
            // If the old target is not the nearest, the nearest is selected; if it is, the entry
            // after it is taken, wrapping to the first. For list [4, 7, 9]: with no target, 4 is
            // picked; next call 4 is old and nearest, so 7; next call 7 is old but 4 is nearest,
            // so 4 again. Repeated mode 2 calls thus alternate, while mode 1 walks the whole list.
            if (mode == 2 && targetIndices.size() > 0)
            {
                if (GameObject.targetIndex != -1)
                {
                    if (targetCursor != GameObject.targetIndex)
                    {
                        targetCursor = targetIndices.indexOf(
                                new StringBuffer(String.valueOf(GameObject.targetIndex)).toString());
                    }
                    else
                    {
                        targetCursor = targetIndices.indexOf(
                                new StringBuffer(String.valueOf(GameObject.targetIndex)).toString()) + 1;
                    }
                }
                else
                {
                    targetCursor = 0;
                }
                if (targetCursor >= targetIndices.size())
                {
                    targetCursor = 0;
                }
                GameObject.targetIndex = Integer.parseInt(targetIndices.elementAt(targetCursor).toString());
            }
            if (GameObject.targetIndex != -1)
            {
                TargetPanel.visible = true;
                TargetPanel.setTarget(0, -1);
            }
        }
    }

    /**
     * Draws the tiles and fixed roads between hotspots and, when a map is set, the player's figure
     * at hotspot mapIndex, the cursor and the hovered village name.
     */
    private void paintWorldMap(Graphics graphics)
    {
        if (this.mapIndex >= this.hotspots.length)
        {
            return;
        }
        for (short col = 0; col < this.mapCols; col++)
        {
            for (short row = 0; row < this.mapRows; row++)
            {
                int tile;
                // Cells are read row-major; a cell value of 3 draws tile 2, whose source square
                // starts at y = 2 * tileSize in the vertical strip image mapImage.
                if ((tile = this.mapCells[row * this.mapCols + col] - 1) != -1)
                {
                    graphics.drawRegion(this.mapImage, 0, tile * this.tileSize, this.tileSize, this.tileSize, 0,
                            this.mapX + col * this.tileSize, this.mapY + row * this.tileSize, 0);
                }
            }
        }
        // roads between the places on the map
        graphics.setColor(14569794);
        // Hotspot 0 links to 3 through 7, hotspot 2 links to 0 and 3 through 9, and hotspot 1
        // links only to 0.
        graphics.drawLine(mapX + hotspots[0][0], mapY + hotspots[0][1], mapX + hotspots[3][0], mapY + hotspots[3][1]);
        graphics.drawLine(mapX + hotspots[0][0], mapY + hotspots[0][1], mapX + hotspots[4][0], mapY + hotspots[4][1]);
        graphics.drawLine(mapX + hotspots[0][0], mapY + hotspots[0][1], mapX + hotspots[5][0], mapY + hotspots[5][1]);
        graphics.drawLine(mapX + hotspots[0][0], mapY + hotspots[0][1], mapX + hotspots[6][0], mapY + hotspots[6][1]);
        graphics.drawLine(mapX + hotspots[0][0], mapY + hotspots[0][1], mapX + hotspots[7][0], mapY + hotspots[7][1]);
        graphics.drawLine(mapX + hotspots[2][0], mapY + hotspots[2][1], mapX + hotspots[3][0], mapY + hotspots[3][1]);
        graphics.drawLine(mapX + hotspots[2][0], mapY + hotspots[2][1], mapX + hotspots[4][0], mapY + hotspots[4][1]);
        graphics.drawLine(mapX + hotspots[2][0], mapY + hotspots[2][1], mapX + hotspots[5][0], mapY + hotspots[5][1]);
        graphics.drawLine(mapX + hotspots[2][0], mapY + hotspots[2][1], mapX + hotspots[6][0], mapY + hotspots[6][1]);
        graphics.drawLine(mapX + hotspots[2][0], mapY + hotspots[2][1], mapX + hotspots[7][0], mapY + hotspots[7][1]);
        graphics.drawLine(mapX + hotspots[2][0], mapY + hotspots[2][1], mapX + hotspots[0][0], mapY + hotspots[0][1]);
        graphics.drawLine(mapX + hotspots[1][0], mapY + hotspots[1][1], mapX + hotspots[0][0], mapY + hotspots[0][1]);
        graphics.drawLine(mapX + hotspots[2][0], mapY + hotspots[2][1], mapX + hotspots[8][0], mapY + hotspots[8][1]);
        graphics.drawLine(mapX + hotspots[2][0], mapY + hotspots[2][1], mapX + hotspots[9][0], mapY + hotspots[9][1]);
        // With mapId -1 only tiles and roads are shown; figure, cursor and name are skipped.
        if (GameInfo.mapId == -1)
        {
            return;
        }
        // the player's figure at the current place
        if (Player.headIcon != -1)
        {
            // Figure is anchored five pixels left of and 20 above the hotspot; the body sits 14
            // lower plus the player's offsets, and each equipIcons row holds the icon id and its x
            // and y offsets.
            Icons.drawIcon(graphics, Player.headIcon, mapX - 5 + hotspots[mapIndex][0],
                    mapY - 20 + hotspots[mapIndex][1], 0, 0);
        }
        if (Player.bodyIcons[Player.getInstance().classId] != -1)
        {
            Icons.drawIcon(graphics, Player.bodyIcons[Player.getInstance().classId],
                    mapX - 5 + hotspots[mapIndex][0] + Player.bodyOffsetX,
                    mapY - 20 + hotspots[mapIndex][1] + 14 + Player.bodyOffsetY, 0, 0);
        }
        if (Player.getInstance().equipIndex != -1)
        {
            Icons.drawIcon(graphics, Player.equipIcons[Player.getInstance().equipIndex][0],
                    mapX - 5 + hotspots[mapIndex][0] + Player.equipIcons[Player.getInstance().equipIndex][1],
                    mapY - 20 + hotspots[mapIndex][1] + 14 + Player.equipIcons[Player.getInstance().equipIndex][2],
                    0, 0);
        }
        // Anchor 33 is HCENTER | BOTTOM, so the cursor's bottom centre lands on cursorX, cursorY.
        graphics.drawImage(Resources.cursorImage, cursorX, cursorY, 33);
        if (hoverIndex != -1)
        {
            // Anchor 17 is HCENTER | TOP; the name is centred eight pixels right of the hovered
            // hotspot, just below the cursor tip.
            Theme.drawOutlinedText(graphics, villageNames[hotspots[hoverIndex][2]], mapX + hotspots[hoverIndex][0] + 8,
                    cursorY + 2, 17, 0, 16777215);
        }
    }

    /**
     * Adds points times a multiplier from attributeValues to one player stat: 3 points with
     * attributeValues[0] of 2 add 6 to attack. Type 1 uses attributeValues[2] and type 2 uses
     * attributeValues[1], so the array order differs from the type numbers; type 4 raises both
     * speed and attackSpeed. Other types change nothing.
     */
    private static void addAttribute(int type, int points)
    {
        switch (type)
        {
        case 0:
            Player.getInstance().attack += points * getInstance().attributeValues[0];
            return;
        case 1:
            Player.getInstance().vitality += points * getInstance().attributeValues[2];
            return;
        case 2:
            Player.getInstance().defense += points * getInstance().attributeValues[1];
            return;
        case 3:
            Player.getInstance().evasion += points * getInstance().attributeValues[3];
            return;
        case 4:
            Player.getInstance().speed += points * getInstance().attributeValues[4];
            Player.getInstance().attackSpeed += points * getInstance().attributeValues[5];
            break;
        default:
            break;
        }
    }

    /**
     * Each record is id, name, three shorts, two ints and a byte, with a constant 1 passed in; a
     * descType other than -1 means a description string and a short follow. Any exception,
     * including a 41st record overrunning the array, prints a message and skips layout and close.
     */
    public final void loadItemData(DataInputStream dis)
    {
        try
        {
            this.pageCount = dis.readByte();
            // A fresh array of 40 empty entries replaces the old list, so slots past the last
            // record stay blank.
            this.shopItems = new ItemInfo[40];
            for (short i = 0; i < this.shopItems.length; i = (short)(i + 1))
                this.shopItems[i] = new ItemInfo();
            int count1 = 0;
            while (dis.available() > 0)
            {
                this.shopItems[count1].initBasic(dis.readShort(),
                        dis.readUTF(), dis.readShort(), dis.readShort(), dis.readShort(), dis.readInt(),
                        dis.readInt(), (byte) 1, dis.readByte());
                // count1 advances here, so setDesc below addresses the record just read with
                // count1 - 1.
                if (this.shopItems[(count1++)].descType == -1)
                    continue;
                this.shopItems[(count1 - 1)].setDesc(dis.readUTF(), 
                        dis.readShort());
            }
            layoutSlotsCompact();
            dis.close();
        }
        catch (Exception ex)
        {
            System.out.println("GlobalMessageHandle_onLoadItem_Item: ERROR");
        }
    }

    /**
     * Same flow as loadItemData with a shorter record passed to initSimple: id, name, byte, short,
     * byte, two ints and a constant 0.
     */
    public final void loadPetData(DataInputStream dis)
    {
        try
        {
            this.pageCount = dis.readByte();
            this.shopItems = new ItemInfo[40];
            for (short i = 0; i < this.shopItems.length; i++)
                this.shopItems[i] = new ItemInfo();
            int count2 = 0;
            while (dis.available() > 0)
            {
                // count2 advances inside the index, so the checks below use count2 - 1.
                this.shopItems[(count2++)].initSimple(dis.readShort(), 
                        dis.readUTF(), dis.readByte(), dis.readShort(), dis.readByte(),
                        dis.readInt(), dis.readInt(), (byte) 0);
                if (this.shopItems[(count2 - 1)].descType == -1)
                    continue;
                this.shopItems[(count2 - 1)].setDesc(dis.readUTF(),dis.readShort());
            }
            layoutSlotsCompact();
            dis.close();
        }
        catch (Exception ex)
        {
            System.out.println("GlobalMessageHandle_onLoadItem_Pet: ERROR");
        }
    }

    /**
     * Like loadItemData, but each record starts with a type byte choosing one of four layouts, ids
     * are read as ints, and some init arguments are fixed zeros instead of stream values.
     */
    public final void loadInventory(DataInputStream dis)
    {
        try
        {
            this.pageCount = dis.readByte();
            this.shopItems = new ItemInfo[40];
            for (short i = 0; i < this.shopItems.length; i++)
                this.shopItems[i] = new ItemInfo();
            int index = 0;
            while (dis.available() > 0)
            {
                // the leading byte tells which record layout follows
                switch (dis.readByte())
                {
                // Types 0, 1, 2, 3, 5 and 7 share one layout read through initOther.
                case 0: 
                case 1: 
                case 2: 
                case 3: 
                case 5: 
                case 7: 
                    this.shopItems[index].initOther(dis.readInt(), dis.readUTF(), dis.readShort(), 
                            dis.readByte(), dis.readByte(), dis.readByte(), dis.readShort(), 
                            dis.readShort(), dis.readShort(), dis.readShort(), 
                            dis.readInt(), 0, (byte)0, (byte)0, dis.readByte(), dis.readShort(), dis.readByte());
                    break;
                case 4: 
                    this.shopItems[index].initFull(
                            dis.readInt(), dis.readUTF(), dis.readByte(), dis.readShort(), 
                            dis.readShort(), dis.readShort(), dis.readShort(), dis.readShort(), 
                            dis.readShort(), dis.readByte(), dis.readInt(), 
                            0, (byte)0, (byte)0, dis.readByte());
                    break;
                case 6: 
                    this.shopItems[index].initSimple(
                            dis.readInt(), dis.readUTF(), dis.readByte(), dis.readShort(), 
                            dis.readByte(), dis.readInt(), 0, dis.readByte());
                    break;
                case 8: 
                    this.shopItems[index].initBasic(dis.readInt(), dis.readUTF(), 
                            dis.readShort(), dis.readShort(), dis.readShort(), dis.readInt(), 0,
                            dis.readByte(), dis.readByte());
                    break;
                // An unknown type reads no fields and leaves the entry as constructed; index still
                // advances below.
                default:
                    break;
                }

                // descType decides whether a description string and short follow this record in
                // the stream; both branches move index to the next slot.
                if (this.shopItems[index].descType == -1)
                {
                    index++;
                }
                else
                {
                    this.shopItems[index].setDesc(dis.readUTF(), dis.readShort());
                    index++;
                }
            }

            layoutSlotsCompact();
            dis.close();
        }
        catch (Exception ex)
        {
            System.out.println("GameScr_onLoadItemGianHang: ERROR");
        }
    }

    /**
     * Fills inventory from a page count and typed records as loadInventory does, but ids are
     * shorts and the layouts differ in which arguments come from the stream and which are fixed
     * zeros; it then places the 40 slots on a grid itself.
     */
    public final void loadItemLayout(DataInputStream dis)
    {

        try
        {
            this.pageCount = dis.readByte();
            this.inventory = new ItemInfo[40];
            for (short i = 0; i < this.inventory.length; i++)
                this.inventory[i] = new ItemInfo();
            int itemCount = 0;
            while (dis.available() > 0)
            {
                switch (dis.readByte())
                {
                case 0: 
                case 1: 
                case 2: 
                case 3: 
                case 5: 
                case 7: 
                    // Each known type advances itemCount in its init call, so the description
                    // check below reads the record just filled with itemCount - 1.
                    this.inventory[itemCount++].initOther(dis.readShort(), dis.readUTF(), 
                            dis.readShort(), dis.readByte(), dis.readByte(), dis.readByte(), 
                            dis.readShort(), dis.readShort(), (short)0, dis.readShort(), 
                            dis.readInt(), dis.readInt(), dis.readByte(), dis.readByte(), dis.readByte(), dis.readShort(), (byte)0
                            );
                    break;
                case 4: 
                    this.inventory[itemCount++].initFull(dis.readShort(), dis.readUTF(), (byte)0, dis.readShort(), 
                            dis.readShort(), dis.readShort(), (short)0, dis.readShort(), 
                            dis.readShort(), dis.readByte(), dis.readInt(), dis.readInt(), dis.readByte(), dis.readByte(), dis.readByte()
                            );
                    break;
                case 6: 
                    this.inventory[itemCount++].initSimple(dis.readShort(), dis.readUTF(),
                            dis.readByte(), dis.readShort(), dis.readByte(), dis.readInt(), dis.readInt(), (byte)0
                            );
                    break;
                case 8: 
                    this.inventory[itemCount++].initBasic(dis.readShort(), dis.readUTF(), dis.readShort(), 
                            dis.readShort(), dis.readShort(), dis.readInt(), dis.readInt(),
                            (byte)1, dis.readByte());
                    break;
                default:
                    break;
                }
                if (this.inventory[(itemCount - 1)].descType == -1) continue;
                this.inventory[(itemCount - 1)].setDesc(dis.readUTF(), dis.readShort());
            }

            // place the slots in a grid of 8 columns and 5 rows
            if (this.inventory != null)
            {
                int slot = 0;
                // Slot s lands at column s % 8 and row s / 8, 25 pixels apart from panelX + 6 and
                // panelY + 41, so slot 9 goes to panelX + 31, panelY + 66. The inner loop stops
                // once slot reaches the array length.
                for (byte row = 0; row < 5; row++)
                {
                    for (byte col = 0; col < 8 && slot != this.inventory.length; col++)
                    {
                        this.inventory[slot].posX = panelX + 6 + col * 25;
                        this.inventory[slot].posY = panelY + 41 + row * 25;
                        this.inventory[slot].buildLines(false);
                        // slotIndex records each entry's own position before slot advances.
                        this.inventory[slot].slotIndex = slot++;
                        // After every 40th slot the row and column restart, so any entries past 40
                        // would reuse the same grid; with exactly 40 the length check then ends
                        // the loop.
                        if (slot % 40 == 0)
                        {
                            row = 0;
                            col = -1;
                        }
                    }
                }
                if (this.pageCount == 0)
                {
                }
            }
            dis.close();
        }
        catch (Exception ex)
        {
            System.out.println("GameScr_onLoadItemNguTranCac: ERROR");
        }
    }
}
