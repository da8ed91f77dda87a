/*
 * Handles effect particles, a selection cursor with its info panel, and a small pool of floating
 * texts. Instances are particles kept in GameScreen.activeEffects: the constructor seeds per-kind
 * motion, update moves them and advances frames, and paint draws them only while they lie near the
 * hero, with life -1 marking an inactive one. The static focus code animates a cursor through
 * tick, and paintFocus draws it on the hero, on the selected party member with an info panel, or
 * at a point set by setFocus. A static pool of five floating texts needs initTexts before addText,
 * updateTexts or paintTexts, and clears drops that pool with the rest of the static state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FloatText {
    public int x;
    public int y;
    /**
     * Chooses behaviour in the constructor, update and paint; kinds 3 to 7 and unlisted values
     * neither move nor draw.
     */
    private int kind = -1;
    public int frame;
    /**
     * Number of frames; paint skips any frame outside 0 to frameCount-1 except for kinds 8 to 10,
     * which leave it at 0.
     */
    private int frameCount;
    /**
     * -1 means inactive for update and paint. Kind 11 reuses it as a 0 to 99 cycle counter and
     * kinds 13 and 14 as the drawn height, 1 or 2 pixels.
     */
    private int life = -1;
    /**
     * Kind 11 rises this many pixels per update; kinds 13 and 14 use it as the drawn width.
     */
    private int size;
    private int velX;
    private int velY;
    /**
     * Per-kind counter: a 0 to 99 cycle for kinds 1, 2 and 12, the fall speed for kinds 8 to 10,
     * and the sideways step for kind 11.
     */
    private short state = 0;
    /**
     * Drift direction shared by every kind-12 effect: negative drifts left, positive right, and 0
     * lets effects that leave the area stop.
     */
    private static byte mode;
    /**
     * (-1, -1) puts the cursor on the hero; focusY -1 alone puts it on the selected member with
     * the info panel; any other pair is a point.
     */
    private static int focusX;
    private static int focusY;
    /**
     * tickCounter runs 0 to 99 and drives frameIndex, the cursor frame.
     */
    private static int tickCounter;
    private static int frameIndex;
    /**
     * Gates cursor animation and every cursor drawing except the one on the hero.
     */
    public static boolean active;
    /**
     * Five text slots held in parallel arrays; a textLife of -1 marks a free slot.
     */
    private static String[] texts;
    private static int[] textXs;
    private static int[] textYs;
    private static int[] textDX;
    private static int[] textDY;
    private static int[] textLife;
    private static int[] textColors;
    private static int[] textOriginX;
    static {
        Static.regClass(18);
        cinitclone();
    }

    /**
     * Resets the shared kind-12 drift direction; the static initializer runs it.
     */
    public static void cinitclone() {
        mode = 0;
    }

    /**
     * ticks becomes life, so passing -1 creates an effect that stays idle; kinds 13 and 14
     * overwrite life regardless. frame starts at -1, which kinds 0, 1, 2 and 11 keep until update
     * advances it.
     */
    public FloatText(int x, int y, int kind, int ticks) {
        this.x = x;
        this.y = y;
        this.kind = kind;
        frame = -1;
        state = 0;
        life = ticks;
        switch (kind) {
            case 0:
                frameCount = 4;
                break;
            case 1:
                // Kind 1 takes its frame count from the tile image set.
                frameCount = Resources.tileImages.frameCount;
                break;
            case 2:
                frameCount = 2;
                // A random start in the 0 to 99 cycle keeps kind-2 effects created together from
                // switching frames together.
                state = (short) Util.randomRange(0, 100);
                break;
            case 8:
            case 9:
            case 10:
                // Fall speed of 1 or 2 per update.
                state = (short) Util.randomRange(1, 3);
                break;
            case 11:
                // Initial sideways step from -5 to 5, three frames, and a rise of 1 to 3 pixels
                // per update.
                state = (short) Util.randomRange(-5, 6);
                frameCount = 3;
                size = Util.randomRange(1, 4);
                Util.randomRange(0, 100);
                break;
            case 12:
                frameCount = 4;
                // Random start frame and cycle phase, rightward speed 0 to 2 and fall speed 1 to
                // 2.
                frame = Util.randomRange(0, 4);
                state = (short) Util.randomRange(0, 100);
                velX = Util.randomRange(0, 3);
                velY = Util.randomRange(1, 3);
                break;
            case 13:
            case 14:
                // Scatters the particle over x-20 to x+19 and y-15 to y+9 with an upward start
                // speed of 2 to 6 and sideways speed of -2 to 2.
                this.x = Util.randomRange(x - 20, x + 20);
                this.y = Util.randomRange(y - 15, y + 10);
                velX = Util.randomRange(-2, 3);
                velY = Util.randomRange(-6, -1);
                size = Util.randomRange(1, 3);
                life = Util.randomRange(1, 3);
                frame = 0;
                frameCount = 1;
        }
    }

    public final void update() {
        // The motion part runs only for active effects; the part after it animates or removes
        // effects near the hero.
        if (life != -1) {
            switch (kind) {
                case 2:
                    // state cycles 0 to 99, so the frame advances at 0, 13, 26 ... 91: eight times
                    // per cycle.
                    if (state % 13 == 0) {
                        ++frame;
                    }

                    if (frame >= frameCount) {
                        frame = 0;
                    }

                    ++state;
                    if (state >= 100) {
                        state = 0;
                    }
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                default:
                    break;
                case 8:
                case 9:
                case 10:
                    // frame stays -1 for these kinds, so x falls back one pixel per update while y
                    // drops by state.
                    x += frame;
                    y += state;
                    // An effect leaving the area of a screen width either side, a screen height
                    // above and half a screen height below the hero is re-placed at random inside
                    // it, so the same effects keep cycling.
                    if (x < PlayerState.getInstance().posX - Screen.width || x > PlayerState.getInstance().posX + Screen.width || y > PlayerState.getInstance().posY + Screen.height / 2 || y < PlayerState.getInstance().posY  - Screen.height) {
                        x = Util.randomRange(PlayerState.getInstance().posX - Screen.width, PlayerState.getInstance().posX + Screen.width);
                        y = Util.randomRange(PlayerState.getInstance().posY - Screen.height, PlayerState.getInstance().posY + Screen.height / 2);
                    }
                    break;
                case 11:
                    // life doubles as a 0 to 99 counter here; the frame advances on every third
                    // value.
                    ++life;
                    if (life >= 100) {
                        life = 0;
                    }

                    if (life % 3 == 0) {
                        ++frame;
                    }

                    if (frame >= frameCount) {
                        frame = 0;
                    }

                    // sway sideways while rising
                    x += state;
                    // The step counts toward zero and jumps to the opposite extreme there:
                    // starting at 3, x moves +3, +2, +1, -5, -4, ... -1, +5, +4 and so on.
                    if (state > 0) {
                        --state;
                        if (state == 0) {
                            state = -5;
                        }
                    } else if (state < 0) {
                        ++state;
                        if (state == 0) {
                            state = 5;
                        }
                    }

                    // Rises by size per update and re-enters at a random spot in the same area as
                    // kinds 8 to 10 when it leaves it.
                    y -= size;
                    if (y < PlayerState.getInstance().posY - Screen.height || y > PlayerState.getInstance().posY + Screen.height / 2 || x < PlayerState.getInstance().posX - Screen.width || x > PlayerState.getInstance().posX + Screen.width) {
                        x = Util.randomRange(PlayerState.getInstance().posX - Screen.width, PlayerState.getInstance().posX + Screen.width);
                        y = Util.randomRange(PlayerState.getInstance().posY - Screen.height, PlayerState.getInstance().posY + Screen.height / 2);
                    }
                    break;
                case 12:
                    ++state;
                    if (state >= 100) {
                        state = 0;
                    }

                    if (state % 3 == 0) {
                        ++frame;
                    }

                    if (frame >= frameCount) {
                        frame = 0;
                    }

                    // shared drift direction, changed now and then
                    if (mode != 0) {
                        // mode is static, so the first kind-12 effect updated on a qualifying
                        // DialogManager.tick changes it for all: multiples of 1000 clear it and
                        // multiples of 500 roll -1, 0 or 1 while it is clear, so on a multiple of
                        // 1000 a later effect may roll again at once. Only the effect that rolls
                        // gets new speeds; the sign check below turns the others to match.
                        if (DialogManager.tick % 1000 == 0) {
                            mode = 0;
                        }
                    } else if (DialogManager.tick % 500 == 0) {
                        mode = (byte) Util.randomRange(-1, 2);
                        if (mode < 0) {
                            velX = Util.randomRange(-4, 1);
                        } else if (mode > 0) {
                            velX = Util.randomRange(1, 5);
                        }

                        if (mode != 0) {
                            velY = Util.randomRange(1, 3);
                        }
                    }

                    if (mode < 0 && velX > 0 || mode > 0 && velX < 0) {
                        velX = -velX;
                    }

                    y += velY;
                    x += velX;
                    // Leaving the area, which reaches two screen heights above the hero here,
                    // stops the effect when mode is 0; otherwise it is re-placed in the band from
                    // height+centerY to height above the hero, so it falls back into view.
                    if (x < PlayerState.getInstance().posX - Screen.width || x > PlayerState.getInstance().posX + Screen.width || y > PlayerState.getInstance().posY + Screen.height / 2 || y < PlayerState.getInstance().posY - (Screen.height << 1)) {
                        if (mode == 0) {
                            velX = 0;
                            velY = 0;
                        } else {
                            x = Util.randomRange(PlayerState.getInstance().posX - Screen.width, PlayerState.getInstance().posX + Screen.width);
                            y = Util.randomRange(PlayerState.getInstance().posY - Screen.height - Screen.centerY, PlayerState.getInstance().posY - Screen.height);
                        }
                    } else if (velX == 0 && velY == 0) {
                        if (mode < 0) {
                            velX = Util.randomRange(-3, 1);
                            velY = Util.randomRange(1, 3);
                        } else {
                            velX = Util.randomRange(1, 4);
                            velY = Util.randomRange(1, 3);
                        }
                    }
            }
        }

        // Animation and removal use a half-screen area around the hero, narrower than the motion
        // area above.
        if (x >= PlayerState.getInstance().posX - Screen.centerX && x <= PlayerState.getInstance().posX + Screen.centerX && y >= PlayerState.getInstance().posY - Screen.centerY && y <= PlayerState.getInstance().posY + Screen.centerY) {
            switch (kind) {
                case 0:
                    if (life == -1) {
                        return;
                    }

                    // Kind 0 loops its four frames, one per update.
                    ++frame;
                    if (frame >= frameCount) {
                        frame = 0;
                    }

                    return;
                case 1:
                    if (life == -1) {
                        return;
                    }

                    // Kind 1 plays once: the frame advances every third update, and one step past
                    // the last frame the effect removes itself. With four frames it moves from -1
                    // to 0, 1, 2, 3 and 4 at state 0, 3, 6, 9 and 12, so it is removed on the 13th
                    // update.
                    if (state % (kind == 1 ? 3 : 2) == 0) {
                        ++frame;
                    }

                    ++state;
                    if (state >= 100) {
                        state = 0;
                    }

                    if (frame >= frameCount) {
                        frame = -1;
                        life = -1;
                        state = 0;
                        GameScreen.activeEffects.removeElement(this);
                        return;
                    }
                    break;
                case 13:
                case 14:
                    // Falling particles move by their speed and gain one pixel of downward speed
                    // per update, then vanish on a tile with flag 8 or a third of a screen below
                    // the hero.
                    x += velX;
                    y += velY;
                    ++velY;
                    if (TileMap.hasTileFlag(x, y, 8) || y >= PlayerState.getInstance().posY + Screen.height / 3) {
                        life = -1;
                        GameScreen.activeEffects.removeElement(this);
                    }
            }

        } else {
            // Kinds 1, 13 and 14 are dropped as soon as they leave the half-screen area; other
            // kinds stay in the list.
            if (kind == 13 || kind == 14 || kind == 1) {
                GameScreen.activeEffects.removeElement(this);
            }

        }
    }

    public final void paint(Graphics g) {
        if (life != -1) {
            // Drawn only within centerX either side of the hero, up to Screen.up above and centerY
            // below it.
            if (x >= PlayerState.getInstance().posX - Screen.centerX && x <= PlayerState.getInstance().posX + Screen.centerX && y >= PlayerState.getInstance().posY - Screen.up && y <= PlayerState.getInstance().posY + Screen.centerY) {
                // Except for kinds 8 to 10, a frame of -1 means there is nothing to draw.
                if ((kind < 8 || kind > 10) && (frame < 0 || frame >= frameCount)) {
                    return;
                }

                switch (kind) {
                    case 0:
                        Painter.drawImage(g, 1008 + frame, x, y, 0, 33);
                        break;
                    case 1:
                        Resources.tileImages.drawFrame(frame, x, y, 0, 33, g);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    default:
                        return;
                    case 8:
                    case 9:
                        // Kinds 8 and 9 draw tuyetSheet frames 0 and 1 at x and y as they are;
                        // kind 10 draws frame 2 shifted by the GameScreen view offset.
                        Resources.tuyetSheet.drawFrame(kind - 8, x, y, 0, 0, g);
                        break;
                    case 10:
                        Resources.tuyetSheet.drawFrame(kind - 8, x - GameScreen.getInstance().viewX, y - GameScreen.getInstance().viewY, 0, 0, g);
                        break;
                    case 11:
                        Resources.builuaSheet.drawFrame(frame, x, y, 0, 0, g);
                        break;
                    case 12:
                        Resources.laroiSheet.drawFrame(frame, x, y, 0, 0, g);
                        break;
                    case 13:
                    case 14:
                        // Kinds 13 and 14 are plain rectangles size wide and life tall.
                        g.setColor(14032132);
                        g.fillRect(x, y, size, life);
                }

            }
        }
    }

    public static void setFocus(int x, int y) {
        FloatText.focusX = x;
        focusY = y;
    }

    /**
     * Advances the cursor frame on every third value of tickCounter; since 99 and 0 are both
     * multiples of 3, the frame advances on two calls in a row at each wrap.
     */
    public static void tick() {
        if (active) {
            ++tickCounter;
            if (tickCounter == 100) {
                tickCounter = 0;
            }

            if (tickCounter % 3 == 0) {
                ++frameIndex;
            }

            if (frameIndex >= Resources.cursorImages.frameCount) {
                frameIndex = 0;
            }

        }
    }

    public static void paintFocus(Graphics g) {
        // The hero cursor is drawn whether or not active is set, one pixel above the hero's
        // height.
        if (focusX == -1 && focusY == -1) {
            Resources.cursorImages.drawFrame(frameIndex, PlayerState.getInstance().posX, PlayerState.getInstance().posY - PlayerState.getInstance().height - 1, 0, 33, g);
        } else if (active && PartyMember.selected != -1) {
            // The panel is placed in screen coordinates by subtracting the current translation,
            // while the cursor over the member stays in translated coordinates.
            if (focusY == -1) {
                if (PartyMember.selected >= PartyMember.members.size()) {
                    return;
                }

                PartyMember member = (PartyMember) PartyMember.members.elementAt(PartyMember.selected);
                Resources.cursorImages.drawFrame(frameIndex, member.posX, member.posY - member.height - 1, 0, 33, g);
                // The panel sits 80 pixels in from the right edge, 5 pixels from the top, or 5
                // below viewTileHeight when TileMap.cameraMode is positive.
                int panelX = Screen.width - 80;
                int panelY = 5;
                if (TileMap.cameraMode > 0) {
                    panelY = TileMap.viewTileHeight + 5;
                }

                // The frame image is left out while DialogManager.currentScreen equals
                // GuildService.screenState; the contents are still drawn.
                if (DialogManager.currentScreen != GuildService.screenState) {
                    g.drawImage(Resources.selectIcon, panelX - g.getTranslateX(), panelY - g.getTranslateY(), 0);
                }

                switch (member.kind) {
                    case 0: {
                        // Kind 0 is a player: a face is layered from the body frame, the hat for
                        // the player's gender and the headLook mount entry, whose three values are
                        // image id, x offset and y offset.
                        int faceX = panelX + (Resources.selectIcon.getWidth() >> 1) - 6;
                        int faceY = panelY + (Resources.selectIcon.getHeight() >> 1) - 7;
                        PlayerState player;
                        try {
                            // indexOf returns -1 for a member not in playerList, which makes
                            // elementAt throw; the catch then ends the drawing with the cursor and
                            // panel frame already drawn.
                            player = (PlayerState) GameScreen.playerList.elementAt(GameScreen.playerList.indexOf(member));
                        } catch (Exception e) {
                            return;
                        }

                        if (PlayerState.bodyFrame != -1) {
                            Painter.drawImage(g, PlayerState.bodyFrame, faceX - g.getTranslateX(), faceY - g.getTranslateY(), 0, 0);
                        }

                        if (PlayerState.hatFrames[player.gender] != -1) {
                            Painter.drawImage(g, PlayerState.hatFrames[player.gender], faceX + PlayerState.hatOffsetX - g.getTranslateX(),
                                    faceY + 14 + PlayerState.hatOffsetY - g.getTranslateY(), 0, 0);
                        }

                        if (player.headLook != -1) {
                            Painter.drawImage(g, PlayerState.mountFrames[player.headLook][0], faceX + PlayerState.mountFrames[player.headLook][1] - g.getTranslateX(),
                                    faceY + 14 + PlayerState.mountFrames[player.headLook][2] - g.getTranslateY(), 0, 0);
                        }

                        // Name and level lines use colour 0 unless TileMap.backgroundType is 4.
                        TextRenderer.drawText(g, player.name, panelX + Resources.selectIcon.getWidth() + 2 - g.getTranslateX(),
                                panelY - g.getTranslateY(), TileMap.backgroundType != 4 ? 0 : 16777215, 0);
                        TextRenderer.drawText(g, new StringBuffer("C\u1ea5p: ").append(player.level).toString(),
                                panelX + Resources.selectIcon.getWidth() + 2 - g.getTranslateX(),
                                panelY + 15 - g.getTranslateY(), TileMap.backgroundType != 4 ? 0 : 16777215, 0);
                        return;
                    }
                    case 1:
                        // Kind 1 is a creature from GameScreen.monsters2; an entityIndex outside
                        // the array draws no panel content.
                        if (member.entityIndex < GameScreen.monsters2.length && member.entityIndex >= 0) {
                            // A creature with target -1 gets the same layered face as a player,
                            // built from its bodyIndex and accessoryIndex; any other creature
                            // shows a 19 by 19 cut from images[0], centred in the icon because
                            // anchor 3 is HCENTER with VCENTER.
                            if (GameScreen.monsters2[member.entityIndex].target == -1) {
                                int faceX = panelX + (Resources.selectIcon.getWidth() >> 1) - 6;
                                int faceY = panelY + (Resources.selectIcon.getHeight() >> 1) - 7;
                                if (PlayerState.bodyFrame != -1) {
                                    Painter.drawImage(g, PlayerState.bodyFrame, faceX - g.getTranslateX(),
                                            faceY - g.getTranslateY(), 0, 0);
                                }

                                if (PlayerState.hatFrames[GameScreen.monsters2[member.entityIndex].bodyIndex] != -1) {
                                    Painter.drawImage(g, PlayerState.hatFrames[GameScreen.monsters2[member.entityIndex].bodyIndex], faceX + PlayerState.hatOffsetX - g.getTranslateX(),
                                            faceY + 14 + PlayerState.hatOffsetY - g.getTranslateY(), 0, 0);
                                }

                                if (GameScreen.monsters2[member.entityIndex].accessoryIndex != -1) {
                                    Painter.drawImage(g, PlayerState.mountFrames[GameScreen.monsters2[member.entityIndex].accessoryIndex][0],
                                            faceX + PlayerState.mountFrames[GameScreen.monsters2[member.entityIndex].accessoryIndex][1] - g.getTranslateX(),
                                            faceY + 14 + PlayerState.mountFrames[GameScreen.monsters2[member.entityIndex].accessoryIndex][2] - g.getTranslateY(), 0, 0);
                                }
                            } else {
                                g.drawRegion(GameScreen.monsters2[member.entityIndex].images[0], GameScreen.monsters2[member.entityIndex].iconX, GameScreen.monsters2[member.entityIndex].iconY, 19, 19, 0,
                                        panelX + (Resources.selectIcon.getWidth() >> 1) - g.getTranslateX(),
                                        panelY + (Resources.selectIcon.getHeight() >> 1) - g.getTranslateY(), 3);
                            }

                            int textX = panelX + Resources.selectIcon.getWidth() + 2 - g.getTranslateX();
                            int textY = panelY - g.getTranslateY();
                            TextRenderer.drawText(g, GameScreen.monsters2[member.entityIndex].name, textX, textY, TileMap.backgroundType != 4 ? 0 : 16777215, 0);
                            // health bars: in the panel and above the creature
                            g.setColor(0);
                            // The panel bar is a 45 by 5 black box with up to 43 pixels of fill
                            // inside it; the head bar, 18 pixels above the creature's height, has
                            // up to 40 pixels of fill over its 40-pixel box. hp 30 of maxHp 60
                            // gives 21 and 20 pixels; maxHp must not be 0.
                            g.fillRect(textX, textY + 15, 45, 5);
                            g.fillRect(GameScreen.monsters2[member.entityIndex].posX - 20, GameScreen.monsters2[member.entityIndex].posY - GameScreen.monsters2[member.entityIndex].height - 18, 40, 3);
                            g.setColor(14032132);
                            g.fillRect(textX + 1, textY + 16, GameScreen.monsters2[member.entityIndex].hp * 43 / GameScreen.monsters2[member.entityIndex].maxHp, 3);
                            g.fillRect(GameScreen.monsters2[member.entityIndex].posX - 20, GameScreen.monsters2[member.entityIndex].posY - GameScreen.monsters2[member.entityIndex].height - 18,
                                    GameScreen.monsters2[member.entityIndex].hp * 40 / GameScreen.monsters2[member.entityIndex].maxHp, 3);
                            // The line under the bars shows the creature's stunTimer after the
                            // same label used for a player's level.
                            TextRenderer.drawText(g, new StringBuffer("C\u1ea5p: ").append(GameScreen.monsters2[member.entityIndex].stunTimer).toString(), textX,
                                    textY + 20, TileMap.backgroundType != 4 ? 0 : 16777215, 0);
                            return;
                        }
                        return;
                    case 2: {
                        // Kind 2 is an NPC of the current map: its npcData image is centred in the
                        // icon and each of its name lines is drawn 25 pixels in from the right
                        // edge, 15 pixels apart.
                        if (member.entityIndex >= TileMap.getInstance().npcs.length) {
                            return;
                        }

                        Painter.drawImage(g, Npc.npcData[TileMap.getInstance().npcs[member.entityIndex].type][0],
                                panelX + (Resources.selectIcon.getWidth() >> 1) - g.getTranslateX(),
                                panelY + (Resources.selectIcon.getHeight() >> 1) - g.getTranslateY(), 0, 3);
                        int textX = Screen.width - 25 - g.getTranslateX();
                        int length = TileMap.getInstance().npcs[member.entityIndex].nameLines.length;
                        for (int line = 0; line < length; line++) {
                            TextRenderer.drawText(g, TileMap.getInstance().npcs[member.entityIndex].nameLines[line], textX, panelY - g.getTranslateY() + line * 15,
                                    TileMap.backgroundType != 4 ? 0 : 16777215, 17);
                        }
                        break;
                    }
                    default:
                        break;
                }
                return;
            }

            // Any other focus pair is a free point, drawn only when active and a member is
            // selected, like the panel.
            Resources.cursorImages.drawFrame(frameIndex, focusX, focusY, 0, 33, g);
        }
    }

    /**
     * Must run before addText, updateTexts or paintTexts, and again after clears, which nulls
     * these arrays; every slot starts free.
     */
    public static final void initTexts() {
        textXs = new int[5];
        textYs = new int[5];
        textDX = new int[5];
        textDY = new int[5];
        textLife = new int[5];
        textColors = new int[5];
        textOriginX = new int[5];
        texts = new String[5];

        for (int i = 0; i < 5; ++i) {
            textLife[i] = -1;
        }

    }

    public static final void addText(String text, int color, int originX, int x, int y, int dx, int dy) {
        int slot = -1;

        // The first free slot wins; when all five are in use the text is dropped.
        for (int index = 0; index < 5; ++index) {
            if (textLife[index] == -1) {
                slot = index;
                break;
            }
        }

        if (slot != -1) {
            texts[slot] = text;
            textXs[slot] = x;
            textYs[slot] = y;
            textDX[slot] = dx;
            textDY[slot] = dy;
            // Life starts at 0 and counts vertical distance travelled, see updateTexts.
            textLife[slot] = 0;
            textColors[slot] = color;
            textOriginX[slot] = originX;
        }
    }

    public static final void updateTexts() {
        for (int i = 0; i < 5; ++i) {
            if (textLife[i] != -1) {
                // Life grows by the absolute vertical speed and the slot frees once it passes 30,
                // so dy -2 frees the slot on the 16th update, while dy 0 never expires.
                textLife[i] += Util.abs(textDY[i]);
                if (textLife[i] > 30) {
                    textLife[i] = -1;
                }

                textXs[i] += textDX[i];
                textYs[i] += textDY[i];
            }
        }

    }

    public static final void paintTexts(Graphics g) {
        for (int i = 0; i < 5; ++i) {
            if (textLife[i] != -1) {
                TextRenderer.drawText(g, texts[i], textXs[i], textYs[i], textColors[i], 0);
            }
        }

    }

    /**
     * Resets the cursor and drift state and drops the text arrays; focus becomes (0, 0), a point
     * rather than the hero, and initTexts must run before the text methods are used again.
     */
    public static void clears() {
        mode = 0;
        focusX = 0;
        focusY = 0;
        tickCounter = 0;
        frameIndex = 0;
        active = false;
        texts = null;
        textXs = null;
        textYs = null;
        textDX = null;
        textDY = null;
        textLife = null;
        textColors = null;
        textOriginX = null;
    }
}
