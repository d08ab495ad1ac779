/*
 * Stores one row per split of a shared file in a local SQLite table, tagged with the file's row ID
 * so all splits of a file are read back together. insertEntry adds a single split, and getEntries
 * returns every split with a matching FILE_ID as new FileEntry objects, path included. Both open
 * the database and close it again before returning.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The split entries (name, size, path) of the shared files, keyed by the file's row ID in
 * ShareFileDatabase.
 */
public class FileLinkStore extends SQLiteOpenHelper {

    private static final String FILE_LINK_TABLE = "file_link_table";

    public FileLinkStore(Context context) {
        // Version 1; raising it makes onUpgrade run, which drops the table and all stored splits.
        super(context, "file_link_1.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + FILE_LINK_TABLE +
                "(ID INTEGER PRIMARY KEY AUTOINCREMENT, FILE_ID TEXT, NAME TEXT, SIZE INTEGER, PATH TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        db.execSQL("DROP TABLE IF EXISTS " + FILE_LINK_TABLE);
        onCreate(db);
    }

    /**
     * entry.path may still be null here; it is stored as NULL and read back as null.
     */
    public void insertEntry(FileEntry entry, String fileRowId) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("FILE_ID", fileRowId);
            cv.put("NAME", entry.name);
            cv.put("SIZE", entry.size);
            cv.put("PATH", entry.path);
            db.insert(FILE_LINK_TABLE, null, cv);
        } finally {
            db.close();
        }
    }

    public List<FileEntry> getEntries(String fileRowId) {
        List<FileEntry> entries = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // FILE_ID is bound as an argument, not concatenated; with no match the loop never runs
            // and an empty list is returned.
            Cursor cursor = db.rawQuery("select NAME, SIZE, PATH from " + FILE_LINK_TABLE +
                    " WHERE FILE_ID = ?", new String[]{fileRowId});
            while (cursor.moveToNext()) {
                FileEntry entry = new FileEntry(cursor.getString(0), cursor.getLong(1));
                entry.path = cursor.getString(2);
                entries.add(entry);
            }
            cursor.close();
        } finally {
            db.close();
        }
        return entries;
    }
}
