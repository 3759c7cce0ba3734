/*
 * Swipe-to-refresh handler that reloads the DhirView. BrowserWebViewClient stops the spinner when
 * the page finishes.
 */
package app.browser;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ocupid.okcupid.DhirView;

public class WebViewRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        public final DhirView dhirView;

        public WebViewRefreshListener(DhirView dhirView) {
            this.dhirView = dhirView;
        }

        @Override
        public void onRefresh() {
            dhirView.reload();
        }


    }
