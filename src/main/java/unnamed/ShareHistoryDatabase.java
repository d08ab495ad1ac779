/*
 * Stores one row per share session in an SQLite table and reads the rows back newest first.
 * insertSession and loadSessions each open the database, run one operation and close it. Every
 * column except the autoincrement ID is TEXT, so loadSessions parses ID and CREATED_AT back into
 * numbers. An upgrade drops the table and recreates it with the same schema, which discards stored
 * sessions.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ShareHistoryDatabase  extends SQLiteOpenHelper {



    /**
     * Returns the new row id, or -1 when insert fails; the finally block closes the database even
     * if building the values throws.
     */
    public long insertSession(ShareSessionBean bean) {
        SQLiteDatabase writeDatabase = getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("DEVICE_NAME",bean.getDeviceName());
            contentValues.put("PROFILE_PIC",bean.profilePic);
            contentValues.put("TX_TYPE",bean.txType);
            contentValues.put("COUNT",bean.count);
            contentValues.put("SIZE",bean.size);
            // The TEXT column stores the numeric value as text, and loadSessions parses it back
            // with Long.parseLong.
            contentValues.put("CREATED_AT",bean.createdAt);
            return writeDatabase.insert("share_session_table", null, contentValues);
        } finally {
            writeDatabase.close();
        }
    }


    public List<ShareSessionBean> loadSessions() {
        List<ShareSessionBean> list = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        try {
            // Rows come newest first by CREATED_AT; an empty table leaves moveToFirst false, and
            // the method returns an empty list.
            Cursor rawQuery =  readableDatabase.rawQuery("select * from " + "share_session_table"+" ORDER BY CREATED_AT DESC", null);
            if (rawQuery.moveToFirst()) {
                while (true) {
                    // ID is read as a string and parsed to an int for the bean's constructor.
                    ShareSessionBean Tod = new ShareSessionBean(Integer.parseInt(rawQuery.getString(rawQuery.getColumnIndex("ID"))));
                    Tod.count= rawQuery.getString(rawQuery.getColumnIndex("COUNT"));
                    Tod.deviceName = rawQuery.getString(rawQuery.getColumnIndex("DEVICE_NAME"));
                    Tod.profilePic = rawQuery.getString(rawQuery.getColumnIndex("PROFILE_PIC"));
                    Tod.size = rawQuery.getString(rawQuery.getColumnIndex("SIZE"));
                    Tod.txType = rawQuery.getString(rawQuery.getColumnIndex("TX_TYPE"));
                    // parseLong throws NumberFormatException on a null or non-numeric CREATED_AT,
                    // and the load then ends without returning a list.
                    Tod.createdAt = Long.parseLong(rawQuery.getString(rawQuery.getColumnIndex("CREATED_AT")));
                    list.add(Tod);
                    if (!rawQuery.moveToNext()) {

                        break;
                    }
                }
            }
            rawQuery.close();
        } finally {
            readableDatabase.close();
        }
        return list;
    }

    public ShareHistoryDatabase(Context context) {
        // Database file share_hist_1.db at schema version 1; raising the version makes onUpgrade
        // rebuild the table.
        super(context, "share_hist_1.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        StringBuilder sb = new StringBuilder();
        sb.append("create table ");
        sb.append("share_session_table");
        sb.append("(");
        sb.append("ID");
        sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append("DEVICE_NAME");
        sb.append(" TEXT,");
        sb.append("PROFILE_PIC");
        sb.append(" TEXT,");
        sb.append("TX_TYPE");
        sb.append(" TEXT,");
        sb.append("COUNT");
        sb.append(" TEXT,");
        sb.append("SIZE");
        sb.append(" TEXT,");
        sb.append("CREATED_AT");
        sb.append(" TEXT ");
        sb.append(")");
        sQLiteDatabase.execSQL(sb.toString());
        Log.d("TAG", "onCreate: "+sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        StringBuilder sb = new StringBuilder();
        sb.append("DROP TABLE IF EXISTS ");
        sb.append("share_session_table");
        sQLiteDatabase.execSQL(sb.toString());
        Log.d("TAG", "onUpgrade: "+sb.toString());
        StringBuilder sb2 = new StringBuilder();
        sb2.append("create table ");
        sb2.append("share_session_table");
        sb2.append("(");
        sb2.append("ID");
        sb2.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb2.append("DEVICE_NAME");
        sb2.append(" TEXT,");
        sb2.append("PROFILE_PIC");
        sb2.append(" TEXT,");
        sb2.append("TX_TYPE");
        sb2.append(" TEXT,");
        sb2.append("COUNT");
        sb2.append(" TEXT,");
        sb2.append("SIZE");
        sb2.append(" TEXT,");
        sb2.append("CREATED_AT");
        sb2.append(" TEXT ");
        sb2.append(")");
        sQLiteDatabase.execSQL(sb2.toString());
        Log.d("TAG", "onUpgrade: "+sb2.toString());
    }
}
