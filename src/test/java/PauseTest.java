import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import javax.microedition.media.Player;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 8 (pause menu) and job 11 (music while paused). */
class PauseTest {
    static Phone phone;

    @BeforeAll
    static void start() throws Exception {
        phone = Phone.start().toMenu().toPlay();
    }

    static int music() throws Exception {
        return ((Player) phone.get("music")).getState();
    }

    /** The rows, their returns to the pause menu, the music, and leaving the run. */
    @Test
    void pauseMenuRowsReturnToItAndLeavingRecordsTheScore() throws Exception {
        assertEquals(3, phone.state());
        assertEquals(Player.STARTED, music());

        // Left soft pauses and stops the music; row 0 and right soft both resume and restart it.
        phone.press(Phone.LEFT_SOFT).await(8, 2);
        assertEquals(0, (Integer) phone.get("cursor"));
        assertNotEquals(Player.STARTED, music());
        phone.press(Phone.LEFT_SOFT).await(3, 2);
        assertEquals(Player.STARTED, music());
        phone.press(Phone.LEFT_SOFT).await(8, 2);
        phone.press(Phone.RIGHT_SOFT).await(3, 2);
        assertEquals(Player.STARTED, music());

        // Help, sound and about (rows 1 to 3) each come back to the pause menu on the same row,
        // and the music stays off.
        phone.press(Phone.LEFT_SOFT).await(8, 2);
        phone.press(Phone.DOWN).press(Phone.LEFT_SOFT).await(4, 2);
        phone.press(Phone.RIGHT_SOFT).await(8, 2);
        phone.press(Phone.DOWN).press(Phone.LEFT_SOFT).await(12, 2);
        phone.press(Phone.RIGHT_SOFT).await(8, 2);
        phone.press(Phone.DOWN).press(Phone.LEFT_SOFT).await(2, 2);
        phone.press(Phone.RIGHT_SOFT).await(8, 2);
        assertEquals(3, (Integer) phone.get("cursor"));
        assertNotEquals(Player.STARTED, music());

        // Row 4: 'no' comes back to the pause menu; 'yes' records the score and opens the menu.
        phone.set("score", 4321);
        phone.press(Phone.DOWN).press(Phone.LEFT_SOFT).await(-22, 2);
        phone.press(Phone.RIGHT_SOFT).await(8, 2);
        phone.press(Phone.LEFT_SOFT).await(-22, 2);
        phone.press(Phone.LEFT_SOFT).await(1, 2);
        assertArrayEquals(new int[] {4321, 0, 0, 0, 0}, (int[]) phone.get("scores"));
        assertEquals(Player.STARTED, music());
    }
}
