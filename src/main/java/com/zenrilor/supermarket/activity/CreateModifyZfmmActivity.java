/*
 * Walks the user through creating or changing a six-digit payment password on a popup keypad. The
 * stored int "noTradePwd" picks the flow. When it is 1, the user types the password twice and the
 * server sets it. Otherwise the old password is first checked by the server, then a new one is
 * typed twice and the server is asked to change it. Each keypad submission arrives in onSurePay,
 * which uses formerpwd, oldPwd and validated to tell which step the user is on. initBox clears the
 * six boxes between steps.
 */
package com.zenrilor.supermarket.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.widget.DialogWidget;
import com.zenrilor.supermarket.widget.PayPasswordView;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;

import java.util.ArrayList;

/**
 * 创建/修改支付密码.
 * 
 */
public class CreateModifyZfmmActivity extends BaseActivity {
	
	/**
	 * Passed to PayPasswordView together with the six boxes, and replaced whenever the keypad
	 * reports its current digits through getCurrentResult.
	 */
	private ArrayList<String> currentmList = new ArrayList<String>();
	private TextView pay_box1; // 输密码框
	private TextView pay_box2; // 输密码框
	private TextView pay_box3; // 输密码框
	private TextView pay_box4; // 输密码框
	private TextView pay_box5; // 输密码框
	private TextView pay_box6; // 输密码框
	private DialogWidget mDialogWidget;
	private LinearLayout linear_password;
	private TextView txt_tips;
	/**
	 * The first of the two matching entries, empty until that entry is made; it is never reset, so
	 * a mismatch asks only for the confirmation again.
	 */
	private String formerpwd; // 保存密码对象
	/**
	 * Set only after the server accepts the old password, and sent with the new one in the modify
	 * request.
	 */
	private String oldPwd; //保存验证通过的旧密码
	private boolean validated = false; //是否通过原密码验证
	@Override
	protected void createView() {
		setContentView(R.layout.activity_create_modify_zfmm);
	}

	@Override
	protected void initView() {
		pay_box1 = (TextView) findViewById(R.id.pay_box1);
		pay_box2 = (TextView) findViewById(R.id.pay_box2);
		pay_box3 = (TextView) findViewById(R.id.pay_box3);
		pay_box4 = (TextView) findViewById(R.id.pay_box4);
		pay_box5 = (TextView) findViewById(R.id.pay_box5);
		pay_box6 = (TextView) findViewById(R.id.pay_box6);
		linear_password = (LinearLayout) findViewById(R.id.linear_password);
		txt_tips = (TextView) findViewById(R.id.txt_tips);
		// A value of 1 means no payment password exists yet, so create mode runs; any other value,
		// including an absent key if the helper returns something other than 1, runs modify mode.
		if(SharePreferenceUtil.getIntValue("noTradePwd", CreateModifyZfmmActivity.this) == 1){
			setTitleOnToolBar("创建支付密码");
			txt_tips.setText("请输入六位支付密码");
		}else{
			setTitleOnToolBar("修改支付密码");
			txt_tips.setText("请输入旧支付密码，以验证身份");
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

	@Override
	protected void initEvent() {
		linear_password.setOnClickListener(mClickListener);
		txt_tips.setOnClickListener(mClickListener);
		pay_box1.setOnClickListener(mClickListener);
		pay_box2.setOnClickListener(mClickListener);
		pay_box3.setOnClickListener(mClickListener);
		pay_box4.setOnClickListener(mClickListener);
		pay_box5.setOnClickListener(mClickListener);
		pay_box6.setOnClickListener(mClickListener);
	}
	
	/**
	 * Empties the visible boxes and the digit list so the next entry starts from the first box;
	 * the step state in formerpwd, oldPwd and validated is left alone.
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
	 * Creates a view for main popup dialog.
	 * 
	 * @return is the created view for main popup dialog.
	 */

	// 支付密码键盘
	protected View getDecorViewDialog() {
		// Builds the keypad view whose listener runs the whole step sequence; the six boxes and
		// currentmList are handed over so the keypad can fill them in.
		return PayPasswordView.getInstance("45.99", this,
				new PayPasswordView.OnPayListener() {

					@Override
					public void onSurePay(String password) {
						// The mode is read again on each submission, so every callback follows the
						// same branch that initView chose.
						if(SharePreferenceUtil.getIntValue("noTradePwd", CreateModifyZfmmActivity.this) == 1){
							if(TextUtils.isEmpty(formerpwd)){
								formerpwd = password;
								txt_tips.setText("请再次确认密码");
								initBox();
								return;
							}else{
								// Example: the user enters 123456, then 123455; the toast shows,
								// the boxes clear, and the next entry is compared against 123456
								// again.
								if(password.equals(formerpwd)){
									// The dialog is closed and the field cleared before the
									// request, so the box click handler can open a new keypad if
									// the request fails.
									mDialogWidget.dismiss();
									mDialogWidget = null;
									showProgressDialog("",true);
									CityDistributionApi.setTradePWD(getTaskManager(), (ZxrApp)getApplication(), password, new IApiListener.WapperApiListener(CreateModifyZfmmActivity.this){

										@Override
										protected boolean onHandleSuccess(ResponseResult response) {
											closeProgressDialog();
											showToast("设置支付密码成功");
											// Clearing the flag makes the next visit open in
											// modify mode.
											SharePreferenceUtil.saveInt("noTradePwd", 0,CreateModifyZfmmActivity.this);
											finish();
											return true;
										}

										@Override
										public void onError(ResponseResult er) {
											closeProgressDialog();
											// formerpwd is kept, so after an error the next entry
											// counts as the confirmation.
											initBox();
											super.onError(er);
										}
										
										@Override
										public void onCancel(int actionSrcId) {
											closeProgressDialog();
											super.onCancel(actionSrcId);
										}
										
									});
									return;
								}else{
									showToast("前后两次密码不同");
									initBox();
								}
							}
						}else{
							// Modify mode has three steps. Before validation, each entry is sent
							// for checking. Once validated and before formerpwd is set, the entry
							// is stored as the new password. After that, each entry is compared
							// with it.
							if(TextUtils.isEmpty(formerpwd) && !validated){
								showProgressDialog("", true);
								CityDistributionApi.validateTradePWD(getTaskManager(), (ZxrApp)getApplication(), password, new IApiListener.WapperApiListener(CreateModifyZfmmActivity.this){

									@Override
									protected boolean onHandleSuccess(ResponseResult response) {
										closeProgressDialog();
										txt_tips.setText("请输入六位新密码");
										initBox();
										// The password is recorded only when the server accepts
										// it; on error validated stays false, so the next entry is
										// checked again.
										oldPwd = password;
										validated = true;
										return true;
									}
									
									@Override
									public void onError(ResponseResult er) {
										closeProgressDialog();
										initBox();
										super.onError(er);
									}
									
									@Override
									public void onCancel(int actionSrcId) {
										closeProgressDialog();
										super.onCancel(actionSrcId);
									}
								});
							}else if(TextUtils.isEmpty(formerpwd) && validated){
								formerpwd = password;
								txt_tips.setText("请再次确认新密码");
								initBox();
								return;
							}else if(!TextUtils.isEmpty(oldPwd)){
								if(password.equals(formerpwd)){
									mDialogWidget.dismiss();
									mDialogWidget = null;
									showProgressDialog("", true);
									CityDistributionApi.modifyTradePWD(getTaskManager(), (ZxrApp)getApplication(), oldPwd, password, new IApiListener.WapperApiListener(CreateModifyZfmmActivity.this){

										@Override
										protected boolean onHandleSuccess(ResponseResult response) {
											closeProgressDialog();
											showToast("修改支付密码成功");
											finish();
											return true;
										}

										@Override
										public void onError(ResponseResult er) {
											closeProgressDialog();
											initBox();
											super.onError(er);
										}
										
										@Override
										public void onCancel(int actionSrcId) {
											closeProgressDialog();
											super.onCancel(actionSrcId);
										}
									});
								}else{
									showToast("前后两次密码不同");
									initBox();
								}
							}
						}
						
					}

					@Override
					public void onCancelPay() {
						// Clearing the field lets a tap on any box build and show a fresh keypad.
						mDialogWidget.dismiss();
						mDialogWidget = null;
					}

					// 接收支付密码
					@Override
					public void getCurrentResult(ArrayList<String> mList) {
						currentmList = mList;
					}

					@Override
					public void onBackPress() {
						// Back on the keypad closes the whole screen, not just the dialog.
						finish();
					}
				}, false, pay_box1, pay_box2, pay_box3, pay_box4, pay_box5,
				pay_box6, currentmList).getView();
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
				// The null check keeps a second keypad from stacking while one is already showing;
				// the dismiss listener and every dismiss call reset the field.
				if (mDialogWidget == null) {
					mDialogWidget = new DialogWidget(
							CreateModifyZfmmActivity.this,
							getDecorViewDialog(), R.style.PayDialogLight);
					mDialogWidget
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									mDialogWidget = null;

								}
							});
					mDialogWidget.show();
				}
				break;
			}
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};


	@Override
	protected void initData() {
		// The keypad opens 300 ms after the data step and only if a box tap has not already opened
		// one.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mDialogWidget == null) {
					mDialogWidget = new DialogWidget(
							CreateModifyZfmmActivity.this,
							getDecorViewDialog(), R.style.PayDialogLight);
					mDialogWidget
							.setOnDismissListener(new DialogInterface.OnDismissListener() {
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
