/*
 * Stores each speed test as a row in one SQLite table managed through SQLiteOpenHelper, with every
 * value kept as text beside an autoincrement id. addSpeedTest inserts a row, getSpeedList reads
 * all rows newest first into SpeedDataItem objects, and deleteListData removes rows by the ids
 * those objects carry. Each of these three methods opens its own writable connection into the
 * shared db field and closes it before returning, separately from open and close.
 */
package app.pnd.speedmeter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.pnd.speedmeter.models.SpeedDataItem;

import java.util.ArrayList;

public class SpeedTestDBAdapter extends SQLiteOpenHelper {

    public SpeedTestDBAdapter(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.i(TAG, "Database created with the name : "+DATABASE_NAME);
    }

    public static final String TAG = "DATABASE";
    public static final String DATABASE_NAME = "speed_test_database";
    public static final String SPEED_TB = "speed_test_lite";
    public static final String KEY_ID = "_id";
    public static final String KEY_PING_SPEED = "ping_speed";
    public static final String KEY_DOWNLOAD_SPEED = "download_speed";
    public static final String KEY_UPLOAD_SPEED = "upload_speed";
    public static final String KEY_DATE= "date_time";
    public static final String KEY_CONNECTION_TYPE = "conn_type";

    /**
     * getSpeedList depends on this column order when it reads cursor columns 0 to 5 by index.
     */
    public static final String CREATE_SPEED_TB =
            "create table " + SPEED_TB +"("+
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+
            KEY_PING_SPEED + " text, "+
            KEY_DOWNLOAD_SPEED + " text, "+
            KEY_UPLOAD_SPEED + " text, "+
            KEY_DATE + " text, "+
            KEY_CONNECTION_TYPE + " text);";

    SQLiteDatabase db;
    public static final int READ_MODE = 1;
    public static final int WRITE_MODE = 2;
    /**
     * Passed to the helper constructor; onUpgrade runs only when this value exceeds the version
     * stored on the device.
     */
    public static final int DATABASE_VERSION = 1;
    public static final int NEW_VERSION = 2;

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SPEED_TB);
        Log.i(TAG, "Table is created with name : "+SPEED_TB);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + DATABASE_VERSION + " to "
                + NEW_VERSION + ", which will destroy all old data");
        // Dropping and recreating the table discards every stored result.
        db.execSQL("DROP TABLE IF EXISTS " + SPEED_TB);
        onCreate(db);
    }

    public synchronized void open(int mode) {
        if (mode == READ_MODE) {
            db = this.getReadableDatabase();
            Log.i(TAG, "Database opened in readable mode...");
        }
        else{
            db = this.getReadableDatabase();
            Log.i(TAG, "Database opened in writable mode...");
        }
    }

    @Override
    public synchronized void close() {
        db.close();
    }

    public void deleteListData(ArrayList<SpeedDataItem> aList) {
        db = this.getWritableDatabase();

        for (SpeedDataItem speedDataItem : aList) {

            Log.i(TAG, "Empty My Table..." + speedDataItem.getId());

            // Each id is bound as a query argument. An id with no matching row deletes nothing and
            // skips the second log line.
            int i = db.delete(SPEED_TB, KEY_ID + " = ?", new String[]{speedDataItem.getId()});
            if (i > 0)
                Log.i(TAG, "Empty My Table..." + i);

        }
        db.close();
    }

    public long addSpeedTest(String ping_speed,
                             String download_speed,
                             String upload_data,
                             String date_time,
                             String conn_type
    ){
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PING_SPEED, ping_speed);
        values.put(KEY_DOWNLOAD_SPEED, download_speed);
        values.put(KEY_UPLOAD_SPEED, upload_data);
        values.put(KEY_DATE, date_time);
        values.put(KEY_CONNECTION_TYPE,conn_type);
        // insert returns the new row id, or -1 when the insert fails, and that value is passed
        // straight back to the caller.
        long row_id = db.insert(SPEED_TB, null, values);
        db.close();
        return row_id;
    }


    public ArrayList<SpeedDataItem> getSpeedList(){
        ArrayList<SpeedDataItem>  speedTestList = new ArrayList<>();
        db = this.getWritableDatabase();
        // A null projection returns all columns in table order, and ordering by _id descending
        // puts the most recently inserted test first.
        Cursor cursor = db.query(SPEED_TB, null, null, null, null, null, "_id"+" DESC");

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // The integer id is turned back into a string for SpeedDataItem, which matches the
                // string id that deleteListData binds.
                int _id = cursor.getInt(0);
                String ping_speed = cursor.getString(1);
                String download_speed = cursor.getString(2);
                String upload_data = cursor.getString(3);
                String date_time = cursor.getString(4);
                String conn_type = cursor.getString(5);

                speedTestList.add(new SpeedDataItem(""+_id,ping_speed,download_speed,upload_data,date_time,conn_type));
            } while (cursor.moveToNext());
        }
        // The cursor and the connection are both closed before returning, so nothing in the
        // returned list depends on an open cursor.
        cursor.close();
        db.close();
        return speedTestList;
    }


}
