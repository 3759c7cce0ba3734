/*
 * Finishes the Activity held in the shared check context when a dialog is dismissed; the cast
 * requires that context to be an Activity.
 */
package app.update;

import android.app.Activity;
import android.content.DialogInterface;

public class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    public final VersionChecker.VersionCheckContext state;

    public FinishOnDismissListener(VersionChecker.VersionCheckContext state) {
        this.state = state;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        ((Activity) state.context).finish();
    }
}
