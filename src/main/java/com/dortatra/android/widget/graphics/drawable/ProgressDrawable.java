package com.dortatra.android.widget.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * <p>A simple progress Drawable which fills its bounds according to the current progress.</p>
 */
public class ProgressDrawable extends Drawable implements Cloneable {
    /**
     * BOUNDS holds the full bounds. DRAW_BOUNDS is the filled part, rewritten by
     * updateDrawingBounds() on each draw.
     */
    Rect BOUNDS = new Rect(), DRAW_BOUNDS = new Rect();
    Paint PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    ProgressDirection mDirection = ProgressDirection.TO_RIGHT;

    /**
     * mRectCenter is right - width / 2 with integer division; bounds 10..111 (width 101) give 111
     * - 50 = 61.
     */
    int mRectCenter, mRectWidth;
    float mProgress;

    /**
     * Direction in which the progress fills the bounds rect.
     */
    public enum ProgressDirection {
        TO_LEFT, TO_RIGHT, FROM_CENTER, TO_CENTER
    }

    private void updateRect(int left, int top, int right, int bottom) {
        BOUNDS.set(left, top, right, bottom);
        DRAW_BOUNDS.set(left, top, right, bottom);
        mRectWidth = BOUNDS.width();
        mRectCenter = BOUNDS.right - mRectWidth / 2;
    }

    private void updateRect(Rect rect) {
        if(rect != null) updateRect(rect.left, rect.top, rect.right, rect.bottom);
        else updateRect(0, 0, 0, 0);
    }

    /**
     * <p>Wraps the specified drawable.</p>
     *
     * <p>If the specified drawable is already a progress drawable, it is returned as it is,
     * otherwise it is wrapped into a new progress drawable.</p>
     *
     * @param contentDrawable the drawable to wrap
     * @return the given progress drawable or a new wrapping progress drawable
     */
    public static ProgressDrawable wrap(Drawable contentDrawable) {
        return contentDrawable instanceof ProgressDrawable ? ((ProgressDrawable) contentDrawable) : new
                Wrapper(contentDrawable);
    }

    @Override
    public ProgressDrawable clone() {
        // This class implements Cloneable, so super.clone() cannot throw here.
        try {
            final ProgressDrawable clone = ((ProgressDrawable) super.clone());
            // The clone gets rects and a paint of its own, so changing it leaves this one as it is.
            clone.BOUNDS = new Rect();
            clone.DRAW_BOUNDS = new Rect();
            clone.PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
            clone.mDirection = mDirection;
            clone.mProgress = mProgress;
            clone.updateRect(BOUNDS);
            clone.setColorFilter(PAINT.getColorFilter());
            // Straight on the paint: a Wrapper's setProgressColor would recolor the content that
            // the clone still shares at this point.
            clone.PAINT.setColor(PAINT.getColor());
            clone.setAlpha(PAINT.getAlpha());
            return clone;
        } catch(CloneNotSupportedException e) { throw new AssertionError(); }
    }

    @Override
    public void draw(Canvas canvas) {
        // Centered directions fill two halves, reusing DRAW_BOUNDS for each rect in turn.
        switch (mDirection) {
            case TO_LEFT:
            case TO_RIGHT:
                updateDrawingBounds(true);
                canvas.drawRect(DRAW_BOUNDS, PAINT);
                break;
            case TO_CENTER:
            case FROM_CENTER:
                updateDrawingBounds(true);
                canvas.drawRect(DRAW_BOUNDS, PAINT);
                updateDrawingBounds(false);
                canvas.drawRect(DRAW_BOUNDS, PAINT);
                break;
        }
    }

    public float getProgress() {
        return mProgress;
    }

    public int getProgressColor() {
        return PAINT.getColor();
    }

    public ProgressDirection getProgressDirection() {
        return mDirection;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    /**
     * Computes floor(x - 0.5), so 40.7 gives 40 and 40.0 gives 39. It is used for edges that move
     * left, and roundForward() for edges that move right.
     */
    int roundBackward(float x) {
        return (int) Math.floor(x - 0.5f);
    }

    int roundForward(float x) {
        return Math.round(x);
    }

    @Override
    public void setAlpha(int alpha) {
        PAINT.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        updateRect(left, top, right, bottom);
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        updateRect(bounds);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        PAINT.setColorFilter(colorFilter);
    }

    public void setProgress(float progress) {
        // Values outside 0..1 are ignored and the previous progress stays.
        if(progress >= 0f && progress <= 1f) mProgress = progress;
    }

    public void setProgressColor(int color) {
        PAINT.setColor(color);
    }

    public void setProgressDirection(ProgressDirection progressDirection) {
        // null is ignored and the previous direction stays.
        if(progressDirection != null) mDirection = progressDirection;
    }

    /**
     * TO_LEFT and TO_RIGHT set the moving edge and put the other one back on its bound. With
     * bounds 0..200 and progress 0.25, TO_RIGHT gives 0 to 50, and the FROM_CENTER left half
     * spans floor(100 - 25 - 0.5) = 74 to 100.
     */
    void updateDrawingBounds(boolean leftHalf) {
        switch (mDirection) {
            case TO_LEFT:
                DRAW_BOUNDS.right = BOUNDS.right;
                DRAW_BOUNDS.left = roundBackward(BOUNDS.right - mRectWidth * mProgress);
                break;
            case TO_RIGHT:
                DRAW_BOUNDS.left = BOUNDS.left;
                DRAW_BOUNDS.right = roundForward(BOUNDS.left + mRectWidth * mProgress);
                break;
            case TO_CENTER:
                if (leftHalf) {
                    DRAW_BOUNDS.left = BOUNDS.left;
                    // mRectWidth / 2 uses integer division, so width 201 gives halves of at most
                    // 100 px.
                    DRAW_BOUNDS.right = roundForward(DRAW_BOUNDS.left + (mRectWidth / 2) * mProgress);
                } else {
                    DRAW_BOUNDS.right = BOUNDS.right;
                    DRAW_BOUNDS.left = roundBackward(DRAW_BOUNDS.right - (mRectWidth / 2) * mProgress);
                }
                break;
            case FROM_CENTER:
                if (leftHalf) {
                    DRAW_BOUNDS.right = mRectCenter;
                    DRAW_BOUNDS.left = roundBackward(DRAW_BOUNDS.right - (mRectWidth / 2) * mProgress);
                } else {
                    DRAW_BOUNDS.left = mRectCenter;
                    DRAW_BOUNDS.right = roundForward(DRAW_BOUNDS.left + (mRectWidth / 2) * mProgress);
                }
                break;
        }
    }

    /**
     * Draws the wrapped drawable stretched over the filled rect or rects instead of a painted
     * rect. Its bounds are overwritten on every draw.
     */
    private static class Wrapper extends ProgressDrawable {
        Drawable drawable;

        Wrapper(Drawable contentDrawable) {
            drawable = contentDrawable;
        }

        @Override
        public ProgressDrawable clone() {
            final Wrapper clone = ((Wrapper) super.clone());
            // A copy of the content where it can be had, so the clone's color stays its own.
            clone.drawable = (drawable != null && drawable.getConstantState() != null)
                    ? drawable.getConstantState().newDrawable().mutate() : drawable;
            return clone;
        }

        @Override
        public void draw(Canvas canvas) {
            if(drawable != null) switch (mDirection) {
                case TO_LEFT:
                case TO_RIGHT:
                    updateDrawingBounds(true);
                    drawable.setBounds(DRAW_BOUNDS);
                    drawable.draw(canvas);
                    break;
                case TO_CENTER:
                case FROM_CENTER:
                    updateDrawingBounds(true);
                    drawable.setBounds(DRAW_BOUNDS);
                    drawable.draw(canvas);
                    updateDrawingBounds(false);
                    drawable.setBounds(DRAW_BOUNDS);
                    drawable.draw(canvas);
                    break;
            }
        }

        @Override
        public void setProgressColor(int color) {
            super.setProgressColor(color);

            // Only ColorDrawable content takes the progress color; other drawables keep their own.
            if(drawable instanceof ColorDrawable)
             ((ColorDrawable) drawable).setColor(color);
        }
    }
}
