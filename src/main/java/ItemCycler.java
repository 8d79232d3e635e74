/*
 * Holds a named image and an ordered list of MenuButton items, with a current index that skips
 * disabled items. addItem makes the first item current. advance moves to a target index, wrapping
 * at both ends and stepping past disabled items. getSelectedIndex moves off a disabled current
 * item before returning it. Every list method is synchronized on the instance.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ItemCycler {
	private String name; 		// 名称
	private Image image;		// 图像
	private int count = 0;		// 计数
	private Vector items = new Vector(); // 物品
	private int current = -1;		// 当前物品

	public ItemCycler(String assetName, Image img) {
		this.name = assetName;
		this.image = img;
	}

	public final String getName() {
		return this.name;
	}

	public final Image getImage() {
		return this.image;
	}

	public synchronized final void addItem(MenuButton item) {
		this.items.addElement(item);
		// The first item added becomes current even if disabled; getSelectedIndex() moves off it.
		if (this.current == -1) {
			this.current = 0;
		}
	}

	public synchronized final int size() {
		return this.items.size();
	}

	/**
	 * When current is -1, getItem returns null, so -1 is returned unchanged.
	 */
	public final synchronized int getSelectedIndex() {
		MenuButton currentItem;
		if ((currentItem = getItem(this.current)) != null && !currentItem.isEnabled()) {
			advance(this.current + 1);
		}
		return this.current;
	}

	/**
	 * The direction comes from dest minus current: a positive difference steps forward, and zero
	 * or negative steps backward. For example, with size 3, current 2 and advance(3), dest wraps
	 * to 0; if item 0 is disabled, it moves on to 1. An empty or all-disabled list sets current to
	 * -1, which also keeps the do-loop from spinning forever.
	 */
	public synchronized final void advance(int dest) {
		int size = size();
		boolean isForward = dest - this.current > 0;
		// 是否全部不可用
		boolean allDisabled = true;
		for (int i = 0; allDisabled && i < size; i++)
			allDisabled = !getItem(i).isEnabled();
		if (size == 0 || allDisabled) {
			dest = -1;
		} else {
			do {
				if (dest >= size) {
					dest = 0;
				} else if (dest < 0) {
					dest = size - 1;
				}
				if (getItem(dest).isEnabled())
					break;

				if (isForward) {
					dest++;
				} else {
					dest--;
				}

			} while (true);
		}
		this.current = dest;
	}

	/**
	 * Out-of-range indices, including -1, return null instead of throwing.
	 */
	public synchronized final MenuButton getItem(int itemIndex) {
		if (itemIndex >= 0 && itemIndex < size()) {
			return (MenuButton) this.items.elementAt(itemIndex);
		}

		return null;
	}

}
