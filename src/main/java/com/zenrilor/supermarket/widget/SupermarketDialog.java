/*
 * Builds a non-cancelable alert dialog from a custom layout with a title, a message, a close
 * button and a confirm button. The Builder setters override AlertDialog.Builder's and only keep
 * the values in fields. create() then inflates the layout, fills in whatever was set, and wires
 * the two buttons to dismiss the dialog before calling the stored listeners. show() goes through
 * create(), so both paths produce the same dialog.
 */
package com.zenrilor.supermarket.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenrilor.supermarket.R;

public class SupermarketDialog extends AlertDialog {

    /**
     * Private, so instances come only from Builder.create().
     */
    private SupermarketDialog(Context context) {
        super(context);
    }

    /**
     * 超市专用弹框
     */
    public static class Builder extends AlertDialog.Builder {

        private CharSequence title;
        private CharSequence message;
        private CharSequence negativeText;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveLListener;

        public Builder(Context context) {
            super(context);
        }

        @Override
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        @Override
        public Builder setTitle(int resId) {
            // The string is resolved at once through the builder's context, so a bad id throws
            // here rather than in create().
            this.title = getContext().getString(resId);
            return this;
        }

        @Override
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        @Override
        public Builder setMessage(int resId) {
            this.message = getContext().getString(resId);
            return this;
        }

        @Override
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        @Override
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveLListener = listener;
            return this;
        }

        @Override
        public SupermarketDialog create() {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_supermarket_dialog, null);
            TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
            ImageButton ib_close = (ImageButton) view.findViewById(R.id.ib_close);
            TextView txt_message = (TextView) view.findViewById(R.id.txt_message);
            Button btn_sure = (Button) view.findViewById(R.id.btn_sure);

            // Null or empty values are skipped, so the layout's own default text stays in place.
            if (!TextUtils.isEmpty(title)) {
                txt_title.setText(title);
            }
            if (!TextUtils.isEmpty(message)) {
                txt_message.setText(message);
            }

            if (!TextUtils.isEmpty(positiveText)) {
                btn_sure.setText(positiveText);
            }

            final SupermarketDialog dialog = new SupermarketDialog(getContext());
            // Back presses and outside touches do not close the dialog; only the close and confirm
            // buttons do.
            dialog.setCancelable(false);
            dialog.setView(view);

            // The close button dismisses first and then reports BUTTON_NEGATIVE to the negative
            // listener, so it acts as the cancel choice.
            ib_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });

            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (positiveLListener != null) {
                        positiveLListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            return dialog;
        }

        @Override
        public SupermarketDialog show() {
            SupermarketDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
