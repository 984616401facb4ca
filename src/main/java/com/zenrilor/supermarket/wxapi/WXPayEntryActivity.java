/*
 * Shows the result of a WeChat Pay transaction that the SDK routes back to this activity through
 * handleIntent. On success it raises refresh flags in shared preferences and then reads the stored
 * payment type. A recharge ("cz") stays on the result screen and is announced over EventBus when
 * the page is left. An order payment forwards its trade id, state and amount to CzSuccessActivity.
 * A cancel just closes the activity, and other errors show a failure text.
 */
package com.zenrilor.supermarket.wxapi;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.CzSuccessActivity;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.model.RechargeBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.branedor.lib.cache.SharePreferenceUtil;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";
	private IWXAPI api;
	private TextView txt_result;
	private Button btn_fh;
	private RelativeLayout rela_left;
	private TextView txt_title;
	private boolean isRechargeSucceed;

	@Override
	protected int getLoadAction() {
		return 0;
	}

	@Override
	protected void createView() {
		setContentView(R.layout.pay_result);
		// handleIntent parses the launching intent and, when it carries an SDK response, calls
		// onResp on this handler.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onBackPressed() {
		exitPage();
	}

	@Override
	protected void initEvent() {
		// btn_fh and rela_left are assigned only in onResp, so onResp has to run before initEvent
		// or these calls dereference null.
		btn_fh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitPage();
			}
		});
		rela_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitPage();
			}
		});
	}
	/**
	 * The event is posted only after a successful recharge. A failed payment or an order payment
	 * posts nothing when the page closes.
	 */
	private void exitPage(){
		finish();
		if(isRechargeSucceed) {
			EventBus.getDefault().post(new RechargeBus());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the response handled next when
		// an existing instance is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		setTitleOnToolBar("微信充值结果");
		txt_result = (TextView) findViewById(R.id.txt_result);
		btn_fh = (Button) findViewById(R.id.btn_fh);
		rela_left = (RelativeLayout) findViewById(R.id.rela_left);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("微信付款结果");
		// 0 equals BaseResp.ErrCode.ERR_OK, the success code.
		if (resp.errCode == 0) {
			txt_result.setText("付款成功");
			// Each flag is set to 1 so that other screens reading these keys can tell a payment
			// has gone through.
			SharePreferenceUtil.saveInt("shouldFinish",  1, this);
			SharePreferenceUtil.saveInt("shouldRefreshNumberO", 1, this);
			SharePreferenceUtil.saveInt("refreshDSH", 1, this);
			SharePreferenceUtil.saveInt("refreshYWC", 1, this);
			SharePreferenceUtil.saveInt("refreshDFH", 1, this);
			SharePreferenceUtil.saveInt("refreshDFK",  1, this);
			// This activity only reads these four keys and never writes them, so their values come
			// from wherever the payment was started.
			String wxType = SharePreferenceUtil.getStringValue("wxType", this);
			String wxValue = SharePreferenceUtil.getStringValue("wxCzValue", this);
			String tradeId = SharePreferenceUtil.getStringValue("currentPayTradeId", this);
			int state = SharePreferenceUtil.getIntValue("state", this);
			// "cz" marks a recharge; anything else is an order payment
			if(wxType.equals("cz")){
				// The recharge result stays on screen. This flag makes exitPage post RechargeBus
				// when the user leaves by back, the return button or the left toolbar area.
				isRechargeSucceed = true;
			} else {
				Intent intent = new Intent(this,CzSuccessActivity.class);
				intent.putExtra("isPay",true);
				intent.putExtra("tradeId",tradeId);
				intent.putExtra("state",state);
				intent.putExtra("czOrPayValue",wxValue);
				startActivity(intent);
				finish();
			}
		} else if(resp.errCode == -2) {
			// user cancelled the payment
			finish();
		}
		else {
			// Any other error code, for example -1, leaves the failure text on screen until the
			// user closes the page.
			txt_result.setText("付款失败");
		}
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected String getLoadText() {
		return null;
	}

}
