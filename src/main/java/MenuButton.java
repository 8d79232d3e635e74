/*
 * Holds what a menu needs for one button: images to draw and an action to run. setImage lets a
 * focus handler swap the back image.
 */
import javax.microedition.lcdui.Image;

/**
 * A menu row: a front image drawn over a back image, the action it runs and its id.
 */
public final class MenuButton {
	private final Image frontImage;
	/**
	 * Not final, since setImage replaces it.
	 */
	private Image backImage;
	/**
	 * Package-visible so PageNavigator can hand it to the task that runs it.
	 */
	final PageAction action;
	private final int id;

	/**
	 * The label is for a button without art; every button of this game has its image, so the label
	 * is not kept.
	 */
	public MenuButton(Image front, Image back, PageAction action, String label, int id) {
		this.frontImage = front;
		this.backImage = back;
		this.action = action;
		this.id = id;
	}

	public final int getId() {
		return this.id;
	}

	/** Every button of this game can be chosen. */
	public final boolean isEnabled() {
		return true;
	}

	public final Image getFrontImage() {
		return this.frontImage;
	}

	public final Image getBackImage() {
		return this.backImage;
	}

	/** Replaces the back image, e.g. the border that marks the focused button. */
	public final void setImage(Image back) {
		this.backImage = back;
	}
}
