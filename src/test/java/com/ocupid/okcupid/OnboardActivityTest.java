/*
 * Robolectric tests for the onboarding screen: button and dot navigation, the start and skip exits
 * to MainActivity, the background colour blend while dragging, and auto-sliding. JUnit builds a
 * new instance of this class for each test, so the field initializers set up a fresh
 * OnboardActivity every time. The fields also locate the pager, the navigator and its dot row
 * inside it. find searches the view tree, settle lets delayed main-looper work run, and assertPage
 * checks the pager, dots and buttons together after each move.
 */
package com.ocupid.okcupid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.onboard.OnboardView;
import app.onboard.PagerNavigator;

@RunWith(RobolectricTestRunner.class)
public class OnboardActivityTest {
    ActivityController<OnboardActivity> controller = Robolectric.buildActivity(OnboardActivity.class).setup();
    OnboardActivity activity = controller.get();
    /**
     * The first child of the content frame is the onboarding root; the background tests read its
     * colour.
     */
    ViewGroup host = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    ViewPager pager = find(host, ViewPager.class);
    PagerNavigator navigator = find(host, PagerNavigator.class);
    /**
     * The navigator's second child is taken as the dot row, one dot per page.
     */
    ViewGroup dots = (ViewGroup) navigator.getChildAt(1);

    /**
     * Depth-first, pre-order search that checks the view itself before its children and returns
     * the first match in child order, or null if nothing matches.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    void settle() {
        // Advancing the clock by 1000 ms runs delayed tasks such as page scroll animations, which
        // a plain idle() at the current time would leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /**
     * Assumes three pages: on page 0 prev is hidden, on page 2 next is hidden. For example,
     * assertPage(1) expects item 1, dot 1 active, dots 0 and 2 inactive, and both buttons visible.
     */
    void assertPage(int page) {
        assertEquals(page, pager.getCurrentItem());
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertEquals(i == page ? navigator.dotActiveColor : navigator.dotInactiveColor,
                    ((PagerNavigator.DotView) dots.getChildAt(i)).color);
        }
        assertEquals(page == 0 ? View.GONE : View.VISIBLE, navigator.prevButton.getVisibility());
        assertEquals(page == 2 ? View.GONE : View.VISIBLE, navigator.nextButton.getVisibility());
    }

    @Test
    public void pagesNavigateWithButtonsAndDotsThenFinish() {
        // Runs the tasks posted during setup before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The first page's title is found by a tag equal to its string resource.
        TextView title = host.findViewWithTag(activity.getString(R.string.onboard_title_1));
        assertTrue(title.isShown());
        assertEquals(3, dots.getChildCount());
        assertPage(0);

        navigator.nextButton.performClick();
        settle();
        assertPage(1);
        navigator.prevButton.performClick();
        settle();
        assertPage(0);
        // Clicking a dot jumps straight from page 0 to page 2 without passing through page 1.
        dots.getChildAt(2).performClick();
        settle();
        assertPage(2);

        // On the last page, the first Button in the tree is expected to be the start button.
        Button start = find(host, Button.class);
        start.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipingCrossFadesTheBackground() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.parseColor("#3F51B5"), ((ColorDrawable) host.getBackground()).getColor());
        pager.beginFakeDrag();
        // Dragging left by half the width leaves the pager between pages 0 and 1. The colour must
        // then be a blend that matches neither page's colour.
        pager.fakeDragBy(-pager.getWidth() / 2f);
        int middle = ((ColorDrawable) host.getBackground()).getColor();
        assertNotEquals(Color.parseColor("#3F51B5"), middle);
        assertNotEquals(Color.parseColor("#00796B"), middle);
        // The window's decor view carries the same blended colour as the root.
        assertEquals(middle, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
        pager.endFakeDrag();
    }

    @Test
    public void autoSlideStopsAtTheEndUnlessItLoops() {
        // Builds an OnboardView on a detached FrameLayout with two pages. The adapter is set only
        // after both pages are added.
        OnboardView onboard = new OnboardView(activity, new FrameLayout(activity), new Intent());
        onboard.pages.add(new OnboardView.PageBuilder(onboard).addText("one", Color.WHITE));
        onboard.pages.add(new OnboardView.PageBuilder(onboard).addText("two", Color.WHITE));
        onboard.pager.setAdapter(onboard.adapter);
        // After one slideDelay, the pager slides from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(onboard.slideDelay));
        assertEquals(1, onboard.pager.getCurrentItem());
        // On the last page, with loop off, it stays on page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(onboard.slideDelay));
        assertEquals(1, onboard.pager.getCurrentItem());
        // With loop on, the slide wraps from page 1 back to page 0.
        onboard.loop = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(onboard.slideDelay));
        assertEquals(0, onboard.pager.getCurrentItem());
        // While scrolling is set, no automatic slide happens.
        onboard.scrolling = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(onboard.slideDelay));
        assertEquals(0, onboard.pager.getCurrentItem());
    }

    /**
     * The parent of the first TextView in the tree acts as the skip control. Clicking it must
     * start MainActivity and finish the activity.
     */
    @Test
    public void skipGoesToTheMainScreenAndTheNextStartSkipsOnboarding() {
        ((View) find(host, TextView.class).getParent()).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A second launch adds no content and goes straight to MainActivity, so the skip choice
        // has to outlive the first activity.
        OnboardActivity second = Robolectric.buildActivity(OnboardActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) second.findViewById(android.R.id.content)).getChildCount());
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }
}
