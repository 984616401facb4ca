/*
 * Shows a spinner image centred above a line of white text and moves the image with an animation
 * loaded from R.anim.progress_anim. Every constructor runs initView, which adds both children and
 * prepares the animation once. start and stop then reuse that one Animation object, and the
 * running flag keeps start from restarting an animation that is already going. The setText
 * overloads only pass their argument on to the text view.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.utils.UiUtil;

public class MyWxProgress extends RelativeLayout {

    private ImageView iv;
    private TextView tv;

    private Animation animation = null;

    /**
     * Fixed ids let the text view's BELOW rule point at the image; they only need to be unique
     * within this layout.
     */
    private static final int ID_IV = 1;
    private static final int ID_TV = 2;

    /**
     * volatile, so a thread other than the one calling start or stop still reads the latest value
     * through isRunning.
     */
    private volatile boolean running = false;

    final class StepInterpolator implements Interpolator {
         private final int steps;

        StepInterpolator(int i) {
            this.steps = i;
        }

        @Override
        public final float getInterpolation(float input) {
            // Turns smooth progress into steps equal jumps: with 8 steps, input 0.3 gives
            // floor(2.4) = 2, so 2/8 = 0.25, and input 1.0 gives 8/8 = 1.
            return ((float) Math.floor((double) (steps * input))) / ((float) steps);
        }

    }

    public MyWxProgress(Context context) {
        super(context);
        initView(context);
    }

    public MyWxProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyWxProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        iv = new ImageView(context);
        iv.setId(ID_IV);
        iv.setImageResource(R.drawable.progress_iv);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, UiUtil.dip2px(context, 16.666f), 0, 0);
        layoutParams.addRule(CENTER_HORIZONTAL);
        this.addView(iv, layoutParams);
        tv = new TextView(context);
        tv.setTextSize(13.3333f);
        tv.setId(ID_TV);
        tv.setTextColor(Color.WHITE);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, UiUtil.dip2px(context, 12), 0, 0);
        layoutParams.addRule(BELOW, ID_IV);
        layoutParams.addRule(CENTER_HORIZONTAL);
        this.addView(tv, layoutParams);

        setAnimation();
    }

    private void setAnimation() {
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_anim);
        // With 8 steps over 1000 ms, the image holds each position for 125 ms.
        animation.setDuration(1000);
        animation.setInterpolator(new StepInterpolator(8));
    }

    public final void start() {
        if (!running) {
            iv.startAnimation(animation);
            running = true;
        }
    }

    public final void stop() {
        // No running check here, so stop can be called at any time and always leaves running
        // false, which lets the next start run again.
        iv.clearAnimation();
        running = false;
    }

    public final boolean isRunning() {
        return running;
    }

    public void setText(String text) {
        tv.setText(text);
    }
    public void setText(CharSequence text){
        tv.setText(text);
    }
    public void setText(int resId){
        tv.setText(resId);
    }
}
