package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Login and character-select screen, kept as a singleton by getInstance. state drives every
 * method: 0 is the login form, 1 is login sent, 2 is the list from NetworkHandler.characters, 3 is
 * the create form with a live preview, and 4 is set by beginLoad and draws no form. openView sets
 * state and commands, and refreshMenus matches focus and commands after each change. Command ids
 * 37 to 44 return through handleCommand, which saves credentials, starts a login thread or sends
 * NetworkClient requests. The static tables supply preview looks by gender and class.
 */
public final class GuildService extends Screen implements Runnable {
    public static GuildService screenState;
    public static int[][] flags;
    public static int[] indexA;
    public static int[] indexB;
    public int state;
    /**
     * This is the view that handleCommand opens for any id other than 37 to 43.
     */
    public final int characterView = 2;
    public MenuItem selectMenu = new MenuItem("Mở khóa", 41, -1);
    public MenuItem unselectMenu = new MenuItem("Khóa", 40, -1);
    public MenuItem confirmMenu = new MenuItem("Chọn", 39, -1);
    private int focus;
    private int classIndex;
    private Vector entries = new Vector();
    private PlayerState preview = new PlayerState();
    private Widget accountField = new Widget();
    private Widget passwordField = new Widget();
    private Widget nameField = new Widget();

    static {
        Static.regClass(32);
        cinitclone();
    }

    public static void cinitclone() {
        flags = new int[2][2];
        indexA = new int[2];
        indexB = new int[5];
    }

    public static void clears() {
        screenState = null;
        flags = null;
        indexA = null;
        indexB = null;
    }

    public static GuildService getInstance() {
        if (screenState == null) {
            screenState = new GuildService();
        }
        return screenState;
    }

    public GuildService() {
        // Fields are placed around the screen centre. The account and name fields share a y,
        // because the login and create forms are never drawn together.
        accountField.x = passwordField.x = nameField.x = centerX - 12;
        accountField.y = nameField.y = centerY - 10;
        passwordField.y = centerY + 8;
        accountField.width = passwordField.width = nameField.width = 84;
        accountField.height = passwordField.height = nameField.height = 16;
        // Only the password field is put into input mode 2.
        passwordField.setInputMode(2);
    }

    /**
     * The connection is cleaned up before the MIDlet is destroyed and reports itself destroyed.
     */
    public static void quit() {
        NetConnection.cleanup(NetConnection.getInstance());
        GameMidlet.instance.destroyApp(true);
        GameMidlet.instance.notifyDestroyed();
    }

    /**
     * Logout repeats GameMidlet's start-up loading between Static.clearAll and reinitAll, then
     * returns to the login form with saved credentials.
     */
    public static void logout() {
        NetConnection.cleanup(NetConnection.getInstance());
        Static.clearAll();
        Resources.load();
        Static.reinitAll();
        GameScreen.loadGameData();
        PetItem.loadData();
        GameScreen.reset();
        getInstance().sendRequest();
    }

    public static void beginLoad() {
        // This acts only while this screen is showing the character list. Removing all commands
        // blocks any further choice.
        if (DialogManager.currentScreen == screenState && screenState.state == 2) {
            screenState.state = 4;
            screenState.leftCommand = screenState.centerCommand = screenState.rightCommand = null;
        }
    }

    public static void endLoad() {
        if (DialogManager.currentScreen == screenState && screenState.state == 4) {
            // focus must index NetworkHandler.characters. The chosen character's name, gender,
            // class and four look ids are copied onto the single hero instance.
            PlayerState chosen = (PlayerState) NetworkHandler.characters.elementAt(screenState.focus);
            PlayerState hero = PlayerState.getInstance();
            hero.name = chosen.name;
            hero.gender = chosen.gender;
            hero.classId = chosen.classId;
            hero.weaponLook = chosen.weaponLook;
            hero.bodyLook = chosen.bodyLook;
            hero.headLook = chosen.headLook;
            hero.legLook = chosen.legLook;
        }
    }

    public final void sendRequest() {
        // Stored credentials prefill the form; a missing value, returned as null, becomes an empty
        // field.
        String text = Util.loadString("user");
        accountField.setText(text == null ? "" : text);
        text = Util.loadString("pass");
        passwordField.setText(text == null ? "" : text);
        clearView();
        openView(0);
    }

    public final void setEntries(Vector list) {
        entries = list;
        classIndex = 0;
        rebuild();
    }

    public final void rebuild() {
        // The class comes from the selected entry's itemId, or 0 with no entries. The looks are
        // then indexed by gender into flags and indexA, which have 2 rows, and by classId into
        // indexB, which has 5 entries.
        preview.classId = entries.size() == 0 ? 0 : ((ItemSlot2) entries.elementAt(classIndex)).itemId;
        preview.headLook = flags[preview.gender][0];
        preview.legLook = flags[preview.gender][1];
        preview.bodyLook = indexA[preview.gender];
        preview.weaponLook = indexB[preview.classId];
    }

    public final void openView(int view) {
        state = view;
        focus = 0;
        switch (view) {
            // View 0 sets the center and left commands. View 2 sets only center, leaving left and
            // right to refreshMenus. Any other view resets the create form and its preview.
            case 0:
                centerCommand = new MenuItem("Đăng nhập", 37, -1);
                leftCommand = new MenuItem("Thoát", 38, -1);
                break;
            case 2:
                centerCommand = new MenuItem("Tạo mới", 42, -1);
                break;
            default:
                nameField.setText("");
                preview.gender = 0;
                classIndex = 0;
                rebuild();
                centerCommand = new MenuItem("Tạo", 43, -1);
                leftCommand = new MenuItem("Trở về", 44, -1);
                break;
        }
        refreshMenus();
    }

    private void refreshMenus() {
        // A field is highlighted only when it is shown and focused.
        accountField.selected = state < 2 && focus == 0;
        passwordField.selected = state < 2 && focus == 1;
        nameField.selected = state == 3 && focus == 0;
        if (state == 2) {
            if (NetworkHandler.characters.size() == 0) {
                leftCommand = rightCommand = null;
            } else {
                // A character whose selected flag is set gets no confirm command and the unlock
                // item. Otherwise it gets confirm and the lock item.
                boolean locked = ((PlayerState) NetworkHandler.characters.elementAt(focus)).selected;
                leftCommand = locked ? null : confirmMenu;
                rightCommand = locked ? selectMenu : unselectMenu;
            }
        } else {
            // The right soft key becomes the focused field's own menu, or nothing when focus is
            // not on a field.
            rightCommand = focusedField() == null ? null : focusedField().menu;
        }
    }

    private Widget focusedField() {
        if (state < 2) {
            return focus == 0 ? accountField : passwordField;
        }
        return state == 3 && focus == 0 ? nameField : null;
    }

    public final void handleCommand(int command) {
        switch (command) {
            case 37:
                // Both fields must be filled. A login starts only from state 0, so pressing again
                // while state is 1 does nothing.
                if ("".equals(accountField.getText()) || "".equals(passwordField.getText())) {
                    DialogManager.showNotice("Xin vui lòng nhập đủ thông tin");
                } else if (state == 0) {
                    // Credentials are saved before the connection attempt, so they are prefilled
                    // next time even if login fails.
                    Util.saveString("user", accountField.getText());
                    Util.saveString("pass", passwordField.getText());
                    state = 1;
                    DialogManager.showWaiting(Resources.waitText);
                    // Connecting and logging in run on a separate thread so the UI loop keeps
                    // painting the waiting notice.
                    new Thread(this).start();
                }
                break;
            case 38:
                quit();
                break;
            case 39:
                DialogManager.showWaiting(Resources.waitText);
                NetworkClient.getInstance().selectCharacter(focus);
                break;
            case 40:
            case 41:
                // The confirm command is removed at once. Id 40 sends command 2 and id 41 sends
                // command 3 for the focused character.
                leftCommand = null;
                NetworkClient.getInstance().sendCharacterCommand(command == 40 ? 2 : 3, focus);
                break;
            case 42:
                openView(3);
                break;
            case 43:
                if ("".equals(nameField.getText())) {
                    DialogManager.showNotice("Xin vui lòng nhập đủ thông tin");
                } else {
                    NetworkClient.getInstance().createCharacter(nameField.getText(), preview.gender, preview.classId,
                            preview.weaponLook, preview.bodyLook, preview.headLook, preview.legLook);
                }
                break;
            default:
                // Every id not handled above, 44 included, returns to the character list.
                openView(characterView);
                break;
        }
    }

    public final void run() {
        if (!NetConnection.getInstance().isConnected()) {
            NetConnection.getInstance().connect();
        }
        // state drops back to 0 whether or not the connection succeeded, so the login form accepts
        // a new attempt.
        state = 0;
        if (NetConnection.getInstance().isConnected()) {
            NetworkClient.getInstance().login(accountField.getText(), passwordField.getText());
        }
    }

    public final void onEvent(int keyCode) {
        if (focusedField() != null) {
            // Raw key codes go to the focused text field for typing.
            focusedField().handleKey(keyCode);
        }
    }

    public final void handleInput() {
        // Rows per state: the two login fields, one row per character, or three rows (name,
        // gender, class) in the create form.
        int rows = state < 2 ? 2 : state == 2 ? NetworkHandler.characters.size() : 3;
        if (DialogManager.keysPressed[DialogManager.keyUp] || DialogManager.keysPressed[DialogManager.keyDown]) {
            // For example, with 3 rows Up from focus 0 gives (0 + 2) % 3 = 2. An empty list keeps
            // focus at 0.
            focus = rows == 0 ? 0 : (focus + (DialogManager.keysPressed[DialogManager.keyUp] ? rows - 1 : 1)) % rows;
            // Arrow presses are consumed here so super.handleInput does not act on them too.
            DialogManager.keysPressed[DialogManager.keyUp] = DialogManager.keysPressed[DialogManager.keyDown] = false;
            refreshMenus();
        }
        // In the create form, Left or Right on row 1 toggles gender between 0 and 1; on row 2 it
        // cycles classIndex through entries with wrap-around.
        if (state == 3 && focus > 0 && (DialogManager.keysPressed[DialogManager.keyLeft] || DialogManager.keysPressed[DialogManager.keyRight])) {
            if (focus == 1) {
                preview.gender = 1 - preview.gender;
            } else if (entries.size() > 0) {
                classIndex = (classIndex + entries.size() + (DialogManager.keysPressed[DialogManager.keyLeft] ? -1 : 1)) % entries.size();
            }
            DialogManager.keysPressed[DialogManager.keyLeft] = DialogManager.keysPressed[DialogManager.keyRight] = false;
            rebuild();
        }
        if (focusedField() != null) {
            focusedField().update();
        }
        super.handleInput();
    }

    public final void paint(Graphics g) {
        DialogManager.painter.drawBackground(g, 0);
        if (state == 2) {
            // The list is centred vertically and pushed 30 px down, leaving room for the focused
            // character's figure, drawn 8 px above the first row.
            int top = centerY - (NetworkHandler.characters.size() * 30 >> 1) + 30;
            DialogManager.painter.drawBox(g, centerX - 100, top - 90, 200, NetworkHandler.characters.size() * 30 + 100);
            TextRenderer.drawLabel(g, "Chọn nhân vật", centerX, top - 82, 0, 17);
            for (int i = 0; i < NetworkHandler.characters.size(); i++) {
                PlayerState character = (PlayerState) NetworkHandler.characters.elementAt(i);
                if (i == focus) {
                    DialogManager.painter.drawHighlight(g, centerX - 95, top + i * 30, 190, 28);
                    character.posX = centerX;
                    character.posY = top - 8;
                    character.paint(g);
                }
                TextRenderer.drawText(g, character.name, centerX - 85, top + i * 30 + 8, 0, 6);
                // The class name comes from entries, and the lock suffix shows characters whose
                // selected flag is set.
                TextRenderer.drawText(g, new StringBuffer(className(character.classId)).append(" - Cấp ").append(character.level)
                        .append(character.selected ? " (Khóa)" : "").toString(), centerX - 85, top + i * 30 + 21, 0, 6);
            }
        } else if (state != 4) {
            // The box is 80 px tall for login and 100 px for character creation.
            DialogManager.painter.drawBox(g, centerX - 80, centerY - 50, 160, state < 2 ? 80 : 100);
            TextRenderer.drawLabel(g, state < 2 ? "Đăng nhập" : "Tạo nhân vật", centerX, centerY - 42, 0, 17);
            TextRenderer.drawText(g, state < 2 ? "Tài khoản: " : "Tên: ", centerX - 75, accountField.y, 0, 6);
            if (state < 2) {
                TextRenderer.drawText(g, "Mật khẩu: ", centerX - 75, passwordField.y, 0, 6);
                accountField.paint(g);
                passwordField.paint(g);
            } else {
                if (focus > 0) {
                    // The highlight marks the gender row (focus 1, at centerY) or the class row
                    // (focus 2, at centerY + 18); the name row uses the field's own highlight.
                    DialogManager.painter.drawHighlight(g, centerX - 78, centerY - 18 + focus * 18, 156, 16);
                }
                TextRenderer.drawText(g, "Giới tính: ", centerX - 75, centerY + 8, 0, 6);
                TextRenderer.drawText(g, preview.gender == 0 ? "< Nam >" : "< Nữ >", centerX + 25, centerY + 8, 0, 3);
                TextRenderer.drawText(g, "Môn phái: ", centerX - 75, centerY + 26, 0, 6);
                TextRenderer.drawText(g, new StringBuffer("< ").append(className(preview.classId)).append(" >").toString(), centerX + 25, centerY + 26, 0, 3);
                nameField.paint(g);
                // The preview takes the typed name every frame, so it always shows the current
                // text.
                preview.name = nameField.getText();
                preview.posX = centerX;
                preview.posY = centerY - 58;
                preview.paint(g);
            }
        }
        super.paint(g);
    }

    private String className(int classId) {
        // This is a linear search over entries by itemId and returns an empty string when no entry
        // matches.
        for (int i = 0; i < entries.size(); i++) {
            if (((ItemSlot2) entries.elementAt(i)).itemId == classId) {
                return ((ItemSlot2) entries.elementAt(i)).name;
            }
        }
        return "";
    }
}
