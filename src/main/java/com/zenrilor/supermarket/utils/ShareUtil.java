/*
 * Shares a web page to WeChat and WeChat Moments from an activity through the Umeng share SDK. The
 * constructor only builds the share board, and share() opens it. When the user taps a platform,
 * the board's callback reads the ShareInfo, builds the web card and sends it to that platform.
 * Outcomes go to the optional ShareResultListener, which is read when the share finishes, so
 * setting it after construction still takes effect.
 */
package com.zenrilor.supermarket.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.branedor.lib.network.model.ShareInfo;

public class ShareUtil {

    /**
     * Receives the outcome of one share; each method gets the platform the user picked.
     */
    public interface ShareResultListener {
        void onSuccess(SHARE_MEDIA platform);

        void onError(SHARE_MEDIA platform, Throwable t);

        void onCancel(SHARE_MEDIA platform);
    }

    /**
     * The context is cast to Activity here, and to BaseActivity when the share info is missing, so
     * it has to be an activity of that kind.
     */
    public ShareUtil(Context context, ShareInfo shareInfo) {
        this.context = context;
        this.shareInfo = shareInfo;
        mShareAction = new ShareAction((Activity) context).setDisplayList(
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE
        )
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA media) {
                        // A null ShareInfo is reported with a toast; nothing is shared and the
                        // listener is not called.
                        if (shareInfo == null) {
                            ((BaseActivity) context).showToast("分享信息为空，无法分享");
                            return;
                        }
                        try {
                            String targetUrl = shareInfo.shareUrl;
                            // The LinkedME value is appended with & when the share URL already has
                            // a query and with ? otherwise. With linkedMeUrl "abc", a path /p
                            // becomes /p?linkedme=abc, while /p?a=1 becomes /p?a=1&linkedme=abc.
                            if (!TextUtils.isEmpty(shareInfo.linkedMeUrl)) {
                                if (targetUrl.contains("?")) {
                                    targetUrl += "&linkedme=" + shareInfo.linkedMeUrl;
                                } else {
                                    targetUrl += "?linkedme=" + shareInfo.linkedMeUrl;
                                }
                            }
                            String title = shareInfo.shareTitle;
                            String thumb = shareInfo.sharePreviewImg;
                            String description = shareInfo.shareContent;
                            int localThumb = shareInfo.sharePreviewImgId;
                            // An empty URL, title or description is replaced by an empty string
                            // before it reaches UMWeb.
                            UMWeb web = new UMWeb(TextUtils.isEmpty(targetUrl) ? "" : targetUrl);
                            web.setTitle(TextUtils.isEmpty(title) ? "" : title);//标题
                            // Thumbnail order: the remote preview image URL first, then a positive
                            // local resource id, then the app logo.
                            if (TextUtils.isEmpty(thumb)) {
                                if (localThumb <= 0) {
                                    web.setThumb(new UMImage(context, R.drawable.logo_single));
                                } else {
                                    web.setThumb(new UMImage(context, localThumb)); //缩略图
                                }
                            } else {
                                web.setThumb(new UMImage(context, thumb));  //缩略图
                            }
                            web.setDescription(TextUtils.isEmpty(description) ? "" : description);//描述
                            // A fresh ShareAction sends the card; mShareAction is used only to
                            // show the board.
                            new ShareAction((Activity) context).withMedia(web)
                                    .setPlatform(media)//传入平台
                                    .setCallback(new UMShareListener() {//回调监听器
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA platform) {
                                            // onStart is ignored, and the three outcomes are
                                            // forwarded only when a listener is set.
                                            if (shareResultListener != null) {
                                                shareResultListener.onSuccess(platform);
                                            }
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA platform, Throwable t) {
                                            if (shareResultListener != null) {
                                                shareResultListener.onError(platform, t);
                                            }
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA platform) {
                                            if (shareResultListener != null) {
                                                shareResultListener.onCancel(platform);
                                            }
                                        }
                                    })
                                    .share();
                        } catch (Exception e) {
                            // Failures while building or sending are printed and reported to the
                            // listener when one is set.
                            e.printStackTrace();
                            if (shareResultListener != null) {
                                shareResultListener.onError(media, e);
                            }
                        }
                    }
                });
    }

    /**
     * Captured by the share-board callback, which runs later when the user taps a platform.
     */
    private ShareInfo shareInfo;
    private Context context;
    private ShareAction mShareAction;
    private ShareResultListener shareResultListener;

    /**
     * Returns this so it can be chained after newInstance and before share().
     */
    public ShareUtil setShareResultListener(ShareResultListener shareResultListener) {
        this.shareResultListener = shareResultListener;
        return this;
    }

    public static ShareUtil newInstance(Context context, ShareInfo shareInfo) {
        return new ShareUtil(context, shareInfo);
    }

    /**
     * Opening the board is the only step here; exceptions from it are printed, and the listener is
     * not called.
     */
    public void share() {
        if (mShareAction != null) {
            try {
                mShareAction.open();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
