package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game HUD and item-list screen. The static fields are shared by every instance, and instance
 * fields are reached through getInstance() from static code.
 */
public final class GameScreen extends Screen {

	public static int menuIndex;
	public static int menuCount;
	public short tabIndex = 0;
	public static long completeTimer;
	public static String statusText;
	public static int chatScroll;
	public static int bossTimer;
	public static Vector deposits;
	public static Vector messages2;
	public int pageIndex3;
	public int rowCount;
	public int scrollOffset;
	public int offsetY;
	private int cursorX;
	private int cursorY;
	private static GameScreen instance;
	public int focus;
	public static int panelHeight;
	public static int panelX;
	public static int panelY;
	public static int lastTargetId;
	/**
	 * One entry per quick slot. -1 means empty, 0 to 49 is an index into bagItems, and 50 or more
	 * is 50 plus an index into the player's buffs.
	 */
	public int[] slotBindings = {-1, -1, -1, -1, -1, -1};
	public ItemSlot2[] slots;
	public ItemSlot2[] inventorySlots;
	public static int pendingSlot;
	public MenuCommand menuCommand;
	public BagItem[] bagItems;
	public static Creature[] monsters2;
	private static ImageCache hudPanel;
	private static ImageCache hudImages;
	private static ImageCache bottomFrame;
	private static ImageCache bossImages;
	private static ImageCache effectImages;
	private static ImageCache[] panels;
	private static ImageCache iconImages;
	private static ImageCache hpFrame;
	private static ImageCache buttonImages;
	private int state = 1;
	private static Vector activeItems;
	private static int cycleIndex = 0;
	private Image mapImage;
	private int[] mapTiles;
	private int mapCols;
	private int mapRows;
	private int contentX;
	private int contentY;
	public int tileSize;
	public int[][] gridCells;
	private int selectedNode;
	public int hoverIndex;
	public String[] nodeLabels;

	/**
	 * Draws the quick-slot bar, the HP bar and the bottom status line. Nothing is drawn while a
	 * transition runs or an overlay is open. The translate is reset first so all coordinates are
	 * absolute screen positions.
	 */
	private void drawHud(Graphics graphics) {
		if (!DialogManager.transition.active && DialogManager.overlay == null) {
			graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
			if (DialogManager.fullLayout) {
				Graphics hudGraphics = graphics;
				GameScreen screen = this;

				int atlasWidth = Resources.uiAtlas.getWidth();
				int atlasHeight = Resources.uiAtlas.getHeight();
				effectImages.draw(hudGraphics);
				hudGraphics.drawImage(Resources.headerImage, effectImages.x, effectImages.y, 3);

				hudPanel.draw(hudGraphics);
				hudGraphics.drawRegion(Resources.uiAtlas, 0, 0, atlasWidth, atlasHeight, 6, hudPanel.x, hudPanel.y, 3);

				hudImages.draw(hudGraphics);
				hudGraphics.drawRegion(Resources.uiAtlas, 0, 0, atlasWidth, atlasHeight, 5, hudImages.x, hudImages.y, 3);

				bottomFrame.draw(hudGraphics);
				hudGraphics.drawRegion(Resources.uiAtlas, 0, 0, atlasWidth, atlasHeight, 2, bottomFrame.x, bottomFrame.y, 3);

				bossImages.draw(hudGraphics);
				hudGraphics.drawImage(Resources.uiAtlas, bossImages.x, bossImages.y, 3);

				iconImages.draw(hudGraphics);

				hpFrame.draw(hudGraphics);
				hudGraphics.drawRegion(Resources.uiAtlas, 0, 0, atlasWidth, atlasHeight, 2, buttonImages.x, buttonImages.y, 3);

				hudGraphics.drawImage(Resources.uiAtlas, buttonImages.x, buttonImages.y, 3);
				buttonImages.draw(hudGraphics);
				int panelCount = panels.length;

				// Assumes panels has no more entries than slotBindings (six).
				for (int slot = 0; slot < panelCount; ++slot) {
					panels[slot].draw(hudGraphics);
					if (screen.slotBindings[slot] != -1) {
						// bindings below 50 point into the bag, the rest into the buff list
						if (screen.slotBindings[slot] < 50) {
							// A binding whose bag index is out of range or whose item id is -1 is
							// cleared to -1 here, so stale bindings drop off during drawing.
							if (screen.slotBindings[slot] < getInstance().bagItems.length && getInstance().bagItems[screen.slotBindings[slot]].itemId != -1) {
								Painter.drawIcon(hudGraphics, getInstance().bagItems[screen.slotBindings[slot]].imageId, panels[slot].x, panels[slot].y, 0, 3);
								if (getInstance().bagItems[screen.slotBindings[slot]].expireAt > 0L) {
									int tickCount = 12;
									if (getInstance().bagItems[screen.slotBindings[slot]].maxSeconds > 0) {
										// The cooldown is drawn as up to 12 ticks, and remaining
										// is compared against maxSeconds in milliseconds. For
										// example, maxSeconds 60 and remaining 30000 gives 12 - 6
										// = 6 ticks. A bag item with maxSeconds of 0 or less shows
										// all 12.
										tickCount = 12 - getInstance().bagItems[screen.slotBindings[slot]].remaining * 12 / (getInstance().bagItems[screen.slotBindings[slot]].maxSeconds * 1000);
									}

									for (byte tick = 0; tick < tickCount; ++tick) {
										hudGraphics.drawImage(Resources.tickImage, panels[slot].x - 6, panels[slot].y + 5 - tick, 0);
									}
								}
							} else {
								screen.slotBindings[slot] = -1;
							}
						} else if (PlayerState.getInstance().buffs != null) {
							// Buff bindings are only checked while a buff array exists. If buffs
							// is null, the binding is kept and nothing is drawn.
							if (screen.slotBindings[slot] - 50 < PlayerState.getInstance().buffs.length && PlayerState.getInstance().buffs[screen.slotBindings[slot] - 50].itemId != -1) {
								Painter.drawIcon(hudGraphics, PlayerState.getInstance().buffs[screen.slotBindings[slot] - 50].imageId, panels[slot].x, panels[slot].y, 0, 3);
								if (PlayerState.getInstance().buffs[screen.slotBindings[slot] - 50].count > 1) {
									TextRenderer.drawText(hudGraphics, (new StringBuffer()).append("").append(PlayerState.getInstance().buffs[screen.slotBindings[slot] - 50].count).toString(), panels[slot].x + 10, panels[slot].y + 10, 16119814, 0, 40);
								}

								// Buffs need maxSeconds above zero before the tick count is
								// computed, so this division never sees a zero divisor.
								if (PlayerState.getInstance().buffs[screen.slotBindings[slot] - 50].expireAt > 0L && PlayerState.getInstance().buffs[screen.slotBindings[slot] - 50].maxSeconds > 0) {
									int tickCount = 12 - PlayerState.getInstance().buffs[screen.slotBindings[slot] - 50].remaining * 12 / (PlayerState.getInstance().buffs[screen.slotBindings[slot] - 50].maxSeconds * 1000);

									for (byte tick = 0; tick < tickCount; ++tick) {
										hudGraphics.drawImage(Resources.tickImage, panels[slot].x - 6, panels[slot].y + 5 - tick, 0);
									}
								}
							} else {
								screen.slotBindings[slot] = -1;
							}
						}
					}
				}
			} else {
				// Compact layout: six frames 17 pixels apart, starting at centerX - 51, with end
				// caps drawn at both edges.
				Resources.slotFrame.drawPart(2, Screen.centerX - 51, Screen.bottomY - 3 - Colors.rowHeight, 0, 40, graphics);
				Resources.slotFrame.drawPart(1, Screen.centerX + 51, Screen.bottomY - 3 - Colors.rowHeight, 0, 36, graphics);
				graphics.setColor(14408732);

				for (byte slot = 0; slot < 6; ++slot) {
					Resources.slotFrame.drawPart(0, Screen.centerX - 51 + slot * 17, Screen.bottomY - 3 - Colors.rowHeight, 0, 36, graphics);
					TextRenderer.boldFont.drawText(graphics, (new StringBuffer()).append("").append(slot + 1).toString(), Screen.centerX - 51 + slot * 17 + 6, Screen.bottomY + 2 - Resources.slotFrame.height - Colors.rowHeight, 3);
					if (slotBindings[slot] != -1) {
						if (slotBindings[slot] < 50) {
							if (slotBindings[slot] < getInstance().bagItems.length && getInstance().bagItems[slotBindings[slot]].itemId != -1) {
								Painter.drawIcon(graphics, getInstance().bagItems[slotBindings[slot]].imageId, Screen.centerX - 49 + slot * 17, Screen.bottomY - 6 - Colors.rowHeight, 0, 36);
								if (getInstance().bagItems[slotBindings[slot]].expireAt > 0L) {
									int tickCount = 12;
									if (getInstance().bagItems[slotBindings[slot]].maxSeconds > 0) {
										tickCount = 12 - getInstance().bagItems[slotBindings[slot]].remaining * 12 / (getInstance().bagItems[slotBindings[slot]].maxSeconds * 1000);
									}

									for (byte tick = 0; tick < tickCount; ++tick) {
										graphics.drawImage(Resources.tickImage, Screen.centerX - 49 + slot * 17, Screen.bottomY - 8 - tick - Colors.rowHeight, 0);
									}
								}
							} else {
								slotBindings[slot] = -1;
							}
						} else if (PlayerState.getInstance().buffs != null) {
							if (slotBindings[slot] - 50 < PlayerState.getInstance().buffs.length && PlayerState.getInstance().buffs[slotBindings[slot] - 50].itemId != -1) {
								Painter.drawIcon(graphics, PlayerState.getInstance().buffs[slotBindings[slot] - 50].imageId, Screen.centerX - 49 + slot * 17, Screen.bottomY - 6 - Colors.rowHeight, 0, 36);
								if (PlayerState.getInstance().buffs[slotBindings[slot] - 50].count > 1) {
									TextRenderer.drawText(graphics, (new StringBuffer()).append("").append(PlayerState.getInstance().buffs[slotBindings[slot] - 50].count).toString(), Screen.centerX - 49 + slot * 17 + 13, Screen.bottomY - 6 - Colors.rowHeight, 16119814, 0, 40);
								}

								if (PlayerState.getInstance().buffs[slotBindings[slot] - 50].expireAt > 0L && PlayerState.getInstance().buffs[slotBindings[slot] - 50].maxSeconds > 0) {
									int tickCount = 12 - PlayerState.getInstance().buffs[slotBindings[slot] - 50].remaining * 12 / (PlayerState.getInstance().buffs[slotBindings[slot] - 50].maxSeconds * 1000);

									for (byte tick = 0; tick < tickCount; ++tick) {
										graphics.drawImage(Resources.tickImage, Screen.centerX - 49 + slot * 17, Screen.bottomY - 8 - tick - Colors.rowHeight, 0);
									}
								}
							} else {
								slotBindings[slot] = -1;
							}
						}
					}
				}
			}

			// For example, a slotFrame.count of 17 gives a bar 98 pixels wide.
			int barWidth = Resources.slotFrame.count * 6 - 4;
			int barY = Screen.bottomY - 4 - Colors.rowHeight;
			graphics.setColor(0);
			graphics.drawRect(Screen.centerX - 50, barY - 1, barWidth + 1, 3);
			graphics.setColor(3947610);
			graphics.fillRect(Screen.centerX - 49, barY, barWidth, 2);
			graphics.setColor(14408732);
			// The filled width is proportional to hp/maxHp, so maxHp must be nonzero.
			graphics.fillRect(Screen.centerX - 49, barY, PlayerState.getInstance().hp * barWidth / PlayerState.getInstance().maxHp, 2);
			graphics.setColor(15920570);
			graphics.fillRect(0, Screen.bottomY - Colors.rowHeight, Screen.width, Colors.rowHeight + 5);
			graphics.setColor(Colors.lineColor);
			graphics.fillRect(0, Screen.bottomY - Colors.rowHeight, Screen.width, 1);
			TextRenderer.drawText(graphics, (new StringBuffer()).append("").append(TileMap.getInstance().areaName).append(": kv").append(DialogManager.version).toString(), 5, Screen.bottomY - (Colors.rowHeight >> 1), 0, 6);
			if (statusText != null) {
				// The status text is clipped to the space right of the area label plus a 10-pixel
				// gap, so it never overwrites the label.
				int clipX = 10 + TextRenderer.font.width((new StringBuffer()).append(TileMap.getInstance().areaName).append(": kv").append(DialogManager.version).toString());
				graphics.setClip(clipX, Screen.bottomY - Colors.rowHeight, Screen.width - clipX, Colors.rowHeight);

				// A positive chatScroll slides the text in from the right edge. A negative one
				// pins it at the clip start, and zero draws nothing.
				if (chatScroll > 0) {
					TextRenderer.drawTextAt(graphics, statusText, Screen.width - 5 - chatScroll, Screen.bottomY - (Colors.rowHeight >> 1), 0, 6);
					return;
				}

				if (chatScroll < 0) {
					TextRenderer.drawTextAt(graphics, statusText, clipX, Screen.bottomY - (Colors.rowHeight >> 1), 0, 6);
				}
			}
		}
	}

	/**
	 * Chooses the target stored in PartyMember.selected. Mode -1 clears it, mode 0 picks the
	 * nearest, and mode 2 rebuilds the candidate list and steps through it. Mode 1 advances in the
	 * list without rescanning, so it expects a non-empty list left by an earlier mode 2 call.
	 */
	public static void selectNearestTarget(int mode) {
		if (DialogManager.currentScreen == instance && !DialogManager.transition.active) {
			// While a slot action is pending and a target is already chosen, the selection is left
			// alone.
			if (pendingSlot != -1 && PartyMember.selected != -1) {
				return;
			}

			if (mode == -1) {
				PartyMember.selected = -1;
				FloatText.active = true;
				FloatText.setFocus(-1, -1);
				return;
			}

			FloatText.active = false;
			if (mode == 0) {
				activeItems.removeAllElements();
			}

			int nearestDistance = 100000;
			if (mode == 2) {
				activeItems.removeAllElements();
				// Before the rescan, cycleIndex briefly holds the previous target's member index,
				// not a list position.
				cycleIndex = PartyMember.selected;
			}

			PartyMember.selected = -1;
			if (mode != 1) {
				for (int index = 0; index < PartyMember.members.size(); ++index) {

					PartyMember member = (PartyMember) PartyMember.members.elementAt(index);
					// On team 1, entries of kind 1 and the player's own entry are never targeted.
					if (PlayerState.getInstance().team == 1) {
						if (member.kind == 1) {
							continue;
						}

						if (member.kind == 0) {
							PlayerState player = (PlayerState) PartyMember.members.elementAt(index);
							if (PlayerState.getInstance().playerId == player.playerId && player.team == 1) {
								continue;
							}
						}
					}

					// Candidates must be within half a screen width of the player horizontally
					// (the window is shifted by unit * zoom) and within 32 pixels vertically.
					if (member.x > PlayerState.getInstance().x - Screen.centerX + Screen.unit * PlayerState.getInstance().zoom && member.x < PlayerState.getInstance().x + Screen.centerX + Screen.unit * PlayerState.getInstance().zoom && member.y <= PlayerState.getInstance().y + 32 && member.y >= PlayerState.getInstance().y - 32) {
						// Monsters in phase 6 or with variant -1 are skipped.
						boolean ignored = member.kind == 1 && (monsters2[member.creatureId].phase == 6 || monsters2[member.creatureId].variant == -1);
						if (!ignored) {
							// The distance is half the Manhattan distance. For example, dx 40 and
							// dy 20 give 30.
							int distance = Util.abs(member.x - PlayerState.getInstance().x) + Util.abs(member.y - PlayerState.getInstance().y) >> 1;
							if (mode == 2) {
								// Candidates are stored as decimal strings of their member index
								// and parsed back when selected.
								activeItems.addElement((new StringBuffer()).append("").append(index).toString());
							}

							if (distance < nearestDistance) {
								nearestDistance = distance;
								PartyMember.selected = index;
							}
						}
					}
				}
			} else {
				++cycleIndex;
				if (cycleIndex >= activeItems.size()) {
					cycleIndex = 0;
				}

				PartyMember.selected = Integer.parseInt(activeItems.elementAt(cycleIndex).toString());
			}

			if (mode == 2 && activeItems.size() > 0) {
				if (PartyMember.selected != -1) {
					// If the nearest target is the one selected before, the step moves to the next
					// list entry. Repeated mode 2 calls therefore walk through all visible
					// candidates, wrapping to 0.
					if (cycleIndex != PartyMember.selected) {
						cycleIndex = activeItems.indexOf((new StringBuffer()).append("").append(PartyMember.selected).toString());
					} else {
						cycleIndex = 1 + activeItems.indexOf((new StringBuffer()).append("").append(PartyMember.selected).toString());
					}
				} else {
					cycleIndex = 0;
				}

				if (cycleIndex >= activeItems.size()) {
					cycleIndex = 0;
				}

				PartyMember.selected = Integer.parseInt(activeItems.elementAt(cycleIndex).toString());
			}

			if (PartyMember.selected != -1) {
				FloatText.active = true;
				FloatText.setFocus(0, -1);
			}
		}
	}

	/**
	 * Draws the map tiles, the fixed link lines between nodes and the player at selectedNode. Each
	 * gridCells row holds {x, y, label index}, and the links need at least ten cells.
	 */
	private void drawSkillTree(Graphics graphics) {
		if (selectedNode >= gridCells.length) {
			return;
		}
		for (short col = 0; col < mapCols; ++col) {
			for (short row = 0; row < mapRows; ++row) {
				int tile;
				// Tiles are stored row-major, and 0 means empty. Tile n comes from a vertical
				// strip at y = (n - 1) * tileSize.
				if ((tile = mapTiles[row * mapCols + col] - 1) != -1) {
					graphics.drawRegion(mapImage, 0, tile * tileSize, tileSize, tileSize, 0, contentX + col * tileSize, contentY + row * tileSize, 0);
				}
			}
		}

		graphics.setColor(14569794);
		graphics.drawLine(contentX + gridCells[0][0], contentY + gridCells[0][1], contentX + gridCells[3][0], contentY + gridCells[3][1]);
		graphics.drawLine(contentX + gridCells[0][0], contentY + gridCells[0][1], contentX + gridCells[4][0], contentY + gridCells[4][1]);
		graphics.drawLine(contentX + gridCells[0][0], contentY + gridCells[0][1], contentX + gridCells[5][0], contentY + gridCells[5][1]);
		graphics.drawLine(contentX + gridCells[0][0], contentY + gridCells[0][1], contentX + gridCells[6][0], contentY + gridCells[6][1]);
		graphics.drawLine(contentX + gridCells[0][0], contentY + gridCells[0][1], contentX + gridCells[7][0], contentY + gridCells[7][1]);
		graphics.drawLine(contentX + gridCells[2][0], contentY + gridCells[2][1], contentX + gridCells[3][0], contentY + gridCells[3][1]);
		graphics.drawLine(contentX + gridCells[2][0], contentY + gridCells[2][1], contentX + gridCells[4][0], contentY + gridCells[4][1]);
		graphics.drawLine(contentX + gridCells[2][0], contentY + gridCells[2][1], contentX + gridCells[5][0], contentY + gridCells[5][1]);
		graphics.drawLine(contentX + gridCells[2][0], contentY + gridCells[2][1], contentX + gridCells[6][0], contentY + gridCells[6][1]);
		graphics.drawLine(contentX + gridCells[2][0], contentY + gridCells[2][1], contentX + gridCells[7][0], contentY + gridCells[7][1]);
		graphics.drawLine(contentX + gridCells[2][0], contentY + gridCells[2][1], contentX + gridCells[0][0], contentY + gridCells[0][1]);
		graphics.drawLine(contentX + gridCells[1][0], contentY + gridCells[1][1], contentX + gridCells[0][0], contentY + gridCells[0][1]);
		graphics.drawLine(contentX + gridCells[2][0], contentY + gridCells[2][1], contentX + gridCells[8][0], contentY + gridCells[8][1]);
		graphics.drawLine(contentX + gridCells[2][0], contentY + gridCells[2][1], contentX + gridCells[9][0], contentY + gridCells[9][1]);
		if (TileMap.mapId != -1) {
			if (PlayerState.pendingEffect != -1) {
				// The figure is anchored 5 pixels left of and 20 pixels above the node. The body
				// and weapon sit 14 pixels lower, plus their own offsets.
				Painter.drawIcon(graphics, PlayerState.pendingEffect, contentX + -5 + gridCells[selectedNode][0], contentY + -20 + gridCells[selectedNode][1], 0, 0);
			}

			if (PlayerState.bodyImages[PlayerState.getInstance().facing] != -1) {
				Painter.drawIcon(graphics, PlayerState.bodyImages[PlayerState.getInstance().facing], contentX + -5 + gridCells[selectedNode][0] + PlayerState.offsetX, contentY + -20 + gridCells[selectedNode][1] + 14 + PlayerState.offsetY, 0, 0);
			}

			if (PlayerState.getInstance().equipIndex != -1) {
				Painter.drawIcon(graphics, PlayerState.weaponOffsets[PlayerState.getInstance().equipIndex][0], contentX + -5 + gridCells[selectedNode][0] + PlayerState.weaponOffsets[PlayerState.getInstance().equipIndex][1], contentY + -20 + gridCells[selectedNode][1] + 14 + PlayerState.weaponOffsets[PlayerState.getInstance().equipIndex][2], 0, 0);
			}

			graphics.drawImage(Resources.cursorImage, cursorX, cursorY, 33);
			if (hoverIndex != -1) {
				Colors.drawLabel(graphics, nodeLabels[gridCells[hoverIndex][2]], contentX + gridCells[hoverIndex][0] + 8, cursorY + 2, 17, 0, 16777215);
			}

		}
	}

	/**
	 * Stat 1 scales by statScales[2] and stat 2 by statScales[1]. Stat 4 raises both vitality and
	 * spirit, and other codes change nothing.
	 */
	private static void applyStatChange(int stat, int amount) {

		switch (stat) {
			case 0:
				PlayerState.getInstance().strength += amount * getInstance().statScales[0];
				break;
			case 1:
				PlayerState.getInstance().defense += amount * getInstance().statScales[2];
				break;
			case 2:
				PlayerState.getInstance().agility += amount * getInstance().statScales[1];
				break;
			case 3:
				PlayerState.getInstance().intellect += amount * getInstance().statScales[3];
				break;
			case 4:
				PlayerState.getInstance().vitality += amount * getInstance().statScales[4];
				PlayerState.getInstance().spirit += amount * getInstance().statScales[5];
				break;
			default:
				break;
		}

	}

	/**
	 * Each record starts with a type byte that selects the field layout, with a 4-byte item id.
	 * When the loaded category is not -1, a description string and a short follow. More than 40
	 * records, or any read error, ends up in the catch: the slots stay partly filled and
	 * arrangeInventory and close are skipped.
	 */
	public final void loadEquipment(DataInputStream stream) {
		try {
			state = stream.readByte();
			this.slots = new ItemSlot2[40];

			for (byte i = 0; i < this.slots.length; ++i) {
				this.slots[i] = new ItemSlot2();
			}

			int index = 0;

			while (stream.available() > 0) {
				switch (stream.readByte()) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 5:
					case 7:
						this.slots[index].loadExtended(stream.readInt(), stream.readUTF(), stream.readShort(), stream.readByte(), stream.readByte(), stream.readByte(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readInt(), 0, (byte) 0, (byte) 0, stream.readByte(), stream.readShort(), stream.readByte());
						break;
					case 4:
						this.slots[index].loadFull(stream.readInt(), stream.readUTF(), stream.readByte(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readByte(), stream.readInt(), 0, (byte) 0, (byte) 0, stream.readByte());
						break;
					case 6:
						this.slots[index].loadSimple(stream.readInt(), stream.readUTF(), stream.readByte(), stream.readShort(), stream.readByte(), stream.readInt(), 0, stream.readByte());
						break;
					case 8:
						this.slots[index].loadBasic(stream.readInt(), stream.readUTF(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readInt(), 0, stream.readByte(), stream.readByte());
						break;
					// An unknown type reads no fields but still uses up a slot.
					default:
						break;
				}

				if (this.slots[index].category != -1) {
					this.slots[index].setDescriptionAndTime(stream.readUTF(), stream.readShort());
				}

				++index;
			}

			this.arrangeInventory();
			stream.close();
		} catch (Exception e) {
			System.out.println("GameScr_onLoadItemGianHang: ERROR");
		}
	}

	/**
	 * Same type-byte records as loadEquipment, but the id is a short and two ints are read. The
	 * slot index moves forward inside each load call.
	 */
	public final void loadInventory(DataInputStream stream) {
		try {
			state = stream.readByte();
			this.inventorySlots = new ItemSlot2[40];

			for (byte i = 0; i < this.inventorySlots.length; ++i) {
				this.inventorySlots[i] = new ItemSlot2();
			}

			int index = 0;

			while (stream.available() > 0) {
				switch (stream.readByte()) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 5:
					case 7:
						this.inventorySlots[index++].loadExtended(stream.readShort(), stream.readUTF(), stream.readShort(), stream.readByte(), stream.readByte(), stream.readByte(), stream.readShort(), stream.readShort(), (short) 0, stream.readShort(), stream.readInt(), stream.readInt(), stream.readByte(), stream.readByte(), stream.readByte(), stream.readShort(), (byte) 0);
						break;
					case 4:
						this.inventorySlots[index++].loadFull(stream.readShort(), stream.readUTF(), (byte) 0, stream.readShort(), stream.readShort(), stream.readShort(), (short) 0, stream.readShort(), stream.readShort(), stream.readByte(), stream.readInt(), stream.readInt(), stream.readByte(), stream.readByte(), stream.readByte());
						break;
					case 6:
						this.inventorySlots[index++].loadSimple(stream.readShort(), stream.readUTF(), stream.readByte(), stream.readShort(), stream.readByte(), stream.readInt(), stream.readInt(), (byte) 0);
						break;
					case 8:
						this.inventorySlots[index++].loadBasic(stream.readShort(), stream.readUTF(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readInt(), stream.readInt(), (byte) 1, stream.readByte());
						break;
					default:
						break;
				}

				if (this.inventorySlots[index - 1].category != -1) {
					this.inventorySlots[index - 1].setDescriptionAndTime(stream.readUTF(), stream.readShort());
				}
			}

			GameScreen screen = this;
			if (inventorySlots != null) {
				int slot = 0;

				for (byte row = 0; row < 5; ++row) {
					for (byte col = 0; col < 8 && slot != screen.inventorySlots.length; ++col) {
						// Laid out as 5 rows of 8 at a 25-pixel pitch. For example, slot 9 is row
						// 1, col 1, at panelX + 31, panelY + 66. With exactly 40 slots, the length
						// check ends the loop after the reset.
						screen.inventorySlots[slot].posX = panelX + 6 + col * 25;
						screen.inventorySlots[slot].posY = panelY + 41 + row * 25;
						screen.inventorySlots[slot].buildLines(false);
						screen.inventorySlots[slot].iconIndex = slot++;
						// restart the grid after every 40 slots
						if (slot % 40 == 0) {
							row = 0;
							col = -1;
						}
					}
				}

				if (screen.state == 0) {
				}
			}
			stream.close();
		} catch (Exception e) {
			System.out.println("GameScr_onLoadItemNguTranCac: ERROR");
		}
	}

	/**
	 * Pet records carry no type byte, and every record uses the loadSimple layout.
	 */
	public final void loadPets(DataInputStream stream) {
		try {
			state = stream.readByte();
			this.slots = new ItemSlot2[40];

			for (byte i = 0; i < this.slots.length; ++i) {
				this.slots[i] = new ItemSlot2();
			}

			int index = 0;

			while (stream.available() > 0) {
				this.slots[index++].loadSimple(stream.readShort(), stream.readUTF(), stream.readByte(), stream.readShort(), stream.readByte(), stream.readInt(), stream.readInt(), (byte) 0);

				if (this.slots[index - 1].category != -1) {
					this.slots[index - 1].setDescriptionAndTime(stream.readUTF(), stream.readShort());
				}
			}

			this.arrangeInventory();
			stream.close();
		} catch (Exception e) {
			System.out.println("GlobalMessageHandle_onLoadItem_Pet: ERROR");
		}
	}

	/**
	 * Item records carry no type byte, and every record uses the loadBasic layout with the
	 * constant flag 1.
	 */
	public final void loadItemList(DataInputStream stream) {
		try {
			state = stream.readByte();
			this.slots = new ItemSlot2[40];

			for (byte i = 0; i < this.slots.length; ++i) {
				this.slots[i] = new ItemSlot2();
			}

			int index = 0;

			while (stream.available() > 0) {
				this.slots[index++].loadBasic(stream.readShort(), stream.readUTF(), stream.readShort(), stream.readShort(), stream.readShort(), stream.readInt(), stream.readInt(), (byte) 1, stream.readByte());

				if (this.slots[index - 1].category != -1) {
					this.slots[index - 1].setDescriptionAndTime(stream.readUTF(), stream.readShort());
				}
			}

			this.arrangeInventory();
			stream.close();
		} catch (Exception e) {
			System.out.println("GlobalMessageHandle_onLoadItem_Item: ERROR");
		}
	}
}
