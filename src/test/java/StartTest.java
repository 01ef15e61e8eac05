/*
 * Drives the game from launch to the main menu: the logos still show after one second, the first
 * left soft key advances loading with sound on, and select leaves the title for state 1.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest {
    /** Job 1: logos, sound prompt, story (skipped), title animation, main menu. */
    @Test
    void startReachesTheMenuThroughLogosStoryAndTitle() throws Exception {
        Phone phone = Phone.start();
        Thread.sleep(1000);
        assertEquals(0, phone.state(), "the logos take 40 frames");
        phone.await(10, 15);
        assertEquals(0, ((Number) phone.get("loadStep")).intValue());
        phone.press(Phone.LEFT_SOFT);
        assertEquals(1, ((Number) phone.get("loadStep")).intValue());
        assertTrue((Boolean) phone.get("soundOn"));
        phone.press(Phone.LEFT_SOFT).await(19, 10);
        // The pause lets the title animation advance before its state is read.
        Thread.sleep(1500);
        assertEquals(1, ((Inventory) phone.get("inventory")).getState());
        phone.press(Phone.SELECT).await(1, 5);
    }
}
