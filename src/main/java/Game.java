/*
 * Keeps the state that screens read through statics: screen size, the off-screen graphics, input
 * masks and flags. run reads the size on its own thread and then loops once per frame. Each frame
 * it latches the keys that keyPressed gathered and updates the current screen. It swaps in a
 * requested screen after releasing the old one, paints, flushes and sleeps off the rest of the
 * frame. Switches happen only inside run after update returns, so a screen is never replaced
 * during its own update.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The engine: a full-screen canvas whose loop runs the current screen's update, then its paint on
 * the off-screen graphics, every GameMIDlet.TIMER_PRE_FRAME ms until GameMIDlet.Exit turns true.
 * Keys are kept as bits: digit n is bit n, '*' bit 10, '#' 11, UP 12, DOWN 13, LEFT 14, RIGHT 15,
 * left soft 16, right soft 17 and FIRE 18.
 */
public final class Game extends GameCanvas implements Runnable {
	/** The key codes of bits 10 to 18. */
	private static final int[] KEY_CODES = {42, 35, -1, -2, -3, -4, -6, -7, -5};

	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int centerY;
	/** The play area; on this device it is the whole screen. */
	public static int viewX = 0;
	public static int viewY = 0;
	public static int viewWidth;
	public static int viewHeight;
	public static Graphics graphics;
	/**
	 * StoryScreen sets this back to 0 when it is made.
	 */
	public static int frameCount = 0;
	/** While false, keys are not taken. */
	public static boolean inputEnabled = true;
	/** Set by a new screen: the loop clears the whole screen to black before its first paint. */
	public static boolean redrawAll = true;
	/** While false, the loop paints the screen but does not update it. */
	public static boolean screenReady = true;
	public static boolean soundEnabled = false;
	/** The background music that is playing, or null. */
	public static MidiPlayer bgm = null;

	/**
	 * Null only until the first frame: nextScreen starts at 1, so run makes the splash screen
	 * before the first paint.
	 */
	static Screen screen = null;
	/** The id of the screen to make after this frame's update; 0 for none. */
	private static int nextScreen = 1;
	private static int keysHeld = 0;
	/**
	 * keysNew gathers presses from the event thread between frames, and run moves them into
	 * keysPressed once per frame, so isKeyPressed sees each press for one frame only.
	 */
	private static int keysNew = 0;
	static int keysPressed = 0;

	public Game() {
		// false keeps key events flowing to keyPressed and keyReleased.
		super(false);
		setFullScreenMode(true);
	}

	/** Switches to the screen of the id once the current update is done. */
	public static void setScreen(int id) {
		nextScreen = id;
	}

	private static Screen makeScreen(int id) {
		switch (id) {
		case 1:
			return new SplashScreen();
		case 2:
			return new MenuScreen();
		case 11:
			return new StoryScreen();
		case 12: // new game
		case 13: // continue
			return new ChessGameCanvas();
		case 14:
			return new MatchScreen();
		default: // 17
			return new PromoScreen();
		}
	}

	public final void run() {
		// Read on the loop thread after startApp has made this canvas current.
		screenWidth = getWidth();
		screenHeight = getHeight();
		centerX = screenWidth / 2;
		centerY = screenHeight / 2;
		viewWidth = screenWidth;
		viewHeight = screenHeight;
		graphics = getGraphics();
		while (!GameMIDlet.Exit) {
			long start = System.currentTimeMillis();
			// The lock keeps a press from landing between the copy and the clear, where it would
			// be lost.
			synchronized (Game.class) {
				keysPressed = keysNew;
				keysNew = 0;
			}
			// A newly made screen is painted once before its first update, on the next frame.
			if (screen != null && screenReady) {
				screen.update();
			}
			if (nextScreen != 0) {
				if (screen != null) {
					// The old screen is released before the new one is built, so the new
					// constructor runs after the old screen has let go.
					screen.release();
				}
				int id = nextScreen;
				// Cleared before makeScreen, so a constructor that calls setScreen asks for
				// another switch on the next frame.
				nextScreen = 0;
				screen = makeScreen(id);
			}
			if (redrawAll) {
				redrawAll = false;
				// Set by the new screen's constructor, which has just run, so the first paint of a
				// screen starts on black.
				fillBackground(0);
			}
			resetGraphics();
			screen.paint(graphics);
			flushGraphics();
			frameCount++;
			try {
				// Sleeps the rest of the frame: with 60 ms frames and 45 ms of work it sleeps 15
				// ms, and an overrun still sleeps 1 ms.
				Thread.sleep(Math.max(1, GameMIDlet.TIMER_PRE_FRAME - (System.currentTimeMillis() - start)));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Reached only after Exit turns true.
		GameMIDlet.CurGameMIDlet.notifyDestroyed();
	}

	private static int keyBit(int keyCode) {
		if (keyCode >= '0' && keyCode <= '9') {
			// '0'..'9' map to bits 0..9: '5' gives 1 << 5 = 32.
			return 1 << keyCode - '0';
		}
		// KEY_CODES index i gives bit 10 + i: 42 is the '*' code, so it maps to 1 << 10 = 1024.
		for (int i = 0; i < KEY_CODES.length; i++) {
			if (KEY_CODES[i] == keyCode) {
				return 1 << 10 + i;
			}
		}
		// Any other key gives 0, which sets no bit.
		return 0;
	}

	protected final void keyPressed(int keyCode) {
		if (inputEnabled) {
			int bit = keyBit(keyCode);
			synchronized (Game.class) {
				keysNew |= bit;
				keysHeld |= bit;
			}
		}
	}

	protected final void keyReleased(int keyCode) {
		// A release clears only the held bit; a press already in keysNew still counts for its
		// frame.
		keysHeld &= ~keyBit(keyCode);
	}

	/** True when a key of the mask was pressed since the last frame; a mask of -1 is any key. */
	public static boolean isKeyPressed(int mask) {
		// -1 has every bit set, so any latched key matches.
		return (keysPressed & mask) != 0;
	}

	/** True while a key of the mask is down. */
	public static boolean isKeyHeld(int mask) {
		return (keysHeld & mask) != 0;
	}

	public static void resetGraphics() {
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	public static void fillBackground(int color) {
		graphics.setColor(color);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
	}

	/** A speaker at the bottom left, beside the board. */
	public static void drawBubbleLeft(Graphics g, Image portrait, Image bubble, int tailTransform, Image tail, String text) {
		// The portrait's centre sits 4 pixels from the left edge plus half its width.
		drawBubble(g, portrait, bubble, tailTransform, tail, text, 4 + portrait.getWidth() / 2);
	}

	/** A speaker at the bottom right, beside the board. */
	public static void drawBubbleRight(Graphics g, Image portrait, Image bubble, int tailTransform, Image tail, String text) {
		drawBubble(g, portrait, bubble, tailTransform, tail, text, screenWidth - 4 - portrait.getWidth() / 2);
	}

	/**
	 * The portrait stands centred on x at the bottom; the bubble fills the dialogue band that
	 * DrawUtil.drawFrame draws above the board, with its tail pointing down at the portrait.
	 */
	private static void drawBubble(Graphics g, Image portrait, Image bubble, int tailTransform, Image tail, String text, int x) {
		g.drawImage(portrait, x, screenHeight - 6, Graphics.BOTTOM | Graphics.HCENTER);
		// 2 pixels below the top of the dialogue band.
		int y = screenHeight - DrawUtil.DIALOG_OFFSET + 2;
		g.drawImage(bubble, centerX, y, Graphics.TOP | Graphics.HCENTER);
		// The tail hangs under the bubble at the portrait's x, turned by tailTransform.
		g.drawRegion(tail, 0, 0, tail.getWidth(), tail.getHeight(), tailTransform, x, y + bubble.getHeight(), Graphics.TOP | Graphics.HCENTER);
		g.setColor(0);
		// Black text inset 6 pixels on each side of the bubble and 4 from its top.
		DrawUtil.drawWrapped(g, text, centerX - bubble.getWidth() / 2 + 6, y + 4, bubble.getWidth() - 12);
	}
}
