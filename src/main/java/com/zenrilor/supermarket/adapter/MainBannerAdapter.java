/*
 * Drives a BannerView as a looping image carousel of BannerPicInfo entries. Unless there is
 * exactly one banner, the pager reports Integer.MAX_VALUE pages. Each position maps to banner
 * position % n and to one of n + 2 pre-built ImageViews at position % (n + 2). Pages load their
 * URL through SwitchImageLoader with a default drawable, and a tap hands the banner index and its
 * BannerPicInfo to the listener. timerStart and timeStop control a Handler that advances the pager
 * one page every timerMini milliseconds while start is true.
 */
package com.zenrilor.supermarket.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.model.BannerPicInfo;
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.zenrilor.supermarket.widget.BannerView;

import java.util.ArrayList;

public class MainBannerAdapter extends PagerAdapter {
    public boolean start = false;
    Context context;
    BannerView bannerView;
    private ArrayList<BannerPicInfo> bannerPicInfos = new ArrayList<BannerPicInfo>();
    private ImageView[] imageViews;
    private OnImageClickListener onImageClickListener;
    Handler myHandler;
    /**
     * Auto-advance delay in milliseconds: 10000 means one page every 10 seconds.
     */
    long timerMini = 10000;
    private BannerPicInfo currentBanner;


    public MainBannerAdapter(Context context, BannerView bannerView, ArrayList<BannerPicInfo> bannerPicInfos) {
        this.context = context;
        this.bannerView = bannerView;
        ArrayList<String> pics = new ArrayList<String>();
        for (BannerPicInfo pic : bannerPicInfos) {

            pics.add(pic.url);
        }

        this.bannerPicInfos = bannerPicInfos;
        // Two spare views beyond the banner count. For example, 3 banners give 5 ImageViews, and
        // positions 5 apart share one view.
        int picsSize = this.bannerPicInfos.size() + 2;
        imageViews = new ImageView[picsSize];

        for (int i = 0; i < picsSize; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setId(i);
            imageViews[i] = imageView;
        }
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }


    public static interface OnImageClickListener {
        void onclick(int position,BannerPicInfo currentBanner);
    }

    /**
     * 开启轮播的定时器
     */
    public void timerStart() {
        if (start) {
            return;
        }
        if (myHandler == null) {
            myHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            // The next message is scheduled only while start is true, so once
                            // timeStop clears it the chain ends after the current message.
                            if (start) {
                                if (bannerView != null) {
                                    int mCurrentIndex = bannerView.getCurrentItem();
                                    bannerView.setCurrentItem(mCurrentIndex + 1);
                                }
                                myHandler.sendEmptyMessageDelayed(0, timerMini);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        start = true;
        myHandler.sendEmptyMessageDelayed(0, timerMini);
    }

    /**
     * 关闭轮播的定时器
     */
    public void timeStop() {
        start = false;
        if (myHandler != null) {
            myHandler.removeMessages(0);
        }
    }

    @Override
    public int getCount() {
        // A single banner yields one page that cannot loop. Any other size, including zero,
        // reports Integer.MAX_VALUE.
        if (this.bannerPicInfos != null && this.bannerPicInfos.size() == 1) {
            return 1;
        }

        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int number = bannerPicInfos.size();
        final int ss = position;
        // With 3 banners, position 7 uses imageViews[7 % 5] = imageViews[2] and shows banner 7 % 3
        // = 1, which is also the index a tap reports.
        int id = position % imageViews.length;
        final ImageView imageView = imageViews[id];
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onImageClickListener != null) {
                    int m = ss % (number);
                    currentBanner = bannerPicInfos.get(m);
                    onImageClickListener.onclick(m,currentBanner);
                }
            }
        });
        // Loads only the banner whose index equals position % number. With an empty list the loop
        // body never runs.
        for (int i = 0; i < number; i++) {
            if (position % number == i) {
                String url = bannerPicInfos.get(i).url;
                SwitchImageLoader.getInstance().displayImage(url, imageView, SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));
            }
        }
        // A pooled view may still be attached from another position, and ViewGroup.addView throws
        // if the child already has a parent, so it is detached first.
        ViewParent viewParent = imageView.getParent();
        if (viewParent != null) {
            ViewGroup parent = (ViewGroup) viewParent;
            parent.removeView(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // size + 2 equals imageViews.length, so this removes the same pooled view that
        // instantiateItem used for this position.
        int id = position % (this.bannerPicInfos.size() + 2);
        container.removeView(imageViews[id]);
    }

}
