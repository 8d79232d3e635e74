/*
 * Holds a prompt that show opens and paint draws each frame while it is visible. handleKey moves
 * the choice and, on FIRE, hides the box and passes the chosen option's byte to the listener's
 * onSmsResult. Every method locks the box, so keys and paint on different threads see one
 * consistent choice.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A box with a text and a row of options: LEFT and RIGHT choose one, FIRE hides the box and
 * answers the listener with the result of the chosen option.
 */
public final class MessageBox {
	/** The option sets: confirm and cancel, or a lone confirm for an error. */
	public static final char[][] MODE_CONFIRM = {"\u786e\u5b9a".toCharArray(), "\u53d6\u6d88".toCharArray()};
	public static final char[][] MODE_ERROR = {"\u786e\u5b9a".toCharArray()};

	/** The option set shown last. */
	public char[][] state = null;
	private char[] text;
	private int selected;
	/**
	 * Two answers, one per option index; getResult indexes it by selected.
	 */
	private byte[] results;
	private ChessGameCanvas listener;
	private int width;
	private int height;
	/**
	 * Hidden until show.
	 */
	private boolean visible = false;

	/** selected is the option chosen at first; first and second are what the two options answer. */
	public final synchronized void show(char[] text, char[][] options, byte selected, byte first, byte second,
			ChessGameCanvas listener, int width, int height) {
		this.text = text;
		this.state = options;
		this.selected = selected;
		// Always two entries, even for the one-option error set.
		this.results = new byte[] {first, second};
		this.listener = listener;
		this.width = width;
		this.height = height;
		this.visible = true;
	}

	/** key is the bit of LEFT (16384), RIGHT (32768) or FIRE (262144). */
	public final synchronized void handleKey(int key) {
		if (key == 16384 && selected > 0) {
			selected--;
		} else if (key == 32768 && selected < state.length - 1) {
			selected++;
		} else if (key == 262144 && visible) {
			visible = false;
			// The listener is called while this box is still locked.
			listener.onSmsResult(getResult());
		}
	}

	public final synchronized byte getResult() {
		return results[selected];
	}

	public final synchronized void dismiss() {
		visible = false;
	}

	public final synchronized boolean isVisible() {
		return visible;
	}

	public final synchronized void paint(Graphics g) {
		if (!visible) {
			return;
		}
		// Inset 10 pixels on each side and spanning the middle half of the height: for 240 by 320
		// the box is 220 by 160 at (10, 80).
		int x = 10;
		int y = height / 4;
		int w = width - 20;
		int h = height / 2;
		g.setColor(0x402010);
		g.fillRect(x, y, w, h);
		g.setColor(0xffd700);
		g.drawRect(x, y, w, h);
		g.setColor(0xffffff);
		DrawUtil.drawWrapped(g, new String(text), x + 6, y + 6, w - 12);
		// The options share the bottom row; the chosen one is yellow.
		for (int i = 0; i < state.length; i++) {
			int color = i == selected ? 0xffff00 : 0xffffff;
			// Option i is centred at w * (2i + 1) / (2n): two options sit at a quarter and three
			// quarters of the width, and a single option at the middle. Both colours are equal, so
			// there is no shadow.
			DrawUtil.drawString(g, new String(state[i]), x + w * (2 * i + 1) / (2 * state.length),
					y + h - 4, color, color, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}
}
