/*
 * Runs the enemy, bullet and pickup logic of a vertical shooter on an MIDP Canvas, keeping every
 * object in fixed-size parallel arrays: 20 enemy slots, 100 bullet slots and 10 orb slots, each
 * with an active flag. spawnPattern places a formation; updateSprites advances each enemy's state
 * code in enemyDir and moves it by enemyAnim and enemyCounter; updateShooting fires through
 * fireVolley and addBullet once an enemy reaches a firing state. Bullets are held in tenths of a
 * pixel, moved by moveBullets and tested against the player and the boxes in updateBulletHits.
 * Destroyed enemies drop orbs that bounce in updateOrbs until collectOrbs picks them up, and all
 * of these methods share the same instance arrays.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

// game canvas: enemy waves, bullets and pickups
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Boss object: its state, phase, position and offset tables drive the type-39 parts, the boss
     * fire gating and the pinned kind-4 bullet.
     */
    private Assets player;
    byte mode;

    /**
     * Default screen size in pixels; every spawn column, cull margin and bounce edge is derived
     * from these two values.
     */
    private static short screenWidth = 240;
    private static short screenHeight = 320;

    private int stage = 1;

    private int level;
    /**
     * Base vertical speed added to the fall speeds of several enemy types in updateSprites, so
     * raising it speeds up whole waves.
     */
    private int fallSpeed;
    private final Font fontBig = Font.getFont(Font.FACE_PROPORTIONAL, 0, Font.SIZE_SMALL);
    private Vector items = new Vector();
    /**
     * Static, so the running total is shared by every instance; collectOrbs adds 1000 to it
     * directly once level is capped.
     */
    private static int score;

    /**
     * Gates both player collision checks: when false, bullets pass through the player and orbs
     * cannot be collected.
     */
    private boolean active2;

    /**
     * When equal to 2, updateBulletHits skips every box collision test.
     */
    private int combo;

    /**
     * Per-box active flags; the array's length sets how many boxes the hit loop checks.
     */
    private boolean[] active;

    private Random random = new Random();
    /**
     * Frame counter that selects sprite frames: bullets alternate every 2 ticks and orbs every 5
     * ticks.
     */
    private int tick;

    // burst pattern offsets, read in pairs
    private final byte[] dataY;

    /**
     * Read at the same even indices as dataY, so dataY[p] gives the x step and cosTable[p] the y
     * step of each burst fragment.
     */
    private final byte[] cosTable;

    /**
     * Kind of the last orb collected; repeating that kind levels up, and spawnPattern uses it and
     * (lastKind + 1) % 3 to pick path variants.
     */
    private int lastKind;

    /**
     * Indexed by orb kind 0..3 and by animation frame 0..1; drawOrbs draws no orb whose kind is
     * above 3.
     */
    private static Image[][] explosionSprites = new Image[4][2];
    /**
     * Together with cellWidth, sets the box hit size: half width is (spawnOffset - 15) / 2 and
     * half height is (cellWidth - 10) / 2.
     */
    private int spawnOffset;
    private int cellWidth;

    /**
     * Set to 200 when an orb is collected while its kind's cooldown count is already at 2.
     */
    private int comboTimer;
    /**
     * Half width and half height of the player's hit box, added to each bullet kind's own half
     * size.
     */
    private byte[] hitOffset;

    private int scores[] = new int[5];

    private int[] boxY;
    private boolean[] done;

    private Player music;
    private boolean ready = false;
    private boolean loaded = ready;

    // moving boxes
    private int[] boxX;
    /**
     * A box reacts to hits only once this value is zero or less.
     */
    private int[] boxWidth;
    /**
     * Indexed by box, not by enemy: the number of extra hits a box takes before its active flag is
     * cleared.
     */
    private byte[] enemyLives;

    /**
     * Per orb kind count of pickups, capped at 2.
     */
    private int[] cooldown;
    private int[] deathTimer;
    /**
     * Bullet sprites, indexed by bullet kind 0..3 and then by animation frame.
     */
    private Image[][] bossFrames;

    /**
     * Orb kind dropped by the enemy when destroyed; values of 4 or more drop nothing.
     */
    private int[] enemyPath;
    /**
     * Enemy position in whole pixels, unlike bullets, which use tenths.
     */
    private int[] enemyY;
    private int[] enemyX;
    /**
     * Per-enemy state code; its meaning depends on enemyType, and updateShooting fires only in
     * particular states.
     */
    private int[] enemyDir;
    private int[] enemyType;
    private boolean[] enemyAlive;
    /**
     * Vertical speed in pixels per frame, added to enemyY at the end of each update.
     */
    private int[] enemyCounter;
    /**
     * Horizontal speed in pixels per frame, added to enemyX at the end of each update.
     */
    private int[] enemyAnim;
    /**
     * Set by addBullet for any enemy that fires; for type 52 it is also the condition to keep
     * firing every frame.
     */
    private boolean[] bossEnraged;
    /**
     * Per-enemy frame counter used for fire timing: types 13 and 46 fire when it reaches 30, boss
     * parts cycle it through 0..119.
     */
    private int[] enemyFlash;
    /**
     * Score value handed to addScore when the enemy is destroyed.
     */
    private int[] deathEffect;

    /**
     * Bullet position in tenths of a pixel; dividing by 10 gives screen pixels.
     */
    private int[] bulletX;
    private int[] bulletY;
    private boolean[] bulletActive;
    private int lastTouch[];
    private int[] bulletKind;
    /**
     * Per-frame step in tenths of a pixel, so a dy of 85 moves the bullet 8.5 pixels a frame.
     */
    private int[] bulletDx;
    /**
     * Counts down one per frame from its start value; kind 3 bursts once it goes below zero and
     * kind 4 stays pinned while above -26.
     */
    private int[] bulletLife;
    /**
     * Rows of x and y steps for launching orbs; destroyEnemy reads rows 0..3 and negates them for
     * the other four directions.
     */
    private byte directions2[][];
    private int[] orbDx;

    private int[] orbLife;
    private int[] cooldownSlots;
    /**
     * Orb position and speed are in whole pixels.
     */
    private int[] orbX;
    private int[] orbY;
    private int[] bulletDy;
    private boolean[] orbActive;
    boolean[] debrisAlive;
    int[] cellTypes;
    private int[] orbDy;

    private static Main midlet;

    /**
     * Player position in pixels, used for aiming, bullet hits and orb pickup.
     */
    private int playerX;
    private int playerY;

    private int bonusCount = 0;

    // half sizes of the bullet hit boxes, per bullet kind
    private byte[][] hitBoxes2;
    /**
     * Screen point, in pixels, of the last bullet that touched the player.
     */
    private int burstX;
    private int burstY;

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
            spawnEnemyFromPath(13, screenWidth / 3, -22, 14, 0);
            break;
        }
        case 15: {
            spawnEnemyFromPath(13, screenWidth >> 1, -22, 15, (lastKind + 1) % 3);
            break;
        }
        case 16: {
            spawnEnemyFromPath(13, (screenWidth / 3) << 1, -22, 16, lastKind);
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
            spawnEnemyFromPath(46, screenWidth / 3, 0, 0, lastKind);
            break;
        }
        case 47: {
            spawnEnemyFromPath(46, (screenWidth / 3) << 1, 0, 0, (lastKind + 1) % 3);
            break;
        }
        case 48: {
            spawnEnemyFromPath(46, screenWidth >> 1, 0, 0, 3);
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
            spawnEnemyFromPath(50, screenWidth / 3, -18, 58, 3);
            break;
        }
        case 59: {
            spawnEnemyFromPath(50, screenWidth >> 1, -18, 59, lastKind);
            break;
        }
        case 60: {
            spawnEnemyFromPath(50, (screenWidth / 3) << 1, -18, 60, (lastKind + 1) % 3);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Advances every enemy slot by one frame: drops slots that left the screen area, steps each
     * live enemy's state machine, then applies enemyAnim and enemyCounter as x and y speeds.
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
                // Type 10 falls at fallSpeed + 1, stays in state 0 until it reaches a tenth of the
                // screen height (32 with height 320), then passes through state 1 for exactly one
                // frame, the frame in which updateShooting lets it fire.
                enemyCounter[i] = fallSpeed + 1;
                switch (enemyDir[i]) {
                case 0:
                    if (enemyY[i] >= screenHeight / 10)
                        enemyDir[i]++;
                    break;
                case 1:
                    enemyDir[i]++;
                    break;
                }
                break;
            case 11:
            case 12:
                // A state below 100 is read once as extra fall speed, e.g. state 2 with fallSpeed
                // 3 gives 5 pixels a frame; it then becomes 100, turns 101 near a twelfth of the
                // height, and 102 a frame later, so it fires once at 101.
                if (enemyDir[i] < 100 && enemyDir[i] >= 0) {
                    enemyCounter[i] = fallSpeed + enemyDir[i];
                    enemyDir[i] = 100;
                }
                switch (enemyDir[i]) {
                case 100:
                    if (enemyType[i] == 11 && enemyY[i] >= screenHeight / 12)
                        enemyDir[i]++;
                    if (enemyType[i] == 12 && enemyY[i] >= screenHeight / 12)
                        enemyDir[i]++;
                    break;
                case 101:
                    enemyDir[i]++;
                    break;
                }
                break;
            case 13:
                switch (enemyDir[i]) {
                case -1:
                case 1:
                    enemyCounter[i] = fallSpeed + 1;
                    // State -1 or 1 becomes a sideways speed of -2 or 2 before the state resets to
                    // 0, the only state in which type 13 fires.
                    enemyAnim[i] = enemyDir[i] << 1;
                    enemyDir[i] = 0;
                    break;
                case 14:
                case 15:
                case 16:
                    enemyCounter[i] = fallSpeed + 2;
                    enemyDir[i] = 99;
                    break;
                }
                break;
            case 39:
                // parts stay attached to the boss while it is in state 1
                if (player.state == 1 && (player.state != 1 || player.active)) {
                    // Each part takes its position from the boss position plus the mount offset
                    // row chosen by its state value.
                    enemyX[i] = player.x + player.mountOffsets[enemyDir[i]][0];
                    enemyY[i] = player.y + player.mountOffsets[enemyDir[i]][1];
                } else
                    enemyAlive[i] = false;
                break;
            case 40:
                enemyCounter[i] = 5;
                switch (enemyDir[i]) {
                case 0:
                    if (enemyY[i] >= screenHeight >> 10)
                        enemyDir[i]++;
                    break;
                case 1:
                    enemyDir[i]++;
                    break;
                }
                break;
            case 41:
            case 42:
                switch (enemyDir[i]) {
                case 0:
                    enemyAnim[i] = 3;
                    enemyCounter[i] = 5;
                    // Types 41 and 42 slide inward at 3 pixels a frame until past a sixth of the
                    // width from their side (40 or 200 with width 240), spend one frame in state
                    // 2, then in state 3 lose one pixel of fall speed on each frame where y is a
                    // multiple of 4.
                    if (enemyX[i] >= (screenWidth / 6) * 1)
                        enemyDir[i] = 2;
                    break;
                case 1:
                    enemyAnim[i] = -3;
                    enemyCounter[i] = 5;
                    if (enemyX[i] <= (screenWidth / 6) * 5)
                        enemyDir[i] = 2;
                    break;
                case 2:
                    enemyDir[i]++;
                    break;
                case 3:
                    if (enemyY[i] % 4 == 0)
                        enemyCounter[i]--;
                    break;
                }
                break;
            case 46:
                enemyCounter[i] = 3;
                break;
            case 50:
                // States 0..9 are a one-time speed seed like types 11 and 12; state 58 instead
                // falls at fallSpeed + 1 and moves to 59, which none of the cases below changes.
                if (enemyDir[i] >= 0 && enemyDir[i] < 10) {
                    enemyAnim[i] = 0;
                    enemyCounter[i] = fallSpeed + enemyDir[i];
                    enemyDir[i] = 10;
                }
                if (enemyDir[i] == 58) {
                    enemyAnim[i] = 0;
                    enemyCounter[i] = fallSpeed + 1;
                    enemyDir[i]++;
                }
                switch (enemyDir[i]) {
                case 10:
                    if (enemyY[i] >= screenHeight / 10)
                        enemyDir[i] = 11;
                    break;
                case 11:
                    enemyDir[i] = 12;
                    break;
                }
                break;
            case 51:
                // Type 51 falls 4 pixels a frame until a third of the height, stops in state 1,
                // counts one state per frame (firing at 5), and from state 10 on rises 4 pixels a
                // frame, since state 10 is never advanced.
                switch (enemyDir[i]) {
                case 0:
                    enemyCounter[i] = 4;
                    if (enemyY[i] >= screenHeight / 3) {
                        enemyCounter[i] = 0;
                        enemyDir[i]++;
                    }
                    break;
                case 10:
                    enemyCounter[i] = -4;
                    break;
                default:
                    enemyDir[i]++;
                    break;
                }
                break;
            case 52:
                switch (enemyDir[i]) {
                case 1:
                    enemyCounter[i] = fallSpeed + 1;
                    enemyDir[i]++;
                    break;
                case 2:
                    // Moves on once the distance to a third of the screen height is smaller than
                    // one frame's fall, then state 3 quadruples fallSpeed and sets the firing
                    // flag.
                    if (Math.abs(enemyY[i] - screenHeight / 3) < enemyCounter[i])
                        enemyDir[i]++;
                    break;
                case 3:
                    enemyCounter[i] = fallSpeed << 2;
                    bossEnraged[i] = true;
                    enemyDir[i]++;
                    break;
                }
                break;
            default:
                break;
            }
            // Runs for every live enemy, so a type with no case still moves at whatever speeds its
            // slot holds.
            enemyX[i] += enemyAnim[i];
            enemyY[i] += enemyCounter[i];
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
            lastTouch = getAimVector(x, y, playerX, playerY, 4);
            addBullet(0, x, y, lastTouch[0] << 2, lastTouch[1] << 2, owner);
            lastTouch = getAimVector(x, y, playerX + 10, playerY, 4);
            addBullet(0, x, y, lastTouch[0] << 2, lastTouch[1] << 2, owner);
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
                if (enemyDir[i] != 1)
                    continue;
                if (random.nextInt() < 0)
                    fireVolley(1, enemyX[i], enemyY[i], i);
                else
                    fireVolley(2, enemyX[i], enemyY[i], i);
                break;
            case 11:
            case 12:
                if (enemyDir[i] != 101)
                    continue;
                if (random.nextInt() < 0)
                    fireVolley(1, enemyX[i], enemyY[i], i);
                else
                    fireVolley(2, enemyX[i], enemyY[i], i);
                break;
            case 13:
                // The counter keeps rising past 30, so types 13 and 46 fire at most once, and only
                // if they are in state 0 on that frame.
                if (++enemyFlash[i] != 30)
                    break;
                if (enemyDir[i] == 0)
                    fireVolley(1, enemyX[i], enemyY[i], i);
                break;
            case 46:
                if (++enemyFlash[i] != 30)
                    break;
                if (enemyDir[i] == 0)
                    fireVolley(0, enemyX[i], enemyY[i], i);
                break;
            case 20:
                enemyFlash[i]++;
                break;
            case 50:
                if (enemyDir[i] != 11)
                    continue;
                if (random.nextInt() < 0)
                    fireVolley(2, enemyX[i], enemyY[i], i);
                else
                    fireVolley(1, enemyX[i], enemyY[i], i);
                break;
            case 51:
                if (enemyDir[i] != 5)
                    continue;
                if (random.nextInt() < 0)
                    fireVolley(1, enemyX[i], enemyY[i], i);
                else
                    fireVolley(2, enemyX[i], enemyY[i], i);
                break;
            case 52:
                if (!bossEnraged[i])
                    continue;
                fireVolley(2, enemyX[i], enemyY[i], i);
                break;
            case 40:
                if (enemyDir[i] != 1)
                    continue;
                fireVolley(2, enemyX[i], enemyY[i], i);
                break;
            case 41:
                if (enemyDir[i] != 2)
                    continue;
                fireVolley(2, enemyX[i], enemyY[i], i);
                break;
            case 39:
                if (player.state != 1 || player.phase != 1)
                    break;
                // boss parts fire on a 120-frame cycle
                enemyFlash[i]++;
                // Boss parts fire only while the boss is in state 1 and phase 1; the counter wraps
                // to 0..119, and the part index in enemyDir picks its script.
                enemyFlash[i] %= 120;
                switch (enemyDir[i]) {
                case 0:
                    if (enemyFlash[i] == 1)
                        fireVolley(0, enemyX[i], enemyY[i], i);
                    if (enemyFlash[i] >= 20 && enemyFlash[i] <= 32 && enemyFlash[i] % 4 == 0)
                        addBullet(2, enemyX[i] + 40, enemyY[i], 30, 40, i);
                    if (enemyFlash[i] >= 28 && enemyFlash[i] <= 40 && enemyFlash[i] % 4 == 0)
                        addBullet(2, enemyX[i] + 20, enemyY[i], 30, 40, i);
                    if (enemyFlash[i] >= 36 && enemyFlash[i] <= 48 && enemyFlash[i] % 4 == 0)
                        addBullet(2, enemyX[i], enemyY[i], 30, 40, i);
                    if (enemyFlash[i] == 52 || enemyFlash[i] == 84)
                        fireVolley(1, enemyX[i], enemyY[i], i);
                    break;
                case 1:
                    if (enemyFlash[i] == 5)
                        fireVolley(1, enemyX[i], enemyY[i], i);
                    if (enemyFlash[i] == 60 || enemyFlash[i] == 90)
                        fireVolley(1, enemyX[i], enemyY[i], i);
                    break;
                case 2:
                    if (enemyFlash[i] == 5)
                        fireVolley(1, enemyX[i], enemyY[i], i);
                    if (enemyFlash[i] == 68 || enemyFlash[i] == 98)
                        fireVolley(1, enemyX[i], enemyY[i], i);
                    break;
                case 3:
                    if (enemyFlash[i] == 1)
                        fireVolley(0, enemyX[i], enemyY[i], i);
                    if (enemyFlash[i] >= 24 && enemyFlash[i] <= 36 && enemyFlash[i] % 4 == 0)
                        addBullet(2, enemyX[i] - 40, enemyY[i], -30, 40, i);
                    if (enemyFlash[i] >= 32 && enemyFlash[i] <= 44 && enemyFlash[i] % 4 == 0)
                        addBullet(2, enemyX[i] - 20, enemyY[i], -30, 40, i);
                    if (enemyFlash[i] >= 40 && enemyFlash[i] <= 52 && enemyFlash[i] % 4 == 0)
                        addBullet(2, enemyX[i], enemyY[i], -30, 40, i);
                    if (enemyFlash[i] == 76 || enemyFlash[i] == 106)
                        fireVolley(1, enemyX[i], enemyY[i], i);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Clears enemy slot i and credits its score; an orb drops only if enemyPath is below 4 and one
     * of the 10 orb slots is free.
     */
    private void destroyEnemy(int i) {
        // drop a pickup orb in the first free slot
        if (enemyPath[i] < 4) {
            int kind = enemyPath[i];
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
                    // A random value in 0..7 picks one of eight directions: rows 0..3 as stored,
                    // or the same rows negated for 4..7, so value 5 uses row 1 reversed.
                    if ((dir = (byte) Math.abs(random.nextInt() % 8)) < 4) {
                        orbDx[slot] = directions2[dir][0];
                        orbDy[slot] = directions2[dir][1];
                        break;
                    }
                    orbDx[slot] = -directions2[dir - 4][0];
                    orbDy[slot] = -directions2[dir - 4][1];
                    break;
                }
        }
        addScore(deathEffect[i]);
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
                bossEnraged[owner] = true;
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
                    g.drawImage(bossFrames[bulletKind[i]][(tick % 4) / 2], bulletX[i] / 10, bulletY[i] / 10, 3);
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
                bulletX[i] = player.x * 10;
                bulletY[i] = (player.y + player.partOffsets[7][1] + player.partHeights[0] + 84) * 10 - 30;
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
                    for (int p = 0; p < dataY.length; p += 2)
                        addBullet(0, cx, cy, dataY[p] << 1, cosTable[p] << 1, 999);

                }
                if (bulletX[i] / 10 < 0 || bulletX[i] / 10 > screenWidth || bulletY[i] / 10 < 0 || bulletY[i] / 10 > screenHeight)
                    bulletActive[i] = false;
                // Overlap uses combined half sizes on each axis: with a player half width of 5 and
                // a bullet half width of 3, any x distance up to 8 pixels counts.
                if (active2 && Math.abs(bulletX[i] / 10 - playerX) <= hitOffset[0] + hitBoxes2[bulletKind[i]][0] && Math.abs(bulletY[i] / 10 - playerY) <= hitOffset[1] + hitBoxes2[bulletKind[i]][1]) {
                    // Kind 4 is never removed by a hit, so a pinned kind-4 bullet can trigger
                    // advanceWave on every frame of overlap.
                    if (bulletKind[i] != 4) {
                        bulletActive[i] = false;
                    }
                    burstX = bulletX[i] / 10;
                    burstY = bulletY[i] / 10;
                    advanceWave();
                }
                if (combo != 2)
                    for (int box = 0; box < active.length; box++)
                        if (active[box] && Math.abs(bulletX[i] / 10 - boxX[box]) <= ((spawnOffset - 15) >> 1) + hitBoxes2[bulletKind[i]][0] && Math.abs(bulletY[i] / 10 - boxY[box]) <= ((cellWidth - 10) >> 1) + hitBoxes2[bulletKind[i]][1]) {

                            if (bulletKind[i] != 4) {
                                bulletActive[i] = false;
                            }
                            // Every overlapping bullet except kind 4 is absorbed, but the box only
                            // counts the hit once boxWidth is zero or less; with lives 0 the box
                            // is switched off, otherwise it stays active and loses one life.
                            if (boxWidth[box] <= 0) {
                                if (enemyLives[box] == 0) {
                                    active[box] = false;
                                    done[box] = true;
                                } else {
                                    active[box] = true;
                                    done[box] = true;
                                    enemyLives[box]--;
                                }
                            }
                        }

            }
        }
    }

    /**
     * Draws orbs centred at their pixel position, switching frame every 5 ticks; kinds above 3 are
     * never drawn because explosionSprites has only four rows.
     */
    private void drawOrbs(Graphics g) {
        for (int i = 9; i >= 0; i--)
            if (orbActive[i] && cooldownSlots[i] <= 3)
                g.drawImage(explosionSprites[cooldownSlots[i]][(tick % 10) / 5], orbX[i], orbY[i], 3);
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
            if (orbActive[i] && active2) {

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
                        // Collecting the same kind as last time raises level up to 4, then gives
                        // 1000 points; a different kind only becomes the new lastKind, and kind 3
                        // adds a bonus instead.
                        if (lastKind == j) {
                            if (level >= 4) {
                                score += 1000;
                            } else {
                                level++;
                            }
                        } else
                            lastKind = j;
                    } else if (j == 3)
                        bonusCount++;
                    orbActive[i] = false;
                    // The per-kind count stops at 2; each pickup beyond that sets comboTimer to
                    // 200.
                    if (cooldown[cooldownSlots[i]] < 2)
                        cooldown[cooldownSlots[i]]++;
                    else
                        comboTimer = 200;
                }
            }
    }
}
