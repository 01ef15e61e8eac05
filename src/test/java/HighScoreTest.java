import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

class HighScoreTest {
    /** Job 10: leaving a run through the confirm screen records the score; a restart reads it back. */
    @Test
    void scoreRecordedOnLeavingARunSurvivesARestart() throws Exception {
        Phone phone = Phone.start().toMenu().toPlay();
        phone.set("score", 1234);
        phone.press(Phone.LEFT_SOFT).await(8, 2);
        phone.press(Phone.UP).press(Phone.LEFT_SOFT).await(-22, 2);
        phone.press(Phone.LEFT_SOFT).await(1, 2);
        assertArrayEquals(new int[] {1234, 0, 0, 0, 0}, (int[]) phone.get("scores"));

        RecordStore store = RecordStore.openRecordStore("baiChi999", false);
        assertEquals(1, store.getNumRecords());
        for (int score : new int[] {10, 700, 20, 30, 40, 50}) {
            byte[] text = String.valueOf(score).getBytes();
            store.addRecord(text, 0, text.length);
        }
        store.closeRecordStore();
        GameCanvas restarted = new GameCanvas(phone.midlet);
        assertArrayEquals(new int[] {1234, 700, 50, 40, 30}, (int[]) Phone.field(GameCanvas.class, "scores").get(restarted));

        // recordHighScore: a better score goes in before the first lower entry and is appended.
        phone.set("score", 45);
        Method record = GameCanvas.class.getDeclaredMethod("recordHighScore");
        record.setAccessible(true);
        record.invoke(restarted);
        assertArrayEquals(new int[] {1234, 700, 50, 45, 40}, (int[]) Phone.field(GameCanvas.class, "scores").get(restarted));
        phone.set("score", 30);
        record.invoke(restarted);
        assertArrayEquals(new int[] {1234, 700, 50, 45, 40}, (int[]) Phone.field(GameCanvas.class, "scores").get(restarted));
        store = RecordStore.openRecordStore("baiChi999", false);
        assertEquals(8, store.getNumRecords());
    }
}
