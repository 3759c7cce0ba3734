/*
 * Handles taps on child rows: it reads the tapped child from visibleItems by position and returns
 * false, so the list's default child-click handling still runs.
 */
package app.bookmarks;

import android.view.View;
import android.widget.ExpandableListView;

public class ChildClickListener implements ExpandableListView.OnChildClickListener {
    public final BookmarkListView bookmarks;

    public ChildClickListener(BookmarkListView bookmarks) {
        this.bookmarks = bookmarks;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        bookmarks.visibleItems.get(groupPosition).children.get(childPosition);
        return false;
    }
}
