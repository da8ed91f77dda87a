/*
 * Manages short-lived effects and ambient particles placed in world coordinates around the player.
 * It also holds static state for a pulsing target marker with a target info panel, and for a pool
 * of five floating texts. Each instance's type decides its setup in the constructor, its motion in
 * update and its drawing in paint. A timer of -1 marks an instance as stopped, and types 1, 13 and
 * 14 remove themselves from GameMenu.animations when they finish or leave the view. The static
 * side runs through advanceFrame and drawOverlay for the marker, and initTexts, addText,
 * updateTexts and drawTexts for the texts; clears nulls the text arrays, so initTexts must run
 * again before the other text methods.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class Sprite {
	public int posX, posY;

	// effect kind, selects the update and paint behaviour
	private int type = -1;
	/**
	 * Current animation frame; -1 until update first advances it, and paint skips types 0 and 1
	 * while it is out of range. Types 8 to 10 never change it, and update adds it to posX each
	 * tick, so they drift one pixel left per tick.
	 */
	public int frame;
	private int frameCount;
	/**
	 * -1 means stopped: update skips the per-type motion and paint draws nothing. Type 11 reuses
	 * it as a 0 to 99 tick count, and types 13 and 14 use it as the drawn rectangle's height.
	 */
	private int timer = -1;
	/**
	 * Upward speed per tick for type 11; rectangle width for types 13 and 14.
	 */
	private int extent;
	private int velX, velY;
	/**
	 * Frame-pacing tick count for types 1, 2 and 12, fall speed for types 8 to 10, and sideways
	 * sway step for type 11.
	 */
	private short counter = 0;

	/**
	 * Shared by every type-12 sprite: negative pushes them left, positive pushes them right, and 0
	 * lets them come to rest.
	 */
	private static byte flipState;
	/**
	 * Both -1 makes drawOverlay mark the player; targetY alone at -1 shows the selected party
	 * target's panel.
	 */
	private static int targetX, targetY;
	/**
	 * Wraps at 100 and drives cycle, the marker frame shown by drawOverlay.
	 */
	private static int tick;
	private static int cycle;
	/**
	 * Gates advanceFrame and the target panel in drawOverlay.
	 */
	public static boolean active;

	/**
	 * Slot pool for floating texts; textLife of -1 marks a free slot, otherwise it holds the
	 * distance moved so far.
	 */
	private static String texts[];
	private static int[] textX;
	private static int[] textY;
	private static int[] textDx;
	private static int[] textDy;
	private static int[] textLife;
	private static int[] textStyle;
	private static int[] textAux;

	
	static
	{
		Static.regClass(18);
		cinitclone();
	}
	public static void cinitclone() {
		flipState = 0;
	}
	
	/**
	 * Sets up one effect at (x, y); passing timer -1 creates it stopped. Types 13 and 14 are
	 * scattered around the point and start with a negative velY, so the gravity in update carries
	 * them up and then back down.
	 */
	public Sprite(int x, int y, int type, int timer) {
		this.posX = x;
		this.posY = y;
		this.type = type;
		frame = -1;
		counter = 0;
		this.timer = timer;
		switch (type) {
			case 0:
				frameCount = 4;
				break;
			
			case 1:
				frameCount = Resources.burstAnim.frameCount;
				break;
			
			case 2:
				frameCount = 2;
				// Random phase, so many type-2 sprites do not change frame on the same tick.
				counter = (short) Utils.randomInt(0, 100);
				break;
			
			case 3:
			case 4:
				break;
			
			case 9:
			case 10:
			case 8:
				counter = (short) Utils.randomInt(1, 3);
				break;
			
			case 11:
				counter = (short) Utils.randomInt(-5, 6);
				frameCount = 3;
				extent = Utils.randomInt(1, 4);
				Utils.randomInt(0, 100);
				break;
			
			case 12:
				frameCount = 4;
				// Random start frame and speeds, so a flock of type-12 sprites is not animated in
				// lockstep.
				frame = Utils.randomInt(0, 4);
				counter = (short) Utils.randomInt(0, 100);
				velX = Utils.randomInt(0, 3);
				velY = Utils.randomInt(1, 3);
				break;
			case 13:
			case 14:
				this.posX = Utils.randomInt(x - 20, x + 20);
				this.posY = Utils.randomInt(y - 15, y + 10);
				velX = Utils.randomInt(-2, 3);
				velY = Utils.randomInt(-6, -1);
				extent = Utils.randomInt(1, 3);
				this.timer = Utils.randomInt(1, 3);
				frame = 0;
				frameCount = 1;
		}
	}
	
	public final void update() {
		// Per-type motion runs only while the sprite is active; stopped sprites still reach the
		// view test below.
		if (timer != -1) {
			switch (type) {
				case 2:
					// Over one 0 to 99 counter cycle, the frame steps at 0, 13, 26, 39, 52, 65, 78
					// and 91, which is eight steps before the counter wraps.
					if (counter % 13 == 0)
						frame++;
					if (frame >= frameCount)
						frame = 0;
					counter++;
					if (counter >= 100)
						counter = 0;
					break;
				
				case 10:
				case 8:
				case 9:
					posX += frame;
					posY += counter;
					// A particle that leaves the band (a screen width to either side, a screen
					// height above, half a screen below the player) respawns at a random point
					// inside it, so the field follows the player.
					if (posX < Player.getInstance().x - Screen.width
						|| posX > Player.getInstance().x + Screen.width
						|| posY > Player.getInstance().y + Screen.height / 2
						|| posY < Player.getInstance().y - Screen.height) {
						posX = Utils.randomInt(Player.getInstance().x - Screen.width, Player.getInstance().x
							+ Screen.width);
						posY = Utils.randomInt(Player.getInstance().y - Screen.height, Player.getInstance().y
							+ Screen.height / 2);
					}
					break;
				
				case 11:
					timer++;
					if (timer >= 100)
						timer = 0;
					if (timer % 3 == 0)
						frame++;
					if (frame >= frameCount)
						frame = 0;
					// Sway: a start of 3 steps 2, 1, 0, jumps to -5, climbs back to 0, then jumps
					// to 5, so the particle weaves. A start of 0 matches neither branch, so that
					// particle rises straight.
					posX += counter;
					if (counter > 0) {
						counter--;
						if (counter == 0)
							counter = -5;
					}
					else if (counter < 0) {
						counter++;
						if (counter == 0)
							counter = 5;
					}

					posY -= extent; // 0: luon len tren
					if (posY < Player.getInstance().y - Screen.height
						|| posY > Player.getInstance().y + Screen.height / 2
						|| posX < Player.getInstance().x - Screen.width || posX > Player.getInstance().x
						+ Screen.width) { // relocate random
						posX = Utils.randomInt(Player.getInstance().x - Screen.width, Player.getInstance().x
							+ Screen.width);
						posY = Utils.randomInt(Player.getInstance().y - Screen.height, Player.getInstance().y
							+ Screen.height / 2);
					}
					break;
				
				case 12:
					counter++;
					if (counter >= 100)
						counter = 0;
					if (counter % 3 == 0)
						frame++;
					if (frame >= frameCount)
						frame = 0;

					// The direction is cleared on game ticks divisible by 1000 and chosen anew on
					// ticks divisible by 500 while calm. Whichever type-12 sprite updates first on
					// such a tick sets it for the whole flock.
					if (flipState != 0) {
						if (DialogManager.gameTick % 1000 == 0) {
							flipState = 0;
						}
					}
					else if (DialogManager.gameTick % 500 == 0) {
						flipState = (byte) Utils.randomInt(-1, 2);
						if (flipState < 0) {
							velX = Utils.randomInt(-4, 1);
						}
						else if (flipState > 0) {
							velX = Utils.randomInt(1, 5);
						}
						if (flipState != 0) {
							velY = Utils.randomInt(1, 3);
						}
					}

					// Makes each sprite's velX agree with the shared direction, because its speed
					// may have been chosen before flipState last changed.
					if ((flipState < 0 && velX > 0)
						|| (flipState > 0 && velX < 0)) {
						velX = -velX;
					}
					posY += velY;
					posX += velX;
					// While the direction is set, sprites leaving the band respawn between 1.5 and
					// 1 screen heights above the player, so they fall back into view. When it is 0
					// they stop instead.
					if (posX < Player.getInstance().x - Screen.width
						|| posX > Player.getInstance().x + Screen.width
						|| posY > Player.getInstance().y + Screen.height / 2
						|| posY < Player.getInstance().y - (Screen.height << 1)) {
						if (flipState != 0) {
							posX = Utils.randomInt(Player.getInstance().x - Screen.width, Player.getInstance().x
								+ Screen.width);
							posY = Utils.randomInt(Player.getInstance().y - Screen.height - Screen.halfHeight,
								Player.getInstance().y - Screen.height);
						}
						else {
							velX = 0;
							velY = 0;
						}
					}
					else if (velX == 0 && velY == 0) {
						if (flipState < 0) {
							velX = Utils.randomInt(-3, 1);
							velY = Utils.randomInt(1, 3);
						}
						else {
							velX = Utils.randomInt(1, 4);
							velY = Utils.randomInt(1, 3);
						}
					}
					break;
			}
		}

		// The view test reaches half a screen each way. Off-view sprites skip the step below, and
		// the one-shot types 1, 13 and 14 are discarded instead.
		if (posX < Player.getInstance().x - Screen.halfWidth
			|| posX > Player.getInstance().x + Screen.halfWidth
			|| posY < Player.getInstance().y - Screen.halfHeight
			|| posY > Player.getInstance().y + Screen.halfHeight) {
			if (type == 13 || type == 14 || type == 1) {
				GameMenu.animations.removeElement(this);
			}
			return;
		}

		switch (type) {
			case 0:
				if (timer == -1)
					return;
				frame++;
				if (frame >= frameCount) {
					frame = 0;
				}
				break;
			
			case 1:
				if (timer == -1)
					return;
				// type is always 1 in this case, so the burst advances every third tick.
				if (counter % ((type == 1) ? 3 : 2) == 0) {
					frame++;
				}
				counter++;
				if (counter >= 100)
					counter = 0;
				// After its last frame, the burst stops and removes itself from the animation
				// list.
				if (frame >= frameCount) {
					frame = -1;
					timer = -1;
					counter = 0;
					GameMenu.animations.removeElement(this);
				}
				break;
			case 13:
			case 14:
				posX += velX;
				posY += velY;
				// Gravity: a velY of -6 rises 6, 5, 4, 3, 2, 1 pixels, pauses, then falls faster
				// each tick. The drop ends when it hits a blocked cell or reaches a third of a
				// screen below the player.
				velY++;
				if (Camera.isBlocked(posX, posY, 8)
					|| posY >= Player.getInstance().y + Screen.height / 3) {
					timer = -1;
					GameMenu.animations.removeElement(this);
				}
				break;
		}
	}
	
	public final void paint(Graphics g) {
		// Paint culls against topMargin above the player, whereas update uses halfHeight.
		if (timer == -1 || posX < Player.getInstance().x - Screen.halfWidth
			|| posX > Player.getInstance().x + Screen.halfWidth
			|| posY < Player.getInstance().y - Screen.topMargin
			|| posY > Player.getInstance().y + Screen.halfHeight) {
			return;
		}
		// Types 8 to 10 skip the frame check because their frame stays -1.
		if ((frame < 0 || frame >= frameCount) && (type < 8 || type > 10)) {
			return;
		}
		switch (type) {
			case 0:
				ItemRenderer.draw(g, 1008 + frame, posX, posY, 0, 33);
				break;
			
			case 1:
				Resources.burstAnim.draw(frame, posX, posY, 0, 33, g);
				break;
			
			case 9:
			case 8:
				// type - 8 picks frame 0 or 1 of driftAnim.
				Resources.driftAnim.draw(type - 8, posX, posY, 0, 0, g);
				break;
			
			case 10:
				// Only type 10 subtracts the camera offset, so its position is drawn relative to
				// the camera.
				Resources.driftAnim.draw(type - 8, posX
					- GameMenu.getInstance().cameraX, posY
					- GameMenu.getInstance().cameraY, 0, 0, g);
				break;
			
			case 3:
				break;
			
			case 4:
				break;
			
			case 11:
				Resources.floatAnim.draw(frame, posX, posY, 0, 0, g);
				break;
			
			case 12:
				Resources.flyerAnim.draw(frame, posX, posY, 0, 0, g);
				break;
			case 13:
			case 14:
				g.setColor(0xd61d04);
				// Draws a red speck extent wide and timer tall, then falls through to the empty
				// default.
				g.fillRect(posX, posY, extent, timer);
			default:
				break;
		}
	}

	public static void setTarget(int targetX, int targetY) {
		Sprite.targetX = targetX;
		Sprite.targetY = targetY;
	}

	/**
	 * Call once per tick. cycle advances every third tick, so across a wrap (tick 99, then 0) it
	 * advances on two ticks in a row.
	 */
	public static void advanceFrame() {
		if (!active)
			return;
		tick++;
		if (tick == 100) {
			tick = 0;
		}
		if (tick % 3 == 0)
		{
			cycle++;
		}
		if (cycle >= Resources.targetMarker.frameCount) {
			cycle = 0;
		}
	}

	public static void drawOverlay(Graphics g) {
		// With no target set, the marker floats one pixel above the player's head.
		if (targetX == -1 && targetY == -1) {
			Resources.targetMarker.draw(cycle, Player.getInstance().x, Player.getInstance().y
				- Player.getInstance().height - 1, 0, 33, g);
			return;
		}

		int dx, dy, x, y;
		// selectedIndex indexes PartyMember.targets; an index past the end draws nothing.
		if (active && PartyMember.selectedIndex != -1) {
			if (targetY == -1) {
				if (PartyMember.selectedIndex >= PartyMember.targets.size()) {
					return;
				}
				PartyMember m = ((PartyMember) PartyMember.targets.elementAt(PartyMember.selectedIndex));
				Resources.targetMarker.draw(cycle, m.x, m.y - m.height - 1, 0, 33, g);
				// The panel sits 80 px from the right edge and 5 px from the top, and moves down
				// below the header when the header is shown.
				x = Screen.width - 80;
				y = 5;
				if (Camera.headerState > 0) {
					y += Camera.headerHeight;
				}
				if (DialogManager.currentScreen != AppHelper.mainScreen)
					g.drawImage(Resources.portraitFrame, x - g.getTranslateX(), y - g.getTranslateY(), 0);
				switch (m.kind) {
					case 0: // another player
						// Head anchor: frame centre shifted 6 px left and 7 px up; the body and
						// accessory are drawn 14 px below it.
						dx = x + (Resources.portraitFrame.getWidth() >> 1) - 6;
						dy = y + (Resources.portraitFrame.getHeight() >> 1) - 7;
						Player player = null;
						try {
							// If m is not in GameMenu.players, indexOf gives -1 and elementAt
							// throws, which ends the overlay.
							player = (Player) GameMenu.players.elementAt(GameMenu.players.indexOf(m));
						}
						catch (Exception ex) {
							return;
						}
						if (Player.headImage != -1) {
							ItemRenderer.draw(g, Player.headImage, dx - g.getTranslateX(), dy
								- g.getTranslateY(), 0, 0);
						}
						if (Player.bodyImages[player.bodyType] != -1) {
							ItemRenderer.draw(g, Player.bodyImages[player.bodyType], dx + Player.bodyOffsetX
								- g.getTranslateX(), dy + 14 + Player.bodyOffsetY
								- g.getTranslateY(), 0, 0);
						}
						if (player.accessory != -1) {
							// Each accessoryImages row holds an image id, then the x and y offsets
							// applied on top of the body position.
							ItemRenderer.draw(g, Player.accessoryImages[player.accessory][0], dx
								+ Player.accessoryImages[player.accessory][1] - g.getTranslateX(), dy + 14
								+ Player.accessoryImages[player.accessory][2] - g.getTranslateY(), 0, 0);
						}
						x += Resources.portraitFrame.getWidth() + 2;
						TextUtil.drawText(g, player.name, x - g.getTranslateX(),
							y - g.getTranslateY(),
							Camera.mapType != 4 ? 0 : 0xffffff, 0);
						TextUtil.drawText(g, "C\u1ea5p: " + player.level, x
							- g.getTranslateX(), y + 15 - g.getTranslateY(),
							Camera.mapType != 4 ? 0 : 0xffffff, 0);

						break;
					
					case 1:// boss
						if (m.index >= GameMenu.bosses.length || m.index < 0)
							return;
						// A boss with spriteId -1 is assembled from player parts. Otherwise a
						// 19x19 region of its first image is centred in the frame (anchor 3 is
						// HCENTER | VCENTER).
						if (GameMenu.bosses[m.index].spriteId == -1) {
							dx = x + (Resources.portraitFrame.getWidth() >> 1) - 6;
							dy = y + (Resources.portraitFrame.getHeight() >> 1) - 7;
							if (Player.headImage != -1) {
								ItemRenderer.draw(g, Player.headImage, dx - g.getTranslateX(),
									dy - g.getTranslateY(), 0, 0);
							}
							if (Player.bodyImages[GameMenu.bosses[m.index].bodyType] != -1) {
								ItemRenderer.draw(g, Player.bodyImages[GameMenu.bosses[m.index].bodyType],
									dx + Player.bodyOffsetX - g.getTranslateX(), dy + 14
										+ Player.bodyOffsetY - g.getTranslateY(), 0, 0);
							}
							if (GameMenu.bosses[m.index].accessory != -1) {
								ItemRenderer.draw(g, Player.accessoryImages[GameMenu.bosses[m.index].accessory][0],
									dx + Player.accessoryImages[GameMenu.bosses[m.index].accessory][1]
										- g.getTranslateX(), dy + 14
										+ Player.accessoryImages[GameMenu.bosses[m.index].accessory][2]
										- g.getTranslateY(), 0, 0);
							}
						}
						else {
							g.drawRegion(
									GameMenu.bosses[m.index].images[0],
									GameMenu.bosses[m.index].frameX,
									GameMenu.bosses[m.index].frameY,
									19,
									19,
									0,
									x + (Resources.portraitFrame.getWidth() >> 1) - g.getTranslateX(),
									y + (Resources.portraitFrame.getHeight() >> 1) - g.getTranslateY(),
									3);
						}
						dx = x + Resources.portraitFrame.getWidth() + 2 - g.getTranslateX();
						dy = y - g.getTranslateY();
						TextUtil.drawText(g, GameMenu.bosses[m.index].name, dx, dy,
							Camera.mapType != 4 ? 0 : 0xffffff, 0);

						// health bar next to the portrait and above the boss
						g.setColor(0);
						g.fillRect(dx, dy + 15, 45, 5);
						// The overhead bar uses the boss's world position without undoing the
						// translation, so it stays over the boss.
						g.fillRect(
								GameMenu.bosses[m.index].x - 20,
								GameMenu.bosses[m.index].y - GameMenu.bosses[m.index].height - 18,
								40, 3);

						g.setColor(0xd61d04);
						// Fill width scales with hp inside a 1 px black border; hp 50 of 200 gives
						// 50 * 43 / 200 = 10 px. maxHp must be non-zero.
						g.fillRect(dx + 1, dy + 16,
								(GameMenu.bosses[m.index].hp * 43 / GameMenu.bosses[m.index].maxHp),
								3);
						g.fillRect(
								GameMenu.bosses[m.index].x - 20,
								GameMenu.bosses[m.index].y - GameMenu.bosses[m.index].height - 18,
								(GameMenu.bosses[m.index].hp * 40 / GameMenu.bosses[m.index].maxHp),
								3);
						TextUtil.drawText(g, "C\u1ea5p: " + GameMenu.bosses[m.index].level, dx,
							dy + 20, Camera.mapType != 4 ? 0 : 0xffffff, 0);
						break;

					case 2: // mob
						// Only the upper bound of the index is checked here.
						if (m.index >= Camera.getInstance().mobs.length)
							return;
						ItemRenderer.draw(g, Npc.spriteOffsets[Camera.getInstance().mobs[m.index].typeId][0], x
							+ (Resources.portraitFrame.getWidth() >> 1) - g.getTranslateX(), y
							+ (Resources.portraitFrame.getHeight() >> 1) - g.getTranslateY(), 0, 3);
						dx = Screen.width - 25 - g.getTranslateX();
						for (int i = 0, len = Camera.getInstance().mobs[m.index].infoLines.length; i < len; i++) {
							TextUtil.drawText(g, Camera.getInstance().mobs[m.index].infoLines[i], dx, y + i
								* 15 - g.getTranslateY(),
								Camera.mapType != 4 ? 0 : 0xffffff, 17);
						}
						break;
					
					case 3:
						break;
				}
			}
			else {
				// An explicit target point gets the marker instead of the panel.
				Resources.targetMarker.draw(cycle, targetX, targetY, 0, 33, g);
			}
		}
	}

	/**
	 * Must run before addText, updateTexts and drawTexts; all five slots start free.
	 */
	public static final void initTexts() {
		textX = new int[5];
		textY = new int[5];
		textDx = new int[5];
		textDy = new int[5];
		textLife = new int[5];
		textStyle = new int[5];
		textAux = new int[5];
		texts = new String[5];
		for (int i = 0; i < 5; ++i) {
			textLife[i] = -1;
		}
	}

	/**
	 * Takes the first free slot; when all five are busy the text is silently dropped.
	 */
	public static final void addText(String s, int style, int fontIdx, int x,
			int y, int dx, int dy) {
		int idx = -1;
		for (int i = 0; i < 5; ++i) {
			if (textLife[i] == -1) {
				idx = i;
				break;
			}
		}

		if (idx == -1)
			return;
		texts[idx] = s;
		textX[idx] = x;
		textY[idx] = y;
		textDx[idx] = dx;
		textDy[idx] = dy;
		textLife[idx] = 0;
		textStyle[idx] = style;
		textAux[idx] = fontIdx;
	}

	public static final void updateTexts() {
		for (int i = 0; i < 5; ++i) {
			if (textLife[i] != -1) {
				// Life grows by |dy| per tick, and the slot frees once it passes 30. With dy -2
				// that happens on the 16th tick (life 32); with dy 0 the text never expires.
				textLife[i] += Utils.abs(textDy[i]);
				if (textLife[i] > 30) {
					textLife[i] = -1;
				}
				textX[i] += textDx[i];
				textY[i] += textDy[i];
			}
		}
	}

	public static final void drawTexts(Graphics g) {
		for (int i = 0; i < 5; ++i) {
			if (textLife[i] != -1) {
				int y = textY[i];
				TextUtil.drawTextStyled(g,
					texts[i],
					textX[i],
					y,
					textStyle[i],
					0);
			}
		}
	}
	
	/**
	 * Resets the marker state and nulls the text arrays; initTexts must run again before the text
	 * methods are used.
	 */
	public static void clears() {
		flipState = 0;
		targetX = 0;
		targetY = 0;
		tick = 0;
		cycle = 0;
		active = false;
		
		texts = null;
		textX = null;
		textY = null;
		textDx = null;
		textDy = null;
		textLife = null;
		textStyle = null;
		textAux = null;
	}
}
