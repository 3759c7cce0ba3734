package app.browser;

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
        activity.tabs.setState(4);
        activity.webView.loadUrl(url);
    }
}
