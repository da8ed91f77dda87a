/*
 * Settings screen that toggles one two-state option. While fadeTimer is above zero it only paints
 * a plain background and ignores input. Afterwards it draws a small map scene with three fixed
 * sprites and a panel showing the current choice. Left or right flips flagGrid[0][7], mirrors it
 * into flagGrid[1][7] and saves settings at once; fire or a tap on the bottom-centre button sends
 * a GuildService request.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ConfigScreen extends Screen {
    /**
     * Set to 100 at class load; any positive value blocks input and replaces the scene with a
     * background.
     */
    public static int fadeTimer;
    public PlayerState[] sprites = new PlayerState[3];
    private static ConfigScreen instance;
    private ImageCache menuLeft;
    private ImageCache menuRight;

    static {
        Static.regClass(25);
        cinitclone();
    }

    public static void cinitclone() {
        fadeTimer = 100;
    }

    public static ConfigScreen getInstance() {
        if(instance == null) {
            instance = new ConfigScreen();
            // Both arrow buttons sit 50 pixels above the bottom, 30 pixels either side of centre,
            // each built with a DialogManager key constant.
            instance.menuLeft = new ImageCache(centerX - 30, height - 50, Resources.buttonImage, null, 0, 10, DialogManager.keyRight);
            instance.menuRight = new ImageCache(centerX + 30, height - 50, Resources.buttonImage, null, 2, 6, DialogManager.keyLeft);
        }

        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    public ConfigScreen() {
        this.sprites[0] = new PlayerState();
        this.sprites[0].posX = 32;
        this.sprites[0].posY = 128;
        this.sprites[0].kind = 1;
        this.sprites[0].hitWidth = 26;
        this.sprites[0].hitHeight = 26;
        this.sprites[0].offsetX = 1;
        this.sprites[0].offsetY = 10;
        this.sprites[1] = new PlayerState();
        // Gives 8 << 5 = 256 on screens wider than 240 pixels and 6 << 5 = 192 otherwise, the same
        // 32-pixel shift used for tile positions elsewhere.
        this.sprites[1].posX = (Screen.width > 240 ? 8 : 6) << 5;
        this.sprites[1].posY = 96;
        this.sprites[1].kind = -1;
        this.sprites[1].hitWidth = 0;
        this.sprites[1].hitHeight = 0;
        this.sprites[1].offsetX = 18;
        this.sprites[1].offsetY = 34;
        this.sprites[2] = new PlayerState();
        this.sprites[2].posX = 416;
        this.sprites[2].posY = 192;
        this.sprites[2].kind = -1;
        this.sprites[2].hitWidth = 15;
        this.sprites[2].hitHeight = 15;
        this.sprites[2].offsetX = 69;
        this.sprites[2].offsetY = 29;
    }

    public final void updateGame() {
        TileMap.updateAnimations();

        for(int index = 0; index < this.sprites.length; ++index) {
            this.sprites[index].update();
        }

    }

    public final void handleInput() {
        if(fadeTimer > 0) return;

        // Buttons are reset every frame before keys are read.
        this.menuLeft.reset();
        this.menuRight.reset();
        if(DialogManager.keysPressed[DialogManager.keyLeft] || DialogManager.keysPressed[DialogManager.keyRight]) {
            // Toggles between 0 and 1. Row 1 is copied from row 0 so both rows agree before
            // saving.
            GameScreen.flagGrid[0][7] = GameScreen.flagGrid[0][7] == 0 ? (byte)1 : (byte)0;
            GameScreen.flagGrid[1][7] = GameScreen.flagGrid[0][7];
            Resources.saveSettings();
        }

        if(DialogManager.keysPressed[DialogManager.keyFire]) {
            GuildService.getInstance().sendRequest();
        }

        // The tap target covers the bottom 30 pixels, 15 either side of centre.
        if(DialogManager.pointerPressed && DialogManager.pointerIn(centerX - 15, height - 30, 30, 30)) {
            GuildService.getInstance().sendRequest();
        }

        // Clearing keys consumes this frame's presses, so one press toggles once.
        DialogManager.clearKeys();
    }

    public final void paint(Graphics graphics) {
        if(fadeTimer > 0) {
            // Uses the last palette entry as the plain fill during the fade.
            DialogManager.painter.drawBackground(graphics, (byte)(TileMap.palette.length - 1));
        } else {
            DialogManager.painter.drawBackground(graphics, (byte)0);
            TileMap.drawBackgroundLayers(graphics);
            TileMap.drawUnderLayer(graphics);

            for(byte index = 0; index < this.sprites.length; ++index) {
                this.sprites[index].paint(graphics);
            }

            TileMap.drawOverLayer(graphics);
            // Rounds the panel width down to a multiple of 10, so a 240-pixel screen gives 210.
            int panelWidth = (width - 30) / 10 * 10;
            DialogManager.painter.drawBox(graphics, centerX - (panelWidth >> 1), height - 60 - topOffset, panelWidth, 50);
            TextRenderer.drawLabel(graphics, "Chọn cấu hình", centerX, height - 52 - topOffset, 0, 17);
            // Value 1 shows the first label and any other value shows the second.
            TextRenderer.font.drawString(graphics, GameScreen.flagGrid[0][7] == 1 ? "Thấp" : "Cao", centerX, height - 50, 3);
            Resources.painter.drawFrame(0, centerX, height - 1, 0, 33, graphics);
            this.menuLeft.draw(graphics);
            this.menuRight.draw(graphics);
        }
    }

    public static void clears() {
        fadeTimer = 0;
        instance = null;
    }
}
