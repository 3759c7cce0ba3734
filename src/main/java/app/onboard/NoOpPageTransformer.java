package app.onboard;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A no-op page transformer; its constructor ignores the onboard argument.
 */
public class NoOpPageTransformer implements ViewPager.PageTransformer
{
    public NoOpPageTransformer(OnboardView onboard){

    }

    /**
     * Leaves every page exactly as laid out, whatever its position in the pager.
     */
    @Override
    public void transformPage(View page, float position) {
    }
}
