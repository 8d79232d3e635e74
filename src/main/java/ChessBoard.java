/*
 * Holds the cells, cursor, chosen piece and score that update changes and paint draws, so both
 * always agree. Turn flow: update moves the cursor box; FIRE on a piece chooses it, and FIRE on an
 * empty cell runs canReach and moves the piece there. It then calls removeLines, or addPieces when
 * no line formed. randomCell picks uniformly among pieces or among empty cells and serves both the
 * new pieces and the bomb. Once addPieces finds no empty cell left, full stops all input.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * A 9x9 board of coloured pieces. A piece moves along empty cells, and five or more of one
 * colour in a row, column or diagonal are removed for ten points each line.
 */
final class ChessBoard {
	private static final int SIZE = 9;
	/**
	 * Each cell is 12 pixels square, so the board spans 9 * 12 = 108 pixels each way.
	 */
	private static final int CELL = 12;
	/** Piece colours 1..5 are entries 0..4. */
	private static final int[] COLORS = {0xe02020, 0x20b020, 0x3050f0, 0xf0d000, 0xb030d0};
	/** Steps for the path search: right, left, down, up. */
	private static final int[] STEP_X = {1, -1, 0, 0};
	private static final int[] STEP_Y = {0, 0, 1, -1};
	/** Line directions: row, column and the two diagonals. */
	private static final int[] LINE_X = {1, 0, 1, 1};
	/**
	 * (1, -1) climbs up and to the right, so these four directions and their opposites cover every
	 * line through a cell.
	 */
	private static final int[] LINE_Y = {0, 1, 1, -1};

	/** Index y * 9 + x; 0 is empty, 1..5 a colour. */
	int[] cells = new int[SIZE * SIZE];
	/**
	 * 81 / 2 = 40, which is (4, 4), the centre cell.
	 */
	int cursor = SIZE * SIZE / 2;
	/**
	 * Index of the chosen piece, or -1 when none is chosen.
	 */
	int selected = -1;
	int score = 0;
	/**
	 * Set by addPieces when no empty cell is left; update then ignores every key.
	 */
	boolean full = false;
	/**
	 * Pixel position of the board's top-left corner, so that the board is centred on the point
	 * given to the constructor.
	 */
	private int left;
	private int top;
	private Random random = new Random();

	ChessBoard(int x, int y) {
		// For a centre of (120, 160): left = 120 - 54 = 66 and top = 160 - 54 = 106.
		left = x - SIZE * CELL / 2;
		top = y - SIZE * CELL / 2;
		// The board starts with three pieces, and any line among them is cleared and scored at
		// once.
		addPieces();
	}

	public final void update() {
		if (full) {
			return;
		}
		// Each key mask below holds two bits. 4100 is UP (bit 12) plus digit 2 (bit 2), and the
		// others pair DOWN with 8, LEFT with 4 and RIGHT with 6 in the same way.
		int x = cursor % SIZE;
		int y = cursor / SIZE;
		// The box stops at the edges.
		if (Game.isKeyPressed(4100) && y > 0) {
			cursor -= SIZE;
		}
		if (Game.isKeyPressed(8448) && y < SIZE - 1) {
			cursor += SIZE;
		}
		if (Game.isKeyPressed(16400) && x > 0) {
			cursor--;
		}
		if (Game.isKeyPressed(32832) && x < SIZE - 1) {
			cursor++;
		}
		// 262176 is FIRE (bit 18) or digit 5. On a piece it chooses that piece, replacing any
		// earlier choice; on an empty cell it tries to move the chosen piece there.
		if (Game.isKeyPressed(262176)) {
			if (cells[cursor] != 0) {
				selected = cursor;
			} else if (selected >= 0) {
				// A blocked move is simply cancelled.
				if (canReach(selected, cursor)) {
					cells[cursor] = cells[selected];
					cells[selected] = 0;
					// A move that completes a line earns its points and brings no new pieces; any
					// other move is followed by three new ones.
					if (!removeLines()) {
						addPieces();
					}
				}
				// The choice is cleared whether the move went or not.
				selected = -1;
			}
		}
		// The bomb removes five random pieces, or all of them if fewer.
		if (Game.isKeyPressed(1024)) {
			// 1024 is bit 10, the '*' key. Each pass picks among the pieces still left, so one
			// press never clears the same cell twice.
			for (int i = 0; i < 5; i++) {
				int c = randomCell(true);
				if (c < 0) {
					break;
				}
				cells[c] = 0;
			}
			// A bombed piece may have been the chosen one, so the choice is dropped.
			selected = -1;
		}
	}

	public final void paint(Graphics g) {
		g.setColor(0x704820);
		g.fillRect(left, top, SIZE * CELL, SIZE * CELL);
		g.setColor(0xc0a070);
		// SIZE + 1 lines each way close the grid on both sides.
		for (int i = 0; i <= SIZE; i++) {
			g.drawLine(left + i * CELL, top, left + i * CELL, top + SIZE * CELL);
			g.drawLine(left, top + i * CELL, left + SIZE * CELL, top + i * CELL);
		}
		for (int i = 0; i < SIZE * SIZE; i++) {
			int px = left + i % SIZE * CELL;
			int py = top + i / SIZE * CELL;
			if (cells[i] != 0) {
				g.setColor(COLORS[cells[i] - 1]);
				// A 9-pixel disc inset 2 pixels in its 12-pixel cell.
				g.fillArc(px + 2, py + 2, CELL - 3, CELL - 3, 0, 360);
			}
			// The selected piece gets a white ring.
			if (i == selected) {
				g.setColor(0xffffff);
				g.drawArc(px + 1, py + 1, CELL - 2, CELL - 2, 0, 360);
			}
		}
		g.setColor(0x00ffff);
		// The cursor box is drawn last, so it shows over pieces and rings.
		g.drawRect(left + cursor % SIZE * CELL, top + cursor / SIZE * CELL, CELL, CELL);
	}

	/** Puts three pieces of random colours on random empty cells. */
	private void addPieces() {
		for (int i = 0; i < 3; i++) {
			int c = randomCell(false);
			if (c < 0) {
				break;
			}
			// nextInt(5) + 1 gives colours 1..5, matching COLORS entries 0..4.
			cells[c] = random.nextInt(COLORS.length) + 1;
		}
		// Lines formed among the new pieces are cleared and scored too; the result is not needed
		// here.
		removeLines();
		// Checked after the clearing, so a line that frees cells keeps the game going.
		full = randomCell(false) < 0;
	}

	/**
	 * A random piece (piece true) or a random empty cell (piece false), or -1 when there is
	 * none.
	 */
	private int randomCell(boolean piece) {
		// Two passes: count the matching cells, then walk to the n-th one, so every matching cell
		// is equally likely.
		int count = 0;
		for (int i = 0; i < SIZE * SIZE; i++) {
			if ((cells[i] != 0) == piece) {
				count++;
			}
		}
		if (count == 0) {
			return -1;
		}
		int n = random.nextInt(count);
		for (int i = 0; i < SIZE * SIZE; i++) {
			// n counts down on each match, and the cell where it reaches zero is returned: with 3
			// matches and n = 1, the second match is returned.
			if ((cells[i] != 0) == piece && n-- == 0) {
				return i;
			}
		}
		// Not reached while count is right, since n is always below count.
		return -1;
	}

	/** The colour at (x, y); -1 off the board. */
	private int colorAt(int x, int y) {
		if (x < 0 || x >= SIZE || y < 0 || y >= SIZE) {
			return -1;
		}
		return cells[y * SIZE + x];
	}

	/** Breadth-first search from one cell to another over empty cells. */
	private boolean canReach(int from, int to) {
		// seen lets each cell enter the queue only once, so 81 slots hold every entry.
		int[] queue = new int[SIZE * SIZE];
		boolean[] seen = new boolean[SIZE * SIZE];
		int head = 0;
		int tail = 0;
		// The start cell holds the piece, so it is queued directly. After that only empty cells
		// are entered, and the target is empty, so reaching it proves a clear path.
		queue[tail++] = from;
		seen[from] = true;
		while (head < tail) {
			int i = queue[head++];
			if (i == to) {
				return true;
			}
			for (int d = 0; d < 4; d++) {
				int nx = i % SIZE + STEP_X[d];
				int ny = i / SIZE + STEP_Y[d];
				// colorAt returns -1 off the board, so a step past an edge is never taken and
				// never indexes outside the array.
				if (colorAt(nx, ny) == 0 && !seen[ny * SIZE + nx]) {
					seen[ny * SIZE + nx] = true;
					queue[tail++] = ny * SIZE + nx;
				}
			}
		}
		return false;
	}

	/** Removes every run of five or more, ten points a line; true when any was removed. */
	private boolean removeLines() {
		// Cells are only marked in this pass and cleared at the end. A piece on two crossing lines
		// therefore counts for both, and both lines score.
		boolean[] marked = new boolean[SIZE * SIZE];
		boolean removed = false;
		for (int i = 0; i < SIZE * SIZE; i++) {
			int c = cells[i];
			if (c == 0) {
				continue;
			}
			int x = i % SIZE;
			int y = i / SIZE;
			for (int d = 0; d < 4; d++) {
				// A run is counted only from its first cell.
				if (colorAt(x - LINE_X[d], y - LINE_Y[d]) == c) {
					continue;
				}
				// n counts the run from this cell forward: for six reds in a row starting at x =
				// 2, n ends at 6 and all six cells are marked.
				int n = 1;
				while (colorAt(x + n * LINE_X[d], y + n * LINE_Y[d]) == c) {
					n++;
				}
				if (n >= 5) {
					// Ten points per line, however long: a run of seven still scores 10.
					score += 10;
					removed = true;
					for (int k = 0; k < n; k++) {
						marked[(y + k * LINE_Y[d]) * SIZE + x + k * LINE_X[d]] = true;
					}
				}
			}
		}
		for (int i = 0; i < SIZE * SIZE; i++) {
			if (marked[i]) {
				cells[i] = 0;
			}
		}
		return removed;
	}
}
