/*
 * Holds one skill or item slot for a bag grid. Each slot has a fixed set of values from the
 * constructor, plus a cooldown clock, a description and the description's wrapped lines.
 * setDescription stores the text, layout wraps it into lines, and then paint, paintFocus and
 * paintInfo draw the slot. paintFocus and paintInfo read lines.length, so layout must run after
 * every setDescription and before either of them. The static selected and sectionSizes are shared
 * by every instance; cinitclone resets them and clears drops sectionSizes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BagItem {
    public static int selected;
    public static int[] sectionSizes;
    public int itemId;
    public String name;
    public int kind;
    public int type;
    public int optionId;
    public int level;
    public int progress;
    public int requirement;
    public int mpCost;
    public int value;
    public int maxRange;
    public int castRange;
    public int duration;
    public int amount;
    public long startTime;
    public int elapsed;
    public int row;
    public int x;
    public int y;
    private String description;
    private int timeLeft;
    private String[] lines;

    static {
        // The static initializer calls Static.regClass and then cinitclone, so the shared fields
        // hold their starting values as soon as the class loads.
        Static.regClass(22);
        cinitclone();
    }

    public static void cinitclone() {
        selected = -1;
        sectionSizes = new int[3];
    }

    public static void clears() {
        sectionSizes = null;
    }

    /**
     * Several arguments are byte or short and are widened to int here. copy casts them back to
     * those types, so a field later set outside its range would be cut short when copied.
     */
    public BagItem(int itemId, String name, byte kind, byte type, short optionId, int level, int progress, int requirement, int mpCost, short value, short maxRange, byte castRange, byte duration, byte amount) {
        this.itemId = itemId;
        this.name = name;
        this.kind = kind;
        this.type = type;
        this.optionId = optionId;
        this.level = level;
        this.progress = progress;
        this.requirement = requirement;
        this.mpCost = mpCost;
        this.value = value;
        this.maxRange = maxRange;
        this.castRange = castRange;
        this.duration = duration;
        this.amount = amount;
    }

    /**
     * The clock, row, description and timeLeft carry over, but x and y do not and start at 0. The
     * wrapped lines array is shared with the original rather than re-wrapped.
     */
    public final BagItem copy() {
        BagItem item = new BagItem(this.itemId, this.name, (byte) this.kind, (byte) this.type, (short) this.optionId, this.level, this.progress, this.requirement, this.mpCost, (short) this.value, (short) this.maxRange, (byte) this.castRange, (byte) this.duration, (byte) this.amount);
        item.startTime = this.startTime;
        item.elapsed = this.elapsed;
        item.row = this.row;
        item.description = this.description;
        item.timeLeft = this.timeLeft;
        item.lines = this.lines;
        return item;
    }

    public final void setDescription(String description, int timeLeft) {
        this.description = description;
        this.timeLeft = timeLeft;
    }

    public final void layout() {
        // A null description gives an empty array, so drawInfo still draws a box with its three
        // fixed rows. The wrap width leaves a margin inside the panelWidth - 10 box that drawInfo
        // draws.
        this.lines = this.description == null ? new String[0] : TextRenderer.wrap(this.description, GameScreen.panelWidth - 20);
    }

    public final void paint(Graphics g) {
        // An optionId of -1 draws no icon. Otherwise the icon is centred (anchor 3) in the
        // 24-pixel cell.
        if (this.optionId != -1) {
            Painter.drawImage(g, this.optionId, this.x + 12, this.y + 12, 0, 3);
        }
        // The level number is anchored bottom-right (anchor 40) at the cell's corner.
        TextRenderer.drawText(g, String.valueOf(this.level), this.x + 24, this.y + 24, 16777215, 0, 40);
        // This draws the cooldown shade. duration is in seconds and elapsed in milliseconds, and
        // the shade shrinks from the full 24 px as elapsed grows. For example, duration 5 and
        // elapsed 2500 give 24 - 2500*24/5000 = 12 px.
        if (this.startTime > 0L && this.duration > 0) {
            g.setColor(0);
            g.fillRect(this.x, this.y, 24, 24 - this.elapsed * 24 / (this.duration * 1000));
        }
    }

    public final void paintFocus(Graphics g) {
        // The box goes below the slot at y + 26 unless its bottom would pass Screen.height; then
        // it flips above the slot. For example, with 2 lines the box takes 75 px: at y 200 on a
        // 320-high screen 301 fits, so top is 226; on a 280-high screen top becomes 200 - 75 - 8 =
        // 117.
        drawInfo(g, this.y + 26 + (this.lines.length + 3) * 15 > Screen.height ? this.y - (this.lines.length + 3) * 15 - 8 : this.y + 26);
    }

    public final void paintInfo(Graphics g) {
        // The box is anchored so its bottom edge sits 6 px above the panel bottom, because the
        // height is (n+3)*15 + 4 and the offset is (n+3)*15 + 10.
        drawInfo(g, GameScreen.panelY + GameScreen.panelHeight - (this.lines.length + 3) * 15 - 10);
    }

    private void drawInfo(Graphics g, int top) {
        int left = GameScreen.panelX + 5;
        int width = GameScreen.panelWidth - 10;
        // There are three fixed rows (name, level and MP, then progress or time) plus one row per
        // wrapped line, each 15 px, plus 4 px of padding.
        int height = (this.lines.length + 3) * 15 + 4;
        g.setColor(16777215);
        g.fillRect(left, top, width, height);
        g.setColor(Colors.border);
        g.drawRect(left, top, width, height);
        TextRenderer.drawText(g, this.name, left + (width >> 1), top + 2, 0, 17);
        TextRenderer.drawText(g, new StringBuffer("C\u1ea5p \u0111\u1ed9: ").append(this.level).append("  MP: ").append(this.mpCost).toString(), left + 5, top + 17, 0, 20);
        // The third row shows progress/requirement when requirement is positive. Otherwise it
        // shows the remaining seconds when timeLeft is 0 or more, and is blank for negative
        // timeLeft.
        TextRenderer.drawText(g, this.requirement > 0 ? new StringBuffer().append(this.progress).append("/").append(this.requirement).toString() : (this.timeLeft > -1 ? new StringBuffer("Th\u1eddi gian: ").append(this.timeLeft).append("s").toString() : ""), left + 5, top + 32, 0, 20);
        for (int i = 0; i < this.lines.length; i++) {
            TextRenderer.drawText(g, this.lines[i], left + 5, top + 47 + i * 15, 0, 20);
        }
    }
}
