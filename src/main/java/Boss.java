/*
 * Runs one boss fight for the game canvas. setup fills per-type tables of path points, firing
 * anchors and a timed action script, and the static methods then advance them by one tick per
 * call. update moves the boss: it slides in from above the screen, then steps through a path, and
 * switches to the combat path once the engagement conditions hold. attack walks the action script
 * on its own counter, attackTick, and marks each anchor it fires from; render draws the sprite and
 * flashes those marked anchors, then clears the marks. takeDamage lowers health and credits score,
 * and renderDying plays a death animation that reports when it is done.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One boss encounter, driven by two data tables. movePaths holds the flight route and actionScript
 * holds the firing sequence. Each has its own cursor (pathIndex or scriptIndex), and both cursors
 * wrap to 0 so the fight loops until the boss is removed.
 */
final class Boss {
    /**
     * Entries run one at a time, starting at scriptIndex; attack describes how each entry is read.
     */
    private int[][] actionScript;
    /**
     * Each row is {dx, dy, side, flag}. dx and dy give the offset from the boss centre where
     * bullets spawn. Patterns 2 and 3 read the side sign to choose a sweep direction. attack sets
     * the flash flag to 1 and render resets it to -1 after drawing; every table here starts the
     * flag at -1.
     */
    int[][] anchors;
    /**
     * Row 0 is the route before engagement and row 1 the combat route; update chooses the row from
     * phase.
     */
    private short[][][] movePaths;
    short[][] partOffsets;
    /**
     * Counts ticks spent on the current {-999, ticks} pause in moveToward. Because it is a byte,
     * pause lengths must stay at or below 127 for the equality test to match.
     */
    private byte waitCounter;
    /**
     * Index into whichever movePaths row the current phase uses; update resets it to 0 when the
     * fight engages.
     */
    private byte pathIndex;
    /**
     * Set once when the boss moves to phase 2, after which update skips the engagement check for
     * good.
     */
    private boolean engaged;
    byte bossType;
    /**
     * Single-element animation counters, allocated for types 1 to 3 and left null for type 4.
     * render advances them for types 1 and 3, and pattern 99 drives them for type 2.
     */
    byte[] cycleCounter;
    private byte[] bobOffset;
    int health;
    int maxHealth;
    int posX;
    int posY;
    private int frameHeight;
    private int halfHeight;
    /**
     * Frame counter used only by renderDying; it starts at 0 and nothing here resets it.
     */
    private int animTicks;
    private int scriptIndex;
    /**
     * Ticks into the current script entry. It rests at -1 between entries, so the increment at the
     * top of attack makes the first tick of every entry 0.
     */
    private int attackTick;
    boolean active;
    /**
     * 0 while the boss slides in from above the screen, 1 while it follows movePaths[0], and 2
     * once engaged and following movePaths[1].
     */
    byte phase;
    Image[] frames;
    private GameCanvas game;
    /**
     * Counts every update call; moveToward recomputes velocity only when this count is a multiple
     * of 3.
     */
    private int moveTicks;

    /**
     * Puts the boss in its idle starting state, picks maximum health and allocates the arrays for
     * its type, then loads graphics and tables through setup. The type must be 1 to 4: any other
     * value leaves frames null, and setup then fails when it reads frames.length. active starts
     * false, so takeDamage ignores hits until something else sets it.
     */
    Boss(GameCanvas parent, byte type) {
        game = parent;
        active = false;
        engaged = false;
        pathIndex = 0;
        waitCounter = 0;
        scriptIndex = 0;
        animTicks = 0;
        phase = 0;
        attackTick = -1;
        moveTicks = 0;
        bossType = type;
        switch (bossType) {
            case 1:
                maxHealth = 20000;
                frames = new Image[1];
                cycleCounter = new byte[1];
                bobOffset = new byte[1];
                cycleCounter[0] = 0;
                bobOffset[0] = 0;
                break;
            case 2:
                maxHealth = 25000;
                frames = new Image[1];
                cycleCounter = new byte[1];
                bobOffset = new byte[1];
                cycleCounter[0] = 0;
                bobOffset[0] = 0;
                break;
            case 3:
                maxHealth = 23000;
                frames = new Image[1];
                cycleCounter = new byte[1];
                bobOffset = new byte[1];
                cycleCounter[0] = 0;
                bobOffset[0] = 0;
                break;
            // Type 4 gets no animation counters. render only touches them for types 1 and 3, and
            // pattern 99 only runs for type 2, so nothing shown here reads them for type 4.
            case 4:
                maxHealth = 28000;
                frames = new Image[1];
                break;
        }
        setup();
    }

    /**
     * Loads each frame image, resets health and position, then installs the movement paths,
     * anchors and action script for the boss type. Adding a type means adding a case both here and
     * in the constructor.
     */
    private void setup() {
        for (int i = 0; i < frames.length; i++) {
            // Frame i of type t loads from /boss<t>/boss_<i>.png, and the current slot is passed
            // in so the cache helper can reuse it. Each type allocates a single frame, so only
            // boss_0 is read.
            frames[i] = GameCanvas.loadImageCached(frames[i], new StringBuffer().append("/boss").append(bossType).append("/boss_").append(i).append(".png").toString());
        }
        frameHeight = frames[0].getHeight();
        health = maxHealth;
        halfHeight = frameHeight >> 1;
        // The boss starts horizontally centred, with its centre half a sprite height above the top
        // of the screen. Because frames are drawn centred, its lower edge then sits on the top
        // edge. For an 80-pixel frame, posY starts at -40.
        posX = GameCanvas.getScreenWidth() >> 1;
        posY = -halfHeight;
        // Path entries are {x, y, speed} or {-999, ticks} for a pause.
        // Script entries are {-ticks} for a pause or {pattern, anchor...}.
        switch (bossType) {
            case 1: {
                // Type 1 takes every x from the screen width, so it stays centred on any screen
                // and only moves vertically. Row 0 bounces between y 50 and y 74 while escorts are
                // alive; row 1 is the combat route.
                short[][][] paths = new short[2][][];
                paths[0] = new short[][]{
                    {(short) (GameCanvas.getScreenWidth() >> 1), 50, 1},
                    {(short) (GameCanvas.getScreenWidth() >> 1), 74, 1}
                };
                paths[1] = new short[][]{
                    {-999, 20},
                    {(short) (GameCanvas.getScreenWidth() >> 1), 7, 8},
                    {(short) (GameCanvas.getScreenWidth() >> 1), 84, 8},
                    {(short) (GameCanvas.getScreenWidth() >> 1), 53, 2},
                    {-999, 40},
                    {(short) (GameCanvas.getScreenWidth() >> 1), 79, 2},
                    {-999, 30},
                    {(short) (GameCanvas.getScreenWidth() >> 1), 152, 4},
                    {-999, 30},
                    {(short) (GameCanvas.getScreenWidth() >> 1), 58, 3},
                    {-999, 30},
                    {(short) (GameCanvas.getScreenWidth() >> 1), 161, 2},
                    {-999, 50}
                };
                movePaths = paths;
                // Anchors 1 and 2 mirror each other on the left and right sides, and render checks
                // them to hold the type 1 animation. Anchors 3 and 4 share a point but carry
                // opposite side signs, which matters for patterns 2 and 3.
                anchors = new int[][]{
                    {0, 46, 0, -1},
                    {-45, -42, -1, -1},
                    {46, -42, 1, -1},
                    {0, 46, -1, -1},
                    {0, 46, 1, -1}
                };
                // attack reads this from index 0 and wraps back to the start. For example, {1, 1,
                // 2} fires pattern 1 from anchors 1 and 2 together, and {-20} pauses for 21 calls
                // because the pause completes on tick 20, counting from 0.
                actionScript = new int[][]{
                    {-20},
                    {0, 0},
                    {-20},
                    {1, 1, 2},
                    {-20},
                    {4, 1, 2},
                    {-30},
                    {7, 0},
                    {-50},
                    {2, 3, 4},
                    {-20},
                    {2, 1, 2},
                    {-10},
                    {2, 0},
                    {-15},
                    {5, 1, 2},
                    {1, 3, 4},
                    {-30},
                    {8, 0},
                    {-10},
                    {1, 3, 4},
                    {-50}
                };
                // partOffsets is assigned only for type 1; the other types leave it null.
                partOffsets = new short[][]{
                    {-35, 35},
                    {-15, 52},
                    {16, 52},
                    {36, 35}
                };
                return;
            }
            case 2: {
                short[][][] paths = new short[2][][];
                // Types 2 to 4 leave row 0 empty. update moves them to phase 2 in the same call
                // that ends the entry slide, so row 0 is never indexed for them. Indexing it, or
                // taking a modulo by its zero length, would fail.
                paths[0] = new short[0][];
                paths[1] = new short[][]{
                    {83, 23, 4},
                    {-999, 20},
                    {88, 66, 1},
                    {-999, 40},
                    {62, 30, 5},
                    {-999, 30},
                    {114, 75, 4},
                    {-999, 30},
                    {62, 87, 8},
                    {115, 33, 8},
                    {-999, 60},
                    {88, 66, 2},
                    {-999, 60}
                };
                movePaths = paths;
                // Anchor 7 is the one the script entry {99, 7} fires from, and render never
                // flashes it for this type.
                anchors = new int[][]{
                    {0, -13, 0, -1},
                    {-31, -5, -1, -1},
                    {-25, -9, -1, -1},
                    {25, -9, 1, -1},
                    {31, -5, 1, -1},
                    {-17, -13, -1, -1},
                    {17, -13, 1, -1},
                    {0, 15, 0, -1}
                };
                actionScript = new int[][]{
                    {8, 0},
                    {-10},
                    {12, 0},
                    {-20},
                    {5, 5, 6},
                    {-10},
                    {1, 3, 5},
                    {1, 4, 6},
                    {-30},
                    {9, 5, 6},
                    {-50},
                    {99, 7},
                    {-20},
                    {10, 5, 6},
                    {-30},
                    {14, 0},
                    {-50}
                };
                return;
            }
            case 3: {
                short[][][] paths = new short[2][][];
                paths[0] = new short[0][];
                paths[1] = new short[][]{
                    {-999, 40},
                    {87, 18, 7},
                    {87, 72, 4},
                    {-999, 20},
                    {139, 26, 4},
                    {-999, 40},
                    {36, 81, 4},
                    {-999, 40},
                    {134, 66, 4},
                    {-999, 30},
                    {39, 29, 2},
                    {-999, 10},
                    {89, 73, 3},
                    {-999, 50},
                    {138, 89, 12},
                    {140, 27, 12},
                    {38, 114, 12},
                    {33, 30, 12},
                    {87, 61, 3},
                    {-999, 60}
                };
                movePaths = paths;
                anchors = new int[][]{
                    {-21, 6, 0, -1},
                    {35, 6, -1, -1},
                    {-51, 6, 1, -1},
                    {52, 6, -1, -1},
                    {-35, 6, 1, -1},
                    {-21, 6, -1, -1}
                };
                actionScript = new int[][]{
                    {-40},
                    {7, 0},
                    {-20},
                    {0, 0},
                    {1, 0},
                    {-10},
                    {5, 0},
                    {5, 1, 2},
                    {-20},
                    {8, 0},
                    {-20},
                    {14, 3},
                    {-30},
                    {14, 0},
                    {-50}
                };
                return;
            }
            case 4: {
                short[][][] paths = new short[2][][];
                paths[0] = new short[0][];
                paths[1] = new short[][]{
                    {-999, 30},
                    {88, -31, 10},
                    {88, 66, 8},
                    {-999, 30},
                    {136, 104, 5},
                    {-999, 20},
                    {33, 55, 4},
                    {-999, 20},
                    {40, 88, 2},
                    {-999, 30},
                    {122, 59, 3},
                    {-999, 10},
                    {89, 70, 2},
                    {-999, 30},
                    {130, 138, 10},
                    {44, 103, 10},
                    {136, 83, 10},
                    {40, 57, 10},
                    {87, 73, 2},
                    {-999, 50}
                };
                movePaths = paths;
                anchors = new int[][]{
                    {-21, 15, 0, -1},
                    {37, 10, -1, -1},
                    {-51, 7, 1, -1},
                    {51, 7, -1, -1},
                    {-37, 10, 1, -1},
                    {-21, 15, -1, -1}
                };
                // {4, 1, 2, 3, 4} runs pattern 4 from four anchors at once, and the entry
                // completes only when anchor 4, the last one listed, reaches the pattern's final
                // tick.
                actionScript = new int[][]{
                    {-30},
                    {7, 3, 4},
                    {-20},
                    {12, 0},
                    {13, 0},
                    {-5},
                    {14, 0},
                    {-10},
                    {14, 1},
                    {-10},
                    {14, 3},
                    {-10},
                    {14, 4},
                    {-30},
                    {9, 0},
                    {-10},
                    {8, 0},
                    {4, 1, 2, 3, 4},
                    {-20},
                    {2, 3, 4},
                    {-10},
                    {2, 0},
                    {-30},
                    {1, 3, 4},
                    {-30},
                    {10, 3, 4},
                    {7, 5},
                    {-30},
                    {3, 5},
                    {9, 5},
                    {-50},
                    {11, 5},
                    {-50},
                    {8, 0},
                    {-30}
                };
                return;
            }
            default:
                return;
        }
    }

    /**
     * Takes one step toward a path point and returns true once the point is reached, so update can
     * move on to the next entry. A move point is {x, y, speed}: the speed is passed to
     * computeVelocity, the result is scaled down by 4, and the point counts as reached when the
     * boss is within 4 pixels on both axes.
     */
    private boolean moveToward(short[] point) {
        // {-999, ticks} waits in place for the given number of ticks
        if (point[0] == -999) {
            // Counting starts at 1 on the first call, so {-999, 20} returns true on the 20th call
            // and leaves the counter at 0 for the next pause.
            waitCounter++;
            if (waitCounter == point[1]) {
                waitCounter = 0;
                return true;
            }
            return false;
        }
        // Velocity is recomputed and applied only on every third update tick. Integer division by
        // 4 truncates toward zero, so a returned vector of (10, -6) moves the boss by (2, -1), and
        // components from -3 to 3 do not move it at all. tmpVec is scratch storage on the canvas
        // that attack also writes for aimed shots.
        if (moveTicks % 3 == 0) {
            GameCanvas.setTmpVec(game, GameCanvas.computeVelocity(posX, posY, point[0], point[1], point[2]));
            posX += GameCanvas.getTmpVec(game)[0] / 4;
            posY += GameCanvas.getTmpVec(game)[1] / 4;
        }
        // The 4-pixel tolerance lets a slight overshoot still count as arrival. Arrival is tested
        // on every tick, including the two in three that do not move.
        if (Math.abs(posX - point[0]) <= 4 && Math.abs(posY - point[1]) <= 4) {
            return true;
        }
        return false;
    }

    /**
     * Moves the boss by one tick according to its phase. Once the boss has finished entering, it
     * also checks whether the fight should switch to the combat route. moveTicks is incremented
     * first so moveToward sees the new count.
     */
    static void update(Boss boss) {
        boss.moveTicks++;
        switch (boss.phase) {
            case 0:
                boss.posY++;
                // frameHeight >> 1 equals halfHeight, so starting from posY = -halfHeight the
                // slide lasts frameHeight + 10 calls. For an 80-pixel frame, posY climbs from -40
                // to 50 over 90 calls.
                if (boss.posY - (boss.frameHeight >> 1) >= 10) {
                    boss.phase = 1;
                }
                break;
            case 1:
                // pathIndex is a byte that is incremented and then wrapped by the row length, so
                // rows must stay at 127 entries or fewer. The route loops back to entry 0 after
                // its last point.
                if (boss.moveToward(boss.movePaths[0][boss.pathIndex])) {
                    boss.pathIndex = (byte) (++boss.pathIndex % boss.movePaths[0].length);
                }
                break;
            case 2:
                if (boss.moveToward(boss.movePaths[1][boss.pathIndex])) {
                    boss.pathIndex = (byte) (++boss.pathIndex % boss.movePaths[1].length);
                }
                break;
        }
        // This check runs in the same call that sets phase 1, so every type except type 1 moves
        // straight to phase 2 without following movePaths[0]. Each branch resets pathIndex because
        // it still points into the previous row.
        if (!boss.engaged && boss.phase > 0) {
            switch (boss.bossType) {
                case 1:
                    // wait until no escort of type 39 is alive
                    for (int i = 0; i < 20; i++) {
                        if (GameCanvas.getEnemyType(boss.game)[i] == 39 && GameCanvas.getEnemyAlive(boss.game)[i]) {
                            return;
                        }
                    }
                    boss.engaged = true;
                    boss.pathIndex = 0;
                    boss.phase = 2;
                    // Every type raises the scroll speed to 4 on engagement; type 3 also sets the
                    // canvas mode to 1.
                    boss.game.setScrollSpeed(4);
                    break;
                case 2:
                    boss.engaged = true;
                    boss.pathIndex = 0;
                    boss.phase = 2;
                    boss.game.setScrollSpeed(4);
                    break;
                case 3:
                    boss.engaged = true;
                    boss.pathIndex = 0;
                    boss.phase = 2;
                    boss.game.setScrollSpeed(4);
                    boss.game.mode = 1;
                    break;
                case 4:
                    boss.engaged = true;
                    boss.pathIndex = 0;
                    boss.phase = 2;
                    boss.game.setScrollSpeed(4);
                    break;
            }
        }
    }

    /**
     * Plays one tick of the current action-script entry. A negative entry {-n} is a pause that
     * ends when attackTick reaches n. Any other entry is {pattern, anchor...}, and every listed
     * anchor runs that pattern this tick. When an entry finishes, attackTick returns to -1 and
     * scriptIndex advances, wrapping to 0 after the last entry, so the next call starts the next
     * entry at tick 0.
     */
    static void attack(Boss boss) {
        boss.attackTick++;
        int[] action = boss.actionScript[boss.scriptIndex];
        boolean finished;
        // finished is set only on the last listed anchor, after every anchor has fired its final
        // tick of the pattern. Each pattern case must therefore set it for the script to advance;
        // an entry whose pattern has no case here stays current.
        if (action[0] >= 0) {
            finished = false;
            scan:
            for (int i = 1; i < action.length; i++) {
                // Anchor numbers at or beyond the table length are skipped. Completion is checked
                // only for the last listed anchor, so that one must be a valid index.
                if (action[i] < boss.anchors.length) {
                    // The flash flag is set on every tick the entry runs, whether or not a shot
                    // fires. render clears it after drawing, so an anchor flashes for as long as
                    // its pattern is active.
                    boss.anchors[action[i]][3] = 1;
                    switch (action[0]) {
                            // Fires one straight-down shot every 10 ticks, with an x jitter from
                            // nextInt() % 3, which ranges from -2 to 2. Ticks 0, 10, ..., 50 give
                            // six shots per anchor, and the entry finishes at tick 50.
                            case 4:
                        if (boss.attackTick % 10 == 0) {
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0] + GameCanvas.getRandom(boss.game).nextInt() % 3, boss.posY + boss.anchors[action[i]][1], 0, 30);
                            if (boss.attackTick == 50 && i == action.length - 1) {
                                finished = true;
                            }
                        }
                        break;
                            // Fires two three-shot volleys: a narrow fan at tick 0 with x
                            // velocities -8, 0 and 8, and a wider fan at tick 15 with -30, 0 and
                            // 30. The entry finishes at tick 15.
                            case 1:
                        if (boss.attackTick == 0) {
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -8, 15);
                            GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 0, 18);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 8, 15);
                        } else if (boss.attackTick == 15) {
                            GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -30, 20);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 0, 23);
                            GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 30, 20);
                            if (i == action.length - 1) {
                                finished = true;
                            }
                        }
                        break;
                            // On ticks 0 to 16, fires a mirrored pair each tick using orbit
                            // entries 16 to 32 at double scale, so the orbit tables must reach
                            // index 32. Unary minus binds before the shift, so -x << 1 is (-x) *
                            // 2. The 17 ticks give 34 shots per anchor.
                            case 6:
                        if (boss.attackTick >= 0 && boss.attackTick <= 16) {
                            GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], GameCanvas.getOrbitX(boss.game)[boss.attackTick + 16] << 1, GameCanvas.getOrbitY(boss.game)[boss.attackTick + 16] << 1);
                            GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -GameCanvas.getOrbitX(boss.game)[boss.attackTick + 16] << 1, GameCanvas.getOrbitY(boss.game)[boss.attackTick + 16] << 1);
                            if (boss.attackTick == 16 && i == action.length - 1) {
                                finished = true;
                            }
                        }
                        break;
                            // Walks the whole orbit table, firing one mirrored pair per tick at
                            // four times the table values, and finishes on the last index. The
                            // entry lasts as many ticks as the table has entries.
                            case 8:
                        if (boss.attackTick >= 0 && boss.attackTick < GameCanvas.getOrbitX(boss.game).length) {
                            GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], GameCanvas.getOrbitX(boss.game)[boss.attackTick] << 2, GameCanvas.getOrbitY(boss.game)[boss.attackTick] << 2);
                            GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -GameCanvas.getOrbitX(boss.game)[boss.attackTick] << 2, GameCanvas.getOrbitY(boss.game)[boss.attackTick] << 2);
                            if (boss.attackTick == GameCanvas.getOrbitX(boss.game).length - 1 && i == action.length - 1) {
                                finished = true;
                            }
                        }
                        break;
                            // Tick 0 aims at the player. Its speed-10 velocity is computed from
                            // the boss centre rather than the anchor, and stored in the canvas
                            // scratch vector that moveToward also writes. Ticks 10 to 40 add four
                            // fixed diagonal shots, and the entry finishes at tick 40.
                            case 14:
                        if (boss.attackTick == 0) {
                            GameCanvas.setTmpVec(boss.game, GameCanvas.computeVelocity(boss.posX, boss.posY, GameCanvas.getPlaneX(boss.game), GameCanvas.getPlaneY(boss.game), 10));
                            GameCanvas.spawnBulletAt(boss.game, 3, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], GameCanvas.getTmpVec(boss.game)[0], GameCanvas.getTmpVec(boss.game)[1]);
                        } else if (boss.attackTick == 10) {
                            GameCanvas.spawnBulletAt(boss.game, 3, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -8, 30);
                        } else if (boss.attackTick == 20) {
                            GameCanvas.spawnBulletAt(boss.game, 3, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 8, -30);
                        } else if (boss.attackTick == 30) {
                            GameCanvas.spawnBulletAt(boss.game, 3, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 8, 30);
                        } else if (boss.attackTick == 40) {
                            GameCanvas.spawnBulletAt(boss.game, 3, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -8, -30);
                            if (i == action.length - 1) {
                                finished = true;
                            }
                        }
                        break;
                            // Fires a six-shot fan from orbit entries 18, 20, ..., 28 at double
                            // scale on ticks 0, 6, ..., 30. That is six volleys and 36 shots per
                            // anchor, finishing at tick 30.
                            case 7:
                        if (boss.attackTick % 6 == 0 && boss.attackTick <= 30) {
                            for (int k = 2; k <= 12; k += 2) {
                                GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], GameCanvas.getOrbitX(boss.game)[k + 16] << 1, GameCanvas.getOrbitY(boss.game)[k + 16] << 1);
                            }
                            if (boss.attackTick == 30 && i == action.length - 1) {
                                finished = true;
                            }
                        }
                        break;
                            // On ticks 0 to 39, fires three-shot fans whose aim follows attackTick
                            // % 9, stepping left and right across the fixed velocities below. Tick
                            // 11 gives 11 % 9 = 2, the leftmost fan (-60, -40, -20); tick 15 gives
                            // 6, the rightmost fan. The entry finishes at tick 39.
                            case 9:
                        if (boss.attackTick >= 0 && boss.attackTick < 40) {
                            switch (boss.attackTick % 9) {
                                case 0:
                                case 4:
                                case 8:
                                    GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -20, 45);
                                    GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 0, 50);
                                    GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 20, 45);
                                    break;
                                case 1:
                                case 3:
                                    GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -40, 40);
                                    GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -20, 45);
                                    GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 0, 50);
                                    break;
                                case 2:
                                    GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -60, 35);
                                    GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -40, 40);
                                    GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -20, 45);
                                    break;
                                case 5:
                                case 7:
                                    GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 40, 40);
                                    GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 20, 45);
                                    GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 0, 50);
                                    break;
                                case 6:
                                    GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 60, 35);
                                    GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 40, 40);
                                    GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 20, 45);
                                    break;
                            }
                            if (boss.attackTick == 39 && i == action.length - 1) {
                                finished = true;
                            }
                        }
                        break;
                            // Fires two arcs: five shots at tick 0 and four at tick 10. Each shot
                            // spawns a little higher the farther it is from the centre, so the
                            // volley leaves as a curve. The entry finishes at tick 10.
                            case 0:
                        if (boss.attackTick == 0) {
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1] - 5, -16, 30);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1] - 3, -8, 30);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1] - 1, 0, 30);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1] - 3, 8, 30);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1] - 5, 16, 30);
                        } else if (boss.attackTick == 10) {
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1] - 4, -12, 30);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1] - 2, -4, 30);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1] - 2, 4, 30);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1] - 4, 12, 30);
                            if (i == action.length - 1) {
                                finished = true;
                            }
                        }
                        break;
                            // On ticks 0 to 5, sweeps one shot per tick according to the anchor's
                            // side sign. A negative sign sweeps the x velocity from 40 down to 5,
                            // a positive sign from -40 up to -5, and zero fires a pair spreading
                            // outward. At t = 3, a negative-side anchor fires (40 - 21, 30 + 9) =
                            // (19, 39).
                            case 2:
                        if (boss.attackTick >= 0 && boss.attackTick <= 5) {
                            int t = boss.attackTick;
                            if (boss.anchors[action[i]][2] < 0) {
                                GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 40 - t * 7, 30 + t * 3);
                            } else if (boss.anchors[action[i]][2] > 0) {
                                GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -40 + t * 7, 30 + t * 3);
                            } else {
                                GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 7 + t * 7, 30 + t * 3);
                                GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -7 + t * -7, 30 + t * 3);
                            }
                            if (boss.attackTick == 5 && i == action.length - 1) {
                                finished = true;
                            }
                        }
                        break;
                            // Fires a volley every 5 ticks, indexed by t = attackTick / 5 and
                            // wrapped by the orbit table length N. The completion check first
                            // holds at tick 5N, so the entry fires N + 1 volleys, the last of
                            // which reuses entry 0. Negative-side anchors walk the table forward
                            // and positive-side anchors walk it backward.
                            case 3:
                        if (boss.attackTick % 5 == 0) {
                            int t = boss.attackTick / 5 % GameCanvas.getOrbitX(boss.game).length;
                            if (boss.anchors[action[i]][2] < 0) {
                                GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], GameCanvas.getOrbitX(boss.game)[t] * 5, GameCanvas.getOrbitY(boss.game)[t] * 5);
                            } else if (boss.anchors[action[i]][2] > 0) {
                                GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], GameCanvas.getOrbitX(boss.game)[GameCanvas.getOrbitX(boss.game).length - 1 - t] * 5, GameCanvas.getOrbitY(boss.game)[GameCanvas.getOrbitY(boss.game).length - 1 - t] * 5);
                            } else {
                                // Centre anchors also walk backward, but shifted 10 entries ahead,
                                // since 50 ticks equals 10 volleys.
                                int shiftedT = (boss.attackTick + 50) / 5 % GameCanvas.getOrbitX(boss.game).length;
                                GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], GameCanvas.getOrbitX(boss.game)[GameCanvas.getOrbitX(boss.game).length - 1 - shiftedT] * 5, GameCanvas.getOrbitY(boss.game)[GameCanvas.getOrbitY(boss.game).length - 1 - shiftedT] * 5);
                            }
                            if (boss.attackTick / 5 >= GameCanvas.getOrbitX(boss.game).length && i == action.length - 1) {
                                finished = true;
                            }
                        }
                        break;
                            // Fires three shots at tick 0 and two at tick 10, finishing at tick
                            // 10. The x offsets of 10 and 5 spread the spawn points as well as the
                            // velocities.
                            case 5:
                        if (boss.attackTick == 0) {
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 0, 30);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0] - 10, boss.posY + boss.anchors[action[i]][1], -10, 30);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0] + 10, boss.posY + boss.anchors[action[i]][1], 10, 30);
                        } else if (boss.attackTick == 10) {
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0] - 5, boss.posY + boss.anchors[action[i]][1], -10, 30);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0] + 5, boss.posY + boss.anchors[action[i]][1], 10, 30);
                            if (i == action.length - 1) {
                                finished = true;
                            }
                        }
                        break;
                            // Fires nine shots per volley from orbit entries 16, 18, ..., 32 at
                            // triple scale with x mirrored, on ticks 0, 20, 40 and 60. That is
                            // four volleys, finishing at tick 60.
                            case 10:
                        if (boss.attackTick % 20 == 0 && boss.attackTick <= 60) {
                            for (int k = 0; k < 9; k++) {
                                GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -GameCanvas.getOrbitX(boss.game)[(k << 1) + 16] * 3, GameCanvas.getOrbitY(boss.game)[(k << 1) + 16] * 3);
                            }
                            if (boss.attackTick == 60 && i == action.length - 1) {
                                finished = true;
                            }
                        }
                        break;
                            // Fires four six-tick bursts, at ticks 0-5, 10-15, 20-25 and 30-35,
                            // with eight shots per tick. The shots rotate by a step of 7 or 5 per
                            // tick: the first and third bursts turn one way and the second and
                            // fourth the other. Ticks 6-9, 16-19 and 26-29 are gaps, and the entry
                            // finishes at tick 35.
                            case 11:
                        if (boss.attackTick >= 0 && boss.attackTick < 6) {
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], boss.attackTick * 7, -40);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -boss.attackTick * 7, 40);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 40, boss.attackTick * 7);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -40, -boss.attackTick * 7);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 40 + boss.attackTick * 5, -40 + boss.attackTick * 5);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 40 - boss.attackTick * 5, 40 + boss.attackTick * 5);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -40 + boss.attackTick * 5, -40 - boss.attackTick * 5);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -40 - boss.attackTick * 5, 40 - boss.attackTick * 5);
                        } else if (boss.attackTick >= 10 && boss.attackTick < 16) {
                            int t = boss.attackTick - 10;
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -t * 7, -40);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], t * 7, 40);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -40, t * 7);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 40, -t * 7);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -40 - t * 5, -40 + t * 5);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -40 + t * 5, 40 + t * 5);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 40 - t * 5, -40 - t * 5);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 40 + t * 5, 40 - t * 5);
                        } else if (boss.attackTick >= 20 && boss.attackTick < 26) {
                            int t = boss.attackTick - 20;
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], t * 7, -40);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -t * 7, 40);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 40, t * 7);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -40, -t * 7);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 40 + t * 5, -40 + t * 5);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 40 - t * 5, 40 + t * 5);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -40 + t * 5, -40 - t * 5);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -40 - t * 5, 40 - t * 5);
                        } else if (boss.attackTick >= 30 && GameCanvas.getBoss(boss.game).attackTick < 36) {
                            int t = boss.attackTick - 30;
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -t * 7, -40);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], t * 7, 40);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -40, t * 7);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 40, -t * 7);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -40 - t * 5, -40 + t * 5);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -40 + t * 5, 40 + t * 5);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 40 - t * 5, -40 - t * 5);
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], 40 + t * 5, 40 - t * 5);
                            if (boss.attackTick == 35 && i == action.length - 1) {
                                finished = true;
                            }
                        }
                        break;
                            // Fires one mirrored shot per tick on ticks 0-7 from orbit entries 16,
                            // 18, ..., 30, then the same eight shots unmirrored on ticks 10-17.
                            // The entry finishes at tick 17.
                            case 12:
                        if (boss.attackTick >= 0 && boss.attackTick <= 7) {
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], -GameCanvas.getOrbitX(boss.game)[(boss.attackTick << 1) + 16] * 3, GameCanvas.getOrbitY(boss.game)[(boss.attackTick << 1) + 16] * 3);
                        } else if (boss.attackTick >= 10 && boss.attackTick <= 17) {
                            GameCanvas.spawnBulletAt(boss.game, 2, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], GameCanvas.getOrbitX(boss.game)[((boss.attackTick - 10) << 1) + 16] * 3, GameCanvas.getOrbitY(boss.game)[((boss.attackTick - 10) << 1) + 16] * 3);
                            if (boss.attackTick == 17 && i == action.length - 1) {
                                finished = true;
                            }
                        }
                        break;
                            // On even ticks from 0 to 28, fires three shots in random directions.
                            // Math.abs of nextInt() % 16 lies in 0 to 15, so the index falls in 16
                            // to 31 of the orbit tables. That gives 15 volleys and 45 shots per
                            // anchor, finishing at tick 29.
                            case 13:
                        if (boss.attackTick >= 0 && boss.attackTick < 30) {
                            if (boss.attackTick % 2 == 0) {
                                byte dir = (byte) (Math.abs(GameCanvas.getRandom(boss.game).nextInt() % 16) + 16);
                                GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], GameCanvas.getOrbitX(boss.game)[dir] * 3, GameCanvas.getOrbitY(boss.game)[dir] * 3);
                                dir = (byte) (Math.abs(GameCanvas.getRandom(boss.game).nextInt() % 16) + 16);
                                GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], GameCanvas.getOrbitX(boss.game)[dir] * 3, GameCanvas.getOrbitY(boss.game)[dir] * 3);
                                dir = (byte) (Math.abs(GameCanvas.getRandom(boss.game).nextInt() % 16) + 16);
                                GameCanvas.spawnBulletAt(boss.game, 0, boss.posX + boss.anchors[action[i]][0], boss.posY + boss.anchors[action[i]][1], GameCanvas.getOrbitX(boss.game)[dir] * 3, GameCanvas.getOrbitY(boss.game)[dir] * 3);
                            }
                            if (boss.attackTick == 29 && i == action.length - 1) {
                                finished = true;
                            }
                        }
                        break;
                            // Runs only for type 2 with anchor 7; any other combination finishes
                            // the entry at once and leaves the anchor loop. At tick 0 one shot
                            // spawns below the anchor. From tick 16, cycleCounter grows by 3 per
                            // tick, while bobOffset rises by 3 for ten ticks and falls by 3 for
                            // ten. At tick 35 both reset and the entry finishes. cycleCounter
                            // peaks at 60, which fits in a byte.
                            case 99:
                        if (boss.bossType == 2 && action[i] == 7) {
                            if (boss.attackTick == 0) {
                                GameCanvas.spawnBulletAt(boss.game, 4, boss.posX, boss.posY + boss.anchors[action[i]][1] + 84 + boss.cycleCounter[0], 0, 30);
                            }
                            if (boss.attackTick >= 16) {
                                boss.cycleCounter[0] = (byte) (boss.cycleCounter[0] + 3);
                                if (boss.attackTick < 26) {
                                    boss.bobOffset[0] = (byte) (boss.bobOffset[0] + 3);
                                } else if (boss.attackTick < 36) {
                                    boss.bobOffset[0] = (byte) (boss.bobOffset[0] - 3);
                                }
                            }
                            if (boss.attackTick == 35 && i == action.length - 1) {
                                finished = true;
                                boss.bobOffset[0] = 0;
                                boss.cycleCounter[0] = 0;
                            }
                        } else {
                            finished = true;
                            break scan;
                        }
                    }
                }
            }
        } else {
            // A pause finishes when the tick count equals its magnitude, so {-20} lasts 21 calls,
            // ticks 0 through 20.
            finished = boss.attackTick == -action[0];
        }
        if (finished) {
            boss.attackTick = -1;
            if (++boss.scriptIndex >= boss.actionScript.length) {
                boss.scriptIndex = 0;
            }
        }
    }

    /**
     * While the boss is active, subtracts the damage and credits the same amount as score. No
     * lower bound is applied, so health can fall below zero and the full amount is still scored.
     * An inactive boss loses no health and gives no score.
     */
    static void takeDamage(Boss boss, int amount) {
        if (boss.active) {
            boss.health -= amount;
            GameCanvas.addScoreTo(boss.game, amount);
        }
    }

    /**
     * Draws the boss for its type, then flashes every anchor that attack flagged since the last
     * call and clears those flags. Types 1 and 3 also advance their cycleCounter here, so their
     * animation speed follows the render rate.
     */
    static void render(Boss boss, Graphics g) {
        switch (boss.bossType) {
            case 1:
                // Centred on posX and posY.
                g.drawImage(boss.frames[0], boss.posX, boss.posY, Graphics.HCENTER | Graphics.VCENTER);
                // Since the previous render cleared all flags, a flag of 0 or more on anchor 1 or
                // 2 means attack fired from it this tick. While either is firing, the counter and
                // offset hold at 0; otherwise the counter loops from 0 to 24.
                if (boss.anchors[1][3] >= 0 || boss.anchors[2][3] >= 0) {
                    boss.cycleCounter[0] = 0;
                    boss.bobOffset[0] = 0;
                } else {
                    boss.cycleCounter[0] = (byte) (++boss.cycleCounter[0] % 25);
                    switch (boss.cycleCounter[0] / 5) {
                        case 0:
                            boss.bobOffset[0] = 0;
                            break;
                        case 1:
                        case 4:
                            boss.bobOffset[0] = 1;
                            break;
                        case 2:
                        case 3:
                            boss.bobOffset[0] = 2;
                            break;
                    }
                }
                // This second switch sets the value bobOffset keeps after the call: -1 while the
                // counter is 10 to 14, and 0 otherwise. Type 1 draws its frame at posY with no
                // offset.
                switch (boss.cycleCounter[0] / 5) {
                    case 2:
                        boss.bobOffset[0] = -1;
                        break;
                    default:
                        boss.bobOffset[0] = 0;
                        break;
                }
                break;
            case 2:
                g.drawImage(boss.frames[0], boss.posX, boss.posY, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 3:
                // The counter loops from 0 to 29, and counter / 5 selects the vertical offset.
                // That gives a bob of -1, -2, -3, -2, -1, 0 pixels, five frames each. A count of
                // 12 gives 12 / 5 = 2, which draws the boss 3 pixels higher.
                boss.cycleCounter[0] = (byte) (++boss.cycleCounter[0] % 30);
                switch (boss.cycleCounter[0] / 5) {
                    case 0:
                    case 4:
                        boss.bobOffset[0] = -1;
                        break;
                    case 1:
                    case 3:
                        boss.bobOffset[0] = -2;
                        break;
                    case 2:
                        boss.bobOffset[0] = -3;
                        break;
                    case 5:
                        boss.bobOffset[0] = 0;
                        break;
                }
                g.drawImage(boss.frames[0], boss.posX, boss.posY + boss.bobOffset[0], Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 4:
                g.drawImage(boss.frames[0], boss.posX, boss.posY, Graphics.HCENTER | Graphics.VCENTER);
                break;
        }
        // flash the anchors that fired since the last frame
        for (int i = 0; i < boss.anchors.length; i++) {
            // Flags here are only ever 1 or -1. The flash shows on even frame counts as an 8-pixel
            // white disc centred on the anchor, and the flag is cleared whether or not it drew.
            if (boss.anchors[i][3] > 0) {
                switch (boss.bossType) {
                    case 1:
                        if (GameCanvas.getFrameCount(boss.game) % 2 == 0) {
                            g.setColor(16777215);
                            g.fillArc((boss.posX + boss.anchors[i][0]) - 4, (boss.posY + boss.anchors[i][1]) - 4, 8, 8, 0, 360);
                        }
                        break;
                    case 2:
                        // For type 2, anchor 7, the one pattern 99 uses, never flashes.
                        if (GameCanvas.getFrameCount(boss.game) % 2 == 0 && i != 7) {
                            g.setColor(16777215);
                            g.fillArc((boss.posX + boss.anchors[i][0]) - 4, (boss.posY + boss.anchors[i][1]) - 4, 8, 8, 0, 360);
                        }
                        break;
                    case 3:
                        if (GameCanvas.getFrameCount(boss.game) % 2 == 0) {
                            g.setColor(16777215);
                            g.fillArc((boss.posX + boss.anchors[i][0]) - 4, (boss.posY + boss.anchors[i][1]) - 4, 8, 8, 0, 360);
                        }
                        break;
                    case 4:
                        if (GameCanvas.getFrameCount(boss.game) % 2 == 0) {
                            g.setColor(16777215);
                            g.fillArc((boss.posX + boss.anchors[i][0]) - 4, (boss.posY + boss.anchors[i][1]) - 4, 8, 8, 0, 360);
                        }
                        break;
                }
                boss.anchors[i][3] = -1;
            }
        }
    }

    /**
     * Draws one frame of the death sequence and returns true on the call where animTicks reaches
     * 39, counting from 0. Calls 1 to 19 draw the boss with three shot effects around it. Calls 20
     * to 39 clear the screen, redraw the background with a vertical shake, and draw eight
     * explosions that move outward.
     */
    static boolean renderDying(Boss boss, Graphics g) {
        boss.animTicks++;
        if (boss.animTicks < 20) {
            switch (boss.bossType) {
                case 1:
                    g.drawImage(boss.frames[0], boss.posX, boss.posY, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 2:
                    g.drawImage(boss.frames[0], boss.posX, boss.posY, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 3:
                    g.drawImage(boss.frames[0], boss.posX, boss.posY, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 4:
                    g.drawImage(boss.frames[0], boss.posX, boss.posY, Graphics.HCENTER | Graphics.VCENTER);
                    break;
            }
            // animTicks also serves as the effect frame, so the three effects at the upper left,
            // upper right and centre advance together.
            GameCanvas.drawEnemyShotAt(boss.game, g, boss.animTicks, boss.posX - 20, boss.posY - 20);
            GameCanvas.drawEnemyShotAt(boss.game, g, boss.animTicks, boss.posX + 20, boss.posY - 20);
            GameCanvas.drawEnemyShotAt(boss.game, g, boss.animTicks, boss.posX, boss.posY);
        } else if (boss.animTicks < 40) {
            // The fill uses whatever colour g currently holds. The background then alternates
            // every two ticks between an 8-pixel upward shift and no shift: ticks 20 and 21 are
            // shifted, ticks 22 and 23 are not.
            g.fillRect(0, 0, GameCanvas.getScreenWidth(), GameCanvas.getScreenHeight());
            if (GameCanvas.getBoss(boss.game).animTicks % 4 < 2) {
                // Scroll advances the background at half speed, wrapping
                // at the image height plus 1. A second copy, one image height above, covers the
                // gap.
                g.drawImage(GameCanvas.getStageImages(boss.game)[0], GameCanvas.getShakeOffset(boss.game), (GameCanvas.getScroll(boss.game) / 2) % (boss.game.backFrameHeights[0] + 1) - 8, Graphics.TOP | Graphics.LEFT);
                g.drawImage(GameCanvas.getStageImages(boss.game)[0], GameCanvas.getShakeOffset(boss.game), ((GameCanvas.getScroll(boss.game) / 2) % (boss.game.backFrameHeights[0] + 1)) - boss.game.backFrameHeights[0] - 8, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(GameCanvas.getStageImages(boss.game)[0], GameCanvas.getShakeOffset(boss.game), (GameCanvas.getScroll(boss.game) / 2) % (boss.game.backFrameHeights[0] + 1), Graphics.TOP | Graphics.LEFT);
                g.drawImage(GameCanvas.getStageImages(boss.game)[0], GameCanvas.getShakeOffset(boss.game), ((GameCanvas.getScroll(boss.game) / 2) % (boss.game.backFrameHeights[0] + 1)) - boss.game.backFrameHeights[0], Graphics.TOP | Graphics.LEFT);
            }
            // explosionFrame runs from 0 to 19, and each explosion sits 2 * explosionFrame pixels
            // out along the axes and diagonals. At frame 5, they form a ring 10 pixels from the
            // centre in x and y.
            int explosionFrame = boss.animTicks - 20;
            GameCanvas.drawExplosionAt(g, explosionFrame, boss.posX - (explosionFrame << 1), boss.posY - (explosionFrame << 1));
            GameCanvas.drawExplosionAt(g, explosionFrame, boss.posX, boss.posY - (explosionFrame << 1));
            GameCanvas.drawExplosionAt(g, explosionFrame, boss.posX + (explosionFrame << 1), boss.posY - (explosionFrame << 1));
            GameCanvas.drawExplosionAt(g, explosionFrame, boss.posX - (explosionFrame << 1), boss.posY);
            GameCanvas.drawExplosionAt(g, explosionFrame, boss.posX + (explosionFrame << 1), boss.posY);
            GameCanvas.drawExplosionAt(g, explosionFrame, boss.posX - (explosionFrame << 1), boss.posY + (explosionFrame << 1));
            GameCanvas.drawExplosionAt(g, explosionFrame, boss.posX, boss.posY + (explosionFrame << 1));
            GameCanvas.drawExplosionAt(g, explosionFrame, boss.posX + (explosionFrame << 1), boss.posY + (explosionFrame << 1));
            // Only the exact value 39 reports completion; later calls draw nothing and return
            // false.
            if (boss.animTicks == 39) {
                return true;
            }
        }
        return false;
    }
}
