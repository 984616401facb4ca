/*
 * Hosts a zxing capture fragment to scan a code, with a tap area that toggles the camera light and
 * a back button that finishes the screen. What happens to a decoded result depends on the
 * KEY_ACTION extra. The default action opens FastSearchActivity with the code as barCode, and any
 * other value returns the code to the caller under KEY_SCAN_RESULT. After a decode, successful or
 * failed, the screen finishes itself.
 */
package com.zenrilor.supermarket.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.utils.Constants;
import com.zenrilor.supermarket.utils.UiUtil;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class QRcodeSearchActivity extends BaseActivity {
    /**
     * Intent extra keys: callers pass KEY_TITLE and KEY_ACTION in, and KEY_SCAN_RESULT carries the
     * code back for non-default actions.
     */
    public final static String KEY_TITLE = "TITLE";
    public final static String KEY_ACTION = "ACTION";
    public final static String KEY_SCAN_RESULT = "SCAN_RESULT";

    /**
     * Only ACTION_DEFAULT is ever compared against; ACTION_WEB, like any other value, takes the
     * return-result path.
     */
    public final static int ACTION_DEFAULT = 0x220;
    public final static int ACTION_WEB = 156;

    private RelativeLayout rela_left;
    private CaptureFragment captureFragment;

    private TextView txt_title, txt_qr_tips;

    private int mAction = ACTION_DEFAULT;
    /**
     * Static; reset to off when this screen opens, since a new camera starts with the torch off.
     */
    public static boolean isOpen;

    @Override
    protected void createView() {
        setContentView(R.layout.activity_qrcode_search);
    }

    @Override
    protected void initView() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_qr_tips = (TextView) findViewById(R.id.txt_qr_tips);
        Intent intent = getIntent();
        String title = intent.getStringExtra(KEY_TITLE);
        // A missing extra falls back to ACTION_DEFAULT, which opens the product search.
        mAction = intent.getIntExtra(KEY_ACTION, ACTION_DEFAULT);
        isOpen = false;
        // A missing or empty title falls back to the default scan-for-goods caption.
        if (TextUtils.isEmpty(title)){
            title = "扫码找货";
        }
        txt_title.setText(title);
        rela_left = (RelativeLayout) findViewById(R.id.rela_left);

        captureFragment = new CaptureFragment();
        // The fragment gets the custom my_camera layout and the analyze callback before the
        // transaction commits it into fl_my_container.
        CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Pinned to the bottom with a margin of screen height minus 420dp converted to pixels, so
        // the tip's bottom edge sits 420dp below the top when the parent spans the full screen.
        // For example, a screenHeight of 1920 and a converted 1260 px give a bottom margin of 660.
        layoutParams.bottomMargin = Constants.screenHeight - UiUtil.dip2px(this, 420.0F);
        txt_qr_tips.setLayoutParams(layoutParams);
    }

    @Override
    protected void initEvent() {
        ((LinearLayout) findViewById(R.id.linear1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the light and records the new state in isOpen, so the next tap
                // does the opposite.
                if (!isOpen) {
                    CodeUtils.isLightEnable(true);
                    isOpen = true;
                }else {
                    CodeUtils.isLightEnable(false);
                    isOpen = false;
                }
            }
        });

        rela_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {

            // Default action: an empty decode shows a toast and a non-empty one opens
            // FastSearchActivity with barCode and isFromMain=true. The scanner finishes in both
            // cases, so an invalid code still closes it.
            if (mAction == ACTION_DEFAULT) {
                if (TextUtils.isEmpty(result)) {
                    showToast("商品条码不合法!");
                } else {
                    Intent intent = new Intent(QRcodeSearchActivity.this, FastSearchActivity.class);
                    intent.putExtra("barCode", result);
                    intent.putExtra("isFromMain", true);
                    startActivity(intent);

                }
            } else {
                // Non-default action: the raw result, even an empty one, is returned with
                // RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra(KEY_SCAN_RESULT, result);
                setResult(Activity.RESULT_OK, intent);
            }
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            // A failed decode also reports RESULT_OK, with result_type 2 and an empty
            // result_string instead of KEY_SCAN_RESULT. A caller has to inspect those extras to
            // tell a failure from a success.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }
}
