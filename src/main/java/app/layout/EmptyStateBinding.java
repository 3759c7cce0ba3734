/*
 * Holds the root coordinator layout and the empty-state linear layout exactly as passed to the
 * constructor, so callers can reach them directly.
 */
package app.layout;

import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class EmptyStateBinding {
  public final CoordinatorLayout root;

  public final LinearLayout emptyLayout;

  public EmptyStateBinding(CoordinatorLayout rootView,
      LinearLayout emptyLayout) {
    this.root = rootView;
    this.emptyLayout = emptyLayout;
  }
}
