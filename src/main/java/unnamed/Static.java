/*
 * Keeps a table of which class ids have registered themselves, so that all their static state can
 * be dropped or rebuilt in one sweep. Each listed class calls regClass with its own id from its
 * static initializer. clearAll then calls that class's clears, and reinitAll calls its cinitclone,
 * both in ascending id order. Only ids that registered and also have a case in the switches do
 * anything.
 */
package unnamed;

public final class Static {
    /**
     * Indexed by class id, so ids 0 to 32 are valid; regClass with a larger or negative id throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final boolean[] loaded = new boolean[33];

    public static void regClass(int id) {
        loaded[id] = true;
    }

    /**
     * Drops the static references of every registered class; ids with no case below, such as 3 or
     * 12, are skipped without error.
     */
    public static void clearAll() {
        for (int id = 0; id < loaded.length; id++) {
            if (loaded[id]) {
                clear(id);
            }
        }
    }

    /**
     * Rebuilds static state through each registered class's cinitclone, for use after clearAll;
     * classes that never registered stay untouched because their flag is still false.
     */
    public static void reinitAll() {
        for (int id = 0; id < loaded.length; id++) {
            if (loaded[id]) {
                reinit(id);
            }
        }
    }

    private static void clear(int id) {
        switch (id) {
            case 0: NetworkHandler.clears(); break;
            case 1: Enemy.clears(); break;
            case 2: DialogManager.clears(); break;
            case 6: Config.clears(); break;
            case 7: TextPanel.clears(); break;
            case 8: Widget.clears(); break;
            case 9: Resources.clears(); break;
            case 10: TextRenderer.clears(); break;
            case 11: TileMap.clears(); break;
            case 13: NetConnection.clears(); break;
            case 14: NetworkClient.clears(); break;
            case 15: PartyMember.clears(); break;
            case 16: GameScreen.clears(); break;
            case 17: Util.clears(); break;
            case 18: FloatText.clears(); break;
            case 19: PlayerState.clears(); break;
            case 20: ResourceBundle.clears(); break;
            case 21: Cache.clears(); break;
            case 22: BagItem.clears(); break;
            case 24: MapObject.clears(); break;
            case 25: ConfigScreen.clears(); break;
            case 26: Npc.clears(); break;
            case 27: ListScroller.clears(); break;
            case 28: PetItem.clears(); break;
            case 32: GuildService.clears(); break;
        }
    }

    /**
     * The id-to-class mapping must match clear and each class's regClass argument: for example,
     * TextPanel registers 7 and appears as case 7 in both switches.
     */
    private static void reinit(int id) {
        switch (id) {
            case 0: NetworkHandler.cinitclone(); break;
            case 1: Enemy.cinitclone(); break;
            case 2: DialogManager.cinitclone(); break;
            case 6: Config.cinitclone(); break;
            case 7: TextPanel.cinitclone(); break;
            case 8: Widget.cinitclone(); break;
            case 9: Resources.cinitclone(); break;
            case 10: TextRenderer.cinitclone(); break;
            case 11: TileMap.cinitclone(); break;
            case 13: NetConnection.cinitclone(); break;
            case 14: NetworkClient.cinitclone(); break;
            case 15: PartyMember.cinitclone(); break;
            case 16: GameScreen.cinitclone(); break;
            case 17: Util.cinitclone(); break;
            case 18: FloatText.cinitclone(); break;
            case 19: PlayerState.cinitclone(); break;
            case 20: ResourceBundle.cinitclone(); break;
            case 21: Cache.cinitclone(); break;
            case 22: BagItem.cinitclone(); break;
            case 24: MapObject.cinitclone(); break;
            case 25: ConfigScreen.cinitclone(); break;
            case 26: Npc.cinitclone(); break;
            case 27: ListScroller.cinitclone(); break;
            case 28: PetItem.cinitclone(); break;
            case 32: GuildService.cinitclone(); break;
        }
    }
}
