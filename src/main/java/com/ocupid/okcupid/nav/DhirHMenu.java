package com.ocupid.okcupid.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bar at the top of the bookmarks sheet.
 */
public class DhirHMenu extends LinearLayout {
    /**
     * The (Context, AttributeSet) constructor is what lets layout XML inflate this view.
     */
    public DhirHMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
