import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.microedition.media.Player;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;

/** Job 2 (main menu) and job 11 (music on the sound screen); the exit runs last, it ends the MIDlet. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuTest {
    static Phone phone;

    @BeforeAll
    static void start() throws Exception {
        phone = Phone.start().toMenu();
    }

    static int cursor() throws Exception {
        return (Integer) phone.get("cursor");
    }

    static boolean playing() throws Exception {
        return ((Player) phone.get("music")).getState() == Player.STARTED;
    }

    /** Moves the highlight down to the row and picks it with left soft. */
    static void open(int row, int state) throws Exception {
        for (int i = 0; i < 6 && cursor() != row; i++) {
            phone.press(Phone.DOWN);
        }
        assertEquals(row, cursor());
        phone.press(Phone.LEFT_SOFT).await(state, 2);
    }

    @Test
    @Order(1)
    void sixRowsWrapAndTheTextScreensGoBack() throws Exception {
        assertEquals(0, cursor());
        phone.press(Phone.UP);
        assertEquals(5, cursor());
        phone.press(Phone.DOWN);
        assertEquals(0, cursor());

        open(1, 9);
        phone.press(Phone.RIGHT_SOFT).await(1, 2);
        open(2, 4);
        phone.press(Phone.RIGHT_SOFT).await(1, 2);
        open(3, 2);
        phone.press(Phone.RIGHT_SOFT).await(1, 2);
        assertEquals(3, cursor());
    }

    /** Picking the sound row flips the setting; on the screen left and right toggle it and the music. */
    @Test
    @Order(2)
    void soundScreenTogglesTheMusic() throws Exception {
        assertEquals(true, phone.get("soundOn"));
        open(4, 12);
        assertEquals(false, phone.get("soundOn"));
        assertFalse(playing());
        phone.press(Phone.LEFT);
        assertEquals(true, phone.get("soundOn"));
        assertTrue(playing());
        phone.press(Phone.RIGHT);
        assertFalse(playing());
        phone.press(Phone.LEFT);
        phone.press(Phone.RIGHT_SOFT).await(1, 2);
        assertTrue(playing());
    }

    @Test
    @Order(3)
    void exitGoesBackOnLeftSoftAndEndsTheMidletOnRightSoft() throws Exception {
        open(5, 15);
        phone.press(Phone.LEFT_SOFT).await(1, 2);
        open(5, 15);
        // The MIDlet is gone before a release could be delivered, so only the press is sent.
        MIDletBridge.getMIDletAccess(phone.midlet).getDisplayAccess().keyPressed(Phone.RIGHT_SOFT);
        long end = System.currentTimeMillis() + 3000;
        while (MIDletBridge.getCurrentMIDlet() == phone.midlet && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(phone.canvas.running);
        assertEquals(Player.CLOSED, ((Player) phone.get("music")).getState());
        assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
