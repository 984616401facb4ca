/*
 * Adds an input filter to an EditText that rejects any insertion matching the emoji pattern and
 * shows a toast when it does. The filter is added in every constructor. A focus listener mirrors
 * the field's focus into its parent's selected state, so the parent's selector background can
 * highlight while the field is focused.
 */
package com.branedor.lib.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiFilterEditText extends EditText {

    // 表情符号正则表达式
    public static final Pattern emoji = Pattern.compile(
            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

	public EmojiFilterEditText(Context context) {
		super(context);
		init();
	}

	public EmojiFilterEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmojiFilterEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		// The existing filters, such as a max length set in XML, are kept, and the emoji filter is
		// appended so it runs after them.
		InputFilter[] filters = this.getFilters();
		InputFilter[] result = null;
		if (filters != null) {
			result = new InputFilter[filters.length + 1];
			for (int i = 0; i < filters.length; i++) {
				result[i] = filters[i];
			}
			result[result.length - 1] = new EmojiFilter(getContext());
		} else {
			result = new InputFilter[] { new EmojiFilter(getContext()) };
		}
		this.setFilters(result);
        // Replaced if a caller later calls setOnFocusChangeListener, and then the parent no longer
        // tracks focus.
        setDefaultFocusChangeListener();
	}
	
	/**
	 * 自定义的事件过滤器需要继承该接口并实现方法
	 */
	public static class EmojiFilter implements InputFilter {

        private Context mContext = null;

        public EmojiFilter(Context context) {
            this.mContext = context;
        }

		/**
		 * The matcher scans the whole source rather than just start..end. On any match, returning
		 * an empty string drops the entire inserted chunk, so pasting two letters plus one emoji
		 * inserts nothing. Returning null accepts the input unchanged.
		 */
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			Matcher emojiMatcher = emoji.matcher(source);
			if (emojiMatcher.find()) {
                // Shown once for each rejected insertion.
                Toast.makeText(mContext, "抱歉，暂不支持输入表情图标", Toast.LENGTH_SHORT).show();
				return "";
			}
			return null;
		}
	}

	private void setDefaultFocusChangeListener() {
        this.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                try {
                    // getParent returns a ViewParent that may not be a View, so the cast runs
                    // inside the try.
                    View parent = (View) getParent();

                    if (parent != null) {
                        parent.setSelected(hasFocus);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
