/*
 * Starts the game and keeps settings shared across screens. startApp builds the Game canvas once,
 * shows it and starts its loop thread. destroyApp only raises Exit; the loop then ends and calls
 * notifyDestroyed. putSave and saveInit map the volumes and the stage onto MissionStore slots 0 to
 * 3, and sendMsg reports back through the static sendoff and sendOver flags.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The MIDlet: startApp shows the Game canvas and runs its loop from the splash screen. It also
 * keeps the settings and the save, and sends the purchase text messages.
 */
public final class GameMIDlet extends MIDlet {
	/**
	 * Set once by startApp; Game.run calls notifyDestroyed on it.
	 */
	public static GameMIDlet CurGameMIDlet = null;
	/** The length of a frame in ms; each screen sets its own. */
	public static int TIMER_PRE_FRAME = 60;
	/** When true, the loop ends and the MIDlet is destroyed. */
	public static boolean Exit = false;
	/** The page that the exit screen asks the device to open. */
	public static final String url = "http://wap.example.com/";
	/**
	 * These defaults hold until saveInit finds a save.
	 */
	public static int VolumeBGM = 60;
	public static int VolumeSE = 60;
	/** The text and the number of a purchase message. */
	public static final String Message = "GAME";
	public static final String address = "10660000";
	/** Set when a send has ended; sendOver tells whether the message went. */
	public static boolean sendoff = false;
	public static boolean sendOver = false;

	protected void startApp() {
		// startApp runs again after a pause, and this check keeps a second canvas and loop from
		// starting.
		if (CurGameMIDlet == null) {
			CurGameMIDlet = this;
			Game game = new Game();
			Display.getDisplay(this).setCurrent(game);
			new Thread(game).start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		// The loop notices Exit at its next check and destroys the MIDlet itself.
		Exit = true;
	}

	/** Saves the volumes and the stage; slot 3 tells that a save exists. */
	public static void putSave() {
		MissionStore.saveValue(0, VolumeBGM);
		MissionStore.saveValue(1, VolumeSE);
		MissionStore.saveValue(2, ChessGameCanvas.stage);
		// Written last, so on a first save that stops early slot 3 is still 0 and reads as no
		// save.
		MissionStore.saveValue(3, 1);
	}

	/** Reads back what putSave stored; before the first save the defaults stay. */
	public static void saveInit() {
		if (MissionStore.loadValue(3) == 1) {
			VolumeBGM = MissionStore.loadValue(0);
			VolumeSE = MissionStore.loadValue(1);
			ChessGameCanvas.stage = MissionStore.loadValue(2);
		}
	}

	/** True once at least count purchase messages have gone (slot 7 counts them). */
	public static boolean isBuy(int count) {
		return MissionStore.loadValue(7) >= count;
	}

	/** Sends a text message on its own thread, then sets sendOver to whether it went, then sendoff. */
	public static void sendMsg(final String text, final String number) {
		new Thread() {
			public void run() {
				try {
					MessageConnection connection = (MessageConnection) Connector.open("sms://" + number);
					try {
						TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
						message.setPayloadText(text);
						connection.send(message);
					} finally {
						// Closed in finally so a failed send still releases the connection.
						connection.close();
					}
					sendOver = true;
				} catch (IOException e) {
					e.printStackTrace();
					sendOver = false;
				}
				// Set after sendOver, so a reader should test sendoff first and then read
				// sendOver.
				sendoff = true;
			}
		}.start();
	}
}
