/*
 * Keeps saves in MIDP record stores named "DogDash" plus the store number; each method opens its
 * store, does one operation and closes it. A RecordStoreException makes hasRecord false and
 * readRecord null; writes and deletes fail silently.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveStore
{
	// Saved records, each in a store of its own: 0 settings and high scores, 1 career, 2 demo plays
	private static String name(int store)
	{
		return "DogDash" + store;
	}

	public static boolean hasRecord(int store)
	{
		try
		{
			// Opened without creating, so a store never written counts as empty.
			RecordStore records = RecordStore.openRecordStore(name(store), false);
			boolean has = records.getNumRecords() > 0;
			records.closeRecordStore();
			return has;
		}
		catch (RecordStoreException ex)
		{
			return false;
		}
	}

	public static byte[] readRecord(int store, int recordId)
	{
		try
		{
			RecordStore records = RecordStore.openRecordStore(name(store), false);
			try
			{
				return records.getRecord(recordId);
			}
			finally
			{
				records.closeRecordStore();
			}
		}
		catch (RecordStoreException ex)
		{
			return null;
		}
	}

	public static void writeRecord(int store, int recordId, byte[] data)
	{
		try
		{
			RecordStore records = RecordStore.openRecordStore(name(store), true);
			// An id beyond the record count is appended: in a fresh store, writing id 1 finds 0
			// records and adds one.
			if (records.getNumRecords() >= recordId)
			{
				records.setRecord(recordId, data, 0, data.length);
			}
			else
			{
				records.addRecord(data, 0, data.length);
			}
			records.closeRecordStore();
		}
		catch (RecordStoreException ex) {}
	}

	public static void deleteRecord(int store)
	{
		try
		{
			RecordStore.deleteRecordStore(name(store));
		}
		catch (RecordStoreException ex) {}
	}
}
