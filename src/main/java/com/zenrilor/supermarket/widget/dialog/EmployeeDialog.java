/*
 * Builds a themed dialog from one inflated layout with a title, a message, a content frame and up
 * to three buttons. Each button stays hidden until a setter gives it text and a listener. The
 * setContentView overrides put the caller's views into the frame, so the full layout reaches the
 * window only in show(), which also stretches the window to full width and centres it. The middle
 * button dismisses the dialog through onClick unless setNeutralButton replaces that listener.
 */
package com.zenrilor.supermarket.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;

public class EmployeeDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle, tvContent;
    private FrameLayout flContent;
    private Button btnDialogLeft, btnDialogMiddle, btnDialogRight;

    private View contentView;

    public EmployeeDialog(Context context) {
        super(context, R.style.DialogStyle);
        init();
    }

    /**
     * Unlike the public constructor, this one passes no DialogStyle theme.
     */
    protected EmployeeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_employee_layout, null);
        tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        tvContent = (TextView) contentView.findViewById(R.id.tv_content);
        flContent = (FrameLayout) contentView.findViewById(R.id.fl_content);

        btnDialogLeft = (Button) contentView.findViewById(R.id.btn_dialog_left);
        btnDialogMiddle = (Button) contentView.findViewById(R.id.btn_dialog_middle);
        btnDialogRight = (Button) contentView.findViewById(R.id.btn_dialog_right);

        // Hiding all buttons here means a dialog shows only the buttons that a setter below has
        // configured.
        btnDialogLeft.setVisibility(View.GONE);
        btnDialogRight.setVisibility(View.GONE);
        btnDialogMiddle.setVisibility(View.GONE);

        // Either setNeutralButton overload overwrites this dismiss handler, because a view keeps
        // only one click listener.
        btnDialogMiddle.setOnClickListener(this);
    }

    /**
     * Clicking the left button runs only the given listener, and nothing here dismisses the
     * dialog.
     */
    public void setNegativeButton(int resId, final View.OnClickListener listener) {
        btnDialogLeft.setText(resId);
        btnDialogLeft.setVisibility(View.VISIBLE);
        btnDialogLeft.setOnClickListener(listener);
    }

    public void setNegativeButton(CharSequence text, final View.OnClickListener listener) {
        btnDialogLeft.setText(text);
        btnDialogLeft.setVisibility(View.VISIBLE);
        btnDialogLeft.setOnClickListener(listener);
    }

    public void setPositiveButton(int resId, final View.OnClickListener listener) {
        btnDialogRight.setText(resId);
        btnDialogRight.setVisibility(View.VISIBLE);
        btnDialogRight.setOnClickListener(listener);
    }

    public void setPositiveButton(CharSequence text, final View.OnClickListener listener) {
        btnDialogRight.setText(text);
        btnDialogRight.setVisibility(View.VISIBLE);
        btnDialogRight.setOnClickListener(listener);
    }

    public void setNeutralButton(int resId, final View.OnClickListener listener) {
        btnDialogMiddle.setText(resId);
        btnDialogMiddle.setVisibility(View.VISIBLE);
        btnDialogMiddle.setOnClickListener(listener);
    }

    public void setNeutralButton(CharSequence text, final View.OnClickListener listener) {
        btnDialogMiddle.setText(text);
        btnDialogMiddle.setVisibility(View.VISIBLE);
        btnDialogMiddle.setOnClickListener(listener);
    }

    public void middleClick() {
        dismiss();
    }

    @Override
    public void setTitle(CharSequence text) {
        tvTitle.setText(text);
    }

    public void setMessage(String message) {
        tvContent.setText(message);
    }

    public void setMessage(int resId) {
        tvContent.setText(resId);
    }

    @Override
    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    @Override
    public void setContentView(View view) {
        // Each call replaces whatever the frame held before, so only the last view given is shown.
        flContent.removeAllViews();
        flContent.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        flContent.removeAllViews();
        flContent.addView(view, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        flContent.removeAllViews();
        flContent.addView(View.inflate(getContext(), layoutResID, null));
    }

    @Override
    public void show() {
        // Calling the Dialog version directly skips the frame-redirecting override and installs
        // the whole layout each time the dialog is shown.
        super.setContentView(contentView);
        super.show();
        // Window attributes are changed after super.show(). Zero decor padding keeps the
        // MATCH_PARENT width from being narrowed.
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.gravity = Gravity.CENTER;
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(param);
    }

    @Override
    public void onClick(View v) {
        // Only the middle button is registered with this listener, so any other id has no effect.
        int i = v.getId();
        if (i == R.id.btn_dialog_middle) {
            middleClick();
        }
    }
}
