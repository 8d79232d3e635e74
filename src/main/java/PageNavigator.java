/*
 * Works across two threads. handleKey and paint run on the caller's side, while run counts idle
 * ticks on the thread that start launches. Every key resets the count, and reaching idleLimit
 * calls onIdle once. The listener must be set before start, which reports the first focus with a
 * null old item.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Moves the focus through an ItemCycler of MenuButtons with UP and DOWN, runs the focused button's
 * action on FIRE and paints the list through a ListRenderer. Its thread tells the listener when
 * the menu has been idle for a number of frames; it runs from start until stop.
 */
public final class PageNavigator implements Runnable {
	private final ItemCycler cycler;
	private final ListRenderer painter;
	private int x = 0;
	private int y = 0;
	private int width;
	private int height;
	/**
	 * Ticks without a key before onIdle.
	 */
	private int idleLimit = 0;
	private long frameDelay = 50L;
	/**
	 * Shared between handleKey and the idle thread.
	 */
	private int idleFrames = 0;
	private PageChangeListener listener;
	/**
	 * volatile so a stop from another thread is seen by the idle loop.
	 */
	private volatile boolean running = false;

	public PageNavigator(ItemCycler cycler, int width, int height, ListRenderer painter) {
		this.cycler = cycler;
		this.width = width;
		this.height = height;
		this.painter = painter;
	}

	public final void setOrigin(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void setDrawSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** The thread ticks every delay ms, and the menu is idle after frames ticks without a key. */
	public final void setFrameDelay(int frames, long delay) {
		this.idleLimit = frames;
		this.frameDelay = delay;
	}

	public final void setListener(PageChangeListener listener) {
		this.listener = listener;
	}

	/** Starts with the first button focused. */
	public final void start() {
		running = true;
		// Reported before the thread starts, so the first focus is announced before any idle tick.
		listener.onPageChanged(null, cycler.getItem(cycler.getSelectedIndex()));
		new Thread(this).start();
	}

	public final void stop() {
		running = false;
	}

	/** key is the bit of UP (4096), DOWN (8192) or FIRE (262144). */
	public final void handleKey(int key) {
		idleFrames = 0;
		MenuButton focused = cycler.getItem(cycler.getSelectedIndex());
		if (key == 4096 || key == 8192) {
			// The ItemCycler decides what an index past either end means.
			cycler.advance(cycler.getSelectedIndex() + (key == 4096 ? -1 : 1));
			listener.onPageChanged(focused, cycler.getItem(cycler.getSelectedIndex()));
		} else if (key == 262144 && focused != null) {
			// The task is run on this thread, not started, so the action finishes before handleKey
			// returns.
			new PageActionTask(this, focused.action, cycler, focused).run();
		}
	}

	public final void paint(Graphics g) {
		painter.paintList(g, cycler, x, y, width, height);
	}

	public final void run() {
		// running is tested only here, so a stop during the sleep still lets one more tick count.
		while (running) {
			try {
				Thread.sleep(frameDelay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The test is equality, so onIdle fires once per idle stretch: with a limit of 100 it
			// fires on the 100th tick and not again until a key resets the count.
			if (++idleFrames == idleLimit) {
				listener.onIdle();
			}
		}
	}
}
