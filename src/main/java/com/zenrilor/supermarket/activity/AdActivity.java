/*
 * Shows a full-screen advertisement passed in as a serialized extra, loads its image with Glide,
 * and counts down its display time in whole seconds. When the countdown ends, or the user taps the
 * time label, the app goes to the home screen through SdxUtil.toHome. The timer is kept in a field
 * so onDestroy can cancel it.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.model.Ad;
import com.zenrilor.supermarket.utils.SdxUtil;

/**
 * 广告页面
 */
public class AdActivity extends BaseActivity {

    public static final String KEY_AD = "AD";

    private CountDownTimer mCountDownTimer;

    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }

    @Override
    protected void createView() {
        setContentView(R.layout.activity_ad);
        final TextView tvTime = (TextView) findViewById(R.id.tv_time);
        ImageView imgAd = (ImageView) findViewById(R.id.img_ad);

        Intent intent = getIntent();
        // The extra under KEY_AD must be present, since it is dereferenced without a null check.
        Ad ad = (Ad) intent.getSerializableExtra(KEY_AD);
        tvTime.setText(getString(R.string.ad_count_down, ad.displayTime));
        Glide.with(this).load(ad.imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgAd);

        // Display time is in seconds, so it is multiplied by 1000, with one tick per second.
        final CountDownTimer countDownTimer = new CountDownTimer(ad.displayTime * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2950 ms remaining shows as 2.
                tvTime.setText(getString(R.string.ad_count_down, millisUntilFinished / 1000));
            }

            public void onFinish() {
                SdxUtil.toHome(AdActivity.this);
            }
        };
        countDownTimer.start();
        mCountDownTimer = countDownTimer;
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first keeps the timer from calling onFinish again after this manual
                // call, so home is opened once.
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null when createView did not reach the timer setup; cancelling keeps onFinish from
        // navigating after the activity is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData() {
    }

}
