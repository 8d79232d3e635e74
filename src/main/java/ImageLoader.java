/*
 * Loads jar images, turning a missing or unreadable one into a RuntimeException, and cuts
 * horizontal strips into equal frames.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Loads images from the jar and cuts strips into frames.
 */
public final class ImageLoader {

	public static Image load(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			// The message carries the path, so a missing resource is easy to find.
			throw new RuntimeException(path + ": " + e);
		}
	}

	/** Cuts an image into frames of equal width laid side by side. */
	public static Image[] split(Image image, int frames) {
		Image[] parts = new Image[frames];
		// Integer division drops leftover columns: a 100-pixel strip in 3 frames gives three
		// 33-pixel frames and leaves the last pixel unused.
		int width = image.getWidth() / frames;
		for (int i = 0; i < frames; i++) {
			parts[i] = Image.createImage(image, i * width, 0, width, image.getHeight(), Sprite.TRANS_NONE);
		}
		return parts;
	}
}
