/*
 * A drop-down button made of a label and an arrow icon. Clicking it flips between closed and open
 * colors and arrow images. showPopWindow builds a full-window PopupWindow of SpinnerModel items,
 * either one list or a parent list beside a child list. A pick updates the label, records the
 * chosen level, index and models in shared fields, closes the popup and reports through
 * OnPopWindowChoice. The popup is built on the first showPopWindow and reused, so later calls only
 * toggle it and new data needs clearPopupWindow first; both popups reset the closed look through
 * unClick on dismissal.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.PopListAdapter;
import com.zenrilor.supermarket.model.SpinnerModel;
import com.branedor.lib.util.AbViewUtil;

import java.util.List;

public class EmployeeSpinner extends LinearLayout {

    /**
     * Caller's click listener, run after the open/closed toggle; the overriding setOnClickListener
     * stores it here instead of installing it on the view.
     */
    private OnClickListener clickListener;
    private TextView spName;
    private ImageView spAction;
    /**
     * text follows the current label; firstText keeps the value read from XML and changes only
     * through setFirstText.
     */
    private String text, firstText;
    private PopupWindow popupWindow = null;
    /**
     * Popup shape: 2 gives the parent/child popup and any other value the single list; setLayer
     * keeps it at 1 or more.
     */
    private int layer = 1;
    /**
     * 记录当前选中层级
     */
    private int mChoiceLayer = 1;
    /**
     * Together with mChoiceLayer, holds the last pick in the two-level popup: the layer is 0 after
     * a parent pick and 1 after a child pick, and the index is the position within that list.
     */
    private int mChoiceIndex = 0;
    /**
     * Selected models by level: key 0 holds the parent and key 1 the child, which is set to null
     * whenever a new parent is picked. This same instance is passed on every listener call, so a
     * listener that keeps it sees later changes.
     */
    private SparseArray<SpinnerModel> mSelectModel = new SparseArray<>(2);
    /**
     * 上下两种文字颜色
     */
    private int[] textColors = new int[]{R.color.dialog_gray, R.color.main_blue};
    /**
     * 上下两种spinner按钮图片
     */
    private int[] spDrawables = new int[]{R.drawable.spinner_down, R.drawable.spinner_up};

    /**
     * 单选listview的adapter
     */
    private PopListAdapter<SpinnerModel> targetAdapter;

    private OnPopWindowChoice mOnChoiceListener;
    private PopupWindow.OnDismissListener mOnDismissListener;

    /**
     * Installed as the view's real click listener in the constructor. The arrow's tag serves as
     * the open flag, with null meaning closed, so each click swaps the arrow image and label color
     * between index 0 and index 1 of the arrays and then forwards to the caller's listener. While
     * the view is disabled, nothing happens, not even the forward.
     */
    OnClickListener DelegateClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isEnabled()) {
                if (spAction.getTag() == null) {
                    spAction.setImageResource(spDrawables[1]);
                    spAction.setTag("up");
                    spName.setTextColor(getContext().getResources().getColor(textColors[1]));
                } else {
                    spAction.setImageResource(spDrawables[0]);
                    spAction.setTag(null);
                    spName.setTextColor(getContext().getResources().getColor(textColors[0]));
                }
                if (clickListener != null)
                    clickListener.onClick(v);
            }
        }
    };

    /**
     * Adapter of the list built by the latest popup construction, which is the child list in the
     * two-level form; it is null until a popup has been built.
     */
    public PopListAdapter<SpinnerModel> getTargetAdapter() {
        return targetAdapter;
    }

    public void setTargetAdapter(PopListAdapter<SpinnerModel> targetAdapter) {
        this.targetAdapter = targetAdapter;
    }

    public EmployeeSpinner(Context context) {
        this(context, null);
    }

    public EmployeeSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmployeeSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // Styleable index 1 is the label text and index 0 a color value that defaults to
        // dialog_gray; the array is recycled once both are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmployeeSpinner);
        text = firstText = a.getString(1);
        int textColor = a.getColor(0, getResources().getColor(R.color.dialog_gray));
        a.recycle();

        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.employee_spinner, this, true);
        spName = (TextView) findViewById(R.id.sp_name);
        spAction = (ImageView) findViewById(R.id.sp_action);
        spName.setText(text);
        spName.setTextColor(textColor);
        // super is needed because this class's setOnClickListener only stores the caller's
        // listener; the delegate must remain the view's listener for the toggle to run.
        super.setOnClickListener(DelegateClickListener);
    }

    /**
     * Overrides View's method: the listener is kept for the delegate to call, so callers cannot
     * displace the toggle.
     */
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    public String getText() {
        return text;
    }

    /**
     * Changes only the shown label and text; firstText is left unchanged.
     */
    public void setText(String t) {
        this.text = t;
        spName.setText(t);
    }

    /**
     * Forces the closed look with the index 0 image and color and a cleared tag, so the next click
     * opens again. The colors are resource ids resolved through getColor.
     */
    public void unClick() {
        spAction.setImageResource(spDrawables[0]);
        spAction.setTag(null);
        spName.setTextColor(getContext().getResources().getColor(textColors[0]));
    }

    /**
     * 显示self数据
     *
     * @param datas
     */
    public void showPopWindow(List<SpinnerModel> datas) {
        // Any layer other than 2 falls back to the one-list popup.
        if (layer == 2)
            showTwoLayer(datas);
        else
            showOneLayer(datas);
    }

    /**
     * Dropping the reference makes the next showPopWindow build a fresh popup from the list passed
     * then; otherwise the first list stays in use.
     */
    public void clearPopupWindow() {
        if (popupWindow != null) {
            // A popup that is showing is dismissed before the reference is dropped.
            if (popupWindow.isShowing()) popupWindow.dismiss();
            popupWindow = null;
        }
    }


    /**
     * 左侧显示父级，右侧显示所选父级的子级
     *
     * @param datas
     */

    private void showTwoLayer(final List<SpinnerModel> datas) {
        // A null or empty list builds nothing, so popupWindow stays null and the next call tries
        // again.
        if (datas == null || datas.isEmpty()) return;
        // size and datas are fixed at build time, and size bounds later taps on the parent list.
        final int size = datas.size();
        final Context context = getContext();
        if (popupWindow == null) {
            popupWindow = new PopupWindow();

            View pop = LayoutInflater.from(context).inflate(R.layout.pop_dept_filter_layout, null);

            ListView lv_left = (ListView) pop.findViewById(R.id.list_left);

            AbViewUtil.scaleView(lv_left);

            // Cancel resets the arrow and closes the popup without reporting.
            pop.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unClick();
                    popupWindow.dismiss();
                }
            });

            // Confirm reports whatever the last tap recorded; before any tap, that is layer 1,
            // index 0 and an empty selection map.
            pop.findViewById(R.id.btn_confirm).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (mOnChoiceListener != null)
                        mOnChoiceListener.onChoice(mChoiceLayer, mChoiceIndex, mSelectModel);
                }
            });

            final PopListAdapter<SpinnerModel> mLeftAdapter = new PopListAdapter<>(context, false);
            final PopListAdapter<SpinnerModel> mRightAdapter = new PopListAdapter<>(context, true);

            mLeftAdapter.setDatas(datas, false);
            lv_left.setAdapter(mLeftAdapter);

            // A parent tap loads its children into the right list, shows the parent's text and
            // records level 0, clearing any earlier child. A parent with no children counts as a
            // final pick, so the popup closes and the listener hears level 0 at once.
            mLeftAdapter.setOnChoiceListener(new PopListAdapter.OnChoiceListener() {
                @Override
                public void onChoice(int index) {
                    // Taps outside 0..size-1 are ignored; for example, index 5 with 5 parents does
                    // nothing.
                    if (index < 0 || index >= size) return;
                    SpinnerModel model = datas.get(index);
                    mRightAdapter.setDatas(model.childs, false);
                    setText(datas.get(index).text);
                    mChoiceLayer = 0;
                    mChoiceIndex = index;
                    mSelectModel.put(0, datas.get(index));
                    mSelectModel.put(1, null);
                    if (model.childs == null || model.childs.isEmpty()) {
                        popupWindow.dismiss();
                        if (mOnChoiceListener != null)
                            mOnChoiceListener.onChoice(mChoiceLayer, mChoiceIndex, mSelectModel);
                    }
                }
            });
            ListView lv_right = (ListView) pop.findViewById(R.id.list_right);
            lv_right.setAdapter(mRightAdapter);

            setTargetAdapter(mRightAdapter);

            // A child tap records level 1 and its index in the child list, keeps the parent
            // already under key 0, then closes the popup and reports.
            mRightAdapter.setOnChoiceListener(new PopListAdapter.OnChoiceListener() {
                @Override
                public void onChoice(int index) {
                    if (index < 0 || index >= mRightAdapter.getCount()) return;
                    SpinnerModel mSpinnerModel = mRightAdapter.getItem(index);
                    setText(mSpinnerModel.text);
                    mChoiceLayer = 1;
                    mChoiceIndex = index;
                    mSelectModel.put(1, mSpinnerModel);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        if (mOnChoiceListener != null)
                            mOnChoiceListener.onChoice(mChoiceLayer, mChoiceIndex, mSelectModel);
                    }
                }
            });

            // The popup fills the window over a translucent backdrop; because outside touch and
            // focus are enabled, touching outside or pressing back closes it and fires onDismiss.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x33000000));
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setContentView(pop);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    unClick();
                }
            });
        }
        // The same call toggles: a showing popup is closed, and a hidden one opens below the
        // spinner.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Before Android N the popup is anchored as a drop-down; from N on it is placed at the
            // window y just under the spinner, so a spinner whose top sits at 300 with height 120
            // puts the popup at x 0, y 420.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                popupWindow.showAsDropDown(EmployeeSpinner.this);
            } else {
                int[] location = new int[2];
                EmployeeSpinner.this.getLocationInWindow(location);
                int y = location[1] + EmployeeSpinner.this.getHeight();
                popupWindow.showAtLocation(EmployeeSpinner.this, Gravity.NO_GRAVITY, 0, y);
            }
        }
    }

    /**
     * 单层popupwindow
     *
     * @param datas
     */
    private void showOneLayer(final List<SpinnerModel> datas) {
        final Context context = getContext();
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
            View pop = LayoutInflater.from(context).inflate(R.layout.dept_rule_layout, null);
            final ListView listView = (ListView) pop.findViewById(R.id.listView);

            // Posted so it runs after layout, when the height is known. A list taller than
            // AbViewUtil.scale(context, 480) is capped at that height.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    if (listView.getHeight() > AbViewUtil.scale(context, 480)) {
                        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
                        layoutParams.height = AbViewUtil.scale(context, 480);
                        listView.setLayoutParams(layoutParams);
                    }
                }
            });

            // The adapter receives datas at build time; lists passed to later showPopWindow calls
            // never reach it.
            final PopListAdapter<SpinnerModel> spinnerAdapter = new PopListAdapter<SpinnerModel>(context, datas, true);

            listView.setAdapter(spinnerAdapter);
            setTargetAdapter(spinnerAdapter);

            // A tap resets the arrow, shows the item's text and closes the popup; key 0 of the
            // selection map is updated and reported as level 0 only when a choice listener is set.
            spinnerAdapter.setOnChoiceListener(new PopListAdapter.OnChoiceListener() {
                @Override
                public void onChoice(int index) {
                    SpinnerModel model = datas.get(index);
                    unClick();
                    setText(model.text);
                    if (popupWindow != null)
                        popupWindow.dismiss();
                    if (mOnChoiceListener != null) {
                        mSelectModel.put(0, model);
                        mOnChoiceListener.onChoice(0, index, mSelectModel);
                    }
                }
            });
            spinnerAdapter.choiceIndex(0, false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x33000000));
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setContentView(pop);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // Unlike the two-level popup, this one also forwards dismissal to the listener set by
            // setOnPopWindowDismissListener.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    unClick();
                    if (mOnDismissListener != null) {
                        mOnDismissListener.onDismiss();
                    }
                }
            });
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                popupWindow.showAsDropDown(EmployeeSpinner.this);
            } else {
                int[] location = new int[2];
                EmployeeSpinner.this.getLocationInWindow(location);
                int y = location[1] + EmployeeSpinner.this.getHeight();
                popupWindow.showAtLocation(EmployeeSpinner.this, Gravity.NO_GRAVITY, 0, y);
            }
        }
    }

    public void setOnPopWindowChoiceListener(OnPopWindowChoice mOnChoiceListener) {
        this.mOnChoiceListener = mOnChoiceListener;
    }

    /**
     * Only the one-list popup calls this listener.
     */
    public void setOnPopWindowDismissListener(PopupWindow.OnDismissListener listener) {
        this.mOnDismissListener = listener;
    }

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public int getLayer() {
        return layer;
    }

    /**
     * Values below 1 become 1, so 0 or -3 both give 1.
     */
    public void setLayer(int layer) {
        this.layer = layer < 1 ? 1 : layer;
    }

    /**
     * Later text and color changes go to the view passed here rather than to the inflated one.
     */
    public void setSpName(TextView spName) {
        this.spName = spName;
    }

    /**
     * Index 0 is the closed color and index 1 the open one, both as color resource ids, so at
     * least two entries are needed; unClick applies the closed state right away.
     */
    public void setSpTextColor(int[] textColor) {
        this.textColors = textColor;
        unClick();
    }

    /**
     * Uses the same layout as the color array, with index 0 the closed arrow and index 1 the open
     * one; at least two drawable ids are needed.
     */
    public void setSpDrawables(int[] spDrawables) {
        this.spDrawables = spDrawables;
        unClick();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling hides the arrow; enabling again does not show it here.
        if (!enabled) {
            spAction.setVisibility(GONE);
        }
    }

    /**
     * layer is 0 for a parent or single-list pick and 1 for a child pick; index is the position
     * within that list; select is the shared selection map.
     */
    public interface OnPopWindowChoice {
        void onChoice(int layer, int index, SparseArray<SpinnerModel> select);
    }

}
