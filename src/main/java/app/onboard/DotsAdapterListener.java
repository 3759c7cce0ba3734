/*
 * Rebuilds the dot row each time the ViewPager gets a new adapter. It creates one DotView per
 * page, stores them in the navigator's dots list, makes each one jump to its page when tapped, and
 * adds them to the layout. The page listener looks dots up by child index, so the row must stay in
 * page order.
 */
package app.onboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class DotsAdapterListener implements ViewPager.OnAdapterChangeListener {
    public final PagerNavigator indicator;
    public final LinearLayout dotsLayout;
    public DotsAdapterListener(PagerNavigator indicator, LinearLayout dotsLayout) {
        this.indicator = indicator;
        this.dotsLayout = dotsLayout;
    }

    @Override
    public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {

        dotsLayout.removeAllViews();
        indicator.dots = new ArrayList<>();
        // Expects a non-null new adapter, since its page count is read on every pass.
        for(int i = 0; i< newAdapter.getCount(); i++) {
            PagerNavigator.DotView dot = new PagerNavigator.DotView(indicator.context);
            dot.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
            // Only the current page's dot is set to the active color and zero progress; the others
            // are left as constructed.
            if(pager.getCurrentItem() == i) {
                dot.setColor(indicator.dotActiveColor);
                dot.setProgress(0);
            }
            indicator.dots.add(dot);
        }
        for(int i = 0; i< indicator.dots.size(); i++) {
            final int position = i;
            indicator.dots.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(indicator.dotClickEnabled) {
                        pager.setCurrentItem(position);
                    }
                }
            });
            PagerNavigator.DotView view = indicator.dots.get(i);
            // A view can have only one parent, so a dot is detached from any earlier parent before
            // addView.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
            dotsLayout.addView(view);
        }
        indicator.invalidate();
        indicator.requestLayout();
    }
}
