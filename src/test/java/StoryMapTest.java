/*
 * Drives the story map screen (screen 12) on the shared emulator, reached either from the main
 * menu or by switching to it with menuState preset. Before each test, the paid count in
 * MissionStore slot 7 is reset and the SMS Connection fails every send, so tests that need
 * delivery turn deliverInTests on themselves. Private state such as lineIndex, subState,
 * screenState and markerX is read by reflection.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import static org.junit.Assert.*;

/** The story map: the dialogue, the SMS purchase, the in-game menu and continue. */
public class StoryMapTest {
	@BeforeClass
	public static void startGame() {
		Emulator.start();
	}

	@Before
	public void unpaid() {
		MissionStore.saveValue(7, 0);
		Connection.deliverInTests = false;
		// menuState 0 and stage 0 undo what an earlier test left in these statics.
		Emulator.set(ChessGameCanvas.class, "menuState", 0);
		ChessGameCanvas.stage = 0;
	}

	private static ChessGameCanvas map(int menuState) {
		Emulator.set(ChessGameCanvas.class, "menuState", menuState);
		return (ChessGameCanvas) Emulator.show(12, ChessGameCanvas.class);
	}

	/** Chooses a main menu item as the player does, from the first one. */
	private static void choose(int item) {
		MenuScreen.screenId = 0;
		Emulator.show(2, MenuScreen.class);
		Emulator.set(MenuScreen.class, "menuIndex", 0);
		// DOWN steps from item 0, so item n takes n presses.
		for (int i = 0; i < item; i++) {
			Emulator.press(Emulator.DOWN);
		}
		Emulator.press(Emulator.FIRE);
	}

	private static int focusColor(Object button) {
		int[] pixel = new int[1];
		((MenuButton) button).getBackImage().getRGB(pixel, 0, 1, 0, 0, 1, 1);
		// Alpha is masked off, so only the RGB of the top-left pixel is compared.
		return pixel[0] & 0xffffff;
	}

	@Test
	public void newGameStartsTheTrackAndStepsThroughTheDialogue() {
		Game.soundEnabled = true;
		choose(0);
		ChessGameCanvas map = (ChessGameCanvas) Game.screen;
		assertNotNull("the game track plays", Game.bgm);
		Emulator.press('5');
		assertEquals(1, Emulator.field(map, "lineIndex"));
		for (int i = 2; i < 15; i++) {
			Emulator.press(Emulator.FIRE);
		}
		assertEquals(14, Emulator.field(map, "lineIndex"));
		Emulator.press(Emulator.FIRE);
		assertEquals("unpaid: the purchase prompt", 1, Emulator.field(ChessGameCanvas.class, "menuState"));
	}

	@Test
	public void unpaidSendFailsAndEitherAnswerReturnsToThePrompt() {
		ChessGameCanvas map = map(1);
		MessageBox box = (MessageBox) Emulator.field(map, "messageBox");
		// Left soft asks for confirmation; fire then sends, the Connection refuses, and the error
		// box shows.
		Emulator.press(Emulator.LEFT_SOFT);
		assertTrue(box.isVisible());
		assertSame(MessageBox.MODE_CONFIRM, box.state);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(() -> box.isVisible() && box.state == MessageBox.MODE_ERROR);
		Emulator.frames(1); // the frame that takes input back after the send
		assertEquals(0, MissionStore.loadValue(7));
		Emulator.press(Emulator.FIRE);
		assertEquals(0, Emulator.field(map, "subState"));

		Emulator.press(Emulator.LEFT_SOFT);
		// RIGHT moves to the other answer, which closes the box without sending.
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.FIRE);
		assertFalse(box.isVisible());
		assertEquals(0, Emulator.field(map, "subState"));
		assertEquals(0, MissionStore.loadValue(7));
	}

	@Test
	public void threeDeliveredMessagesPlayTheEndingThenStageOne() {
		Connection.deliverInTests = true;
		// Emptied so that element 2 is this test's third message.
		Connection.sent.removeAllElements();
		ChessGameCanvas map = map(1);
		MessageBox box = (MessageBox) Emulator.field(map, "messageBox");
		Emulator.press(Emulator.LEFT_SOFT);
		for (int sent = 1; sent <= 3; sent++) {
			Emulator.press(Emulator.FIRE);
			int count = sent;
			// Slot 7 counts delivered messages; the box shows again after sends 1 and 2, but not
			// after the third.
			Emulator.waitFor(() -> MissionStore.loadValue(7) == count && (count == 3 || box.isVisible()));
			Emulator.frames(1);
		}
		assertFalse(box.isVisible());
		// Connection records each message as number:text, taking the number from after '//' in the
		// URL.
		assertEquals(GameMIDlet.address + ":" + GameMIDlet.Message, Connection.sent.elementAt(2));
		Emulator.waitFor(() -> Emulator.field(ChessGameCanvas.class, "menuState").equals(2));
		// menuState 2 is the ending, and five fires step through it to stage 1.
		for (int i = 0; i < 5; i++) {
			Emulator.press(Emulator.FIRE);
		}
		assertEquals(1, ChessGameCanvas.stage);
		assertEquals(200, Emulator.field(map, "markerX"));
		assertEquals(96, Emulator.field(map, "markerY"));
	}

	@Test
	public void inGameMenuMovesFocusTogglesMusicShowsHelpAndSaves() {
		ChessGameCanvas.stage = 2;
		Game.soundEnabled = false;
		ChessGameCanvas map = map(0);
		Emulator.press(Emulator.RIGHT_SOFT);
		assertEquals(1, Emulator.field(map, "screenState"));
		Object first = Emulator.field(map, "button1");
		Object second = Emulator.field(map, "button2");
		// The focused button's back image is painted gold (0xffd700); an unfocused one is tan
		// (0xd2b48c).
		assertEquals(0xffd700, focusColor(first));
		Emulator.press(Emulator.DOWN);
		assertEquals(0xffd700, focusColor(second));
		assertEquals(0xd2b48c, focusColor(first));

		// The second button toggles music: on starts a track, and off leaves bgm null.
		Emulator.press(Emulator.FIRE);
		assertTrue(Game.soundEnabled);
		assertNotNull(Game.bgm);
		Emulator.press(Emulator.FIRE);
		assertFalse(Game.soundEnabled);
		assertNull(Game.bgm);

		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		assertEquals("help", 2, Emulator.field(map, "screenState"));
		Emulator.press(Emulator.FIRE);
		assertEquals(1, Emulator.field(map, "helpPage"));
		Emulator.press(Emulator.RIGHT_SOFT);
		assertEquals(0, Emulator.field(map, "screenState"));

		Emulator.press(Emulator.RIGHT_SOFT);
		// From where the reopened menu's focus starts, two UPs reach resume, and one reaches the
		// item that saves and quits.
		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.FIRE);
		assertEquals("resume", 0, Emulator.field(map, "screenState"));

		Emulator.press(Emulator.RIGHT_SOFT);
		Emulator.press(Emulator.UP);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(() -> Game.screen instanceof MenuScreen);
		// Quitting saved stage 2 in slot 2 and stopped the music.
		assertEquals(2, MissionStore.loadValue(2));
		assertNull(Game.bgm);
	}

	@Test
	public void menuListDrawsItsTitleIconAndARowWithoutBackImage() {
		ItemCycler list = new ItemCycler("", solid(0x00ff00));
		list.addItem(new MenuButton(solid(0x0000ff), null, null, null, 1));
		Image screen = Image.createImage(240, 320);
		// The list has an empty title, a green icon and a blue button with no back image; the
		// check passes if both colours appear anywhere on the page.
		new ListRenderer().paintList(screen.getGraphics(), list, 0, 0, 240, 320);
		int[] pixels = new int[240 * 320];
		screen.getRGB(pixels, 0, 240, 0, 0, 240, 320);
		boolean icon = false, row = false;
		for (int pixel : pixels) {
			icon |= (pixel & 0xffffff) == 0x00ff00;
			row |= (pixel & 0xffffff) == 0x0000ff;
		}
		assertTrue("title icon", icon);
		assertTrue("row", row);
	}

	private static Image solid(int color) {
		Image image = Image.createImage(8, 8);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 8, 8);
		return image;
	}

	@Test
	public void continueReadsTheSavedStageAndStartsTheTrack() {
		ChessGameCanvas.stage = 3;
		GameMIDlet.putSave();
		// Reset after saving, so stage 3 must come from the save; continue is item 1.
		ChessGameCanvas.stage = 0;
		Game.soundEnabled = true;
		choose(1);
		ChessGameCanvas map = (ChessGameCanvas) Game.screen;
		assertEquals(3, ChessGameCanvas.stage);
		assertEquals(92, Emulator.field(map, "markerX"));
		assertNotNull(Game.bgm);
	}
}
