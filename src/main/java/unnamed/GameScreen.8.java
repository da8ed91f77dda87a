package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Screen
{
  public static int bossTimer;
  public static int countdown;
  public short state = 0;
  public static long completeTimer;
  public static String noticeText;
  public static String[] chatLines;
  public static int tickerOffset;
  public static int chatLineIndex;
  public static Vector playerList;
  public static Vector noticeList;
  public static Vector messages2;
  public int cameraX, cameraY;
  public int rowCount, scrollOffset, pageIndex2;
  public boolean ended;
  private boolean canScrollLeft;
  public boolean hasMore, canScrollRight, finished;
  public int screenId = -1;
  public int tabIndex, selectedIndex, focus, pageIndex, selectedOption;
  public static int panelWidth, panelHeight, panelX, panelY;
  private static int barCount;
  public static int coinAmount;
  public Widget confirmMenu2;
  private Widget priceBox;
  public PlayerState targetPlayer = new PlayerState();
  public int pendingAction = -1;
  public int[] slotBindings = { -1, -1, -1, -1, -1, -1 };
  public Vector buffs = new Vector();
  public boolean loading;
  public ItemSlot2[] slots;
  public static Vector activeEffects;
  public static Vector effects;
  public static int pendingSlot;
  public static FloatText[][] sprites;
  public MenuItem actionButton1;
  public Vector messages = new Vector();
  public int[] counters = new int[2];
  public Widget consignField;
  public static Creature[] monsters2;
  private int pageCount = 1;
  public int priceIndex;
  public boolean consigning;
  private String[] durations = { "5 ngày", "10 ngày", "15 ngày", "0 ngày" };
  public int[] stock = new int[4];

  public final void paint(Graphics graphics) {
    // The clip and the fill go one pixel past each edge so no stale pixels remain at the borders.
    graphics.setClip(-1, -1, Screen.screenWidth + 2, Screen.screenHeight + 2);

    graphics.setColor(0);
    graphics.fillRect(0, -1, Screen.screenWidth, Screen.screenHeight + 2);

    // While fading or after the screen has ended, only the black fill is shown.
    if (ConfigScreen.fadeTimer != 0 || this.ended)
        return;
    TileMap.drawBackgroundLayers(graphics);

    // From here on everything is drawn in world coordinates; HUD code further down adds offX/offY
    // (the negated translation) to get back to screen coordinates. For example, with cameraX 100
    // the translate X is -100, so offX + 44 lands at screen x 44.
    graphics.translate(-this.cameraX, -this.cameraY);
    if (sprites != null) {
        // Only row 1 of sprites is painted here, so row 1 must exist whenever sprites is set.
        int count = sprites[1].length;

        for (byte k = 0; k < count; k++) {
        	sprites[1][k].paint(graphics);
        }
    }
    TileMap.drawUnderLayer(graphics);

    int count = TileMap.getInstance().npcs.length; int k;
    for (k = 0; k < count; k++) {
      TileMap.getInstance().npcs[k].paint(graphics);
    }

    // monsters2, playerList, activeEffects and effects are read without null checks and must be
    // set before paint runs.
    int creatureCount = monsters2.length;
    for (int idx = 0; idx < creatureCount; idx++) {
      Creature creature = monsters2[idx];
      Graphics canvas = graphics;
      Creature cr = creature;
      // skip hidden creatures and those outside the visible area around the player
      if ((creature.variant == -1) || 
        (cr.phase == 6) || 
        (cr.x > PlayerState.current().x + Screen.halfViewWidth) || 
        (cr.x < PlayerState.current().x - Screen.halfViewWidth) || 
        (cr.y > PlayerState.current().y + Screen.halfViewHeight) || 
        (cr.y < PlayerState.current().y - Screen.halfViewHeight)) {
        continue;
      }
      if (cr.target == -1)
      {
        // mirror is the MIDP transform (0 none, 2 mirrored). alpha is the anchor handed on, and
        // the anchored edge is swapped when mirrored, as drawRegion below shows with 36 and 40.
        int mirror = cr.dir == 1 ? 0 : 2;
        int alpha = cr.dir == 1 ? 36 : 40;
        int dimAlpha = cr.dir == 1 ? 0 : 24;
        // dir multiplies every horizontal offset, so -1 mirrors the offsets around x. For example,
        // x 100 and frameWidth 24 give baseX 88 when facing right and 112 otherwise.
        int baseX = cr.x - (cr.frameWidth >> 1) * cr.dir;
        Frame[] frameSet;
        int frameIdx; if (cr.lastX != -1) {
          frameSet = Frame.frames; frameIdx = cr.lastX; } else {
          frameSet = Frame.frames; frameIdx = cr.group == 0 ? 20 : 21;
        }
        Painter.drawImage(canvas, frameSet[frameIdx].imageIds[cr.sprite], baseX + Frame.baseOffsetX[cr.sprite] * cr.dir, cr.y + Frame.baseOffsetY[cr.sprite], mirror, alpha);
        if ((cr.timer != -1) && (cr.sprite != 7)) {
          Frame partFrame = Frame.partFrames[cr.timer];
          Painter.drawImage(canvas, partFrame.imageIds[cr.sprite], baseX + partFrame.offsetX[cr.sprite] * cr.dir, cr.y + partFrame.offsetY[cr.sprite], mirror, alpha);

          // An overlay is drawn only in phase 5 when both table lookups are set. Layers up to 4, 5
          // to 10, 11 to 12 and 13 and up each anchor against the part frame differently.
          byte layer; if ((cr.phase == 5) && ((layer = PlayerState.slotTable[1][cr.counter]) != -1) && (PlayerState.effectTable[cr.spriteIndex][layer] != -1)) {
            if (layer <= 4)
              Painter.drawImage(canvas, PlayerState.effectTable[cr.spriteIndex][layer], baseX + partFrame.offsetX[cr.sprite] * cr.dir, cr.y + partFrame.offsetY[cr.sprite] - (Painter.frameTable[partFrame.imageIds[cr.sprite]][4] >> 1) + Painter.frameTable[PlayerState.effectTable[cr.spriteIndex][layer]][4], mirror, alpha);
            else if (layer <= 10)
              Painter.drawImage(canvas, PlayerState.effectTable[cr.spriteIndex][layer], baseX + partFrame.offsetX[cr.sprite] * cr.dir + Painter.frameTable[partFrame.imageIds[cr.sprite]][3] * cr.dir - Painter.frameTable[PlayerState.effectTable[cr.spriteIndex][layer]][3] * cr.dir + 3 * cr.dir, cr.y + partFrame.offsetY[cr.sprite] + Painter.frameTable[partFrame.imageIds[cr.sprite]][4] - Painter.frameTable[partFrame.imageIds[cr.sprite]][4] - 5, mirror, alpha);
            else if (layer >= 13)
              Painter.drawImage(canvas, PlayerState.effectTable[cr.spriteIndex][layer], baseX + partFrame.offsetX[cr.sprite] * cr.dir + 1 * cr.dir, cr.y - 4 + partFrame.offsetY[cr.sprite] - Painter.frameTable[partFrame.imageIds[cr.sprite]][4] + Painter.frameTable[PlayerState.effectTable[cr.spriteIndex][layer]][4], mirror, alpha);
            else
              Painter.drawImage(canvas, PlayerState.effectTable[cr.spriteIndex][layer], baseX + partFrame.offsetX[cr.sprite] * cr.dir + Painter.frameTable[partFrame.imageIds[cr.sprite]][3] * cr.dir - Painter.frameTable[PlayerState.effectTable[cr.spriteIndex][layer]][3] * cr.dir, cr.y + 2 + partFrame.offsetY[cr.sprite] + Painter.frameTable[partFrame.imageIds[cr.sprite]][4] - Painter.frameTable[partFrame.imageIds[cr.sprite]][4], mirror, alpha);
          }
        }
        Frame[] weaponFrames; int weaponIdx; if (cr.width != -1) {
          weaponFrames = Frame.weaponFrames; weaponIdx = cr.width; } else {
          weaponFrames = Frame.weaponFrames; weaponIdx = cr.group == 0 ? 20 : 21;
        }
        Frame partFrame = weaponFrames[weaponIdx];
        Painter.drawImage(canvas, partFrame.imageIds[cr.sprite], baseX + partFrame.offsetX[cr.sprite] * cr.dir, cr.y + partFrame.offsetY[cr.sprite], mirror, alpha);
        if (PlayerState.bodyFrame != -1) {
          Painter.drawImage(canvas, PlayerState.bodyFrame, baseX + PlayerState.partOffsets[cr.sprite][0] * cr.dir, cr.y + PlayerState.partOffsets[cr.sprite][1], mirror, alpha);
        }
        if (PlayerState.hatFrames[cr.group] != -1) {
          // The hat and the mount use dimAlpha rather than alpha, so they anchor differently from
          // the body parts.
          Painter.drawImage(canvas, PlayerState.hatFrames[cr.group], baseX + PlayerState.partOffsets[cr.sprite][0] * cr.dir + PlayerState.hatOffsetX * cr.dir, cr.y + PlayerState.partOffsets[cr.sprite][1] + PlayerState.hatOffsetY, mirror, dimAlpha);
        }
        if (cr.tick != -1)
          Painter.drawImage(canvas, PlayerState.mountFrames[cr.tick][0], baseX + PlayerState.partOffsets[cr.sprite][0] * cr.dir + PlayerState.mountFrames[cr.tick][1] * cr.dir, cr.y + PlayerState.partOffsets[cr.sprite][1] + PlayerState.mountFrames[cr.tick][2], mirror, dimAlpha);
      }
      else
      {
        int mirror = cr.dir == 1 ? 0 : 2;
        int alpha = cr.dir == 1 ? 36 : 40;
        int width = cr.images[cr.sprite].getWidth();
        int height = cr.images[cr.sprite].getHeight();
        canvas.drawRegion(cr.images[cr.sprite], 0, 0, width, height, mirror, cr.x - cr.dir * (width >> 1), cr.y, alpha);

        if (cr.iconId != -1) {
          canvas.drawImage(Resources.plateImage, cr.x, cr.y - cr.labelOffset - 15, 33);
          Painter.drawImage(canvas, cr.iconId, cr.x, cr.y - cr.labelOffset - 17, 0, 33);
        }
      }
      // Only the creature whose index equals the last array slot gets its name label.
      if (cr.index == monsters2.length - 1)
      {
        Colors.drawOutlinedText(canvas, cr.label, cr.x - (TextRenderer.font.stringWidth(cr.label) >> 1), cr.y - cr.labelOffset - 30, 0, 16777215, 14032132);
      }
    }

    for (short s1 = 0; s1 < playerList.size(); s1++)
    {
      PlayerState player;
      if (((player = (PlayerState)playerList.elementAt(s1)).x < PlayerState.current().x - Screen.screenWidth) || 
        (player.x > PlayerState.current().x + Screen.screenWidth) || 
        (player.y < PlayerState.current().y - Screen.halfViewHeight) || 
        (player.y > PlayerState.current().y + Screen.halfViewHeight))
      {
        continue;
      }
      player.paint(graphics);
    }

    PlayerState.current().paint(graphics);
    if (Cache.entries != null) {
      for (short s1 = 0; s1 < Cache.entries.size(); s1++) {
        ((Cache)Cache.entries.elementAt(s1)).paint(graphics);
      }
    }
    for (short s1 = 0; s1 < activeEffects.size(); s1++) {
      ((FloatText)activeEffects.elementAt(s1)).paint(graphics);
    }
    for (short s1 = 0; s1 < effects.size(); s1++) {
      ((Enemy)effects.elementAt(s1)).draw(graphics);
    }
    TileMap.drawOverLayer(graphics);

    FloatText.paintFocus(graphics);
    FloatText.paintTexts(graphics);

    Graphics canvas = graphics;
    GameScreen gameScreen = this;
    if ((Resources.hudImage != null) && (PlayerState.current().maxMp != 0) && (PlayerState.current().maxHp != 0)) {
      int offX = -canvas.getTranslateX();
      int offY = -canvas.getTranslateY();

      canvas.setColor(0);
      canvas.fillRect(offX + 44, offY + 21, 19 + barCount * 5, 8);

      canvas.setColor(15078925);
      // Multiplying before dividing keeps integer precision. For example, barCount 2, hp 50 and
      // maxHp 200 give 29 * 50 / 200 = 7 pixels. The maxHp and maxMp checks above keep this and
      // the MP bar from dividing by zero.
      canvas.fillRect(offX + 44, offY + 21, (19 + barCount * 5) * PlayerState.current().hp / PlayerState.current().maxHp, 3);

      canvas.setColor(25087);
      canvas.fillRect(offX + 47, offY + 26, (11 + barCount * 5) * PlayerState.current().mp / PlayerState.current().maxMp, 3);

      // The frame is drawn after the bars so it overlaps their ends. The 5-pixel middle piece
      // repeats barCount times, and the 25-pixel cap follows at 56 + barCount * 5.
      canvas.drawRegion(Resources.hudImage, 0, 0, 48, 31, 0, offX + 8, offY + 15, 0);

      canvas.drawImage(Resources.iconImage, offX + 0, offY + 29, 0);
      TextRenderer.drawText(canvas, new StringBuffer().append(PlayerState.current().level).toString(), offX + 13, offY + 40, 7866914, 3);

      for (k = 0; k < barCount; k++) {
        canvas.drawRegion(Resources.hudImage, 48, 0, 5, 31, 0, 56 + k * 5 + offX, offY + 15, 0);
      }
      canvas.drawRegion(Resources.hudImage, 53, 0, 25, 31, 0, 56 + barCount * 5 + offX, offY + 15, 0);

      if (coinAmount > 0) {
        canvas.drawImage(Resources.goldImage, 82 + barCount * 5 + offX, offY + 25, 6);
        TextRenderer.drawText(canvas, new StringBuffer().append(coinAmount).toString(), 96 + barCount * 5 + offX, offY + 25, 14948342, 6);
      }

      if (PlayerState.bodyFrame != -1) {
        Painter.drawImage(canvas, PlayerState.bodyFrame, offX + 26, offY + 26, 0, 0);
      }
      if (PlayerState.hatFrames[PlayerState.current().headId] != -1)
        Painter.drawImage(canvas, PlayerState.hatFrames[PlayerState.current().headId], 26 + PlayerState.hatOffsetX + offX, 40 + PlayerState.hatOffsetY + offY, 0, 0);
      if (PlayerState.current().mountIndex != -1) {
        Painter.drawImage(canvas, PlayerState.mountFrames[PlayerState.current().mountIndex][0], 26 + PlayerState.mountFrames[PlayerState.current().mountIndex][1] + offX, 40 + PlayerState.mountFrames[PlayerState.current().mountIndex][2] + offY, 0, 0);
      }

      for (k = 0; k < gameScreen.buffs.size(); k++) {
        canvas.drawImage(Resources.plateImage, 46 + k * 17 + offX, offY + 34, 0);
        Painter.drawImage(canvas, ((BagItem)gameScreen.buffs.elementAt(k)).iconId, 48 + k * 17 + offX, offY + 36, 0, 0);
      }

      if (PlayerState.current().accessoryId != -1) {
        canvas.drawImage(Resources.plateImage, 48 + gameScreen.buffs.size() * 17 + offX, offY + 36, 0);
        Painter.drawImage(canvas, PlayerState.current().accessoryId, 50 + gameScreen.buffs.size() * 17 + offX, offY + 38, 0, 0);
      }

      if (gameScreen.canScrollLeft) {
        Resources.scrollBar.drawCell(0, Screen.screenWidth - TileMap.viewTileWidth - 5 + offX - (gameScreen.canScrollRight ? 15 : 0), offY + 2, 0, 24, canvas);
      }
      if (gameScreen.canScrollRight) {
        Resources.scrollBar.drawCell(1, Screen.screenWidth - TileMap.viewTileWidth - 5 + offX, offY + 2, 0, 24, canvas);
      }
      // The icon is visible on 9 of every 16 ticks, which makes it blink. The next icon is visible
      // on 6 of every 10.
      if ((gameScreen.counters[0] > 0) && (Clock.tick % 16 >= 7)) {
        Resources.flashBar.drawCell(18, Screen.screenWidth - TileMap.viewTileWidth - 5 + offX, offY + 18, 0, 24, canvas);
      }
      if (gameScreen.hasMore && (Clock.tick % 10 >= 4)) {
        Resources.flashBar.drawCell(17, Screen.screenWidth - TileMap.viewTileWidth - 5 + offX, offY + 34, 0, 24, canvas);
      }

      if ((chatLines != null) && (tickerOffset != 0) && (chatLineIndex >= 0) && (chatLineIndex < chatLines.length)) {
        canvas.setColor(15920570);
        canvas.fillRect(offX, offY, Screen.screenWidth, 15);
        canvas.setColor(Colors.barColor);
        canvas.fillRect(offX, offY + 15, Screen.screenWidth, 1);
        // A tickerOffset of 0 hides the ticker and a negative value pins the text to the left
        // edge. Otherwise the text starts tickerOffset pixels in from the right edge, for example
        // x 200 with a width of 240 and an offset of 40.
        int textX = Screen.screenWidth - tickerOffset + offX;
        TextRenderer.drawLabel(canvas, chatLines[chatLineIndex], tickerOffset < 0 ? offX : textX, offY + 7, 0, 6);
      }

      if ((gameScreen.messages != null) && (gameScreen.messages.size() != 0)) {
        for (k = 0; k < gameScreen.messages.size(); k++) { PlayerState player;
          // A member with no matching player is skipped, but k still advances, so that 18-pixel
          // row stays empty.
          if ((player = findPlayerById(((PartyMember)gameScreen.messages.elementAt(k)).playerId)) == null)
            continue;
          if (PlayerState.bodyFrame != -1)
            Painter.drawImage(canvas, PlayerState.bodyFrame, offX + 3, 53 + k * 18 + offY, 0, 0);
          if (PlayerState.hatFrames[player.headId] != -1)
            Painter.drawImage(canvas, PlayerState.hatFrames[player.headId], 3 + PlayerState.hatOffsetX + offX, 67 + PlayerState.hatOffsetY + k * 18 + offY, 0, 0);
          if (player.mountIndex != -1) {
            Painter.drawImage(canvas, PlayerState.mountFrames[player.mountIndex][0], 3 + PlayerState.mountFrames[player.mountIndex][1] + offX, 67 + PlayerState.mountFrames[player.mountIndex][2] + k * 18 + offY, 0, 0);
          }

          Colors.drawOutlinedText(canvas, player.label, offX + 21, 53 + k * 18 + offY, 0, player.quantity > 9 ? Colors.priceColors[1] : Colors.priceColors[0], Colors.rarityColors[player.colorIndex]);
        }

      }

    }

    count = TileMap.getInstance().npcs.length;
    for (k = 0; k < count; k++) {
      if (TileMap.getInstance().npcs[k].speechBubble != null) {
        TileMap.getInstance().npcs[k].speechBubble.paint(graphics);
      }
    }
    // Speech bubbles get a second pass, with the same culling, so they sit above every body drawn
    // earlier.
    for (short s1 = 0; s1 < playerList.size(); s1++)
    {
      PlayerState player;
      if (((player = (PlayerState)playerList.elementAt(s1)).x < PlayerState.current().x - Screen.screenWidth) || 
        (player.x > PlayerState.current().x + Screen.screenWidth) || 
        (player.y < PlayerState.current().y - Screen.halfViewHeight) || 
        (player.y > PlayerState.current().y + Screen.halfViewHeight) || 
        (player.speechBubble == null))
      {
        continue;
      }
      player.speechBubble.paint(graphics);
    }

    if (PlayerState.current().speechBubble != null) {
      PlayerState.current().speechBubble.paint(graphics);
    }
    if ((screenId == 101) && (messages2 != null) && (messages2.size() > 0)) {
      ((ChatBubble)messages2.firstElement()).paint(graphics);
    }

    if (countdown > 0)
    {
    	// The number shown is countdown minus state.
    	Colors.drawOutlinedText(graphics, new StringBuffer().append(Integer.toString(countdown - gameScreen.state)).toString(), PlayerState.current().x, PlayerState.current().y - PlayerState.current().spriteHeight - 20, 17, 12060650, 16777215);
    }
    else if (completeTimer >= 10L)
    {
      Colors.drawOutlinedText(graphics, "Hoàn Thành", PlayerState.current().x - 5, PlayerState.current().y - PlayerState.current().spriteHeight - 20, 0, 12060650, 16777215);
    }

    if (finished) {
      graphics.setColor(0);
      // The letterbox bands cover selectedIndex pixels at the top and run from screenHeight -
      // selectedIndex down at the bottom.
      graphics.fillRect(-graphics.getTranslateX(), -graphics.getTranslateY(), Screen.screenWidth, selectedIndex);
      graphics.fillRect(-graphics.getTranslateX(), Screen.screenHeight - selectedIndex - graphics.getTranslateY(), Screen.screenWidth, Screen.screenHeight - selectedIndex);
    } else {
      // A panel screen replaces the HUD. The HUD and minimap appear only when Config is disabled
      // and messages2 is null, and super.paint always draws last, on top.
      if (screenId > -1)
        gameScreen.drawScreen(graphics);
      else if ((!Config.enabled) && (messages2 == null)) {
    	  gameScreen.drawHud(graphics);
          TileMap.drawMinimap(graphics);
      }
      super.paint(graphics);
    }
  }

  private static void travelToMap(int x, int y) { int flags;
    // clear flag bits 8 and 64 to get the unit index
    int tileFlags = flags = TileMap.getTileFlags(x, y);
    tileFlags &= -9;
    if (TileMap.hasTileFlag(x, y, 64)) {
      tileFlags &= -65;
    }
    // The tile flag value carries the unit index offset by 2000000. For example, flags 2000011
    // with value 8 cleared gives 2000003, which selects unit 3.
    int unitIndex = tileFlags - 2000000;
    java.util.Vector vector = new Vector();

    int count = TileMap.getInstance().units[unitIndex].destinations.length;
    // Each destination becomes one menu entry, with the area name looked up from its id.
    for (byte k = 0; k < count; k++) {
      ItemSlot2 item;
      (item = new ItemSlot2()).itemId = TileMap.getInstance().units[unitIndex].destinations[k];
      item.name = TileMap.getAreaName(item.itemId);
      vector.addElement(item);
    }
    Config.show("Chuyển đến...", null, new MenuItem(0, 172, -1), new MenuItem(2, 173, -1), vector);
  }

  private void drawInventory(Graphics graphics)
  {
    // For example, a panelHeight of 200 gives bottomY 139, so the list starts 33 below panelY and
    // is 103 tall.
    int bottomY = panelHeight - 10 - 51;

    Clock.text.drawFrame(graphics, panelX, panelY, panelWidth, panelHeight);
    Clock.text.drawPlate(graphics, panelX, panelY, panelWidth, panelHeight);
    Clock.text.drawList(graphics, panelX, panelY + 33, panelWidth, bottomY - 36);

    if ((slots != null) && (slots != null) && (slots.length > 0)) {
      int count = slots.length;
      for (int k = 0; k < count; k++) {
        if (k < slots.length) {
          slots[k].drawIcon(graphics, focus == 0 ? selectedIndex : -1, false);
        }
      }
    }
    // tabIndex is zero-based and shown plus one. The title style switches when no slot is selected
    // (selectedIndex -1).
    Clock.text.drawString(graphics, new StringBuffer().append(Resources.labels[pageIndex]).append(": ").append(tabIndex + 1).append("/").append(pageCount).toString(), panelX + (panelWidth >> 1), panelY + 2, selectedIndex == -1 ? 1 : -1);

    if (pageCount > 1) {
      // The page arrows appear only when there is more than one page and move 2 pixels on 5 of
      // every 10 ticks.
      graphics.drawImage(Resources.arrowImage, panelX + (panelWidth >> 1) - 50 + (Clock.tick % 10 > 4 ? 2 : 0), panelY + 10, 10);
      graphics.drawRegion(Resources.arrowImage, 0, 0, Resources.arrowImage.getWidth(), Resources.arrowImage.getHeight(), 2, panelX + (panelWidth >> 1) + 50 - (Clock.tick % 10 > 4 ? 2 : 0), panelY + 10, 6);
    }

    PlayerState.current().paint(graphics, panelX, panelY, panelWidth, panelHeight, 20);

    if (focus == 0) {
      // A selection outside slots throws here and is swallowed, so no box is drawn.
      try {
        slots[selectedIndex].drawBox(graphics, true);
      }
      catch (Exception localException) {
      }
    }
    paintPriceBox(graphics);
  }

  private void drawSellPanel(Graphics graphics)
  {
    int bottomY = panelHeight - 10 - 51;

    Clock.text.drawFrame(graphics, panelX, panelY, panelWidth, panelHeight);
    Clock.text.drawPlate(graphics, panelX, panelY, panelWidth, panelHeight);
    Clock.text.drawList(graphics, panelX, panelY + 33, panelWidth, bottomY - 36);

    if ((slots != null) && (slots != null) && (slots.length > 0)) {
      int count = slots.length;
      for (int k = 0; k < count; k++) {
        slots[k].drawIcon(graphics, focus == 0 ? selectedIndex : -1, false);
      }
    }
    Clock.text.drawString(graphics, "Treo bán", panelX + (panelWidth >> 1), panelY + 2, -1);

    PlayerState.current().paint(graphics, panelX, panelY, panelWidth, panelHeight, 20);

    if (focus == 0) {
      try {
        slots[selectedIndex].drawBox(graphics, true);
      }
      catch (Exception localException) {
      }
    }
    if (consigning) {
      boolean alt = false;
      // selectedIndex indexes the player's items here and must be valid whenever consigning is
      // set. Kind 8 with a duration over 1 makes the quantity editable instead of a fixed 1.
      if ((PlayerState.current().items[selectedIndex].kind == 8) && (PlayerState.current().items[selectedIndex].duration > 1))
      {
        alt = true;
      }
      drawPricePanel(graphics, alt);
    }
  }

  private void drawPricePanel(Graphics graphics, boolean alt)
  {
    int width = panelWidth;
    // The price panel is 100 tall, centered horizontally and starting 50 above bottomY.
    int x = Screen.centerX - width / 2;
    int y = Screen.bottomY - 50;

    Clock.text.drawFrame(graphics, x, y, width, 100);

    TextRenderer.drawLabel(graphics, "Giá bán", x + 5, y + 20, 0, 6);
    TextRenderer.drawLabel(graphics, "/1", priceBox.x + priceBox.width + 2, y + 20, 0, 6);
    TextRenderer.drawLabel(graphics, screenId == 25 ? "Tăng thêm" : "Thời gian", x + 5, y + 50, 0, 6);
    TextRenderer.drawLabel(graphics, "Số lượng", x + 5, y + 80, 0, 6);

    Clock.text.drawSlot(graphics, Screen.centerX - 20, y + 40, 90, 20);
    // The arrows and border mark the duration selector only when tabIndex is 1.
    if (tabIndex == 1) {
      Clock.text.drawBorder(graphics, Screen.centerX - 20, y + 40, 90, 20);
      graphics.drawImage(Resources.arrowImage, Screen.centerX - 25 + (Clock.tick % 10 > 4 ? 2 : 0), y + 50, 10);
      graphics.drawRegion(Resources.arrowImage, 0, 0, Resources.arrowImage.getWidth(), Resources.arrowImage.getHeight(), 2, Screen.centerX - 20 + priceBox.width + 5 - (Clock.tick % 10 > 4 ? 2 : 0), y + 50, 6);
    }
    // priceIndex picks from both durations and stock, so it must stay within 0 to 3.
    TextRenderer.drawLabel(graphics, new StringBuffer().append(durations[priceIndex]).append("/").append(stock[priceIndex]).append(" NKB").toString(), priceBox.x + priceBox.width / 2, y + 50, 0, 3);
    if (!alt)
      TextRenderer.drawLabel(graphics, "1", priceBox.x + 6, y + 80, 0, 6);
    else
      consignField.paint(graphics);
    // The price box is painted last so it sits over the labels, and priceBox must be set before
    // this panel is drawn.
    priceBox.paint(graphics);
  }
}
