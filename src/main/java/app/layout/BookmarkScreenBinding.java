/*
 * Holds references to views of a bookmark screen layout so callers can reach them directly without
 * looking them up.
 */
package app.layout;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ocupid.okcupid.DhirView;
import com.ocupid.okcupid.nav.DhirHMenu;

public final class BookmarkScreenBinding {
  public final DhirView dhirView;

  /**
   * The layout's outermost view, taken from the rootView argument.
   */
  public final CoordinatorLayout root;

  /**
   * Filled from the constructor's final LinearLayout argument, not from its LinearLayoutCompat
   * parameter that shares the name.
   */
  public final LinearLayout contentLayout;

  // Only the root, the DhirView and the last LinearLayout are kept as fields.
  public BookmarkScreenBinding(CoordinatorLayout rootView,
      CoordinatorLayout appBar, LinearLayout appBarLayout,
      LinearLayoutCompat contentLayout, DhirView dhirView,
      DhirHMenu htmlBottomToolbar, RelativeLayout mSearchPanel,
      TextView mSearchText, ImageView mSearchImage,
      NestedScrollView menuBookmark, ProgressBar progressLoading,
      SwipeRefreshLayout refreshWeb, LinearLayout root) {
    this.root = rootView;
    this.dhirView = dhirView;
    this.contentLayout = root;
  }
}
