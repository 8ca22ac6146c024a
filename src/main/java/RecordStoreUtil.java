/*
 * Wraps one static RecordStore shared by all callers. openStore must run first. Otherwise
 * recordStore is null, and every other method catches the resulting exception and fails quietly.
 * writeInts stores each int as 4 big-endian bytes through DataOutputStream, and readInts decodes
 * them in the same order. Failures are printed or reported as -1, false or null, never thrown.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class RecordStoreUtil
{
    private static RecordStore recordStore;

    public RecordStoreUtil()
    {
    }

    public static final int getRecordCount()
    {
        // -1 signals failure, including a store that was never opened.
        int rtn = -1;

        try
        {
            rtn = recordStore.getNumRecords();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return rtn;
    }

    public static final void openStore(final String storeName, final boolean createIfMissing)
    {
        // open record store
        try
        {
            // Overwrites the shared reference. If opening fails, the earlier store, or null, stays
            // in place.
            recordStore = RecordStore.openRecordStore(storeName, createIfMissing);
        }
        catch (Exception e)
        {
            System.out.println("open " + storeName + " record store error: " +
                               e.getMessage());
        }
    }

    public static final boolean writeRecord(int id, byte[] data)
    {
        // add record data, length & offset (offset always = 0)
        int offset = 0;
        boolean rtn = false;
        try
        {
            // Record ids start at 1. An id above the current count is appended with addRecord, and
            // the store chooses the new id. Writing id 5 into a store of 2 records therefore does
            // not create record 5.
            if (id > recordStore.getNumRecords())
            {
                // Add the new data
                recordStore.addRecord(data, offset, data.length);
            }
            else
            {
                // Set the old data
                recordStore.setRecord(id, data, offset, data.length);
            }
            rtn = true;
        }
        catch (Exception e)
        {
            System.out.println("add " + id + " record error: " + e.getMessage());
        }

        return rtn;
    }

    public static final boolean writeInts(int id, int[] data)
    {
        // write data[] int to output stream
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        // A failed int is printed and skipped, so the record can end up shorter than 4 bytes per
        // element.
        for (int i = 0; i < data.length; i++)
        {
            try
            {
                dos.writeInt(data[i]);
            }
            catch (Exception e)
            {
                System.out.println("write data[" + i + "] int error: " + e.getMessage());
            }
        }

        // create byte[] from output stream
        byte[] byteData = bos.toByteArray();

        // Example: three ints produce a 12-byte record.
        return writeRecord(id, byteData); // add this record to the store
    }

    /**
     * Fills the caller's array in place. If the record is missing, the array is left untouched. If
     * the record is shorter than the array, the remaining reads fail, are printed, and leave those
     * elements unchanged.
     */
    public static final void readInts(int id, int[] data)
    {
        byte[] readData = readRecord(id);

        if (readData != null)
        {
            // write byte[] to input stream
            ByteArrayInputStream bis = new ByteArrayInputStream(readData);
            DataInputStream dis = new DataInputStream(bis);

            // read input stream into data
            for (int ni = 0; ni < data.length; ni++)
            {
                try
                {
                    data[ni] = dis.readInt();
                }
                catch (Exception e)
                {
                    System.out.println("read data[" + ni + "] int error: " + e.getMessage());
                }
            }
        }
    }

    public static final byte[] readRecord(final int id)
    {
        // get record data by record id as byte[]
        byte[] rtn = null;
        try
        {
            // Returns a copy of the record's bytes. A missing id or unopened store yields null.
            rtn = recordStore.getRecord(id);
        }
        catch (Exception e)
        {
            System.out.println("get record byte[] error: " + e.getMessage());
        }

        return rtn;
    }
}
