/*
 * Loads static per-pet tables from the /data/dataPet resource and draws a pet as three icon parts.
 * loadPetData must fill the tables before drawPet, which reads them using itemId as the pet index
 * and slotIndex as the frame. clears releases every table, including petCombos, which cinitclone
 * sets.
 */
package game;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public final class PetItem extends ItemInfo {

    /**
     * For each pet and frame, nine values: three parts, each an icon id, an x offset and a y
     * offset.
     */
    public static int[][][] petSkills;
    public static int[][] petSkillIds;
    public static int[][] petTraits;
    /**
     * Pet width; drawPet starts half of it to the left.
     */
    private static int[] petSizes;
    public static int[] petRarity;
    public static int[][] petCombos;

    static {
        Static.regClass(28);
        cinitclone();
    }

    public static void cinitclone() {
        // Fixed pairs, set in code rather than read from the resource.
        petCombos = new int[][]{{2, 0}, {0, 3}, {2, 3}, {0, 3}, {0, 2}, {2, 0}, {1, 3}, {2, 3}};
    }

    public static void loadPetData() {
        try {
            int i = 0;
            // Format: a pet-count byte, then for each pet a frame count with nine values per
            // frame, a skill id list, a trait list, and size and rarity bytes. A read failure only
            // prints a message, leaving the tables partly filled.
            DataInputStream dis = new DataInputStream("".getClass().
                    getResourceAsStream("/data/dataPet"));
            byte sl = dis.readByte();
            petSkills = new int[sl][][];
            petSkillIds = new int[sl][];
            petTraits = new int[sl][];
            petSizes = new int[sl];
            petRarity = new int[sl];
            for (int petIndex = 0; petIndex < sl; petIndex++) {
                byte l1 = dis.readByte();
                petSkills[petIndex] = new int[l1][9];
                for (int j1 = 0; j1 < l1; j1++) {
                    petSkills[petIndex][j1][0] = Utils.readShort2(dis);
                    petSkills[petIndex][j1][1] = dis.readByte();
                    petSkills[petIndex][j1][2] = dis.readByte();
                    petSkills[petIndex][j1][3] = Utils.readShort2(dis);
                    petSkills[petIndex][j1][4] = dis.readByte();
                    petSkills[petIndex][j1][5] = dis.readByte();
                    petSkills[petIndex][j1][6] = Utils.readShort2(dis);
                    petSkills[petIndex][j1][7] = dis.readByte();
                    petSkills[petIndex][j1][8] = dis.readByte();
                }
                byte l2 = dis.readByte();
                petSkillIds[petIndex] = new int[l2];
                for (i = 0; i < l2; i++) {
                    petSkillIds[petIndex][i] = dis.readByte();
                }
                byte l3 = dis.readByte();
                petTraits[petIndex] = new int[l3];
                for (i = 0; i < l3; i++) {
                    petTraits[petIndex][i] = dis.readByte();
                }
                petSizes[petIndex] = dis.readByte();
                petRarity[petIndex] = dis.readByte();
            }
        } catch (Exception e) {
            System.out.println("readDataPet: ERROR");
        }
    }

    /**
     * index is not stored; the pet starts empty, with frame 0 and type 6.
     */
    public PetItem(int index) {
        itemId = -1;
        slotIndex = 0;
        type = 6;
    }

    public final void drawPet(Graphics gLCDUI,
            int posX, int posY,
            int type, int ho, int vo) {
        if (itemId == -1 || slotIndex == -1 || slotIndex >= petSkills[itemId].length) {
            return;
        }
        // x offsets are multiplied by vo, so a vo of -1 mirrors the parts and moves the start half
        // the width the other way. With size 20 and vo 1, x = posX - 10.
        int x = posX - (petSizes[itemId] >> 1) * vo;
        for (int i = 0; i < 3; i++) {
            ItemRenderer.drawIcon(gLCDUI,
                    petSkills[itemId][slotIndex][3 * i],
                    x + petSkills[itemId][slotIndex][3 * i + 1] * vo,
                    posY + petSkills[itemId][slotIndex][3 * i + 2],
                    type, ho);
        }
        // enhanceLevel 1 overlays a mark image chosen by repairPrice, centred 5 pixels above posY.
        if (enhanceLevel == 1) {
            gLCDUI.drawImage(Resources.petMarkImages[repairPrice],
                    posX, posY - 5, 3);
        }
    }

    /**
     * After this, drawPet cannot run until loadPetData fills the tables again.
     */
    public static void clears() {
        petSkills = null;
        petSkillIds = null;
        petTraits = null;
        petSizes = null;
        petRarity = null;
        petCombos = null;
    }
}
