/*
 * Loads and frees the image sets for the title screen, player, shots, enemies and stage
 * backgrounds, and tests enemies for overlap with the player and with player shots. loadResources
 * routes group 0 to loadTitle, group 1 to a switch that fills single image slots, and group 2 to
 * loadGameData; setupLevel picks the stage number wuxu and its dialog text. Every load goes
 * through loadImage, which reads a file only into a slot that is still null, so a slot must be
 * nulled before it can be read again. The unload paths null the shared arrays and then call
 * System.gc. checkCollisions dereferences userAssets, which only loadGameData with version 2
 * assigns, so that load has to run first.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/*
 * Main game canvas. Loads and releases the image resources for the title screen and the
 * stages, and checks enemies for collisions with the player and with shots.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private final Font font = Font.getFont(64, 0, 8);
    private static short screenSize = 240;
    /**
     * Stage number, counted from 1: it is read as wuxu - 1 to index maxMonsterAnim and iDs, and
     * used as is in the "/stage" + wuxu path. It starts at 1, so index 0 is used until setupLevel
     * changes it.
     */
    private int wuxu = 1;
    private boolean running = false;
    private Assets userAssets;
    private byte[] combo_buffer;
    private Image[] logo;
    private Image[] pls;
    /**
     * Holds the single title Panel that loadTitle builds and hands to the Inventory.
     */
    private static Panel[] panels = new Panel[1];
    private Image[] menupage;
    private Image[] offUI;
    private Image[] storyCkeckPags;
    private int[] striyCheckPagW;
    private int[] striyCheckPagH;
    /**
     * Background frame count per stage, indexed by wuxu - 1. There are four entries, so only
     * stages 1 to 4 have a row. All are 1, so each stage loads one background frame.
     */
    private static byte[] maxMonsterAnim = {1, 1, 1, 1};
    private Image[] backgroundanimation;
    private Image[] aircraft;
    private Image[][] boss_shot;
    private Image[] boss_hited;
    private Image[] highScoreUI;
    private Image hp;
    private int tarrySize;
    private int tararySize;
    /**
     * The xymbo_* arrays describe player shots in parallel by index. xymbo_valid's length sets how
     * many shots the collision loops scan.
     */
    private boolean[] xymbo_valid;
    private byte[] xymbo_lifey;
    private int[] xymbo_positionx;
    private int[] xymbo_positiony;
    private int[] xymbo_delay;
    private int canshot_dieSquare;
    private Image yaying;
    private Image[] baozhaimg;
    private boolean[] xymbo_oft;
    private int user_posx;
    private int user_posy;
    /**
     * Picks the shot image variant that loadResources loads for slots 2 to 5.
     */
    private int normal;
    /**
     * While false, checkCollisions skips every test of targets and userAssets against the player.
     */
    private boolean fooFloat;
    /**
     * Position of whatever touched the player last, copied from the target or from userAssets.
     */
    private int user_diePOSX;
    private int user_diePOSY;
    private int backgroundanim_heigh;
    private int backgroundanim_hight;
    /**
     * The static arrays are shared by all instances. Because loadImage skips filled slots, images
     * loaded once stay until an unload path nulls them.
     */
    private static Image[] mine_enemylogo = new Image[6];
    private static Image[] mine_enemylogoMAIN = new Image[6];
    /**
     * Rows are enemy kind numbers that match the "/enemy/e<row>_<frame>.png" file names, with 60
     * rows of 6 frames each. Only frame 0 of any row is loaded here.
     */
    private static Image[][] animationSkillloader = new Image[60][6];
    /**
     * Target slots in parallel by index. checkCollisions always scans indexes 0 to 19, so each of
     * these arrays needs at least 20 entries.
     */
    private boolean[] tarBoo;
    private int[] tarKinds;
    private int[] tarPosX;
    private int[] tarPosY;
    private int[] tarW;
    private int[] tarH;
    private Image[][] Boss_anim;
    private static Image[][] explosion = new Image[4][2];
    private byte canshot_diedata;
    /**
     * One row of asset ids per stage, indexed by wuxu - 1. The row's length sets how many Assets
     * loadGameData creates.
     */
    private byte[][] iDs;
    private Assets[] manyAssets;
    /**
     * Half width and half height of each asset's hit box, indexed by asset id - 1, so ids start at
     * 1.
     */
    private short[][] xymbo_positionxy;
    private Inventory inventorys;
    private String[] dialogs;
    private Image[] defultbackground;
    private int dialogOffset;
    byte mode;
    private Image backgroundTishi;
    /**
     * Height of each background frame. It must be at least as long as backgroundanimation, because
     * both load loops write it by frame index.
     */
    int[] backgroundH;
    boolean[] states;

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
                            for (int i = 0; i < aircraft.length; i++) {
                                aircraft[i] = loadImage(aircraft[i], "/player0_" + i + ".png");
                            }
                            break;

                        case 1:
                            boss_shot[0][0] = loadImage(boss_shot[0][0], "/shotw_0.png");
                            boss_shot[0][1] = loadImage(boss_shot[0][1], "/shotw_1.png");
                            break;

                        case 2:
                            // normal chooses the variant. For example, with normal 1, slot 2 loads
                            // shot03 into row 1 and shot04 into row 2, while normal 0 loads only
                            // row 1.
                            if (normal == 0) {
                                boss_shot[1][0] = loadImage(boss_shot[1][0], "/shot03_0.png");
                            }

                            if (normal == 1) {
                                boss_shot[1][0] = loadImage(boss_shot[1][0], "/shot03_0.png");
                                boss_shot[2][0] = loadImage(boss_shot[2][0], "/shot04_0.png");
                            }

                            if (normal == 2) {

                                boss_shot[1][0] = loadImage(boss_shot[1][0], "/shot" + 0 + "1_0.png");
                            }

                            break;

                        case 3:

                            if (normal == 0) {
                                boss_shot[2][0] = loadImage(boss_shot[2][0], "/shot01_0.png");
                            }

                            if (normal == 1) {

                                boss_shot[2][0] = loadImage(boss_shot[2][0], "/shot04_0.png");
                            }

                            if (normal == 2) {

                                boss_shot[2][0] = loadImage(boss_shot[2][0], "/shot" + 0 + "2_0.png");
                            }
                            break;

                        case 4:
                            if (normal == 1) {
                                boss_shot[3][0] = loadImage(boss_shot[3][0], "/shot05_0.png");
                            }
                            break;

                        case 5:
                            if (normal == 1) {
                                boss_shot[4][0] = loadImage(boss_shot[4][0], "/shot06_0.png");
                            }
                            break;

                        case 6:
                            for (int id = 0; id < mine_enemylogo.length; id++) {
                                mine_enemylogo[id] = loadImage(mine_enemylogo[id], "/bomb_enemy_" + id + ".png");
                                mine_enemylogoMAIN[id] = loadImage(mine_enemylogo[id], "/bomb_enemy_" + id + ".png");
                            }
                            break;
                        case 11:
                            // The bound is fixed at 5 rather than the array length, so boss_hited
                            // must hold at least five entries.
                            for (int i = 0; i < 5; i++) {
                                boss_hited[i] = loadImage(boss_hited[i], "/hited_" + i + ".png");
                            }
                            break;

                        case 12:
                            for (int i = 0; i < Boss_anim.length; i++) {
                                Boss_anim[i][0] = loadImage(Boss_anim[i][0], "/eshot" + i + "_" + 0 + ".png");
                                Boss_anim[i][1] = loadImage(Boss_anim[i][1], "/eshot" + i + "_" + 1 + ".png");
                            }

                            break;

                        case 13:
                            for (int i = 0; i < explosion.length; i++) {
                                explosion[i][0] = loadImage(explosion[i][0], "/item_" + i + "_0.png");
                                explosion[i][1] = loadImage(explosion[i][1], "/item_" + i + "_1.png");
                            }
                            break;

                        case 14:
                            yaying = loadImage(yaying, "/wing.png");

                            // File numbers start at 1, so index 0 reads zhadan1.png, index 1 reads
                            // zhadan2.png, and so on.
                            for (int i = 0; i < baozhaimg.length; i++) {
                                baozhaimg[i] = loadImage(baozhaimg[i], "/zhadan" + (i + 1) + ".png");
                            }
                            break;

                        case 15:
                            // These are the same two slots that loadTitle fills from num_0 and
                            // num_1. loadImage keeps a filled slot, so whichever call runs first
                            // decides which digit images stay.
                            highScoreUI[0] = loadImage(highScoreUI[0], "/num0.png");
                            highScoreUI[1] = loadImage(highScoreUI[1], "/num1.png");

                            hp = loadImage(hp, "/ui.png");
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
     * On load, versions 0 to 5 set the dialog text, and versions 0 and 1 also set wuxu to 4 and 1.
     * The other versions keep the current stage. Version 6 loads selection pages, three shot
     * images and one player image instead of a stage background. Every other version, including
     * numbers outside 0 to 6, loads two default backgrounds and the stage frames. On unload it
     * resets the scroll and dialog state and nulls the images so the next load reads them again.
     * Every path returns true.
     */
    private boolean setupLevel(boolean isLoad, int version) {
        if (isLoad) {
            if (version == 0) {
                wuxu = 4;
                dialogs = new String[]{"威虎战机是人类最\n精锐的飞行武器，\n它搭载的三种武器\n各有特点：集中型\n武器攻击力集中单\n攻击范围相对较小\n散射型武器虽然攻\n击力小，但是攻击\n范围很广；普通型\n则最为平均。\n"};
            } else if (version == 1) {
                wuxu = 1;
                dialogs = new String[]{" "};
            } else if (version == 2) {
                dialogs = new String[]{" "};
            } else if (version == 3) {
                dialogs = new String[]{" "};
            } else if (version == 4) {
                dialogs = new String[]{" "};
            } else if (version == 5) {
                dialogs = new String[]{"  成功摧毁了天网，人类夺回了战争的主动权。电脑再强大也是人类智慧精华的体现，任何机器都不能超越人类凌驾于其之上。人类终于认识到了自然的造物才是最和谐的，于是开起了重视自然的新纪元...... "};
            } else if (version == 6) {
                for (int id = 0; id < storyCkeckPags.length; id++) {
                    storyCkeckPags[id] = loadImage(storyCkeckPags[id], "/xuanui_" + id + ".png");
                    // If the page failed to load, loadImage returned null, and getWidth then
                    // throws a NullPointerException.
                    striyCheckPagW[id] = storyCkeckPags[id].getWidth();
                    striyCheckPagH[id] = storyCkeckPags[id].getHeight();
                }
                boss_shot[0][0] = loadImage(boss_shot[0][0], "/shot01_0.png");
                boss_shot[1][0] = loadImage(boss_shot[1][0], "/shot03_0.png");
                boss_shot[2][0] = loadImage(boss_shot[2][0], "/shot04_0.png");
                aircraft[0] = loadImage(aircraft[0], "/player0_1.png");
            }

            if (version != 6) {
                // A new array starts with null slots, so loadImage always reads both files here.
                defultbackground = new Image[2];
                defultbackground[0] = loadImage(defultbackground[0], "/stage_0.png");
                defultbackground[1] = loadImage(defultbackground[1], "/stage_1.png");

                // For example, version 0 sets wuxu to 4, so maxMonsterAnim[3] is 1 and one frame
                // is read from /stage4/1.png. The frame file is always 1.png, whatever the index.
                backgroundanimation = new Image[maxMonsterAnim[wuxu - 1]];

                for (int id = 0; id < backgroundanimation.length; id++) {
                    backgroundanimation[id] = loadImage(backgroundanimation[id], "/stage" + wuxu + "/" + 1 + ".png");
                    backgroundH[id] = backgroundanimation[id].getHeight();
                }

                backgroundanim_heigh = 0;

                // This sets 2 when the stage has more than one frame and 1 otherwise. With the
                // current table it is always 1, and both branches return true.
                if (backgroundanimation.length > 1) {
                    Object current_gandong_backgroundanimation = null;
                    backgroundanim_hight = 2;
                    return true;
                } else {
                    Object current_gandong_backgroundanimation = null;
                    backgroundanim_hight = 1;
                    return true;
                }
            }
        } else {
            backgroundanim_heigh = 0;

            dialogOffset = 0;

            if (dialogs != null)
                for (int i = 0; i < dialogs.length; i++) {
                    dialogs[i] = null;
                }

            if (backgroundanimation != null) {
                for (int i = 0; i < backgroundanimation.length; i++) {
                    backgroundanimation[i] = null;
                }
            }

            backgroundanimation = null;
            defultbackground = null;

            if (storyCkeckPags != null) {
                for (int i = 3; i < storyCkeckPags.length - 1; i++) {
                    storyCkeckPags[i] = null;
                    striyCheckPagW[i] = 0;
                    striyCheckPagH[i] = 0;
                }
            }

            if (aircraft != null) {
                for (int i = 0; i < aircraft.length; i++) {
                    aircraft[i] = null;
                }
            }

            // This clears every selection page, including the first three, so version 6 reloads
            // all of them on its next call.
            if (storyCkeckPags != null) {
                for (int i = 0; i < storyCkeckPags.length; i++) {
                    storyCkeckPags[i] = null;
                }
            }

            // The shot images are nulled so that a later load reads fresh files instead of
            // loadImage keeping the old ones.
            if (boss_shot != null) {
                for (int i = 0; i < boss_shot.length; i++) {
                    boss_shot[i][0] = null;
                    boss_shot[i][1] = null;
                }
            } else
                return true;
        }

        return true;
    }

    /**
     * On load it fills the logo, menu, on/off toggle and digit slots through loadImage, builds the
     * title Panel, and shows inventory page 0. On unload it nulls only the logo slots before
     * calling System.gc. The menu, toggle, digit and panel images stay loaded.
     */
    private boolean loadTitle(boolean isLoad) {
        if (isLoad) {
            for (int id = 0; id < logo.length; id++) {
                logo[id] = loadImage(logo[id], "/title_" + id + ".png");
            }
            for (int id = 0; id < menupage.length; id++) {
                menupage[id] = loadImage(menupage[id], "/menu_" + id + ".png");
            }

            offUI[0] = loadImage(offUI[0], "/off1.png");
            offUI[1] = loadImage(offUI[1], "/on1.png");


            highScoreUI[0] = loadImage(highScoreUI[0], "/num_0.png");
            highScoreUI[1] = loadImage(highScoreUI[1], "/num_1.png");

            try {
                // This call does not go through loadImage, so title.png is read again on every
                // call. On IOException the trace is printed, and pls[0] keeps its old value, which
                // may be null, yet it is still passed to Panel.load.
                pls[0] = Image.createImage("/title.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            panels[0] = new Panel();
            panels[0].load("/title.anim", pls[0]);

            // A new Inventory is created on each load, and it is wired to the panel just built.
            inventorys = new Inventory();

            inventorys.panel = panels[0];

            inventorys.show(0);

            return true;
        } else {
            for (int i = 0; i < logo.length; i++) {
                logo[i] = null;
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
        // shots and all enemy frames. Every manyAssets element must be non-null here, because each
        // one is dereferenced.
        if (!isLoad) {
            if (manyAssets != null) {
                for (int swq = 0; swq < manyAssets.length; swq++) {
                    if (manyAssets[swq].frames != null) {
                        for (int n = 0; n < manyAssets[swq].frames.length; n++) {
                            manyAssets[swq].frames[n] = null;
                        }
                        manyAssets[swq].frames = null;
                    }
                }
                manyAssets = null;
                userAssets = null;
            }

            if (backgroundanimation != null) {
                for (int i = 0; i < backgroundanimation.length; i++) {
                    backgroundanimation[i] = null;
                }
                backgroundanimation = null;
            }

            if (aircraft != null) {
                for (int i = 0; i < aircraft.length; i++) {
                    aircraft[i] = null;
                }
            }

            if (storyCkeckPags != null) {
                for (int i = 0; i < storyCkeckPags.length; i++) {
                    storyCkeckPags[i] = null;
                }
            }

            if (boss_shot != null) {
                for (int i = 0; i < boss_shot.length; i++) {
                    boss_shot[i][0] = null;
                    boss_shot[i][1] = null;
                }
            }

            for (int i = 0; i < animationSkillloader.length; i++) {
                for (int j = 0; j < animationSkillloader[i].length; j++) {
                    animationSkillloader[i][j] = null;
                }
            }

            System.gc();
            return false;
        }

        switch (version) {
            case 2:
                // The guard builds the assets only once per unload cycle: one Assets object per id
                // in the stage's iDs row. The first one becomes userAssets, the object that
                // checkCollisions tests against the player.
                if (manyAssets == null) {
                    manyAssets = new Assets[iDs[wuxu - 1].length];
                    for (int i = 0; i < manyAssets.length; i++) {
                        manyAssets[i] = new Assets(this, iDs[wuxu - 1][i]);
                    }
                    userAssets = manyAssets[0];
                    canshot_diedata = 0;
                }
                break;

            case 7:
                // This is the same background frame load that setupLevel does, reached here
                // through version 7.
                backgroundanimation = new Image[maxMonsterAnim[wuxu - 1]];

                for (int id = 0; id < backgroundanimation.length; id++) {
                    backgroundanimation[id] = loadImage(backgroundanimation[id], "/stage" + wuxu + "/" + 1 + ".png");
                    backgroundH[id] = backgroundanimation[id].getHeight();
                }

                break;

            default:
                break;
        }

        // Each case loads frame 0 of one enemy row, since the id <= 0 loops run once. For example,
        // wuxu 2 with version 11 reads /enemy/e12_0.png into row 12. Stages 3 and 4 share one
        // table.
        switch (wuxu) {
            case 1:
                switch (version) {
                    case 1:

                        for (int id = 0; id <= 0; id++) {
                            animationSkillloader[46][id] = loadImage(animationSkillloader[46][id], "/enemy/e46_" + id + ".png");
                        }
                        break;

                    case 10:
                        // Version 10 in stage 1 loads the hint image instead of an enemy frame.
                        backgroundTishi = loadImage(backgroundTishi, "/tishi.png");
                        break;

                    case 11:
                        for (int id = 0; id <= 0; id++) {
                            animationSkillloader[40][id] = loadImage(animationSkillloader[40][id], "/enemy/e40_" + id + ".png");
                        }

                        for (int id = 0; id <= 0; id++) {
                            animationSkillloader[41][id] = loadImage(animationSkillloader[11][id], "/enemy/e11_" + id + ".png");
                        }

                        for (int id = 0; id <= 0; id++) {
                            animationSkillloader[42][id] = loadImage(animationSkillloader[12][id], "/enemy/e12_" + id + ".png");
                        }
                }
                break;

            case 2:
                switch (version) {
                    case 10:

                        for (int id = 0; id <= 0; id++) {
                            animationSkillloader[11][id] = loadImage(animationSkillloader[11][id], "/enemy/e11_" + id + ".png");
                        }
                        break;

                    case 11:

                        for (int id = 0; id <= 0; id++) {
                            animationSkillloader[12][id] = loadImage(animationSkillloader[12][id], "/enemy/e12_" + id + ".png");
                        }
                        break;

                    case 12:

                        animationSkillloader[13][0] = loadImage(animationSkillloader[13][0], "/enemy/e13_" + 0 + ".png");
                        break;
                }
                break;

            case 3:
            case 4:
                switch (version) {
                    case 10:
                        for (int id = 0; id <= 0; id++) {
                            animationSkillloader[50][id] = loadImage(animationSkillloader[50][id], "/enemy/e50_" + id + ".png");
                        }
                        break;

                    case 11:
                        animationSkillloader[51][0] = loadImage(animationSkillloader[51][0], "/enemy/e51_" + 0 + ".png");
                        break;

                    case 12:

                        for (int id = 0; id <= 0; id++) {
                            animationSkillloader[52][id] = loadImage(animationSkillloader[52][id], "/enemy/e52_" + id + ".png");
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
     * every shot. Then userAssets is tested against the player. Last, userAssets is tested against
     * every shot. All tests compare center distances with half-size boxes. Setting
     * canshot_dieSquare to 2 turns off every shot test.
     */
    private void checkCollisions() {
        for (int i = 0; i < 20; i++) {
            // The boxes overlap when the center distance on each axis is within half the target's
            // size plus the combo_buffer margin. For example, with tarW 30 and combo_buffer[0] 5,
            // a hit needs the centers within 20 pixels horizontally.
            if (tarBoo[i] && fooFloat && Math.abs(tarPosX[i] - user_posx) <= tarW[i] / 2 + combo_buffer[0]
                    && Math.abs(tarPosY[i] - user_posy) <= tarH[i] / 2 + combo_buffer[1]) {

                // Every overlapping target records its position and, unless it is kind 46 or 13,
                // calls advanceWave. With several hits in one call, the last one's position is the
                // one kept.
                user_diePOSX = tarPosX[i];
                user_diePOSY = tarPosY[i];

                if (tarKinds[i] != 46 && tarKinds[i] != 13) {
                    advanceWave();
                }
            }

            if (canshot_dieSquare != 2) {
                for (int j = 0; j < xymbo_valid.length; j++) {
                    // The shot margin is (tarrySize - 15) >> 1. For example, tarrySize 25 adds 5
                    // pixels, while tarrySize 11 gives -4 >> 1 = -2, which shrinks the box. Kinds
                    // 46 and 13 and shots whose delay is still above 0 never hit.
                    if (tarBoo[i] && xymbo_valid[j] && tarKinds[i] != 46 && (tarKinds[i] != 13)
                            && Math.abs(tarPosX[i] - xymbo_positionx[j]) <= (tarW[i]) / 2 + ((tarrySize - 15) >> 1)
                            && Math.abs(tarPosY[i] - xymbo_positiony[j]) <= (tarH[i]) / 2 + ((tararySize - 10) >> 1)
                            && xymbo_delay[j] <= 0) {
                        // A shot with lives left loses one and stays valid. At zero it becomes
                        // invalid. With lifey 2 a shot survives three hits: 2 to 1, 1 to 0, then
                        // it is removed. xymbo_oft is set on every hit. One shot can lose several
                        // lives in a single call if it overlaps several targets.
                        if (xymbo_lifey[j] != 0) {
                            xymbo_valid[j] = true;
                            xymbo_oft[j] = true;
                            xymbo_lifey[j]--;
                        } else {
                            xymbo_valid[j] = false;
                            xymbo_oft[j] = true;
                        }
                    }
                }
            }
        }

        if (fooFloat) {
            // The box comes from xymbo_positionxy at userAssets.id - 1, so an id of 0 would index
            // -1 and throw.
            if (userAssets.live == true && Math.abs(userAssets.x - user_posx) <= xymbo_positionxy[userAssets.id - 1][0] + combo_buffer[0]
                    && Math.abs(userAssets.y - user_posy) <= xymbo_positionxy[userAssets.id - 1][1] + combo_buffer[1]) {

                user_diePOSX = userAssets.x;
                user_diePOSY = userAssets.y;

                advanceWave();
            }
        }

        // This is the same life and removal rule as the target pass, but here shots are tested
        // against userAssets, using its own box plus the shot margins.
        if (canshot_dieSquare != 2) {
            for (int i = 0; i < xymbo_valid.length; i++) {
                if (userAssets.live == true && xymbo_valid[i] && Math.abs(userAssets.x - xymbo_positionx[i]) <= (xymbo_positionxy[userAssets.id - 1][0]) + ((tarrySize - 15) >> 1)
                        && Math.abs(userAssets.y - xymbo_positiony[i]) <= xymbo_positionxy[userAssets.id - 1][1] + ((tararySize - 10) >> 1)
                        && xymbo_delay[i] <= 0) {
                    if (xymbo_lifey[i] != 0) {
                        xymbo_valid[i] = true;
                        xymbo_oft[i] = true;
                        xymbo_lifey[i]--;
                    } else {
                        xymbo_valid[i] = false;
                        xymbo_oft[i] = true;
                    }
                }
            }
        }
    }
}
