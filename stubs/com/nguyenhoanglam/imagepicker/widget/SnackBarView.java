// Stand-in for the image picker library's SnackBarView (that library is not served): a plain bar
// view with the one member that SnackBarDismissListener uses.
package com.nguyenhoanglam.imagepicker.widget;

import android.content.Context;
import android.widget.RelativeLayout;

public class SnackBarView extends RelativeLayout {
    /** Whether the bar is showing; the dismiss listener clears it. */
    public boolean showing = true;

    public SnackBarView(Context context) {
        super(context);
    }
}
