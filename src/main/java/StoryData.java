/*
 * Writes GameScreen.chapter as an int and then GameScreen.loaded as a boolean into one record of
 * store "D", and reads them back in the same order. save adds the record when the store is empty
 * and otherwise overwrites record 1. open leaves both fields as they were when there is no record.
 * Both methods swallow every exception, so a failed write or read keeps the previous values.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the purchases, GameScreen's chapter (paid level messages) and loaded (hero 2 bought),
 * in record store "D".
 */
public class StoryData {

    static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(GameScreen.chapter);
            out.writeBoolean(GameScreen.loaded);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("D", true);
            // The first record added to a new store gets ID 1, so the later overwrite and the read
            // in open both use 1.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    static void open() {
        try {
            RecordStore store = RecordStore.openRecordStore("D", true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                GameScreen.chapter = in.readInt();
                GameScreen.loaded = in.readBoolean();
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
