/*
 * Speech bubbles drawn above NPCs and players. A bubble measures its wrapped text and anchors its
 * tail above the speaker's head. layout then places the box above that point and, for the local
 * player's and NPC bubbles, clamps it inside the camera view. Owners keep the bubble in their own
 * bubble field; update counts the timer down, re-anchors player bubbles every frame, and on expiry
 * nulls the owner's field. paint skips bubbles far from the local player unless
 * GameScreen.messages2 lists them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ChatBubble {
    private int x;
    private int y;
    private int width;
    private int height;
    private int anchorX;
    private int anchorY;
    public int timer;
    /**
     * Slot of the speaker: an NPC array index for kinds 0 and 2, a playerList index for kind 1, or
     * -1 for the local player. update uses it to find the owner whose bubble field it clears.
     */
    private int targetIndex;
    /**
     * 0 and 2 anchor to an NPC and 1 to a player; the kind decides the timer, the clamping and the
     * cleanup path.
     */
    public int kind;
    public String[] lines;

    /**
     * Holds three preset lines only; this constructor sets no position, size or timer.
     */
    public ChatBubble(String line1, String line2, String line3) {
        this.lines = new String[3];
        this.lines[0] = line1;
        this.lines[1] = line2;
        this.lines[2] = line3;
    }

    /**
     * Tries a 140-pixel wrap first, and text of three lines or fewer is rewrapped at 100 pixels
     * for a narrower bubble. Width is the wrap width plus 14, and height is 15 per line plus 4, so
     * two lines give 114 by 34.
     */
    public ChatBubble(int kind, int targetIndex, String text) {
        this.kind = kind;
        this.lines = TextRenderer.wrap(text, 140);
        this.width = 154;

        if(this.lines.length <= (3)) {
            this.lines = TextRenderer.wrap(text, 100);
            this.width = 114;
        }

        this.height = this.lines.length * (15) + 4;

        switch(kind) {
            default:
                break;
            case 0:
            case 2:
                this.targetIndex = targetIndex;
                this.anchorX = TileMap.getInstance().npcs[targetIndex].posX;
                // The tail tip sits one tail-image height above the top of the NPC, so the box
                // ends up above the tail.
                this.anchorY = TileMap.getInstance().npcs[targetIndex].posY - TileMap.getInstance().npcs[targetIndex].height - Resources.bubbleTail.getHeight();
                // Kind 0 lasts 50 updates and kind 2 lasts 30.
                this.timer = kind == 0 ? 50 : 30;
                break;
            // Kind 1 leaves timer at 0 and targetIndex at its default here.
            case 1:
                this.anchorX = PlayerState.getInstance().posX;
                this.anchorY = PlayerState.getInstance().posY - PlayerState.getInstance().height - Resources.bubbleTail.getHeight();
        }

        this.layout();
    }

    /**
     * Always builds a kind-1 bubble through init; the first argument is not read.
     */
    private ChatBubble(int marker, int index, String text, int targetIndex) {
        this.init(1, index, text, targetIndex);
    }

    /**
     * Shared by the private constructor and show, so an existing bubble can be refilled in place.
     * It restarts a 100-update timer and wraps at 50 pixels into a 64-wide box.
     */
    private void init(int kind, int index, String text, int targetIndex) {
        this.targetIndex = targetIndex;
        this.timer = 100;
        this.lines = TextRenderer.wrap(text, 50);
        this.width = 64;
        this.height = this.lines.length * (15) + 4;
        this.kind = kind;

        switch(kind) {
            default:
                break;
            case 0:
            case 2:
                this.anchorX = TileMap.getInstance().npcs[index].posX;
                this.anchorY = TileMap.getInstance().npcs[index].posY - TileMap.getInstance().npcs[index].height - Resources.bubbleTail.getHeight();
                break;
            case 1:
                // index -1 means the local player. Any other value is a player id looked up
                // through GameScreen, and if no one matches, the anchor keeps its previous value.
                if(index == -1) {
                    this.anchorX = PlayerState.getInstance().posX;
                    this.anchorY = PlayerState.getInstance().posY - PlayerState.getInstance().height - Resources.bubbleTail.getHeight();
                } else {
                    PartyMember member;
                    if((member = GameScreen.findPlayerById(index)) != null) {
                        this.anchorX = member.posX;
                        this.anchorY = member.posY - member.height - Resources.bubbleTail.getHeight();
                    }
                }
        }

        this.layout();
    }

    // Positions the bubble above its anchor and keeps it inside the camera view.
    private void layout() {
        // Centres the box on the anchor, so anchor 200 with width 114 gives x 143. The box's
        // bottom edge rests on anchorY.
        this.x = this.anchorX - (this.width >> 1);
        this.y = this.anchorY - this.height;
        // Bubbles of other players are not clamped and may extend past the view.
        if(this == PlayerState.getInstance().bubble || this.kind == 0 || this.kind == 2) {
            if(this.x < GameScreen.getInstance().viewX) {
                this.x = GameScreen.getInstance().viewX;
            }

            if(this.x + this.width > Screen.width + GameScreen.getInstance().viewX) {
                this.x = Screen.width + GameScreen.getInstance().viewX - this.width;
            }

            if(this.y < GameScreen.getInstance().viewY) {
                this.y = GameScreen.getInstance().viewY;
                // Once the box is pushed away from its anchor vertically, -1 tells paint to skip
                // the tail, which would no longer meet the box.
                this.anchorY = -1;
            }

            if(this.y + this.height > Screen.height + GameScreen.getInstance().viewY) {
                this.y = Screen.height + GameScreen.getInstance().viewY - this.height;
                this.anchorY = -1;
            }
        }

    }

    /**
     * Switches the game screen to screen 101 with only a centre command; it reads no bubble state.
     */
    public static void resetMenu() {
        GameScreen.getInstance().screenId = 101;
        GameScreen.getInstance().centerCommand = new MenuItem(0, 36, -1);
        GameScreen.getInstance().leftCommand = null;
        GameScreen.getInstance().rightCommand = null;
    }

    /**
     * Each player keeps one bubble, and a new message refills the existing object through init
     * instead of allocating. The local player passes -1 for both index and slot. Other players
     * pass their id for the anchor lookup and their playerList position for later updates. An
     * unknown id returns without effect.
     */
    public static void show(int index, String text) {
        PlayerState player;
        if((player = GameScreen.findPlayerById(index)) == null) return;

        if(player.bubble == null) {
            player.bubble = new ChatBubble(1, player == PlayerState.getInstance() ? -1 : index, text, player == PlayerState.getInstance() ? -1 : GameScreen.playerList.indexOf(player));
        } else {
            player.bubble.init(1, player == PlayerState.getInstance() ? -1 : index, text, player == PlayerState.getInstance() ? -1 : GameScreen.playerList.indexOf(player));
        }

    }

    public final void update() {
        if(this.timer > 0) {
            --this.timer;
        }

        if(this.kind == 1) {
            PlayerState player;
            if(this.targetIndex == -1) {
                this.anchorX = PlayerState.getInstance().posX;
                this.anchorY = PlayerState.getInstance().posY - PlayerState.getInstance().height - Resources.bubbleTail.getHeight();
            } else if(GameScreen.playerList.size() > 0 && this.targetIndex >= 0 && this.targetIndex < GameScreen.playerList.size()) {
                player = (PlayerState)GameScreen.playerList.elementAt(this.targetIndex);
                this.anchorX = player.posX;
                this.anchorY = player.posY - player.height - Resources.bubbleTail.getHeight();
            }

            this.layout();
        }

        // Expiry removes the bubble by nulling its owner's field. The bounds checks skip the
        // removal if the slot is out of range.
        if(this.timer <= 0) {
            if(this.kind == 0 || this.kind == 2) {
                if(this.targetIndex >= 0 && this.targetIndex < TileMap.getInstance().npcs.length) {
                    TileMap.getInstance().npcs[this.targetIndex].bubble = null;
                }
            } else if(this.targetIndex == -1) {
                PlayerState.getInstance().bubble = null;
            } else if(GameScreen.playerList.size() > 0 && this.targetIndex >= 0 && this.targetIndex < GameScreen.playerList.size()) {
                ((PlayerState)GameScreen.playerList.elementAt(this.targetIndex)).bubble = null;
            }
        }
    }

    public final void paint(Graphics graphics) {
        if(this.lines == null) {
            return;
        }

        // Bubbles outside the local player's view range are drawn only when messages2 is non-empty
        // and contains this bubble.
        if(this.x < PlayerState.getInstance().posX - Screen.viewRangeX || this.x > PlayerState.getInstance().posX + Screen.viewRangeX || this.y < PlayerState.getInstance().posY - Screen.viewRangeY || this.y > PlayerState.getInstance().posY + Screen.viewRangeY) {
            if(GameScreen.messages2 == null || GameScreen.messages2.size() == 0) {
                return;
            }

            if(GameScreen.messages2.size() > 0 && GameScreen.messages2.indexOf(this) == -1) {
                return;
            }
        }

        graphics.setColor(16644293);
        graphics.fillRoundRect(this.x, this.y, this.width, this.height, 20, 20);
        graphics.setColor(Colors.border);
        graphics.drawRoundRect(this.x - 1, this.y, this.width + 1, this.height - 1, 20, 20);
        if(this.anchorY != -1) {
            // Anchor 17 is top-centre in lcdui, so the tail hangs from the anchor point and
            // overlaps the box's bottom border by one pixel.
            graphics.drawImage(Resources.bubbleTail, this.anchorX, this.anchorY - 1, 17);
        }

        for(int index = 0; index < this.lines.length; ++index) {
            // Lines are centred horizontally, starting 3 pixels below the top and stepping 15
            // pixels, which matches the height formula.
            TextRenderer.drawText(graphics, this.lines[index], this.x + (this.width >> 1), this.y + 3 + index * 15, 0, 17);
        }

    }
}
