/*
 * Builds the top bar for the category product page from the same include_main_top layout, with the
 * same three tap targets as the home page bar. The QR icon opens QRcodeSearchActivity once the
 * camera permission is held. The message icon and the search area need a stored "auth" value of 1
 * before they open MessageListActivity or SearchHistoryActivity. Each tap that gets through is
 * logged twice, to UmengStatisticsUtil and to SdxStatisticsUtil, under the same event id and
 * label. The icons are set to gray drawables in init, and changeState keeps them gray, varying
 * only the message icon by mHasMessage.
 */
package com.zenrilor.supermarket.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.MessageListActivity;
import com.zenrilor.supermarket.activity.QRcodeSearchActivity;
import com.zenrilor.supermarket.activity.SearchHistoryActivity;
import com.zenrilor.supermarket.utils.SdxStatisticsUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.branedor.lib.cache.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类商品页顶部布局控件，图标始终为灰色样式
 */

public class MainTopLayout2 extends LinearLayout {

    /**
     * Both icons are kept as fields so changeState can swap their drawables after inflation.
     */
    private ImageView img_gift;
    private ImageView img_message;
    /**
     * Request code passed to ActivityCompat.requestPermissions; the grant result goes to the host
     * Activity, not to this view.
     */
    private final static int PERMISSON_REQUESTCODE = 0;

    private boolean mIsOver = false;
    private boolean mHasMessage = false;

    public MainTopLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MainTopLayout2(Context context) {
        this(context, null);
    }

    public MainTopLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(final Context context) {
        // Attaching with true makes this LinearLayout the parent of the inflated views, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.include_main_top, this, true);

        img_gift = (ImageView) findViewById(R.id.img_gift);
        img_message = (ImageView) findViewById(R.id.img_message);
        RelativeLayout relaSearch = (RelativeLayout) findViewById(R.id.rela_search);

        // Sets the gray icons straight away. Since mHasMessage starts false, the message icon is
        // icon_message_empty_gray until setMessageState is called.
        img_gift.setImageResource(R.drawable.icon_qr_gray);
        img_message.setImageResource(mHasMessage ?
                R.drawable.icon_message_have_gray : R.drawable.icon_message_empty_gray);

        img_gift.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkPermissions(Manifest.permission.CAMERA);
            }
        });

        img_message.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a stored auth value of exactly 1 passes. Any other value shows a long toast
                // saying unverified users cannot use the feature, and the method returns before
                // either statistics call.
                if (SharePreferenceUtil.getIntValue("auth", context) != 1) {
                    Toast.makeText(context, "用户未认证不能使用该功能", Toast.LENGTH_LONG).show();
                    return;
                }
                // The same event id and label are sent to both statistics utilities, so each of
                // them records the message tap.
                UmengStatisticsUtil.onEvent(context, "SDX_CategoryProduct_Message", "分类商品页面_点击消息", false);
                SdxStatisticsUtil.onEvent(context, "SDX_CategoryProduct_Message", "分类商品页面_点击消息");
                Intent intent = new Intent(context, MessageListActivity.class);
                context.startActivity(intent);

            }
        });

        relaSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (SharePreferenceUtil.getIntValue("auth", context) != 1) {
                    Toast.makeText(context, "用户未认证不能使用该功能", Toast.LENGTH_LONG).show();
                    return;
                }
                UmengStatisticsUtil.onEvent(context, "SDX_CategoryProduct_Search", "分类商品页面_点击搜索", false);
                SdxStatisticsUtil.onEvent(context, "SDX_CategoryProduct_Search", "分类商品页面_点击搜索");
                Intent intent = new Intent(context, SearchHistoryActivity.class);
                context.startActivity(intent);

            }
        });
    }

    /**
     * The view's context must be an Activity, because it is cast directly. If a permission still
     * needs a request, this method asks for it and neither logs nor opens the scanner in that
     * call.
     */
    private void checkPermissions(String... permissions) {
        Activity activity = (Activity) getContext();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        if (null != needRequestPermissonList
                && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(activity,
                    needRequestPermissonList.toArray(
                            new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);
        } else {
            // Logged only on the branch that opens the scanner; a tap that leads to a permission
            // request records no scan event.
            UmengStatisticsUtil.onEvent(getContext(), "SDX_CategoryProduct_Scan", "分类商品页面_点击扫一扫", false);
            SdxStatisticsUtil.onEvent(getContext(), "SDX_CategoryProduct_Scan", "分类商品页面_点击扫一扫");
            activity.startActivity(new Intent(activity, QRcodeSearchActivity.class));
        }

    }

    /**
     * Returns each permission that is not granted, or for which a rationale should be shown, and
     * returns null if the Activity is missing or finishing. With CAMERA granted and no rationale
     * pending, the list is empty.
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        Activity activity = (Activity) getContext();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(),
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    activity, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }


    public void setMessageState(boolean hasMessage) {
        mHasMessage = hasMessage;
        changeState();
    }

    /**
     * Takes the same call as MainTopLayout. changeState here reads only mHasMessage, so the icons
     * stay gray whatever value is passed.
     */
    public void setIsOver(boolean isOver) {
        this.mIsOver = isOver;
        changeState();
    }

    /**
     * Example: setMessageState(true) gives icon_message_have_gray and false gives
     * icon_message_empty_gray; the QR icon is icon_qr_gray in both cases.
     */
    private void changeState() {
        img_gift.setImageResource(R.drawable.icon_qr_gray);
        img_message.setImageResource(mHasMessage ?
                R.drawable.icon_message_have_gray : R.drawable.icon_message_empty_gray);
    }


}
