/**
 * Told by a PageNavigator when the focus moves from one button to another, and when the menu has
 * been idle for the frames set with setFrameDelay.
 */
public interface PageChangeListener {
	/**
	 * oldItem is null on the first call, made by start.
	 */
	public void onPageChanged(MenuButton oldItem, MenuButton newItem);

	/**
	 * Called from the navigator's own thread, not from the game loop.
	 */
	public void onIdle();
}
