/*
 * Abstract base fragment that runs the subclass view hooks in a fixed order and forwards
 * loading-dialog work to its host. The host must be a BaseActivity, because the dialog calls cast
 * getActivity() to it. onCreateView delegates to createView, then onViewCreated calls initView,
 * initEvent and initData. Task callbacks filter on getLoadAction the same way BaseActivity does.
 * Three visibility signals (the user-visible hint, hide and show, and resume and pause) are merged
 * into onVisible and onInvisible, which keep the isVisibleToUser flag.
 */
package com.zenrilor.supermarket.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.zenrilor.supermarket.activity.SplashActivity;
import com.zenrilor.supermarket.request.IRequestUi;
import com.zenrilor.supermarket.widget.CommonDialog;
import com.umeng.analytics.MobclickAgent;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.ProCityArea;
import com.branedor.lib.network.task.TaskManager;

public abstract class BaseFragment extends Fragment implements IApiListener.IHandleTask,IRequestUi {
	/**
	 * 网络接口任务管理
	 */
	protected TaskManager taskManager;
	/**
	 * Kept by onVisible and onInvisible; subclasses that override those must call super or the
	 * flag goes stale.
	 */
	private boolean isVisibleToUser = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Neither the container nor the saved state is passed on; createView receives only the
		// inflater.
		return createView(inflater);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs once the root view exists, so findViewById below returns views from here on.
		initView();
		initEvent();
		initData();
	}

	protected abstract View createView(LayoutInflater inflater);
	
	protected abstract void initView();
	
	protected abstract void initEvent();
	
	protected abstract void initData();
	
	protected abstract int getLoadAction();
	
	protected abstract String getLoadText();
	
	public TaskManager getTaskManager() {
		if (taskManager == null){
			taskManager = TaskManager.getInstance(3);
		}
		return taskManager;
	}
	
	/**
	 * Searches the fragment's root view, and returns null before onCreateView has returned or
	 * after the view is destroyed.
	 */
	protected View findViewById(int id){
		View v = getView();
		if(v == null){
			return null;
		}
		return v.findViewById(id);
	}

	@Override
	public void showLoad() {
		showProgressDialog("请稍候",false);
	}

	@Override
	public void hideLoad() {
		closeProgressDialog();
	}

	@Override
	public void showLoad(String loadText) {
		showProgressDialog(loadText, false);
	}

	@Override
	public void showToast(String text) {
		// Unlike BaseActivity.showToast it doesn't post to the UI thread, and it does nothing
		// while detached.
		if (getActivity() == null) {
			return;
		}
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
	
	protected void middleShowToast(String text) {
		if (getActivity() == null) {
			return;
		}
		// Uses LENGTH_LONG, where BaseActivity.middleShowToast uses LENGTH_SHORT.
		Toast mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_LONG);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

	@Override
	public void onTaskPreExecute(int action) {
		// The host call passes true for canceledOnTouchOutside, but that takes effect only if the
		// host hasn't built its dialog yet, since BaseActivity builds it once.
		if (getLoadAction() != action) {
			return;
		}
		((BaseActivity)getActivity()).showProgressDialog("请稍候",true);
	}

	@Override
	public void onSuccess(ResponseResult data) {
		final int action = data.action;
		if (getLoadAction() != action) {
			return;
		}
		((BaseActivity)getActivity()).closeProgressDialog();
	}
	@Override
	public boolean isPageFinish() {
		// The page counts as finished once it is detached or has no host activity (removed, or
		// its activity destroyed).
		return isDetached() || getActivity() == null;
	}

	@Override
	public void asyncSuccess(ResponseResult data) {
	}

	@Override
	public void onError(ResponseResult data) {
		if(!TextUtils.isEmpty(data.message.trim())){
			showToast(data.message);
		}
		if (getLoadAction() != data.action) {
			return;
		}
		((BaseActivity)getActivity()).closeProgressDialog();
	}

	/**
	 * No getLoadAction check and no null check here, so the host must still be attached when a
	 * task is cancelled.
	 */
	@Override
	public void onCancel(int action) {
		((BaseActivity)getActivity()).closeProgressDialog();
	}

	protected void showProgressDialog(String message, boolean cancelable) {
		// Failures, including a host that is null or isn't a BaseActivity, are printed and
		// ignored.
		try {
			((BaseActivity)getActivity()).showProgressDialog(message, cancelable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void closeProgressDialog() {
		try {
			((BaseActivity)getActivity()).closeProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void tokenFailure() {
		// Skipped while detached or while the host is finishing, so a late callback doesn't
		// relaunch the start screen.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
        ((ZxrApp) getActivity().getApplication()).setSuperToken("");
        // 解绑推送别名
        if(getActivity()!=null){
            // The push alias is unbound only when a phone number was saved under phoneSuper.
            String phoneSuper = SharePreferenceUtil.getStringValue("phoneSuper", getActivity());
            if(!TextUtils.isEmpty(phoneSuper)){
                PushManager.getInstance().unBindAlias(getActivity(), phoneSuper, true);
            }
        }

            showToast("登录信息已失效，请重新登录");
		Intent intent = new Intent(getActivity(), SplashActivity.class);
		// CLEAR_TASK with NEW_TASK empties the current task, so SplashActivity becomes its only
		// screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
	}
	
	protected void showTipsDialog(String content) {
		if (getActivity() == null) {
			return;
		}
		// Same notice as BaseActivity.showTipsDialog, but the confirm callback here does nothing;
		// there is no executeAfterTips hook.
		CommonDialog dialog = new CommonDialog(getActivity(),
				new CommonDialog.ExecuteListener() {
					
					@Override
					public void select(String name) {
					}

					@Override
					public void cancel() {

					}

					@Override
					public void selectItem(ProCityArea area) {

					}
				});
		dialog.setTitle("提示");
		dialog.setMessage(content);
		dialog.getSureView().setText("知道了");
		dialog.getCancelView().setVisibility(View.GONE);
		
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	
	protected int getIntColor(int color) {
		if (getActivity() == null) {
			// Returns 0, a fully transparent colour, while detached.
			return 0;
		}
		return ContextCompat.getColor(getActivity(),color);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    // Whether the hint really changes is computed before super stores the new value, and
	    // callbacks fire only for a real change while resumed. Example: false to true on a resumed
	    // fragment calls onVisible, setting true again does nothing, and a change made before
	    // resume is picked up by onResume instead.
	    boolean isVisibleToUser_redefine = isVisibleToUser != getUserVisibleHint();
	    super.setUserVisibleHint(isVisibleToUser);
	    if (isResumed() && isVisibleToUser_redefine) {
	        //代表可见 执行操作
	        if (getUserVisibleHint()) {
	            onVisible();
	        } else {
	            //不可见
	            onInvisible();
	        }
	    }
	}

	/**
	 * <p>
	 * Called when the hidden state (as returned by {@link #isHidden()} of
	 * the fragment has changed.  Fragments start out not hidden; this will
	 * be called whenever the fragment changes state from that.
	 * @param hidden True if the fragment is now hidden, false if it is not
	 * visible.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Reports hide and show without checking the user-visible hint.
		super.onHiddenChanged(hidden);
		if (hidden) {
			//代表不可见 执行操作
			onInvisible();
		} else {
			//代表可见
			onVisible();
		}
	}

	@Override
	public void onResume() {
		try {
			MobclickAgent.onResume(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
		// Only a fragment that is hinted visible and not hidden reports onVisible on resume;
		// onPause mirrors this with onInvisible.
		if (getUserVisibleHint() && !isHidden()) {
			onVisible();
		}
	}

	@Override
	public void onPause() {
		try {
			MobclickAgent.onPause(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
		if (getUserVisibleHint() && !isHidden()) {
			onInvisible();
		}
	}


	/**
	 * 当前可见
	 */
	public void onVisible() {
		isVisibleToUser = true;
	}
	/**
	 * 当前不可见
	 */
	public void onInvisible() {
		isVisibleToUser = false;
	}

	/**
	 * 当前是否可见
	 * @return
	 */
	public boolean isVisibleToUser(){
		return isVisibleToUser;
	}

	/**
	 * Does nothing; the no-argument form carries the fragment's token-failure handling.
	 */
	@Override
	public void tokenFailure(String value) {
	}
}
