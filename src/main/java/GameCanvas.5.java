/*
 * Paints every screen of a portrait MIDP game on a fixed 240 by 320 layout: the character select,
 * the staged loader, the play field with HUD and pause panel, the score table, text pages and a
 * parallax background. Drawing and game logic share one pass, so each draw call also advances
 * timers, animations and entity state by one frame. Play state lives in parallel slot arrays, 20
 * for enemies and 100 for bullets and debris, plus a chain of Assets in sprites walked by
 * bossIndex. drawLoading resets that state before switching to state 3, and drawGame moves to
 * state 5 or 13 when a level ends.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable 
{
    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Layout uses these fixed sizes instead of the canvas's reported size, so every hard-coded
     * coordinate below assumes 240 by 320.
     */
    private static short screenWidth = 240;
    private static short screenHeight = 320;
    private int level2 = 1;                       // Current level (1-indexed)
    private boolean soundFlag = false;
    private Player musicPlayer;
    /**
     * Copied from soundFlag when the instance is built, so it starts as false.
     */
    private boolean initialSoundFlag = soundFlag;
    private Vector items = new Vector();
    private int[] scores = new int[5];           // High score table
    private static int score = 0;                // Current player score
    private static Main midlet;
    private Thread thread;
    private Random random = new Random();
    private Assets player;                        // Currently active entity of the sprites[] sequence
    private boolean helpShown = false;
    private int tick = 0;
    /**
     * Counts down from 100 once the last entity of a level is destroyed; the exit climb starts
     * below 70 and the level ends at zero.
     */
    private int delay = 0;
    /**
     * Screen selector; drawGame draws the pause panel itself when it is 8 and switches it to 5 or
     * 13 when a level ends.
     */
    private byte state = 0;
    private byte loadStep = 0;
    /**
     * Row of the pause panel to highlight; each row is one fifth of menuImages[6]'s height.
     */
    private int cursor;
    private Image[] cachedImages;
    private Image[] menuImages;
    private Image[] backdrops;
    private int[] selectWidths;
    private Image[] backFrames;                   // Scrolling background layers
    private Image[] playerImages;
    private Image[][] enemySprites;
    private Image hud;
    private int shakeTimer;                       // Timer for screen shake effect
    private boolean[] flags;
    /**
     * Added to screenHeight to place every box below the bottom edge when a new run starts on
     * level 1.
     */
    private int spawnOffset;
    private boolean[] active;
    /**
     * boxX[0] and boxX[1] are set 35 pixels left and right of centre on load, and both boxes rise
     * with the player when a level is cleared.
     */
    private int[] boxX;
    private int[] boxY;
    private int combo;
    private int playerX;
    private int playerY;
    private int selectedShip;                     // Highlighted entry on the character select screen
    private boolean active2;
    private int entryTimer;
    private int combo2;
    private int bonus;
    /**
     * Reset to maxHp on every level load; the HUD blanks 12 pixels of the health bar for each
     * point lives is below maxHp.
     */
    private int lives;
    private int maxHp;
    private int bonusCount;
    private int lastKind;
    private int level;
    private boolean[] bulletUsed;
    private int bulletCount;
    private int panelHeight;                      // Background scroll position
    private int scrollSpeed;
    private static Image[][] animFrames = new Image[60][6]; // Animation frames [animType][frame]
    // Enemy entity arrays (parallel arrays with up to 20 enemies)
    private boolean[] enemyAlive;
    /**
     * The type decides which pass draws a slot: 10 to 29 in drawGame, 40 and above in drawItems.
     */
    private int[] enemyType;
    private int[] enemyX;
    private int[] enemyY;
    private int[] enemyDir;
    private int[] deathEffect;                    // Points shown when an enemy is destroyed
    private int[] enemyTimer;
    /**
     * Frame of a slot's destruction effect; only values below 18 are drawn and each draw adds one,
     * so loading it with 99 keeps an emptied slot silent.
     */
    private int[] deathTimer;
    private boolean[] bossAlive;
    private boolean[] enemyEnraged;
    private boolean[] bulletActive;
    private boolean[] orbActive;
    /**
     * Ten entries, each an index into cooldown; the index also selects the rate at which the entry
     * charges comboTimer.
     */
    private int[] cooldownSlots;
    /**
     * Per-frame counter for the loading bar; set to -1 at each stage change so the next frame's
     * increment starts it at 0.
     */
    private int loadTick;
    private boolean dead;
    private boolean inGame;
    private boolean levelCleared;
    private byte bossIndex;                       // Index in sprites[] of the current entity
    /**
     * Entities met in order during a level; when the active one is destroyed the next takes over
     * at its position, and the level ends after the last.
     */
    private Assets[] sprites;
    private boolean alertActive;
    private Image[] dialogFrames;
    private String[] dialogLines;
    private String[] aboutTexts;
    private int blinkCounter;
    private int baseScore;
    private int lineSpacing;
    private int bannerY;
    private boolean exiting;
    private int bounceY1;
    private int bounceY2;
    private int animTick;
    private int minOffset;
    private int maxOffset;
    byte hitBoxes3;                               // Hit box animation state (-1 reset, 1 moving out, 2 moving back)
    /**
     * Each row holds at least ten values: origin at 0 and 1, target at 2 and 3, outward step at 4
     * and 5, return step at 6 and 7, current position at 8 and 9.
     */
    private short[][] hitboxes1;
    private Image background2;
    private int flashTimer;
    int[] cellTypes;                              // Heights of the background layers
    /**
     * Used by drawGame as the single frame counter, 0 to 18, for all live debris effects.
     */
    private int menuHeight;
    private int[] debrisX;
    private int[] debrisY;
    boolean[] debrisAlive;                        // Flags for active debris particles
    private int hudX;                             // Horizontal shake offset
    /**
     * One accumulator shared by every cooldown entry in state 1; zeroed whenever any of them
     * completes.
     */
    private int comboTimer;
    /**
     * Charge state per slot: 1 charges in drawGame and becomes 2 once comboTimer reaches 201; the
     * loader sets 0 on a new run.
     */
    private int[] cooldown;

    /**
     * Paints one frame of the select screen and advances its counters, so it must run once per
     * frame.
     */
    private void drawCharacterSelect(Graphics g) {
        animTick++;
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(backdrops[0], 0, 0, Graphics.TOP | Graphics.LEFT);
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
            g.drawImage(backdrops[1], 170, 187, Graphics.TOP | Graphics.LEFT);
            g.setClip(37, 80, 102, 91);
            g.drawImage(enemySprites[1][0], (screenWidth >> 1) - (selectWidths[3] >> 1) - 15, bounceY1 + 80, Graphics.HCENTER | Graphics.TOP);
            g.setClip(175, 80, 59, 84);
            g.drawImage(backdrops[4], 175, 120, Graphics.TOP | Graphics.LEFT);
            g.drawImage(backdrops[5], 192, 95, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        if (selectedShip == 1) {
            g.drawImage(backdrops[2], 170, 223, Graphics.TOP | Graphics.LEFT);
            g.setClip(37, 80, 102, 91);
            g.drawImage(enemySprites[2][0], (screenWidth >> 1) - minOffset - 8, bounceY1 + 70, Graphics.TOP | Graphics.LEFT);
            // The second copy is the same sprite mirrored; minOffset grows by 5 a frame so the
            // pair spreads apart: at minOffset 40 the left one sits at x 72 and the mirrored one
            // at x 105.
            g.drawRegion(enemySprites[2][0], 0, 0, enemySprites[2][0].getWidth(), enemySprites[2][0].getHeight(), Sprite.TRANS_MIRROR, (screenWidth >> 1) + minOffset - 55, bounceY1 + 70, Graphics.TOP | Graphics.LEFT);
            g.drawImage(enemySprites[1][0], (screenWidth >> 1) - 35, bounceY1 + 70, Graphics.TOP | Graphics.LEFT);
            g.setClip(175, 80, 59, 84);
            g.drawImage(backdrops[4], 175, 90, Graphics.TOP | Graphics.LEFT);
            g.drawImage(backdrops[5], 192, 130, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        if (selectedShip == 2) {
            g.drawImage(backdrops[3], 170, 259, Graphics.TOP | Graphics.LEFT);
            g.setClip(37, 80, 102, 91);
            g.drawImage(enemySprites[0][0], (screenWidth >> 1) - (selectWidths[3] >> 1) - 15, bounceY1 + 80, Graphics.HCENTER | Graphics.TOP);
            g.setClip(175, 110, 59, 54);
            g.drawImage(backdrops[4], 175, 110, Graphics.TOP | Graphics.LEFT);
            g.drawImage(backdrops[5], 192, 120, Graphics.TOP | Graphics.LEFT);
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
                        case 40, 41, 42, 50 -> graphics.drawImage(animFrames[enemyType[i]][0], enemyX[i], enemyY[i], j2);
                        case 46 -> graphics.drawImage(animFrames[enemyType[i]][0], enemyX[i], enemyY[i], j2);
                        case 51 -> graphics.drawImage(animFrames[enemyType[i]][0], enemyX[i], enemyY[i], j2);
                        case 52 -> {
                            // Type 52 is drawn only for directions 1 to 4; any other enemyDir
                            // leaves it invisible for that frame.
                            switch (enemyDir[i]) {
                            	case 1, 2, 3 -> graphics.drawImage(animFrames[enemyType[i]][0], enemyX[i], enemyY[i], j2);
                                case 4 -> graphics.drawImage(animFrames[enemyType[i]][0], enemyX[i], enemyY[i], j2);
                            }
                        }
                    }
                    // Both flags are cleared on every frame the slot is alive, so a set value
                    // lasts only until its next draw.
                    enemyEnraged[i] = false;
                    bossAlive[i] = false;
                } else if (deathTimer[i] < 18) {
                	j2 = deathTimer[i];
                    drawShip(graphics, j2, enemyX[i], enemyY[i]);
                    // For the first 8 frames the points value rises 3 pixels per frame above the
                    // slot, e.g. 15 pixels up at frame 5.
                    if (j2 < 8) {
                        drawText(graphics, 1, new StringBuffer(String.valueOf(deathEffect[i])).toString(), enemyX[i], enemyY[i] - (j2 * 3));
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
            // entries all add to the same comboTimer in one frame.
            if (cooldown[cooldownSlots[i3]] == 1) {
                if (cooldownSlots[i3] == 0) {
                    comboTimer += cooldownSlots[i3] + 1;
                } else if (cooldownSlots[i3] == 1) {
                    comboTimer += cooldownSlots[i3] * 6;
                } else {
                    comboTimer += cooldownSlots[i3] << 1;
                }
                if (comboTimer >= 201) {
                    comboTimer = 0;
                    cooldown[cooldownSlots[i3]] = 2;
                }
            }
        }
        GameCanvas gAnimations = this;
        // Runs only on level 3. hitBoxes3 below zero (the loader sets -1) snaps every box to its
        // origin and parks the machine at 127, which neither case handles, until it is set to 1 or
        // 2.
        if (level2 == 3) {
            if (gAnimations.hitBoxes3 < 0) {
                gAnimations.hitBoxes3 = 127;
                for (int i4 = 0; i4 < gAnimations.hitboxes1.length; i4++) {
                    gAnimations.hitboxes1[i4][8] = gAnimations.hitboxes1[i4][0];
                    gAnimations.hitboxes1[i4][9] = gAnimations.hitboxes1[i4][1];
                }
            } else {
                switch (gAnimations.hitBoxes3) {
                    case 1:
                        for (int i4 = 0; i4 < gAnimations.hitboxes1.length; i4++) {
                            // Each axis moves by its step and snaps to the target once closer than
                            // one step. The step is always added, so its sign must point toward
                            // the target: current 10, target 40, step 8 gives 18, 26, 34, then 40.
                            if (Math.abs(gAnimations.hitboxes1[i4][8] - gAnimations.hitboxes1[i4][2]) < Math.abs(gAnimations.hitboxes1[i4][4])) {
                                gAnimations.hitboxes1[i4][8] = gAnimations.hitboxes1[i4][2];
                            } else {
                                gAnimations.hitboxes1[i4][8] += gAnimations.hitboxes1[i4][4];
                            }
                            if (Math.abs(gAnimations.hitboxes1[i4][9] - gAnimations.hitboxes1[i4][3]) < Math.abs(gAnimations.hitboxes1[i4][5])) {
                                gAnimations.hitboxes1[i4][9] = gAnimations.hitboxes1[i4][3];
                            } else {
                                gAnimations.hitboxes1[i4][9] += gAnimations.hitboxes1[i4][5];
                            }
                        }
                        // Stays in state 1 until every box has reached its target
                        gAnimations.hitBoxes3 = 0;
                        for (int i5 = 0; i5 < gAnimations.hitboxes1.length; i5++) {
                            if (gAnimations.hitboxes1[i5][8] != gAnimations.hitboxes1[i5][2] || gAnimations.hitboxes1[i5][9] != gAnimations.hitboxes1[i5][3]) {
                                gAnimations.hitBoxes3 = 1;
                                break;
                            }
                        }
                        break;
                    case 2:
                        for (int i6 = 0; i6 < gAnimations.hitboxes1.length; i6++) {
                            // Same stepping as the outward move, now toward the origin with the
                            // return steps; once every box is home the state goes back to idle
                            // 127.
                            if (Math.abs(gAnimations.hitboxes1[i6][8] - gAnimations.hitboxes1[i6][0]) < Math.abs(gAnimations.hitboxes1[i6][6])) {
                                gAnimations.hitboxes1[i6][8] = gAnimations.hitboxes1[i6][0];
                            } else {
                                gAnimations.hitboxes1[i6][8] += gAnimations.hitboxes1[i6][6];
                            }
                            if (Math.abs(gAnimations.hitboxes1[i6][9] - gAnimations.hitboxes1[i6][1]) < Math.abs(gAnimations.hitboxes1[i6][7])) {
                                gAnimations.hitboxes1[i6][9] = gAnimations.hitboxes1[i6][1];
                            } else {
                                gAnimations.hitboxes1[i6][9] += gAnimations.hitboxes1[i6][7];
                            }
                        }
                        // Stays in state 2 until every box is back at its origin
                        gAnimations.hitBoxes3 = 127;
                        for (int i7 = 0; i7 < gAnimations.hitboxes1.length; i7++) {
                            if (gAnimations.hitboxes1[i7][8] != gAnimations.hitboxes1[i7][0] || gAnimations.hitboxes1[i7][9] != gAnimations.hitboxes1[i7][1]) {
                                gAnimations.hitBoxes3 = 2;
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
            Graphics g2 = g;
            switch (lastKind) {
                case 0:
                    g2.setColor(205, 243, 250);
                    break;
                case 1:
                    g2.setColor(207, 255, 172);
                    break;
                case 2:
                    g2.setColor(252, 241, 143);
                    break;
            }
            g2.fillRect(0, 0, screenWidth, screenHeight);
            g2.setColor(16777215);
        }
        Graphics g3 = g;
        GameCanvas enemies = this;
        for (int i = 19; i >= 0; i--) {
            // Types 10 to 29 are handled here, but only 10 to 14 have an image; the death effect
            // matches drawItems.
            if (enemies.enemyType[i] >= 10 && enemies.enemyType[i] <= 29) {
                if (enemies.enemyAlive[i]) {
                    switch (enemies.enemyType[i]) {
                        case 10, 11, 12, 13, 14 -> g3.drawImage(animFrames[enemies.enemyType[i]][0], enemies.enemyX[i], enemies.enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                    }
                    enemies.enemyEnraged[i] = false;
                    enemies.bossAlive[i] = false;
                } else if (enemies.deathTimer[i] < 18) {
                    drawShip(g3, enemies.deathTimer[i], enemies.enemyX[i], enemies.enemyY[i]);
                    if (enemies.deathTimer[i] < 8) {
                        enemies.drawText(g3, 1, new StringBuffer(String.valueOf(enemies.deathEffect[i])).toString(), enemies.enemyX[i], enemies.enemyY[i] - (enemies.deathTimer[i] * 3));
                    }
                    enemies.deathTimer[i]++;
                }
            }
        }

        if (inGame) {
            // The active flag makes this run once per entity: the moment its health drops below
            // zero its score is added and all 100 bulletActive slots are cleared.
            if (player.health < 0 && player.active) {
                player.active = false;
                addScore(player.scoreValue);
                for (int i2 = 0; i2 < 100; i2++) {
                    bulletActive[i2] = false;
                }
            }
            if (player.active) {
                Assets.draw(player, g);
                for (int i2 = 0; i2 < 100; i2++) {
                    // One shared counter drives every live debris piece: each piece drawn advances
                    // it, and the piece that finds it at 18 resets it to 0 and is freed.
                    if (debrisAlive[i2]) {
                        if (menuHeight < 18) {
                            menuHeight++;
                            drawEnemyShip(g, menuHeight, debrisX[i2], debrisY[i2]);
                        } else {
                            menuHeight = 0;
                            debrisAlive[i2] = false;
                        }
                    }
                }
            } else if (Assets.drawDestroyed(player, g)) {
                if (bossIndex < sprites.length - 1) {
                    player = sprites[(byte) (bossIndex + 1)];
                    bossIndex++;
                    player.active = true;
                    player.x = sprites[bossIndex - 1].x;
                    player.y = sprites[bossIndex - 1].y;
                    switch (player.kind) {
                        case 4:
                            hitBoxes3 = 2;
                            break;
                    }
                } else {
                    // After the last entry, inGame is cleared and a 100-frame exit countdown
                    // starts.
                    inGame = false;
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
        Graphics g5 = g;
        GameCanvas gameCanvas3 = this;
        g5.drawImage(gameCanvas3.hud, 0, 0, Graphics.TOP | Graphics.LEFT);
        g5.setColor(790851);
        Graphics graphics2 = g5;
        // Blanks the bar to the left of x 66, 12 pixels per point lives is below maxHp: with maxHp
        // 5 and lives 3 it fills x 42 to 65. When lives is not below maxHp the width is zero or
        // less and MIDP draws nothing.
        graphics2.fillRect(66 + ((gameCanvas3.lives - gameCanvas3.maxHp) * 12), 3, -((gameCanvas3.lives - gameCanvas3.maxHp) * 12), 12);
        gameCanvas3.drawText(g5, 0, new StringBuffer(String.valueOf(score)).toString(), 90, 3);
        gameCanvas3.drawText(g5, 1, new StringBuffer(String.valueOf(gameCanvas3.bonusCount)).toString(), 210, 8);
        // flashTimer counts up to 40 while the active entity is alive in play and drops to 0
        // otherwise.
        if (inGame && player.active) {
            if (flashTimer < 40) {
                flashTimer++;
            }
        } else {
            flashTimer = 0;
        }
        g.setFont(font);
        g.setColor(0);
        if (lives > 0) {
            g.drawImage(menuImages[7], 0, screenHeight - menuImages[7].getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        // The alert image is centred on screen and offers only the left soft key.
        if (alertActive) {
            g.drawImage(background2, screenWidth >> 1, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
            drawSoftKeys(g, "确定", "");
        }
        drawGameOver(g);
        GameCanvas ld3 = this;
        if (levelCleared) {
            if (ld3.delay > 0) {
                ld3.delay--;
            }
            // Below delay 70 the player and both boxes climb by (70 - delay) / 10 pixels a frame,
            // so they speed up: 2 at delay 50, 7 at delay 0.
            if (ld3.delay < 70 && ld3.playerY + 10 > 0) {
                ld3.playerY -= (70 - ld3.delay) / 10;
                ld3.boxY[0] -= (70 - ld3.delay) / 10;
                ld3.boxY[1] -= (70 - ld3.delay) / 10;
            }
            // The level ends when the countdown runs out or the player is over 10 pixels above the
            // top edge. Levels 1 to 3 go to state 5; from level 4 the score is recorded, resources
            // reloaded, and state 13 shows the wrapped text chosen by blinkCounter.
            if (ld3.delay <= 0 || ld3.playerY + 10 < 0) {
                if (ld3.level2 < 4) {
                    ld3.setState((byte) 5);
                } else {
                    ld3.recordHighScore();
                    ld3.setupLevel(false, 5);
                    ld3.loadResources(2, false, 999);
                    ld3.helpShown = false;
                    ld3.exiting = true;
                    ld3.startMusic();
                    ld3.setupLevel(true, ld3.level2 + 1);
                    ld3.bannerY = ld3.baseScore + ld3.lineSpacing;
                    ld3.aboutTexts = ld3.wrapText(ld3.dialogLines[ld3.blinkCounter], 100);
                    ld3.setState((byte) 13);
                }
            }
        }
        if (state == 8) {
            Graphics g6 = g;
            GameCanvas gameCanvas4 = this;
            g6.setFont(gameCanvas4.font);
            gameCanvas4.drawFrame(g6);
            g6.setClip(0, 0, screenWidth, screenHeight);
            g6.drawImage(gameCanvas4.menuImages[5], (screenWidth - gameCanvas4.menuImages[5].getWidth()) / 2, (screenHeight - gameCanvas4.menuImages[5].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            // menuImages[6] holds five stacked rows and the clip reveals only the cursor's row:
            // with a 100 pixel image each row is 20 pixels, so cursor 2 shows the band 40 pixels
            // below the image top.
            g6.setClip((screenWidth - gameCanvas4.menuImages[6].getWidth()) / 2, ((screenHeight - gameCanvas4.menuImages[6].getHeight()) / 2) + (gameCanvas4.cursor * (gameCanvas4.menuImages[6].getHeight() / 5)), screenWidth, gameCanvas4.menuImages[6].getHeight() / 5);
            g6.drawImage(gameCanvas4.menuImages[6], (screenWidth - gameCanvas4.menuImages[6].getWidth()) / 2, (screenHeight - gameCanvas4.menuImages[6].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            // With the strip drawn at the clip's own x, the 72 pixel window shows the first 72
            // pixels of dialogFrames[7].
            g6.setClip((screenWidth >> 1) - 36, 20, 72, gameCanvas4.dialogFrames[7].getHeight());
            g6.drawImage(gameCanvas4.dialogFrames[7], (screenWidth >> 1) - 36, 20, Graphics.TOP | Graphics.LEFT);
            gameCanvas4.drawSoftKeys(g6, "确定", "返回");
            g6.setClip(0, 0, screenWidth, screenHeight);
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
                    GameCanvas ld = this;
                    startMusic();
                    // Only level 1 starts a new run: score, bonus count, kind, level, combo and
                    // every box and cooldown slot are reset, while later levels keep them.
                    if (ld.level2 == 1) {
                        ld.helpShown = true;
                        score = 0;
                        ld.bonusCount = 3;
                        ld.lastKind = 0;
                        ld.level = 1;
                        ld.combo = 0;
                        for (int i2 = 0; i2 < ld.active.length; i2++) {
                            ld.active[i2] = false;
                            ld.boxY[i2] = screenHeight + ld.spawnOffset;
                            ld.cooldown[i2] = 0;
                            ld.comboTimer = 0;
                        }
                    }
                    // Reset for every level: health to full, player and boxes placed just below
                    // the bottom edge, and all enemy, bullet and orb slots emptied.
                    ld.lives = ld.maxHp;
                    ld.clearDirections();
                    ld.active2 = true;
                    ld.entryTimer = 0;
                    ld.bonus = 60;
                    ld.combo2 = 20;
                    ld.bulletCount = 20;
                    ld.playerX = screenWidth >> 1;
                    ld.playerY = screenHeight + 20;
                    ld.boxY[0] = screenHeight + 18;
                    ld.boxY[1] = screenHeight + 18;
                    ld.boxX[0] = (screenWidth / 2) - 35;
                    ld.boxX[1] = (screenWidth / 2) + 35;
                    ld.dead = false;
                    ld.tick = 0;
                    ld.panelHeight = 0;
                    // Backgrounds with a second layer scroll at 4, single-layer ones at 2.
                    if (ld.backFrames.length > 1) {
                        Object obj = null;
                        ld.scrollSpeed = 4;
                    } else {
                        Object obj2 = null;
                        ld.scrollSpeed = 2;
                    }
                    ld.hitBoxes3 = -1;
                    ld.inGame = false;
                    ld.levelCleared = false;
                    for (int i3 = 0; i3 < ld.flags.length; i3++) {
                        ld.flags[i3] = false;
                    }
                    for (int i4 = 0; i4 < 100; i4++) {
                        ld.bulletUsed[i4] = false;
                    }
                    for (int i5 = 0; i5 < 20; i5++) {
                        ld.enemyAlive[i5] = false;
                        // 99 is past the 18-frame death effect, so emptied slots draw nothing.
                        ld.deathTimer[i5] = 99;
                        ld.enemyTimer[i5] = 99;
                    }
                    for (int i6 = 0; i6 < 100; i6++) {
                        ld.bulletActive[i6] = false;
                    }
                    for (int i7 = 0; i7 < 10; i7++) {
                        ld.orbActive[i7] = false;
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
     * Draws cachedImages[0] at the top-left corner; the loops only reset the clip, so it ends at
     * the full screen whenever they run.
     */
    private void drawTiles(Graphics graphics, int offsetX, int offsetY, int width, int height) {
        graphics.drawImage(this.cachedImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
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
            drawText(graphics, 1, new StringBuffer(String.valueOf(y + 1)).toString(), 50, 98 + y * 20);
            drawText(graphics, 0, new StringBuffer(String.valueOf(scores[y])).toString(), (screenWidth >> 1) + 10, 98 + y * 20);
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
                hudX = -2;
            } else {
                hudX = 4;
            }
        } else {
            hudX = 0;
        }
        // Levels 3 and 4 use parallax: layer 0 moves at half of panelHeight and the optional layer
        // 1 at the full rate.
        if (level2 == 4 || level2 == 3) {
            // Each layer is drawn twice, the second copy one layer height (cellTypes) higher, so
            // the seam never shows. With height 320 and panelHeight 500 the offset is 500 % 321 =
            // 179, giving copies at 179 and -141.
            graphics.drawImage(backFrames[0], 0 + hudX, (panelHeight / 2) % (cellTypes[0] + 1), Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(backFrames[0], 0 + hudX, ((panelHeight / 2) % (cellTypes[0] + 1)) - cellTypes[0], Graphics.TOP | Graphics.LEFT);
            if (backFrames.length > 1) {
                graphics.drawImage(backFrames[1], 0 + hudX, panelHeight % (cellTypes[1] + 1), Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(backFrames[1], 0 + hudX, (panelHeight % (cellTypes[1] + 1)) - cellTypes[1], Graphics.TOP | Graphics.LEFT);
                return;
            }
            return;
        }
        // Other levels draw a single layer scrolling at the full rate.
        graphics.drawImage(backFrames[0], 0 + hudX, panelHeight % (cellTypes[0] + 1), Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(backFrames[0], 0 + hudX, (panelHeight % (cellTypes[0] + 1)) - cellTypes[0], Graphics.TOP | Graphics.LEFT);
    }
}
