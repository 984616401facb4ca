package com.zenrilor.supermarket.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.zenrilor.supermarket.R;

/**
 * Borderless dialog holding only a spinning progress bar, shown while a request runs.
 */
public class MyLoadingDialog extends Dialog {

    public MyLoadingDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
