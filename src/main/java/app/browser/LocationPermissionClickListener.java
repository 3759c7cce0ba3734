/*
 * Dialog button handler that asks the system for fine and coarse location on the given activity
 * under request code 1, whichever button was pressed.
 */
package app.browser;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.ocupid.okcupid.MainActivity;

public class LocationPermissionClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public LocationPermissionClickListener(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
    }
}
