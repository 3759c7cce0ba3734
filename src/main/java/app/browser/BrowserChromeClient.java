/*
 * Handles WebChromeClient events for a DhirView by reading and writing fields on that view.
 * Progress goes to its progress bar and listener, and fullscreen video is attached to the
 * activity's decor view. File choosers and location prompts store their callbacks on the view so
 * the activity can answer them later, and page permission requests are granted when the view
 * allows them. Callbacks that touch the window or start activities cast the view's context to
 * Activity. onShowCustomView saves the orientation and system UI flags that onHideCustomView
 * restores, so a hide must follow a show.
 */
package app.browser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ocupid.okcupid.DhirView;
import com.ocupid.okcupid.R;

public class BrowserChromeClient extends WebChromeClient {
    public final DhirView dhirView;
    /**
     * The fullscreen view the page is currently showing, or null. It also tells onShowCustomView
     * and getDefaultVideoPoster whether fullscreen is active.
     */
    public View customView;
    public CustomViewCallback customViewCallback;
    /**
     * Saved by onShowCustomView before it enters fullscreen, and restored by onHideCustomView,
     * together with originalUiVisibility.
     */
    public int originalOrientation;
    public int originalUiVisibility;

    public BrowserChromeClient(DhirView dhirView) {
        this.dhirView = dhirView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (dhirView.progressBar != null) {
            // The bar stays visible while the page loads and hides once progress reaches 100.
            dhirView.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            dhirView.progressBar.setProgress(newProgress);
        }
        if (dhirView.listener != null) {
            try {
                // Runs on every progress tick with the current URL. Any exception from the
                // listener is logged so that loading goes on.
                dhirView.listener.shouldLoadNewUrl(view.getUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onHideCustomView() {
        // Undoes onShowCustomView: it detaches the view, restores the saved UI flags and
        // orientation, then tells WebView the view is gone. customViewCallback must already be
        // set, so this only follows a show.
        FrameLayout decor = (FrameLayout) ((Activity) dhirView.getContext()).getWindow().getDecorView();
        decor.removeView(customView);
        customView = null;
        ((Activity) dhirView.getContext()).getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
        ((Activity) dhirView.getContext()).setRequestedOrientation(originalOrientation);
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }


    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second show request while one is active closes the current fullscreen view and ignores
        // the new one.
        if (customView != null) {
            onHideCustomView();
            return;
        }
        customView = view;
        originalUiVisibility = ((Activity) dhirView.getContext()).getWindow().getDecorView().getSystemUiVisibility();
        originalOrientation = ((Activity) dhirView.getContext()).getRequestedOrientation();
        ((Activity) dhirView.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        customViewCallback = callback;
        customView.setBackgroundColor(Color.parseColor("#000000"));
        ((FrameLayout) ((Activity) dhirView.getContext()).getWindow().getDecorView()).addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ((Activity) dhirView.getContext()).getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
        );
    }

    @SuppressLint("InlinedApi")
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Kept on the view so the picker's result can be delivered to the page later.
        dhirView.filePathCallback = filePathCallback;
        String intentMimeType = "*/*";
        boolean images = false;
        for (String mimeType : TextUtils.join(",", fileChooserParams.getAcceptTypes()).split(", ?+")) {
            Log.d("logevent", "all:" + mimeType);
            if (mimeType.startsWith("image/")) {
                images = true;
            } else if (mimeType.length() > 0) {
                intentMimeType = mimeType;
            }
        }

        if (images) {
            try{
                dhirView.selectImages((Activity) dhirView.getContext());
            }catch (Exception ex){
                Log.d("logevent",ex.toString());
            }


        } else {
            // A generic chooser that allows several openable files of the chosen type. Its result
            // returns to the activity under request code 624.
            Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
            getContentIntent.setType(intentMimeType);
            getContentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            Intent[] initialIntents = new Intent[0];
            Intent intent = new Intent(Intent.ACTION_CHOOSER);
            intent.putExtra(Intent.EXTRA_INTENT, getContentIntent);
            intent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents);
            ((Activity) dhirView.getContext()).startActivityForResult(intent, 624);
        }

        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (dhirView.listener != null) {
            String url = view.getUrl();
            Log.d("logevent", url);
            // The listener receives the page URL, not the title.
            dhirView.listener.onTitleReceived(url);

        }
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The callback and origin are stored so they can be answered after the runtime permission
        // result arrives.
        dhirView.geolocationCallback = callback;
        dhirView.geolocationOrigin = origin;
        String perms[] = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        if (ContextCompat.checkSelfPermission(dhirView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(dhirView.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            // Both location permissions are already held, so the origin is allowed without
            // retaining the decision.
            callback.invoke(origin, true, false);

        } else {

            // Otherwise both permissions are requested under request code 2, and the stored
            // callback is left pending.
            ActivityCompat.requestPermissions((Activity) dhirView.getContext(),
                    perms,
                    2);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onPermissionRequest(PermissionRequest request) {
        // Acts only when the view allows permission requests; otherwise the request is neither
        // granted nor denied here.
        if (dhirView.allowPermissionRequests) {
            String perms[] = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };

            if (ContextCompat.checkSelfPermission(dhirView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(dhirView.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions((Activity) dhirView.getContext(),
                        perms,
                        2);
            }

            // Grants every resource the page asked for, straight after the location request is
            // sent.
            request.grant(request.getResources());
        }
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // A poster is supplied only while a fullscreen view is active; otherwise this returns
        // null.
        return customView == null ? null : BitmapFactory.decodeResource(dhirView.getContext().getResources(), R.drawable.default_poster);

    }
}
