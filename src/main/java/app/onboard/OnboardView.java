/*
 * Builds an onboarding screen entirely in code. A vertical root holds a header with a skip button,
 * a weighted pager area and a bottom navigator, and the root is attached to the host when the host
 * is one of three layout types. Pages are described by builders that create their title, text and
 * image views up front. The adapter shares the builder list and lays each page's views into a
 * fresh container on demand. Page-change listeners, auto-sliding and the skip button all read this
 * object's public fields, so those fields are the shared state for the whole screen.
 */
package app.onboard;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ocupid.okcupid.OnboardActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class OnboardView {
    /**
     * PageChangeListener's tint path and FinishClickListener both cast this context to an
     * Activity.
     */
    public Context         context;
    public Intent          intent;
    /**
     * Opened once in the constructor; the editor is created from it at the same time and kept for
     * reuse.
     */
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor prefsEditor;

    public LinearLayout     root;
    public ViewPager          pager;
    public final PagerNavigator  navigator;
    public final LinearLayout    skipButton, header;
    

    /**
     * Typed Object, but PageChangeListener casts it to a View to paint its background, so it must
     * be a View.
     */
    public Object host;

    public OnboardPagerAdapter adapter;
    public ArgbEvaluator   evaluator;

    /**
     * Only read by the skip button, which casts it to OnboardActivity.SkipHandler; null makes a
     * skip tap do nothing.
     */
    public SkipListener     listener;

    public int             startPage       = 1;
    public int             inactiveColor, activeColor, buttonColor, textColor;
    /**
     * Milliseconds between auto-slide ticks; AutoSlideTask reads it on every repost, so a change
     * takes effect from the next tick.
     */
    public long            slideDelay      = 5000;
    /**
     * scrolling is true from a drag start until the next idle state. autoSlide only decides the
     * first post in the constructor, while autoSlideEnabled decides each repost.
     */
    public boolean         scrolling, tintBackground = true, autoSlide = true;
    /**
     * loop lets auto-slide wrap from the last page to the first; dotClickEnabled is copied to the
     * navigator once, in the constructor.
     */
    public boolean          autoSlideEnabled = true, loop = false, dotClickEnabled = true;

    /**
     * Shared by reference with the adapter, so pages added here after construction are what
     * getCount and instantiateItem see.
     */
    public ArrayList<PageBuilder> pages     = new ArrayList<>();

    public OnboardView(Context context, Object host, Intent intent){
        this.context    = context;
        this.host       = host;
        this.intent     = intent;

        this.prefs      = context.getSharedPreferences("onboardprefs", Context.MODE_PRIVATE);
        this.prefsEditor = prefs.edit();

        // default color
        inactiveColor   = Color.parseColor("#808080");
        activeColor     = Color.parseColor("#FF9100");
        buttonColor     = Color.parseColor("#FF9100");
        textColor       = Color.parseColor("#ffffff");

        ///////////////////////////////////////////////////////////////////
        ///  create container that fill whole screen                    ///
        ///////////////////////////////////////////////////////////////////

        root = new LinearLayout(context);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);

        ///////////////////////////////////////////////////////////////////
        ///  container skip button                                      ///
        ///////////////////////////////////////////////////////////////////

        header = new LinearLayout(context);
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.RIGHT);

        skipButton = new LinearLayout(context);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 17f);
        // Converts 10dp to pixels through densityDpi/160: at 480dpi the factor is 3, giving 30px
        // after the int cast.
        int margin  = (int) (10 * (context.getResources().getDisplayMetrics().densityDpi/160f));
        p.setMargins(margin, margin, margin, margin);
        p.gravity   = Gravity.RIGHT;
        skipButton.setLayoutParams(p);

        TextView labelTextView   = new TextView(context);
        labelTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        labelTextView.setGravity(Gravity.CENTER);
        int padding   = (int) (10 * (context.getResources().getDisplayMetrics().densityDpi/160f));
        labelTextView.setPadding(padding, padding, padding, padding);
        labelTextView.setText("skip");
        labelTextView.setTextColor(Color.WHITE);
        // Every addView here goes through detachFromParent, because adding a view that already has
        // a parent throws IllegalStateException.
        skipButton.addView(detachFromParent(labelTextView));
        // Gray rounded background with a corner radius of 100px; the factory picks a state list or
        // a ripple depending on the API level.
        skipButton.setBackground(new LayoutHelper.BackgroundFactory().createBackground(Color.GRAY, 100));
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    ((OnboardActivity.SkipHandler)listener).activity.letsGo(view);
                }
            }
        });
        header.addView(detachFromParent(skipButton));
        root.addView(detachFromParent(header));

        ///////////////////////////////////////////////////////////////////
        ///  container containing pager                                 ///
        ///////////////////////////////////////////////////////////////////
        LinearLayout pagerContainer = new LinearLayout(context);
        // The only weighted child of root; the header and navigator carry no weight.
        pagerContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        pagerContainer.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(context);
        pagerContainer.addView(detachFromParent(pager));
        root.addView(detachFromParent(pagerContainer));
        ///////////////////////////////////////////////////////////////////
        ///  create page navigator                                      ///
        ///////////////////////////////////////////////////////////////////
        navigator = new PagerNavigator(context);
        // The navigator's previous and next buttons move this pager, so it must be set before any
        // click.
        navigator.pager = pager;
        navigator.dots = new ArrayList<>();

        LinearLayout dotsLayout = new LinearLayout(navigator.context);
        // Width 0 with weight 0.6 sits between the two 0.2-weight button containers, giving a
        // 20/60/20 horizontal split.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f);
        dotsLayout.setLayoutParams(params);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        dotsLayout.setGravity(Gravity.CENTER);

        DotsAdapterListener adapterListener = new DotsAdapterListener(navigator, dotsLayout);
        pager.addOnAdapterChangeListener(adapterListener);
        DotsPageListener pageListener = new DotsPageListener(navigator, pager, dotsLayout);
        pager.addOnPageChangeListener(pageListener);
        // The adapter shares the pages list; the host sets it on the pager once the pages are
        // added, which builds the dots.
        evaluator = new ArgbEvaluator();
        adapter = new OnboardPagerAdapter(context, pages);
        // Colors the host while the user scrolls between pages and maintains the scrolling flag
        // that AutoSlideTask checks.
        pager.addOnPageChangeListener(new PageChangeListener(this));
        pager.setPageTransformer(false, new NoOpPageTransformer(this));
        // Field initializers run before this body, so autoSlide and slideDelay still hold their
        // defaults (true, 5000ms) here. The first tick is posted to the calling thread's Looper.
        if(autoSlide) {
            new Handler().postDelayed(new AutoSlideTask(this), slideDelay);
        }
        // Cleared first so that the three children end up in a fixed order: previous, dots, next.
        navigator.removeAllViews();
        navigator.addView(navigator.prevContainer);
        if(dotsLayout.getParent() != null) ((ViewGroup) dotsLayout.getParent()).removeView(dotsLayout);
        navigator.addView(dotsLayout);
        navigator.addView(navigator.nextContainer);
        // These are raw pixels, not dp.
        navigator.setPadding(20, 0, 0, 20);
        // Reads the field's initial value, true; a later change to dotClickEnabled here does not
        // reach the navigator.
        navigator.setDotClickEnabled(dotClickEnabled);

        root.addView(navigator);

        // Only these three layout types receive the root, and any other host leaves it detached.
        // The casts are needed because host is typed Object.
        if(host instanceof LinearLayout) {
            ((LinearLayout) host).addView(detachFromParent(root));

        } else if(host instanceof RelativeLayout) {
            ((RelativeLayout) host).addView(detachFromParent(root));

        } else if(host instanceof FrameLayout) {
            ((FrameLayout) host).addView(detachFromParent(root));
        }

    }

    /**
     * Collects one page's views in order, creating each one immediately with a LayoutHelper bound
     * to the onboard context; each add method returns this for chaining. textColor is the per-page
     * value that PageChangeListener blends during scrolls, and gravity is applied to the page
     * container.
     */
    public static class PageBuilder {
        public Context context;
        public OnboardView onboard;
        public ArrayList<Object> views;
        public LayoutHelper helper;
        public int textColor, gravity;

        public PageBuilder(OnboardView onboard){
            this.context    = onboard.context;
            this.onboard    = onboard;
            views    = new ArrayList<>();
            helper  = new LayoutHelper(context);
            textColor       = Color.parseColor("#ffffff");
            gravity         = Gravity.CENTER; // default center gravity
        }

        /**
         * Adds a bold, centered title with 20dp padding and stores the text as the view's tag. The
         * textColor parameter shadows the field and colors only this view.
         */
        public PageBuilder addTitle(String text, int textColor){
            TextView title = helper.createTextview(helper.context);
            title.setTag(text);
            title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            title.setGravity(Gravity.CENTER);
            title.setTypeface(null, Typeface.BOLD);
            title.setText(text);
            // setTextAppearance(int) exists from API 23; older releases need the Context overload.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                title.setTextAppearance(android.R.style.TextAppearance_Material_Display1);
            } else {
                title.setTextAppearance(helper.context, android.R.style.TextAppearance_Material_Display1);
            }
            // Set after the appearance, because the style's own text color would otherwise replace
            // it.
            title.setTextColor(textColor);
            int padding = (int) helper.dpToPx(20f);
            title.setPadding(padding, padding, padding, padding);

            views.add(title);
            return this;
        }

        /**
         * Same as addTitle, but with the Medium appearance, no bold and no tag.
         */
        public PageBuilder addText(String text, int textColor){
            TextView textArea = helper.createTextview(helper.context);

            textArea.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textArea.setGravity(Gravity.CENTER);

            textArea.setText(text);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textArea.setTextAppearance(android.R.style.TextAppearance_Medium);
            } else {
                textArea.setTextAppearance(helper.context, android.R.style.TextAppearance_Medium);
            }
            textArea.setTextColor(textColor);
            int padding = (int) helper.dpToPx(20f);
            textArea.setPadding(padding, padding, padding, padding);
            views.add(textArea);

            return this;
        }

        /**
         * Adds an image from a drawable resource id, fitted to the page width, with
         * adjustViewBounds keeping its aspect ratio.
         */
        public PageBuilder addImage(int drawable){
            ImageView imageView = helper.createImageview(helper.context);

            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setImageResource(drawable);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setAdjustViewBounds(true);
            int padding = (int) helper.dpToPx(20f);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setAdjustViewBounds(true);

            views.add(imageView);

            return this;
        }


    }


    /**
     * An inner class rather than static, so it can call the enclosing object's detachFromParent.
     */
    public class OnboardPagerAdapter extends PagerAdapter {
        public Context context;
        public ArrayList<PageBuilder> pages;

        public OnboardPagerAdapter(Context context, ArrayList<PageBuilder> pages){
            this.context    = context;
            this.pages      = pages;

        }
        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * Lays the page's views out in a full-size vertical container with the builder's gravity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PageBuilder page = pages.get(position);
            // A new full-size container is made on each call, while the page's views are reused
            // from the builder.
            LinearLayout layout = page.helper.createContainer(true, true);
            layout.setGravity(page.gravity);
            for(Object view : page.views) {
                // After a page is destroyed and rebuilt, its views are still inside the old
                // container, so each one is detached before being added again.
                layout.addView(detachFromParent((View) view));
            }
            container.addView(layout);
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the container view itself
            // as the key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the container; its children stay attached to it until the next
            // instantiateItem detaches them.
            container.removeView((View) object);
        }
    }

    /**
     * Small view factory bound to one context. dpToPx scales by densityDpi/160, so 20dp is 20px at
     * 160dpi and 60px at 480dpi.
     */
    public static class LayoutHelper
    {
        public Context context;
        public LayoutHelper(Context context)
        {
            this.context    = context;
        }

        public float dpToPx(float dp)
        {
            return (dp * (context.getResources().getDisplayMetrics().densityDpi / 160f));
        }

        /**
         * Vertical LinearLayout whose width and height are each MATCH_PARENT when the matching
         * flag is true, else WRAP_CONTENT.
         */
        public LinearLayout createContainer(boolean matchParentWidth, boolean matchParentHeight){
            LinearLayout container = new LinearLayout(context);
            container.setLayoutParams(new LinearLayout.LayoutParams(
                    (matchParentWidth) ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    (matchParentHeight) ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            );
            container.setOrientation(LinearLayout.VERTICAL);
            return container;
        }

        public TextView createTextview(Context context){
            return new TextView(context);
        }

        public ImageView createImageview(Context context){
            return new ImageView(context);
        }



        /**
         * Fills an antialiased rounded rectangle in one color, shrunk by inset pixels on every
         * side of its bounds.
         */
        public static class RoundRectDrawable extends Drawable
        {
            public final float radius;
            public final Paint paint;
            public final RectF rect;
            public final int inset;
            public RoundRectDrawable(
                    int backgroundColor,
                    float radius,
                    int inset)
            {
                this.radius     = radius;
                paint           = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(backgroundColor);
                rect            = new RectF();
                this.inset      = inset;
            }

            @Override
            public void draw(Canvas canvas) {
                canvas.drawRoundRect(rect, radius, radius, paint);
            }

            @Override
            public void setAlpha(int i) {
                paint.setAlpha(i);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                // Translucent, since the antialiased corners leave pixels partly covered.
                return PixelFormat.TRANSLUCENT;
            }

            @Override
            public void onBoundsChange(Rect bounds) {
                super.onBoundsChange(bounds);
                // Recomputed from the size on each bounds change: bounds of 100x40 with inset 4
                // give the rect (4,4)-(96,36).
                rect.set(inset, inset, bounds.width() - inset, bounds.height() - inset);
            }
        }

        /**
         * Builds a rounded button background from one color: below API 21 a
         * pressed/focused/default state list, from API 21 a ripple.
         */
        public static class BackgroundFactory
        {
            public int radius;
            public Drawable     createBackground(int color, int radius) {

                // Stored so the ripple mask's corner array uses the same radius; each call
                // overwrites it.
                this.radius = radius;

                if(Build.VERSION.SDK_INT < 21){
                    StateListDrawable stateListDrawable = new StateListDrawable();

                    // Pressed is shaded by 0.2 and focused by 0.4. StateListDrawable uses the
                    // first matching entry, so the empty default set must come last.
                    stateListDrawable.addState(new int[] { android.R.attr.state_pressed},
                            new RoundRectDrawable(shadeColor(color, 0.2), radius, 0));

                    // state_focused
                    stateListDrawable.addState(new int[] { android.R.attr.state_focused},
                            new RoundRectDrawable(shadeColor(color, 0.4), radius, 0));

                    // default
                    stateListDrawable.addState(new int[] { },
                            new RoundRectDrawable(color, radius, 0));

                    return stateListDrawable;
                } else {
                    // ripple effect
                    ColorStateList colorStateList = ColorStateList.valueOf(shadeColor(color, 0.2));

                    ColorDrawable   colorDrawable   = new ColorDrawable(color);


                    // The eight values are the x and y radii of the four corners, all equal here.
                    final float[] radii = new float[8];
                    Arrays.fill(radii, this.radius);

                    RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);

                    ShapeDrawable shapeDrawable     = new ShapeDrawable(roundRectShape);
                    shapeDrawable.getPaint().setColor(color);
                    // The RoundRectDrawable is the visible content, and the ShapeDrawable is the
                    // mask that keeps the ripple inside the rounded shape.
                    return new RippleDrawable(colorStateList, new RoundRectDrawable(color, radius, 0), shapeDrawable);
                }

            }

            /**
             * Lightens all three channels by the fraction if each stays below 255; otherwise it
             * darkens all three, and alpha is kept either way. Example: with 0.2, a gray of 128
             * gives 153 per channel (153.6 truncated), while a channel of 230 would reach 276, so
             * every channel darkens and 230 becomes 184.
             */
            public final int shadeColor(int color, double percentage) {
                if(canLighten(Color.red(color), percentage) && canLighten(Color.green(color), percentage)
                        && canLighten(Color.blue(color), percentage)) {
                    return Color.argb(Color.alpha(color), lightenChannel(Color.red(color), percentage),
                            lightenChannel(Color.green(color), percentage),
                            lightenChannel(Color.blue(color), percentage));
                }

                return Color.argb(Color.alpha(color), darkenChannel(Color.red(color), percentage),
                        darkenChannel(Color.green(color), percentage),
                        darkenChannel(Color.blue(color), percentage));
            }

            /**
             * Strict less-than, so a result of exactly 255 counts as not lightenable.
             */
            public final boolean canLighten(int channelVal, double percentage) {
                return channelVal + (percentage * channelVal) < 255;
            }

            public final int lightenChannel(int channelVal, double percentage) {
                return (int) Math.min(channelVal + (percentage * channelVal), 255);
            }

            public final int darkenChannel(int channelVal, double percentage) {
                return (int) Math.max(channelVal - (percentage * channelVal), 0);
            }
        }
    }

    /**
     * Listener for the skip button.
     */
    public interface SkipListener {
    }

    /**
     * Removes the view from its current parent, if it has one, and returns it so the call can wrap
     * an addView argument; a view with no parent is returned as is.
     */
    public View detachFromParent(View view){
        if(view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }
}
