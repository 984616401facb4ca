/*
 * Shifts the canvas before the normal TextView drawing so that a left compound drawable and the
 * text are centred together across the view's width.
 */
package com.branedor.lib.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context) {
		super(context);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


    @Override
    protected void onDraw(Canvas canvas)
    {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null)
        {
            // Only the left drawable, at index 0, is measured; top, right and bottom drawables do
            // not change the shift.
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null)
            {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // Worked example: a 300px wide view with 100px of text, a 24px icon and 8px
                // padding gives a 132px body, so the canvas shifts by (300-132)/2 = 84px.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        // Drawn after the translate, so the text and the drawable both move by the same offset.
        super.onDraw(canvas);
    }
}
