package com.branedor.lib.ui.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branedor.lib.util.ReflectUtil;

/**
 * View注入
 * 只支持TextView的注入：以TextView的String类型Tag作为字段名，从数据对象中取值填入。
 */
public final class ViewInjecter {

    /**
     * May be null; values are then shown through toString.
     */
    private final OnDataBindListener listener;  

    public ViewInjecter(OnDataBindListener listener) {
        this.listener = listener;
    }

    /**
     * 递归遍历View，将数据绑定到带有字段Tag的TextView上
     * 
     * @param view
     * @param data
     */
    public void bindDataToView(View view, Object data) {
        // A null data object leaves every TextView unchanged.
        if (view == null || data == null)
            return;
        // ViewGroups are only walked and never filled themselves; binding applies to leaf
        // TextViews.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (group.getChildCount() > 0) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    bindDataToView(group.getChildAt(i), data);
                }
            }
        } else {
            if (isInjectView(view)) {
                ((TextView) view).setText(getText(view, data));
            }
        }
    }

    private boolean isInjectView(View view) {
        // The tag must be a non-empty String because it is used as the field name.
        return view != null && view instanceof TextView && view.getTag() != null && view.getTag() instanceof String
                && !TextUtils.isEmpty((String) view.getTag());
    }

    /*
     * 根据Data中Field的值，返回格式化好的文本
     */
    private CharSequence getText(View view, Object data) {
        // 获取Field字段标识
        String field = (String) view.getTag();
        // 通过反射获取
        Object newVal = null;
        // A missing or inaccessible field is logged, and the view gets empty text.
        try {
            // 类的某个属性，可能不存在
            newVal = ReflectUtil.getFieldValue(data, field);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // A null field value gives empty text, and the listener is not called.
        if (newVal != null) {
            if (listener != null) {// 如果实现了监听器，获取格式化文本
                try {
                    return listener.onViewDataFormat(view, field, newVal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When the formatter throws, the view is blanked rather than falling back to
                // toString.
                return "";
            }
            // 不存在就直接取值（取toString内容）
            return newVal.toString();
        }
        return "";
    }

    public interface OnDataBindListener {
        public CharSequence onViewDataFormat(View view, String field, Object newVal);
    }
}
