/*
 * MIDlet entry point. The first startApp creates the DialogManager canvas, shows it, and loads
 * resources, game data and pet data in a fixed order before resetting GameScreen and clearing the
 * config view. Later startApp calls only restart the loop. pauseApp and destroyApp stop the loop
 * by clearing its thread reference.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet {
    public static GameMidlet instance;
    private DialogManager canvas;

    public GameMidlet() {
        instance = this;
    }

    protected final void startApp() {
        // The null check makes setup run only once, because startApp is called again after every
        // pause.
        if (canvas == null) {
            canvas = new DialogManager();
            Display.getDisplay(this).setCurrent(canvas);
            Resources.load();
            GameScreen.loadGameData();
            PetItem.loadData();
            GameScreen.reset();
            ConfigScreen.getInstance().clearView();
        }
        canvas.start();
    }

    protected final void pauseApp() {
        canvas.stop();
    }

    protected final void destroyApp(boolean unconditional) {
        canvas.stop();
    }
}
