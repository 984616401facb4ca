/*
 * Builds a dialog from a fixed layout and caches its title, three content texts, two buttons,
 * divider and progress bar so callers can show, hide or fill each part before showing it. Each
 * setter skips its work when the cached view is missing from the layout. A button click goes
 * either to a caller's listener or, by command number, to the Handler given at construction. In
 * the command case the dialog dismisses itself and posts a Message carrying the command and the
 * clicked view. The back key also posts a message to that Handler, and a null Handler turns every
 * post off while dismissal still happens.
 */
package com.zenrilor.supermarket.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenrilor.supermarket.R;

/**
 * 自定义对话框（适应性大）
 */
public class CustomViewDialog extends Dialog {

    /**
     * Receives the click and back-key messages; may be null, in which case nothing is posted.
     */
    private Handler notifyHandler;
    /**
     * Sent as the what code of the message posted on the back key; no other path in this class
     * uses it.
     */
    private static final int SENSOR_REGISTER = 0x8888;

    private ProgressBar pbDownloadProgress;
    private TextView dialogTitle;
    private TextView dialogContent;

    private TextView dialogContent1;
    private TextView dialogContent2;
    private TextView dialogLeftBtn;
    private TextView dialogRightBtn;
    private View dialogBtnLine;
    /**
     * Hidden together with the title when a null title is given.
     */
    private View view;

    public CustomViewDialog(Context context, Handler notifyHandler) {
        super(context, R.style.MyDialogStyle);
        this.notifyHandler = notifyHandler;
        // Inflated with no parent, so the style passed to super and the layout's own root decide
        // how the dialog looks.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_rev_layout, null);
        this.setContentView(dialogView);
        pbDownloadProgress = (ProgressBar) dialogView.findViewById(R.id.pb_download_progress);
        dialogTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        dialogContent = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        dialogContent1 = (TextView) dialogView.findViewById(R.id.tv_dialog_content1);
        dialogContent2 = (TextView) dialogView.findViewById(R.id.tv_dialog_content2);
        dialogLeftBtn = (TextView) dialogView.findViewById(R.id.btn_dialog_left);
        dialogRightBtn = (TextView) dialogView.findViewById(R.id.btn_dialog_right);
        dialogBtnLine = dialogView.findViewById(R.id.ic_dialog_line);
        this.view = dialogView.findViewById(R.id.view);
    }

    public void setDialogTitle(String title) {
        // A null title hides both the title and this companion view. A later non-null title only
        // sets text and does not make them visible again.
        if (title == null) {
            view.setVisibility(View.GONE);
            dialogTitle.setVisibility(View.GONE);
        }else {
            dialogTitle.setText(title);
        }
    }

    public void setDialogContent(String content) {
        if (dialogContent == null) {
            return;
        }
        dialogContent.setText(content);
    }

    public void hideContentText() {
        if (dialogContent == null) {
            return;
        }
        dialogContent.setVisibility(View.GONE);
    }

    public void hideContentText1() {
        if (dialogContent1 == null) {
            return;
        }
        dialogContent1.setVisibility(View.GONE);
    }

    public void hideContentText2() {
        if (dialogContent2 == null) {
            return;
        }
        dialogContent2.setVisibility(View.GONE);
    }

    public void showContentText() {
        if (dialogContent == null) {
            return;
        }
        dialogContent.setVisibility(View.VISIBLE);
    }

    public void showContentText1() {
        if (dialogContent1 == null) {
            return;
        }
        dialogContent1.setVisibility(View.VISIBLE);
    }

    public void showContentText2() {
        if (dialogContent2 == null) {
            return;
        }
        dialogContent2.setVisibility(View.VISIBLE);
    }

    public void setContentText1(String content) {
        if (dialogContent1 == null) {
            return;
        }
        dialogContent1.setText(content);
    }

    public void setContentText2(String content) {
        if (dialogContent2 == null) {
            return;
        }
        dialogContent2.setText(content);
    }

    public void hideLeftButton() {
        if (dialogLeftBtn == null) {
            return;
        }
        // Hiding either button also hides the shared divider, so the remaining button stands
        // without a line beside it.
        dialogLeftBtn.setVisibility(View.GONE);
        dialogBtnLine.setVisibility(View.GONE);
    }

    public void hideRightButton() {
        if (dialogRightBtn == null) {
            return;
        }
        dialogRightBtn.setVisibility(View.GONE);
        dialogBtnLine.setVisibility(View.GONE);
    }

    public void setLeftButtonText(String text) {
        if (dialogLeftBtn == null) {
            return;
        }
        dialogLeftBtn.setText(text);
    }

    public void setRightButtonText(String text) {
        if (dialogRightBtn == null) {
            return;
        }
        dialogRightBtn.setText(text);
    }

    /**
     * For example, cmd 5 yields a Message with what 5, obj set to the clicked button and the fixed
     * arg1, posted after the dialog is already dismissed. A view holds one click listener, so a
     * later call to the listener overload replaces this one.
     */
    public void setLeftOnClick(final int cmd){
        if (dialogLeftBtn == null) {
            return;
        }
        dialogLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal runs before the post, so the handler sees the dialog already closed.
                dismiss();
                if(null != notifyHandler){
                    Message msgResource = new Message();
                    msgResource.what = cmd;
                    msgResource.obj = view;
                    msgResource.arg1 = -0x1001;
                    notifyHandler.sendMessage(msgResource);
                }
            }
        });
    }

    public void setLeftOnClick(View.OnClickListener listener) {
        if (dialogLeftBtn == null) {
            return;
        }
        dialogLeftBtn.setOnClickListener(listener);
    }

    public void setRightOnClick(View.OnClickListener listener) {
        if (dialogRightBtn == null) {
            return;
        }
        dialogRightBtn.setOnClickListener(listener);
    }


    /**
     * Works like the left command path, but obj is the right button, so a handler using one cmd
     * for both buttons can tell them apart by view.
     */
    public void setRightOnClick(final int cmd){
        if (dialogRightBtn == null) {
            return;
        }
        dialogRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(null != notifyHandler){
                    Message msgResource = new Message();
                    msgResource.what = cmd;
                    msgResource.obj = view;
                    msgResource.arg1 = -0x1001;
                    notifyHandler.sendMessage(msgResource);
                }
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The check is on the event's key code, so each back key-down, repeats included, posts one
        // message before the default handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(null != notifyHandler){
                Message msDismissLoading = new Message();
                msDismissLoading.what = SENSOR_REGISTER;
                notifyHandler.sendMessage(msDismissLoading);
            }
        }

        // The default Dialog key handling still runs, so the back key keeps its usual effect after
        // the message is posted.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Only shows the bar. Nothing in this class hides it or sets its progress; callers do that
     * through the getter.
     */
    public void showPregressBar() {
        if(pbDownloadProgress!=null){
            pbDownloadProgress.setVisibility(View.VISIBLE);
        }
    }

    public ProgressBar getPbDownloadProgress(){
        return pbDownloadProgress;
    }
}
