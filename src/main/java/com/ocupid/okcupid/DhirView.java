package com.ocupid.okcupid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The app's web view: its clients report progress, titles, file choices and location requests
 * through these fields.
 */
public class DhirView extends WebView {

    /**
     * Both callbacks pass a URL; MainActivity's listener shows either one in the page bar.
     */
    public interface Listener {
        void shouldLoadNewUrl(String url);

        void onTitleReceived(String url);
    }

    public ProgressBar progressBar;
    public Listener listener;
    /**
     * Set while a page's file input waits; MainActivity answers it once with the result and then
     * clears it to null.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Held with geolocationOrigin until the request-2 permission result answers it, then cleared.
     */
    public GeolocationPermissions.Callback geolocationCallback;
    public String geolocationOrigin;
    public boolean allowPermissionRequests;
    public SwipeRefreshLayout swipeRefreshLayout;
    public String pendingLoad;
    public String[] allowedHosts;

    public DhirView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once, when the view is built from layout.
        allowedHosts = context.getResources().getStringArray(R.array.allowed_hosts);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setGeolocationEnabled(true);
    }

    /**
     * Asks the system for one or more images; the result comes back like the file chooser's,
     * with request code 624.
     */
    public void selectImages(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // 624 is the code MainActivity.onActivityResult accepts, so the picked images reach
        // filePathCallback like a file chooser's.
        activity.startActivityForResult(intent, 624);
    }
}
