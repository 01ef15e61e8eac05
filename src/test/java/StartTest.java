import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest {
    /** Job 1: logos, sound prompt, story (skipped), title animation, main menu. */
    @Test
    void startReachesTheMenuThroughLogosStoryAndTitle() throws Exception {
        Phone phone = Phone.start();
        assertEquals(0, phone.state());
        phone.await(10, 15);
        assertEquals(0, ((Number) phone.get("loadStep")).intValue());
        phone.press(Phone.LEFT_SOFT);
        assertEquals(1, ((Number) phone.get("loadStep")).intValue());
        assertTrue((Boolean) phone.get("ready"));
        phone.press(Phone.LEFT_SOFT).await(19, 10);
        Object inventory = phone.get("inventory");
        Thread.sleep(1500);
        assertEquals(1, inventory.getClass().getDeclaredMethod("getState").invoke(inventory));
        phone.press(Phone.SELECT).await(1, 5);
    }
}
