/*
 * Robolectric tests for the main screen's browser behaviour. They call the web and chrome clients
 * that onCreate attached, taken from the ShadowWebView, instead of running a real page. The tests
 * cover progress and refresh, link routing, the error layout, full-screen video, the page's file
 * input, location and camera requests, and the location dialog at launch. launch is also used by
 * BookmarksTest, and each launch starts a new activity whose clients the test drives directly.
 */
package com.ocupid.okcupid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The results below are given in this order, fine first, and MainActivity reads only the
     * first.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    MainActivity activity;
    ShadowWebView web;
    WebViewClient client;
    WebChromeClient chrome;

    /** Starts the main screen with the check pointed at a port where nothing listens. */
    static MainActivity launch() {
        System.setProperty("checkUrl", "http://127.0.0.1:9/?");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Before
    public void setUp() {
        activity = launch();
        web = shadowOf(activity.webView);
        client = web.getWebViewClient();
        chrome = web.getWebChromeClient();
    }

    @Test
    public void browsesTheHomePage() throws Exception {
        String home = activity.getString(R.string.home_url);
        // The launch itself has already loaded the home URL.
        assertEquals(home, web.getLastLoadedUrl());
        // Progress 40 shows the bar and 100 hides it; the page bar already shows the home URL.
        chrome.onProgressChanged(activity.webView, 40);
        assertEquals(View.VISIBLE, activity.webView.progressBar.getVisibility());
        assertEquals(home, ((TextView) activity.findViewById(R.id.mSearchText)).getText().toString());
        chrome.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.webView.progressBar.getVisibility());

        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshWeb);
        refresh.setRefreshing(true);
        // SwipeRefreshLayout has no public way to fire its listener, so reflection reads the
        // private mListener field. This depends on that field's name in the library.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // A refresh reloads the page once, and the next page finish stops the spinner.
        assertEquals(1, web.getReloadInvocations());
        client.onPageFinished(activity.webView, home);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void linksToAllowedHostsStayAndOthersOpenOutside() {
        // Staying inside: an allowed host, one of its subdomains, a data URL, one path on another
        // host and a host with no scheme. None of them starts an activity.
        String[] inside = {"https://example.com/a", "http://www.example.com/", "data:text/html,hi",
                "https://m.facebook.com/oauth/x", "example.com/no-scheme"};
        for (String url : inside) {
            assertFalse(url, client.shouldOverrideUrlLoading(activity.webView, url));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());

        String[][] outside = {{"https://notexample.com/", "https://notexample.com/"},
                {"https://facebook.com/page", "https://facebook.com/page"},
                {"mailto:a@example.com", "mailto:a@example.com"}, {"other.org/x", "https://other.org/x"}};
        for (String[] link : outside) {
            assertTrue(link[0], client.shouldOverrideUrlLoading(activity.webView, link[0]));
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(link[1], opened.getDataString());
        }
        assertEquals("opening external link", ShadowToast.getTextOfLatestToast());

        // With checkActivities on, an intent that no app handles makes startActivity throw. The
        // client still returns true, so that exception does not escape it.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "nosuchapp:x"));
    }

    @Test
    public void loadErrorShowsUntilTheNextGoodPage() {
        // An error reported during a load shows once the page finishes, formatted as "error", the
        // code, a full stop, then the description.
        client.onPageStarted(activity.webView, "https://example.com/", null);
        client.onReceivedError(activity.webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://example.com/");
        client.onPageFinished(activity.webView, "https://example.com/");
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());
        assertEquals("error -2. net::ERR_NAME_NOT_RESOLVED", activity.errorText.getText().toString());

        // The next load that finishes without an error hides the error layout again.
        client.onPageStarted(activity.webView, "https://example.com/b", null);
        client.onPageFinished(activity.webView, "https://example.com/b");
        assertEquals(View.GONE, activity.errorLayout.getVisibility());
    }

    @Test
    public void fullScreenVideoTakesTheWindowAndGivesItBack() {
        View decor = activity.getWindow().getDecorView();
        View video = new View(activity);
        boolean[] hidden = {false};
        assertNull(chrome.getDefaultVideoPoster());
        // Showing a custom view adds it to the decor view, requests sensor landscape and sets the
        // full-screen flag. The default poster is null before and non-null while the view is
        // shown.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(decor, video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertNotNull(chrome.getDefaultVideoPoster());

        // Hiding reverses all three and runs the callback given to onShowCustomView.
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertTrue(hidden[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Only the mode and the accept types carry values; createIntent returns null, so the intents
     * checked below come from the app's own code.
     */
    static WebChromeClient.FileChooserParams accepting(String... types) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return types; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    @Test
    public void pageFileInputGetsTheChosenFiles() {
        Uri[][] received = {null};
        ValueCallback<Uri[]> callback = value -> received[0] = value;

        chrome.onShowFileChooser(activity.webView, callback, accepting("image/png", "image/jpeg"));
        Intent images = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, images.getAction());
        assertEquals("image/*", images.getType());
        Intent chosen = new Intent();
        ClipData clip = ClipData.newRawUri("files", Uri.parse("content://pics/1"));
        clip.addItem(new ClipData.Item(Uri.parse("content://pics/2")));
        chosen.setClipData(clip);
        shadowOf(activity).receiveResult(images, Activity.RESULT_OK, chosen);
        assertArrayEquals(new Uri[]{Uri.parse("content://pics/1"), Uri.parse("content://pics/2")}, received[0]);
        assertNull(activity.webView.filePathCallback);

        // Any other type starts an ACTION_CHOOSER that wraps a content intent of that type, with
        // request code 624, and a single data URI gives a one-element array.
        chrome.onShowFileChooser(activity.webView, callback, accepting("application/pdf"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", content.getType());
        assertEquals(624, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://doc/1")));
        assertArrayEquals(new Uri[]{Uri.parse("content://doc/1")}, received[0]);

        // A single empty type still starts a chooser, and a cancelled result hands null to the
        // page.
        chrome.onShowFileChooser(activity.webView, callback, accepting(""));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    /**
     * Records the last answer; allow stays null until invoke is called.
     */
    static class Answer implements GeolocationPermissions.Callback {
        String origin;
        Boolean allow;

        public void invoke(String origin, boolean allow, boolean retain) {
            this.origin = origin;
            this.allow = allow;
        }
    }

    @Test
    public void pageAsksForLocation() {
        Answer denied = new Answer();
        // Without the permission the prompt stays unanswered, and the permission is requested with
        // code 2. A denial then answers false.
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", denied);
        assertNull(denied.allow);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(2, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(Boolean.FALSE, denied.allow);

        // A second launch has its own DhirView and callback; a grant answers true with the origin
        // that asked.
        MainActivity second = launch();
        Answer granted = new Answer();
        shadowOf(second.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com", granted);
        second.onRequestPermissionsResult(2, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("https://example.com", granted.origin);
        assertEquals(Boolean.TRUE, granted.allow);

        // Once the permission is held, the prompt is answered true at once.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        Answer atOnce = new Answer();
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", atOnce);
        assertEquals(Boolean.TRUE, atOnce.allow);

        String[][] grantedResources = {null};
        // A video capture request is granted with exactly the resources it asked for.
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://example.com"); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { grantedResources[0] = resources; }
            public void deny() { }
        });
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, grantedResources[0]);
    }

    @Test
    public void locationDialogAsksOrDeclines() {
        // The dialog shown during launch has the title "Location", and declining it requests
        // nothing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Location", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // On a new launch, allowing requests the permission with code 1.
        MainActivity again = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(again).getLastRequestedPermission().requestCode);

        // With the permission granted, a launch adds no shown dialog.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
