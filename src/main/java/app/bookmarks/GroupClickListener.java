/*
 * Runs a group's optional action when its row is tapped, finding the group in visibleItems by
 * position; returning false lets the list expand or collapse the group as usual.
 */
package app.bookmarks;

import android.view.View;
import android.widget.ExpandableListView;

public class GroupClickListener implements ExpandableListView.OnGroupClickListener {

    public final BookmarkListView bookmarks;

    public GroupClickListener(BookmarkListView bookmarks) {
        this.bookmarks = bookmarks;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if(bookmarks.visibleItems.get(groupPosition).groupAction !=null)
            bookmarks.visibleItems.get(groupPosition).groupAction.run();
        return false;
    }
}
