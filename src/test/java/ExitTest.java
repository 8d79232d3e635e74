/*
 * Opens the main menu at item 0, where LEFT reaches the exit item, and checks that holding left
 * soft on the promotion page sets GameMIDlet.Exit.
 */
import org.junit.Test;

import static org.junit.Assert.*;

/** The exit item: the promotion page, whose left soft opens the url and ends the game. */
public class ExitTest {
	@Test
	public void exitItemShowsPromoAndLeftSoftEndsTheGame() {
		Emulator.start();
		MenuScreen.screenId = 0;
		Emulator.show(2, MenuScreen.class);
		Emulator.set(MenuScreen.class, "menuIndex", 0);
		Emulator.press(Emulator.LEFT);
		Emulator.press(Emulator.FIRE);
		assertTrue(Game.screen instanceof PromoScreen);
		Emulator.hold(Emulator.LEFT_SOFT, 200);
		assertTrue(GameMIDlet.Exit);
		int frame = Game.frameCount;
		// No new frame in 300 ms shows that the game loop has stopped.
		Emulator.sleep(300);
		assertEquals("the loop has ended", frame, Game.frameCount);
	}
}
