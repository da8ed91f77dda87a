/*
 * Enters the map as "walker" and holds RIGHT for 1500 ms. It requires posX to grow by more than
 * 20, then polls until the server's record for "walker" has an x equal to that final posX.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The hero stands on the map and walks; the server hears of the new position. */
class WorldTest {
    @Test
    void entersTheMapAndWalks() throws Exception {
        Phone.start();
        Phone.enterMap("walker");
        int startX = ((Number) Phone.get(Phone.hero(), "posX")).intValue();
        Phone.hold(Phone.RIGHT, 1500);
        int endX = ((Number) Phone.get(Phone.hero(), "posX")).intValue();
        assertTrue(endX > startX + 20, "the hero moved right");
        assertTrue(Phone.waitFor(() -> ((Number) Phone.get(Phone.serverCharacter("walker"), "x")).intValue() == endX),
                "the server has the new position");
    }
}
