package app.onboard;

import android.app.Activity;
import android.view.View;

/**
 * Cross-fades the host background between adjacent pages' textColor values during a swipe and
 * records whether the user is dragging.
 */
public class PageChangeListener implements androidx.viewpager.widget.ViewPager.OnPageChangeListener
{
    public final OnboardView onboard;

    public PageChangeListener(OnboardView onboard){
        this.onboard    = onboard;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both bounds keep position+1 inside the page list; on the last page the color is left
        // unchanged.
        if(position < onboard.adapter.getCount() - 1 && position < onboard.pages.size() - 1) {
            int fromColor   = onboard.pages.get(position).textColor,
                    toColor     = onboard.pages.get(position + 1).textColor;

            // For example, an offset of 0.5 gives the midpoint between the two page colors. host
            // must be a View or the next cast fails.
            int colorUpdate = (Integer) onboard.evaluator.evaluate(positionOffset, fromColor, toColor);
            ((View) onboard.host).setBackgroundColor(colorUpdate);
            if(onboard.tintBackground) {
                ((Activity) onboard.context).getWindow().getDecorView().setBackgroundColor(colorUpdate);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        // Scroll state 1 (dragging) marks a drag; 0 (idle) clears it; 2 (settling) leaves the flag
        // unchanged.
        switch(position) {
            case 0:
                onboard.scrolling	= false;
                break;

            case 1:
                onboard.scrolling	= true;
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // nothing
    }
}
