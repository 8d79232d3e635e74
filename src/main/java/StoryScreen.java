/*
 * Plays the intro as up to four pages of text over a fixed picture with two flapping flies. On the
 * game loop, update animates the flies, watches the skip key and starts the story thread once.
 * paint redraws the whole screen each frame from storyIndex and overlayColors. The fade methods
 * step overlay alphas with 20 ms sleeps, so they belong on the story thread, which pairs them with
 * setStoryIndex to show and hide each page. skipRequested is the one signal back: once set, every
 * fade returns at its next check.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Story splash screen. A StoryThread started on the first update drives storyIndex and the overlay
 * fades through the static accessors, while update and paint run on the game loop.
 */
public final class StoryScreen implements Screen {

    private Image storyImage;
    private Sprite flySprite1, flySprite2;
    /**
     * The page paint draws. Starting at 1 means the first page is drawn, hidden under its
     * overlays, from the very first frame.
     */
    private int storyIndex = 1;
    // ARGB colors of the overlays drawn over each text line
    private int[] overlayColors = new int[3];
    /**
     * Set by the first update; until then fadeOverlayOut returns without fading.
     */
    private boolean started = false;
    /**
     * Set only by the skip key and never cleared.
     */
    private boolean skipRequested = false;
    /**
     * paint sets this font itself, so the text size does not depend on what an earlier screen left
     * in the Graphics.
     */
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public StoryScreen() {
        // Frames of this screen run every 70 ms instead of the default 60.
        GameMIDlet.TIMER_PRE_FRAME = 70;
        // An earlier screen may have changed the loop's shared flags, so they are reset here: a
        // full black clear before the first paint, keys taken, and updates running.
        Game.redrawAll = true;
        Game.inputEnabled = true;
        Game.screenReady = true;
        Game.frameCount = 0;
        // DrawUtil.fontHeight follows this size, and paint uses it for each overlay's height.
        DrawUtil.setFontSize(Font.SIZE_SMALL);
        // Every overlay starts fully opaque black, so each text line starts hidden under its
        // overlay.
        overlayColors[0] = 0xff000000;
        overlayColors[1] = 0xff000000;
        overlayColors[2] = 0xff000000;
        // ImageLoader.load throws on a missing image, so the screen cannot be built without its
        // art.
        storyImage = ImageLoader.load("/res/splash/story.png");
        Image image = ImageLoader.load("/res/splash/fly1.png");
        // Each fly image holds three frames side by side, so one frame is a third of the image
        // width.
        flySprite1 = new Sprite(image, image.getWidth() / 3, image.getHeight());
        image = ImageLoader.load("/res/splash/fly2.png");
        flySprite2 = new Sprite(image, image.getWidth() / 3, image.getHeight());
        // The sequences have five and four entries, so the two flies loop with different periods
        // and don't flap in step.
        final int[] frames1 = {0, 1, 2, 1, 0};
        final int[] frames2 = {0, 1, 2, 1};
        flySprite1.setFrameSequence(frames1);
        flySprite2.setFrameSequence(frames2);
        // Fixed pixel positions, not scaled to the screen size.
        flySprite1.setPosition(55, 75);
        flySprite2.setPosition(110, 90);
    }

    public final void update() {
        // One sprite frame per 70 ms game frame: the five-entry sequence repeats every 350 ms and
        // the four-entry one every 280 ms.
        flySprite1.nextFrame();
        flySprite2.nextFrame();

        // 131072 is bit 17, the right soft key.
        if (Game.isKeyPressed(131072)) {
            // Flagged before the switch request. The switch itself happens after this update
            // returns, when the loop releases this screen.
            skipRequested = true;
            Game.setScreen(2);
        }
        // The story thread is started once, on the first update rather than in the constructor.
        if (!started) {
            started = true;
            new StoryThread(this).start();
        }
    }

    public final void paint(Graphics g) {
        g.setFont(font);
        // Clearing every frame keeps the translucent overlays from blending over the previous
        // frame's pixels and darkening step by step.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        // Centred across the width at y = 40: a 200-pixel image on a 240-pixel screen starts at x
        // = 20.
        g.drawImage(storyImage, (Game.screenWidth - storyImage.getWidth()) / 2, 40,
                Graphics.TOP | Graphics.LEFT);
        flySprite1.paint(g);
        flySprite2.paint(g);
        g.setColor(255, 255, 255);
        // Right-aligned 5 pixels from the side, with its baseline 5 pixels above the bottom.
        g.drawString("\u8df3\u8fc7", Game.screenWidth - 5, Game.screenHeight - 5,
                Graphics.BASELINE | Graphics.RIGHT);
        // Any storyIndex outside 1 to 4 draws no story text, only the background, flies and skip
        // label.
        switch (storyIndex) {
            // Pages 1 and 2 have two lines at y 180 and 220, covered by overlays 0 and 1; overlay
            // 2 is not drawn on them.
            case 1:

                g.setColor(255, 255, 255);
                g.drawString("\u66fe\u7ecf\u4ee5\u4e3a\u6881\u795d\u7684\u6545\u4e8b\u53ea\u662f\u4f20\u8bf4",
                        Game.screenWidth >> 1, 180,
                        Graphics.TOP | Graphics.HCENTER);
                g.drawString("\u4e0d\u7406\u89e3\u76f8\u7231\u4e3a\u4f55\u4e0d\u80fd\u5728\u4e00\u8d77",
                        Game.screenWidth >> 1, 220,
                        Graphics.TOP | Graphics.HCENTER);
                // Overlays are painted after the text so they cover it; each is one pixel taller
                // than the font.
                DrawUtil.fillAlphaRect(g, 0, 180, Game.screenWidth, DrawUtil.fontHeight + 1,
                        overlayColors[0]);
                DrawUtil.fillAlphaRect(g, 0, 220, Game.screenWidth, DrawUtil.fontHeight + 1,
                        overlayColors[1]);
                break;
            case 2:

                g.setColor(255, 255, 255);
                g.drawString("\u957f\u5927\u540e\uff0c\u624d\u6e10\u6e10\u660e\u767d", Game.screenWidth >> 1,
                        180,
                        Graphics.TOP | Graphics.HCENTER);
                g.drawString("\u5f88\u591a\u4e8b\u662f\u6211\u4eec\u65e0\u6cd5\u6539\u53d8\u7684",
                        Game.screenWidth >> 1, 220,
                        Graphics.TOP | Graphics.HCENTER);
                DrawUtil.fillAlphaRect(g, 0, 180, Game.screenWidth, DrawUtil.fontHeight + 1,
                        overlayColors[0]);
                DrawUtil.fillAlphaRect(g, 0, 220, Game.screenWidth, DrawUtil.fontHeight + 1,
                        overlayColors[1]);
                break;
            case 3:

                g.setColor(255, 255, 255);
                g.drawString("\u4e00\u4e2a\u4eba\u7684\u65f6\u5019", Game.screenWidth >> 1, 180,
                        Graphics.TOP | Graphics.HCENTER);
                g.drawString("\u8fd8\u662f\u4f1a\u5fcd\u4e0d\u4f4f\u60f3\u8d77\u4f60", Game.screenWidth >> 1,
                        210,
                        Graphics.TOP | Graphics.HCENTER);
                g.drawString("\u73b0\u5728\u7684\u4f60\u8fd8\u597d\u5417", Game.screenWidth >> 1, 240,
                        Graphics.TOP | Graphics.HCENTER);
                DrawUtil.fillAlphaRect(g, 0, 180, Game.screenWidth, DrawUtil.fontHeight + 1,
                        overlayColors[0]);
                DrawUtil.fillAlphaRect(g, 0, 210, Game.screenWidth, DrawUtil.fontHeight + 1,
                        overlayColors[1]);
                DrawUtil.fillAlphaRect(g, 0, 240, Game.screenWidth, DrawUtil.fontHeight + 1,
                        overlayColors[2]);
                break;
            case 4:

                g.setColor(255, 255, 255);
                g.drawString("\u6709\u65f6\u4e5f\u4f1a\u95ee\u81ea\u5df1",
                        Game.screenWidth >> 1, 180,
                        Graphics.TOP | Graphics.HCENTER);
                g.drawString("\u5982\u679c\u6211\u662f\u6881\u5c71\u4f2f",
                        Game.screenWidth >> 1, 210,
                        Graphics.TOP | Graphics.HCENTER);
                g.drawString("\u5982\u4f55\u624d\u80fd\u6539\u53d8\u8fd9\u6ce8\u5b9a\u7684\u7ed3\u5c40",
                        Game.screenWidth >> 1, 240,
                        Graphics.TOP | Graphics.HCENTER);
                DrawUtil.fillAlphaRect(g, 0, 180, Game.screenWidth, DrawUtil.fontHeight + 1,
                        overlayColors[0]);
                DrawUtil.fillAlphaRect(g, 0, 210, Game.screenWidth, DrawUtil.fontHeight + 1,
                        overlayColors[1]);
                DrawUtil.fillAlphaRect(g, 0, 240, Game.screenWidth, DrawUtil.fontHeight + 1,
                        overlayColors[2]);
                break;
        }
    }

    /**
     * Fades overlay i alone and leaves the other overlays as they are.
     */
    final void fadeOverlayOut(int i) {
        while (true) {
            if (skipRequested) {
                return;
            }
            // Lowers overlay i by 15 per 20 ms step while alpha is above 30. From 255 that gives
            // 240, 225, … 30: fifteen drops, about 320 ms in all, and the overlay never clears
            // fully.
            int alpha = (overlayColors[i] & 0xff000000) >>> 24;
            // Checked on every step, so a fade asked for before the first update changes nothing.
            if (!started) {
                return;
            }
            boolean continueAnim = false;
            if (alpha > 30) {
                // The low 24 bits keep the black colour and only the alpha byte changes: at 45
                // this writes 30 << 24, which is 0x1e000000.
                overlayColors[i] = ((alpha - 15) << 24)
                        | (overlayColors[i] & 0xffffff);
                continueAnim = true;
            }
            try {
                Thread.sleep(20);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The pass that finds alpha at 30 or below still sleeps, so a fade from 255 takes
            // sixteen 20 ms sleeps before it returns.
            if (!continueAnim) {
                break;
            }

        }
    }

    /**
     * Raises overlays 0 and 1, and overlay k unless k is -1, by 15 per 20 ms step until all are at
     * least 230. From 30 that gives 45 … 240 in fourteen steps.
     */
    final void fadeOverlayIn(int i, int j, int k) {
        while (true) {
            // A skip ends the fade at once so the story thread can stop early.
            if (skipRequested) {
                return;
            }
            boolean continueAnim = false;
            // Overlays 0 and 1 are raised on every call; a third overlay is raised only when k
            // names one.
            int alpha = (overlayColors[0] & 0xff000000) >>> 24;
            // Raising only values below 230 caps alpha at 244, so it never carries past the top
            // byte.
            if (alpha < 230) {
                // From 30 the first step writes 45 << 24; a value of 230 or more is left as it is.
                overlayColors[0] = ((alpha + 15) << 24)
                        | (overlayColors[0] & 0xffffff);
                continueAnim = true;
            }
            alpha = (overlayColors[1] & 0xff000000) >>> 24;
            if (alpha < 230) {
                overlayColors[1] = ((alpha + 15) << 24)
                        | (overlayColors[1] & 0xffffff);
                continueAnim = true;
            }
            // A k of -1 suits the two-line pages, which draw no third overlay.
            if (k != -1) {
                alpha = (overlayColors[k] & 0xff000000) >>> 24;
                if (alpha < 230) {
                    overlayColors[k] = ((alpha + 15) << 24)
                            | (overlayColors[k] & 0xffffff);
                    continueAnim = true;
                }
            }
            try {
                Thread.sleep(20);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The loop ends only after a pass that raised no overlay, so overlays starting at
            // different alphas all reach at least 230.
            if (!continueAnim) {
                break;
            }
        }
    }

    public final void release() {
        // The loop calls this after the screen's last update, once another screen has been asked
        // for, and everything paint needs is dropped here.
        storyImage = null;
        flySprite1 = null;
        flySprite2 = null;
        overlayColors = null;
    }

    /**
     * Accessors used by the story thread; setStoryIndex returns the value it stored.
     */
    static int setStoryIndex(StoryScreen screen, int i) {
        // An assignment is an expression, so i is stored and returned in one step.
        return screen.storyIndex = i;
    }

    static boolean isSkipRequested(StoryScreen screen) {
        // Stays true from the skip key press on.
        return screen.skipRequested;
    }

    static int[] getOverlayColors(StoryScreen screen) {
        // Returns the live array, not a copy, so writes through it change what paint draws; after
        // release it is null.
        return screen.overlayColors;
    }
}
