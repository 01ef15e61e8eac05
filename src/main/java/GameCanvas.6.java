/*
 * A MIDP Canvas that keeps the whole play state of a shooting game in parallel arrays and draws it
 * each frame. The parts are a 100-slot bullet pool, a 20-slot enemy table, a pair of companion
 * boxes and the player's entry and respawn animation. spawnBullet fills the pool in tenths of a
 * pixel, updateBullets moves it, and drawBulletsAndHits resolves hits against enemies and the
 * player object. It then frees or draws each bullet and calls destroyEnemy and Assets.addPoints.
 * drawPlayerScene resets the life counters that launchWave and advanceWave later read, and
 * addScore turns the score into gameMode steps and extra lives.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Width in pixels of one glyph cell in the style 0 strip used by drawText; MULT_SIZE is the
     * same for style 1.
     */
    private static final int SCORE_SIZE = 9;
    private static final int MULT_SIZE = 12;
    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Default screen size, used for centering, the respawn position and for restoring the full
     * clip after drawText.
     */
    private static short screenWidth = 240;
    private static short screenHeight = 320;
    private int level2 = 1;
    private boolean ready = false;
    /**
     * Copies ready at construction, so it starts false.
     */
    private boolean loaded = ready;
    /**
     * Static, so the score is shared by every instance; drawPlayerScene sets it back to 0 on each
     * respawn.
     */
    private static int score = 0;
    private static Main midlet;
    private Thread thread;
    private Assets player;
    private int tick = 0;
    private Image[] playerImages;
    private Image[][] enemySprites;
    private Image[] explosionFrames;
    private Image[] glyphImages;
    private int endDelay;
    private boolean[] flags;
    private int spawnOffset;
    private int cellWidth;
    private boolean[] active;
    /**
     * Set to 3 when a finished box is revived in drawPlayerScene.
     */
    private byte[] enemyLives;
    private int[] boxX;
    private int[] boxY;
    private int[] boxWidth;
    private int combo;
    private Image background;
    private Image[] explosionImages;
    private boolean[] done;
    private int coins;
    private int playerX;
    private int playerY;
    private int difficulty2;
    private boolean active2;
    private int entryTimer;
    private int combo2;
    private int bonus;
    private int lives;
    private int bonusCount;
    private boolean frozen;
    private int burstX;
    private int burstY;
    private int lastKind;
    private int level;
    /**
     * Bullet pool: every bullet array below is indexed by the same slot, 0 to 99, and positions
     * and velocities are in tenths of a pixel.
     */
    private boolean[] bulletUsed;
    private int[] bulletType;
    private int[] bulletTimer;
    private int[] bulletXPos;
    private int[] bulletYPos;
    private int[] bulletVX;
    private int[] bulletVY;
    private int[] bulletRadiusX;
    private int[] bulletRadiusY;
    private int[] bulletFrame;
    private int bulletCount;
    private int[] bulletAngle;
    private int fallSpeed;
    private boolean facingLeft;
    private boolean downHeld2;
    /**
     * drawShip reads indexes 0 to 5 and drawExplosion reads 0 to 4, so all six entries must be
     * loaded before drawing.
     */
    private static Image[] bombEnemyImages = new Image[6];
    private static Image[] bombEnemyAltImages = new Image[6];
    /**
     * One row per enemy type; spawnEnemy reads row type, so a type must be below 60.
     */
    private static Image[][] animFrames = new Image[60][6];
    /**
     * Enemy table: every enemy array below is indexed by the same slot, 0 to 19.
     */
    private boolean[] enemyAlive;
    private int[] enemyType;
    private int[] enemyX;
    private int[] enemyY;
    private int[] enemyDir;
    private int[] enemyAnim;
    private int[] enemyCounter;
    private int[] enemyWidth;
    private int[] enemyHeight;
    private int[] enemyHealth;
    private int[] deathEffect;
    private int[] enemyPath;
    private int[] deathTimer;
    private int[] enemyFlash;
    private boolean[] bossAlive;
    private boolean[] bossEnraged;
    private boolean dead;
    private int bossDelay;
    byte mode;
    int[] cellTypes;
    private Image[] gameOverImages;
    private int burstFrame;
    private int charWidth;
    private int choice;
    /**
     * Indexed by player.stage - 1; entry [0] is the horizontal and [1] the vertical reach added to
     * a bullet's radius when testing the player.
     */
    private final short[][] enemyHitboxes;
    private int[] debrisX;
    private int[] debrisY;
    /**
     * Indexed by bullet slot, so its length must be at least 100.
     */
    boolean[] debrisAlive;
    private int[] levelData;
    private int[] hitTimers;
    private boolean[] armed;
    private int activeSlot;
    private byte gameMode;
    /**
     * gameMode is the index of the next entry to reach; see addScore.
     */
    private final int[] scoreLevels;
    /**
     * Indexed by type - 10, so a spawned type must be at least 10.
     */
    private short[] enemyHealthTable;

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
     * Runs only once lives reach zero. Each call reloads every game-over image through loadImage
     * and counts bossDelay up by one. From the call where bossDelay reaches 18, it draws the first
     * image centred (anchor 3 is HCENTER|VCENTER) 12 px above mid-screen, together with the soft
     * keys.
     */
    private void drawGameOver(Graphics graphics) {
        if (this.lives <= 0) {
            int i;
            for(i = 0; i < gameOverImages.length; i++)
                gameOverImages[i] = loadImage(gameOverImages[i], (new StringBuffer("/gameover_")).append(i).append(".png").toString());

            if (this.bossDelay >= 18) {
                graphics.drawImage(this.gameOverImages[0], screenWidth >> 1, (screenHeight >> 1) - 12, 3);
                this.drawSoftKeys(graphics, "", "返回");
            }
            this.bossDelay++;
        }
    }

    /**
     * Has three branches. While active2 is set it draws the boxes and the player. When it is clear
     * and entryTimer is below 40, it runs the entry animation. When entryTimer reaches 40 and
     * lives remain, it resets the counters for a new life.
     */
    private void drawPlayerScene(Graphics graphics) {
        int i;
        if (active2) {
            for(i = 0; i < active.length; i++)
                if (active[i]) {
                    graphics.drawImage(background, boxX[i], boxY[i], 3);
                } else if (done[i]) {
                    if (coins >= 6) {
                        done[i] = false;
                        this.coins = 0;
                        enemyLives[i] = 3;
                        break;
                    }
                    coins++;
                    // Frame 6 is always used here, which drawExplosion maps to
                    // bombEnemyAltImages[1].
                    this.drawExplosion(graphics, 6, this.boxX[i], this.boxY[i]);
                }

            // While combo2 is positive the sprite is only drawn when combo2 is a multiple of 3
            // (60, 57, …), so it flickers. Sprite 0 is chosen when facing left, sprite 2 when down
            // is held, and sprite 1 otherwise.
            if (this.combo2 > 0 && this.combo2 % 3 == 0) {
                if (facingLeft) {
                    graphics.drawImage(this.playerImages[0], this.playerX, this.playerY, 3);
                } else if (downHeld2) {
                    graphics.drawImage(this.playerImages[2], this.playerX, this.playerY, 3);
                } else {
                    graphics.drawImage(this.playerImages[1], this.playerX, this.playerY, 3);
                }
            } else if(combo2 <= 0)
            {
                if(facingLeft)
                    graphics.drawImage(playerImages[0], playerX, playerY, 3);
                else
                if(downHeld2)
                    graphics.drawImage(playerImages[2], playerX, playerY, 3);
                else
                    graphics.drawImage(playerImages[1], playerX, playerY, 3);
            }
            // The burst runs for 15 calls; burstFrame / 3 picks explosion frames 0 to 4, and
            // afterwards the flag and counter are cleared so the burst can be started again.
            if(frozen)
            {
                if(burstFrame < 15)
                {
                    graphics.drawImage(explosionFrames[burstFrame / 3], burstX, burstY, 3);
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
            graphics.drawImage(playerImages[1], playerX, playerY, 3);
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
            // With no lives left entryTimer stays at 40 and this branch returns every frame,
            // leaving drawGameOver as the only active screen.
            if(lives <= 0)
                return;
            active2 = true;
            dead = false;
            entryTimer = 0;
            // The new life starts with 3 more box launches, a 60-count flicker, bonus 20 and
            // bulletCount 10 (bonus >> 1).
            bonusCount += 3;
            combo2 = 60;
            bonus = 20;
            bulletCount = bonus >> 1;
            playerX = screenWidth / 2;
            // Places the player 20 px below the bottom edge.
            playerY = screenHeight + 20;
            boxX[0] = (screenWidth / 2) - 35;
            boxX[1] = (screenWidth / 2) + 35;
            score = 0;
            lastKind = 0;
            level = 1;
        }
    }


    /**
     * Draws each character from a horizontal strip image. The strip is clipped to one cell and
     * shifted left so the wanted cell shows. For a one-character String, hashCode equals the char
     * value, so the cell is code - 48, and '0' maps to cell 0. For example '7' (55) selects cell
     * 7, so a style 0 strip is shifted 63 px left. Styles other than 0 and 1 draw nothing.
     */
    private void drawText(Graphics graphics, int style, String text, int x, int y) {
        Object placeholder = null;
        int width = 0;
        int height = 0;
        for (int idx = 0; idx < text.length(); ++idx) {
            String ch = text.substring(idx, idx + 1);
            Object charRef = null;
            int code = ch.hashCode();
            // cx uses charWidth as left by the previous call or character; the first character is
            // unaffected because idx is 0.
            int cx = idx * this.charWidth + x;
            int glyph = code - 32;
            // Each font strip is clipped to one glyph cell and shifted so the wanted glyph shows
            if (style == 0) {
                this.charWidth = SCORE_SIZE;
                graphics.setClip(cx, y, this.charWidth, this.glyphImages[0].getHeight());
                graphics.drawImage(this.glyphImages[0], cx - (glyph - 16) * this.charWidth, y, 20);
            }
            if (style == 1) {
                this.charWidth = MULT_SIZE;
                // Style 1 is drawn 8 px right and 5 px up from the given point.
                graphics.setClip(cx + 8, y - 5, this.charWidth, this.glyphImages[1].getHeight());
                graphics.drawImage(this.glyphImages[1], cx - (glyph - 16) * this.charWidth + 8, y - 5, 20);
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
            graphics.drawImage(bombEnemyImages[0], x, y, 3);
        } else if (frame % 21 < 6) {
            graphics.drawImage(bombEnemyAltImages[0], x, y, 3);
        } else if (frame % 21 < 9) {
            graphics.drawImage(bombEnemyAltImages[1], x, y, 3);
        } else if (frame % 21 < 12) {
            graphics.drawImage(bombEnemyImages[1], x, y, 3);
        } else if (frame % 21 < 15) {
            graphics.drawImage(bombEnemyImages[2], x, y, 3);
        } else if (frame % 21 < 18) {
            graphics.drawImage(bombEnemyImages[3], x, y, 3);
        } else if (frame % 21 < 21) {
            graphics.drawImage(bombEnemyImages[4], x, y, 3);
        }

    }

    /**
     * Frames 0 to 17 map to images 0 to 5 in steps of 3; any other frame draws nothing.
     */
    private static void drawShip(Graphics graphics, int frame, int x, int y) {
        if (frame >= 0 && frame < 18) {

            graphics.drawImage(bombEnemyImages[frame / 3], x, y, 3);
        }

    }

    /**
     * On level2 3 or 4, the image is drawn 40 px lower while it is within 50 px of the player
     * horizontally. Frames outside 0 to 17 draw nothing.
     */
    private void drawEnemyShip(Graphics graphics, int frame, int x, int y) {
        if ((level2 == 3 || level2 == 4) && Math.abs(x - player.posX) < 50) {

            y += 40;
        }
        if (frame >= 0 && frame < 18) {

            graphics.drawImage(bombEnemyAltImages[frame / 3], x, y, 3);
        }
    }

    /**
     * Launches the box pair only when launches remain, play is active and flags 1 and 2 are clear.
     * flags[2] is set by any live type 5 bullet in drawBulletsAndHits. Only lastKind 0 with combo
     * 1 does anything: both boxes start spawnOffset below the bottom edge, 36 px either side of
     * the player, and one launch is used up.
     */
    private void launchWave() {
        if (this.bonusCount > 0 && active2 && !flags[1] && !flags[2]) {
            switch (this.lastKind) {
                case 0:
                    if (this.combo == 1) {
                        for (int index = 0; index < this.active.length; ++index) {
                            this.active[index] = true;
                            this.boxY[index] = screenHeight + this.spawnOffset;
                        }

                        this.boxWidth[0] = this.cellWidth;
                        this.boxWidth[1] = this.cellWidth;
                        this.boxX[0] = this.playerX - 36;
                        this.boxX[1] = this.playerX + 36;
                        --this.bonusCount;
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Acts only once the flicker count combo2 has run out. With more than one life it takes choice
     * lives, lowers level by one but never below 1, restarts the 60-count flicker and starts the
     * burst. On the last life it ends play, which sends drawPlayerScene into its entry branch.
     */
    private void advanceWave()
    {
        if(combo2 <= 0)
            if(lives > 1)
            {
                lives -= choice;
                if(level > 1)
                    level--;
                combo2 = 60;
                frozen = true;
            } else
            {
                lives--;
                active2 = false;
                for(int i = 0; i < active.length; i++)
                    active[i] = false;

            }
    }

    // Positions are kept in tenths of a pixel
    private void spawnBullet(int type, int vx, int vy, int x, int y, int radiusX, int radiusY, int frame, int angle) {
        // Takes the lowest free slot; when all 100 are in use, or play is inactive, the bullet is
        // dropped without notice.
        if (active2) {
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
                // Type 0 moves at fallSpeed for its first 11 updates while bulletTimer counts 0 to
                // 11. After that its vertical speed drops by 20 tenths per update, so it
                // accelerates up the screen.
                if (this.bulletType[bullet] == 0) {
                    if (this.bulletTimer[bullet] > 10) {
                        this.bulletVY[bullet] -= 20;
                    } else {
                        ++this.bulletTimer[bullet];
                        this.bulletVY[bullet] = this.fallSpeed;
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
     * launchWave.
     */
    private void drawBulletsAndHits(Graphics graphics) {
        Graphics gfx = graphics;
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
                                        gfx.drawImage(game.explosionFrames[4], game.enemyX[enemy], game.enemyY[enemy], 33);
                                    } else if (game.tick % 10 > 6) {
                                        gfx.drawImage(game.explosionFrames[3], game.enemyX[enemy], game.enemyY[enemy], 33);
                                    } else if (game.tick % 10 > 4) {
                                        gfx.drawImage(game.explosionFrames[2], game.enemyX[enemy], game.enemyY[enemy], 33);
                                    } else if (game.tick % 10 > 2) {
                                        gfx.drawImage(game.explosionFrames[1], game.enemyX[enemy], game.enemyY[enemy], 33);
                                    } else {
                                        gfx.drawImage(game.explosionFrames[0], game.enemyX[enemy], game.enemyY[enemy], 33);
                                    }

                                    // An enemy whose health is already 0 or below is destroyed on
                                    // the next overlap, so the killing hit only brings health
                                    // down. Type 0 takes 150. Other types take an amount from the
                                    // difficulty2 × level table, and nothing for levels outside 1
                                    // to 4 or difficulty2 outside 0 to 2.
                                    if (game.enemyHealth[enemy] <= 0) {
                                        game.destroyEnemy(enemy);
                                    } else {
                                        game.bossAlive[enemy] = true;
                                        if (game.bulletType[bullet] == 0) {
                                            game.enemyHealth[enemy] -= 150;
                                        } else {
                                            if (game.difficulty2 == 1) {
                                                switch (game.level) {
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

                                            if (game.difficulty2 == 2) {
                                                switch (game.level) {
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

                                            if (game.difficulty2 == 0) {
                                                switch (game.level) {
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

                            // The player is tested with the hitbox row for player.stage - 1, so
                            // stage must be at least 1. A hit records a debris point under the
                            // bullet's own slot and passes a difficulty2 × level amount to
                            // Assets.addPoints, or 150 for type 0.
                            if (game.player.alive && Math.abs(game.bulletXPos[bullet] / 10 - game.player.posX) <= (game.enemyHitboxes[game.player.stage - 1][0] + game.bulletRadiusX[bullet]) && Math.abs(game.bulletYPos[bullet] / 10 - game.player.posY) <= (game.enemyHitboxes[game.player.stage - 1][1] + game.bulletRadiusY[bullet])) {
                                game.debrisAlive[bullet] = true;
                                game.debrisX[bullet] = game.bulletXPos[bullet] / 10;
                                game.debrisY[bullet] = game.bulletYPos[bullet] / 10;
                                if (game.bulletType[bullet] == 0) {
                                    Assets.addPoints(game.player, 150);
                                } else {
                                    if (game.difficulty2 == 1) {
                                        switch (game.level) {
                                            case 1:
                                                Assets.addPoints(game.player, 20);
                                                break;
                                            case 2:
                                                Assets.addPoints(game.player, 20);
                                                break;
                                            case 3:
                                                Assets.addPoints(game.player, 20);
                                                break;
                                            case 4:
                                                Assets.addPoints(game.player, 25);
                                        }
                                    }

                                    if (game.difficulty2 == 0) {
                                        switch (game.level) {
                                            case 1:
                                                Assets.addPoints(game.player, 35);
                                                break;
                                            case 2:
                                                Assets.addPoints(game.player, 9);
                                                break;
                                            case 3:
                                                Assets.addPoints(game.player, 6);
                                                break;
                                            case 4:
                                                Assets.addPoints(game.player, 4);
                                        }
                                    }

                                    if (game.difficulty2 == 2) {
                                        switch (game.level) {
                                            case 1:
                                                Assets.addPoints(game.player, 40);
                                                break;
                                            case 2:
                                                Assets.addPoints(game.player, 35);
                                                break;
                                            case 3:
                                                Assets.addPoints(game.player, 80);
                                                break;
                                            case 4:
                                                Assets.addPoints(game.player, 50);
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
                                        game.bossAlive[enemy] = true;
                                        game.enemyHealth[enemy] -= 12;
                                    }
                                }
                            }

                            if (game.player.alive && Math.abs(game.bulletXPos[bullet] / 10 - game.player.posX) <= (game.enemyHitboxes[game.player.stage - 1][0] + (screenWidth >> 1)) && Math.abs(game.bulletYPos[bullet] / 10 - game.player.posY) <= (game.enemyHitboxes[game.player.stage - 1][1] + (screenHeight >> 1))) {
                                Assets.addPoints(game.player, 50);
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
                                        game.bossAlive[enemy] = true;
                                        game.enemyHealth[enemy] -= 3;
                                    }
                                }
                            }

                            if (game.player.alive && Math.abs(game.bulletXPos[bullet] / 10 - game.player.posX) <= (game.enemyHitboxes[game.player.stage - 1][0] + 8) && Math.abs(game.bulletYPos[bullet] / 10 - game.player.posY) <= (game.enemyHitboxes[game.player.stage - 1][1] + 66)) {
                                Assets.addPoints(game.player, 18);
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
                        int width = this.enemySprites[this.bulletFrame[bullet]][0].getWidth();
                        int height = this.enemySprites[this.bulletFrame[bullet]][0].getHeight();
                        graphics.drawRegion(this.enemySprites[this.bulletFrame[bullet]][0], 0, 0, width, height, this.bulletAngle[bullet], this.bulletXPos[bullet] / 10, this.bulletYPos[bullet] / 10, 3);
                        break;
                    case 3:
                        // Runs a chain of explosions at point pairs in levelData (x at 2·hit, y at
                        // 2·hit + 1). On even ticks each unarmed slot advances a frame. At frame 2
                        // it opens the next slot, and after frame 3 it is armed and stops drawing,
                        // so explosionImages needs four entries. The chain is advanced once per
                        // live type 3 bullet.
                        for (int hit = 0; hit < this.armed.length; ++hit) {
                            if (!this.armed[hit]) {
                                graphics.drawImage(this.explosionImages[this.hitTimers[hit]], this.levelData[hit << 1], this.levelData[(hit << 1) + 1], 3);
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
                        // endDelay is set to 70.
                        if (this.activeSlot > this.armed.length - 1 && this.armed[this.armed.length - 1]) {
                            this.endDelay = 70;
                        }
                }
            }
        }

    }

    /**
     * Raises gameMode by one step per call and grants one life per step. Example: with thresholds
     * 1000 and 5000, going from 900 to 5400 in one call gives one step and one life, and the
     * second step comes on the next call. A score pushed below the first threshold sets gameMode
     * back to 0.
     */
    private void addScore(int amount) {
        score += amount;
        if (score < this.scoreLevels[0] && this.gameMode != 0) {
            this.gameMode = 0;
        }

        if (this.gameMode < this.scoreLevels.length && score >= this.scoreLevels[this.gameMode]) {
            ++this.gameMode;
            ++this.lives;
        }

    }

    /**
     * Searches from slot 19 down for a slot that is not alive and whose deathTimer has reached 18.
     * Spawning sets deathTimer to 99, and deathEffect keeps the starting health taken from
     * enemyHealthTable[type - 10]. When no slot qualifies nothing is spawned, even for types 46
     * and 13.
     */
    private void spawnEnemy(int type, int x, int y, int dir, int path) {
        for (int slot = 19; slot >= 0; --slot) {
            if (!enemyAlive[slot] && deathTimer[slot] >= 18) {
                if (type != 46 && type != 13) {
                    enemyAlive[slot] = true;
                    deathTimer[slot] = 99;
                    enemyFlash[slot] = 0;
                    bossAlive[slot] = false;
                    bossEnraged[slot] = false;
                    enemyType[slot] = type;
                    enemyX[slot] = x;
                    enemyY[slot] = y;
                    enemyDir[slot] = dir;
                    enemyPath[slot] = path;
                    enemyCounter[slot] = enemyAnim[slot] = 0;
                    enemyWidth[slot] = animFrames[type][0].getWidth();
                    enemyHeight[slot] = animFrames[type][0].getHeight();
                    enemyHealth[slot] = enemyHealthTable[type - 10];
                    deathEffect[slot] = enemyHealth[slot];
                    return;
                }

                // Types 46 and 13 shift the table down and always take the last slot
                for (int shift = 0; shift <= 18; ++shift) {
                    enemyAlive[shift] = enemyAlive[shift + 1];
                    deathTimer[shift] = deathTimer[shift + 1];
                    enemyFlash[shift] = enemyFlash[shift + 1];
                    bossAlive[shift] = bossAlive[shift + 1];
                    bossEnraged[shift] = bossEnraged[shift + 1];
                    enemyType[shift] = enemyType[shift + 1];
                    enemyX[shift] = enemyX[shift + 1];
                    enemyY[shift] = enemyY[shift + 1];
                    enemyDir[shift] = enemyDir[shift + 1];
                    enemyPath[shift] = enemyPath[shift + 1];
                    enemyCounter[shift] = enemyCounter[shift + 1];
                    enemyAnim[shift] = enemyAnim[shift + 1];
                    enemyWidth[shift] = enemyWidth[shift + 1];
                    enemyHeight[shift] = enemyHeight[shift + 1];
                    enemyHealth[shift] = enemyHealth[shift + 1];
                    deathEffect[shift] = deathEffect[shift + 1];
                }

                enemyAlive[19] = true;
                deathTimer[19] = 99;
                enemyFlash[19] = 0;
                bossAlive[19] = false;
                bossEnraged[19] = false;
                enemyType[19] = type;
                enemyX[19] = x;
                enemyY[19] = y;
                enemyDir[19] = dir;
                enemyPath[19] = path;
                enemyCounter[19] = enemyAnim[19] = 0;
                enemyWidth[19] = animFrames[type][0].getWidth();
                enemyHeight[19] = animFrames[type][0].getHeight();
                enemyHealth[19] = enemyHealthTable[type - 10];
                deathEffect[19] = enemyHealth[19];
                return;
            }
        }

    }

    /**
     * Spawns with path 99.
     */
    private void spawnEnemyAt(int type, int x, int y, int dir) {
        this.spawnEnemy(type, x, y, dir, 99);
    }

    /**
     * Passes the path straight through to spawnEnemy.
     */
    private void spawnEnemyFromPath(int type, int x, int y, int dir, int path) {
        this.spawnEnemy(type, x, y, dir, path);
    }
}
