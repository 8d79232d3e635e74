/**
 * Plays the story on StoryScreen: on each of the four pages it reveals the lines one after
 * another, holds them, covers them again, and after the last page opens the main menu. A skip
 * ends it at once.
 */
final class StoryThread extends Thread {
	private final StoryScreen story;

	StoryThread(StoryScreen story) {
		this.story = story;
	}

	public final void run() {
		// Skip is checked only here, between pages, so a skip mid-page still runs that page's hold
		// and fade-in before the loop stops.
		for (int page = 1; page <= 4 && !StoryScreen.isSkipRequested(story); page++) {
			StoryScreen.setStoryIndex(story, page);
			// Pages 1 and 2 have two lines, pages 3 and 4 three.
			int lines = page < 3 ? 2 : 3;
			for (int i = 0; i < lines; i++) {
				story.fadeOverlayOut(i);
			}
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				// An interrupt is only printed: the hold ends early and the page goes on.
				e.printStackTrace();
			}
			// Index 2 goes only to three-line pages; two-line pages pass -1.
			story.fadeOverlayIn(0, 1, lines == 3 ? 2 : -1);
		}
		if (!StoryScreen.isSkipRequested(story)) {
			Game.setScreen(2);
		}
	}
}
