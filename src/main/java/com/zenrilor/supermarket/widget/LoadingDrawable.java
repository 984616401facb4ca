/*
 * A ValueAnimator sweeps an angle from 0 to 360 each second at constant speed and repeats forever.
 * Each update stores the angle and invalidates, and draw then paints a 270-degree stroked arc
 * starting at that angle inside a square centred in the bounds. start, stop and isRunning only
 * drive and query the animator.
 */
package com.zenrilor.supermarket.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.zenrilor.supermarket.R;

/**
 * Indeterminate progress drawable: an orange arc turning once a second. ProgressBar starts and
 * stops it through Animatable.
 */
public class LoadingDrawable extends Drawable implements Animatable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 360f);
    private float mRotation;

    public LoadingDrawable(Context context) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 3dp converted by screen density, e.g. 9px at density 3.
        mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(context.getResources().getColor(R.color.zxr_orange));
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRotation = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Insetting by a whole stroke width on each side keeps the stroke's outer half inside the
        // bounds; bounds of 60x40 with a stroke of 6, for example, give a 28px square.
        float inset = mPaint.getStrokeWidth();
        float size = Math.min(bounds.width(), bounds.height()) - inset * 2;
        mArcBounds.set(bounds.centerX() - size / 2, bounds.centerY() - size / 2, bounds.centerX() + size / 2, bounds.centerY() + size / 2);
        canvas.drawArc(mArcBounds, mRotation, 270f, false, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the arc covers only part of the bounds and has anti-aliased edges.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        mAnimator.start();
    }

    @Override
    public void stop() {
        // Cancel freezes the angle, so the last drawn frame stays in place.
        mAnimator.cancel();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }
}
