/*
 * Extends the SenderActivity web page with a share button, but only for the page whose title is
 * the help-center string. super.initView runs first; title and url are fields inherited from
 * SenderActivity and are read afterwards. Each tap builds a fresh ShareInfo from the current url
 * and fixed text and shares it through ShareUtil. A successful share is logged as a statistics
 * event; a failure shows a toast.
 */
package com.zenrilor.supermarket.activity;

import android.view.View;
import android.widget.ImageView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.utils.ShareUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.branedor.lib.network.model.ShareInfo;

public class ShareWebActivity extends SenderActivity {
    private ImageView img_right_click;
    @Override
    protected void initView() {
        super.initView();
        img_right_click = (ImageView) findViewById(R.id.img_right_click);
        // For any other title the button is left as the layout defines it and gets no listener.
        if("帮助中心".equals(title)){
            img_right_click.setImageResource(R.drawable.icon_share_black);
            img_right_click.setVisibility(View.VISIBLE);
            img_right_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareInfo shareInfo = new ShareInfo();
                    // The shared link is the page url at tap time, not a fixed address.
                    shareInfo.shareUrl = url;
                    shareInfo.shareTitle = "帮助中心";
                    shareInfo.shareContent = "加入示例平台，生意一定行";
                    shareInfo.sharePreviewImg = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1494651935570&di=12bbc6ba54f12c676afafbc7cc8e2b0d&imgtype=0&src=http%3A%2F%2Fimage.tianjimedia.com%2FuploadImages%2F2015%2F235%2F57%2FWKZJY76G752P.jpg";
                    // A new ShareUtil is created per tap, with its listener attached before share
                    // is called.
                    new ShareUtil(ShareWebActivity.this, shareInfo).setShareResultListener(new ShareUtil.ShareResultListener() {
                        @Override
                        public void onSuccess(SHARE_MEDIA share_media) {
                            UmengStatisticsUtil.onEventShare(ShareWebActivity.this,"帮助中心分享");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            showToast("请先确保已安装微信且网络畅通");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {

                        }
                    }).share();
                }
            });
        }
    }
}
