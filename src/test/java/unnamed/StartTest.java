/*
 * Starts the phone and drives it by keys alone. Once the config screen's fadeTimer is 0, LEFT and
 * RIGHT flip the graphics flag. The main menu opens, wraps upward and closes without running
 * anything. Then the chat input takes multi-tap digits, deletes and closes, after which the hero
 * can walk again. Each step relies on the screen the previous one left, so the order of presses is
 * fixed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The splash's graphics choice, the popup menu and the input popup answer their keys. */
class StartTest {
    @Test
    void theSplashAndTheDialogsAnswerTheirKeys() throws Exception {
        Phone.start();
        // Keys are only sent once fadeTimer has reached 0.
        assertTrue(Phone.waitFor(() -> Phone.is("ConfigScreen", "fadeTimer", 0)));
        Phone.key(Phone.LEFT);
        assertTrue(Phone.waitFor(() -> lowGraphics() == 1), "low graphics");
        Phone.paint();
        Phone.key(Phone.RIGHT);
        assertTrue(Phone.waitFor(() -> lowGraphics() == 0), "high graphics again");
        Phone.paint();
        Phone.enterMap("keys");

        Object menu = Phone.get("DialogManager", "menuView");
        Phone.key(Phone.SOFT_LEFT);
        assertTrue(Phone.waitFor(() -> (Boolean) Phone.get(menu, "visible")), "the main menu opens");
        Phone.key(Phone.UP);
        // With n items, UP from the first entry must leave selected at n - 1.
        assertEquals(((Vector<?>) Phone.get(menu, "items")).size() - 1, Phone.get(menu, "selected"), "up from the top wraps to the last entry");
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitFor(() -> !(Boolean) Phone.get(menu, "visible")), "right closes the menu");
        assertTrue(!Phone.noticeShown() && Phone.current("GameScreen"), "and runs nothing");

        Object input = Phone.get("DialogManager", "input");
        Object field = Phone.get(input, "textField");
        Phone.key('0');
        assertTrue(Phone.waitFor(() -> Phone.get("DialogManager", "current") == input), "key 0 opens the chat input");
        Phone.type("223");
        // In "223" the two 2s in a row step from a to b, and the 3 starts a new letter, d, giving
        // "bd".
        assertEquals("bd", Phone.get(field, "text"), "a digit pressed twice in a row is the next letter");
        Phone.key(-8);
        assertEquals("b", Phone.get(field, "text"), "the clear key deletes");
        Phone.key(Phone.SOFT_LEFT);
        assertTrue(Phone.waitFor(() -> Phone.get("DialogManager", "current") == null), "left closes the input (command 3)");
        // posX is taken after the input closed, so a larger value after holding RIGHT for 600
        // shows movement came from that hold.
        int x = ((Number) Phone.get(Phone.hero(), "posX")).intValue();
        Phone.hold(Phone.RIGHT, 600);
        assertTrue(((Number) Phone.get(Phone.hero(), "posX")).intValue() > x, "the hero walks again");
    }

    /**
     * Reads cell [0][7] of GameScreen.flagGrid; the test expects 1 after LEFT and 0 after RIGHT.
     */
    static int lowGraphics() throws Exception {
        return ((byte[][]) Phone.get("GameScreen", "flagGrid"))[0][7];
    }
}
