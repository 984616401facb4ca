/*
 * Shows a centered cart dialog that lists items of any type T, but fills rows only for Good
 * entries, with name, batch size, spec, price, stock state and quantity controls. Quantity changes
 * go through setCartNumber, which sends the new amount to the cart service, writes the server's
 * confirmed amount back into the Good, shifts the cached "cartNumber" total and notifies
 * OnGoodModifyListener. Removal goes through deleteGood, which drops the item from dataArray and
 * dismisses the dialog once the list is empty. The isSellOut and isCanCheckOut flags pick the
 * footer buttons, and each footer button dismisses and reports a CLOSE_ code to OnCloseListener.
 * The context is cast to BaseActivity for every toast, progress and network call, so it must be
 * one.
 */
package com.zenrilor.supermarket.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.utils.Constants;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.zenrilor.supermarket.utils.UiUtil;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.AddCartEntity;
import com.branedor.lib.network.model.Good;
import com.branedor.lib.network.model.ProCityArea;

import java.util.ArrayList;

/**
 * Generic so one list can carry any data, yet convertView binds only Good items; rows for any
 * other type are left exactly as the inflated layout gives them.
 */
public class ListDialog<T> extends Dialog {
    /**
     * Codes passed to OnCloseListener.onClose: 0 comes from txt_iknow, 1 from txt_exe_positive and
     * 2 from txt_exe_nagative.
     */
    public static int CLOSE_REFRESH = 0;
    public static int CLOSE_CONTINUEBUY = 1;
    public static int CLOSE_GOCHECK = 2;
    /**
     * Kept by reference, not copied, so deleteGood's remove also shrinks the list the caller
     * passed in.
     */
    private ArrayList<T> dataArray;
    private T selectItem;
    private TextView txt_iknow, txt_exe_positive, txt_exe_nagative, txt_hints;
    private TextView txt_title;
    private TextView txt_top, txt_top_tips;
    private ImageView img_close;
    private Context context;
    private ListView list_items;
    /**
     * Set only by the longer constructor and read once in initViews to choose footer buttons; the
     * short constructor leaves both false, which shows only txt_iknow.
     */
    private boolean isSellOut = false, isCanCheckOut = false;
    private OnCloseListener onCloseListener;
    private OnGoodModifyListener onGoodModifyListener;
    private OnGoodRemoveListener onGoodRemoveListener;
    /**
     * Copied into txt_top and txt_hints by initViews; a null or empty tips keeps the layout's own
     * top text, and a null or empty hints hides txt_hints.
     */
    private String tips,hints;
    /**
     * One listener serves the close icon and all three footer buttons; each dismisses, and the
     * isShowing guard means a code is reported only if the dialog was still on screen.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // The close icon dismisses without calling onCloseListener, so the host gets no
                // CLOSE_ code for this path.
                case R.id.img_close:
                    if (ListDialog.this != null && ListDialog.this.isShowing()) {
                        ListDialog.this.dismiss();
                    }
                    break;
                // Reports CLOSE_GOCHECK; this button is visible only when isSellOut and
                // isCanCheckOut are both true.
                case R.id.txt_exe_nagative:
                    if (ListDialog.this != null && ListDialog.this.isShowing()) {
                        ListDialog.this.dismiss();
                        if (onCloseListener != null)
                            onCloseListener.onClose(CLOSE_GOCHECK);
                    }
                    break;
                // Reports CLOSE_REFRESH; txt_iknow is the only footer button shown when isSellOut
                // is false.
                case R.id.txt_iknow:
                    if (ListDialog.this != null && ListDialog.this.isShowing()) {
                        ListDialog.this.dismiss();
                        if (onCloseListener != null)
                            onCloseListener.onClose(CLOSE_REFRESH);
                    }
                    break;
                // Reports CLOSE_CONTINUEBUY in both sold-out layouts, whichever label initViews
                // gave the button.
                case R.id.txt_exe_positive:
                    if (ListDialog.this != null && ListDialog.this.isShowing()) {
                        ListDialog.this.dismiss();
                        if (onCloseListener != null)
                            onCloseListener.onClose(CLOSE_CONTINUEBUY);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Null or empty text keeps the current label; the view already exists by the time a caller can
     * reach this, since both constructors run initViews.
     */
    public void setNagativeTxt(String nagativeTxt) {
        if (txt_exe_nagative != null && !TextUtils.isEmpty(nagativeTxt))
            txt_exe_nagative.setText(nagativeTxt);
    }

    /**
     * No tips or hints and isSellOut false, so the dialog shows the layout's default top text and
     * only the txt_iknow button.
     */
    public ListDialog(@NonNull Context context, ArrayList<T> dataArray) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.dataArray = dataArray;
        initViews();
    }

    /**
     * The fields must be assigned before initViews, which reads tips, hints and both flags exactly
     * once while building the layout.
     */
    public ListDialog(@NonNull Context context, ArrayList<T> dataArray, boolean isSellOut, boolean isCanCheckOut, String tips,String hints) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.dataArray = dataArray;
        this.isSellOut = isSellOut;
        this.isCanCheckOut = isCanCheckOut;
        this.tips = tips;
        this.hints = hints;
        initViews();
    }

    /**
     * Replaces any earlier listener; passing null silences close reports.
     */
    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    /**
     * Fired after each successful server quantity change, with the Good already holding the
     * confirmed amount.
     */
    public void setOnGoodModifyListener(OnGoodModifyListener onGoodModifyListener) {
        this.onGoodModifyListener = onGoodModifyListener;
    }

    /**
     * Fired on a successful delete, before the Good is removed from dataArray.
     */
    public void setOnGoodRemoveListener(OnGoodRemoveListener onGoodRemoveListener) {
        this.onGoodRemoveListener = onGoodRemoveListener;
    }

    /**
     * Builds the whole dialog once from the fields set in the constructor; later changes to those
     * fields are not reflected.
     */
    private void initViews() {
        setContentView(R.layout.layout_list_dialog);
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setGravity(Gravity.CENTER);
        // Integer math multiplies first, e.g. a screenWidth of 1080 gives 5400 / 6 = 900 px wide;
        // height follows the content.
        lp.width = Constants.screenWidth * 5 / 6;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
        txt_top = (TextView) findViewById(R.id.txt_top);
        if (!TextUtils.isEmpty(tips))
            txt_top.setText(tips);
        img_close = (ImageView) findViewById(R.id.img_close);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_iknow = (TextView) findViewById(R.id.txt_iknow);
        txt_exe_positive = (TextView) findViewById(R.id.txt_exe_positive);
        txt_exe_nagative = (TextView) findViewById(R.id.txt_exe_nagative);
        txt_hints = (TextView) findViewById(R.id.txt_hints);
        if (!TextUtils.isEmpty(hints)){
            txt_hints.setText(hints);
            txt_hints.setVisibility(View.VISIBLE);
        }else {
            txt_hints.setVisibility(View.GONE);
        }
        txt_iknow.setOnClickListener(mClickListener);
        txt_exe_positive.setOnClickListener(mClickListener);
        txt_exe_nagative.setOnClickListener(mClickListener);
        img_close.setOnClickListener(mClickListener);
        // Three footer layouts: not sold out shows only txt_iknow; sold out and checkout allowed
        // shows positive plus negative; sold out without checkout shows only positive, with a
        // different label.
        if (!isSellOut) {
            txt_iknow.setVisibility(View.VISIBLE);
            txt_exe_positive.setVisibility(View.GONE);
            txt_exe_nagative.setVisibility(View.GONE);
        } else {
            if (isCanCheckOut) {
                txt_iknow.setVisibility(View.GONE);
                txt_exe_positive.setVisibility(View.VISIBLE);
                txt_exe_nagative.setVisibility(View.VISIBLE);
                txt_exe_positive.setText("继续添加商品");
            } else {
                txt_iknow.setVisibility(View.GONE);
                txt_exe_positive.setVisibility(View.VISIBLE);
                txt_exe_nagative.setVisibility(View.GONE);
                txt_exe_positive.setText("去凑单");
            }
        }

        list_items = (ListView) findViewById(R.id.list_items);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) list_items.getLayoutParams();
        // The list starts at a third of Constants.screenHeight, e.g. 1920 gives 640 px; the params
        // object is changed in place before the dialog is first laid out.
        layoutParams.height = Constants.screenHeight / 3;
        // With null or empty data no adapter is set, so the list stays empty at that height.
        if (dataArray != null && !dataArray.isEmpty()) {
            SDXAdapter cityAdapter = new SDXAdapter<T>(context, dataArray, R.layout.layout_car_item_dialog) {

                @Override
                public void convertView(SDXViewHolder serviceHolder, T t, int position) {
                    // A row without a root view is left unbound.
                    View rootView = serviceHolder.getConvertView();
                    if (rootView == null) {
                        return;
                    }
                    //判断是否是商品数据
                    if (t instanceof Good) {
                        final Good realGood = (Good) t;
                        //商品图片
                        final ImageView img_picture = (ImageView) rootView.findViewById(R.id.img_picture);
                        //商品状态
                        TextView txt_goodState = (TextView) rootView.findViewById(R.id.txt_goodState);
                        //商品标题
                        final TextView txt_describe = (TextView) rootView.findViewById(R.id.txt_describe);
                        //原价
                        TextView txt_price = (TextView) rootView.findViewById(R.id.txt_price);
                        //现价
                        TextView txt_price_now = (TextView) rootView.findViewById(R.id.txt_price_now);
                        // OR-ing the flag into the existing paint flags strikes through the
                        // original price while keeping any flags already set.
                        txt_price.getPaint().setFlags(txt_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                        //起批量
                        final TextView txt_qpl = (TextView) rootView.findViewById(R.id.txt_qpl);
                        final TextView txt_gg = (TextView) rootView.findViewById(R.id.txt_gg);
                        //添加商品按钮
                        final ImageView img_plus = (ImageView) rootView.findViewById(R.id.img_plus);
                        //删除商品按钮
                        final ImageView img_minus = (ImageView) rootView.findViewById(R.id.img_minus);
                        img_plus.setEnabled(true);
                        img_minus.setEnabled(true);
                        //商品数量
                        final TextView txt_number = (TextView) rootView.findViewById(R.id.txt_number);
                        //鲜品标签
                        ImageView img_xp = (ImageView) rootView.findViewById(R.id.img_xp);
                        //限购标签
                        TextView txt_limit = (TextView) rootView.findViewById(R.id.txt_limit);
                        RelativeLayout rela_item = (RelativeLayout) rootView.findViewById(R.id.rela_item);
                        //数量线性布局
                        LinearLayout linear_qpl = (LinearLayout) rootView.findViewById(R.id.linear_qpl);

                        LinearLayout linear_sqhxj = (LinearLayout) rootView.findViewById(R.id.linear_sqhxj);
                        TextView txt_sqhxj = (TextView) rootView.findViewById(R.id.txt_sqhxj);
                        RelativeLayout rela_bottom = (RelativeLayout) rootView.findViewById(R.id.rela_bottom);
                        TextView txt_zuhe = (TextView) rootView.findViewById(R.id.txt_zuhe);


                        // Batch text is sellNumber followed by goodsUnit, and spec text is
                        // goodsNet, "x" and specNumber; the limit tag shows only for a nonzero
                        // limitBuy.
                        txt_describe.setText(realGood.item.goodsName);
                        txt_qpl.setText(realGood.item.sellNumber + realGood.item.goodsUnit + "起批");
                        txt_gg.setText(realGood.item.goodsNet + "x" + (realGood.item.specNumber));
                        img_xp.setVisibility(realGood.item.freshGoodsStatus == 1 ? View.VISIBLE : View.GONE);
                        txt_limit.setVisibility(realGood.item.limitBuy != 0 ? View.VISIBLE : View.GONE);
                        txt_limit.setText(realGood.item.limitBuy != 0 ? "每日限购" + realGood.item.limitBuy + realGood.item.goodsUnit : "");
                        txt_number.setText(realGood.amount + realGood.item.goodsUnit);
                        // Status -1 shows goodsState, hides both prices and the bottom quantity
                        // controls, and moves the batch and spec text into linear_sqhxj and
                        // txt_zuhe; every other status shows prices and controls instead.
                        if (realGood.item.status == -1) {        //缺货
                            txt_goodState.setText(realGood.item.goodsState);
                            txt_goodState.setVisibility(View.VISIBLE);
                            linear_qpl.setVisibility(View.GONE);
                            txt_price_now.setVisibility(View.GONE);
                            txt_price.setVisibility(View.GONE);

                            linear_sqhxj.setVisibility(View.VISIBLE);
                            txt_sqhxj.setText(realGood.item.sellNumber + realGood.item.goodsUnit + "起批");
                            txt_zuhe.setText(realGood.item.goodsNet + "x" + (realGood.item.specNumber));
                            txt_zuhe.setVisibility(View.VISIBLE);
                            rela_bottom.setVisibility(View.GONE);

                        } else {//有货
                            txt_goodState.setVisibility(View.GONE);
                            linear_qpl.setVisibility(View.VISIBLE);
                            txt_price_now.setVisibility(View.VISIBLE);
                            txt_price.setVisibility(View.VISIBLE);

                            linear_sqhxj.setVisibility(View.GONE);
                            rela_bottom.setVisibility(View.VISIBLE);
                            txt_zuhe.setVisibility(View.GONE);

                            // Prices go through cent2unitTwo before the "¥" prefix; the struck
                            // original price appears only when it is nonzero and differs from
                            // salesPrice, overriding the VISIBLE set just above.
                            txt_price_now.setText("¥" + StringPatternUtil.cent2unitTwo(realGood.item.salesPrice));
                            if (realGood.item.originalPrice != 0 && realGood.item.originalPrice != realGood.item.salesPrice) {
                                txt_price.setText("¥" + StringPatternUtil.cent2unitTwo(realGood.item.originalPrice));
                                txt_price.setVisibility(View.VISIBLE);
                            } else {
                                txt_price.setVisibility(View.GONE);
                            }
                        }
                        //加载图片
                        SwitchImageLoader.getInstance().displayImage(realGood.item.imgUrl, img_picture, SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));
                        // Plus asks for one more batch, e.g. amount 12 with sellNumber 6 requests
                        // 18; the row changes only after the server confirms.
                        img_plus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                long number = realGood.amount + realGood.item.sellNumber;
                                ((BaseActivity) context).showProgressDialog("正在处理", false);
                                String numberStr = String.valueOf(number);
                                setCartNumber(realGood, numberStr, (SDXAdapter) list_items.getAdapter());
                            }
                        });
                        img_minus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // At or below one batch, minus deletes the whole cart entry
                                // instead of asking for a smaller amount, and this path opens no
                                // progress dialog.
                                if (realGood.amount <= realGood.item.sellNumber) {
                                    deleteGood(realGood, (SDXAdapter) list_items.getAdapter());
                                } else {
                                    ((BaseActivity) context).showProgressDialog("正在处理", false);
                                    // Steps down to the previous multiple of sellNumber: amount 14
                                    // with sellNumber 6 gives remainder 2 and requests 12, while
                                    // amount 12 gives remainder 0, so diff is a full batch and 6
                                    // is requested.
                                    long diff = realGood.amount % realGood.item.sellNumber == 0 ? realGood.item.sellNumber : realGood.amount % realGood.item.sellNumber;
                                    long number = realGood.amount - diff;
                                    String numberStr = String.valueOf(number);
                                    setCartNumber(realGood, numberStr, (SDXAdapter) list_items.getAdapter());
                                }
                            }
                        });
                        txt_number.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens an input dialog whose unit label is the item's goodsUnit;
                                // cancel and selectItem do nothing here.
                                EditDialog editDialog = new EditDialog(context, "请输入整数", new CommonDialog.ExecuteListener() {
                                    @Override
                                    public void cancel() {

                                    }

                                    @Override
                                    public void select(String text) {
                                        // The order of the checks decides which toast shows. An
                                        // input of exactly "0" is rejected first, then empty
                                        // input, then non-integer input, then any amount that
                                        // is not a multiple of sellNumber.
                                        if (text.equals("0")) {
                                            ((BaseActivity) context).showToast("商品数量不能为0");
                                        } else if (TextUtils.isEmpty(text)) {
                                            ((BaseActivity) context).showToast("输入不能为空");
                                        } else if (!isLong(text)) {
                                            ((BaseActivity) context).showToast("请输入整数");
                                        } else if (Long.parseLong(text) % realGood.item.sellNumber != 0) {
                                            ((BaseActivity) context).showToast("商品数量应为起批量的倍数");
                                        } else {
                                            ((BaseActivity) context).showProgressDialog("正在修改数量", false);
                                            // Sent as typed; the checks above make sure it parses
                                            // as a long and is a multiple of sellNumber, e.g. with
                                            // sellNumber 6, "18" passes and "15" is refused.
                                            setCartNumber(realGood, text, (SDXAdapter) list_items.getAdapter());
                                        }
                                    }

                                    @Override
                                    public void selectItem(ProCityArea t) {

                                    }
                                }, realGood.item.goodsUnit);
                                // Title is set before showing, and the isShowing check guards
                                // against calling show twice.
                                editDialog.setTitle("输入购买数量");
                                if (!editDialog.isShowing()) {
                                    editDialog.show();
                                }
                            }
                        });
                    }
                }
            };
            list_items.setAdapter(cityAdapter);
            // With one item the list shrinks to that row: the row is built once with no
            // convertView, measured with unspecified specs and padded by 12 dp, e.g. a 200 px row
            // plus a dip2px result of 36 gives 236 px.
            if (dataArray.size() == 1) {
                View view = cityAdapter.getView(0, null, list_items);
                view.measure(0, 0);
                int height = view.getMeasuredHeight() + UiUtil.dip2px(context, 12);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) list_items.getLayoutParams();
                layoutParams1.height = height;
            }
        }
    }

    /**
     * Asks the cart service to set entry realGood.id to number; the response field qfh is taken as
     * the amount actually placed in the cart, which may differ from the request.
     */
    private void setCartNumber(final Good realGood, final String number, final SDXAdapter cityAdapter) {
        CityDistributionApi.setNumberCartNew(((BaseActivity) context).getTaskManager(), ((ZxrApp) ((BaseActivity) context).getApplication()),
                realGood.id, number, new IApiListener.WapperApiListener((BaseActivity) context) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult responseResult) {
                        ((BaseActivity) context).closeProgressDialog();
                        // A null entity closes the progress dialog but leaves the amount, the
                        // cached total and the row unchanged.
                        AddCartEntity addCartEntity = (AddCartEntity) responseResult.data;
                        if (addCartEntity != null) {
                            // Warns when the confirmed amount is not a whole number of batches or
                            // is below the request, e.g. requesting 18 with sellNumber 6 and
                            // getting qfh 15 shows the stock toast.
                            if (addCartEntity.qfh % realGood.item.sellNumber != 0 || addCartEntity.qfh < Long.parseLong(number)) {
                                ((BaseActivity) context).showToast("抱歉，因库存不足，当前只有" + addCartEntity.qfh + realGood.item.goodsUnit + "加入购物车");
                            }
                            // Must run before amount is overwritten, because it adds the change
                            // qfh minus the old amount to the cached total, e.g. total 30, old
                            // amount 12, qfh 18 stores 36.
                            SharePreferenceUtil.saveInt("cartNumber", (int) (SharePreferenceUtil.getIntValue("cartNumber", (BaseActivity) context) + (addCartEntity.qfh - realGood.amount)), (BaseActivity) context);
                            realGood.amount = addCartEntity.qfh;
                            // Refreshing the adapter redraws the row from the updated
                            // realGood.amount.
                            if (cityAdapter != null)
                                cityAdapter.notifyDataSetChanged();
                            if (onGoodModifyListener != null)
                                onGoodModifyListener.onGoodModify(realGood);
                        }
                        return true;
                    }

                    // Both failure paths close the progress dialog before handing over to the base
                    // listener, leaving the amount and the cached total untouched.
                    @Override
                    public void onError(ResponseResult responseResult) {
                        ((BaseActivity) context).closeProgressDialog();
                        super.onError(responseResult);
                    }

                    @Override
                    public void onCancel(int requestCode) {
                        ((BaseActivity) context).closeProgressDialog();
                        super.onCancel(requestCode);
                    }
                });
    }

    /**
     * Deletes by cart id passed as text; unlike setCartNumber it neither closes a progress dialog
     * nor changes the cached "cartNumber" total.
     */
    private void deleteGood(final Good realGood, final SDXAdapter cityAdapter2) {
        CityDistributionApi.deleteArrayCart(((BaseActivity) context).getTaskManager(), ((ZxrApp) ((BaseActivity) context).getApplication()), realGood.id + "",
                new IApiListener.WapperApiListener((BaseActivity) context) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult responseResult) {
                        if (onGoodRemoveListener != null)
                            onGoodRemoveListener.onGoodRemove(realGood);
                        // Removal also changes the caller's list, since dataArray is the same
                        // object passed in.
                        dataArray.remove(realGood);
                        // Removing the last item while shown dismisses the dialog without any
                        // OnCloseListener code; otherwise the adapter is refreshed to drop the
                        // row.
                        if (dataArray.isEmpty() && isShowing()) {
                            dismiss();
                        } else {
                            cityAdapter2.notifyDataSetChanged();
                        }
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult responseResult) {
                        super.onError(responseResult);
                    }

                    @Override
                    public void onCancel(int requestCode) {
                        super.onCancel(requestCode);
                    }
                });
    }

    /**
     * True exactly when Long.parseLong accepts the text, so decimals such as "1.5", embedded
     * spaces and values beyond the long range all return false.
     */
    private static boolean isLong(String text) {
        try {
            Long.parseLong(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Receives one of CLOSE_REFRESH, CLOSE_CONTINUEBUY or CLOSE_GOCHECK after the dialog has been
     * dismissed.
     */
    public interface OnCloseListener {
        public void onClose(int code);
    }

    public interface OnGoodModifyListener {
        public void onGoodModify(Good good);
    }

    public interface OnGoodRemoveListener {
        public void onGoodRemove(Good good);
    }

}
