/*
 * Animates the dot row during a swipe and repaints it when a page settles. While scrolling, the
 * current dot and the dot being approached get progress values from the swipe offset. A jump of
 * more than one page turns the animation off until the offset falls under 50 pixels.
 * onPageSelected sets each dot's final state and shows or hides the navigator's buttons.
 */
package app.onboard;

import android.util.Log;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class DotsPageListener implements ViewPager.OnPageChangeListener {
    public final PagerNavigator indicator;
    public final ViewPager pager;
    public final LinearLayout dotsLayout;


    public DotsPageListener(PagerNavigator indicator, ViewPager pager , LinearLayout dotsLayout) {
        this.indicator = indicator;
        this.pager = pager;
        this.dotsLayout = dotsLayout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.d("logevent", "get current item:"+ pager.getCurrentItem());
        if(position-pager.getCurrentItem() > 1 || position-pager.getCurrentItem() < -1 || !indicator.scrollAnimationEnabled) {
            indicator.scrollAnimationEnabled = false;
        }
        else {
            PagerNavigator.DotView currentDot;
            int nextItem = position-pager.getCurrentItem();

            currentDot = (PagerNavigator.DotView) dotsLayout.getChildAt(pager.getCurrentItem());
            // Example: current item 2, forward swipe gives position 2, offset 0.3, nextItem 0,
            // progress 0.3; a back swipe gives position 1, offset 0.7, nextItem -1, progress
            // |0.7-1| = 0.3.
            currentDot.setProgress(Math.abs(positionOffset+nextItem));

            // The neighbor is position on a back swipe and position+1 on a forward swipe; the
            // bound check skips it past the last dot.
            nextItem = (position < pager.getCurrentItem()) ? position : position+1;

            int prevI = position-pager.getCurrentItem();
            if (nextItem < dotsLayout.getChildCount())
            {
                currentDot = (PagerNavigator.DotView) dotsLayout.getChildAt(nextItem);
                currentDot.setProgress(1-Math.abs(positionOffset+prevI));
            }
        }

        // An offset under 50 pixels counts as settled: the animation is re-enabled and every dot
        // is repainted for position.
        if(positionOffsetPixels < 50)
            indicator.scrollAnimationEnabled = true;
        if(positionOffsetPixels < 50)
            onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {

        for(int i = 0; i< pager.getAdapter().getCount(); i++) {

            PagerNavigator.DotView currentDot = (PagerNavigator.DotView) dotsLayout.getChildAt(i);
            if(i != position) {
                currentDot.setProgress(1);
                currentDot.setColor(indicator.dotInactiveColor);
            }
            if(i == position) {
                currentDot.setProgress(0);
                currentDot.setColor(indicator.dotActiveColor);
            }

        }

        // The previous button hides on the first page and the next button on the last page.
        if(position == 0)
            indicator.prevButton.hide();
        else
            indicator.prevButton.show();

        if(position < pager.getAdapter().getCount() -1)
            indicator.nextButton.show();
        else
            indicator.nextButton.hide();
    }

}
