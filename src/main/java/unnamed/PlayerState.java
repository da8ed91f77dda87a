/*
 * Runs one figure on the map each tick. update advances a small state machine (standing, walking,
 * rising, falling, attacking, approaching a target), and paint draws the layered figure with its
 * pet, aura, emote and name. The shared object from getInstance is steered by the keys held in
 * DialogManager, and the camera follows it. Every other PlayerState replays the PathPoint list in
 * path. readBag and readEquip fill the item arrays from a DataInputStream, and drawWindow and
 * drawInfo lay those items out as icons. The static look-up tables must be set by cinitclone
 * before any figure is drawn.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PlayerState extends PartyMember {
    private static PlayerState instance;
    public static int bodyFrame;
    public static int[] hatFrames;
    public static int hatOffsetX;
    public static int hatOffsetY;
    /**
     * Each row is {frame id, x shift, y shift}, chosen by headLook and added on top of
     * partOffsets.
     */
    public static int[][] mountFrames;
    /**
     * Gives the {x, y} of the head layers from the foot point for each sprite index, with x
     * mirrored by facing. Sprite 7 places them 20 px up instead of about 40.
     */
    public static int[][] partOffsets;
    public static int[][] effectTable;
    /**
     * There is one row per attack sequence, the same length as the matching attackSeqs row. Each
     * entry is the effectTable column for that frame, or -1 for no effect.
     */
    public static byte[][] slotTable;
    public static int[] idleFrames;
    public static int[] waveFrames;
    /**
     * attackSeqs[stepIndex % 2] gives an attackSprites index for each attack frame. attackSprites
     * then gives the sprite index that drawFigure uses.
     */
    public static int[][] attackSeqs;
    public static int[] attackSprites;
    public static int[][] kind0SkillIcons;
    /**
     * Where update puts the figure after it falls below the bottom of the map.
     */
    public static int spawnX;
    public static int spawnY;
    public int gender;
    public int accessoryId = -1;
    /**
     * States handled here: 0 and 7 standing, 1 and 11 walking, 2 rising, 3 falling, 4 an 8-tick
     * action, 5 and 10 attacking, 6 a fixed pose, and 8 walking to the selected member.
     */
    public int state;
    public int frame;
    public int animTick;
    public int stepIndex;
    public int speedX;
    public int walkSpeed = 4;
    public int jumpSpeed;
    public int jumpPower = 12;
    public int jumpTick;
    public boolean canRest = true;
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public int exp;
    public int maxExp;
    public int level;
    public int classId;
    public int weaponLook;
    public int bodyLook;
    public int headLook = -1;
    public int legLook;
    public int power;
    public int armor;
    public int aura = -1;
    public int clanRank;
    public int pkMode;
    public int partyFlag;
    public int statPoints;
    public int[] currency = new int[2];
    public ItemSlot2[] bag;
    public ItemSlot2[] equipment;
    public int[] quickSlots = new int[] {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    public int attack;
    public int defense;
    public int critical;
    public int evasion;
    public int accuracy;
    public int points;
    public int strength;
    public int agility;
    public int vitality;
    public int intellect;
    public int spirit;
    public Vector path = new Vector();
    public boolean moving;
    public Object target;
    public ChatBubble bubble;
    public PetItem pet = new PetItem(0);
    public boolean hasBuff;
    public boolean needsRefresh;
    public long reviveTime;
    public boolean selected;
    public boolean justSpawned;
    /**
     * -1000 means no target. Any other value is a member id, or a negated entityIndex for other
     * kinds (see onDoubleTap).
     */
    public int skillTarget = -1000;
    public int castSkill = -1;
    public int skillType;
    public long waitUntil;
    public int resumeState;
    public int resumeValue;
    public int spacing = 16;
    public Vector effectQueue = new Vector();
    public boolean ready;
    public int hitWidth;
    public int hitHeight;

    static {
        Static.regClass(19);
        cinitclone();
    }

    public static void cinitclone() {
        bodyFrame = 1100;
        hatFrames = new int[] {1101, 1102};
        hatOffsetX = 0;
        hatOffsetY = 0;
        mountFrames = new int[][] {{1103, 0, -4}, {1104, 0, -4}, {1105, 0, -4}, {1106, 0, -4}};
        partOffsets = new int[][] {{0, -40}, {0, -39}, {0, -40}, {0, -41}, {0, -40}, {0, -41}, {0, -42}, {0, -20}, {2, -40}, {4, -40}, {3, -39}, {1, -40}};
        effectTable = new int[][] {{1110, 1111, 1112}, {1113, 1114, 1115}, {1116, 1117, 1118}, {1119, 1120, 1121}, {1122, 1123, 1124}, {1125, 1126, 1127}};
        slotTable = new byte[][] {{-1, 0, 1, 2, -1}, {-1, -1, 0, 0, 1, 1, 2, 2, -1}};
        idleFrames = new int[] {0, 1};
        waveFrames = new int[] {2, 3, 4, 5};
        attackSeqs = new int[][] {{0, 1, 2, 3, 3}, {0, 0, 1, 1, 2, 2, 3, 3, 3}};
        attackSprites = new int[] {6, 8, 9, 9};
        kind0SkillIcons = new int[][] {{1130}, {1131}, {1132}, {1133}, {1134}, {1135}, {1136}, {1137}, {1138}, {1139}};
    }

    /**
     * Drops the shared object and most tables, but keeps bodyFrame, the hat offsets and the spawn
     * point. getInstance then builds a fresh object, but drawFigure needs cinitclone to run again
     * first.
     */
    public static void clears() {
        instance = null;
        hatFrames = null;
        mountFrames = null;
        partOffsets = null;
        effectTable = null;
        slotTable = null;
        idleFrames = null;
        waveFrames = null;
        attackSeqs = null;
        attackSprites = null;
        kind0SkillIcons = null;
    }

    public static PlayerState getInstance() {
        if (instance == null) {
            instance = new PlayerState();
        }
        return instance;
    }

    /**
     * The hit box is 36 by 40 px. attackRange of 24 px is the horizontal gap at which state 8
     * stops walking.
     */
    public PlayerState() {
        this.width = 36;
        this.height = 40;
        this.attackRange = 24;
    }

    /**
     * Runs once per tick. Timers and the pet animation run first. Then other figures walk their
     * path while the shared object sets the camera target. Last, the state switch moves the figure
     * and picks its next state.
     */
    public final void update() {
        if (this.bubble != null) {
            this.bubble.update();
        }
        if (this.emoteTimer > 0 && --this.emoteTimer == 0) {
            this.emoteId = -1;
        }
        if (this.waitUntil > 0L && System.currentTimeMillis() >= this.waitUntil) {
            this.waitUntil = 0L;
        }
        ++this.animTick;
        // The pet frame advances every 4 ticks while walking or moving and wraps at the length of
        // its frame list. Otherwise it resets to 0.
        if (this.pet.itemId != -1 && this.animTick % 4 == 0) {
            this.pet.iconIndex = this.state == 1 || this.moving ? (this.pet.iconIndex + 1) % PetItem.frames[this.pet.itemId].length : 0;
        }
        if (this != instance) {
            this.follow();
        } else {
            // The camera target places the figure at mid-width and three quarters of the way down
            // the screen.
            GameScreen.getInstance().targetViewX = this.posX - Screen.centerX;
            GameScreen.getInstance().targetViewY = this.posY - Screen.threeQuarterHeight;
        }
        switch (this.state) {
            case 0:
            case 7:
                // Only the key-driven figure starts falling from a stand. Other figures take their
                // height from path points.
                if (this == instance && !this.onGround()) {
                    this.state = 3;
                }
                break;
            case 1:
            case 11:
                // The ground check runs after the key check, so releasing the keys while stepping
                // off a ledge still ends in state 3.
                this.step(this.speedX);
                if (!DialogManager.keysHeld[DialogManager.keyLeft] && !DialogManager.keysHeld[DialogManager.keyRight]) {
                    this.state = 0;
                    NetworkClient.getInstance().follow(this.posX, this.posY);
                }
                if (!this.onGround()) {
                    this.state = 3;
                }
                break;
            case 2:
                if (DialogManager.keysHeld[DialogManager.keyLeft] || DialogManager.keysHeld[DialogManager.keyRight]) {
                    this.step(this.speedX);
                }
                // The figure rises by jumpSpeed and slows by 2 each tick. If jumpSpeed starts at
                // 12, the climb is 12+10+8+6+4+2 = 42 px over 6 ticks, and then falling begins.
                this.posY -= this.jumpSpeed;
                this.jumpSpeed -= 2;
                ++this.jumpTick;
                if (this.jumpSpeed <= 0) {
                    this.jumpSpeed = 0;
                    this.jumpTick = 0;
                    this.state = 3;
                }
                break;
            case 3:
                if (DialogManager.keysHeld[DialogManager.keyLeft] || DialogManager.keysHeld[DialogManager.keyRight]) {
                    this.step(this.speedX);
                }
                // Fall speed grows 2, 4, 6, 8, 10, 12 px per tick and then stays at 12. The figure
                // moves one pixel at a time and stops on the first grounded pixel, so a fast fall
                // cannot pass through a floor.
                for (int fall = this.jumpTick < 6 ? ++this.jumpTick * 2 : 12; fall > 0 && !this.onGround(); --fall) {
                    ++this.posY;
                }
                if (this.onGround()) {
                    this.jumpTick = 0;
                    this.jumpSpeed = 0;
                    this.state = 0;
                    NetworkClient.getInstance().follow(this.posX, this.posY);
                } else if (this.posY > TileMap.getInstance().mapHeight << 5) {
                    // Tiles are 32 px, so mapHeight << 5 is the bottom of the map in pixels.
                    // Falling past it returns the figure to the spawn point.
                    this.posY = spawnY;
                    this.posX = spawnX;
                }
                break;
            case 4:
                // State 4 lasts 8 ticks. Afterwards the shared object returns to state 0 and other
                // figures to state 7.
                if (++this.frame >= 8) {
                    this.frame = 0;
                    this.state = this == instance ? 0 : 7;
                }
                break;
            case 5:
            case 10:
                // The frame advances only on even ticks, so sequence 0 (5 frames) lasts about 10
                // ticks and sequence 1 (9 frames) about 18.
                if (this.animTick % 2 == 0 && ++this.frame >= attackSeqs[this.stepIndex % attackSeqs.length].length) {
                    this.frame = 0;
                    this.state = this == instance ? 0 : 7;
                }
                break;
            case 8:
                // A missing or out-of-range selection drops back to standing instead of reading
                // past the list.
                if (PartyMember.selected == -1 || PartyMember.selected >= PartyMember.members.size()) {
                    this.state = 0;
                    break;
                }
                PartyMember member = (PartyMember) PartyMember.members.elementAt(PartyMember.selected);
                this.direction = member.posX > this.posX ? 1 : -1;
                // Within attackRange px horizontally, startMoveToTarget is called on every tick.
                // Otherwise the figure walks walkSpeed px toward the member.
                if (Util.abs(member.posX - this.posX) <= this.attackRange) {
                    GameScreen.getInstance().startMoveToTarget();
                } else {
                    this.step(this.direction * this.walkSpeed);
                }
                break;
        }
    }

    /**
     * Clamps posX to 0 .. mapPixelWidth - 1 after the move.
     */
    private void step(int dx) {
        this.posX += dx;
        if (this.posX < 0) {
            this.posX = 0;
        }
        if (this.posX > TileMap.getInstance().mapPixelWidth - 1) {
            this.posX = TileMap.getInstance().mapPixelWidth - 1;
        }
    }

    /**
     * Returns true only when posY sits exactly on a 32 px tile edge and the tile just below has a
     * bit of 0x38 set. A flags value of -1 never counts as ground.
     */
    private boolean onGround() {
        int flags = TileMap.getTileFlags(this.posX, this.posY + 1);
        return flags != -1 && (flags & 0x38) != 0 && this.posY % 32 == 0;
    }

    /**
     * Walks toward the first waypoint at walkSpeed px per tick, snapping to it once within one
     * step. y changes only on arrival, and then the waypoint is removed. Example: posX 100,
     * point.x 110 and walkSpeed 4 give 104, 108, then 110. Facing is kept when the x values
     * already match.
     */
    private void follow() {
        if (this.path.size() == 0) {
            this.moving = false;
            return;
        }
        PathPoint point = (PathPoint) this.path.firstElement();
        this.moving = true;
        this.direction = point.x > this.posX ? 1 : point.x < this.posX ? -1 : this.direction;
        this.posX = Util.abs(point.x - this.posX) <= this.walkSpeed ? point.x : this.posX + this.direction * this.walkSpeed;
        if (this.posX == point.x) {
            this.posY = point.y;
            this.path.removeElementAt(0);
        }
    }

    /**
     * If GameScreen.selectNearestTarget(0) leaves a selection, stores that member in skillTarget
     * and enters state 8 so that update walks into range.
     */
    public final void onDoubleTap() {
        GameScreen.selectNearestTarget(0);
        if (PartyMember.selected == -1) {
            return;
        }
        PartyMember member = (PartyMember) PartyMember.members.elementAt(PartyMember.selected);
        GameScreen.getInstance().pendingAction = 0;
        // The sign separates the kinds: kind 0 stores the member id, and other kinds store
        // -entityIndex.
        this.skillTarget = member.kind == 0 ? member.id : -member.entityIndex;
        this.state = 8;
    }

    public final void setRange(int range) {
        this.attackRange = range;
    }

    public final void setEffect(int itemId, int level) {
        this.pet.itemId = itemId;
        this.pet.enhanceLevel = level;
        this.pet.iconIndex = 0;
    }

    /**
     * A newState of -1 starts attack sequence seq facing dir in state 5. Any other value just sets
     * that state. frame and animTick reset in both cases so the new animation starts at its first
     * frame.
     */
    public final void showHit(int seq, int dir, int newState) {
        this.frame = 0;
        this.animTick = 0;
        if (newState == -1) {
            this.stepIndex = seq;
            this.direction = dir;
            this.state = 5;
        } else {
            this.state = newState;
        }
    }

    /**
     * Each part is optional. seq -1 skips the attack animation. targetId -1000 skips Enemy.spawn
     * from this figure's label position to the target. effect -1 skips the effect. Otherwise
     * Enemy.removeByType runs for that type and id before a new Enemy tagged -id is added to
     * GameScreen.effects.
     */
    public final void applyHit(int seq, int skill, int targetId, int effect) {
        this.castSkill = skill;
        if (seq != -1) {
            this.showHit(seq, this.direction, -1);
        }
        if (targetId != -1000) {
            Enemy.spawn(skill, Enemy.getLabelPosition(this.id), Enemy.getPosition(targetId), targetId, -1);
        }
        if (effect != -1) {
            Enemy.removeByType(effect, this.id);
            GameScreen.effects.addElement(new Enemy(effect, this.posX, this.posY, -this.id));
        }
    }

    public final void readBag(DataInputStream dis) throws IOException {
        this.bag = readItems(dis);
    }

    public final void readEquip(DataInputStream dis) throws IOException {
        this.equipment = readItems(dis);
    }

    /**
     * Reads a signed count byte, then one kind byte per slot that selects the field layout. The
     * reads must follow the stream order exactly, or every later slot is misread. Every slot gets
     * an ItemSlot2, but kind -1 leaves it unfilled and skips the description and buildLines. A
     * negative count makes the allocation throw. The caller's field is assigned only after a full
     * read, so an IOException leaves the old array in place.
     */
    private static ItemSlot2[] readItems(DataInputStream dis) throws IOException {
        ItemSlot2[] items = new ItemSlot2[dis.readByte()];
        for (int i = 0; i < items.length; i++) {
            ItemSlot2 item = items[i] = new ItemSlot2();
            byte kind = dis.readByte();
            switch (kind) {
                case -1:
                    continue;
                case 4:
                    item.loadFull(dis.readShort(), dis.readUTF(), dis.readByte(), dis.readShort(), dis.readShort(), dis.readShort(), dis.readShort(), dis.readShort(), dis.readShort(), dis.readByte(), dis.readInt(), dis.readInt(), dis.readByte(), dis.readByte(), dis.readByte());
                    // Kind 4 and the default layout end with one extra byte for state.
                    item.state = dis.readByte();
                    break;
                case 6:
                    item.loadSimple(dis.readShort(), dis.readUTF(), dis.readByte(), dis.readShort(), dis.readByte(), dis.readInt(), dis.readInt(), dis.readByte());
                    break;
                case 8:
                    item.loadBasic(dis.readShort(), dis.readUTF(), dis.readShort(), dis.readShort(), dis.readShort(), dis.readInt(), dis.readInt(), dis.readByte(), dis.readByte());
                    break;
                default:
                    item.loadExtended(dis.readShort(), dis.readUTF(), dis.readShort(), dis.readByte(), dis.readByte(), dis.readByte(), dis.readShort(), dis.readShort(), dis.readShort(), dis.readShort(), dis.readInt(), dis.readInt(), dis.readByte(), dis.readByte(), dis.readByte(), dis.readShort(), dis.readByte());
                    item.state = dis.readByte();
            }
            // A description string and a short follow only for items whose category is not -1
            // after loading.
            if (item.category != -1) {
                item.setDescriptionAndTime(dis.readUTF(), dis.readShort());
            }
            item.buildLines(false);
        }
        return items;
    }

    /**
     * Walking cycles waveFrames (2, 3, 4, 5) every 3 ticks. Rising and falling hold 3. Attacks map
     * the frame through the sequence into attackSprites and hold the last entry if frame runs past
     * it; for example, stepIndex 0 and frame 2 give seq[2] = 2, which is sprite 9. Standing
     * toggles frames 0 and 1 every 10 ticks, unless hasBuff holds frame 0.
     */
    private int pose() {
        switch (this.state) {
            case 1:
            case 8:
            case 11:
                return waveFrames[this.animTick / 3 % waveFrames.length];
            case 2:
            case 3:
                return waveFrames[1];
            case 4:
            case 6:
                return 7;
            case 5:
            case 10:
                int[] seq = attackSeqs[this.stepIndex % attackSeqs.length];
                return attackSprites[seq[this.frame < seq.length ? this.frame : seq.length - 1]];
            default:
                return this.moving ? waveFrames[this.animTick / 3 % waveFrames.length] : idleFrames[this.hasBuff ? 0 : this.animTick / 10 % 2];
        }
    }

    /**
     * Draws back to front: aura, pet, figure, emote, name. Anchor 33 is HCENTER|BOTTOM and 17 is
     * HCENTER|TOP.
     */
    public final void paint(Graphics g) {
        int footY = this.posY;
        if (this.aura != -1) {
            Painter.drawImage(g, this.aura, this.posX, this.posY, 0, 33);
        }
        if (this.pet.itemId != -1) {
            this.pet.drawPet(g, this.posX, this.posY, this.direction == 1 ? 0 : 2, 33, this.direction);
            // Entry 8 of the pet's first frame is added to footY, which shifts every layer drawn
            // above the pet.
            footY += PetItem.frames[this.pet.itemId][0][8];
        }
        // For 2000 ms after reviveTime, the figure is drawn only on even DialogManager ticks, so
        // it blinks.
        if (this.reviveTime == 0L || System.currentTimeMillis() - this.reviveTime > 2000L || DialogManager.tick % 2 == 0) {
            this.drawFigure(g, this.posX, footY, this.direction, this.pose());
        }
        if (this.emoteId != -1) {
            Painter.drawImage(g, this.emoteId, this.posX, footY - this.height - 14, 0, 33);
        }
        if (this.name != null) {
            // The name is red when pkMode is 4, green when partyFlag is 10 or more, and white
            // otherwise.
            Colors.drawTag(g, this.name, this.posX, footY - this.height - 12, 17, this.pkMode == 4 ? 0xFF2020 : this.partyFlag >= 10 ? 0x20FF20 : 0xFFFFFF, 0);
        }
    }

    /**
     * Layers go in this order, each later one on top: the bodyLook frame, the weaponLook frame and
     * its attack effect, the legLook frame, bodyFrame, the hat, then the headLook overlay. Facing
     * left mirrors each image (transform 2), anchors it BOTTOM|RIGHT (40) instead of BOTTOM|LEFT
     * (36), and multiplies every x offset by dir. Example: width 36 and x 100 give baseX 82 facing
     * right and 118 facing left.
     */
    private void drawFigure(Graphics g, int x, int footY, int dir, int sprite) {
        int mirror = dir == 1 ? 0 : 2;
        int anchor = dir == 1 ? 36 : 40;
        int baseX = x - (this.width >> 1) * dir;
        Frame body = Frame.frames[this.bodyLook];
        Painter.drawImage(g, body.imageIds[sprite], baseX + Frame.baseOffsetX[sprite] * dir, footY + Frame.baseOffsetY[sprite], mirror, anchor);
        // Sprite 7 is drawn without the weapon layer.
        if (this.weaponLook != -1 && sprite != 7) {
            Frame weapon = Frame.partFrames[this.weaponLook];
            Painter.drawImage(g, weapon.imageIds[sprite], baseX + weapon.offsetX[sprite] * dir, footY + weapon.offsetY[sprite], mirror, anchor);
            byte[] layers = slotTable[this.stepIndex % slotTable.length];
            // In state 5, the slotTable row picks the effect column for the current frame. For
            // example, stepIndex 0 and frame 2 select column 1 of effectTable[classId % 6].
            if (this.state == 5 && layers[this.frame % layers.length] != -1) {
                Painter.drawImage(g, effectTable[this.classId % effectTable.length][layers[this.frame % layers.length]], baseX + weapon.offsetX[sprite] * dir, footY + weapon.offsetY[sprite], mirror, anchor);
            }
        }
        Frame legs = Frame.weaponFrames[this.legLook];
        Painter.drawImage(g, legs.imageIds[sprite], baseX + legs.offsetX[sprite] * dir, footY + legs.offsetY[sprite], mirror, anchor);
        Painter.drawImage(g, bodyFrame, baseX + partOffsets[sprite][0] * dir, footY + partOffsets[sprite][1], mirror, anchor);
        // Anchor 0 (TOP|LEFT) or 24 (TOP|RIGHT) hangs the hat and overlay down from the head point
        // instead of standing them on it.
        Painter.drawImage(g, hatFrames[this.gender], baseX + (partOffsets[sprite][0] + hatOffsetX) * dir, footY + partOffsets[sprite][1] + hatOffsetY, mirror, dir == 1 ? 0 : 24);
        if (this.headLook != -1) {
            Painter.drawImage(g, mountFrames[this.headLook][0], baseX + (partOffsets[sprite][0] + mountFrames[this.headLook][1]) * dir, footY + partOffsets[sprite][1] + mountFrames[this.headLook][2], mirror, dir == 1 ? 0 : 24);
        }
    }

    /**
     * Shows one row of 8 bag icons, 25 px apart across 200 px centred in w, plus the two currency
     * amounts. With bag focus (focus 1), the row follows the selection: selectedIndex 13 shows row
     * 1, items 8 to 15.
     */
    public final void drawWindow(Graphics g, int x, int y, int w, int h, int margin) {
        int rowY = y + h - margin;
        if (this.bag != null) {
            GameScreen screen = GameScreen.getInstance();
            int row = screen.focus == 1 && screen.selectedIndex > 0 ? screen.selectedIndex >> 3 : 0;
            for (int i = 0; i < this.bag.length; i++) {
                this.bag[i].iconIndex = i;
                this.bag[i].posX = x + (w >> 1) - 100 + (i & 7) * 25;
                // Icons outside the shown row are given posY Screen.height, off the bottom of the
                // screen.
                this.bag[i].posY = i >> 3 == row ? rowY - 38 : Screen.height;
                if (i >> 3 == row) {
                    this.bag[i].drawIcon(g, screen.focus == 1 ? screen.selectedIndex : -1, false);
                }
            }
        }
        // Each currency takes half the width, with its icon at +10 and its amount at +24.
        for (int i = 0; i < this.currency.length; i++) {
            Resources.currencyIcons.drawFrame(i, x + 10 + i * (w >> 1), rowY, 0, 6, g);
            TextRenderer.drawText(g, String.valueOf(this.currency[i]), x + 24 + i * (w >> 1), rowY, 0, 6);
        }
    }

    /**
     * Draws the figure facing right in its first idle frame 110 px down, with level and name
     * beneath it, equipment around it and bag items below. Highlights appear only on the shared
     * object: equipment when focus is 0, bag when focus is 1.
     */
    public final void drawInfo(Graphics g, int x, int y, int w, int h) {
        int centerX = x + (w >> 1);
        int footY = y + 110;
        this.drawFigure(g, centerX, footY, 1, idleFrames[0]);
        TextRenderer.drawText(g, new StringBuffer(String.valueOf(this.level)).append(" - ").append(this.name).toString(), centerX, footY + 4, 0, 17);
        if (this.equipment != null) {
            for (int i = 0; i < this.equipment.length; i++) {
                this.equipment[i].iconIndex = i;
                // Slots 0-3 form a left column and slots 4-7 a right one, spaced 25 px by i & 3.
                // Slots from 8 form a row at y + 130. Example: slot 5 lands at x + w - 34, y + 50.
                this.equipment[i].posX = i < 4 ? x + 10 : i < 8 ? x + w - 34 : x + (w >> 1) - 75 + (i - 8) * 25;
                this.equipment[i].posY = i < 8 ? y + 25 + (i & 3) * 25 : y + 130;
                this.equipment[i].drawIcon(g, GameScreen.getInstance().focus == 0 && this == instance ? GameScreen.getInstance().selectedIndex : -1, true);
            }
        }
        if (this.bag != null) {
            // At most three rows of eight, starting at y + 160.
            for (int i = 0; i < this.bag.length && i < 24; i++) {
                this.bag[i].iconIndex = i;
                this.bag[i].posX = x + (w >> 1) - 100 + (i & 7) * 25;
                this.bag[i].posY = y + 160 + (i >> 3) * 25;
                this.bag[i].drawIcon(g, GameScreen.getInstance().focus == 1 && this == instance ? GameScreen.getInstance().selectedIndex : -1, false);
            }
        }
    }
}
