/*
 * Runs a balance withdrawal in two stages: the user first enters the trade password, then types an
 * amount and confirms it. initData opens a DialogWidget holding a PayPasswordView bound to six
 * digit boxes and currentmList. When validateTradePWD succeeds, its callback closes that dialog
 * and showView switches from the password section to the amount section. The amount button checks
 * the text, asks for confirmation in a CommonDialog, converts yuan to cents and calls
 * CityDistributionApi.tx, finishing on success. mDialogWidget is non-null only while a password
 * dialog is open, which keeps taps on the boxes from stacking a second dialog.
 */
package com.zenrilor.supermarket.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.widget.CommonDialog;
import com.zenrilor.supermarket.widget.DialogWidget;
import com.zenrilor.supermarket.widget.PayPasswordView;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.BankInfo;
import com.branedor.lib.network.model.ProCityArea;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class TxActivity extends BaseActivity{
    /**
     * Selectors for showView: the password section or the withdrawal section.
     */
    private final int SHOW_IDENTIFY_PASSWORD = 0;
    private final int SHOW_DETAIL_BANKINFO = 1;
    private TextView txt_tips;
	private TextView pay_box1,pay_box2,pay_box3,pay_box4,pay_box5,pay_box6;
	private TextView txt_wjmm;
	private LinearLayout linear_identify,linear_tx;
	/**
	 * Digits typed so far; the password view receives this list when built, getCurrentResult
	 * replaces it, and initBox empties it along with the boxes.
	 */
	private ArrayList<String> currentmList = new ArrayList<>();
	private DialogWidget mDialogWidget;
	private BankInfo bankInfo;
	private Button btn_tx;
	private EditText edit_txje;
	private TextView txt_yhk;
	@Override
	protected void createView() {
		setContentView(R.layout.activity_yetx);
		// The "bankCard" extra only fills the card number label; without it the label keeps its
		// layout text.
		bankInfo=(BankInfo)getIntent().getSerializableExtra("bankCard");
	}

	@Override
	protected void initView() {
		setTitleOnToolBar("提现");
		txt_tips=(TextView)findViewById(R.id.txt_tips);
		pay_box1 = (TextView) findViewById(R.id.pay_box1);
		pay_box2 = (TextView) findViewById(R.id.pay_box2);
		pay_box3 = (TextView) findViewById(R.id.pay_box3);
		pay_box4 = (TextView) findViewById(R.id.pay_box4);
		pay_box5 = (TextView) findViewById(R.id.pay_box5);
		pay_box6 = (TextView) findViewById(R.id.pay_box6);
		txt_wjmm=(TextView)findViewById(R.id.txt_wjmm);
		linear_identify=(LinearLayout)findViewById(R.id.linear_identify);
		linear_tx=(LinearLayout)findViewById(R.id.linear_tx);
		edit_txje=(EditText)findViewById(R.id.edit_txje);
		btn_tx=(Button)findViewById(R.id.btn_tx);
		txt_yhk=(TextView)findViewById(R.id.txt_yhk);
		if(bankInfo!=null) {
			txt_yhk.setText(bankInfo.cardNum);
		}
	}
	/**
	 * No messages are handled; the handler serves only the delayed post in initData.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void initEvent() {
		pay_box1.setOnClickListener(mClickListener);
		pay_box2.setOnClickListener(mClickListener);
		pay_box3.setOnClickListener(mClickListener);
		pay_box4.setOnClickListener(mClickListener);
		pay_box5.setOnClickListener(mClickListener);
		pay_box6.setOnClickListener(mClickListener);
		txt_wjmm.setOnClickListener(mClickListener);
		btn_tx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String txje = edit_txje.getText().toString().trim();
				if (TextUtils.isEmpty(txje)) {
					showToast("输入的金额不能为空");
					return;
				}
				// Any text BigDecimal accepts passes this check, e.g. "1e2" parses to 100 and is
				// later sent as 10000 cents.
				try {
					new BigDecimal(txje);
				} catch (NumberFormatException nfe) {
					showToast("输入的金额格式不正确");
					return;
				}
				final CommonDialog dialog=new CommonDialog(TxActivity.this, new CommonDialog.ExecuteListener() {
					@Override
					public void select(String id) {
						showProgressDialog("正在提现",true);
						// 元转分，舍去不足一分的部分
						String amount=new BigDecimal(txje.trim()).movePointRight(2).setScale(0, RoundingMode.DOWN).toPlainString();
						// The progress dialog opened above is closed on success, on error and on
						// cancel alike.
						CityDistributionApi.tx(getTaskManager(), (ZxrApp) getApplication(),amount,new IApiListener.WapperApiListener(TxActivity.this) {
							@Override
							protected boolean onHandleSuccess(ResponseResult result) {
								//关闭进度
								closeProgressDialog();
								showToast("提现成功");
								finish();
								return true;
							}

							@Override
							public void onError(ResponseResult result) {
								super.onError(result);
								closeProgressDialog();
							}

							@Override
							public void onCancel(int reason) {
								super.onCancel(reason);
								closeProgressDialog();
							}
						});

					}

					@Override
					public void selectItem(ProCityArea pca) {

					}

					@Override
					public void cancel() {

					}
				});
				// The request is sent only from the confirm button; cancel just closes the dialog.
				dialog.setTitle(getString(R.string.warm_hint));
				dialog.setMessage(getString(R.string.tx_explain));
				if(!dialog.isShowing()){
					dialog.show();
				}
			}
		});
	}
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pay_box1:
			case R.id.pay_box2:
			case R.id.pay_box3:
			case R.id.pay_box4:
			case R.id.pay_box5:
			case R.id.pay_box6:
				// A dialog is built only when none is open; the dismiss listener clears the field
				// so that the next tap can open a new one.
				if (mDialogWidget == null) {
					mDialogWidget = new DialogWidget(TxActivity.this, getDecorViewDialog(), R.style.PayDialogLight);
					mDialogWidget.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							mDialogWidget = null;
						}
					});
					mDialogWidget.show();
				}
				break;
			case R.id.txt_wjmm:
				// The current screen is not finished, so returning from password recovery lands
				// back here.
				Intent   intent=new Intent(TxActivity.this,ForgetPayPasswordActivity.class);
				TxActivity.this.startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Used after a failed password check, so the user starts over with empty boxes and an empty
	 * digit list.
	 */
	private void initBox(){
		pay_box1.setText("");
		pay_box2.setText("");
		pay_box3.setText("");
		pay_box4.setText("");
		pay_box5.setText("");
		pay_box6.setText("");
		currentmList.clear();
	}
	/**
	 * Values other than the two constants change nothing.
	 */
	private void showView(int which){
		switch (which){
			case SHOW_IDENTIFY_PASSWORD:
				linear_identify.setVisibility(View.VISIBLE);
				txt_tips.setVisibility(View.VISIBLE);
				linear_tx.setVisibility(View.GONE);
				break;
			case SHOW_DETAIL_BANKINFO:
				linear_identify.setVisibility(View.GONE);
				txt_tips.setVisibility(View.GONE);
				linear_tx.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * 获取支付密码输入视图
	 */
	protected View getDecorViewDialog() {
		// Each call builds a fresh password view wired to the six boxes and the current digit
		// list; onSurePay checks the password on the server.
		View view= PayPasswordView.getInstance("", TxActivity.this, new PayPasswordView.OnPayListener() {
			@Override
			public void onSurePay(String password) {
				showProgressDialog("",true);
				CityDistributionApi.validateTradePWD(getTaskManager(), (ZxrApp)getApplication(),password,new IApiListener.WapperApiListener(TxActivity.this){
					@Override
					protected boolean onHandleSuccess(ResponseResult result) {
						//关闭进度
						closeProgressDialog();
						// Dismissing here also fires the dismiss listener, which clears
						// mDialogWidget as well.
						mDialogWidget.dismiss();
						mDialogWidget = null;
						currentmList.clear();
						showView(SHOW_DETAIL_BANKINFO);
						return true;
					}

					@Override
					public void onError(ResponseResult result) {
						// The boxes are cleared before the wrapper's own error handling runs.
						closeProgressDialog();
						initBox();
						super.onError(result);
					}

					@Override
					public void tokenFailure() {
						closeProgressDialog();
						super.tokenFailure();
					}
				});
			}

			@Override
			public void getCurrentResult(ArrayList<String> mList) {
				currentmList = mList;
			}

			@Override
			public void onBackPress() {
			// Backing out of password entry closes the whole screen.
			finish();
			}

			@Override
			public void onCancelPay() {
				// Cancel only closes the dialog; tapping a box opens it again.
				mDialogWidget.dismiss();
				mDialogWidget = null;
			}
		},false, pay_box1, pay_box2, pay_box3, pay_box4, pay_box5, pay_box6, currentmList).getView();
		return view;
	}

	@Override
	protected int getLoadAction() {
		return 0;
	}

	@Override
	protected String getLoadText() {
		return null;
	}

	@Override
	protected void initData() {
		// The password dialog opens 300 ms after start, unless one is already open by then.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mDialogWidget == null) {
					mDialogWidget = new DialogWidget(TxActivity.this, getDecorViewDialog(), R.style.PayDialogLight);
					mDialogWidget.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							mDialogWidget = null;
						}
					});
					mDialogWidget.show();
				}
			}
		}, 300);
	}
}
