/*
 * Draws the panels of an in-game menu screen: a paged item grid with an optional price box, a shop
 * grid, a top-up list with a two-field card dialog, a scrolling guide, a settings list, a
 * two-sided trade view, quick slots around a class icon, an expandable name list and a five-tab
 * message view. The static tabX, tabY, tabWidth and tabHeight rectangle is shared by most panels.
 * The cursor and focusSide fields pick which slot, row or title is highlighted, and flagShown adds
 * an overlay dialog. Scrolling lists set a clip first and then translate the graphics by the
 * ScrollState offset. layoutColumns must run before paintColumns, because it fills in the column
 * window and widths that paintColumns reads.
 */
package game;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameMenu extends Screen {

   public static int activeTab;
   public short status = 0;
   public static long lastTime;
   public static String message;
   public static int itemId;
   public static Vector players;
   public static Vector avatars;
   public static Vector entries2;
   public int mode = -1;
   /**
    * The two numbers drawn centred in the amount field (index 16) of each trade side: left side
    * first, then right.
    */
   public int[] cursorPos = new int[2];
   public int tabIndex;
   /**
    * Index of the highlighted slot or row. When it is -1, drawTitle is given 1 instead of -1, so
    * the title is highlighted rather than a slot.
    */
   public int cursor;
   /**
    * Which part has focus. In the item grids, 0 means the grid. In paintTrade, 0 is the left side
    * and -1 the right. In paintTabs, -1 highlights the title. In paintColumns, 1 highlights the
    * column strip.
    */
   public int focusSide;
   /**
    * In paintTrade, 0 hides the whole trade panel and 2 switches the left status label.
    */
   public int kind;
   /**
    * In paintTrade, 2 switches the right status label.
    */
   public int extraSlot;
   public static int tabWidth;
   public static int tabHeight;
   public static int tabX;
   public static int tabY;
   public static byte flagsGrid[][];
   public Game bottomBar;
   public Game helpBox;
   /**
    * Six quick-slot bindings, where -1 is unbound. Any other value indexes slot and gets a 1-based
    * number label.
    */
   public int[] slotIds = {-1, -1, -1, -1, -1, -1};
   public ItemInfo items[];
   /**
    * Two trade sides with 17 entries each: indexes 0 to 15 are item slots and index 16 is the
    * amount field.
    */
   public ItemInfo tradeSlots[][] = new ItemInfo[2][17];
   public ItemInfo shopItems[];
   public static Guild cameraRef;
   public static Sprite sprites[];
   public MenuItem menu;
   /**
    * Six tabs are created, but paintTabs draws buttons only for the first five.
    */
   public ChatTab tabs[] = {new ChatTab(), new ChatTab(), new ChatTab(), new ChatTab(), new ChatTab(), new ChatTab()};
   /**
    * Start (inclusive) and end (exclusive) of the visible column window, both set by
    * layoutColumns.
    */
   private int offsetA;
   private int offsetB;
   public Animation slot[];
   public Game buyField;
   public Game cardField;
   /**
    * The page arrows appear only when this is above 1.
    */
   private int pageCount = 1;
   public int quantity = 1;
   private int boxWidth  = 160;
   private int boxHeight = 70;
   public int pendingMode;
   /**
    * Centres the price box. With the 160 by 70 size this gives centerX - 80 and centerY - 35, read
    * once when the object is built.
    */
   private int boxX = Screen.centerX - (boxWidth >> 1);
   private int boxY = Screen.centerY - (boxHeight >> 1);
   public int choice;
   public boolean flagShown;
   /**
    * Name colours, indexed by a list entry's rank divided by 2.
    */
   private int colorTable[];

   private void paintPagedItems(Graphics g) {
      // panelH is tabHeight - 61. For example, tabHeight 200 gives 139, so the content area starts
      // 33 px down and is 103 px high.
      int panelH = tabHeight - 10 - 51;
      Clock.painter.drawPanel(g, tabX, tabY, tabWidth, tabHeight);
      Clock.painter.drawBorder(g, tabX, tabY, tabWidth, tabHeight);
      Clock.painter.drawContentArea(g, tabX, tabY + 33, tabWidth, panelH - 36);
      if (items != null && items != null && items.length > 0) {
         int n = items.length;
         for (int i = 0; i < n; i++) {
            if (i < items.length) {
               // The cursor is passed only while the grid has focus; otherwise -1 means no slot is
               // highlighted.
               items[i].drawSlot(g, focusSide == 0 ? cursor : -1, false);
            }
         }
      }
      // The page label is tabIndex + 1 over pageCount, so the first of three pages reads 1/3.
      Clock.painter.drawTitle(g, (tabIndex + 1) + "/" + pageCount, tabX + (tabWidth >> 1), tabY + 2, cursor == -1 ? 1 : -1);
      if (pageCount > 1) {
         // Both arrows move 2 px toward the centre for five ticks out of every ten. The right
         // arrow is the same image drawn with transform 2, a mirror, so it points the other way.
         // Anchor 10 places the left arrow by its right edge, and anchor 6 places the right arrow
         // by its left edge.
         g.drawImage(Resources.arrowImage, tabX + (tabWidth >> 1) - 50 + ((Clock.tick % 10 > 4) ? 2 : 0), tabY + 10, 10);
         g.drawRegion(Resources.arrowImage, 0, 0, Resources.arrowImage.getWidth(), Resources.arrowImage.getHeight(), 2, tabX + (tabWidth >> 1) + 50 - ((Clock.tick % 10 > 4) ? 2 : 0), tabY + 10, 6);
      }
      Actor2.getInstance().drawOverlay(g, tabX, tabY, tabWidth, tabHeight, 20);
      if (focusSide == 0) {
         // Any exception here, such as one from cursor -1, just skips the tooltip for that frame.
         try {
            items[cursor].drawTooltip(g, true);
         } catch (Exception ex) {
         }
      }
      // Painted last, so the price box sits above the grid and the tooltip.
      if (flagShown) {
         paintPriceBox(g);
      }
   }

   private void paintTitledPanel(Graphics g) {
      int panelH = tabHeight - 10 - 51;
      Clock.painter.drawPanel(g, tabX, tabY, tabWidth, tabHeight);
      Clock.painter.drawBorder(g, tabX, tabY, tabWidth, tabHeight);
      Clock.painter.drawContentArea(g, tabX, tabY + 33, tabWidth, panelH - 36);
      Clock.painter.drawTitle(g, "Ng\u0169 Tr\u00e2n C\u00e1c", tabX + (tabWidth >> 1), tabY + 2, cursor == -1 ? 1 : -1);
      if (pageCount > 1) {
         g.drawImage(Resources.arrowImage, tabX + (tabWidth >> 1) - 55 + ((Clock.tick % 10 > 4) ? 2 : 0), tabY + 10, 10);
         g.drawRegion(Resources.arrowImage, 0, 0, Resources.arrowImage.getWidth(), Resources.arrowImage.getHeight(), 2, tabX + (tabWidth >> 1) + 55 - ((Clock.tick % 10 > 4) ? 2 : 0), tabY + 10, 6);
      }
      if (shopItems != null && shopItems.length > 0) {
         int n = shopItems.length;
         for (int j = 0; j < n; j++) {
            if (j < shopItems.length) {
               shopItems[j].drawSlot(g, focusSide == 0 ? cursor : -1, false);
            }
         }
         Actor2.getInstance().drawOverlay(g, tabX, tabY, tabWidth, tabHeight, 20);
         // Unlike the paged grid, this checks that the cursor is not negative before it indexes
         // shopItems.
         if ((focusSide == 0) && (cursor >= 0)) {
            shopItems[cursor].drawTooltip(g, true);
         }
      }
      // paintPriceBox returns at once when flagShown is false, so this unguarded call is fine.
      paintPriceBox(g);
   }

   private void paintTopUp(Graphics g) {
      Clock.painter.drawPanel(g, tabX, tabY, tabWidth, tabHeight);
      Clock.painter.drawBorder(g, tabX, tabY, tabWidth, tabHeight);
      Clock.painter.drawTitle(g, "N\u1ea1p ti\u1ec1n", tabX + (tabWidth >> 1), tabY + 2, cursor == -1 ? 1 : -1);
      Clock.painter.drawContentArea(g, tabX, tabY + 20, tabWidth, tabHeight - 20);
      if ((entries2 != null) && (entries2.size() != 0)) {
         {
            // The clip keeps rows below the title, and the translate scrolls them. Rows are 30 px
            // apart with a 25 px highlight, so row 2 starts at tabY + 91.
            g.setClip(tabX, tabY + 25, tabWidth, tabHeight - 30);
            g.translate(0, -ScrollState.getInstance().offset);
            int n = entries2.size();
            for (byte b1 = 0; b1 < n; b1++) {
               if (b1 == cursor) {
                  Clock.painter.drawRowHighlight(g, tabX + 1, tabY + 31 + b1 * 30, tabWidth - 2, 25);
               }
               TextUtils.drawText(g, ((TopUpItem)entries2.elementAt(b1)).lines[0], tabX + 5, tabY + 31 + (6) + b1 * 30, 0, 0);
            }
            if (flagShown) {
               // Card input dialog: serial and card code fields
               Utils.resetClip(g);
               int boxTop = Screen.centerY - 50;
               Clock.painter.drawPanel(g, Screen.centerX - 85, boxTop, 170, 100);
               // The dialog heading comes from the selected entry, so cursor must be a valid index
               // while flagShown is set.
               TextUtils.drawHeading(g, ((TopUpItem)entries2.elementAt(cursor)).lines[0], Screen.centerX, boxTop + 10, 0, 17);
               TextUtils.drawText(g, "Seri", Screen.centerX - 80, buyField.y, 0, 6);
               TextUtils.drawText(g, "M\u00e3 th\u1ebb", Screen.centerX - 80, cardField.y, 0, 6);
               buyField.paint(g);
               cardField.paint(g);
            }
         }
         return;
      }
   }

   private static void paintGuide(Graphics g) {
      int y = 50;
      // Rounds the height down to a multiple of 10. For example, screenHeight 320 with
      // softKeyHeight 25 gives 255, which becomes 250.
      int guideH = (Screen.screenHeight - 40 - Screen.softKeyHeight) / 10 * 10;
      Clock.painter.drawPanel(g, Screen.centerX - 110, 20, 220, guideH);
      TextUtils.drawHeading(g, "H\u01b0\u1edbng d\u1eabn", Screen.centerX, 35, 0, 3);
      {
         g.setClip(Screen.centerX - 110, 20 + 25, 220, guideH - 36);
         g.translate(0, -ScrollState.getInstance().offset);
         int sectionCount = Resources.guideText.length;
         for (int sectionIdx = 0; sectionIdx < sectionCount; sectionIdx++) {
            int lineCount = Resources.guideText[sectionIdx].length;
            for (int lineIdx = 0; lineIdx < lineCount; lineIdx++) {
               TextUtils.drawText(g, Resources.guideText[sectionIdx][lineIdx], Screen.centerX - 100, y, 0, 0);
               // Each line takes 15 px and each section adds 5 px more, starting at y 50, before
               // the scroll offset is applied.
               y += 15;
            }
            y += 5;
         }
      }
   }

   private void paintSettings(Graphics g) {
      byte b1 = 22;
      // For example, menuOffset 35 gives 185, which rounds up to a 190 px panel.
      int available = 220 - Colors.menuOffset;
      // Panel height rounded up to a multiple of 10
      int panelH = (available % 10 == 0) ? available : (available / 10 * 10 + 10);
      int panelX = Screen.centerX - 95;
      int panelY = Screen.centerY - (panelH >> 1);
      Clock.painter.drawPanel(g, panelX, panelY, 190, panelH);
      TextUtils.drawHeading(g, "C\u00e0i \u0111\u1eb7t", Screen.centerX, panelY + 12, 0, 3);
      // The row count comes from flagsGrid[0]. Each row is 22 px apart, and its value text is
      // settingValues[row][flagsGrid[0][row]].
      int n = flagsGrid[0].length;
      for (byte b2 = 0; b2 < n; b2++) {
         TextUtils.drawText(g, Resources.settingLabels[b2], panelX + 10, panelY + 26 + b2 * b1, 0, 0);
         g.setColor(Colors.borderColor);
         g.drawRect(panelX + 100, panelY + 25 + b2 * b1, 70, 16);
         if (cursor == b2) {
            Clock.painter.drawHighlight(g, panelX + 100, panelY + 25 + b2 * b1, 70, 16);
            // Arrows on both sides of the selected value box; the right one is mirrored with
            // transform 2.
            g.drawImage(Resources.arrowImage, panelX + 97, panelY + 33 + b2 * b1, 10);
            g.drawRegion(Resources.arrowImage, 0, 0, Resources.arrowImage.getWidth(), Resources.arrowImage.getHeight(), 2, panelX + 174, panelY + 33 + b2 * b1, 6);
         }
         TextUtils.drawText(g, Resources.settingValues[b2][flagsGrid[0][b2]], panelX + 135, panelY + 33 + b2 * b1, 0, 3);
      }
   }

   private void paintTrade(Graphics g) {
      if (kind == 0) {
         return;
      }
      int panelH = (tabHeight - 10) - (51);
      // Undoes whatever translation is in place, such as a scroll offset, so the trade panel is
      // drawn at screen coordinates.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      Clock.painter.drawPanel(g, tabX, tabY, tabWidth, tabHeight);
      Clock.painter.drawBorder(g, tabX, tabY, tabWidth, tabHeight);
      Clock.painter.drawContentArea(g, tabX, tabY + 18, tabWidth, panelH - 20);
      g.setColor(Colors.borderColor);
      g.drawRect(tabX + 1, tabY + 33, tabWidth / 2 - 2, panelH - 8 - 2);
      {
         for (byte b1 = 0; b1 < 2; b1++) {
            // n is 16, so the loop draws only the item slots. Index 16 is filled as a plain amount
            // field.
            int n = tradeSlots[b1].length - 1;
            for (int i = 0; i < n; i++) {
               // -focusSide equals b1 when focusSide is 0 for side 0, or -1 for side 1, so only
               // the focused side shows the cursor.
               tradeSlots[b1][i].drawSlot(g, -focusSide == b1 ? cursor : -1, false);
            }
            g.setColor(Colors.fieldColor);
            g.fillRect(tradeSlots[b1][n].posX, tradeSlots[b1][n].posY, 99, 20);
         }
         // Cursor 16 is the amount field, which gets a 100 by 21 highlight around its 99 by 20
         // box.
         if (cursor == 16 && focusSide != 1) {
            Clock.painter.drawHighlight(g, tradeSlots[-focusSide][cursor].posX - 1, tradeSlots[-focusSide][cursor].posY - 1, 100, 21);
         }
         TextUtils.drawHeading(g, (cursorPos[0]) + "", tradeSlots[0][16].posX + 50, tradeSlots[0][16].posY + 10, 14408732, 3);
         TextUtils.drawHeading(g, (cursorPos[1]) + "", tradeSlots[1][16].posX + 50, tradeSlots[1][16].posY + 10, 14408732, 3);
      }
      Clock.painter.drawTitle(g, "Giao d\u1ecbch", tabX + (tabWidth >> 1), tabY + 2, -1);
      // Each side's status label is centred 48 px from its panel edge and follows kind or
      // extraSlot equalling 2.
      TextUtils.drawText(g, (kind == 2) ? "Xong" : "Ch\u01b0a xong", tabX + 48, tradeSlots[1][16].posY + 27, 0, 3);
      TextUtils.drawText(g, (extraSlot == 2) ? "Xong" : "Ch\u01b0a xong", tabX + tabWidth - 48, tradeSlots[1][16].posY + 27, 0, 3);
      Actor2.getInstance().drawOverlay(g, tabX, tabY, tabWidth, tabHeight, 19);
      // A tooltip is shown only when the focused side's slot holds an item, that is, when itemId
      // is not -1.
      if (cursor != -1) {
         if ((focusSide == 0) && (tradeSlots[0][cursor].itemId != -1)) {
            tradeSlots[0][cursor].drawTooltip(g, false);
         }
         if ((focusSide == -1) && (tradeSlots[1][cursor].itemId != -1)) {
            tradeSlots[1][cursor].drawTooltip(g, false);
         }
      }
   }

   private void paintPriceBox(Graphics g) {
      if (!flagShown) {
         return;
      }
      Clock.painter.drawPanel(g, boxX, boxY, boxWidth, boxHeight);
      Clock.painter.drawTitle(g, (pendingMode == 0) ? "V\u00e0ng" : "Ng\u0169 K\u1ef3 B\u1ed1i", Screen.centerX, boxY + 5, (choice == 0) ? 1 : -1);
      TextUtils.drawText(g, "S\u1ed1 l\u01b0\u1ee3ng: ", (boxX + 10), boxY + 27, 0, 0);
      int amount = 0;
      {
         int total;
         // Mode 13 prices from shopItems and any other mode from items. The total is
         // stats[pendingMode] times quantity, so a stat of 50 with quantity 3 shows 150.
         if (mode == 13) {
            total = shopItems[cursor].stats[pendingMode] * quantity;
         } else {
            total = items[cursor].stats[pendingMode] * quantity;
         }
         TextUtils.drawText(g, "Gi\u00e1: ", (boxX + 10), boxY + 45, 0, 0);
         TextUtils.drawText(g, (total) + "", boxX + 95, boxY + 45, 0, 5);
      }
      helpBox.paint(g);
   }

   private void paintTopQuickSlots(Graphics g, int x, int y, int w, int h) {
      g.setColor(10768911);
      // Subtraction binds tighter than the shift, so each width is (w - 70) / 2. With w 200 that
      // is 65 px.
      g.drawRect(x + 17 + 9, y + 32, w - 34 - 36 >> 1, 0);
      g.drawRect(x + (w >> 1) + 9, y + 32, w - 34 - 36 >> 1, 0);
      g.drawRect(x + 17 + 9, y + 32, 0, 15);
      g.drawRect(x + (w >> 1), y + 42, 0, 5);
      g.drawRect(x + w - 17 - 9, y + 32, 0, 15);
      // The class icon is frame 22 plus classId, and it is not drawn for class 5.
      if (Actor2.getInstance().classId != 5) {
         Resources.classIcons.drawFrame(22 + Actor2.getInstance().classId, x + (w >> 1) - 7, y + 25, 0, 0, g);
      }
      if (getInstance().slot == null) {
         return;
      }
      int n = slot.length;
      for (byte b0 = 0; b0 < n; b0++) {
         g.setColor(0);
         // A black 17 by 13 backing is filled under each slot before the slot paints itself.
         g.fillRect(getInstance().slot[b0].x, getInstance().slot[b0].y, 17, 13);
         getInstance().slot[b0].paint(g);
      }
      int len = slotIds.length;
      for (byte b1 = 0; b1 < len; b1++) {
         // The bound check keeps a binding from indexing past the slot array.
         if ((slotIds[b1] != -1) && (slotIds[b1] < slot.length)) {
            TextUtils.drawText(g, (b1 + 1)+"", getInstance().slot[slotIds[b1]].x - 2, getInstance().slot[slotIds[b1]].y + 12, 0, 10);
         }
      }
      Clock.painter.drawTitle(g, getInstance().scale+"", x + (w >> 1), y + h - 25, -1);
      if (cursor != -1) {
         // The cursor must be a valid slot index when it is not -1.
         Clock.painter.drawHighlight(g, getInstance().slot[cursor].x, getInstance().slot[cursor].y, 24, 24);
      }
      if (Animation.selected != -1) {
         getInstance().slot[Animation.selected].paintSelected(g);
      }
   }

   private void paintTradeList(Graphics g, int x, int y, int w, int h) {
      Clock.painter.drawContentArea(g, x, y + 36, w, h - 36);
      int rowY;
      rowY = y + 50;
      g.setClip(x + 5, y + 43, w - 10, h - 52);
      g.translate(0, -ScrollState.getInstance().offset);
      // Rows have variable height: 25 px each, plus 13 px per extra detail line. An expanded row
      // with two details therefore adds 26 px (+13, +13, +13, then -13).
      for (int j = 0; j < avatars.size(); j++) {
         Friend fr = (Friend)avatars.elementAt(j);
         g.setColor(fr.expanded ? 622371 : Colors.borderColor);
         g.drawRect(x + 5, rowY, 10, 10);
         g.fillRect(x + 7, rowY + 2, 7, 7);
         // The colour comes from rank divided by 2, so rank 5 uses colorTable[2].
         TextUtils.drawText(g, (fr.name), x + 23, rowY + 5, colorTable[fr.rank / 2], 6);
         if (cursor == j) {
            g.drawImage(Resources.pointerImage, x + 10, rowY + 7, 36);
         }
         if (fr.expanded && fr.details != null) {
            rowY += 13;
            int n = fr.details.length;
            for (int k = 0; k < n; k++) {
               TextUtils.drawText(g, fr.details[k], x + 23, rowY + 5, colorTable[fr.rank >> 1], 6);
               rowY += 13;
            }
            rowY -= 13;
         }
         g.setColor(Colors.borderColor);
         g.drawRect(x + 5, rowY + 17, w, 0);
         rowY += 25;
      }
   }

   private void paintTabs(Graphics g) {
      Clock.painter.drawPanel(g, tabX, tabY, tabWidth, tabHeight);
      Clock.painter.drawBorder(g, tabX, tabY, tabWidth, tabHeight);
      // Five 41 px buttons. Unselected ones get a grey fill and border. An unread tab is filled
      // with the highlight colour, and this fill covers the grey.
      for (byte b1 = 0; b1 < 5; b1++) {
         if (b1 != tabIndex) {
            g.setColor(13812886);
            g.fillRect(tabX + 2 + b1 * 41, tabY + 20 + 1, 41, 15);
         }
         g.setColor(14408732);
         if (tabs[b1].unread == 1) {
            g.fillRect(tabX + 2 + b1 * 41, tabY + 20 + 1, 41, 15);
         }
         Resources.tabIcons.drawFrame(b1 + 4, tabX + 22 + b1 * 41, tabY + 20 + 8, 0, 3, g);
         if (b1 != tabIndex) {
            g.setColor(Colors.borderColor);
            g.drawRect(tabX + 2 + b1 * 41, tabY + 20 + 1, 41, 15);
         }
      }
      Clock.painter.drawTitle(g, Resources.tabTitles[tabIndex], tabX + (tabWidth >> 1), tabY + 3, focusSide == -1 ? 1 : -1);
      if (tabIndex == 4) {
         // On tab 4 the currency icon is placed to the left of the right-aligned amount, offset by
         // the amount text's width.
         Resources.currencyIcons.drawFrame(0, tabX + tabWidth - 12 - TextUtils.font.stringWidth(Actor2.getInstance().currency[1] + ""), tabY + 10, 0, 10, g);
         TextUtils.drawText(g, (Actor2.getInstance().currency[1]) + "", tabX + tabWidth - 10, tabY + 10, 0, 10);
      }
      g.setColor(Colors.borderColor);
      g.drawRect(tabX + 1, tabY + 38, tabWidth - 3, tabHeight - 38);
      g.drawRect(tabX + 1, tabY + tabHeight - 20, tabWidth - 3, 18);
      bottomBar.paint(g);
      // Tabs 0, 1, 2 and 4 show a flat entry list. Tab 3 shows a column strip and the selected
      // column's entries, which sit 13 px lower.
      switch (tabIndex) {
         case 0:
         case 1:
         case 2:
         case 4:
            paintTabContent(g, tabX + 10, tabY + 45, tabWidth - 20, tabHeight - 73);
            return;
         case 3:
            paintColumns(g, tabX + 10, tabY + 58, tabWidth - 20, tabHeight - 84);
            break;
         default:
            break;
      }
   }

   private void paintTabContent(Graphics g, int x, int y, int w, int h) {
      g.setClip(x, y, w, h);
      g.translate(0, -ScrollState.getInstance().offset);
      if (tabs[tabIndex].entries.size() > 0) {
         for (int i = 0; i < tabs[tabIndex].entries.size(); i++) {
            // Entries are 14 px apart and shift up by the scroll offset.
            TextUtils.drawText(g, tabs[tabIndex].entries.elementAt(i).toString(), x, y + i * 14, 0, 0);
         }
      }
   }

   // Picks the visible column range and widths; the selected column gets a fixed wider width
   private void layoutColumns(Vector list) {
      int tabCount = list.size();
      // A five-column window starts at the cursor and slides back when it would pass the end. For
      // example, 7 columns with cursor 4 gives offsetB 7 and offsetA 2.
      offsetA = cursor;
      offsetB = offsetA + 5;
      if (offsetB > tabCount) {
         offsetB = tabCount;
         offsetA = offsetB - 5;
         if (offsetA < 0) {
            offsetA = 0;
         }
      }
      int n = list.size();
      // With fewer than four columns, each gets an equal share of tabWidth - 3 and the last takes
      // the remainder. For example, 209 gives 68, 68 and 70.
      if (n < 4) {
         for (byte b1 = 0; b1 < n; b1++) {
            ((ChatTab)list.elementAt(b1)).width = (tabWidth - 3) / n;
         }
         ((ChatTab)list.lastElement()).width += (tabWidth - 3) % n;
      } else {
         ((ChatTab)list.elementAt(cursor)).width = 52;
         // The other visible columns share tabWidth - 55 in quarters. For example, 210 gives 38
         // each, and the remainder of 3 adds 1 px to each of the window's first three columns.
         int w = tabWidth - 55 >> 2;
         for (int i = offsetA; i < offsetB; i++) {
            if (i != cursor) {
               ((ChatTab)list.elementAt(i)).width = w;
            }
         }
         w = (tabWidth - 55) % (4);
         for (byte b2 = 0; b2 < w; b2++) {
            ((ChatTab)list.elementAt(b2 + offsetA)).width ++;
         }
      }
   }

   private void paintColumns(Graphics g, int x, int y, int w, int h) {
      ChatTab t;
      // Opens the clip to the whole screen so the strip can be drawn above the content area.
      g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
      if (tabs[tabIndex].entries.size() > 0) {
         g.setColor(Colors.borderColor);
         g.drawRect(tabX + 1, tabY + 38, tabWidth - 3, 16);
      }
      {
         int offsetX = 0;
         for (int i = offsetA; i < offsetB; i++) {
            t = (ChatTab)tabs[tabIndex].entries.elementAt(i);
            // The selected column is left unfilled and is highlighted only while the strip has
            // focus.
            if (i != cursor) {
               g.setColor(t.unread == 1 ? 14408732 : 13812886);
               g.fillRect(tabX + 1 + offsetX, tabY + 38, t.width - 1, 16);
               g.setColor(Colors.borderColor);
               g.drawRect(tabX + 1 + offsetX, tabY + 38, t.width - 1, 16);
            } else if (focusSide == 1) {
               Clock.painter.drawHighlight(g, tabX + 2 + offsetX, tabY + 39, t.width - 3, 14);
            }
            // Columns narrower than 52 px show the first two title characters plus "..", so titles
            // need at least two characters.
            TextUtils.drawText(g, t.width < 52 ? (t.title.substring(0, 2)+"") + ".." : t.title, tabX + 2 + offsetX + (t.width >> 1), tabY + 38 + 9, 0, 3);
            // Each column starts where the previous one ended, so the strip has no gaps.
            offsetX += t.width;
         }
      }
      g.setClip(x, y, w, h);
      g.translate(0, -ScrollState.getInstance().offset);
      // The selected column's entries are listed 14 px apart in the scrolled content area.
      if (cursor < tabs[tabIndex].entries.size()) {
         t = (ChatTab)tabs[tabIndex].entries.elementAt(cursor);
         {
            for (int j = 0; j < t.entries.size(); j++) {
               TextUtils.drawText(g, t.entries.elementAt(j).toString(), x, y + j * 14, 0, 0);
            }
         }
      }
   }
}
