/*
 * Runs beside the game loop, every 100 ms moving each cloud's x one pixel left in the menu's
 * cloudX array, which the menu paints from.
 */
import javax.microedition.lcdui.Image;

/**
 * Drifts the main menu's clouds to the left; a cloud that has left the screen comes back in at
 * the right edge. It ends when the menu is released.
 */
final class ScrollAnimator extends Thread {
	private final MenuScreen menu;

	ScrollAnimator(MenuScreen menu) {
		this.menu = menu;
	}

	public final void run() {
		while (!MenuScreen.isReleased(menu)) {
			// The menu's own array, not a copy, so the menu's paint sees each move.
			int[] cloudX = menu.cloudX;
			Image[] clouds = MenuScreen.getCloudImages(menu);
			// release drops the clouds before it marks the menu released.
			if (cloudX == null || clouds == null) {
				return;
			}
			for (int i = 0; i < cloudX.length; i++) {
				cloudX[i]--;
				// A cloud wraps once its right edge passes 0: a 40-pixel cloud at x = -41 jumps to
				// the right edge.
				if (cloudX[i] + clouds[i].getWidth() < 0) {
					// The text width of MenuScreen is the screen width.
					cloudX[i] = MenuScreen.getTextWidth(menu);
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
