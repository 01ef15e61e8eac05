/*
 * Runs the game as a fixed-rate loop on an MIDP canvas. run() repeats a tick of about 60 ms. In
 * state 3 that tick moves the player and a pair of companion boxes from four held-direction flags,
 * fires bullet volleys on a cooldown, steps a scripted spawn schedule, and calls the update and
 * collision passes; then it repaints and reads input. Nearly all game data lives in this
 * instance's fields, which the tick and its helper methods share. Music goes through an MMAPI
 * Player gated by the sound flag, and hideNotify pauses it, stores state 16 and clears held
 * directions.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {
	private static Main midlet;

	private Assets player;

	private boolean inGame;

	private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	private Player music;
	private static int currentMidlet = 0;

	/**
	 * Default screen size; the movement clamps in run() are computed from it, so 240 by 320 gives
	 * player x in 19..221 and y in 39..300.
	 */
	private static short screenWidth = 240;
	private static short screenHeight = 320;

	private Vector objects = new Vector();

	/**
	 * active, boxX, boxY, boxWidth and done below are parallel arrays sharing one index per box;
	 * run() also addresses boxX and boxY entries 0 and 1 directly as the left and right box.
	 */
	private int[] values = new int[5];

	private int playerY;

	private int playerX;

	private int maxLives;

	private Thread thread;

	boolean running = true;

	private byte state = 0;

	private boolean ready = false;

	private int endDelay;

	private boolean alertActive;

	private boolean[] flags;

	private int cellWidth;

	private boolean[] active;

	private int[] boxX;

	private int[] boxY;

	private int[] boxWidth;

	private int combo;

	private boolean[] done;

	private int level;

	private int difficulty2;

	private boolean active2;

	private int level2 = 1;

	private int combo2;

	private int lives;

	private int maxHp;

	private int lastKind;

	private int bonusTimer;

	private int bulletCount;

	private int panelHeight;

	/**
	 * Added to panelHeight every tick in states 3 and 13; set through setTimeStep.
	 */
	private int fallSpeed;

	/**
	 * Spawn schedule for the current level2, filled on the first 50-step trigger; bonusTimer is
	 * the next index into it.
	 */
	private int[] saveData;

	private int bossDelay;

	int[] cellTypes;

	boolean[] switches;

	private boolean dialogOpen;

	private boolean downHeld;

	private boolean facingLeft;

	private boolean downHeld2;

	byte mode;

	private boolean[] bulletActive;

	/**
	 * Starts false because ready is still false when this initializer runs; hideNotify later
	 * copies the sound flag here.
	 */
	private boolean loaded = ready;

	private boolean dead;

	private int bonus;
	
	private int cursor;
	private boolean frozen;
	private boolean hidden;

	private int lastChoice;
	private int minChoice;
	private int maxChoice;
	/**
	 * lastChoice/minChoice and maxChoice/stepSize are value/step pairs that bounce between limits
	 * and give the side offsets of player volleys.
	 */
	private int stepSize;

	/**
	 * Overwritten with -99 after each handleInput call, so one key code is seen by one tick only.
	 */
	private int lastKey;

	public final void run() {
		long startTime;
		while (running) {
			startTime = System.currentTimeMillis();
			Thread.yield();
			GameCanvas instancic = this;
			switch (state) {
				case 3:
					// The scroll counter feeds the spawn check further down, which fires only when
					// it lands exactly on a multiple of 50.
					instancic.panelHeight += instancic.fallSpeed;
					GameCanvas instance = instancic;
					GameCanvas l = instancic;
					
						for (int i = 0; i < instance.boxWidth.length; i++) {
							if (instance.active[i]) {
								
								if (instance.combo == 1) {
									if (instance.boxWidth[i] > 0) {
										// Together with the next check this leaves boxY at
										// max(boxY, playerY + cellWidth) - 16, because the second
										// test always passes after the clamp.
										if (instance.boxY[i] < instance.playerY + instance.cellWidth) {
											instance.boxY[i] = instance.playerY + instance.cellWidth;
										}
										if (instance.boxY[i] >= instance.playerY + instance.cellWidth) {
											instance.boxY[i] -= 16;
										}
										// The left box closes in on playerX - 36 and the right box
										// on playerX + 36 by 2 per tick; an odd gap never settles
										// and flickers by 2.
										if (instance.boxX[0] < instance.playerX - 36) {
											instance.boxX[0] += 2;
										}
										if (instance.boxX[0] > instance.playerX - 36) {
											instance.boxX[0] -= 2;
										}
										if (instance.boxX[0] == instance.playerX - 36) {
											instance.boxX[0] = instance.playerX - 36;
										}
										if (instance.boxX[1] < instance.playerX + 36) {
											instance.boxX[1] += 2;
										}
										if (instance.boxX[1] > instance.playerX + 36) {
											instance.boxX[1] -= 2;
										}
										if (instance.boxX[1] == instance.playerX + 36) {
											instance.boxX[1] = instance.playerX + 36;
										}
									}
								} else {
									// Shift binds looser than minus, so the limit is (screenHeight
									// - cellWidth) >> 1; with 320 and a cellWidth of 20 the box
									// rises 10 per tick until it reaches 150 or less.
									if (instance.boxY[i] > screenHeight - instance.cellWidth >> 1) {
										instance.boxY[i] -= 10;
									} else {
										// Once the box reaches the limit, it retires: flags[0]
										// starts the bullet-clearing window with endDelay reset,
										// bonus is set to 50, and a kind-3 bullet spawns at screen
										// center.
										instance.active[i] = false;
										instance.bonus = 50;
										instance.endDelay = 0;
										instance.done[i] = true;
										instance.flags[0] = true;
										instance.combo = 0;
										instance.spawnBullet(3, 0, 0, screenWidth >> 1, screenHeight >> 1, 0, 0, 0, 0);
									}
								}
							}
						}
						// The four held-direction flags move both boxes together by maxLives per
						// tick; at a wall they snap to a fixed pair, here -18 and 54, keeping them
						// 72 apart.
						if (instance.facingLeft){
							if (instance.boxX[0] <= -16){
								instance.boxX[0] = -18;
								instance.boxX[1] = 54;
							} else {
								instance.boxX[0] -= instance.maxLives;
								instance.boxX[1] -= instance.maxLives;
							}
						}
						if (instance.downHeld2)
						{
							if (instance.boxX[1] >= screenWidth - 19 + 35)
							{
								instance.boxX[1] = screenWidth - 19 + 35;
								instance.boxX[0] = screenWidth - 19 - 35;
							}
							else
							{
								instance.boxX[0] += instance.maxLives;
								instance.boxX[1] += instance.maxLives;
							}
						}
						
						if (instance.downHeld){
						if (instance.boxY[0] >= screenHeight - 12){
							instance.boxY[0] = screenHeight - 12;
							instance.boxY[1] = screenHeight - 12;
						} else{
							instance.boxY[0] += instance.maxLives;
							instance.boxY[1] += instance.maxLives;
						}
						}
						if (instance.dialogOpen){
							if (instance.boxY[1] <= 53){
								instance.boxY[0] = 53;
								instance.boxY[1] = 53;
							} else{
								instance.boxY[0] -= instance.maxLives;
								instance.boxY[1] -= instance.maxLives;
							}
						}
						// While combo2 is positive the player and boxes drift up 4 per tick and
						// direction input is ignored; only when it is used up and active2 is set
						// does the player follow the flags.
						if(instance.combo2 > 0){
							instance.playerY-=4;
							instance.boxY[0]-=4;
							instance.boxY[1]-=4;
						}
						else if(instance.active2&&instance.combo2<=0){
						if (instance.dialogOpen){
							if (instance.playerY <= 39){
								instance.playerY = 39;
							} else{
								instance.playerY-=instance.maxLives;
							}
						}
						if (instance.downHeld){
							if (instance.playerY >= screenHeight - 20){
								instance.playerY = screenHeight - 20;
							} else{
								instance.playerY+=instance.maxLives;
							}
						}
						if (instance.facingLeft){
							if (instance.playerX <= 19){
								instance.playerX = 19;
							} else{
								instance.playerX-=instance.maxLives;
							}
						}
						if (instance.downHeld2)
						{	
							if (instance.playerX >= screenWidth - 19)
							{
								instance.playerX = screenWidth - 19;
							}
							else
							{
								instance.playerX+=instance.maxLives;
							}
						}
					}
						if(l.combo2 > 0){
							l.combo2--;
						}
						else if(l.level2==1&&l.combo2==0&& l.bossDelay <=0){
							l.alertActive = true;
							l.setState((byte) 14);
							l.combo2 = -5;
						}
						
						if (l.bonus > 0&&!l.frozen){
							l.bonus--;
						}
						
						for (int i = 0; i < l.boxWidth.length; i++) {
							if (l.active[i] && l.boxWidth[i] > 0) {
								l.boxWidth[i] -= 2;
							}
						}
						
						// Fire cooldown: it drops 5 per tick and a volley fires once it goes
						// negative. A reset to 10 runs 5, 0, -5, so three ticks pass between
						// volleys; a reset to 4 goes to -1 and fires again the very next tick.
						l.bulletCount -= 5;
						if (l.bulletCount < 0) {
							// The offsets advance only on firing ticks, so a volley's spread
							// sweeps back and forth; maxChoice stepping by 2 from 10 hits 12 and
							// turns, reaching -12 before turning again.
							l.lastChoice += l.minChoice;
							l.maxChoice += l.stepSize;
							if (l.maxChoice >= 12)
								l.stepSize = -2;
							
							if (l.lastChoice >= 10)
								l.minChoice = -2;
							
							if (l.maxChoice <= -12)
								l.stepSize = 2;
							
							if (l.lastChoice <= -10)
								l.minChoice = 2;
							
							switch (l.lastKind) {
								case 0:
									for (int i = 0; i < l.active.length; i++) {
										// Boxes fire only while combo is 1, their boxWidth
										// countdown has run out, and the sweep passes through
										// maxChoice 0; a matching difficulty2 and level branch
										// below overwrites the cooldown they set.
										if ((l.active[i]) && (l.boxWidth[i] <= 0) && (l.combo == 1)) {
											if (l.maxChoice == 0) {
												l.spawnBullet(0, -10, -80, l.boxX[i] - 10, l.boxY[i], 7, 12, 0, 0);
												l.spawnBullet(0, 10, -80, l.boxX[i] + 10, l.boxY[i], 7, 12, 0, 0);
												l.bulletCount = 10;
											}
										}
									}
									if (l.difficulty2 == 0) {
										System.out.println("aaa=" + l.lastChoice);
										switch (l.level) {
											case 1:
												l.spawnBullet(1, 0, -180, l.playerX, l.playerY, 8, 18, 1, 0);
												l.bulletCount = 10;
												break;
											case 2:
												l.spawnBullet(1, 0, -180, l.playerX - l.lastChoice, l.playerY, 8, 8, 1, 0);
												l.spawnBullet(1, 0, -180, l.playerX + l.lastChoice, l.playerY, 8, 8, 1, 0);
												l.bulletCount = 4;
												break;
											case 3:
												l.spawnBullet(1, 0, -180, l.playerX, l.playerY, 8, 18, 2, 0);
												l.spawnBullet(1, 0, -180, l.playerX - l.maxChoice, l.playerY, 8, 8, 1, 0);
												l.spawnBullet(1, 0, -180, l.playerX + l.maxChoice, l.playerY, 8, 8, 1, 0);
												l.bulletCount = 4;
												break;
											case 4:
												l.spawnBullet(1, 0, -180, l.playerX - l.maxChoice - 10, l.playerY, 8, 8, 1, 0);
												l.spawnBullet(1, 0, -180, l.playerX + l.maxChoice - 10, l.playerY, 8, 8, 1, 0);
												l.spawnBullet(1, 0, -180, l.playerX - l.maxChoice + 10, l.playerY, 8, 8, 1, 0);
												l.spawnBullet(1, 0, -180, l.playerX + l.maxChoice + 10, l.playerY, 8, 8, 1, 0);
												l.spawnBullet(1, 0, -180, l.playerX, l.playerY, 8, 18, 2, 0);
												l.bulletCount = 3;
										}
									}
									
									if (l.difficulty2 == 1) {
										switch (l.level) {
											case 1:
												l.spawnBullet(2, -30, -180, l.playerX-15, l.playerY-10, 9, 13, 2, 0);
												l.spawnBullet(2, 0, -180, l.playerX, l.playerY-10, 9, 13, 1, 0);
												l.spawnBullet(2, 30, -180, l.playerX + 15, l.playerY-10, 9, 13, 2, 2);
												l.bulletCount = 15;
												break;
											case 2:
												l.spawnBullet(2, -55, -180, l.playerX-15, l.playerY-10, 9, 13, 3, 0);
												l.spawnBullet(2, -30, -180, l.playerX-10, l.playerY-10, 9, 13, 2, 0);
												l.spawnBullet(2, 0, -180, l.playerX-5, l.playerY-10, 9, 13, 1, 0);
												l.spawnBullet(2, 0, -180, l.playerX+5, l.playerY-10, 9, 13, 1, 0);
												l.spawnBullet(2, 30, -180, l.playerX + 10, l.playerY-10, 9, 13, 2, 2);
												l.spawnBullet(2, 55, -180, l.playerX + 15, l.playerY-10, 9, 13, 3, 2);
												l.bulletCount = 14;
												break;
											case 3:
												l.spawnBullet(2, -30, -180, l.playerX-18, l.playerY-12, 9, 13, 4, 0);
												l.spawnBullet(2, -55, -180, l.playerX-25, l.playerY-10, 9, 13, 3, 0);
												l.spawnBullet(2, 0, -180, l.playerX - 5, l.playerY-10, 9, 13, 1, 0);
												l.spawnBullet(2, 0, -180, l.playerX + 5, l.playerY-10, 9, 13, 1, 0);
												l.spawnBullet(2, 55, -180, l.playerX + 25, l.playerY-10, 9, 13, 3, 2);
												l.spawnBullet(2, 30, -180, l.playerX + 18, l.playerY-12, 9, 13, 4, 2);
												l.bulletCount = 13;
												break;
											case 4:
												l.spawnBullet(2, -30, -180, l.playerX-18, l.playerY-12, 9, 13, 4, 0);
												l.spawnBullet(2, -55, -180, l.playerX-25, l.playerY-10, 9, 13, 3, 0);
												l.spawnBullet(2, 0, -180, l.playerX-10, l.playerY-10, 9, 13, 1, 0);
												l.spawnBullet(2, 0, -180, l.playerX, l.playerY-15, 9, 13, 1, 0);
												l.spawnBullet(2, 0, -180, l.playerX+10, l.playerY-10, 9, 13, 1, 0);
												l.spawnBullet(2, 55, -180, l.playerX + 25, l.playerY-10, 9, 13, 3, 2);
												l.spawnBullet(2, 30, -180, l.playerX + 18, l.playerY-12, 9, 13, 4, 2);
												l.bulletCount = 12;
										}
									}
									if (l.difficulty2 == 2) {
										switch (l.level) {
										case 1:
											l.spawnBullet(7, 0, -180, l.playerX, l.playerY-10, 9, 13, 1, 0);
											l.bulletCount = 15;
											break;
										case 2:
											l.spawnBullet(7, 0, -180, l.playerX - 4, l.playerY-10, 9, 13, 1, 0);
											l.spawnBullet(7, 0, -180, l.playerX + 4, l.playerY-10, 9, 13, 1, 0);
											l.bulletCount = 14;
											break;
										case 3:
											l.spawnBullet(7, 0, -180, l.playerX, l.playerY-10, 9, 13, 2, 0);
											l.bulletCount = 13;
											break;
										case 4:
											l.spawnBullet(7, 0, -180, l.playerX-19, l.playerY-9, 9, 13, 1, 0);
											l.spawnBullet(7, 0, -180, l.playerX+19, l.playerY-9, 9, 13, 1, 0);
											l.spawnBullet(7, 0, -180, l.playerX, l.playerY-10, 9, 13, 2, 0);
											l.bulletCount = 12;
										}
									}
									break;

								// Kind 1 refills lives to maxHp and drops back to kind 0, so it
								// lasts for one firing tick.
								case 1:
									l.lives = l.maxHp;
									l.lastKind = 0;
									break;
								
							}
						}
						
						l.updateBullets();
						// while an effect flag is set, bullets are cleared for a fixed number of ticks
						for (int i = 0; i < l.flags.length; i++) {
							// Only the first set flag is handled per tick, because of the break;
							// its window ends once endDelay reaches 70 for flag 0 or 89 for flag
							// 1, and all bullets are cleared on every tick inside it.
							if (l.flags[i]) {
								for (int j = 0; j < l.bulletActive.length; j++) {
									l.bulletActive[j] = false;
								}
								switch (i) {
									case 0:
										if (l.endDelay >= 70){
											l.flags[0] = false;
										}
										break;
									case 1:
										if (l.endDelay >= 89){
											l.flags[1] = false;
										}
										break;
								}
								l.endDelay++;
								break;
							}
}
						GameCanvas o = instancic;
						// Runs every tick after the spawn schedule has been used up and has set
						// player.ready, calling prepare before finish.
						if(o.inGame){
							if(o.player.ready==true){
								Assets.prepare(o.player);
								Assets.finish(o.player);
								}
							}
						GameCanvas u = instancic;
						// every 50 ticks: load the level's spawn schedule once, then spawn its entries one by one
						if (o.panelHeight % 50 == 0) {
							// The first trigger only loads the schedule for level2 1 to 4 and
							// marks it loaded; each later trigger spawns one entry.
							if (!u.dead){
								switch(u.level2){
								case 1 :
									u.saveData = new int[]{42,40,42,41,46,41,42,42,48,40,42,41,42,47,42,41,42,42,40,42,41,46,43,41,42,42,41,43,42,47,
											43,41,42,42,42,41,42,42,43,41,42,41,43,42,47,42,46,40,42,42,42,43,42,40,42,10,47,42,41,48,42,41,43,46,42,
											40,43,41,40,42,10,42,46,42,40,43,42,41,42,47,42,43,40,42,42,42,43,10,48,40,41,42,46,43,40,43,42,41,43,42,
											40,46,10,43,47,42,40,42,43,42,42,48,43};
									break;
								case 2 :
									u.saveData = new int[]{19,11,16,11,12,14,18,18,11,19,11,11,12,12,18,11,12,18,19,11,20,15,12,18,12,18,13,19,11,
											13,14,16,11,19,11,12,11,19,20,11,12,13,12,11,20,19,12,16,11,12,13,15,11,18,20,13,11,18,16,11,
											12,18,12,11,18,12,12,13,11,20,12,18,15,12,11,18,11,13,12,12,13,19,16,20,12,15,13,11,12,11,13,
											14,11,19,11,18,12,12,11,13,15,12,12,12,20,11,16,12,18,11,12};
									break;
								case 3 :
									u.saveData = new int[]{51,50,52,0,53,52,59,0,51,0,52,50,58,50,52,0,51,0,60,0,
											53,51,51,53,52,0,58,0,52,52,0,50,60,0,53,50,0,59,0,53,
											0,51,52,50,51,60,0,53,52,53,0,60,0,52,51,0,52,53,0,59,
											50,0,51,0,53,0,51,60,52,0,53,58,0,51,0,53,59,52,0,53,
											0,51,0,52,0,51,0,50,60,0,52,59,0,51,53,52,53,52,51,0,
											52,53,0,52,0,51,60,0,50,59,0,53,0,52,51,60,52,53,58,50};
									break;
								case 4 :
									u.saveData = new int[]{58,0,59,0,60,0,58,0,58,59,0,60,0,51,58,0,58,0,50,60,0,53,50,0,59,0,58,58,53};
									break;
								}
								u.dead = true;
								u.bonusTimer = 0;
							}
							else if (u.bonusTimer < u.saveData.length){
							u.spawnPattern(u.saveData[u.bonusTimer++]);
							}
							else if (u.bonusTimer++ == u.saveData.length){
							u.inGame = true;
							u.player.ready = true;
							}
						}
						// The per-tick passes run in a fixed order, movement before hit and
						// collision checks, so collisions see this tick's positions.
						u.updateSprites();
						u.updateShooting();
						u.moveBullets();
						u.updateBulletHits();
						GameCanvas b = u;
						b.updateOrbs();
						b.collectOrbs();
						b.checkCollisions();
						break;
				case 13:
					instancic.panelHeight += instancic.fallSpeed;
					break;
				default:
					break;
			}
			// serviceRepaints blocks until the pending paint has finished, so painting never
			// overlaps the next tick's state changes.
			instancic.repaint();
			instancic.serviceRepaints();
			instancic.handleInput();
			instancic.lastKey = -99;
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
		facingLeft = false;
		dialogOpen = false;
		downHeld2 = false;
		downHeld = false;
	}

	/**
	 * Does nothing while sound is off. A player that is already prefetched is just restarted.
	 * Otherwise it is prefetched, set to loop forever with -1, then started; errors are swallowed
	 * so sound failures never stop the game.
	 */
	private void startMusic() {
		if (ready) {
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
		ready = !ready;
		if (!ready) {
			stopMusic(0);
		} else {
			startMusic();
		}
	}

	/**
	 * The hidden guard makes repeated hide notifications do this work once: it keeps the sound
	 * setting in loaded, stops the music, stores state 16 and resets the cursor and movement.
	 */
	public final void hideNotify() {
        if (!hidden)
        {
            loaded = ready;
            stopMusic(0);
            storeState((byte)16);
            cursor = 0;
            clearDirections();
        }
        hidden = true;
	}

	/**
	 * Sets how far panelHeight advances per tick.
	 */
	final void setTimeStep(int i) {
		fallSpeed = i;
	}

	protected final void showNotify() {

	}
}
