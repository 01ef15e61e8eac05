import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Job 4: play on stage 1, one run shared by the methods in order; after the first the schedule is stopped. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlayTest {
    static Phone phone;

    @BeforeAll
    static void play() throws Exception {
        phone = Phone.start().toMenu().toPlay();
        Phone.until(() -> (Boolean) phone.get("scheduleLoaded"), 5, "the spawn schedule");
    }

    static int i(String name) throws Exception {
        return phone.i(name);
    }

    /** Only the test's own objects: no enemies, enemy bullets or orbs; the player back at (120, 260). */
    static void calm() throws Exception {
        Arrays.fill((boolean[]) phone.get("enemyAlive"), false);
        Arrays.fill((boolean[]) phone.get("bulletActive"), false);
        Arrays.fill((boolean[]) phone.get("orbActive"), false);
        phone.set("playerX", 120);
        phone.set("playerY", 260);
    }

    /** A stage-1 type-42 enemy parked in its last state with no speed, so it stays where it is put. */
    static void parkEnemy(int slot, int x, int y, int health, int points, int orbKind) throws Exception {
        ((int[]) phone.get("enemyType"))[slot] = 42;
        ((int[]) phone.get("enemyState"))[slot] = 3;
        ((int[]) phone.get("enemyDx"))[slot] = 0;
        ((int[]) phone.get("enemyDy"))[slot] = 0;
        ((int[]) phone.get("enemyX"))[slot] = x;
        ((int[]) phone.get("enemyY"))[slot] = y; // y % 4 != 0 keeps state 3 from changing its speed
        ((int[]) phone.get("enemyWidth"))[slot] = 24;
        ((int[]) phone.get("enemyHeight"))[slot] = 24;
        ((int[]) phone.get("enemyHealth"))[slot] = health;
        ((int[]) phone.get("enemyScore"))[slot] = points;
        ((int[]) phone.get("enemyOrb"))[slot] = orbKind;
        ((int[]) phone.get("deathTimer"))[slot] = 99;
        ((boolean[]) phone.get("enemyAlive"))[slot] = true;
    }

    static void shootPlayer() throws Exception {
        phone.enemyBulletAt(i("playerX"), i("playerY"));
    }

    /** An orb of the kind lying on the player; waits until it is picked up. */
    static void pickUp(int kind) throws Exception {
        ((int[]) phone.get("cooldownSlots"))[0] = kind;
        ((int[]) phone.get("orbX"))[0] = i("playerX");
        ((int[]) phone.get("orbY"))[0] = i("playerY");
        ((int[]) phone.get("orbDx"))[0] = 0;
        ((int[]) phone.get("orbDy"))[0] = 0;
        ((int[]) phone.get("orbLife"))[0] = 500;
        ((boolean[]) phone.get("orbActive"))[0] = true;
        Phone.until(() -> !((boolean[]) phone.get("orbActive"))[0], 2, "orb " + kind + " picked up");
    }

    /** Each multiple of 50 scroll steps spawns the schedule's next formation; nothing in between. */
    @Test
    @Order(1)
    void scheduleSpawnsOneFormationEvery50ScrollSteps() throws Exception {
        phone.freeze();
        calm();
        assertEquals(42, ((int[]) phone.get("spawnSchedule"))[0]); // pattern 42: two type-41 enemies
        phone.set("scheduleIndex", 0);
        phone.set("scroll", 100 - i("scrollSpeed"));
        phone.step();
        assertEquals(1, i("scheduleIndex"));
        assertEquals(2, phone.count("enemyAlive"));
        int[] types = (int[]) phone.get("enemyType");
        boolean[] alive = (boolean[]) phone.get("enemyAlive");
        for (int s = 0; s < 20; s++) {
            assertTrue(!alive[s] || types[s] == 41);
        }
        phone.step();
        assertEquals(1, i("scheduleIndex"));
        assertEquals(2, phone.count("enemyAlive"));

        // Past the schedule's end (the boss's entry is BossTest's) no trigger spawns anything.
        phone.set("scheduleIndex", ((int[]) phone.get("spawnSchedule")).length + 1);
        calm();
        phone.set("scroll", 150 - i("scrollSpeed"));
        phone.step();
        assertEquals(0, phone.count("enemyAlive"));
        assertFalse(((Boss) phone.get("boss")).active);
        phone.set("state", (byte) 3);
    }

    /** Held direction keys move the player 8 px a tick up to its bounds; releasing stops it. */
    @Test
    @Order(2)
    void heldKeysMoveThePlayerWithinTheScreen() throws Exception {
        calm();
        phone.hold(Phone.RIGHT, 1200);
        assertEquals(221, i("playerX"));
        assertEquals(260, i("playerY"));
        phone.set("playerY", 80);
        phone.hold(Phone.UP, 800);
        assertEquals(39, i("playerY"));
        phone.set("playerX", 60);
        phone.hold(Phone.LEFT, 800);
        assertEquals(19, i("playerX"));
        phone.set("playerY", 260);
        phone.hold(Phone.DOWN, 800);
        assertEquals(300, i("playerY"));
        assertEquals(19, i("playerX"));

        // The number keys move too, and their release stops the move.
        phone.hold(54, 300);
        int x = i("playerX");
        assertTrue(x > 19, "key 6 did not move right");
        Thread.sleep(300);
        assertEquals(x, i("playerX"));
        phone.hold(50, 300);
        int y = i("playerY");
        assertTrue(y < 300, "key 2 did not move up");
        Thread.sleep(300);
        assertEquals(y, i("playerY"));
    }

    /** Ship 0 fires one shot every third tick at level 1 and five shots every tick at level 4. */
    @Test
    @Order(3)
    void volleysFollowTheCooldownAndWeaponLevel() throws Exception {
        calm();
        phone.freeze();
        assertEquals(0, i("selectedShip"));
        int[] perTick = new int[9];
        for (int t = 0; t < perTick.length; t++) {
            if (t == 0 || t == 6) {
                phone.set("weaponLevel", t == 0 ? 1 : 4);
                phone.set("fireCooldown", 0);
            }
            Arrays.fill((boolean[]) phone.get("bulletUsed"), false);
            phone.step();
            perTick[t] = phone.count("bulletUsed");
        }
        assertArrayEquals(new int[] {1, 0, 0, 1, 0, 0, 5, 5, 5}, perTick);
        phone.set("weaponLevel", 1);
        phone.set("state", (byte) 3);
    }

    /** SELECT launches both wingmen from the stock; SELECT again retires them with a bullet-clearing bomb. */
    @Test
    @Order(4)
    void wingmenLaunchFromTheStockAndRetireWithABomb() throws Exception {
        calm();
        boolean[] boxes = (boolean[]) phone.get("boxActive");
        assertEquals(3, i("wingmen"));
        phone.press(Phone.SELECT);
        assertTrue(boxes[0] && boxes[1], "wingmen not launched");
        assertEquals(2, i("wingmen"));
        int[] kinds = (int[]) phone.get("bulletType");
        boolean[] used = (boolean[]) phone.get("bulletUsed");
        Phone.until(() -> {
            for (int s = 0; s < 100; s++) {
                if (used[s] && kinds[s] == 0) {
                    return true;
                }
            }
            return false;
        }, 5, "a wingman shot");

        phone.press(Phone.SELECT);
        Phone.until(() -> !boxes[0] && !boxes[1], 3, "wingmen retiring");
        assertTrue(((boolean[]) phone.get("flags"))[0], "no bomb");
        phone.enemyBulletAt(60, 100);
        Thread.sleep(200);
        assertEquals(0, phone.count("bulletActive"));
        assertEquals(2, i("wingmen"));

        // An empty stock launches nothing.
        Phone.until(() -> !((boolean[]) phone.get("flags"))[0], 6, "the bomb's end");
        phone.set("wingmen", 0);
        phone.press(Phone.SELECT);
        Thread.sleep(200);
        assertFalse(boxes[0] || boxes[1]);
        phone.set("wingmen", 3);
    }

    /** Shots wear an enemy down, the kill scores its points (a milestone adds health) and drops its orb. */
    @Test
    @Order(5)
    void shotsKillEnemiesForScoreMilestonesAndOrbs() throws Exception {
        calm();
        phone.set("weaponLevel", 1);
        phone.set("health", 3);
        phone.set("score", 19900);
        int[] health = (int[]) phone.get("enemyHealth");
        boolean[] alive = (boolean[]) phone.get("enemyAlive");
        parkEnemy(0, 120, 101, 50, 300, 3);
        Phone.until(() -> health[0] < 50, 3, "a hit");
        assertEquals(10, health[0]); // ship 0, level 1: 40 a shot
        assertTrue(alive[0]);
        assertEquals(19900, i("score"));
        Phone.until(() -> !alive[0], 3, "the kill");
        assertTrue(health[0] <= 0);
        assertEquals(20200, i("score"));
        assertEquals(4, i("health")); // scoreLevels[0] = 20000 passed: one more health
        assertEquals(1, i("nextScoreLevel"));

        boolean[] orbs = (boolean[]) phone.get("orbActive");
        assertEquals(1, phone.count("orbActive"));
        assertTrue(orbs[9]);
        assertEquals(3, ((int[]) phone.get("cooldownSlots"))[9]);
        assertTrue(Math.abs(((int[]) phone.get("orbY"))[9] - 101) < 20);

        // Flying onto the orb picks it up: kind 3 adds a wingman to the stock.
        int stock = i("wingmen");
        phone.set("playerX", ((int[]) phone.get("orbX"))[9]);
        phone.set("playerY", ((int[]) phone.get("orbY"))[9]);
        Phone.until(() -> !orbs[9], 2, "the pick-up");
        assertEquals(stock + 1, i("wingmen"));
    }

    /** Orbs: kind 0 and 2 raise the weapon level to 4, then give 1000 points; kind 1 refills health. */
    @Test
    @Order(6)
    void orbsRaiseTheWeaponLevelAndRefillHealth() throws Exception {
        calm();
        phone.set("weaponLevel", 1);
        phone.set("score", 0);
        pickUp(0);
        assertEquals(2, i("weaponLevel"));
        pickUp(2);
        assertEquals(3, i("weaponLevel"));
        pickUp(0);
        assertEquals(4, i("weaponLevel"));
        pickUp(0);
        assertEquals(4, i("weaponLevel"));
        assertEquals(1000, i("score"));

        phone.set("health", 2);
        pickUp(1);
        Phone.until(() -> i("health") == 5, 2, "health refilled");
        Phone.until(() -> i("lastKind") == 0, 2, "kind back to 0");
        assertEquals(4, i("weaponLevel"));
    }

    /** Enemy bullets and bodies cost one health and a weapon level, then flicker protects the player. */
    @Test
    @Order(7)
    void hitsCostHealthAndWeaponLevelThenFlickerProtects() throws Exception {
        calm();
        phone.set("health", 5);
        phone.set("weaponLevel", 3);
        phone.set("invincibleTimer", 0);
        shootPlayer();
        Phone.until(() -> i("health") == 4, 2, "the hit");
        assertEquals(2, i("weaponLevel"));
        assertTrue(i("invincibleTimer") > 0);
        assertTrue((Boolean) phone.get("frozen"));
        assertFalse(((boolean[]) phone.get("bulletActive"))[0]);
        Phone.until(() -> i("invincibleTimer") < 60, 3, "the flicker counting down");

        shootPlayer();
        Phone.until(() -> !((boolean[]) phone.get("bulletActive"))[0], 2, "the bullet absorbed");
        assertEquals(4, i("health"));

        // Once the flicker is over, touching an enemy hurts; the level never drops below 1.
        phone.set("weaponLevel", 1);
        phone.set("invincibleTimer", 0);
        parkEnemy(0, i("playerX"), 261, 100000, 0, 99);
        Phone.until(() -> i("health") == 3, 2, "the contact");
        assertEquals(1, i("weaponLevel"));
        assertTrue(((boolean[]) phone.get("enemyAlive"))[0]);
        assertTrue((Boolean) phone.get("playerAlive"));
    }
}
