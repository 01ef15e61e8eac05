/*
 * Draws every screen of a MIDP game from paint, choosing the screen by the state2 code and, within
 * a screen, by the loadStep sub-step. Each call to paint renders one frame and may also advance
 * that screen's counters, act on the key stored in lastKey and switch state through setState.
 * Because of this, the logo splash, the story cutscene and the level-end scroll all run as
 * frame-counted sequences. Images are loaded lazily into shared arrays (buttonImages,
 * dialogFrames, menuImages, cachedImages, overlayImages) by earlier screens and read by later
 * ones, so the logo splash has to run before the story and menu screens draw. All layout is
 * computed from a fixed 240 by 320 screen size.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable
{
    /**
     * Proportional, plain, small font, given as MIDP constant values. It is used for story text,
     * the score screen and the level-end scroll, and for measuring the confirm screen labels.
     */
    private final Font font = Font.getFont(64, 0, 8);
    /**
     * Fixed screen size used for every fill, clip and centring. It is static, so all instances
     * share it.
     */
    private static short screenWidth = 240;
    private static short screenHeight = 320;
    /**
     * Current level number. drawCreditScroll shows its digit only for values 1 to 4 and passes
     * level2 + 1 to setupLevel when a level ends.
     */
    private int level2 = 1;
    /**
     * Chooses which button image state 12 shows: buttonImages[1] when true, buttonImages[0] when
     * false.
     */
    private boolean ready = false;
    private Player music;
    /**
     * Initialised from ready, which is still false here because field initializers run in
     * declaration order.
     */
    private boolean loaded = ready;
    private Vector items = new Vector();
    private int[] scores = new int[5];
    /**
     * Static score shown in the sentence on the state 20 screen.
     */
    private static int score = 0;
    private Assets player;
    private boolean helpShown = false;
    /**
     * Frame counter advanced by paint; it drives the blinking overlay in state 6.
     */
    private int tick = 0;
    /**
     * Screen code that paint switches on. Negative codes such as -22 and -66 are valid cases too.
     */
    private byte state2 = 0;
    private byte mode2 = 0;
    /**
     * Sub-step within the current screen. Screens reset it to 0 or 1 when they hand over to
     * another state.
     */
    private byte loadStep = 0;
    /**
     * Highlighted main menu row. drawMainMenu moves its highlight band 28 pixels per row.
     */
    private int cursor;
    private Image[] cachedImages;
    private Image[] menuImages;
    private Image[] buttonImages;
    private Image[] backdrops;
    private int difficulty2;
    private int maxHp;
    private int panelHeight;
    private Image cursorImage;
    private int bossDelay;
    private Image[] dialogFrames;
    private int dialogIndex;
    /**
     * Frame count of the story cutscene. Each range tested in drawStory selects a panel and its
     * fade or hold phase.
     */
    private int dialogPage;
    /**
     * Upward scroll offset, in pixels, of the current story text block. It grows by 2 per frame
     * and returns to 0 while a panel fades out.
     */
    private int dialogTimer;
    /**
     * Used by drawLogoSplash as a frame counter for the two logo steps, not as a clock.
     */
    private long startTime;
    private Inventory inventory;
    private String[] dialogLines;
    private String[] aboutTexts;
    private Image[] backgroundImages;
    private Image[] overlayImages;
    private int blinkCounter;
    private int baseX;
    private int baseY;
    private int margin;
    private int baseScore;
    private int markerOffset;
    private int lineSpacing;
    private int panelX;
    private int bannerY;
    /**
     * Index of the first scroll line still on screen. drawCreditScroll advances it as lines leave
     * the top, so later frames skip those lines.
     */
    private int firstVisibleLine;
    private boolean exiting;
    byte spare;
    int[] cellTypes;
    private int choice;
    boolean[] debrisAlive;
    /**
     * Last key code seen. The confirm screens set it to -99 after acting, so one key press is
     * handled only once.
     */
    private int lastKey;

    /**
     * Renders one frame for the current state2. Most screens are delegated to a draw method; the
     * small confirm, score and pause screens are drawn inline, and some of those cases also act on
     * lastKey and change state.
     */
    protected final void paint(Graphics graphics) {
        // The counter freezes while the state 16 screen is up, so blink phases resume where they
        // stopped.
        if(state2 != 16) {
            // The modulo keeps the counter non-negative: after 2147483645 the next value is
            // 2147483646 % 2147483646 = 0, reached before int overflow could make it negative.
            tick = (tick + 1) % 2147483646;
        }
        Graphics g = graphics;
        // Default system font for every screen; cases that need the small font set it again
        // themselves.
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        switch (state2) {
        case 0:
            this.drawLogoSplash(graphics);
            return;
        case 1:
            this.drawMainMenu(graphics);
            return;
        case 19:
            graphics.drawImage(this.cachedImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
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
            // Either of these key codes confirms. The menu state is restored, directions are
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
                this.state2 = 8;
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
            // Only key -7 leaves this screen. It runs the same return-to-menu steps as the confirm
            // screen and also clears bossDelay.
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
                recordHighScore();
                this.loadStep = 1;
            }
            break;
        case 2:
            this.drawCredits(graphics);
            return;
        case 12:
            graphics.drawImage(this.menuImages[4], screenWidth >> 1, 141, Graphics.TOP | Graphics.HCENTER);
            // The ready flag selects which of the two button images is shown at mid-screen, under
            // menuImages[4].
            if(!ready)
                graphics.drawImage(this.buttonImages[0], screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
            else
                graphics.drawImage(this.buttonImages[1], screenWidth >> 1, screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
            return;
        case 13:
            this.drawCreditScroll(graphics);
            return;
        case 18:
            graphics.drawImage(this.cachedImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(this.cachedImages[1], screenWidth >> 1, (screenHeight >> 1) + 28, Graphics.TOP | Graphics.HCENTER);
            this.drawSoftKeys(g, "\u786e\u5b9a", "\u8fd4\u56de");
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
            graphics.drawImage(this.cachedImages[0], 0, 0, 0);
            graphics.drawImage(this.overlayImages[0], screenWidth >> 1, screenHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);
            // Blinks overlayImages[1]: it is shown while tick % 10 is 0 to 4 and hidden for 5 to
            // 9, so it stays on and off for five frames each.
            if(tick % 10 < 5) {
                graphics.drawImage(this.overlayImages[1], screenWidth >> 1, (screenHeight >> 1) + 5, Graphics.TOP | Graphics.HCENTER);
            }
            this.drawSoftKeys(g, "\u786e\u5b9a", "\u8fd4\u56de");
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
                // Fade in: dialogIndex grows by 15 per frame and is shifted into the top byte of
                // the colour passed to tintImage. For example, 15 << 24 is 0x0F000000.
                dialogIndex+=15;
                try {
                    // The image is created from the resource on every frame of the phase. If the
                    // load fails, only the stack trace is printed and the frame continues without
                    // the picture.
                    g.drawImage(tintImage(Image.createImage("/jq2.png"), (dialogIndex <<24)), 0, 0, Graphics.TOP| Graphics.LEFT);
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
                g.setClip(0, (screenHeight>>1)-30, screenWidth, 30);
                g.drawString("跳过", 5, screenHeight - 23, Graphics.TOP| Graphics.LEFT);
            }

            if(dialogPage>=130 && dialogPage<=144) {
                dialogIndex-=15;
                try {
                    g.drawImage(tintImage(Image.createImage("/jq2.png"), (dialogIndex <<24)), 0, 0, Graphics.TOP| Graphics.LEFT);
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
                dialogIndex+=15;
                try {
                    g.drawImage(tintImage(Image.createImage("/jq0.png"), (dialogIndex <<24)), 0, 0, Graphics.TOP| Graphics.LEFT);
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
                dialogIndex-=15;
                try {
                    g.drawImage(tintImage(Image.createImage("/jq0.png"), (dialogIndex <<24)), 0, 0, Graphics.TOP| Graphics.LEFT);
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
                dialogIndex+=15;
                System.out.println(""+dialogIndex);
                try {
                    g.drawImage(tintImage(Image.createImage("/jq1.png"), (dialogIndex <<24)), 0, 0, Graphics.TOP| Graphics.LEFT);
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
                dialogIndex-=15;
                try {
                    g.drawImage(tintImage(Image.createImage("/jq1.png"), (dialogIndex <<24)), 0, 0, Graphics.TOP| Graphics.LEFT);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Leaves the cutscene. loadResources(0, true, 999) runs before the switch to state 19,
            // whose substep 0 draws cachedImages[0] and the inventory.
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
     * level digit and a blinking marker. When mode2 is 1 or 6, or exiting is set, it instead
     * scrolls aboutTexts upward as panelHeight grows. Once all lines have passed, it sets up the
     * next level and changes state.
     */
    private void drawCreditScroll(Graphics g)
    {
        g.setFont(this.font);
        g.setColor(0);
        this.drawScrollingBackground(g);
        // The level digit is shown for levels 1 to 3, and for level 4 only while dialogLines[0]
        // has at most two characters.
        if(((this.level2 > 0) && (this.level2 <= 4)) && ((this.level2 != 4) || ((this.level2 == 4) && ((this.dialogLines[0]).length() <= 2)))) {
            g.drawImage(this.backgroundImages[0], screenWidth >> 1, screenHeight >> 1, 3);
            // The digit strip backgroundImages[1] holds glyphs 17 pixels wide, and the 17 by 20
            // clip shows one of them. The image is shifted left by (level2 - 1) * 17; level 3
            // shifts it 34 pixels, bringing the third glyph into the window.
            g.setClip((((this.baseX - 17) >> 1) + 0), (screenHeight >> 1) + this.backgroundImages[1].getHeight(), 17, 20);
            g.drawImage(this.backgroundImages[1], ((((this.baseX - 17) >> 1) + 0) - ((this.level2 - 1) * 17)), (screenHeight >> 1) + this.backgroundImages[1].getHeight(), 0);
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
        if(((this.mode2 != 1) && (!this.exiting)) && (this.mode2 != 6)) {
            // The marker backdrops[4] shows only on odd blinkCounter values, so it blinks as the
            // counter changes.
            if(this.blinkCounter % 2 != 0) {
                g.drawImage(this.backdrops[4], this.margin, this.baseScore + this.markerOffset + 5, 0);
            }
        }
        else {
            g.setClip(0, 0, screenWidth, this.baseY);
            g.setColor(0xFFFFFF);
            // bannerY moves up as panelHeight grows, which is what scrolls the text. Lines are
            // laid out 2 * lineSpacing apart from bannerY.
            this.bannerY = this.baseY - this.panelHeight;
            // The scroll ends once panelHeight covers baseY plus every line's spacing; for 5 lines
            // with lineSpacing 10, that is baseY + 100.
            if(this.panelHeight >= this.baseY + (this.aboutTexts.length * (this.lineSpacing << 1))) {
                if((this.mode2 == 1) || (this.mode2 == 6)) {
                    // Modes 1 and 6 go to the character select screen (state 11), after two
                    // setupLevel calls and with difficulty2 cleared.
                    this.setupLevel(false, 0);
                    this.setupLevel(true,6);
                    this.difficulty2 = 0;
                    this.setState((byte)11);
                }
                else {
                    // choice doubles only while the doubled value stays below maxHp. With maxHp
                    // 10, a choice of 4 becomes 8, while 8 stays 8 because 16 is not below 10.
                    if((this.choice << 1) < this.maxHp) {
                        this.choice <<= 1;
                    }
                    // Other modes set up the next level, load the title and win images, and move
                    // to state 20, the score screen.
                    this.setupLevel(false, this.level2 + 1);
                    this.cachedImages[0] = loadImage(this.cachedImages[0], "/title_0.png");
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
                // Lines whose offset is beyond panelHeight are not revealed yet, so drawing stops
                // at the first such line.
                if(this.panelHeight < (line * (this.lineSpacing << 1))) {
                    break;
                }
                // 0x11 is TOP | HCENTER, so panelX is each line's centre x; every line is drawn 40
                // pixels above its computed slot.
                g.drawString(this.aboutTexts[line], this.panelX, this.bannerY + (line * (this.lineSpacing << 1)) - 40, 0x11);
                ++line;
            }
            // The skip prompt is drawn in its own 25-pixel band at the bottom.
            g.setClip(0, screenHeight - 25, screenWidth, 25);
            g.drawString("按任意键跳过", screenWidth >> 1, screenHeight - 25, 17);
        }
    }
}
