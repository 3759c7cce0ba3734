/*
 * Handles pager scroll events. While the pager moves between two pages, it blends their builders'
 * textColor values and paints the result on the host, and also on the window's decor view when
 * tintBackground is set. It also keeps onboard.scrolling in step with the drag and idle states.
 */
package app.onboard;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PageChangeListener implements ViewPager.OnPageChangeListener
{
    public final OnboardView onboard;

    public PageChangeListener(OnboardView onboard){
        this.onboard    = onboard;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both bounds keep position + 1 a valid index, so nothing is painted past the last page.
        // An offset of 0.5 gives the halfway blend.
        if(position < onboard.adapter.getCount() - 1 && position < onboard.pages.size() - 1) {
            int fromColor   = onboard.pages.get(position).textColor,
                    toColor     = onboard.pages.get(position + 1).textColor;

            int colorUpdate = (Integer) onboard.evaluator.evaluate(positionOffset, fromColor, toColor);
            ((View) onboard.host).setBackgroundColor(colorUpdate);
            if(onboard.tintBackground) {
                ((Activity) onboard.context).getWindow().getDecorView().setBackgroundColor(colorUpdate);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Dragging marks a drag; idle clears it; settling leaves the flag unchanged.
        switch(state) {
            case ViewPager.SCROLL_STATE_IDLE:
                onboard.scrolling	= false;
                break;

            case ViewPager.SCROLL_STATE_DRAGGING:
                onboard.scrolling	= true;
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // nothing
    }
}
