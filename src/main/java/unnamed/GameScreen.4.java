package unnamed;
import java.util.Vector;

public final class GameScreen extends Screen
{

    public final void selectMenuTarget(int s, int index)
    {
        leftCommand = null;
        centerCommand = null;
        rightCommand = backMenu;
        // Only source 0 with index 0..39 gets item commands, so slots needs at least 40 entries.
        // The right command is always back.
        if(s == 0 && slots != null && index >= 0 && index < 40)
        {
            // The select command is offered only for a non-empty slot.
            if(slots[index].itemId != -1)
            {
                leftCommand = selectedMenu;
            }
            switch(pageIndex)
            {
            case 0:
            case 1:
                centerCommand = mainMenu;
                return;

            case 2:
                centerCommand = null;
                return;

            case 3:
                centerCommand = tradeMenu;
                break;

            default:
                break;
            }
            return;
        }
    }

    public final void resetWorld()
    {
        // World reset runs inside one begin/end update so the dialog manager sees it as a single
        // change.
        DialogManager.beginUpdate();
        selectedSlots[0] = selectedSlots[1] = 0;
        for(int r = 0; r < cells.length; r++)
        {
            for(int c = 0; c < cells[r].length; c++)
            {
                cells[r][c].clear();
            }

        }

        centerCommand = null;
        openScreen(6, 0);
        leftCommand = homeMenu;
        DialogManager.endUpdate();
        redrawFlagA = 1;
        equipIndex = 1;
    }

    public final void assignSlot(int page)
    {
        if(selectedIndex == -1)
        {
            return;
        }
        int unit = selectedIndex;
        if(tabIndex == 0)
        {
            // Tab-0 entries are offset by 50 so they share quickSlots with other tabs without
            // colliding.
            unit = selectedIndex + 50;
        }
        pendingQuickSlot = -1;
        quickSlots[page] = unit;
        // A unit may sit in only one quick slot; any other slot holding it is cleared.
        for(byte index = 0; index < quickSlots.length; index++)
        {
            if(index != page && quickSlots[index] == unit)
            {
                quickSlots[index] = -1;
            }
        }

    }

    public final void openScreen(int id, int tabIndex)
    {
        // Camera mode 2 falls back to 1 whenever a screen opens. The selection resets to the first
        // row.
        if(TileMap.cameraMode == 2)
        {
            TileMap.cameraMode = 1;
        }
        screenId = id;
        this.tabIndex = tabIndex;
        selectedIndex = 0;
        rightCommand = backMenu;
        // History is refreshed only for screen 0 tab 1, and only when the two chat entries differ.
        if(id == 0 && tabIndex == 1 && getInstance().chat[0] != getInstance().chat[1])
        {
            updateHistory();
        }
    }

    private void openChatTab(int i)
    {
        openScreen(2, i);
        // In a chat tab, the right key takes the input bar's command, and the tab's unread count
        // resets.
        rightCommand = bottomBar.command;
        centerCommand = backMenu;
        leftCommand = backMenu2;
        bottomBar.setText("");
        inputFocused = false;
        chatTabs[i].unreadCount = 0;
        // The hint is set up only on tab 4, only when no hint is running and none has been split
        // yet. It is wrapped to the screen width minus one view tile.
        if(i == 4 && hintScroll == 0 && hintLines == null)
        {
            hintLines = TextRenderer.splitLines("M\u1ed7i l\u1ea7n chat th\u1ebf gi\u1edbi b\u1ea1n s\u1ebd t\u1ed1n ph\u00ed 5NKB", screenWidth - TileMap.viewTileWidth);
            hintLineIndex = 0;
            hintScroll = 1;
        }
        drawItemList();
    }

    private void drawItemList()
    {
        Vector container = null;
        if(tabIndex == 3)
        {
            // Tab 3 holds members rather than messages, so the list shows the selected member's
            // own messages. It stays null when there are no members.
            if(chatTabs[tabIndex].messages.size() > 0)
            {
                container = ((ClanMember)chatTabs[tabIndex].messages.elementAt(selectedIndex)).messages;
            }
        }
        // Rows are 14 px high. Tab 3 leaves 11 px less list height than the other tabs.
        ListScroller.getInstance().setItems(tabIndex == 3 ? container : chatTabs[tabIndex].messages, 14, tabIndex == 3 ? contentHeight - 84 : contentHeight - 73);
    }

    public final void clearView()
    {
        super.clearView();
    }

    public final void updateViewport()
    {
        // Bar height is a sixth of the screen, never less than 48. 320 px gives 53, but 240 px
        // gives 40, which is raised to 48.
        barHeight = screenHeight / 6;
        if(barHeight < 48)
        {
            barHeight = 48;
        }
        halfWidth = screenWidth >> 1;
        halfHeight = screenHeight >> 1;
        twoThirdsWidth = 2 * screenWidth / 3;
        twoThirdsHeight = 2 * screenHeight / 3;
        threeQuarterHeight = 3 * screenHeight / 4;
        sixthWidth = screenWidth / 6;
        // One extra tile on each side covers partly visible tiles, plus one more when the width is
        // not a multiple of 32. A 240 px screen gives 7 + 2 + 1 = 10 tiles.
        tileCountX = screenWidth / 32 + 2;
        tileCountY = screenHeight / 32 + 2;
        if(screenWidth % 32 != 0)
        {
            tileCountX++;
        }
        // Map size in pixels minus the screen size (tiles are 32 px). A 50-tile-wide map on a 240
        // px screen gives 1600 - 240 = 1360.
        maxViewX = (TileMap.getInstance().mapWidth << 5) - screenWidth;
        maxViewY = (TileMap.getInstance().mapHeight << 5) - screenHeight;
        // Centres the player horizontally and places them three quarters of the way down, then
        // clamps to the map.
        viewX = targetViewX = PlayerState.getInstance().posX - halfWidth;
        viewY = targetViewY = PlayerState.getInstance().posY - threeQuarterHeight;
        if(viewX < 0)
        {
            viewX = 0;
        }
        if(viewX > maxViewX)
        {
            viewX = maxViewX;
        }
        if(viewY < 0)
        {
            viewY = 0;
        }
        if(viewY > maxViewY)
        {
            viewY = maxViewY;
        }
        startTileX = viewX / 32;
        endTileX = startTileX + tileCountX;
        if(startTileX < 0)
        {
            startTileX = 0;
        }
        if(endTileX > TileMap.getInstance().mapWidth)
        {
            endTileX = TileMap.getInstance().mapWidth;
        }
        startTileY = viewY / 32;
        endTileY = startTileY + tileCountY;
        if(startTileY < 0)
        {
            startTileY = 0;
        }
        if(endTileY > TileMap.getInstance().mapHeight)
        {
            endTileY = TileMap.getInstance().mapHeight;
        }
    }

    public final void scrollCamera()
    {
        if(viewX != targetViewX || viewY != targetViewY)
        {
            // move towards the target in 1/16 fixed-point steps, keeping the remainder
            scrollStepX = (targetViewX - viewX) * 4;
            // Each frame adds a quarter of the remaining distance, in sixteenths of a pixel. For
            // 100 px left, step is 400 and the view moves 25 px. The arithmetic shift floors and
            // the mask keeps 0..15, so negative steps also carry correctly: a step of -12 from
            // remainder 0 moves -1 px and leaves 4.
            scrollStepY = (targetViewY - viewY) * 4;
            scrollRemainderX += scrollStepX;
            viewX += scrollRemainderX >> 4;
            scrollRemainderX &= 0xf;
            scrollRemainderY += scrollStepY;
            viewY += scrollRemainderY >> 4;
            scrollRemainderY &= 0xf;
            // Clamp to 0 first, then to maxViewX. When the map is narrower than the screen,
            // maxViewX is negative and the second clamp wins, so viewX can end below zero.
            if(viewX < 0)
            {
                viewX = 0;
            }
            if(viewX > maxViewX)
            {
                viewX = maxViewX;
            }
            if(viewY < 0)
            {
                viewY = 0;
            }
            if(viewY > maxViewY)
            {
                viewY = maxViewY;
            }
        }
        // screen shake, four steps
        if(shakeStep >= 0)
        {
            // shakeStep runs 0..3 and then returns to -1, so both offset arrays need at least four
            // entries.
            viewX += shakeOffsetsX[shakeStep];
            viewY += shakeOffsetsY[shakeStep];
            shakeStep++;
            if(shakeStep == 4)
            {
                shakeStep = -1;
            }
            if(viewX < 0)
            {
                viewX = 0;
            }
            if(viewX > maxViewX)
            {
                viewX = maxViewX;
            }
            if(viewY < 0)
            {
                viewY = 0;
            }
            if(viewY > maxViewY)
            {
                viewY = maxViewY;
            }
        }
        startTileX = viewX / 32;
        endTileX = startTileX + tileCountX;
        if(startTileX < 0)
        {
            // Needed because viewX can be negative when the map is smaller than the screen.
            startTileX = 0;
        }
        if(endTileX > TileMap.getInstance().mapWidth)
        {
            endTileX = TileMap.getInstance().mapWidth;
        }
        startTileY = viewY / 32;
        endTileY = startTileY + tileCountY;
        if(startTileY < 0)
        {
            startTileY = 0;
        }
        if(endTileY > TileMap.getInstance().mapHeight)
        {
            endTileY = TileMap.getInstance().mapHeight;
        }
    }

    public final void updateGame()
    {
        TileMap.updateClouds();
        if(transitioning)
        {
            // selectedIndex serves as transition progress here: 3 px per frame until half the
            // screen height. At 320 px that takes 54 frames, after which readiness is sent once.
            selectedIndex += 3;
            if(selectedIndex >= halfHeight)
            {
                selectedIndex = 0;
                transitionFinished = true;
                Camera.getInstance().sendReady(1);
            }
        }
        // Everything else in the frame, including the base-class update, runs only with no fade
        // active and no finished transition.
        if(ConfigScreen.fadeTimer == 0 && !transitionFinished)
        {
            if(countdownDuration > 0)
            {
                if(countdownElapsed >= countdownDuration)
                {
                    countdownElapsed = 0;
                    countdownDuration = 0;
                    countdownStartTime = 0L;
                    Camera.getInstance().sendCommand(8, -1, -1);
                } else
                {
                    // Elapsed time in whole seconds since the countdown started. When it reaches
                    // the duration, all three fields reset and command 8 is sent once.
                    countdownElapsed = (short)(int)((System.currentTimeMillis() - countdownStartTime) / 1000L);
                }
            }
            // With no countdown, a start value from 10 upward counts one per frame and drops to 0
            // on reaching 20. A value of 0 is left alone.
            if(countdownDuration == 0 && countdownStartTime >= 10L)
            {
                countdownStartTime++;
                if(countdownStartTime == 20L)
                {
                    countdownStartTime = 0L;
                }
            }
            if(noticeText != null)
            {
                if(noticeScroll > 0)
                {
                    // Room left beside the area-and-zone label. Text wider than that scrolls 3 px
                    // per frame across its estimated length plus the screen width. Narrower text
                    // slides at 6 px per frame up to the room available.
                    int i = screenWidth - 10 - TextRenderer.font.getWidth(TileMap.getInstance().areaName + ": kv" + DialogManager.zoneId);
                    boolean flag = TextRenderer.font.getWidth(noticeText) > i;
                    noticeScroll += flag ? 3 : 6;
                    if(noticeScroll >= (flag ? noticeText.length() * 5 + screenWidth : i))
                    {
                        // Wide text restarts at 0, which clears it on the next frame. Narrow text
                        // goes to -50 and holds for 50 frames before being cleared.
                        noticeScroll = flag ? 0 : -50;
                    }
                } else
                if(noticeScroll < 0)
                {
                    noticeScroll++;
                } else
                {
                    noticeText = null;
                }
            }
            if(hintScroll != 0)
            {
                if(hintScroll > 0)
                {
                    // Each hint line scrolls 10 px per frame across the screen, then pauses about
                    // 50 frames before the next line. Zero means no hint is running.
                    hintScroll += 10;
                    if(hintScroll >= screenWidth)
                    {
                        hintScroll = -50;
                    }
                } else
                if(hintScroll < 0)
                {
                    hintScroll++;
                    if(hintScroll >= -1)
                    {
                        // hintLines must be non-null whenever hintScroll is non-zero; openChatTab
                        // sets both together.
                        if(hintLineIndex < hintLines.length - 1)
                        {
                            hintLineIndex++;
                            hintScroll = 1;
                        } else
                        {
                            hintScroll = 0;
                        }
                    }
                }
            }
            ListScroller.getInstance().animate();
            // Recovery switches off once both HP and MP are full.
            if(recovering && PlayerState.getInstance().hp >= PlayerState.getInstance().maxHp && PlayerState.getInstance().mp >= PlayerState.getInstance().maxMp)
            {
                setActive(false);
            }
            TileMap.smoothCamera();
            scrollCamera();
            if(Cache.instances != null)
            {
                for(short index = 0; index < Cache.instances.size(); index++)
                {
                    ((Cache)Cache.instances.elementAt(index)).update();
                }

            }
            PlayerState.getInstance().update();
            for(short index = 0; index < effects.size(); index++)
            {
                ((FloatText)effects.elementAt(index)).update();
            }

            for(short index = 0; index < enemies.size(); index++)
            {
                ((Enemy)enemies.elementAt(index)).update();
            }

            if(textGrid != null)
            {
                int rows = textGrid.length;
                for(byte row = 0; row < rows; row++)
                {
                    int columns = textGrid[row].length;
                    for(byte column = 0; column < columns; column++)
                    {
                        textGrid[row][column].update();
                    }

                }

            }
            if(textList != null)
            {
                int count = textList.length;
                for(byte index = 0; index < count; index++)
                {
                    textList[index].update();
                }

            }
            for(short index = 0; index < players.size(); index++)
            {
                PlayerState player = (PlayerState)players.elementAt(index);
                // Players farther than a screen plus one tile from the local player are not
                // updated. They lose their target, and any queued moves are dropped and movement
                // stopped.
                int rangeX = screenWidth + 32;
                int rangeY = screenHeight + 32;
                if(player.posX > PlayerState.getInstance().posX - rangeX && player.posX < PlayerState.getInstance().posX + rangeX && player.posY > PlayerState.getInstance().posY - rangeY && player.posY < PlayerState.getInstance().posY + rangeY)
                {
                    player.update();
                } else
                {
                    player.target = null;
                    if(player.moveQueue.size() > 0)
                    {
                        player.moving = false;
                        player.moveQueue.removeAllElements();
                    }
                }
            }

            if(TileMap.getInstance().npcs != null)
            {
                int count = TileMap.getInstance().npcs.length;
                for(byte index = 0; index < count; index++)
                {
                    TileMap.getInstance().npcs[index].update();
                }

            }
            TileMap.updateAnimations();
            int effectCount = skillEffects.length;
            for(int index = 0; index < effectCount; index++)
            {
                if(skillEffects[index].id != -1)
                {
                    skillEffects[index].update();
                }
            }

            if((TileMap.getInstance().mapWidth << 2 >= TileMap.viewTileWidth || TileMap.getInstance().mapHeight << 2 >= TileMap.viewTileHeight) && System.currentTimeMillis() / 100L > 20L)
            {
                TileMap.updateCamera();
            }
            if(screenId == 2)
            {
                bottomBar.update();
                if(DialogManager.touchMode && bottomBar.focused)
                {
                    focus = 0;
                    rightCommand = bottomBar.command;
                    centerCommand = backMenu;
                }
            }
            if(screenId == 8)
            {
                if(guildNameField.focused)
                {
                    guildNameField.update();
                } else
                if(filterInput.focused)
                {
                    filterInput.update();
                }
            }
            if(popupFieldVisible && popupField.focused)
            {
                popupField.update();
            }
            FloatText.updateTexts();
            int itemCount = getInstance().bagItems.length;
            for(byte index = 0; index < itemCount; index++)
            {
                if(getInstance().bagItems[index].startTime > 0L && getInstance().bagItems[index].duration != 0)
                {
                    // Elapsed is in milliseconds and duration in seconds. A zero startTime marks
                    // the item as ready again.
                    getInstance().bagItems[index].elapsed = (int)(System.currentTimeMillis() - getInstance().bagItems[index].startTime);
                    if(getInstance().bagItems[index].elapsed >= getInstance().bagItems[index].duration * 1000)
                    {
                        getInstance().bagItems[index].startTime = 0L;
                        getInstance().bagItems[index].elapsed = 0;
                    }
                }
            }

            if(PlayerState.getInstance().actions != null)
            {
                int actionCount = PlayerState.getInstance().actions.length;
                for(byte index = 0; index < actionCount; index++)
                {
                    if(PlayerState.getInstance().actions[index].kind == 8 && PlayerState.getInstance().actions[index].state == 0 && PlayerState.getInstance().actions[index].startTime != 0L)
                    {
                        PlayerState.getInstance().actions[index].elapsed = (int)(System.currentTimeMillis() - PlayerState.getInstance().actions[index].startTime);
                        if(PlayerState.getInstance().actions[index].elapsed >= PlayerState.getInstance().actions[index].duration * 1000)
                        {
                            PlayerState.getInstance().actions[index].elapsed = 0;
                            PlayerState.getInstance().actions[index].startTime = 0L;
                        }
                    }
                }

            }
            // fire a queued quick slot once its item is off cooldown
            if(pendingQuickSlot != -1 && getInstance().bagItems[quickSlots[pendingQuickSlot]].startTime == 0L && PlayerState.getInstance().actionState == 0)
            {
                if(inputMode == 2)
                {
                    pendingQuickSlot = -1;
                } else
                {
                    // Quick slots 0..5 map to key indices 1..6.
                    DialogManager.keys[pendingQuickSlot + 1] = true;
                    if(transitionFinished || MessageBox.showing || DialogManager.activeDialog.visible || screenId != -1)
                    {
                        updatePlayer();
                    }
                }
            }
            super.updateGame();
            return;
        }
    }

    /**
     * Returns the amount of the first buff of this type, or -1 if there is none. Removal returns
     * at once, so the index shift after removeElementAt does not matter.
     */
    public final int consumeItem(int type, boolean remove)
    {
        for(byte index = 0; index < buffs.size(); index++)
        {
            BagItem effect = (BagItem)buffs.elementAt(index);
            if(effect.type == type)
            {
                int amount = effect.amount;
                if(remove)
                {
                    buffs.removeElementAt(index);
                    Enemy.removeByType(amount, PlayerState.getInstance().id);
                    // Types 90 to 94 are tied to a bag item whose cooldown is cleared on removal.
                    // findUnitIndex must return a valid index for them.
                    if(type == 90 || type == 91 || type == 92 || type == 93 || type == 94)
                    {
                        bagItems[findUnitIndex(type)].startTime = 0L;
                    }
                } else
                if(effect.duration == 0)
                {
                    Camera.getInstance().sendEffectRequest(effect.type);
                }
                return amount;
            }
        }

        return -1;
    }

    private void handleKeys()
    {
        if(DialogManager.keys[DialogManager.keyLeft])
        {
            DialogManager.keys[DialogManager.keyLeft] = false;
            // Left and right wrap around the four tabs 0..3, consume the key and clear the
            // selection and commands.
            tabIndex--;
            if(tabIndex < 0)
            {
                tabIndex = 3;
            }
            MenuItem.setCurrent(actionMenus[tabIndex]);
            leftCommand = null;
            centerCommand = null;
            selectedIndex = -1;
        } else
        if(DialogManager.keys[DialogManager.keyRight])
        {
            DialogManager.keys[DialogManager.keyRight] = false;
            tabIndex++;
            if(tabIndex > 3)
            {
                tabIndex = 0;
            }
            MenuItem.setCurrent(actionMenus[tabIndex]);
            selectedIndex = -1;
            leftCommand = null;
            centerCommand = null;
        } else
        if(DialogManager.keys[DialogManager.keyFire])
        {
            DialogManager.keys[DialogManager.keyFire] = false;
            selectedIndex = 0;
            if(screenId == 0)
            {
                switch(tabIndex)
                {
                case 1:
                    leftCommand = skillMenu;
                    centerCommand = null;
                    return;

                case 2:
                    centerCommand = confirmButton;
                    leftCommand = new MenuItem(-1, 169, -1);
                    return;

                case 3:
                    // With no groups, elementAt(0) would throw, so nothing is offered.
                    if(groups.size() == 0)
                    {
                        return;
                    }
                    // Groups with status 2 get no center action, and already joined groups get no
                    // left action.
                    if(((Topic)groups.elementAt(selectedIndex)).status != 2)
                    {
                        centerCommand = actionButton1;
                    }
                    if(!((Topic)groups.elementAt(selectedIndex)).joined)
                    {
                        leftCommand = actionButton2;
                    }
                    break;

                default:
                    break;
                }
            }
        }
    }

    private static int shakeOffsetsX[];
    private static int shakeOffsetsY[];
    public static int shakeStep;
    public static int countdownDuration;
    public short countdownElapsed = 0;
    public static long countdownStartTime;
    public static String noticeText;
    public static String hintLines[];
    public static int noticeScroll;
    public static int hintScroll;
    public static int hintLineIndex;
    public static Vector players;
    public static Vector groups;
    public static Vector storedEntries;
    public int viewX;
    public int viewY;
    private int scrollRemainderX;
    private int scrollRemainderY;
    private int scrollStepX;
    private int scrollStepY;
    public int targetViewX;
    public int targetViewY;
    private int maxViewX;
    private int maxViewY;
    public int startTileX;
    public int startTileY;
    public int endTileX;
    public int endTileY;
    private int tileCountX;
    private int tileCountY;
    private int barHeight;
    public boolean transitionFinished;
    private boolean inputFocused;
    public boolean transitioning;
    public MenuItem optionMenu;
    public MenuItem confirmButton;
    public int screenId = -1;
    public int selectedSlots[] = new int[2];
    public int tabIndex;
    public int selectedIndex;
    public int focus;
    public int pageIndex;
    public int redrawFlagA;
    public int equipIndex;
    public static int contentHeight;
    public Widget bottomBar;
    public Widget popupField;
    public int quickSlots[] = {
        -1, -1, -1, -1, -1, -1
    };
    public Vector buffs = new Vector();
    public boolean recovering;
    public ItemSlot slots[];
    public ItemSlot cells[][] = new ItemSlot[2][17];
    public static Vector effects;
    public static Vector enemies;
    public static int pendingQuickSlot;
    public static SharedData sharedData;
    public static FloatText textGrid[][];
    public static FloatText textList[];
    public MenuItem actionButton1;
    public MenuItem actionButton2;
    public MenuItem backMenu;
    private MenuItem backMenu2;
    public MenuItem skillMenu;
    public MenuItem homeMenu;
    public MenuItem actionMenus[] = new MenuItem[4];
    private MenuItem selectedMenu;
    private MenuItem tradeMenu;
    private MenuItem mainMenu;
    public ClanMember chatTabs[] = {
        new ClanMember(), new ClanMember(), new ClanMember(), new ClanMember(), new ClanMember(), new ClanMember()
    };
    public BagItem bagItems[];
    public static SkillEffect skillEffects[];
    public boolean popupFieldVisible;
    public static int inputMode;
    private Widget guildNameField;
    private Widget filterInput;
}
