/*
 * Game paints the current screen every frame but updates it only while screenReady is true, so
 * paint must work before any update.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A screen of the game. Game runs the current screen's update and paint once a frame, and calls
 * release when it switches to another screen.
 */
public interface Screen {
	public void update();

	public void paint(Graphics g);

	public void release();
}
