/*
 * Builds the home page's top bar by inflating include_main_top into this LinearLayout and wiring
 * three tap targets. The QR icon asks for the camera permission and opens QRcodeSearchActivity
 * once it is held. The message icon and the search area open MessageListActivity and
 * SearchHistoryActivity, but only for users whose stored "auth" value is 1. The host calls
 * setMessageState and setIsOver, which store two flags that changeState combines to pick the icon
 * drawables. init never sets the icons, so they show the layout's own images until the first
 * setter call.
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
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.branedor.lib.cache.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页顶部布局控件
 */

public class MainTopLayout extends LinearLayout {

    /**
     * Both icons are kept as fields so changeState can swap their drawables after inflation.
     */
    private ImageView img_gift;
    private ImageView img_message;
    /**
     * Request code passed to ActivityCompat.requestPermissions; the grant result is delivered to
     * the host Activity, not to this view.
     */
    private final static int PERMISSON_REQUESTCODE = 0;

    /**
     * When true, the gray icon set is used; together with mHasMessage this gives four possible
     * message icons.
     */
    private boolean mIsOver = false;
    private boolean mHasMessage = false;

    public MainTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MainTopLayout(Context context) {
        this(context, null);
    }

    public MainTopLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(final Context context) {
        // Attaching with true makes this LinearLayout the parent of the inflated views, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.include_main_top, this, true);

        img_gift = (ImageView) findViewById(R.id.img_gift);
        img_message = (ImageView) findViewById(R.id.img_message);
        RelativeLayout relaSearch = (RelativeLayout) findViewById(R.id.rela_search);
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
                // logging or navigating.
                if (SharePreferenceUtil.getIntValue("auth", context) != 1) {
                    Toast.makeText(context, "用户未认证不能使用该功能", Toast.LENGTH_LONG).show();
                    return;
                }
                UmengStatisticsUtil.onEventHomePage(context, "消息列表");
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
                UmengStatisticsUtil.onEvent(context, "SDX_Firstpage_Search");
                Intent intent = new Intent(context, SearchHistoryActivity.class);
                context.startActivity(intent);

            }
        });
    }

    /**
     * The view's context must be an Activity, because it is cast directly and then used to request
     * permissions and start the scanner. If any permission still needs a request, this method asks
     * for it and does not open the scanner in that call; otherwise it logs the scan event and
     * opens QRcodeSearchActivity.
     */
    private void checkPermissions(String... permissions) {
        Activity activity = (Activity) getContext();
        // A missing or finishing Activity gets no permission dialog and no new screen.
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
            UmengStatisticsUtil.onEventHomePage(activity, "扫码找货");
            activity.startActivity(new Intent(activity, QRcodeSearchActivity.class));
        }

    }

    /**
     * Returns each permission that is not granted, or for which the system says a rationale should
     * be shown, and returns null if the Activity is missing or finishing. With CAMERA granted and
     * no rationale pending, the list is empty, so checkPermissions goes straight to the scanner.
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

    public void setIsOver(boolean isOver) {
        this.mIsOver = isOver;
        changeState();
    }

    /**
     * Example: mIsOver true with mHasMessage false gives icon_qr_gray and icon_message_empty_gray;
     * with both false it gives icon_qr and icon_message_empty.
     */
    private void changeState() {
        img_gift.setImageResource(mIsOver ? R.drawable.icon_qr_gray : R.drawable.icon_qr);


        img_message.setImageResource(mIsOver ?
                (mHasMessage ? R.drawable.icon_message_have_gray : R.drawable.icon_message_empty_gray)
                : (mHasMessage ? R.drawable.icon_message_have : R.drawable.icon_message_empty));
    }


}
