/*
 * A settings screen with four clickable rows that each log an analytics event and then act on the
 * choice. Two rows open UpdatePasswordActivity or MyAddressActivity. A third asks the server for
 * update info and hands newer builds to UpgradeManage. The fourth asks for confirmation, then logs
 * out on the server. The BaseActivity hooks set the layout, find the rows and attach one shared
 * listener that dispatches on the clicked view's id.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.upgrade.UpgradeManage;
import com.zenrilor.supermarket.utils.UmengStatisticsUtil;
import com.zenrilor.supermarket.widget.CommonDialog;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.CityUpdateInfo;
import com.branedor.lib.network.model.ProCityArea;

public class MoreActivity extends BaseActivity{
	private RelativeLayout rela_xgmm;
	private RelativeLayout rela_jcgx;
	private RelativeLayout rela_wddd;
	private Button btn_cancel;
	
	/**
	 * One listener serves all four rows by branching on the view id, so a new row needs both a
	 * branch here and a setOnClickListener call in initEvent.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.rela_xgmm) {
				UmengStatisticsUtil.onEventPersonalCenter(MoreActivity.this, "设置_修改密码");
				Intent intent = new Intent(MoreActivity.this,UpdatePasswordActivity.class);
				startActivity(intent);
			} else if (id == R.id.rela_jcgx) {
				// The progress dialog is closed on success, error, cancel and token failure.
				showProgressDialog("正在检查更新", true);
				UmengStatisticsUtil.onEventPersonalCenter(MoreActivity.this, "设置_检测更新"); 
				// The request runs asynchronously through the activity's task manager, so the
				// dialog shown above stays up until one of the callbacks below closes it.
				CityDistributionApi.obtainUpdateInfo(getTaskManager(), (ZxrApp) getApplication(), new IApiListener() {
					
					@Override
					public void tokenFailure() {
						closeProgressDialog();
					}
					
					@Override
					public void onTaskPreExecute(int taskId) {
						
					}
					
					@Override
					public boolean onSuccess(ResponseResult result) {
						// The cast assumes the update call puts a CityUpdateInfo into result.data.
						CityUpdateInfo updataInfo = (CityUpdateInfo)result.data;
						closeProgressDialog();
						// 87 is the version code of this build
						boolean isUpgrate = updataInfo.versionCode > 87;
						boolean isForce = updataInfo.isForce;
						// For example, a server versionCode of 88 offers the upgrade, while 87 or
						// lower only shows the up-to-date toast.
						if (isUpgrate) {
							// isForce, the release notes and the download URL are passed on
							// unchanged; what a forced upgrade does is decided inside
							// UpgradeManage.
							UpgradeManage.getInstance().upgrade(MoreActivity.this, isForce, updataInfo.notes, updataInfo.downloadURL);
							
						}else{
							showToast("已是最新版本!");
						}
						return true;
					}
					
					@Override
					public void onError(ResponseResult result) {
						closeProgressDialog();
					}
					
					@Override
					public void onCancel(int taskId) {
						closeProgressDialog();
						
					}
					
					@Override
					public void asyncSuccess(ResponseResult result) {
						
					}
				});
			} else if (id == R.id.rela_wddd) {
				UmengStatisticsUtil.onEventPersonalCenter(MoreActivity.this, "设置_我的地址");
				Intent intent_address = new Intent(MoreActivity.this,MyAddressActivity.class);
				startActivity(intent_address);
				
			} else if (id == R.id.btn_cancel) {
				UmengStatisticsUtil.onEventPersonalCenter(MoreActivity.this, "设置_退出账号");
				// Logout only runs after confirmation: select starts it, while cancel and
				// selectItem do nothing, so the user stays logged in.
				CommonDialog dialog = new CommonDialog(MoreActivity.this,
						new CommonDialog.ExecuteListener() {

							@Override
							public void select(String text) {
								showProgressDialog("请稍候", true);
								// Unlike the update check, this uses WapperApiListener and
								// overrides only the success, error and cancel callbacks, leaving
								// the rest to the wrapper.
								CityDistributionApi.logout(
										getTaskManager(),
										(ZxrApp) getApplication(),
										new IApiListener.WapperApiListener(
												MoreActivity.this) {
											
											@Override
											protected boolean onHandleSuccess(
													ResponseResult result) {
												UmengStatisticsUtil
														.onEvent(
																MoreActivity.this,
																"SDX_PersonalCenter_Set_Signout",
																"退出账号");
												MoreActivity.this.closeProgressDialog();

												// After a successful logout, the activity's own
												// tokenFailure handler is called with an empty
												// message, reusing the path that runs when the token
												// is rejected.
												MoreActivity.this.tokenFailure("");
												return true;
											}

											@Override
											public void onError(
													ResponseResult result) {
												MoreActivity.this.closeProgressDialog();
												// The dialog is closed first, then the wrapper's
												// default error handling runs; onCancel below
												// follows the same order.
												super.onError(result);
											}

											@Override
											public void onCancel(int taskId) {
												MoreActivity.this.closeProgressDialog();
												super.onCancel(taskId);
											}
										});

							}

							@Override
							public void selectItem(ProCityArea selectValue) {

							}

							@Override
							public void cancel() {

							}
						});
				dialog.setTitle("退出登录");
				dialog.setMessage("确定要退出登录吗?");
				// The dialog is shown only when it is not already visible.
				if (!dialog.isShowing())
					dialog.show();
			
			}
			
		}
	};


	@Override
	protected void createView() {
		setContentView(R.layout.activity_more);
	}
	
	@Override
	protected void initView() {
		setTitleOnToolBar("设置");
		rela_xgmm = (RelativeLayout) findViewById(R.id.rela_xgmm);
		rela_jcgx = (RelativeLayout) findViewById(R.id.rela_jcgx);
		rela_wddd = (RelativeLayout) findViewById(R.id.rela_wddd);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
	}

	@Override
	protected void initEvent() {
		rela_xgmm.setOnClickListener(mClickListener);
		rela_jcgx.setOnClickListener(mClickListener);
		btn_cancel.setOnClickListener(mClickListener);
		rela_wddd.setOnClickListener(mClickListener);
		
	}
	
  @Override
	protected int getLoadAction() {
		return 0;
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected String getLoadText() {
		return null;
	}
}
