/*
 * Runs on its own thread beside the game loop. Every 150 ms it advances both fly sprites one frame
 * and moves them one pixel in opposite vertical directions.
 */
import javax.microedition.lcdui.game.Sprite;

/**
 * Flaps the main menu's two fly sprites and lets them float up and down until the menu is
 * released.
 */
final class FloatAnimator extends Thread {
	private final MenuScreen menu;

	FloatAnimator(MenuScreen menu) {
		this.menu = menu;
	}

	public final void run() {
		for (int step = 0; !MenuScreen.isReleased(menu); step++) {
			Sprite fly1 = MenuScreen.getFlySprite1(menu);
			Sprite fly2 = MenuScreen.getFlySprite2(menu);
			// release drops the sprites before it marks the menu released.
			if (fly1 == null || fly2 == null) {
				return;
			}
			// Four steps down, then four up: steps 0..3 give 1 and 4..7 give -1, so each fly bobs
			// 4 pixels and returns.
			int dy = step % 8 < 4 ? 1 : -1;
			fly1.nextFrame();
			fly1.move(0, dy);
			fly2.nextFrame();
			fly2.move(0, -dy);
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
