import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.jupiter.api.Test;

class InterruptTest {
    static int music(Phone phone) throws Exception {
        return ((Player) phone.get("music")).getState();
    }

    /** Pauses as the phone does and resumes through Main.startApp; the canvas must be shown again. */
    static void interrupt(Phone phone) throws Exception {
        phone.midlet.pauseApp();
        phone.await(16, 1);
        assertNotEquals(Player.STARTED, music(phone));
        phone.midlet.startApp();
        assertSame(phone.canvas, Display.getDisplay(phone.midlet).getCurrent());
        Thread.sleep(300);
        assertEquals(16, phone.state());
    }

    /** Job 9 and 11: "press any key" returns to the screen left; music comes back except in the pause menu. */
    @Test
    void anyKeyReturnsToTheScreenThatWasLeft() throws Exception {
        Phone phone = Phone.start().toMenu();
        assertEquals(Player.STARTED, music(phone));
        interrupt(phone);
        // The key only leaves state 16: on the menu it would have moved the highlight.
        phone.press(Phone.DOWN).await(1, 1);
        assertEquals(0, (Integer) phone.get("cursor"));
        assertEquals(true, phone.get("soundOn"));
        assertEquals(Player.STARTED, music(phone));

        phone.toPlay().press(Phone.LEFT_SOFT).await(8, 2);
        interrupt(phone);
        // In the pause menu right soft would resume play.
        phone.press(Phone.RIGHT_SOFT);
        Thread.sleep(300);
        assertEquals(8, phone.state());
        assertEquals(true, phone.get("soundOn"));
        assertNotEquals(Player.STARTED, music(phone));
    }
}
