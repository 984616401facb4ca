/*
 * Shows one promotional image from the BannerPicInfo that newInstance places in the arguments,
 * centred at three quarters of the screen width. initView reads the banner and sizes the image,
 * initData loads the picture, and initEvent wires the taps. A tap outside the image closes the
 * host activity; a tap on it opens either the coupon center or a web page, then closes the host.
 */
package com.zenrilor.supermarket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.CouponsCenterActivity;
import com.zenrilor.supermarket.activity.SenderActivity;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.model.BannerPicInfo;
import com.zenrilor.supermarket.utils.Constants;
import com.zenrilor.supermarket.utils.SwitchImageLoader;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;

/**
 * 大图Fragment
 */
public class BigAdverFragment extends BaseFragment {
	/**
	 * Bundle key under which newInstance stores the banner and initView reads it back.
	 */
	public static final String ADVERURL = "adver_url";
	private ImageView img_adver;
	private RelativeLayout rela_adver;

	private BannerPicInfo bannerPicInfo;

	public static BaseFragment newInstance(BannerPicInfo bannerPicInfo) {
		BigAdverFragment fragment = new BigAdverFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(ADVERURL, bannerPicInfo);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_bigadver, null);
	}

	@Override
	protected void initView() {
		bannerPicInfo = (BannerPicInfo) getArguments().getSerializable(ADVERURL);
		img_adver = (ImageView) findViewById(R.id.img_adver);
		rela_adver = (RelativeLayout) findViewById(R.id.rela_adver);
		// With a 1080 px screen, width = 3240 / 4 = 810 and height = 5670 / 5 = 1134, a fixed 5:7
		// box.
		int width = Constants.screenWidth * 3 / 4;
		int height = width * 7 / 5;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		img_adver.setLayoutParams(params);
		// FIT_XY stretches the picture to fill this box whatever its own proportions.
		img_adver.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	protected void initEvent() {
		rela_adver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});

		img_adver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A non-empty jumpUrl is needed even for the coupon branch. Without it, or once
				// the fragment is detached, the tap does nothing and the popup stays open.
				if (null != bannerPicInfo && !TextUtils.isEmpty(bannerPicInfo.jumpUrl) && getActivity() != null) {
					// Event type 12 logs a statistics event and opens the coupon center; any other
					// type opens jumpUrl in SenderActivity with a fixed title.
					if(bannerPicInfo.enventType==12){
						UmengStatisticsUtil.onEventHomePagePopup(getActivity(), "优惠券提醒弹窗_去领取");
						startActivity(new Intent(getActivity(), CouponsCenterActivity.class));
					}else{
						String url = bannerPicInfo.jumpUrl;
						SenderActivity.show(getActivity(), "活动详情", url);
					}					
					getActivity().finish();
				}
			}
		});
	}

	@Override
	protected void initData() {
		// Reads the bannerPicInfo set in initView, so initView must have run first; an empty url
		// leaves the view without a loaded picture.
		String url = bannerPicInfo.url;
		if (!TextUtils.isEmpty(url)) {
			SwitchImageLoader.getInstance()
					.displayImage(url, img_adver, SwitchImageLoader.getDisplayOptions(R.drawable.icon_default));
		}
	}

	@Override
	protected int getLoadAction() {
		return 0;
	}

	@Override
	protected String getLoadText() {
		return null;
	}

}
