/*
 * Wraps one MMAPI Player built from a jar resource. The constructor realizes it and sets the loop
 * count, play, stop and setVolume work on that player, and close frees it.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays a music resource. A failure of the sound device is printed and the game goes on.
 */
public final class MidiPlayer {
	private Player player;

	/** A loopCount of -1 repeats the music until it is stopped. */
	public MidiPlayer(String path, String type, int loopCount) {
		try {
			// getResourceAsStream resolves the path from this class, so a leading '/' names the
			// jar root.
			this.player = Manager.createPlayer(getClass().getResourceAsStream(path), type);
			this.player.realize();
			this.player.setLoopCount(loopCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** level runs 0..100. */
	public final void setVolume(int level) {
		VolumeControl control = (VolumeControl) this.player.getControl("VolumeControl");
		// A player without volume control keeps its level.
		if (control != null) {
			control.setLevel(level);
		}
	}

	public final void play() {
		try {
			this.player.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public final void stop() {
		try {
			this.player.stop();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	public final void close() {
		// A closed player cannot be started again; a new MidiPlayer is needed.
		this.player.close();
	}
}
