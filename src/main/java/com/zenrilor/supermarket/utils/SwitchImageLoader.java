/*
 * Wraps the Universal Image Loader singleton behind a lazily created instance of its own. init
 * must run first. It stores the context, checks that the application context implements
 * IApplication, gets a configuration from SupermarketApplication and initializes the global
 * ImageLoader, which the mImageLoader field shares. The displayImage overloads funnel into two
 * methods: these either hand the request to the loader or show the options' fail image, using the
 * stored context. Display options come from one builder that sets memory and disk caching,
 * in-sample scaling and RGB_565 bitmaps.
 */
package com.zenrilor.supermarket.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.Preference;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zenrilor.supermarket.application.SupermarketApplication;

public class SwitchImageLoader {

    private static SwitchImageLoader INSTANCE;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Resource id 0 is used for the fail, loading and empty-URI images alike.
     */
    public static DisplayImageOptions DEFAULT_DISPLAYER = getDisplayOptions(0);

    public static DisplayImageOptions getDisplayOptions(int onFail) {
        return getDisplayOptions(onFail, onFail, onFail);
    }

    /**
     * resetViewBeforeLoading clears a reused view before each new load. RGB_565 stores two bytes
     * per pixel.
     */
    private static DisplayImageOptions getDisplayOptions(int onFail, int onLoading, int emptyUri) {
        return new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(onFail).showImageOnLoading(onLoading).showImageForEmptyUri(emptyUri).build();
    }

    private Preference mPref;
    private boolean isWifiConnected;
    private static Context mContext;

    /**
     * Double-checked locking: the class lock is taken only while INSTANCE is still null, and the
     * second check stops two threads from each creating an instance.
     */
    public static SwitchImageLoader getInstance() {
        if (INSTANCE == null) {
            synchronized (SwitchImageLoader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SwitchImageLoader();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Must run before any displayImage call, because the fallback branch reads mContext and the
     * loader needs a configuration. It throws if the application context is not an IApplication.
     */
    public static void init(Context context) throws Exception {
        mContext = context;
        Context appCtx = context.getApplicationContext();
        if (!(appCtx instanceof IApplication)) {
            throw new Exception("context is not IImageLoader....");
        }
        ImageLoaderConfiguration config = ((SupermarketApplication) appCtx).initImageLoader();
        ImageLoader.getInstance().init(config);
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, false);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, options, false);
    }

    public void displayImage(String uri, ImageView imageView, boolean forceNoCare) {
        displayImage(uri, imageView, null, forceNoCare);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, boolean forceNoCare) {
        // The loader runs if needLoadImage allows it, if the caller forces it, or if the URI
        // already has a disk-cache file. Otherwise the view gets the options' fail drawable, or is
        // cleared when options is null.
        if (needLoadImage() || forceNoCare || mImageLoader.getDiscCache().get(uri).exists())
            mImageLoader.displayImage(uri, imageView, options);
        else
            imageView.setImageDrawable(options != null ? options.getImageOnFail(mContext.getResources()) : null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, boolean forceNoCare,
            ImageLoadingListener l) {
        // Same rule as the overload above, with the listener passed through to the loader.
        if (needLoadImage() || forceNoCare || mImageLoader.getDiscCache().get(uri).exists())
            mImageLoader.displayImage(uri, imageView, options, l);
        else
            imageView.setImageDrawable(options != null ? options.getImageOnFail(mContext.getResources()) : null);
    }

    public ImageLoader getImageLoad() {
        return mImageLoader;
    }

    public void pause() {
        mImageLoader.pause();
    }

    public void resume() {
        mImageLoader.resume();
    }

    public boolean needLoadImage() {
        return true;
    }
}
