package com.ocupid.okcupid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnboardActivityTest {
    @Test
    public void firstStartShowsTheFirstPage() {
        OnboardActivity activity = Robolectric.buildActivity(OnboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View title = activity.getWindow().getDecorView().findViewWithTag(activity.getString(R.string.onboard_title_1));
        assertEquals(activity.getString(R.string.onboard_title_1), ((TextView) title).getText().toString());
    }
}
