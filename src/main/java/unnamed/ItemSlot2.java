/*
 * Holds one item for an inventory cell and turns it into a tooltip. One of the load methods or
 * copyFrom fills the fields, buildLines builds the text rows and places the box, drawIcon paints
 * the 24-pixel cell and drawBox paints the tooltip. The kind field picks which rows are built,
 * which fields copyFrom carries and which sheet the cell picture comes from. lines and lineStatus
 * are shared by buildLines and drawBox: a row's status picks whether drawBox may show it in the
 * warning color, and the last row holds the price. buildLines must run after the fields and
 * posX/posY are set and before drawBox, which draws nothing while lines is null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ItemSlot2
{
	public int itemId;
	public int kind;
	private int boxWidth;
	private int boxHeight;
	public int skillIndex;
	public int enhanceLevel;
	private String description;
	public String name;
	/**
	 * 1 fills the cell background with Colors.frameColor in drawIcon; any other value uses a fixed
	 * color.
	 */
	public int state;
	/**
	 * Two prices indexed by GameScreen's mode in drawBox; the last tooltip row shows entry 0, or
	 * entry 1 when entry 0 is zero.
	 */
	public int[] bonusPair;
	public int category;
	public int duration;
	private int requiredLevel;
	public int[] durability;
	public String extraText;
	public long power;
	public int imageId;
	public int durationUnit;
	/**
	 * Top-left corner of the 24-pixel cell; drawIcon paints here and buildLines places the tooltip
	 * from it.
	 */
	public int posX;
	public int posY;
	/**
	 * Tooltip corner and size, set only by buildLines and read by drawBox.
	 */
	private int drawX;
	private int drawY;
	/**
	 * Starts at 6; values 0 to 4 give an element icon and a row that drawBox may warn on, 5 gives
	 * its own row, and other values give neither.
	 */
	private int element;
	public int repairPrice;
	public String tooltip;
	public int timeLeft;
	/**
	 * Per-row flag for drawBox: 0 marks the required-level row, 1 the element row and 2 the price
	 * row; any other value draws the row in color 0.
	 */
	private byte[] lineStatus;
	private String[] lines;
	/**
	 * In drawIcon, picks the placeholder frame (0 to 7) shown for an empty cell and is compared
	 * with selectedIndex for the highlight.
	 */
	public int iconIndex;
	public boolean hidden;
	/**
	 * -1 hides the icon at the top right of the tooltip; 0 picks frame 28 and any other value
	 * frame 27.
	 */
	public int extraType;
	public int elapsed;

	/**
	 * Starts empty: itemId -1 makes buildLines and drawBox do nothing until a load method or
	 * copyFrom sets an id.
	 */
	public ItemSlot2()
	{
		this.description = "";
		this.enhanceLevel = 0;
		this.element = 6;
		this.extraType = -1;
		this.state = 1;
		this.bonusPair = new int[2];
		this.durability = new int[2];
		this.extraText = "";
		this.iconIndex = -1;
		this.timeLeft = -1;
		this.imageId = -1;
		this.lineStatus = new byte[]
		{
			-1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1
		};
		this.itemId = -1;
		this.category = -1;
	}
	
	/**
	 * Same defaults as the no-argument constructor plus a name; itemId is not set here, so it
	 * keeps the int default 0.
	 */
	public ItemSlot2(final String name)
	{
		this.description = "";
		this.enhanceLevel = 0;
		this.element = 6;
		this.extraType = -1;
		this.state = 1;
		this.bonusPair = new int[2];
		this.durability = new int[2];
		this.extraText = "";
		this.iconIndex = -1;
		this.timeLeft = -1;
		this.imageId = -1;
		this.category = -1;
		this.lineStatus = new byte[]
		{
			-1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1
		};
		this.name = name;
	}
	
	/**
	 * A timeLeft above -1 adds a timer row in buildLines, and a description wider than the box is
	 * wrapped there.
	 */
	public final void setDescriptionAndTime(final String description, final short time)
	{
		this.description = description;
		this.timeLeft = time;
	}
	
	/**
	 * Sets kind 8 and skillIndex -1, so drawBox draws no skill picture; duration is drawn as a
	 * count on the cell when above 1.
	 */
	public final void loadBasic(final int itemId, final String name, final short imageId, final short requiredLevel, final short category, final int bonus0, final int bonus1, final byte duration, final byte repairPrice)
	{
		this.skillIndex = -1;
		this.kind = 8;
		this.itemId = itemId;
		this.name = name;
		this.imageId = imageId;
		this.requiredLevel = requiredLevel;
		this.category = category;
		this.bonusPair[0] = bonus0;
		this.bonusPair[1] = bonus1;
		this.duration = duration;
		this.repairPrice = repairPrice;
	}
	
	/**
	 * Sets kind 4, whose tooltip leads with power and durability; repairPrice, extraType,
	 * description and timeLeft keep their old values.
	 */
	public final void loadFull(final int itemId, final String name, final byte enhanceLevel, final short power, final short category, final short requiredLevel, final short durability0, final short durability1, final short imageId, final byte skillIndex, final int bonus0, final int bonus1, final byte duration, final byte durationUnit, final byte element)
	{
		this.kind = 4;
		this.itemId = itemId;
		this.name = name;
		this.enhanceLevel = enhanceLevel;
		this.power = power;
		this.category = category;
		this.requiredLevel = requiredLevel;
		this.durability[0] = durability0;
		this.durability[1] = durability1;
		this.imageId = imageId;
		this.skillIndex = skillIndex;
		this.bonusPair[0] = bonus0;
		this.bonusPair[1] = bonus1;
		this.duration = duration;
		this.durationUnit = durationUnit;
		this.element = element;
	}
	
	/**
	 * Resets first, so each field the source's kind does not copy goes back to its default, then
	 * copies by kind: 0 to 3, 5 and 7 take every item field except timeLeft, 6 takes level,
	 * prices, description and timeLeft, 4 skips extraType and timeLeft, and 8 skips power,
	 * durability and element. A source kind outside 0 to 8 leaves this slot reset. The source must
	 * be another object, since reset runs before any of its fields is read. lines ends up null, so
	 * buildLines must run again before drawBox shows anything; posX, posY, iconIndex, hidden and
	 * extraText stay with the cell.
	 */
	public final void copyFrom(final ItemSlot2 itemSlot)
	{
		this.reset();
		switch (itemSlot.kind)
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 5:
			case 7:
			{
				this.itemId = itemSlot.itemId;
				this.name = itemSlot.name;
				this.imageId = itemSlot.imageId;
				this.skillIndex = itemSlot.skillIndex;
				this.element = itemSlot.element;
				this.extraType = itemSlot.extraType;
				this.requiredLevel = itemSlot.requiredLevel;
				this.category = itemSlot.category;
				this.durability[0] = itemSlot.durability[0];
				this.durability[1] = itemSlot.durability[1];
				this.bonusPair[0] = itemSlot.bonusPair[0];
				this.bonusPair[1] = itemSlot.bonusPair[1];
				this.repairPrice = itemSlot.repairPrice;
				this.duration = itemSlot.duration;
				this.durationUnit = itemSlot.durationUnit;
				this.kind = itemSlot.kind;
				this.description = itemSlot.description;
				this.power = itemSlot.power;
				this.enhanceLevel = itemSlot.enhanceLevel;
				break;
			}
			case 6:
			{
				this.itemId = itemSlot.itemId;
				this.name = itemSlot.name;
				this.imageId = itemSlot.imageId;
				this.category = itemSlot.category;
				this.requiredLevel = itemSlot.requiredLevel;
				this.bonusPair[0] = itemSlot.bonusPair[0];
				this.bonusPair[1] = itemSlot.bonusPair[1];
				this.description = itemSlot.description;
				this.timeLeft = itemSlot.timeLeft;
				this.enhanceLevel = itemSlot.enhanceLevel;
				this.kind = 6;
				this.skillIndex = -1;
				break;
			}
			case 4:
			{
				this.itemId = itemSlot.itemId;
				this.name = itemSlot.name;
				this.enhanceLevel = itemSlot.enhanceLevel;
				this.power = itemSlot.power;
				this.category = itemSlot.category;
				this.requiredLevel = itemSlot.requiredLevel;
				this.durability[0] = itemSlot.durability[0];
				this.durability[1] = itemSlot.durability[1];
				this.imageId = itemSlot.imageId;
				this.skillIndex = itemSlot.skillIndex;
				this.bonusPair[0] = itemSlot.bonusPair[0];
				this.bonusPair[1] = itemSlot.bonusPair[1];
				this.repairPrice = itemSlot.repairPrice;
				this.duration = itemSlot.duration;
				this.durationUnit = itemSlot.durationUnit;
				this.element = itemSlot.element;
				this.kind = 4;
				this.description = itemSlot.description;
				break;
			}
			case 8:
			{
				this.itemId = itemSlot.itemId;
				this.name = itemSlot.name;
				this.imageId = itemSlot.imageId;
				this.requiredLevel = itemSlot.requiredLevel;
				this.category = itemSlot.category;
				this.bonusPair[0] = itemSlot.bonusPair[0];
				this.bonusPair[1] = itemSlot.bonusPair[1];
				this.duration = itemSlot.duration;
				this.durationUnit = itemSlot.durationUnit;
				this.skillIndex = -1;
				this.kind = 8;
				this.description = itemSlot.description;
				this.timeLeft = itemSlot.timeLeft;
				this.repairPrice = itemSlot.repairPrice;
				break;
			}
		}
	}
	
	/**
	 * Sets every item field, kind included, from one record; repairPrice, description and timeLeft
	 * keep their old values.
	 */
	public final void loadExtended(final int itemId, final String name, final short imageId, final byte skillIndex, final byte element, final byte extraType, final short requiredLevel, final short category, final short durability0, final short durability1, final int bonus0, final int bonus1, final byte duration, final byte durationUnit, final byte kind, final short power, final byte enhanceLevel)
	{
		this.itemId = itemId;
		this.name = name;
		this.imageId = imageId;
		this.skillIndex = skillIndex;
		this.element = element;
		this.extraType = extraType;
		this.requiredLevel = requiredLevel;
		this.category = category;
		this.durability[0] = durability0;
		this.durability[1] = durability1;
		this.bonusPair[0] = bonus0;
		this.bonusPair[1] = bonus1;
		this.duration = duration;
		this.durationUnit = durationUnit;
		this.kind = kind;
		this.power = power;
		this.enhanceLevel = enhanceLevel;
	}
	
	/**
	 * Puts every item field back to the constructor defaults and drops lines; position, iconIndex,
	 * hidden and extraText are kept because they belong to the cell, not to its item.
	 */
	public final void reset()
	{
		this.state = 1;
		this.itemId = -1;
		this.imageId = -1;
		this.duration = 0;
		this.category = -1;
		this.description = "";
		this.kind = 0;
		this.requiredLevel = 0;
		this.duration = 0;
		this.durationUnit = 0;
		this.bonusPair = new int[2];
		this.repairPrice = 0;
		this.timeLeft = -1;
		this.name = null;
		this.lines = null;
		this.description = "";
		this.skillIndex = -1;
		this.durability = new int[2];
		this.power = 0L;
		this.enhanceLevel = 0;
		this.element = 6;
		this.extraType = -1;
		this.lineStatus = new byte[]
		{
			-1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1
		};
	}
	
	/**
	 * Sets kind 6 and skillIndex -1; durability, power, repairPrice and the timer fields keep
	 * their old values.
	 */
	public final void loadSimple(final int itemId, final String name, final int imageId, final int category, final int requiredLevel, final int bonus0, final int bonus1, final byte enhanceLevel)
	{
		this.itemId = itemId;
		this.name = name;
		this.imageId = imageId;
		this.category = category;
		this.requiredLevel = requiredLevel;
		this.bonusPair[0] = bonus0;
		this.bonusPair[1] = bonus1;
		this.kind = 6;
		this.enhanceLevel = enhanceLevel;
		this.skillIndex = -1;
	}
	
	/**
	 * Rebuilds the tooltip rows and the box geometry that drawBox reads. Example: kind 4 with a
	 * short description, timeLeft 30, repairPrice 5 and inPanel false starts at 7 rows and gains 1
	 * for the repair price, giving 8: four stat rows, the description, the timer, the repair price
	 * and the price.
	 */
	public final void buildLines(final boolean inPanel)
	{
		// An empty slot returns before lines or the box are touched.
		if (this.itemId == -1)
		{
			return;
		}
		this.lines = null;
		boolean wrapped = false;
		int len = 1;
		String[] wrappedLines = null;
		// The description is wrapped at 135 pixels when it is wider than 135 in the panel, or
		// wider than GameScreen.panelWidth outside it; len then counts the wrapped rows that
		// replace the single description row.
		if (TextRenderer.font.getWidth(this.description) > (inPanel ? 135 : GameScreen.panelWidth))
		{
			wrapped = true;
			wrappedLines = TextRenderer.wrap(this.description, 135);
			len = wrappedLines.length;
		}
		switch (this.kind)
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 5:
			case 7:
			{
				// Starts with 6 rows when there is no description, 7 with one and 8 with one and a
				// timer.
				if (this.description == "")
				{
					this.lines = new String[6];
				}
				else if (this.timeLeft <= -1)
				{
					this.lines = new String[7];
				}
				else
				{
					this.lines = new String[8];
				}
				if (wrapped)
				{
					// Wrapped text takes len rows in place of one, so 3 wrapped rows turn 7 rows
					// into 9.
					this.lines = new String[this.lines.length - 1 + len];
				}
				int length = this.lines.length;
				// The panel adds one row for extraText and a nonzero repairPrice adds one more,
				// both just above the final price row.
				if (inPanel)
				{
					this.lines = new String[length + 1];
				}
				if (this.repairPrice != 0)
				{
					this.lines = new String[this.lines.length + 1];
				}
				// Status 0 lets drawBox warn when the player's level is below requiredLevel.
				this.lines[0] = new StringBuffer("Yc c\u1ea5p \u0111\u1ed9: ").append(this.requiredLevel).toString();
				this.lineStatus[0] = 0;
				this.lines[1] = new StringBuffer("C\u1ea5p \u0111\u1ed9 C\u01b0\u1eddng h\u00f3a: ").append(this.enhanceLevel).toString();
				// durationUnit -1 shows durability as durability[0]/durability[1]; 0 shows a fixed
				// row with no number, and 1, 2 and 3 append duration with a unit word of their
				// own. Any other unit leaves row 2 null.
				if (this.durationUnit == -1)
				{
					this.lines[2] = new StringBuffer("\u0110\u1ed9 b\u00ean: ").append(this.durability[0]).append("/").append(this.durability[1]).toString();
				}
				else
				{
					switch (this.durationUnit)
					{
						case 0:
						{
							this.lines[2] = "Th\u1eddi gian sd: v\u0129nh vi\u1ec5n";
							break;
						}
						case 1:
						{
							this.lines[2] = new StringBuffer("Th\u1eddi gian sd: ").append(this.duration).append("ph\u00fat").toString();
							break;
						}
						case 2:
						{
							this.lines[2] = new StringBuffer("Th\u1eddi gian sd: ").append(this.duration).append("gi\u1edd").toString();
							break;
						}
						case 3:
						{
							this.lines[2] = new StringBuffer("Th\u1eddi gian sd: ").append(this.duration).append("ng\u00e0y").toString();
							break;
						}
					}
				}
				// Row 3 shows power under one label shared by kinds 0 to 2 and separate labels for
				// kinds 3 and 5; kind 7 gets an empty row.
				switch (this.kind)
				{
					case 0:
					case 1:
					case 2:
					{
						this.lines[3] = new StringBuffer("Ph\u00f2ng th\u1ee7: +").append(this.power).toString();
						break;
					}
					case 3:
					{
						this.lines[3] = new StringBuffer("N\u00e9 tr\u00e1nh: +").append(this.power).toString();
						break;
					}
					case 5:
					{
						this.lines[3] = new StringBuffer("Ch\u00ednh x\u00e1c: +").append(this.power).toString();
						break;
					}
					default:
					{
						this.lines[3] = "";
						break;
					}
				}
				// Row 4 names elements 0 to 5; the default 6 leaves it null.
				switch (this.element)
				{
					case 0:
					{
						this.lines[4] = "Ch\u1ee7ng t\u1ed9c: Kim";
						break;
					}
					case 1:
					{
						this.lines[4] = "Ch\u1ee7ng t\u1ed9c: M\u1ed9c";
						break;
					}
					case 2:
					{
						this.lines[4] = "Ch\u1ee7ng t\u1ed9c: Th\u1ee7y";
						break;
					}
					case 3:
					{
						this.lines[4] = "Ch\u1ee7ng t\u1ed9c: H\u1ecfa";
						break;
					}
					case 4:
					{
						this.lines[4] = "Ch\u1ee7ng t\u1ed9c: Th\u1ed5";
						break;
					}
					case 5:
					{
						this.lines[4] = "L\u00e3ng nh\u00e2n";
						break;
					}
				}
				// Status 1 makes drawBox compare the element with the player's classId.
				this.lineStatus[4] = 1;
				// Description rows start at row 5; when wrapped, a timer row is written straight
				// after them.
				if (this.description != "")
				{
					if (wrapped)
					{
						for (int line = 0; line < len; ++line)
						{
							this.lines[line + 5] = wrappedLines[line];
						}
						this.lines[len + 5] = new StringBuffer("Th\u1eddi gian: ").append(this.timeLeft).append("s").toString();
					}
					else
					{
						this.lines[5] = this.description;
						if (this.timeLeft > -1)
						{
							this.lines[6] = new StringBuffer("Th\u1eddi gian: ").append(this.timeLeft).append("s").toString();
						}
					}
				}
				// With a repair price, the repair price takes the second-to-last row and, in the
				// panel, extraText the one before it; otherwise extraText takes the second-to-last
				// row.
				if (this.repairPrice != 0)
				{
					if (inPanel)
					{
						this.lines[this.lines.length - 3] = this.extraText;
					}
					this.lines[this.lines.length - 2] = new StringBuffer("Gi\u00e1 s\u1eeda: ").append(this.repairPrice).toString();
				}
				else if (inPanel)
				{
					this.lines[this.lines.length - 2] = this.extraText;
				}
				// drawBox's row loop skips this row and draws the current mode's price itself,
				// centering by this row's text width.
				this.lines[this.lines.length - 1] = ((this.bonusPair[0] == 0) ? new StringBuffer().append(this.bonusPair[1]).toString() : new StringBuffer().append(this.bonusPair[0]).toString());
				// lineStatus starts with ten entries, so it is grown to cover every row before
				// index lines.length - 1 is written.
				this.fitStatus();
				// drawBox never reads status 2, because its row loop stops before the last row.
				this.lineStatus[this.lines.length - 1] = 2;
				break;
			}
			case 4:
			{
				// Rows are power, enhance level, required level and durability, then description,
				// timer, extraText, repair price and price; the base count is 5, 6 or 7, as in the
				// previous case minus one row.
				if (this.description == "")
				{
					this.lines = new String[5];
				}
				else if (this.timeLeft <= -1)
				{
					this.lines = new String[6];
				}
				else
				{
					this.lines = new String[7];
				}
				if (wrapped)
				{
					this.lines = new String[this.lines.length - 1 + len];
				}
				int length = this.lines.length;
				if (inPanel)
				{
					this.lines = new String[length + 1];
				}
				if (this.repairPrice != 0)
				{
					this.lines = new String[this.lines.length + 1];
				}
				this.lines[0] = new StringBuffer("S\u00e1t th\u01b0\u01a1ng: ").append(this.power).toString();
				this.lines[1] = new StringBuffer("C\u1ea5p \u0111\u1ed9 C\u01b0\u1eddng h\u00f3a: ").append(this.enhanceLevel).toString();
				this.lines[2] = new StringBuffer("Yc c\u1ea5p \u0111\u1ed9: ").append(this.requiredLevel).toString();
				// drawBox rewrites row 3 on every draw from the current durability.
				this.lines[3] = new StringBuffer("\u0110\u1ed9 b\u00ean: ").append(this.durability[0]).append("/").append(this.durability[1]).toString();
				// The level row is row 2 in this case, so its warning status is set on row 2.
				this.lineStatus[2] = 0;
				if (this.description != "")
				{
					if (wrapped)
					{
						for (int line = 0; line < len; ++line)
						{
							this.lines[line + 4] = wrappedLines[line];
						}
						this.lines[len + 4] = new StringBuffer("Th\u1eddi gian: ").append(this.timeLeft).append("s").toString();
					}
					else
					{
						this.lines[4] = this.description;
						if (this.timeLeft > -1)
						{
							this.lines[5] = new StringBuffer("Th\u1eddi gian: ").append(this.timeLeft).append("s").toString();
						}
					}
				}
				if (this.repairPrice != 0)
				{
					if (inPanel)
					{
						this.lines[this.lines.length - 3] = this.extraText;
					}
					this.lines[this.lines.length - 2] = new StringBuffer("Gi\u00e1 s\u1eeda: ").append(this.repairPrice).toString();
				}
				else if (inPanel)
				{
					this.lines[this.lines.length - 2] = this.extraText;
				}
				this.lines[this.lines.length - 1] = ((this.bonusPair[0] == 0) ? new StringBuffer().append(this.bonusPair[1]).toString() : new StringBuffer().append(this.bonusPair[0]).toString());
				this.fitStatus();
				this.lineStatus[this.lines.length - 1] = 2;
				break;
			}
			// Kind 6 has no timer row: required level, its level, description rows and the price.
			// In the panel one more row is added for extraText.
			case 6:
			{
				// Example: 2 wrapped rows give 5 rows (two level rows, two text rows, price), or 6
				// in the panel with extraText as row 4.
				if (wrapped)
				{
					this.lines = new String[len + 3];
				}
				else
				{
					this.lines = new String[4];
				}
				if (inPanel)
				{
					this.lines = new String[this.lines.length + 1];
				}
				this.lines[0] = new StringBuffer("Yc c\u1ea5p \u0111\u1ed9: ").append(this.requiredLevel).toString();
				this.lines[1] = new StringBuffer("C\u1ea5p \u0111\u1ed9 lai: ").append(this.enhanceLevel).toString();
				if (wrapped)
				{
					for (int line = 0; line < len; ++line)
					{
						this.lines[line + 2] = wrappedLines[line];
					}
				}
				else
				{
					this.lines[2] = this.description;
				}
				if (inPanel)
				{
					this.lines[this.lines.length - 2] = this.extraText;
				}
				this.lines[this.lines.length - 1] = ((this.bonusPair[0] == 0) ? new StringBuffer().append(this.bonusPair[1]).toString() : new StringBuffer().append(this.bonusPair[0]).toString());
				this.fitStatus();
				break;
			}
			case 8:
			{
				// 2 rows with no description, 3 with one, 4 with a timer; this case adds no repair
				// price row even when repairPrice is set.
				if (this.description == "")
				{
					this.lines = new String[2];
				}
				else if (this.timeLeft <= -1)
				{
					this.lines = new String[3];
				}
				else
				{
					this.lines = new String[4];
				}
				if (wrapped)
				{
					this.lines = new String[this.lines.length + len - 1];
				}
				if (inPanel)
				{
					this.lines = new String[this.lines.length + 1];
				}
				this.lines[0] = new StringBuffer("Yc c\u1ea5p \u0111\u1ed9: ").append(this.requiredLevel).toString();
				this.lineStatus[0] = 0;
				if (this.description != "")
				{
					if (wrapped)
					{
						for (int line = 0; line < len; ++line)
						{
							this.lines[line + 1] = wrappedLines[line];
						}
						this.lines[len + 1] = new StringBuffer("Th\u1eddi gian: ").append(this.timeLeft).append("s").toString();
					}
					else
					{
						this.lines[1] = this.description;
						if (this.timeLeft > -1)
						{
							this.lines[2] = new StringBuffer("Th\u1eddi gian: ").append(this.timeLeft).append("s").toString();
						}
					}
				}
				if (inPanel)
				{
					this.lines[this.lines.length - 2] = this.extraText;
				}
				this.lines[this.lines.length - 1] = ((this.bonusPair[0] == 0) ? new StringBuffer().append(this.bonusPair[1]).toString() : new StringBuffer().append(this.bonusPair[0]).toString());
				this.fitStatus();
				this.lineStatus[this.lines.length - 1] = 2;
				break;
			}
		}
		// The panel box has a fixed 135 by 123 size, placed at a fixed offset from
		// GameScreen.panelX and panelY.
		if (inPanel)
		{
			GameScreen.getInstance();
			this.drawX = GameScreen.panelX + 6 + 60;
			GameScreen.getInstance();
			this.drawY = GameScreen.panelY + 41;
			this.boxWidth = 135;
			this.boxHeight = 123;
		}
		else
		{
			// Outside the panel the width fits the bold name plus 40 and the widest row plus a
			// 6-pixel margin, or 36 when a skill picture takes the left side.
			this.boxWidth = TextRenderer.boldFont.getWidth(this.name) + 40;
			for (byte index = 0; index < this.lines.length; ++index)
			{
				int width;
				if ((width = TextRenderer.font.getWidth(this.lines[index]) + ((this.skillIndex == -1) ? 6 : 36)) > this.boxWidth)
				{
					this.boxWidth = width;
				}
			}
			// 15 pixels per row, plus 8, plus the 20-pixel title bar: 8 rows give 148.
			this.boxHeight = this.lines.length * 15 + 8 + 20;
			// Centered on the cell and then pushed back on screen. Example: Screen.width 240,
			// boxWidth 100, posX 200 gives 156, whose right edge 256 is pulled back to 140. A box
			// wider than the screen ends negative after both clamps and is centered instead.
			this.drawX = this.posX + 6 - (this.boxWidth >> 1);
			if (this.drawX < 0)
			{
				this.drawX = 0;
			}
			if (this.drawX + this.boxWidth > Screen.width)
			{
				this.drawX = Screen.width - this.boxWidth;
			}
			if (this.drawX < 0)
			{
				this.drawX = Screen.centerX - (this.boxWidth >> 1);
			}
			// Placed 24 pixels below the cell, above the cell if it would reach within 24 pixels
			// of the screen bottom, and centered vertically if that goes off the top.
			this.drawY = this.posY + 24;
			if (this.drawY + this.boxHeight > Screen.height - 24)
			{
				this.drawY = this.posY - this.boxHeight;
			}
			if (this.drawY < 0)
			{
				this.drawY = Screen.centerY - (this.boxHeight >> 1);
			}
		}
	}
	
	/**
	 * Grows lineStatus to at least one entry per row, keeping old entries and marking new ones -1.
	 */
	private void fitStatus()
	{
		// Old entries are copied, so statuses buildLines already set on rows 0, 2 or 4 survive the
		// growth.
		if (this.lineStatus.length < this.lines.length)
		{
			final byte[] status = new byte[this.lines.length];
			for (int i = 0; i < status.length; ++i)
			{
				status[i] = (i < this.lineStatus.length) ? this.lineStatus[i] : -1;
			}
			this.lineStatus = status;
		}
	}
	
	/**
	 * Paints background, placeholder, selection frame, picture and count in that order, each on
	 * top of the last, all inside the 24-pixel cell at posX/posY.
	 */
	public final void drawIcon(final Graphics graphics, final int selectedIndex, final boolean showPlaceholder)
	{
		graphics.setColor((this.state == 1) ? Colors.frameColor : 7500916);
		graphics.fillRect(this.posX, this.posY, 24, 24);
		// The placeholder shows only on an empty cell and only for iconIndex 0 to 7.
		if (showPlaceholder && this.imageId == -1 && this.iconIndex >= 0 && this.iconIndex <= 7)
		{
			Resources.uiIcons.drawFrame(this.iconIndex, this.posX + 12, this.posY + 12, 0, 3, graphics);
		}
		if (selectedIndex == this.iconIndex)
		{
			DialogManager.painter.drawSelection(graphics, this.posX, this.posY, 24, 24);
		}
		if (this.imageId != -1)
		{
			// Kind 6 images come from the pet sheet, and every other kind from Painter.
			if (this.kind != 6)
			{
				Painter.drawImage(graphics, this.imageId, this.posX + 12, this.posY + 12, 0, 3);
			}
			else
			{
				Resources.petIcons.drawFrame(this.imageId, this.posX + 12, this.posY + 12, 0, 3, graphics);
			}
			// A kind-8 count is drawn at the cell's lower-right corner and only when above 1.
			if (this.kind == 8 && this.duration > 1)
			{
				TextRenderer.drawText(graphics, new StringBuffer(String.valueOf(this.duration)).toString(), this.posX + 24 - 1, this.posY + 24 - 1, 14408732, 0, 40);
			}
		}
	}
	
	/**
	 * Draws nothing while hidden, empty or before buildLines, and never for a kind-1 slot holding
	 * item 6.
	 */
	public final void drawBox(final Graphics graphics, final boolean showPrice)
	{
		if (this.hidden || this.itemId == -1 || this.lines == null || (this.kind == 1 && this.itemId == 6))
		{
			return;
		}
		// Without the price the box is one 15-pixel row shorter, so the last row falls outside it.
		final int height = showPrice ? this.boxHeight : (this.boxHeight - 15);
		graphics.setColor(16777215);
		graphics.fillRect(this.drawX, this.drawY, this.boxWidth, height);
		graphics.setColor(12517307);
		graphics.fillRect(this.drawX, this.drawY, this.boxWidth, 20);
		TextRenderer.drawText(graphics, this.name, this.drawX + (this.boxWidth >> 1), this.drawY + 10, 0, 3);
		// The element icon sits at the left of the title bar and the extraType icon at its right.
		if (this.element < 5)
		{
			Resources.uiIcons.drawFrame(this.element + 22, this.drawX + 10, this.drawY + 10, 0, 3, graphics);
		}
		if (this.extraType != -1)
		{
			Resources.uiIcons.drawFrame((this.extraType == 0) ? 28 : 27, this.drawX + this.boxWidth - 10, this.drawY + 10, 0, 3, graphics);
		}
		graphics.setColor(Colors.frameColor);
		graphics.drawRect(this.drawX, this.drawY, this.boxWidth, height);
		graphics.drawRect(this.drawX, this.drawY, this.boxWidth, 20);
		// The skill picture is centered in the body at x + 15; its table is chosen by kind 0, 1, 2
		// or 4, and other kinds draw none.
		if (this.skillIndex != -1)
		{
			switch (this.kind)
			{
				case 0:
				{
					Painter.drawImage(graphics, PlayerState.kind0SkillIcons[this.skillIndex][0], this.drawX + 15, this.drawY + 20 + (height - 20 >> 1), 0, 3);
					break;
				}
				case 1:
				{
					Painter.drawImage(graphics, Frame.frames[this.skillIndex].imageIds[0], this.drawX + 15, this.drawY + 20 + (height - 20 >> 1), 0, 3);
					break;
				}
				case 2:
				{
					Painter.drawImage(graphics, Frame.partFrames[this.skillIndex].imageIds[0], this.drawX + 15, this.drawY + 20 + (height - 20 >> 1), 0, 3);
					break;
				}
				case 4:
				{
					Painter.drawImage(graphics, Frame.weaponFrames[this.skillIndex].imageIds[0], this.drawX + 15, this.drawY + 20 + (height - 20 >> 1), 0, 3);
					break;
				}
			}
		}
		// Refreshes the durability row built by buildLines so a change shows without rebuilding:
		// row 3 for kind 4, row 2 for kinds 0 to 3 and 5 when durationUnit is -1.
		if (this.kind == 4)
		{
			this.lines[3] = new StringBuffer("\u0110\u1ed9 b\u00ean: ").append(this.durability[0]).append("/").append(this.durability[1]).toString();
		}
		if ((this.kind == 0 || this.kind == 1 || this.kind == 2 || this.kind == 5 || this.kind == 3) && this.durationUnit == -1)
		{
			this.lines[2] = new StringBuffer("\u0110\u1ed9 b\u00ean: ").append(this.durability[0]).append("/").append(this.durability[1]).toString();
		}
		int color = 0;
		// Every row but the last is drawn 15 pixels apart from drawY + 24, indented 3 pixels, or
		// 33 beside a skill picture.
		for (byte index = 0; index < this.lines.length - 1; ++index)
		{
			switch (this.lineStatus[index])
			{
				case 0:
				{
					// Warns when the player's level is below requiredLevel, except while screenId
					// is 100.
					color = ((PlayerState.getInstance().level < this.requiredLevel && GameScreen.getInstance().screenId != 100) ? Colors.warningColor : 0);
					break;
				}
				case 1:
				{
					// Warns for elements 0 to 4 when classId is 5, or when classId is below 5 and
					// differs; element 2 with classId 3 warns, with classId 2 it does not.
					color = ((this.element < 5 && (PlayerState.getInstance().classId == 5 || (PlayerState.getInstance().classId < 5 && this.element != PlayerState.getInstance().classId))) ? Colors.warningColor : 0);
					break;
				}
				default:
				{
					color = 0;
					break;
				}
			}
			TextRenderer.drawText(graphics, this.lines[index], this.drawX + ((this.skillIndex == -1) ? 3 : 33), this.drawY + 24 + index * 15, color, 0);
		}
		// A zero price in the current mode is not drawn; otherwise it is centered on the last row
		// with a currency icon to its left and shown in the warning color when the player's
		// currency for that mode is lower.
		if (showPrice && this.bonusPair[GameScreen.getInstance().mode] != 0)
		{
			Resources.currencyIcons.drawFrame((GameScreen.getInstance().mode == 0) ? 2 : 0, this.drawX + (this.boxWidth >> 1) - (TextRenderer.font.getWidth(this.lines[this.lines.length - 1]) >> 1) - 5, this.drawY + 27 + (this.lines.length - 1) * 15, 0, 24, graphics);
			TextRenderer.drawText(graphics, new StringBuffer(String.valueOf(this.bonusPair[GameScreen.getInstance().mode])).toString(), this.drawX + (this.boxWidth >> 1), this.drawY + 24 + (this.lines.length - 1) * 15, (PlayerState.getInstance().currency[GameScreen.getInstance().mode] < this.bonusPair[GameScreen.getInstance().mode]) ? Colors.warningColor : 0, 17);
		}
	}
}
