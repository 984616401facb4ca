/*
 * Tag picker that inflates a scrollable TagLayout, fills it with one checkable text view per
 * string, and tracks which tags are selected. Every tag shares one click listener, which toggles
 * the tapped view and keeps mChoiceMap, keyed by tag text, in step with the checked states. In
 * SINGLE mode, the default, selecting a tag first unchecks and forgets all the others. After tags
 * are set, the component's height is capped at a third of the screen height.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.utils.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: TagComponent
 * @Description: 自带ScrollView的标签控件
 */
public class TagComponent extends FrameLayout {

    private static final String TAG = "TagComponent";
    private TagLayout tagLayout;
    private ScrollView scrollTag;
    private OnTagComponentChoiceListener choiceListener;

    private ChoiceMode mChoiceMode = ChoiceMode.SINGLE;

    public enum ChoiceMode {
        SINGLE, MULTIPLE
    }

    public interface OnTagComponentChoiceListener {
        void onChoice(boolean isChoice, String tag);
    }

    /**
     * Keyed by the shown text, so two tags with the same text share one entry.
     */
    private HashMap<String, AppCompatCheckedTextView> mChoiceMap = new HashMap<>();

    public TagComponent(Context context) {
        this(context, null);
    }

    public TagComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor nothing is inflated, so tagLayout and scrollTag stay null.
        if (!isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.tag_component_layout, this, true);
            tagLayout = (TagLayout) findViewById(R.id.tagLayout);
            scrollTag = (ScrollView) findViewById(R.id.scroll_tag);
            tagLayout.setVerticalSpace(UiUtil.dip2px(context, 6));
            tagLayout.setHorizontalSpace(UiUtil.dip2px(context, 6));
        }
    }

    // 高度超过屏幕高度的三分之一时，限制为三分之一
    private void setHeight3() {
        // Example: on a 1920 px tall screen the cap is 640 px. The check is posted so that it runs
        // after the new tags are laid out and getHeight reflects them; a shorter component keeps
        // its height.
        final int h3 = getContext().getResources().getDisplayMetrics().heightPixels / 3;
        post(new Runnable() {
            public void run() {
                if (getHeight() > h3) {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.height = h3;
                    setLayoutParams(params);
                }
            }
        });
    }

    public void setTags(ArrayList<String> list) {
        Context context = getContext();
        // A null or empty list leaves the current tags in place.
        if (list != null && !list.isEmpty()) {
            tagLayout.removeAllViews();
            for (String str : list) {
                View tagView = View.inflate(context, R.layout.layout_search_history_tag_item, null);
                AppCompatCheckedTextView checkedTextView = (AppCompatCheckedTextView) tagView.findViewById(R.id.driver_tag);
                checkedTextView.setText(str);
                checkedTextView.setChecked(false);
                checkedTextView.setOnClickListener(TagClickListener);
                tagLayout.addView(tagView);
            }
            setHeight3();
        }
    }


    public ArrayList<String> getChoiceTags() {
        ArrayList<String> list = new ArrayList<>();
        // The order follows HashMap iteration, not the order in which tags were shown or picked.
        for (Map.Entry<String, AppCompatCheckedTextView> entry : mChoiceMap.entrySet()) {
            list.add(entry.getKey());
        }
        return list;
    }

    OnClickListener TagClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            final AppCompatCheckedTextView textView = (AppCompatCheckedTextView) v;
            String s = textView.getText().toString();
            // Tapping an already selected text unchecks the view stored for it, removes the entry
            // and reports false.
            if (mChoiceMap.containsKey(s)) {
                AppCompatCheckedTextView textView1 = mChoiceMap.get(s);
                textView1.setChecked(false);
                mChoiceMap.remove(s);
                if (choiceListener != null) {
                    choiceListener.onChoice(false, s);
                }
            } else {
                // In MULTIPLE mode earlier selections are kept and the new tag is added to them.
                if (mChoiceMode == ChoiceMode.SINGLE) {
                    for (Map.Entry<String, AppCompatCheckedTextView> entry : mChoiceMap.entrySet()) {
                        AppCompatCheckedTextView textView1 = entry.getValue();
                        textView1.setChecked(false);
                    }
                    mChoiceMap.clear();
                }
                mChoiceMap.put(s, textView);
                textView.setChecked(true);
                if (choiceListener != null) {
                    choiceListener.onChoice(true, s);
                }
            }
        }
    };

    public void setChoiceListener(OnTagComponentChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    public void setChoiceMode(ChoiceMode mode) {
        mChoiceMode = mode;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching forgets all selections, so getChoiceTags returns an empty list until new taps
        // happen.
        mChoiceMap.clear();
        super.onDetachedFromWindow();
    }
}
