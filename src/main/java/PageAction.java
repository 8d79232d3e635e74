/**
 * What a MenuButton runs when it is pressed.
 */
public interface PageAction {
	/**
	 * Receives the button that was pressed, so one action can serve several buttons by their ids.
	 */
	public void onButtonPressed(MenuButton button);
}
