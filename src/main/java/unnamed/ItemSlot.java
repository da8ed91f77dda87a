/*
 * Plain data for one slot position and its contents, where -1 in itemId, petId or skillId means
 * none.
 */
package unnamed;

public final class ItemSlot {
    public int x;
    public int y;
    public int slotSize;
    public int hp = 100;
    public int tier;
    public int itemId = -1;
    public int petId = -1;
    public int skillId = -1;

    public ItemSlot(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public ItemSlot(int x, int y, int skillId, int petId, int itemId, int tier) {
        // Slots without a skill get size 10; skill slots get size 5.
        if(skillId == -1) {
            this.slotSize = 10;
        } else {
            this.slotSize = 5;
        }

        this.skillId = skillId;
        this.petId = petId;
        this.itemId = itemId;
        this.tier = tier;
        this.x = x;
        this.y = y;
    }
}
