/*
 * Wraps one ChessBoard centred on the screen, steps it each frame and checks its score and full
 * flag after every step to choose the next screen.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One match on the board. 100 points wins the stage; a full board loses it.
 */
public final class MatchScreen implements Screen {
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	/**
	 * Shifting right by one halves the size, giving the screen's middle.
	 */
	private ChessBoard board = new ChessBoard(Game.screenWidth >> 1,
			Game.screenHeight >> 1);

	public final void update() {
		// Right soft gives the match up.
		if (Game.isKeyPressed(131072)) {
			// 131072 is bit 17, the right soft key; giving up returns to screen 12 with the stage
			// unchanged.
			Game.setScreen(12);
			return;
		}
		board.update();
		// Checked right after the board's update, so the move that reaches 100 ends the match in
		// the same frame.
		if (board.score >= 100) {
			// Past the last stage a win ends the story and goes to the main menu.
			if (ChessGameCanvas.stage <= ChessGameCanvas.stageCount) {
				ChessGameCanvas.stage++;
				Game.setScreen(12);
			} else {
				Game.setScreen(2);
			}
		} else if (board.full) {
			// A full board sends the player back to screen 12 with the stage unchanged.
			Game.setScreen(12);
		}
	}

	public final void paint(Graphics g) {
		Game.fillBackground(0x203040);
		board.paint(g);
		g.setFont(font);
		g.setColor(0xffffff);
		// "得分" (score) and "返回" (back).
		g.drawString("\u5f97\u5206: " + board.score, Game.screenWidth >> 1, 5,
				Graphics.TOP | Graphics.HCENTER);
		g.drawString("\u8fd4\u56de", Game.screenWidth - 3, Game.screenHeight - 3,
				Graphics.RIGHT | Graphics.BOTTOM);
	}

	public final void release() {
		board = null;
	}
}
