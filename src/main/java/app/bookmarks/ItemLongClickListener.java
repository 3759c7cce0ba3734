/*
 * Handles long presses on list rows by offering to remove a bookmark. The flat row position is
 * turned into a packed group and child position. Only group rows whose group has a non-null source
 * open a Yes/No dialog, built on the source's activity, with button listeners created from that
 * source. The press is always consumed.
 */
package app.bookmarks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;

import app.browser.ConfirmDialogClickListener;
import app.browser.NoOpDialogClickListener;

import com.ocupid.okcupid.MainActivity;

public class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final BookmarkListView bookmarks;

    public ItemLongClickListener(BookmarkListView bookmarks) {
        this.bookmarks = bookmarks;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long-press positions count all visible rows, groups and children together, so they must
        // be unpacked before indexing visibleItems.
        final long packedPosition = bookmarks.listView.getExpandableListPosition(position);
        int itemType = ExpandableListView.getPackedPositionType(packedPosition);
        int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
        // The type check short-circuits before the lookup; child rows and groups with no source
        // just consume the press.
        if (itemType == ExpandableListView.PACKED_POSITION_TYPE_GROUP && bookmarks.visibleItems.get(groupPosition).source != null) {
            BookmarkListView.BookmarkGroup group = bookmarks.visibleItems.get(groupPosition);
            // Any non-null source is taken to be a MainActivity.SavedBookmark; any other type
            // makes this cast throw ClassCastException.
            final MainActivity.SavedBookmark source = (MainActivity.SavedBookmark) group.source;
            AlertDialog.Builder builder = new AlertDialog.Builder(source.activity);
            builder.setTitle("Remove bookmark?");
            builder.setMessage("Do you want to remove " + source.bookmark + " from bookmark?");
            ConfirmDialogClickListener confirmListener = new ConfirmDialogClickListener(source);
            builder.setPositiveButton("Yes", confirmListener);
            NoOpDialogClickListener cancelListener = new NoOpDialogClickListener(source);
            builder.setNegativeButton("No", cancelListener);
            builder.show();
        }
        // Returning true marks the long press as handled, so no ordinary click follows it.
        return true;
    }
}
