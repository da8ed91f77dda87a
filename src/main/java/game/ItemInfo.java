/*
 * Holds one inventory item's data for drawing its 24x24 slot and its tooltip. An item is filled by
 * one of the init methods, by setDesc, or by copyFrom, which calls reset first. type picks the
 * tooltip layout: 0 to 3, 5 and 7 share one, and 4, 6 and 8 each have their own. buildLines must
 * run before drawTooltip, because it turns the fields into the lines array, marks lines in
 * stateFlags for colour checks and fixes the box geometry; drawTooltip only paints that result and
 * returns while lines is null. An itemId of -1 marks an empty item for both.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class ItemInfo {
    /**
     * Top-left corner of the slot; buildLines places the floating tooltip relative to it.
     */
    public int posX;
    public int posY;
    /**
     * Compared with the selectedSlot passed to drawSlot; values 0 to 7 also choose the placeholder
     * icon of an empty slot.
     */
    public int slotIndex = -1;
    /**
     * Chooses the tooltip layout in buildLines and the icon source in drawSlot; buildLines builds
     * no lines for values other than 0 to 8.
     */
    public int type;
    public int itemId;
    public int iconId = -1;
    private int requiredLevel;

    public int duration;
    public int durationUnit;
    /**
     * Cost per currency: drawTooltip indexes it with GameMenu pendingMode and compares it with the
     * player's money at the same index. The last tooltip line shows stats[0], or stats[1] when
     * stats[0] is 0.
     */
    public int[] stats = new int[2];
    public int repairPrice;
    private int drawX;
    private int drawY;
    private int boxWidth;
    private int boxHeight;
    public int timeLeft = -1;
    public String name;
    private String[] lines;
    private String description = "";
    public int subIndex;
    public int[] bonus = new int[2];
    public int subtype = -1;
    public long price;
    public int enhanceLevel = 0;
    private int element = 6;
    /**
     * -1 shows no trend icon, 0 shows header frame 28, and any other value shows frame 27.
     */
    public int trend = -1;
    // per line: 0 = level check, 1 = element check, 2 = price line
    private byte[] stateFlags = {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * 1 paints the slot background in the main colour; any other value paints it grey.
     */
    public int state = 1;
    public String extraText = "";
    public String note;
    /**
     * When true, drawTooltip draws nothing whatever lines holds.
     */
    public boolean hidden;

    public ItemInfo() {
        this.itemId = -1;
        this.subtype = -1;
    }

    /**
     * itemId keeps its default of 0 here, so buildLines and drawTooltip treat this item as
     * present, not empty.
     */
    public ItemInfo(String name) {
        this.name = name;
    }

    /**
     * A timeLeft above -1 adds a timer line after the description in buildLines.
     */
    public final void setDesc(String description, short timeLeft) {
        this.description = description;
        this.timeLeft = timeLeft;
    }

    /**
     * Sets up a type 8 item, where subIndex -1 means no part icon in the tooltip. durationUnit,
     * description and timeLeft keep their current values.
     */
    public final void initBasic(int itemId, String name, short iconId, short requiredLevel, short subtype,
            int stat0, int stat1, byte duration, byte repairPrice) {
        this.itemId = itemId;
        this.name = name;
        this.iconId = iconId;
        this.requiredLevel = requiredLevel;
        this.subtype = subtype;
        this.stats[0] = stat0;
        this.stats[1] = stat1;
        this.duration = duration;
        this.subIndex = -1;
        this.type = 8;
        this.repairPrice = repairPrice;
    }

    /**
     * Sets up a type 4 item; trend, repairPrice, description and timeLeft keep their current
     * values.
     */
    public final void initFull(int itemId, String name, byte enhanceLevel, short price, short subtype,
            short requiredLevel, short bonus0, short bonus1, short iconId, byte subIndex, int stat0, int stat1,
            byte duration, byte durationUnit, byte element) {
        this.itemId = itemId;
        this.name = name;
        this.enhanceLevel = enhanceLevel;
        this.price = price;
        this.subtype = subtype;
        this.requiredLevel = requiredLevel;
        this.bonus[0] = bonus0;
        this.bonus[1] = bonus1;
        this.iconId = iconId;
        this.subIndex = subIndex;
        this.stats[0] = stat0;
        this.stats[1] = stat1;
        this.duration = duration;
        this.durationUnit = durationUnit;
        this.element = element;
        this.type = 4;
    }

    /**
     * Starts from reset, so every field the chosen branch skips returns to its default. posX,
     * posY, slotIndex, extraText, note and hidden are untouched, so the copy stays in its own
     * slot. Arrays are copied element by element into the fresh arrays that reset made, so the two
     * items never share stats or bonus.
     */
    public final void copyFrom(ItemInfo other) {
        this.reset();

        // timeLeft is copied only for types 6 and 8, and trend only for types 0 to 3, 5 and 7. Any
        // other type leaves the item reset, with itemId -1.
        switch (other.type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 7:
                this.itemId = other.itemId;
                this.name = other.name;
                this.iconId = other.iconId;
                this.subIndex = other.subIndex;
                this.element = other.element;
                this.trend = other.trend;
                this.requiredLevel = other.requiredLevel;
                this.subtype = other.subtype;
                this.bonus[0] = other.bonus[0];
                this.bonus[1] = other.bonus[1];
                this.stats[0] = other.stats[0];
                this.stats[1] = other.stats[1];
                this.repairPrice = other.repairPrice;
                this.duration = other.duration;
                this.durationUnit = other.durationUnit;
                this.type = other.type;
                this.description = other.description;
                this.price = other.price;
                this.enhanceLevel = other.enhanceLevel;
                return;
            case 4:
                this.itemId = other.itemId;
                this.name = other.name;
                this.enhanceLevel = other.enhanceLevel;
                this.price = other.price;
                this.subtype = other.subtype;
                this.requiredLevel = other.requiredLevel;
                this.bonus[0] = other.bonus[0];
                this.bonus[1] = other.bonus[1];
                this.iconId = other.iconId;
                this.subIndex = other.subIndex;
                this.stats[0] = other.stats[0];
                this.stats[1] = other.stats[1];
                this.repairPrice = other.repairPrice;
                this.duration = other.duration;
                this.durationUnit = other.durationUnit;
                this.element = other.element;
                this.type = 4;
                this.description = other.description;
                return;
            case 6:
                this.itemId = other.itemId;
                this.name = other.name;
                this.iconId = other.iconId;
                this.subtype = other.subtype;
                this.requiredLevel = other.requiredLevel;
                this.stats[0] = other.stats[0];
                this.stats[1] = other.stats[1];
                this.description = other.description;
                this.timeLeft = other.timeLeft;
                this.enhanceLevel = other.enhanceLevel;
                this.type = 6;
                this.subIndex = -1;
                break;
            case 8:
                this.itemId = other.itemId;
                this.name = other.name;
                this.iconId = other.iconId;
                this.requiredLevel = other.requiredLevel;
                this.subtype = other.subtype;
                this.stats[0] = other.stats[0];
                this.stats[1] = other.stats[1];
                this.duration = other.duration;
                this.durationUnit = other.durationUnit;
                this.subIndex = -1;
                this.type = 8;
                this.description = other.description;
                this.timeLeft = other.timeLeft;
                this.repairPrice = other.repairPrice;
                return;
            default:
                return;
        }
    }

    /**
     * General setter that takes type from the caller; repairPrice, description and timeLeft keep
     * their current values.
     */
    public final void initOther(int itemId, String name, short iconId,
            byte subIndex, byte element, byte trend, short requiredLevel,
            short subtype, short bonus0, short bonus1, int stat0, int stat1,
            byte duration, byte durationUnit, byte type, short price,
            byte enhanceLevel) {
        this.itemId = itemId;
        this.name = name;
        this.iconId = iconId;
        this.subIndex = subIndex;
        this.element = element;
        this.trend = trend;
        this.requiredLevel = requiredLevel;
        this.subtype = subtype;
        this.bonus[0] = bonus0;
        this.bonus[1] = bonus1;
        this.stats[0] = stat0;
        this.stats[1] = stat1;
        this.duration = duration;
        this.durationUnit = durationUnit;
        this.type = type;
        this.price = price;
        this.enhanceLevel = enhanceLevel;
    }

    /**
     * Returns every data field to the empty state (itemId -1, element 6, trend -1, no lines). It
     * allocates new stats, bonus and stateFlags arrays instead of clearing the old ones.
     */
    public final void reset() {
        this.state = 1;
        this.itemId = -1;
        this.iconId = -1;
        this.duration = 0;
        this.subtype = -1;
        this.description = "";
        this.type = 0;
        this.requiredLevel = 0;
        this.duration = 0;
        this.durationUnit = 0;
        this.stats = new int[2];
        this.repairPrice = 0;
        this.timeLeft = -1;
        this.name = null;
        this.lines = null;
        this.description = "";
        this.subIndex = -1;
        this.bonus = new int[2];
        this.price = 0;
        this.enhanceLevel = 0;
        this.element = 6;
        this.trend = -1;
        this.stateFlags = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1};
    }

    /**
     * Sets up a type 6 item, where subIndex -1 means no part icon.
     */
    public final void initSimple(int itemId, String name, int iconId, int subtype,
            int requiredLevel, int stat0, int stat1, byte enhanceLevel) {
        this.itemId = itemId;
        this.name = name;
        this.iconId = iconId;
        this.subtype = subtype;
        this.requiredLevel = requiredLevel;
        this.stats[0] = stat0;
        this.stats[1] = stat1;
        this.type = 6;
        this.enhanceLevel = enhanceLevel;
        this.subIndex = -1;
    }

    /**
     * Does nothing for an empty item. inPanel chooses the fixed panel box and adds an extraText
     * line; otherwise the box floats beside the slot.
     */
    public final void buildLines(boolean inPanel) {

        if (this.itemId == -1) {
            return;
        }
        this.lines = null;
        int idx = 0;

        int lineCount = 1;
        boolean descWidth = false;
        String[] descLines = null;
        // A description wider than the limit (135 in a panel, GameMenu.tooltipMaxWidth otherwise)
        // is wrapped at 135, and its single line is replaced by lineCount lines.
        if (TextUtil.textFont.getWidth(this.description) > (inPanel ? 135 : GameMenu.tooltipMaxWidth)) {
            descWidth = true;
            descLines = TextUtil.wrapText(this.description, 135);
            lineCount = descLines.length;
        }

        switch (this.type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 5:
            case 7:
                if (this.description == "") {
                    this.lines = new String[6];
                } else if (this.timeLeft <= -1) {
                    this.lines = new String[7];
                } else {
                    this.lines = new String[8];
                }
                if (descWidth) {
                    this.lines = new String[(this.lines.length - 1) + lineCount];
                }
                idx = this.lines.length;
                if (inPanel) {
                    this.lines = new String[idx + 1];
                }
                // A repair line takes length-2, which pushes extraText to length-3.
                if (this.repairPrice != 0) {
                    this.lines = new String[this.lines.length + 1];
                }
                this.lines[0] = "Yc c\u1ea5p \u0111\u1ed9: " + this.requiredLevel;
                this.stateFlags[0] = 0;
                this.lines[1] = "C\u1ea5p \u0111\u1ed9 C\u01b0\u1eddng h\u00f3a: " + this.enhanceLevel;
                if (this.durationUnit == -1) {
                    this.lines[2] = "\u0110\u1ed9 b\u00ean: " + this.bonus[0] + "/" + this.bonus[1];
                } else {
                    switch (this.durationUnit) {
                        case 0: {
                            this.lines[2] = "Th\u1eddi gian sd: v\u0129nh vi\u1ec5n";
                            break;
                        }
                        case 1: {
                            this.lines[2] = "Th\u1eddi gian sd: " + this.duration + "ph\u00fat";
                            break;
                        }
                        case 2: {
                            this.lines[2] = "Th\u1eddi gian sd: " + this.duration + "gi\u1edd";
                            break;
                        }
                        case 3: {
                            this.lines[2] = "Th\u1eddi gian sd: " + this.duration + "ng\u00e0y";
                            break;
                        }

                    }
                }
                switch (this.type) {
                    case 0:
                    case 1:
                    case 2: {
                        this.lines[3] = "Ph\u00f2ng th\u1ee7: +" + this.price;
                        break;
                    }
                    case 3: {
                        this.lines[3] = "N\u00e9 tr\u00e1nh: +" + this.price;
                        break;
                    }
                    case 5: {
                        this.lines[3] = "Ch\u00ednh x\u00e1c: +" + this.price;
                        break;
                    }
                    default: {
                        this.lines[3] = "";
                        break;
                    }
                }
                switch (this.element) {
                    case 0: {
                        this.lines[4] = "Ch\u1ee7ng t\u1ed9c: Kim";
                        break;
                    }
                    case 1: {
                        this.lines[4] = "Ch\u1ee7ng t\u1ed9c: M\u1ed9c";
                        break;
                    }
                    case 2: {
                        this.lines[4] = "Ch\u1ee7ng t\u1ed9c: Th\u1ee7y";
                        break;
                    }
                    case 3: {
                        this.lines[4] = "Ch\u1ee7ng t\u1ed9c: H\u1ecfa";
                        break;
                    }
                    case 4: {
                        this.lines[4] = "Ch\u1ee7ng t\u1ed9c: Th\u1ed5";
                        break;
                    }
                    case 5: {
                        this.lines[4] = "L\u00e3ng nh\u00e2n";
                        break;
                    }
                }
                this.stateFlags[4] = 1;
                if (this.description != "") {
                    if (descWidth) {
                        int i = 0;
                        while (i < lineCount) {
                            this.lines[i + 5] = descLines[i];
                            ++i;
                        }
                        this.lines[(lineCount + 5)] = "Th\u1eddi gian: " + this.timeLeft + "s";
                    } else {
                        this.lines[5] = this.description;
                        if (this.timeLeft > -1) {
                            this.lines[6] = "Th\u1eddi gian: " + this.timeLeft + "s";
                        }
                    }
                }
                if (this.repairPrice != 0) {
                    if (inPanel) {
                        this.lines[this.lines.length - 3] = this.extraText;
                    }
                    this.lines[(this.lines.length - 2)] = "Gi\u00e1 s\u1eeda: " + this.repairPrice;
                } else if (inPanel) {
                    this.lines[(this.lines.length - 2)] = this.extraText;
                }
                this.lines[(this.lines.length - 1)] = this.stats[0] == 0 ? this.stats[1] + ""
                        : this.stats[0] + "";
                // Grows the flags first, since a wrapped description can push the length past the
                // 10 initial entries.
                this.growFlags(this.lines.length);
                this.stateFlags[(this.lines.length - 1)] = 2;
                break;
            case 4: {
                if (this.description == "") {
                    this.lines = new String[5];
                } else if (this.timeLeft <= -1) {
                    this.lines = new String[6];
                } else {
                    this.lines = new String[7];
                }
                if (descWidth) {
                    this.lines = new String[(this.lines.length - 1) + lineCount];
                }
                idx = this.lines.length;
                if (inPanel) {
                    this.lines = new String[idx + 1];
                }
                if (this.repairPrice != 0) {
                    this.lines = new String[this.lines.length + 1];
                }
                this.lines[0] = "S\u00e1t th\u01b0\u01a1ng: " + this.price;
                this.lines[1] = "C\u1ea5p \u0111\u1ed9 C\u01b0\u1eddng h\u00f3a: " + this.enhanceLevel;
                this.lines[2] = "Yc c\u1ea5p \u0111\u1ed9: " + this.requiredLevel;
                this.lines[3] = "\u0110\u1ed9 b\u00ean: " + this.bonus[0] + "/" + this.bonus[1];
                this.stateFlags[2] = 0;
                if (this.description != "") {
                    if (descWidth) {
                        int i = 0;
                        while (i < lineCount) {
                            this.lines[i + 4] = descLines[i];
                            ++i;
                        }
                        this.lines[(lineCount + 4)] = "Th\u1eddi gian: " + this.timeLeft + "s";
                    } else {
                        this.lines[4] = this.description;
                        if (this.timeLeft > -1) {
                            this.lines[5] = "Th\u1eddi gian: " + this.timeLeft + "s";
                        }
                    }
                }
                if (this.repairPrice != 0) {
                    if (inPanel) {
                        this.lines[this.lines.length - 3] = this.extraText;
                    }
                    this.lines[(this.lines.length - 2)] = "Gi\u00e1 s\u1eeda: " + this.repairPrice;
                } else if (inPanel) {
                    this.lines[(this.lines.length - 2)] = this.extraText;
                }
                this.lines[(this.lines.length - 1)] = this.stats[0] == 0 ? this.stats[1] + ""
                        : this.stats[0] + "";
                this.growFlags(this.lines.length);
                this.stateFlags[(this.lines.length - 1)] = 2;
                break;
            }
            // Type 6 always reserves a description line, sets no stateFlags of its own and has no
            // repair line. Base 4 is level, enhance level, description and cost.
            case 6: {
                if (descWidth) {
                    this.lines = new String[lineCount + 3];
                } else {
                    this.lines = new String[4];
                }
                if (inPanel) {
                    this.lines = new String[this.lines.length + 1];
                }
                this.lines[0] = "Yc c\u1ea5p \u0111\u1ed9: " + this.requiredLevel;
                this.lines[1] = "C\u1ea5p \u0111\u1ed9 lai: " + this.enhanceLevel;
                if (descWidth) {
                    int i = 0;
                    while (i < lineCount) {
                        this.lines[i + 2] = descLines[i];
                        ++i;
                    }
                } else {
                    this.lines[2] = this.description;
                }
                if (inPanel) {
                    this.lines[this.lines.length - 2] = this.extraText;
                }
                this.lines[(this.lines.length - 1)] = this.stats[0] == 0 ? this.stats[1] + ""
                        : this.stats[0] + "";
                this.growFlags(this.lines.length);
                break;
            }
            // Type 8 has only the level line before the description, so base 2 is level plus cost;
            // repairPrice adds no line here.
            case 8: {
                if (this.description == "") {
                    this.lines = new String[2];
                } else if (this.timeLeft <= -1) {
                    this.lines = new String[3];
                } else {
                    this.lines = new String[4];
                }
                if (descWidth) {
                    this.lines = new String[this.lines.length + lineCount - 1];
                }
                if (inPanel) {
                    this.lines = new String[this.lines.length + 1];
                }
                this.lines[0] = "Yc c\u1ea5p \u0111\u1ed9: " + this.requiredLevel;
                this.stateFlags[0] = 0;
                if (this.description != "") {
                    if (descWidth) {
                        int i = 0;
                        while (i < lineCount) {
                            this.lines[i + 1] = descLines[i];
                            ++i;
                        }
                        this.lines[(lineCount + 1)] = "Th\u1eddi gian: " + this.timeLeft + "s";
                    } else {
                        this.lines[1] = this.description;
                        if (this.timeLeft > -1) {
                            this.lines[2] = "Th\u1eddi gian: " + this.timeLeft + "s";
                        }
                    }
                }
                if (inPanel) {
                    this.lines[this.lines.length - 2] = this.extraText;
                }
                this.lines[(this.lines.length - 1)] = this.stats[0] == 0 ? this.stats[1] + ""
                        : this.stats[0] + "";
                this.growFlags(this.lines.length);
                this.stateFlags[(this.lines.length - 1)] = 2;
                break;
            }
        }
        if (inPanel) {
            // fixed box position and size inside the panel
            GameMenu.getInstance();
            drawX = GameMenu.panelX + 6 + 60;
            GameMenu.getInstance();
            drawY = GameMenu.panelY + 41;
            // 135 matches the wrap width used for panel descriptions above.
            boxWidth = 135;
            boxHeight = 123;
        } else {
            // Width is the largest of the title width plus 40 and each line width plus 6. When a
            // part icon takes the left column, lines add 36 instead, matching the 3 or 33 pixel
            // text indent in drawTooltip.
            this.boxWidth = (40 + TextUtil.titleFont.getWidth(this.name));
            int i = 0;
            while (i < this.lines.length) {
                int j = TextUtil.textFont.getWidth(this.lines[i]) + (this.subIndex == -1 ? 6 : 36);
                if (j > this.boxWidth) {
                    this.boxWidth = j;
                }
                ++i;
            }
            // 20 for the header, 15 per line and 8 of padding, so 5 lines give 103.
            this.boxHeight = (20 + this.lines.length * 15 + 8);
            // Centres the box on posX + 6, then clamps it to both screen edges; a box wider than
            // the screen is centred instead. Example: width 240, boxWidth 150, posX 200 gives 206
            // - 75 = 131, and 131 + 150 > 240, so drawX becomes 90.
            this.drawX = (this.posX + 6 - (this.boxWidth >> 1));
            if (this.drawX < 0) {
                this.drawX = 0;
            }
            if (this.drawX + this.boxWidth > Screen.width) {
                this.drawX = Screen.width - this.boxWidth;
            }
            if (this.drawX < 0) {
                this.drawX = Screen.centerX - (this.boxWidth >> 1);
            }
            // The box goes below the slot unless it would cross Screen.height - 24; then it goes
            // above. If that passes the top, it is centred. Example: height 320, posY 250,
            // boxHeight 103 gives 274 + 103 > 296, so drawY becomes 147.
            this.drawY = (this.posY + 24);
            if (this.drawY + this.boxHeight > -24 + Screen.height) {
                this.drawY = this.posY - this.boxHeight;
            }
            if (this.drawY < 0) {
                this.drawY = Screen.centerY - (this.boxHeight >> 1);
            }
        }
    }

    /**
     * Only ever grows: the longer array is padded with -1, with the old flags kept at the front.
     */
    private void growFlags(int size) {
        if (this.stateFlags.length < size) {
            byte[] grown = new byte[size];
            for (int i = 0; i < size; ++i) {
                grown[i] = -1;
            }
            System.arraycopy(this.stateFlags, 0, grown, 0, this.stateFlags.length);
            this.stateFlags = grown;
        }
    }

    public final void drawSlot(Graphics g, int selectedSlot, boolean showEmptyIcon) {
        g.setColor(this.state == 1 ? ScreenLayout.mainColor : 0x727474);
        g.fillRect(this.posX, this.posY, 24, 24);

        // When showEmptyIcon is set, an empty slot with slotIndex 0 to 7 shows placeholder frame
        // slotIndex.
        if (showEmptyIcon && this.iconId == -1 && this.slotIndex >= 0 && this.slotIndex <= 7) {
            Resources.iconSprite.drawFrame(this.slotIndex, this.posX + 12,
                    this.posY + 12, 0, 3, g);
        }
        if (selectedSlot == this.slotIndex) {
            DialogManager.painter.drawBox(g, this.posX, this.posY, 24, 24);
        }
        if (this.iconId != -1) {
            // Type 6 icons come from the pet sprite; all others go through ItemRenderer.
            if (this.type != 6) {
                ItemRenderer.drawIcon(g, this.iconId, this.posX + 12, this.posY + 12, 0, 3);
            } else {
                Resources.petIconSprite.drawFrame(this.iconId, this.posX + 12,
                        this.posY + 12, 0, 3, g);
            }
            // Type 8 items show duration as a count in the slot's bottom-right corner when it is
            // above 1.
            if (this.type == 8 && this.duration > 1) {
                TextUtil.drawBorderedString(g, this.duration + "", -1 + (this.posX + 24),
                        -1 + (this.posY + 24), 14408732, 0, 40);
            }
        }
    }

    /**
     * showPrice decides whether the last line, the cost, is drawn; without it the box is 15 pixels
     * shorter, so that row is cut off.
     */
    public final void drawTooltip(Graphics g, boolean showPrice) {
        int i;
        if (this.hidden || this.itemId == -1) {
            return;
        }
        if (this.lines == null) {
            return;
        }
        // Type 1 item 6 never gets a tooltip.
        if (this.type == 1 && this.itemId == 6) {
            return;
        }
        i = showPrice ? this.boxHeight : this.boxHeight - 15;
        g.setColor(0xffffff);
        g.fillRect(this.drawX, this.drawY, this.boxWidth, i);
        g.setColor(0xbeffbb);
        g.fillRect(this.drawX, this.drawY, this.boxWidth, 20);
        TextUtil.drawBoldString(g, this.name, this.drawX + (this.boxWidth >> 1),
                this.drawY + 10, 0, 3);
        // Elements 0 to 4 draw icon frame element + 22 at the left of the header.
        if (this.element < 5) {
            Resources.iconSprite.drawFrame(this.element + 22, this.drawX + 10,
                    this.drawY + 10, 0, 3, g);
        }
        if (this.trend != -1) {
            Resources.iconSprite.drawFrame(this.trend == 0 ? 28 : 27, this.drawX + this.boxWidth - 10,
                    this.drawY + 10, 0, 3, g);
        }
        g.setColor(ScreenLayout.mainColor);
        g.drawRect(this.drawX, this.drawY, this.boxWidth, i);
        g.drawRect(this.drawX, this.drawY, this.boxWidth, 20);
        // The part icon is centred in the body below the 20-pixel header. Only types 0, 1, 2 and 4
        // have a source table, so other types draw none.
        if (this.subIndex != -1) {
            switch (this.type) {
                case 0: {
                    ItemRenderer.drawIcon(g, Player.partIcons[this.subIndex][0], this.drawX + 15,
                            this.drawY + 20 + (i - 20 >> 1), 0, 3);
                    break;
                }
                case 1: {
                    ItemRenderer.drawIcon(g, ItemData.bodyParts[this.subIndex].frames[0], this.drawX + 15,
                            this.drawY + 20 + (i - 20 >> 1), 0, 3);
                    break;
                }
                case 2: {
                    ItemRenderer.drawIcon(g, ItemData.legParts[this.subIndex].frames[0], this.drawX + 15,
                            this.drawY + 20 + (i - 20 >> 1), 0, 3);
                    break;
                }
                case 4: {
                    ItemRenderer.drawIcon(g, ItemData.weaponParts[this.subIndex].frames[0], this.drawX + 15,
                            this.drawY + 20 + (i - 20 >> 1), 0, 3);
                    break;
                }
            }
        }
        // Bonus lines are rewritten on each draw, so bonus changes show without rerunning
        // buildLines; the indexes match where buildLines placed them.
        if (this.type == 4) {
            this.lines[3] = "\u0110\u1ed9 b\u00ean: " + this.bonus[0] + "/" + this.bonus[1];
        }
        if ((this.type == 0 || this.type == 1 || this.type == 2 || this.type == 5 || this.type == 3) && this.durationUnit == -1) {
            this.lines[2] = "\u0110\u1ed9 b\u00ean: " + this.bonus[0] + "/" + this.bonus[1];
        }
        int j = 0;
        // Every line except the last is drawn, 15 pixels apart and starting 24 below the top, in
        // colour 0 unless the check set by its flag fails.
        while (j < this.lines.length - 1) {
            int k = 0;
            switch (this.stateFlags[j]) {
                case 0: {
                    // The level warning is suppressed while GameMenu mode is 100.
                    if (Player.getInstance().level < this.requiredLevel && GameMenu.getInstance().mode != 100) {
                        k = ScreenLayout.warningColor;
                    }
                    break;
                }
                case 1: {
                    // Warns when the item's element is below 5 and the player's element is 5, or
                    // is below 5 and different. Example: item 2 with player 2 is normal, player 3
                    // or 5 warns, and player 6 is normal.
                    if (this.element < 5 && (Player.getInstance().element == 5
                            || Player.getInstance().element < 5 && this.element != Player.getInstance().element)) {
                        k = ScreenLayout.warningColor;
                    }
                    break;
                }
            }
            TextUtil.drawString(g, this.lines[j],
                    this.drawX + (this.subIndex == -1 ? 3 : 33), 24 + this.drawY + j * 15, k, 0);
            ++j;
        }
        // The cost row appears only with showPrice and a nonzero cost in the current currency,
        // with frame 2 drawn for mode 0 and frame 0 otherwise. The number turns to the warning
        // colour when the player holds less of that currency than the cost.
        if (!(!showPrice || this.stats[GameMenu.getInstance().pendingMode] == 0)) {
            Resources.currencySprite.drawFrame(GameMenu.getInstance().pendingMode == 0 ? 2 : 0,
                    this.drawX + (this.boxWidth >> 1)
                    - (TextUtil.textFont.getWidth(this.lines[this.lines.length - 1]) >> 1)
                    - 5, 27 + this.drawY + (this.lines.length - 1) * 15, 0, 24, g);
            TextUtil.drawString(g, this.stats[GameMenu.getInstance().pendingMode] + "",
                    this.drawX + (this.boxWidth >> 1),
                    24 + this.drawY + (this.lines.length - 1) * 15,
                    Player.getInstance().money[GameMenu.getInstance().pendingMode]
                    < this.stats[GameMenu.getInstance().pendingMode] ? ScreenLayout.warningColor : 0, 17);
        }
    }
}
