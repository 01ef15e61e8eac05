import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

class StageTest {
    static Phone phone;

    static int i(String name) throws Exception {
        return phone.i(name);
    }

    static int score() throws Exception {
        return i("score");
    }

    /** Ends the schedule on the next trigger, so the stage's first boss enters; the player cannot be hurt. */
    static Boss bossEnters() throws Exception {
        Phone.until(() -> (Boolean) phone.get("scheduleLoaded"), 5, "the spawn schedule");
        phone.freeze();
        Arrays.fill((boolean[]) phone.get("enemyAlive"), false);
        phone.set("scheduleIndex", ((int[]) phone.get("spawnSchedule")).length);
        phone.set("scroll", 100 - i("scrollSpeed"));
        phone.step();
        Boss boss = (Boss) phone.get("boss");
        assertTrue(boss.active);
        phone.set("invincibleTimer", 100000);
        phone.set("playerX", 120);
        phone.set("state", (byte) 3);
        return boss;
    }

    /** Sets the boss's health below zero between ticks and waits for the kill's points. */
    static void kill(Boss boss) throws Exception {
        phone.freeze();
        int before = score();
        boss.health = -1;
        phone.set("state", (byte) 3);
        Phone.until(() -> score() == before + boss.maxHealth, 2, "the boss's points");
        assertFalse(boss.active);
        assertEquals(0, phone.count("bulletActive"));
    }

    /** Jobs 5 and 6: shots score on the boss, its script loops, its death clears the stage or hands over. */
    @Test
    void bossesFallStagesSaveAndTheLastStageEndsTheGame() throws Exception {
        phone = Phone.start().toMenu().toPlay();
        Boss first = bossEnters();
        assertEquals(1, first.bossType);

        // Every point of damage from the player's shots is also score.
        Phone.until(() -> first.health < first.maxHealth, 5, "a hit on the boss");
        phone.freeze();
        Boss boss = first;
        int health = boss.health;
        int score = score();
        phone.set("state", (byte) 3);
        Thread.sleep(1000);
        phone.freeze();
        assertTrue(boss.health < health);
        assertEquals(health - boss.health, score() - score);

        // The script's last entry wraps to the first, and the loop fires again.
        int[][] script = (int[][]) Phone.field(Boss.class, "actionScript").get(boss);
        Phone.field(Boss.class, "scriptIndex").set(boss, script.length - 1);
        Phone.field(Boss.class, "attackTick").set(boss, -script[script.length - 1][0] - 1);
        Arrays.fill((boolean[]) phone.get("bulletActive"), false);
        phone.set("state", (byte) 3);
        Phone.until(() -> (Integer) Phone.field(Boss.class, "scriptIndex").get(first) == 0, 1, "the wrap");
        Arrays.fill((boolean[]) phone.get("bulletActive"), false);
        Phone.until(() -> phone.count("bulletActive") > 0, 3, "the first pattern after the wrap");
        assertEquals(1, Phone.field(Boss.class, "scriptIndex").get(boss));

        // Stage 1 has one boss: its death clears the stage and the player climbs out.
        kill(boss);
        Phone.until(() -> (Boolean) phone.get("levelCleared"), 4, "the stage clear");
        assertFalse((Boolean) phone.get("bossFight"));
        Phone.until(() -> i("playerY") < 250, 4, "the climb");
        phone.set("delay", 1);

        // State 5 saves score and next stage, then shows that stage's text.
        phone.await(13, 3);
        assertEquals(2, i("stage"));
        RecordStore store = RecordStore.openRecordStore("ldzj2009", false);
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        assertEquals(score(), saved.readInt());
        assertEquals(2, saved.readInt());
        store.closeRecordStore();

        // On to stage 4 (stage set before loading), whose bosses are type 3 then type 4.
        phone.set("stage", 4);
        phone.press(Phone.SELECT).await(7, 3).await(3, 10);
        // Its schedule's pattern 59 (like 58 and 60) brings an enemy down into view.
        Phone.until(() -> (Boolean) phone.get("scheduleLoaded"), 5, "the spawn schedule");
        phone.set("scheduleIndex", 2);
        assertEquals(59, ((int[]) phone.get("spawnSchedule"))[2]);
        Phone.until(() -> phone.count("enemyAlive") > 0 && ((int[]) phone.get("enemyY"))[19] > 0, 5, "a pattern-59 enemy in view");
        boss = bossEnters();
        assertEquals(3, boss.bossType);
        Boss[] bosses = (Boss[]) phone.get("sprites");
        assertEquals(2, bosses.length);
        kill(boss);
        Phone.until(() -> phone.get("boss") != bosses[0], 4, "the hand-over");
        Boss last = (Boss) phone.get("boss");
        assertSame(bosses[1], last);
        assertEquals(4, last.bossType);
        assertTrue(last.active);
        assertTrue((Boolean) phone.get("bossFight"));
        assertFalse((Boolean) phone.get("levelCleared"));
        int y = last.posY;
        Phone.until(() -> last.posY != y, 2, "the type-4 boss flying");

        // The last boss ends the game: high score, ending text, score screen, menu.
        kill(last);
        Phone.until(() -> (Boolean) phone.get("levelCleared"), 4, "the last stage clear");
        phone.set("delay", 1);
        phone.await(13, 3);
        int total = score();
        assertTrue(total >= 20000 + 23000 + 28000);
        assertEquals(total, ((int[]) phone.get("scores"))[0]);
        assertTrue((Boolean) phone.get("exiting"));
        int scroll = i("scroll");
        Thread.sleep(300);
        assertTrue(i("scroll") > scroll, "the ending does not scroll");
        phone.press(Phone.SELECT).await(20, 3);
        assertEquals(total, score());
        phone.press(Phone.RIGHT_SOFT).await(1, 3);

    }
}
