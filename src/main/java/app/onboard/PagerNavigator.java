/*
 * Bottom navigation bar laid out horizontally as a previous button, a dots area and a next button,
 * with each button container weighted 0.2. The buttons move the assigned pager by one page and are
 * tinted with buttonColor, and their arrow icons are custom drawables whose stroke color can be
 * changed later. DotView draws one indicator dot whose radius shrinks as its progress rises. The
 * dot color setters only store values for other code to apply.
 */
package app.onboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class PagerNavigator extends LinearLayout
{
    public Context context;
    public LinearLayout prevContainer, nextContainer;
    public FloatingActionButton prevButton, nextButton;
    /**
     * Assigned by the owner after construction, as is pager; neither is set here.
     */
    public ArrayList<DotView> dots;

    public int dotInactiveColor, dotActiveColor, buttonColor;
    /**
     * Must be set before either button is clicked, since both click handlers dereference it.
     */
    public ViewPager pager;

    public boolean scrollAnimationEnabled = true, dotClickEnabled = true;
    public PrevArrowDrawable   prevIcon;
    public NextArrowDrawable   nextIcon;

    public PagerNavigator(Context context){
        super(context);

        this.context    = context;

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        // default colors
        dotInactiveColor = Color.parseColor("#808080");
        dotActiveColor   = Color.parseColor("#FF9100");
        buttonColor      = Color.parseColor("#FF9100");

        // sub-container
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f);
        prevContainer    = new LinearLayout(context);
        prevContainer.setLayoutParams(containerParams);
        prevContainer.setGravity(Gravity.CENTER);
        prevContainer.setOrientation(LinearLayout.VERTICAL);

        nextContainer    = new LinearLayout(context);
        nextContainer.setLayoutParams(containerParams);
        nextContainer.setGravity(Gravity.CENTER);
        nextContainer.setOrientation(LinearLayout.VERTICAL);

        // previous button
        int width       = (int) dpToPx(40f),
                marginSize  = (int) dpToPx(10f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
        lp.setMargins(marginSize, marginSize, marginSize, marginSize);
        prevButton      = new FloatingActionButton(context);
        // setBackgroundTintList tints a FloatingActionButton's circle; setBackgroundColor does not.
        prevButton.setBackgroundTintList(ColorStateList.valueOf(buttonColor));
        // Fixes the button's diameter to the same pixel width as its layout params.
        prevButton.setCustomSize(width);
        prevButton.setLayoutParams(lp);

        prevIcon        = new PrevArrowDrawable();

        prevButton.setImageDrawable(prevIcon);
        // Reserves room inside the 40dp box for the button's shadow.
        prevButton.setUseCompatPadding(true);
        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // ViewPager clamps the index, so on the first page this tap leaves the page
                // unchanged.
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        });
        prevContainer.addView(prevButton);

        // next button
        nextButton      = new FloatingActionButton(context);
        nextButton.setBackgroundTintList(ColorStateList.valueOf(buttonColor));
        nextButton.setLayoutParams(lp);
        nextButton.setCustomSize(width);

        nextIcon        = new NextArrowDrawable();

        nextButton.setImageDrawable(nextIcon);
        nextButton.setUseCompatPadding(true);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Likewise clamped at the last page; it does not wrap, whatever loop is set to.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });
        nextContainer.addView(nextButton);
    }

    public float dpToPx(float dp)
    {
        return (dp * (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    /**
     * Retints both buttons immediately, unlike the dot color setters.
     */
    public void setButtonColor(int color){
        buttonColor = color;

        prevButton.setBackgroundTintList(ColorStateList.valueOf(color));

        nextButton.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    /**
     * Each drawable invalidates itself, so the arrows repaint with the new color.
     */
    public void setIconColor(int color){
        prevIcon.setColor(color);
        nextIcon.setColor(color);
    }

    public void setDotInactiveColor(int color){
        this.dotInactiveColor = color;
    }

    public void setDotActiveColor(int color){
        this.dotActiveColor = color;
    }

    public void setDotClickEnabled(boolean enabled){
        this.dotClickEnabled = enabled;
    }


    /**
     * Circle centered in the view with radius 60% of the smaller half-dimension at progress 0 and
     * 40% at progress 1, linear in between. A 40x20 view has base radius 10, so progress 0 draws
     * radius 6 and progress 1 radius 4.
     */
    public static class DotView extends View
    {
        public int color;

        public Paint paint = new Paint();
        /**
         * Starts at 1.0, the smallest size.
         */
        public float progress  = 1.0f;

        public DotView(Context context){
            super(context);

            color   = Color.parseColor("#808080");
        }

        public void setColor(int color){
            this.color  = color;

            // invalidate repaints with the new value, and requestLayout also schedules a layout
            // pass.
            invalidate();
            requestLayout();
        }

        public void setProgress(float progress){
            this.progress   = progress;
            invalidate();
            requestLayout();
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            int centerX = getMeasuredWidth()/2,
                    centerY = getMeasuredHeight()/2;

            // Taking the smaller half-dimension keeps the circle inside the view in either
            // orientation.
            float baseRadius    = (centerX > centerY) ? centerY : centerX,
                    maxRadius       = baseRadius * 0.6f,
                    minRadius       = baseRadius * 0.4f,
                    targetRadius    = maxRadius - ((maxRadius - minRadius) * progress);

            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(color);

            // draw circle
            canvas.drawCircle(centerX, centerY, (int) targetRadius, paint);
        }
    }

    /**
     * Draws a left-pointing chevron with its tip at 3/8 of the width. The path is a field, reset
     * at the start of each draw.
     */
    public static class PrevArrowDrawable extends Drawable
    {
        public Paint paint = new Paint();
        public Path  path  = new Path();
        public int   color  = Color.BLACK;

        @Override
        public void draw(Canvas canvas) {
            paint.setAntiAlias(true);
            paint.setPathEffect(null);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setDither(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // The stroke width is 10 raw pixels, not scaled by density.
            paint.setStrokeWidth(10);
            path.reset();

            // Integer division comes first: bounds 80px wide give 80/8 = 10, so the tip sits at x
            // = 30.
            int centerX = (getBounds().width()/8) * 3,
                    centerY = getBounds().height()/2;

            // Each arm steps one pixel per iteration along a diagonal for width/8*1.5 steps, which
            // is 15 for 80px. This loop runs right and down, the next one right and up.
            for(int i = 0; i < getBounds().width() / 8 * 1.5; i++) {
                // moveTo
                path.moveTo(centerX + i, centerY + i);

                // lineTo
                path.lineTo(centerX + i, centerY + i);
            }

            // draw line from center to right - top
            for(int i = 0; i < getBounds().width() / 8 * 1.5; i++) {
                // moveTo
                path.moveTo(centerX + i, centerY - i);

                // lineTo
                path.lineTo(centerX + i, centerY - i);
            }

            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // Only the strokes are painted; alpha and color filter calls are ignored.
            return PixelFormat.TRANSLUCENT;
        }

        public void setColor(int color) {
            this.color  = color;

            invalidateSelf();
        }
    }


    /**
     * Mirror of PrevArrowDrawable: the tip sits at 5/8 of the width and the arms run leftward.
     */
    public static class NextArrowDrawable extends Drawable
    {
        public Paint paint = new Paint();
        public Path  path  = new Path();
        public int   color  = Color.BLACK;

        @Override
        public void draw(Canvas canvas) {
            paint.setAntiAlias(true);
            paint.setPathEffect(null);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setDither(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(10);
            path.reset();


            // For an 80px width the tip sits at x = 50, and both arms run left from it.
            int centerX = (getBounds().width() / 8) * 5,
                    centerY = getBounds().height() / 2;

            for(int i = 0; i < getBounds().width() / 8 * 1.5; i++) {
                // moveTo
                path.moveTo(centerX - i, centerY + i);

                // lineTo
                path.lineTo(centerX - i, centerY + i);
            }

            // draw line from center to left - top
            for(int i = 0; i < getBounds().width() / 8 * 1.5; i++) {
                // moveTo
                path.moveTo(centerX - i, centerY - i);

                // lineTo
                path.lineTo(centerX - i, centerY - i);
            }

            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        /**
         * invalidateSelf asks the view that hosts this drawable, through its callback, to redraw.
         */
        public void setColor(int color) {
            this.color  = color;

            invalidateSelf();
        }
    }
}
