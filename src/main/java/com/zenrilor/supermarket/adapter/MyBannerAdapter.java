/*
 * Drives a BannerView as a looping carousel of image URLs. Unless there is exactly one URL, the
 * pager reports Integer.MAX_VALUE pages. Each position shows URL position % n in one of n + 2
 * reused ImageViews at position % (n + 2), and a tap reports only that URL index. A Handler
 * started by timerStart moves the pager forward one page every timerMini milliseconds until
 * timeStop clears start.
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
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.zenrilor.supermarket.widget.BannerView;

import java.util.ArrayList;

public class MyBannerAdapter extends PagerAdapter {
    public boolean start = false;
    Context context;
    BannerView bannerView;
    private ArrayList<String> imgArray = new ArrayList<>();
    private ImageView[] imageViews;
    private OnImageClickListener onImageClickListener;
    Handler myHandler;
    long timerMini = 10000;


    public MyBannerAdapter(Context context, BannerView bannerView, ArrayList<String> imgArray) {
        this.context = context;
        this.bannerView = bannerView;
        // The caller's list is kept as-is, and the view pool is sized from its length at
        // construction time.
        this.imgArray = imgArray;
        // For 4 URLs, 6 ImageViews are built; positions 6 apart reuse the same view.
        int picsSize = this.imgArray.size() + 2;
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
        void onclick(int position);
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
                            // Each message moves one page forward and schedules the next only
                            // while start is still true.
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
        // Exactly one URL gives a single static page; other sizes report Integer.MAX_VALUE so the
        // pager can keep scrolling forward.
        if (this.imgArray != null && this.imgArray.size() == 1) {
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
        final int number = imgArray.size();
        final int ss = position;
        // Example with 4 URLs: position 9 uses imageViews[9 % 6] = imageViews[3] and loads URL 9 %
        // 4 = 1; a tap on it reports 1.
        int id = position % imageViews.length;
        final ImageView imageView = imageViews[id];
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onImageClickListener != null) {
                    int m = ss % (number);
                    onImageClickListener.onclick(m);
                }
            }
        });
        for (int i = 0; i < number; i++) {
            if (position % number == i) {
                String url = imgArray.get(i);
                SwitchImageLoader.getInstance().displayImage(url, imageView, SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));
            }
        }
        // The reused view must be detached from any previous parent, since addView rejects a child
        // that already has one.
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
        // Same modulus as imageViews.length, so the view removed is the one given to this
        // position.
        int id = position % (this.imgArray.size() + 2);
        container.removeView(imageViews[id]);
    }

}
