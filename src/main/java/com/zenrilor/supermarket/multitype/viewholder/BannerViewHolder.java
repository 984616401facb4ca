/*
 * Binds a Banner to a ConvenientBanner carousel. It collects the image urls and sets pages
 * rendered by LocalImageHolderView that turn automatically. Page clicks go to an analytics event
 * plus SdxUtil.bannerClick. Dots and looping are on only when there is more than one image, and
 * the height comes from the banner or from a scaled default.
 */
package com.zenrilor.supermarket.multitype.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.zenrilor.supermarket.Holder.LocalImageHolderView;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.model.Banner;
import com.zenrilor.supermarket.model.BannerPicInfo;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.branedor.lib.util.AbViewUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerViewHolder extends BaseViewHolder<Banner> {

    private static final String TAG = "BannerViewHolder";


    public BannerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViewData(Banner result) {
        // beans and imgs share indexes, so a click position maps back to the same BannerPicInfo.
        final List<BannerPicInfo> beans = result.images;
        List<String> imgs = new ArrayList<>();
        if (beans != null) {
            for (int i = 0; i < beans.size(); i++) {
                imgs.add(beans.get(i).url);
            }
        }
        ConvenientBanner convenientBanner = (ConvenientBanner) getView(R.id.convenientBanner);
        // Pages turn every 3000 ms once started; the indicator uses the normal and selected
        // drawables, centered horizontally.
        convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView(getContext());
            }
        }, imgs)
                .setPageIndicator(new int[]{R.drawable.shape_banner_normal, R.drawable.shape_banner_select})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .startTurning(3000);
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BannerPicInfo bannerPicInfo = beans.get(position);
                if (bannerPicInfo != null) {
                    // The event suffix counts from 1, so position 0 logs Index_1.
                    UmengStatisticsUtil.onEvent(getContext(), "SDX_Firstpage_BannerID2_Index_" + (position + 1));
                    SdxUtil.bannerClick(getContext(), bannerPicInfo);
                }
            }
        });
        // A single image shows no dots and does not loop; an empty list falls in the same case.
        convenientBanner.setPointViewVisible(imgs.size() > 1);
        convenientBanner.setCanLoop(imgs.size() > 1);
        // bannerHeight is used as is when positive; zero or negative falls back to 400 scaled
        // through AbViewUtil.scale.
        if (result.bannerHeight > 0) {
            convenientBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, result.bannerHeight));
        } else {
            convenientBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AbViewUtil.scale(getContext(), 400)));
        }
    }
}
