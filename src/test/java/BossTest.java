import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BossTest {
    static int activeBullets(Phone phone) throws Exception {
        int n = 0;
        for (boolean b : (boolean[]) phone.get("bulletActive")) {
            n += b ? 1 : 0;
        }
        return n;
    }

    /** Job 5: at the schedule's end the stage's boss enters and its script fires into the bullet pool. */
    @Test
    void bossEntersAtTheScheduleEndAndFires() throws Exception {
        Phone phone = Phone.start().toMenu().toPlay();
        Boss boss = (Boss) phone.get("player");
        assertEquals(1, boss.bossType);
        while (!(Boolean) phone.get("dead")) {
            Thread.sleep(20);
        }
        phone.set("bonusTimer", ((int[]) phone.get("saveData")).length);
        long end = System.currentTimeMillis() + 10000;
        while (!boss.active && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(boss.active);
        java.util.Arrays.fill((boolean[]) phone.get("enemyAlive"), false);
        java.util.Arrays.fill((boolean[]) phone.get("bulletActive"), false);
        int y = boss.posY;
        int most = 0;
        while (System.currentTimeMillis() < end) {
            phone.set("bonus", 100);
            most = Math.max(most, activeBullets(phone));
            Thread.sleep(20);
        }
        assertNotEquals(y, boss.posY);
        assertTrue(most > 0, "no boss bullet");
    }
}
