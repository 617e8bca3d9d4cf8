/*
 * Runs the MIDlet's game loop and holds its global settings. createCanvas builds the canvas and
 * sizes the drawing buffer. loadSettings reads application properties in two passes, metadata
 * first, and loadSavedState and saveSavedState move the settings record through SaveStore.
 * resumeGame starts a thread on the canvas, and runGameLoop ticks GameController, draws and sleeps
 * each frame until pauseGame or the exit state clears gameThread. Ticking and paintFrame both lock
 * the midlet object, so a frame's update and its drawing never overlap.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameMain
{
	/**
	 * Set by loadSettings: index 0 is upsell, index 1 is MRC and index 2 is demo.
	 */
	public final static boolean[] featureFlags;
	public static char[] charBuffer;
	public static boolean initialized;
	public static boolean soundEnabled;
	public static int soundManagerType;
	public static boolean createPlayerEveryTime;
	public static GameCanvas canvas;
	public static GluMIDlet_DogDash midlet;
	/**
	 * Largest gap between frames, in milliseconds, before the loop pauses the game; 0 turns this
	 * check off.
	 */
	private static int idleThreshold;
	/**
	 * Slot 0 holds the thread started by startMidletThread.
	 */
	public static Thread[] threads;
	private static boolean repaintPending;
	/**
	 * Starts true, so the first resumeGame call is the one that starts a loop thread.
	 */
	private static boolean paused;
	private static boolean pendingPause;
	public static Display display;
	public static int bufferHeight;
	public static int bufferWidth;
	public static int halfBufferHeight;
	public static int halfBufferWidth;
	/**
	 * When set, frames are drawn into backBuffer and paintFrame copies that image to the screen.
	 */
	private static boolean useDoubleBuffer;
	private static Image backBuffer;
	private static Graphics backBufferGraphics;
	public static String exitUrl;
	/**
	 * Holds the frame timing: when the last frame began, the delta it used, and the sum of all
	 * deltas.
	 */
	private static long lastFrameTime;
	private static long lastDelta;
	private static long totalElapsed;
	public static int idleCount;
	/**
	 * The loop keeps running only while gameThread equals renderThread; clearing gameThread makes
	 * the running loop stop after its current frame.
	 */
	private static Thread gameThread;
	private static Thread renderThread;
	public static String demoUrl;
	public static String demoUpgradePrompt;
	public static String demoInfoText;
	public static String demoPlayExpiredText;
	public static String demoTimeExpiredPrompt;
	public static int demoPlayLimit;
	public static int demoPlaysUsed;
	public static int demoTimeLimit;
	public static int demoPlayTotal;
	public static int demoGameLimit;
	public static String apSubscribeText;
	public static String apUnlimitedText;
	public static String apUrl;
	public static String apPhoneNumberText;
	public static String apPhoneNumberError;
	public static String apPhoneNumberSucceed;
	public static String apPhoneNumberFail;
	public static String wapType;
	public static String upsellUrl;
	public static String carrierDeviceId;
	public static String mrcServer;
	public static String defaultVersion;
	public static String blackberryUrl;
	public static byte carrierId;
	public static int mrcGameId;
	public static boolean cheatsEnabled;
	public static boolean ignoreNotify;
	/**
	 * Pixels added to every height that setBufferSize receives.
	 */
	private static int canvasVariance;
	public static String midletVersion;
	public static boolean firstFrame;
	public static boolean layoutDirty;
	static {
		featureFlags = new boolean[3];
		GameMain.charBuffer = new char[10];
		GameMain.initialized = false;
		GameMain.soundEnabled = false;
		GameMain.soundManagerType = -1;
		GameMain.createPlayerEveryTime = false;
		GameMain.idleThreshold = 0;
		GameMain.threads = new Thread[5];
		GameMain.repaintPending = true;
		GameMain.paused = true;
		GameMain.pendingPause = false;
		GameMain.useDoubleBuffer = false;
		GameMain.backBuffer = null;
		GameMain.backBufferGraphics = null;
		GameMain.exitUrl = null;
		GameMain.idleCount = 0;
		GameMain.defaultVersion = "1.0";
		GameMain.blackberryUrl = "";
		GameMain.cheatsEnabled = true;
		GameMain.ignoreNotify = true;
		GameMain.firstFrame = true;
		GameMain.layoutDirty = false;
	}
	
	public static GameCanvas createCanvas() {
		GameMain.canvas = new GameCanvas();
		GameMain.display = Display.getDisplay(GameMain.midlet);
		// Must run after midlet is set, because getProperty reads through it.
		GameMain.canvasVariance = Integer.parseInt(getProperty("Glu-Canvas-Variance", "0"));
		setBufferSize(GameMain.canvas.getWidth(), GameMain.canvas.getHeight());
		return GameMain.canvas;
	}
	
	// Whether the phone's own soft-key bar shows: the game draws its own, full screen
	public static void setActive(boolean active) {
		GameMain.canvas.setFullScreenMode(!active);
	}
	
	public static void collectGarbage() {
		System.gc();
	}
	
	/**
	 * The true pass must run before the false pass, because the second pass reads the demo and MRC
	 * flags set by the first.
	 */
	public static void loadSettings(final boolean loadMetadata) {
		if (loadMetadata) {
			String glukeytrans;
			if ((glukeytrans = getProperty("Glu-Key-Trans", null)) != null && !glukeytrans.equals("")) {
				try {
					// Space-separated list of key codes, used in pairs
					final String line = glukeytrans;
					final Vector lineVector = new Vector();
					int tokenStart;
					int spaceIndex;
					// Splits on single spaces (char 32); two spaces in a row give an empty token,
					// parseInt then throws, and the catch leaves Input.keyTranslation unchanged.
					for (tokenStart = 0; (spaceIndex = line.indexOf(32, tokenStart)) != -1; tokenStart = spaceIndex + 1) {
						lineVector.addElement(line.substring(tokenStart, spaceIndex));
					}
					lineVector.addElement(line.substring(tokenStart));
					final String[] tokens = new String[lineVector.size()];
					lineVector.copyInto(tokens);
					// An odd number of codes is ignored; for example "-6 52 -7 54" gives four
					// ints.
					if ((tokens.length & 0x1) == 0x0) {
						final int[] keyTranslation = new int[tokens.length];
						for (int i = 0; i < keyTranslation.length; i++) {
							keyTranslation[i] = Integer.parseInt(tokens[i]);
						}
						Input.keyTranslation = keyTranslation;
					}
				}
				catch (Exception ex) {}
			}
			GameMain.featureFlags[2] = PropertyParser.parseFlag(getProperty("Glu-Demo-Enabled", null));
			GameMain.featureFlags[1] = PropertyParser.parseFlag(getProperty("Glu-Mrc-Enabled", null));
			if (GameMain.featureFlags[1]) {
				GameMain.carrierDeviceId = getProperty("CarrierDeviceId", null);
				GameMain.carrierId = Byte.parseByte(getProperty("CarrierId", "0"));
				GameMain.mrcServer = getProperty("MRC-Server", null);
				GameMain.mrcGameId = Integer.parseInt(getProperty("Glu-Mrc-Game-Id", null));
				GameMain.blackberryUrl = getProperty("Glu-Mrc-Blackberry-URL", "");
			}
			return;
		}
		GameMain.midletVersion = getProperty("MIDlet-Version", "1.0.0");
		Localisation.setLocale(getProperty("Glu-Locale", null));
		Input.leftKeyCode = Integer.parseInt(getProperty("Glu-Left-Key-Code", String.valueOf(-6)));
		Input.rightKeyCode = Integer.parseInt(getProperty("Glu-Right-Key-Code", String.valueOf(-7)));
		Input.backKeyCode = Integer.parseInt(getProperty("Glu-Back-Key-Code", String.valueOf(-8)));
		Input.setSoftkeysReversed(PropertyParser.parseFlag(getProperty("Glu-Softkey-Reverse", null)));
		String soundManager;
		// Maps midp20 to 0, sprint to 1 and samsung to 2; any other value, or no property, gives
		// -1.
		if ((soundManager = getProperty("Glu-Sound-Manager", "none")).equals("midp20")) {
			GameMain.soundManagerType = 0;
		}
		else if (soundManager.equals("sprint")) {
			GameMain.soundManagerType = 1;
		}
		else if (soundManager.equals("samsung")) {
			GameMain.soundManagerType = 2;
		}
		else {
			GameMain.soundManagerType = -1;
		}
		GameMain.createPlayerEveryTime = PropertyParser.parseFlag(getProperty("Glu-Sound-Create-Player-Everytime", null));
		PropertyParser.parseFlag(getProperty("Glu-No-Gameplay-Sounds", "false"));
		if (GameMain.featureFlags[2]) {
			GameMain.demoUrl = getProperty("Glu-Demo-URL", null);
			GameController.textLabels[3] = getProperty("Glu-Demo-Menu", Localisation.getText(570360402));
			GameMain.demoPlayLimit = Integer.parseInt(getProperty("Glu-Demo-Play-Limit", "0"));
			GameMain.demoTimeLimit = Integer.parseInt(getProperty("Glu-Demo-Time-Limit", "0"));
			GameMain.demoGameLimit = Integer.parseInt(getProperty("Glu-Demo-Game-Limit", "0"));
			GameMain.demoInfoText = getProperty("Glu-Demo-Info-Text", Localisation.getText(570360408));
			GameMain.demoPlayExpiredText = getProperty("Glu-Demo-Play-Exp", Localisation.getText(570360475));
			GameMain.demoTimeExpiredPrompt = getProperty("Glu-Demo-Time-Exp-Prompt", Localisation.getText(570360489));
			GameMain.demoUpgradePrompt = getProperty("Glu-Demo-Upgrade-Prompt", Localisation.getText(570360474));
			getProperty("Glu-Demo-Upgrade-URL-Text", null);
			getProperty("Glu-Demo-Unavailable-Text", Localisation.getText(570360471));
		}
		if (GameMain.featureFlags[1]) {
			GameMain.apSubscribeText = getProperty("Glu-AP-Subscribe", null);
			GameMain.apUnlimitedText = getProperty("Glu-AP-Unlimited", null);
			GameMain.apUrl = getProperty("Glu-AP-URL", null);
			GameMain.apPhoneNumberText = getProperty("Glu-AP-Phone-Number-Text", null);
			GameMain.apPhoneNumberError = getProperty("Glu-AP-Phone-Number-Error", null);
			GameMain.apPhoneNumberSucceed = getProperty("Glu-AP-Phone-Number-Succeed", null);
			GameMain.apPhoneNumberFail = getProperty("Glu-AP-Phone-Number-Fail", null);
		}
		GameMain.ignoreNotify = PropertyParser.parseFlag(getProperty("Glu-Ignore-Notify", null));
		GameMain.wapType = getProperty("Glu-Wap-Type", "non-push");
		GameMain.featureFlags[0] = PropertyParser.parseFlag(getProperty("Glu-Upsell-Enabled", null));
		if (GameMain.featureFlags[0]) {
			GameMain.upsellUrl = getProperty("Glu-Upsell-URL", null);
		}
		GameMain.useDoubleBuffer = PropertyParser.parseFlag(getProperty("Glu-Use-Double-Buffer", null));
		GameController2.touchHold = PropertyParser.parseFlag(getProperty("Glu-Cheats-Enable", null));
		Localisation.testMode = PropertyParser.parseFlag(getProperty("Glu-Test-Localisation", null));
		GameMain.idleThreshold = Integer.parseInt(getProperty("Glu-Idle-Threshold", "0"));
	}
	
	/**
	 * Record 0 holds one boolean for Notifier.enabled followed by LevelSaver data, the same order
	 * saveSavedState writes.
	 */
	public static void loadSavedState() {
		boolean loaded = false;
		if (SaveStore.hasRecord(0)) {
			try {
				final byte[] data;
				final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(data = SaveStore.readRecord(0, 1)));
				Notifier.enabled = dataInputStream.readBoolean();
				LevelSaver.load(dataInputStream);
				loaded = true;
			}
			catch (IOException ex) {
				SaveStore.deleteRecord(0);
			}
		}
		if (!loaded) {
			Notifier.enabled = false;
			LevelSaver.defaultName = Localisation.getText(570360448);
			LevelSaver.reset();
		}
		if (GameMain.featureFlags[2]) {
			if (SaveStore.hasRecord(2)) {
				// Reads the first byte of record 2, so the count is a signed byte.
				GameMain.demoPlaysUsed = SaveStore.readRecord(2, 1)[0];
			}
			else {
				// With no stored count, the plays are treated as already used up to demoPlayLimit.
				GameMain.demoPlaysUsed = GameMain.demoPlayLimit;
			}
		}
	}
	
	public static void saveSavedState() {
		try {
			final int capacity;
			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(capacity = 512);
			final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			dataOutputStream.writeBoolean(Notifier.enabled);
			LevelSaver.save(dataOutputStream);
			// Pad the record to a fixed size
			int padding = capacity - byteArrayOutputStream.size();
			// For example, 40 bytes written gives 472 zero bytes; above 512 bytes the count is
			// negative and nothing is added.
			while (padding-- > 0) {
				byteArrayOutputStream.write(0);
			}
			byteArrayOutputStream.close();
			SaveStore.writeRecord(0, 1, byteArrayOutputStream.toByteArray());
		}
		catch (IOException ex) {}
	}
	
	/**
	 * Adds canvasVariance to the height before storing the size and its halves.
	 */
	public static void setBufferSize(int width, int height) {
		height += GameMain.canvasVariance;
		// The back image is only created when missing or too small, so it never shrinks: after
		// 240x320, a request for 240x300 keeps the 320-high image.
		if (GameMain.useDoubleBuffer && (GameMain.backBuffer == null || height > GameMain.bufferHeight || width > GameMain.bufferWidth)) {
			GameMain.backBuffer = null;
			GameMain.backBufferGraphics = (GameMain.backBuffer = Image.createImage(width, height)).getGraphics();
		}
		GameMain.bufferWidth = width;
		// Unsigned shift halves the size, for example 240 gives 120.
		GameMain.halfBufferWidth = width >>> 1;
		GameMain.bufferHeight = height;
		GameMain.halfBufferHeight = height >>> 1;
	}
	
	/**
	 * A new thread waits in 50 ms steps while an older loop still owns renderThread, and gives up
	 * if it is no longer gameThread. The wait holds the canvas lock, so only one thread can claim
	 * renderThread at a time.
	 */
	public static void runGameLoop() {
		final Thread currentThread = Thread.currentThread();
		synchronized (GameMain.canvas) {
			while (GameMain.renderThread != null) {
				if (GameMain.gameThread != currentThread) {
					return;
				}
				Rand.sleep(50L);
			}
			GameMain.renderThread = currentThread;
		}
		do {
			// A pause flagged on the last frame drops queued keys and held key states before this
			// frame reads input.
			if (GameMain.pendingPause) {
				Input.clearKeyBuffer();
				Input.resetKeyStates();
			}
			GameMain.pendingPause = false;
			long currentTimeMillis;
			long border;
			// Wait until at least 10 ms have passed since the last frame
			while ((border = (currentTimeMillis = System.currentTimeMillis()) - GameMain.lastFrameTime) < 10L) {}
			// After this busy wait the delta is at least 10 ms.
			GameMain.lastFrameTime = currentTimeMillis;
			// A gap longer than idleThreshold flags a pause but does not stop the loop, since
			// pauseGame(false) leaves paused and gameThread alone.
			if (GameMain.idleThreshold > 0 && border > GameMain.idleThreshold) {
				pauseGame(false);
			}
			// A gap over one second reuses the last delta, so a long stall does not reach the game
			// as one huge tick.
			if (border > 1000L) {
				border = GameMain.lastDelta;
			}
			GameMain.lastDelta = border;
			if (GameMain.paused) {
				Rand.sleep(50L);
			}
			else {
				synchronized (GameMain.midlet) {
					TouchInput.update();
					Input.processKeys();
					GameController.tick((int)border);
				}
				// In state 48 the loop ends after this frame, either by opening exitUrl through
				// Notifier or by destroying the MIDlet.
				if (GameController.currentState == 48) {
					GameMain.gameThread = null;
					if (GameMain.exitUrl != null) {
						final GluMIDlet_DogDash gluMIDlet_DogDash = GameMain.midlet;
						final String url = GameMain.exitUrl;
						try {
							Notifier.notifyUrl(gluMIDlet_DogDash, url);
						}
						catch (Exception ex2) {}
					}
					else {
						GameMain.midlet.notifyDestroyed();
					}
				}
			}
			if (!GameMain.paused) {
				GameMain.repaintPending = true;
				// With double buffering, the frame is drawn into the back image here; the repaint
				// then only has to copy it.
				if (GameMain.useDoubleBuffer && GameMain.backBufferGraphics != null) {
					paintFrame(GameMain.backBufferGraphics);
				}
				GameMain.canvas.repaint();
				GameMain.canvas.serviceRepaints();
			}
			Input.drawing = false;
			long sleepTime = 100L;
			if (GameMain.idleCount == 0) {
				// The delta is never negative, so whenever FrameTiming.minFrameTime is positive it
				// sets the sleep; while idleCount is non-zero the loop sleeps 100 ms instead.
				sleepTime = Math.max(0L - border, FrameTiming.minFrameTime);
			}
			GameMain.totalElapsed += border;
			if (sleepTime > 0L) {
				Rand.sleep(sleepTime);
			}
		} while (GameMain.gameThread == GameMain.renderThread);
		// Releases ownership so that a waiting loop thread can take over.
		GameMain.renderThread = null;
	}
	
	/**
	 * Shares the midlet lock with GameController.tick.
	 */
	public static void paintFrame(final Graphics graphics) {
		try {
			synchronized (GameMain.midlet) {
				// Any Graphics other than the back buffer's just gets a copy of the back image.
				if (GameMain.useDoubleBuffer && graphics != GameMain.backBufferGraphics) {
					graphics.drawImage(GameMain.backBuffer, 0, 0, 0);
				}
				else {
					// Skips drawing when no frame has run since the last paint.
					if (!GameMain.repaintPending) {
						Input.drawing = false;
						return;
					}
					// The clip is reset on the first frame after a pause, and again while a pause
					// is pending.
					if (GameMain.firstFrame) {
						ClipState.resetClip(graphics);
						ClipState.applyClip(graphics, 0);
						GameMain.firstFrame = false;
					}
					GameController.paint(graphics);
					Input.paint(graphics);
					if (GameMain.pendingPause) {
						ClipState.resetClip(graphics);
						ClipState.applyClip(graphics, 0);
					}
				}
				GameMain.repaintPending = false;
				Input.drawing = false;
			}
		}
		catch (Exception ex2) {
			Input.drawing = false;
		}
	}
	
	/**
	 * With stopThread false the loop keeps running and only the input and redraw flags change.
	 */
	protected static void pauseGame(final boolean stopThread) {
		Notifier.clear();
		GameController2.needsRedraw = true;
		if (!GameMain.paused) {
			// Clearing gameThread ends runGameLoop at the end of its current frame.
			if (stopThread) {
				GameMain.gameThread = null;
				GameMain.paused = true;
				Localisation.localePaused = true;
			}
			if (GameController.currentState != 101) {
				GameController2.interrupted = true;
			}
			Input.resetKeyStates();
			GameMain.firstFrame = true;
			Fonts.lockC = true;
		}
		// Set even when already paused; the loop clears it and drops key input on its next frame.
		GameMain.pendingPause = true;
	}
	
	/**
	 * Does nothing unless paused, so repeated calls start only one thread.
	 */
	protected static void resumeGame() {
		Fonts.lockC = true;
		if (GameMain.paused) {
			GameMain.paused = false;
			Localisation.localePaused = false;
			// In states 2, 3 and 5 the first-frame clip reset and the key clearing are skipped,
			// and the next frame is drawn.
			if (GameController.currentState == 2 || GameController.currentState == 3 || GameController.currentState == 5) {
				GameMain.firstFrame = false;
				GameMain.pendingPause = false;
				GameMain.repaintPending = true;
			}
			// Restarting the clock keeps the pause length out of the first delta.
			GameMain.lastFrameTime = System.currentTimeMillis();
			GameMain.lastDelta = 1000L;
			(GameMain.gameThread = new Thread(GameMain.canvas)).start();
		}
	}
	
	/**
	 * Returns the trimmed application property, or defaultValue when the MIDlet has none under
	 * that key.
	 */
	public static String getProperty(final String key, final String defaultValue) {
		final String appProperty;
		if ((appProperty = ((MIDlet)GameMain.midlet).getAppProperty(key)) == null) {
			return defaultValue;
		}
		return appProperty.trim();
	}
	
	public static void startMidletThread() {
		(GameMain.threads[0] = new Thread(GameMain.midlet)).start();
	}
}
