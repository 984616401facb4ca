/*
 * Wraps a caller-supplied view in a dialog that, when created, uses that view as its content,
 * applies the outside-touch rule and stretches its window to the full screen width and the screen
 * height minus 60 pixels. The view and outside-touch flag come from constructors or setters. They
 * must be set before the dialog is first created to take effect, since onCreate reads them only
 * once.
 */
package com.zenrilor.supermarket.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.zenrilor.supermarket.R;

/**
 * 自定义Dialog
 */
public class DialogWidget extends Dialog {

    Activity activity;
    private View view;
    /**
     * Defaults to true, so touching outside closes the dialog unless a constructor or setter turns
     * this off.
     */
    private boolean isOutSideTouch = true;

    public DialogWidget(Activity activity, View view) {
        super(activity, R.style.PayDialogDark);
        this.activity = activity;
        this.view = view;

    }

    public DialogWidget(Activity activity, View view, int theme) {
        super(activity, theme);
        this.activity = activity;
        this.view = view;
    }

    public DialogWidget( Activity activity, View view, int theme, boolean isOutSideTouch) {
        super(activity, theme);
        this.activity = activity;
        this.view = view;
        this.isOutSideTouch = isOutSideTouch;
    }

    /**
     * Leaves the activity and view null. onCreate then skips setContentView and reads display
     * metrics through the context's window service.
     */
    public DialogWidget(Context context, int theme) {
        super(context, theme);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public boolean isOutSideTouch() {
        return isOutSideTouch;
    }

    public void setOutSideTouch(boolean isOutSideTouch) {
        this.isOutSideTouch = isOutSideTouch;
    }

    public DialogWidget(Context context) {
        // Theme 0 lets Dialog fall back to the context's default dialog theme.
        this(context, 0);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (view != null) {
            setContentView(view);// 布局
        }
        setCanceledOnTouchOutside(isOutSideTouch); // 设置点击屏幕外部时Dialog是否消失

        // 设置window尺寸
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = activity != null ? activity.getWindowManager()
                : (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = screenWidth;
        // For a 1080 by 1920 display this gives a 1080 by 1860 window.
        params.height = screenHeight - 60;

        getWindow().setAttributes(params);

    }

}
