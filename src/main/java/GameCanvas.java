/*
 * Holds the whole state of a full-screen game screen as one Canvas, which also serves as the
 * Runnable for its own worker thread. Entities are kept in fixed-size parallel arrays indexed by
 * slot, so one slot number ties together an entry's flags, coordinates, velocities and timers
 * across several arrays. A byte state field and its loading sub-step select the active phase, and
 * the two switching methods record the phase being left. The constructor sets up the display and
 * the initial state, starts the thread, and then loads scores and music.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The class passes itself as the target of its own Thread, so the run method executes on that
 * thread while paint and key callbacks come from the platform.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Width in pixels of one glyph cell in the style 0 strip used by drawText; MULT_SIZE is the
     * same for style 1.
     */
    private static final int SCORE_SIZE = 9;
    private static final int MULT_SIZE = 12;
    /**
     * The font's height later sets lineSpacing, so this field must stay declared above lineSpacing.
     */
    /**
     * Proportional, plain, small font. It is used for story text,
     * the score screen and the level-end scroll, and for measuring the confirm screen labels.
     */
    /**
     * wrapText measures character widths with this font.
     */
    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * These are static, so every instance shares them, and instance initializers below read them
     * during construction. For example, rightEdge becomes 240 - 20 = 220 and baseX becomes 240.
     */
    /**
     * Default screen size; the movement clamps in run() are computed from it, so 240 by 320 gives
     * player x in 19..221 and y in 39..300.
     */
    /**
     * Fixed screen size used for every fill, clip and centring. It is static, so all instances
     * share it.
     */
    /**
     * Layout uses these fixed sizes instead of the canvas's reported size, so every hard-coded
     * coordinate below assumes 240 by 320.
     */
    /**
     * Default screen size, used for centering, the respawn position and for restoring the full
     * clip after drawText.
     */
    /**
     * Default screen size in pixels; every spawn column, cull margin and bounce edge is derived
     * from these two values.
     */
    /**
     * These are static, so every instance shares them; getScreenWidth returns this value, and it
     * sets the wrap width of the help texts.
     */
    private static short screenWidth = 240;
    private static short screenHeight = 320;
    /**
     * Stage number, counted from 1: it is read as stage - 1 to index backFrameCounts and spawnPatterns, and
     * used as is in the "/stage" + stage path. It starts at 1, so index 0 is used until setupLevel
     * changes it.
     */
    /**
     * Current stage number. drawCreditScroll shows its digit only for values 1 to 4 and passes
     * stage + 1 to setupLevel when a stage ends.
     */
    // Current stage (1-indexed)
    /**
     * State 5 increments this and copies it into savedStage before saving; state 11 sets it back
     * from the static savedStage.
     */
    private int stage = 1;
    /**
     * Chooses which button image state 12 shows: buttonImages[1] when true, buttonImages[0] when
     * false.
     */
    private boolean soundOn = false;
    private Player music;
    /**
     * Field initializers run in declaration order, so this copies soundOn's value at that moment,
     * which is false. Later changes to soundOn do not reach soundBeforePause.
     */
    /**
     * Starts false because soundOn is still false when this initializer runs; hideNotify later
     * copies the sound flag here.
     */
    /**
     * Initialised from soundOn, which is still false here because field initializers run in
     * declaration order.
     */
    /**
     * Copied from soundOn when the instance is built, so it starts as false.
     */
    /**
     * Copies soundOn at construction, so it starts false.
     */
    /**
     * Field initializers run in textual order, so this starts as false, the value soundOn has at
     * that point; state 16 copies it back into soundOn.
     */
    private boolean soundBeforePause = this.soundOn;
    /**
     * Holds the record IDs of "baiChi999", added by loadScores for every enumerated record and by
     * saveRecord for each new one.
     */
    private Vector recordIds = new Vector();
    /**
     * boxActive, boxX, boxY, boxCooldown and boxExploding below are parallel arrays sharing one index per box;
     * run() also addresses boxX and boxY entries 0 and 1 directly as the left and right box.
     */
    // High score table
    /**
     * The top five scores, kept in descending order by the sort in loadScores and the insertion in
     * recordHighScore.
     */
    private int[] scores = new int[5];
    /**
     * Static score shown in the sentence on the state 20 screen.
     */
    // Current player score
    /**
     * Static, so the score is shared by every instance; drawPlayerScene sets it back to 0 on each
     * respawn.
     */
    /**
     * Static, so the running total is shared by every instance; collectOrbs adds 1000 to it
     * directly once weaponLevel is capped.
     */
    /**
     * Static, so it outlives a single canvas; it is the first int written to and read from record
     * 1 of "ldzj2009".
     */
    private static int score = 0;
    /**
     * This static reference is assigned in the constructor, so all instances share the one most
     * recently passed in.
     */
    private static Main midlet;
    private Thread thread;
    private Random random = new Random();
    // Currently active entity of the sprites[] sequence
    /**
     * Boss object: its state, phase, position and offset tables drive the type-39 parts, the boss
     * fire gating and the pinned kind-4 bullet.
     */
    private Boss boss;
    private boolean helpShown = false;
    boolean running = true;
    /**
     * Frame counter advanced by paint; it drives the blinking overlay in state 6.
     */
    /**
     * Frame counter that selects sprite frames: bullets alternate every 2 ticks and orbs every 5
     * ticks.
     */
    private int tick = 0;
    /**
     * Counts down from 100 once the last entity of a level is destroyed; the exit climb starts
     * below 70 and the level ends at zero.
     */
    private int delay = 0;
    /**
     * state holds the current phase, previousState and lastState keep the phase that was left, and
     * loadStep counts progress within the phase.
     */
    /**
     * Screen code that paint switches on. Negative codes such as -22 and -66 are valid cases too.
     */
    /**
     * Screen selector; drawGame draws the pause panel itself when it is 8 and switches it to 5 or
     * 13 when a level ends.
     */
    private byte state = 0;
    private byte previousState = 0;
    /**
     * Sub-step within the current screen. Screens reset it to 0 or 1 when they hand over to
     * another state.
     */
    private byte loadStep = 0;
    // 33-step offset tables
    // burst pattern offsets, read in pairs
    private final byte[] orbitX = new byte[]{10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10};
    /**
     * This table has the same 33 entries as orbitX, so one index stays in range for both.
     */
    /**
     * Read at the same even indices as orbitX, so orbitX[p] gives the x step and orbitY[p] the y
     * step of each burst fragment.
     */
    private final byte[] orbitY = new byte[]{0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2, 0};
    /**
     * Half width and half height of the player's hit box, added to each bullet kind's own half
     * size.
     */
    private byte[] hitOffset = new byte[]{8, 8};
    /**
     * Highlighted main menu row. drawMainMenu moves its highlight band 28 pixels per row.
     */
    /**
     * Row of the pause panel to highlight; each row is one fifth of menuImages[6]'s height.
     */
    private int cursor = 0;
    private int cursorY = 5;
    /**
     * Static; it is the second int of record 1 and is copied into stage by state 11.
     */
    private static int savedStage = 1;
    private Image[] titleImages = new Image[2];
    private Image[] titleSheet = new Image[1];
    /**
     * Holds the single title Actor that loadTitle builds and hands to the Inventory.
     */
    private static Actor[] actors = new Actor[1];
    private Image[] menuImages = new Image[8];
    private Image[] buttonImages = new Image[2];
    private Image[] selectImages = new Image[6];
    private int[] selectWidths = new int[8];
    private int[] selectHeights = new int[8];
    /**
     * Background frame count per stage, indexed by stage - 1. There are four entries, so only
     * stages 1 to 4 have a row. All are 1, so each stage loads one background frame.
     */
    private static byte[] backFrameCounts = new byte[]{1, 1, 1, 1};
    // Scrolling background layers
    private Image[] backFrames;
    private Image[] playerImages = new Image[3];
    private Image[][] shotFrames = new Image[7][2];
    private Image[] hitFrames = new Image[5];
    private Image[] digitImages = new Image[2];
    private Image hudImage;
    // Timer for screen shake effect
    private int shakeTimer = 0;
    private boolean[] flags = new boolean[3];
    /**
     * Added to screenHeight to place every box below the bottom edge when a new run starts on
     * level 1.
     */
    /**
     * Together with cellWidth, sets the box hit size: half width is (spawnOffset - 15) / 2 and
     * half height is (cellWidth - 10) / 2.
     */
    private int spawnOffset = 27;
    private int cellWidth = 25;
    /**
     * Per-box active flags; the array's length sets how many boxes the hit loop checks.
     */
    private boolean[] boxActive = new boolean[2];
    /**
     * Set to 3 when a finished box is revived in drawPlayerScene.
     */
    /**
     * Indexed by box, not by enemy: the number of extra hits a box takes before its active flag is
     * cleared.
     */
    private byte[] boxLives = new byte[]{3, 3};
    /**
     * With spawnOffset 27 and screenWidth 240, this gives 54 and 27 + 120 = 147. It only works
     * because spawnOffset is declared above. If it were declared below, this would read its
     * default value of 0.
     */
    /**
     * boxX[0] and boxX[1] are set 35 pixels left and right of centre on load, and both boxes rise
     * with the player when a level is cleared.
     */
    // moving boxes
    private int[] boxX = new int[]{spawnOffset << 1, spawnOffset + screenWidth / 2};
    /**
     * Both entries are 320 + 27 = 347, which is below the 320-pixel screen height.
     */
    private int[] boxY = new int[]{screenHeight + spawnOffset, screenHeight + spawnOffset};
    /**
     * A box reacts to hits only once this value is zero or less.
     */
    private int[] boxCooldown = new int[2];
    /**
     * When equal to 2, updateBulletHits skips every box collision test.
     */
    private int boxPhase;
    private Image wingImage;
    private Image[] bombImages = new Image[4];
    private boolean[] boxExploding = new boolean[4];
    /**
     * Player position in pixels, used for aiming, bullet hits and orb pickup.
     */
    private int playerX;
    private int playerY;
    private int boxExplosionFrame;
    private int moveStep = 8;
    /**
     * Picks the shot image variant that loadResources loads for slots 2 to 5.
     */
    // Highlighted entry on the character select screen
    private int selectedShip = 0;
    /**
     * While false, checkCollisions skips every test of targets and player against the player.
     */
    /**
     * Gates both player collision checks: when false, bullets pass through the player and orbs
     * cannot be collected.
     */
    private boolean playerAlive = true;
    private int entryTimer = 0;
    private int climbTimer = 0;
    private int invincibleTimer = 0;
    /**
     * Reset to maxHealth on every level load; the HUD blanks 12 pixels of the health bar for each
     * point health is below maxHealth.
     */
    private int health;
    private int maxHealth = 5;
    private int wingmen = 3;
    private boolean frozen;
    /**
     * Position of whatever touched the player last, copied from the target or from boss.
     */
    /**
     * Screen point, in pixels, of the last bullet that touched the player.
     */
    private int burstX;
    private int burstY;
    /**
     * Kind of the last orb collected; repeating that kind levels up, and spawnPattern uses it and
     * (lastKind + 1) % 3 to pick the orbs some enemies drop.
     */
    private int lastKind = 0;
    private int weaponLevel = 1;
    /**
     * bulletUsed through bulletAngle form one pool of 100 slots. Any slot index must be below 100,
     * and all eleven arrays must keep the same length.
     */
    /**
     * Bullet pool: every bullet array below is indexed by the same slot, 0 to 99, and positions
     * and velocities are in tenths of a pixel.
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
    // Background scroll position
    private int scroll;
    private int fireCooldown;
    /**
     * Added to scroll every tick in states 3 and 13; set through setScrollSpeed.
     */
    /**
     * Base vertical speed added to the fall speeds of several enemy types in updateSprites, so
     * raising it speeds up whole waves.
     */
    private int scrollSpeed = 1;
    private boolean upHeld = false;
    private boolean downHeld = false;
    private boolean leftHeld = false;
    private boolean rightHeld = false;
    /**
     * The static arrays are shared by all instances. Because loadImage skips filled slots, images
     * loaded once stay until an unload path nulls them.
     */
    /**
     * drawShip reads indexes 0 to 5 and drawExplosion reads 0 to 4, so all six entries must be
     * loaded before drawing.
     */
    private static Image[] bombEnemyImages = new Image[6];
    private static Image[] bombEnemyAltImages = new Image[6];
    /**
     * Rows are enemy kind numbers that match the "/enemy/e<row>_<frame>.png" file names, with 60
     * rows of 6 frames each. Only frame 0 of any row is loaded here.
     */
    // Animation frames [animType][frame]
    /**
     * One row per enemy type; spawnEnemy reads row type, so a type must be below 60.
     */
    private static Image[][] enemyImages = new Image[60][6];
    /**
     * Twenty enemy slots are spread across these parallel arrays, so a slot index is valid only
     * below 20 for every one of them.
     */
    /**
     * Target slots in parallel by index. checkCollisions always scans indexes 0 to 19, so each of
     * these arrays needs at least 20 entries.
     */
    // Enemy entity arrays (parallel arrays with up to 20 enemies)
    /**
     * Enemy table: every enemy array below is indexed by the same slot, 0 to 19.
     */
    private boolean[] enemyAlive = new boolean[20];
    /**
     * The type decides which pass draws a slot: 10 to 29 in drawGame, 40 and above in drawItems.
     */
    private int[] enemyType = new int[20];
    private int[] enemyX = new int[20];
    /**
     * Enemy position in whole pixels, unlike bullets, which use tenths.
     */
    private int[] enemyY = new int[20];
    /**
     * Per-enemy state code; its meaning depends on enemyType, and updateShooting fires only in
     * particular states.
     */
    private int[] enemyState = new int[20];
    /**
     * Horizontal speed in pixels per frame, added to enemyX at the end of each update.
     */
    private int[] enemyDx = new int[20];
    /**
     * Vertical speed in pixels per frame, added to enemyY at the end of each update.
     */
    private int[] enemyDy = new int[20];
    private int[] enemyWidth = new int[20];
    private int[] enemyHeight = new int[20];
    private int[] enemyHealth = new int[20];
    // Points shown when an enemy is destroyed
    /**
     * Score value handed to addScore when the enemy is destroyed.
     */
    private int[] enemyScore = new int[20];
    /**
     * Orb kind dropped by the enemy when destroyed; values of 4 or more drop nothing.
     */
    private int[] enemyOrb = new int[20];
    /**
     * Frame of a slot's destruction effect; only values below 18 are drawn and each draw adds one,
     * so loading it with 99 keeps an emptied slot silent.
     */
    private int[] deathTimer = new int[20];
    /**
     * Per-enemy frame counter used for fire timing: types 13 and 46 fire when it reaches 30, boss
     * parts cycle it through 0..119.
     */
    private int[] enemyTimer = new int[20];
    private boolean[] enemyHit = new boolean[20];
    /**
     * Set by addBullet for any enemy that fires; for type 52 it is also the condition to keep
     * firing every frame.
     */
    private boolean[] enemyFired = new boolean[20];
    /**
     * Bullet sprites, indexed by bullet kind 0..3 and then by animation frame.
     */
    private Image[][] enemyShotFrames = new Image[4][4];
    /**
     * This is a second 100-slot pool, independent of the bulletUsed group above, with its own
     * flag, kind, position, delta and life arrays.
     */
    private boolean[] bulletActive = new boolean[100];
    private int[] bulletKind = new int[100];
    /**
     * Bullet position in tenths of a pixel; dividing by 10 gives screen pixels.
     */
    private int[] bulletX = new int[100];
    private int[] bulletY = new int[100];
    /**
     * Per-frame step in tenths of a pixel, so a dy of 85 moves the bullet 8.5 pixels a frame.
     */
    private int[] bulletDx = new int[100];
    private int[] bulletDy = new int[100];
    /**
     * Counts down one per frame from its start value; kind 3 bursts once it goes below zero and
     * kind 4 stays pinned while above -26.
     */
    private int[] bulletLife = new int[100];
    private int[] aimVector = new int[2];
    /**
     * Indexed by orb kind 0..3 and by animation frame 0..1; drawOrbs draws no orb whose kind is
     * above 3.
     */
    private static Image[][] orbFrames = new Image[4][2];
    /**
     * The orb arrays share ten slots, and cooldownSlots is sized to match them.
     */
    private boolean[] orbActive = new boolean[10];
    /**
     * Ten entries, each an index into cooldown; the index also selects the rate at which the entry
     * charges patternIndex.
     */
    private int[] cooldownSlots = new int[10];
    /**
     * Orb position and speed are in whole pixels.
     */
    private int[] orbX = new int[10];
    private int[] orbY = new int[10];
    private int[] orbDx = new int[10];
    private int[] orbDy = new int[10];
    private int[] orbLife = new int[10];
    /**
     * Per-frame counter for the loading bar; set to -1 at each stage change so the next frame's
     * increment starts it at 0.
     */
    private int loadTick = 0;
    private Image cursorImage = null;
    private boolean scheduleLoaded = false;
    /**
     * Spawn schedule for the current stage, filled on the first 50-step trigger; scheduleIndex is
     * the next index into it.
     */
    private int[] spawnSchedule = null;
    private boolean bossFight = false;
    private int bossDelay = 0;
    private boolean levelCleared = false;
    private byte lastState;
    private boolean hidden = false;
    // Index in sprites[] of the current entity
    private byte bossIndex = 0;
    /**
     * One row of asset ids per stage, indexed by stage - 1. The row's length sets how many Boss
     * loadGameData creates.
     */
    private byte[][] spawnPatterns = new byte[][]{new byte[]{1}, new byte[]{2}, new byte[]{3}, new byte[]{3, 4}};
    /**
     * Entities met in order during a level; when the active one is destroyed the next takes over
     * at its position, and the level ends after the last.
     */
    private Boss[] sprites;
    /**
     * Half width and half height of each asset's hit box, indexed by asset id - 1, so ids start at
     * 1.
     */
    private short[][] bossHitBoxes = new short[][]{new short[]{-1, -1}, new short[]{27, 27}, new short[]{27, 27}, new short[]{27, 27}};
    private boolean alertActive = false;
    private String[] menuItems = new String[]{"回到游戏", "游戏帮助", "声音", "关于游戏", "回主菜单"};
    private Image[] dialogFrames = new Image[8];
    private int fadeAlpha = 0;
    /**
     * Frame count of the story cutscene. Each range tested in drawStory selects a panel and its
     * fade or hold phase.
     */
    private int dialogPage = 0;
    /**
     * Upward scroll offset, in pixels, of the current story text block. It grows by 2 per frame
     * and returns to 0 while a panel fades out.
     */
    private int dialogTimer = 0;
    /**
     * Used by drawLogoSplash as a frame counter for the two logo steps, and in step 2 as the time
     * the loading began.
     */
    private long startTime = 0;
    private Inventory inventory;
    private String[] dialogLines;
    private String[] aboutTexts;
    private Image[] backgroundImages;
    private Image[] overlayImages = new Image[2];
    private int dialogLine = 0;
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
    /**
     * Index of the first scroll line still on screen. drawCreditScroll advances it as lines leave
     * the top, so later frames skip those lines.
     */
    private int firstVisibleLine;
    private boolean firstRun = true;
    private boolean exiting;
    private int bounceY1 = -40;
    private int bounceY2 = 30;
    private int animTick;
    private int minOffset = -30;
    private int maxOffset = 40;
    /**
     * Each row holds at least ten values: origin at 0 and 1, target at 2 and 3, outward step at 4
     * and 5, return step at 6 and 7, current position at 8 and 9.
     */
    private short[][] hitBoxes3 = new short[][]{new short[]{-138, 0, 0, 0, 4, 0, -4, 0, -138, 0}, new short[]{52, -64, 52, 0, 0, 4, 0, -4, 52, -64}, new short[]{176, 28, 133, 28, -4, 0, 4, 0, 176, 28}, new short[]{0, 208, 0, 37, 0, -4, 0, 4, 0, 208}};
    private Image background2;
    private int flashTimer;
    private Image[] gameOverImages = new Image[1];
    private int burstFrame;
    private int charWidth = 13;
    private int damage = 1;
    private int innerSpread = 0;
    private int innerSpreadStep = 1;
    private int outerSpread = 0;
    /**
     * innerSpread/innerSpreadStep and outerSpread/outerSpreadStep are value/step pairs that bounce between limits
     * and give the side offsets of player volleys.
     */
    private int outerSpreadStep = 1;
    /**
     * Indexed by boss.bossType - 1; entry [0] is the horizontal and [1] the vertical reach added to
     * a bullet's radius when testing the player.
     */
    private final short[][] bossShotHitBoxes = new short[][]{new short[]{65, 70}, new short[]{70, 31}, new short[]{80, 10}, new short[]{85, 20}};
    /**
     * Used by drawGame as the single frame counter, 0 to 18, for all live debris effects.
     */
    private int debrisFrame;
    /**
     * The debris pool has 100 slots, and debrisAlive marks which ones are in use.
     */
    private int[] debrisX = new int[100];
    private int[] debrisY = new int[100];
    // Flags for active debris particles
    /**
     * Indexed by bullet slot, so its length must be at least 100.
     */
    boolean[] debrisAlive = new boolean[100];
    private int[] levelData = new int[]{112, 179, 133, 142, 129, 215, 152, 158, 103, 132, 93, 197, 164, 188, 87, 161, 139, 120, 98, 229, 101, 95, 155, 218, 65, 109, 169, 89, 64, 195, 191, 132, 50, 243, 195, 216, 62, 64, 177, 258, 132, 61, 80, 268, 49, 134, 144, 276, 179, 63};
    /**
     * There is one slot per two levelData entries: 50 >> 1 = 25. hitTimers and armed are indexed
     * by that pair number, so they resize automatically if levelData changes length.
     */
    private int[] hitTimers = new int[this.levelData.length >> 1];
    private boolean[] armed = new boolean[this.levelData.length >> 1];
    private int activeSlot = 0;
    // Horizontal shake offset
    private int shakeOffset = 0;
    private byte nextScoreLevel = 0;
    /**
     * nextScoreLevel is the index of the next entry to reach; see addScore.
     */
    private final int[] scoreLevels = new int[]{20000, 80000, 100000};
    private int scheduleIndex;
    /**
     * Indexed by type - 10, so a spawned type must be at least 10.
     */
    private short[] enemyHealthTable = new short[]{340, 80, 50, 380, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 20, 21, 22, 23, 24, 25, 26, 27, 28, 600, 130, 80, 60, 33, 34, 35, 600, 0, 0, 0, 260, 380, 70, 3, 4, 5, 6, 7, 8, 9};
    // half sizes of the bullet hit boxes, per bullet kind
    private byte[][] bulletHitBoxes = new byte[][]{new byte[]{3, 3}, new byte[]{3, 3}, new byte[]{4, 5}, new byte[]{6, 6}, new byte[]{9, 9}};
    /**
     * One accumulator shared by every cooldown entry in state 1; zeroed whenever any of them
     * completes.
     */
    /**
     * Set to 200 when an orb is collected while its kind's cooldown count is already at 2.
     */
    private int patternIndex;
    /**
     * Rows of x and y steps for launching orbs; destroyEnemy reads rows 0..3 and negates them for
     * the other four backFrameCounts.
     */
    private byte[][] orbDirections = new byte[][]{new byte[]{2, -1}, new byte[]{1, -2}, new byte[]{-1, -2}, new byte[]{-2, -1}};
    /**
     * Charge state per slot: 1 charges in drawGame and becomes 2 once patternIndex reaches 201; the
     * loader sets 0 on a new run.
     */
    /**
     * Per orb kind count of pickups, capped at 2.
     */
    private int[] cooldown = new int[4];
    /**
     * Overwritten with -99 after each handleInput call, so one key code is seen by one tick only.
     */
    /**
     * Last key code seen. The confirm screens set it to -99 after acting, so one key press is
     * handled only once.
     */
    /**
     * -99 means no key is pending; keyReleased and the end of handleInput set it, and states 13,
     * 16 and 19 test for it.
     */
    private int lastKey;
    // Hit box animation state (-1 reset, 1 moving out, 2 moving back)
    byte mode = -1;
    /**
     * Height of each background frame. It must be at least as long as backFrames, because
     * both load loops write it by frame index.
     */
    // Heights of the background layers
    int[] backFrameHeights = new int[2];

    /**
     * This copies the outgoing state into previousState before overwriting it. It then resets loadStep so
     * the new phase starts its stepwise setup from zero.
     */
    private void setState(byte newState) {
        this.previousState = this.state;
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
        // Because state is still 0 here, this also sets previousState to 0, and loadStep becomes 0.
        this.setState((byte) 0);
        this.thread = new Thread(this);
        this.loadScores();

        try {
            // Any exception, including a missing resource, is caught and ignored, which leaves
            // music null. Code that plays music has to allow for that.
            this.music = Manager.createPlayer(this.getClass().getResourceAsStream("/0.mid"), "audio/midi");
        } catch (Exception e) {
        }
        // The thread starts after loadScores and the music setup, so run sees them done.
        this.thread.start();
    }

/*
 * Runs the game as a fixed-rate loop on an MIDP canvas. run() repeats a tick of about 60 ms. In
 * state 3 that tick moves the player and a pair of companion boxes from four held-direction flags,
 * fires bullet volleys on a cooldown, steps a scripted spawn schedule, and calls the update and
 * collision passes; then it repaints and reads input. Nearly all game data lives in this
 * instance's fields, which the tick and its helper methods share. Music goes through an MMAPI
 * Player gated by the sound flag, and hideNotify pauses it, stores state 16 and clears held
 * backFrameCounts.
 */

	public final void run() {
		long startTime;
		while (running) {
			startTime = System.currentTimeMillis();
			Thread.yield();
			GameCanvas game = this;
			switch (state) {
				case 3:
					// The scroll counter feeds the spawn check further down, which fires only when
					// it lands exactly on a multiple of 50.
					game.scroll += game.scrollSpeed;
					
						for (int i = 0; i < game.boxCooldown.length; i++) {
							if (game.boxActive[i]) {
								
								if (game.boxPhase == 1) {
									if (game.boxCooldown[i] > 0) {
										// Together with the next check this leaves boxY at
										// max(boxY, playerY + cellWidth) - 16, because the second
										// test always passes after the clamp.
										if (game.boxY[i] < game.playerY + game.cellWidth) {
											game.boxY[i] = game.playerY + game.cellWidth;
										}
										if (game.boxY[i] >= game.playerY + game.cellWidth) {
											game.boxY[i] -= 16;
										}
										// The left box closes in on playerX - 36 and the right box
										// on playerX + 36 by 2 per tick; an odd gap never settles
										// and flickers by 2.
										if (game.boxX[0] < game.playerX - 36) {
											game.boxX[0] += 2;
										}
										if (game.boxX[0] > game.playerX - 36) {
											game.boxX[0] -= 2;
										}
										if (game.boxX[0] == game.playerX - 36) {
											game.boxX[0] = game.playerX - 36;
										}
										if (game.boxX[1] < game.playerX + 36) {
											game.boxX[1] += 2;
										}
										if (game.boxX[1] > game.playerX + 36) {
											game.boxX[1] -= 2;
										}
										if (game.boxX[1] == game.playerX + 36) {
											game.boxX[1] = game.playerX + 36;
										}
									}
								} else {
									// Shift binds looser than minus, so the limit is (screenHeight
									// - cellWidth) >> 1; with 320 and a cellWidth of 20 the box
									// rises 10 per tick until it reaches 150 or less.
									if (game.boxY[i] > screenHeight - game.cellWidth >> 1) {
										game.boxY[i] -= 10;
									} else {
										// Once the box reaches the limit, it retires: flags[0]
										// starts the bullet-clearing window with shakeTimer reset,
										// invincibleTimer is set to 50, and a kind-3 bullet spawns at screen
										// center.
										game.boxActive[i] = false;
										game.invincibleTimer = 50;
										game.shakeTimer = 0;
										game.boxExploding[i] = true;
										game.flags[0] = true;
										game.boxPhase = 0;
										game.spawnBullet(3, 0, 0, screenWidth >> 1, screenHeight >> 1, 0, 0, 0, 0);
									}
								}
							}
						}
						// The four held-direction flags move both boxes together by moveStep per
						// tick; at a wall they snap to a fixed pair, here -18 and 54, keeping them
						// 72 apart.
						if (game.leftHeld){
							if (game.boxX[0] <= -16){
								game.boxX[0] = -18;
								game.boxX[1] = 54;
							} else {
								game.boxX[0] -= game.moveStep;
								game.boxX[1] -= game.moveStep;
							}
						}
						if (game.rightHeld)
						{
							if (game.boxX[1] >= screenWidth - 19 + 35)
							{
								game.boxX[1] = screenWidth - 19 + 35;
								game.boxX[0] = screenWidth - 19 - 35;
							}
							else
							{
								game.boxX[0] += game.moveStep;
								game.boxX[1] += game.moveStep;
							}
						}
						
						if (game.downHeld){
						if (game.boxY[0] >= screenHeight - 12){
							game.boxY[0] = screenHeight - 12;
							game.boxY[1] = screenHeight - 12;
						} else{
							game.boxY[0] += game.moveStep;
							game.boxY[1] += game.moveStep;
						}
						}
						if (game.upHeld){
							if (game.boxY[1] <= 53){
								game.boxY[0] = 53;
								game.boxY[1] = 53;
							} else{
								game.boxY[0] -= game.moveStep;
								game.boxY[1] -= game.moveStep;
							}
						}
						// While climbTimer is positive the player and boxes drift up 4 per tick and
						// direction input is ignored; only when it is used up and playerAlive is set
						// does the player follow the flags.
						if(game.climbTimer > 0){
							game.playerY-=4;
							game.boxY[0]-=4;
							game.boxY[1]-=4;
						}
						else if(game.playerAlive&&game.climbTimer<=0){
						if (game.upHeld){
							if (game.playerY <= 39){
								game.playerY = 39;
							} else{
								game.playerY-=game.moveStep;
							}
						}
						if (game.downHeld){
							if (game.playerY >= screenHeight - 20){
								game.playerY = screenHeight - 20;
							} else{
								game.playerY+=game.moveStep;
							}
						}
						if (game.leftHeld){
							if (game.playerX <= 19){
								game.playerX = 19;
							} else{
								game.playerX-=game.moveStep;
							}
						}
						if (game.rightHeld)
						{	
							if (game.playerX >= screenWidth - 19)
							{
								game.playerX = screenWidth - 19;
							}
							else
							{
								game.playerX+=game.moveStep;
							}
						}
					}
						if(game.climbTimer > 0){
							game.climbTimer--;
						}
						else if(game.stage==1&&game.climbTimer==0&& game.bossDelay <=0){
							game.alertActive = true;
							game.setState((byte) 14);
							game.climbTimer = -5;
						}
						
						if (game.invincibleTimer > 0&&!game.frozen){
							game.invincibleTimer--;
						}
						
						for (int i = 0; i < game.boxCooldown.length; i++) {
							if (game.boxActive[i] && game.boxCooldown[i] > 0) {
								game.boxCooldown[i] -= 2;
							}
						}
						
						// Fire cooldown: it drops 5 per tick and a volley fires once it goes
						// negative. A reset to 10 runs 5, 0, -5, so three ticks pass between
						// volleys; a reset to 4 goes to -1 and fires again the very next tick.
						game.fireCooldown -= 5;
						if (game.fireCooldown < 0) {
							// The offsets advance only on firing ticks, so a volley's spread
							// sweeps back and forth; outerSpread stepping by 2 from 10 hits 12 and
							// turns, reaching -12 before turning again.
							game.innerSpread += game.innerSpreadStep;
							game.outerSpread += game.outerSpreadStep;
							if (game.outerSpread >= 12)
								game.outerSpreadStep = -2;
							
							if (game.innerSpread >= 10)
								game.innerSpreadStep = -2;
							
							if (game.outerSpread <= -12)
								game.outerSpreadStep = 2;
							
							if (game.innerSpread <= -10)
								game.innerSpreadStep = 2;
							
							switch (game.lastKind) {
								case 0:
									for (int i = 0; i < game.boxActive.length; i++) {
										// Boxes fire only while boxPhase is 1, their boxCooldown
										// countdown has run out, and the sweep passes through
										// outerSpread 0; a matching selectedShip and weaponLevel branch
										// below overwrites the cooldown they set.
										if ((game.boxActive[i]) && (game.boxCooldown[i] <= 0) && (game.boxPhase == 1)) {
											if (game.outerSpread == 0) {
												game.spawnBullet(0, -10, -80, game.boxX[i] - 10, game.boxY[i], 7, 12, 0, 0);
												game.spawnBullet(0, 10, -80, game.boxX[i] + 10, game.boxY[i], 7, 12, 0, 0);
												game.fireCooldown = 10;
											}
										}
									}
									if (game.selectedShip == 0) {
										System.out.println("aaa=" + game.innerSpread);
										switch (game.weaponLevel) {
											case 1:
												game.spawnBullet(1, 0, -180, game.playerX, game.playerY, 8, 18, 1, 0);
												game.fireCooldown = 10;
												break;
											case 2:
												game.spawnBullet(1, 0, -180, game.playerX - game.innerSpread, game.playerY, 8, 8, 1, 0);
												game.spawnBullet(1, 0, -180, game.playerX + game.innerSpread, game.playerY, 8, 8, 1, 0);
												game.fireCooldown = 4;
												break;
											case 3:
												game.spawnBullet(1, 0, -180, game.playerX, game.playerY, 8, 18, 2, 0);
												game.spawnBullet(1, 0, -180, game.playerX - game.outerSpread, game.playerY, 8, 8, 1, 0);
												game.spawnBullet(1, 0, -180, game.playerX + game.outerSpread, game.playerY, 8, 8, 1, 0);
												game.fireCooldown = 4;
												break;
											case 4:
												game.spawnBullet(1, 0, -180, game.playerX - game.outerSpread - 10, game.playerY, 8, 8, 1, 0);
												game.spawnBullet(1, 0, -180, game.playerX + game.outerSpread - 10, game.playerY, 8, 8, 1, 0);
												game.spawnBullet(1, 0, -180, game.playerX - game.outerSpread + 10, game.playerY, 8, 8, 1, 0);
												game.spawnBullet(1, 0, -180, game.playerX + game.outerSpread + 10, game.playerY, 8, 8, 1, 0);
												game.spawnBullet(1, 0, -180, game.playerX, game.playerY, 8, 18, 2, 0);
												game.fireCooldown = 3;
										}
									}
									
									if (game.selectedShip == 1) {
										switch (game.weaponLevel) {
											case 1:
												game.spawnBullet(2, -30, -180, game.playerX-15, game.playerY-10, 9, 13, 2, 0);
												game.spawnBullet(2, 0, -180, game.playerX, game.playerY-10, 9, 13, 1, 0);
												game.spawnBullet(2, 30, -180, game.playerX + 15, game.playerY-10, 9, 13, 2, 2);
												game.fireCooldown = 15;
												break;
											case 2:
												game.spawnBullet(2, -55, -180, game.playerX-15, game.playerY-10, 9, 13, 3, 0);
												game.spawnBullet(2, -30, -180, game.playerX-10, game.playerY-10, 9, 13, 2, 0);
												game.spawnBullet(2, 0, -180, game.playerX-5, game.playerY-10, 9, 13, 1, 0);
												game.spawnBullet(2, 0, -180, game.playerX+5, game.playerY-10, 9, 13, 1, 0);
												game.spawnBullet(2, 30, -180, game.playerX + 10, game.playerY-10, 9, 13, 2, 2);
												game.spawnBullet(2, 55, -180, game.playerX + 15, game.playerY-10, 9, 13, 3, 2);
												game.fireCooldown = 14;
												break;
											case 3:
												game.spawnBullet(2, -30, -180, game.playerX-18, game.playerY-12, 9, 13, 4, 0);
												game.spawnBullet(2, -55, -180, game.playerX-25, game.playerY-10, 9, 13, 3, 0);
												game.spawnBullet(2, 0, -180, game.playerX - 5, game.playerY-10, 9, 13, 1, 0);
												game.spawnBullet(2, 0, -180, game.playerX + 5, game.playerY-10, 9, 13, 1, 0);
												game.spawnBullet(2, 55, -180, game.playerX + 25, game.playerY-10, 9, 13, 3, 2);
												game.spawnBullet(2, 30, -180, game.playerX + 18, game.playerY-12, 9, 13, 4, 2);
												game.fireCooldown = 13;
												break;
											case 4:
												game.spawnBullet(2, -30, -180, game.playerX-18, game.playerY-12, 9, 13, 4, 0);
												game.spawnBullet(2, -55, -180, game.playerX-25, game.playerY-10, 9, 13, 3, 0);
												game.spawnBullet(2, 0, -180, game.playerX-10, game.playerY-10, 9, 13, 1, 0);
												game.spawnBullet(2, 0, -180, game.playerX, game.playerY-15, 9, 13, 1, 0);
												game.spawnBullet(2, 0, -180, game.playerX+10, game.playerY-10, 9, 13, 1, 0);
												game.spawnBullet(2, 55, -180, game.playerX + 25, game.playerY-10, 9, 13, 3, 2);
												game.spawnBullet(2, 30, -180, game.playerX + 18, game.playerY-12, 9, 13, 4, 2);
												game.fireCooldown = 12;
										}
									}
									if (game.selectedShip == 2) {
										switch (game.weaponLevel) {
										case 1:
											game.spawnBullet(7, 0, -180, game.playerX, game.playerY-10, 9, 13, 1, 0);
											game.fireCooldown = 15;
											break;
										case 2:
											game.spawnBullet(7, 0, -180, game.playerX - 4, game.playerY-10, 9, 13, 1, 0);
											game.spawnBullet(7, 0, -180, game.playerX + 4, game.playerY-10, 9, 13, 1, 0);
											game.fireCooldown = 14;
											break;
										case 3:
											game.spawnBullet(7, 0, -180, game.playerX, game.playerY-10, 9, 13, 2, 0);
											game.fireCooldown = 13;
											break;
										case 4:
											game.spawnBullet(7, 0, -180, game.playerX-19, game.playerY-9, 9, 13, 1, 0);
											game.spawnBullet(7, 0, -180, game.playerX+19, game.playerY-9, 9, 13, 1, 0);
											game.spawnBullet(7, 0, -180, game.playerX, game.playerY-10, 9, 13, 2, 0);
											game.fireCooldown = 12;
										}
									}
									break;

								// Kind 1 refills health to maxHealth and drops back to kind 0, so it
								// lasts for one firing tick.
								case 1:
									game.health = game.maxHealth;
									game.lastKind = 0;
									break;
								
							}
						}
						
						game.updateBullets();
						// while an effect flag is set, bullets are cleared for a fixed number of ticks
						for (int i = 0; i < game.flags.length; i++) {
							// Only the first set flag is handled per tick, because of the break;
							// its window ends once shakeTimer reaches 70 for flag 0 or 89 for flag
							// 1, and all bullets are cleared on every tick inside it.
							if (game.flags[i]) {
								for (int j = 0; j < game.bulletActive.length; j++) {
									game.bulletActive[j] = false;
								}
								switch (i) {
									case 0:
										if (game.shakeTimer >= 70){
											game.flags[0] = false;
										}
										break;
									case 1:
										if (game.shakeTimer >= 89){
											game.flags[1] = false;
										}
										break;
								}
								game.shakeTimer++;
								break;
							}
}
						// Runs every tick after the spawn schedule has been used up and has set
						// boss.active, calling update before attack.
						if(game.bossFight){
							if(game.boss.active==true){
								Boss.update(game.boss);
								Boss.attack(game.boss);
								}
							}
						// every 50 ticks: load the level's spawn schedule once, then spawn its entries one by one
						if (game.scroll % 50 == 0) {
							// The first trigger only loads the schedule for stage 1 to 4 and
							// marks it loaded; each later trigger spawns one entry.
							if (!game.scheduleLoaded){
								switch(game.stage){
								case 1 :
									game.spawnSchedule = new int[]{42,40,42,41,46,41,42,42,48,40,42,41,42,47,42,41,42,42,40,42,41,46,43,41,42,42,41,43,42,47,
											43,41,42,42,42,41,42,42,43,41,42,41,43,42,47,42,46,40,42,42,42,43,42,40,42,10,47,42,41,48,42,41,43,46,42,
											40,43,41,40,42,10,42,46,42,40,43,42,41,42,47,42,43,40,42,42,42,43,10,48,40,41,42,46,43,40,43,42,41,43,42,
											40,46,10,43,47,42,40,42,43,42,42,48,43};
									break;
								case 2 :
									game.spawnSchedule = new int[]{19,11,16,11,12,14,18,18,11,19,11,11,12,12,18,11,12,18,19,11,20,15,12,18,12,18,13,19,11,
											13,14,16,11,19,11,12,11,19,20,11,12,13,12,11,20,19,12,16,11,12,13,15,11,18,20,13,11,18,16,11,
											12,18,12,11,18,12,12,13,11,20,12,18,15,12,11,18,11,13,12,12,13,19,16,20,12,15,13,11,12,11,13,
											14,11,19,11,18,12,12,11,13,15,12,12,12,20,11,16,12,18,11,12};
									break;
								case 3 :
									game.spawnSchedule = new int[]{51,50,52,0,53,52,59,0,51,0,52,50,58,50,52,0,51,0,60,0,
											53,51,51,53,52,0,58,0,52,52,0,50,60,0,53,50,0,59,0,53,
											0,51,52,50,51,60,0,53,52,53,0,60,0,52,51,0,52,53,0,59,
											50,0,51,0,53,0,51,60,52,0,53,58,0,51,0,53,59,52,0,53,
											0,51,0,52,0,51,0,50,60,0,52,59,0,51,53,52,53,52,51,0,
											52,53,0,52,0,51,60,0,50,59,0,53,0,52,51,60,52,53,58,50};
									break;
								case 4 :
									game.spawnSchedule = new int[]{58,0,59,0,60,0,58,0,58,59,0,60,0,51,58,0,58,0,50,60,0,53,50,0,59,0,58,58,53};
									break;
								}
								game.scheduleLoaded = true;
								game.scheduleIndex = 0;
							}
							else if (game.scheduleIndex < game.spawnSchedule.length){
							game.spawnPattern(game.spawnSchedule[game.scheduleIndex++]);
							}
							else if (game.scheduleIndex++ == game.spawnSchedule.length){
							game.bossFight = true;
							game.boss.active = true;
							}
						}
						// The per-tick passes run in a fixed order, movement before hit and
						// collision checks, so collisions see this tick's positions.
						game.updateSprites();
						game.updateShooting();
						game.moveBullets();
						game.updateBulletHits();
						game.updateOrbs();
						game.collectOrbs();
						game.checkCollisions();
						break;
				case 13:
					game.scroll += game.scrollSpeed;
					break;
				default:
					break;
			}
			// serviceRepaints blocks until the pending paint has finished, so painting never
			// overlaps the next tick's state changes.
			game.repaint();
			game.serviceRepaints();
			game.handleInput();
			game.lastKey = -99;
			// Elapsed work time; the thread sleeps the rest of a 60 ms frame, and a tick that runs
			// longer starts the next one at once.
			long sleep = System.currentTimeMillis() - startTime;
			if (sleep < 60L) {
				try {
					Thread.sleep(60L - sleep);
				}
				catch (Exception e) {}
			}
		}
		
		// Destroy the application
		if (!running) {
			try {
				midlet.destroyApp(false);
			} catch (Exception e) {}
		}

	}

	/**
	 * Releases all four held-direction flags so nothing keeps moving after the canvas is hidden.
	 */
	private void clearDirections() {
		leftHeld = false;
		upHeld = false;
		rightHeld = false;
		downHeld = false;
	}

	/**
	 * Does nothing while sound is off. A player that is already prefetched is just restarted.
	 * Otherwise it is prefetched, set to loop forever with -1, then started; errors are swallowed
	 * so sound failures never stop the game.
	 */
	private void startMusic() {
		if (soundOn) {
			try {
				if (music.getState() == Player.PREFETCHED) {
					music.start();
				} else {
					music.prefetch();
					music.setLoopCount(-1);
					music.
					
						start();
				}
			} catch (Exception e) {}
		}
	}

	/**
	 * Only argument 0 stops anything, and only if the player is playing.
	 */
	private void stopMusic(int arg) {
		try {
			if (arg == 0 && music.getState() == Player.STARTED) {
				music.stop();
			}
		} catch (Exception e) {}
	}

	/**
	 * Flips the sound flag and starts or stops the music to match it.
	 */
	private void toggleSound() {
		soundOn = !soundOn;
		if (!soundOn) {
			stopMusic(0);
		} else {
			startMusic();
		}
	}

	/**
	 * The hidden guard makes repeated hide notifications do this work once: it keeps the sound
	 * setting in soundBeforePause, stops the music, stores state 16 and resets the cursor and movement.
	 */
	public final void hideNotify() {
        if (!hidden)
        {
            soundBeforePause = soundOn;
            stopMusic(0);
            storeState((byte)16);
            cursor = 0;
            clearDirections();
        }
        hidden = true;
	}

	/**
	 * Sets how far scroll advances per tick.
	 */
	final void setScrollSpeed(int i) {
		scrollSpeed = i;
	}

	protected final void showNotify() {

	}


/*
 * Loads and frees the image sets for the title screen, player, shots, enemies and stage
 * backgrounds, and tests enemies for overlap with the player and with player shots. loadResources
 * routes group 0 to loadTitle, group 1 to a switch that fills single image slots, and group 2 to
 * loadGameData; setupLevel picks the stage number and its dialog text. Every load goes
 * through loadImage, which reads a file only into a slot that is still null, so a slot must be
 * nulled before it can be read again. The unload paths null the shared arrays and then call
 * System.gc. checkCollisions dereferences boss, which only loadGameData with version 2
 * assigns, so that load has to run first.
 */
/*
 * Main game canvas. Loads and releases the image resources for the title screen and the
 * stages, and checks enemies for collisions with the player and with shots.
 */

    /**
     * whichData picks the group: 0 goes to loadTitle, 1 fills one slot chosen by where, and 2 goes
     * to loadGameData. For group 1 the result is true only when where is 18. Every other slot
     * returns false even after it loads, so the result does not report success. Group 1 with load
     * false frees nothing. An unknown group returns false.
     */
    private boolean loadResources(int whichData, boolean load, int where) {
        boolean ok = false;
        switch (whichData) {
            case 0:
                return loadTitle(load);

            case 1: {
                // A negative slot is only reported on the console, and the method returns false.
                if (where < 0) {
                    System.out.println("error in loadData_1 guage < 0");
                } else if (load) {
                    switch (where) {
                        case 0:
                            for (int i = 0; i < playerImages.length; i++) {
                                playerImages[i] = loadImage(playerImages[i], "/player0_" + i + ".png");
                            }
                            break;

                        case 1:
                            shotFrames[0][0] = loadImage(shotFrames[0][0], "/shotw_0.png");
                            shotFrames[0][1] = loadImage(shotFrames[0][1], "/shotw_1.png");
                            break;

                        case 2:
                            // selectedShip chooses the variant. For example, with selectedShip 1, slot 2 loads
                            // shot03 into row 1 and shot04 into row 2, while selectedShip 0 loads only
                            // row 1.
                            if (selectedShip == 0) {
                                shotFrames[1][0] = loadImage(shotFrames[1][0], "/shot03_0.png");
                            }

                            if (selectedShip == 1) {
                                shotFrames[1][0] = loadImage(shotFrames[1][0], "/shot03_0.png");
                                shotFrames[2][0] = loadImage(shotFrames[2][0], "/shot04_0.png");
                            }

                            if (selectedShip == 2) {

                                shotFrames[1][0] = loadImage(shotFrames[1][0], "/shot" + 0 + "1_0.png");
                            }

                            break;

                        case 3:

                            if (selectedShip == 0) {
                                shotFrames[2][0] = loadImage(shotFrames[2][0], "/shot01_0.png");
                            }

                            if (selectedShip == 1) {

                                shotFrames[2][0] = loadImage(shotFrames[2][0], "/shot04_0.png");
                            }

                            if (selectedShip == 2) {

                                shotFrames[2][0] = loadImage(shotFrames[2][0], "/shot" + 0 + "2_0.png");
                            }
                            break;

                        case 4:
                            if (selectedShip == 1) {
                                shotFrames[3][0] = loadImage(shotFrames[3][0], "/shot05_0.png");
                            }
                            break;

                        case 5:
                            if (selectedShip == 1) {
                                shotFrames[4][0] = loadImage(shotFrames[4][0], "/shot06_0.png");
                            }
                            break;

                        case 6:
                            for (int id = 0; id < bombEnemyImages.length; id++) {
                                bombEnemyImages[id] = loadImage(bombEnemyImages[id], "/bomb_enemy_" + id + ".png");
                                bombEnemyAltImages[id] = loadImage(bombEnemyImages[id], "/bomb_enemy_" + id + ".png");
                            }
                            break;
                        case 11:
                            // The bound is fixed at 5 rather than the array length, so hitFrames
                            // must hold at least five entries.
                            for (int i = 0; i < 5; i++) {
                                hitFrames[i] = loadImage(hitFrames[i], "/hited_" + i + ".png");
                            }
                            break;

                        case 12:
                            for (int i = 0; i < enemyShotFrames.length; i++) {
                                enemyShotFrames[i][0] = loadImage(enemyShotFrames[i][0], "/eshot" + i + "_" + 0 + ".png");
                                enemyShotFrames[i][1] = loadImage(enemyShotFrames[i][1], "/eshot" + i + "_" + 1 + ".png");
                            }

                            break;

                        case 13:
                            for (int i = 0; i < orbFrames.length; i++) {
                                orbFrames[i][0] = loadImage(orbFrames[i][0], "/item_" + i + "_0.png");
                                orbFrames[i][1] = loadImage(orbFrames[i][1], "/item_" + i + "_1.png");
                            }
                            break;

                        case 14:
                            wingImage = loadImage(wingImage, "/wing.png");

                            // File numbers start at 1, so index 0 reads zhadan1.png, index 1 reads
                            // zhadan2.png, and so on.
                            for (int i = 0; i < bombImages.length; i++) {
                                bombImages[i] = loadImage(bombImages[i], "/zhadan" + (i + 1) + ".png");
                            }
                            break;

                        case 15:
                            // These are the same two slots that loadTitle fills from num_0 and
                            // num_1. loadImage keeps a filled slot, so whichever call runs first
                            // decides which digit images stay.
                            digitImages[0] = loadImage(digitImages[0], "/num0.png");
                            digitImages[1] = loadImage(digitImages[1], "/num1.png");

                            hudImage = loadImage(hudImage, "/ui.png");
                            break;
                        case 18:
                            // Slot 18 loads nothing. It is the only slot that makes loadResources
                            // return true.
                            return true;

                        default:
                            break;
                    }
                }
                return false;
            }

            case 2:
                return loadGameData(load, where);

            default:
                break;
        }
        return ok;
    }

    /**
     * On load, versions 0 to 5 set the dialog text, and versions 0 and 1 also set stage to 4 and 1.
     * The other versions keep the current stage. Version 6 loads selection pages, three shot
     * images and one player image instead of a stage background. Every other version, including
     * numbers outside 0 to 6, loads two default backgrounds and the stage frames. On unload it
     * resets the scroll and dialog state and nulls the images so the next load reads them again.
     * Every path returns true.
     */
    private boolean setupLevel(boolean isLoad, int version) {
        if (isLoad) {
            if (version == 0) {
                stage = 4;
                dialogLines = new String[]{"威虎战机是人类最\n精锐的飞行武器，\n它搭载的三种武器\n各有特点：集中型\n武器攻击力集中单\n攻击范围相对较小\n散射型武器虽然攻\n击力小，但是攻击\n范围很广；普通型\n则最为平均。\n"};
            } else if (version == 1) {
                stage = 1;
                dialogLines = new String[]{" "};
            } else if (version == 2) {
                dialogLines = new String[]{" "};
            } else if (version == 3) {
                dialogLines = new String[]{" "};
            } else if (version == 4) {
                dialogLines = new String[]{" "};
            } else if (version == 5) {
                dialogLines = new String[]{"  成功摧毁了天网，人类夺回了战争的主动权。电脑再强大也是人类智慧精华的体现，任何机器都不能超越人类凌驾于其之上。人类终于认识到了自然的造物才是最和谐的，于是开起了重视自然的新纪元...... "};
            } else if (version == 6) {
                for (int id = 0; id < selectImages.length; id++) {
                    selectImages[id] = loadImage(selectImages[id], "/xuanui_" + id + ".png");
                    // If the page failed to load, loadImage returned null, and getWidth then
                    // throws a NullPointerException.
                    selectWidths[id] = selectImages[id].getWidth();
                    selectHeights[id] = selectImages[id].getHeight();
                }
                shotFrames[0][0] = loadImage(shotFrames[0][0], "/shot01_0.png");
                shotFrames[1][0] = loadImage(shotFrames[1][0], "/shot03_0.png");
                shotFrames[2][0] = loadImage(shotFrames[2][0], "/shot04_0.png");
                playerImages[0] = loadImage(playerImages[0], "/player0_1.png");
            }

            if (version != 6) {
                // A new array starts with null slots, so loadImage always reads both files here.
                backgroundImages = new Image[2];
                backgroundImages[0] = loadImage(backgroundImages[0], "/stage_0.png");
                backgroundImages[1] = loadImage(backgroundImages[1], "/stage_1.png");

                // For example, version 0 sets stage to 4, so backFrameCounts[3] is 1 and one frame
                // is read from /stage4/1.png. The frame file is always 1.png, whatever the index.
                backFrames = new Image[backFrameCounts[stage - 1]];

                for (int id = 0; id < backFrames.length; id++) {
                    backFrames[id] = loadImage(backFrames[id], "/stage" + stage + "/" + 1 + ".png");
                    backFrameHeights[id] = backFrames[id].getHeight();
                }

                scroll = 0;

                // This sets 2 when the stage has more than one frame and 1 otherwise. With the
                // current table it is always 1, and both branches return true.
                if (backFrames.length > 1) {
                    Object current_gandong_backgroundanimation = null;
                    scrollSpeed = 2;
                    return true;
                } else {
                    Object current_gandong_backgroundanimation = null;
                    scrollSpeed = 1;
                    return true;
                }
            }
        } else {
            scroll = 0;

            dialogLine = 0;

            if (dialogLines != null)
                for (int i = 0; i < dialogLines.length; i++) {
                    dialogLines[i] = null;
                }

            if (backFrames != null) {
                for (int i = 0; i < backFrames.length; i++) {
                    backFrames[i] = null;
                }
            }

            backFrames = null;
            backgroundImages = null;

            if (selectImages != null) {
                for (int i = 3; i < selectImages.length - 1; i++) {
                    selectImages[i] = null;
                    selectWidths[i] = 0;
                    selectHeights[i] = 0;
                }
            }

            if (playerImages != null) {
                for (int i = 0; i < playerImages.length; i++) {
                    playerImages[i] = null;
                }
            }

            // This clears every selection page, including the first three, so version 6 reloads
            // all of them on its next call.
            if (selectImages != null) {
                for (int i = 0; i < selectImages.length; i++) {
                    selectImages[i] = null;
                }
            }

            // The shot images are nulled so that a later load reads fresh files instead of
            // loadImage keeping the old ones.
            if (shotFrames != null) {
                for (int i = 0; i < shotFrames.length; i++) {
                    shotFrames[i][0] = null;
                    shotFrames[i][1] = null;
                }
            } else
                return true;
        }

        return true;
    }

    /**
     * On load it fills the logo, menu, on/off toggle and digit slots through loadImage, builds the
     * title Actor, and shows inventory page 0. On unload it nulls only the logo slots before
     * calling System.gc. The menu, toggle, digit and panel images stay loaded.
     */
    private boolean loadTitle(boolean isLoad) {
        if (isLoad) {
            for (int id = 0; id < titleImages.length; id++) {
                titleImages[id] = loadImage(titleImages[id], "/title_" + id + ".png");
            }
            for (int id = 0; id < menuImages.length; id++) {
                menuImages[id] = loadImage(menuImages[id], "/menu_" + id + ".png");
            }

            buttonImages[0] = loadImage(buttonImages[0], "/off1.png");
            buttonImages[1] = loadImage(buttonImages[1], "/on1.png");


            digitImages[0] = loadImage(digitImages[0], "/num_0.png");
            digitImages[1] = loadImage(digitImages[1], "/num_1.png");

            try {
                // This call does not go through loadImage, so title.png is read again on every
                // call. On IOException the trace is printed, and titleSheet[0] keeps its old value, which
                // may be null, yet it is still passed to Actor.load.
                titleSheet[0] = Image.createImage("/title.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            actors[0] = new Actor();
            actors[0].load("/title.anim", titleSheet[0]);

            // A new Inventory is created on each load, and it is wired to the actor just built.
            inventory = new Inventory();

            inventory.actor = actors[0];

            inventory.show(0);

            return true;
        } else {
            for (int i = 0; i < titleImages.length; i++) {
                titleImages[i] = null;
            }

            System.gc();
            return true;
        }
    }

    /**
     * A negative version is reported and returns false. Unload also returns false. A load returns
     * true only for version 15, which loads nothing in the shown switches. Version 2 creates the
     * assets and version 7 loads the stage frames. Then the stage-specific switch loads one enemy
     * frame for certain versions.
     */
    private boolean loadGameData(boolean isLoad, int version) {

        if (version < 0) {
            System.out.println("error in loadData_2 guage < 0");
            return false;
        }

        // Unload clears each asset's frames and then the asset arrays, backgrounds, player, pages,
        // shots and all enemy frames. Every sprites element must be non-null here, because each
        // one is dereferenced.
        if (!isLoad) {
            if (sprites != null) {
                for (int swq = 0; swq < sprites.length; swq++) {
                    if (sprites[swq].frames != null) {
                        for (int n = 0; n < sprites[swq].frames.length; n++) {
                            sprites[swq].frames[n] = null;
                        }
                        sprites[swq].frames = null;
                    }
                }
                sprites = null;
                boss = null;
            }

            if (backFrames != null) {
                for (int i = 0; i < backFrames.length; i++) {
                    backFrames[i] = null;
                }
                backFrames = null;
            }

            if (playerImages != null) {
                for (int i = 0; i < playerImages.length; i++) {
                    playerImages[i] = null;
                }
            }

            if (selectImages != null) {
                for (int i = 0; i < selectImages.length; i++) {
                    selectImages[i] = null;
                }
            }

            if (shotFrames != null) {
                for (int i = 0; i < shotFrames.length; i++) {
                    shotFrames[i][0] = null;
                    shotFrames[i][1] = null;
                }
            }

            for (int i = 0; i < enemyImages.length; i++) {
                for (int j = 0; j < enemyImages[i].length; j++) {
                    enemyImages[i][j] = null;
                }
            }

            System.gc();
            return false;
        }

        switch (version) {
            case 2:
                // The guard builds the assets only once per unload cycle: one Boss object per id
                // in the stage's spawnPatterns row. The first one becomes boss, the object that
                // checkCollisions tests against the player.
                if (sprites == null) {
                    sprites = new Boss[spawnPatterns[stage - 1].length];
                    for (int i = 0; i < sprites.length; i++) {
                        sprites[i] = new Boss(this, spawnPatterns[stage - 1][i]);
                    }
                    boss = sprites[0];
                    bossIndex = 0;
                }
                break;

            case 7:
                // This is the same background frame load that setupLevel does, reached here
                // through version 7.
                backFrames = new Image[backFrameCounts[stage - 1]];

                for (int id = 0; id < backFrames.length; id++) {
                    backFrames[id] = loadImage(backFrames[id], "/stage" + stage + "/" + 1 + ".png");
                    backFrameHeights[id] = backFrames[id].getHeight();
                }

                break;

            default:
                break;
        }

        // Each case loads frame 0 of one enemy row, since the id <= 0 loops run once. For example,
        // stage 2 with version 11 reads /enemy/e12_0.png into row 12. Stages 3 and 4 share one
        // table.
        switch (stage) {
            case 1:
                switch (version) {
                    case 1:

                        for (int id = 0; id <= 0; id++) {
                            enemyImages[46][id] = loadImage(enemyImages[46][id], "/enemy/e46_" + id + ".png");
                        }
                        break;

                    case 10:
                        // Version 10 in stage 1 loads the hint image instead of an enemy frame.
                        background2 = loadImage(background2, "/tishi.png");
                        break;

                    case 11:
                        for (int id = 0; id <= 0; id++) {
                            enemyImages[40][id] = loadImage(enemyImages[40][id], "/enemy/e40_" + id + ".png");
                        }

                        for (int id = 0; id <= 0; id++) {
                            enemyImages[41][id] = loadImage(enemyImages[11][id], "/enemy/e11_" + id + ".png");
                        }

                        for (int id = 0; id <= 0; id++) {
                            enemyImages[42][id] = loadImage(enemyImages[12][id], "/enemy/e12_" + id + ".png");
                        }
                }
                break;

            case 2:
                switch (version) {
                    case 10:

                        for (int id = 0; id <= 0; id++) {
                            enemyImages[11][id] = loadImage(enemyImages[11][id], "/enemy/e11_" + id + ".png");
                        }
                        break;

                    case 11:

                        for (int id = 0; id <= 0; id++) {
                            enemyImages[12][id] = loadImage(enemyImages[12][id], "/enemy/e12_" + id + ".png");
                        }
                        break;

                    case 12:

                        enemyImages[13][0] = loadImage(enemyImages[13][0], "/enemy/e13_" + 0 + ".png");
                        break;
                }
                break;

            case 3:
            case 4:
                switch (version) {
                    case 10:
                        for (int id = 0; id <= 0; id++) {
                            enemyImages[50][id] = loadImage(enemyImages[50][id], "/enemy/e50_" + id + ".png");
                        }
                        break;

                    case 11:
                        enemyImages[51][0] = loadImage(enemyImages[51][0], "/enemy/e51_" + 0 + ".png");
                        break;

                    case 12:

                        for (int id = 0; id <= 0; id++) {
                            enemyImages[52][id] = loadImage(enemyImages[52][id], "/enemy/e52_" + id + ".png");
                        }
                        break;
                }

            default:
                break;
        }

        if (version == 15)
            return true;
        else
            return false;
    }

    /**
     * If the slot already holds an image, it is returned untouched and no file is read. Otherwise
     * the file is read, and on any exception the name is printed and the null slot is returned. A
     * missing file therefore yields null rather than an exception.
     */
    private static Image loadImage(Image img, String name) {
        if (img == null) {
            try {
                return Image.createImage(name);
            } catch (Exception e) {
                String msg = "create Image error" + name;
                System.out.println(msg);
            }
        }
        return img;
    }

    /**
     * Three passes run. First, each of the 20 targets is tested against the player and against
     * every shot. Then player is tested against the player. Last, player is tested against
     * every shot. All tests compare center distances with half-size boxes. Setting
     * boxPhase to 2 turns off every shot test.
     */
    private void checkCollisions() {
        for (int i = 0; i < 20; i++) {
            // The boxes overlap when the center distance on each axis is within half the target's
            // size plus the hitOffset margin. For example, with enemyWidth 30 and hitOffset[0] 5,
            // a hit needs the centers within 20 pixels horizontally.
            if (enemyAlive[i] && playerAlive && Math.abs(enemyX[i] - playerX) <= enemyWidth[i] / 2 + hitOffset[0]
                    && Math.abs(enemyY[i] - playerY) <= enemyHeight[i] / 2 + hitOffset[1]) {

                // Every overlapping target records its position and, unless it is kind 46 or 13,
                // calls hitPlayer. With several hits in one call, the last one's position is the
                // one kept.
                burstX = enemyX[i];
                burstY = enemyY[i];

                if (enemyType[i] != 46 && enemyType[i] != 13) {
                    hitPlayer();
                }
            }

            if (boxPhase != 2) {
                for (int j = 0; j < boxActive.length; j++) {
                    // The shot margin is (spawnOffset - 15) >> 1. For example, spawnOffset 25 adds 5
                    // pixels, while spawnOffset 11 gives -4 >> 1 = -2, which shrinks the box. Kinds
                    // 46 and 13 and shots whose delay is still above 0 never hit.
                    if (enemyAlive[i] && boxActive[j] && enemyType[i] != 46 && (enemyType[i] != 13)
                            && Math.abs(enemyX[i] - boxX[j]) <= (enemyWidth[i]) / 2 + ((spawnOffset - 15) >> 1)
                            && Math.abs(enemyY[i] - boxY[j]) <= (enemyHeight[i]) / 2 + ((cellWidth - 10) >> 1)
                            && boxCooldown[j] <= 0) {
                        // A box with lives left loses one and stays active. At zero it becomes
                        // inactive. With boxLives 2 a box survives three hits: 2 to 1, 1 to 0, then
                        // it is removed. boxExploding is set on every hit. One box can lose several
                        // lives in a single call if it overlaps several targets.
                        if (boxLives[j] != 0) {
                            boxActive[j] = true;
                            boxExploding[j] = true;
                            boxLives[j]--;
                        } else {
                            boxActive[j] = false;
                            boxExploding[j] = true;
                        }
                    }
                }
            }
        }

        if (playerAlive) {
            // The box comes from bossHitBoxes at boss.bossType - 1, so an id of 0 would index
            // -1 and throw.
            if (boss.active && Math.abs(boss.posX - playerX) <= bossHitBoxes[boss.bossType - 1][0] + hitOffset[0]
                    && Math.abs(boss.posY - playerY) <= bossHitBoxes[boss.bossType - 1][1] + hitOffset[1]) {

                burstX = boss.posX;
                burstY = boss.posY;

                hitPlayer();
            }
        }

        // This is the same life and removal rule as the target pass, but here shots are tested
        // against boss, using its own box plus the shot margins.
        if (boxPhase != 2) {
            for (int i = 0; i < boxActive.length; i++) {
                if (boss.active && boxActive[i] && Math.abs(boss.posX - boxX[i]) <= (bossHitBoxes[boss.bossType - 1][0]) + ((spawnOffset - 15) >> 1)
                        && Math.abs(boss.posY - boxY[i]) <= bossHitBoxes[boss.bossType - 1][1] + ((cellWidth - 10) >> 1)
                        && boxCooldown[i] <= 0) {
                    if (boxLives[i] != 0) {
                        boxActive[i] = true;
                        boxExploding[i] = true;
                        boxLives[i]--;
                    } else {
                        boxActive[i] = false;
                        boxExploding[i] = true;
                    }
                }
            }
        }
    }


/*
 * Draws every screen of a MIDP game from paint, choosing the screen by the state code and, within
 * a screen, by the loadStep sub-step. Each call to paint renders one frame and may also advance
 * that screen's counters, act on the key stored in lastKey and switch state through setState.
 * Because of this, the logo splash, the story cutscene and the level-end scroll all run as
 * frame-counted sequences. Images are loaded lazily into shared arrays (buttonImages,
 * dialogFrames, menuImages, titleImages, overlayImages) by earlier screens and read by later
 * ones, so the logo splash has to run before the story and menu screens draw. All layout is
 * computed from a fixed 240 by 320 screen size.
 */

    /**
     * Renders one frame for the current state. Most screens are delegated to a draw method; the
     * small confirm, score and pause screens are drawn inline, and some of those cases also act on
     * lastKey and change state.
     */
    protected final void paint(Graphics graphics) {
        // The counter freezes while the state 16 screen is up, so blink phases resume where they
        // stopped.
        if(state != 16) {
            // The modulo keeps the counter non-negative: after 2147483645 the next value is
            // 2147483646 % 2147483646 = 0, reached before int overflow could make it negative.
            tick = (tick + 1) % 2147483646;
        }
        // Default system font for every screen; cases that need the small font set it again
        // themselves.
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        switch (state) {
        case 0:
            this.drawLogoSplash(graphics);
            return;
        case 1:
            this.drawMainMenu(graphics);
            return;
        case 19:
            graphics.drawImage(this.titleImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
            System.out.println("" + new StringBuffer().append("substate==").append(this.loadStep).toString());
            // Only substep 0 animates the inventory. Once the inventory reports state 0 and done,
            // it is moved to state 1 before this frame's draw and update.
            if(this.loadStep == 0) {
                if(inventory.getState() == 0 && inventory.isDone()) {
                    inventory.setState(1);
                }
                inventory.draw(graphics, 80, 160, false, false);
                inventory.update();
                graphics.setFont(font);
                graphics.setColor(16776960);
            }
            break;
        case 9:
            this.drawScores(graphics);
            return;
        case 10:
            this.drawStory(graphics);
            return;
        case 11:
            this.drawCharacterSelect(graphics);
            return;
        case 17:
            System.out.println("1111111");

            graphics.setColor(16777215);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.drawImage(this.dialogFrames[2], screenWidth >> 1, screenHeight / 3, Graphics.VCENTER | Graphics.HCENTER);
            return;
        case -22:
            // Resets the clip to the whole screen so the black fill and the three labels are not
            // cut off.
            graphics.setClip(0, 0, screenWidth, screenHeight);

            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);

            // The question is centred horizontally by subtracting half its width in the small
            // font. The two answer labels sit in the bottom corners, 6 pixels above the edge.
            this.drawOutlinedText(graphics,  "返回主菜单？", 
                    screenWidth / 2 - font.stringWidth("返回主菜单？") / 2, 
                    screenHeight / 2);
            this.drawOutlinedText(graphics, "确定", 8, 
                    screenHeight - font.getHeight() - 6);
            this.drawOutlinedText(graphics, "取消", 
                    screenWidth - font.stringWidth("取消") - 12, 
                    screenHeight - font.getHeight() - 6);
            // Either of these key codes confirms. The menu state is restored, backFrameCounts are
            // cleared, resources reloaded, the high score recorded and music restarted. The key is
            // then marked consumed with -99, so the next frame does not act again.
            if(this.lastKey == -6 || this.lastKey == -5) {
                this.loadStep = 1;
                this.setState((byte) 1);
                this.clearDirections();
                this.cursor = 0;
                this.helpShown = false;
                loadResources(2, false, 999);
                loadResources(0, true, 999);
                recordHighScore();
                stopMusic(1);
                startMusic();
                this.lastKey = -99;
                return;
            }
            // Key -7 declines and returns to state 8, one of the states drawn by drawGame.
            if(this.lastKey == -7) {
                this.state = 8;
                this.lastKey = -99;
            }
            break;
        case 20:
            graphics.setColor(0);
            graphics.setFont(font);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(16777215);
            // Centred score sentence built from the static score, with its top at mid-screen.
            graphics.drawString("" + new StringBuffer().
                    append("恭喜！您本次得分为")
                    .append(score)
                    .append("分！").toString(), screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
            // Anchor 0 means top-left, so menuImages[3] is placed from its own size to sit 2
            // pixels in from the bottom-right corner.
            graphics.drawImage(this.menuImages[3], screenWidth - this.menuImages[3].getWidth() - 2, screenHeight - this.menuImages[3].getHeight() - 2, 0);
            // Only key -7 leaves this screen. It runs the confirm screen's return-to-menu steps
            // but for the recording, which both ways here have done, and also clears bossDelay.
            if(lastKey == -7) {
                this.bossDelay = 0;
                this.setState((byte)1);
                this.loadStep = 1;
                this.lastKey = -99;
                stopMusic(1);
                startMusic();
                this.cursor = 0;
                this.helpShown = false;
                loadResources(2, false, 999);
                loadResources(0, true, 999);
                this.loadStep = 1;
            }
            break;
        case 2:
            this.drawCredits(graphics);
            return;
        case 12:
            graphics.drawImage(this.menuImages[4], screenWidth >> 1, 141, Graphics.TOP | Graphics.HCENTER);
            // The soundOn flag selects which of the two button images is shown at mid-screen, under
            // menuImages[4].
            if(!soundOn)
                graphics.drawImage(this.buttonImages[0], screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
            else
                graphics.drawImage(this.buttonImages[1], screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
            return;
        case 13:
            this.drawCreditScroll(graphics);
            return;
        case 18:
            graphics.drawImage(this.titleImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(this.titleImages[1], screenWidth >> 1, (screenHeight >> 1) + 28, Graphics.TOP | Graphics.HCENTER);
            this.drawSoftKeys(graphics, "\u786e\u5b9a", "\u8fd4\u56de");
            break;
        case 3:
        case 14:
        // States 3, 14 and 8 share one renderer, drawGame.
        case 8:
            this.drawGame(graphics);
            break;
        case 15:
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(16777215);
            graphics.drawString("\u662f\u5426\u9000\u51fa\u6e38\u620f\uff1f", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("\u5426", 15, screenHeight - 23, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("\u662f", screenWidth - 15, screenHeight - 23, Graphics.TOP | Graphics.HCENTER);
            break;
        case 4:
            this.drawMessages(graphics);
            return;
        case 5:
            this.drawTiles(graphics, 0, 0, screenWidth, screenHeight);
            return;
        case 16:
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(16777215);
            graphics.drawString("\u6309\u4efb\u610f\u952e\u56de\u5230\u6e38\u620f", screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
            return;
        case 6:
            graphics.drawImage(this.titleImages[0], 0, 0, 0);
            graphics.drawImage(this.overlayImages[0], screenWidth >> 1, screenHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
            // Blinks overlayImages[1]: it is shown while tick % 10 is 0 to 4 and hidden for 5 to
            // 9, so it stays on and off for five frames each.
            if(tick % 10 < 5) {
                graphics.drawImage(this.overlayImages[1], screenWidth >> 1, (screenHeight >> 1) + 5, Graphics.TOP | Graphics.HCENTER);
            }
            this.drawSoftKeys(graphics, "\u786e\u5b9a", "\u8fd4\u56de");
            return;
        case -66:
            break;
        case 7:
            this.drawLoading(graphics);
            return;
        default:
            break;
        }
    }

    /**
     * Plays the intro cutscene one frame per call. loadStep 0 draws a static white page with
     * dialogFrames[2] and both button images. loadStep 1 advances dialogPage and renders three
     * picture panels; each fades in, holds while a text block scrolls up, then fades out. Phases
     * are chosen only by dialogPage ranges. At page 394, resources are loaded and the screen moves
     * to state 19 with the cursor and sub-step reset.
     */
    private void drawStory(Graphics g){
        if(loadStep == 0) {
            g.setColor(16777215);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(dialogFrames[2], screenWidth >> 1, screenHeight / 3, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(buttonImages[1], 5, screenHeight - 4, Graphics.BOTTOM|Graphics.LEFT);
            g.drawImage(buttonImages[0], screenWidth - buttonImages[0].getWidth() - 5, screenHeight - 4, Graphics.BOTTOM|Graphics.LEFT);
        } else
        if(this.loadStep == 1) {
            // Incremented before any range test, so starting from the field default of 0, the
            // first rendered frame is page 1.
            dialogPage++;
            g.setFont(this.font);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            // 加图片
            if(dialogPage<=16) {
                // Fade in: fadeAlpha grows by 15 per frame and is shifted into the top byte of
                // the colour passed to tintImage. For example, 15 << 24 is 0x0F000000.
                fadeAlpha+=15;
                try {
                    // The image is created from the resource on every frame of the phase. If the
                    // load fails, only the stack trace is printed and the frame continues without
                    // the picture.
                    g.drawImage(tintImage(Image.createImage("/jq2.png"), (fadeAlpha <<24)), 0, 0, Graphics.TOP| Graphics.LEFT);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                g.setColor(16777215);
                // The clip is reset to the whole screen so the skip label in the bottom-left
                // corner shows.
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawString("跳过", 5, screenHeight - 23, Graphics.TOP| Graphics.LEFT);
            }

            if(dialogPage>=16 && dialogPage<=130) {
                try {
                    // -16777216 is 0xFF000000, with the top byte fully set; it is used for the
                    // steady picture between fades.
                    g.drawImage(tintImage(Image.createImage("/jq2.png"), (-16777216)), 0, 0, Graphics.TOP| Graphics.LEFT);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The text clip is the lower half of the screen minus its bottom 30 pixels, so
                // lines scroll up from below the window and vanish at mid-screen.
                g.setClip(0, screenHeight>>1, screenWidth, (screenHeight>>1)-30);
                g.setColor(16777215);
                // Each frame moves every line up 2 pixels. Lines are 20 pixels apart, and with
                // dialogTimer at 0 the first line starts at screenHeight - 40, which is 280 on a
                // 320-pixel screen.
                dialogTimer+=2;
                g.drawString("电脑“天网”对人类的", screenWidth>>1, screenHeight-40-dialogTimer, Graphics.TOP|Graphics.HCENTER);
                g.drawString("战争已经持续了很久，它", screenWidth>>1, screenHeight-20-dialogTimer, Graphics.TOP|Graphics.HCENTER);
                g.drawString("的程序被设定成为永远的", screenWidth>>1, screenHeight-dialogTimer, Graphics.TOP|Graphics.HCENTER);
                g.drawString("自主更新，现在它认为人", screenWidth>>1, screenHeight+20-dialogTimer, Graphics.TOP|Graphics.HCENTER);
                g.drawString("类已经没有用处所以要删", screenWidth>>1, screenHeight+40-dialogTimer, Graphics.TOP|Graphics.HCENTER);
                g.drawString("除这个片段。",screenWidth>>1, screenHeight+60-dialogTimer, Graphics.TOP|Graphics.HCENTER);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawString("跳过", 5, screenHeight - 23, Graphics.TOP| Graphics.LEFT);
            }

            if(dialogPage>=130 && dialogPage<=144) {
                fadeAlpha-=15;
                try {
                    g.drawImage(tintImage(Image.createImage("/jq2.png"), (fadeAlpha <<24)), 0, 0, Graphics.TOP| Graphics.LEFT);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Resetting the scroll during the fade-out makes the next panel's text start again
                // from the bottom.
                dialogTimer=0;
                g.setColor(16777215);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawString("跳过", 5, screenHeight - 23, Graphics.TOP| Graphics.LEFT);
            }

            // The second panel uses /jq0.png and repeats the same fade-in, hold and fade-out
            // pattern over its own page ranges.
            if(dialogPage>=144 && dialogPage<=160) {
                fadeAlpha+=15;
                try {
                    g.drawImage(tintImage(Image.createImage("/jq0.png"), (fadeAlpha <<24)), 0, 0, Graphics.TOP| Graphics.LEFT);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                g.setColor(16777215);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawString("跳过", 5, screenHeight - 23, Graphics.TOP| Graphics.LEFT);
            }

            if(dialogPage>=160 && dialogPage<=260) {
                try {
                    g.drawImage(tintImage(Image.createImage("/jq0.png"), (-16777216)), 0, 0, Graphics.TOP| Graphics.LEFT);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                g.setClip(0, screenHeight>>1, screenWidth, (screenHeight>>1)-30);
                g.setColor(16777215);
                dialogTimer+=2;
                g.drawString("当电脑逐渐代替人类时，", screenWidth>>1, screenHeight-40-dialogTimer, Graphics.TOP|Graphics.HCENTER);
                g.drawString("人类该是多么的茫然。各", screenWidth>>1, screenHeight-20-dialogTimer, Graphics.TOP|Graphics.HCENTER);
                g.drawString("种被天网制造出来的无人", screenWidth>>1, screenHeight-dialogTimer, Graphics.TOP|Graphics.HCENTER);
                g.drawString("武器对人类的攻击已经到", screenWidth>>1, screenHeight+20-dialogTimer, Graphics.TOP|Graphics.HCENTER);
                g.drawString("了不可控的地步......",screenWidth>>1, screenHeight+40-dialogTimer, Graphics.TOP|Graphics.HCENTER);

            }
            if(dialogPage>=260 && dialogPage<=274) {
                fadeAlpha-=15;
                try {
                    g.drawImage(tintImage(Image.createImage("/jq0.png"), (fadeAlpha <<24)), 0, 0, Graphics.TOP| Graphics.LEFT);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dialogTimer=0;
                g.setColor(16777215);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawString("跳过", 5, screenHeight - 23, Graphics.TOP| Graphics.LEFT);
            }

            // The third panel, /jq1.png, fades in over pages 274 to 287.
            if(dialogPage>=274 && dialogPage<=287) {
                fadeAlpha+=15;
                System.out.println(""+fadeAlpha);
                try {
                    g.drawImage(tintImage(Image.createImage("/jq1.png"), (fadeAlpha <<24)), 0, 0, Graphics.TOP| Graphics.LEFT);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                g.setColor(16777215);
                g.setClip(0, 0, screenWidth, screenHeight);
                g.drawString("跳过", 5, screenHeight - 23, Graphics.TOP| Graphics.LEFT);
            }

            if(dialogPage>=287 && dialogPage<=380) {
                try {
                    g.drawImage(tintImage(Image.createImage("/jq1.png"), (-16777216)), 0, 0, Graphics.TOP| Graphics.LEFT);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                g.setClip(0, screenHeight>>1, screenWidth, (screenHeight>>1)-30);
                g.setColor(16777215);
                dialogTimer+=2;
                g.drawString("在最危急的时刻，人类派", screenWidth>>1, screenHeight-40-dialogTimer, Graphics.TOP|Graphics.HCENTER);
                g.drawString("出最精锐的威虎战机深入", screenWidth>>1, screenHeight-20-dialogTimer, Graphics.TOP|Graphics.HCENTER);
                g.drawString("天网的所在地，只有摧毁", screenWidth>>1, screenHeight-dialogTimer, Graphics.TOP|Graphics.HCENTER);
                g.drawString("它才能获得战争的胜利", screenWidth>>1, screenHeight+20-dialogTimer, Graphics.TOP|Graphics.HCENTER);

            }

            // The final fade-out draws no skip label.
            if(dialogPage>=380 && dialogPage<=394) {
                fadeAlpha-=15;
                try {
                    g.drawImage(tintImage(Image.createImage("/jq1.png"), (fadeAlpha <<24)), 0, 0, Graphics.TOP| Graphics.LEFT);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Leaves the cutscene. loadResources(0, true, 999) runs before the switch to state 19,
            // whose substep 0 draws titleImages[0] and the inventory.
            if(dialogPage >= 394) {
                loadResources(0, true, 999);

                this.cursor = 0;
                this.loadStep = 0;
                this.setState((byte)19);
            }
        }
    }

    /**
     * Shows two logos in turn, then loads the images the story and menu screens need. Each logo
     * stays for 20 calls, after which loadStep moves on and the counter resets. Step 2 drops the
     * logo, loads both button images and every dialogFrames entry, and hands over to the story in
     * state 10. Any exception, including a failed load, is swallowed and the frame is left
     * incomplete.
     */
    private void drawLogoSplash(Graphics g){
        try {
            switch (this.loadStep) {
                case 0: {
                    this.startTime+=1;
                    this.cursorImage = loadImage(this.cursorImage, "/logo1.png");

                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.setColor(16777215);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(cursorImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER|Graphics.HCENTER);
                    // After 20 calls the next step begins, and the method returns early for this
                    // frame.
                    if(startTime >=20) {
                        loadStep = 1;
                        startTime=0;
                        return;
                    }
                }
                break;
                case 1: {
                    this.startTime+=1;
                    // Drops the first logo's reference before loading the second.
                    this.cursorImage = null;
                    this.cursorImage = loadImage(this.cursorImage, "/logo2.png");

                    g.setClip(0, 0, screenWidth, screenHeight);
                    g.setColor(16777215);
                    g.fillRect(0, 0, screenWidth, screenHeight);
                    g.drawImage(cursorImage, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER|Graphics.HCENTER);
                    if(startTime >=20) {
                        startTime=0;
                        loadStep = 2;
                        return;
                    }
                }
                break;

                case 2: {
                    this.startTime = System.currentTimeMillis();
                    this.cursorImage=null;
                    // Requests garbage collection after the logo is dropped and before the batch
                    // of button and frame images is loaded.
                    System.gc();
                    buttonImages[0] = loadImage(buttonImages[0], "/off1.png");
                    buttonImages[1] = loadImage(buttonImages[1], "/on1.png");

                    // Loads one image per dialogFrames slot, named /tui0.png, /tui1.png and so on,
                    // so the array length decides how many files are read.
                    for(int i = 0; i<dialogFrames.length; ++i) {
                        dialogFrames[i] = loadImage(dialogFrames[i], new StringBuffer("/tui").append(i).append(".png").toString());
                    }
                    loadStep = 0;
                    setState((byte)10);
                    // Thread.sleep runs only when 1000 minus the difference is positive, so a
                    // negative wait is never passed to it.
                    if((1000-(System.currentTimeMillis() - startTime))>0)
                        Thread.sleep(1000- (System.currentTimeMillis() - startTime));
                }
                break;
                default:
                    return;
            }
        }
        catch(Exception ex) {
        }
    }

    /**
     * Builds the menu's decorative frame from dialogFrames pieces. dialogFrames[0] is drawn twice,
     * the second copy mirrored and placed right after the first. A clip box near the centre is
     * filled by three stacked dialogFrames[1] tiles, and corner pieces, top and bottom bars and
     * side pieces are then placed around it. Every position is derived from these image sizes and
     * screenWidth, so replacing an image changes the layout.
     */
    private void drawFrame(Graphics g){
        g.drawImage(this.dialogFrames[0], 0, 0, Graphics.TOP| Graphics.LEFT);
        // Transform 2 is Sprite.TRANS_MIRROR: the image is mirrored horizontally and drawn
        // starting at its own width, so the two copies meet edge to edge.
        g.drawRegion(this.dialogFrames[0], 0, 0, this.dialogFrames[0].getWidth(), this.dialogFrames[0].getHeight(), 2, this.dialogFrames[0].getWidth(), 0, Graphics.TOP| Graphics.LEFT);

        // The clip limits the dialogFrames[1] tiles to a box as wide as the top bar plus two
        // corners, and as tall as a side piece plus two corners.
        g.setClip((screenWidth >> 1) - this.dialogFrames[4].getWidth() / 2 - this.dialogFrames[3].getWidth()+this.dialogFrames[6].getWidth() -5, 67+this.dialogFrames[4].getHeight(),this.dialogFrames[4].getWidth()+2*this.dialogFrames[3].getWidth(), this.dialogFrames[6].getHeight()+2*this.dialogFrames[3].getHeight());
        g.drawImage(this.dialogFrames[1], (screenWidth >> 1) - this.dialogFrames[4].getWidth() / 2 - this.dialogFrames[3].getWidth()+this.dialogFrames[6].getWidth() -5, 67+this.dialogFrames[4].getHeight(), Graphics.TOP| Graphics.LEFT);
        // Each further tile starts one tile height down, less 8 pixels, so neighbouring tiles
        // overlap by 8 pixels.
        g.drawImage(this.dialogFrames[1], (screenWidth >> 1) - this.dialogFrames[4].getWidth() / 2 - this.dialogFrames[3].getWidth()+this.dialogFrames[6].getWidth() -5, 67+this.dialogFrames[4].getHeight()+this.dialogFrames[1].getHeight()-8, Graphics.TOP| Graphics.LEFT);
        g.drawImage(this.dialogFrames[1], (screenWidth >> 1) - this.dialogFrames[4].getWidth() / 2 - this.dialogFrames[3].getWidth()+this.dialogFrames[6].getWidth() -5, 67+this.dialogFrames[4].getHeight()+2*this.dialogFrames[1].getHeight()-16, Graphics.TOP| Graphics.LEFT);

        // The clip is restored before the border pieces, which extend beyond the tile box.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(this.dialogFrames[3], (screenWidth >> 1) - this.dialogFrames[4].getWidth() / 2 - this.dialogFrames[3].getWidth(), 70, Graphics.TOP| Graphics.LEFT);
        g.drawImage(this.dialogFrames[4],(screenWidth >> 1) - this.dialogFrames[4].getWidth() / 2+2, 70, Graphics.TOP| Graphics.LEFT);
        // The mirrored top-left corner becomes the top-right corner, placed just past the right
        // end of the top bar.
        g.drawRegion(this.dialogFrames[3], 0, 0, this.dialogFrames[3].getWidth(), this.dialogFrames[3].getHeight(), 2, (screenWidth >> 1) + this.dialogFrames[4].getWidth() / 2+2, 70, Graphics.TOP| Graphics.LEFT);

        g.drawImage(this.dialogFrames[6], (screenWidth >> 1) - this.dialogFrames[4].getWidth() / 2 - this.dialogFrames[3].getWidth()+1, 70+this.dialogFrames[3].getHeight(), Graphics.TOP| Graphics.LEFT);
        // Transform 1 is Sprite.TRANS_MIRROR_ROT180, a vertical flip, which gives the bottom-left
        // corner. The -25 pulls the bottom row up so it overlaps the side pieces.
        g.drawRegion(this.dialogFrames[3], 0, 0, this.dialogFrames[3].getWidth(), this.dialogFrames[3].getHeight(), 1, (screenWidth >> 1) - this.dialogFrames[4].getWidth() / 2 - this.dialogFrames[3].getWidth(), 70+this.dialogFrames[3].getHeight()+this.dialogFrames[6].getHeight()-25, Graphics.TOP| Graphics.LEFT);
        g.drawImage(this.dialogFrames[4], (screenWidth >> 1) - this.dialogFrames[4].getWidth() / 2, 70+2*this.dialogFrames[3].getHeight()+this.dialogFrames[6].getHeight()-25, Graphics.BOTTOM|Graphics.LEFT);

        // The right side piece is anchored by its right edge, so it matches the left piece's
        // position without measuring its own width.
        g.drawImage(this.dialogFrames[6], (screenWidth >> 1) + this.dialogFrames[4].getWidth() / 2+this.dialogFrames[3].getWidth()+2, 70+this.dialogFrames[3].getHeight(), Graphics.TOP| Graphics.RIGHT);
        // Transform 3 is Sprite.TRANS_ROT180, which gives the bottom-right corner from the same
        // top-left piece.
        g.drawRegion(this.dialogFrames[3], 0, 0, this.dialogFrames[3].getWidth(), this.dialogFrames[3].getHeight(), 3, (screenWidth >> 1) + this.dialogFrames[4].getWidth() / 2+2, 70+2*this.dialogFrames[3].getHeight()+this.dialogFrames[6].getHeight()-25, Graphics.BOTTOM| Graphics.LEFT);
    }

    private void drawMainMenu(Graphics g)
    {
        // Loads the two menu images on the first call only; a non-null menuImages[0] marks both as
        // loaded.
        if(this.menuImages[0] == null) {
            try {
                this.menuImages[0] = Image.createImage("menu_0.png");
                this.menuImages[1] = Image.createImage("menu_1.png");
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        // The frame is drawn first so the menu images sit on top of it.
        this.drawFrame(g);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(this.menuImages[0], (screenWidth - this.menuImages[0].getWidth()) / 2, (screenHeight - this.menuImages[0].getHeight()) / 2 + 20, 0);
        // The clip is a band one sixth of the menu image tall, starting 28 pixels lower for each
        // cursor row. Drawing menuImages[1] through it shows only the highlighted row; for cursor
        // 2, the band starts 56 pixels below the menu's top.
        g.setClip((screenWidth - this.menuImages[0].getWidth()) / 2,(screenHeight - this.menuImages[0].getHeight()) / 2 + 20 + this.cursor * 28, screenWidth, this.menuImages[0].getHeight() / 6);


        g.drawImage(this.menuImages[1], (screenWidth - this.menuImages[1].getWidth()) / 2, (screenHeight - this.menuImages[1].getHeight()) / 2 + 20, 0);

        // The title piece dialogFrames[7] is clipped to a 72-pixel-wide window, centred and 20
        // pixels from the top.
        g.setClip((screenWidth >> 1) - 36, 20, 72, dialogFrames[7].getHeight());
        g.drawImage(dialogFrames[7], (screenWidth >> 1) - 36, 20, Graphics.TOP| Graphics.LEFT);
        this.drawSoftKeys(g, "确定", "");
        // The clip is restored so later drawing in the same frame is not cut off.
        g.setClip(0,0,screenWidth, screenHeight);
    }

    /**
     * Draws the level transition screen over a scrolling background. The first branch shows the
     * level digit and a blinking marker. When previousState is 1 or 6, or exiting is set, it instead
     * scrolls aboutTexts upward as scroll grows. Once all lines have passed, it sets up the
     * next level and changes state.
     */
    private void drawCreditScroll(Graphics g)
    {
        g.setFont(this.font);
        g.setColor(0);
        this.drawScrollingBackground(g);
        // The level digit is shown for levels 1 to 3, and for level 4 only while dialogLines[0]
        // has at most two characters.
        if(((this.stage > 0) && (this.stage <= 4)) && ((this.stage != 4) || ((this.stage == 4) && ((this.dialogLines[0]).length() <= 2)))) {
            g.drawImage(this.backgroundImages[0], screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
            // The digit strip backgroundImages[1] holds glyphs 17 pixels wide, and the 17 by 20
            // clip shows one of them. The image is shifted left by (stage - 1) * 17; level 3
            // shifts it 34 pixels, bringing the third glyph into the window.
            g.setClip((((this.baseX - 17) >> 1) + 0), (screenHeight >> 1) + this.backgroundImages[1].getHeight(), 17, 20);
            g.drawImage(this.backgroundImages[1], ((((this.baseX - 17) >> 1) + 0) - ((this.stage - 1) * 17)), (screenHeight >> 1) + this.backgroundImages[1].getHeight(), 0);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        int i = 0;
        // Draws seven black bars at the top and seven at the bottom, 8 pixels apart, shrinking
        // from 7 pixels high to 1; for i = 2 the top bar is at y 17 and 5 pixels high. Each bar is
        // baseX wide.
        while(i < 7) {
            g.fillRect(0, 1 + (i << 3), this.baseX, 7 - i);
            g.fillRect(0, screenHeight - 7 - (i << 3), this.baseX, 7 - i);
            ++i;
        }
        if(((this.previousState != 1) && (!this.exiting)) && (this.previousState != 6)) {
            // The marker selectImages[4] shows only on odd dialogLine values, so it blinks as the
            // counter changes.
            if(this.dialogLine % 2 != 0) {
                g.drawImage(this.selectImages[4], this.margin, this.baseScore + this.markerOffset + 5, 0);
            }
        }
        else {
            g.setClip(0, 0, screenWidth, this.baseY);
            g.setColor(0xFFFFFF);
            // bannerY moves up as scroll grows, which is what scrolls the text. Lines are
            // laid out 2 * lineSpacing apart from bannerY.
            this.bannerY = this.baseY - this.scroll;
            // The scroll ends once scroll covers baseY plus every line's spacing; for 5 lines
            // with lineSpacing 10, that is baseY + 100.
            if(this.scroll >= this.baseY + (this.aboutTexts.length * (this.lineSpacing << 1))) {
                if((this.previousState == 1) || (this.previousState == 6)) {
                    // Modes 1 and 6 go to the character select screen (state 11), after two
                    // setupLevel calls and with selectedShip cleared.
                    this.setupLevel(false, 0);
                    this.setupLevel(true,6);
                    this.selectedShip = 0;
                    this.setState((byte)11);
                }
                else {
                    // damage doubles only while the doubled value stays below maxHealth. With maxHealth
                    // 10, a damage of 4 becomes 8, while 8 stays 8 because 16 is not below 10.
                    if((this.damage << 1) < this.maxHealth) {
                        this.damage <<= 1;
                    }
                    // Other modes set up the next level, load the title and win images, and move
                    // to state 20, the score screen.
                    this.setupLevel(false, this.stage + 1);
                    this.titleImages[0] = loadImage(this.titleImages[0], "/title_0.png");
                    this.overlayImages[0] = loadImage(this.overlayImages[0], "/win0.png");
                    this.overlayImages[1] = loadImage(this.overlayImages[1], "/win1.png");
                    this.setState((byte)20);
                }
            }
            int line = this.firstVisibleLine;
            while(line < this.aboutTexts.length) {
                // A line more than one lineSpacing above the top no longer shows, so
                // firstVisibleLine advances and later frames start after it.
                if((this.bannerY + (line * (this.lineSpacing << 1))) < -this.lineSpacing) {
                    ++this.firstVisibleLine;
                }
                // Lines whose offset is beyond scroll are not revealed yet, so drawing stops
                // at the first such line.
                if(this.scroll < (line * (this.lineSpacing << 1))) {
                    break;
                }
                // 0x11 is TOP | HCENTER, so panelX is each line's centre x; every line is drawn 40
                // pixels above its computed slot.
                g.drawString(this.aboutTexts[line], this.panelX, this.bannerY + (line * (this.lineSpacing << 1)) - 40, 0x11);
                ++line;
            }
            // The skip prompt is drawn in its own 25-pixel band at the bottom.
            g.setClip(0, screenHeight - 25, screenWidth, 25);
            g.drawString("按任意键跳过", screenWidth >> 1, screenHeight - 25, Graphics.TOP | Graphics.HCENTER);
        }
    }


/*
 * Paints every screen of a portrait MIDP game on a fixed 240 by 320 layout: the character select,
 * the staged loader, the play field with HUD and pause panel, the score table, text pages and a
 * parallax background. Drawing and game logic share one pass, so each draw call also advances
 * timers, animations and entity state by one frame. Play state lives in parallel slot arrays, 20
 * for enemies and 100 for bullets and debris, plus a chain of Boss in sprites walked by
 * bossIndex. drawLoading resets that state before switching to state 3, and drawGame moves to
 * state 5 or 13 when a level ends.
 */

    /**
     * Paints one frame of the select screen and advances its counters, so it must run once per
     * frame.
     */
    private void drawCharacterSelect(Graphics g) {
        animTick++;
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(selectImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        // The 77 pixel clip at x 84 (screenWidth/2 - 36) is a window onto dialogFrames[7]; drawing
        // the strip 223 pixels further left (73 + 75 + 75) shows the slice that starts 223 pixels
        // into it.
        g.setClip((screenWidth >> 1) - 36, 10, 77, dialogFrames[7].getHeight());
        g.drawImage(dialogFrames[7], (screenWidth >> 1) - 36 - 73 - 75 - 75, 10, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xBEBCCD);
        // The grid is clipped to the 102 by 91 preview box; of the 35 vertical lines, 33 apart
        // from x 37, only x 37, 70, 103 and 136 fall inside.
        g.setClip(37, 89, 102, 91);
        for (int i = 0; i < 35; i++) {
            g.drawLine(37 + i * 33, 89, 37 + i * 33, 180);
        }
        for (int i = 0; i < 15; i++) {
            // Rows scroll down 5 pixels per frame and wrap every 180; each is drawn again 180
            // higher so the wrap leaves no gap. At animTick 40 the offset is 200 % 180 = 20,
            // giving rows at 20, 50 and so on, with copies at -160, -130.
            g.drawLine(37, i * 30 + animTick * 5 % 180, 138, i * 30 + animTick * 5 % 180);
            g.drawLine(37, i * 30 + animTick * 5 % 180 - 180, 138, i * 30 + animTick * 5 % 180 - 180);
        }
        g.drawImage(playerImages[0], 88, 145, Graphics.TOP | Graphics.HCENTER);
        g.setClip(0, 0, screenWidth, screenHeight);
        // bounceY1 drops by 15 each frame; from 45 it is drawn at 45, 30 down to -60, then at -75
        // it is reset here, an eight-position cycle, with minOffset restarting at 40. bounceY2 is
        // reset only on a frame when bounceY1 is not.
        if (bounceY1 < -70) {
            bounceY1 = 45;
            minOffset = 40;
        } else if (bounceY2 < -70) {
            bounceY2 = 45;
            maxOffset = 40;
        }
        if (selectedShip == 0) {
            // Each choice highlights its own row image at x 170, rows 36 pixels apart (187, 223,
            // 259).
            g.drawImage(selectImages[1], 170, 187, Graphics.TOP | Graphics.LEFT);
            g.setClip(37, 80, 102, 91);
            g.drawImage(shotFrames[1][0], (screenWidth >> 1) - (selectWidths[3] >> 1) - 15, bounceY1 + 80, Graphics.HCENTER | Graphics.TOP);
            g.setClip(175, 80, 59, 84);
            g.drawImage(selectImages[4], 175, 120, Graphics.TOP | Graphics.LEFT);
            g.drawImage(selectImages[5], 192, 95, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        if (selectedShip == 1) {
            g.drawImage(selectImages[2], 170, 223, Graphics.TOP | Graphics.LEFT);
            g.setClip(37, 80, 102, 91);
            g.drawImage(shotFrames[2][0], (screenWidth >> 1) - minOffset - 8, bounceY1 + 70, Graphics.TOP | Graphics.LEFT);
            // The second copy is the same sprite mirrored; minOffset grows by 5 a frame so the
            // pair spreads apart: at minOffset 40 the left one sits at x 72 and the mirrored one
            // at x 105.
            g.drawRegion(shotFrames[2][0], 0, 0, shotFrames[2][0].getWidth(), shotFrames[2][0].getHeight(), Sprite.TRANS_MIRROR, (screenWidth >> 1) + minOffset - 55, bounceY1 + 70, Graphics.TOP | Graphics.LEFT);
            g.drawImage(shotFrames[1][0], (screenWidth >> 1) - 35, bounceY1 + 70, Graphics.TOP | Graphics.LEFT);
            g.setClip(175, 80, 59, 84);
            g.drawImage(selectImages[4], 175, 90, Graphics.TOP | Graphics.LEFT);
            g.drawImage(selectImages[5], 192, 130, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        if (selectedShip == 2) {
            g.drawImage(selectImages[3], 170, 259, Graphics.TOP | Graphics.LEFT);
            g.setClip(37, 80, 102, 91);
            g.drawImage(shotFrames[0][0], (screenWidth >> 1) - (selectWidths[3] >> 1) - 15, bounceY1 + 80, Graphics.HCENTER | Graphics.TOP);
            g.setClip(175, 110, 59, 54);
            g.drawImage(selectImages[4], 175, 110, Graphics.TOP | Graphics.LEFT);
            g.drawImage(selectImages[5], 192, 120, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        bounceY1 -= 15;
        bounceY2 -= 15;
        minOffset += 5;
        maxOffset += 5;
        // Drawn last so the soft key image stays above the previews.
        g.drawImage(menuImages[2], 0, screenHeight - menuImages[2].getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Handles slots of type 40 and above, walking from slot 19 down so lower slots are painted
     * over higher ones.
     */
    private void drawItems(Graphics graphics) {
        int j2;
        for (int i = 19; i >= 0; i--) {
            if (enemyType[i] >= 40) {
                if (enemyAlive[i]) {
                	j2 = Graphics.HCENTER | Graphics.VCENTER;
                    switch (enemyType[i]) {
                        case 40, 41, 42, 50 -> graphics.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], j2);
                        case 46 -> graphics.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], j2);
                        case 51 -> graphics.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], j2);
                        case 52 -> {
                            // Type 52 is drawn only for backFrameCounts 1 to 4; any other enemyState
                            // leaves it invisible for that frame.
                            switch (enemyState[i]) {
                            	case 1, 2, 3 -> graphics.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], j2);
                                case 4 -> graphics.drawImage(enemyImages[enemyType[i]][0], enemyX[i], enemyY[i], j2);
                            }
                        }
                    }
                    // Both flags are cleared on every frame the slot is alive, so a set value
                    // lasts only until its next draw.
                    enemyFired[i] = false;
                    enemyHit[i] = false;
                } else if (deathTimer[i] < 18) {
                	j2 = deathTimer[i];
                    drawShip(graphics, j2, enemyX[i], enemyY[i]);
                    // For the first 8 frames the points value rises 3 pixels per frame above the
                    // slot, e.g. 15 pixels up at frame 5.
                    if (j2 < 8) {
                        drawText(graphics, 1, String.valueOf(enemyScore[i]), enemyX[i], enemyY[i] - (j2 * 3));
                    }
                    deathTimer[i]++;
                }
            }
        }
    }

    /**
     * Builds one play frame in layers (background, charge timers, hitbox motion, flash, enemies,
     * active entity, items, bullets, HUD, overlays), updating each piece of state as it goes; the
     * call order sets what appears on top.
     */
    private void drawGame(Graphics g) {
        drawScrollingBackground(g);
        for (int i3 = 9; i3 >= 0; i3--) {
            // Only entries whose slot is in state 1 charge. Slot 0 adds 1 per frame, slot 1 adds
            // 6, slot n adds 2n, so slot 1 alone reaches 204 after 34 frames; several charging
            // entries all add to the same patternIndex in one frame.
            if (cooldown[cooldownSlots[i3]] == 1) {
                if (cooldownSlots[i3] == 0) {
                    patternIndex += cooldownSlots[i3] + 1;
                } else if (cooldownSlots[i3] == 1) {
                    patternIndex += cooldownSlots[i3] * 6;
                } else {
                    patternIndex += cooldownSlots[i3] << 1;
                }
                if (patternIndex >= 201) {
                    patternIndex = 0;
                    cooldown[cooldownSlots[i3]] = 2;
                }
            }
        }
        GameCanvas game = this;
        // Runs only on level 3. mode below zero (the loader sets -1) snaps every box to its
        // origin and parks the machine at 127, which neither case handles, until it is set to 1 or
        // 2.
        if (stage == 3) {
            if (game.mode < 0) {
                game.mode = 127;
                for (int i4 = 0; i4 < game.hitBoxes3.length; i4++) {
                    game.hitBoxes3[i4][8] = game.hitBoxes3[i4][0];
                    game.hitBoxes3[i4][9] = game.hitBoxes3[i4][1];
                }
            } else {
                switch (game.mode) {
                    case 1:
                        for (int i4 = 0; i4 < game.hitBoxes3.length; i4++) {
                            // Each axis moves by its step and snaps to the target once closer than
                            // one step. The step is always added, so its sign must point toward
                            // the target: current 10, target 40, step 8 gives 18, 26, 34, then 40.
                            if (Math.abs(game.hitBoxes3[i4][8] - game.hitBoxes3[i4][2]) < Math.abs(game.hitBoxes3[i4][4])) {
                                game.hitBoxes3[i4][8] = game.hitBoxes3[i4][2];
                            } else {
                                game.hitBoxes3[i4][8] += game.hitBoxes3[i4][4];
                            }
                            if (Math.abs(game.hitBoxes3[i4][9] - game.hitBoxes3[i4][3]) < Math.abs(game.hitBoxes3[i4][5])) {
                                game.hitBoxes3[i4][9] = game.hitBoxes3[i4][3];
                            } else {
                                game.hitBoxes3[i4][9] += game.hitBoxes3[i4][5];
                            }
                        }
                        // Stays in state 1 until every box has reached its target
                        game.mode = 0;
                        for (int i5 = 0; i5 < game.hitBoxes3.length; i5++) {
                            if (game.hitBoxes3[i5][8] != game.hitBoxes3[i5][2] || game.hitBoxes3[i5][9] != game.hitBoxes3[i5][3]) {
                                game.mode = 1;
                                break;
                            }
                        }
                        break;
                    case 2:
                        for (int i6 = 0; i6 < game.hitBoxes3.length; i6++) {
                            // Same stepping as the outward move, now toward the origin with the
                            // return steps; once every box is home the state goes back to idle
                            // 127.
                            if (Math.abs(game.hitBoxes3[i6][8] - game.hitBoxes3[i6][0]) < Math.abs(game.hitBoxes3[i6][6])) {
                                game.hitBoxes3[i6][8] = game.hitBoxes3[i6][0];
                            } else {
                                game.hitBoxes3[i6][8] += game.hitBoxes3[i6][6];
                            }
                            if (Math.abs(game.hitBoxes3[i6][9] - game.hitBoxes3[i6][1]) < Math.abs(game.hitBoxes3[i6][7])) {
                                game.hitBoxes3[i6][9] = game.hitBoxes3[i6][1];
                            } else {
                                game.hitBoxes3[i6][9] += game.hitBoxes3[i6][7];
                            }
                        }
                        // Stays in state 2 until every box is back at its origin
                        game.mode = 127;
                        for (int i7 = 0; i7 < game.hitBoxes3.length; i7++) {
                            if (game.hitBoxes3[i7][8] != game.hitBoxes3[i7][0] || game.hitBoxes3[i7][9] != game.hitBoxes3[i7][1]) {
                                game.mode = 2;
                                break;
                            }
                        }
                        break;
                }
            }
        }
        // On shake ticks 2, 4, 6 and 8 the whole frame is flooded with a tint chosen by lastKind,
        // flashing on alternate frames; a lastKind outside 0 to 2 keeps the previous colour. White
        // is set afterwards for later drawing.
        if (shakeTimer > 0 && shakeTimer < 10 && shakeTimer % 2 == 0) {
            switch (lastKind) {
                case 0:
                    g.setColor(205, 243, 250);
                    break;
                case 1:
                    g.setColor(207, 255, 172);
                    break;
                case 2:
                    g.setColor(252, 241, 143);
                    break;
            }
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(16777215);
        }
        for (int i = 19; i >= 0; i--) {
            // Types 10 to 29 are handled here, but only 10 to 14 have an image; the death effect
            // matches drawItems.
            if (game.enemyType[i] >= 10 && game.enemyType[i] <= 29) {
                if (game.enemyAlive[i]) {
                    switch (game.enemyType[i]) {
                        case 10, 11, 12, 13, 14 -> g.drawImage(enemyImages[game.enemyType[i]][0], game.enemyX[i], game.enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                    }
                    game.enemyFired[i] = false;
                    game.enemyHit[i] = false;
                } else if (game.deathTimer[i] < 18) {
                    drawShip(g, game.deathTimer[i], game.enemyX[i], game.enemyY[i]);
                    if (game.deathTimer[i] < 8) {
                        game.drawText(g, 1, String.valueOf(game.enemyScore[i]), game.enemyX[i], game.enemyY[i] - (game.deathTimer[i] * 3));
                    }
                    game.deathTimer[i]++;
                }
            }
        }

        if (bossFight) {
            // The active flag makes this run once per entity: the moment its health drops below
            // zero its score is added and all 100 bulletActive slots are cleared.
            if (boss.health < 0 && boss.active) {
                boss.active = false;
                addScore(boss.maxHealth);
                for (int i2 = 0; i2 < 100; i2++) {
                    bulletActive[i2] = false;
                }
            }
            if (boss.active) {
                Boss.render(boss, g);
                for (int i2 = 0; i2 < 100; i2++) {
                    // One shared counter drives every live debris piece: each piece drawn advances
                    // it, and the piece that finds it at 18 resets it to 0 and is freed.
                    if (debrisAlive[i2]) {
                        if (debrisFrame < 18) {
                            debrisFrame++;
                            drawEnemyShip(g, debrisFrame, debrisX[i2], debrisY[i2]);
                        } else {
                            debrisFrame = 0;
                            debrisAlive[i2] = false;
                        }
                    }
                }
            } else if (Boss.renderDying(boss, g)) {
                if (bossIndex < sprites.length - 1) {
                    boss = sprites[(byte) (bossIndex + 1)];
                    bossIndex++;
                    boss.active = true;
                    boss.posX = sprites[bossIndex - 1].posX;
                    boss.posY = sprites[bossIndex - 1].posY;
                    switch (boss.bossType) {
                        case 4:
                            mode = 2;
                            break;
                    }
                } else {
                    // After the last entry, bossFight is cleared and a 100-frame exit countdown
                    // starts.
                    bossFight = false;
                    levelCleared = true;
                    delay = 100;
                }
            }
        }
        drawItems(g);
        drawBulletsAndHits(g);
        drawPlayerScene(g);
        drawBullets(g);
        drawOrbs(g);
        g.drawImage(game.hudImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(790851);
        // Blanks the bar to the left of x 66, 12 pixels per point health is below maxHealth: with maxHealth
        // 5 and health 3 it fills x 42 to 65. When health is not below maxHealth the width is zero or
        // less and MIDP draws nothing.
        g.fillRect(66 + ((game.health - game.maxHealth) * 12), 3, -((game.health - game.maxHealth) * 12), 12);
        game.drawText(g, 0, String.valueOf(score), 90, 3);
        game.drawText(g, 1, String.valueOf(game.wingmen), 210, 8);
        // flashTimer counts up to 40 while the active entity is alive in play and drops to 0
        // otherwise.
        if (bossFight && boss.active) {
            if (flashTimer < 40) {
                flashTimer++;
            }
        } else {
            flashTimer = 0;
        }
        g.setFont(font);
        g.setColor(0);
        if (health > 0) {
            g.drawImage(menuImages[7], 0, screenHeight - menuImages[7].getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        // The alert image is centred on screen and offers only the left soft key.
        if (alertActive) {
            g.drawImage(background2, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
            drawSoftKeys(g, "确定", "");
        }
        drawGameOver(g);
        if (levelCleared) {
            if (game.delay > 0) {
                game.delay--;
            }
            // Below delay 70 the player and both boxes climb by (70 - delay) / 10 pixels a frame,
            // so they speed up: 2 at delay 50, 7 at delay 0.
            if (game.delay < 70 && game.playerY + 10 > 0) {
                game.playerY -= (70 - game.delay) / 10;
                game.boxY[0] -= (70 - game.delay) / 10;
                game.boxY[1] -= (70 - game.delay) / 10;
            }
            // The level ends when the countdown runs out or the player is over 10 pixels above the
            // top edge. Levels 1 to 3 go to state 5; from level 4 the score is recorded, resources
            // reloaded, and state 13 shows the wrapped text chosen by dialogLine.
            if (game.delay <= 0 || game.playerY + 10 < 0) {
                if (game.stage < 4) {
                    game.setState((byte) 5);
                } else {
                    game.recordHighScore();
                    game.setupLevel(false, 5);
                    game.loadResources(2, false, 999);
                    game.helpShown = false;
                    game.exiting = true;
                    game.startMusic();
                    game.setupLevel(true, game.stage + 1);
                    game.bannerY = game.baseScore + game.lineSpacing;
                    game.aboutTexts = game.wrapText(game.dialogLines[game.dialogLine], 100);
                    game.setState((byte) 13);
                }
            }
        }
        if (state == 8) {
            g.setFont(game.font);
            game.drawFrame(g);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.drawImage(game.menuImages[5], (screenWidth - game.menuImages[5].getWidth()) / 2, (screenHeight - game.menuImages[5].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            // menuImages[6] holds five stacked rows and the clip reveals only the cursor's row:
            // with a 100 pixel image each row is 20 pixels, so cursor 2 shows the band 40 pixels
            // below the image top.
            g.setClip((screenWidth - game.menuImages[6].getWidth()) / 2, ((screenHeight - game.menuImages[6].getHeight()) / 2) + (game.cursor * (game.menuImages[6].getHeight() / 5)), screenWidth, game.menuImages[6].getHeight() / 5);
            g.drawImage(game.menuImages[6], (screenWidth - game.menuImages[6].getWidth()) / 2, (screenHeight - game.menuImages[6].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            // With the strip drawn at the clip's own x, the 72 pixel window shows the first 72
            // pixels of dialogFrames[7].
            g.setClip((screenWidth >> 1) - 36, 20, 72, game.dialogFrames[7].getHeight());
            g.drawImage(game.dialogFrames[7], (screenWidth >> 1) - 36, 20, Graphics.TOP | Graphics.LEFT);
            game.drawSoftKeys(g, "确定", "返回");
            g.setClip(0, 0, screenWidth, screenHeight);
        }
    }

    /**
     * Each call paints the loading screen and runs one step of a three-stage loader; stages 1 and
     * 2 repeat every frame until loadResources returns true.
     */
    private void drawLoading(Graphics g) {
        loadTick++;
        g.setColor(0x090E2E);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0xFFFFFF);
        g.drawString("读取中", screenWidth >> 1, (screenHeight >> 1) - 40, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(dialogFrames[5], screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
        g.setColor(0);
        // A black block hides the unfilled part of the bar, starting at x 46 + 10 * loadTick and
        // 160 - 10 * loadTick wide, so the bar grows 10 pixels a frame and is full at loadTick 16.
        g.fillRect(46 + (loadTick * 10), (screenHeight >> 1) - 6, 160 - (loadTick * 10), 13);
        g.setFont(font);
        drawOutlinedString(g, "", screenWidth >> 1, (screenHeight >> 1) + 50, 0x4D7C86, 0, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xFFFFFF);
        // Text lines sit below the bar, lineSpacing apart, the first already one full lineSpacing
        // down.
        for (int i = 0; i < aboutTexts.length; ++i) {
            g.drawString(aboutTexts[i], 17, (screenHeight >> 1) + 30 + ((i+1)*lineSpacing) + 5, 0);
        }
        switch (loadStep) {
            case 0:
                // Stage 0 makes both calls with the false flag in a single frame before the staged
                // loads begin.
                loadResources(0, false, 999);
                loadResources(2, false, 999);
                loadTick = -1;
                loadStep++;
                break;
            case 1:
                // The current loadTick is passed in and the call repeats each frame until it
                // reports completion; loadTick then restarts for the next stage.
                if (loadResources(1, true, loadTick)) {
                    loadTick = -1;
                    loadStep++;
                }
                break;
            case 2:
                if (loadResources(2, true, loadTick)) {
                    GameCanvas game = this;
                    startMusic();
                    // Only level 1 starts a new run: score, bonus count, kind, level, boxPhase and
                    // every box and cooldown slot are reset, while later levels keep them.
                    if (game.stage == 1) {
                        game.helpShown = true;
                        score = 0;
                        game.wingmen = 3;
                        game.lastKind = 0;
                        game.weaponLevel = 1;
                        game.boxPhase = 0;
                        for (int i2 = 0; i2 < game.boxActive.length; i2++) {
                            game.boxActive[i2] = false;
                            game.boxY[i2] = screenHeight + game.spawnOffset;
                            game.cooldown[i2] = 0;
                            game.patternIndex = 0;
                        }
                    }
                    // Reset for every level: health to full, player and boxes placed just below
                    // the bottom edge, and all enemy, bullet and orb slots emptied.
                    game.health = game.maxHealth;
                    game.clearDirections();
                    game.playerAlive = true;
                    game.entryTimer = 0;
                    game.invincibleTimer = 60;
                    game.climbTimer = 20;
                    game.fireCooldown = 20;
                    game.playerX = screenWidth >> 1;
                    game.playerY = screenHeight + 20;
                    game.boxY[0] = screenHeight + 18;
                    game.boxY[1] = screenHeight + 18;
                    game.boxX[0] = (screenWidth / 2) - 35;
                    game.boxX[1] = (screenWidth / 2) + 35;
                    game.scheduleLoaded = false;
                    game.tick = 0;
                    game.scroll = 0;
                    // Backgrounds with a second layer scroll at 4, single-layer ones at 2.
                    if (game.backFrames.length > 1) {
                        Object obj = null;
                        game.scrollSpeed = 4;
                    } else {
                        Object obj2 = null;
                        game.scrollSpeed = 2;
                    }
                    game.mode = -1;
                    game.bossFight = false;
                    game.levelCleared = false;
                    for (int i3 = 0; i3 < game.flags.length; i3++) {
                        game.flags[i3] = false;
                    }
                    for (int i4 = 0; i4 < 100; i4++) {
                        game.bulletUsed[i4] = false;
                    }
                    for (int i5 = 0; i5 < 20; i5++) {
                        game.enemyAlive[i5] = false;
                        // 99 is past the 18-frame death effect, so emptied slots draw nothing.
                        game.deathTimer[i5] = 99;
                        game.enemyOrb[i5] = 99;
                    }
                    for (int i6 = 0; i6 < 100; i6++) {
                        game.bulletActive[i6] = false;
                    }
                    for (int i7 = 0; i7 < 10; i7++) {
                        game.orbActive[i7] = false;
                    }
                    loadTick = -1;
                    setState((byte) 3);
                    // menuImages[0] and [1] are released once play starts; a screen that draws
                    // them afterwards needs them loaded again.
                    for (int i8 = 0; i8 < 2; i8++) {
                        menuImages[i8] = null;
                    }
                }
                break;
        }
    }

    /**
     * Only whether each label is empty matters; the text is never drawn. Empty left shows just the
     * right key image (menuImages[3]), empty right just the left one (menuImages[2]), otherwise
     * both; two empty labels take the first case.
     */
    private void drawSoftKeys(Graphics graphics, String left, String right) {
        if (left.equals("")) {
            graphics.setClip(screenWidth - menuImages[3].getWidth(), screenHeight - menuImages[3].getHeight(), menuImages[3].getWidth(), menuImages[3].getHeight());
            graphics.drawImage(menuImages[3], screenWidth - menuImages[3].getWidth(), screenHeight - menuImages[3].getHeight(), Graphics.TOP | Graphics.LEFT);
        } else if (right.equals("")) {
            graphics.setClip(0, screenHeight - menuImages[2].getHeight(), menuImages[2].getWidth(), menuImages[2].getHeight());
            graphics.drawImage(menuImages[2], 0, screenHeight - menuImages[2].getHeight(), Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.setClip(0, screenHeight - menuImages[2].getHeight(), screenWidth, menuImages[2].getHeight());
            graphics.drawImage(menuImages[2], 0, screenHeight - menuImages[2].getHeight(), Graphics.TOP | Graphics.LEFT);
            graphics.setClip(screenWidth - menuImages[3].getWidth(), screenHeight - menuImages[3].getHeight(), screenWidth, menuImages[3].getHeight());
            graphics.drawImage(menuImages[3], screenWidth - menuImages[3].getWidth(), screenHeight - menuImages[3].getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        // Callers count on the clip being the full screen after this call.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws titleImages[0] at the top-left corner; the loops only reset the clip, so it ends at
     * the full screen whenever they run.
     */
    private void drawTiles(Graphics graphics, int offsetX, int offsetY, int width, int height) {
        graphics.drawImage(this.titleImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, width, height);
        for (int y = 0; y < (height / 10) + 1; ++y) {
            for (int x = 0; x < (width / 60) + 1; ++x) {
                graphics.setClip(0, 0, screenWidth, screenHeight);
            }
        }
    }

    /**
     * Shows the five-entry table, rank at x 50 and score at x 130, rows 20 pixels apart from y 98,
     * with only the right soft key.
     */
    private void drawScores(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        drawFrame(graphics);
        graphics.setClip((screenWidth >> 1) - 36, 20, 72,dialogFrames[7].getHeight());
        // The 72 pixel window at x 84 shows the slice of dialogFrames[7] that starts 312 pixels in
        // (73 + 75 + 71 + 93).
        graphics.drawImage(dialogFrames[7], (screenWidth >> 1) - 36 - 73 - 75 - 71 - 93, 20, Graphics.TOP | Graphics.LEFT);
        for (int y = 0; y < scores.length; ++y) {
            drawText(graphics, 1, String.valueOf(y + 1), 50, 98 + y * 20);
            drawText(graphics, 0, String.valueOf(scores[y]), (screenWidth >> 1) + 10, 98 + y * 20);
        }
        drawSoftKeys(graphics, "", "返回");
    }

    /**
     * Lists aboutTexts, which must already be wrapped, one outlined white line per lineSpacing
     * from the top-left, with only the right soft key.
     */
    private void drawMessages(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setFont(font);
        for (int y = 0; y < aboutTexts.length; ++y) {
            drawOutlinedString(graphics, aboutTexts[y], 10, y * lineSpacing + 10, 0xFFFFFF, 0, 0);
        }
        drawSoftKeys(graphics, "", "返回");
    }

    /**
     * Same layout as drawMessages; what it shows depends only on aboutTexts at the time of the
     * call.
     */
    private void drawCredits(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setFont(font);
        for (int y = 0; y < aboutTexts.length; ++y) {
            drawOutlinedString(graphics, aboutTexts[y], 10, y * lineSpacing + 10, 0xFFFFFF, 0, 0);
        }
        drawSoftKeys(graphics, "", "返回");
    }

    /**
     * Offsets the layers horizontally while shakeTimer is 1 to 9: -2 on even ticks and +4 on odd
     * ones, a 6 pixel jitter.
     */
    private void drawScrollingBackground(Graphics graphics) {
        if (shakeTimer > 0 && shakeTimer < 10) {
            if (shakeTimer % 2 == 0) {
                shakeOffset = -2;
            } else {
                shakeOffset = 4;
            }
        } else {
            shakeOffset = 0;
        }
        // Levels 3 and 4 use parallax: layer 0 moves at half of scroll and the optional layer
        // 1 at the full rate.
        if (stage == 4 || stage == 3) {
            // Each layer is drawn twice, the second copy one layer height (backFrameHeights) higher, so
            // the seam never shows. With height 320 and scroll 500 the offset is 500 % 321 =
            // 179, giving copies at 179 and -141.
            graphics.drawImage(backFrames[0], shakeOffset, (scroll / 2) % (backFrameHeights[0] + 1), Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(backFrames[0], shakeOffset, ((scroll / 2) % (backFrameHeights[0] + 1)) - backFrameHeights[0], Graphics.TOP | Graphics.LEFT);
            if (backFrames.length > 1) {
                graphics.drawImage(backFrames[1], shakeOffset, scroll % (backFrameHeights[1] + 1), Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(backFrames[1], shakeOffset, (scroll % (backFrameHeights[1] + 1)) - backFrameHeights[1], Graphics.TOP | Graphics.LEFT);
                return;
            }
            return;
        }
        // Other levels draw a single layer scrolling at the full rate.
        graphics.drawImage(backFrames[0], shakeOffset, scroll % (backFrameHeights[0] + 1), Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(backFrames[0], shakeOffset, (scroll % (backFrameHeights[0] + 1)) - backFrameHeights[0], Graphics.TOP | Graphics.LEFT);
    }


/*
 * A MIDP Canvas that keeps the whole play state of a shooting game in parallel arrays and draws it
 * each frame. The parts are a 100-slot bullet pool, a 20-slot enemy table, a pair of companion
 * boxes and the player's entry and respawn animation. spawnBullet fills the pool in tenths of a
 * pixel, updateBullets moves it, and drawBulletsAndHits resolves hits against enemies and the
 * boss object. It then frees or draws each bullet and calls destroyEnemy and Boss.takeDamage.
 * drawPlayerScene resets the life counters that launchWingmen and hitPlayer later read, and
 * addScore turns the score into nextScoreLevel steps and extra health.
 */

    /**
     * Draws the text nine times in black at every offset from -1 to +1 (the centre included), then
     * once in color on top, which leaves a one-pixel outline. The Graphics colour stays set to
     * color afterwards.
     */
    private static void drawOutlinedString(Graphics graphics, String text, int x, int y, int color, int spare, int anchor)
    {
        graphics.setColor(0);
        for(byte dx = -1; dx <= 1; dx++)
            for(byte dy = -1; dy <= 1; dy++)
                graphics.drawString(text, x + dx, y + dy, anchor);

        graphics.setColor(color);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * Runs only once health reaches zero. Each call reloads every game-over image through loadImage
     * and counts bossDelay up by one. From the call where bossDelay reaches 18, it draws the first
     * image centred 12 px above mid-screen, together with the soft
     * keys.
     */
    private void drawGameOver(Graphics graphics) {
        if (this.health <= 0) {
            int i;
            for(i = 0; i < gameOverImages.length; i++)
                gameOverImages[i] = loadImage(gameOverImages[i], (new StringBuffer("/gameover_")).append(i).append(".png").toString());

            if (this.bossDelay >= 18) {
                graphics.drawImage(this.gameOverImages[0], screenWidth >> 1, (screenHeight >> 1) - 12, Graphics.HCENTER | Graphics.VCENTER);
                this.drawSoftKeys(graphics, "", "返回");
            }
            this.bossDelay++;
        }
    }

    /**
     * Has three branches. While playerAlive is set it draws the boxes and the player. When it is clear
     * and entryTimer is below 40, it runs the entry animation. When entryTimer reaches 40 and
     * health remains, it resets the counters for a new life.
     */
    private void drawPlayerScene(Graphics graphics) {
        int i;
        if (playerAlive) {
            for(i = 0; i < boxActive.length; i++)
                if (boxActive[i]) {
                    graphics.drawImage(wingImage, boxX[i], boxY[i], Graphics.HCENTER | Graphics.VCENTER);
                } else if (boxExploding[i]) {
                    if (boxExplosionFrame >= 6) {
                        boxExploding[i] = false;
                        this.boxExplosionFrame = 0;
                        boxLives[i] = 3;
                        break;
                    }
                    boxExplosionFrame++;
                    // Frame 6 is always used here, which drawExplosion maps to
                    // bombEnemyAltImages[1].
                    this.drawExplosion(graphics, 6, this.boxX[i], this.boxY[i]);
                }

            // While invincibleTimer is positive the sprite is only drawn when it is a multiple of 3
            // (60, 57, …), so it flickers. Sprite 0 is chosen when facing left, sprite 2 when down
            // is held, and sprite 1 otherwise.
            if (this.invincibleTimer > 0 && this.invincibleTimer % 3 == 0) {
                if (leftHeld) {
                    graphics.drawImage(this.playerImages[0], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
                } else if (rightHeld) {
                    graphics.drawImage(this.playerImages[2], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    graphics.drawImage(this.playerImages[1], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
                }
            } else if(invincibleTimer <= 0)
            {
                if(leftHeld)
                    graphics.drawImage(playerImages[0], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
                else
                if(rightHeld)
                    graphics.drawImage(playerImages[2], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
                else
                    graphics.drawImage(playerImages[1], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
            }
            // The burst runs for 15 calls; burstFrame / 3 picks explosion frames 0 to 4, and
            // afterwards the flag and counter are cleared so the burst can be started again.
            if(frozen)
            {
                if(burstFrame < 15)
                {
                    graphics.drawImage(hitFrames[burstFrame / 3], burstX, burstY, Graphics.HCENTER | Graphics.VCENTER);
                    burstFrame++;
                } else
                {
                    frozen = false;
                    burstFrame = 0;
                }
                return;
            }
        } else
        if(entryTimer < 40)
        {
            graphics.drawImage(playerImages[1], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
            if(entryTimer < 6)
            {
                drawExplosion(graphics, entryTimer, playerX, playerY);
                playerY -= 2;
                playerX++;
            } else
            {
                playerY += entryTimer - 1;
            }
            entryTimer++;
        } else
        {
            // With no health left entryTimer stays at 40 and this branch returns every frame,
            // leaving drawGameOver as the only active screen.
            if(health <= 0)
                return;
            playerAlive = true;
            scheduleLoaded = false;
            entryTimer = 0;
            // The new life starts with 3 more box launches, a 60-count flicker, climbTimer 20 and
            // fireCooldown 10 (climbTimer >> 1).
            wingmen += 3;
            invincibleTimer = 60;
            climbTimer = 20;
            fireCooldown = climbTimer >> 1;
            playerX = screenWidth / 2;
            // Places the player 20 px below the bottom edge.
            playerY = screenHeight + 20;
            boxX[0] = (screenWidth / 2) - 35;
            boxX[1] = (screenWidth / 2) + 35;
            score = 0;
            lastKind = 0;
            weaponLevel = 1;
        }
    }

    /**
     * Draws each character from a horizontal strip image. The strip is clipped to one cell and
     * shifted left so the wanted cell shows. For a one-character String, hashCode equals the char
     * value, so the cell is code - 48, and '0' maps to cell 0. For example '7' (55) selects cell
     * 7, so a style 0 strip is shifted 63 px left. Styles other than 0 and 1 draw nothing.
     */
    private void drawText(Graphics graphics, int style, String text, int x, int y) {
        for (int idx = 0; idx < text.length(); ++idx) {
            String ch = text.substring(idx, idx + 1);
            int code = ch.hashCode();
            // cx uses charWidth as left by the previous call or character; the first character is
            // unaffected because idx is 0.
            int cx = idx * this.charWidth + x;
            int glyph = code - 32;
            // Each font strip is clipped to one glyph cell and shifted so the wanted glyph shows
            if (style == 0) {
                this.charWidth = SCORE_SIZE;
                graphics.setClip(cx, y, this.charWidth, this.digitImages[0].getHeight());
                graphics.drawImage(this.digitImages[0], cx - (glyph - 16) * this.charWidth, y, Graphics.TOP | Graphics.LEFT);
            }
            if (style == 1) {
                this.charWidth = MULT_SIZE;
                // Style 1 is drawn 8 px right and 5 px up from the given point.
                graphics.setClip(cx + 8, y - 5, this.charWidth, this.digitImages[1].getHeight());
                graphics.drawImage(this.digitImages[1], cx - (glyph - 16) * this.charWidth + 8, y - 5, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Resets the clip to the full screen, so any clip the caller had set is lost.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Cycles through seven images every 21 frames, each shown for 3 frames: base 0, alt 0, alt 1,
     * then base 1 to base 4. For example frame 25 gives 4, which shows alt 0. A negative frame
     * gives a negative remainder, which falls into the first case.
     */
    private static void drawExplosion(Graphics graphics, int frame, int x, int y) {
        if (frame % 21 < 3) {
            graphics.drawImage(bombEnemyImages[0], x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frame % 21 < 6) {
            graphics.drawImage(bombEnemyAltImages[0], x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frame % 21 < 9) {
            graphics.drawImage(bombEnemyAltImages[1], x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frame % 21 < 12) {
            graphics.drawImage(bombEnemyImages[1], x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frame % 21 < 15) {
            graphics.drawImage(bombEnemyImages[2], x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frame % 21 < 18) {
            graphics.drawImage(bombEnemyImages[3], x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frame % 21 < 21) {
            graphics.drawImage(bombEnemyImages[4], x, y, Graphics.HCENTER | Graphics.VCENTER);
        }

    }

    /**
     * Frames 0 to 17 map to images 0 to 5 in steps of 3; any other frame draws nothing.
     */
    private static void drawShip(Graphics graphics, int frame, int x, int y) {
        if (frame >= 0 && frame < 18) {

            graphics.drawImage(bombEnemyImages[frame / 3], x, y, Graphics.HCENTER | Graphics.VCENTER);
        }

    }

    /**
     * On stage 3 or 4, the image is drawn 40 px lower while it is within 50 px of the player
     * horizontally. Frames outside 0 to 17 draw nothing.
     */
    private void drawEnemyShip(Graphics graphics, int frame, int x, int y) {
        if ((stage == 3 || stage == 4) && Math.abs(x - boss.posX) < 50) {

            y += 40;
        }
        if (frame >= 0 && frame < 18) {

            graphics.drawImage(bombEnemyAltImages[frame / 3], x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Launches the box pair only when launches remain, play is active and flags 1 and 2 are clear.
     * flags[2] is set by any live type 5 bullet in drawBulletsAndHits. Only lastKind 0 with boxPhase
     * 1 does anything: both boxes start spawnOffset below the bottom edge, 36 px either side of
     * the player, and one launch is used up.
     */
    private void launchWingmen() {
        if (this.wingmen > 0 && playerAlive && !flags[1] && !flags[2]) {
            switch (this.lastKind) {
                case 0:
                    if (this.boxPhase == 1) {
                        for (int index = 0; index < this.boxActive.length; ++index) {
                            this.boxActive[index] = true;
                            this.boxY[index] = screenHeight + this.spawnOffset;
                        }

                        this.boxCooldown[0] = this.cellWidth;
                        this.boxCooldown[1] = this.cellWidth;
                        this.boxX[0] = this.playerX - 36;
                        this.boxX[1] = this.playerX + 36;
                        --this.wingmen;
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Acts only once the flicker count invincibleTimer has run out. With more than one life it takes damage
     * health, lowers weaponLevel by one but never below 1, restarts the 60-count flicker and starts the
     * burst. On the last life it ends play, which sends drawPlayerScene into its entry branch.
     */
    private void hitPlayer()
    {
        if(invincibleTimer <= 0)
            if(health > 1)
            {
                health -= damage;
                if(weaponLevel > 1)
                    weaponLevel--;
                invincibleTimer = 60;
                frozen = true;
            } else
            {
                health--;
                playerAlive = false;
                for(int i = 0; i < boxActive.length; i++)
                    boxActive[i] = false;

            }
    }

    // Positions are kept in tenths of a pixel
    private void spawnBullet(int type, int vx, int vy, int x, int y, int radiusX, int radiusY, int frame, int angle) {
        // Takes the lowest free slot; when all 100 are in use, or play is inactive, the bullet is
        // dropped without notice.
        if (playerAlive) {
            for (int slot = 0; slot < 100; ++slot) {
                if (!this.bulletUsed[slot]) {
                    this.bulletUsed[slot] = true;
                    this.bulletType[slot] = type;
                    this.bulletVX[slot] = vx;
                    this.bulletVY[slot] = vy;
                    this.bulletTimer[slot] = 0;
                    this.bulletXPos[slot] = x * 10;
                    this.bulletYPos[slot] = y * 10;
                    this.bulletRadiusX[slot] = radiusX;
                    this.bulletRadiusY[slot] = radiusY;
                    this.bulletFrame[slot] = frame;
                    this.bulletAngle[slot] = angle;
                    return;
                }
            }

        }
    }

    /**
     * Only changes velocities and positions; freeing bullets is left to drawBulletsAndHits.
     */
    private void updateBullets() {
        for (int bullet = 99; bullet >= 0; --bullet) {
            if (this.bulletUsed[bullet]) {
                // Type 0 moves at scrollSpeed for its first 11 updates while bulletTimer counts 0 to
                // 11. After that its vertical speed drops by 20 tenths per update, so it
                // accelerates up the screen.
                if (this.bulletType[bullet] == 0) {
                    if (this.bulletTimer[bullet] > 10) {
                        this.bulletVY[bullet] -= 20;
                    } else {
                        ++this.bulletTimer[bullet];
                        this.bulletVY[bullet] = this.scrollSpeed;
                    }
                }

                if (this.bulletType[bullet] == 10 || this.bulletType[bullet] == 11 || this.bulletType[bullet] == 12) {
                    this.bulletVY[bullet] -= 2;
                }

                // Type 5 slows down by slot % 5 per update, or by 1 when the slot is a multiple of
                // 5. For example, slot 7 loses 2 and slot 10 loses 1.
                if (this.bulletType[bullet] == 5) {
                    this.bulletVY[bullet] -= bullet % 5 == 0 ? 1 : bullet % 5;
                }

                // Positions are in tenths, so a velocity of 30 moves the bullet 3 px.
                this.bulletXPos[bullet] += this.bulletVX[bullet];
                this.bulletYPos[bullet] += this.bulletVY[bullet];
            }
        }

    }

    /**
     * The first pass resolves hits and frees bullets, and the second pass draws what is left.
     * flags[2] is cleared here and set again while any type 5 bullet lives, which is what blocks
     * launchWingmen.
     */
    private void drawBulletsAndHits(Graphics graphics) {
        GameCanvas game = this;
        game.flags[2] = false;

        for (int bullet = 0; bullet < 100; ++bullet) {
            if (game.bulletUsed[bullet]) {
                switch (game.bulletType[bullet]) {
                    case 0:
                    case 1:
                    case 2:
                    case 7:
                    case 10:
                    case 11:
                    case 12:
                        // A bullet stays live only while it is no more than 10 px above the top
                        // and inside the screen horizontally; there is no bottom bound. Anything
                        // outside is freed in the else branch.
                        if (game.bulletYPos[bullet] / 10 >= -10 && game.bulletXPos[bullet] / 10 >= 0 && game.bulletXPos[bullet] / 10 <= screenWidth) {
                            for (int enemy = 0; enemy < 20; ++enemy) {
                                // Box overlap test: the distance between centres on each axis must
                                // be at most half the enemy's size plus the bullet's radius.
                                if (game.enemyAlive[enemy] && Math.abs(game.bulletXPos[bullet] / 10 - game.enemyX[enemy]) <= (game.enemyWidth[enemy] >> 1) + game.bulletRadiusX[bullet] && Math.abs(game.bulletYPos[bullet] / 10 - game.enemyY[enemy]) <= (game.enemyHeight[enemy] >> 1) + game.bulletRadiusY[bullet]) {
                                    // The hit flash frame comes from tick % 10: 0–2 gives frame 0,
                                    // 3–4 frame 1, 5–6 frame 2, 7–8 frame 3 and 9 frame 4. Anchor
                                    // 33 is BOTTOM|HCENTER.
                                    if (game.tick % 10 > 8) {
                                        graphics.drawImage(game.hitFrames[4], game.enemyX[enemy], game.enemyY[enemy], Graphics.BOTTOM | Graphics.HCENTER);
                                    } else if (game.tick % 10 > 6) {
                                        graphics.drawImage(game.hitFrames[3], game.enemyX[enemy], game.enemyY[enemy], Graphics.BOTTOM | Graphics.HCENTER);
                                    } else if (game.tick % 10 > 4) {
                                        graphics.drawImage(game.hitFrames[2], game.enemyX[enemy], game.enemyY[enemy], Graphics.BOTTOM | Graphics.HCENTER);
                                    } else if (game.tick % 10 > 2) {
                                        graphics.drawImage(game.hitFrames[1], game.enemyX[enemy], game.enemyY[enemy], Graphics.BOTTOM | Graphics.HCENTER);
                                    } else {
                                        graphics.drawImage(game.hitFrames[0], game.enemyX[enemy], game.enemyY[enemy], Graphics.BOTTOM | Graphics.HCENTER);
                                    }

                                    // An enemy whose health is already 0 or below is destroyed on
                                    // the next overlap, so the killing hit only brings health
                                    // down. Type 0 takes 150. Other types take an amount from the
                                    // selectedShip × weaponLevel table, and nothing for levels outside 1
                                    // to 4 or selectedShip outside 0 to 2.
                                    if (game.enemyHealth[enemy] <= 0) {
                                        game.destroyEnemy(enemy);
                                    } else {
                                        game.enemyHit[enemy] = true;
                                        if (game.bulletType[bullet] == 0) {
                                            game.enemyHealth[enemy] -= 150;
                                        } else {
                                            if (game.selectedShip == 1) {
                                                switch (game.weaponLevel) {
                                                    case 1:
                                                        game.enemyHealth[enemy] -= 20;
                                                        break;
                                                    case 2:
                                                        game.enemyHealth[enemy] -= 12;
                                                        break;
                                                    case 3:
                                                        game.enemyHealth[enemy] -= 15;
                                                        break;
                                                    case 4:
                                                        game.enemyHealth[enemy] -= 20;
                                                }
                                            }

                                            if (game.selectedShip == 2) {
                                                switch (game.weaponLevel) {
                                                    case 1:
                                                        game.enemyHealth[enemy] -= 40;
                                                        break;
                                                    case 2:
                                                        game.enemyHealth[enemy] -= 35;
                                                        break;
                                                    case 3:
                                                        game.enemyHealth[enemy] -= 80;
                                                        break;
                                                    case 4:
                                                        game.enemyHealth[enemy] -= 50;
                                                }
                                            }

                                            if (game.selectedShip == 0) {
                                                switch (game.weaponLevel) {
                                                    case 1:
                                                        game.enemyHealth[enemy] -= 40;
                                                        break;
                                                    case 2:
                                                        game.enemyHealth[enemy] -= 9;
                                                        break;
                                                    case 3:
                                                        game.enemyHealth[enemy] -= 8;
                                                        break;
                                                    case 4:
                                                        game.enemyHealth[enemy] -= 5;
                                                }
                                            }
                                        }
                                    }

                                    // The enemy loop does not stop here, so the same bullet still
                                    // hits every other enemy it overlaps in this pass.
                                    game.bulletUsed[bullet] = false;
                                }
                            }

                            // The player is tested with the hitbox row for boss.bossType - 1, so
                            // stage must be at least 1. A hit records a debris point under the
                            // bullet's own slot and passes a selectedShip × weaponLevel amount to
                            // Boss.takeDamage, or 150 for type 0.
                            if (game.boss.active && Math.abs(game.bulletXPos[bullet] / 10 - game.boss.posX) <= (game.bossShotHitBoxes[game.boss.bossType - 1][0] + game.bulletRadiusX[bullet]) && Math.abs(game.bulletYPos[bullet] / 10 - game.boss.posY) <= (game.bossShotHitBoxes[game.boss.bossType - 1][1] + game.bulletRadiusY[bullet])) {
                                game.debrisAlive[bullet] = true;
                                game.debrisX[bullet] = game.bulletXPos[bullet] / 10;
                                game.debrisY[bullet] = game.bulletYPos[bullet] / 10;
                                if (game.bulletType[bullet] == 0) {
                                    Boss.takeDamage(game.boss, 150);
                                } else {
                                    if (game.selectedShip == 1) {
                                        switch (game.weaponLevel) {
                                            case 1:
                                                Boss.takeDamage(game.boss, 20);
                                                break;
                                            case 2:
                                                Boss.takeDamage(game.boss, 20);
                                                break;
                                            case 3:
                                                Boss.takeDamage(game.boss, 20);
                                                break;
                                            case 4:
                                                Boss.takeDamage(game.boss, 25);
                                        }
                                    }

                                    if (game.selectedShip == 0) {
                                        switch (game.weaponLevel) {
                                            case 1:
                                                Boss.takeDamage(game.boss, 35);
                                                break;
                                            case 2:
                                                Boss.takeDamage(game.boss, 9);
                                                break;
                                            case 3:
                                                Boss.takeDamage(game.boss, 6);
                                                break;
                                            case 4:
                                                Boss.takeDamage(game.boss, 4);
                                        }
                                    }

                                    if (game.selectedShip == 2) {
                                        switch (game.weaponLevel) {
                                            case 1:
                                                Boss.takeDamage(game.boss, 40);
                                                break;
                                            case 2:
                                                Boss.takeDamage(game.boss, 35);
                                                break;
                                            case 3:
                                                Boss.takeDamage(game.boss, 80);
                                                break;
                                            case 4:
                                                Boss.takeDamage(game.boss, 50);
                                        }
                                    }
                                }

                                game.bulletUsed[bullet] = false;
                            }
                        } else {
                            game.bulletUsed[bullet] = false;
                        }
                        break;
                    // Types 3 and 4 live only while flags[0] or flags[1] respectively is set.
                    // While set, every live enemy anywhere takes 12 per call. The player is
                    // affected if within half a screen plus the hitbox of the bullet, and gets 50
                    // per call.
                    case 3:
                    case 4:
                        if (!game.flags[game.bulletType[bullet] - 3]) {
                            game.bulletUsed[bullet] = false;
                        } else {
                            for (int enemy = 0; enemy < 20; ++enemy) {
                                if (game.enemyAlive[enemy]) {
                                    if (game.enemyHealth[enemy] <= 0) {
                                        game.destroyEnemy(enemy);
                                    } else {
                                        game.enemyHit[enemy] = true;
                                        game.enemyHealth[enemy] -= 12;
                                    }
                                }
                            }

                            if (game.boss.active && Math.abs(game.bulletXPos[bullet] / 10 - game.boss.posX) <= (game.bossShotHitBoxes[game.boss.bossType - 1][0] + (screenWidth >> 1)) && Math.abs(game.bulletYPos[bullet] / 10 - game.boss.posY) <= (game.bossShotHitBoxes[game.boss.bossType - 1][1] + (screenHeight >> 1))) {
                                Boss.takeDamage(game.boss, 50);
                            }
                        }
                        break;
                    // Type 5 hits enemies within 8 px horizontally and 66 px vertically beyond
                    // their half-size, 3 per call, and is not freed on a hit. It is only freed
                    // once it is more than 66 px above the top edge.
                    case 5:
                        game.flags[2] = true;
                        if (game.bulletYPos[bullet] / 10 + 66 < 0) {
                            game.bulletUsed[bullet] = false;
                        } else {
                            for (int enemy = 0; enemy < 20; ++enemy) {
                                if (game.enemyAlive[enemy] && Math.abs(game.bulletXPos[bullet] / 10 - game.enemyX[enemy]) <= (game.enemyWidth[enemy] >> 1) + 8 && Math.abs(game.bulletYPos[bullet] / 10 - game.enemyY[enemy]) <= (game.enemyHeight[enemy] >> 1) + 66) {
                                    if (game.enemyHealth[enemy] <= 0) {
                                        game.destroyEnemy(enemy);
                                    } else {
                                        game.enemyHit[enemy] = true;
                                        game.enemyHealth[enemy] -= 3;
                                    }
                                }
                            }

                            if (game.boss.active && Math.abs(game.bulletXPos[bullet] / 10 - game.boss.posX) <= (game.bossShotHitBoxes[game.boss.bossType - 1][0] + 8) && Math.abs(game.bulletYPos[bullet] / 10 - game.boss.posY) <= (game.bossShotHitBoxes[game.boss.bossType - 1][1] + 66)) {
                                Boss.takeDamage(game.boss, 18);
                            }
                        }
                }
            }
        }

        // Only types 0, 1, 2 and 7 are drawn as sprites. bulletAngle is passed as the drawRegion
        // transform, so it must be one of the Sprite TRANS_ values 0 to 7.
        for (int bullet = 0; bullet < 100; ++bullet) {
            if (this.bulletUsed[bullet]) {
                switch (this.bulletType[bullet]) {
                    case 0:
                    case 1:
                    case 2:
                    case 7:
                        int width = this.shotFrames[this.bulletFrame[bullet]][0].getWidth();
                        int height = this.shotFrames[this.bulletFrame[bullet]][0].getHeight();
                        graphics.drawRegion(this.shotFrames[this.bulletFrame[bullet]][0], 0, 0, width, height, this.bulletAngle[bullet], this.bulletXPos[bullet] / 10, this.bulletYPos[bullet] / 10, Graphics.HCENTER | Graphics.VCENTER);
                        break;
                    case 3:
                        // Runs a chain of explosions at point pairs in levelData (x at 2·hit, y at
                        // 2·hit + 1). On even ticks each unarmed slot advances a frame. At frame 2
                        // it opens the next slot, and after frame 3 it is armed and stops drawing,
                        // so bombImages needs four entries. The chain is advanced once per
                        // live type 3 bullet.
                        for (int hit = 0; hit < this.armed.length; ++hit) {
                            if (!this.armed[hit]) {
                                graphics.drawImage(this.bombImages[this.hitTimers[hit]], this.levelData[hit << 1], this.levelData[(hit << 1) + 1], Graphics.HCENTER | Graphics.VCENTER);
                                if ((this.tick & 1) == 0) {
                                    ++this.hitTimers[hit];
                                    if (this.hitTimers[hit] > 3) {
                                        this.armed[hit] = true;
                                    } else if (this.hitTimers[hit] == 2) {
                                        ++this.activeSlot;
                                        if (this.activeSlot < this.hitTimers.length) {
                                            this.armed[this.activeSlot] = false;
                                            this.hitTimers[this.activeSlot] = 0;
                                        }
                                    }
                                }
                            }
                        }

                        // Once the chain has run past its last slot and that slot has finished,
                        // shakeTimer is set to 70.
                        if (this.activeSlot > this.armed.length - 1 && this.armed[this.armed.length - 1]) {
                            this.shakeTimer = 70;
                        }
                }
            }
        }

    }

    /**
     * Raises nextScoreLevel by one step per call and grants one life per step. Example: with thresholds
     * 1000 and 5000, going from 900 to 5400 in one call gives one step and one life, and the
     * second step comes on the next call. A score pushed below the first threshold sets nextScoreLevel
     * back to 0.
     */
    private void addScore(int amount) {
        score += amount;
        if (score < this.scoreLevels[0] && this.nextScoreLevel != 0) {
            this.nextScoreLevel = 0;
        }

        if (this.nextScoreLevel < this.scoreLevels.length && score >= this.scoreLevels[this.nextScoreLevel]) {
            ++this.nextScoreLevel;
            ++this.health;
        }

    }

    /**
     * Searches from slot 19 down for a slot that is not alive and whose deathTimer has reached 18.
     * Spawning sets deathTimer to 99, and enemyScore keeps the starting health taken from
     * enemyHealthTable[type - 10]. When no slot qualifies nothing is spawned, even for types 46
     * and 13.
     */
    private void spawnEnemy(int type, int x, int y, int startState, int orb) {
        for (int slot = 19; slot >= 0; --slot) {
            if (!enemyAlive[slot] && deathTimer[slot] >= 18) {
                if (type != 46 && type != 13) {
                    enemyAlive[slot] = true;
                    deathTimer[slot] = 99;
                    enemyTimer[slot] = 0;
                    enemyHit[slot] = false;
                    enemyFired[slot] = false;
                    enemyType[slot] = type;
                    enemyX[slot] = x;
                    enemyY[slot] = y;
                    enemyState[slot] = startState;
                    enemyOrb[slot] = orb;
                    enemyDy[slot] = enemyDx[slot] = 0;
                    enemyWidth[slot] = enemyImages[type][0].getWidth();
                    enemyHeight[slot] = enemyImages[type][0].getHeight();
                    enemyHealth[slot] = enemyHealthTable[type - 10];
                    enemyScore[slot] = enemyHealth[slot];
                    return;
                }

                // Types 46 and 13 shift the table down and always take the last slot
                for (int shift = 0; shift <= 18; ++shift) {
                    enemyAlive[shift] = enemyAlive[shift + 1];
                    deathTimer[shift] = deathTimer[shift + 1];
                    enemyTimer[shift] = enemyTimer[shift + 1];
                    enemyHit[shift] = enemyHit[shift + 1];
                    enemyFired[shift] = enemyFired[shift + 1];
                    enemyType[shift] = enemyType[shift + 1];
                    enemyX[shift] = enemyX[shift + 1];
                    enemyY[shift] = enemyY[shift + 1];
                    enemyState[shift] = enemyState[shift + 1];
                    enemyOrb[shift] = enemyOrb[shift + 1];
                    enemyDy[shift] = enemyDy[shift + 1];
                    enemyDx[shift] = enemyDx[shift + 1];
                    enemyWidth[shift] = enemyWidth[shift + 1];
                    enemyHeight[shift] = enemyHeight[shift + 1];
                    enemyHealth[shift] = enemyHealth[shift + 1];
                    enemyScore[shift] = enemyScore[shift + 1];
                }

                enemyAlive[19] = true;
                deathTimer[19] = 99;
                enemyTimer[19] = 0;
                enemyHit[19] = false;
                enemyFired[19] = false;
                enemyType[19] = type;
                enemyX[19] = x;
                enemyY[19] = y;
                enemyState[19] = startState;
                enemyOrb[19] = orb;
                enemyDy[19] = enemyDx[19] = 0;
                enemyWidth[19] = enemyImages[type][0].getWidth();
                enemyHeight[19] = enemyImages[type][0].getHeight();
                enemyHealth[19] = enemyHealthTable[type - 10];
                enemyScore[19] = enemyHealth[19];
                return;
            }
        }

    }

    /**
     * Spawns with orb 99, which drops nothing.
     */
    private void spawnEnemyAt(int type, int x, int y, int startState) {
        this.spawnEnemy(type, x, y, startState, 99);
    }

    /**
     * Passes the orb straight through to spawnEnemy.
     */
    private void spawnEnemyWithOrb(int type, int x, int y, int startState, int orb) {
        this.spawnEnemy(type, x, y, startState, orb);
    }


/*
 * Runs the enemy, bullet and pickup logic of a vertical shooter on an MIDP Canvas, keeping every
 * object in fixed-size parallel arrays: 20 enemy slots, 100 bullet slots and 10 orb slots, each
 * with an active flag. spawnPattern places a formation; updateSprites advances each enemy's state
 * code in enemyState and moves it by enemyDx and enemyDy; updateShooting fires through
 * fireVolley and addBullet once an enemy reaches a firing state. Bullets are held in tenths of a
 * pixel, moved by moveBullets and tested against the player and the boxes in updateBulletHits.
 * Destroyed enemies drop orbs that bounce in updateOrbs until collectOrbs picks them up, and all
 * of these methods share the same instance arrays.
 */
// game canvas: enemy waves, bullets and pickups

    /**
     * Places the formation for pattern code t; codes with an empty case, and any code not listed,
     * spawn nothing. Columns are fractions of screenWidth and negative y values start the enemies
     * above the top edge, so they fall into view.
     */
    private void spawnPattern(int t) {
        switch (t) {

        case 0:
            break;
        case 10:
            break;
        case 11: {
            spawnEnemyAt(11, screenWidth / 3, -22, 1);
            spawnEnemyAt(11, (screenWidth / 3) << 1, -66, 2);
            break;
        }
        case 12: {
            spawnEnemyAt(12, screenWidth >> 2, -23, 1);
            spawnEnemyAt(12, screenWidth >> 1, -50, 2);
            spawnEnemyAt(12, (screenWidth / 3) << 1, -50, 1);
            break;
        }
        case 13: {
            break;
        }
        case 14: {
            spawnEnemyWithOrb(13, screenWidth / 3, -22, 14, 0);
            break;
        }
        case 15: {
            spawnEnemyWithOrb(13, screenWidth >> 1, -22, 15, (lastKind + 1) % 3);
            break;
        }
        case 16: {
            spawnEnemyWithOrb(13, (screenWidth / 3) << 1, -22, 16, lastKind);
            break;
        }
        case 17: {
            spawnEnemyAt(11, screenWidth / 3, -22, 1);
            spawnEnemyAt(12, screenWidth >> 1, -80, 3);
            spawnEnemyAt(11, (screenWidth / 3) << 1, -66, 2);
            spawnEnemyAt(12, screenWidth / 3, -22, 2);
            break;
        }
        case 18: {
            // Math.abs of nextInt() % 3 lies in 0..2, so count is 1..3; the columns then split the
            // width evenly, e.g. count 2 with width 240 gives x = 80 and 160.
            byte count = (byte) (Math.abs(this.random.nextInt() % 3) + 1);
            for (int i = 1; i <= count; i++)
                spawnEnemyAt(12, (screenWidth / (count + 1)) * i, -Math.abs((this.random.nextInt() % 70) + 22), Math.abs(this.random.nextInt() % 4) + 1);

            break;
        }
        case 19: {
            byte count = (byte) (Math.abs(this.random.nextInt() % 3) + 1);
            for (int j = 1; j <= count; j++)
                spawnEnemyAt(11, (screenWidth / (count + 1)) * j, -Math.abs((this.random.nextInt() % 70) + 22), Math.abs(this.random.nextInt() % 4) + 1);

            break;
        }
        case 20: {
            // Count is 1..4, but columns are fixed eighths of the width (30, 60, 90, 120 for width
            // 240), so this wave only fills the left half; a negative nextInt() picks type 12,
            // otherwise type 11.
            byte count = (byte) (Math.abs(this.random.nextInt() % 4) + 1);
            for (int k = 1; k <= count; k++)
                if (this.random.nextInt() < 0)
                    spawnEnemyAt(12, (screenWidth / 8) * k, -Math.abs((this.random.nextInt() % 70) + 22), Math.abs(this.random.nextInt() % 4) + 1);
                else
                    spawnEnemyAt(11, (screenWidth / 8) * k, -Math.abs((this.random.nextInt() % 70) + 22), Math.abs(this.random.nextInt() % 4) + 1);

            break;
        }
        case 29: {
            break;
        }
        case 40: {
            spawnEnemyAt(40, screenWidth >> 2, -20, 0);
            spawnEnemyAt(40, screenWidth >> 1, 0, 0);
            spawnEnemyAt(40, (screenWidth >> 2) * 3, -20, 0);
            break;
        }
        case 41: {
            spawnEnemyAt(40, screenWidth / 3, 0, 0);
            spawnEnemyAt(40, (screenWidth / 3) << 1, 0, 0);
            break;
        }
        case 42: {
            spawnEnemyAt(41, -20, -20, 0);
            spawnEnemyAt(41, screenWidth + 20, -20, 1);
            break;
        }
        case 43: {
            spawnEnemyAt(42, 0, 0, 0);
            spawnEnemyAt(42, -20, 20, 0);
            spawnEnemyAt(42, -40, 40, 0);
            spawnEnemyAt(42, -60, 60, 0);
            spawnEnemyAt(42, screenWidth, 0, 1);
            spawnEnemyAt(42, screenWidth + 20, 20, 1);
            spawnEnemyAt(42, screenWidth + 40, 40, 1);
            spawnEnemyAt(42, screenWidth + 60, 60, 1);
            break;
        }
        case 44: {
            break;
        }
        case 45: {
            break;
        }
        case 46: {
            spawnEnemyWithOrb(46, screenWidth / 3, 0, 0, lastKind);
            break;
        }
        case 47: {
            spawnEnemyWithOrb(46, (screenWidth / 3) << 1, 0, 0, (lastKind + 1) % 3);
            break;
        }
        case 48: {
            spawnEnemyWithOrb(46, screenWidth >> 1, 0, 0, 3);
            break;
        }
        case 49: {
            break;
        }
        case 50: {
            spawnEnemyAt(50, screenWidth >> 2, -36, 2);
            spawnEnemyAt(50, screenWidth >> 1, -18, 1);
            spawnEnemyAt(50, (screenWidth / 4) * 3, -25, 2);
            break;
        }
        case 51: {
            spawnEnemyAt(51, screenWidth / 5, -10, 0);
            spawnEnemyAt(51, (screenWidth / 5) * 3, -10, 0);
            spawnEnemyAt(51, (screenWidth / 5) << 1, -80, 0);
            spawnEnemyAt(51, (screenWidth / 5) << 2, -80, 0);
            break;
        }
        case 52: {
            spawnEnemyAt(52, 35, -22, 1);
            spawnEnemyAt(52, 85, -69, 1);
            spawnEnemyAt(52, 133, -40, 1);
            break;
        }
        case 53: {
            // Count here is 3..5 and the last argument is 1..3.
            byte count = (byte) (Math.abs(this.random.nextInt() % 3) + 3);
            for (int l = 1; l <= count; l++) {
                spawnEnemyAt(50, (screenWidth / (count + 1)) * l, -Math.abs((this.random.nextInt() % 70) + 22), Math.abs(this.random.nextInt() % 3) + 1);
            }

            break;
        }
        case 54: {
            break;
        }
        case 58: {
            spawnEnemyWithOrb(50, screenWidth / 3, -18, 58, 3);
            break;
        }
        case 59: {
            spawnEnemyWithOrb(50, screenWidth >> 1, -18, 59, lastKind);
            break;
        }
        case 60: {
            spawnEnemyWithOrb(50, (screenWidth / 3) << 1, -18, 60, (lastKind + 1) % 3);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Advances every enemy slot by one frame: drops slots that left the screen area, steps each
     * live enemy's state machine, then applies enemyDx and enemyDy as x and y speeds.
     */
    private void updateSprites() {
        for (int i = 0; i < 20; i++) {
            // Culling runs before the alive check, so dead slots are also cleared; the margins are
            // 100 pixels at the sides and top but only 50 below.
            if (enemyX[i] < -100 || enemyX[i] > screenWidth + 100 || enemyY[i] < -100 || enemyY[i] > screenHeight + 50) {
                enemyAlive[i] = false;
                continue;
            }
            if (!enemyAlive[i])
                continue;
            switch (enemyType[i]) {
            case 10:
                // Type 10 falls at scrollSpeed + 1, stays in state 0 until it reaches a tenth of the
                // screen height (32 with height 320), then passes through state 1 for exactly one
                // frame, the frame in which updateShooting lets it fire.
                enemyDy[i] = scrollSpeed + 1;
                switch (enemyState[i]) {
                case 0:
                    if (enemyY[i] >= screenHeight / 10)
                        enemyState[i]++;
                    break;
                case 1:
                    enemyState[i]++;
                    break;
                }
                break;
            case 11:
            case 12:
                // A state below 100 is read once as extra fall speed, e.g. state 2 with scrollSpeed
                // 3 gives 5 pixels a frame; it then becomes 100, turns 101 near a twelfth of the
                // height, and 102 a frame later, so it fires once at 101.
                if (enemyState[i] < 100 && enemyState[i] >= 0) {
                    enemyDy[i] = scrollSpeed + enemyState[i];
                    enemyState[i] = 100;
                }
                switch (enemyState[i]) {
                case 100:
                    if (enemyType[i] == 11 && enemyY[i] >= screenHeight / 12)
                        enemyState[i]++;
                    if (enemyType[i] == 12 && enemyY[i] >= screenHeight / 12)
                        enemyState[i]++;
                    break;
                case 101:
                    enemyState[i]++;
                    break;
                }
                break;
            case 13:
                switch (enemyState[i]) {
                case -1:
                case 1:
                    enemyDy[i] = scrollSpeed + 1;
                    // State -1 or 1 becomes a sideways speed of -2 or 2 before the state resets to
                    // 0, the only state in which type 13 fires.
                    enemyDx[i] = enemyState[i] << 1;
                    enemyState[i] = 0;
                    break;
                case 14:
                case 15:
                case 16:
                    enemyDy[i] = scrollSpeed + 2;
                    enemyState[i] = 99;
                    break;
                }
                break;
            case 39:
                // parts stay attached to the boss while it is in state 1
                if (boss.bossType == 1 && (boss.bossType != 1 || boss.active)) {
                    // Each part takes its position from the boss position plus the mount offset
                    // row chosen by its state value.
                    enemyX[i] = boss.posX + boss.partOffsets[enemyState[i]][0];
                    enemyY[i] = boss.posY + boss.partOffsets[enemyState[i]][1];
                } else
                    enemyAlive[i] = false;
                break;
            case 40:
                enemyDy[i] = 5;
                switch (enemyState[i]) {
                case 0:
                    if (enemyY[i] >= screenHeight / 10)
                        enemyState[i]++;
                    break;
                case 1:
                    enemyState[i]++;
                    break;
                }
                break;
            case 41:
            case 42:
                switch (enemyState[i]) {
                case 0:
                    enemyDx[i] = 3;
                    enemyDy[i] = 5;
                    // Types 41 and 42 slide inward at 3 pixels a frame until past a sixth of the
                    // width from their side (40 or 200 with width 240), spend one frame in state
                    // 2, then in state 3 lose one pixel of fall speed on each frame where y is a
                    // multiple of 4.
                    if (enemyX[i] >= (screenWidth / 6) * 1)
                        enemyState[i] = 2;
                    break;
                case 1:
                    enemyDx[i] = -3;
                    enemyDy[i] = 5;
                    if (enemyX[i] <= (screenWidth / 6) * 5)
                        enemyState[i] = 2;
                    break;
                case 2:
                    enemyState[i]++;
                    break;
                case 3:
                    if (enemyY[i] % 4 == 0)
                        enemyDy[i]--;
                    break;
                }
                break;
            case 46:
                enemyDy[i] = 3;
                break;
            case 50:
                // States 0..9 are a one-time speed seed like types 11 and 12; states 58 to 60, the
                // three columns of patterns 58 to 60, instead fall at scrollSpeed + 1 and count up
                // past 60, which none of the cases below changes.
                if (enemyState[i] >= 0 && enemyState[i] < 10) {
                    enemyDx[i] = 0;
                    enemyDy[i] = scrollSpeed + enemyState[i];
                    enemyState[i] = 10;
                }
                if (enemyState[i] >= 58 && enemyState[i] <= 60) {
                    enemyDx[i] = 0;
                    enemyDy[i] = scrollSpeed + 1;
                    enemyState[i]++;
                }
                switch (enemyState[i]) {
                case 10:
                    if (enemyY[i] >= screenHeight / 10)
                        enemyState[i] = 11;
                    break;
                case 11:
                    enemyState[i] = 12;
                    break;
                }
                break;
            case 51:
                // Type 51 falls 4 pixels a frame until a third of the height, stops in state 1,
                // counts one state per frame (firing at 5), and from state 10 on rises 4 pixels a
                // frame, since state 10 is never advanced.
                switch (enemyState[i]) {
                case 0:
                    enemyDy[i] = 4;
                    if (enemyY[i] >= screenHeight / 3) {
                        enemyDy[i] = 0;
                        enemyState[i]++;
                    }
                    break;
                case 10:
                    enemyDy[i] = -4;
                    break;
                default:
                    enemyState[i]++;
                    break;
                }
                break;
            case 52:
                switch (enemyState[i]) {
                case 1:
                    enemyDy[i] = scrollSpeed + 1;
                    enemyState[i]++;
                    break;
                case 2:
                    // Moves on once the distance to a third of the screen height is smaller than
                    // one frame's fall, then state 3 quadruples scrollSpeed and sets the firing
                    // flag.
                    if (Math.abs(enemyY[i] - screenHeight / 3) < enemyDy[i])
                        enemyState[i]++;
                    break;
                case 3:
                    enemyDy[i] = scrollSpeed << 2;
                    enemyFired[i] = true;
                    enemyState[i]++;
                    break;
                }
                break;
            default:
                break;
            }
            // Runs for every live enemy, so a type with no case still moves at whatever speeds its
            // slot holds.
            enemyX[i] += enemyDx[i];
            enemyY[i] += enemyDy[i];
        }
    }

    /**
     * Adds one volley from the given point; all speeds are in tenths of a pixel per frame, and
     * owner is passed on to addBullet.
     */
    private void fireVolley(int pattern, int x, int y, int owner) {
        switch (pattern) {
        case 0:
            // Pattern 0 is a four-way downward fan of kind 2 bullets, spreading 1.5 pixels
            // sideways a frame at the outer edges.
            addBullet(2, x, y, -15, 85, owner);
            addBullet(2, x, y, -5, 85, owner);
            addBullet(2, x, y, 5, 85, owner);
            addBullet(2, x, y, 15, 85, owner);
            break;
        case 1:
            addBullet(1, x, y, -8, 15, owner);
            addBullet(1, x, y, 0, 25, owner);
            addBullet(1, x, y, 8, 15, owner);
            break;
        case 2:
            // two shots aimed at the player
            aimVector = computeVelocity(x, y, playerX, playerY, 4);
            addBullet(0, x, y, aimVector[0] << 2, aimVector[1] << 2, owner);
            aimVector = computeVelocity(x, y, playerX + 10, playerY, 4);
            addBullet(0, x, y, aimVector[0] << 2, aimVector[1] << 2, owner);
            break;
        }
    }

    /**
     * Fires for each live enemy whose type and state allow it; most types fire in a state that
     * lasts one frame, so each fires one volley, with a negative nextInt() choosing between two
     * patterns.
     */
    private void updateShooting() {
        for (int i = 0; i < 20; i++) {
            if (!enemyAlive[i])
                continue;
            switch (enemyType[i]) {
            case 10:
                if (enemyState[i] != 1)
                    continue;
                if (random.nextInt() < 0)
                    fireVolley(1, enemyX[i], enemyY[i], i);
                else
                    fireVolley(2, enemyX[i], enemyY[i], i);
                break;
            case 11:
            case 12:
                if (enemyState[i] != 101)
                    continue;
                if (random.nextInt() < 0)
                    fireVolley(1, enemyX[i], enemyY[i], i);
                else
                    fireVolley(2, enemyX[i], enemyY[i], i);
                break;
            case 13:
                // The counter keeps rising past 30, so types 13 and 46 fire at most once, and only
                // if they are in state 0 on that frame.
                if (++enemyTimer[i] != 30)
                    break;
                if (enemyState[i] == 0)
                    fireVolley(1, enemyX[i], enemyY[i], i);
                break;
            case 46:
                if (++enemyTimer[i] != 30)
                    break;
                if (enemyState[i] == 0)
                    fireVolley(0, enemyX[i], enemyY[i], i);
                break;
            case 20:
                enemyTimer[i]++;
                break;
            case 50:
                if (enemyState[i] != 11)
                    continue;
                if (random.nextInt() < 0)
                    fireVolley(2, enemyX[i], enemyY[i], i);
                else
                    fireVolley(1, enemyX[i], enemyY[i], i);
                break;
            case 51:
                if (enemyState[i] != 5)
                    continue;
                if (random.nextInt() < 0)
                    fireVolley(1, enemyX[i], enemyY[i], i);
                else
                    fireVolley(2, enemyX[i], enemyY[i], i);
                break;
            case 52:
                if (!enemyFired[i])
                    continue;
                fireVolley(2, enemyX[i], enemyY[i], i);
                break;
            case 40:
                if (enemyState[i] != 1)
                    continue;
                fireVolley(2, enemyX[i], enemyY[i], i);
                break;
            case 41:
                if (enemyState[i] != 2)
                    continue;
                fireVolley(2, enemyX[i], enemyY[i], i);
                break;
            case 39:
                if (boss.bossType != 1 || boss.phase != 1)
                    break;
                // boss parts fire on a 120-frame cycle
                enemyTimer[i]++;
                // Boss parts fire only while the boss is in state 1 and phase 1; the counter wraps
                // to 0..119, and the part index in enemyState picks its script.
                enemyTimer[i] %= 120;
                switch (enemyState[i]) {
                case 0:
                    if (enemyTimer[i] == 1)
                        fireVolley(0, enemyX[i], enemyY[i], i);
                    if (enemyTimer[i] >= 20 && enemyTimer[i] <= 32 && enemyTimer[i] % 4 == 0)
                        addBullet(2, enemyX[i] + 40, enemyY[i], 30, 40, i);
                    if (enemyTimer[i] >= 28 && enemyTimer[i] <= 40 && enemyTimer[i] % 4 == 0)
                        addBullet(2, enemyX[i] + 20, enemyY[i], 30, 40, i);
                    if (enemyTimer[i] >= 36 && enemyTimer[i] <= 48 && enemyTimer[i] % 4 == 0)
                        addBullet(2, enemyX[i], enemyY[i], 30, 40, i);
                    if (enemyTimer[i] == 52 || enemyTimer[i] == 84)
                        fireVolley(1, enemyX[i], enemyY[i], i);
                    break;
                case 1:
                    if (enemyTimer[i] == 5)
                        fireVolley(1, enemyX[i], enemyY[i], i);
                    if (enemyTimer[i] == 60 || enemyTimer[i] == 90)
                        fireVolley(1, enemyX[i], enemyY[i], i);
                    break;
                case 2:
                    if (enemyTimer[i] == 5)
                        fireVolley(1, enemyX[i], enemyY[i], i);
                    if (enemyTimer[i] == 68 || enemyTimer[i] == 98)
                        fireVolley(1, enemyX[i], enemyY[i], i);
                    break;
                case 3:
                    if (enemyTimer[i] == 1)
                        fireVolley(0, enemyX[i], enemyY[i], i);
                    if (enemyTimer[i] >= 24 && enemyTimer[i] <= 36 && enemyTimer[i] % 4 == 0)
                        addBullet(2, enemyX[i] - 40, enemyY[i], -30, 40, i);
                    if (enemyTimer[i] >= 32 && enemyTimer[i] <= 44 && enemyTimer[i] % 4 == 0)
                        addBullet(2, enemyX[i] - 20, enemyY[i], -30, 40, i);
                    if (enemyTimer[i] >= 40 && enemyTimer[i] <= 52 && enemyTimer[i] % 4 == 0)
                        addBullet(2, enemyX[i], enemyY[i], -30, 40, i);
                    if (enemyTimer[i] == 76 || enemyTimer[i] == 106)
                        fireVolley(1, enemyX[i], enemyY[i], i);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Clears enemy slot i and credits its score; an orb drops only if enemyOrb is below 4 and one
     * of the 10 orb slots is free.
     */
    private void destroyEnemy(int i) {
        // drop a pickup orb in the first free slot
        if (enemyOrb[i] < 4) {
            int kind = enemyOrb[i];
            int x = enemyX[i];
            int y = enemyY[i];
            int startX = x;
            int orbKind = kind;
            for (int slot = 9; slot >= 0; slot--)
                if (!orbActive[slot]) {
                    orbActive[slot] = true;
                    cooldownSlots[slot] = orbKind;
                    // Orbs last 500 frames before they stop bouncing and drift off screen.
                    orbLife[slot] = 500;
                    orbX[slot] = startX;
                    orbY[slot] = y;
                    byte dir;
                    // A random value in 0..7 picks one of eight backFrameCounts: rows 0..3 as stored,
                    // or the same rows negated for 4..7, so value 5 uses row 1 reversed.
                    if ((dir = (byte) Math.abs(random.nextInt() % 8)) < 4) {
                        orbDx[slot] = orbDirections[dir][0];
                        orbDy[slot] = orbDirections[dir][1];
                        break;
                    }
                    orbDx[slot] = -orbDirections[dir - 4][0];
                    orbDy[slot] = -orbDirections[dir - 4][1];
                    break;
                }
        }
        addScore(enemyScore[i]);
        enemyAlive[i] = false;
        deathTimer[i] = 0;
    }

    // positions are stored in tenths of a pixel; owner 999 means no enemy
    private void addBullet(int kind, int x, int y, int dx, int dy, int owner) {
        // Takes the highest free slot of the 100; when all are busy the bullet is dropped without
        // notice.
        for (int slot = 99; slot >= 0; slot--) {
            if (bulletActive[slot])
                continue;
            bulletActive[slot] = true;
            bulletKind[slot] = kind;
            bulletX[slot] = x * 10;
            bulletY[slot] = y * 10;
            bulletDx[slot] = dx;
            bulletDy[slot] = dy;
            // Kind 3 gets a 10-frame fuse; every other kind starts at 0 and counts into negative
            // values.
            if (kind == 3)
                bulletLife[slot] = 10;
            else
                bulletLife[slot] = 0;
            if (owner != 999)
                enemyFired[owner] = true;
            break;
        }
    }

    private void drawBullets(Graphics g) {
        for (int i = 99; i >= 0; i--)
            if (bulletActive[i])
                switch (bulletKind[i]) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // Positions are divided back to pixels and drawn centred (HCENTER | VCENTER =
                    // 3); bullets of other kinds are not drawn here.
                    g.drawImage(enemyShotFrames[bulletKind[i]][(tick % 4) / 2], bulletX[i] / 10, bulletY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                }
    }

    private void moveBullets() {
        for (int i = 99; i >= 0; i--) {
            if (!bulletActive[i])
                continue;
            // A kind-4 bullet whose life started at 0 stays pinned below the boss for 26 frames,
            // since updateBulletHits lowers its life by one each frame, and then moves by its own
            // speed.
            if (bulletKind[i] == 4 && bulletLife[i] > -26) {
                // kind 4 stays fixed below the boss for a while
                bulletX[i] = boss.posX * 10;
                bulletY[i] = (boss.posY + boss.anchors[7][1] + boss.cycleCounter[0] + 84) * 10 - 30;
            } else {
                bulletX[i] += bulletDx[i];
                bulletY[i] += bulletDy[i];
            }
        }
    }

    /**
     * Ages each active bullet, bursts expired kind-3 bullets, clears bullets outside the screen,
     * then tests the player and each active box against the bullet's centre.
     */
    private void updateBulletHits() {
        for (int i = 99; i >= 0; i--) {
            if (bulletActive[i]) {
                bulletLife[i]--;
                if (bulletKind[i] == 3 && bulletLife[i] < 0) {
                    // kind 3 bursts into a ring of small bullets
                    bulletActive[i] = false;
                    // The burst is centred at the bullet's pixel position, and each fragment is a
                    // kind-0 bullet with doubled table steps and no owner, so no enemy is flagged.
                    int cx = bulletX[i] / 10;
                    int cy = bulletY[i] / 10;
                    for (int p = 0; p < orbitX.length; p += 2)
                        addBullet(0, cx, cy, orbitX[p] << 1, orbitY[p] << 1, 999);

                }
                if (bulletX[i] / 10 < 0 || bulletX[i] / 10 > screenWidth || bulletY[i] / 10 < 0 || bulletY[i] / 10 > screenHeight)
                    bulletActive[i] = false;
                // Overlap uses combined half sizes on each axis: with a player half width of 5 and
                // a bullet half width of 3, any x distance up to 8 pixels counts.
                if (playerAlive && Math.abs(bulletX[i] / 10 - playerX) <= hitOffset[0] + bulletHitBoxes[bulletKind[i]][0] && Math.abs(bulletY[i] / 10 - playerY) <= hitOffset[1] + bulletHitBoxes[bulletKind[i]][1]) {
                    // Kind 4 is never removed by a hit, so a pinned kind-4 bullet can trigger
                    // hitPlayer on every frame of overlap.
                    if (bulletKind[i] != 4) {
                        bulletActive[i] = false;
                    }
                    burstX = bulletX[i] / 10;
                    burstY = bulletY[i] / 10;
                    hitPlayer();
                }
                if (boxPhase != 2)
                    for (int box = 0; box < boxActive.length; box++)
                        if (boxActive[box] && Math.abs(bulletX[i] / 10 - boxX[box]) <= ((spawnOffset - 15) >> 1) + bulletHitBoxes[bulletKind[i]][0] && Math.abs(bulletY[i] / 10 - boxY[box]) <= ((cellWidth - 10) >> 1) + bulletHitBoxes[bulletKind[i]][1]) {

                            if (bulletKind[i] != 4) {
                                bulletActive[i] = false;
                            }
                            // Every overlapping bullet except kind 4 is absorbed, but the box only
                            // counts the hit once boxCooldown is zero or less; with boxLives 0 the box
                            // is switched off, otherwise it stays active and loses one life.
                            if (boxCooldown[box] <= 0) {
                                if (boxLives[box] == 0) {
                                    boxActive[box] = false;
                                    boxExploding[box] = true;
                                } else {
                                    boxActive[box] = true;
                                    boxExploding[box] = true;
                                    boxLives[box]--;
                                }
                            }
                        }

            }
        }
    }

    /**
     * Draws orbs centred at their pixel position, switching frame every 5 ticks; kinds above 3 are
     * never drawn because orbFrames has only four rows.
     */
    private void drawOrbs(Graphics g) {
        for (int i = 9; i >= 0; i--)
            if (orbActive[i] && cooldownSlots[i] <= 3)
                g.drawImage(orbFrames[cooldownSlots[i]][(tick % 10) / 5], orbX[i], orbY[i], Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * While life lasts, an orb past the 10-pixel border is clamped back and its speed on that axis
     * reversed; once life runs out it no longer bounces and is freed after going 10 pixels beyond
     * an edge.
     */
    private void updateOrbs() {
        for (int i = 9; i >= 0; i--)
            if (orbActive[i]) {
                orbLife[i]--;
                if (orbLife[i] > 0) {
                    // bounce off the screen edges while alive
                    if (orbX[i] < 10 || orbX[i] > screenWidth - 10) {
                        if (orbX[i] < 10)
                            orbX[i] = 10;
                        if (orbX[i] > screenWidth - 10)
                            orbX[i] = screenWidth - 10;
                        orbDx[i] = -orbDx[i];
                    }
                    if (orbY[i] < 10 || orbY[i] > screenHeight - 10) {
                        if (orbY[i] < 10)
                            orbY[i] = 10;
                        if (orbY[i] > screenHeight - 10)
                            orbY[i] = screenHeight - 10;
                        orbDy[i] = -orbDy[i];
                    }
                } else if (orbX[i] < -10 || orbX[i] > screenWidth + 10 || orbY[i] < -10 || orbY[i] > screenHeight + 10)
                    orbActive[i] = false;
                // The move is applied after the edge check, so a clamped orb can sit up to one
                // step past the border until the next frame.
                orbX[i] += orbDx[i];
                orbY[i] += orbDy[i];
            }
    }

    /**
     * Picks up any orb whose centre is within 21 pixels across and 12 pixels down of the player,
     * while player collision is on.
     */
    private void collectOrbs() {
        for (int i = 9; i >= 0; i--)
            if (orbActive[i] && playerAlive) {

                boolean powerTouch1 = false;
                boolean powerTouch2 = false;

                if (Math.abs(playerX - orbX[i]) <= 21)
                    powerTouch1 = true;
                if (Math.abs(playerY - orbY[i]) <= 12)
                    powerTouch2 = true;

                if (powerTouch1 && powerTouch2) {
                    System.out.println("被吃点第一个条件成立");
                    System.out.println("被吃点第二个条件成立");
                    // Kind 2 is counted as kind 0 before scoring, so it also raises cooldown[0],
                    // not cooldown[2].
                    if (cooldownSlots[i] == 2)
                        cooldownSlots[i] = 0;
                    int j = cooldownSlots[i];
                    if (j < 3) {
                        // Collecting the same kind as last time raises weaponLevel up to 4, then gives
                        // 1000 points; a different kind only becomes the new lastKind, and kind 3
                        // adds a bonus instead.
                        if (lastKind == j) {
                            if (weaponLevel >= 4) {
                                score += 1000;
                            } else {
                                weaponLevel++;
                            }
                        } else
                            lastKind = j;
                    } else if (j == 3)
                        wingmen++;
                    orbActive[i] = false;
                    // The per-kind count stops at 2; each pickup beyond that sets patternIndex to
                    // 200.
                    if (cooldown[cooldownSlots[i]] < 2)
                        cooldown[cooldownSlots[i]]++;
                    else
                        patternIndex = 200;
                }
            }
    }


/*
 * Drives a menu-and-play screen flow. keyPressed only stores the raw key code in lastKey.
 * keyReleased clears lastKey and, in state 3, clears four direction flags. handleInput reads
 * lastKey against the current state byte, changes screens through setState or by assigning state
 * directly, and then resets lastKey to -99. Progress is kept in the RMS store "ldzj2009" as one
 * record holding score and savedStage as two ints. Scores are kept in "baiChi999" as decimal text
 * records, loaded into a five-entry descending table. Static accessors let other classes read and
 * modify the canvas's arrays, random generator and positions.
 */
/**
 * All screen logic keys off the byte state. handleInput changes it through setState, except for
 * the values 15 and -22, which it assigns directly.
 */

    /**
     * In state 3 the MIDP game actions UP (1), LEFT (2), RIGHT (5) and DOWN (6) clear the same
     * four flags that handleInput sets for KEY_NUM2, KEY_NUM4, KEY_NUM6 and KEY_NUM8.
     */
    protected final void keyReleased(int key) {
        lastKey = -99;
        switch (state) {
            case 3:
                // The number keys that handleInput moves with have no game action on every phone.
                switch (key == KEY_NUM2 ? UP : key == KEY_NUM4 ? LEFT : key == KEY_NUM6 ? RIGHT : key == KEY_NUM8 ? DOWN : this.getGameAction(key)) {
                    case UP:
                        this.upHeld = false;
                        break;
                    case LEFT:
                        this.leftHeld = false;
                        break;
                    case RIGHT:
                        this.rightHeld = false;
                        break;
                    case DOWN:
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
                    case KEY_NUM2:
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
                    case KEY_NUM8:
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
                                        // Record 1 holds score then savedStage as two ints, in the
                                        // order state 5 writes them. Any failure only prints a
                                        // message and leaves both values unchanged.
                                        RecordStore recordstore = RecordStore.openRecordStore("ldzj2009", true);
                                        if (recordstore.getNumRecords() > 0) {
                                            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(recordstore.getRecord(1));
                                            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                                            score = datainputstream.readInt();
                                            savedStage = datainputstream.readInt();
                                            datainputstream.close();
                                            bytearrayinputstream.close();
                                        }
                                        recordstore.closeRecordStore();
                                    } catch (Exception exception) {
                                        System.out.println("Can't load Role RMS");
                                    }
                                    for (int i = 0; i < titleImages.length; i++) {
                                        titleImages[i] = null;
                                    }
                                    exiting = false;
                                    firstVisibleLine = 0;
                                    setupLevel(true, 0);
                                    aboutTexts = wrapText(dialogLines[0], getScreenWidth());
                                    setState((byte) 13);
                                    // The loaded score and savedStage are in effect only while
                                    // setupLevel and setState above run; afterwards savedStage
                                    // returns to 1 and score to 0.
                                    savedStage = 1;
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
                                    // The soundOn value chosen in state 10 decides whether music is
                                    // stopped. State 15 is then assigned directly, without
                                    // setState.
                                    if (!soundOn) {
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
                if (lastKey != KEY_NUM5 && lastKey != -5) {
                    switch (lastKey) {
                        case -1:
                        case KEY_NUM2:
                            upHeld = true;
                            // Each direction key sets its flag and returns early, skipping the
                            // final lastKey reset; keyReleased clears both the flag and lastKey.
                            return;
                        case -2:
                        case KEY_NUM8:
                            downHeld = true;
                            return;
                        case -3:
                        case KEY_NUM4:
                            leftHeld = true;
                            return;
                        case -4:
                        case KEY_NUM6:
                            rightHeld = true;
                            return;
                        default:
                            // Key -6 opens the state 8 menu only while health remains, and key -7
                            // acts only once health is at 0 or below. The two tests cannot both
                            // hold for the same key.
                            if (lastKey == -6 && health > 0) {
                                System.out.println(new StringBuffer("aa").append(health).toString());
                                stopMusic(0);
                                setState((byte) 8);
                                cursor = 0;
                                clearDirections();
                                lastKey = -99;
                            }
                            if (lastKey == -7 && health <= 0) {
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
                // boxPhase restarts at 0 when neither active slot is set and then rises by at most
                // one per press, capped at 2. For example, 0 with both slots inactive becomes 1; 2
                // stays 2.
                if (!boxActive[0] && !boxActive[1]) {
                    boxPhase = 0;
                }
                if (boxPhase < 2 && wingmen >= 0) {
                    boxPhase++;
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
                launchWingmen();
                return;
            case 5:
                // This branch does not test lastKey, so it runs whenever handleInput is called in
                // state 5.
                startMusic();
                stage++;
                savedStage = stage;
                try {
                    RecordStore recordstore1 = RecordStore.openRecordStore("ldzj2009", true);
                    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                    DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
                    // The write order must match the reads in state 1: score first, then
                    // savedStage.
                    dataoutputstream.writeInt(score);
                    dataoutputstream.writeInt(savedStage);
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
                setupLevel(true, stage);
                bannerY = baseScore + lineSpacing;
                // dialogLines is indexed by dialogLine, which must stay below
                // dialogLines.length.
                aboutTexts = wrapText(dialogLines[dialogLine], 100);
                setState((byte) 13);
                break;
            case 6:
                if (lastKey == -7) {
                    damage = 1;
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
                    case KEY_NUM2:
                        cursor--;
                        if (cursor < 0) {
                            // Up wraps from 0 to the last item. Down wraps by modulo: with five
                            // items, cursor 4 goes to 0.
                            cursor = menuItems.length - 1;
                            return;
                        }
                        return;
                    case -2:
                    case KEY_NUM8:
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
                // Two steps: at loadStep 0, keys -6/-21 or -7/-22 set soundOn and advance to step 1;
                // at step 1, -6 or -21 moves on to state 19.
                if (loadStep == 0) {
                    if (lastKey == -6 || lastKey == -21) {
                        soundOn = true;
                        buttonImages[0] = null;
                        buttonImages[1] = null;
                        loadStep = 1;
                        return;
                    }
                    if (lastKey == -7 || lastKey == -22) {
                        soundOn = false;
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
                // selectedShip cycles through 0, 1, 2. Here -2 and 56 increase it, as they move the
                // menu cursors down; from 2 it wraps to 0.
                switch (lastKey) {
                    case -2:
                    case KEY_NUM8:
                        selectedShip++;
                        if (selectedShip > 2)
                            selectedShip = 0;
                        break;
                    case -1:
                    case KEY_NUM2:
                        selectedShip--;
                        if (selectedShip < 0)
                            selectedShip = 2;
                        break;
                    case -6:
                    case -5:
                    case KEY_NUM5:
                        firstVisibleLine = 0;
                        setupLevel(false, 6);
                        setupLevel(true, 1);
                        bannerY = baseScore + lineSpacing;
                        dialogLines = (new String[] {
                           " "
                        });
                        aboutTexts = wrapText(dialogLines[dialogLine], 100);
                        setState((byte) 13);
                        // Copies the static savedStage, not the selectedShip value chosen on this
                        // screen.
                        stage = savedStage;
                        break;
                }
                break;
            case 12:
                switch (lastKey) {
                    case -7:
                    case -6:
                    case -5:
                    case KEY_NUM5:
                        // previousState decides the exit: a value of 8 returns to the state 8 menu,
                        // anything else goes to state 1 at loadStep 1.
                        if (previousState == 8) {
                            setState((byte) 8);
                        } else {
                            setState((byte) 1);
                            loadStep = 1;
                        }
                        break;
                    case -4:
                    case -3:
                    case KEY_NUM4:
                    case KEY_NUM6:
                        toggleSound();
                        break;
                }
                break;
            case 13:
                // Nothing is pending, so the screen waits.
                if (lastKey == -99)
                    break;
                if (previousState == 1 || exiting || previousState == 6) {
                    // Height grows by two line spacings per wrapped line. For example, baseY 40,
                    // three lines and lineSpacing 14 give 40 + 3 * 28 = 124.
                    scroll = baseY + aboutTexts.length * (lineSpacing << 1);
                    break;
                }
                // The first pending key only sets firstRun, and later keys advance the text.
                // Nothing in this method clears firstRun again.
                if (firstRun) {
                    firstVisibleLine = 0;
                    // Reached on the last line; with three lines, that is dialogLine 2. It ends
                    // the sequence and opens state 7 instead of advancing.
                    if (dialogLine >= dialogLines.length - 1) {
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
                        dialogLine++;
                        aboutTexts = wrapText(dialogLines[dialogLine], 100);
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
                    if (!soundOn)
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
                soundOn = soundBeforePause;
                // The music stays off when the screen left was the pause menu.
                if (lastState != 8)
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
        try {
            recordIds.removeAllElements();
            recordstore = RecordStore.openRecordStore("baiChi999", true);

            RecordEnumeration re = recordstore.enumerateRecords(null, null, true);

            while (re.hasNextElement()) {
                int recordId = re.nextRecordId();
                String tmp = new String(recordstore.getRecord(recordId));
                // Every record is parsed; one above the lowest of the five takes its place.
                int lowest = 0;
                for (int i = 1; i <= 4; i++) {
                    if (this.scores[i] < this.scores[lowest]) {
                        lowest = i;
                    }
                }
                int value = Integer.parseInt(tmp);
                if (value > this.scores[lowest]) {
                    this.scores[lowest] = value;
                }
                recordIds.addElement(new Integer(recordId));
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
                recordIds.addElement(new Integer(logIDJustAdded));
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
    private static Image tintImage(Image image, int tint) {

        // tint is added to the whole packed ARGB int, so its bit position picks the channel, and a
        // carry out of a full channel runs into the next one. If getRGB fails, the buffer stays
        // zero and every output pixel equals tint.
        int width = image.getWidth();
        int height = image.getHeight();
        int sourceRGB[] = new int[width * height];
        int tintedRGB[] = new int[width * height];
        try {
            image.getRGB(sourceRGB, 0, width, 0, 0, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int k = 0; k < width * height; k++) {
            if ((sourceRGB[k] & 0xffffff) == 0xffffff) {
                tintedRGB[k] = sourceRGB[k];
            } else {
                tintedRGB[k] = sourceRGB[k] + tint;
            }
        }
        // processAlpha is true, so the top byte of each value is used as transparency.
        return Image.createRGBImage(tintedRGB, width, height, true);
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
    public static int[] computeVelocity(int px, int py, int tx, int ty, int speed) {
        // The axis with the longer distance gets a step of 4, and the other axis gets 4 scaled by
        // the distance ratio with integer truncation. For example, from (0,0) to (10,5) at speed
        // 2: vx 4, vy 4*5/10 = 2, result {8, 4}.
        int[] result = null;
        int vx = 0;
        int vy = 0;
        if (Math.abs(px - tx) > Math.abs(py - ty)) {
            if (tx < px) {
                vx = -4;
            } else {
                vx = 4;
            }
            if (ty < py) {
                vy = -4 * Math.abs(py - ty) / Math.abs(px - tx);
            } else {
                vy = 4 * Math.abs(py - ty) / Math.abs(px - tx);
            }

        } else if (Math.abs(px - tx) < Math.abs(py - ty)) {
            if (ty < py) {
                vy = -4;
            } else {
                vy = 4;
            }
            if (tx < px) {
                vx = -4 * Math.abs(px - tx) / Math.abs(py - ty);
            } else {
                vx = 4 * Math.abs(px - tx) / Math.abs(py - ty);
            }

        } else {
            if (tx < px) {
                vx = -4;
            } else {
                vx = 4;
            }
            if (ty < py) {
                vy = -4;
            } else {
                vy = 4;
            }

        }
        // Speed scales both components, so speed 0 returns {0, 0}.
        vx *= speed;
        vy *= speed;
        result = new int[2];
        result[0] = vx;
        result[1] = vy;

        return result;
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
    static Image loadImageCached(Image img, String filename) {
        return loadImage(img, filename);
    }

    static short getScreenWidth() {
        return screenWidth;
    }

    /**
     * These static accessors hand out private fields. Arrays are returned by reference, so callers
     * that change their elements change the canvas's own arrays.
     */
    static Boss getBoss(GameCanvas bc) {
        return bc.boss;
    }

    static int[] getPosX(GameCanvas bc) {
        return bc.bulletXPos;
    }

    static short[][] getBossShotHitBoxes(GameCanvas bc) {
        return bc.bossShotHitBoxes;
    }

    /**
     * getRadiusX returns bulletRadiusX, and getRadiusY below returns bulletRadiusY.
     */
    static int[] getRadiusX(GameCanvas bc) {
        return bc.bulletRadiusX;
    }

    static int[] getPosY(GameCanvas bc) {
        return bc.bulletYPos;
    }

    static int[] getRadiusY(GameCanvas bc) {
        return bc.bulletRadiusY;
    }

    static int getFrameCount(GameCanvas bc) {
        return bc.tick;
    }

    static void drawEnemyShotAt(GameCanvas bc, Graphics g, int frame, int x, int y) {
        bc.drawEnemyShip(g, frame, x, y);
    }

    static short getScreenHeight() {
        return screenHeight;
    }

    static Image[] getStageImages(GameCanvas bc) {
        return bc.backFrames;
    }

    static int getShakeOffset(GameCanvas bc) {
        return bc.shakeOffset;
    }

    static int getScroll(GameCanvas bc) {
        return bc.scroll;
    }

    static void drawExplosionAt(Graphics g, int frame, int x, int y) {
        drawExplosion(g, frame, x, y);
    }

    /**
     * Replaces the aimVector array reference itself rather than copying into it.
     */
    static void setTmpVec(GameCanvas bc, int list[]) {
        bc.aimVector = list;
    }

    static int[] getTmpVec(GameCanvas bc) {
        return bc.aimVector;
    }

    static int[] getEnemyType(GameCanvas bc) {
        return bc.enemyType;
    }

    static boolean[] getEnemyAlive(GameCanvas bc) {
        return bc.enemyAlive;
    }

    /**
     * Forwards to addBullet, always passing 999 as the last argument.
     */
    static void spawnBulletAt(GameCanvas bc, int ca, int x, int y, int vx, int vy) {
        bc.addBullet(ca, x, y, vx, vy, 999);
    }

    static byte[] getOrbitX(GameCanvas bc) {
        return bc.orbitX;
    }

    static byte[] getOrbitY(GameCanvas bc) {
        return bc.orbitY;
    }

    static Random getRandom(GameCanvas bc) {
        return bc.random;
    }

    static int getPlaneX(GameCanvas bc) {
        return bc.playerX;
    }

    static int getPlaneY(GameCanvas bc) {
        return bc.playerY;
    }

    /**
     * Forwards px to addScore.
     */
    static void addScoreTo(GameCanvas bc, int px) {
        bc.addScore(px);
    }

}
