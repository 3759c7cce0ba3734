/*
 * Robolectric tests for the bookmarks sheet. Bookmarks are saved through the real save image after
 * loading a URL, and the rows are read back from the ExpandableListView's adapter. The tests also
 * open and remove rows with taps, long presses and dialog buttons. They check that saves persist
 * to a second launch, that opening the database at version 2 empties the table, and that only
 * saved bookmarks offer removal.
 */
package com.ocupid.okcupid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.bookmarks.BookmarkListView;
import app.browser.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
    /**
     * Field initialisers run for each test instance, so every test starts with a freshly launched
     * activity.
     */
    MainActivity activity = MainActivityTest.launch();
    ExpandableListView list = activity.bookmarks.listView;

    void save(String url) {
        activity.webView.loadUrl(url);
        activity.findViewById(R.id.mSearchImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getChildAt counts only the visible rows, so the adapter position is shifted by the first
     * visible position.
     */
    View row(int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    AlertDialog longPress(int position) {
        // Clearing the dialogs first makes the result null when a long press shows no dialog.
        ShadowDialog.reset();
        row(position).performLongClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String title(int position) {
        return ((BookmarkListView.BookmarkGroup) list.getExpandableListAdapter().getGroup(position)).title;
    }

    @Test
    public void saveListOpenAndRemove() {
        shadowOf(activity.webView).setFavicon(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        save("https://example.com/a");
        save("https://example.com/b");
        // Saving a again leaves two rows and moves a after b.
        save("https://example.com/a");
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("https://example.com/b", title(0));
        assertEquals("https://example.com/a", title(1));
        assertNotNull(((BookmarkListView.BookmarkGroup) list.getExpandableListAdapter().getGroup(1)).icon);
        // The list view is placed directly under the root view.
        assertSame(activity.findViewById(R.id.root), list.getParent());

        BottomSheetBehavior<NestedScrollView> bookmarkSheet = activity.bookmarkSheet;
        bookmarkSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping row 0 loads b and collapses the expanded sheet.
        list.performItemClick(row(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/b", shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, bookmarkSheet.getState());

        AlertDialog dialog = longPress(1);
        assertEquals("Remove bookmark?", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Do you want to remove https://example.com/a from bookmark?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Declining the dialog keeps both rows.
        answer(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        answer(longPress(1), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("https://example.com/b", title(0));

        // A new launch reads the same database file and sees the one remaining row.
        MainActivity again = MainActivityTest.launch();
        assertEquals(1, again.bookmarks.listView.getExpandableListAdapter().getGroupCount());

        // Opening database.db at version 2 runs the helper's upgrade, which leaves BOOKMARKS with
        // no rows.
        SQLiteDatabase upgraded = new DatabaseHelper(activity, "database.db", null, 2).getWritableDatabase();
        assertEquals(0, DatabaseUtils.queryNumEntries(upgraded, "BOOKMARKS"));
    }

    @Test
    public void onlyBookmarkRowsAskToBeRemoved() {
        save("https://example.com/a");
        activity.bookmarks.addGroup("Plain", R.drawable.default_poster);
        // Setting the extras again rebuilds the list, which puts the added Plain group in row 0,
        // ahead of the saved bookmark.
        activity.bookmarks.setExtraItems(activity.bookmarks.extraItems);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Plain", title(0));
        // The Plain row shows no dialog on a long press, while the saved bookmark in row 1 does.
        assertEquals(null, longPress(0));
        assertNotNull(longPress(1));
    }
}
