/*
 * Preview screen that draws the world with three Player objects of its own and lets the user flip
 * the graphics flag in flagsGrid[0][7] between 0 and 1. A single instance is built lazily together
 * with its two buttons. While the static timer is above zero, input is ignored and paint only
 * draws the backdrop, passing the last camera layer index. clears sets the timer to 0 and drops
 * the instance, whereas reset drops only the instance.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class ConfigMenu extends Screen {
  public static int timer;
  public Player[] slots;
  private static ConfigMenu instance;
  private Button okButton;
  private Button cancelButton;

  static {
    // Registers under id 25, then cinitclone sets the timer to 100.
    Static.regClass(25);
    cinitclone();
  }

  public static void cinitclone() {
    ConfigMenu.timer = 100;
  }

  public static ConfigMenu getInstance() {
    if (instance == null) {
      instance = new ConfigMenu();

      instance.okButton = new Button(Screen.centerX - 30, Screen.screenHeight - 50, Resources.buttonImage, null, 0, 10,
          DialogManager.keyRight);
      instance.cancelButton = new Button(Screen.centerX + 30, Screen.screenHeight - 50, Resources.buttonImage, null, 2,
          6, DialogManager.keyLeft);
    }

    return instance;
  }

  public static void reset() {
    instance = null;
  }

  public ConfigMenu() {
    this.slots = new Player[3];
    this.slots[0] = new Player();
    this.slots[0].x = 32;
    this.slots[0].y = 128;
    this.slots[0].id = 1;
    this.slots[0].boxW = 26;
    this.slots[0].boxH = 26;
    this.slots[0].boxX = 1;
    this.slots[0].boxY = 10;
    this.slots[1] = new Player();
    // The second slot's x is 6 or 8 shifted left by 5: 192 on screens up to 240 wide, 256 on wider
    // ones.
    this.slots[1].x = (Screen.screenWidth <= 240 ? 6 : 8) << 5;
    this.slots[1].y = 96;
    this.slots[1].id = -1;
    this.slots[1].boxW = 0;
    this.slots[1].boxH = 0;
    this.slots[1].boxX = 18;
    this.slots[1].boxY = 34;
    this.slots[2] = new Player();
    this.slots[2].x = 416;
    this.slots[2].y = 192;
    this.slots[2].id = -1;
    this.slots[2].boxW = 15;
    this.slots[2].boxH = 15;
    this.slots[2].boxX = 69;
    this.slots[2].boxY = 29;
  }

  public final void update() {
    Camera.updateCamera();

    for (int i = 0; i < this.slots.length; ++i) {
      this.slots[i].update();
    }
  }

  public final void handleInput() {
    if (ConfigMenu.timer > 0) {
      return;
    }

    this.okButton.update();
    this.cancelButton.update();

    // toggles between the low and high graphics setting
    if (DialogManager.keyDown[DialogManager.keyLeft] || DialogManager.keyDown[DialogManager.keyRight]) {
      // Either arrow key flips the flag, and row 1 copies row 0 so both rows hold the same value.
      GameMenu.flagsGrid[0][7] = GameMenu.flagsGrid[0][7] == 0 ? (byte) 1 : (byte) 0;
      GameMenu.flagsGrid[1][7] = GameMenu.flagsGrid[0][7];
    }

    if (DialogManager.keyDown[DialogManager.keyFire]) {
      AppHelper.getInstance().close();
    }

    // The tap target is a 30 by 30 square centred horizontally, with its top 30 pixels above the
    // screen bottom.
    if (DialogManager.pointerPressed && DialogManager.hitTest(Screen.centerX - 15, Screen.screenHeight - 30, 30, 30)) {
      AppHelper.getInstance().close();
    }

    // Reached only after the timer has run out; during the countdown the early return leaves input
    // unreset.
    DialogManager.resetInput();
  }

  public final void paint(Graphics graphics) {
    if (ConfigMenu.timer > 0) {
      DialogManager.panel.drawBackdrop(graphics, (byte) (Camera.layers.length - 1));

      return;
    }

    DialogManager.panel.drawBackdrop(graphics, (byte) 0);
    Camera.drawBackground(graphics);
    Camera.drawWorld(graphics);

    // Slots are drawn between the world and foreground layers, so foreground art covers them.
    for (byte index = 0; index < this.slots.length; ++index) {
      this.slots[index].paint(graphics);
    }

    Camera.drawForeground(graphics);

    // Rounded down to a multiple of 10: a 240-wide screen gives 210 and a 176-wide one gives 140.
    int panelWidth = (Screen.screenWidth - 30) / 10 * 10;
    DialogManager.panel.drawFrame(graphics, Screen.centerX - (panelWidth >> 1), Screen.screenHeight - 60 - Screen.topOffset, panelWidth, 50);

    TextUtil.drawCentered(graphics, "Chọn cấu hình", Screen.centerX, Screen.screenHeight - 52 - Screen.topOffset, 0, 17);
    TextUtil.textDrawer.drawText(graphics, GameMenu.flagsGrid[0][7] == 1 ? "Thấp" : "Cao", Screen.centerX,
        Screen.screenHeight - 50, 3);

    Resources.hintIcons.drawIcon(0, Screen.centerX, Screen.screenHeight - 1, 0, 33, graphics);

    this.okButton.paint(graphics);
    this.cancelButton.paint(graphics);
  }

  public static void clears() {
    ConfigMenu.timer = 0;
    instance = (ConfigMenu) null;
  }
}
