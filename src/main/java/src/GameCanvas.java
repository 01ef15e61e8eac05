/*
 * Sets up the state of a full-screen MIDP game canvas. A static block fixes the 176x220 screen
 * size, the static image tables and the spawn gap. Field initializers and the constructor then
 * allocate fixed-size arrays for bullets, enemies, effects and particles, fill level data tables
 * and open a MIDI player. The constructor enters phase 10 through setMode and then starts a thread
 * on this canvas, so every field written before that start is visible to the thread. Phases change
 * through setMode, which saves the old phase in prevMode and clears subMode, or through
 * changeMode, which saves it in lastMode and keeps subMode.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Extends Canvas for drawing and key input, and implements Runnable so the constructor can hand
 * this instance to a new Thread.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * The arguments are the MIDP constants FACE_PROPORTIONAL (64), STYLE_PLAIN (0) and SIZE_SMALL
     * (8); the constructor reads this font's height into fontHeight.
     */
    private final Font font = Font.getFont(64, 0, 8);
    private int gameMode = 1;
    private boolean soundOn = false;
    private Player player;
    /**
     * Field initializers run in declaration order, so this copies soundOn as it stands at that
     * point, false, and later changes to soundOn do not reach it.
     */
    private boolean soundSetting = soundOn;
    private Vector eventQueue = new Vector<>();
    private int[] highScores = new int[5];
    private int tickCount = 0;
    /**
     * Starts at 0, which is the value the first setMode call in the constructor stores into
     * prevMode.
     */
    private byte phase = 0;
    /**
     * Only setMode writes prevMode and only changeMode writes lastMode, so each keeps the phase
     * left by its own kind of transition.
     */
    private byte prevMode = 0;
    private byte subMode = 0;
    private byte lastMode;
    private static short screenHeight;
    private static short screenWidth;
    // 圆周偏移表(x)
    private final byte[] bufferX = {
            10, 10, 9, 8, 7, 6, 3, 2, 0, -2, 
            -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, 
            -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 
            9, 10, 10
    };

    // 圆周偏移表(y)
    private final byte[] bufferY = {
            0, -2, -3, -6, -7, -8, -9, -10, -10, -10, 
            -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 
            7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 
            3, 2, 0
    };
    
    private byte[] hitBox = {8, 8};
    private int cursor = 0;
    /**
     * Five, the same as the number of entries the constructor puts in menuLabels.
     */
    private int cursorMax = 5;
    private int selected;
    private int deadTime;
    private int waveIndex;
    private int savedLevel = 1;
    private Image[] bgImages = new Image[2];
    private Image[] menuImages = new Image[3];
    private Image[] hudImages = new Image[2];
    private Image[] bulletImages = new Image[6];
    private int[] hpValues = new int[8];
    private int[] ammoValues = new int[8];

    /**
     * Static, so the four entries are shared by every GameCanvas instance and keep their values
     * when a new instance is created.
     */
    private static byte[] flags = {1, 1, 1, 1};

    private Image[] stageImages;
    private Image[] enemyImages = new Image[3];
    private Image[][] bulletSprites = new Image[7][2];
    private Image[] blastImages = new Image[5];
    private Image[] digitImages = new Image[2];
    private Image backdrop;
    private int bgOffset = 0;
    private boolean[] moveFlags = new boolean[3];
    private int playerWidth = 39;
    private int baseY = 30;
    private boolean[] active = new boolean[2];
    private byte[] bulletHits = {3, 3};
    /**
     * Computed per instance: playerWidth << 1 is 78, and playerWidth + screenWidth / 2 is 39 + 88
     * = 127 because division binds before addition; playerWidth has to be declared above, since
     * Java rejects a plain forward read in a field initializer.
     */
    private int[] bulletX = {playerWidth << 1, playerWidth + screenWidth / 2};
    /**
     * Both start at screenHeight + playerWidth = 220 + 39 = 259, which is 39 pixels past the
     * 220-pixel screen height.
     */
    private int[] bulletY = {screenHeight + playerWidth, screenHeight + playerWidth};
    private int[] bulletDelay = new int[2];
    private int dropCount;
    private Image dropImage;
    private Image[] bombImages = new Image[4];
    private boolean[] dirty = new boolean[4];

    private int maxLives = 8;
    private int difficulty = 0;
    private boolean playing = true;
    private int elapsed = 0;
    private int cooldown = 0;
    private int delay = 0;
    private int score;
    private int cycleNext = 5;
    private int lives = 3;
    private boolean gameOver;
    private int targetX;
    private int targetY;
    private int stageIndex;
    private int stageStep;
    /**
     * Static, so it is shared by all instances and holds the Main passed to the most recent
     * constructor call.
     */
    private static Main midlet;
    private Thread gameThread;
    private Random random;
    private int level;
    private Sprite currentSprite;
    private int lastType;
    private boolean battleActive = false;
    boolean running;

    /**
     * bulletActive and the bullet arrays after it up to bulletTransform are all allocated with
     * length 100 in the constructor, so any index valid in one of them is valid in all.
     */
    private boolean[] bulletActive;
    private int[] bulletType;
    private int[] bulletAge;
    private int[] bulletX2;
    private int[] bulletY2;
    private int[] bulletVx;
    private int[] bulletVy;
    private int[] bulletHalfW;
    private int[] bulletHalfH;
    private int[] bulletFrame;
    private int attackTimer;
    private int[] bulletTransform;
    private int bossHp;
    private int bossPhase;
    private boolean bossAlive;
    private boolean downHeld;
    private boolean dying;
    private boolean exiting;
    /**
     * These static image tables are allocated once in the static block and are shared by every
     * instance.
     */
    private static Image[] enemyBombImages;
    private static Image[] enemyBombCopies;
    private static Image[][] enemyImages2;
    /**
     * enemyActive and the arrays after it up to effectEnded all get length 20 in the constructor,
     * so they can be indexed together.
     */
    private boolean[] enemyActive;
    private int[] effectType;
    private int[] effectX;
    private int[] effectY;
    private int[] effectSubtype;
    private int[] enemyAnim;
    private int[] enemyFrame;
    private int[] enemyW;
    private int[] enemyH;
    private int[] enemyHp;
    private int[] effectValue;
    private int[] effectAge;
    private int[] effectFrame;
    private int[] counter;
    private boolean[] effectDone;
    private boolean[] effectEnded;
    private Image[][] cloudImages;
    /**
     * blockedKeys and bulletKind through bulletLife get length 100; itemTaken and the particle
     * arrays get length 10.
     */
    private boolean[] blockedKeys;
    private int[] bulletKind;
    private int[] bulletX3;
    private int[] bulletY3;
    private int[] bulletDx;
    private int[] bulletDy;
    private int[] bulletLife;
    private int[] pos;

    private static Image[][] explodeFrames;

    private boolean[] itemTaken;
    private int[] comboSlots;
    private int[] particleX;
    private int[] particleY;
    private int[] particleDx;
    private int[] particleDy;
    private int[] particleLife;
    private int textTimer;
    private Image textImage;
    private boolean fired;
    /**
     * Stays null after construction; nothing shown assigns it an array.
     */
    private int[] script;

    private boolean inBattle;
    private int cursor2;
    private boolean confirmPending;
    private boolean dirty2;
    private byte lastKey;
    private byte[][] spawnPattern;
    private Sprite[] enemies;
    private short[][] enemyBoxes;
    private boolean autoFire;
    private String[] menuLabels;
    private Image[] iconImages;
    private int menuFocus;
    private int selectedItem;
    private int animTick;
    private long startTime;
    private String[] messages;
    private String[] aboutLines;
    private Image[] soundImages;
    private int messageIndex;
    private int screenCenterX;
    private int panelHeight;
    private int margin;
    private int baseScore;
    private int panelRight;
    private int panelTop;
    private int fontHeight;
    private int panelCenterX;
    private int nextScore;
    private int cursorY;
    private boolean showHud;
    private boolean endFlag;
    private int cloudY1;
    private int cloudY2;
    private int fadeStep;
    private int cloudX1;
    private int cloudX2;
    byte animState;
    private short[][] animPoints;
    private int blinkCounter;
    int[] counters;
    private int fireDelay;
    private int digitSpacing;
    private int extraFlag;
    private int comboTimer2;
    private int scrollSpeed;
    private int bonusLevel;
    private int bonusMultiplier;
    private final short[][] buttonRects;
    private int effectIndex;
    private int[] effectX2;
    private int[] effectY2;
    private boolean[] effectAlive;
    private int[] dropPositions;
    private int[] counters2;
    private boolean[] counterDone;
    private int counterIndex;
    private int panelHeight2;
    private byte levelIndex;
    private final int[] milestones;
    private int rankIndex;
    private short[] enemyBaseHp;
    private byte[][] bulletPatterns;
    private int comboTimer;
    private byte[][] dirTable;
    private int[] comboStates;
    private int hitCount;
    private static short canvasWidth;
    private static short canvasHeight;

    private int[] laneOffsets;
    private int[] laneSpacing;
    /**
     * Static and set to 40 in the static block, which runs before any constructor copies it into
     * the wave table.
     */
    private static int spawnGap;
    private static Image lastImage;
    private static Image menuFrameImage;

    static {
        // Runs once at class initialization, before any instance's field initializers, which is
        // why bulletX and bulletY can read 176 and 220.
        GameCanvas.screenWidth = 176;
        GameCanvas.screenHeight = 220;
        GameCanvas.enemyBombImages = new Image[6];
        GameCanvas.enemyBombCopies = new Image[6];
        GameCanvas.enemyImages2 = new Image[60][6];
        GameCanvas.explodeFrames = new Image[4][2];
        // Must come after the two assignments above; copying any earlier would store the default
        // 0.
        GameCanvas.canvasWidth = GameCanvas.screenWidth;
        GameCanvas.canvasHeight = GameCanvas.screenHeight;
        GameCanvas.spawnGap = 40;
        final String[] mimeTypes = { "audio/x-tone-seq", "audio/midi", "audio/x-wav" };
    }
    
    /**
     * Field initializers have already run when this body starts; the body sizes the remaining
     * arrays and fills the tables, and the thread starts only at the end.
     */
    public GameCanvas(final Main app) {
        this.random = new Random();
        this.level = 0;
        this.lastType = 0;
        this.running = true;
        this.stageIndex = 0;
        this.stageStep = 1;
        this.bulletActive = new boolean[100];
        this.bulletType = new int[100];
        this.bulletAge = new int[100];
        this.bulletX2 = new int[100];
        this.bulletY2 = new int[100];
        this.bulletVx = new int[100];
        this.bulletVy = new int[100];
        this.bulletHalfW = new int[100];
        this.bulletHalfH = new int[100];
        this.bulletFrame = new int[100];
        this.bulletTransform = new int[100];
        this.bossPhase = 1;
        this.bossAlive = false;
        this.downHeld = false;
        this.dying = false;
        this.exiting = false;
        this.enemyActive = new boolean[20];
        this.effectType = new int[20];
        this.effectX = new int[20];
        this.effectY = new int[20];
        this.effectSubtype = new int[20];
        this.enemyAnim = new int[20];
        this.enemyFrame = new int[20];
        this.enemyW = new int[20];
        this.enemyH = new int[20];
        this.enemyHp = new int[20];
        this.effectValue = new int[20];
        this.effectAge = new int[20];
        this.effectFrame = new int[20];
        this.counter = new int[20];
        this.effectDone = new boolean[20];
        this.effectEnded = new boolean[20];
        this.cloudImages = new Image[5][4];
        this.blockedKeys = new boolean[100];
        this.bulletKind = new int[100];
        this.bulletX3 = new int[100];
        this.bulletY3 = new int[100];
        this.bulletDx = new int[100];
        this.bulletDy = new int[100];
        this.bulletLife = new int[100];
        this.pos = new int[2];
        this.itemTaken = new boolean[10];
        this.comboSlots = new int[10];
        this.particleX = new int[10];
        this.particleY = new int[10];
        this.particleDx = new int[10];
        this.particleDy = new int[10];
        this.particleLife = new int[10];
        this.textTimer = 0;
        this.textImage = null;
        this.fired = false;
        this.script = null;
        this.inBattle = false;
        this.cursor2 = 0;
        this.confirmPending = false;
        final String[] bonusNames = { "\u589e\u52a0\u751f\u547d", "\u6b66\u5668\u5347\u7ea7", "\u83b7\u5f97\u50da\u673a" };
        this.dirty2 = false;
        this.lastKey = 0;
        // Four rows; the last holds two values where the others hold one.
        this.spawnPattern = new byte[][] { { 1 }, { 2 }, { 3 }, { 3, 4 } };
        this.enemyBoxes = new short[][] { { -1, -1 }, { 27, 27 }, { 27, 27 }, { 27, 27 } };
        // Five labels, matching cursorMax.
        this.menuLabels = new String[] { "\u56de\u5230\u6e38\u620f", "\u6e38\u620f\u5e2e\u52a9", "\u58f0\u97f3", "\u5173\u4e8e\u6e38\u620f", "\u56de\u4e3b\u83dc\u5355" };
        Runtime.getRuntime().totalMemory();
        this.iconImages = new Image[1];
        this.menuFocus = 0;
        this.selectedItem = 0;
        this.animTick = 0;
        this.startTime = 0L;
        this.messageIndex = 0;
        this.screenCenterX = GameCanvas.screenWidth;
        this.panelHeight = 200;
        this.margin = 10;
        this.baseScore = 13;
        // 176 - 20 = 156.
        this.panelRight = GameCanvas.screenWidth - 20;
        this.panelTop = 113;
        this.fontHeight = this.font.getHeight();
        // Addition binds tighter than shift, so this is (156 + 20) >> 1 = 88, half the screen
        // width, not 156 + 10.
        this.panelCenterX = this.panelRight + (this.margin << 1) >> 1;
        // Uses fontHeight from two lines above; moved before that line it would add 0 and give 13.
        this.nextScore = this.baseScore + this.fontHeight;
        this.showHud = true;
        this.cloudY1 = -40;
        this.cloudY2 = 30;
        this.cloudX1 = -30;
        this.cloudX2 = 40;
        this.animState = -1;
        // Four rows of five x,y pairs; each row ends on the pair it starts with, and its third and
        // fourth pairs are opposite steps of 4 along one axis, for example (4,0) then (-4,0) in
        // the first row.
        this.animPoints = new short[][] {
                { -138, 0, 0, 0, 4, 0, -4, 0, -138, 0 },
                { 52, -64, 52, 0, 0, 4, 0, -4, 52, -64 },
                { 176, 28, 133, 28, -4, 0, 4, 0, 176, 28 },
                { 0, 208, 0, 37, 0, -4, 0, 4, 0, 208 }
        };
        this.counters = new int[2];
        this.digitSpacing = 13;
        this.extraFlag = 1;
        this.comboTimer2 = 0;
        this.scrollSpeed = 1;
        this.bonusLevel = 0;
        this.bonusMultiplier = 1;
        this.buttonRects = new short[][] { { 45, 55 }, { 50, 10 }, { 70, 10 }, { 75, 20 } };
        this.effectX2 = new int[100];
        this.effectY2 = new int[100];
        this.effectAlive = new boolean[100];
        // Fifty values, which the two arrays below treat as 25 pairs.
        this.dropPositions = new int[] { 112, 179, 133, 142, 129, 215, 152, 158, 103, 132, 93, 197, 164, 188, 87, 161,
                139, 120, 98, 229, 101, 95, 155, 218, 65, 109, 169, 89, 64, 195, 191, 132, 50, 243, 195, 216, 62, 64,
                177, 258, 132, 61, 80, 268, 49, 134, 144, 276, 179, 63 };
        // 50 >> 1 = 25 entries, one per pair; with an odd length, the last value would get no
        // entry.
        this.counters2 = new int[this.dropPositions.length >> 1];
        // Same length of 25, so counters2 and counterDone share indices.
        this.counterDone = new boolean[this.dropPositions.length >> 1];
        this.counterIndex = 0;
        this.panelHeight2 = 0;
        this.levelIndex = 0;
        this.milestones = new int[] { 20000, 80000, 100000 };
        // Fifty values in five rows of ten.
        this.enemyBaseHp = new short[] {
                140, 80, 50, 180, 4, 5, 6, 7, 8, 9,
                0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
                20, 21, 22, 23, 24, 25, 26, 27, 28, 300,
                130, 80, 60, 33, 34, 35, 300, 0, 0, 0,
                160, 180, 70, 3, 4, 5, 6, 7, 8, 9
        };
        this.bulletPatterns = new byte[][] { { 3, 3 }, { 3, 3 }, { 4, 5 }, { 6, 6 }, { 9, 9 } };
        // Four steps; in each, one axis moves by 2 and the other by 1, and the y part is negative
        // in all four.
        this.dirTable = new byte[][] { { 2, -1 }, { 1, -2 }, { -1, -2 }, { -2, -1 } };
        this.comboStates = new int[4];
        final int[] laneMarks = { 48, 120, 190 };
        // These int values are copied into wavePlan as it is built, so later changes to
        // laneOffsets or laneSpacing do not alter that table.
        this.laneOffsets = new int[] { 16, 14, 5, 1, -3, -2, 2 };
        final int[] laneSteps = { 16, 12, 2, -8, -12 };
        this.laneSpacing = new int[] { 18, 15, -2, 0 };
        // Each row holds three value pairs followed by spawnGap (40), except the first row, which
        // ends in 500, and the last, which ends in 1000; the fourth and eleventh rows add an
        // eighth value. With laneOffsets[6] = 2, the first row is {2, 2, 0, 2, 1, 2, 500}.
        final int[][] wavePlan = {
                { 2, laneOffsets[6], 0, laneOffsets[6], 1, laneOffsets[6], 500 },
                { 2, laneOffsets[2], 0, laneOffsets[2], 1, laneOffsets[2], spawnGap },
                { 2, laneOffsets[1], 0, laneOffsets[1], 1, laneOffsets[1], spawnGap },
                { 2, laneOffsets[0], 0, laneOffsets[0], 1, laneOffsets[0], spawnGap, 2 },
                { -1, laneSpacing[0], -1, laneSpacing[0], -1, laneSpacing[0], spawnGap },
                { -1, laneSpacing[0], 5, laneSpacing[0], -1, laneSpacing[0], spawnGap },
                { -1, laneSpacing[0], 5, laneSpacing[1], -1, laneSpacing[0], spawnGap },
                { -1, laneSpacing[0], 5, laneSpacing[2], -1, laneSpacing[0], spawnGap },
                { -1, laneSpacing[0], 5, laneSpacing[3], -1, laneSpacing[0], spawnGap },
                { -1, laneSpacing[0], 5, laneSpacing[0], -1, laneSpacing[0], spawnGap },
                { -1, laneSpacing[0], 5, laneSpacing[1], 5, laneSpacing[0], spawnGap, 1 },
                { -1, laneSpacing[0], 5, laneSpacing[2], 5, laneSpacing[1], spawnGap },
                { 5, laneSpacing[0], 5, laneSpacing[3], 5, laneSpacing[2], spawnGap },
                { 5, laneSpacing[1], 5, laneSpacing[0], 5, laneSpacing[3], spawnGap },
                { 5, laneSpacing[2], 5, laneSpacing[1], 5, laneSpacing[0], spawnGap },
                { 5, laneSpacing[3], 5, laneSpacing[2], 5, laneSpacing[1], spawnGap },
                { 5, laneSpacing[0], 5, laneSpacing[3], 5, laneSpacing[2], spawnGap },
                { 5, laneSpacing[1], 5, laneSpacing[0], 5, laneSpacing[3], spawnGap },
                { 5, laneSpacing[2], 2, laneOffsets[0], 5, laneSpacing[0], spawnGap },
                { 5, laneSpacing[3], 2, laneOffsets[1], 5, laneSpacing[1], spawnGap },
                { 5, laneSpacing[0], 2, laneOffsets[2], 5, laneSpacing[2], spawnGap },
                { 5, laneSpacing[1], 2, laneOffsets[3], 5, laneSpacing[3], spawnGap },
                { 5, laneSpacing[2], 2, laneOffsets[4], 5, laneSpacing[0], spawnGap },
                { 5, laneSpacing[3], 2, laneOffsets[5], 5, laneSpacing[1], spawnGap },
                { 3, laneOffsets[0], 2, laneOffsets[6], 5, laneSpacing[2], spawnGap },
                { 3, laneOffsets[1], 2, laneOffsets[6], 5, laneSpacing[3], spawnGap },
                { 3, laneOffsets[2], 2, laneOffsets[6], 5, laneSpacing[0], spawnGap },
                { 3, laneOffsets[3], 2, laneOffsets[6], 5, laneSpacing[1], spawnGap },
                { 3, laneOffsets[4], 2, laneOffsets[6], 5, laneSpacing[2], spawnGap },
                { 3, laneOffsets[5], 2, laneOffsets[6], 5, laneSpacing[3], spawnGap },
                { 4, laneOffsets[0], 2, laneOffsets[6], 3, laneOffsets[6], spawnGap },
                { 4, laneOffsets[1], 2, laneOffsets[6], 3, laneOffsets[6], spawnGap },
                { 4, laneOffsets[2], 2, laneOffsets[6], 3, laneOffsets[6], spawnGap },
                { 4, laneOffsets[6], 2, laneOffsets[6], 3, laneOffsets[6], 1000 }
        };
        // Stored in a static field, so a later constructor call replaces it for every instance.
        GameCanvas.midlet = app;
        // Gives the canvas the whole display, without the title and command area, so the layout
        // values above are measured against the full screen.
        this.setFullScreenMode(true);
        // phase is still 0 here, so setMode stores 0 in prevMode and clears subMode, which is set
        // again further down.
        this.setMode((byte)10);
        this.loadScores();
        try {
            // Reads /0.mid through the class's resource stream. Any exception, such as a missing
            // resource or no MIDI support, is dropped and player stays null, so code that plays
            // sound has to handle a null player.
            this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/0.mid"), "audio/midi");
        }
        catch (Exception ex) {}
        // Must follow setMode, which would otherwise reset this value to 0.
        this.subMode = 2;
        // Starts last, so run() first sees phase 10, with prevMode 0 and subMode 2.
        (this.gameThread = new Thread(this)).start();
    }
    
    /**
     * Begins a phase afresh. For example, from phase 10 with subMode 2, setMode(3) leaves prevMode
     * 10, phase 3 and subMode 0, and lastMode is not touched.
     */
    private void setMode(final byte phase) {
        // Must read this.phase before the next line overwrites it; the parameter shadows the
        // field, so this. is needed on both lines.
        this.prevMode = this.phase;
        this.phase = phase;
        this.subMode = 0;
    }
    
    /**
     * Switches phase but keeps the sub-state. For example, from phase 10 with subMode 2,
     * changeMode(5) leaves lastMode 10, phase 5, subMode still 2 and prevMode unchanged.
     */
    private void changeMode(final byte phase) {
        this.lastMode = this.phase;
        this.phase = phase;
    }
}
