/*
 * Builds a dialog showing a frame-animated loading image. Builder.create inflates
 * layout_customprogress_dialog, starts the AnimationDrawable that is the image's background, and
 * adds the layout as a square content view half the screen width across. The dialog it returns is
 * not shown; the caller must call show().
 */
package com.zenrilor.supermarket.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.utils.Constants;

/**
 * 
 * 自定义进度条的Dialog
 */
public class NormalProgessDialog extends Dialog {

	public NormalProgessDialog(Context context) {
		super(context);
	}

	public NormalProgessDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Activity activity;

		public Builder(Activity activity){
			this.activity = activity;
		}
		
		public NormalProgessDialog create() {
			final NormalProgessDialog dialog = new NormalProgessDialog(activity,
					(R.style.Dialog));
			LayoutInflater inflater = LayoutInflater.from(activity);
			View layout = inflater.inflate(R.layout.layout_customprogress_dialog, null);
			ImageView iv=(ImageView)layout.findViewById(R.id.loading_progressBar);
			// The image's background in the layout must be an AnimationDrawable, or this cast
			// throws ClassCastException.
			AnimationDrawable ad=(AnimationDrawable)iv.getBackground();
			ad.start();
			// With a screen width of 1080 the content area is 540 by 540 px.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					Constants.screenWidth / 2, Constants.screenWidth / 2));
			return dialog;
		}
	}
}
