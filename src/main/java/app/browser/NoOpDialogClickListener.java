/*
 * Dialog button handler that does nothing when clicked; the SavedBookmark passed in is not kept.
 */
package app.browser;

import android.content.DialogInterface;

import com.ocupid.okcupid.MainActivity;

public class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public NoOpDialogClickListener(MainActivity.SavedBookmark source) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
