/*
 * Each call opens the record store, reads or writes its single record and closes it again, so no
 * handle stays open between calls. Each slot is four bytes high first, so eight slots fill 32
 * bytes.
 */
import javax.microedition.rms.RecordStore;

/**
 * Numbered int slots kept in one record of the phone's record store, so they survive a new screen
 * and a new start. A slot never saved reads 0.
 */
public final class MissionStore {
	private static final String NAME = "save";
	private static final int SLOTS = 8;

	public static synchronized int loadValue(int slot) {
		byte[] data = read();
		int value = 0;
		for (int i = 0; i < 4; i++) {
			// Bytes are joined high first: 0, 0, 1, 44 give 300. All 32 bits are rebuilt, so a
			// negative value comes back unchanged.
			value = value << 8 | data[slot * 4 + i] & 0xff;
		}
		return value;
	}

	public static synchronized void saveValue(int slot, int value) {
		byte[] data = read();
		for (int i = 0; i < 4; i++) {
			// Shifts of 24, 16, 8 and 0 store the bytes high first, the order loadValue reads.
			data[slot * 4 + i] = (byte) (value >>> 24 - 8 * i);
		}
		try {
			RecordStore store = RecordStore.openRecordStore(NAME, true);
			// The first record added to a new store gets id 1, which setRecord then rewrites.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static byte[] read() {
		try {
			RecordStore store = RecordStore.openRecordStore(NAME, true);
			// A store with no record yet reads as all zero slots.
			byte[] data = store.getNumRecords() == 0 ? new byte[SLOTS * 4] : store.getRecord(1);
			store.closeRecordStore();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return new byte[SLOTS * 4];
		}
	}
}
