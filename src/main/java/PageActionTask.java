/**
 * Runs a page action on a menu item, printing any failure instead of passing it on.
 */
final class PageActionTask implements Runnable {

    private final MenuButton item;
    private final PageAction action;
    private final ItemCycler context;

    /**
     * Constructs an action task.
     *
     * @param navigator the navigator that created this task (not used by the task)
     * @param action    the action to dispatch (dispatch = {@link PageAction#onButtonPressed(MenuButton)}).
     * @param context   the list maintaining this option state and cycling among them
     * @param item      the menu option that caused the event
     */
    PageActionTask(PageNavigator navigator, PageAction action, ItemCycler context, MenuButton item) {

        this.action = action;
        this.context = context;
        this.item = item;

    }

    public final void run() {
        // Catching Throwable keeps a failing action from escaping run(), so the thread running
        // this task survives it; the failure is only printed.
        try {
            action.onButtonPressed(item);
        } catch (Throwable e) {
            System.out.println("Exception in ItemAction");
            e.printStackTrace();
        }
    }
}
