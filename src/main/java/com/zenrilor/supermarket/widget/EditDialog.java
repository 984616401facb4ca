/*
 * Adds a single text field to CommonDialog's container in place of its message line. On every
 * change it copies the field's current text into the inherited result field. The four constructors
 * differ in layout, hint, right-hand label and whether they ask for the soft keyboard. Only the
 * (hint, listener, label) and (hint, listener) forms schedule a one-shot timer that shows the
 * keyboard 100 ms later. normaFinish hides the keyboard after the base finish runs, while
 * finishDialog only dismisses.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrilor.supermarket.R;

import java.util.Timer;
import java.util.TimerTask;

public class EditDialog extends CommonDialog {

	/**
	 * Set by every constructor; its text is what ends up in result.
	 */
	private EditText mEditText;
	private TextView txt_left;
	private TextView txt_right;
	
	private View contentView;

	public EditText getmEditText() {
		return mEditText;
	}

	/**
	 * Plain variant: no hint, labels left as laid out, and no keyboard request.
	 */
	public EditDialog(Context context, ExecuteListener listener) {
		super(context, listener);

		getMessageView().setVisibility(View.GONE);
		contentView = LayoutInflater.from(context).inflate(R.layout.layout_edit, null);
		mEditText= (EditText) contentView.findViewById(R.id.edit);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The whole text is copied on each change, so result tracks the field after every
				// edit.
				result = s.toString();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});


		mLinearContainer.addView(contentView);
	}
	/**
	 * The first string becomes the hint and the last the text of the right-hand label, which is
	 * shown while the left one is hidden.
	 */
	public EditDialog(Context context,String lisenter,ExecuteListener listener,String lis){
		super(context, listener);

		getMessageView().setVisibility(View.GONE);
		contentView = LayoutInflater.from(context).inflate(R.layout.layout_edit, null);
		txt_left = (TextView) contentView.findViewById(R.id.txt_left);
		txt_right = (TextView) contentView.findViewById(R.id.txt_right);
		txt_left.setVisibility(View.GONE);
		txt_right.setVisibility(View.VISIBLE);
		mEditText = (EditText) contentView.findViewById(R.id.edit);

		txt_right.setText(lis);
		mEditText.setGravity(Gravity.LEFT);
		mEditText.setHint(lisenter);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				result = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The task cancels its own timer on first run, so the timer's thread ends after this
		// single delayed keyboard request.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mEditText, 0);
			}
		};
		timer.schedule(task, 100);
		mLinearContainer.addView(contentView);
	}
	/**
	 * Uses the string layout; the right label keeps its layout visibility and text, and only the
	 * hint is set.
	 */
	public EditDialog(Context context,String lisenter,ExecuteListener listener){
		super(context,listener);
		getMessageView().setVisibility(View.GONE);
		contentView = LayoutInflater.from(context).inflate(R.layout.layout_edit_str,null);

		txt_left = (TextView) contentView.findViewById(R.id.txt_left);
		txt_right = (TextView) contentView.findViewById(R.id.txt_right);
		txt_left.setVisibility(View.GONE);
		mEditText = (EditText) contentView.findViewById(R.id.edit);
		mEditText.setGravity(Gravity.LEFT);
		mEditText.setHint(lisenter);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				result = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mEditText, 0);
			}
		};
		timer.schedule(task, 100);
		mLinearContainer.addView(contentView);

	}
	/**
	 * true picks the password layout and false the plain one. Either way the right label is shown
	 * with its layout text, only the hint is set, and no keyboard request is made.
	 */
	public EditDialog(Context context, String lisenter, ExecuteListener listener,boolean b) {
		super(context, listener);

		getMessageView().setVisibility(View.GONE);
		if(b){
			contentView = LayoutInflater.from(context).inflate(R.layout.layout_edit_password, null);
		}else{
			contentView = LayoutInflater.from(context).inflate(R.layout.layout_edit, null);
		}
		txt_left = (TextView) contentView.findViewById(R.id.txt_left);
		txt_right = (TextView) contentView.findViewById(R.id.txt_right);
		txt_left.setVisibility(View.GONE);
		txt_right.setVisibility(View.VISIBLE);
		mEditText = (EditText) contentView.findViewById(R.id.edit);
		mEditText.setGravity(Gravity.LEFT);
		mEditText.setHint(lisenter);
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				result = s.toString();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});


		mLinearContainer.addView(contentView);
	}
	
	@Override
	public void normaFinish(){
		super.normaFinish();
		try {
			// Uses the inherited context. Any failure while hiding the keyboard is printed and not
			// rethrown, after the base finish has already run.
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getmEditText().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Dismisses without the keyboard hiding that normaFinish performs.
	 */
	public void finishDialog() {
		dismiss();
	}

}
