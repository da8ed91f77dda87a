/*
 * Draws one frame of the in-game map view and the panels and dialogs laid over it. paint clears
 * the screen and returns at once unless GameState.phase is 0 and active is false. It then draws,
 * in order: the background sprite layer under the camera transform, map layers, enemies and
 * players near the local player, effects, the HUD, layer overlays and auras. Last come either
 * letterbox bars or the panel picked by mode, then super.paint. The panel helpers share the static
 * panelX, panelY, panelWidth and panelHeight geometry, and use barHeight as the selected slot
 * index whenever focusSide is 0.
 */
package game;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameMenu extends Screen {
	public static int status;

	/**
	 * When positive, paint shows countdownTarget minus countdownElapsed above the local player's
	 * head.
	 */
	public static int countdownTarget;

	public short countdownElapsed = 0;

	/**
	 * Checked only when countdownTarget is not positive: a value of 10 or more shows the
	 * completion label.
	 */
	public static long lastTime;

	public static String message;

	/**
	 * Ticker lines; messageIndex picks the line and messageOffset sets how far it has scrolled in
	 * from the right edge.
	 */
	public static String[] helpLines;

	public static int messageOffset;

	public static int messageIndex;

	public static Vector players;

	/**
	 * When non-null, the HUD and camera hints are not drawn; in mode 101 its first element is
	 * painted as a ChatBubble.
	 */
	public static Vector objects;

	public static Vector effects;

	/**
	 * Translation applied only while sprite layer 1 is painted inside the camera begin and end
	 * calls.
	 */
	public int cameraX;

	public int cameraY;

	public int offsetX;

	public int offsetY;

	public int timer;

	/**
	 * When true, paint stops after clearing the screen to black.
	 */
	public boolean active;

	/**
	 * Shows HUD button 0, moved 15 pixels left when the closing button also occupies the corner.
	 */
	private boolean dirty;

	public boolean hasNotice;

	public boolean closing;

	public boolean exiting;

	/**
	 * -1 means no panel: the HUD is drawn instead; any other value hands the rest of the frame to
	 * paintCurrent.
	 */
	public int mode = -1;

	public int tabIndex;

	/**
	 * Height of each letterbox bar while exiting; the list panels also use it as the focused slot
	 * index, and -1 means no slot.
	 */
	public int barHeight;

	public int focusSide;

	public int category;

	public int subMode;

	public static int panelWidth;

	public static int panelHeight;

	public static int panelX;

	public static int panelY;

	/**
	 * Each level widens the HP and MP bars by 5 pixels and adds one 5-pixel middle slice to the
	 * HUD frame.
	 */
	private static int barLevel;

	public static int coinCount;

	public InputBox inputField;

	/**
	 * Price input; its x and width place the unit text and the duration selector in the price
	 * dialog.
	 */
	private InputBox buyField;

	public Player localPlayer = new Player();

	public int selectedId = -1;

	/**
	 * Six-entry array initialized to -1 in every slot.
	 */
	public int[] slots = { -1, -1, -1, -1, -1, -1 };

	/**
	 * Animation entries whose icons are drawn in 17-pixel steps along the HUD.
	 */
	public Vector activeEffects = new Vector<>();

	public boolean hasItems;

	public ItemInfo[] shopItems;

	public static Vector animations;

	public static Vector effectList;

	public static int lockedSlot;

	/**
	 * Only row 1 of this array is painted by paint.
	 */
	public static Sprite[][] spriteLayers;

	public SimpleButton actionButton;

	public Vector partyMembers = new Vector<>();

	/**
	 * A positive counters[0] makes HUD button 18 blink.
	 */
	public int[] counters = new int[2];

	public InputBox amountField;

	/**
	 * Enemy array; only the entry whose index field equals the last array position gets a name
	 * label.
	 */
	public static Enemy[] booom;

	/**
	 * The pager arrows are drawn only when this is above 1.
	 */
	private int pageCount = 1;

	/**
	 * Index shared by durationLabels and durationPrices, so it must stay within 0 to 3.
	 */
	public int choice;

	public boolean flagShown;

	/**
	 * Four duration labels, paired by index with durationPrices.
	 */
	private String[] durationLabels = { "5 ngày", "10 ngày", "15 ngày", "0 ngày" };

	public int[] durationPrices = new int[4];

	public final void paint(Graphics graphics) {
		// The clip reaches one pixel past every edge so the full-screen fill, which starts at y =
		// -1, is not cut short.
		graphics.setClip(-1, -1, Screen.width + 2, Screen.height + 2);
		graphics.setColor(0x000000);
		graphics.fillRect(0, -1, Screen.width, Screen.height + 2);

		if (GameState.phase != 0 || active) {
			return;
		}

		// spriteLayers[1] is painted between beginCamera and endCamera, shifted by -cameraX and
		// -cameraY.
		Camera.beginCamera(graphics);
		graphics.translate(-cameraX, -cameraY);

		if (spriteLayers != null) {
			int len = spriteLayers[1].length;

			for (byte i = 0; i < len; i++) {
				spriteLayers[1][i].paint(graphics);
			}
		}

		Camera.endCamera(graphics);

		int layerCount = Camera.getInstance().layers.length;

		for (byte pI = 0; pI < layerCount; pI++) {
			Camera.getInstance().layers[pI].paint(graphics);
		}

		// Enemies with typeId -1, with state 6, or outside a box of plus or minus viewRangeX and
		// viewRangeY around the local player are skipped. Example: player x 500 and viewRangeX 120
		// skip an enemy at x 630.
		for (int i = 0; i < booom.length; i++) {
			Enemy xw = booom[i];

			if (xw.typeId == -1 || xw.state == 6 || xw.x > (Player.getPlayer().x + Screen.viewRangeX) || xw.x < (Player.getPlayer().x - Screen.viewRangeX)
					|| xw.y > (Player.getPlayer().y + Screen.viewRangeY) || xw.y < (Player.getPlayer().y - Screen.viewRangeY)) {
				continue;
			}

			// monsterIndex -1 means the enemy is composed from body, weapon and leg parts rather
			// than drawn from its own image frames.
			if (xw.monsterIndex == -1) {
				int lr = xw.facing == 1 ? 0 : 2;
				int anchor = xw.facing == 1 ? 36 : 40;
				int iconAnchor = xw.facing == 1 ? 0 : 24;
				// The draw origin moves half the width back along facing. Example: x 100 and width
				// 20 give 90 for facing 1, and 110 for facing -1.
				int x = xw.x - ((xw.width >> 1) * xw.facing);
				// Without a body index, the default body is 20 for variant 0 and 21 for any other
				// variant; legs below use the same fallback.
				int body = xw.bodyIndex != -1 ? xw.bodyIndex : (xw.variant == 0 ? 20 : 21);
				ItemDeco.drawIcon(graphics, BodyPart.bodies[body].frames[xw.frame], x + BodyPart.bodyOffsetX[xw.frame] * xw.facing, xw.y + BodyPart.bodyOffsetY[xw.frame], lr, anchor);

				// No weapon is drawn on frame 7.
				if (xw.weaponIndex != -1 && xw.frame != 7) {
					BodyPart weapon = BodyPart.weapons[xw.weaponIndex];
					ItemDeco.drawIcon(graphics, weapon.frames[xw.frame], x + weapon.offsetX[xw.frame] * xw.facing, xw.y + weapon.offsetY[xw.frame], lr, anchor);
					byte anim;

					// An attack effect icon is drawn only in state 5, when both the action part
					// and its effect icon are not -1. anim picks one of four placements: up to 4,
					// 5 to 10, 13 and up, and 11 to 12 in the final else.
					if (xw.state == 5 && (anim = Player.actionParts[1][xw.actionIndex]) != -1 && Player.effectIcons[xw.effectSet][anim] != -1) {
						int icon = Player.effectIcons[xw.effectSet][anim];
						int part = weapon.frames[xw.frame];

						if (anim <= 4) {
							ItemDeco.drawIcon(graphics, icon, x + weapon.offsetX[xw.frame] * xw.facing,
									xw.y + weapon.offsetY[xw.frame] - (ItemDeco.inf[part][4] >> 1) + ItemDeco.inf[icon][4], lr, anchor);
						} else if (anim <= 10) {
							ItemDeco.drawIcon(graphics, icon,
									x + weapon.offsetX[xw.frame] * xw.facing + ItemDeco.inf[part][3] * xw.facing - ItemDeco.inf[icon][3] * xw.facing + 3 * xw.facing,
									xw.y + weapon.offsetY[xw.frame] + ItemDeco.inf[part][4] - ItemDeco.inf[part][4] - 5, lr, anchor);
						} else if (anim >= 13) {
							ItemDeco.drawIcon(graphics, icon, x + weapon.offsetX[xw.frame] * xw.facing + 1 * xw.facing,
									xw.y - 4 + weapon.offsetY[xw.frame] - ItemDeco.inf[part][4] + ItemDeco.inf[icon][4], lr, anchor);
						} else {
							ItemDeco.drawIcon(graphics, icon,
									x + weapon.offsetX[xw.frame] * xw.facing + ItemDeco.inf[part][3] * xw.facing - ItemDeco.inf[icon][3] * xw.facing,
									xw.y + 2 + weapon.offsetY[xw.frame] + ItemDeco.inf[part][4] - ItemDeco.inf[part][4], lr, anchor);
						}
					}
				}

				BodyPart legs = BodyPart.legs[xw.legIndex != -1 ? xw.legIndex : (xw.variant == 0 ? 20 : 21)];
				ItemDeco.drawIcon(graphics, legs.frames[xw.frame], x + legs.offsetX[xw.frame] * xw.facing, xw.y + legs.offsetY[xw.frame], lr, anchor);

				// backIcon, weaponIcons and the slot offsets are shared static Player data, so
				// every composed enemy uses the same accessory art.
				if (Player.backIcon != -1) {
					ItemDeco.drawIcon(graphics, Player.backIcon, x + Player.slotOffsets[xw.frame][0] * xw.facing, xw.y + Player.slotOffsets[xw.frame][1], lr, anchor);
				}

				if (Player.weaponIcons[xw.variant] != -1) {
					ItemDeco.drawIcon(graphics, Player.weaponIcons[xw.variant], x + Player.slotOffsets[xw.frame][0] * xw.facing + (Player.weaponOffsetX * xw.facing),
							xw.y + Player.slotOffsets[xw.frame][1] + Player.weaponOffsetY, lr, iconAnchor);
				}

				if (xw.hatIndex != -1) {
					ItemDeco.drawIcon(graphics, Player.hatOffsets[xw.hatIndex][0], x + Player.slotOffsets[xw.frame][0] * xw.facing + (Player.hatOffsets[xw.hatIndex][1] * xw.facing),
							xw.y + Player.slotOffsets[xw.frame][1] + Player.hatOffsets[xw.hatIndex][2], lr, iconAnchor);
				}
			} else {
				int lr = xw.facing == 1 ? 0 : 2;
				int anchor = xw.facing == 1 ? 36 : 40;
				// drawRegion's transform 0 is TRANS_NONE and 2 is TRANS_MIRROR; anchor 36 is
				// BOTTOM|LEFT and 40 is BOTTOM|RIGHT. With them, a left-facing enemy mirrors
				// around the same half-width offset.
				final int regionWidth = xw.images[xw.frame].getWidth(), regionHeight = xw.images[xw.frame].getHeight();
				graphics.drawRegion(xw.images[xw.frame], 0, 0, regionWidth, regionHeight, lr, xw.x - xw.facing * (regionWidth >> 1), xw.y, anchor);

				if (xw.itemId != -1) {
					// A carried item sits in a slot frame above the head; anchor 33 is
					// BOTTOM|HCENTER.
					graphics.drawImage(Resources.slotImg, xw.x, xw.y - xw.height - 15, 33);
					ItemDeco.drawIcon(graphics, xw.itemId, xw.x, xw.y - xw.height - 17, 0, 33);
				}
			}

			if (xw.index == booom.length - 1) {
				// The name is centred by subtracting half its rendered width from x.
				ScreenLayout.drawLabel(graphics, xw.name, xw.x - (TextUtil.font.stringWidth(xw.name) >> 1), xw.y - xw.height - 30, 0, 16777215, 14032132);
			}
		}

		for (short i = 0; i < players.size(); i++) {
			Player pl;

			// Other players are culled horizontally by the full screen width, but vertically only
			// by viewRangeY.
			if ((pl = (Player) players.elementAt(i)).x >= (Player.getPlayer().x - Screen.width) && pl.x <= (Player.getPlayer().x + Screen.width)
					&& pl.y >= (Player.getPlayer().y - Screen.viewRangeY) && pl.y <= (Player.getPlayer().y + Screen.viewRangeY)) {
				pl.paint(graphics);
			}
		}

		// The local player is painted after the other players, so it appears on top of them.
		Player.getPlayer().paint(graphics);

		if (Cache.entries != null) {
			for (short i = 0; i < Cache.entries.size(); i++) {
				((Cache) Cache.entries.elementAt(i)).paint(graphics);
			}
		}

		for (short i = 0; i < animations.size(); i++) {
			((Sprite) animations.elementAt(i)).paint(graphics);
		}

		for (short i = 0; i < effectList.size(); i++) {
			((SpriteEffect) effectList.elementAt(i)).draw(graphics);
		}

		Camera.drawFx(graphics);
		Sprite.drawOverlay(graphics);
		Sprite.drawTexts(graphics);

		// HUD: health and mana bars, level, coins, equipped icons, status buttons, ticker and party list
		if (Resources.hudImg != null && Player.getPlayer().maxMp != 0 && Player.getPlayer().maxHp != 0) {
			// Negating the current translation yields screen-fixed coordinates, so the HUD stays
			// put while the camera moves.
			int left = -graphics.getTranslateX();
			int top = -graphics.getTranslateY();
			graphics.setColor(0);
			// The guard above keeps maxHp and maxMp non-zero for these divisions. Multiplying
			// before dividing keeps integer precision. Example: barLevel 2 gives a 29-pixel track,
			// and 30 of 60 HP fills 14 pixels.
			graphics.fillRect(left + 44, top + 21, 19 + (barLevel * 5), 8);
			graphics.setColor(15078925);
			graphics.fillRect(left + 44, top + 21, (19 + (barLevel * 5)) * Player.getPlayer().hp / Player.getPlayer().maxHp, 3);
			graphics.setColor(0x0061FF);
			graphics.fillRect(left + 47, top + 26, (11 + (barLevel * 5)) * Player.getPlayer().mp / Player.getPlayer().maxMp, 3);
			graphics.drawRegion(Resources.hudImg, 0, 0, 48, 31, 0, left + 8, top + 15, 0);
			graphics.drawImage(Resources.hudIcon, left + 0, top + 29, 0);
			TextUtil.drawText(graphics, String.valueOf(Player.getPlayer().level), left + 13, top + 40, 7866914, 3);

			// One 5-pixel middle slice per barLevel, then the 25-pixel end cap right after the
			// last slice.
			for (byte i = 0; i < barLevel; i++) {
				graphics.drawRegion(Resources.hudImg, 48, 0, 5, 31, 0, 56 + (i * 5) + left, top + 15, 0);
			}

			graphics.drawRegion(Resources.hudImg, 0x35, 0, 0x19, 31, 0, 56 + (barLevel * 5) + left, top + 15, 0);

			if (coinCount > 0) {
				graphics.drawImage(Resources.coinIcon, 82 + (barLevel * 5) + left, top + 25, 6);
				TextUtil.drawText(graphics, String.valueOf(coinCount), 96 + (barLevel * 5) + left, top + 25, 14948342, 6);
			}

			if (Player.backIcon != -1) {
				ItemDeco.drawIcon(graphics, Player.backIcon, left + 26, top + 26, 0, 0);
			}

			if (Player.weaponIcons[Player.getPlayer().weaponSlot] != -1) {
				ItemDeco.drawIcon(graphics, Player.weaponIcons[Player.getPlayer().weaponSlot], 26 + Player.weaponOffsetX + left, 40 + Player.weaponOffsetY + top, 0, 0);
			}

			if (Player.getPlayer().hatSlot != -1) {
				ItemDeco.drawIcon(graphics, Player.hatOffsets[Player.getPlayer().hatSlot][0], 26 + Player.hatOffsets[Player.getPlayer().hatSlot][1] + left,
						40 + Player.hatOffsets[Player.getPlayer().hatSlot][2] + top, 0, 0);
			}

			for (byte i = 0; i < activeEffects.size(); i++) {
				// The title icon after this loop is placed one slot past the last effect, using
				// activeEffects.size().
				graphics.drawImage(Resources.slotImg, 46 + (i * 17) + left, top + 34, 0);
				ItemDeco.drawIcon(graphics, ((Animation) activeEffects.elementAt(i)).icon, 48 + (i * 17) + left, top + 36, 0, 0);
			}

			if (Player.getPlayer().titleIcon != -1) {
				graphics.drawImage(Resources.slotImg, 48 + (activeEffects.size() * 17) + left, top + 36, 0);
				ItemDeco.drawIcon(graphics, Player.getPlayer().titleIcon, 50 + (activeEffects.size() * 17) + left, top + 38, 0, 0);
			}

			if (dirty) {
				Resources.buttonsA.drawButton(0, Screen.width - Camera.rightMargin - 5 + left - (closing ? 15 : 0), top + 2, 0, 0x18, graphics);
			}

			if (closing) {
				Resources.buttonsA.drawButton(1, Screen.width - Camera.rightMargin - 5 + left, top + 2, 0, 0x18, graphics);
			}

			// The blink is visible on 9 of every 16 ticks here and on 6 of every 10 for the notice
			// button.
			if (counters[0] > 0 && DialogManager.tick % 16 >= 7) {
				Resources.buttonsB.drawButton(18, Screen.width - Camera.rightMargin - 5 + left, top + 18, 0, 0x18, graphics);
			}

			if (hasNotice && DialogManager.tick % 10 >= 4) {
				Resources.buttonsB.drawButton(17, Screen.width - Camera.rightMargin - 5 + left, top + 34, 0, 0x18, graphics);
			}

			if (helpLines != null && messageOffset != 0 && messageIndex >= 0 && messageIndex < helpLines.length) {
				graphics.setColor(15920570);
				graphics.fillRect(left, top, Screen.width, 0xF);
				graphics.setColor(ScreenLayout.color1);
				graphics.fillRect(left, top + 0xF, Screen.width, 1);
				// The x position is width minus offset, so a growing offset slides the text left;
				// a negative offset pins it to the left edge.
				int xy = Screen.width - messageOffset + left;
				TextUtil.drawTextFixed(graphics, helpLines[messageIndex], messageOffset < 0 ? left : xy, top + 7, 0, 6);
			}

			if (partyMembers != null && partyMembers.size() != 0) {
				for (byte i = 0; i < partyMembers.size(); i++) {
					Player pl;

					// Members not found by id are skipped, but the row position still uses i, so
					// their row is left blank.
					if ((pl = findPlayerById(((PartyMember) partyMembers.elementAt(i)).id)) != null) {
						if (Player.backIcon != -1) {
							ItemDeco.drawIcon(graphics, Player.backIcon, left + 3, 53 + (i * 18) + top, 0, 0);
						}

						if (Player.weaponIcons[pl.weaponSlot] != -1) {
							ItemDeco.drawIcon(graphics, Player.weaponIcons[pl.weaponSlot], 3 + Player.weaponOffsetX + left, 67 + Player.weaponOffsetY + (i * 18) + top, 0, 0);
						}

						if (pl.hatSlot != -1) {
							ItemDeco.drawIcon(graphics, Player.hatOffsets[pl.hatSlot][0], 3 + Player.hatOffsets[pl.hatSlot][1] + left,
									67 + Player.hatOffsets[pl.hatSlot][2] + (i * 18) + top, 0, 0);
						}

						// The label's text colour depends on whether rank exceeds 9; its
						// background colour comes from classId.
						ScreenLayout.drawLabel(graphics, pl.name, left + 21, 53 + (i * 18) + top, 0, pl.rank > 9 ? ScreenLayout.textColors[1] : ScreenLayout.textColors[0],
								ScreenLayout.rankColors[pl.classId]);
					}
				}
			}
		}

		// Layer overlays are painted after the HUD, so they cover it.
		int overlayCount = Camera.getInstance().layers.length;

		for (byte pI = 0; pI < overlayCount; pI++) {
			if (Camera.getInstance().layers[pI].overlay != null) {
				Camera.getInstance().layers[pI].overlay.paint(graphics);
			}
		}

		// Auras use the same range test as the player pass above, and are drawn above the
		// overlays.
		for (short i = 0; i < players.size(); i++) {
			Player pl2;

			if ((pl2 = (Player) players.elementAt(i)).x >= (Player.getPlayer().x - Screen.width) && pl2.x <= (Player.getPlayer().x + Screen.width)
					&& pl2.y >= (Player.getPlayer().y - Screen.viewRangeY) && pl2.y <= (Player.getPlayer().y + Screen.viewRangeY) && pl2.aura != null) {
				pl2.aura.paint(graphics);
			}
		}

		if (Player.getPlayer().aura != null) {
			Player.getPlayer().aura.paint(graphics);
		}

		if (mode == 101 && effects != null && effects.size() > 0) {
			((ChatBubble) effects.firstElement()).paint(graphics);
		}

		// Example: target 10 with 3 elapsed shows "7"; anchor 17 is TOP|HCENTER.
		if (countdownTarget > 0) {
			ScreenLayout.drawLabel(graphics, String.valueOf(countdownTarget - countdownElapsed), Player.getPlayer().x,
					Player.getPlayer().y - Player.getPlayer().bodyHeight - 20, 17, 12060650, 16777215);
		} else if (lastTime >= 10L) {
			ScreenLayout.drawLabel(graphics, "Hoàn Thành", Player.getPlayer().x - 5, Player.getPlayer().y - Player.getPlayer().bodyHeight - 20, 0, 12060650, 16777215);
		}

		// Letterbox bars at the top and bottom of the screen
		if (exiting) {
			// The top bar is barHeight tall from the screen top, and the bottom bar starts
			// barHeight above the bottom. The return skips panels, the HUD and super.paint.
			graphics.setColor(0);
			graphics.fillRect(-graphics.getTranslateX(), -graphics.getTranslateY(), Screen.width, barHeight);
			graphics.fillRect(-graphics.getTranslateX(), Screen.height - barHeight - graphics.getTranslateY(), Screen.width, Screen.height - barHeight);

			return;
		}

		if (mode > -1) {
			paintCurrent(graphics);
		} else {
			// The HUD and hints are drawn only when no Dialog is visible and effects is null.
			if (!Dialog.visible && effects == null) {
				drawHud(graphics);
				Camera.drawHints(graphics);
			}
		}

		// The base Screen painting runs last, over everything drawn above.
		super.paint(graphics);
	}

	private static void openTravelMenu(int tx, int ty) {
		// Bit 8 is always cleared; bit 0x40 is cleared only when the tile has flag 64. What
		// remains after the offset below is the warp index.
		int x = Camera.tileAt(tx, ty) & ~8;

		if (Camera.hasFlag(tx, ty, 64)) {
			x &= ~0x40;
		}

		// warp tiles hold the warp's index plus 2000000
		int i = x - 2000000;
		Vector items = new Vector();
		// Each target id of the warp becomes an ItemInfo carrying its display name from
		// Camera.nameOf; together they form the dialog's list.
		int count = Camera.getInstance().warps[i].targets.length;

		for (byte b = 0; b < count; b++) {
			ItemInfo ii;
			(ii = new ItemInfo()).itemId = Camera.getInstance().warps[i].targets[b];
			ii.name = Camera.nameOf(ii.itemId);
			items.addElement(ii);
		}

		Dialog.open("Chuyển đến...", null, new SimpleButton(0, 172, -1), new SimpleButton(2, 173, -1), items);
	}

	private void drawInventoryPanel(Graphics g) {
		// This local shadows the static field. Example: panelHeight 200 gives 139, so the card is
		// 103 pixels tall.
		int panelHeight = GameMenu.panelHeight - 10 - 51;
		DialogManager.drawer.drawFrame(g, GameMenu.panelX, GameMenu.panelY, GameMenu.panelWidth, GameMenu.panelHeight);
		DialogManager.drawer.drawInset(g, GameMenu.panelX, GameMenu.panelY, GameMenu.panelWidth, GameMenu.panelHeight);
		DialogManager.drawer.drawCard(g, GameMenu.panelX, GameMenu.panelY + 0x21, GameMenu.panelWidth, panelHeight - 0x24);

		if (shopItems != null && shopItems != null && shopItems.length > 0) {
			for (int i = 0, len = shopItems.length; i < len; i++) {
				if (i >= shopItems.length) {
					continue;
				}

				// The focused slot index is passed only while the list side has focus; otherwise
				// -1, so no slot is highlighted.
				shopItems[i].drawSlot(g, focusSide == 0 ? barHeight : -1, false);
			}
		}

		// Header reads category name and page. Example: tabIndex 0 with pageCount 3 gives "name:
		// 1/3"; the last argument is 1 when no slot is focused, else -1.
		DialogManager.drawer.drawText(g,
				new StringBuffer().append(Resources.tabNames[category]).append(": ").append((tabIndex + 1)).append("/").append(pageCount).toString(),
				GameMenu.panelX + (GameMenu.panelWidth >> 1), GameMenu.panelY + 2, barHeight == -1 ? 1 : -1);

		if (pageCount > 1) {
			// The arrows move 2 pixels inward on half of each 10-tick cycle. The left arrow
			// anchors VCENTER|RIGHT (10); the right one is mirrored and anchors VCENTER|LEFT (6).
			g.drawImage(Resources.arrowImg, GameMenu.panelX + (GameMenu.panelWidth >> 1) - 50
					+ (DialogManager.tick % 10 > 4 ? 2 : 0), GameMenu.panelY + 10, 10);
			g.drawRegion(Resources.arrowImg, 0, 0, Resources.arrowImg.getWidth(), Resources.arrowImg.getHeight(), 2, GameMenu.panelX
					+ (GameMenu.panelWidth >> 1) + 50 - (DialogManager.tick % 10 > 4 ? 2 : 0), GameMenu.panelY + 10,
					6);
		}

		// The player's inventory is painted after the shop slots, then the tooltip, then the price
		// box.
		Player.getPlayer().drawInventory(g, GameMenu.panelX, GameMenu.panelY, GameMenu.panelWidth, GameMenu.panelHeight, 20);

		if (focusSide == 0) {
			try {
				// The tooltip is attempted only for the focused shop slot; any exception is
				// caught, so painting continues.
				shopItems[barHeight].drawTooltip(g, true);
			} catch (Exception eeeeee) {
			}
		}

		paintPriceBox(g);
	}

	private void drawSellPanel(Graphics g) {
		// The same frame as the inventory panel, but with a fixed title and no pager.
		int panelHeight = GameMenu.panelHeight - 10 - 51;
		DialogManager.drawer.drawFrame(g, GameMenu.panelX, GameMenu.panelY, GameMenu.panelWidth, GameMenu.panelHeight);
		DialogManager.drawer.drawInset(g, GameMenu.panelX, GameMenu.panelY, GameMenu.panelWidth, GameMenu.panelHeight);
		DialogManager.drawer.drawCard(g, GameMenu.panelX, GameMenu.panelY + 0x21, GameMenu.panelWidth, panelHeight - 0x24);

		if (shopItems != null && shopItems != null && shopItems.length > 0) {
			for (int i = 0, len = shopItems.length; i < len; i++) {
				shopItems[i].drawSlot(g, focusSide == 0 ? barHeight : -1, false);
			}
		}

		DialogManager.drawer.drawText(g, "Treo bán", GameMenu.panelX + (GameMenu.panelWidth >> 1), GameMenu.panelY + 2, -1);
		Player.getPlayer().drawInventory(g, GameMenu.panelX, GameMenu.panelY, GameMenu.panelWidth, GameMenu.panelHeight, 20);

		if (focusSide == 0) {
			try {
				shopItems[barHeight].drawTooltip(g, true);
			} catch (Exception eeeeee) {
			}
		}

		if (flagShown) {
			boolean stackable = false;
			// Here barHeight indexes the player's items: type 8 with quantity above 1 switches the
			// quantity row to the editable amountField.
			if (Player.getPlayer().items[barHeight].type == 8 && Player.getPlayer().items[barHeight].quantity > 1) {
				stackable = true;
			}

			drawPriceDialog(g, stackable);
		}
	}

	private void drawPriceDialog(Graphics g, boolean stackable) {
		final int width = GameMenu.panelWidth;
		// The dialog is panelWidth wide and 100 pixels tall, starting 50 pixels above screen
		// centre, with rows at y + 20, 50 and 80.
		int x = Screen.centerX - width / 2;
		int y = Screen.centerY - 50;
		DialogManager.drawer.drawFrame(g, x, y, width, 0x64);
		TextUtil.drawTextFixed(g, "Giá bán", x + 5, y + 20, 0, 6);
		TextUtil.drawTextFixed(g, new StringBuffer().append("/").append(1).toString(), buyField.x + buyField.width + 2, y + 20, 0, 6);
		// The second row's caption depends on whether mode is 25.
		TextUtil.drawTextFixed(g, mode == 25 ? "Tăng thêm" : "Thời gian", x + 5, y + 50, 0, 6);
		TextUtil.drawTextFixed(g, "Số lượng", x + 5, y + 80, 0, 6);
		DialogManager.drawer.drawHighlight(g, Screen.centerX - 20, y + 40, 90, 20);

		// tabIndex 1 marks the duration selector as focused, with a box and bobbing arrows drawn
		// either side.
		if (tabIndex == 1) {
			DialogManager.drawer.drawBox(g, Screen.centerX - 20, y + 40, 90, 20);
			g.drawImage(Resources.arrowImg, Screen.centerX - 25
					+ (DialogManager.tick % 10 > 4 ? 2 : 0), y + 50,
					10);
			g.drawRegion(Resources.arrowImg, 0, 0, Resources.arrowImg.getWidth(), Resources.arrowImg.getHeight(),
							2,
					Screen.centerX - 20 + buyField.width + 5 - (DialogManager.tick % 10 > 4 ? 2 : 0),
					y + 50, 6);
		}

		// Example: choice 1 with price 200 draws "10 ngày/200 NKB", centred on buyField.
		TextUtil.drawTextFixed(g, new StringBuffer().append(durationLabels[choice]).append("/").append(durationPrices[choice]).append(" NKB").toString(), buyField.x + buyField.width / 2,
				y + 50, 0, 3);

		// Non-stackable items always show a fixed quantity of 1.
		if (!stackable) {
			TextUtil.drawTextFixed(g, "1", buyField.x + 6, y + 80, 0, 6);
		} else {
			amountField.draw(g);
		}

		// The price field is drawn last, over the rows.
		buyField.draw(g);
	}

}
