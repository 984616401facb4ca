package com.zenrilor.supermarket.utils;

import android.content.Context;
import android.os.Handler;

import com.zenrilor.supermarket.widget.CustomViewDialog;

public class DialogUtil {

	/**
	 * Only HDIE_BUTTON hides a button; any other value, JUST_SHOW_BUTTON included, shows it and is
	 * passed to the button's click setter.
	 */
	public static final int JUST_SHOW_BUTTON = -1;
	public static final int HDIE_BUTTON = -2;
	public static final int FLAG_DIALOG = 0xffffefff;

	public static final int BTN_CONFIRM = 0x00000011;
	public static final int BTN_CANCEL = 0x00000022;

	/**
	 * 提醒弹窗
	 * 
	 * @param context
	 * @param title
	 * @param contentText
	 */
	public static void createTipDialog(Context context, String title,
			String contentText) {
		createTwoButtonDialog(context, title, contentText, null, null, null,
				HDIE_BUTTON, HDIE_BUTTON);
	}

	/**
	 * 单按钮点击消失弹窗
	 * 
	 * @param context
	 * @param title
	 * @param contentText
	 * @param button
	 */
	public static void createOneButtonDialogNotNeedClick(Context context,
			String title, String contentText, String button) {
		createTwoButtonDialog(context, title, contentText, null, button, null,
				JUST_SHOW_BUTTON, HDIE_BUTTON);
	}

	/**
	 * 单按钮点击后不消失弹窗
	 * 
	 * @param context
	 * @param title
	 * @param contentText
	 * @param button
	 * @param handler
	 * @param showState
	 */
	public static void createOneButtonDialog(Context context, String title,
			String contentText, String button, Handler handler, int showState) {
		// The caller's showState goes to the left button with the handler, and the right button is
		// always hidden.
		createTwoButtonDialog(context, title, contentText, handler, button,
				null, showState, HDIE_BUTTON);
	}

	/**
	 * 双按钮点击消失弹窗
	 * 
	 * @param context
	 * @param title
	 * @param contentText
	 * @param button1
	 * @param button2
	 */
	public static void createTwoButtonDialogNotNeedClick(Context context,
			String title, String contentText, String button1, String button2) {
		createTwoButtonDialog(context, title, contentText, null, button1,
				button2, JUST_SHOW_BUTTON, JUST_SHOW_BUTTON);
	}

	/**
	 * 
	 * @param context
	 * @param title
	 */
	public static CustomViewDialog createDownloadProgressBarDialog(
			Context context, String title) {
		// No handler is given, and the dialog cannot be cancelled, so the caller must keep the
		// returned dialog and dismiss it itself.
		CustomViewDialog dialog = new CustomViewDialog(context, null);
		dialog.setDialogTitle(title);
		dialog.hideContentText();
		dialog.hideLeftButton();
		dialog.hideRightButton();
		dialog.showPregressBar();
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * 完整的弹窗实现方法
	 * 
	 * @param context
	 * @param title
	 * @param contentText
	 * @param handler
	 * @param button1
	 * @param button2
	 * @param leftButtonShowState
	 * @param rightButtonShowState
	 */
	public static void createTwoButtonDialog(Context context, String title,
			String contentText, Handler handler, String button1,
			String button2, int leftButtonShowState, int rightButtonShowState) {
		// Outside touches never close these dialogs, so with both buttons hidden the tip dialog
		// gives no button to close it.
		CustomViewDialog dialog = new CustomViewDialog(context, handler);
		dialog.setDialogTitle(title);
		dialog.setDialogContent(contentText);
		dialog.setCanceledOnTouchOutside(false);
		// Each side is set up on its own, so the left button can be hidden while the right one is
		// shown.
		if (leftButtonShowState == HDIE_BUTTON) {
			dialog.hideLeftButton();
		} else {
			dialog.setLeftButtonText(button1);
			dialog.setLeftOnClick(leftButtonShowState);
		}
		if (rightButtonShowState == HDIE_BUTTON) {
			dialog.hideRightButton();
		} else {
			dialog.setRightButtonText(button2);
			dialog.setRightOnClick(rightButtonShowState);
		}
		dialog.show();
	}

}
