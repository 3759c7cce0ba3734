/*
 * Dialog button handler that ignores clicks and does not keep the MainActivity it receives.
 */
package app.browser;

import android.content.DialogInterface;

import com.ocupid.okcupid.MainActivity;

public class NoOpMainClickListener implements DialogInterface.OnClickListener {
    public NoOpMainClickListener(MainActivity owner) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
