/*
 * Plays short sprite animations for combat effects. spawn turns an effect id plus source and
 * target coordinate arrays into one or more SpriteEffect instances and appends them to the shared
 * GameMenu.effectList. Each instance is then advanced by update and painted by draw. There are
 * three kinds of instance: bursts that play their frame row once after an optional delay,
 * projectiles that move toward a target and add a child burst when they arrive, and effects pinned
 * to a player, whose delay field holds the negated owner id. getAnchor and getLabelPos compute
 * coordinates, while hasEffect and removeEffect find pinned effects by type and owner. An effect
 * lives exactly as long as it stays in effectList.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class SpriteEffect
{
    // sprite frame ids for each effect type
    private int[][] frames;
    /**
     * Position in world coordinates, checked against the main character's position for culling.
     * Pinned effects store it but draw at their owner's position instead.
     */
    private int x;
    private int y;
    /**
     * anchor and flags go straight to ItemRenderer.drawSprite. The constructors set them from the
     * type and, for moving types, from the direction of travel.
     */
    private int anchor;
    private int flags;
    /**
     * frame starts at -1 and draw skips -1, so nothing shows until the first animating update
     * moves it to 0.
     */
    private int frame;
    /**
     * type indexes the frames rows. It also picks the anchor, the frame pace, and whether draw
     * follows a player (types 55 to 61).
     */
    private int type;
    /**
     * targetX and targetY both -1 mark a stationary effect. Any other values send update down the
     * moving path toward this point.
     */
    private int targetX;
    private int targetY;
    /**
     * childType is the burst type added at the target on arrival; -1 means no child.
     */
    private int childType;
    /**
     * childMode 1 adds one child and 3 adds three jittered children. Any other value, such as the
     * 100 set on pinned effects, adds none.
     */
    private int childMode;
    /**
     * A positive delay is the number of updates to wait before animating. Zero means play the row
     * once, then remove. A negative delay holds -ownerId for pinned effects; their frames loop
     * until removeEffect drops them.
     */
    private int delay;
    /**
     * counter paces frame advances on the stationary path and is reset to 0 once it exceeds 100.
     */
    private int counter;
    /**
     * Three groups of id rows, filled by initTables from the static block and released by clears.
     */
    public static int[][][] tables;
    
    static {
        // Runs once when the class loads, so the tables exist before any caller reads them. If
        // clears has run, call initTables again.
        Static.regClass(1);
        initTables();
    }
    
    public static void initTables() {
        SpriteEffect.tables = new int[][][] { { { 0, 5, 10, 15 }, { 1, 6, 11, 16 }, { 2, 7, 12, 17 }, { 3, 8, 13, 18 }, { 4, 9, 14, 19 } }, { { 70, 75, 80, 125, 85 }, { 71, 76, 81, 126, 86 }, { 72, 77, 82, 127, 87 }, { 73, 78, 83, 128, 88 }, { 74, 79, 84, 129, 89 } }, { { 35, 40, 50 }, { 36, 41, 51 }, { 37, 42, 52 }, { 38, 43, 53 }, { 39, 44, 54 } } };
    }
    
    // moving effect that flies to the target and spawns a child effect there
    private SpriteEffect(final int type, final int x, final int y, final int targetX, final int targetY, final int childType, final int childMode) {
        // Each instance gets its own copy of the sprite id table. The row index is the effect
        // type, so types 0 to 61 are valid, and each row holds three or four ids.
        this.frames = new int[][] { { 1028, 1029, 1030 }, { 1031, 1032, 1033 }, { 1034, 1035, 1036 }, { 1037, 1038, 1039, 1040 }, { 1041, 1042, 1043, 1084 }, { 1088, 1087, 1086, 1085 }, { 1089, 1090, 1091 }, { 1092, 1093, 1094 }, { 1095, 1096, 1097 }, { 1098, 1099, 1100, 1101 }, { 1102, 1103, 1104 }, { 1108, 1107, 1106, 1105 }, { 1109, 1110, 1111 }, { 1112, 1113, 1114 }, { 1115, 1116, 1117 }, { 1121, 1122, 1123 }, { 1124, 1125, 1126, 1127 }, { 1131, 1130, 1129, 1128 }, { 1132, 1133, 1134 }, { 1135, 1136, 1137 }, { 1138, 1139, 1140 }, { 1141, 1142, 1143, 1144 }, { 1145, 1146, 1147 }, { 1150, 1149, 1148, 1120 }, { 1151, 1152, 1153 }, { 1154, 1155, 1156 }, { 1157, 1160, 1161 }, { 1162, 1163, 1164 }, { 1165, 1166, 1167, 1168 }, { 1172, 1171, 1170, 1169 }, { 1158, 1159, 1173 }, { 1118, 1119, 1174 }, { 1175, 1176, 1177 }, { 1178, 1179, 1180 }, { 1181, 1182, 1183 }, { 1184, 1185, 1186 }, { 1187, 1188, 1189 }, { 1190, 1191, 1192 }, { 1193, 1194, 1195 }, { 1196, 1197, 1198 }, { 1199, 1200, 1213 }, { 1201, 1202, 1203 }, { 1204, 1205, 1206 }, { 1207, 1208, 1209 }, { 1210, 1211, 1212 }, { 1046, 1047, 1044, 1045 }, { 1048, 1049, 1050, 1051 }, { 1052, 1053, 1054, 1055 }, { 1056, 1057, 1058, 1059 }, { 1060, 1061, 1062, 1063 }, { 1064, 1065, 1066, 1067 }, { 1068, 1069, 1070, 1071 }, { 1072, 1073, 1074, 1075 }, { 1076, 1077, 1078, 1079 }, { 1080, 1081, 1082, 1083 }, { 1215, 1216, 1217 }, { 1218, 1219, 1220 }, { 1221, 1222, 1223 }, { 1224, 1225, 1226 }, { 1227, 1228, 1229 }, { 1230, 1231, 1232 }, { 1008, 1009, 1010, 1011 } };
        this.type = type;
        this.x = x;
        this.y = y;
        this.targetX = targetX;
        this.targetY = targetY;
        this.childType = childType;
        // childMode is fixed at 1 here, so on arrival spawnChildren adds exactly one child at
        // (targetX, targetY).
        this.childMode = 1;
        this.anchor = 3;
        this.flags = 0;
        this.frame = -1;
        // Only these moving types are oriented. Starting above the target gives flags 5 and anchor
        // 33. Otherwise, starting to the right gives flags 3 and anchor 6, and starting to the
        // left keeps flags 0 with anchor 10. Example: a projectile from spawn id 45 starts at the
        // target's y, so only the x comparison decides its look.
        if (type == 30 || type == 31 || type == 32 || type == 33 || type == 34 || type == 36 || type == 38 || type == 40 || type == 42 || type == 44) {
            if (y < targetY) {
                this.flags = 5;
                this.anchor = 33;
            }
            else if (x > targetX) {
                this.flags = 3;
                this.anchor = 6;
            }
            else if (x < targetX) {
                this.anchor = 10;
            }
        }
        this.counter = 0;
    }
    
    /**
     * Builds a burst at (x, y). Setting targetX and targetY to -1 routes it to the stationary path
     * of update, and delay follows the rule on the delay field.
     */
    public SpriteEffect(final int type, final int x, final int y, final int delay) {
        this.frames = new int[][] { { 1028, 1029, 1030 }, { 1031, 1032, 1033 }, { 1034, 1035, 1036 }, { 1037, 1038, 1039, 1040 }, { 1041, 1042, 1043, 1084 }, { 1088, 1087, 1086, 1085 }, { 1089, 1090, 1091 }, { 1092, 1093, 1094 }, { 1095, 1096, 1097 }, { 1098, 1099, 1100, 1101 }, { 1102, 1103, 1104 }, { 1108, 1107, 1106, 1105 }, { 1109, 1110, 1111 }, { 1112, 1113, 1114 }, { 1115, 1116, 1117 }, { 1121, 1122, 1123 }, { 1124, 1125, 1126, 1127 }, { 1131, 1130, 1129, 1128 }, { 1132, 1133, 1134 }, { 1135, 1136, 1137 }, { 1138, 1139, 1140 }, { 1141, 1142, 1143, 1144 }, { 1145, 1146, 1147 }, { 1150, 1149, 1148, 1120 }, { 1151, 1152, 1153 }, { 1154, 1155, 1156 }, { 1157, 1160, 1161 }, { 1162, 1163, 1164 }, { 1165, 1166, 1167, 1168 }, { 1172, 1171, 1170, 1169 }, { 1158, 1159, 1173 }, { 1118, 1119, 1174 }, { 1175, 1176, 1177 }, { 1178, 1179, 1180 }, { 1181, 1182, 1183 }, { 1184, 1185, 1186 }, { 1187, 1188, 1189 }, { 1190, 1191, 1192 }, { 1193, 1194, 1195 }, { 1196, 1197, 1198 }, { 1199, 1200, 1213 }, { 1201, 1202, 1203 }, { 1204, 1205, 1206 }, { 1207, 1208, 1209 }, { 1210, 1211, 1212 }, { 1046, 1047, 1044, 1045 }, { 1048, 1049, 1050, 1051 }, { 1052, 1053, 1054, 1055 }, { 1056, 1057, 1058, 1059 }, { 1060, 1061, 1062, 1063 }, { 1064, 1065, 1066, 1067 }, { 1068, 1069, 1070, 1071 }, { 1072, 1073, 1074, 1075 }, { 1076, 1077, 1078, 1079 }, { 1080, 1081, 1082, 1083 }, { 1215, 1216, 1217 }, { 1218, 1219, 1220 }, { 1221, 1222, 1223 }, { 1224, 1225, 1226 }, { 1227, 1228, 1229 }, { 1230, 1231, 1232 }, { 1008, 1009, 1010, 1011 } };
        this.delay = delay;
        this.type = type;
        this.x = x;
        this.y = y;
        this.targetX = -1;
        this.targetY = -1;
        this.childType = -1;
        this.anchor = 3;
        this.flags = 0;
        this.frame = -1;
        this.childMode = -1;
        // These types draw with anchor 33; every other type keeps the default 3.
        switch (type) {
            case 5:
            case 11:
            case 17:
            case 23:
            case 29:
            case 35:
            case 41:
            case 43:
            case 57:
            case 58:
            case 59:
            case 61: {
                this.anchor = 33;
                break;
            }
        }
        // Types 11, 17 and 29 are placed 3 pixels lower than requested.
        if (type == 11 || type == 17 || type == 29) {
            this.y += 3;
        }
        this.counter = 0;
    }
    
    /**
     * Advances one tick. The steps must stay in this order: the off-view removal comes before the
     * delay countdown, so a waiting effect outside the view is dropped instead of counted down.
     * The countdown comes before any animation, so frame stays at -1 while waiting.
     */
    public final void update() {
        // Applies only when delay is zero or positive, so pinned effects, with negative delay, are
        // never culled here. The box spans viewHalfW to each side of the main character, viewAbove
        // above and viewBelow below. A projectile removed here adds no child.
        if (this.delay >= 0 && (this.x < Player.getMainChar().x - Screen.viewHalfW || this.x > Player.getMainChar().x + Screen.viewHalfW || this.y < Player.getMainChar().y - Screen.viewAbove || this.y > Player.getMainChar().y + Screen.viewBelow)) {
            GameMenu.effectList.removeElement(this);
            return;
        }
        // The countdown takes one unit per update. An effect made with delay 2 returns twice and
        // starts animating on its third update.
        if (this.delay > 0) {
            --this.delay;
            return;
        }
        // Stationary path. The frame advances every second tick, or every fourth for types 55 to
        // 61. Example with a three-frame row and delay 0: frame becomes 0 on tick 1, 1 on tick 3
        // and 2 on tick 5. On tick 7 it reaches 3, wraps to 0 and the effect is removed.
        if (this.targetX == -1 && this.targetY == -1) {
            int step = 2;
            if (this.type >= 55 && this.type <= 61) {
                step = 4;
            }
            if (this.counter % step == 0) {
                ++this.frame;
            }
            ++this.counter;
            if (this.counter > 100) {
                this.counter = 0;
            }
            // Wrapping to 0 instead of stopping lets pinned effects loop indefinitely. Only a
            // delay of exactly 0 ends the effect here.
            if (this.frame >= this.frames[this.type].length) {
                this.frame = 0;
                if (this.delay == 0) {
                    GameMenu.effectList.removeElement(this);
                }
            }
            return;
        }
        if (this.counter % 2 == 0) {
            ++this.counter;
        }
        if (this.counter > 100) {
            this.counter = 0;
        }
        // On the moving path the frame advances every tick and wraps, so the row loops for as long
        // as the effect travels.
        ++this.frame;
        if (this.frame >= this.frames[this.type].length) {
            this.frame = 0;
        }
        // Arrival test, made before any movement this tick. Within 30 vertically and 20
        // horizontally, the effect adds its child burst and removes itself.
        if (Utils.abs(this.y - this.targetY) <= 30 && Utils.abs(this.x - this.targetX) <= 20) {
            this.spawnChildren();
            GameMenu.effectList.removeElement(this);
            return;
        }
        // Horizontal travel is 10 per tick toward targetX. Example: moving from x 0 toward 100 at
        // the same y, x reaches 80 after eight ticks, and the arrival test at the start of the
        // ninth tick fires because 100 - 80 = 20.
        if (this.x < this.targetX) {
            if (this.x >= this.targetX || Utils.abs(this.x - this.targetX) <= 20) {
                this.spawnChildren();
                GameMenu.effectList.removeElement(this);
                return;
            }
            this.x += 10;
        }
        if (this.x > this.targetX) {
            if (this.x <= this.targetX || Utils.abs(this.x - this.targetX) <= 20) {
                this.spawnChildren();
                GameMenu.effectList.removeElement(this);
                return;
            }
            this.x -= 10;
        }
        // Vertical travel goes downward only, 40 per tick, with an arrival check straight after
        // the step. Example: moving from y 0 toward 150, y goes 40, 80, 120, and the third tick
        // arrives since 150 - 120 = 30.
        if (this.y < this.targetY) {
            this.y += 40;
            if (Utils.abs(this.y - this.targetY) <= 30) {
                this.spawnChildren();
                GameMenu.effectList.removeElement(this);
            }
        }
    }
    
    /**
     * Called from update just before this effect removes itself. Children start at the target
     * point, not where this effect stopped, and their delays are zero or positive, so each plays
     * once and removes itself.
     */
    private void spawnChildren() {
        if (this.childType == -1) {
            return;
        }
        if (this.childMode == 1) {
            // The single child gets delay 0, so it starts animating on its first update.
            GameMenu.effectList.addElement(new SpriteEffect(this.childType, this.targetX, this.targetY, 0));
            return;
        }
        if (this.childMode == 3) {
            // Three children at targetY, with x moved by Utils.randomInt between -20 and +20 and
            // delays 0, 1 and 2, so they start one tick apart.
            for (byte index = 0; index < 3; ++index) {
                GameMenu.effectList.addElement(new SpriteEffect(this.childType, Utils.randomInt(this.targetX - 20, this.targetX + 20), this.targetY, index));
            }
            return;
        }
    }
    
    /**
     * Draws the current frame. It draws nothing for a type beyond the table, while the effect is
     * still waiting, before its first animating update (frame -1), or when frame is past the row.
     */
    public final void draw(final Graphics graphics) {
        if (this.type >= this.frames.length) {
            return;
        }
        if (this.delay > 0) {
            return;
        }
        if (this.frame == -1) {
            return;
        }
        if (this.frame >= this.frames[this.type].length) {
            return;
        }
        // Only effects with delay 0 are culled here: horizontally by drawHalfW, and vertically by
        // viewBelow both above and below. Pinned effects have negative delay and skip this test.
        if (this.delay == 0 && (this.x < Player.getMainChar().x - Screen.drawHalfW || this.x > Player.getMainChar().x + Screen.drawHalfW || this.y < Player.getMainChar().y - Screen.viewBelow || this.y > Player.getMainChar().y + Screen.viewBelow)) {
            return;
        }
        // effects attached to a player follow that player
        if (this.type >= 55 && this.type <= 61) {
            // delay holds the negated owner id, so -delay recovers it. If no player matches,
            // nothing is drawn, but the effect stays in the list.
            final Player matchPlayer = GameMenu.findPlayerById(-this.delay);
            if (matchPlayer == null) {
                return;
            }
            int drawY = matchPlayer.y;
            // drawY is the player's feet by default. When the player has a pet, it is shifted by
            // an entry from that pet's row in PetItem.petSkills.
            if (matchPlayer.pet.petId != -1) {
                drawY = matchPlayer.y + PetItem.petSkills[matchPlayer.pet.petId][0][8];
            }
            // Types 55, 56 and 60 draw at the player's head (y minus height). Types 57, 58, 59 and
            // 61 draw at drawY, with 61 another 5 pixels lower.
            if (this.type != 57 && this.type != 58 && this.type != 59 && this.type != 61) {
                ItemRenderer.drawSprite(graphics, this.frames[this.type][this.frame], matchPlayer.x, matchPlayer.y - matchPlayer.height, this.flags, this.anchor);
                return;
            }
            ItemRenderer.drawSprite(graphics, this.frames[this.type][this.frame], matchPlayer.x, drawY + ((this.type == 61) ? 5 : 0), this.flags, this.anchor);
            return;
        }
        else {
            // All other effects draw at their own position, which update moves for projectiles.
            ItemRenderer.drawSprite(graphics, this.frames[this.type][this.frame], this.x, this.y, this.flags, this.anchor);
        }
    }
    
    /**
     * Returns {x, upper y, foot y} for an id. A matching id gives the main character. Otherwise an
     * id of zero or below gives the boss at index -id, and a positive id gives a party member.
     * Upper y is the top of the body for players and the body middle for bosses (bodyHeight halved
     * by the shift). This is the same layout spawn reads as target[0], target[1] and target[2].
     */
    public static int[] getAnchor(final int id) {
        final int[] pos = new int[3];
        if (id == Player.getMainChar().playerId) {
            pos[0] = Player.getMainChar().x;
            pos[1] = Player.getMainChar().y - Player.getMainChar().height;
            pos[2] = Player.getMainChar().y;
        }
        else if (id <= 0) {
            // -id must be a valid index into GameMenu.bosses; id 0 maps to boss 0.
            pos[0] = GameMenu.bosses[-id].x;
            pos[1] = GameMenu.bosses[-id].y - (GameMenu.bosses[-id].bodyHeight >> 1);
            pos[2] = GameMenu.bosses[-id].y;
        }
        else {
            final PartyMember matchPlayer = GameMenu.findPlayerById(id);
            if (matchPlayer != null) {
                pos[0] = matchPlayer.x;
                pos[1] = matchPlayer.y - Player.getMainChar().height;
                pos[2] = matchPlayer.y;
            }
        }
        // Any zero slot gives null. That includes the all-zero array left when no member matches,
        // and a real coordinate of 0. Callers must handle null.
        if (pos[0] != 0 && pos[1] != 0 && pos[2] != 0) {
            return pos;
        }
        return null;
    }
    
    /**
     * Returns {x, y} near a player's head. x is moved by the player's dir times the main
     * character's facing, and y is 20 below the top of the body. Example: x 100, dir 2 and facing
     * -1 give x 98. Returns null when the player is missing or either slot is 0.
     */
    public static int[] getLabelPos(final int id) {
        final int[] pos = new int[2];
        final Player matchPlayer = GameMenu.findPlayerById(id);
        if (matchPlayer == null) {
            return null;
        }
        pos[0] = matchPlayer.x + matchPlayer.dir * Player.getMainChar().facing;
        pos[1] = matchPlayer.y - matchPlayer.height + 20;
        if (pos[0] != 0 && pos[1] != 0) {
            return pos;
        }
        return null;
    }
    
    public static void removeEffect(final int type, final int ownerId) {
        for (int i = 0; i < GameMenu.effectList.size(); ++i) {
            final SpriteEffect spriteEffect = (SpriteEffect)GameMenu.effectList.elementAt(i);
            // Matches on the same key hasEffect uses: type plus delay equal to -ownerId. Only the
            // first match is removed. Returning straight after removeElementAt means the element
            // shifted into slot i is never skipped.
            if (spriteEffect.type == type && spriteEffect.delay == -ownerId) {
                GameMenu.effectList.removeElementAt(i);
                return;
            }
        }
    }
    
    /**
     * Maps effectId to new effect instances. Every case needs target; cases that start at the
     * attacker also need source, and direction signs the x offsets in ids 75 to 79. An id with no
     * case adds nothing. The groups are single bursts, triple staggered bursts, effects pinned to
     * ownerId, horizontal projectiles, strikes falling from the camera, and rows of four.
     */
    public static void spawn(final int effectId, final int[] source, final int[] target, final int ownerId, final int direction) {
        switch (effectId) {
            // Ids 0 to 4 and 15 to 19 add one burst at the target's x and upper y with delay 0, so
            // it plays once.
            case 0: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(0, target[0], target[1], 0));
                    break;
                }
                break;
            }
            case 1: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(6, target[0], target[1], 0));
                    break;
                }
                break;
            }
            case 2: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(12, target[0], target[1], 0));
                    break;
                }
                break;
            }
            case 3: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(18, target[0], target[1], 0));
                    break;
                }
                break;
            }
            case 4: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(24, target[0], target[1], 0));
                    break;
                }
                break;
            }
            // Ids 5 to 14 add three bursts, each moved in x and y by Utils.randomInt between -20
            // and +20. Delays 0, 1 and 2 make them appear one tick apart.
            case 5: {
                if (target != null) {
                    for (byte index = 0; index < 3; ++index) {
                        GameMenu.effectList.addElement(new SpriteEffect(1, Utils.randomInt(target[0] - 20, target[0] + 20), Utils.randomInt(target[1] - 20, target[1] + 20), index));
                    }
                    break;
                }
                break;
            }
            case 6: {
                if (target != null) {
                    for (byte index = 0; index < 3; ++index) {
                        GameMenu.effectList.addElement(new SpriteEffect(7, Utils.randomInt(target[0] - 20, target[0] + 20), Utils.randomInt(target[1] - 20, target[1] + 20), index));
                    }
                    break;
                }
                break;
            }
            case 7: {
                if (target != null) {
                    for (byte index = 0; index < 3; ++index) {
                        GameMenu.effectList.addElement(new SpriteEffect(13, Utils.randomInt(target[0] - 20, target[0] + 20), Utils.randomInt(target[1] - 20, target[1] + 20), index));
                    }
                    break;
                }
                break;
            }
            case 8: {
                if (target != null) {
                    for (byte index = 0; index < 3; ++index) {
                        GameMenu.effectList.addElement(new SpriteEffect(19, Utils.randomInt(target[0] - 20, target[0] + 20), Utils.randomInt(target[1] - 20, target[1] + 20), index));
                    }
                    break;
                }
                break;
            }
            case 9: {
                if (target != null) {
                    for (byte index = 0; index < 3; ++index) {
                        GameMenu.effectList.addElement(new SpriteEffect(25, Utils.randomInt(target[0] - 20, target[0] + 20), Utils.randomInt(target[1] - 20, target[1] + 20), index));
                    }
                    break;
                }
                break;
            }
            case 10: {
                if (target != null) {
                    for (byte index = 0; index < 3; ++index) {
                        GameMenu.effectList.addElement(new SpriteEffect(2, Utils.randomInt(target[0] - 20, target[0] + 20), Utils.randomInt(target[1] - 20, target[1] + 20), index));
                    }
                    break;
                }
                break;
            }
            case 11: {
                if (target != null) {
                    for (byte index = 0; index < 3; ++index) {
                        GameMenu.effectList.addElement(new SpriteEffect(8, Utils.randomInt(target[0] - 20, target[0] + 20), Utils.randomInt(target[1] - 20, target[1] + 20), index));
                    }
                    break;
                }
                break;
            }
            case 12: {
                if (target != null) {
                    for (byte index = 0; index < 3; ++index) {
                        GameMenu.effectList.addElement(new SpriteEffect(14, Utils.randomInt(target[0] - 20, target[0] + 20), Utils.randomInt(target[1] - 20, target[1] + 20), index));
                    }
                    break;
                }
                break;
            }
            case 13: {
                if (target != null) {
                    for (byte index = 0; index < 3; ++index) {
                        GameMenu.effectList.addElement(new SpriteEffect(20, Utils.randomInt(target[0] - 20, target[0] + 20), Utils.randomInt(target[1] - 20, target[1] + 20), index));
                    }
                    break;
                }
                break;
            }
            case 14: {
                if (target != null) {
                    for (byte index = 0; index < 3; ++index) {
                        GameMenu.effectList.addElement(new SpriteEffect(26, Utils.randomInt(target[0] - 20, target[0] + 20), Utils.randomInt(target[1] - 20, target[1] + 20), index));
                    }
                    break;
                }
                break;
            }
            case 15: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(3, target[0], target[1], 0));
                    break;
                }
                break;
            }
            case 16: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(9, target[0], target[1], 0));
                    break;
                }
                break;
            }
            case 17: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(15, target[0], target[1], 0));
                    break;
                }
                break;
            }
            case 18: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(21, target[0], target[1], 0));
                    break;
                }
                break;
            }
            case 19: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(27, target[0], target[1], 0));
                    break;
                }
                break;
            }
            // Pinned effect, at most one per owner and type, checked with hasEffect before
            // building. Storing -ownerId in delay lets draw find the player and lets removeEffect
            // end the loop. childMode 100 makes spawnChildren add nothing.
            case 25:
            case 20: {
                if (hasEffect(ownerId, 55)) {
                    return;
                }
                if (target == null) {
                    return;
                }
                // The stored y is the foot slot, but draw ignores the stored x and y for types 55
                // to 61.
                final SpriteEffect effect = new SpriteEffect(55, target[0], target[2], -ownerId);
                effect.childMode = 100;
                GameMenu.effectList.addElement(effect);
                break;
            }
            case 26:
            case 21: {
                if (hasEffect(ownerId, 56)) {
                    return;
                }
                if (target == null) {
                    return;
                }
                final SpriteEffect effect = new SpriteEffect(56, target[0], target[2], -ownerId);
                effect.childMode = 100;
                GameMenu.effectList.addElement(effect);
                break;
            }
            case 27:
            case 22: {
                if (hasEffect(ownerId, 57)) {
                    return;
                }
                if (target == null) {
                    return;
                }
                final SpriteEffect effect = new SpriteEffect(57, target[0], target[2], -ownerId);
                effect.childMode = 100;
                GameMenu.effectList.addElement(effect);
                break;
            }
            case 28:
            case 23: {
                if (hasEffect(ownerId, 58)) {
                    return;
                }
                if (target == null) {
                    return;
                }
                final SpriteEffect effect = new SpriteEffect(58, target[0], target[2], -ownerId);
                effect.childMode = 100;
                GameMenu.effectList.addElement(effect);
                break;
            }
            case 29:
            case 24: {
                if (hasEffect(ownerId, 59)) {
                    return;
                }
                if (target == null) {
                    return;
                }
                final SpriteEffect effect = new SpriteEffect(59, target[0], target[2], -ownerId);
                effect.childMode = 100;
                GameMenu.effectList.addElement(effect);
                break;
            }
            // Ids 35 to 39 add one burst. Ids 35, 38 and 39 sit at the foot y (target[2]); 36 and
            // 37 sit at the upper y.
            case 35: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(35, target[0], target[2], 0));
                    break;
                }
                break;
            }
            case 36: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(37, target[0], target[1], 0));
                    break;
                }
                break;
            }
            case 37: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(39, target[0], target[1], 0));
                    break;
                }
                break;
            }
            case 38: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(41, target[0], target[2], 0));
                    break;
                }
                break;
            }
            case 39: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(43, target[0], target[2], 0));
                    break;
                }
                break;
            }
            // Ids 40 to 44 and 80 to 84 drop an effect from the camera's y straight down onto the
            // target at the same x. It then falls 40 per tick and adds its child burst on arrival.
            // For id 40 the child is type 35, which the burst constructor draws with anchor 33.
            case 40: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(30, target[0], GameMenu.getInstance().cameraY, target[0], target[2], 35, 1));
                    break;
                }
                break;
            }
            case 41: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(31, target[0], GameMenu.getInstance().cameraY, target[0], target[1], 37, 1));
                    break;
                }
                break;
            }
            case 42: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(32, target[0], GameMenu.getInstance().cameraY, target[0], target[1], 39, 1));
                    break;
                }
                break;
            }
            case 43: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(33, target[0], GameMenu.getInstance().cameraY, target[0], target[2], 41, 1));
                    break;
                }
                break;
            }
            case 44: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(34, target[0], GameMenu.getInstance().cameraY, target[0], target[2], 43, 1));
                    break;
                }
                break;
            }
            // Ids 45 to 49, 70 to 74 and 125 to 129 start at the source's x but at the target's
            // upper y. The projectile therefore moves only horizontally, and the constructor's x
            // comparison chooses its flags and anchor.
            case 45: {
                if (source != null && target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(36, source[0], target[1], target[0], target[1], 3, 1));
                    break;
                }
                break;
            }
            case 46: {
                if (source != null && target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(38, source[0], target[1], target[0], target[1], 9, 1));
                    break;
                }
                break;
            }
            case 47: {
                if (source != null && target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(40, source[0], target[1], target[0], target[1], 15, 1));
                    break;
                }
                break;
            }
            case 48: {
                if (source != null && target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(42, source[0], target[1], target[0], target[1], 21, 1));
                    break;
                }
                break;
            }
            case 49: {
                if (source != null && target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(44, source[0], target[1], target[0], target[1], 27, 1));
                    break;
                }
                break;
            }
            // Ids 50 to 54 add three bursts at the target's foot y, with x moved by up to 20
            // either way and delays 0 to 2.
            case 50: {
                if (target != null) {
                    for (byte index = 0; index < 3; ++index) {
                        GameMenu.effectList.addElement(new SpriteEffect(5, Utils.randomInt(target[0] - 20, target[0] + 20), target[2], index));
                    }
                    break;
                }
                break;
            }
            case 51: {
                if (target != null) {
                    for (byte index = 0; index < 3; ++index) {
                        GameMenu.effectList.addElement(new SpriteEffect(11, Utils.randomInt(target[0] - 20, target[0] + 20), target[2], index));
                    }
                    break;
                }
                break;
            }
            case 52: {
                if (target != null) {
                    for (byte index = 0; index < 3; ++index) {
                        GameMenu.effectList.addElement(new SpriteEffect(17, Utils.randomInt(target[0] - 20, target[0] + 20), target[2], index));
                    }
                    break;
                }
                break;
            }
            case 53: {
                if (target != null) {
                    for (byte index = 0; index < 3; ++index) {
                        GameMenu.effectList.addElement(new SpriteEffect(23, Utils.randomInt(target[0] - 20, target[0] + 20), target[2], index));
                    }
                    break;
                }
                break;
            }
            case 54: {
                if (target != null) {
                    for (byte index = 0; index < 3; ++index) {
                        GameMenu.effectList.addElement(new SpriteEffect(29, Utils.randomInt(target[0] - 20, target[0] + 20), target[2], index));
                    }
                    break;
                }
                break;
            }
            // The same pinned pattern as ids 20 to 29, for a further set of ids that also map to
            // types 55 to 59.
            case 90:
            case 65:
            case 60:
            case 110:
            case 95: {
                if (hasEffect(ownerId, 55)) {
                    return;
                }
                if (target == null) {
                    return;
                }
                final SpriteEffect effect = new SpriteEffect(55, target[0], target[2], -ownerId);
                effect.childMode = 100;
                GameMenu.effectList.addElement(effect);
                break;
            }
            case 91:
            case 66:
            case 61:
            case 111:
            case 96: {
                if (hasEffect(ownerId, 56)) {
                    return;
                }
                if (target == null) {
                    return;
                }
                final SpriteEffect effect = new SpriteEffect(56, target[0], target[2], -ownerId);
                effect.childMode = 100;
                GameMenu.effectList.addElement(effect);
                break;
            }
            case 92:
            case 67:
            case 62:
            case 112:
            case 97: {
                if (hasEffect(ownerId, 57)) {
                    return;
                }
                if (target == null) {
                    return;
                }
                final SpriteEffect effect = new SpriteEffect(57, target[0], target[2], -ownerId);
                effect.childMode = 100;
                GameMenu.effectList.addElement(effect);
                break;
            }
            case 93:
            case 68:
            case 63:
            case 113:
            case 98: {
                if (hasEffect(ownerId, 58)) {
                    return;
                }
                if (target == null) {
                    return;
                }
                final SpriteEffect effect = new SpriteEffect(58, target[0], target[2], -ownerId);
                effect.childMode = 100;
                GameMenu.effectList.addElement(effect);
                break;
            }
            case 94:
            case 69:
            case 64:
            case 114:
            case 99: {
                if (hasEffect(ownerId, 59)) {
                    return;
                }
                if (target == null) {
                    return;
                }
                final SpriteEffect effect = new SpriteEffect(59, target[0], target[2], -ownerId);
                effect.childMode = 100;
                GameMenu.effectList.addElement(effect);
                break;
            }
            case 70: {
                if (source != null && target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(30, source[0], target[1], target[0], target[1], 2, 1));
                    break;
                }
                break;
            }
            case 71: {
                if (source != null && target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(31, source[0], target[1], target[0], target[1], 8, 1));
                    break;
                }
                break;
            }
            case 72: {
                if (source != null && target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(32, source[0], target[1], target[0], target[1], 14, 1));
                    break;
                }
                break;
            }
            case 73: {
                if (source != null && target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(33, source[0], target[1], target[0], target[1], 20, 1));
                    break;
                }
                break;
            }
            case 74: {
                if (source != null && target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(34, source[0], target[1], target[0], target[1], 26, 1));
                    break;
                }
                break;
            }
            // Ids 125 to 129 build the same projectiles and children as ids 70 to 74.
            case 125: {
                if (source != null && target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(30, source[0], target[1], target[0], target[1], 2, 1));
                    break;
                }
                break;
            }
            case 126: {
                if (source != null && target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(31, source[0], target[1], target[0], target[1], 8, 1));
                    break;
                }
                break;
            }
            case 127: {
                if (source != null && target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(32, source[0], target[1], target[0], target[1], 14, 1));
                    break;
                }
                break;
            }
            case 128: {
                if (source != null && target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(33, source[0], target[1], target[0], target[1], 20, 1));
                    break;
                }
                break;
            }
            case 129: {
                if (source != null && target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(34, source[0], target[1], target[0], target[1], 26, 1));
                    break;
                }
                break;
            }
            // A row of four bursts at the target's foot y. The first starts 32 pixels from the
            // source in the given direction, and the rest follow 32 apart, with delays 1 to 4 so
            // they appear in sequence. Example: source x 100 with direction 1 gives 132, 164, 196,
            // 228; direction -1 gives 68, 36, 4, -28.
            case 75: {
                if (target != null && source != null) {
                    for (byte index = 0; index < 4; ++index) {
                        GameMenu.effectList.addElement(new SpriteEffect(5, source[0] + direction * 32 + (index << 5) * direction, target[2], index + 1));
                    }
                    break;
                }
                break;
            }
            case 76: {
                if (target != null && source != null) {
                    for (byte index = 0; index < 4; ++index) {
                        GameMenu.effectList.addElement(new SpriteEffect(11, source[0] + direction * 32 + (index << 5) * direction, target[2], index + 1));
                    }
                    break;
                }
                break;
            }
            case 77: {
                if (target != null && source != null) {
                    for (byte index = 0; index < 4; ++index) {
                        GameMenu.effectList.addElement(new SpriteEffect(17, source[0] + direction * 32 + (index << 5) * direction, target[2], index + 1));
                    }
                    break;
                }
                break;
            }
            case 78: {
                if (target != null && source != null) {
                    for (byte index = 0; index < 4; ++index) {
                        GameMenu.effectList.addElement(new SpriteEffect(23, source[0] + direction * 32 + (index << 5) * direction, target[2], index + 1));
                    }
                    break;
                }
                break;
            }
            case 79: {
                if (target != null && source != null) {
                    for (byte index = 0; index < 4; ++index) {
                        GameMenu.effectList.addElement(new SpriteEffect(29, source[0] + direction * 32 + (index << 5) * direction, target[2], index + 1));
                    }
                    break;
                }
                break;
            }
            case 80: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(30, target[0], GameMenu.getInstance().cameraY, target[0], target[1], 3, 1));
                    break;
                }
                break;
            }
            case 81: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(31, target[0], GameMenu.getInstance().cameraY, target[0], target[1], 9, 1));
                    break;
                }
                break;
            }
            case 82: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(32, target[0], GameMenu.getInstance().cameraY, target[0], target[1], 15, 1));
                    break;
                }
                break;
            }
            case 83: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(33, target[0], GameMenu.getInstance().cameraY, target[0], target[1], 21, 1));
                    break;
                }
                break;
            }
            case 84: {
                if (target != null) {
                    GameMenu.effectList.addElement(new SpriteEffect(34, target[0], GameMenu.getInstance().cameraY, target[0], target[1], 27, 1));
                    break;
                }
                break;
            }
            // Three strikes falling at random x within 53 of the target, each landing at its own x
            // on the foot y. Setting delay to 0, 1 and 2 after construction staggers them one tick
            // apart, and each still adds its own child on arrival.
            case 85: {
                if (target != null) {
                    final int[] xs = { Utils.randomInt(target[0] - 53, target[0] + 53), Utils.randomInt(target[0] - 53, target[0] + 53), Utils.randomInt(target[0] - 53, target[0] + 53) };
                    for (byte index = 0; index < 3; ++index) {
                        final SpriteEffect effect = new SpriteEffect(30, xs[index], GameMenu.getInstance().cameraY, xs[index], target[2], 5, 1);
                        effect.delay = index;
                        GameMenu.effectList.addElement(effect);
                    }
                    break;
                }
                break;
            }
            case 86: {
                if (target != null) {
                    final int[] xs = { Utils.randomInt(target[0] - 53, target[0] + 53), Utils.randomInt(target[0] - 53, target[0] + 53), Utils.randomInt(target[0] - 53, target[0] + 53) };
                    for (byte index = 0; index < 3; ++index) {
                        final SpriteEffect effect = new SpriteEffect(31, xs[index], GameMenu.getInstance().cameraY, xs[index], target[2], 11, 1);
                        effect.delay = index;
                        GameMenu.effectList.addElement(effect);
                    }
                    break;
                }
                break;
            }
            case 87: {
                if (target != null) {
                    final int[] xs = { Utils.randomInt(target[0] - 53, target[0] + 53), Utils.randomInt(target[0] - 53, target[0] + 53), Utils.randomInt(target[0] - 53, target[0] + 53) };
                    for (byte index = 0; index < 3; ++index) {
                        final SpriteEffect effect = new SpriteEffect(32, xs[index], GameMenu.getInstance().cameraY, xs[index], target[2], 17, 1);
                        effect.delay = index;
                        GameMenu.effectList.addElement(effect);
                    }
                    break;
                }
                break;
            }
            case 88: {
                if (target != null) {
                    final int[] xs = { Utils.randomInt(target[0] - 53, target[0] + 53), Utils.randomInt(target[0] - 53, target[0] + 53), Utils.randomInt(target[0] - 53, target[0] + 53) };
                    for (byte index = 0; index < 3; ++index) {
                        final SpriteEffect effect = new SpriteEffect(33, xs[index], GameMenu.getInstance().cameraY, xs[index], target[2], 23, 1);
                        effect.delay = index;
                        GameMenu.effectList.addElement(effect);
                    }
                    break;
                }
                break;
            }
            case 89: {
                if (target != null) {
                    final int[] xs = { Utils.randomInt(target[0] - 53, target[0] + 53), Utils.randomInt(target[0] - 53, target[0] + 53), Utils.randomInt(target[0] - 53, target[0] + 53) };
                    for (byte index = 0; index < 3; ++index) {
                        final SpriteEffect effect = new SpriteEffect(34, xs[index], GameMenu.getInstance().cameraY, xs[index], target[2], 29, 1);
                        effect.delay = index;
                        GameMenu.effectList.addElement(effect);
                    }
                    break;
                }
                break;
            }
            // Ids 120 to 124 pin type 61. Here target is checked before hasEffect, which gives the
            // same result as the other pinned cases.
            case 121:
            case 120: {
                if (target == null) {
                    return;
                }
                if (hasEffect(ownerId, 61)) {
                    return;
                }
                final SpriteEffect effect = new SpriteEffect(61, target[0], target[2], -ownerId);
                effect.childMode = 100;
                GameMenu.effectList.addElement(effect);
                break;
            }
            case 122: {
                if (target == null) {
                    return;
                }
                if (hasEffect(ownerId, 61)) {
                    return;
                }
                final SpriteEffect effect = new SpriteEffect(61, target[0], target[2], -ownerId);
                effect.childMode = 100;
                GameMenu.effectList.addElement(effect);
                break;
            }
            case 123: {
                if (target == null) {
                    return;
                }
                if (hasEffect(ownerId, 61)) {
                    return;
                }
                final SpriteEffect effect = new SpriteEffect(61, target[0], target[2], -ownerId);
                effect.childMode = 100;
                GameMenu.effectList.addElement(effect);
                break;
            }
            case 124: {
                if (target == null) {
                    return;
                }
                if (hasEffect(ownerId, 61)) {
                    return;
                }
                final SpriteEffect effect = new SpriteEffect(61, target[0], target[2], -ownerId);
                effect.childMode = 100;
                GameMenu.effectList.addElement(effect);
                break;
            }
        }
    }
    
    /**
     * Linear scan for an effect of this type whose delay equals -ownerId. Pinned effects are the
     * usual match. With ownerId 0, though, any effect of that type with delay 0 also matches.
     */
    private static boolean hasEffect(final int ownerId, final int type) {
        for (int i = 0; i < GameMenu.effectList.size(); ++i) {
            final SpriteEffect spriteEffect = (SpriteEffect)GameMenu.effectList.elementAt(i);
            if (spriteEffect.delay == -ownerId && spriteEffect.type == type) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Drops the static tables; initTables must run again before they are read. Each instance keeps
     * its own frames table, so existing effects still draw.
     */
    public static void clears() {
        SpriteEffect.tables = null;
    }
}
