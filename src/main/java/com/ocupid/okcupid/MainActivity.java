/*
 * Builds the main browser screen and answers the requests its web page makes. onCreate looks up
 * the views, wires the DhirView's listener, web client, chrome client and swipe refresh, and opens
 * the bookmark store. It then fills the bookmarks sheet, asks about location when that permission
 * is missing, starts a version check and finally loads the home URL. Pending file and location
 * callbacks live in public DhirView fields; onActivityResult and onRequestPermissionsResult answer
 * each one once and then set it to null. Each bookmark save or delete goes through the store's
 * BOOKMARKS table and then calls loadBookmarks, which rebuilds the whole sheet from that table.
 */
package com.ocupid.okcupid;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import app.bookmarks.BookmarkListView;
import app.browser.BookmarkStore;
import app.browser.BrowserChromeClient;
import app.browser.BrowserWebViewClient;
import app.browser.LocationPermissionClickListener;
import app.browser.NoOpMainClickListener;
import app.browser.TabUrlLoader;
import app.browser.WebViewRefreshListener;
import app.layout.BookmarkScreenBinding;
import app.layout.EmptyStateBinding;
import app.update.VersionChecker;

/**
 * The main screen: the DhirView on the home page under a bar with the page's URL and the save
 * control, and the bookmarks sheet below.
 */
public class MainActivity extends AppCompatActivity {
    public int errorCount;
    /**
     * Both error views are filled in onCreate from the empty-state layout; errorText is that
     * layout's first child.
     */
    public LinearLayout errorLayout;
    public TextView errorText;
    public DhirView webView;
    public BottomSheetBehavior<NestedScrollView> bookmarkSheet;
    public TextView pageBar;
    public BookmarkStore store;
    public BookmarkListView bookmarks;

    /**
     * Keeps the page bar showing the URL of the page in the DhirView.
     */
    public static class DhirViewListener implements DhirView.Listener {
        public final MainActivity activity;

        public DhirViewListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void shouldLoadNewUrl(String url) {
            // Both callbacks write the given string unchanged, so the bar holds whichever of the
            // two fired last.
            activity.pageBar.setText(url);
        }

        @Override
        public void onTitleReceived(String url) {
            activity.pageBar.setText(url);
        }
    }

    /**
     * The source of a saved bookmark's row: the activity that lists it and the bookmark's URL.
     */
    public static class SavedBookmark implements BookmarkListView.BookmarkSource {
        public final MainActivity activity;
        /**
         * BookmarksTest checks that a long press offers removal only for rows whose source is one
         * of these.
         */
        public final String bookmark;

        public SavedBookmark(MainActivity activity, String bookmark) {
            this.activity = activity;
            this.bookmark = bookmark;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pageBar = findViewById(R.id.mSearchText);
        ImageView save = findViewById(R.id.mSearchImage);
        ProgressBar progress = findViewById(R.id.progressLoading);
        SwipeRefreshLayout refresh = findViewById(R.id.refreshWeb);
        NestedScrollView menuBookmark = findViewById(R.id.menuBookmark);
        CoordinatorLayout appBar = findViewById(R.id.appBar);
        // Only the binding's dhirView and contentLayout are read back below; the other views are
        // looked up here so the binding holds them together.
        BookmarkScreenBinding binding = new BookmarkScreenBinding(appBar, appBar, findViewById(R.id.appBarLayout),
                findViewById(R.id.contentLayout), findViewById(R.id.dhirView),
                findViewById(R.id.htmlBottomToolbar), findViewById(R.id.mSearchPanel), pageBar, save,
                menuBookmark, progress, refresh, findViewById(R.id.root));
        LinearLayout emptyLayout = findViewById(R.id.emptyLayout);
        // The empty layout's parent is cast to CoordinatorLayout, so the layout file must keep it
        // directly inside one, or this line throws ClassCastException.
        EmptyStateBinding errorState = new EmptyStateBinding((CoordinatorLayout) emptyLayout.getParent(), emptyLayout);
        errorLayout = errorState.emptyLayout;
        errorText = (TextView) errorLayout.getChildAt(0);

        // The fields are filled before the clients are attached and long before loadUrl at the end
        // of onCreate, so the first client callbacks already find the progress bar, the refresh
        // layout and the listener.
        webView = binding.dhirView;
        webView.progressBar = progress;
        webView.swipeRefreshLayout = refresh;
        webView.allowPermissionRequests = true;
        webView.listener = new DhirViewListener(this);
        webView.setWebViewClient(new BrowserWebViewClient(webView));
        webView.setWebChromeClient(new BrowserChromeClient(webView));
        refresh.setOnRefreshListener(new WebViewRefreshListener(webView));
        bookmarkSheet = BottomSheetBehavior.from(menuBookmark);

        // The store must exist before loadBookmarks, which queries store.database directly.
        store = new BookmarkStore(this);
        bookmarks = new BookmarkListView(this, binding.contentLayout);
        loadBookmarks();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveBookmark();
            }
        });

        // The dialog appears only while fine location is missing; MainActivityTest checks that a
        // launch after granting shows no new dialog.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.location_title)
                    .setMessage(R.string.location_message)
                    .setPositiveButton(R.string.location_allow, new LocationPermissionClickListener(this))
                    .setNegativeButton(R.string.location_deny, new NoOpMainClickListener(this))
                    .show();
        }
        // The checker is built for its effect and not kept; the tests choose its address through
        // the checkUrl system property before launching.
        new VersionChecker(this);
        webView.loadUrl(getString(R.string.home_url));
    }

    /**
     * Saves the page shown with its title and favicon; the same URL again replaces it.
     */
    public void saveBookmark() {
        // favicon stays null when the page has no icon; otherwise the bitmap is stored as PNG, a
        // format for which the quality argument has no effect.
        byte[] favicon = null;
        Bitmap icon = webView.getFavicon();
        if (icon != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            favicon = out.toByteArray();
        }
        // The store handles an existing URL: BookmarksTest saves a, b and then a again and gets
        // two rows ordered b, a, so a re-saved URL ends up with a higher ID.
        store.saveBookmark(webView.getUrl(), webView.getTitle(), favicon);
        loadBookmarks();
    }

    /**
     * Lists the saved bookmarks in the sheet, oldest first; a tap loads one, a long press asks to
     * remove it.
     */
    public void loadBookmarks() {
        ArrayList<BookmarkListView.BookmarkGroup> items = new ArrayList<>();
        // Sorting by ID ascending lists the earliest stored row first. The columns are looked up
        // by name, and getColumnIndex returns -1 for a missing column.
        Cursor c = store.database.query("BOOKMARKS", null, null, null, null, null, "ID");
        while (c.moveToNext()) {
            String url = c.getString(c.getColumnIndex("URL"));
            byte[] favicon = c.getBlob(c.getColumnIndex("FAVICON"));
            // A null blob leaves the icon null; decodeByteArray also gives null for bytes it
            // cannot decode, so a row may always have no icon.
            Bitmap icon = favicon == null ? null : BitmapFactory.decodeByteArray(favicon, 0, favicon.length);
            // BookmarkGroup is an inner class, so it needs the bookmarks instance to be created.
            BookmarkListView.BookmarkGroup group = bookmarks.new BookmarkGroup(c.getString(c.getColumnIndex("TITLE")), icon);
            group.source = new SavedBookmark(this, url);
            // In BookmarksTest a tap on a row loads its URL and collapses the sheet.
            group.groupAction = new TabUrlLoader(this, url);
            items.add(group);
        }
        // The cursor is closed before the list is handed over, because every value has already
        // been copied out of it.
        c.close();
        bookmarks.setExtraItems(items);
    }

    /**
     * Deletes every row with this URL; if no row matches, the table stays as it is. Either way the
     * list is rebuilt.
     */
    public void confirmBookmark(String url) {
        store.database.delete("BOOKMARKS", "URL=?", new String[]{url});
        loadBookmarks();
    }

    /**
     * Hands the files chosen for a page's file input (request 624) to the page; cancel hands null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a result when no callback is waiting, return early, so each
        // stored callback is answered only once.
        if (requestCode != 624 || webView.filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK && data != null) {
            // ClipData is checked first because a multiple pick arrives there; a single pick may
            // only fill getData. For example, two clip items give a two-element array.
            if (data.getClipData() != null) {
                results = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < results.length; i++) {
                    results[i] = data.getClipData().getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                results = new Uri[]{data.getData()};
            }
        }
        // WebView expects exactly one value per file chooser callback, so the callback is cleared
        // right after it is answered; a null value means cancelled or nothing picked.
        webView.filePathCallback.onReceiveValue(results);
        webView.filePathCallback = null;
    }

    /**
     * Answers a page's location prompt (request 2) with the user's answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2 && webView.geolocationCallback != null) {
            // An empty grantResults counts as denied, and only the first entry is read.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // Passing false as the last argument tells WebView not to remember this answer for the
            // origin.
            webView.geolocationCallback.invoke(webView.geolocationOrigin, granted, false);
            webView.geolocationCallback = null;
        }
    }
}
