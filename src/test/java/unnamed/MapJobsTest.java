/*
 * Plays the map features in order on one client started once. It covers walking and jumping seen
 * by a bot, a bot arriving and leaving, the trip to map 1 to fight and loot, rest, death and
 * revival, a duel lost to a bot, the minimap and Auto. Each test starts where the previous one
 * left the hero, so the Order values carry state. The drops of the kill test are picked up in the
 * next test, and the rest test needs the mp spent in the fights. Client fields are read by name
 * through Phone; server state through Phone.server and server.GameServer. Bot is a second socket
 * client that sends numbered messages.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The jobs on the map, played with keys from the start; a second player is a plain socket client. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MapJobsTest {
    /**
     * Read once after entering the map. Bot messages and server checks identify the hero by this
     * id.
     */
    static int heroId;

    @BeforeAll
    static void enter() throws Exception {
        Phone.start();
        Phone.enterMap("hero");
        heroId = num(Phone.hero(), "id");
    }

    /**
     * Both num overloads widen any Number field to int, so byte, short and int fields read alike.
     * A null field would throw a NullPointerException here.
     */
    static int num(Object o, String field) throws Exception {
        return ((Number) Phone.get(o, field)).intValue();
    }

    static int num(String cls, String field) throws Exception {
        return ((Number) Phone.get(cls, field)).intValue();
    }

    static Object screen() throws Exception {
        return Phone.get("GameScreen", "instance");
    }

    /**
     * Linear search of playerList by id. Returns null when that player is not shown; the leave
     * checks rely on that null.
     */
    static Object other(int id) throws Exception {
        for (Object p : (Vector<?>) Phone.get("GameScreen", "playerList")) {
            if (num(p, "id") == id) {
                return p;
            }
        }
        return null;
    }

    @Test
    @Order(1)
    void walkJumpAndTheOtherClientSeesIt() throws Exception {
        // try-with-resources closes the watcher even when an assertion fails, so it does not
        // linger on the map for later tests.
        try (Bot bot = new Bot("watcher")) {
            assertTrue(Phone.waitFor(() -> other(bot.id) != null), "the other player appeared (-7/0)");
            // Position and camera are sampled before the 1.5 s hold so both can be compared after
            // it.
            int x0 = num(Phone.hero(), "posX"), cam0 = num(screen(), "viewX");
            Phone.hold(Phone.RIGHT, 1500);
            int x1 = num(Phone.hero(), "posX");
            assertTrue(x1 > x0 + 20, "walked right");
            assertTrue(num(screen(), "viewX") > cam0, "the camera followed");
            // The bot must have received -7/12 carrying the hero id and exactly the x read after
            // the walk, so the wait matches the final position, not an intermediate one.
            assertTrue(Phone.waitFor(() -> bot.saw(-7, 12, heroId, x1)), "the other client saw the move (-7/12)");
            int y0 = num(Phone.hero(), "posY");
            // UP is held through the display so the jump can rise more than 10 pixels above y0.
            // Landing is checked as a return to exactly y0.
            Phone.display().keyPressed(Phone.UP);
            assertTrue(Phone.waitFor(() -> num(Phone.hero(), "posY") < y0 - 10), "jumped");
            Phone.display().keyReleased(Phone.UP);
            assertTrue(Phone.waitFor(() -> num(Phone.hero(), "posY") == y0), "landed");
        }
    }

    @Test
    @Order(2)
    void otherPlayerAppearsMovesAndLeaves() throws Exception {
        // Closed by hand rather than by try, because the close itself is under test: the client
        // must then drop the player.
        Bot bot = new Bot("visitor");
        assertTrue(Phone.waitFor(() -> other(bot.id) != null), "appeared");
        // -2 carries x and y as shorts. The client must then show 300 as the bot's posX.
        bot.send(-2, out -> { out.writeShort(300); out.writeShort(256); });
        assertTrue(Phone.waitFor(() -> num(other(bot.id), "posX") == 300), "moved");
        bot.close();
        assertTrue(Phone.waitFor(() -> other(bot.id) == null), "left (-7/1)");
    }

    static Object monster(int idx) throws Exception {
        return ((Object[]) Phone.get("GameScreen", "monsters2"))[idx];
    }

    /** Presses the target key until the monster is the target. */
    static void target(int idx) throws Exception {
        // Presses '*' at most four times, stopping as soon as the monster is targeted. The
        // assertion after the loop fails if no press selected it.
        for (int i = 0; i < 4 && !targetsMonster(idx); i++) {
            Phone.key('*');
        }
        assertTrue(targetsMonster(idx), "the target key selects the monster");
    }

    static boolean targetsMonster(int idx) throws Exception {
        // The target is the selected index into PartyMember.members, with -1 meaning none. It
        // counts only when that entry is the very object in monsters2[idx], compared by identity.
        int sel = num("PartyMember", "selected");
        return sel != -1 && ((Vector<?>) Phone.get("PartyMember", "members")).get(sel) == monster(idx);
    }

    @Test
    @Order(3)
    void throughTheGateTargetAttackAndKill() throws Exception {
        // x 912 is the gate on map 0; NpcJobsTest walks to the same x before its own gate.
        Phone.walkTo(912);
        Phone.key('#');
        assertTrue(Phone.waitFor(() -> (Boolean) Phone.get("Config", "visible")), "the gate offers its destinations");
        Phone.key(Phone.SOFT_LEFT);
        // The wait also needs hero state 0, so the next steps begin from the state the other tests
        // treat as standing.
        assertTrue(Phone.waitFor(() -> num("TileMap", "mapId") == 1 && num(Phone.hero(), "state") == 0), "on map 1");
        // Auto would carry the hero on to any monster near the fallen one, and keep it off the drops.
        Phone.mainMenu("Nh\u00e2n v\u1eadt", "H\u1ee7y Auto");
        // mx is read before the walk so the wait sees the monster leave that spot.
        int mx = num(monster(0), "posX");
        Phone.walkTo(mx + 50);
        assertTrue(Phone.waitFor(() -> num(monster(0), "posX") != mx), "monsters walk about");
        target(0);
        // painted() returns the drawn text. The target panel must show the level string taken from
        // the boar's template.
        assertTrue(Phone.painted().contains("C\u1ea5p: 2@"), "the target panel shows the boar's level from its template (-8)");
        Phone.key('1');
        // hp between 0 and 30 exclusive means hit but alive; 30 is the full hp that
        // autoPlayOffAndOn later waits for.
        assertTrue(Phone.waitFor(() -> num(monster(0), "hp") > 0 && num(monster(0), "hp") < 30), "the monster took damage (-9/4)");
        // Strikes again about every 1.1 s, at most ten times, until Cache.entries holds a drop.
        // The sleep spaces the presses out.
        for (int i = 0; i < 10 && ((Vector<?>) Phone.get("Cache", "entries")).isEmpty(); i++) {
            Thread.sleep(1100);
            Phone.key('1');
        }
        assertTrue(Phone.waitFor(() -> !((Vector<?>) Phone.get("Cache", "entries")).isEmpty()), "the monster died and dropped (-9/5)");
    }

    @Test
    @Order(4)
    void pickUpTheDrops() throws Exception {
        // The live Vector is kept so drops.contains sees each pickup removal as the client makes
        // it. toArray gives a fixed copy to loop over while the vector shrinks.
        Vector<?> drops = (Vector<?>) Phone.get("Cache", "entries");
        // currency[0] is gold, the same index NpcJobsTest's gold() reads.
        int gold = ((int[]) Phone.get(Phone.hero(), "currency"))[0];
        for (Object drop : drops.toArray()) {
            Phone.walkTo(num(drop, "targetX"));
            assertTrue(Phone.waitFor(() -> !drops.contains(drop)), "the drop left the ground (-20)");
        }
        assertTrue(((int[]) Phone.get(Phone.hero(), "currency"))[0] > gold, "the gold is counted");
        boolean inBag = false;
        for (Object slot : (Object[]) Phone.get(Phone.hero(), "bag")) {
            int id = num(slot, "itemId");
            // A slot holding item id 1 or id 4 is enough to pass.
            inBag |= id == 1 || id == 4;
        }
        assertTrue(inBag, "the item is in the bag");
    }

    @Test
    @Order(5)
    void restRecoversMp() throws Exception {
        Object hero = Phone.hero();
        // Depends on the kill tests before it having spent mp; run alone, this first check fails.
        assertTrue(num(hero, "mp") < num(hero, "maxMp"), "the fight spent mp");
        assertTrue(Phone.waitFor(() -> num(hero, "state") == 0), "standing");
        Phone.key('8');
        // A single regeneration tick can fill mp and end the rest at once, so the request is checked, not the flag.
        assertTrue(Phone.waitFor(() -> server.GameServer.last("hero", -13) != null), "the server heard of the rest (-13)");
        assertTrue(Phone.waitFor(() -> num(hero, "mp") == num(hero, "maxMp")), "mp recovered (-47)");
        assertTrue(Phone.waitFor(() -> !(Boolean) Phone.get(screen(), "active")), "resting ends when full");
        Phone.key('8');
        Thread.sleep(500);
        // With mp full, a second press of '8' must leave active false half a second later.
        assertEquals(false, Phone.get(screen(), "active"), "nothing to recover: key 8 does nothing");
    }

    @Test
    @Order(6)
    void aMonsterKillsTheHeroWhoRevivesNormalNotPaid() throws Exception {
        // Monster 2 is used because monster 0 died in the kill test.
        Object m = monster(2);
        Phone.walkTo(num(m, "posX") - 50);
        // Server hp is set to 1 so the monster's first strike back kills the hero.
        Phone.setServer("hero", "hp", 1);
        target(2);
        Phone.key('1');
        assertTrue(Phone.waitFor(() -> num(m, "hp") < num(m, "maxHp")), "hit the third monster");
        assertTrue(Phone.waitFor(() -> num(m, "linkedId") == heroId), "the monster strikes back (-9/3)");
        assertTrue(Phone.waitFor(() -> num(Phone.hero(), "hp") == 0 && Phone.noticeShown()), "dead: the revive prompt (-7/2)");
        // The right soft key asks for the paid revive. Without the currency the prompt returns and
        // hp stays 0. The left soft key then revives at x 480 with full hp.
        Phone.key(Phone.SOFT_RIGHT);
        assertTrue(Phone.waitFor(() -> Phone.noticeShown()), "no Ngu Ky Boi for the paid revive [22]: asked again");
        assertEquals(0, num(Phone.hero(), "hp"));
        Phone.key(Phone.SOFT_LEFT);
        assertTrue(Phone.waitFor(() -> num(Phone.hero(), "hp") == num(Phone.hero(), "maxHp") && num(Phone.hero(), "posX") == 480), "revived at the spawn [21] (-7/7)");
    }

    @Test
    @Order(7)
    void anotherPlayerStrikesLooksAndTheHeroLoses() throws Exception {
        try (Bot bot = new Bot("rival")) {
            // -44 with bytes 2 and 1 brings the rival to map 1, as the next wait expects.
            bot.send(-44, o -> { o.writeByte(2); o.writeByte(1); });
            assertTrue(Phone.waitFor(() -> other(bot.id) != null), "the rival came to map 1");
            // The rival first takes the sword off (-18 with 1, 4). The slot it landed in is byte 2
            // of the reply. The rival then equips it from that slot (-18 with 0, slot, 4), so the
            // client must report weaponLook 4.
            bot.send(-18, o -> { o.writeByte(1); o.writeByte(4); });
            assertTrue(Phone.waitFor(() -> bot.last(-18) != null && bot.last(-18)[1] == 1), "the rival took off the sword");
            int slot = bot.last(-18)[2];
            bot.send(-18, o -> { o.writeByte(0); o.writeByte(slot); o.writeByte(4); });
            assertTrue(Phone.waitFor(() -> num(other(bot.id), "weaponLook") == 4), "the rival draws the sword again: new look (-25)");
            // The rival stands 60 px right of the hero. The hero's server hp is set to 1 before
            // the -9 strike at heroId, so a single blow ends the duel.
            int x = num(Phone.hero(), "posX") + 60;
            bot.send(-2, o -> { o.writeShort(x); o.writeShort(256); });
            bot.send(-24, o -> { o.writeByte(1); o.writeInt(0); });
            Phone.setServer("hero", "hp", 1);
            bot.send(-9, o -> { o.writeByte(1); o.writeInt(heroId); });
            assertTrue(Phone.waitFor(() -> num(other(bot.id), "direction") == -1), "the rival swings at the hero (-52)");
            assertTrue(Phone.waitFor(() -> Phone.noticeShown() && Phone.noticeText().contains("thua")), "Bạn đã thua (-7/13)");
            // Fire dismisses the loss notice. The hero must then be back at full hp with no notice
            // shown.
            Phone.key(Phone.FIRE);
            assertTrue(Phone.waitFor(() -> num(Phone.hero(), "hp") == num(Phone.hero(), "maxHp") && !Phone.noticeShown()), "back on the map [189] (-57/13)");
        }
    }

    @Test
    @Order(8)
    void minimapPans() throws Exception {
        int x = num(Phone.hero(), "posX");
        Phone.key('7');
        // '7' switches to screen 17 with cameraMode 2; the second press must restore screenId -1
        // and cameraMode 1.
        assertTrue(Phone.waitFor(() -> num(screen(), "screenId") == 17 && num("TileMap", "cameraMode") == 2), "minimap pan (screen 17)");
        Object map = Phone.get("TileMap", "instance");
        int fx = num(map, "focusX");
        // While panning, RIGHT moves the map's focusX instead of the hero, which the posX check
        // confirms.
        Phone.hold(Phone.RIGHT, 800);
        assertTrue(num(map, "focusX") > fx, "the arrows pan the minimap");
        assertEquals(x, num(Phone.hero(), "posX"), "the hero stays");
        Phone.key('7');
        assertTrue(Phone.waitFor(() -> num(screen(), "screenId") == -1 && num("TileMap", "cameraMode") == 1), "back to the map");
    }

    static int serverMonsterHp(int idx) throws Exception {
        // Reads the server's own record of monster idx in area 1, so the checks do not depend on
        // what the client was told.
        Object area = ((java.util.Map<?, ?>) Phone.get(Phone.server, "areas")).get(1);
        return num(((List<?>) Phone.get(area, "mons")).get(idx), "hp");
    }

    @Test
    @Order(9)
    void autoPlayOffAndOn() throws Exception {
        Object m = monster(0);
        // Waits for monster 0 to be back at full hp 30 after the earlier kill.
        assertTrue(Phone.waitFor(() -> serverMonsterHp(0) == 30), "monster 0 is back");
        Phone.walkTo(num(m, "posX") + 50);
        target(0);
        Phone.key('1');
        assertTrue(Phone.waitFor(() -> serverMonsterHp(0) < 30), "one strike");
        int hp = serverMonsterHp(0);
        // Three seconds with unchanged server hp show there was no second strike; Auto was turned
        // off in the gate test.
        Thread.sleep(3000);
        assertEquals(hp, serverMonsterHp(0), "Auto off [120]: no second strike");
        // Turns Auto back on through the main menu. After one press of '1' the strikes must
        // continue until server hp reaches 0.
        Phone.key(Phone.SOFT_LEFT);
        Phone.choose("Nh\u00e2n v\u1eadt");
        Phone.choose("Auto");
        Phone.key('1');
        assertTrue(Phone.waitFor(() -> serverMonsterHp(0) == 0), "Auto on [119]: the hero strikes until the monster falls");
    }
}
