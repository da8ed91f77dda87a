/*
 * Plays one full login by keys. It waits for the start screen's fade to end, then submits an empty
 * account to see it refused. Next it types the account and password, creates a character named
 * "hero" and selects it. Each key is sent only after waitFor has seen the state the previous key
 * should produce.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Log in with a new account, create a character, select it and stand on the map. */
class LoginTest {
    @Test
    void logsInCreatesACharacterAndEntersTheMap() throws Exception {
        Phone.start();
        assertTrue(Phone.waitFor(() -> Phone.is("ConfigScreen", "fadeTimer", 0)));
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> Phone.current("GuildService")));
        Phone.key(Phone.FIRE);
        assertTrue(Phone.waitFor(() -> Phone.noticeShown()), "an empty account is refused");
        // Fire dismisses the refusal. "an" goes into the first field and DOWN moves to the second
        // before "123".
        Phone.key(Phone.FIRE);
        Phone.type("an");
        Phone.key(Phone.DOWN);
        Phone.type("123");
        Phone.key(Phone.FIRE);
        // GuildService screenState reaching state 2 is taken as the character list, per the
        // message.
        assertTrue(Phone.waitFor(() -> Phone.get(Phone.get("GuildService", "screenState"), "state").equals(2)), "the character list shows");
        Phone.key(Phone.FIRE);
        Phone.type("hero");
        Phone.key(Phone.FIRE);
        // A count of exactly 1 means the account started with no characters, so the test needs an
        // account not used before.
        assertTrue(Phone.waitFor(() -> Phone.characters() == 1), "the new character is in the list");
        Phone.key(Phone.SOFT_LEFT);
        assertTrue(Phone.waitFor(() -> Phone.current("GameScreen")), "the player is on the map");
        assertEquals("hero", Phone.get(Phone.hero(), "name"));
    }
}
