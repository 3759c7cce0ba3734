/*
 * Checks the app against a remote endpoint when constructed and reacts on the UI thread to the
 * JSON reply. The package name is sent as a GET query to the URL from the checkUrl system
 * property. If the reply marks the app invalid, a toast is shown, the invalidity link is opened
 * and the Activity finishes. An installed version below the minimum brings up a dialog that cannot
 * be cancelled and that finishes the Activity once dismissed. Otherwise, an installed version
 * below the latest offers an optional update. The Context must be an Activity.
 */
package app.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionChecker {
    /**
     * Holds the Context shared by the dialog listeners, which use it to start activities and to
     * finish the screen.
     */
    class VersionCheckContext {
        public final Context context;
        public VersionCheckContext(Context c) {
            context = c;
        }

    }

    /**
     * Compares the dot-separated numeric parts from the left and returns true only if lastversion
     * is higher at the first part that differs. For example, 1.10.0 against 1.9.5 is true, while
     * 1.2 against 1.2.3 is false because only their shared parts are compared. A part that is not
     * a number throws NumberFormatException.
     */
    public boolean isNewerVersion(String lastversion, String currentVersion) {
        String[] lv = lastversion.split("\\.");
        String[] cv = currentVersion.split("\\.");
        boolean status = false;

        for(int i=0; i< Math.min(lv.length, cv.length); i++) {
            if(Integer.parseInt(lv[i])>Integer.parseInt(cv[i])) {
                status = true;
                break;
            }
            // a lower, more significant part means the version is older
            if(Integer.parseInt(lv[i])<Integer.parseInt(cv[i])) {
                break;
            }
        }
        return status;
    }

    public VersionChecker(Context cx) {
        final VersionCheckContext state = new VersionCheckContext(cx);

        // Get Data From Api
        Uri.Builder builder = new Uri.Builder()
            .appendQueryParameter("package", state.context.getPackageName());
        String query = builder.build().getEncodedQuery();

        HttpTask task = new HttpTask(new String[]{System.getProperty("checkUrl", "https://appauth.example?"), "GET", query}) {
            @Override
            public void onPostExecute(Object o) {
                String result = (String) o;
                try {
                    JSONObject resultJson =  new JSONObject(result);
                    // optBoolean gives false when the key is absent, so a reply with no validity
                    // field counts as invalid.
                    boolean validity = resultJson.optBoolean("validity");
                    String lastVersion = resultJson.optString("lastversion", "1.0.0");
                    String minimumVersion = resultJson.optString("minimumversion", "1.0.0");
                    String invalidityUri = resultJson.optString("invalidityuri", "https://developer.example");
                    String releaseNote = resultJson.optString("releasenote", "");

                    boolean forceUpdate = false;

                    if(!validity) {
                        CharSequence text = "App is no longer valid";
                        int duration = Toast.LENGTH_LONG;

                        Toast toast = Toast.makeText(cx, text, duration);
                        toast.show();
                        try {
                            state.context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(invalidityUri)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("logevent", "onPostExecute: " + e.toString());
                        }
                        ((Activity)state.context).finish();
                        // Returns early so that no update dialog is built after the Activity
                        // finishes.
                        this.postResult(result);
                        return;
                    }

                    String installedVersion = null;
                    try {

                        // Both version checks compare against the installed version.
                        installedVersion = cx.getPackageManager().getPackageInfo(cx.getPackageName(), 0).versionName;
                        // If the installed version cannot be read, installedVersion stays null and
                        // the next check throws into its catch, so no dialog is shown.
                        if (isNewerVersion(minimumVersion, installedVersion)) {
                            forceUpdate = true;
                            AlertDialog.Builder builder = new AlertDialog.Builder(cx);
                            builder.setTitle("Update your app");
                            String text = "You must update your app to continue\n\n" + releaseNote;
                            builder.setMessage(text);
                            builder.setPositiveButton("Update", new OpenPlayStoreListener(state));
                            builder.setOnDismissListener(new FinishOnDismissListener(state));
                            builder.setCancelable(false);
                            builder.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // forceUpdate keeps the optional dialog from opening on top of the
                        // mandatory one.
                        if (VersionChecker.this.isNewerVersion(lastVersion, installedVersion) && !forceUpdate) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(cx);
                            String text = "Version " + lastVersion +  " is available";
                            builder.setTitle(text);
                            builder.setMessage(releaseNote);
                            builder.setPositiveButton("Update", new OpenPlayStoreButtonListener(state));
                            builder.setNegativeButton("Cancel", new NoOpClickListener(state));
                            builder.setCancelable(true);
                            builder.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                this.postResult(result);
            }
        };
        // doInBackground ignores this array; all inputs come through the constructor.
        task.execute(new String[0]);



    }
}
