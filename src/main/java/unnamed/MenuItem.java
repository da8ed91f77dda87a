/*
 * Represents a menu entry, either with a text label or an icon, and sends a chosen entry to the
 * GameScreen singleton, which handles it as a command or as a menu item depending on its id.
 */
package unnamed;

public final class MenuItem {
    public String label;
    public int iconId;
    public int id;
    public int param;
    public int param1;
    public int param2;
    public int taskIndex;

    public MenuItem(String label, int id, int param) {
        this.label = label;
        // -1 marks a text entry. The icon constructor leaves label null instead.
        this.iconId = -1;
        this.id = id;
        this.param = param;
    }

    public MenuItem(int iconId, int id, int param) {
        this.iconId = iconId;
        this.id = id;
        this.param = param;
    }

    public static void perform(int id, int param) {
        // Builds a throwaway item so a command can be run without an existing menu entry.
        execute(new MenuItem(-2, id, param));
    }

    public static void execute(MenuItem item) {
        if (item == null) {
            return;
        }
        // Ids of 127 and above go to handleCommand with only id and param, and smaller ids pass
        // the whole item to handleMenu.
        if (item.id >= 127) {
            GameScreen.getInstance().handleCommand(item.id, item.param);
        } else {
            GameScreen.getInstance().handleMenu(item);
        }
    }
}
