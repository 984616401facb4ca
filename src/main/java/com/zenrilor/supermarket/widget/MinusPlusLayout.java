/*
 * Provides a quantity stepper for one BaseGood: a minus icon, a count and a plus icon that change
 * the good's cart quantity through ProductUtil. Taps do nothing until setBaseGood supplies a good,
 * and each cart action also needs the view's context to be a BaseActivity. After a cart change,
 * ProductUtil reports back through the internal mOnGoodsNumChange listener. That listener calls
 * update(true), which redraws the count from baseGood.cartCount and then passes it on to any
 * listener set with setOnGoodsNumChange. Tapping the count, or long-pressing either icon, opens
 * EditNumDialog so the user can type a quantity instead of stepping.
 */
package com.zenrilor.supermarket.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.fragment.EditNumDialog;
import com.zenrilor.supermarket.interfaze.OnGoodsNumChange;
import com.zenrilor.supermarket.utils.ProductUtil;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.BaseGood;

/**
 * 商品的加减
 */
public class MinusPlusLayout extends FrameLayout {

    private ImageView img_minus;
    private ImageView img_plus;
    private TextView txt_number;

    /**
     * The good currently shown. update displays its cartCount, and every tap handler checks it for
     * null first.
     */
    private BaseGood baseGood;

    /**
     * Outside listener; update calls it only when callHasListener is true.
     */
    private OnGoodsNumChange onGoodsNumChange;

    public MinusPlusLayout(@NonNull Context context) {
        this(context, null);
    }

    public MinusPlusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinusPlusLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 is the first attribute of the MinusPlusLayout styleable; without it,
        // minus_plus_layout is inflated. Any replacement layout must still contain img_minus,
        // img_plus and txt_number, because listeners are set on all three below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MinusPlusLayout);
        int resourceId = a.getResourceId(0, R.layout.minus_plus_layout);
        // The TypedArray is recycled as soon as the id has been read, as the framework requires.
        a.recycle();

        LayoutInflater.from(context).inflate(resourceId, this, true);

        img_minus = (ImageView) findViewById(R.id.img_minus);
        img_plus = (ImageView) findViewById(R.id.img_plus);
        txt_number = (TextView) findViewById(R.id.txt_number);

        txt_number.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseGood != null) {
                    editProductNumber(baseGood);
                }

            }
        });

        img_minus.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (baseGood != null) {
                    editProductNumber(baseGood);
                }
                // Returning true consumes the long press, so the ordinary click that would
                // decrement does not also fire.
                return true;
            }
        });

        img_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseGood != null) {
                    doMinus(baseGood);
                }

            }
        });

        img_plus.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (baseGood != null) {
                    editProductNumber(baseGood);
                }
                // Returning true consumes the long press, so the click that would add to the cart
                // does not also fire.
                return true;
            }
        });

        img_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (baseGood != null) {
                    doPlus(baseGood);
                }

            }
        });

    }

    /**
     * Hands the whole decrement to ProductUtil.reduceCart, passing mOnGoodsNumChange so the
     * display refreshes afterwards.
     */
    private void doMinus(BaseGood baseGood) {
        Context context = getContext();
        if (!(context instanceof BaseActivity)) {
            return;
        }
        ProductUtil.reduceCart((BaseActivity) context, baseGood, mOnGoodsNumChange);
    }

    private void doPlus(final BaseGood baseGood) {
        Context context = getContext();
        if (!(context instanceof BaseActivity)) {
            return;
        }
        final BaseActivity act = (BaseActivity) context;
        // A good with no stock is neither added nor given any feedback.
        if (baseGood.goodsStock <= 0) {
            return;
        }
        // num is the good's sellNumber, and it is the quantity that the limit check receives along
        // with the good id, both as strings.
        long num = baseGood.sellNumber;
        // A nonzero limitBuy makes the add wait for the server's judgeLimit check. A progress
        // dialog is shown first; on success it is closed and the good is added to the cart. On
        // error it is closed and the server message is shown as a toast, or an empty string if the
        // message is empty. With limitBuy 0, the good is added at once.
        if (baseGood.limitBuy != 0) {

            act.showProgressDialog("", true);
            CityDistributionApi.judgeLimit(act.getTaskManager(), (ZxrApp) act.getApplication(), baseGood.id + "", num + "", new IApiListener.WapperApiListener(act) {
                @Override
                protected boolean onHandleSuccess(ResponseResult result) {
                    act.closeProgressDialog();
                    ProductUtil.addCart(act, baseGood, "fastsearch_click", mOnGoodsNumChange);
                    return true;
                }

                @Override
                public void onError(ResponseResult result) {
                    act.closeProgressDialog();
                    showToast(TextUtils.isEmpty(result.message) ? "" : result.message);
                }
            });
        } else {
            ProductUtil.addCart(act, baseGood, "fastsearch_click", mOnGoodsNumChange);
        }
    }

    private void editProductNumber(final BaseGood baseGood) {
        Context context = getContext();
        if (!(context instanceof BaseActivity)) {
            return;
        }

        final BaseActivity act = (BaseActivity) context;
        EditNumDialog dialog = EditNumDialog.getInstance(baseGood.goodsName);
        dialog.setOnNumListener(new EditNumDialog.OnNumListener() {
            @Override
            public void onNumConfirm(int num) {
                // A quantity is accepted only if it is nonzero and a whole multiple of sellNumber.
                // With sellNumber 6, a quantity of 14 leaves remainder 2 and is refused with a
                // toast, while 18 is passed to ProductUtil.setCartNum.
                if (num == 0) {
                    showToast("商品数量不能为0");
                } else if (num % baseGood.sellNumber != 0) {
                    showToast("购买商品数量必须为起批量的整数倍");
                } else {
                    ProductUtil.setCartNum(act, baseGood, num, mOnGoodsNumChange);
                }

            }
        });
        // The dialog is shown through the activity's support fragment manager under the tag
        // "editNum".
        dialog.show(act.getSupportFragmentManager(), "editNum");
    }

    /**
     * Ignores the count it receives and lets update reread baseGood.cartCount; it always passes
     * true, so the outside listener is notified after every cart change.
     */
    OnGoodsNumChange mOnGoodsNumChange = new OnGoodsNumChange() {
        @Override
        public void onGoodsNumChange(int count) {
            update(true);
        }
    };


    public void setOnGoodsNumChange(OnGoodsNumChange onGoodsNumChange) {
        this.onGoodsNumChange = onGoodsNumChange;
    }

    /**
     * Hides the whole control when goodsStock is 0 or below or when status is anything but 1; for
     * example, stock 5 with status 0 gives GONE. Passing false for callHasListener redraws the
     * view without calling the outside listener.
     */
    public void setBaseGood(BaseGood baseGood, boolean callHasListener) {
        this.baseGood = baseGood;
        if (baseGood.goodsStock <= 0 || baseGood.status != 1) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }

        update(callHasListener);
    }

    /**
     * Notifies the outside listener by default.
     */
    public void setBaseGood(BaseGood baseGood) {
        setBaseGood(baseGood, true);
    }

    private void update(boolean callHasListener) {
        if (baseGood != null) {
            txt_number.setText(String.valueOf(baseGood.cartCount));
            // With an empty cart only the plus icon shows. INVISIBLE keeps the space of the minus
            // icon and the count in the layout, unlike GONE.
            if (baseGood.cartCount > 0) {
                img_minus.setVisibility(View.VISIBLE);
                txt_number.setVisibility(View.VISIBLE);
            } else {
                img_minus.setVisibility(View.INVISIBLE);
                txt_number.setVisibility(View.INVISIBLE);
            }
        }

        if (onGoodsNumChange != null && callHasListener) {
            // The cart count is cast to int for the callback.
            onGoodsNumChange.onGoodsNumChange((int) baseGood.cartCount);
        }

    }

    private void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }


}
