/*
 * Wraps the cart and order actions that screens trigger: adding goods to the cart, reducing or
 * setting a cart line's amount, copying an order, and cancelling one with a chosen reason. Every
 * public method works through a BaseActivity, which supplies toasts, progress dialogs and the task
 * manager; the cart methods return silently when given any other kind of context. Each server
 * reply carries a quantity, qfh, and local counts follow it rather than the amount requested.
 * addCart, setCartNum and the delete path of reduceCart post a CarChangeEvent and call the
 * optional OnGoodsNumChange listener, while addCar keeps a running cart count in shared
 * preferences instead.
 */
package com.zenrilor.supermarket.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenrilor.supermarket.activity.HomeActivity;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.fragment.SimpleMainFragment;
import com.zenrilor.supermarket.interfaze.IOrderCancel;
import com.zenrilor.supermarket.interfaze.OnGoodsNumChange;
import com.zenrilor.supermarket.model.busEvent.CarChangeEvent;
import com.zenrilor.supermarket.request.BaseCallBack;
import com.zenrilor.supermarket.request.RequestManage;
import com.zenrilor.supermarket.widget.CancelOrderDialog;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.AddCartEntity;
import com.branedor.lib.network.model.BaseGood;
import com.branedor.lib.network.model.Item;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ProductUtil {

    /**
     * Adds one selling unit (sellNumber) of an Item and keeps the cart total in the cartNumber
     * preference rather than on the item. The checks run in the order auth, stock, listing status,
     * so an unauthenticated user sees the auth toast even for an item with no stock. A failed
     * check returns before any request is made or any progress dialog opens.
     */
    public static void addCar(Context context, Item shoppingCart) {
        if (context instanceof BaseActivity) {
            final BaseActivity act = (BaseActivity) context;
            if (SharePreferenceUtil.getIntValue("auth", act) != 1) {
                act.showToast("用户未认证不能使用该功能");
                return;
            }
            if (shoppingCart.goodsStock <= 0) {
                act.showTipsDialog("抱歉,该商品补货中");
                return;
            }
            if (shoppingCart.status != 1) {
                act.showTipsDialog("抱歉,该商品已下架");
                return;
            }
            // The progress dialog opened here is closed in the success, error and cancel
            // callbacks, so any new callback path must close it too.
            act.showProgressDialog("正在加入购物车", true);
            CityDistributionApi.addCartNumberNew(act.getTaskManager(),
                    ((ZxrApp) act.getApplication()), shoppingCart.id, "" + shoppingCart.sellNumber,
                    new IApiListener.WapperApiListener(act) {
                        @Override
                        protected boolean onHandleSuccess(ResponseResult obj) {
                            act.closeProgressDialog();
                            AddCartEntity model = (AddCartEntity) obj.data;
                            int cartNumber = SharePreferenceUtil.getIntValue("cartNumber", act);
                            // qfh is the amount the server actually added, and only that amount is
                            // counted when it differs from the request. For example, cartNumber
                            // 10, sellNumber 6 and qfh 4 give 14, while qfh 0 leaves the count
                            // unchanged and only shows the shortage toast.
                            if (model.qfh != shoppingCart.sellNumber) {
                                if (model.qfh > 0) {
                                    act.showToast("抱歉，因库存不足，当前只有" + model.qfh + "件加入购物车");
                                } else {
                                    act.showToast("抱歉，库存不足");
                                }
                                cartNumber += model.qfh;
                            } else {
                                act.showToast("加入进货单成功");
                                cartNumber += shoppingCart.sellNumber;
                            }
                            SharePreferenceUtil.saveInt("cartNumber", cartNumber, act);
                            SharePreferenceUtil.saveInt("shouldRefreshCartHidden", 1, act);
                            // Only activities that implement OnCartNumberChangeListener receive
                            // the new total directly; for any other activity the total is only
                            // written to preferences.
                            if (act instanceof SimpleMainFragment.OnCartNumberChangeListener) {
                                ((SimpleMainFragment.OnCartNumberChangeListener) act).cartNumberChange(cartNumber);
                            }
                            return true;
                        }

                        // Error and cancel close the dialog first and then pass the result to the
                        // base listener's own handling.
                        @Override
                        public void onError(ResponseResult result) {
                            act.closeProgressDialog();
                            super.onError(result);
                        }

                        @Override
                        public void onCancel(int type) {
                            act.closeProgressDialog();
                            super.onCancel(type);
                        }
                    });

        }
    }

    /**
     * Lowers a cart line by one selling step. When the count is at or below sellNumber, the whole
     * line is deleted by its shoppingItemId. Otherwise setCartNum receives the count lowered to
     * the next smaller multiple of sellNumber.
     */
    public static void reduceCart(Context context, final BaseGood baseGood, final OnGoodsNumChange listener) {
        if (context instanceof BaseActivity) {
            final BaseActivity act = (BaseActivity) context;
            if (baseGood.cartCount <= baseGood.sellNumber) {//删除购物车商品
                act.showProgressDialog("正在处理", true);
                CityDistributionApi.deleteArrayCart(act.getTaskManager(),
                        ((ZxrApp) act.getApplication()), "" + baseGood.shoppingItemId,
                        new IApiListener.WapperApiListener() {
                            @Override
                            protected boolean onHandleSuccess(ResponseResult obj) {
                                act.closeProgressDialog();
                                // The local count is zeroed only after the server confirms the
                                // deletion; the listener and the CarChangeEvent then report 0.
                                baseGood.cartCount = 0;
                                if (listener != null) {
                                    listener.onGoodsNumChange((int) baseGood.cartCount);
                                }
                                EventBus.getDefault().post(new CarChangeEvent());
                                return true;
                            }

                            @Override
                            public void onError(ResponseResult result) {
                                act.closeProgressDialog();
                                act.showToast(result.getMessage());
                                super.onError(result);
                            }

                            @Override
                            public void onCancel(int type) {
                                act.closeProgressDialog();
                                super.onCancel(type);
                            }
                        });
            } else {
                // A count that is not a multiple of sellNumber drops only its remainder, and a
                // full multiple drops one whole step. For example, cartCount 7 with sellNumber 3
                // gives 7 % 3 = 1 and a new amount of 6, while cartCount 6 gives toSet 3 and a new
                // amount of 3.
                long toSet = baseGood.cartCount % baseGood.sellNumber == 0 ? baseGood.sellNumber : baseGood.cartCount % baseGood.sellNumber;
                setCartNum(context, baseGood, baseGood.cartCount - toSet, listener);
            }
        }
    }

    /**
     * Sends the absolute amount for the cart line through RequestManage rather than
     * CityDistributionApi, and opens no progress dialog of its own. cartCount is replaced by the
     * server's qfh, not by setNumber, so a stock shortfall leaves the good at the amount the
     * server actually kept.
     */
    public static void setCartNum(Context context, final BaseGood baseGood, final long setNumber, final OnGoodsNumChange listener) {
        if (context instanceof BaseActivity) {
            final BaseActivity act = (BaseActivity) context;
            HashMap<String, String> nameValuePair = new HashMap<>();
            nameValuePair.put("id", String.valueOf(baseGood.shoppingItemId));
            nameValuePair.put("amount", String.valueOf(setNumber));
            RequestManage.getInstance().executeSmRequest(act, "/shopping/cart/update/amount/clearInventory", nameValuePair,
                    new BaseCallBack<ResponseResult<AddCartEntity>>(act) {
                        @Override
                        public void onSuccess(ResponseResult<AddCartEntity> obj, Call call, Response response) {
                            AddCartEntity model = obj.data;
                            // When the reply has no data, nothing changes locally and neither the
                            // event nor the listener fires.
                            if (model != null) {
                                // A shortfall also sets isClearStock on the good. For example,
                                // setNumber 10 and qfh 7 show the unit-aware toast and leave
                                // cartCount at 7.
                                if (model.qfh < setNumber) {
                                    act.showToast("抱歉，因库存不足，当前只有" + model.qfh + baseGood.goodsUnit + "加入购物车");
                                    baseGood.isClearStock = true;
                                }
                                baseGood.cartCount = model.qfh;
                                EventBus.getDefault().post(new CarChangeEvent());
                                if (listener != null) {
                                    listener.onGoodsNumChange((int) baseGood.cartCount);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Adds one selling unit of a BaseGood after the same auth, stock and status checks as addCar,
     * but keeps the total on the good itself (cartCount) instead of in preferences. A non-empty
     * eventName is first recorded with both statistics helpers, before the request goes out.
     */
    public static void addCart(Context context, final BaseGood baseGood, String eventName, final OnGoodsNumChange listener) {
        if (context instanceof BaseActivity) {
            final BaseActivity act = (BaseActivity) context;
            if (SharePreferenceUtil.getIntValue("auth", act) != 1) {
                act.showToast("用户未认证不能使用该功能");
                return;
            }
            if (baseGood.goodsStock <= 0) {
                act.showTipsDialog("抱歉,该商品补货中");
                return;
            }
            if (baseGood.status != 1) {
                act.showTipsDialog("抱歉,该商品已下架");
                return;
            }
            act.showProgressDialog("正在加入购物车", true);
            if (!TextUtils.isEmpty(eventName)) {
                UmengStatisticsUtil.onEvent(act, eventName, "加入购物车", false);
                SdxStatisticsUtil.onEventCategory(act, eventName, "加入购物车", baseGood.id);
            }
            CityDistributionApi.addCartNumberNew(act.getTaskManager(),
                    ((ZxrApp) act.getApplication()), baseGood.id, "" + baseGood.sellNumber,
                    new IApiListener.WapperApiListener(act) {
                        @Override
                        protected boolean onHandleSuccess(ResponseResult obj) {
                            act.closeProgressDialog();
                            AddCartEntity model = (AddCartEntity) obj.data;
                            if (model.qfh == baseGood.sellNumber) {
                                act.showToast("加入进货单成功");
                            } else {
                                if (model.qfh > 0) {
                                    act.showToast("抱歉，因库存不足，当前只有" + model.qfh + "件加入购物车");
                                } else {
                                    act.showToast("抱歉，库存不足");
                                    // When nothing was added, the method returns here, so
                                    // cartCount, shoppingItemId, the listener and the event all
                                    // stay untouched.
                                    return true;
                                }
                            }
                            baseGood.cartCount += model.qfh;
                            // A reply with shoppingItemId 0 keeps the id already on the good, and
                            // any other value replaces it. reduceCart and setCartNum later send
                            // this id to the server to address the line.
                            baseGood.shoppingItemId = model.shoppingItemId == 0 ? baseGood.shoppingItemId : model.shoppingItemId;
                            if (listener != null) {
                                listener.onGoodsNumChange((int) baseGood.cartCount);
                            }
                            EventBus.getDefault().post(new CarChangeEvent());
                            return true;
                        }

                        @Override
                        public void onError(ResponseResult result) {
                            act.closeProgressDialog();
                            super.onError(result);
                        }

                        @Override
                        public void onCancel(int type) {
                            act.closeProgressDialog();
                            super.onCancel(type);
                        }
                    });
        }
    }

    /**
     * Asks the server to copy an order by its number. The context must be a BaseActivity, because
     * it is cast without a check. On success, HomeActivity starts with stepTo 2.
     */
    public static void copyOrder(Context context, final String orderNumber) {
        final BaseActivity act = (BaseActivity) context;
        act.showProgressDialog("", true);
        CityDistributionApi.copyOrder(act.getTaskManager(),
                ((ZxrApp) act.getApplication()), orderNumber,
                new IApiListener.WapperApiListener(act) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult obj) {
                        act.closeProgressDialog();
                        act.showToast("复制订单成功");
                        if (act != null) {
                            Intent intent = new Intent(act, HomeActivity.class);
                            intent.putExtra("stepTo", 2);
                            // NEW_TASK together with CLEAR_TASK removes every activity in the
                            // current task before HomeActivity starts, so back navigation cannot
                            // return to the screen that copied the order.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            act.startActivity(intent);
                        }
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult result) {
                        act.closeProgressDialog();
                        act.showToast("复制订单失败");
                        super.onError(result);
                    }
                });
    }

    /**
     * First loads the cancellation reasons from the server, then shows CancelOrderDialog with
     * them. Nothing is cancelled until the user confirms, which calls cancelOrder with the chosen
     * description. Only onSuccess is handled, so no dialog appears unless the reason list arrives.
     */
    public static void cancelOrderDialog(final BaseActivity act, final String orderNumber, final long orderId, final boolean isCancelFinish, final IOrderCancel iOrderCancel) {
        RequestManage.getInstance().executeSmRequest(act,
                "/dic/cancelReasonList", null, new BaseCallBack<ResponseResult<List<String>>>() {
                    @Override
                    public void onSuccess(ResponseResult<List<String>> obj, Call call, Response response) {
                        ArrayList<String> reasons = (ArrayList<String>) obj.data;
                        CancelOrderDialog orderDialog = CancelOrderDialog.getInstance(orderNumber, reasons);
                        orderDialog.setOnCancelOrderListener(new CancelOrderDialog.OnCancelOrderListener() {
                            @Override
                            public void onCancelOrder(String description) {
                                cancelOrder(act, orderId, description, isCancelFinish, iOrderCancel);
                            }
                        });
                        orderDialog.show(act.getSupportFragmentManager(), "cancelOrder");
                    }
                });
    }

    /**
     * Records the cancel action for statistics, then sends the cancellation with the given reason
     * while a progress dialog is shown, closing it in every callback.
     */
    private static void cancelOrder(final BaseActivity act, final long orderId, final String cancelReason, final boolean isCancelFinish, final IOrderCancel iOrderCancel) {
        UmengStatisticsUtil.onEventOrderList(act, "取消订单", orderId);
        act.showProgressDialog("正在取消", false);
        CityDistributionApi.cancelOrderBusi(act.getTaskManager(), (ZxrApp) act.getApplication(),
                String.valueOf(orderId), cancelReason,
                new IApiListener.WapperApiListener(act) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult obj) {
                        act.closeProgressDialog();
                        // On success both refresh flags are set to 1 before the caller's
                        // IOrderCancel callback runs. The activity is finished last, and only when
                        // isCancelFinish is true.
                        SharePreferenceUtil.saveInt("shouldRefreshNumberO", 1, act);
                        SharePreferenceUtil.saveInt("refreshDFH", 1, act);
                        act.showToast("取消订单成功");
                        if (iOrderCancel != null) {
                            iOrderCancel.orderCancel(orderId);
                        }
                        if (isCancelFinish) {
                            act.finish();
                        }
                        return true;
                    }

                    @Override
                    public void onError(ResponseResult result) {
                        act.closeProgressDialog();
                        super.onError(result);
                    }

                    @Override
                    public void onCancel(int type) {
                        act.closeProgressDialog();
                        super.onCancel(type);
                    }
                });
    }
}
