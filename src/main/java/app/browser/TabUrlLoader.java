/*
 * Bookmark list action that collapses the activity's bookmark sheet, then loads the stored URL
 * into the activity's web view.
 */
package app.browser;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.bookmarks.BookmarkListView;

import com.ocupid.okcupid.MainActivity;

public class TabUrlLoader implements BookmarkListView.GroupAction {

    public final MainActivity activity;
    public final String url;

    public TabUrlLoader(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        activity.bookmarkSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        activity.webView.loadUrl(url);
    }
}
