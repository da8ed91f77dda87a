/*
 * Loads and draws pets. Static tables filled by loadData hold, for each pet id, its animation
 * frames and a few per-pet byte values. Each PetItem is a kind-6 slot whose itemId picks the pet
 * and whose iconIndex picks the frame. loadData must run before drawPet, and after clears it must
 * run again, since drawPet indexes the tables by itemId.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class PetItem extends ItemSlot2
{
	/**
	 * Eight two-entry rows set by cinitclone; entries it does not write stay 0.
	 */
	public static int[][] comboTable;
	public static int[] widths;
	/**
	 * Per pet; drawPet shifts the start x by half of it, scaled by the facing direction.
	 */
	private static int[] baseOffsets;
	public static int[][][] frames;
	public static int[][] sprites;
	public static int[][] extras;
	
	/**
	 * Fills comboTable when the class is first loaded.
	 */
	static
	{
		Static.regClass(28);
		cinitclone();
	}
	
	/**
	 * Rows 1, 3, 4 and 5 are fresh int[2] with one entry set, so row 1 is {0, 3}.
	 */
	public static void cinitclone()
	{
		(PetItem.comboTable = new int[8][])[0] = new int[]
		{
			2, 0
		};
		(PetItem.comboTable[1] = new int[2])[1] = 3;
		PetItem.comboTable[2] = new int[]
		{
			2, 3
		};
		(PetItem.comboTable[3] = new int[2])[1] = 3;
		(PetItem.comboTable[4] = new int[2])[1] = 2;
		(PetItem.comboTable[5] = new int[2])[0] = 2;
		PetItem.comboTable[6] = new int[]
		{
			1, 3
		};
		PetItem.comboTable[7] = new int[]
		{
			2, 3
		};
	}
	
	/**
	 * Reads a pet count, then for each pet its frames, a sprite list, an extras list, a base
	 * offset and a width; every count is a signed byte. Any exception stops reading, prints a
	 * message and leaves the tables filled only as far as it got.
	 */
	public static void loadData()
	{
		try
		{
			DataInputStream dataInputStream = new DataInputStream("".getClass().getResourceAsStream("/data/dataPet"));
			int count = dataInputStream.readByte();
			PetItem.frames = new int[count][][];
			PetItem.sprites = new int[count][];
			PetItem.extras = new int[count][];
			PetItem.baseOffsets = new int[count];
			PetItem.widths = new int[count];
			for (int pet = 0; pet < count; ++pet)
			{
				int frameCount = dataInputStream.readByte();
				// Nine values per frame: three parts, each a picture read with Util.readShort3
				// followed by two byte offsets.
				PetItem.frames[pet] = new int[frameCount][9];
				for (int frame = 0; frame < frameCount; ++frame)
				{
					PetItem.frames[pet][frame][0] = Util.readShort3(dataInputStream);
					PetItem.frames[pet][frame][1] = dataInputStream.readByte();
					PetItem.frames[pet][frame][2] = dataInputStream.readByte();
					PetItem.frames[pet][frame][3] = Util.readShort3(dataInputStream);
					PetItem.frames[pet][frame][4] = dataInputStream.readByte();
					PetItem.frames[pet][frame][5] = dataInputStream.readByte();
					PetItem.frames[pet][frame][6] = Util.readShort3(dataInputStream);
					PetItem.frames[pet][frame][7] = dataInputStream.readByte();
					PetItem.frames[pet][frame][8] = dataInputStream.readByte();
				}
				int spriteCount = dataInputStream.readByte();
				PetItem.sprites[pet] = new int[spriteCount];
				for (int sprite = 0; sprite < spriteCount; ++sprite)
				{
					PetItem.sprites[pet][sprite] = dataInputStream.readByte();
				}
				int extraCount = dataInputStream.readByte();
				PetItem.extras[pet] = new int[extraCount];
				for (int extra = 0; extra < extraCount; ++extra)
				{
					PetItem.extras[pet][extra] = dataInputStream.readByte();
				}
				PetItem.baseOffsets[pet] = dataInputStream.readByte();
				PetItem.widths[pet] = dataInputStream.readByte();
			}
		}
		catch (Exception ex)
		{
			System.out.println("readDataPet: ERROR");
		}
	}
	
	/**
	 * The index argument is not stored; the pet starts empty (itemId -1) at frame 0.
	 */
	public PetItem(final int index)
	{
		this.itemId = -1;
		this.iconIndex = 0;
		this.kind = 6;
	}
	
	/**
	 * Example: x 100, base offset 10, direction -1 gives startX 105, and a part x offset of 4 then
	 * lands at 101; direction multiplies each x offset, so -1 mirrors the parts.
	 */
	public final void drawPet(final Graphics graphics, final int x, final int y, final int transform, final int anchor, final int direction)
	{
		if (this.itemId == -1 || this.iconIndex == -1 || this.iconIndex >= PetItem.frames[this.itemId].length)
		{
			return;
		}
		// each frame holds three parts of (image, x offset, y offset)
		final int startX = x - (PetItem.baseOffsets[this.itemId] >> 1) * direction;
		for (int i = 0; i < 3; ++i)
		{
			final int offset = i * 3;
			Painter.drawImage(graphics, PetItem.frames[this.itemId][this.iconIndex][offset], startX + PetItem.frames[this.itemId][this.iconIndex][offset + 1] * direction, y + PetItem.frames[this.itemId][this.iconIndex][offset + 2], transform, anchor);
		}
		// enhanceLevel 1 adds the effect image chosen by repairPrice, centered 5 pixels above y.
		if (this.enhanceLevel == 1)
		{
			graphics.drawImage(Resources.petEffectImages[this.repairPrice], x, y - 5, 3);
		}
	}
	
	/**
	 * comboTable is dropped too, and only cinitclone fills it again.
	 */
	public static void clears()
	{
		PetItem.frames = null;
		PetItem.sprites = null;
		PetItem.extras = null;
		PetItem.baseOffsets = null;
		PetItem.widths = null;
		PetItem.comboTable = null;
	}
}
