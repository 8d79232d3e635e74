/*
 * Drives ChessBoard on its own, without the emulator. Each test fills the 81 cells by hand, then
 * feeds frames of key bits through Game.keysPressed and reads back cells, cursor, selected, score
 * and full. move() makes two fire frames, one selecting a cell and one choosing its target.
 * pieces() counts the non-empty cells, which shows whether the board spawned new ones.
 */
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** The rules of the board, played with the key bits the engine hands it. */
public class ChessBoardTest {
	private static final int FIRE = 1 << 18, STAR = 1 << 10;
	private ChessBoard board;

	@Before
	public void emptyBoard() {
		board = new ChessBoard(120, 160);
		Arrays.fill(board.cells, 0);
	}

	/**
	 * The bits are cleared after the single update, so each call is exactly one frame of held
	 * keys.
	 */
	private void keys(int bits) {
		Game.keysPressed = bits;
		board.update();
		Game.keysPressed = 0;
	}

	private void move(int from, int to) {
		board.cursor = from;
		keys(FIRE);
		board.cursor = to;
		keys(FIRE);
	}

	private int pieces() {
		return (int) Arrays.stream(board.cells).filter(c -> c != 0).count();
	}

	@Test
	public void boxStopsAtTheEdges() {
		board.cursor = 0;
		keys(1 << 2);
		keys(1 << 4);
		assertEquals(0, board.cursor);
		board.cursor = 80;
		keys(1 << 13);
		keys(1 << 15);
		assertEquals(80, board.cursor);
		// 1 << 12 moves the box one row up: 80 minus nine is 71.
		keys(1 << 12);
		assertEquals(71, board.cursor);
	}

	@Test
	public void fiveInARowColumnOrDiagonalAreRemovedForTenPoints() {
		int[][] steps = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
		for (int[] step : steps) {
			Arrays.fill(board.cells, 0);
			// The anti-diagonal climbs, so it starts at row 6: for {1,-1} the gap is (6,2), which
			// is cell 2*9+6 = 24.
			int x = 2, y = step[1] < 0 ? 6 : 2;
			for (int i = 0; i < 4; i++) {
				board.cells[(y + i * step[1]) * 9 + x + i * step[0]] = 3;
			}
			int score = board.score;
			board.cells[80] = 3;
			move(80, (y + 4 * step[1]) * 9 + x + 4 * step[0]);
			assertEquals(score + 10, board.score);
			assertEquals("no new pieces after a line", 0, pieces());
		}
	}

	@Test
	public void aMoveWithoutALineBringsThreePieces() {
		board.cells[0] = 1;
		move(0, 80);
		assertEquals(1, board.cells[80]);
		assertEquals(4, pieces());
		assertEquals(0, board.score);
	}

	@Test
	public void aBlockedMoveIsCancelled() {
		board.cells[0] = 1;
		board.cells[1] = 2;
		board.cells[9] = 2;
		move(0, 80);
		assertEquals(1, board.cells[0]);
		assertEquals(0, board.cells[80]);
		assertEquals(-1, board.selected);
		assertEquals(3, pieces());
	}

	@Test
	public void theBombRemovesFivePieces() {
		for (int i = 0; i < 7; i++) {
			board.cells[i * 10] = 1 + i % 5;
		}
		keys(STAR);
		assertEquals(2, pieces());
		keys(STAR);
		assertEquals(0, pieces());
	}

	@Test
	public void aFullBoardTakesNoMoreMoves() {
		for (int i = 0; i < 81; i++) {
			// Colours shift by 1 along a row and by 2 down a column, so no five in any line match.
			// With only two cells emptied, the move that spawns three pieces fills the board.
			board.cells[i] = (i % 9 + 2 * (i / 9)) % 5 + 1;
		}
		board.cells[79] = 0;
		board.cells[80] = 0;
		move(78, 79);
		assertTrue(board.full);
		board.cursor = 40;
		keys(1 << 12);
		assertEquals(40, board.cursor);
	}
}
