/*
 * Shows a logo screen: one key asks the platform to open the game's URL and sets the exit flag,
 * while another key only sets the exit flag. The logo is loaded once when constructed and drawn
 * over a white background on every paint.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PromoScreen implements Screen {

    private Image logo = null;

    public PromoScreen() {
        logo = ImageLoader.load("/res/tg.png");

    }

    public final void update() {
        if (Game.isKeyPressed(65536)) {
            try {
                GameMIDlet.CurGameMIDlet.platformRequest(GameMIDlet.url);
                // Reached only if platformRequest returns; if it throws, the trace is printed and
                // the screen stays.
                GameMIDlet.Exit = true;
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (Game.isKeyPressed(131072)) {
            GameMIDlet.Exit = true;
        }
    }

    public final void paint(Graphics g) {
        g.setColor(16777215);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        g.drawImage(logo, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public final void release() {
    }
}
