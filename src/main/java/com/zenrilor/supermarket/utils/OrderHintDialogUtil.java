/*
 * Shows a chain of home-page reminders from one ExtenalBanner, one at a time in a fixed priority:
 * a full-screen ad, then an unpaid-order prompt, then an evaluation prompt, then a coupon. The
 * caller passes the banner to orderShowHintDialog, which stores it and opens the first reminder
 * that applies. Each reminder hands off to the next only when it is dismissed. The ad is started
 * for a result through the IOrderDialog listener, so the host must register that listener and
 * forward its onActivityResult here to move past the ad.
 */
package com.zenrilor.supermarket.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.BigAdverActivity;
import com.zenrilor.supermarket.activity.TradeListActivity;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.model.BannerPicInfo;
import com.zenrilor.supermarket.model.ExtenalBanner;
import com.zenrilor.supermarket.model.LeftPicInfo;
import com.zenrilor.supermarket.widget.SupermarketDialog;

import java.util.ArrayList;

public class OrderHintDialogUtil {

    private static final String TAG     = "OrderHintDialogUtil";
    /**
     * Request code for the ad activity; onActivityResult reacts only to this code.
     */
    public static final int    REQUEST_AD_CODE = 0xaf;

    private BaseActivity            baseActivity;
    /**
     * Reused buffer that is cleared and refilled on each showAdDialog call, so the intent carries
     * only the current images.
     */
    private ArrayList<BannerPicInfo> bannerPicInfosLeft = new ArrayList<>();
    private IOrderDialog     iOrderDialog;
    /**
     * Banner last passed in; the has* checks and dismissal callbacks read this field rather than a
     * parameter, so it must be set before they run.
     */
    private ExtenalBanner extenalBanner;

    public OrderHintDialogUtil(BaseActivity activity) {
        this.baseActivity = activity;
    }

    public void setOnOrderDialogListener(IOrderDialog onOrderDialog){
        this.iOrderDialog = onOrderDialog;
    }

    public void orderShowHintDialog(ExtenalBanner extenalBanner) {
        this.extenalBanner = extenalBanner;
        orderHintDialog(extenalBanner);
    }

    /**
     * Opens only the first reminder that applies. For example, with no ad images, waitting_payment
     * 2 and waitting_evaluated 1, only the pay dialog opens, and the evaluation prompt waits for
     * that dialog's close button.
     */
    private void orderHintDialog(ExtenalBanner extenalBanner) {
        if (extenalBanner == null) {
            return;
        }
        if (hasAd()) {
            showAdDialog(extenalBanner.app_top_left, REQUEST_AD_CODE);
        } else if (hasPay()) {
            showToPayDialog();
        } else if (hasEva()) {
            showToEvaDialog();
        } else if (haCoupon()) {
            showCouponDialog(extenalBanner.coupon);
        }

    }

    private boolean hasAd() {
        if (extenalBanner == null) {
            return false;
        }

        if (extenalBanner != null && extenalBanner.app_top_left != null && extenalBanner.app_top_left.images != null && !extenalBanner.app_top_left.images.isEmpty()) {
            return true;
        }
        return false;
    }

    private boolean hasPay() {
        if (extenalBanner == null) {
            return false;
        }

        // The unpaid-order prompt applies only while the home refresh count is at most 1, so later
        // refreshes go straight on to evaluation or coupon.
        if (SupermarketApplication.getInstance().getHomeRefreshNum() > 1) {
            return false;
        }

        if (extenalBanner.waitting_payment > 0) {
            return true;
        }
        return false;
    }

    private boolean hasEva() {
        if (extenalBanner == null) {
            return false;
        }

        if (extenalBanner.waitting_evaluated > 0) {
            return true;
        }
        return false;
    }

    private boolean haCoupon() {
        if (extenalBanner == null) {
            return false;
        }

        if (extenalBanner.coupon != null && extenalBanner.coupon.images != null && !extenalBanner.coupon.images.isEmpty()) {
            return true;
        }
        return false;
    }

    private void showToEvaDialog() {
        // Kept final so the anonymous click listeners can use it; a missing or finishing activity
        // shows nothing.
        final BaseActivity act = baseActivity;
        if (act == null || act.isFinishing()) {
            return;
        }
        SupermarketDialog.Builder builder = new SupermarketDialog.Builder(baseActivity)
                .setTitle(R.string.warm_hint)
                .setMessage("为改善我们的服务，请您动动手指给予评价吧！")
                .setPositiveButton("去评价", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        UmengStatisticsUtil.onEventHomePagePopup(act, "评价提醒弹窗_去评价");

                        Intent intent = new Intent(baseActivity, TradeListActivity.class);
                        // Index 3 is passed to the trade list here; the pay dialog passes 2.
                        intent.putExtra("currentIndex", 3);
                        baseActivity.startActivity(intent);

                    }
                }).setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UmengStatisticsUtil.onEventHomePagePopup(act, "评价提醒弹窗_关闭");
                        // Closing the evaluation prompt moves on to the coupon, the last step; the
                        // positive button ends the chain instead.
                        if (haCoupon() && extenalBanner != null) {
                            showCouponDialog(extenalBanner.coupon);
                        }
                    }
                });
        builder.show();
    }

    private void showToPayDialog() {
        final BaseActivity act = baseActivity;
        if (act == null || act.isFinishing()) {
            return;
        }
        SupermarketDialog.Builder builder = new SupermarketDialog.Builder(act)
                .setTitle(R.string.warm_hint)
                .setMessage("您有未支付的订单，请及时支付哦！")
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UmengStatisticsUtil.onEventHomePagePopup(act, "付款提醒弹窗_关闭");
                        // The close button continues the chain at evaluation and falls back to the
                        // coupon; the pay button only opens the trade list and shows nothing
                        // further.
                        if (hasEva()) {
                            showToEvaDialog();
                        } else if (haCoupon() && extenalBanner != null) {
                            showCouponDialog(extenalBanner.coupon);
                        }
                    }
                }).setPositiveButton("去支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        UmengStatisticsUtil.onEventHomePagePopup(act, "付款提醒弹窗_去付款");
                        Intent intent = new Intent(act,
                                TradeListActivity.class);
                        intent.putExtra("currentIndex", 2);
                        act.startActivity(intent);
                    }
                });
        builder.show();
    }

    public void showAdDialog(LeftPicInfo app_top_left, int requestCode) {
        if (baseActivity == null || baseActivity.isFinishing()) {
            return;
        }
        // Returns without launching when there are no images, so an empty list never reaches the
        // ad activity.
        if (app_top_left == null || app_top_left.images == null || app_top_left.images.isEmpty()) {
            return;
        }
        bannerPicInfosLeft.clear();

        bannerPicInfosLeft.addAll(app_top_left.images);

        if (!bannerPicInfosLeft.isEmpty()) {
            Intent intent = new Intent(baseActivity, BigAdverActivity.class);
            intent.putExtra("activity_bigadver", bannerPicInfosLeft);
            // With no registered listener no ad activity starts, and the chain stops here because
            // onActivityResult is never reached.
            if(iOrderDialog != null){
                iOrderDialog.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Only a RESULT_OK return from the ad advances the chain: clearing app_top_left makes hasAd
     * false, so the rerun moves on to pay, evaluation or coupon. Any other result leaves the chain
     * stopped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_AD_CODE && resultCode == Activity.RESULT_OK) {
            UmengStatisticsUtil.onEventHomePagePopup(baseActivity, "优惠券提醒弹窗_关闭");
            if (extenalBanner != null) {
                extenalBanner.app_top_left = null;

                orderHintDialog(extenalBanner);
            }
        }
    }

    public void showCouponDialog(LeftPicInfo coupon) {

    }

    /**
     * Implemented by the host screen to start activities for a result on this helper's behalf.
     */
    public interface IOrderDialog{
        void startActivityForResult(Intent intent, int requestCode);
    }
}
