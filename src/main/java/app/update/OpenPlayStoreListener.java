/*
 * Button listener for the forced-update dialog. It opens the app's Play Store page, found by
 * package name; the dialog's dismiss listener then finishes the Activity.
 */
package app.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class OpenPlayStoreListener implements DialogInterface.OnClickListener {
    public final VersionChecker.VersionCheckContext state;

    public OpenPlayStoreListener(VersionChecker.VersionCheckContext state) {
        this.state = state;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        state.context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=" + state.context.getPackageName())));
    }
}
