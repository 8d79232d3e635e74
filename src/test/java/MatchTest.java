/*
 * Plays matches on the shared emulator. match() sets the stage, opens the map and presses fire to
 * start a MatchScreen, then returns its ChessBoard, read by reflection. Tests end a match by
 * setting score to 100 or full to true, then wait for the screen the game moves to.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The stage match: started from the map, won, lost or given up. */
public class MatchTest {
	@BeforeClass
	public static void startGame() {
		Emulator.start();
	}

	private static ChessBoard match(int stage) {
		ChessGameCanvas.stage = stage;
		Emulator.show(12, ChessGameCanvas.class);
		Emulator.press(Emulator.FIRE);
		assertTrue(Game.screen instanceof MatchScreen);
		return (ChessBoard) Emulator.field(Game.screen, "board");
	}

	@Test
	public void fireOnTheMapStartsAMatchPlayedWithTheKeys() {
		ChessBoard board = match(1);
		java.util.Arrays.fill(board.cells, 0);
		board.cells[40] = 2;
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.RIGHT);
		// Key '5' works as fire: it drops the piece selected at 40 onto 41.
		Emulator.press('5');
		assertEquals(2, board.cells[41]);
		assertEquals(0, board.cells[40]);
		Emulator.press('*');
		assertEquals(0, java.util.Arrays.stream(board.cells).filter(c -> c != 0).count());
	}

	@Test
	public void winningMovesTheMapToTheNextStage() {
		match(1).score = 100;
		Emulator.waitFor(() -> Game.screen instanceof ChessGameCanvas);
		assertEquals(2, ChessGameCanvas.stage);
		// Stage 2 puts the map marker at x 132.
		assertEquals(132, Emulator.field(Game.screen, "markerX"));

		match(3).score = 100;
		Emulator.waitFor(() -> Game.screen instanceof ChessGameCanvas);
		assertEquals(4, ChessGameCanvas.stage);
	}

	@Test
	public void winningTheLastStageReturnsToTheMainMenu() {
		match(4).score = 100;
		Emulator.waitFor(() -> Game.screen instanceof MenuScreen);
	}

	@Test
	public void losingOrGivingUpKeepsTheStage() {
		match(2).full = true;
		Emulator.waitFor(() -> Game.screen instanceof ChessGameCanvas);
		assertEquals(2, ChessGameCanvas.stage);
		match(2);
		// Right soft gives up the match and goes back to the map.
		Emulator.press(Emulator.RIGHT_SOFT);
		assertTrue(Game.screen instanceof ChessGameCanvas);
		assertEquals(2, ChessGameCanvas.stage);
	}
}
