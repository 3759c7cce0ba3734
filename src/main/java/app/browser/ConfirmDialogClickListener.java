/*
 * Dialog button handler that asks the owning activity to confirm the bookmark held by its
 * SavedBookmark, whichever button was pressed.
 */
package app.browser;

import android.content.DialogInterface;

import com.ocupid.okcupid.MainActivity;

public class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity.SavedBookmark owner;

    public ConfirmDialogClickListener(MainActivity.SavedBookmark owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.confirmBookmark(owner.bookmark);
    }
}
