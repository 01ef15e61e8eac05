/*
 * Holds the whole state of a full-screen game screen as one Canvas, which also serves as the
 * Runnable for its own worker thread. Entities are kept in fixed-size parallel arrays indexed by
 * slot, so one slot number ties together an entry's flags, coordinates, velocities and timers
 * across several arrays. A byte state field and its loading sub-step select the active phase, and
 * the two switching methods record the phase being left. The constructor sets up the display and
 * the initial state, starts the thread, and then loads scores and music.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The class passes itself as the target of its own Thread, so the run method executes on that
 * thread while paint and key callbacks come from the platform.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * In MIDP, the values 64, 0 and 8 are FACE_PROPORTIONAL, STYLE_PLAIN and SIZE_SMALL. The
     * font's height later sets lineSpacing, so this field must stay declared above lineSpacing.
     */
    private final Font font = Font.getFont(64, 0, 8);
    /**
     * These are static, so every instance shares them, and instance initializers below read them
     * during construction. For example, rightEdge becomes 240 - 20 = 220 and baseX becomes 240.
     */
    private static short screenWidth = 240;
    private static short screenHeight = 320;
    private int level2 = 1;
    private boolean ready = false;
    private Player music;
    /**
     * Field initializers run in declaration order, so this copies ready's value at that moment,
     * which is false. Later changes to ready do not reach loaded.
     */
    private boolean loaded = this.ready;
    private Vector items = new Vector();
    private int[] scores = new int[5];
    private static int score = 0;
    /**
     * This static reference is assigned in the constructor, so all instances share the one most
     * recently passed in.
     */
    private static Main midlet;
    private Thread thread;
    private Random random = new Random();
    private Assets player;
    private boolean helpShown = false;
    boolean running = true;
    private int tick = 0;
    private int delay = 0;
    /**
     * state holds the current phase, mode2 and lastState keep the phase that was left, and
     * loadStep counts progress within the phase.
     */
    private byte state = 0;
    private byte mode2 = 0;
    private byte loadStep = 0;
    // 33-step offset tables
    private final byte[] dataY = new byte[]{10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10};
    /**
     * This table has the same 33 entries as dataY, so one index stays in range for both.
     */
    private final byte[] cosTable = new byte[]{0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2, 0};
    private byte[] hitOffset = new byte[]{8, 8};
    private int cursor = 0;
    private int cursorY = 5;
    private static int difficulty = 1;
    private Image[] cachedImages = new Image[2];
    private Image[] enemyFrames = new Image[1];
    private static Actor[] actors = new Actor[1];
    private Image[] menuImages = new Image[8];
    private Image[] buttonImages = new Image[2];
    private Image[] backdrops = new Image[6];
    private int[] selectWidths = new int[8];
    private int[] selectHeights = new int[8];
    private static byte[] directions = new byte[]{1, 1, 1, 1};
    private Image[] backFrames;
    private Image[] playerImages = new Image[3];
    private Image[][] enemySprites = new Image[7][2];
    private Image[] explosionFrames = new Image[5];
    private Image[] sideImages = new Image[2];
    private Image splashImage;
    private int endDelay = 0;
    private boolean[] flags = new boolean[3];
    private int spawnOffset = 27;
    private int cellWidth = 25;
    private boolean[] active = new boolean[2];
    private byte[] enemyLives = new byte[]{3, 3};
    /**
     * With spawnOffset 27 and screenWidth 240, this gives 54 and 27 + 120 = 147. It only works
     * because spawnOffset is declared above. If it were declared below, this would read its
     * default value of 0.
     */
    private int[] boxX = new int[]{spawnOffset << 1, spawnOffset + screenWidth / 2};
    /**
     * Both entries are 320 + 27 = 347, which is below the 320-pixel screen height.
     */
    private int[] boxY = new int[]{screenHeight + spawnOffset, screenHeight + spawnOffset};
    private int[] boxWidth = new int[2];
    private int frameCounter;
    private Image panelImage;
    private Image[] explosionImages = new Image[4];
    private boolean[] done = new boolean[4];
    private int offsetX;
    private int offsetY;
    private int speed;
    private int maxLives = 8;
    private int difficulty2 = 0;
    private boolean active2 = true;
    private int entryTimer = 0;
    private int combo2 = 0;
    private int bonus = 0;
    private int bonusLevel;
    private int lives = 5;
    private int maxHp = 3;
    private boolean frozen;
    private int burstX;
    private int burstY;
    private int lastKind = 0;
    private int level = 1;
    /**
     * bulletUsed through bulletAngle form one pool of 100 slots. Any slot index must be below 100,
     * and all eleven arrays must keep the same length.
     */
    private boolean[] bulletUsed = new boolean[100];
    private int[] bulletType = new int[100];
    private int[] bulletTimer = new int[100];
    private int[] bulletXPos = new int[100];
    private int[] bulletYPos = new int[100];
    private int[] bulletVX = new int[100];
    private int[] bulletVY = new int[100];
    private int[] bulletRadiusX = new int[100];
    private int[] bulletRadiusY = new int[100];
    private int[] bulletFrame = new int[100];
    private int[] bulletAngle = new int[100];
    private int panelHeight;
    private int panelWidth;
    private int fallSpeed = 1;
    private boolean dialogOpen = false;
    private boolean downHeld = false;
    private boolean facingLeft = false;
    private boolean downHeld2 = false;
    private static Image[] bombEnemyImages = new Image[6];
    private static Image[] bombEnemyAltImages = new Image[6];
    private static Image[][] animFrames = new Image[60][6];
    /**
     * Twenty enemy slots are spread across these parallel arrays, so a slot index is valid only
     * below 20 for every one of them.
     */
    private boolean[] enemyAlive = new boolean[20];
    private int[] enemyType = new int[20];
    private int[] enemyX = new int[20];
    private int[] enemyY = new int[20];
    private int[] enemyDir = new int[20];
    private int[] enemyAnim = new int[20];
    private int[] enemyCounter = new int[20];
    private int[] enemyWidth = new int[20];
    private int[] enemyHeight = new int[20];
    private int[] enemyHealth = new int[20];
    private int[] deathEffect = new int[20];
    private int[] enemyPath = new int[20];
    private int[] deathTimer = new int[20];
    private int[] enemyFlash = new int[20];
    private boolean[] bossAlive = new boolean[20];
    private boolean[] bossEnraged = new boolean[20];
    private Image[][] bossFrames = new Image[4][4];
    /**
     * This is a second 100-slot pool, independent of the bulletUsed group above, with its own
     * flag, kind, position, delta and life arrays.
     */
    private boolean[] bulletActive = new boolean[100];
    private int[] bulletKind = new int[100];
    private int[] bulletX = new int[100];
    private int[] bulletY = new int[100];
    private int[] bulletDx = new int[100];
    private int[] bulletDy = new int[100];
    private int[] bulletLife = new int[100];
    private int[] lastTouch = new int[2];
    private static Image[][] itemFrames = new Image[4][2];
    /**
     * The orb arrays share ten slots, and cooldownSlots is sized to match them.
     */
    private boolean[] orbActive = new boolean[10];
    private int[] cooldownSlots = new int[10];
    private int[] orbX = new int[10];
    private int[] orbY = new int[10];
    private int[] orbDx = new int[10];
    private int[] orbDy = new int[10];
    private int[] orbLife = new int[10];
    private int loadTick = 0;
    private Image cursorImage = null;
    private boolean dead = false;
    private int[] saveData = null;
    private boolean inGame = false;
    private int bossDelay = 0;
    private boolean levelCleared = false;
    private byte lastState;
    private boolean hidden = false;
    private byte bossIndex = 0;
    private byte[][] spawnPatterns = new byte[][]{new byte[]{1}, new byte[]{2}, new byte[]{3}, new byte[]{3, 4}};
    private Assets[] sprites;
    private short[][] hitBoxes = new short[][]{new short[]{-1, -1}, new short[]{27, 27}, new short[]{27, 27}, new short[]{27, 27}};
    private boolean alertActive = false;
    private String[] menuItems = new String[]{"回到游戏", "游戏帮助", "声音", "关于游戏", "回主菜单"};
    private Image[] dialogFrames = new Image[8];
    private int dialogIndex = 0;
    private int dialogPage = 0;
    private int dialogTimer = 0;
    private long startTime = 0;
    private Inventory inventory;
    private String[] dialogLines;
    private String[] aboutTexts;
    private Image[] backgroundImages;
    private Image[] overlayImages = new Image[2];
    private int blinkCounter = 0;
    private int baseX = screenWidth;
    private int baseY = 300;
    private int margin = 10;
    private int baseScore = 13;
    private int rightEdge = screenWidth - 20;
    private int markerOffset = 113;
    private int lineSpacing = this.font.getHeight();
    /**
     * Shift binds more loosely than addition, so this computes (220 + 20) >> 1 = 120, half of the
     * 240-pixel width.
     */
    private int panelX = this.rightEdge + (this.margin << 1) >> 1;
    /**
     * This places the banner one font line below baseScore, so it moves if the font size changes.
     */
    private int bannerY = this.baseScore + this.lineSpacing;
    private int firstVisibleLine;
    private boolean firstRun = true;
    private boolean exiting;
    private int bounceY1 = -40;
    private int bounceY2 = 30;
    private int animTick;
    private int minOffset = -30;
    private int maxOffset = 40;
    private short[][] hitBoxes3 = new short[][]{new short[]{-138, 0, 0, 0, 4, 0, -4, 0, -138, 0}, new short[]{52, -64, 52, 0, 0, 4, 0, -4, 52, -64}, new short[]{176, 28, 133, 28, -4, 0, 4, 0, 176, 28}, new short[]{0, 208, 0, 37, 0, -4, 0, 4, 0, 208}};
    private Image background2;
    private int flashTimer;
    private Image[] gameOverImages = new Image[1];
    private int burstFrame;
    private int charWidth = 13;
    private int choice = 1;
    private int lastChoice = 0;
    private int minChoice = 1;
    private int maxChoice = 0;
    private int stepSize = 1;
    private final short[][] enemyHitboxes = new short[][]{new short[]{65, 70}, new short[]{70, 31}, new short[]{80, 10}, new short[]{85, 20}};
    private int menuHeight;
    /**
     * The debris pool has 100 slots, and debrisAlive marks which ones are in use.
     */
    private int[] debrisX = new int[100];
    private int[] debrisY = new int[100];
    boolean[] debrisAlive = new boolean[100];
    private int[] levelData = new int[]{112, 179, 133, 142, 129, 215, 152, 158, 103, 132, 93, 197, 164, 188, 87, 161, 139, 120, 98, 229, 101, 95, 155, 218, 65, 109, 169, 89, 64, 195, 191, 132, 50, 243, 195, 216, 62, 64, 177, 258, 132, 61, 80, 268, 49, 134, 144, 276, 179, 63};
    /**
     * There is one slot per two levelData entries: 50 >> 1 = 25. hitTimers and armed are indexed
     * by that pair number, so they resize automatically if levelData changes length.
     */
    private int[] hitTimers = new int[this.levelData.length >> 1];
    private boolean[] armed = new boolean[this.levelData.length >> 1];
    private int activeSlot = 0;
    private int hudX = 0;
    private byte gameMode = 0;
    private final int[] scoreLevels = new int[]{20000, 80000, 100000};
    private int bonusTimer;
    private short[] enemyHealthTable = new short[]{340, 80, 50, 380, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 20, 21, 22, 23, 24, 25, 26, 27, 28, 600, 130, 80, 60, 33, 34, 35, 600, 0, 0, 0, 260, 380, 70, 3, 4, 5, 6, 7, 8, 9};
    private byte[][] hitBoxes2 = new byte[][]{new byte[]{3, 3}, new byte[]{3, 3}, new byte[]{4, 5}, new byte[]{6, 6}, new byte[]{9, 9}};
    private int patternIndex;
    private byte[][] directions2 = new byte[][]{new byte[]{2, -1}, new byte[]{1, -2}, new byte[]{-1, -2}, new byte[]{-2, -1}};
    private int[] cooldown = new int[4];
    private int lastKey;
    byte mode = -1;
    int[] cellTypes = new int[2];

    /**
     * This copies the outgoing state into mode2 before overwriting it. It then resets loadStep so
     * the new phase starts its stepwise setup from zero.
     */
    private void setState(byte newState) {
        this.mode2 = this.state;
        this.state = newState;
        this.loadStep = 0;
    }

    /**
     * This keeps the outgoing state in lastState but leaves loadStep unchanged, so the new state
     * continues with the current step counter rather than restarting.
     */
    private void storeState(byte newState) {
        this.lastState = this.state;
        this.state = newState;
    }

    public GameCanvas(Main midlet) {
        String[] powerUpNames = {"增加生命", "武器升级", "获得僚机"};
        Runtime.getRuntime().totalMemory();
        // The reference is stored before the thread is started, so it is already in place when the
        // thread begins.
        GameCanvas.midlet = midlet;
        this.setFullScreenMode(true);
        // Because state is still 0 here, this also sets mode2 to 0, and loadStep becomes 0.
        this.setState((byte) 0);
        this.thread = new Thread(this);
        // The thread starts before loadScores and the music setup. The run method can therefore be
        // executing while the rest of the constructor is still running, and loadStep reaches 2
        // only at the end.
        this.thread.start();
        this.loadScores();

        try {
            // Any exception, including a missing resource, is caught and ignored, which leaves
            // music null. Code that plays music has to allow for that.
            this.music = Manager.createPlayer(this.getClass().getResourceAsStream("/0.mid"), "audio/midi");
        } catch (Exception e) {
        }

        // This is set last, after scores and the player are prepared, and it replaces the 0 that
        // setState wrote earlier.
        this.loadStep = 2;
    }
}
