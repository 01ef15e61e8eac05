import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;

import javax.microedition.rms.RecordStore;

import org.junit.jupiter.api.Test;

class HighScoreTest {
    /**
     * Job 10: a restart reads the best five of every record in "baiChi999", in order; a better
     * score goes in before the first lower entry and is appended as a record, a lower one is not.
     * Recording at the end of a run is PauseTest's and GameOverTest's.
     */
    @Test
    void tableIsTheBestFiveRecordsAndTakesBetterScores() throws Exception {
        Phone phone = Phone.start().toMenu();
        assertArrayEquals(new int[5], (int[]) phone.get("scores"));
        RecordStore store = RecordStore.openRecordStore("baiChi999", true);
        for (int score : new int[] {10, 700, 20, 30, 1234, 40, 50}) {
            byte[] text = String.valueOf(score).getBytes();
            store.addRecord(text, 0, text.length);
        }
        store.closeRecordStore();
        GameCanvas restarted = new GameCanvas(phone.midlet);
        int[] scores = (int[]) Phone.field(GameCanvas.class, "scores").get(restarted);
        assertArrayEquals(new int[] {1234, 700, 50, 40, 30}, scores);

        Method record = GameCanvas.class.getDeclaredMethod("recordHighScore");
        record.setAccessible(true);
        phone.set("score", 45);
        record.invoke(restarted);
        assertArrayEquals(new int[] {1234, 700, 50, 45, 40}, scores);
        phone.set("score", 30);
        record.invoke(restarted);
        assertArrayEquals(new int[] {1234, 700, 50, 45, 40}, scores);
        store = RecordStore.openRecordStore("baiChi999", false);
        assertEquals(8, store.getNumRecords());
        store.closeRecordStore();
    }
}
