/*
 * Boots GameMIDlet once and caches its Game canvas; the other calls then drive that canvas from
 * the test thread. Keys go straight into keyPressed and keyReleased. Each step waits on
 * Game.frameCount or Game.screen, polling every 10 ms for up to 20 s, so a test reads the game
 * only after a frame has run. field and set reach private state by reflection.
 */
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts GameMIDlet in MicroEmulator's Headless host, once a test JVM (each test class has its
 * own JVM), and plays it with the key codes that the emulator sends.
 */
final class Emulator {
	static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	private static Game game;

	static synchronized void start() {
		if (game == null) {
			// Headless runs on its own thread so that start can go on to poll; record stores are
			// kept in memory.
			new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
					"--resizableDevice", "240", "320", "GameMIDlet"})).start();
			waitFor(() -> GameMIDlet.CurGameMIDlet != null && Game.screen != null);
			game = (Game) Display.getDisplay(GameMIDlet.CurGameMIDlet).getCurrent();
		}
	}

	/** Switches to a screen the way the game does, and waits until it is shown. */
	static Screen show(int id, Class<?> type) {
		Screen old = Game.screen;
		Game.setScreen(id);
		waitFor(() -> Game.screen != old && type.isInstance(Game.screen));
		frames(2);
		return Game.screen;
	}

	/** Presses a key until a frame has taken it and updated the screen. */
	static void press(int keyCode) {
		game.keyPressed(keyCode);
		// Two frames, because the frame already running when the key went down may have read the
		// keys before it.
		frames(2);
		game.keyReleased(keyCode);
	}

	static void hold(int keyCode, long ms) {
		game.keyPressed(keyCode);
		sleep(ms);
		game.keyReleased(keyCode);
	}

	/** Waits until n more frames have been painted; a new screen counts its frames from 0. */
	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			Screen screen = Game.screen;
			int frame = Game.frameCount;
			// If the screen changes meanwhile, any frame of the new one counts: with old frame 7
			// and the new screen at frame 1, the wait passes.
			waitFor(() -> Game.frameCount > (Game.screen == screen ? frame : 0));
		}
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(10);
		}
	}

	/** A private field of an object, or a static one of a class. */
	static Object field(Object owner, String name) {
		try {
			return access(owner, name).get(owner instanceof Class ? null : owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object owner, String name, Object value) {
		try {
			access(owner, name).set(owner instanceof Class ? null : owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field access(Object owner, String name) throws NoSuchFieldException {
		// getDeclaredField finds only fields declared by that exact class, not inherited ones.
		Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
