/*
 * A dialog button listener that does nothing, so the press only closes the dialog; the context
 * argument is ignored.
 */
package app.update;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {
    public NoOpClickListener(VersionChecker.VersionCheckContext state) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
