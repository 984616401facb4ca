/*
 * Builds SpannableStrings for text views. The text methods each put one style span over the whole
 * string, from 0 to text.length(), with SPAN_EXCLUSIVE_EXCLUSIVE, so text later inserted at either
 * edge does not pick up the style. getImageSpan instead places a drawable over a one-character
 * placeholder.
 */
package com.branedor.lib.util;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;

public final class SpannableUtil {

	/**
	 * 带背景颜色显示的字符串
	 * 
	 * @param text
	 *            显示内容
	 * @param backgroundColor
	 *            背景颜色
	 */
	public static SpannableString getBackColorSpan(String text, int backgroundColor) {
		SpannableString spannableString = new SpannableString(text);
		BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(backgroundColor);
		// backgroundColor is an ARGB int; for example, 0xFFFF0000 is opaque red.
		spannableString.setSpan(backgroundColorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * 带文字颜色显示的字符串
	 * 
	 * @param text
	 *            显示内容
	 * @param foregroundColor
	 *            文字颜色
	 */
	public static SpannableString getForeColorSpan(String text, int foregroundColor) {
		SpannableString spannableString = new SpannableString(text);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(foregroundColor);
		spannableString.setSpan(foregroundColorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}	
	
	/**
	 * 显示图片
	 * 
	 * @param localUrlDrawable
	 *            图片
	 */
	public static SpannableString getImageSpan(Drawable localUrlDrawable) {
		// The single space is the placeholder the ImageSpan covers at 0..1. The passed drawable's
		// own bounds are changed to its intrinsic size, and ALIGN_BASELINE sits the image's bottom
		// on the text baseline.
		SpannableString ss = new SpannableString(" ");
		// 设置大小
		localUrlDrawable.setBounds(0, 0, localUrlDrawable.getIntrinsicWidth(),
				localUrlDrawable.getIntrinsicHeight());
		// 创建ImageSpan
		ImageSpan span = new ImageSpan(localUrlDrawable, ImageSpan.ALIGN_BASELINE);
		// 用ImageSpan替换占位字符
		ss.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * 显示大小
	 * 
	 * @param text
	 *            要显示内容
	 * @param textSize
	 *            字体大小
	 */
	public static SpannableString getSizeSpan(String text, int textSize) {
		SpannableString spannableString = new SpannableString(text);
		// The one-argument AbsoluteSizeSpan takes pixels, so 24 means 24 px, not 24 sp.
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize);
		spannableString.setSpan(sizeSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * 添加删除线的显示
	 * 
	 * @param text
	 *            显示内容
	 */
	public static SpannableString getStrikeSpan(String text) {
		SpannableString spannableString = new SpannableString(text);
		StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
		spannableString.setSpan(strikethroughSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
}
