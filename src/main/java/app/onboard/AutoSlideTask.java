/*
 * Each run advances the onboarding pager one page unless a drag is in progress. At the last page
 * it wraps to the first only when loop is set. While autoSlideEnabled holds, it then reposts a
 * fresh task after slideDelay.
 */
package app.onboard;

import android.os.Handler;
import android.util.Log;

public class AutoSlideTask implements Runnable
{
    public final OnboardView onboard;

    public AutoSlideTask(OnboardView onboard){
        this.onboard    = onboard;
    }

    @Override
    public void run() {
        if(!onboard.scrolling) {
            int nextIndex   = onboard.pager.getCurrentItem() + 1;
            Log.d("logevent", "auto slid");

            if(nextIndex < onboard.pager.getAdapter().getCount()) {
                onboard.pager.setCurrentItem(nextIndex);

            } else if(onboard.loop) {
                onboard.pager.setCurrentItem(0);
            }
        }
        if(onboard.autoSlideEnabled){
            AutoSlideTask task = new AutoSlideTask(onboard);
            new Handler().postDelayed(task, onboard.slideDelay);
        }
    }
}
