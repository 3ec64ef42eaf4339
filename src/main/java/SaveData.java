/*
 * Saved data: one RecordStore per store number. Store 1 holds the progress (the highest level
 * done), store 2 the plays left of the trial.
 */
import javax.microedition.rms.RecordStore;

public final class SaveData
{
  /** Record {@code record} of store {@code store}, or null when there is none. */
  public static byte[] read(int store, int record)
  {
    try
    {
      RecordStore rs = RecordStore.openRecordStore("save" + store, false);

      try
      {
        return (rs.getNumRecords() >= record) ? rs.getRecord(record) : null;
      }
      finally
      {
        rs.closeRecordStore();
      }
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public static void write(int store, int record, byte[] data)
  {
    try
    {
      RecordStore rs = RecordStore.openRecordStore("save" + store, true);

      while (rs.getNumRecords() < record)
      {
        rs.addRecord(data, 0, data.length);
      }

      rs.setRecord(record, data, 0, data.length);

      rs.closeRecordStore();
    }
    catch (Exception e)
    {
    }
  }

  public static void clear(int store)
  {
    try
    {
      RecordStore.deleteRecordStore("save" + store);
    }
    catch (Exception e)
    {
    }
  }
}
