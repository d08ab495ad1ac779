/*
 * SQLite helper that stores one row per shared file, grouped by a SHA id, and hands each file's
 * linked entries to FileLinkStore. insertFile writes a row and then stores each entry under the
 * new row id. getFilesBySha reads every row for one SHA id and loads each row's entries by its ID,
 * so the two stores stay joined by that id in string form. Each method opens the database and
 * closes it in a finally block, so callers never keep a connection open.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ShareFileDatabase extends SQLiteOpenHelper {

    public Context context;
    /**
     * Kept private; callers get rows only through insertFile and getFilesBySha.
     */
    private static final String SHARE_FILE_TABLE = "share_file_table";
    public static final String DB_ID = "ID";
    public static final String DB_SHA_ID = "SHA_ID";
    public static final String DB_FILE_NAME = "FILE_NAME";
    public static final String DB_FILE_PATH = "FILE_PATH";
    public static final String DB_APP_PKG = "APP_PKG";
    public static final String DB_INSTALL_PATH = "INSTALL_PATH_URI";
    public static final String db_size = "SIZE";
    public static final String db_created_at = "CREATED_AT";
    public static final String db_state = "STATUS";
    public static final String db_is_app = "IS_APP";

    public ShareFileDatabase(Context context) {
        // Version 1 of "share_file_1.db"; raising it triggers onUpgrade.
        super(context, "share_file_1.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SIZE and CREATED_AT are TEXT columns, and IS_APP and STATUS are INTEGER columns.
        db.execSQL("create table " + SHARE_FILE_TABLE +
                "(ID INTEGER PRIMARY KEY AUTOINCREMENT, SHA_ID TEXT,FILE_NAME TEXT,FILE_PATH TEXT,APP_PKG TEXT,INSTALL_PATH_URI TEXT,SIZE TEXT,IS_APP INTEGER,STATUS INTEGER,CREATED_AT TEXT )");
        Log.d("TAG", "onCreate: " +"create table " + SHARE_FILE_TABLE +
                "(ID INTEGER PRIMARY KEY AUTOINCREMENT, SHA_ID TEXT,FILE_NAME TEXT,FILE_PATH TEXT,APP_PKG TEXT,INSTALL_PATH_URI TEXT,SIZE TEXT,IS_APP INTEGER,STATUS INTEGER,CREATED_AT TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Dropping the table throws away every stored file row on an upgrade, then rebuilds it
        // with the same schema.
        db.execSQL("DROP TABLE IF EXISTS " + SHARE_FILE_TABLE);
        Log.d("TAG", "onUpgrade: "+ "DROP TABLE IF EXISTS " + SHARE_FILE_TABLE);
        db.execSQL("create table " + SHARE_FILE_TABLE +
                "(ID INTEGER PRIMARY KEY AUTOINCREMENT, SHA_ID TEXT,FILE_NAME TEXT,FILE_PATH TEXT,APP_PKG TEXT,INSTALL_PATH_URI TEXT,SIZE TEXT,IS_APP INTEGER,STATUS INTEGER,CREATED_AT TEXT )");
        Log.d("TAG", "onUpgrade: " + "create table " + SHARE_FILE_TABLE +
                "(ID INTEGER PRIMARY KEY AUTOINCREMENT, SHA_ID TEXT,FILE_NAME TEXT,FILE_PATH TEXT,APP_PKG TEXT,INSTALL_PATH_URI TEXT,SIZE TEXT,IS_APP INTEGER,STATUS INTEGER,CREATED_AT TEXT )");
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which the library sets to -1 when the insert
     * fails.
     */
    public long insertFile(ShareFileItem item, String shaId) {
        FileLinkStore fileLinkStore = new FileLinkStore(context);

        // Stays 0 only if an exception is thrown before the insert returns.
        long rowId = 0;
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put(DB_SHA_ID, shaId);
            cv.put(DB_FILE_NAME, item.fileName);
            cv.put(DB_FILE_PATH, item.filePath);
            cv.put(DB_APP_PKG, item.appPkg);
            cv.put(DB_INSTALL_PATH, item.installPath);
            cv.put(db_size, item.size);
            // ContentValues stores a boolean as 1 or 0, which getFilesBySha later reads back as
            // the string "1" or "0".
            cv.put(db_is_app, item.isApp);
            cv.put(db_state, item.status);
            // Epoch milliseconds, kept in the TEXT column by SQLite type affinity.
            cv.put(db_created_at, System.currentTimeMillis());

            rowId = sqLiteDatabase.insert(SHARE_FILE_TABLE, null, cv);

            List<FileEntry> links = item.entries;
            if (links != null) {
                for (FileEntry entry : links) {
                    // Entries are keyed by the new row id as a string, e.g. row 7 becomes "7", the
                    // same key getFilesBySha passes to getEntries.
                    fileLinkStore.insertEntry(entry, rowId + "");
                }
            }

        } finally {
            // Closed in finally so the connection is released even when an entry insert throws.
            sqLiteDatabase.close();
        }
        return rowId;
    }


    public List<ShareFileItem> getFilesBySha(String shaId) {
        FileLinkStore fileLinkStore = new FileLinkStore(context);
        List<ShareFileItem> fileItems = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String query = "select * from " + SHARE_FILE_TABLE + " WHERE SHA_ID = ?";
            // The SHA id is bound as a parameter, so its text is never spliced into the SQL.
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(shaId)});

            if (cursor.moveToFirst()) {
                do {
                    ShareFileItem item =
                            new ShareFileItem(cursor.getString(cursor.getColumnIndex(DB_FILE_NAME)),
                                    cursor.getString(cursor.getColumnIndex(DB_FILE_PATH)),
                                    cursor.getLong(cursor.getColumnIndex(db_size)));
                    item.appPkg = cursor.getString(cursor.getColumnIndex(DB_APP_PKG));
                    item.installPath = cursor.getString(cursor.getColumnIndex(DB_INSTALL_PATH));
                    String isAppVal = cursor.getString(cursor.getColumnIndex(db_is_app));
                    // Only the exact string "1" gives true, so a 0, null or empty value gives
                    // false.
                    item.isApp = (!TextUtils.isEmpty(isAppVal) && isAppVal.equals("1")) ? true : false;
                    item.filePath = cursor.getString(cursor.getColumnIndex(DB_FILE_PATH));
                    int state = -1;
                    try {
                        // Status comes back as a string and is parsed, e.g. "2" gives 2.
                        state = Integer.parseInt(cursor.getString(cursor.getColumnIndex(db_state)));
                    } catch (Exception e) {
                        // Keeps -1 when the status is missing or not a number
                    }
                    item.status = state;
                    // Looks up the linked entries with this row's own ID, mirroring the key used
                    // by insertFile.
                    item.entries = fileLinkStore.getEntries(cursor.getString(cursor.getColumnIndex(DB_ID)));
                    // Multipart means an app row with at least one linked entry, e.g. an app with
                    // three entries is multipart but one with none is not.
                    item.isMultipart = item.isApp && item.entries.size() > 0;
                    fileItems.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            db.close();
        }
        return fileItems;
    }
}
