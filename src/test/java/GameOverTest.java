/*
 * Plays one run to its end on the running canvas: the loop is frozen, the field cleared of enemies
 * and bullets, a score and one health set and a still enemy bullet placed on the player, then play
 * resumes. The test follows the death, the game-over picture, the score screen and the menu, and
 * checks that the score enters the high-score table and the record store exactly once.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.Arrays;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

class GameOverTest {
    /** Job 7: the last health lost -> game-over picture -> right soft -> score screen, high score kept -> menu. */
    @Test
    void losingTheLastHealthEndsTheRunOnTheScoreScreen() throws Exception {
        Phone phone = Phone.start().toMenu().toPlay();
        Phone.until(() -> (Boolean) phone.get("scheduleLoaded"), 5, "the spawn schedule");
        phone.freeze();
        phone.set("scheduleIndex", ((int[]) phone.get("spawnSchedule")).length + 1); // no more enemies, no boss
        Arrays.fill((boolean[]) phone.get("enemyAlive"), false);
        Arrays.fill((boolean[]) phone.get("bulletActive"), false);
        phone.set("score", 4321);
        phone.set("health", 1);
        // A running flicker timer would let the bullet pass without costing the last health.
        phone.set("invincibleTimer", 0);
        phone.enemyBulletAt(phone.i("playerX"), phone.i("playerY"));
        // State 3 restarts play after freeze.
        phone.set("state", (byte) 3);

        Phone.until(() -> phone.i("health") == 0, 2, "the last hit");
        assertFalse((Boolean) phone.get("playerAlive"));
        Phone.until(() -> phone.i("bossDelay") > 18, 3, "the game-over picture");
        assertNotNull(((Image[]) phone.get("gameOverImages"))[0]);
        phone.press(Phone.LEFT_SOFT); // no pause menu once dead
        assertEquals(3, phone.state());

        // Into the empty table, 4321 goes first, ahead of the zeros.
        phone.press(Phone.RIGHT_SOFT).await(20, 2);
        assertEquals(4321, phone.i("score"));
        assertArrayEquals(new int[] {4321, 0, 0, 0, 0}, (int[]) phone.get("scores"));
        RecordStore store = RecordStore.openRecordStore("baiChi999", false);
        assertEquals(1, store.getNumRecords());
        assertEquals("4321", new String(store.getRecord(store.enumerateRecords(null, null, false).nextRecordId())));
        // Leaving for the menu must not record the score a second time.
        phone.press(Phone.RIGHT_SOFT).await(1, 2);
        assertArrayEquals(new int[] {4321, 0, 0, 0, 0}, (int[]) phone.get("scores"));
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
    }
}
