/*
 * Shows the order-submitted screen from the AddCartResult passed in the intent: the expected
 * arrival time, the order content, a banner, and a payment area whose form depends on the order.
 * For a single order with a matching adjust activity, a countdown runs beside the adjusted amount.
 * Otherwise, when isYs is set, startYs picks the pay-button layout and an auto-cancel countdown
 * from the supplier store's ysCancelType. The one AdCountDownTimer in adCountDownTimer updates
 * tv_time each second, resets the pay controls when it ends, and is cancelled in onDestroy. While
 * a cancel deadline remains, a back press offers payment through a dialog; otherwise it returns to
 * the home screen.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.model.PayAdInfo;
import com.zenrilor.supermarket.utils.DateUtils;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.zenrilor.supermarket.utils.StringPatternUtil;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.CommonDialog;
import com.branedor.lib.network.model.AddCartResult;
import com.branedor.lib.network.model.ProCityArea;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TradeSuccessActivity extends BaseActivity {
	private TextView txt_zgg;
	private TextView txt_ckdd;
	private TextView txt_pay;
	private TextView txt_sdsj;
	private TextView txt_content;
	private TextView tv_ad;
	private TextView tv_time;
	private ImageView img_ad;
	private AddCartResult addCartResult;
	private LinearLayout ll_pay;
	private AdCountDownTimer adCountDownTimer;
	/**
	 * Read from the "isYs" extra, default false; startYs and onBackPressed look at the supplier
	 * store's cancel rules only when it is true.
	 */
	private boolean isYs;
	@Override
	protected void createView() {
		setContentView(R.layout.activity_trade_success);
		// Without an "orderResult" extra this is null, and initView then fills nothing but still
		// wires the click listeners.
		addCartResult= (AddCartResult) getIntent().getSerializableExtra("orderResult");
		isYs=getIntent().getBooleanExtra("isYs",false);
	}

	@Override
	protected void initView() {
		setTitleOnToolBar("订单提交成功");
		txt_zgg=(TextView)findViewById(R.id.txt_zgg);
		txt_ckdd=(TextView)findViewById(R.id.txt_ckdd);
		txt_sdsj =(TextView)findViewById(R.id.txt_sdsj);
		txt_content=(TextView)findViewById(R.id.txt_content);
		txt_pay=(TextView)findViewById(R.id.txt_pay);
		tv_ad=(TextView)findViewById(R.id.tv_ad);
		tv_time=(TextView)findViewById(R.id.tv_time);
		ll_pay=(LinearLayout)findViewById(R.id.ll_pay);
		img_ad=(ImageView)findViewById(R.id.img_ad);
		if(addCartResult!=null){
			//设置时间
			if(TextUtils.isEmpty(addCartResult.planTime)){
				txt_sdsj.setText("预计到达\n"+DateUtils.getDateAfter(new Date(),2));
			}else{
				txt_sdsj.setText("预计到达\n"+addCartResult.planTime);
			}
			txt_content.setText(StringPatternUtil.ToDBC(addCartResult.content));
			// The adjust-activity path needs exactly one order; zero or several orders hide the
			// plain pay button and go straight to startYs.
			if(addCartResult.orderInfo!=null&& addCartResult.orderInfo.size()==1){
				List<PayAdInfo.AdjustActivityInfosBean> beanList=addCartResult.adjustActivityInfos;
				if(beanList!=null&&!beanList.isEmpty()){
					//调整活动
					PayAdInfo.AdjustActivityInfosBean bean=beanList.get(0);
					if(bean.isIsMatch()){
						if(tv_ad!=null)
						tv_ad.setText(String.valueOf(getString(R.string.time_pay,StringPatternUtil.cent2unitTwo(bean.getAdjustMoney()))));
						if(txt_pay!=null){
							txt_pay.setVisibility(View.GONE);
						}
						if(ll_pay!=null){
							ll_pay.setVisibility(View.VISIBLE);
						}
						// The span is given in seconds, e.g. 90 becomes 90,000 ms, ticking every
						// second; false marks an ad countdown, so onFinish brings the plain pay
						// button back.
						adCountDownTimer=new AdCountDownTimer(bean.getCountdownSecond()*1000, 1000, false);
						adCountDownTimer.start();
					}
				}else{
					startYs();
				}
			}else{
				//有三种属性
				if(txt_pay!=null){
					txt_pay.setVisibility(View.GONE);
				}
				startYs();
			}
			//广告轮播
			PayAdInfo.BannerInfoBean bannerInfo=addCartResult.bannerInfo;
			// bannerInfo is handed to SdxUtil.showAd as it is, null included, with the fixed key
			// string for this position.
			SdxUtil.showAd(this,img_ad,bannerInfo,"SDX_AD_OrderSubmitSuccess_Middle");
		}
		//监听
		txt_pay.setOnClickListener(mClickListener);
		txt_zgg.setOnClickListener(mClickListener);
		txt_ckdd.setOnClickListener(mClickListener);
		ll_pay.setOnClickListener(mClickListener);
	}

	/**
	 * Returns at once unless isYs is set; a null supplierStore or a ysCancelType other than 1, 2
	 * or 3 leaves visibility unchanged. Type 1 shows only the plain pay button, while types 2 and
	 * 3 show the countdown row and start a cancel timer with orderCancel true.
	 */
	private void startYs() {
		if(!isYs){
			return;
		}
		AddCartResult.SupplierStore supplierStore=addCartResult.supplierStore;
		if(supplierStore!=null){
			if(supplierStore.ysCancelType==1){
				// 不可取消
				txt_pay.setVisibility(View.VISIBLE);
				ll_pay.setVisibility(View.GONE);
			}else if(supplierStore.ysCancelType==2){
                //按取消分钟数倒计时
				txt_pay.setVisibility(View.GONE);
				ll_pay.setVisibility(View.VISIBLE);
                // Minutes to milliseconds, e.g. 30 becomes 1,800,000.
                int mils=supplierStore.cancelMinute*60*1000;
				adCountDownTimer=new AdCountDownTimer(mils,1000,true);
				adCountDownTimer.start();
			}else if(supplierStore.ysCancelType==3){
				//倒计时到截止取消时间
				txt_pay.setVisibility(View.GONE);
				ll_pay.setVisibility(View.VISIBLE);
				// The span is the parsed deadline minus now; a deadline already passed gives a
				// non-positive span, for which CountDownTimer calls onFinish straight from start.
				long mills=DateUtils.getYMDHMS(supplierStore.endCancelTime);
				adCountDownTimer=new AdCountDownTimer(mills-System.currentTimeMillis(),1000,true);
				adCountDownTimer.start();
			}
		}
	}


    /**
     * Only when there is at least one order does this log the event and open PaymentActivity with
     * the first order's id and totalPaidMoney plus toOrderList, then finish this screen; with no
     * orders nothing happens.
     */
    private void toPay(){
		if(addCartResult!=null&&addCartResult.orderInfo!=null&&!addCartResult.orderInfo.isEmpty()){
			UmengStatisticsUtil.onEvent(this, "SDX_Cart_SubmitSuccess_Pay");
			Intent intent = new Intent(TradeSuccessActivity.this, PaymentActivity.class);
			intent.putExtra("toOrderList", true);
			intent.putExtra("tradeId", addCartResult.orderInfo.get(0).id);
			intent.putExtra("amount", addCartResult.orderInfo.get(0).totalPaidMoney);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvent() {
	}
    View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.txt_zgg:
					UmengStatisticsUtil.onEvent(TradeSuccessActivity.this, "SDX_Cart_SubmitSuccess_Pay");
					intent = new Intent(TradeSuccessActivity.this,
							HomeActivity.class);
					// NEW_TASK with CLEAR_TASK starts HomeActivity in a fresh task, removing this
					// screen and everything beneath it.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
					break;
				case R.id.txt_ckdd:
					UmengStatisticsUtil.onEvent(TradeSuccessActivity.this, "SDX_Cart_SubmitSuccess_View");
					intent = new Intent(TradeSuccessActivity.this, TradeListActivity.class);
					intent.putExtra("isFromTradeSuccess", true);
					startActivity(intent);
					finish();
					break;
				case R.id.txt_pay:
				case R.id.ll_pay:
					// 跳转至支付
					toPay();
					break;
			}
		}
	};


	/**
	 * super is never called, so this screen closes only through the dialog's cancel, toPay, or the
	 * task cleared by the home intent.
	 */
	@Override
	public void onBackPressed(){
		String time="";
		if(isYs&&addCartResult!=null){
			AddCartResult.SupplierStore supplierStore=addCartResult.supplierStore;
			// mills stays 0 for type 1 and for any unknown type, so no dialog is shown for them.
			long mills=0;
			if(supplierStore!=null) {
				// Type 2 uses the full cancelMinute span, e.g. 15 minutes gives 900,000 ms; type 3
				// uses the time left until endCancelTime.
				if (supplierStore.ysCancelType == 2) {
					//按取消分钟数倒计时
					mills = supplierStore.cancelMinute * 60 * 1000;
				} else if (supplierStore.ysCancelType == 3) {
					//截止取消时间
					mills = DateUtils.getYMDHMS(supplierStore.endCancelTime) - System.currentTimeMillis();
				}
                // Only a positive span produces text; a past deadline leaves time empty and falls
                // through to the home branch.
                if(mills>0){
					SimpleDateFormat format=new SimpleDateFormat(
							"HH小时mm分钟", Locale.CHINA);
					// Formatting the span as a date from the epoch in UTC keeps the local offset
					// out, so 5,400,000 ms reads as 01小时30分钟.
					format.setTimeZone(TimeZone.getTimeZone("UTC"));
					time=format.format(new Date(mills));
				}
			}
		}
		//判断显示
		if(!TextUtils.isEmpty(time)){
			// Confirm goes to toPay and cancel finishes this screen; selectItem is unused here.
			CommonDialog dialog=new CommonDialog(TradeSuccessActivity.this,new CommonDialog.ExecuteListener() {
				@Override
				public void select(String id) {
					toPay();
				}

				@Override
				public void selectItem(ProCityArea pca) {

				}

				@Override
				public void cancel() {
				finish();

				}
			});
			dialog.setTitle("提示");
			dialog.setMessage( "若订单在"+time+"内未完成支付，将自动取消");
			dialog.getSureView().setText("立即支付");
			dialog.getCancelView().setText("狠心离开");
			if(!dialog.isShowing()){
				dialog.show();
			}
		}else{
			Intent intent = new Intent(TradeSuccessActivity.this,
					HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	}
    /**
     * 返回按钮
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key-down is consumed here and handed to onBackPressed, so the framework's own
		// back handling is not started from this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * orderCancel tells the two uses apart: false for the adjust-activity countdown, true for the
	 * auto-cancel countdowns started by startYs.
	 */
	private class AdCountDownTimer extends CountDownTimer{
		private boolean orderCancel;
		/**
		 * @param millisInFuture    The number of millis in the future from the call
		 *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
		 *                          is called.
		 * @param countDownInterval The interval along the way to receive
		 *                          {@link #onTick(long)} callbacks.
		 */
		public AdCountDownTimer(long millisInFuture, long countDownInterval,boolean orderCancel) {
			super(millisInFuture, countDownInterval);
			this.orderCancel=orderCancel;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The remaining milliseconds are wrapped in a Date and formatted by DateUtils.getHMS.
			String text = DateUtils.getHMS(new Date(millisUntilFinished));
			if(tv_time!=null)
				tv_time.setText(text);
		}

		@Override
		public void onFinish() {
			//还原设置
			if(!orderCancel){
				txt_pay.setVisibility(View.VISIBLE);
			}else{
				txt_pay.setVisibility(View.GONE);
			}
			if(ll_pay!=null){
				ll_pay.setVisibility(View.GONE);
			}
			if(tv_ad!=null) {
				tv_ad.setVisibility(View.GONE);
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Cancelling stops further onTick and onFinish callbacks from touching the views of a
		// destroyed screen.
		if(adCountDownTimer!=null){
            adCountDownTimer.cancel();
			adCountDownTimer=null;
		}
		super.onDestroy();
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
