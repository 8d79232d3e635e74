/*
 * Runs the intro and the main menu pages in the shared emulator, switching screens directly with
 * Emulator.show instead of playing through. Static fields such as SplashScreen.state,
 * MenuScreen.screenId and Game.soundEnabled are set before a switch to choose where the screen
 * starts. The animation threads are found by scanning all live threads.
 */
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The splash, the story and the main menu with its settings, help and about pages. */
public class IntroAndMenuTest {
	@BeforeClass
	public static void startGame() {
		Emulator.start();
	}

	private static boolean running(Class<?> type) {
		// The test holds no reference to these threads, so they are found by class among all live
		// threads.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> type.isInstance(t) && t.isAlive());
	}

	private static MenuScreen menu(int screenId) {
		MenuScreen.screenId = screenId;
		return (MenuScreen) Emulator.show(2, MenuScreen.class);
	}

	@Test
	public void splashLogoLoadingAndSoundPrompt() {
		SplashScreen.state = 2;
		Emulator.show(1, SplashScreen.class);
		Emulator.press(Emulator.FIRE);
		// State 3 follows the logo; the test then waits for state 4, the sound choice that the
		// soft keys answer.
		assertEquals("any key ends the logo", 3, SplashScreen.state);
		Emulator.waitFor(() -> SplashScreen.state == 4);
		// Right soft at the prompt turns sound on and left soft turns it off; both go to the
		// story, which the next right soft skips.
		Emulator.press(Emulator.RIGHT_SOFT);
		assertTrue(Game.screen instanceof StoryScreen);
		assertTrue(Game.soundEnabled);
		Emulator.press(Emulator.RIGHT_SOFT);

		Emulator.show(1, SplashScreen.class);
		Emulator.press(Emulator.LEFT_SOFT);
		assertTrue(Game.screen instanceof StoryScreen);
		assertFalse(Game.soundEnabled);
		Emulator.press(Emulator.RIGHT_SOFT);
	}

	@Test
	public void storyRevealsItsLinesThenOpensTheMenu() {
		StoryScreen story = (StoryScreen) Emulator.show(11, StoryScreen.class);
		int[] overlays = StoryScreen.getOverlayColors(story);
		Emulator.waitFor(() -> overlays[0] >>> 24 <= 30);
		Emulator.waitFor(() -> overlays[0] >>> 24 >= 230);
		Emulator.waitFor(() -> overlays[2] >>> 24 <= 30);
		Emulator.waitFor(() -> Game.screen instanceof MenuScreen);
		Emulator.waitFor(() -> !running(StoryThread.class));
	}

	@Test
	public void rightSoftSkipsTheStory() {
		Emulator.show(11, StoryScreen.class);
		Emulator.press(Emulator.RIGHT_SOFT);
		assertTrue(Game.screen instanceof MenuScreen);
		Emulator.waitFor(() -> !running(StoryThread.class));
	}

	@Test
	public void menuAnimatesAndWrapsAndPlaysMusic() {
		Game.soundEnabled = true;
		// Cleared so that the non-null check proves the menu started the music.
		Game.bgm = null;
		MenuScreen menu = menu(0);
		assertNotNull(Game.bgm);
		int cloud = menu.cloudX[0];
		Sprite fly = MenuScreen.getFlySprite1(menu);
		int frame = fly.getFrame();
		Emulator.frames(5);
		assertNotEquals(cloud, menu.cloudX[0]);
		assertNotEquals(frame, fly.getFrame());

		Emulator.set(MenuScreen.class, "menuIndex", 0);
		// UP from item 0 wraps to 5, and RIGHT from 5 wraps back to 0; key '6' also steps forward.
		Emulator.press(Emulator.UP);
		assertEquals(5, Emulator.field(MenuScreen.class, "menuIndex"));
		Emulator.press(Emulator.RIGHT);
		assertEquals(0, Emulator.field(MenuScreen.class, "menuIndex"));
		Emulator.press('6');
		assertEquals(1, Emulator.field(MenuScreen.class, "menuIndex"));

		menu(3);
		Emulator.waitFor(() -> !running(FloatAnimator.class) && !running(ScrollAnimator.class));
	}

	@Test
	public void settingsKeepTheVolumeWithinBoundsAndSaveIt() {
		menu(2);
		GameMIDlet.VolumeBGM = 97;
		// 600 ms of holding from 97 or from 2 would pass the bounds, yet the volume stops at 100
		// and at 0.
		Emulator.hold(Emulator.RIGHT, 600);
		assertEquals(100, GameMIDlet.VolumeBGM);
		GameMIDlet.VolumeBGM = 2;
		Emulator.hold(Emulator.LEFT, 600);
		assertEquals(0, GameMIDlet.VolumeBGM);
		Emulator.hold(Emulator.RIGHT, 200);
		Emulator.frames(1);
		int volume = GameMIDlet.VolumeBGM;
		assertTrue(volume > 0);
		Emulator.press(Emulator.RIGHT_SOFT);
		assertTrue(Game.screen instanceof MenuScreen);
		assertEquals(0, MenuScreen.screenId);

		// Overwritten first, so the check sees the saved value read back.
		GameMIDlet.VolumeBGM = 50;
		menu(0);
		assertEquals("the menu reads the save back", volume, GameMIDlet.VolumeBGM);
	}

	@Test
	public void helpPagesWrapForwardAndStopBackAndAboutReturns() {
		MenuScreen help = menu(3);
		int[] expected = {1, 2, 0};
		for (int page : expected) {
			Emulator.press(Emulator.FIRE);
			assertEquals(page, Emulator.field(help, "helpPage"));
		}
		Emulator.press(Emulator.UP);
		assertEquals(0, Emulator.field(help, "helpPage"));
		Emulator.press(Emulator.RIGHT_SOFT);
		assertEquals(0, MenuScreen.screenId);
		assertNotSame(help, Game.screen);

		MenuScreen about = menu(4);
		Emulator.press(Emulator.RIGHT_SOFT);
		assertEquals(0, MenuScreen.screenId);
		assertNotSame(about, Game.screen);
	}
}
