/*
 * Holds a topic's id, title and status; when given text, it also stores the kind and the text
 * wrapped to the game panel width less 30 pixels.
 */
package unnamed;

public final class Topic {
    public int id;
    public String title;
    public int status;
    public int kind;
    public String[] lines;
    public boolean expanded;

    public Topic(short id, String title, byte status) {
        this.id = id;
        this.title = title;
        this.status = status;
    }

    public Topic(short id, String title, byte status, byte kind, String text) {
        this(id, title, status);
        this.kind = kind;
        this.lines = TextRenderer.wrap(text, GameScreen.panelWidth - 30);
    }
}
