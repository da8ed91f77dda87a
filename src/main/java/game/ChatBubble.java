/*
 * Speech bubbles sized from wrapped text, anchored above an NPC or a player, with the box kept
 * inside the camera view. Types 0 and 2 hang over an entry of the camera's NPC array. Type 1
 * follows a player, where target -1 means the local player and any other value is a position in
 * GameMenu.players. tick counts the lifetime down, re-anchors player bubbles on each call and, at
 * zero, clears the owner's bubble field. paint draws the box, the tail image and the lines.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class ChatBubble {
  private int left;
  private int top;
  private int width;
  private int height;
  private int anchorX;
  private int anchorY;
  public int ticks;
  private int target;
  public int type;
  public String[] lines;

  public ChatBubble(String line0, String line1, String line2) {
    this.lines = new String[3];
    this.lines[0] = line0;
    this.lines[1] = line1;
    this.lines[2] = line2;
  }

  /**
   * Text first wraps at 140 pixels into a 154-wide box; if that gives three lines or fewer, it
   * rewraps at 100 into a 114-wide box. Height is 15 per line plus 4, so two lines give 34.
   */
  public ChatBubble(int type, int target, String text) {
    this.type = type;
    this.lines = TextUtil.wrapText(text, 140);
    this.width = 154;
    if (this.lines.length <= 3) {
      this.lines = TextUtil.wrapText(text, 100);
      this.width = 114;
    }
    this.height = this.lines.length * 15 + 4;

    switch (type) {
      default:
        this.clampToScreen();
        return;

      case 2:
      case 0:
        this.target = target;
        // NPC bubbles fix their anchor once, at the NPC's head minus the tail image height; tick
        // never moves them again.
        this.anchorX = Camera.getInstance().npcs[target].x;
        this.anchorY = Camera.getInstance().npcs[target].y - Camera.getInstance().npcs[target].height
            - Resources.bubbleImage.getHeight();

        if (type == 0) {
          this.ticks = 50;
        } else {
          this.ticks = 30;
        }
        this.clampToScreen();
        return;

      case 1:
        anchorX = Player.getInstance().x;
        anchorY = Player.getInstance().y - Player.getInstance().height - Resources.bubbleImage.getHeight();
        this.clampToScreen();

        return;
    }
  }

  private ChatBubble(int ignored, int index, String text, int target) {
    this.setup(1, index, text, target);
  }

  /**
   * Used by the private constructor and by show, so an existing bubble is refilled in place with
   * 100 ticks and text wrapped at 50 into a 64-wide box. For type 1, index is a player id used
   * only for this first anchor, while target is the list position that tick follows later. If the
   * id is not found, the anchor keeps its old value.
   */
  private void setup(int type, int index, String text, int target) {
    this.target = target;
    this.ticks = 100;
    this.lines = TextUtil.wrapText(text, 50);
    this.width = 64;
    this.height = this.lines.length * 15 + 4;
    this.type = type;

    switch (type) {
      case 1:
        if (index == -1) {
          this.anchorX = Player.getInstance().x;
          this.anchorY = Player.getInstance().y - Player.getInstance().height - Resources.bubbleImage.getHeight();
        } else {
          PartyMember member = GameMenu.findPlayerById(index);

          if (member != null) {
            this.anchorX = member.x;
            this.anchorY = member.y - member.height - Resources.bubbleImage.getHeight();
          }
        }
        break;

      case 0:
      case 2:
        this.anchorX = Camera.getInstance().npcs[index].x;
        this.anchorY = Camera.getInstance().npcs[index].y - Camera.getInstance().npcs[index].height
            - Resources.bubbleImage.getHeight();
        break;
    }

    this.clampToScreen();
  }

  private void clampToScreen() {
    // Centres the box over the anchor and places it above. For example, anchorX 20 and width 64
    // give left -12, which the check below raises to cameraX.
    this.left = this.anchorX - (this.width >> 1);
    this.top = this.anchorY - this.height;

    // Only the local player's bubble and NPC bubbles are clamped. A new local bubble is not yet
    // stored in Player.bubble while its constructor runs, so its first clamp happens in tick.
    if (this == Player.getInstance().bubble || this.type == 0 || this.type == 2) {
      if (this.left < GameMenu.getInstance().cameraX) {
        this.left = GameMenu.getInstance().cameraX;
      }

      if (this.left + this.width > Screen.screenWidth + GameMenu.getInstance().cameraX) {
        this.left = Screen.screenWidth + GameMenu.getInstance().cameraX - this.width;
      }

      if (this.top < GameMenu.getInstance().cameraY) {
        this.top = GameMenu.getInstance().cameraY;
        // After a vertical push the tail would no longer meet the box, so anchorY -1 tells paint
        // to skip the tail image. For player bubbles, tick recomputes the anchor before each
        // clamp.
        this.anchorY = -1;
      }

      if (this.top + this.height > Screen.screenHeight + GameMenu.getInstance().cameraY) {
        this.top = Screen.screenHeight + GameMenu.getInstance().cameraY - this.height;
        this.anchorY = -1;
      }
    }
  }


  public static void reset() {
    GameMenu.getInstance().mode = 101;
    GameMenu.getInstance().menuItem = new MenuItem(0, 36, -1);
    GameMenu.getInstance().savedMenu = null;
    GameMenu.getInstance().savedSub = null;
  }

  public static void show(int id, String text) {
    Player player = GameMenu.findPlayerById(id);

    if (player == null) {
      return;
    }

    // A bubble already on the player is reused through setup instead of being replaced. The local
    // player passes -1 for both id and target; other players pass their id and their current index
    // in GameMenu.players.
    if (player.bubble == null) {
      player.bubble = new ChatBubble(1, (player == Player.getInstance()) ? -1 : id, text,
          (player == Player.getInstance()) ? -1 : GameMenu.players.indexOf(player));
    } else {
      player.bubble.setup(1, (player == Player.getInstance()) ? -1 : id, text,
          (player == Player.getInstance()) ? -1 : GameMenu.players.indexOf(player));
    }
  }

  public final void tick() {
    if (this.ticks > 0) {
      --this.ticks;
    }

    if (this.type == 1) {
      if (this.target == -1) {
        this.anchorX = Player.getInstance().x;
        this.anchorY = Player.getInstance().y - Player.getInstance().height - Resources.bubbleImage.getHeight();
      } else if (GameMenu.players.size() > 0 && this.target >= 0 && this.target < GameMenu.players.size()) {
        PartyMember member = (Player) GameMenu.players.elementAt(this.target);

        this.anchorX = member.x;
        this.anchorY = member.y - member.height - Resources.bubbleImage.getHeight();
      }

      this.clampToScreen();
    }

    // Expiry only nulls the owner's reference, and because the count stays at zero this repeats on
    // later calls. A type 1 bubble whose target is out of range is never cleared here.
    if (this.ticks <= 0) {
      if (this.type == 0 || this.type == 2) {
        if (this.target >= 0 && this.target < Camera.getInstance().npcs.length) {
          Camera.getInstance().npcs[this.target].bubble = null;
        }
      } else if (this.target == -1) {
        Player.getInstance().bubble = null;
      } else if (GameMenu.players.size() > 0 && this.target >= 0 && this.target < GameMenu.players.size()) {
        ((Player) GameMenu.players.elementAt(this.target)).bubble = null;
      }
    }
  }

  public final void paint(Graphics graphics) {
    if (this.lines == null) {
      return;
    }

    // The bubble is culled when its top-left corner is outside the player's view range, unless it
    // is listed in GameMenu.effects.
    if ((this.left < Player.getInstance().x - Screen.viewRangeX || this.left > Player.getInstance().x + Screen.viewRangeX
        || this.top < Player.getInstance().y - Screen.viewRangeY || this.top > Player.getInstance().y + Screen.viewRangeY)
        && (GameMenu.effects == null || GameMenu.effects.size() == 0
            || (GameMenu.effects.size() > 0 && GameMenu.effects.indexOf(this) == -1))) {
      return;
    }

    graphics.setColor(16644293);
    graphics.fillRoundRect(this.left, this.top, this.width, this.height, 20, 20);
    graphics.setColor(ScreenLayout.borderColor);
    graphics.drawRoundRect(this.left - 1, this.top, this.width + 1, this.height - 1, 20, 20);

    if (this.anchorY != -1) {
      graphics.drawImage(Resources.bubbleImage, this.anchorX, this.anchorY - 1, 17);
    }

    for (int i = 0; i < this.lines.length; ++i) {
      TextUtil.drawString(graphics, this.lines[i], this.left + (this.width >> 1), this.top + 3 + i * 15, 0, 17);
    }
  }
}
