/*
 * Implements a one-line text field driven by phone keys. handleKey turns keypad digits into
 * letters by multi-tap, where repeated presses of one key within 15 update ticks cycle through its
 * letters, and takes other printable key codes as typed. update counts those ticks and blinks the
 * caret. layout keeps the end of long text visible, and paint draws the box, the text or
 * asterisks, and the caret. The static editing field remembers the widget that last got a key or
 * update, so deleteEditing works on that widget.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Widget {
    /**
     * Indexed by digit: key 2 cycles through a, b and c, then the digit 2 itself.
     */
    private static final String[] KEY_CHARS = { " 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
    public static boolean needsRedraw;
    public static boolean shiftOn;
    private static Widget editing;
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean selected;
    /**
     * Mode 1 accepts digits only, as plain characters without multi-tap; mode 2 shows the text
     * masked with asterisks.
     */
    public int inputMode;
    public MenuItem menu;
    private String text = "";
    private int maxLength = 100;
    private int offset;
    private int lastKey = -1;
    private int tapIndex;
    private int tapTimer;
    private int caretTick;

    static {
        Static.regClass(8);
        cinitclone();
    }

    public static void cinitclone() {
        needsRedraw = false;
        shiftOn = false;
    }

    public static void clears() {
        editing = null;
    }

    public Widget() {
        this.menu = new MenuItem("Xóa", 9, -1);
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
        this.lastKey = -1;
        layout();
    }

    public final void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public final void setInputMode(int inputMode) {
        this.inputMode = inputMode;
        this.lastKey = -1;
    }

    /**
     * offset becomes the first character from which the rest fits in width minus 8 pixels of
     * padding, so long text scrolls to show its end.
     */
    public final void layout() {
        this.offset = 0;
        while (this.offset < this.text.length() && TextRenderer.font.getWidth(this.text.substring(this.offset)) > this.width - 8) {
            this.offset++;
        }
    }

    public final void deleteChar() {
        if (this.text.length() > 0) {
            setText(this.text.substring(0, this.text.length() - 1));
        }
    }

    public final void handleKey(int keyCode) {
        editing = this;
        // needsRedraw forces the next digit to start a new character instead of cycling the last
        // one.
        if (needsRedraw) {
            this.lastKey = -1;
            needsRedraw = false;
        }
        if (keyCode == -8) {
            deleteChar();
            return;
        }
        if (keyCode == 35) {
            shiftOn = !shiftOn;
            return;
        }
        if (keyCode >= 48 && keyCode <= 57 && this.inputMode != 1) {
            String chars = KEY_CHARS[keyCode - 48];
            // Cycling replaces the last character: pressing 2 three times quickly gives c, and a
            // fourth press gives 2. At maxLength, only this path can still change the text.
            if (keyCode == this.lastKey && this.tapTimer > 0) {
                this.tapIndex = (this.tapIndex + 1) % chars.length();
                this.text = this.text.substring(0, this.text.length() - 1);
            } else if (this.text.length() < this.maxLength) {
                this.tapIndex = 0;
            } else {
                return;
            }
            char c = chars.charAt(this.tapIndex);
            setText(this.text + (shiftOn ? Character.toUpperCase(c) : c));
            this.lastKey = keyCode;
            this.tapTimer = 15;
            return;
        }
        // Key codes below 32, such as negative soft keys, are ignored here.
        if (keyCode >= 32 && (this.inputMode != 1 || (keyCode >= 48 && keyCode <= 57)) && this.text.length() < this.maxLength) {
            setText(this.text + (char) keyCode);
        }
    }

    public final void update() {
        editing = this;
        this.caretTick++;
        if (this.tapTimer > 0 && --this.tapTimer == 0) {
            this.lastKey = -1;
        }
    }

    public static void deleteEditing() {
        if (editing != null) {
            editing.deleteChar();
        }
    }

    public final void paint(Graphics g) {
        int top = this.y - (this.height >> 1);
        g.setColor(0xFFFFFF);
        g.fillRect(this.x, top, this.width, this.height);
        g.setColor(this.selected ? 0xE07000 : 0x808080);
        g.drawRect(this.x, top, this.width - 1, this.height - 1);
        String shown = this.text.substring(this.offset);
        if (this.inputMode == 2) {
            StringBuffer mask = new StringBuffer();
            for (int k = 0; k < shown.length(); k++) {
                mask.append('*');
            }
            shown = mask.toString();
        }
        TextRenderer.drawText(g, shown, this.x + 4, this.y - 6, 0, 20);
        // The caret shows for 8 ticks and hides for 8, following bit 3 of caretTick.
        if (this.selected && (this.caretTick & 8) == 0) {
            int cx = this.x + 4 + TextRenderer.font.getWidth(shown);
            g.setColor(0);
            g.drawLine(cx, top + 3, cx, top + this.height - 4);
        }
    }
}
