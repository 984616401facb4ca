/*
 * Wraps the inflated search layout, which holds a collapsed search icon button and an input area
 * with an edit field, a confirm button and a cancel button. A single click listener routes by view
 * id: the icon opens the input area, cancel closes it, and confirm passes non-empty text to
 * ActionSearchListener. Opening and closing swap the visibility of the input area and the icon,
 * then report the new state to OnSearchInputHiddenChangeListener, which TitleBar uses to hide or
 * restore its other buttons.
 */
package com.branedor.lib.ui.titlebar;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zenrilor.supermarket.R;
import com.branedor.lib.ui.view.ViewGroupProxy;
import com.branedor.lib.util.EditorUitl;

/**
 *功能：search的封装类
 */
public final class ActionSearch extends ViewGroupProxy {

    private final ViewGroup   layTitleSearch;
    private final EditText    inputTitleSearch;
    private final ImageButton ibtnTitleSearch;

    private ActionSearchListener listener;
    private OnSearchInputHiddenChangeListener hiddenChange;

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 显示, 聚焦 搜索
            if (R.id.ibtnTitleSearch == v.getId()) {
                showInputArea(true);
            // 确认搜索
            } else if (R.id.btnTitleSearch == v.getId()) {
                // An empty key shows a toast and skips the listener. If no listener is set, a
                // non-empty key does nothing, and the keyboard call is skipped as well.
                String key = inputTitleSearch.getText().toString();
                if (TextUtils.isEmpty(key)) {
                    Toast.makeText(getContext(), "请输入搜索关键字", Toast.LENGTH_LONG).show();
                } else if (listener != null) {
                    EditorUitl.hideInputMehtod(inputTitleSearch);
                    listener.onSearch(key);
                }
             // 隐藏搜索
            } else if (R.id.btnTitleSearchCancel == v.getId()) {
                hideInputArea();
            }
        }
    };

    public ActionSearch(final View container) {
        super(container);
        this.ibtnTitleSearch = (ImageButton) findViewById(R.id.ibtnTitleSearch);
        this.ibtnTitleSearch.setOnClickListener(onClick);
        this.layTitleSearch = (ViewGroup) findViewById(R.id.layTitleSearch);
        // Android's setOnClickListener marks a view clickable even when given null, so taps inside
        // the input area stop here instead of reaching the click listener that ActionContainer
        // sets on the search root.
        this.layTitleSearch.setOnClickListener(null);
        findViewById(R.id.btnTitleSearchCancel).setOnClickListener(onClick);
        this.inputTitleSearch = (EditText) findViewById(R.id.inputTitleSearch);
        View btSearch = findViewById(R.id.btnTitleSearch);
        btSearch.setOnClickListener(onClick);

        // 绑定输入框焦点和确认
        EditorUitl.bindViewClickToEditText(inputTitleSearch, btSearch);

    }

    public void setActionSearchListener(ActionSearchListener listener) {
        this.listener = listener;
    }
    public void setHiddenChange(OnSearchInputHiddenChangeListener listener) {
        this.hiddenChange = listener;
    }
    public void setInputHint(final CharSequence hint) {
        this.inputTitleSearch.setHint(hint);
    }
    public void setInputText(final CharSequence text) {
        this.inputTitleSearch.setText(text);
    }
    public boolean isInputVisible() {
        return this.layTitleSearch.getVisibility() == View.VISIBLE;
    }
    /**
     * Notifies hiddenChange with true on every call, even when the area was already hidden.
     */
    public void hideInputArea() {
        this.layTitleSearch.setVisibility(View.GONE);
        this.ibtnTitleSearch.setVisibility(View.VISIBLE);
        if (hiddenChange != null) {
            hiddenChange.onSearchInputHiddenChange(true);
        }
        EditorUitl.hideInputMehtod(inputTitleSearch);
    }
    /**
     * The icon button passes true. The edit field is focused only when focus is true, and only
     * after the listener has been told the area is shown.
     */
    public void showInputArea(final boolean focus) {
        this.layTitleSearch.setVisibility(View.VISIBLE);
        this.ibtnTitleSearch.setVisibility(View.GONE);
        if (hiddenChange != null) {
            hiddenChange.onSearchInputHiddenChange(false);
        }
        if (focus) {
            EditorUitl.focusInputMethodToEditText(inputTitleSearch);
        }
    }

    public interface ActionSearchListener {
        void onSearch(String key);
    }
    /**
     * Package-private, so only code in this package, such as TitleBar, can implement it; it is set
     * through setHiddenChange.
     */
    interface OnSearchInputHiddenChangeListener {
        /** true 隐藏, false 显示 */
        void onSearchInputHiddenChange(boolean isHidden);
    }

}
