package app.browser;

import android.content.DialogInterface;

import com.ocupid.okcupid.MainActivity;

public class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity.BookmarkItemListener owner;

    public ConfirmDialogClickListener(MainActivity.BookmarkItemListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.bookmarkListView.confirmBookmark(owner.bookmark);
    }
}
