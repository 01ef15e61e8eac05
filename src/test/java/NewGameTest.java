import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class NewGameTest {
    /** Job 3: opening text, weapon select (up/down cycle the ships), stage text, loading, play with that ship. */
    @Test
    void theChosenShipReachesPlayAndFiresItsVolley() throws Exception {
        Phone phone = Phone.start().toMenu();
        phone.press(Phone.LEFT_SOFT).await(13, 3);
        int scroll = phone.i("scroll");
        Thread.sleep(300);
        assertTrue(phone.i("scroll") > scroll, "the opening text does not scroll");
        phone.press(Phone.SELECT).await(11, 3);

        // Down steps through ships 0, 1, 2 and wraps; up goes back.
        int[] seen = new int[5];
        int[] keys = {Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.UP, Phone.UP};
        for (int k = 0; k < keys.length; k++) {
            phone.press(keys[k]);
            seen[k] = phone.i("selectedShip");
        }
        assertEquals("[1, 2, 0, 2, 1]", Arrays.toString(seen));
        // The number keys 8 (down) and 2 (up) step the same way as the arrows.
        phone.press(56);
        assertEquals(2, phone.i("selectedShip"));
        phone.press(50).press(56);

        phone.press(53).await(13, 3); // 5 confirms
        assertEquals(1, phone.i("stage"));
        phone.press(Phone.SELECT).await(7, 3);
        phone.await(14, 10).press(Phone.LEFT_SOFT).await(3, 3);
        assertEquals(2, phone.i("selectedShip"));
        assertEquals(0, ((Number) phone.get("score")).intValue());

        // Ship 2 at weapon level 1: one kind-7 shot straight up from the ship's nose.
        phone.freeze();
        Arrays.fill((boolean[]) phone.get("bulletUsed"), false);
        phone.set("fireCooldown", 0);
        phone.step();
        boolean[] used = (boolean[]) phone.get("bulletUsed");
        assertTrue(used[0]);
        assertEquals(7, ((int[]) phone.get("bulletType"))[0]);
        assertEquals(-180, ((int[]) phone.get("bulletVY"))[0]);
        assertEquals(phone.i("playerX") * 10, ((int[]) phone.get("bulletXPos"))[0]);
        for (int s = 1; s < 100; s++) {
            assertTrue(!used[s], "more than one shot");
        }
        phone.set("state", (byte) 3);
    }
}
