package app.onboard;

/**
 * A no-op page transformer; its constructor ignores the onboard argument.
 */
public class EmptyPageListener implements androidx.viewpager.widget.ViewPager.PageTransformer
{
    public EmptyPageListener(OnboardView onboard){

    }

    @Override
    public void transformPage(android.view.View page, float position) {
    }
}
