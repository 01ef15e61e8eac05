/*
 * Drives a menu-and-play screen flow. keyPressed only stores the raw key code in lastKey.
 * keyReleased clears lastKey and, in state 3, clears four direction flags. handleInput reads
 * lastKey against the current state byte, changes screens through setState or by assigning state
 * directly, and then resets lastKey to -99. Progress is kept in the RMS store "ldzj2009" as one
 * record holding score and difficulty as two ints. Scores are kept in "baiChi999" as decimal text
 * records, loaded into a five-entry descending table. Static accessors let other classes read and
 * modify the canvas's arrays, random generator and positions.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * All screen logic keys off the byte state. handleInput changes it through setState, except for
 * the values 15 and -22, which it assigns directly.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * The arguments are the MIDP constants FACE_PROPORTIONAL (64), STYLE_PLAIN (0) and SIZE_SMALL
     * (8); wrapText measures character widths with this font.
     */
    private final Font font = Font.getFont(64, 0, 8);
    /**
     * These are static, so every instance shares them; getScreenWidth returns this value, and it
     * sets the wrap width of the help texts.
     */
    private static short SCREEN_WIDTH = 240;
    private static short SCREEN_HEIGHT = 320;
    /**
     * State 5 increments this and copies it into difficulty before saving; state 11 sets it back
     * from the static difficulty.
     */
    private int level2 = 1;
    private boolean ready = false;
    private Player music;
    /**
     * Field initializers run in textual order, so this starts as false, the value ready has at
     * that point; state 16 copies it back into ready.
     */
    private boolean loaded = ready;
    /**
     * Holds the record IDs of "baiChi999", added by loadScores for every enumerated record and by
     * saveRecord for each new one.
     */
    private Vector items = new Vector();
    /**
     * The top five scores, kept in descending order by the sort in loadScores and the insertion in
     * recordHighScore.
     */
    private int[] scores = new int[5];
    /**
     * Static, so it outlives a single canvas; it is the first int written to and read from record
     * 1 of "ldzj2009".
     */
    private static int score = 0;
    private static Main midlet;
    private Thread thread;
    private Random random = new Random();
    private Assets player;
    private boolean helpShown = false;
    boolean running = true;
    private int tick = 0;
    private byte state = 0;
    private byte mode2 = 0;
    private byte loadStep = 0;
    private final byte[] dataY;
    private final byte[] cosTable;
    private int cursor;
    private int cursorY;
    /**
     * Static; it is the second int of record 1 and is copied into level2 by state 11.
     */
    private static int difficulty = 1;
    private Image[] cachedImages;
    private Image[] buttonImages;
    private Image[] backFrames;
    private boolean[] active;
    private int combo;
    private int playerX;
    private int playerY;
    private int difficulty2;
    private int lives;
    private int bonusCount;
    private int[] bulletXPos;
    private int[] bulletYPos;
    private int[] bulletRadiusX;
    private int[] bulletRadiusY;
    private int panelHeight;
    private boolean dialogOpen;
    private boolean downHeld;
    private boolean facingLeft;
    private boolean downHeld2;
    private boolean[] enemyAlive;
    private int[] enemyType;
    private int[] lastTouch;
    private boolean[] hitFlags;
    private int bossDelay;
    private byte lastState;
    private boolean hidden;
    private boolean alertActive;
    private String[] menuItems;
    private Image[] dialogFrames;
    private String[] dialogLines;
    private String[] aboutTexts;
    private Image[] overlayImages;
    private int blinkCounter;
    private int baseY;
    private int baseScore;
    private int lineSpacing;
    private int bannerY;
    private int firstVisibleLine;
    private boolean firstRun;
    private boolean exiting;
    byte stage;
    private Image background2;
    int[] counters;
    private int choice;
    private final short[][] enemyHitboxes;
    boolean[] toggles;
    private int[] hitTimers;
    private boolean[] armed;
    private int activeSlot;
    private int hudX;
    /**
     * -99 means no key is pending; keyReleased and the end of handleInput set it, and states 13,
     * 16 and 19 test for it.
     */
    private int lastKey;

    /**
     * In state 3 the MIDP game actions UP (1), LEFT (2), RIGHT (5) and DOWN (6) clear the same
     * four flags that handleInput sets for KEY_NUM2, KEY_NUM4, KEY_NUM6 and KEY_NUM8.
     */
    protected final void keyReleased(int key) {
        lastKey = -99;
        switch (state) {
            case 3:
                switch (this.getGameAction(key)) {
                    case 1:
                        this.dialogOpen = false;
                        break;
                    case 2:
                        this.facingLeft = false;
                        break;
                    case 5:
                        this.downHeld2 = false;
                        break;
                    case 6:
                        this.downHeld = false;
                        break;
                }
            default:
                return;
        }
    }

    /**
     * Only records the code, so a second press before handleInput runs replaces the first.
     */
    protected final void keyPressed(int key) {
        this.lastKey = key;
    }

    // Handles the last pressed key for the current screen state.
    private void handleInput() {
        // Positive codes 50, 52, 53, 54 and 56 are the MIDP KEY_NUM2, 4, 5, 6 and 8 constants; the
        // negative codes are device-specific keys.
        switch (state) {
            case 1:
                switch (lastKey) {
                    case -1:
                    case 50:
                        // The cursor runs from 0 to cursorY and wraps both ways. These returns
                        // bypass the lastKey reset at the end of the method, so the key stays
                        // pending.
                        cursor--;
                        if (cursor < 0) {
                            cursor = cursorY;
                            return;
                        }
                        return;
                    case -2:
                    case 56:
                        cursor++;
                        if (cursor > cursorY) {
                            cursor = 0;
                            return;
                        }
                        return;
                    default:
                        if (lastKey == -6 || lastKey == -5) {
                            switch (cursor) {
                                case 0:
                                    try {
                                        // Record 1 holds score then difficulty as two ints, in the
                                        // order state 5 writes them. Any failure only prints a
                                        // message and leaves both values unchanged.
                                        RecordStore recordstore = RecordStore.openRecordStore("ldzj2009", true);
                                        if (recordstore.getNumRecords() > 0) {
                                            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(recordstore.getRecord(1));
                                            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                                            score = datainputstream.readInt();
                                            difficulty = datainputstream.readInt();
                                            datainputstream.close();
                                            bytearrayinputstream.close();
                                        }
                                        recordstore.closeRecordStore();
                                    } catch (Exception exception) {
                                        System.out.println("Can't load Role RMS");
                                    }
                                    for (int i = 0; i < cachedImages.length; i++) {
                                        cachedImages[i] = null;
                                    }
                                    exiting = false;
                                    firstVisibleLine = 0;
                                    setupLevel(true, 0);
                                    aboutTexts = wrapText(dialogLines[0], getScreenWidth());
                                    setState((byte) 13);
                                    // The loaded score and difficulty are in effect only while
                                    // setupLevel and setState above run; afterwards difficulty
                                    // returns to 1 and score to 0.
                                    difficulty = 1;
                                    score = 0;
                                    break;
                                case 1:
                                    setState((byte) 9);
                                    break;
                                case 3:
                                    dialogLines = new String[] {
                                        "\u5ba2\u670d\u7535\u8bdd\uFF1A400-000-0000\n"
                                    };
                                    aboutTexts = wrapText(dialogLines[0], getScreenWidth() - font.stringWidth("\u52A9\u52A9"));
                                    setState((byte) 2);
                                    break;
                                case 4:
                                    toggleSound();
                                    setState((byte) 12);
                                    break;
                                case 5:
                                    clearDirections();
                                    // The ready value chosen in state 10 decides whether music is
                                    // stopped. State 15 is then assigned directly, without
                                    // setState.
                                    if (!ready) {
                                        stopMusic(0);
                                    }
                                    state = 15;
                                    break;
                                case 2:
                                    dialogLines = (new String[] {
                                        "\u79FB\u52A8\uFF1A\u5BFC\u822A\u952E\u4E0E2\u30014\u30016\u30018\u952E\uFF1B\u7CFB\u7EDF\u83DC\u5355\uFF1A\u5DE6\u8F6F\u952E\uFF1B\u547C\u53EB\u50DA\u673A\uFF1A5\u952E\u6216\u5BFC\u822A\u4E2D\u952E\uFF1B\u50DA\u673A\u81EA\u7206\uFF1A\u53CC\u51FB5\u952E\u6216\u5BFC\u822A\u4E2D\u952E\uFF1B\u8FD4\u56DE\uFF1A\u53F3\u8F6F\u952E\n"
                                    });
                                    aboutTexts = wrapText(dialogLines[0], getScreenWidth() - font.stringWidth("\u52A9\u52A9\u52A9"));
                                    setState((byte) 4);
                                    break;
                            }
                        }
                        break;
                }
                break;
            case 2:
            case 4:
            case 9:
                // Key -7 leaves these text screens. helpShown is set when they are opened from the
                // state 8 menu, and it routes back to state 8 instead of state 1.
                if (lastKey == -7) {
                    if (!helpShown) {
                        setState((byte) 1);
                        loadStep = 1;
                    } else {
                        setState((byte) 8);
                    }
                }
                break;
            case 3:
                // Keys 53 and -5 skip this block and reach the wave launch below. Every other key
                // is handled here and then leaves the switch.
                if (lastKey != 53 && lastKey != -5) {
                    switch (lastKey) {
                        case -1:
                        case 50:
                            dialogOpen = true;
                            // Each direction key sets its flag and returns early, skipping the
                            // final lastKey reset; keyReleased clears both the flag and lastKey.
                            return;
                        case -2:
                        case 56:
                            downHeld = true;
                            return;
                        case -3:
                        case 52:
                            facingLeft = true;
                            return;
                        case -4:
                        case 54:
                            downHeld2 = true;
                            return;
                        default:
                            // Key -6 opens the state 8 menu only while lives remain, and key -7
                            // acts only once lives are at 0 or below. The two tests cannot both
                            // hold for the same key.
                            if (lastKey == -6 && lives > 0) {
                                System.out.println(new StringBuffer("aa").append(lives).toString());
                                stopMusic(0);
                                setState((byte) 8);
                                cursor = 0;
                                clearDirections();
                                lastKey = -99;
                            }
                            if (lastKey == -7 && lives <= 0) {
                                bossDelay = 0;
                                setState((byte) 20);
                                loadStep = 1;
                                startMusic();
                                cursor = 0;
                                helpShown = false;
                                loadResources(2, false, 999);
                                loadResources(0, true, 999);
                                // Runs after the resources reload, comparing the final score with
                                // the five-entry table.
                                recordHighScore();
                            }
                            break;
                    }
                    break;
                }
                // combo restarts at 0 when neither active slot is set and then rises by at most
                // one per press, capped at 2. For example, 0 with both slots inactive becomes 1; 2
                // stays 2.
                if (!active[0] && !active[1]) {
                    combo = 0;
                }
                if (combo < 2 && bonusCount >= 0) {
                    combo++;
                }
                // Every slot restarts with a zero timer and armed, except slot 0, which is
                // disarmed and becomes the active slot.
                for (int i = 0; i < hitTimers.length; i++) {
                    hitTimers[i] = 0;
                    armed[i] = true;
                }

                armed[0] = false;
                activeSlot = 0;
                // This return also bypasses the final reset, so lastKey stays 53 or -5 until a
                // release or another press.
                launchWave();
                return;
            case 5:
                // This branch does not test lastKey, so it runs whenever handleInput is called in
                // state 5.
                startMusic();
                level2++;
                difficulty = level2;
                try {
                    RecordStore recordstore1 = RecordStore.openRecordStore("ldzj2009", true);
                    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                    DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
                    // The write order must match the reads in state 1: score first, then
                    // difficulty.
                    dataoutputstream.writeInt(score);
                    dataoutputstream.writeInt(difficulty);
                    byte[] rmsb = bytearrayoutputstream.toByteArray();
                    // An empty record store gives its first record ID 1, so later saves overwrite
                    // the record that the first save added.
                    if (recordstore1.getNumRecords() > 0) {
                        recordstore1.setRecord(1, rmsb, 0, rmsb.length);
                    } else {
                        recordstore1.addRecord(rmsb, 0, rmsb.length);
                    }

                    bytearrayoutputstream.close();
                    recordstore1.closeRecordStore();
                } catch (Exception exception1) {
                    System.out.println("Can't save Role RMS");
                }
                setupLevel(true, level2);
                bannerY = baseScore + lineSpacing;
                // dialogLines is indexed by blinkCounter, which must stay below
                // dialogLines.length.
                aboutTexts = wrapText(dialogLines[blinkCounter], 100);
                setState((byte) 13);
                break;
            case 6:
                if (lastKey == -7) {
                    choice = 1;
                    // The two overlay images are dropped before returning to state 1; key -6
                    // instead restarts from level 0.
                    overlayImages[0] = null;
                    overlayImages[1] = null;
                    loadResources(0, true, 999);
                    setState((byte) 1);
                    cursor = 0;
                    loadStep = 1;
                    break;
                }
                if (lastKey == -6) {
                    startMusic();
                    exiting = false;
                    firstVisibleLine = 0;
                    setupLevel(true, 0);
                    aboutTexts = wrapText(dialogLines[0], 100);
                    setState((byte) 13);
                }
                break;
            case 8:
                switch (lastKey) {
                    case -1:
                    case 50:
                        cursor--;
                        if (cursor < 0) {
                            // Up wraps from 0 to the last item. Down wraps by modulo: with five
                            // items, cursor 4 goes to 0.
                            cursor = menuItems.length - 1;
                            return;
                        }
                        return;
                    case -2:
                    case 56:
                        cursor = (cursor + 1) % menuItems.length;
                        return;
                    default:
                        if (lastKey == -6 || lastKey == -5) {
                            switch (cursor) {
                                case 0:
                                    startMusic();
                                    clearDirections();
                                    setState((byte) 3);
                                    break;

                                case 4:
                                    // Assigned directly, without setState.
                                    state = -22;
                                    break;

                                case 1:
                                    dialogLines = (new String[] {
                                        "\u79FB\u52A8\uff1a\u5BFC\u822A\u952E\u4E0E2\u30014\u30016\u30018\u952E\uff1B\u7CFB\u7EDF\u83DC\u5355\uFF1A\u5DE6\u8F6F\u952E\uFF1B\u547C\u53EB\u50DA\u673A\uFF1A5\u952E\u6216\u5BFC\u822A\u4E2D\u952E\uFF1B\u50DA\u673A\u81EA\u7206\uFF1A\u53CC\u51FB5\u952E\u6216\u5BFC\u822A\u4E2D\u952E\uFF1B\u8FD4\u56DE\uFF1A\u53F3\u8F6F\u952E\n"
                                    });
                                    aboutTexts = wrapText(dialogLines[0], getScreenWidth() - font.stringWidth("\u52A9\u52A9\u52A9"));
                                    setState((byte) 4);
                                    // Marks that the help screen came from this menu, so key -7
                                    // there returns to state 8.
                                    helpShown = true;
                                    break;

                                case 2:
                                    setState((byte) 12);
                                    break;

                                case 3:
                                    dialogLines = (new String[] {
                                        "\u5BA2\u670D\u7535\u8BDD\uFF1A400-000-0000\n"
                                    });
                                    aboutTexts = wrapText(dialogLines[0], getScreenWidth() - font.stringWidth("\u52A9\u52A9"));
                                    setState((byte) 2);
                                    helpShown = true;
                                    break;
                            }
                        } else if (lastKey == -7) {
                            startMusic();
                            clearDirections();
                            setState((byte) 3);
                        }
                        break;
                }
                break;
            case 10:
                // Two steps: at loadStep 0, keys -6/-21 or -7/-22 set ready and advance to step 1;
                // at step 1, -6 or -21 moves on to state 19.
                if (loadStep == 0) {
                    if (lastKey == -6 || lastKey == -21) {
                        ready = true;
                        buttonImages[0] = null;
                        buttonImages[1] = null;
                        loadStep = 1;
                        return;
                    }
                    if (lastKey == -7 || lastKey == -22) {
                        ready = false;
                        buttonImages[0] = null;
                        buttonImages[1] = null;
                        loadStep = 1;
                        return;
                    }
                }
                if (loadStep == 1 && (lastKey == -6 || lastKey == -21)) {
                    loadResources(0, true, 999);
                    cursor = 0;
                    setState((byte) 19);
                }
                // Reached on every call that does not return above, including calls at loadStep 1
                // with no key pending.
                startMusic();
                break;
            case 11:
                // difficulty2 cycles through 0, 1, 2. Here -2 and 50 increase it, the opposite of
                // the menu cursors; from 2 it wraps to 0.
                switch (lastKey) {
                    case -2:
                    case 50:
                        difficulty2++;
                        if (difficulty2 > 2)
                            difficulty2 = 0;
                        break;
                    case -1:
                    case 56:
                        difficulty2--;
                        if (difficulty2 < 0)
                            difficulty2 = 2;
                        break;
                    case -6:
                    case -5:
                    case 53:
                        firstVisibleLine = 0;
                        setupLevel(false, 6);
                        setupLevel(true, 1);
                        bannerY = baseScore + lineSpacing;
                        dialogLines = (new String[] {
                           " "
                        });
                        aboutTexts = wrapText(dialogLines[blinkCounter], 100);
                        setState((byte) 13);
                        // Copies the static difficulty, not the difficulty2 value chosen on this
                        // screen.
                        level2 = difficulty;
                        break;
                }
                break;
            case 12:
                switch (lastKey) {
                    case -7:
                    case -6:
                    case -5:
                    case 53:
                        // mode2 decides the exit: a value of 8 returns to the state 8 menu,
                        // anything else goes to state 1 at loadStep 1.
                        if (mode2 == 8) {
                            setState((byte) 8);
                        } else {
                            setState((byte) 1);
                            loadStep = 1;
                        }
                        break;
                    case -4:
                    case -3:
                    case 52:
                    case 54:
                        toggleSound();
                        break;
                }
                break;
            case 13:
                // Nothing is pending, so the screen waits.
                if (lastKey == -99)
                    break;
                if (mode2 == 1 || exiting || mode2 == 6) {
                    // Height grows by two line spacings per wrapped line. For example, baseY 40,
                    // three lines and lineSpacing 14 give 40 + 3 * 28 = 124.
                    panelHeight = baseY + aboutTexts.length * (lineSpacing << 1);
                    break;
                }
                // The first pending key only sets firstRun, and later keys advance the text.
                // Nothing in this method clears firstRun again.
                if (firstRun) {
                    firstVisibleLine = 0;
                    // Reached on the last line; with three lines, that is blinkCounter 2. It ends
                    // the sequence and opens state 7 instead of advancing.
                    if (blinkCounter >= dialogLines.length - 1) {
                        stopMusic(0);
                        setupLevel(false, 0);
                        for (int i = 0; i < dialogFrames.length; i++) {
                            // Loads "/tui0.png", "/tui1.png" and so on, one file per dialogFrames
                            // slot.
                            dialogFrames[i] = loadImage(dialogFrames[i], (new StringBuffer("/tui")).append(i).append(".png").toString());
                        }

                        dialogLines = (new String[] {
                            ""
                        });
                        aboutTexts = wrapText(dialogLines[0], getScreenWidth() - font.stringWidth("\u5E2E\u52A9"));
                        setState((byte) 7);
                    } else {
                        blinkCounter++;
                        aboutTexts = wrapText(dialogLines[blinkCounter], 100);
                    }
                } else {
                    firstRun = true;
                }
                break;
            case 14:
                // Only key -6 leaves this screen; it first drops the alert background if one is
                // shown.
                if (lastKey != -6)
                    break;
                if (alertActive) {
                    alertActive = false;
                    background2 = null;
                }
                clearDirections();
                setState((byte) 3);
                break;
            case 15:
                if (lastKey == -7) {
                    if (!ready)
                        stopMusic(0);
                    // Key -7 closes the player and sets running to false, the only place this
                    // method clears it.
                    music.close();
                    running = false;
                }
                if (lastKey == -6) {
                    clearDirections();
                    setState((byte) 1);
                    loadStep = 1;
                }
                break;
            case 16:
                System.out.println(loadStep);
                if (lastKey == -99)
                    break;
                hidden = false;
                ready = loaded;
                // state is 16 inside this branch, so the test always passes and startMusic always
                // runs.
                if (state != 8)
                    startMusic();
                clearDirections();
                // storeState receives lastState, the value kept for leaving this screen.
                storeState(lastState);
                break;
            case 17:
                // The if governs only the println. The reload and return to state 1 run on every
                // call, even when lastKey is -99.
                if (lastKey == -6)
                    System.out.println("33333333");
                loadResources(0, true, 999);
                cursor = 0;
                setState((byte) 1);
                break;
            case 19:
                // The images are reloaded on every call, before the key test, even while waiting.
                for (int j = 0; j < dialogFrames.length; j++) {
                    dialogFrames[j] = loadImage(dialogFrames[j], (new StringBuffer("/tui")).append(j).append(".png").toString());
                }

                if (lastKey != -99)
                    setState((byte) 1);
                break;
            default:
                break;
        }
        // Only paths that reach the end of the switch clear the key; the early returns above leave
        // it pending.
        lastKey = -99;
    }

    /**
     * Reads "baiChi999" into scores, then sorts them in descending order. Slots beyond the number
     * of records keep their previous values.
     */
    private void loadScores() {
        RecordStore recordstore = null;
        int index = 0;
        try {
            items.removeAllElements();
            recordstore = RecordStore.openRecordStore("baiChi999", true);

            RecordEnumeration re = recordstore.enumerateRecords(null, null, true);

            while (re.hasNextElement()) {
                int recordId = re.nextRecordId();
                String tmp = new String(recordstore.getRecord(recordId));
                // Only the first five records in enumeration order are parsed, but every record ID
                // is added to items.
                if (index <= 4) {
                    this.scores[index++] = Integer.parseInt(tmp);
                }
                items.addElement(new Integer(recordId));
            }
        } catch (RecordStoreException e) {
        } finally {
            if (recordstore != null) {
                try {
                    recordstore.closeRecordStore();
                } catch (RecordStoreException e) {
                }
            }
        }

        // use a bubble sort, highest score first
        for (int i = 0; i < 4; i++) {
            for (int s = 0; s < 4 - i; s++) {
                if (this.scores[s] < this.scores[s + 1]) {
                    int tmp = this.scores[s];
                    this.scores[s] = this.scores[s + 1];
                    this.scores[s + 1] = tmp;
                }
            }
        }
    }

    /**
     * Appends a score record to the RMS; returns false when there is not enough space.
     **/
    private boolean saveRecord(int before, String tmp) {
        RecordStore rs = null;

        boolean res = true;
        try {
            rs = RecordStore.openRecordStore("baiChi999", true);

            int freeSpace = rs.getSizeAvailable();
            // The score is stored as the bytes of its decimal text, which loadScores parses back
            // with Integer.parseInt.
            byte[] raw = tmp.getBytes();
            if (freeSpace >= raw.length) {
                int logIDJustAdded = rs.addRecord(raw, 0, raw.length);
                items.addElement(new Integer(logIDJustAdded));
            } else {
                res = false;
            }
        } catch (RecordStoreException e) {
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (RecordStoreException e) {
                }
            }
        }
        return res;
    }

    /**
     * Finds the first entry strictly below score, shifts the lower entries down one place (the
     * fifth drops out), inserts the score there and appends one record. For example, {50, 40, 30,
     * 20, 10} with score 35 gives {50, 40, 35, 30, 20}; a tie does not qualify.
     */
    private void recordHighScore() {
        for (int i = 0; i <= 4; i++) {
            if (score > scores[i]) {
                for (int j = 4; j > i; j--) {
                    scores[j] = scores[j - 1];
                }
                scores[i] = score;
                saveRecord(-1, (new StringBuffer()).append(score).toString());
                return;
            }
        }
    }

    // Adds i to every pixel except pure white ones.
    private static Image tintImage(Image loadImage, int i) {

        // i is added to the whole packed ARGB int, so its bit position picks the channel, and a
        // carry out of a full channel runs into the next one. If getRGB fails, the buffer stays
        // zero and every output pixel equals i.
        int SpriteSheetWidth = loadImage.getWidth();
        int SpriteSheetHeight = loadImage.getHeight();
        int addhueRGB[] = new int[SpriteSheetWidth * SpriteSheetHeight];
        int newSpriteSheetRGB[] = new int[SpriteSheetWidth * SpriteSheetHeight];
        try {
            loadImage.getRGB(addhueRGB, 0, SpriteSheetWidth, 0, 0, SpriteSheetWidth, SpriteSheetHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int k = 0; k < SpriteSheetWidth * SpriteSheetHeight; k++) {
            if (addhueRGB[k] == 0xffffff) {
                newSpriteSheetRGB[k] = addhueRGB[k];
            } else {
                newSpriteSheetRGB[k] = addhueRGB[k] + i;
            }
        }
        // processAlpha is true, so the top byte of each value is used as transparency.
        return Image.createRGBImage(newSpriteSheetRGB, SpriteSheetWidth, SpriteSheetHeight, true);
    }

    /*
     * 画带描边效果的文字
     */
    private static void drawOutlinedText(Graphics g, String text, int x, int y) {
        // The four white copies, each one pixel offset, are drawn first so that the black text
        // lands on top. Anchor 0 is treated as TOP|LEFT.
        g.setColor(0xffffff);
        g.drawString(text, x - 1, y, 0);
        g.drawString(text, x + 1, y, 0);
        g.drawString(text, x, y - 1, 0);
        g.drawString(text, x, y + 1, 0);
        g.setColor(0x000000);
        g.drawString(text, x, y, 0);
    }

    // Step toward the target: the longer axis moves 4 per unit of speed.
    public static int[] getMoveStep(int px, int py, int tx, int ty, int Vspeed) {
        // The axis with the longer distance gets a step of 4, and the other axis gets 4 scaled by
        // the distance ratio with integer truncation. For example, from (0,0) to (10,5) at speed
        // 2: VX 4, VY 4*5/10 = 2, result {8, 4}.
        int[] resuit = null;
        int VX = 0;
        int VY = 0;
        if (Math.abs(px - tx) > Math.abs(py - ty)) {
            if (tx < px) {
                VX = -4;
            } else {
                VX = 4;
            }
            if (ty < py) {
                VY = -4 * Math.abs(py - ty) / Math.abs(px - tx);
            } else {
                VY = 4 * Math.abs(py - ty) / Math.abs(px - tx);
            }

        } else if (Math.abs(px - tx) < Math.abs(py - ty)) {
            if (ty < py) {
                VY = -4;
            } else {
                VY = 4;
            }
            if (tx < px) {
                VX = -4 * Math.abs(px - tx) / Math.abs(py - ty);
            } else {
                VX = 4 * Math.abs(px - tx) / Math.abs(py - ty);
            }

        } else {
            if (tx < px) {
                VX = -4;
            } else {
                VX = 4;
            }
            if (ty < py) {
                VY = -4;
            } else {
                VY = 4;
            }

        }
        // Speed scales both components, so speed 0 returns {0, 0}.
        VX *= Vspeed;
        VY *= Vspeed;
        resuit = new int[2];
        resuit[0] = VX;
        resuit[1] = VY;

        return resuit;
    }

    /**
     * Splits text into lines at '\n', at '&' or once the summed character widths reach width. The
     * breaking character is left out of both lines. For example, with 12-pixel characters and
     * width 100, the ninth character pushes the sum to 108, so the first line holds 8 characters.
     */
    private String[] wrapText(String originalText, int width) {
        int need = 0;
        int pos = 0;
        Vector result = new Vector();

        // The appended newline makes the final segment flush as a line; an empty string yields one
        // empty line.
        String text = (new StringBuffer(String.valueOf(originalText))).append('\n').toString();
        for (int i = 0; i < text.length(); i++) {
            need += font.charWidth(text.charAt(i));
            // When the width limit triggers, the current character starts the next line, but its
            // own width is not counted, because need restarts at 0.
            if (need >= width || text.charAt(i) == '&' || text.charAt(i) == '\n') {
                result.addElement(new String(text.substring(pos, i)));
                pos = i;
                if (text.charAt(i) == '\n') {
                    pos++;
                }

                if (text.charAt(i) == '&') {
                    pos++;
                }

                need = 0;
            }
        }

        String lines[] = new String[result.size()];
        for (int i = 0; i < result.size(); i++) {
            lines[i] = (String) result.elementAt(i);
        }

        return lines;
    }

    /**
     * Delegates to loadImage with the same arguments.
     */
    static Image mergeImage(Image img, String filename) {
        return loadImage(img, filename);
    }

    static short getScreenWidth() {
        return SCREEN_WIDTH;
    }

    /**
     * These static accessors hand out private fields. Arrays are returned by reference, so callers
     * that change their elements change the canvas's own arrays.
     */
    static Assets getAssets(GameCanvas bc) {
        return bc.player;
    }

    static int[] getPosX(GameCanvas bc) {
        return bc.bulletXPos;
    }

    static short[][] getTileMap(GameCanvas bc) {
        return bc.enemyHitboxes;
    }

    /**
     * getVelX returns bulletRadiusX, and getVelY below returns bulletRadiusY.
     */
    static int[] getVelX(GameCanvas bc) {
        return bc.bulletRadiusX;
    }

    static int[] getPosY(GameCanvas bc) {
        return bc.bulletYPos;
    }

    static int[] getVelY(GameCanvas bc) {
        return bc.bulletRadiusY;
    }

    static int getTimer(GameCanvas bc) {
        return bc.tick;
    }

    static void renderAt(GameCanvas bc, Graphics g, int x, int y, int type) {
        bc.drawEnemyShip(g, x, y, type);
    }

    static short getScreenHeight() {
        return SCREEN_HEIGHT;
    }

    static Image[] getSpriteImages(GameCanvas bc) {
        return bc.backFrames;
    }

    static int getHudX(GameCanvas bc) {
        return bc.hudX;
    }

    static int getPanelHeight(GameCanvas bc) {
        return bc.panelHeight;
    }

    static void drawCell(Graphics g, int x, int y, int type) {
        drawExplosion(g, x, y, type);
    }

    /**
     * Replaces the lastTouch array reference itself rather than copying into it.
     */
    static void setRankOrder(GameCanvas bc, int list[]) {
        bc.lastTouch = list;
    }

    static int[] getRankOrder(GameCanvas bc) {
        return bc.lastTouch;
    }

    static int[] getHitCounts(GameCanvas bc) {
        return bc.enemyType;
    }

    static boolean[] getBlocked(GameCanvas bc) {
        return bc.enemyAlive;
    }

    /**
     * Forwards to addBullet, always passing 999 as the last argument.
     */
    static void spawnAt(GameCanvas bc, int ca, int x, int y, int vx, int vy) {
        bc.addBullet(ca, x, y, vx, vy, 999);
    }

    static byte[] getDataY(GameCanvas bc) {
        return bc.dataY;
    }

    static byte[] getDataZ(GameCanvas bc) {
        return bc.cosTable;
    }

    static Random getRandom(GameCanvas bc) {
        return bc.random;
    }

    static int getOffsetX(GameCanvas bc) {
        return bc.playerX;
    }

    static int getOffsetY(GameCanvas bc) {
        return bc.playerY;
    }

    /**
     * Forwards px to addScore.
     */
    static void advanceTo(GameCanvas bc, int px) {
        bc.addScore(px);
    }

}
