/*
 * Creates, and on a version change rebuilds, the SQLite schema: a BOOKMARKS table and a key/value
 * SETTINGS table.
 */
package app.browser;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The factory argument is not passed on; null goes to the superclass instead.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("create table BOOKMARKS( ID integer primary key autoincrement,URL  text,TITLE text,FAVICON blob); ");
        database.execSQL("create table SETTINGS( ID integer primary key autoincrement,KEY  text,VALUE text); ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w("TaskDBAdapter", "Upgrading from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // Any version change drops all three tables, including TEMPLATE, which onCreate never
        // makes, and rebuilds them empty. Stored bookmarks and settings are lost.
        database.execSQL("DROP TABLE IF EXISTS TEMPLATE");
        database.execSQL("DROP TABLE IF EXISTS BOOKMARKS");
        database.execSQL("DROP TABLE IF EXISTS SETTINGS");
        onCreate(database);

    }

}
