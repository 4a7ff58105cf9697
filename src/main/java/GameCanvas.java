/*
 * Runs a level-based game on a Nokia MIDP phone. A worker thread repaints about every 40 ms, and
 * each paint call advances one frame of whichever screen the static state byte selects, so drawing
 * and game logic happen in the same pass. drawScreen covers the logo, staged loading, title menu,
 * level building, ending, text pages, result and upload screens. drawGame runs play through
 * collideSolids, updateActors, updateTriggers and updateEffects, which work over four ObjectLists
 * of panels, sprites, enemies and effects. Key events only set held flags; frame code acts when a
 * flag is held but not latched, then latches it, and a release clears both. Progress is one record
 * that loadProgress reads and saveProgress writes in the same field order.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runnable supplies the frame loop thread, and CommandListener receives the name form's OK
 * command. Almost all state is static, so the static helpers can reach it without an instance.
 */
public final class GameCanvas extends FullCanvas implements Runnable, CommandListener {
	/**
	 * Text resources indexed by id. Loading fills slots 1 to 25 from the /loc resource. Inside an
	 * entry, ';' marks a forced line break for drawWrappedText.
	 */
	public static final StringBuffer texts[] = new StringBuffer[26];
	public static Font font;
	/**
	 * selected is the page offset on the state 7 text screen. textOffset is the offset returned by
	 * the last drawWrappedText call, and scrollPos is where the current banner or panel text
	 * starts. A returned -1 means the text is finished.
	 */
	public int selected, textOffset;
	public static int scrollPos;
	private static NameInputForm dialog;
	private static ScoreSubmitter submitter;
	static String playerName;
	static Startup midlet;
	static Graphics graphics = null;
	/**
	 * Staged loading: state 8 performs step loadStep once per frame and leaves when the step
	 * passes loadTotal, which loadAssets sets to 6.
	 */
	static int loadStep = 0, loadTotal = 0;
	private static Thread worker = null;
	/**
	 * Cleared by stopGame. run checks it once per frame, so the loop ends after the frame in
	 * progress.
	 */
	public static boolean running = false;
	public static ImageLoader loader;
	public static int width, height;
	public static boolean redraw;
	/**
	 * Direction and fire flags. Both the device game actions and number keys 1, 3, 4, 5, 6, 7 and
	 * 9 set them. The matching *Latched flags mark a press that has already been used.
	 */
	public static boolean leftHeld = false, rightHeld = false, fireHeld = false;
	/**
	 * Down is set when the soft key is pressed and cleared on any key release. Handled marks that
	 * the current press has already been used.
	 */
	public static boolean leftSoftDown = false, rightSoftDown = false, leftSoftHandled = false, rightSoftHandled = false;
	/**
	 * Indexed by number key 0 to 9. keyHeld mirrors the physical key, and keyLatched stops one
	 * press from acting on every frame. hitFlags collects the keys that actors used during one
	 * updateActors pass.
	 */
	public static boolean[] keyHeld, keyLatched, hitFlags;
	public static boolean fireLatched = false, leftLatched = false, rightLatched = false;
	/**
	 * run uses frameStart and now to time each frame. setupGame sets startTime, which gates the
	 * logo screen, and lastSecond marks the start of the current one-second fps window.
	 */
	public static long frameStart, now, startTime, lastSecond;
	/**
	 * Frames counted so far in the current one-second window. It is reset to 0 when the window
	 * ends, so it never holds the previous second's total.
	 */
	public static int fps;
	/**
	 * Screen selector. 5 is play, handled by drawGame. drawScreen handles the rest: 0 logo, 8
	 * loading, 3 title menu, 4 level build, 6 ending, 7 text pages, 9 result and 10 upload.
	 */
	public static byte state;
	/**
	 * True from the time a level is built until play is left through the ending, a finished
	 * scoring run or the last level. While it is true, the title menu resumes play instead of
	 * starting a new run.
	 */
	public static boolean inLevel = false;
	static Random rng;
	/**
	 * Number of title menu entries: setMenuMode sets 3 for mode 0, and drawing mode 1 counts 2 to
	 * 4.
	 */
	public static byte subState;
	public static int menuMode;
	static Image titleImage,digitImage;
	/**
	 * Counter that drawGame cycles from 3 down to 0. The upload screen uses the same countdown to
	 * advance its spinner on every fourth frame.
	 */
	static byte blink;
	/**
	 * General frame counter. drawGame cycles it from 0 to 100, the title and upload screens count
	 * it down and reload it with 400, and showTitleScreen sets it to 300.
	 */
	static int timer;
	/**
	 * 101 random values in 0..width-1. The ending screen reads the entries at multiples of 16 and
	 * 8 as star x and y positions.
	 */
	public static int starX[];
	/**
	 * Horizontal source offset into a strip image. It moves in steps of 8 to number menu entries
	 * and in steps of 16 to pick spinner frames on the upload screen.
	 */
	public static int digitOffset;
	/**
	 * Per-level counters. lives, startLives and minLives decide success. spawnBudget is the number
	 * of walkers still to spawn and spawned the number alive. countdown times the end of a level,
	 * and the slide fields move the intro label. bannerIndex is the text id of a blocking message
	 * and actionId that of the soft-key prompt, both -1 when none is shown. unlocked runs 0 to 2.
	 */
	public static int unlocked, startLives, lives, spawned, minLives, spawnBudget, countdown, slideTimer, slideVel, slideX, bannerIndex, actionId;
	/**
	 * Set by the prompt actions in drawGame. While it is true, a finished level is rebuilt instead
	 * of advanced, and key 0 cannot reopen the prompt. Every state 4 rebuild clears it.
	 */
	public static boolean givingUp; 
	public static int score;
	/**
	 * The six-digit score as an int and as text. computeScoreText builds both from scoreDigits
	 * before the result screen.
	 */
	public static String scoreText;
	/**
	 * Sprite sheets filled by loading steps 1, 2, 4, 5 and 6. Each draw picks one cell by clipping
	 * to the cell's box and offsetting the whole sheet negatively.
	 */
	static Image[] sprites;
	static Image fontImage;
	/**
	 * Screen offset of the 128-by-128 level area. State 4 sets it to centre that area, and every
	 * entity is drawn at its level coordinate plus this offset.
	 */
	public static int camX, camY;
	/**
	 * The score as six decimal digits, with index 0 most significant. addScore carries between
	 * them.
	 */
	public static int[] scoreDigits;
	/**
	 * Bouncing lives display: vertical position, vertical speed, and the rebound speed, which
	 * moves one step toward 0 on each landing.
	 */
	public static int footerY, footerVel, footerTarget;
	/**
	 * level is the current level: 0 to 30 for the normal run, and 99 and 100 for the scoring runs.
	 * digitShift and unitShift are the tens and units offsets into the digit strip for the intro
	 * label. savedLevel is the level read from or last written to the save record.
	 */
	static int level, digitShift, savedLevel;
	/**
	 * Set by the title menu when a run starts. State 4 consumes it to zero the score for a scoring
	 * run.
	 */
	static boolean levelReset;
	/**
	 * Scratch references reused while building a level and while applying the give-up action.
	 */
	Panel lastSolid;
	Enemy lastFoe;
	Sprite lastActor;
	/**
	 * The lists hold Enemy objects in triggers, Sprite objects in actors, Panel objects in solids
	 * and Bullet objects in effects. Every update loop walks from the last index down, so removing
	 * the current entry does not shift any entry still to be visited.
	 */
	static ObjectList triggers, actors, solids, effects;
	static int unitShift;
	/**
	 * Raw key codes compared in keyPressed to detect the soft keys. Setting one to 0 disables that
	 * check.
	 */
	public static int leftSoftKey = -6, rightSoftKey = -7;
	
	/**
	 * Leaves the canvas on the logo state with no thread. No frames run until setupGame or
	 * startLoop starts the worker.
	 */
	public GameCanvas() throws IOException {
		inLevel = false;
		state = 0;
		redraw = true;
		// Seeded with whatever startTime holds at construction. loadAssets draws the star
		// positions from it.
		rng = new Random(startTime);
		graphics = null;
		worker = null;
	}
	
	/**
	 * The single entry point for per-frame work. run's repaint and serviceRepaints calls land
	 * here, so game logic advances exactly once per painted frame. graphics is stored so the
	 * static helpers can draw on this frame's context.
	 */
	public final void paint(Graphics in) {
		graphics = in;
		if (state == 5) {
			drawGame();
			return;
		}
		drawScreen();
	}

	/**
	 * synchronized keeps two setup calls from interleaving. The submitter is created and
	 * configured only on the first call and reused afterwards. loadProgress runs before the loop
	 * starts, so the title menu already sees savedLevel, lives and unlocked.
	 */
	final synchronized void setupGame() {
		width = getWidth();
		height = getHeight();
		loader = new ImageLoader("/pal");
		if (submitter == null) {
			submitter = new ScoreSubmitter();
			ScoreSubmitter.setClientId(1);
			ScoreSubmitter.setPassword("PASSWORD");
			ScoreSubmitter.setGameId(38);
		}
		loadProgress();
		// The logo screen measures its two-second display from this moment.
		startTime = System.currentTimeMillis();
		startLoop();
	}
	
	/**
	 * Starts at most one worker. Only the constructor clears worker, so later calls on the same
	 * canvas do nothing.
	 */
	public final void startLoop() {
		if (worker == null) {
			worker = new Thread(this);
			running = true;
			redraw = true;
			worker.start();
		}
	}
	
	/**
	 * Each pass paints synchronously through serviceRepaints, then sleeps so that a frame takes
	 * about 40 ms.
	 */
	public final void run() {
		int add;
		lastSecond = System.currentTimeMillis();
		while (running) {
			frameStart = System.currentTimeMillis();
			repaint();
			serviceRepaints();
			now = System.currentTimeMillis();
			if (now - lastSecond > 1000) {
				lastSecond = System.currentTimeMillis();
				fps = 0;
			} else {
				++fps;
			}
			// Pacing example: a frame that took 15 ms sleeps 25 ms, for 40 ms in total. A frame
			// that took 38 ms or more still sleeps 2 ms before the next one.
			if (now - frameStart < 38) {
				add = 40 - (int) (now - frameStart);
			} else {
				add = 2;
			}
			try {
				Thread.sleep(add);
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * Runs one frame of a screen other than play, chosen by state. Several cases change state, and
	 * the new screen starts on the next paint.
	 */
	public final void drawScreen() {
		int y, x, index;
		switch (state) {
		case 0:
			width = getWidth();
			height = getHeight();
			graphics.setColor(255, 255, 255);
			graphics.fillRect(0, 0, width, height);
			graphics.setColor(0, 0, 0);
			try {
				// The offsets centre a 72-by-44 logo. If the image cannot be read, the exception
				// is swallowed and the screen stays plain white.
				graphics.drawImage(Image.createImage("/lg"), (width >> 1) - 36, (height >> 1) - 22, 0);
			} catch (IOException e) {
			}
			// now is set by run after each paint, so the logo shows for at least two seconds after
			// setupGame. loadAssets must run before state 8, because loading fills the arrays it
			// creates.
			if (now - startTime > 2000L) {
				loadAssets();
				state = 8;
			}
			break;
		case 3:
			graphics.setClip(0, 0, width, height);
			// The background and menu frame are repainted only when redraw is set. Any menu action
			// below sets redraw again, so the next frame redraws everything.
			if (redraw) {
				graphics.setColor(219, 222, 222);
				graphics.fillRect(0, 0, width, height);
				graphics.setColor(255, 255, 255);
				graphics.fillRect(101, 0, width - 101, 16);
				graphics.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(0, 0, 0);
				graphics.drawLine(0, 16, width, 16);
				x = (width >> 1) - 60;
				y = (height >> 1) - 32;
				drawPanel(x, y, 120, 80, false);
				y -= 12;
				// Tiles the panel header from 16-pixel clips of sprites[2] placed 8 pixels apart:
				// 14 steps cover the 120-pixel panel. The two clips that follow add the end
				// pieces.
				for (index = 14; --index >= 0;) {
					graphics.setClip(x + (index << 3), y, 16, 12);
					graphics.drawImage(sprites[2], x + (index << 3) - 62, y, Graphics.TOP | Graphics.LEFT);
				}
				graphics.setClip(x, y, 4, 12);
				graphics.drawImage(sprites[2], x - 61, y, Graphics.TOP | Graphics.LEFT);
				graphics.setClip(x + 116, y + 1, 5, 11);
				graphics.drawImage(sprites[2], x + 116 - 75, y - 19, Graphics.TOP | Graphics.LEFT);
				redraw = false;
			}
			// Counts down from 400 and reloads.
			if (timer > 0) {
				--timer;
			} else {
				timer = 400;
			}
			graphics.setClip(0, 0, width, height);
			x = (width >> 1) - 46;
			y = (height >> 1) - 16;
			// Entry k is numbered by the digit cell at offset 8*k, so digitOffset grows by 8 after
			// each entry. In mode 1 it also grows past hidden entries, so texts[23] is always
			// numbered with the cell at offset 32.
			switch (menuMode) {
			case 0:
				drawText(texts[25].toString(), x - 16, y - 26);
				digitOffset = 8;
				graphics.setClip(x, y, 8, 8);
				graphics.drawImage(digitImage, x - digitOffset, y, Graphics.TOP | Graphics.LEFT);
				digitOffset += 8;

				drawText(texts[1].toString(), x + 16, y);

				y += 12;
				graphics.setClip(x, y, 8, 8);
				graphics.drawImage(digitImage, x - digitOffset, y, Graphics.TOP | Graphics.LEFT);
				digitOffset += 8;

				drawText(texts[2].toString(), x + 16, y);
				y += 12;
				graphics.setClip(x, y, 8, 8);
				graphics.drawImage(digitImage, x - digitOffset, y, Graphics.TOP | Graphics.LEFT);
				digitOffset += 8;

				drawText(texts[3].toString(), x + 16, y);
				
				break;
			case 1:
				drawText(texts[1].toString(), x - 16, y - 26);
				
				digitOffset = 8;
				graphics.setClip(x, y, 8, 8);
				graphics.drawImage(digitImage, x - digitOffset, y, Graphics.TOP | Graphics.LEFT);
				digitOffset += 8;

				drawText(texts[24].toString(), x + 16, y);
				
				// Counts the entries actually drawn: 2 when nothing beyond the first is unlocked,
				// 4 when unlocked is 2.
				subState = 1;
				// The extra 6 pixels separate the first entry from the optional ones below it.
				y += 6;
				
				if (unlocked > 0) {
					y += 12;
					graphics.setClip(x, y, 8, 8);
					graphics.drawImage(digitImage, x - digitOffset, y, Graphics.TOP | Graphics.LEFT);
					drawText(texts[21].toString(), x + 16, y);
					++subState;
				}
		
					digitOffset += 8;
					
					if (unlocked > 1) {
						y += 12;
						graphics.setClip(x, y, 8, 8);
						graphics.drawImage(digitImage, x - digitOffset, y, Graphics.TOP | Graphics.LEFT);
						drawText(texts[22].toString(), x + 16, y);
						++subState;
					}
					digitOffset += 8;
					
					y += 12;
					graphics.setClip(x, y, 8, 8);
					graphics.drawImage(digitImage, x - digitOffset, y, Graphics.TOP | Graphics.LEFT);
					digitOffset += 8;

					drawText(texts[23].toString(), x + 16, y);
					++subState;
				break;
			}
			
			// Input is read after drawing. Each branch latches its key, so holding a key triggers
			// its action only once.
			switch (menuMode) {
			case 0:
				if (keyHeld[1] && !keyLatched[1]) {
					keyLatched[1] = true;
					redraw = true;
					// With nothing unlocked the submenu is skipped, and key 1 resumes or starts
					// the run directly.
					if (unlocked > 0) {
						setMenuMode(1);
					} else {
						if (inLevel) {
							state = 5;
						} else {
							// A new run starts at savedLevel with 4 lives; state 4 then raises
							// lives to the level's minimum if needed.
							lives = 4;
							level = savedLevel;
							levelReset = true;
							state = 4;
						}
					}
				}
				if (keyHeld[2] && !keyLatched[2]) {
					keyLatched[2] = true;
					redraw = true;
					selected = 0;
					// State 7 pages through texts[4], starting at offset 0.
					state = 7;
					timer = 0;
				}
				
				if (keyHeld[3] && !keyLatched[3]) {
					keyLatched[3] = true;
					redraw = true;
					midlet.exit();
				}
				break;
			case 1:
				if (keyHeld[1] && !keyLatched[1]) {
					keyLatched[1] = true;
					redraw = true;
					if (inLevel) {
						state = 5;
					} else {
						lives = 4;
						level = savedLevel;
						levelReset = true;
						state = 4;
					}
				}
				if (keyHeld[2] && !keyLatched[2]) {
					keyLatched[2] = true;
					redraw = true;
					// Levels 99 and 100 are the scoring runs. levelReset makes state 4 zero the
					// score digits before play.
					level = 99;
					levelReset = true;
					state = 4;
				}
				// Key 3 is ignored until unlocked reaches 2, the same condition that shows this
				// entry.
				if (unlocked > 1 && keyHeld[3] && !keyLatched[3]) {
					keyLatched[3] = true;
					redraw = true;
					level = 100;
					levelReset = true;
					state = 4;
				}
				if (keyHeld[4] && !keyLatched[4]) {
					keyLatched[4] = true;
					redraw = true;
					setMenuMode(0);
				}
				break;
			}
			break;
		// Builds a level in one frame. It clears every list, resets the intro, footer and spawn
		// counters, and fixes lives. It then adds the level's enemies, panels and key-driven
		// sprites and switches to play; level 30 switches to the ending instead.
		case 4:
			clearLists();
			System.gc();
			// Centres the 128-by-128 level area on the screen.
			camX = (width >> 1) - 64;
			camY = (height >> 1) - 64;
			countdown = 0;
			// slideTimer 64, with slideX at the right edge, starts the intro label sliding in.
			// drawGame freezes spawning until slideTimer reaches 0.
			slideTimer = 64;
			slideVel = 0;
			slideX = width;
			blink = 0;
			inLevel = true;
			footerY = height - 20;
			// The footer starts moving upward at speed 8 and rebounds at -6, then -5 and so on
			// toward 0.
			footerVel = -8;
			footerTarget = -6;
			redraw = true;
			leftHeld = false;
			rightHeld = false;
			spawned = 0;
			
			// Levels 0 to 5 need 2 surviving lives, later levels need 4.
			if (level < 6) {
				minLives = 2;
			} else {
				minLives = 4;
			}
			
			// The scoring runs skip the intro slide. The score is zeroed only when they are
			// started from the menu, not when they are rebuilt.
			if (level > 98) {
				
				if (levelReset) {
					index=6;
					while (--index >= 0) {
						scoreDigits[index] = 0;
					}
					
					levelReset = false;
				}
				
				slideTimer = 0;
				slideX = (width >> 1) - 56;
			}
			
			// Lives never start below the minimum. For example, a save holding 1 life on level 7
			// starts that level with 4.
			if (lives < minLives) {
				lives = minLives;
			}
			
			// spawnActor may create as many walkers as spawnBudget allows, which starts equal to
			// lives. startLives is restored when a failed level is retried.
			startLives = lives;
			spawnBudget = lives;
			state = 5;
			textOffset = scrollPos = 0;
			actionId=-1;
			// bannerIndex serves as scratch here. Level 7 gives 17, so unitShift becomes 7*8 = 56
			// and digitShift 1*8 = 8; level 25 gives 35, so 40 and 24. It is then reset to -1, so
			// only levels that set a text id below show a banner.
			bannerIndex = level + 10;
			unitShift = (bannerIndex % 10) << 3;
			bannerIndex /= 10;
			if (bannerIndex != 0) {
				digitShift = (bannerIndex % 10) << 3;
			}
			bannerIndex = -1;
			// Coordinates are in the 128-by-128 level area. Once camX is added, an enemy at -(24 +
			// camX) sits 24 pixels left of the screen and one at 152 + camX sits 24 pixels right
			// of it, because width equals 128 + 2*camX.
			switch (level) {
			case 0:
				triggers.add(new Enemy(-(24 + camX), 41, 1, 0,
						(byte) 0, 5));
				triggers.add(new Enemy(152 + camX, 41, 0, 0,
						(byte) 1, 5));
				triggers.add(new Enemy(-(24 + camX), 43, 1, 0,
						(byte) 2, -1));
				solids.add(new Panel(0, 0, 128, 28, 4, (byte) 5));
				solids.add(new Panel(0, 75, 128, 53, 4, (byte) 5));
				lastActor = new Sprite(22, 28, 0, 0, (byte) 7, 1, 5);
				lastActor.targetY = 75;
				actors.add(lastActor);
				lastActor = new Sprite(64, 28, 0, 0, (byte) 7, 1, 5);
				lastActor.targetY = 75;
				lastActor.state = 1;
				lastActor.shotY = 75;
				actors.add(lastActor);
				lastActor = new Sprite(106, 28, 0, 0, (byte) 7, 1, 5);
				lastActor.targetY = 75;
				actors.add(lastActor);
				bannerIndex = 11;
				break;
			case 1:
				triggers.add(new Enemy(-(24 + camX), 41, 1, 0,
						(byte) 0, 5));
				triggers.add(new Enemy(152 + camX, 41, 0, 0,
						(byte) 1, 5));
				triggers.add(new Enemy(0, 43, 1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(72, 16, 0, 64,
						(byte) 3, 6));
				solids.add(new Panel(0, -16, 128, 32, 4, (byte) 5));
				solids.add(new Panel(0, 64, 128, 80, 4, (byte) 5));
				actors.add(new Sprite(56, 43, 0, 0,
						(byte) 1, 1, 5));
				bannerIndex = 13;
				break;
			case 2:
				triggers.add(new Enemy(-(24 + camX), 61, 1, 0,
						(byte) 0, 5));
				triggers.add(new Enemy(152 + camX, 43, 0, 0,
						(byte) 1, 5));
				triggers.add(new Enemy(-(24 + camX), 43, 1, 0,
						(byte) 2, -1));
				solids.add(new Panel(0, -16, 128, 24, 4, (byte) 5));
				solids.add(new Panel(0, 82, 72, 128, 4, (byte) 5));
				solids.add(new Panel(100, 64, 28, 64, 4, (byte) 5));
				actors.add(new Sprite(53, 61, 0, 0,
						(byte) 1, 1, 5));
				lastActor = new Sprite(104, 43, 0, 0,
						(byte) 2, 1, 4);
				lastActor.homeY = 9;
				lastActor.shotY = 9;
				lastActor.targetX = 30;
				lastActor.targetY = 54;
				actors.add(lastActor);
				break;
			case 3:
				triggers.add(new Enemy(-(24 + camX), 43, 1, 0,
						(byte) 0, 5));
				triggers.add(new Enemy(152 + camX, 43, 0, 0,
						(byte) 1, 5));
				triggers.add(new Enemy(-(24 + camX), 43, 1, 0,
						(byte) 2, -1));
				solids.add(new Panel(0, 0, 128, 8, 3, (byte) 4));
				solids.add(new Panel(0, 64, 72, 16, 4, (byte) 5));
				solids.add(new Panel(100, 64, 28, 64, 3, (byte) 4));
				solids.add(new Panel(0, 96, 128, 32, 0, (byte) 3));
				lastActor = new Sprite(53, 43, 0, 0,
						(byte) 3, 1, 5);
				lastActor.shotY = 53;
				lastActor.shotY = 41;
				lastActor.targetX = 104;
				lastActor.targetY = 12;
				actors.add(lastActor);
				break;
			case 4:
				triggers.add(new Enemy(-(24 + camX), 13, 1, 0,
						(byte) 0, 5));
				triggers.add(new Enemy(152 + camX, 80, 0, 0,
						(byte) 1, 5));
				triggers.add(new Enemy(-(24 + camX), 13, 1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(96, 66,	0, 96, (byte) 3, 6));

				solids.add(new Panel(120, 0, 8, 34, 0, (byte) 1));
				solids.add(new Panel(0, 34, 128, 32, 4, (byte) 5));
				solids.add(new Panel(0, 96, 128, 32, 3, (byte) 4));
				solids.add(new Panel(0, 66, 16, 30, 0, (byte) 1));
				lastActor = new Sprite(96, 10, 0, 0,
						(byte) 4, 1, 5);
				lastActor.shotX = 20;
				lastActor.shotY = 72;
				lastActor.targetX = 20;
				lastActor.targetY = 72;
				actors.add(lastActor);
				actors.add(new Sprite(80, 75, 0, 0,
						(byte) 1, 1, 4));
				break;
			case 5:
				triggers.add(new Enemy(-(24 + camX), 13, 1, 0,
						(byte) 0, 5));
				triggers.add(new Enemy(152 + camX, 80, 0, 0,
						(byte) 1, 5));
				triggers.add(new Enemy(-(24 + camX), 13, 1, 0,
						(byte) 2, -1));
				solids.add(new Panel(120, 0, 8, 34, 0, (byte) 1));
				solids.add(new Panel(0, 34, 128, 16, 4, (byte) 5));
				solids.add(new Panel(0, 96, 56, 32, 0, (byte) 1));
				solids.add(new Panel(96, 96, 32, 32, 3, (byte) 4));
				solids.add(new Panel(0, 50, 8, 45, 4, (byte) 5));
				lastActor = new Sprite(56, 10, 0, 0,
						(byte) 4, 1, 4);
				lastActor.shotX = 56;
				lastActor.shotY = 52;
				lastActor.targetX = 56;
				lastActor.targetY = 52;
				actors.add(lastActor);
				lastActor = new Sprite(14, 75, 0, 0,
						(byte) 5, 1, 5);
				lastActor.shotX = 48; 
				lastActor.shotY = 104;
				lastActor.targetX = 104;
				lastActor.targetY = 72;
				actors.add(lastActor);
				break;
			case 6:
				triggers.add(new Enemy(-(24 + camX), 13, 1, 0,
						(byte) 0, 5));
				triggers.add(new Enemy(152 + camX, 80, 0, 0,
						(byte) 1, 5));
				triggers.add(new Enemy(-(24 + camX), 13, 1, 0,
						(byte) 2, -1));
				solids.add(new Panel(0, 36, 50, 16, 4, (byte) 5));
				solids.add(new Panel(76, 36, 52, 16, 4, (byte) 5));
				solids.add(new Panel(0, 52, 16, 48, 3, (byte) 4));
				solids.add(new Panel(0, 100, 74, 28, 4, (byte) 5));
				solids.add(new Panel(74, 112, 30, 16, 2, (byte) 3));
				solids.add(new Panel(104, 110, 24, 28, 3, (byte) 4));
				actors.add(new Sprite(36, 15, 0, 0,
						(byte) 1, 1, 5));

				lastActor = new Sprite(79, 15, 0, 0,
						(byte) 6, 1, 4);
				lastActor.shotX = 79;
				lastActor.shotY = 42;
				lastActor.targetX = 79;
				lastActor.targetY = 104;
				actors.add(lastActor);
				bannerIndex = 17;
				break;
			case 7:
				triggers.add(new Enemy(-(24 + camX), 13, 1, 0,
						(byte) 0, 5));
				triggers.add(new Enemy(152 + camX, 93, 0, 0,
						(byte) 1, 5));

				solids.add(new Panel(0, 28, 40, 118, 0, (byte) 1));
				solids.add(new Panel(80, 0, 48, 69, 4, (byte) 5));
				solids.add(new Panel(80, 117, 48, 11, 4, (byte) 5));

				lastActor = new Sprite(96, 96, 0, 0,
						(byte) 5, 1, 5);
				lastActor.shotX = 32;
				lastActor.shotY = 99;
				lastActor.targetX = 90;
				lastActor.targetY = 88;
				actors.add(lastActor);
				break;
			case 8:
				triggers.add(new Enemy(-(24 + camX), 13, 1, 0,
						(byte) 0, 5));
				triggers.add(new Enemy(152 + camX, 93, 0, 0,
						(byte) 1, 5));
				triggers.add(new Enemy(-(24 + camX), 13, 1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(-(24 + camX), 93, 1, 0,
						(byte) 2, -1));
				solids.add(new Panel(0, 35, 128, 16, 4, (byte) 1));
				solids.add(new Panel(112, 0, 128, 35, 4, (byte) 1));
				solids.add(new Panel(0, 92, 24, 36, 4, (byte) 5));
				solids.add(new Panel(24, 96, 52, 32, 4, (byte) 3));
				solids.add(new Panel(76, 92, 16, 36, 4, (byte) 5));
				solids.add(new Panel(92, 96, 24, 32, 4, (byte) 3));
				solids.add(new Panel(116, 92, 12, 36, 4, (byte) 5));

				lastActor = new Sprite(0, 11, 0, 0,
						(byte) 4, 1, 2);
				lastActor.shotX = 0;
				lastActor.shotY = 68;
				lastActor.targetX = 0;
				lastActor.targetY = 68;
				actors.add(lastActor);
				lastActor = new Sprite(28, 14, 0, 0,
						(byte) 6, 1, 4);
				lastActor.shotX = 33;
				lastActor.shotY = 38;
				lastActor.targetX = 33;
				lastActor.targetY = 92;
				actors.add(lastActor);
				
				lastActor = new Sprite(54, 14, 0, 0,
						(byte) 6, 1, 5);
				lastActor.shotX = 58; 
				lastActor.shotY = 38;
				lastActor.targetX = 58;
				lastActor.targetY = 92;
				actors.add(lastActor);
				
				lastActor = new Sprite(94, 14, 0, 0,
						(byte) 6, 1, 6);
				lastActor.shotX = 97; 
				lastActor.shotY = 38;
				lastActor.targetX = 97;
				lastActor.targetY = 92;
				actors.add(lastActor);
				break;
			case 9:
				triggers.add(new Enemy(-(24 + camX), 90, 1, 0,
						(byte) 0, 5));
				triggers.add(new Enemy(-(24 + camX), 21, 1, 0,
						(byte) 0, 5));
				triggers.add(new Enemy(152 + camX, 16, 0, 0,
						(byte) 1, 5));
				triggers.add(new Enemy(152 + camX, 98, 0, 0,
						(byte) 1, 5));
				
				solids.add(new Panel(0, 110, 64, 18, 0, (byte) 0));
				solids.add(new Panel(0, 34, 45, 18, 0, (byte) 0));
				solids.add(new Panel(64, 114, 64, 14, 0, (byte) 3));
				solids.add(new Panel(108, 34, 20, 18, 0, (byte) 1));
				solids.add(new Panel(108, 110, 20, 18, 0, (byte) 1));

				lastActor = new Sprite(40, 90, 0, 0,
						(byte) 3, 1, 4);
				lastActor.shotX = 112;
				lastActor.shotY = 64;
				lastActor.targetX = 112;
				lastActor.targetY = 64;
				actors.add(lastActor);
				
				lastActor = new Sprite(30, 15, 0, 0,
						(byte) 3, 1, 6);
				lastActor.shotX = 112;
				lastActor.shotY = 0;
				lastActor.targetX = 112;
				lastActor.targetY = 0;
				actors.add(lastActor);
				
				break;
			case 10:
				triggers.add(new Enemy(-(24 + camX), 68, 1, 0,
						(byte) 0, 5));
				triggers.add(new Enemy(152 + camX, 55, 0, 0,
						(byte) 1, 5));
				solids.add(new Panel(0, 75, 43, 53, 4, (byte) 5));
				solids.add(new Panel(60, 0, 24, 29, 3, (byte) 4));
				solids.add(new Panel(105, 75, 23, 53, 4, (byte) 5));
				lastActor = new Sprite(22, 51, 0, 0,
						(byte) 4, 1, 4);
				lastActor.shotX = 60;
				lastActor.shotY = 34;
				lastActor.targetX = 60;
				lastActor.targetY = 34;
				actors.add(lastActor);
				lastActor = new Sprite(60, 34, 0, 0,
						(byte) 4, 1, 5);
				lastActor.shotX = 105;
				lastActor.shotY = 49;
				lastActor.targetX = 105;
				lastActor.targetY = 49;
				actors.add(lastActor);
				break;
			case 11:
				triggers.add(new Enemy(50, 86, 1, 0,
						(byte) 0, -1));
				triggers.add(new Enemy(152 + camX, 70, 0, 0,
						(byte) 1, -1));
				triggers.add(new Enemy(-(24 + camX), 70, 1, 0,
						(byte) 2, -1));
				solids.add(new Panel(0, 0, 128, 28, 4, (byte) 6));
				solids.add(new Panel(0, 94, 40, 34, 4, (byte) 6));
				solids.add(new Panel(88, 94, 40, 34, 4, (byte) 6));
				solids.add(new Panel(40, 120, 48, 8, 3, (byte) 4));
				triggers.add(new Enemy(51, 28, 0, 0,
						(byte) 4, 8));
				lastActor = new Sprite(50, 96, 0, 0,
						(byte) 4, 1, 5);
				lastActor.shotX = 9;
				lastActor.shotY = 30;
				lastActor.targetX = 9;
				lastActor.targetY = 30;
				actors.add(lastActor);
				lastActor = new Sprite(9, 70, 0, 0,
						(byte) 4, 1, 4);
				lastActor.shotX = 94;
				lastActor.shotY = 70;
				lastActor.targetX = 94;
				lastActor.targetY = 70;
				actors.add(lastActor);
				break;
			case 12:
				triggers.add(new Enemy(-(24 + camX), 10, 1, 0,
						(byte) 0, -1));
				triggers.add(new Enemy(152 + camX, 104, 0, 0,
						(byte) 1, -1));
				triggers.add(new Enemy(-(24 + camX), 10, 1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(-(24 + camX), 70, 1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(128, 70, -1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(-(24 + camX), 108, 1, 0,
						(byte) 2, -1));
				solids.add(new Panel(0, 31, 110, 14, 4, (byte) 5));
				solids.add(new Panel(0, 80, 36, 12, 4, (byte) 5));
				solids.add(new Panel(68, 80, 60, 12, 4, (byte) 5));
				solids.add(new Panel(0, 116, 128, 12, 4, (byte) 6));

				actors.add(new Sprite(65, 10, 0, 0,
						(byte) 1, 1, 5));

				// Each type 6 enemy is linked to the panel created just before it, and that panel
				// is also added to solids, so collideSolids draws and collides it like any other.
				lastSolid = new Panel(36, 80, 32, 12, 0,
						(byte) 1);
				lastFoe = new Enemy(40, 56, 0, 0,
						(byte) 6, 9);
				lastFoe.linked = lastSolid;
				solids.add(lastSolid);
				triggers.add(lastFoe);
				lastActor = new Sprite(108, 59, 0, 0,
						(byte) 8, 1, 6);
				lastActor.shotX = 0;
				lastActor.targetX = 90;
				lastActor.targetY = 45;
				actors.add(lastActor);

				lastActor = new Sprite(28, 44, 0, 0,
						(byte) 7, 1, 4);
				lastActor.targetY = 78;
				actors.add(lastActor);

				lastActor = new Sprite(66, 44, 0, 0,
						(byte) 7, 1, 4);
				lastActor.targetY = 78;
				actors.add(lastActor);
				break;
			case 13:
				triggers.add(new Enemy(-(24 + camX), 20, 1, 0,
						(byte) 0, -1));
				triggers.add(new Enemy(152 + camX, 95, 0, 0,
						(byte) 1, -1));
				triggers.add(new Enemy(-(24 + camX), 10, 1, 0,
						(byte) 2, -1));
				solids.add(new Panel(0, 0, 73, 5, 4, (byte) 5));
				solids.add(new Panel(73, 0, 55, 45, 3, (byte) 4));
				solids.add(new Panel(0, 46, 40, 89, 4, (byte) 5));
				solids.add(new Panel(40, 110, 88, 18, 0, (byte) 6));
				solids.add(new Panel(63, 77, 65, 12, 4, (byte) 5));
				solids.add(new Panel(120, 82, 8, 29, 0, (byte) 0));
				lastSolid = new Panel(80, 45, 12, 33, 0, (byte) 1);
				solids.add(lastSolid);
				lastFoe = new Enemy(56, 53, 0, 0,
						(byte) 6, 9);
				lastFoe.linked = lastSolid;
				triggers.add(lastFoe);
				lastActor = new Sprite(8, 25, 0, 0,
						(byte) 8, 1, 5);
				lastActor.shotX = 0;
				lastActor.targetX = 33;
				lastActor.targetY = 5;
				actors.add(lastActor);

				lastActor = new Sprite(100, 86, 0, 0,
						(byte) 4, 1, 6);
				lastActor.shotX = 0;
				lastActor.shotY = 6;
				lastActor.targetX = 0;
				lastActor.targetY = 6;
				actors.add(lastActor);
				break;
			case 14:
				triggers.add(new Enemy(-(24 + camX), 89, 1, 0,
						(byte) 0, -1));
				triggers.add(new Enemy(152 + camX, 95, 0, 0,
						(byte) 1, -1));
				triggers.add(new Enemy(-(24 + camX), 40, 1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(-(24 + camX), 89, 1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(152 + camX, 40, -1, 0,
						(byte) 2, -1));
				solids.add(new Panel(0, 109, 128, 19, 0, (byte) 6));
				solids.add(new Panel(0, 60, 128, 12, 4, (byte) 5));
				solids.add(new Panel(0, 0, 16, 60, 4, (byte) 5));
				solids.add(new Panel(45, 0, 36, 8, 3, (byte) 4));
				solids.add(new Panel(107, 0, 21, 60, 4, (byte) 5));
				solids.add(new Panel(79, 72, 12, 38, 0, (byte) 1));
				lastActor = new Sprite(21, 86, 0, 0,
						(byte) 4, 1, 4);
				lastActor.shotX = 20;
				lastActor.shotY = 0;
				lastActor.targetX = 20;
				lastActor.targetY = 0;
				actors.add(lastActor);

				lastActor = new Sprite(52, 86, 0, 0,
						(byte) 4, 1, 6);
				lastActor.shotX = 82;
				lastActor.shotY = 0;
				lastActor.targetX = 82;
				lastActor.targetY = 0;
				actors.add(lastActor);

				lastActor = new Sprite(51, 36, 0, 0,
						(byte) 4, 1, 5);
				lastActor.shotX = 92;
				lastActor.shotY = 86;
				lastActor.targetX = 92;
				lastActor.targetY = 86;
				actors.add(lastActor);
				triggers.add(new Enemy(51, 8, 0, 0,
						(byte) 4, 8));
				break;
			case 15:
				triggers.add(new Enemy(-(24 + camX), 55, 1, 0,
						(byte) 0, -1));
				triggers.add(new Enemy(152 + camX, 55, 0, 0,
						(byte) 1, -1));
				triggers.add(new Enemy(-(24 + camX), 55, 1, 0,
						(byte) 2, -1));
				solids.add(new Panel(96, 0, 122, 2, 4, (byte) 8));
				solids.add(new Panel(0, 70, 128, 18, 4, (byte) 8));
				solids.add(new Panel(60, 30, 20, 40, 0, (byte) 0));
				solids.add(new Panel(15, 88, 16, 40, 0, (byte) 7));
				solids.add(new Panel(86, 88, 16, 40, 0, (byte) 7));
				lastActor = new Sprite(15, 49, 0, 0,
						(byte) 3, 1, 5);
				lastActor.targetX = 58;
				lastActor.targetY = 0;
				actors.add(lastActor);
				triggers.add(new Enemy(98, 2, 0, 0,
						(byte) 4, 8));
				break;
			case 16:
				triggers.add(new Enemy(-(24 + camX), 65, 1, 0,
						(byte) 0, -1));
				triggers.add(new Enemy(152 + camX, 98, 0, 0,
						(byte) 1, -1));
				triggers.add(new Enemy(-(24 + camX), 62, 1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(128 + camX, 28, -1, 0,
						(byte) 2, -1));
				solids.add(new Panel(100, 0, 16, 18, 3, (byte) 4));
				solids.add(new Panel(48, 36, 80, 12, 4, (byte) 5));
				solids.add(new Panel(0, 80, 100, 12, 4, (byte) 5));
				solids.add(new Panel(70, 118, 58, 10, 4, (byte) 6));
				solids.add(new Panel(70, 92, 24, 27, 3, (byte) 4));
				lastActor = new Sprite(7, 59, 0, 0,
						(byte) 3, 1, 5);
				lastActor.targetX = 47;
				lastActor.targetY = 0;
				actors.add(lastActor);
				lastActor = new Sprite(111, 28, 0, 0,
						(byte) 9, 1, 99);
				
				lastActor.homeX = 92;
				lastActor.homeY = 44;
				
				lastActor.targetY = 80;
				lastActor.shotY = 80;
				lastActor.state = 1;
				actors.add(lastActor);
				actors.add(new Sprite(54, 12, 0, 0,
						(byte) 10, 1, 6));
				break;
			case 17:
				triggers.add(new Enemy(-(24 + camX), 35, 1, 0,
						(byte) 0, -1));
				triggers.add(new Enemy(-(24 + camX), 90, 0, 0,
						(byte) 1, -1));
				triggers.add(new Enemy(-(24 + camX), 35, 1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(128 + camX, 35, -1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(128 + camX, 90, -1, 0,
						(byte) 2, -1));
				solids.add(new Panel(0, 0, 128, 9, 0, (byte) 0));
				solids.add(new Panel(0, 48, 43, 14, 4, (byte) 8));
				solids.add(new Panel(74, 48, 30, 14, 4, (byte) 8));
				solids.add(new Panel(0, 110, 128, 18, 4, (byte) 8));
				solids.add(new Panel(74, 62, 12, 32, 0, (byte) 7));
				lastActor = new Sprite(27, 27, 0, 0,
						(byte) 8, 1, 5);
				lastActor.shotX = 0;
				lastActor.targetX = 16;
				lastActor.targetY = 9;
				actors.add(lastActor);

				lastActor = new Sprite(72, 9, 0, 0,
						(byte) 7, 1, 4);
				lastActor.targetY = 48;
				actors.add(lastActor);
				lastActor = new Sprite(42, 86, 0, 0,
						(byte) 4, 1, 6);
				lastActor.shotX = 100;
				lastActor.targetX=100;
				lastActor.shotY = 10;
				lastActor.targetY=10;
				actors.add(lastActor);
				actors.add(new Sprite(100, 86, 0, 0,
						(byte) 10, 1, 2));
				lastSolid = new Panel(43, 48, 31, 14, 0,
						(byte) 1);
				solids.add(lastSolid);
				lastFoe = new Enemy(47, 24, 0, 0,
						(byte) 6, 9);
				lastFoe.linked = lastSolid;
				triggers.add(lastFoe);
				lastSolid = new Panel(0, 62, 14, 66, 0,
						(byte) 1);
				solids.add(lastSolid);
				lastFoe = new Enemy(16, 86, 0, 0,
						(byte) 6, 9);
				lastFoe.linked = lastSolid;
				triggers.add(lastFoe);
				break;
			case 18:
				triggers.add(new Enemy(-(24 + camX), 90, 1, 0,
						(byte) 0, -1));
				triggers.add(new Enemy(152 + camX, 90, 0, 0,
						(byte) 1, -1));
				triggers.add(new Enemy(-(24 + camX), 90, 1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(128 + camX, 35, -1, 0,
						(byte) 2, -1));
				solids.add(new Panel(102, 0, 26, 2, 3, (byte) 4));
				solids.add(new Panel(32, 56, 96, 14, 4, (byte) 5));
				solids.add(new Panel(56, 62, 12, 32, 0, (byte) 7));
				solids.add(new Panel(0, 110, 128, 18, 4, (byte) 8));
				lastActor = new Sprite(21, 86, 0, 0,
						(byte) 4, 1, 6);
				lastActor.shotX = 100;
				lastActor.targetX=100;
				lastActor.shotY = 32;
				lastActor.targetY=32;
				actors.add(lastActor);
				actors.add(new Sprite(51, 32, 0, 0,
						(byte) 10, 1, 5));
				triggers.add(new Enemy(104, 1, 0, 0,
						(byte) 4, 8));
				// Reaching level 18 the first time sets unlocked to 1, which opens the submenu. It
				// is saved at once so the unlock survives quitting, and banner 20 shows only on
				// that first visit.
				if (unlocked < 1) {
					unlocked = 1;
					saveProgress();
					bannerIndex=20;
				}
				
				break;
			case 19:
				triggers.add(new Enemy(-(24 + camX), 24, 1, 0,
						(byte) 0, -1));
				triggers.add(new Enemy(152 + camX, 16, 0, 0,
						(byte) 1, -1));
				triggers.add(new Enemy(-(24 + camX), 24, 1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(128 + camX, 89, -1, 0,
						(byte) 2, -1));
				solids.add(new Panel(0, 40, 32, 88, 0, (byte) 1));
				solids.add(new Panel(20, 0, 12, 8, 3, (byte) 4));
				solids.add(new Panel(32, 112, 50, 10, 4, (byte) 5));
				solids.add(new Panel(87, 32, 41, 10, 4, (byte) 5));
				solids.add(new Panel(108, 112, 20, 16, 3, (byte) 4));
				solids.add(new Panel(64, 64, 42, 10, 0, (byte) 5));
				solids.add(new Panel(32, 118, 76, 10, 0, (byte) 3));
				lastActor = new Sprite(62, 88, 0, 0,
						(byte) 4, 1, 6);
				lastActor.shotX = 90;
				lastActor.targetX=90;
				lastActor.shotY = 8;
				lastActor.targetY=8;
				actors.add(lastActor);
				lastSolid = new Panel(32, 66, 32, 8, 0,
						(byte) 1);
				solids.add(lastSolid);
				lastFoe = new Enemy(35, 42, 0, 0, 
						(byte) 6, 9);
				lastFoe.timer = 40;
				lastFoe.linked = lastSolid;
				triggers.add(lastFoe);
				lastActor = new Sprite(69, 43, 0, 0,
						(byte) 8, 1, 5);
				lastActor.shotX = 0;
				lastActor.targetX = 108;
				lastActor.targetY = 42;
				actors.add(lastActor);
				triggers.add(new Enemy(93, 116, 93, 104,
						(byte) 10, 1));
				lastActor = new Sprite(20, 8, 0, 0,
						(byte) 7, 1, 4);
				lastActor.targetY = 40;
				actors.add(lastActor);
				lastActor = new Sprite(88, 42, 0, 0,
						(byte) 7, 1, 2);
				lastActor.targetY = 64;
				actors.add(lastActor);
				break;
			case 20:
				triggers.add(new Enemy(-(24 + camX), 60, 1, 0,
						(byte) 0, -1));
				triggers.add(new Enemy(152 + camX, 100, 0, 0,
						(byte) 1, -1));
				triggers.add(new Enemy(-(24 + camX), 60, 1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(128 + camX, 60, -1, 0,
						(byte) 2, -1));
				solids.add(new Panel(0, 75, 60, 53, 4, (byte) 5));
				solids.add(new Panel(44, 0, 16, 35, 3, (byte) 4));
				solids.add(new Panel(95, 75, 16, 8, 3, (byte) 8));
				solids.add(new Panel(0, 110, 128, 18, 4, (byte) 5));
				lastSolid = new Panel(60, 88, 68, 22, 3,
						(byte) 3);
				solids.add(lastSolid);
				lastActor = new Sprite(64, 102, 0, 0,
						(byte) 11, 1, 99);
				lastActor.linked=lastSolid;
				actors.add(lastActor);
				triggers.add(new Enemy(92, 59, 0, 0,
						(byte) 7, 3));
				lastActor = new Sprite(20, 51, 0, 0,
						(byte) 4, 1, 5);
				lastActor.shotX = 110;
				lastActor.targetX=110;
				lastActor.shotY = 24;
				lastActor.targetY=24;
				actors.add(lastActor);
				lastActor = new Sprite(45, 35, 0, 0,
						(byte) 7, 1, 4);
				lastActor.targetY = 75;
				actors.add(lastActor);
				break;
			case 21:
				triggers.add(new Enemy(-(24 + camX), 30, 1, 0,
						(byte) 0, -1));
				triggers.add(new Enemy(152 + camX, 100, 0, 0,
						(byte) 1, -1));
				triggers.add(new Enemy(-(24 + camX), 30, 1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(-(24 + camX), 100, 1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(128 + camX, 64, -1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(46,58, 0, 0,
						(byte) 7, 3));
				solids.add(new Panel(0, 42, 55, 10, 4, (byte) 8));
				solids.add(new Panel(84, 42, 12, 32, 4, (byte) 7));
				solids.add(new Panel(51, 74, 77, 10, 4, (byte) 8));
				solids.add(new Panel(0, 118, 128, 10, 4, (byte) 5));
				solids.add(new Panel(34, 0, 32, 2, 3, (byte) 4));
				lastSolid = new Panel(55, 42, 29, 10, 0,
						(byte) 1);
				solids.add(lastSolid);
				lastFoe = new Enemy(58, 18, 0, 0,
						(byte) 6, 9);
				lastFoe.linked = lastSolid;
				triggers.add(lastFoe);
				lastActor = new Sprite(104, 50, 0, 0,
						(byte) 4, 1, 5);
				lastActor.shotX = 9;
				lastActor.targetX=9;
				lastActor.shotY = 54;
				lastActor.targetY=54;
				actors.add(lastActor);
				lastActor = new Sprite(35, 2, 0, 0,
						(byte) 7, 1, 4);
				lastActor.targetY = 42;
				actors.add(lastActor);
				
				lastActor = new Sprite(84, 21, 0, 0,
						(byte) 8, 1, 6);
				lastActor.shotX = 0;
				lastActor.targetX = 47;
				lastActor.targetY = 2;
				actors.add(lastActor);
				
				lastSolid = new Panel(0, 84, 128, 34, 3,
						(byte) 3);
				solids.add(lastSolid);
				lastActor = new Sprite(30, 110, 0, 0,
						(byte) 11, 1, 99);
				lastActor.linked=lastSolid;
				actors.add(lastActor);
				
				break;
			case 22:
				triggers.add(new Enemy(-(24 + camX), 24, 1, 0,
						(byte) 0, -1));
				triggers.add(new Enemy(-(24 + camX), 24, 1, 0,
						(byte) 2, -1));
				
				triggers.add(new Enemy(152 + camX, 100, 0, 0,
						(byte) 1, -1));
				triggers.add(new Enemy(128 + camX, 24, -1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(-(24 + camX), 100, 1, 0,
						(byte) 2, -1));
				solids.add(new Panel(0, 34, 44, 10, 4, (byte) 8));
				solids.add(new Panel(78, 34, 50, 10, 4, (byte) 8));
				solids.add(new Panel(74, 73, 12, 28, 4, (byte) 7));
				solids.add(new Panel(0, 118, 128, 10, 4, (byte) 5));
				solids.add(new Panel(126, 44, 2, 48, 4, (byte) 7));
				triggers.add(new Enemy(55, 73, 55, 73,
						(byte) 10, 1));
				triggers.add(new Enemy(82, 57, 0, 0,
						(byte) 7, 3));
				lastActor = new Sprite(31, 94, 0, 0,
						(byte) 4, 1, 4);
				lastActor.shotX = 103;
				lastActor.targetX=103;
				lastActor.shotY = 9;
				lastActor.targetY=9;
				actors.add(lastActor);
				actors.add(new Sprite(76, 9, 0, 0,
						(byte) 10, 1, 5));
				actors.add(new Sprite(30, 13, 0, 0,
						(byte) 1, 1, 6));
				lastSolid = new Panel(0, 80, 128, 38, 3,
						(byte) 3);
				solids.add(lastSolid);
				lastActor = new Sprite(103, 110, 0, 0,
						(byte) 11, 1, 99);
				lastActor.linked=lastSolid;
				actors.add(lastActor);
				break;
			case 23:
				triggers.add(new Enemy(-(24 + camX), 24, 1, 0,
						(byte) 0, -1));
				triggers.add(new Enemy(-(24 + camX), 24, 1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(152 + camX, 100, 0, 0,
						(byte) 1, -1));
				triggers.add(new Enemy(128 + camX, 24, -1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(-(24 + camX), 100, 1, 0,
						(byte) 2, -1));
				solids.add(new Panel(0, 34, 45, 10, 4, (byte) 8));
				solids.add(new Panel(78, 34, 50, 10, 4, (byte) 8));
				solids.add(new Panel(0, 118, 128, 10, 4, (byte) 5));
				solids.add(new Panel(20, 0, 20, 2, 3, (byte) 4));
				solids.add(new Panel(80, 0, 10, 2, 3, (byte) 4));
				triggers.add(new Enemy(9, 73, 55, 73,
						(byte) 10, 1));
				triggers.add(new Enemy(28, 73, 55, 73,
						(byte) 10, 1));
				triggers.add(new Enemy(47, 73, 55, 73,
						(byte) 10, 1));
				triggers.add(new Enemy(65, 73, 55, 73,
						(byte) 10, 1));
				
				lastSolid = new Panel(45, 34, 33, 10, 0,
						(byte) 1);
				solids.add(lastSolid);
				lastFoe = new Enemy(47, 10, 0, 0,
						(byte) 6, 9);
				lastFoe.linked = lastSolid;
				triggers.add(lastFoe);
				lastActor = new Sprite(2, 13, 0, 0,
						(byte) 8, 1, 5);
				lastActor.shotX = 0;
				lastActor.targetX=20;
				lastActor.targetY=2;
				actors.add(lastActor);
				triggers.add(new Enemy(8, 57, 0, 0,
						(byte) 7, 3));
				lastActor = new Sprite(33, 2, 0, 0,
						(byte) 7, 1, 4);
				lastActor.targetY = 34;
				actors.add(lastActor);
				lastActor = new Sprite(79, 2, 0, 0,
						(byte) 7, 1, 6);
				lastActor.targetY = 34;
				actors.add(lastActor);
				lastSolid = new Panel(0, 80, 128, 38, 3,
						(byte) 3);
				solids.add(lastSolid);
				lastActor = new Sprite(49, 110, 0, 0,
						(byte) 11, 1, 99);
				lastActor.linked=lastSolid;
				actors.add(lastActor);
				break;
			case 24:
				triggers.add(new Enemy(-(24 + camX), 100, 1, 0,
						(byte) 0, -1));
				triggers.add(new Enemy(-(24 + camX), 100, 1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(152 + camX, 100, 0, 0,
						(byte) 1, -1));
				solids.add(new Panel(0, 118, 128, 10, 4, (byte) 5));
				solids.add(new Panel(34, 0, 12, 118, 4, (byte) 7));
				solids.add(new Panel(78, 74, 50, 8, 4, (byte) 8));
				solids.add(new Panel(126, 0, 2, 74, 4, (byte) 7));
				solids.add(new Panel(98, 0, 28, 2, 3, (byte) 4));
				triggers.add(new Enemy(70, 58, 0, 0,
						(byte) 7, 3));
				triggers.add(new Enemy(100, 2, 0, 0,
						(byte) 4, 8));
				lastSolid = new Panel(46, 78, 82, 40, 3,
						(byte) 3);
				solids.add(lastSolid);
				lastActor = new Sprite(81, 110, 0, 0,
						(byte) 11, 1, 99);
				lastActor.linked=lastSolid;
				actors.add(lastActor);
				lastActor = new Sprite(16, 14, 0, 0,
						(byte) 4, 1, 4);
				lastActor.shotX = 98;
				lastActor.targetX=98;
				lastActor.shotY = 48;
				lastActor.targetY=48;
				actors.add(lastActor);
				lastActor = new Sprite(0, 97, 0, 0,
						(byte) 3, 1, 5);
				lastActor.shotX = 8;
				lastActor.shotY=0;
				lastActor.targetX = 8;
				lastActor.targetY=0;
				actors.add(lastActor);
				break;
			case 25:
				triggers.add(new Enemy(-(24 + camX), 100, 1, 0,
						(byte) 0, -1));
				triggers.add(new Enemy(-(24 + camX), 100, 1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(152 + camX, 16, 0, 0,
						(byte) 1, -1));
				solids.add(new Panel(0, 118, 128, 10, 4, (byte) 5));
				solids.add(new Panel(26, 76, 92, 8, 4, (byte) 8));
				solids.add(new Panel(70, 24, 58, 8, 4, (byte) 8));
				solids.add(new Panel(126, 31, 2, 97, 4, (byte) 7));
				lastActor = new Sprite(52, 94, 0, 0,
						(byte) 4, 1, 4);
				lastActor.shotX = 100;
				lastActor.targetX=100;
				lastActor.shotY = 52;
				lastActor.targetY=52;
				actors.add(lastActor);
				lastActor = new Sprite(40, 52, 0, 0,
						(byte) 4, 1, 5);
				lastActor.shotX = 74;
				lastActor.targetX=74;
				lastActor.shotY = 0;
				lastActor.targetY=0;
				actors.add(lastActor);
				triggers.add(new Enemy(81, 31, 0, 0,
						(byte) 4, 8));
				actors.add(new Sprite(26, 55, 0, 0,
						(byte) 1, 1, 6));
				
				break;
			case 26:
				triggers.add(new Enemy(152 + camX, 20, -1, 0,
						(byte) 0, -1));
				triggers.add(new Enemy(128 + camX, 20, -1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(152 + camX, 100, 0, 0,
						(byte) 1, -1));
				triggers.add(new Enemy(0 - camX, 100, 1, 0,
						(byte) 2, -1));
				solids.add(new Panel(22, 35, 106, 10, 4, (byte) 5));
				solids.add(new Panel(40, 72, 61, 12, 4, (byte) 8));
				solids.add(new Panel(0, 118, 128, 10, 4, (byte) 5));
				solids.add(new Panel(40, 84, 12, 34, 4, (byte) 7));
				lastActor = new Sprite(38, 10, 0, 0,
						(byte) 4, 1, 4);
				lastActor.shotX = 30;
				lastActor.targetX=30;
				lastActor.shotY = 48;
				lastActor.targetY=48;
				actors.add(lastActor);
				actors.add(new Sprite(21, 14, 0, 0,
						(byte) 1, 1, 6));
				solids.add(new Panel(0, 100, 40, 18, 3, (byte) 3));
				lastSolid = new Panel(52, 100, 76, 18, 3,
(byte) 3);
				solids.add(lastSolid);
				lastActor = new Sprite(100, 110, 0, 0,
						(byte) 11, 1, 99);
				lastActor.linked=lastSolid;
				actors.add(lastActor);
				triggers.add(new Enemy(60, 57, 0, 0,
						(byte) 7, 3));
				break;
			case 27:
				triggers.add(new Enemy(-(24 + camX), 100, 1, 0,
						(byte) 0, -1));
				triggers.add(new Enemy(-(24 + camX), 100, 1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(152 + camX, 16, 0, 0,
						(byte) 1, -1));
				solids.add(new Panel(0, 118, 107, 10, 4, (byte) 5));
				solids.add(new Panel(107, 118, 121, 10, 3, (byte) 3));
				solids.add(new Panel(0, 60, 70, 12, 4, (byte) 8));
				solids.add(new Panel(0, 0, 0, 60, 4, (byte) 7));
				solids.add(new Panel(90, 32, 38, 12, 4, (byte) 8));
				solids.add(new Panel(48, 0, 24, 2, 4, (byte) 7));
				lastActor = new Sprite(32, 96, 0, 0,
						(byte) 4, 1, 5);
				lastActor.shotX = 47;
				lastActor.targetX=47;
				lastActor.shotY = 36;
				lastActor.targetY=36;
				actors.add(lastActor);
				lastActor = new Sprite(0, 36, 0, 0,
						(byte) 4, 1, 2);
				lastActor.shotX = 90;
				lastActor.targetX=90;
				lastActor.shotY = 6;
				lastActor.targetY=6;
				actors.add(lastActor);
				lastActor = new Sprite(14, 72, 0, 0,
						(byte) 7, 1, 4);
				lastActor.targetY=118;
				actors.add(lastActor);
				actors.add(new Sprite(59, 97, 0, 0,
						(byte) 1, 1, 6));
				triggers.add(new Enemy(48, 2, 0, 0,
						(byte) 4, 8));
				
				break;
			case 28:
				triggers.add(new Enemy(-(24 + camX), 100, 1, 0,
						(byte) 0, -1));
				triggers.add(new Enemy(-(24 + camX), 100, 1, 0,
						(byte) 2, -1));
				triggers.add(new Enemy(152 + camX, 100, 0, 0,
						(byte) 1, -1));
				solids.add(new Panel(0, 118, 128, 10, 4, (byte) 5));
				solids.add(new Panel(126, 0, 2, 96, 4, (byte) 7));
				solids.add(new Panel(58, 60, 14, 58, 0, (byte) 1));
				solids.add(new Panel(56, 0, 24, 2, 4, (byte) 7));
				solids.add(new Panel(0, 86, 16, 8, 4, (byte) 5));
				lastSolid = new Panel(72, 64, 56, 54, 3,
(byte) 3);
				solids.add(lastSolid);
				lastActor = new Sprite(100, 110, 0, 0,
						(byte) 11, 1, 99);
				lastActor.linked=lastSolid;
				actors.add(lastActor);
				triggers.add(new Enemy(72, 54, 0, 0,
						(byte) 7, 3));
				triggers.add(new Enemy(56, 2, 0, 0,
						(byte) 4, 8));
				lastActor = new Sprite(23, 97, 0, 0,
						(byte) 3, 1, 5);
				lastActor.shotX = 49;
				lastActor.shotY=16;
				lastActor.targetX = 49;
				lastActor.targetY=16;
				actors.add(lastActor);
				break;
			case 29:
				triggers.add(new Enemy(-(24 + camX), 24, 1, 0,
						(byte) 0, -1));
				solids.add(new Panel(0, 64, 128, 64, 4, (byte) 5));
				triggers.add(new Enemy(64, 0, 0, 0,
						(byte) 11, 10));
				// Level 29 skips the intro slide and places the label directly.
				slideTimer = 0;
				slideX=(width >> 1) - 56;
				break;
			
			// Level 30 has no play and goes straight to the ending. The first time through, it
			// sets unlocked to 2 and stores level 0, so a later new run starts again from the
			// first level.
			case 30:
				slideX = -80;
				digitOffset = height;
				
				scrollPos = 0;
				
				state = 6;
				
				if (unlocked < 2) {
					unlocked = 2;
					level = 0;
					saveProgress();
				}
				
				break;
				
			case 99:
				triggers.add(new Enemy(-(24 + camX), 13, 1, 8,
						(byte) 12, 5));
				triggers.add(new Enemy(152 + camX, 93, 0, 0,
						(byte) 1, 5));
				solids.add(new Panel(0, 28, 40, 118, 3, (byte) 4));
				solids.add(new Panel(80, 117, 48, 11, 4, (byte) 5));
				solids.add(new Panel(28, 119, 52, 9, 3, (byte) 3));
				lastActor = new Sprite(96, 96, 0, 0,
						(byte) 5, 1, 5);
				lastActor.shotX = 32;
				lastActor.shotY = 99;
				lastActor.targetX = 90;
				lastActor.targetY = 88;
				actors.add(lastActor);
				
				// Each scoring run passes its own id to ScoreSubmitter.setSgdId before any score
				// is submitted. Here minLives and lives are both 1, so the run has a single life.
				ScoreSubmitter.setSgdId(1);
				minLives = 1;
				lives = 1;
				break;
			case 100:
				triggers.add(new Enemy(-(24 + camX), 52, 1, 12,
						(byte) 12, 5));
				triggers.add(new Enemy(152 + camX, 52, 0, 0,
						(byte) 1, 5));
				solids.add(new Panel(0, 68, 16, 60, 3, (byte) 4));
				solids.add(new Panel(108, 68, 20, 60, 4, (byte) 5));
				solids.add(new Panel(16, 103, 92, 25, 3, (byte) 3));
				lastActor = new Sprite(26, 70, 0, 0,
						(byte) 4, 1, 5);
				lastActor.shotX = 67; 
				lastActor.shotY = 30;
				lastActor.targetX = 67; 
				lastActor.targetY = 30;
				actors.add(lastActor);
				
				lastActor = new Sprite(76, 70, 0, 0,
						(byte) 4, 1, 6);
				lastActor.shotX = 112; 
				lastActor.shotY = 20;
				lastActor.targetX = 112; 
				lastActor.targetY = 20;
				actors.add(lastActor);
				
				ScoreSubmitter.setSgdId(2);
				lives = 2;
				break;
			}
			
			// givingUp is set by the give-up and retry actions in drawGame. Clearing bannerIndex
			// here stops a level's own banner from showing again on that rebuild.
			if (givingUp) {
				bannerIndex = -1;
			}
			
			// Cleared after every rebuild, so the give-up effect lasts only until the level has
			// been built again.
			givingUp = false;
			
			break;
		case 6:
			// Ending screen. It draws stars from starX, an image sliding right 2 pixels per frame,
			// and a label that rises as the image moves. The text panel appears once the image
			// nears the right edge.
			graphics.setClip(0, 0, width, height);
			graphics.setColor(70, 79, 110);
			graphics.fillRect(0, 0, width, height);
			for (index = 4; index >= 0; --index) {
				// Entries at index*16 and index*8 give x and y for each of five stars. For
				// example, star 2 uses starX[32] and starX[16].
				graphics.setClip(starX[index << 4], starX[index << 3], 16, 16);
				graphics.drawImage(sprites[3], starX[index << 4] - 80, starX[index << 3] - 64, Graphics.TOP | Graphics.LEFT);
			}

			if (slideX < width) {
				slideX += 2;
			}
			graphics.setClip(slideX, (height >> 1) - 32, 64, 64);
			graphics.drawImage(sprites[10], slideX, (height >> 1) - 32, Graphics.TOP | Graphics.LEFT);
			x = (width >> 1) - 39;
			// While slideX is negative, the label stays at mid-height. After that it rises one
			// pixel for every four pixels of slide, so slideX 40 lifts it by 10.
			if (slideX < 0) {
				y = height >> 1;
			} else {
				y = (height >> 1) - (slideX >> 2);
			}
			graphics.setClip(x, y, 78, 16);
			graphics.drawImage(sprites[5], x, y - 32, Graphics.TOP | Graphics.LEFT);
			if (slideX > width - 48) {
				y = height - 64;
				drawPanel(4, y - 4, width - 8, 64, true);
				graphics.setClip(8, y, 24, 24);
				graphics.drawImage(sprites[2], 8, y - 16, Graphics.TOP | Graphics.LEFT);
				textOffset = drawWrappedText(36, y, 18, width - 44, 52, scrollPos);
				// Key 5 pages through texts[18]. After the last page the run is over: progress is
				// saved with level 0 and inLevel cleared, so the title menu starts fresh.
				if (keyHeld[5] && !keyLatched[5]) {
					fireLatched = true;
					keyLatched[5] = true;
					if (textOffset >= 0) {
						scrollPos = textOffset;
					} else {
						bannerIndex = -1;
						inLevel = false;
						level = 0;
						saveProgress();
						showTitleScreen();
					}
				}
			}
			break;
		case 7:
			// Each page is drawn once. selected receives the offset of the next page, or -1 when
			// the page just drawn is the last.
			if (redraw) {
				y = (height >> 1) - 60;
				x = 0;
				drawPanel(4, y - 4, width - 8, 128, true);
				graphics.setClip(8, y, 24, 24);
				graphics.drawImage(sprites[2], 8, y - 16, Graphics.TOP | Graphics.LEFT);
				selected = drawWrappedText(36, y, 4, width - 44, 112, selected);
				redraw = false;
			}
			// Uses fireHeld, so both the fire action and key 5 turn the page; after the last page
			// the screen returns to the title.
			if (fireHeld && !fireLatched) {
				fireLatched = true;
				if (selected >= 0) {
					redraw = true;
				} else {
					selected = 0;
					showTitleScreen();
				}
			}
			break;

		case 8:
			// Loads one group of resources per frame, so the progress bar is redrawn between
			// groups.
			width = getWidth();
			height = getHeight();
			
			graphics.setColor(255, 255, 255);
			graphics.fillRect(0, 0, width, height);
			graphics.setColor(0, 0, 0);
			x = (width >> 1) - 32;
			y = height - 18;
			int fill = 0;
			try {
				// Example with loadTotal 6: step 1 gives 1000/60 = 16, then 100/16 = 6, so 64/6 =
				// 10 pixels. Step 3 gives 50, then 2, so 32. Step 6 gives 100, then 1, so 64. At
				// step 0 the middle division is by zero, the exception is caught, and fill stays
				// 0.
				fill = 64 / (100 / (loadStep * 1000 / (loadTotal * 10)));
			} catch (Exception e) {
			}
			
			graphics.setColor(255, 128, 0);
			graphics.fillRect(x, y + 1, fill, 3);
			graphics.setColor(215, 78, 0);
			graphics.fillRect(x, y + 3, fill, 3);
			graphics.setColor(0,0,0);
			graphics.drawRect(x, y, 64, 6);
			switch (loadStep) {
			case 0:
				for (index = 1; index < 12; ++index) {
					texts[index] = new StringBuffer(readTextLine("/loc", index));
				}
				break;
			case 1:
				sprites[0] = loader.load("/po1");
				sprites[1] = loader.load("/po2");
				break;
			case 2:
				sprites[2] = loader.load("/mnu");
				sprites[3] = loader.load("/fx");
				break;
			case 3:
				for (index = 12; index < 26; ++index) {
					texts[index] = new StringBuffer(readTextLine("/loc", index));
				}
				break;
			case 4:
				sprites[5] = loader.load("/w01");
				break;
			case 5:
				sprites[6] = loader.load("/a01");
				sprites[7] = loader.load("/a02");
				sprites[8] = loader.load("/a03");
				break;
			case 6:
				sprites[9] = loader.load("/a04");
				sprites[10] = loader.load("/a05");
				break;
			}
			loadStep++;
			// After step 6, loadStep becomes 7 and the title menu opens on the next frame.
			if (loadStep > loadTotal) {
				textOffset = 0;
				showTitleScreen();
			}
			break;
		case 9:
			// The result panel for texts[19] is drawn only when redraw is set, with the two
			// soft-key hints at its lower corners.
			if (redraw) {
				y = height - 86;
				x = 0;
				drawPanel(4, y - 4, width - 8, 64, false);
				
				graphics.setClip(8, y, 24, 24);
				graphics.drawImage(sprites[2], 8, y - 16, Graphics.TOP | Graphics.LEFT);
				
				graphics.setClip(8 + x, y + 48, 16, 8);
				graphics.drawImage(digitImage, -72, y + 48, Graphics.TOP | Graphics.LEFT);
				
				graphics.setClip(8 + x + (width - 32), y + 48, 13, 8);
				graphics.drawImage(digitImage, 8 + x + (width - 32) - 80, y + 40, Graphics.TOP | Graphics.LEFT);
				
				textOffset = drawWrappedText(36, y, 19, width - 44, 52, scrollPos);
			}
			// Left soft opens the name form, filled in with the saved name, and moves to state 10
			// to wait for the upload. Right soft returns to the title without submitting.
			if (leftSoftDown) {
				leftSoftHandled = true;
				
				dialog = new NameInputForm(playerName);
				dialog.setCommandListener(this);
				midlet.display.setCurrent(dialog);
				state = 10;
			}
			if (rightSoftDown) {
				rightSoftHandled = true;
				showTitleScreen();
			}
			break;

		case 10:
			// Polls the submitter each frame. Once it has finished, progress is saved, which
			// stores the name just entered, and the title returns.
			if (submitter.finished) {
				saveProgress();
				showTitleScreen();
			} else {

				graphics.setClip(0, 0, width, height);
				if (timer > 0) {
					--timer;
				} else {
					timer = 400;
				}

				x = (width >> 1) - 10;
				y = (height >> 1) - 21;
				graphics.setClip(x, y, 16, 21);
				graphics.drawImage(sprites[0], x - digitOffset, y, Graphics.TOP | Graphics.LEFT);
				// Every fourth frame the spinner advances 16 pixels through six frames at offsets
				// 0 to 80, then wraps to 0.
				if (blink > 0) {
					--blink;
				} else {
					blink = 3;
					digitOffset += 16;
					if (digitOffset > 80) {
						digitOffset = 0;
					}
				}

				// An x of -1 makes drawText centre the text horizontally.
				drawText("UPLOADING", -1, 72);

			}
			break;
		}

	}
	
	/**
	 * One frame of play. It handles input for the soft-key prompt, then runs the simulation passes
	 * (skipped while a banner shows) and draws the lives or score display. Next come the
	 * end-of-level checks, and finally the banner, intro label and prompt overlays drawn on top.
	 */
	public final void drawGame() {
		int y, x, index;
		if (blink > 0) {
			--blink;
		} else {
			blink = 3;
		}
		++timer;
		if (timer > 100) {
			timer = 0;
		}
		graphics.setClip(0, 0, width, height);
		graphics.setColor(79, 95, 119);
		graphics.fillRect(0, 0, width, height);
		// Soft keys leave for the title, and key 0 opens prompt 15, only when no prompt is open
		// and the intro has finished.
		if (actionId < 0 && slideTimer <=0 ) {
			if (leftSoftDown && !leftSoftHandled) {
				showTitleScreen();
			}
			
			if (rightSoftDown && !rightSoftHandled) {
				showTitleScreen();
			}
			
			if (keyHeld[0]) {
				if (!keyLatched[0] && !givingUp) {
					actionId = 15;
					scrollPos = 0;
				}
			}
		}
		try {

			// A visible banner freezes the level: nothing is updated or drawn behind it apart from
			// the background.
			if (bannerIndex < 0) {
				// Order matters: collideSolids corrects walkers against panels before updateActors
				// updates and draws them, and triggers then test the updated positions.
				collideSolids();
				updateActors();
				updateTriggers();
				updateEffects();
				
				if (level < 99) {
				
					// The footer falls with speed rising by 1 per frame up to 8. On passing
					// height-20 it snaps there and rebounds at footerTarget, which moves one step
					// toward 0 on each landing: -5, -4 and so on until it rests.
					footerY += footerVel;
					if (footerVel < 8) {
						++footerVel;
					}
					if (footerY > height - 20) {
						if (footerTarget < 0) {
							++footerTarget;
						}
						if (footerTarget > 0) {
							--footerTarget;
						}
						footerY = height - 20;
						footerVel = footerTarget;
					}
					graphics.setClip(4, footerY, 28, 18);
					graphics.drawImage(sprites[2], -20, footerY - 16, Graphics.TOP | Graphics.LEFT);
					
					graphics.setClip(22,  footerY + 5, 8, 10);
					// Shifting the digit strip left by lives*8 shows the digit for the current
					// number of lives.
					graphics.drawImage(digitImage, 22 - (lives << 3), footerY - 3, Graphics.TOP | Graphics.LEFT);
					
				} else {
					
					// Score digits are drawn right to left from width-32. Index 5 (units) is drawn
					// first, and index 0 lands 40 pixels further left.
					x = width - 32;
					for (index = 6; --index >= 0;) {
						graphics.setClip(x, 2, 8, 10);
						graphics.drawImage(digitImage, x - (scoreDigits[index] << 3), -6, Graphics.TOP | Graphics.LEFT);
						x -= 8;
					}
					
				}
				
			}
		} catch (Exception e) {
			// Any exception in the update pass is printed, and the rest of the frame, including
			// overlays and input, still runs.
			System.out.println(e);
		}
		
		if (level < 99) {
			// A normal level ends when every walker has been spawned and none is still alive.
			// countdown then runs from 32 down to 1, which takes 31 frames.
			if (spawned == 0 && spawnBudget == 0) {
				if (countdown == 0) {
					countdown = 32;
				} else if (countdown > 1) {
					--countdown;
				}
				
				// While lives are below the minimum, the failure caption moves down to the centre
				// as countdown shrinks: y is the centre minus twice countdown.
				if (lives < minLives) {
					x = (width >> 1) - 21;
					y = (height >> 1) - (countdown << 1);
					graphics.setClip(x, y, 43, 16);
					graphics.drawImage(sprites[5], x, y - 16, Graphics.TOP | Graphics.LEFT);
				}
				if (countdown == 1) {
					// Success advances the level, unless the player gave up, in which case the
					// same level is rebuilt. Failure shows banner 12 and rebuilds the level with
					// startLives.
					if (lives >= minLives) {
						
						if (!givingUp) {
							++level;
						}
						saveProgress();
						countdown = 0;
						
						// A level beyond 30 leaves play for the title; level 30 itself is built by
						// state 4 as the ending.
						if (level > 30) {
							inLevel = false;
							showTitleScreen();
						} else {
							state = 4;
						}
						
					} else {
						
						bannerIndex = 12;
						textOffset = 0;
						scrollPos = 0;
						lives = startLives;
						state = 4;
						
					}
				}
			}
		} else {
			
			// In the scoring runs, losing every life runs the same countdown and then finishLevel
			// opens the result screen.
			if (lives <= 0) {
				if (countdown == 0) {
					countdown = 32;
				} else if (countdown > 1) {
					--countdown;
				}
				x = (width >> 1) - 21;
				y = (height >> 1) - (countdown << 1);
				graphics.setClip(x, y, 43, 16);
				graphics.drawImage(sprites[5], x, y - 16, Graphics.TOP | Graphics.LEFT);
				if (countdown == 1) {
					inLevel = false;
					finishLevel();
				}
			}
			
		}
		
		if (bannerIndex > -1) {
			drawPanel(4, 0, width - 8, 64, true);
			
			graphics.setClip(8, 4, 24, 24);
			graphics.drawImage(sprites[2], 8, -12, Graphics.TOP | Graphics.LEFT);
			
			textOffset = drawWrappedText(36, 4, bannerIndex, width - 44, 52, scrollPos);
			
			// Key 5 pages through the banner text, and after the last page the banner closes and
			// play resumes.
			if (keyHeld[5] && !keyLatched[5]) {
				fireLatched = true;
				keyLatched[5] = true;
				if (textOffset >= 0) {
					scrollPos = textOffset;
				} else {
					bannerIndex = -1;
				}
			}
		}
		
		y = (height >> 1) - 8;
		// slideVel changes by 1 per frame toward the centred position width/2 - 39 and is capped
		// at 8 either way. The label therefore overshoots and swings back around that spot.
		if (slideTimer > 0) {
			index = (width >> 1) - 39;
			if (slideX > index) {
				if (slideVel > -8) {
					--slideVel;
				}
			} else if (slideX < index) {
				if (slideVel < 8) {
					++slideVel;
				}
			}
			slideX += slideVel;
			graphics.setClip(slideX, y, 78, 16);
			graphics.drawImage(sprites[5], slideX, y, Graphics.TOP | Graphics.LEFT);
			
			y+=16;
			
			x = (width >> 1) - 12;
			graphics.setClip(x, y, 8, 10);
			// Tens and units digits of the level label use the offsets worked out in state 4, with
			// a font cell drawn between them.
			graphics.drawImage(digitImage, x - digitShift, y - 8, Graphics.TOP | Graphics.LEFT);
			
			x += 8;
			graphics.setClip(x, y, 8, 8);
			graphics.drawImage(fontImage, x - 80, y - 24, Graphics.TOP | Graphics.LEFT);
			
			x += 8;
			graphics.setClip(x, y, 8, 10);
			graphics.drawImage(digitImage, x - unitShift, y - 8, Graphics.TOP | Graphics.LEFT);
			
			// With unlocked at 2, arrows show which way level select can move: left above level 0,
			// right below level 29.
			if (unlocked > 1) {
				if (level > 0) {
					x = (width >> 1) - 20;
					graphics.setClip(x, y, 8, 8);
					graphics.drawImage(fontImage, x - 24, y, Graphics.TOP | Graphics.LEFT);
				}
				if (level < 29) {
					x = (width >> 1) + 14;
					graphics.setClip(x, y, 8, 8);
					graphics.drawImage(fontImage, x - 32, y, Graphics.TOP | Graphics.LEFT);
				}
			}
			
			drawPanel(1, height - 16, width - 2, 14, false);
			
			graphics.setClip(4, height - 13, 22, 8);
			graphics.drawImage(sprites[2], -48, height - 31, Graphics.TOP | Graphics.LEFT);
			
			graphics.setClip(28, height - 13, 8, 8);
			graphics.drawImage(fontImage, 28, height - 13, Graphics.TOP | Graphics.LEFT);
			
			graphics.setClip(width - 26, height - 13, 22, 8);
			graphics.drawImage(sprites[2], width - 78, height - 39, Graphics.TOP | Graphics.LEFT);
			
			//skip intro input
			if (leftSoftDown || keyHeld[5]) {
				// Latching key 5 keeps the press that skipped the intro from also paging a banner
				// on the next frame.
				slideTimer = 0;
				leftSoftHandled = true;
				keyLatched[5] = true;
			} else if (rightSoftDown) {
				showTitleScreen();
				rightSoftHandled = true;
			}
			
			if (unlocked > 1) {
				// With both unlocks, left and right step between levels 0 and 29 and rebuild at
				// once. The latch makes one press move exactly one level.
				if (leftHeld && !leftLatched && level > 0) {
					leftLatched = true;
					--level;
					state = 4;
				} else if (rightHeld && !rightLatched && level < 29) {
					rightLatched = true;
					++level;
					state = 4;
				}
			}
			
		} else if (slideX > -128) {
			if (slideVel > -8) {
				--slideVel;
			}
			slideX += slideVel;
			graphics.setClip(slideX, y, 78, 16);
			graphics.drawImage(sprites[5], slideX, y, Graphics.TOP | Graphics.LEFT);
		}
		
		// The soft-key prompt, with text texts[actionId]. Left soft applies the prompt's action,
		// then either soft key pages the text or closes it after the last page.
		if (actionId > -1) {
			y = height - 86;
			
			drawPanel(4, y - 4, width - 8, 64, false);
			
			graphics.setClip(8, y, 24, 24);
			graphics.drawImage(sprites[2], 8, y - 16, Graphics.TOP | Graphics.LEFT);
			
			graphics.setClip(8, y + 48, 16, 8);
			graphics.drawImage(digitImage, -72, y + 48, Graphics.TOP | Graphics.LEFT);
			
			graphics.setClip(8 + (width - 32), y + 48, 13, 8);
			graphics.drawImage(digitImage, 8 + (width - 32) - 80, y + 40, Graphics.TOP | Graphics.LEFT);
			
			textOffset = drawWrappedText(36, y, actionId, width - 44, 52, scrollPos);
			
			if (leftSoftDown) {
				leftSoftHandled = true;
				switch (actionId) {
				case 15:
					
					// Every walker is put into state 3 with a timer staggered by index: index 0
					// gets 32 and index 2 gets 48. collideSolids ignores walkers in state 3 once
					// their timer is 15 or less.
					for(index = actors.count; --index >=0;) {
						lastActor = (Sprite) actors.get(index);
						if (lastActor != null && lastActor.lane < 0) {
							lastActor.setState(3);
							lastActor.timer = 32 + (index << 3);
							lastActor.frameIndex = 80;
							lastActor.frameStep = 0;
							lastActor.spriteRow = 42;
							lastActor.velX = 0;
							lastActor.target = null;
						}
					}
					
					givingUp = true;
					break;
					
				case 16:
					givingUp = true;
					lives = startLives;
					break;
				
				}
							
				
				if (textOffset >= 0) {
					scrollPos = textOffset;
				} else {
					actionId = -1;
				}
			} 
			
			if (rightSoftDown) {
				rightSoftHandled = true;
				if (textOffset >= 0) {
					scrollPos = textOffset;
				} else {

					actionId = -1;
				}
			}
		}
	}

	/**
	 * Adds a walker only while the spawn budget is not used up, the intro and any banner are gone,
	 * and fewer than four walkers are alive. Otherwise the request is dropped, not queued. The new
	 * sprite has -1 as its last argument.
	 */
	public final static void spawnActor(int posX, int posY, int velX, int velY) {
		if (spawnBudget > 0 && slideTimer == 0 && bannerIndex < 0 && spawned < 4) {
			actors.add(new Sprite(posX, posY, velX, velY, (byte) 0, 0, -1));
			--spawnBudget;
			++spawned;
		}
	}
	
	/**
	 * Clears the lists before stopping. The loop exits after its current frame, because run only
	 * checks running between frames.
	 */
	public final void stopGame() {
		clearLists();
		System.gc();
		running = false;
	}
	
	/**
	 * Only sets flags; the worker thread's frames read them. Number keys double as directions next
	 * to the device game actions: 1, 4 and 7 mean left, 3, 6 and 9 mean right, and 5 means fire.
	 */
	protected final void keyPressed(int i) {
		if (leftSoftKey != 0 && i == leftSoftKey) {
			leftSoftDown = true;
		}
		if (rightSoftKey != 0 && i == rightSoftKey) {
			rightSoftDown = true;
		}
		switch (getGameAction(i)) {
		case Canvas.LEFT:
			leftHeld = true;
			break;
		case Canvas.RIGHT:
			rightHeld = true;
			break;
		case Canvas.FIRE:
			fireHeld = true;
			break;
		}
		
		if (i == Canvas.KEY_NUM0)
			keyHeld[0] = true;
		if (i == Canvas.KEY_NUM1) {
			leftHeld = true;
			keyHeld[1] = true;
		}
		if (i == Canvas.KEY_NUM2)
			keyHeld[2] = true;
		if (i == Canvas.KEY_NUM3) {
			rightHeld = true;
			keyHeld[3] = true;
		}
		if (i == Canvas.KEY_NUM4) {
			leftHeld = true;
			keyHeld[4] = true;
		}
		if (i == Canvas.KEY_NUM5) {
			fireHeld = true;
			keyHeld[5] = true;
		}
		if (i == Canvas.KEY_NUM6) {
			rightHeld = true;
			keyHeld[6] = true;
		}
		if (i == Canvas.KEY_NUM7) {
			leftHeld = true;
			keyHeld[7] = true;
		}
		if (i == Canvas.KEY_NUM8) {
			keyHeld[8] = true;
		}
		if (i == Canvas.KEY_NUM9) {
			rightHeld = true;
			keyHeld[9] = true;
		}
	}
	
	protected final void keyReleased(int i) {
		// Star during play returns to the title menu.
		if (i == Canvas.KEY_STAR && state == 5) {
			showTitleScreen();
		}

		// Any key release clears both soft-key flags, so releasing another key also ends a
		// soft-key press.
		leftSoftDown = false;
		leftSoftHandled = false;

		rightSoftDown = false;
		rightSoftHandled = false;

		switch (getGameAction(i)) {
		case Canvas.LEFT:
			leftHeld = false;
			leftLatched = false;
			break;
		case Canvas.RIGHT:
			rightHeld = false;
			rightLatched = false;
			break;
		case Canvas.FIRE:
			fireHeld = false;
			fireLatched = false;
			break;
		}

		if (i == Canvas.KEY_NUM0) {
			keyHeld[0] = false;
			keyLatched[0] = false;
		}

		if (i == Canvas.KEY_NUM1) {
			leftHeld = false;
			leftLatched = false;
			keyHeld[1] = false;
			keyLatched[1] = false;
		}

		if (i == Canvas.KEY_NUM2) {
			keyHeld[2] = false;
			keyLatched[2] = false;
		}

		if (i == Canvas.KEY_NUM3) {
			rightHeld = false;
			rightLatched = false;
			keyHeld[3] = false;
			keyLatched[3] = false;
		}

		if (i == Canvas.KEY_NUM4) {
			leftHeld = false;
			leftLatched = false;
			keyHeld[4] = false;
			keyLatched[4] = false;
		}

		if (i == Canvas.KEY_NUM5) {
			fireHeld = false;
			keyHeld[5] = false;
			keyLatched[5] = false;
		}

		if (i == Canvas.KEY_NUM6) {
			rightHeld = false;
			rightLatched = false;
			keyHeld[6] = false;
			keyLatched[6] = false;
		}

		if (i == Canvas.KEY_NUM7) {
			leftHeld = false;
			leftLatched = false;
			keyHeld[7] = false;
			keyLatched[7] = false;
		}

		if (i == Canvas.KEY_NUM8) {
			keyHeld[8] = false;
			keyLatched[8] = false;
		}

		if (i == Canvas.KEY_NUM9) {
			rightHeld = false;
			rightLatched = false;
			keyHeld[9] = false;
			keyLatched[9] = false;
		}
	}
	
	/**
	 * Left empty, so the loop keeps running while the canvas is hidden.
	 */
	protected final void hideNotify() {
	}
	
	protected final void showNotify() {
	}
	
	/**
	 * Pausing during play goes to the title menu, so play does not resume unattended. A fire key
	 * still held is latched so it does not choose a menu entry.
	 */
	public final void onPause() {
		redraw = true;
		if (state == 5) {
			showTitleScreen();
			if (fireHeld) {
				fireLatched = true;
			}
		}
	}

	/**
	 * Empties all four lists before a level is rebuilt or the game stops, so no entity from the
	 * previous level is updated again.
	 */
	public static final void clearLists() {
		effects.clear();
		triggers.clear();
		solids.clear();
		actors.clear();
		System.gc();
	}

	/**
	 * Draws 8-by-8 glyphs from fontImage, right to left, skipping spaces and newlines. With a
	 * given x, the first glyph lands 8 pixels right of x: "ABC" at 0 fills 8 to 32. An x of -1
	 * centres the text: "UPLOADING" on a 128-wide screen starts at 92 for its last glyph and spans
	 * 28 to 100.
	 */
	public static final void drawText(String str, int x, int y) {
		int index;
		char ch;
		index = str.length();
		if (x == -1) {
			x = (width >> 1) + (((index - 1) << 2) - 4);
		} else {
			x += (index << 3);
		}

		while (--index >= 0) {
			if ((ch = str.charAt(index)) != '\n' && ch != ' ') {
				// Characters above 64 move down 33 and the rest 32, then the low four bits pick
				// the column and the rest the row. For example, 'A' (65) becomes 32, giving column
				// 0 of row 2.
				if (ch > 64) {
					ch -= 33;
				} else {
					ch -= 32;
				}
				graphics.setClip(x, y, 8, 8);
				graphics.drawImage(fontImage, x - ((ch & 0xf) << 3), y - ((ch >> 4) << 3), Graphics.TOP | Graphics.LEFT);
			}
			x -= 8;
		}
	}

	/**
	 * Reads savedLevel, lives, playerName and unlocked in that order, matching saveProgress. With
	 * no record it writes these defaults: level 0, 4 lives, empty name and nothing unlocked. Any
	 * exception leaves the fields as they were assigned so far.
	 */
	public static final void loadProgress() {
		 SaveFile data = new SaveFile("Mechanics");
		try {
			if (data.exists()) {
				savedLevel = data.input.readInt();
				lives = data.input.readInt();
				playerName = data.input.readUTF();
				unlocked = data.input.readInt();
				data.close();
			} else {
				savedLevel = 0;
				lives = 4;
				playerName = "";
				unlocked = 0;
				data.output.writeInt(savedLevel);
				data.output.writeInt(lives);
				data.output.writeUTF(playerName);
				data.output.writeInt(unlocked);
				data.close();
			}
		} catch (Exception e) {
		}
	}
	
	public static final void saveProgress() {
		SaveFile data = new SaveFile("Mechanics");
		try {
			// Writes level, lives, name and unlocked in the order loadProgress reads them, and
			// records level as savedLevel. With lives at 0 nothing is written and savedLevel keeps
			// its value.
			if (lives != 0) {
				data.output.writeInt(level);
				data.output.writeInt(lives);
				data.output.writeUTF(playerName);
				data.output.writeInt(unlocked);
				savedLevel = level;
			}
			data.close();
		} catch (Exception e) {
		}
	}

	/**
	 * The score text must be computed here, because the upload in commandAction sends score and
	 * scoreText.
	 */
	public final void finishLevel() {
		inLevel = false;
		computeScoreText();
		state = 9;
	}

	/**
	 * Creates the arrays and lists every later state uses and loads the three images drawn outside
	 * the sprite sheets. It must run before state 8, whose steps fill sprites and texts.
	 */
	public final void loadAssets() {
		sprites = new Image[11];
		loadStep = 0;
		loadTotal = 6;
		titleImage = loader.load("/tit");
		digitImage = loader.load("/nrs");
		fontImage = loader.load("/ft");
		starX = new int[101];
		// Shifting left then unsigned-right by one clears the sign bit, so % width gives
		// 0..width-1.
		for (int i = 100; i >= 0; --i) {
			starX[i] = (rng.nextInt() << 1 >>> 1) % width;
		}
		scoreDigits = new int[6];
		keyHeld = new boolean[10];
		keyLatched = new boolean[10];
		hitFlags = new boolean[10];
		actors = new ObjectList();
		solids = new ObjectList();
		triggers = new ObjectList();
		effects = new ObjectList();
		bannerIndex = -1;
		textOffset = scrollPos = 0;
		font = Font.getDefaultFont();
	}

	/**
	 * Returns to the title menu in mode 0 with a forced full redraw. It is used by every exit path
	 * from play and the other screens.
	 */
	public static final void showTitleScreen() {
		System.gc();
		timer = 300;
		setMenuMode(0);
		state = 3;
		System.gc();
		redraw = true;
	}

	/**
	 * Only mode 0 sets its entry count here; mode 1 counts its entries while drawing.
	 */
	public static final void setMenuMode(int mode) {
		menuMode = mode;
		switch (menuMode) {
		case 0:
			subState = 3;
			break;
		}
	}

	/**
	 * Draws each panel and pushes walkers out of it. A panel flagged active is removed instead,
	 * spawning effects at its four corners and vibrating unless its style is 3. Touching a style 3
	 * panel makes a walker explode.
	 */
	public static final void collideSolids() {
		int index, listIndex;
		Panel solid;
		Sprite actor;
		listIndex = solids.count;
		while (--listIndex >= 0) {
			// Panels with zero or negative height are neither drawn nor collided.
			if ((solid = (Panel) solids.get(listIndex)) != null && solid.height > 0) {
				if (solid.active) {
					if (solid.style != 3) {
						effects.add(new Bullet(solid.left, solid.top, (byte) 10));
						effects.add(new Bullet(solid.left + solid.width, solid.top, (byte) 10));
						effects.add(new Bullet(solid.left + solid.width, solid.top + solid.height,
								(byte) 10));
						effects.add(new Bullet(solid.left, solid.top + solid.height, (byte) 10));
						vibrate(500);
					}
					solids.remove(listIndex);
				} else {
					solid.paint(graphics, camX, camY);
					index = actors.count;
					while (--index >= 0) {
						// Only walkers (lane below 0) collide, and a walker in state 3 stops
						// colliding once its timer is 15 or less.
						if ((actor = (Sprite) actors.get(index)) != null 
						&& actor.lane < 0 && (actor.state != 3 || actor.timer > 15)
								&& solid.hitTest(actor.posX, actor.posY, actor.boxWidth,
										actor.boxHeight, actor.state)) {
							if (solid.style == 3) {
								actor.explode();
								effects.add(new Bullet(actor.posX, solid.top - 8, (byte) 4));
							} else {
								// The cases are tried in order. A falling walker whose feet reach
								// the top edge lands on it. A rising walker within the band from 8
								// above to 16 below the bottom edge stops under it. Otherwise a
								// walker moving sideways is pushed back outside with its direction
								// reversed at speed 1.
								if (actor.velY >= 0
										&& actor.posY + actor.boxHeight >= solid.top
										&& actor.posY < solid.top) {
									actor.velY = 0;
									actor.posY = solid.top - actor.boxHeight;
								} else if (actor.velY < 0
										&& actor.posY > solid.top + solid.height - 8
										&& actor.posY < solid.top + solid.height + 16) {
									actor.velY = 0;
									actor.posY = solid.top + solid.height;
								} else if (actor.velX > 0 && actor.posX + actor.boxWidth > solid.left) {
									actor.velX = -1;
									actor.posX = solid.left - actor.boxWidth - 1;
								} else if (actor.velX < 0 && actor.posX < solid.left + solid.width) {
									actor.velX = 1;
									actor.posX = solid.left + solid.width + 1;
								}
							}
						}
					}
				}
			
			}
		}
		
	}

	/**
	 * Updates each enemy, tests its hit box against every walker and applies the effect of its
	 * type. It then kills homing enemies that touch any panel, removes dead enemies and draws the
	 * rest.
	 */
	public static final void updateTriggers() {
		int index, maskX, maskY, maskW, maskH, destX, destY;
		Enemy trigger;
		Sprite actor;
		
		index = triggers.count;
		while (--index >= 0) { 
			if ((trigger = (Enemy) triggers.get(index)) != null) {
				trigger.update();
				maskX = trigger.posX + trigger.wobble;
				maskY = trigger.posY + trigger.extraOffset;
				maskW = trigger.width;
				maskH = trigger.height;
				// Type 0 enemies and inactive ones never hit anything, but they are still updated
				// and drawn.
				if (trigger.type != 0 && trigger.active) {
					
					for (int i = actors.count; --i >= 0;) {
						if ((actor = (Sprite) actors.get(i)) != null) {
							// custom hit boxes for some trigger types
							if (trigger.type == 6) {
								maskX = trigger.posX + trigger.wobble + 6;
								maskY = trigger.posY + trigger.extraOffset;
								maskW = 10;
							}
							if (trigger.type == 11) {
								maskX = trigger.posX + trigger.wobble + 16;
								maskY = trigger.posY + trigger.extraOffset;
								maskW = 10;
							}
							if (trigger.type == 9) {
								maskX = trigger.posX + trigger.wobble + 4;
								maskY = trigger.posY + trigger.extraOffset + 4;
								maskW = 10;
								maskH = 10;
							}
							
							// Only walkers react; a sprite with lane 0 or above is skipped even
							// when it overlaps.
							if (actor.hitTest(maskX, maskY, maskW, maskH) && actor.lane < 0) {
								switch (trigger.type) {
								default:
									actor.explode();
									break;
								case 1:
									actor.dead = true;
									
									break;
								case 2:
									actor.velX = trigger.targetX;
									actor.velY = trigger.targetY;
									break;
								case 3:
									effects.add(new Bullet(actor.posX, trigger.targetY + 11, (byte) 3));
									actor.explode();
									break;
								case 6:
									// In phase 0, a walker in state 2 returns to its previous
									// state. The shot it carries is finished, and the enemy moves
									// to phase 1 for 24 frames, showing a new effect. In phase 2,
									// contact makes the walker explode.
									if (trigger.phase == 0) {
										
										if (actor.state == 2) {
											
											actor.setState(actor.previousState);
											actor.carriedShot.finished = true;
											actor.carriedShot = null;
											trigger.phase = 1;
											trigger.frameCounter = trigger.frameDelay = 24;
											trigger.link = new Bullet(trigger.posX + 9, trigger.posY - 7, (byte) 8);
											effects.add(trigger.link);
											
										}
										
									} else if (trigger.phase == 2) {
										actor.explode();
									}
									break;
								// Hands the walker a carried effect and state 5, then removes this
								// enemy, so each one is used once.
								case 7:
									if (actor.state != 5) {
										actor.setState(5);
										actor.carriedShot = new Bullet(actor.posX + 9, actor.posY - 7, (byte) 11);
										effects.add(actor.carriedShot);
										trigger.dead = true;
									}
									break;
								case 9:
									// A type 9 enemy carries the walker: position and velocity are
									// copied every frame while they overlap.
									actor.posX = trigger.posX;
									actor.posY = trigger.posY - 4;
									actor.velX = trigger.velX;
									actor.velY = trigger.velY;
									break;
								case 10:
									// Once active, it stands the walker on top, 21 pixels above,
									// and moves to phase 2 for 8 frames.
									if (trigger.phase > 0) {
										
										actor.posY = trigger.posY - 21;
										actor.velY = 0;
										trigger.phase = 2;
										trigger.timer = 8;
										
									}
									break;
									
								case 11:
									actor.dead = true;
									break;
									
								}
							}
							// Restoring the base position after each walker means the draw below
							// uses the unmodified position.
							maskX = trigger.posX + trigger.wobble;
							maskY = trigger.posY + trigger.extraOffset;
						}
					}
				} 
				if (trigger.homing) {
					for (int n = solids.count; --n >= 0;) {
						if (((Panel) solids.get(n)).hitTest(trigger.posX, trigger.posY, trigger.width, trigger.height, 0)) {
							trigger.dead = true;
							effects.add(new Bullet(trigger.posX - 8, trigger.posY - 8, (byte) 7));
						}
					}
				}
				if (trigger.dead) {
					
					// A type 8 enemy leaves an effect where it died.
					if (trigger.type == 8) {
						effects.add(new Bullet(trigger.posX, trigger.posY, (byte) 1));
					}
					triggers.remove(index);
					
				} else {
					destX = maskX + camX;
					destY = maskY + camY;
					
					// An imageIndex of -1 skips the sheet draw; paint is still called.
					if (trigger.imageIndex >= 0) {
						graphics.setClip(destX, destY, trigger.width, trigger.height);
						graphics.drawImage(sprites[trigger.imageIndex], destX - trigger.bobOffset,
						destY - trigger.bobRange, Graphics.TOP | Graphics.LEFT);
					}
					
					trigger.paint(graphics, camX, camY);

				}
			}
		}
	}

	/**
	 * Updates and draws each sprite, removes dead ones, and lets key-driven sprites act on the
	 * walkers they touch. Keys used by any sprite are latched only after the whole pass, so every
	 * sprite sharing a key number still sees the press this frame.
	 */
	public static final void updateActors() {
		int index, steps, destX, destY;
		Sprite actor, other;
		Enemy trail;
		
		// Clears the hit flags for keys 0 to 8 before the pass.
		index = 9;
		while (--index >= 0) {
			hitFlags[index] = false;
		}

		steps = 0;
		
		for (index = actors.count; --index >=0;) {
			if ((actor = (Sprite) actors.get(index)) != null) {
				
				// steps is the number of walkers already handled earlier in this downward pass, or
				// of all sprites while a banner is shown.
				actor.update(steps);
				destX = camX + actor.posX;
				destY = camY + actor.posY;
				
				if (actor.dead) {
					actors.remove(index);
					// In normal levels a death frees a spawn slot. In the scoring runs it adds one
					// to scoreDigits[4], the tens digit, so each death is worth 10 points.
					if (level < 99) {
						--spawned;
					} else {
						addScore(0, 0, 0, 0, 1, 0);
					}
					redraw = true;
					
				} else {
					graphics.setClip(destX,destY, actor.boxWidth, actor.boxHeight);
					graphics.drawImage(sprites[actor.spriteIndex],destX - actor.frameIndex,
							destY - actor.spriteRow, Graphics.TOP | Graphics.LEFT);
					
					actor.paint(graphics, camX, camY);
					
					// Sprites with lane 0 or above are driven by number key lane. Their hint digit
					// and key handling are suspended while a banner is shown, and lane 99 has
					// neither.
					if (actor.lane >= 0 && bannerIndex < 0) {
						//key hint
						if (actor.lane < 99) {
							destX += (actor.boxWidth >> 1) - 4;
							// The key hint floats 10 pixels above the sprite's centre, raised
							// further by swayX.
							destY -= 10 + actor.swayX;
							graphics.setClip(destX, destY, 8, 8);
							graphics.drawImage(digitImage, destX - (actor.lane << 3), destY, Graphics.TOP | Graphics.LEFT);
						}

						if (actor.lane < 99 && keyHeld[actor.lane] && !keyLatched[actor.lane]) {
							actor.activate();
							hitFlags[actor.lane] = true;
						}
						
						for (int n = actors.count; --n >=0;) {
							if ((other = (Sprite) actors.get(n)) != null) {
								if (n != index && other.lane < 0
										&& actor.hitTest(other.posX, other.posY, other.boxWidth, other.boxHeight)) {
									// Kinds 1 and 7, in state 1, turn back walkers that approach
									// from either side by more than 8 or 4 pixels and place them
									// 16 pixels away. Kind 9 does the same around homeX.
									if (actor.kind == 1) {
										if (actor.state == 1) {
											if (other.velX > 0 && other.posX < actor.posX - 8) {
												other.velX = -other.velX;
												other.posX = actor.posX - 16;
											}
											if (other.velX < 0 && other.posX > actor.posX + 8) {
												other.velX = -other.velX;
												other.posX = actor.posX + 16;
											}
										}
									} else if (actor.kind == 2) {
										if (actor.state == 2) {
											other.target = actor;
											actor.state = 3;
										}
									} else if (actor.kind == 3) {
										// Launches a resting walker toward this sprite's target.
										// The walker gets state 1 for 64 frames, unit velocities
										// chosen by sign, and a type 8 trail enemy attached. The
										// launcher then returns to state 0.
										if (other.state == 0 && actor.state == 2) {
											other.targetY = actor.targetY;
											other.targetX = actor.targetX;
											other.setState(1);
											other.timer = 64;
											other.posY -= 2;
											if (other.targetX > other.posX) {
												other.velX = 1;
											} else if (other.targetX < other.posX) {
												other.velX = -1;
											}
											if (other.targetY > other.posY) {
												other.velY = 1;
											} else if (other.targetY < other.posY) {
												other.velY = -1;
											}
											
											trail = new Enemy(other.posX, other.posY, 0, 0, (byte) 8, 7);
											trail.timer = 64;
											
											triggers.add(trail);
											other.attachment = trail;
											actor.state = 0;
										}
									} else if (actor.kind == 4) {
										// Moves the walker to shotX, shotY with an effect left at
										// its old spot, and puts it in state 99 for 4 frames. The
										// sprite spends 10 frames in state 2, so one activation
										// moves one walker.
										if (actor.state == 1) {
											effects.add(new Bullet(other.posX, other.posY, (byte) 2));
											
											other.posX = actor.shotX;
											other.posY = actor.shotY;
										
											other.setState(99);
											other.timer = 4;
											
											actor.timer = 10;
											actor.frameIndex = 0;
											actor.state = 2;
										}
									} else if (actor.kind == 7) {
										if (actor.state == 1) {
											if (other.velX > 0 && other.posX < actor.posX -4) {
												other.velX = -other.velX;
												other.posX = actor.posX - 16;
											}
											if (other.velX < 0 && other.posX > actor.posX +4) {
												other.velX = -other.velX;
												other.posX = actor.posX + 16;
											}
										}
									} else if (actor.kind == 8) {
										// Gives a resting walker a carried effect and state 2 for
										// 12 frames. Type 6 enemies later look for walkers in
										// state 2.
										if (actor.state == 1 && other.state == 0) {
											other.setState(2);
											other.timer = 12;
											other.carriedShot = new Bullet(other.posX + 4, other.posY - 6, (byte) 8);
											effects.add(other.carriedShot);
										}
									} else if (actor.kind == 9) {
										if (actor.state == 1) {
											if (other.velX > 0 && other.posX < actor.homeX -4) {
												other.velX = -other.velX;
												other.posX = actor.homeX - 16;
											}
											if (other.velX < 0 && other.posX > actor.homeX +4) {
												other.velX = -other.velX;
												other.posX = actor.homeX + 16;
											}
										}
									} else if (actor.kind == 10) {
										
										// Only walkers in states 0, 2 or 4 are switched. State 4
										// uses an 8-by-14 box with 8-pixel frames up to 40, and
										// state 0 restores 16-by-21 with 16-pixel frames up to 80.
										if (other.state != 0 && other.state != 2 && other.state != 4) {
											continue;
										}
										
										if (actor.state == 1) {
											
											if (other.state == 4) {
												
												other.setState(0);
												other.stepCountdown = 0;
												other.frameIndex = 0;
												other.frameStep = 16;
												other.frameMax = 80;
												
												other.boxWidth = 16;
												other.boxHeight = 21;
												
											} else {
												
												other.setState(4);
												other.stepCountdown = 0;
												other.frameIndex = 0;
												other.frameStep = 8;
												other.frameMax = 40;
												
												other.boxWidth = 8;
												other.boxHeight = 14;
												
											}
										}
									} else if (actor.kind == 11) {
										// Kind 11 activates on contact with any walker rather than
										// by key.
										actor.activate();
									}
								}
							}
						}
					} else {
						++steps;
					}
					
				}
				
			}
		}
		
		// Latches keys 0 to 8 that any sprite used during this pass.
		index = 9;
		while (--index >= 0) {
			if (hitFlags[index]) {
				keyLatched[index] = true;
			}
		}
	}

	/**
	 * Updates each effect, removes finished ones and draws the rest from sprites[3] at their frame
	 * and sheet offsets.
	 */
	public static final void updateEffects() {
		int index, destX, destY;
		Bullet effect;
		index = effects.count;
		while (--index >= 0) {
			if ((effect = (Bullet) effects.get(index)) != null) {
				effect.update();
				if (effect.finished) {
					effects.remove(index);
				} else {
					destX = camX + effect.posX;
					destY = camY + effect.posY;
					graphics.setClip(destX, destY, effect.boxWidth, effect.boxHeight);
					graphics.drawImage(sprites[3], destX - effect.frameOffset, destY - effect.sheetOffset, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		
	}

	public static final void computeScoreText() {
		// Example: digits {0,0,1,2,3,0} give 1230 and the text "001230". Leading zeros are kept so
		// the text is always six characters.
		score = scoreDigits[5] + (scoreDigits[4] * 10) + (scoreDigits[3] * 100) + (scoreDigits[2] * 1000)
				+ (scoreDigits[1] * 10000) + (scoreDigits[0] * 100000);
		scoreText = new StringBuffer().append(Integer.toString(scoreDigits[0])).append(Integer.toString(scoreDigits[1]))
				.append(Integer.toString(scoreDigits[2])).append(Integer.toString(scoreDigits[3]))
				.append(Integer.toString(scoreDigits[4])).append(Integer.toString(scoreDigits[5])).toString();
	}

	/**
	 * Parameters run from most significant (n5 into scoreDigits[0]) to least (n0 into
	 * scoreDigits[5]). Carries move from the units upward: units 8 plus 5 leaves 3 and adds 1 to
	 * the tens.
	 */
	public static final void addScore(int n5, int n4, int n3, int n2, int n1, int n0) {
		int index;
		
		scoreDigits[5] += n0;
		scoreDigits[4] += n1;
		scoreDigits[3] += n2;
		scoreDigits[2] += n3;
		scoreDigits[1] += n4;
		scoreDigits[0] += n5;
		
		index = 6;
		while (--index >= 0) {
			while (scoreDigits[index] > 9) {
				scoreDigits[index] -= 10;
				++scoreDigits[index - 1];
			}
		}
	}

	/**
	 * Only the form's OK command acts. The canvas returns, the name is kept for the next save, and
	 * the score goes to the submitter, which state 10 polls until it reports finished.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c == NameInputForm.okCommand) {
			midlet.display.setCurrent(this);
			playerName = NameInputForm.nameField.getString();
			dialog = null;
			ScoreSubmitter.submitScore(playerName, score, scoreText);
			submitter.restart();
		}
	}

	// Draws texts[id] word-wrapped from offset scroll; returns the offset to continue from, or -1 once the end is shown.
	public static final int drawWrappedText(int x, int y, int id, int width, int height, int scroll) {
		int lineX, textBottom, size, i, start;
		// Each word is copied into a 32-character buffer before it is measured and drawn.
		char chars[] = new char[32];
		boolean stop;
		
		graphics.setColor(0, 0, 0);
		graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
		// Lines may be drawn while their bottom stays within 4 pixels below the requested height.
		textBottom = y + 4 + height;
		lineX = x;
		size = texts[id].length() - 1;
		i = start = scroll;
		stop = false;
		
		while (!stop) {
			
			// Advances to the next space or ';', stopping at the last character. A space is then
			// included with its word, but a ';' is not.
			while (i < size && texts[id].charAt(i) != ' ' && texts[id].charAt(i) != ';') {
				++i;
			}
			
			if (texts[id].charAt(i) != ';' && i <= size) {
				++i;
			}
			
			texts[id].getChars(start, i, chars, 0);
			
			// A word that would cross the right margin starts a new line first.
			if (lineX + GameCanvas.font.charsWidth(chars, 0, i - start) > x + width) {
				y += GameCanvas.font.getHeight();
				lineX = x;
			}
			
			if (y + GameCanvas.font.getHeight() <= textBottom) {
				graphics.drawChars(chars, 0, i - start, lineX, y, Graphics.TOP | Graphics.LEFT);
				lineX += GameCanvas.font.charsWidth(chars, 0, i - start);
			} else {
				// A word that does not fit on the page is left for the next page. i is set to
				// start-1, so the returned offset begins just before that word.
				i = start - 1;
				stop = true;
			}
			
			// A ';' ends the line and is skipped, so it is never drawn.
			if (i < size && texts[id].charAt(i) == ';') {
				lineX = x;
				y += GameCanvas.font.getHeight();
				if (i < size) {
					++i;
				}
			}
			
			if (y + GameCanvas.font.getHeight() > textBottom || i >= size) {
				stop = true;
			}
			
			start = i;
		}
		
		// -1 tells the caller the text is finished, which closes banners and prompts or returns
		// screens to the title.
		if (i >= size) {
			return -1;
		}
		return i;
	}

	/**
	 * White box with a double orange border. When ok is true, the first 8-by-8 cell of fontImage
	 * is drawn at its bottom centre. The clip is reset first, so callers need not clear it.
	 */
	public static final void drawPanel(int x, int y, int width, int height, boolean ok) {
		graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
		
		graphics.setColor(255, 255, 255);
		graphics.fillRect(x, y, width, height);
		
		graphics.setColor(245, 181, 95);
		graphics.drawRect(x, y, width, height);
		graphics.drawRect(x + 2, y + 2, width - 4, height - 4);
		
		if (ok) {
			graphics.setClip(x + (width >> 1) - 4, y + height - 10, 8, 8);
			graphics.drawImage(fontImage, x + (width >> 1) - 4, y + height - 10, Graphics.TOP | Graphics.LEFT);
		}
	}

	public static final void vibrate(int dur) {
		try {
			// Vibrates at level 100 for dur milliseconds. Devices that reject the call throw, and
			// the exception is ignored.
			DeviceControl.startVibra(100, dur);
		 } catch (Exception e) {
		 }
	}

	public final String readTextLine(String fileName, int lineIndex) {
		StringBuffer line = null;
		InputStream fis = null;
		InputStreamReader utf8 = null;
		
		int ch, lineState = 0, linesProcessed = 1;
		
		try {
			fis = getClass().getResourceAsStream(fileName);
			if (fis == null) {
				throw new Exception("File Does Not Exist");
			}

			try {
				// Tries several spellings of the UTF-8 encoding name before falling back to the
				// platform default, because names accepted differ between devices.
				utf8 = new InputStreamReader(fis, "UTF8");
			} catch (Exception e) {
				try {
					utf8 = new InputStreamReader(fis, "UTF-8");
				} catch (Exception f) {
					try {
						utf8 = new InputStreamReader(fis, "utf-8");
					} catch (Exception g) {
						try {
							utf8 = new InputStreamReader(fis, "utf8");
						} catch (Exception h) {
							utf8 = new InputStreamReader(fis);
						}
					}
				}
			}
			line = new StringBuffer();

			// Converted to a 0-based separator count. Index 1 captures from the first character.
			--lineIndex;
			if (lineIndex == 0) {
				lineState = 1;
			}

			while ((ch = utf8.read()) > -1 && lineState != 2) {
				if (ch == '\n' || ch == '|') {
					if (lineState == 1) {
						lineState = 2;
					} else if (linesProcessed == lineIndex) {
						lineState = 1;
					}
					++linesProcessed;
				} else {
					if (lineState == 1) {
						
						// Carriage returns and NUL characters are dropped, so files with Windows
						// line ends produce clean lines.
						if (ch != 13 && ch != 0) {
							line.append((char) ch);
						}
						
					}
				}
			}
			utf8.close();

		} catch (Exception e) {
			System.out.println(e);
		}

		return line.toString();
	}
}
