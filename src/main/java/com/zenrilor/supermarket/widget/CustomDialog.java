/*
 * Builds a two-button message dialog from custom_dialog_layout: a title, two content lines, and
 * left and right buttons. Their texts, visibility and click callbacks are set through chained
 * methods that each return the same dialog. Both constructors inflate the layout and bind the same
 * views; the three-argument one also applies the right-button and second-content visibility flags,
 * while the one-argument form leaves them as the layout defines them. setModel applies a Buidler
 * in one call by forwarding each field to these same setters, so its fields follow the same
 * empty-value rules.
 */
package com.zenrilor.supermarket.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenrilor.supermarket.R;

/**
 * 自定义对话框，包含title、content、content_two、Button等属性，和内容显示与否设置
 * 通过设置CustomDialog.Buidler类，如setDialogTitle("XXX")等
 * 设置CustomDialog.DialogLeftBtListener监听，如setDialogLeftBtListener
 * 设置CustomDialog.DialogRightBtListener监听，如setDialogRightBtListener
 * 传递CustomDialog.Buidler给CustomDialog，如new CustomDialog(context).setModel(CustomDialog.buidler())
 */
public class CustomDialog extends Dialog
{
    //显示的标题、内容
    private TextView dialogTitle, dialogContent, dialogContentTwo, dialogLeftBtn, dialogRightBtn;

    /**
     * Kept only as references; clicks are routed by the anonymous wrappers installed on the
     * buttons.
     */
    DialogLeftBtListener dialogLeftBtListener;
    DialogRightBtListener dialogRightBtListener;

    Buidler mModel;
    /**
     * Looked up on the dialog after setContentView rather than on contentView; both search the
     * same inflated tree.
     */
    View devider1, devider3;

    public CustomDialog(Context context)
    {
        super(context, R.style.MyDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
        setContentView(contentView);
        dialogTitle = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        dialogContent = (TextView) contentView.findViewById(R.id.tv_dialog_content);
        dialogContentTwo = (TextView) contentView.findViewById(R.id.tv_dialog_content_two);
        dialogLeftBtn = (TextView) contentView.findViewById(R.id.btn_dialog_left);
        dialogRightBtn = (TextView) contentView.findViewById(R.id.btn_dialog_right);
        devider3 = findViewById(R.id.devider3);
        devider1 = findViewById(R.id.devider1);
    }

    /**
     * @param context
     * @param rightBtn     是否显示右边按钮；true，显示；false，不显示
     * @param contentTwo   是否显示contentTwo内容；true，显示； false，不显示
     */
    public CustomDialog(Context context, boolean rightBtn, boolean contentTwo)
    {
        super(context, R.style.MyDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
        setContentView(contentView);
        dialogTitle = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        dialogContent = (TextView) contentView.findViewById(R.id.tv_dialog_content);
        dialogContentTwo = (TextView) contentView.findViewById(R.id.tv_dialog_content_two);
        dialogLeftBtn = (TextView) contentView.findViewById(R.id.btn_dialog_left);
        dialogRightBtn = (TextView) contentView.findViewById(R.id.btn_dialog_right);

        dialogRightBtn.setVisibility(rightBtn ? View.VISIBLE : View.GONE);
        dialogContentTwo.setVisibility(contentTwo ? View.VISIBLE : View.GONE);
        devider3 = findViewById(R.id.devider3);
        devider1 = findViewById(R.id.devider1);
    }

    public CustomDialog setDialogTitle(String dialogTitletText)
    {
        // Null or empty text is ignored and leaves the current title in place, so calls can be
        // chained without checks. The content and button-text setters follow the same rule.
        if (TextUtils.isEmpty(dialogTitletText))
        {
            return this;
        }
        dialogTitle.setText(dialogTitletText);
        return this;
    }

    public CustomDialog setDialogContent(String dialogContent)
    {

        if (TextUtils.isEmpty(dialogContent))
        {
            return this;
        }
        this.dialogContent.setText(dialogContent);
        return this;
    }

    public CustomDialog setDialogContentTwo(String dialogContentTwo)
    {

        if (TextUtils.isEmpty(dialogContentTwo))
        {
            return this;
        }
        this.dialogContentTwo.setText(dialogContentTwo);
        return this;
    }

    public CustomDialog setLeftButtonText(String dialogLeftBtn)
    {
        if (TextUtils.isEmpty(dialogLeftBtn))
        {
            return this;
        }
        this.dialogLeftBtn.setText(dialogLeftBtn);
        return this;
    }

    /**
     * Hiding either button also hides devider3, the same view in both cases.
     */
    public CustomDialog setLeftButtonHide()
    {
        dialogLeftBtn.setVisibility(View.GONE);
        devider3.setVisibility(View.GONE);
        return this;
    }

    public CustomDialog setRightButtonHide()
    {
        dialogRightBtn.setVisibility(View.GONE);
        devider3.setVisibility(View.GONE);
        return this;
    }

    /**
     * Removes devider1 together with the title.
     */
    public CustomDialog setTitleHide()
    {
        devider1.setVisibility(View.GONE);
        dialogTitle.setVisibility(View.GONE);
        return this;
    }

    public CustomDialog setRightButtonText(String dialogRightBtn)
    {
        if (TextUtils.isEmpty(dialogRightBtn))
        {
            return this;
        }
        this.dialogRightBtn.setText(dialogRightBtn);
        return this;
    }

    public CustomDialog setDialogLeftBtListener(final DialogLeftBtListener dialogLeftBtListener)
    {
        // A null listener is ignored, so a listener set earlier keeps handling clicks.
        if (dialogLeftBtListener == null)
        {
            return this;
        }
        //监听器变量
        this.dialogLeftBtListener = dialogLeftBtListener;
        //对话框左侧按钮的设置
        dialogLeftBtn.setOnClickListener(new View.OnClickListener()
        {
            // The callback receives this dialog and must dismiss it itself; a click alone does not
            // close the dialog.
            public void onClick(View v)
            {
                dialogLeftBtListener.onLeftBtOnClick(CustomDialog.this, v);
            }
        });
        return this;
    }

    public CustomDialog setDialogRightBtListener(final DialogRightBtListener dialogRightBtListener)
    {
        if (dialogRightBtListener == null)
        {
            return this;
        }
        //监听器变量
        this.dialogRightBtListener = dialogRightBtListener;
        //对话框右侧按钮的设置
        dialogRightBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Same contract as the left button: the dialog stays open unless the callback
                // dismisses it.
                dialogRightBtListener.onRightBtOnClick(CustomDialog.this, v);
            }
        });
        return this;
    }

    //当对话框左边按钮被点击时调用；
    public interface DialogLeftBtListener
    {
        void onLeftBtOnClick(CustomDialog dialog, View v);
    }

    public interface DialogRightBtListener
    {
        void onRightBtOnClick(CustomDialog dialog, View v);
    }

    /**
     * Returns an empty model; every field is null until assigned.
     */
    public static Buidler buidler()
    {
        return new Buidler();
    }

    //数据模型
    public static class Buidler
    {
        /**
         * Public fields with no build step; the object is handed to setModel as is.
         */
        public String dialogTitle;
        public String dialogContent;
        public String dialogContentTwo;
        public String dialogRightBtn;
        public String dialogLeftBtn;
        public DialogRightBtListener dialogRightBtListener;
        public DialogLeftBtListener dialogLeftBtListener;
        public DialogInterface.OnCancelListener onCancelListener;
    }

    /**
     * Fields are applied through the public setters, so null or empty strings and null button
     * listeners leave the current texts and listeners unchanged. onCancelListener is different: it
     * is passed straight to setOnCancelListener, so a null value clears any cancel listener set
     * before.
     */
    public CustomDialog setModel(Buidler model)
    {
        mModel = model;
        setDialogTitle(mModel.dialogTitle);
        setDialogContent(mModel.dialogContent);
        setDialogContentTwo(mModel.dialogContentTwo);

        setDialogRightBtListener(mModel.dialogRightBtListener);
        setDialogLeftBtListener(mModel.dialogLeftBtListener);

        setLeftButtonText(mModel.dialogLeftBtn);
        setRightButtonText(mModel.dialogRightBtn);

        setOnCancelListener(mModel.onCancelListener);
        return this;
    }
}
