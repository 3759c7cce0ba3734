/*
 * Decides which links stay inside the DhirView and tracks load errors on the MainActivity reached
 * through the view's listener. That listener must be a MainActivity.DhirViewListener. Each page
 * start resets errorCount and each received error shows the error layout and adds one. A page
 * finish hides the layout only if no error was counted since the start.
 */
package app.browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Locale;

import com.ocupid.okcupid.DhirView;
import com.ocupid.okcupid.MainActivity;

public class BrowserWebViewClient extends WebViewClient {
    public final DhirView dhirView;

    public BrowserWebViewClient(DhirView dhirView) {
        this.dhirView = dhirView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        ((MainActivity.DhirViewListener) dhirView.listener).activity.errorCount = 0;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        MainActivity context=((MainActivity.DhirViewListener) dhirView.listener).activity;
        if( context.errorCount==0) {
            context.errorLayout.setVisibility(View.GONE);
        }

        if (dhirView.swipeRefreshLayout != null) {
            dhirView.swipeRefreshLayout.setRefreshing(false);
        }
        dhirView.pendingLoad=null;

        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        MainActivity context=((MainActivity.DhirViewListener) dhirView.listener).activity;
        context.errorLayout.setVisibility(View.VISIBLE);
        context.errorText.setText("error "+errorCode+". "+description);
        context.errorCount++;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (!url.contains(":"))
            url = "https://" + url;

        // Otherwise allow the OS to handle things like tel, mailto, etc.
        boolean showInApp = false;

        Uri parsedUri = Uri.parse(url);
        String scheme = parsedUri.getScheme();
        String host = parsedUri.getHost();
        boolean isData = scheme != null && scheme.equalsIgnoreCase("data");
        // Only http, https and data links can stay in the app. Data links and Facebook URLs
        // containing auth are accepted inside the host loop, so with an empty allowedHosts list
        // every link goes out.
        if (scheme != null && (scheme.equalsIgnoreCase("http")
                || scheme.equalsIgnoreCase("https")
                || isData)) {
            for (int i = 0; i < dhirView.allowedHosts.length; i++) {
                String validFullPath = dhirView.allowedHosts[i];
                if (hostMatches(host, validFullPath)
                        || isData
                        || url.contains("auth") && hostMatches(host, "facebook.com")) {
                    showInApp = true;
                    break;
                }
            }
        }

        if (showInApp) {
            // Returning false lets the WebView load the link itself. Returning true below means
            // the link was handed to another app, or dropped when no app can open it.
            return false;
        } else {
            Toast.makeText(dhirView.getContext(), "opening external link", Toast.LENGTH_LONG).show();
            Log.d("logevent", "ext:" + url);
            try {
                dhirView.getContext().startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                Log.d("logevent", "no app for:" + url);
            }
            return true;
        }
    }

    /**
     * Matches a host against a domain or any of its subdomains, ignoring case and leading dots.
     * For example, m.Example.com matches .example.com, but badexample.com does not. A null value,
     * or a domain made only of dots, never matches.
     */
    private static boolean hostMatches(String host, String domain) {
        if (host == null || domain == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String d = domain.toLowerCase(Locale.ROOT);
        while (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.isEmpty()) {
            return false;
        }
        return h.equals(d) || h.endsWith("." + d);
    }

}
