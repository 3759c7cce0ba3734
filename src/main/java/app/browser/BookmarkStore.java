/*
 * Keeps bookmarks in the BOOKMARKS table of a SQLite database that DatabaseHelper opens when the
 * store is built. findTitle looks up a URL, and saveBookmark uses it to clear earlier rows for
 * that URL before inserting.
 */
package app.browser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BookmarkStore {

    public final Context context;
    public DatabaseHelper helper;
    public SQLiteDatabase database;

    public BookmarkStore(Context c) {
        context = c;
        helper = new DatabaseHelper(context, "database.db", null, 1);
        database = helper.getWritableDatabase();
    }

    /**
     * Returns the TITLE of the first row whose URL equals the given one, or null when no row
     * matches. The cursor is closed on both paths.
     */
    public String findTitle(String url) {

        Cursor c = database.query("BOOKMARKS", null, " URL=?",
                new String[]{url}, null, null, null);

        if (c.getCount() < 1) {
            // No bookmark with this URL
            c.close();
            return null;
        }
        c.moveToFirst();

        int titleIndex = c.getColumnIndex("TITLE");

        String title = c.getString(titleIndex);
        c.close();
        return title;
    }

    public void saveBookmark(String url, String title,byte [] favicon) {

        // When a title is found, every row with this URL is deleted before the new row is
        // inserted.
        if (findTitle(url) != null) {
            database.delete("BOOKMARKS", "URL=?", new String[]{url});
        }
        ContentValues values = new ContentValues();
        values.put("URL", url);
        values.put("TITLE", title);
        values.put("FAVICON", favicon);
        database.insert("BOOKMARKS", null, values);
    }
}
