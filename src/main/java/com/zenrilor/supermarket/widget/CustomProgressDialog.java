/*
 * Shows a themed loading dialog, centered, with a message line from customprogressdialog, and
 * closes itself as soon as its window loses focus. The two-argument constructor fills in the
 * CustomProgressDialog theme.
 */
package com.zenrilor.supermarket.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.zenrilor.supermarket.R;

public class CustomProgressDialog extends Dialog
{
	public CustomProgressDialog(Context context, String msg)
	{

		this(context, R.style.CustomProgressDialog, msg);

	}

	public CustomProgressDialog(Context context, int theme, String msg)
	{
		super(context, theme);

		setContentView(R.layout.customprogressdialog);
		// Gravity is written straight into the window's attributes object rather than through
		// setAttributes.
		getWindow().getAttributes().gravity = Gravity.CENTER;
		TextView tvLoadMsg = (TextView) this.findViewById(R.id.id_tv_loadingmsg);
		// If the layout lacks the message view, no text is shown.
		if (tvLoadMsg != null)
		{
			tvLoadMsg.setText(msg);
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

        // Any loss of focus, such as another window opening on top, dismisses the dialog.
        if (!hasFocus)
        {
        	this.dismiss();
        }
    }
}
