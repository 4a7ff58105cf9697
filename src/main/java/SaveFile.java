import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The saved record, kept as the one record of the named record store. input reads the record
 * as it was when opened; what is written to output becomes the record on close().
 */
public final class SaveFile
{
  DataInputStream input;
  DataOutputStream output;
  private ByteArrayOutputStream written = new ByteArrayOutputStream();
  private RecordStore store;

  public SaveFile(String name)
  {
    output = new DataOutputStream(written);
    // Any failure while opening or reading is swallowed. input then stays null, so exists() is
    // false.
    try
    {
      store = RecordStore.openRecordStore(name, true);
      if (store.getNumRecords() > 0)
      {
        input = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
      }
    }
    catch (Exception e)
    {
    }
  }

  public final boolean exists()
  {
    return input != null;
  }

  // nothing written leaves the record as it was
  public final void close() throws Exception
  {
    byte[] data = written.toByteArray();
    if (data.length > 0)
    {
      // Only record 1 is ever used. In a new store addRecord gives ID 1, so the next open reads it
      // back.
      if (store.getNumRecords() > 0)
      {
        store.setRecord(1, data, 0, data.length);
      }
      else
      {
        store.addRecord(data, 0, data.length);
      }
    }
    store.closeRecordStore();
  }
}
