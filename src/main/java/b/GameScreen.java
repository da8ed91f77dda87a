/*
 * Runs the in-game screen each frame. updateGame advances the countdown and the notice and hint
 * banners, then the map, the camera and every actor, effect and nearby player, then skill
 * cooldowns and the automatic quick slot, and last hands off to the base screen. layoutViewport
 * sets up the camera and visible tile range from the screen size and avatar position, and
 * scrollCamera eases and shakes it every frame. The menu methods set menuMode, tabIndex and
 * selectedIndex and bind the left, center and right soft-key commands, most of them through
 * openMenu. Much of the state is static and shared through getInstance().
 */
package b;
import java.util.Vector;

public final class GameScreen extends BaseScreen {
    /**
     * Per-step camera offsets for a shake, indexed by shakeIndex from 0 to 3.
     */
    private static int[] shakeX;
    private static int[] shakeY;
    /**
     * -1 means no shake; scrollCamera advances it each frame and sets it back to -1 after the
     * fourth step.
     */
    public static int shakeIndex;
    /**
     * While positive, updateGame compares whole seconds since countdownStart against it and sends
     * action 8 when they are reached.
     */
    public static int countdownSeconds;
    public short countdownElapsed = 0;
    /**
     * With no countdown running, a value of 10 or more counts up by one per frame and drops to 0
     * on reaching 20.
     */
    public static long countdownStart;
    /**
     * Banner text; updateGame sets it to null once noticeOffset settles at 0.
     */
    public static String notice;
    public static String[] hintLines;
    /**
     * Positive while the notice moves, negative during a pause that counts up to 0, and 0 when
     * finished.
     */
    public static int noticeOffset;
    /**
     * Positive while the current hint line slides in by 10 per frame, negative during the pause
     * before the next line, 0 when idle.
     */
    public static int hintOffset;
    public static int hintLine;
    public static Vector players;
    public static Vector listEntries;
    public static Vector objects;
    /**
     * Top-left pixel of the view, kept within 0 to maxCameraX after every move.
     */
    public int cameraX;
    public int cameraY;
    /**
     * Sub-pixel remainder of camera easing in sixteenths of a pixel, carried between frames and
     * kept in 0..15.
     */
    private int fractionX;
    private int fractionY;
    private int speedX;
    private int speedY;
    public int targetCameraX;
    public int targetCameraY;
    /**
     * Map width in pixels (tiles are 32 pixels, hence the shift by 5) minus the screen width.
     */
    private int maxCameraX;
    private int maxCameraY;
    /**
     * Visible tile range from the camera position; the end values are clamped so they never exceed
     * the map size.
     */
    public int tileStartX;
    public int tileStartY;
    public int tileEndX;
    public int tileEndY;
    private int tilesAcross;
    private int tilesDown;
    /**
     * One sixth of the screen height, but never below 48.
     */
    private int rowHeight;
    public boolean closed;
    private boolean chatInputShown;
    /**
     * While set and not yet closed, selectedIndex is reused as a closing counter that grows by 3
     * per frame.
     */
    public boolean closing;
    public MenuCommand partyCommand;
    public MenuCommand skillCommand;
    /**
     * -1 means no menu is open; the code here uses 0 for the tabbed menu, 2 for chat, 6 after a
     * reset and 8 for the two-field form.
     */
    public int menuMode = -1;
    public int[] pages = new int[2];
    public int tabIndex;
    public int selectedIndex;
    public int chatScroll;
    public int itemCategory;
    public int currentPage;
    public int totalPages;
    public static int panelHeight;
    public InputField chatInput;
    public InputField popupInput;
    /**
     * -1 marks an empty slot; assignQuickSlot stores selectedIndex here, plus 50 when the
     * selection was made on tab 0.
     */
    public int[] quickSlots = {-1, -1, -1, -1, -1, -1};
    public Vector activeBuffs = new Vector<>();
    public boolean autoRest;
    public InventoryItem[] inventory;
    /**
     * Two rows of 17 slots, all cleared by resetMenu.
     */
    public InventoryItem[][] equipment = new InventoryItem[2][17];
    public static Vector actors;
    public static Vector effects;
    /**
     * Quick slot that updateGame fires automatically when its skill is ready; -1 means none.
     */
    public static int autoSlot;
    public static MapData mapData;
    public static Actor[][] actorGrid;
    public static Actor[] extraActors;
    public MenuCommand chatCommand;
    public MenuCommand deleteCommand;
    public MenuCommand closeCommand;
    private MenuCommand sendCommand;
    public MenuCommand detailCommand;
    public MenuCommand selectCommand;
    public MenuCommand[] tabCommands = new MenuCommand[4];
    private MenuCommand itemInfoCommand;
    private MenuCommand itemWearCommand;
    private MenuCommand itemUseCommand;
    /**
     * Six chat tabs; in tab 3 each message is itself a ChatTab holding one conversation.
     */
    public ChatTab[] chatTabs = {new ChatTab(), new ChatTab(), new ChatTab(), new ChatTab(), new ChatTab(), new ChatTab()};
    public Skill[] skills;
    public static TimedEvent[] timedEvents;
    public boolean popupInputShown;
    /**
     * A value of 2 makes updateGame cancel the automatic slot instead of firing it.
     */
    public static int autoUseMode;
    private InputField firstInput;
    private InputField secondInput;

    /**
     * Resets the soft keys to a close command on the right. Item commands are bound only for list
     * 0 with a loaded inventory and an index from 0 to 39, so the inventory array must hold at
     * least 40 entries. The center gets item info unless the slot is empty (id -1). The left key
     * depends on itemCategory: use for 0 and 1, nothing for 2, wear for 3, and nothing for other
     * values.
     */
    public final void setMenuLinks(int list, int index) {
        this.centerCommand = null;
        this.leftCommand = null;
        this.rightCommand = this.closeCommand;
        if (list == 0 && this.inventory != null && index >= 0 && index < 40) {
            if (this.inventory[index].id != -1) {
                this.centerCommand = this.itemInfoCommand;
            }
            switch (this.itemCategory) {
                case 0:
                case 1:
                    this.leftCommand = this.itemUseCommand;
                    return;
                case 2:
                    this.leftCommand = null;
                    return;
                case 3:
                    this.leftCommand = this.itemWearCommand;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs between beginReset and endReset. It zeroes both page counters, clears every equipment
     * slot, opens menu 6 on tab 0 and binds select to the center key. openMenu leaves the center
     * key alone, so setting it afterwards keeps it. The page fields are set to 1 of 1 after the
     * reset ends.
     */
    public final void resetMenu() {
        MainCanvas.beginReset();
        this.pages[1] = 0;
        this.pages[0] = 0;
        for (int row = 0; row < this.equipment.length; row++) {
            int length = this.equipment[row].length;
            for (int col = 0; col < length; col++) {
                this.equipment[row][col].clear();
            }
        }
        this.leftCommand = null;
        openMenu(6, 0);
        this.centerCommand = this.selectCommand;
        MainCanvas.endReset();
        this.currentPage = 1;
        this.totalPages = 1;
    }

    /**
     * Does nothing with no selection. Example: on tab 0 with selectedIndex 3, slot 4 gets 53; if
     * slot 2 already held 53 it becomes -1, so a value never occupies two slots. Any automatic
     * slot is also cancelled.
     */
    public final void assignQuickSlot(int slot) {
        if (this.selectedIndex == -1) {
            return;
        }
        int value = this.selectedIndex;
        if (this.tabIndex == 0) {
            value = this.selectedIndex + 50;
        }
        autoSlot = -1;
        this.quickSlots[slot] = value;
        int length = this.quickSlots.length;
        // A value may sit in only one quick slot
        for (byte other = 0; other < length; other++) {
            if (other != slot && this.quickSlots[other] == value) {
                this.quickSlots[other] = -1;
            }
        }
    }

    public final void openMenu(int mode, int tab) {
        // Opening a menu moves TileMap state 2 back to 1.
        if (TileMap.state == 2) {
            TileMap.state = 1;
        }
        this.menuMode = mode;
        this.tabIndex = tab;
        this.selectedIndex = 0;
        this.rightCommand = this.closeCommand;
        // Stats are refreshed only for the second tab of menu 0, and only when the two hp entries
        // of the screen instance differ.
        if (mode == 0 && tab == 1 && getInstance().hp[0] != getInstance().hp[1]) {
            updateStats();
        }
    }

    /**
     * Builds on openMenu and then rebinds the soft keys: right opens the chat input, left closes
     * and center sends. The input text and the tab's unread count are cleared.
     */
    private void openChatTab(int tab) {
        openMenu(2, tab);
        this.rightCommand = this.chatInput.command;
        this.leftCommand = this.closeCommand;
        this.centerCommand = this.sendCommand;
        this.chatInput.setText("");
        this.chatInputShown = false;
        this.chatTabs[tab].unread = 0;
        if (tab == 4 && hintOffset == 0 && hintLines == null) {
            hintLines = TextUtil.splitLines("M\u1ed7i l\u1ea7n chat th\u1ebf gi\u1edbi b\u1ea1n s\u1ebd t\u1ed1n ph\u00ed 5NKB",
                    BaseScreen.screenWidth - TileMap.marginX);
            hintLine = 0;
            hintOffset = 1;
        }
        // openMenu has just set selectedIndex to 0, so tab 3 shows its first conversation.
        refreshChatList();
    }

    /**
     * Tab 3 lists the messages of the conversation at selectedIndex, or null when it has none;
     * other tabs list their own messages. Rows are 14 high, and the visible height is panelHeight
     * minus 84 for tab 3 or minus 73 otherwise.
     */
    private void refreshChatList() {
        Vector items = null;
        if (this.tabIndex == 3) {
            if (this.chatTabs[this.tabIndex].messages.size() > 0) {
                items = ((ChatTab) this.chatTabs[this.tabIndex].messages.elementAt(this.selectedIndex)).messages;
            }
        }
        ScrollState.getInstance().setItems(this.tabIndex == 3 ? items : this.chatTabs[this.tabIndex].messages, 14,
                this.tabIndex == 3 ? panelHeight - 84 : panelHeight - 73);
    }

    public final void onShow() {
        super.onShow();
    }

    /**
     * Example for a 240 by 320 screen: rowHeight is 53 and halfWidth 120. tilesAcross is 240/32 +
     * 2 = 9, plus 1 because 240 leaves a partial column, so 10. tilesDown is 320/32 + 2 = 12.
     */
    public final void layoutViewport() {
        this.rowHeight = BaseScreen.screenHeight / 6;
        if (this.rowHeight < 48) {
            this.rowHeight = 48;
        }
        BaseScreen.halfWidth = BaseScreen.screenWidth >> 1;
        BaseScreen.halfHeight = BaseScreen.screenHeight >> 1;
        BaseScreen.twoThirdsWidth = 2 * BaseScreen.screenWidth / 3;
        BaseScreen.twoThirdsHeight = 2 * BaseScreen.screenHeight / 3;
        BaseScreen.threeQuartersHeight = 3 * BaseScreen.screenHeight / 4;
        BaseScreen.sixthWidth = BaseScreen.screenWidth / 6;
        this.tilesAcross = BaseScreen.screenWidth / 32 + 2;
        this.tilesDown = BaseScreen.screenHeight / 32 + 2;
        if (BaseScreen.screenWidth % 32 != 0) {
            this.tilesAcross++;
        }
        // A map 20 tiles wide is 640 pixels, so on a 240-pixel screen maxCameraX is 400.
        this.maxCameraX = (TileMap.getInstance().widthInTiles << 5) - BaseScreen.screenWidth;
        this.maxCameraY = (TileMap.getInstance().heightInTiles << 5) - BaseScreen.screenHeight;
        // Puts the avatar at the horizontal center and three quarters down the screen. The target
        // keeps the unclamped value while the camera itself is clamped below.
        this.cameraX = this.targetCameraX = Avatar.getInstance().x - BaseScreen.halfWidth;
        this.cameraY = this.targetCameraY = Avatar.getInstance().y - BaseScreen.threeQuartersHeight;
        if (this.cameraX < 0) {
            this.cameraX = 0;
        }
        if (this.cameraX > this.maxCameraX) {
            this.cameraX = this.maxCameraX;
        }
        if (this.cameraY < 0) {
            this.cameraY = 0;
        }
        if (this.cameraY > this.maxCameraY) {
            this.cameraY = this.maxCameraY;
        }
        // Range of tiles visible on screen
        this.tileStartX = this.cameraX / 32;
        this.tileEndX = this.tileStartX + this.tilesAcross;
        if (this.tileStartX < 0) {
            this.tileStartX = 0;
        }
        if (this.tileEndX > TileMap.getInstance().widthInTiles) {
            this.tileEndX = TileMap.getInstance().widthInTiles;
        }
        this.tileStartY = this.cameraY / 32;
        this.tileEndY = this.tileStartY + this.tilesDown;
        if (this.tileStartY < 0) {
            this.tileStartY = 0;
        }
        if (this.tileEndY > TileMap.getInstance().heightInTiles) {
            this.tileEndY = TileMap.getInstance().heightInTiles;
        }
    }

    /**
     * Example: 100 pixels behind the target gives speed 400, so the camera moves 25 and the
     * fraction is 0, a quarter of the distance per frame. At a distance of 3 the speed is 12: the
     * first frame moves 0, and the next reaches 24 sixteenths and moves 1 with 8 left over. For a
     * negative distance the arithmetic shift rounds down and the mask keeps the remainder
     * positive; -4 gives -16 and moves exactly -1.
     */
    public final void scrollCamera() {
        // Ease the camera toward its target, keeping the remainder as 1/16 pixel fractions
        if (this.cameraX != this.targetCameraX || this.cameraY != this.targetCameraY) {
            this.speedX = this.targetCameraX - this.cameraX << 2;
            this.speedY = this.targetCameraY - this.cameraY << 2;
            this.fractionX += this.speedX;
            this.cameraX += this.fractionX >> 4;
            this.fractionX &= 0xf;
            this.fractionY += this.speedY;
            this.cameraY += this.fractionY >> 4;
            this.fractionY &= 0xf;
            if (this.cameraX < 0) {
                this.cameraX = 0;
            }
            if (this.cameraX > this.maxCameraX) {
                this.cameraX = this.maxCameraX;
            }
            if (this.cameraY < 0) {
                this.cameraY = 0;
            }
            if (this.cameraY > this.maxCameraY) {
                this.cameraY = this.maxCameraY;
            }
        }
        // Screen shake over four frames
        if (shakeIndex >= 0) {
            this.cameraX += shakeX[shakeIndex];
            this.cameraY += shakeY[shakeIndex];
            if (++shakeIndex == 4) {
                shakeIndex = -1;
            }
            if (this.cameraX < 0) {
                this.cameraX = 0;
            }
            if (this.cameraX > this.maxCameraX) {
                this.cameraX = this.maxCameraX;
            }
            if (this.cameraY < 0) {
                this.cameraY = 0;
            }
            if (this.cameraY > this.maxCameraY) {
                this.cameraY = this.maxCameraY;
            }
        }
        // Recomputed every frame from the final camera, shake included.
        this.tileStartX = this.cameraX / 32;
        this.tileEndX = this.tileStartX + this.tilesAcross;
        if (this.tileStartX < 0) {
            this.tileStartX = 0;
        }
        if (this.tileEndX > TileMap.getInstance().widthInTiles) {
            this.tileEndX = TileMap.getInstance().widthInTiles;
        }
        this.tileStartY = this.cameraY / 32;
        this.tileEndY = this.tileStartY + this.tilesDown;
        if (this.tileStartY < 0) {
            this.tileStartY = 0;
        }
        if (this.tileEndY > TileMap.getInstance().heightInTiles) {
            this.tileEndY = TileMap.getInstance().heightInTiles;
        }
    }

    public final void updateGame() {
        // Runs even when the rest of the update is skipped.
        TileMap.preUpdate();
        if (this.closing && !this.closed) {
            // Example: with halfHeight 160 the counter passes 160 after 54 frames, then closed is
            // set and status 1 is sent once.
            this.selectedIndex += 3;
            if (this.selectedIndex >= BaseScreen.halfHeight) {
                this.selectedIndex = 0;
                this.closed = true;
                NetworkClient.getInstance().sendStatus(1);
            }
        }
        if (LoadingScreen.state == 0 && !this.closed) {
            // Elapsed time is measured on one frame and checked on the next, so action 8 is sent
            // one frame after the count is reached. Then the countdown fields are cleared.
            if (countdownSeconds > 0) {
                if (this.countdownElapsed >= countdownSeconds) {
                    this.countdownElapsed = 0;
                    countdownSeconds = 0;
                    countdownStart = 0L;
                    NetworkClient.getInstance().sendAction(8, -1, -1);
                } else {
                    this.countdownElapsed = (short) ((System.currentTimeMillis() - countdownStart) / 1000L);
                }
            }
            if (countdownSeconds == 0 && countdownStart >= 10L) {
                countdownStart = countdownStart + 1L;
                if (countdownStart == 20L) {
                    countdownStart = 0L;
                }
            }
            if (notice != null) {
                if (noticeOffset > 0) {
                    // Available width is the screen minus 10 and minus the width of the map title
                    // label with the zone number.
                    int available = BaseScreen.screenWidth - 10 - TextUtil.font.getWidth(new StringBuffer(String.valueOf(TileMap.getInstance().title)).append(": kv")
                            .append(MainCanvas.zoneId).toString());
                    boolean fitsOnScreen = TextUtil.font.getWidth(notice) <= available;
                    // A notice that fits moves 6 per frame until it reaches the available width,
                    // then pauses 50 frames and clears. A wider one moves 3 per frame across its
                    // length times 5 plus the screen width, then restarts at 0, so the next frame
                    // clears it.
                    int scrolling = fitsOnScreen ? 0 : 1;
                    noticeOffset += scrolling != 0 ? 3 : 6;
                    if (noticeOffset >= (scrolling != 0 ? notice.length() * 5 + BaseScreen.screenWidth : available)) {
                        noticeOffset = scrolling != 0 ? 0 : -50;
                    }
                } else if (noticeOffset < 0) {
                    noticeOffset++;
                } else {
                    notice = null;
                }
            }
            if (hintOffset != 0) {
                // A line slides until the screen width and then pauses: -50 reaches -1 after 49
                // frames. The next line then starts at 1, or after the last line the offset is set
                // to 0. hintLines must be set whenever the offset is nonzero.
                if (hintOffset > 0) {
                    hintOffset += 10;
                    if (hintOffset >= BaseScreen.screenWidth) {
                        hintOffset = -50;
                    }
                } else if (hintOffset < 0) {
                    hintOffset++;
                    if (hintOffset >= -1) {
                        if (hintLine < hintLines.length - 1) {
                            hintLine++;
                            hintOffset = 1;
                        } else {
                            hintOffset = 0;
                        }
                    }
                }
            }
            ScrollState.getInstance().animate();
            // Auto-rest ends once both hp and mp are at their maximums.
            if (this.autoRest && Avatar.getInstance().hp >= Avatar.getInstance().maxHp && Avatar.getInstance().mp >= Avatar.getInstance().maxMp) {
                setAutoRest(false);
            }
            // The map updates before the camera and the camera before the actors, so actors see
            // this frame's view.
            TileMap.update();
            scrollCamera();
            if (Effect.effects != null) {
                for (short i = 0; i < Effect.effects.size(); i++) {
                    ((Effect) Effect.effects.elementAt(i)).update();
                }
            }
            Avatar.getInstance().update();
            for (short i = 0; i < actors.size(); i++) {
                ((Actor) actors.elementAt(i)).update();
            }
            for (short i = 0; i < effects.size(); i++) {
                ((SpriteEffect) effects.elementAt(i)).update();
            }
            if (actorGrid != null) {
                int rows = actorGrid.length;
                for (byte row = 0; row < rows; row++) {
                    int cols = actorGrid[row].length;
                    for (byte col = 0; col < cols; col++) {
                        actorGrid[row][col].update();
                    }
                }
            }
            if (extraActors != null) {
                int count = extraActors.length;
                for (byte i = 0; i < count; i++) {
                    extraActors[i].update();
                }
            }
            // Only players near the local one are updated; the others drop their path
            for (short i = 0; i < players.size(); i++) {
                Avatar other = (Avatar) players.elementAt(i);
                // The window is the screen size plus 32 pixels each way around the local avatar;
                // on a 240-wide screen a player within 272 pixels horizontally is updated.
                int rangeX = BaseScreen.screenWidth + 32;
                int rangeY = BaseScreen.screenHeight + 32;
                if (other.x > Avatar.getInstance().x - rangeX && other.x < Avatar.getInstance().x + rangeX
                        && other.y > Avatar.getInstance().y - rangeY && other.y < Avatar.getInstance().y + rangeY) {
                    other.update();
                } else {
                    // A player out of range loses its target, and any pending path is emptied and
                    // movement stopped.
                    other.target = null;
                    if (other.path.size() > 0) {
                        other.moving = false;
                        other.path.removeAllElements();
                    }
                }
            }
            if (TileMap.getInstance().objects != null) {
                int count = TileMap.getInstance().objects.length;
                for (byte i = 0; i < count; i++) {
                    TileMap.getInstance().objects[i].update();
                }
            }
            TileMap.postUpdate();
            int eventCount = timedEvents.length;
            for (int i = 0; i < eventCount; i++) {
                // A type of -1 marks an unused event slot.
                if (timedEvents[i].type != -1) {
                    timedEvents[i].update();
                }
            }
            if ((TileMap.getInstance().widthInTiles << 2 >= TileMap.marginX || TileMap.getInstance().heightInTiles << 2 >= TileMap.marginY)
                    && System.currentTimeMillis() / 100L > 20L) {
                TileMap.loadPending();
            }
            if (this.menuMode == 2) {
                this.chatInput.update();
                // On touch screens a focused chat input resets the scroll and soft keys on every
                // frame.
                if (MainCanvas.isTouch && this.chatInput.focused) {
                    this.chatScroll = 0;
                    this.rightCommand = this.chatInput.command;
                    this.leftCommand = this.closeCommand;
                }
            }
            if (this.menuMode == 8) {
                // At most one of the two inputs is updated per frame, and the first takes
                // priority.
                if (this.firstInput.focused) {
                    this.firstInput.update();
                } else if (this.secondInput.focused) {
                    this.secondInput.update();
                }
            }
            if (this.popupInputShown && this.popupInput.focused) {
                this.popupInput.update();
            }
            Actor.updateAll();
            // Cooldowns are in seconds and elapsed in milliseconds. With cooldown 3 the skill is
            // cleared at 3000 ms, and a startTime of 0 marks it ready. Skills with no cooldown are
            // skipped.
            int skillCount = getInstance().skills.length;
            for (byte i = 0; i < skillCount; i++) {
                if (getInstance().skills[i].startTime > 0L && getInstance().skills[i].cooldown != 0) {
                    getInstance().skills[i].elapsed = (int) (System.currentTimeMillis() - getInstance().skills[i].startTime);
                    if (getInstance().skills[i].elapsed >= getInstance().skills[i].cooldown * 1000) {
                        getInstance().skills[i].startTime = 0L;
                        getInstance().skills[i].elapsed = 0;
                    }
                }
            }
            if (Avatar.getInstance().activeSkills != null) {
                int activeCount = Avatar.getInstance().activeSkills.length;
                for (byte i = 0; i < activeCount; i++) {
                    // Only type-8, mode-0 active skills are timed here, against their duration in
                    // seconds.
                    if (Avatar.getInstance().activeSkills[i].type == 8 && Avatar.getInstance().activeSkills[i].mode == 0
                            && Avatar.getInstance().activeSkills[i].startTime != 0L) {
                        Avatar.getInstance().activeSkills[i].elapsed = (int) (System.currentTimeMillis() - Avatar.getInstance().activeSkills[i].startTime);
                        if (Avatar.getInstance().activeSkills[i].elapsed >= Avatar.getInstance().activeSkills[i].duration * 1000) {
                            Avatar.getInstance().activeSkills[i].elapsed = 0;
                            Avatar.getInstance().activeSkills[i].startTime = 0L;
                        }
                    }
                }
            }
            // Fire the automatic quick slot once its cooldown is over
            if (autoSlot != -1 && getInstance().skills[this.quickSlots[autoSlot]].startTime == 0L && Avatar.getInstance().status == 0) {
                // The stored quick-slot value is used directly as the skill index. Firing
                // simulates a press of key autoSlot + 1. When a menu, dialog or popup is open or
                // the screen is closed, updateInput is called here directly.
                if (autoUseMode == 2) {
                    autoSlot = -1;
                } else {
                    MainCanvas.keyPressed[autoSlot + 1] = true;
                    if (this.closed || Dialog.visible || MainCanvas.popupMenu.visible || this.menuMode != -1) {
                        updateInput();
                    }
                }
            }
            // The base screen updates after all game state for the frame.
            super.updateGame();
        }
    }

    /**
     * Finds the first active buff with this id and returns its effectId, or -1 if there is none.
     * With remove, the buff and its sprite effect on the local avatar are dropped, and for ids 90
     * to 94 the matching skill's cooldown is reset. Without remove, a use request is sent only
     * when the buff has no cooldown. The method returns right after a removal, so the shifted
     * indexes are never read.
     */
    public final int takeItem(int itemId, boolean remove) {
        for (byte i = 0; i < this.activeBuffs.size(); i++) {
            Skill buff;
            if ((buff = (Skill) this.activeBuffs.elementAt(i)).id == itemId) {
                int effectId = buff.effectId;
                if (remove) {
                    this.activeBuffs.removeElementAt(i);
                    SpriteEffect.removeEffect(effectId, Avatar.getInstance().charId);
                    if (itemId == 90 || itemId == 91 || itemId == 92 || itemId == 93 || itemId == 94) {
                        this.skills[skillIndexOf(itemId)].startTime = 0L;
                    }
                } else if (buff.cooldown == 0) {
                    NetworkClient.getInstance().sendUseItem(buff.id);
                }
                return effectId;
            }
        }
        return -1;
    }

    /**
     * Handles one key per call and clears its flag, so a press acts once; left is checked before
     * right, and right before fire. Left and right wrap over tabs 0 to 3, run the tab's command,
     * clear the selection to -1 and unbind the soft keys.
     */
    private void handleTabInput() {
        if (MainCanvas.keyPressed[MainCanvas.keyLeft]) {
            MainCanvas.keyPressed[MainCanvas.keyLeft] = false;
            this.tabIndex--;
            if (this.tabIndex < 0) {
                this.tabIndex = 3;
            }
            MenuCommand.perform(this.tabCommands[this.tabIndex]);
            this.centerCommand = null;
            this.leftCommand = null;
            this.selectedIndex = -1;
            return;
        }
        if (MainCanvas.keyPressed[MainCanvas.keyRight]) {
            MainCanvas.keyPressed[MainCanvas.keyRight] = false;
            this.tabIndex++;
            if (this.tabIndex > 3) {
                this.tabIndex = 0;
            }
            MenuCommand.perform(this.tabCommands[this.tabIndex]);
            this.selectedIndex = -1;
            this.centerCommand = null;
            this.leftCommand = null;
            return;
        }
        // Fire selects entry 0 and binds soft keys only in menu 0, depending on the tab.
        if (MainCanvas.keyPressed[MainCanvas.keyFire]) {
            MainCanvas.keyPressed[MainCanvas.keyFire] = false;
            this.selectedIndex = 0;
            if (this.menuMode == 0) {
                switch (this.tabIndex) {
                    case 1:
                        this.centerCommand = this.detailCommand;
                        this.leftCommand = null;
                        return;
                    case 2:
                        this.leftCommand = this.skillCommand;
                        this.centerCommand = new MenuCommand(-1, 169, -1);
                        return;
                    case 3:
                        // An empty list leaves the keys unchanged. The first entry gets chat on
                        // the left unless its kind is 2, and delete in the center unless it is
                        // locked.
                        if (listEntries.size() == 0) {
                            return;
                        }
                        if (((ListEntry) listEntries.elementAt(this.selectedIndex)).kind != 2) {
                            this.leftCommand = this.chatCommand;
                        }
                        if (!((ListEntry) listEntries.elementAt(this.selectedIndex)).locked) {
                            this.centerCommand = this.deleteCommand;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
