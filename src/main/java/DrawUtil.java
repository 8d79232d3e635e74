/*
 * Drawing helpers called with the caller's Graphics. One static font, replaced by setFontSize, is
 * used by stringWidth, drawString and drawWrapped, and fontHeight is kept in step with it for line
 * spacing. fillAlphaRect blends a colour through an image, and drawFrame and drawBorder lay images
 * out by repeating them with tile.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text in the current font, translucent rectangles and tiled frames.
 */
public final class DrawUtil {
	/** The dialogue band starts this many pixels above the bottom of the screen, over the board. */
	static final int DIALOG_OFFSET = 196;

	private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Line height of the current font; setFontSize updates it, so read it after any font change.
	 */
	public static int fontHeight = font.getHeight();

	/** size is a Font size: 8 small, 0 medium, 16 large. */
	public static void setFontSize(int size) {
		// Face and style stay fixed; only the size changes.
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
		fontHeight = font.getHeight();
	}

	public static int stringWidth(String s) {
		return font.stringWidth(s);
	}

	/** Draws s in color over a shadow one pixel right and down, unless both colours are the same. */
	public static void drawString(Graphics g, String s, int x, int y, int color, int shadowColor, int anchor) {
		g.setFont(font);
		// With equal colours the shadow would be hidden under the text, so the extra draw is
		// skipped.
		if (shadowColor != color) {
			g.setColor(shadowColor);
			g.drawString(s, x + 1, y + 1, anchor);
		}
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	/** Draws s in the current colour from (x, y) down, in lines no wider than width; '\n' breaks a line. */
	public static void drawWrapped(Graphics g, String s, int x, int y, int width) {
		g.setFont(font);
		int start = 0;
		for (int i = 0; i < s.length(); i++) {
			boolean newLine = s.charAt(i) == '\n';
			// Measures s from start through character i. For width 50 and characters 8 wide, the
			// seventh character makes 56, so the first six are drawn and the seventh starts the
			// next line.
			if (newLine || font.substringWidth(s, start, i + 1 - start) > width) {
				g.drawString(s.substring(start, i).trim(), x, y, Graphics.TOP | Graphics.LEFT);
				y += fontHeight;
				// A '\n' is dropped, while a character that overflowed begins the next line.
				start = newLine ? i + 1 : i;
			}
		}
		// The rest after the last break is always drawn, even when it is empty.
		g.drawString(s.substring(start).trim(), x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** Fills a rectangle with an 0xAARRGGBB colour, blended over what is drawn. */
	public static void fillAlphaRect(Graphics g, int x, int y, int width, int height, int argb) {
		// One int per pixel, so each call allocates width * height ints.
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = argb;
		}
		// An image, unlike drawRGB on this host, is blended over the screen.
		g.drawImage(Image.createRGBImage(pixels, width, height, true), x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The dialogue frame: back tiled along a band DIALOG_OFFSET above the bottom, bar tiled along
	 * its top edge, and the two ornaments at the ends of the bar.
	 */
	public static void drawFrame(Graphics g, Image back, Image bar, Image left, Image right, int width, int height) {
		// y is the top of the back band and the bottom edge of the bar.
		int y = height - DIALOG_OFFSET;
		tile(g, back, 0, y, width, back.getHeight());
		tile(g, bar, 0, y - bar.getHeight(), width, bar.getHeight());
		// The ornaments stand on the bar's bottom edge, one flush with each side of the screen.
		g.drawImage(left, 0, y, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(right, width, y, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * A border round the rectangle: bars top, right, bottom and left, then the corners top left,
	 * top right, bottom right and bottom left.
	 */
	public static void drawBorder(Graphics g, int x, int y, int width, int height, Image top, Image right,
			Image bottom, Image left, Image topLeft, Image topRight, Image bottomRight, Image bottomLeft) {
		tile(g, top, x, y, width, top.getHeight());
		// Side bars lie inside the rectangle, so the right bar starts its own width left of the
		// right edge.
		tile(g, right, x + width - right.getWidth(), y, right.getWidth(), height);
		tile(g, bottom, x, y + height - bottom.getHeight(), width, bottom.getHeight());
		tile(g, left, x, y, left.getWidth(), height);
		// Corners are drawn after the bars so they cover the bar ends.
		g.drawImage(topLeft, x, y, Graphics.TOP | Graphics.LEFT);
		g.drawImage(topRight, x + width, y, Graphics.TOP | Graphics.RIGHT);
		g.drawImage(bottomRight, x + width, y + height, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawImage(bottomLeft, x, y + height, Graphics.BOTTOM | Graphics.LEFT);
	}

	private static void tile(Graphics g, Image image, int x, int y, int width, int height) {
		// Tiles start at (x, y) and repeat while their corner is inside the area, so the last
		// column or row may overhang. For width 50 and an image 16 wide, tiles start at x, x+16,
		// x+32 and x+48.
		for (int i = x; i < x + width; i += image.getWidth()) {
			for (int j = y; j < y + height; j += image.getHeight()) {
				g.drawImage(image, i, j, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
