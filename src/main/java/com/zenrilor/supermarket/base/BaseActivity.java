/*
 * Abstract base screen that fixes the setup order for subclasses and supplies shared toolbar,
 * dialog, permission and network-callback handling. onCreate calls createView and stops early if
 * isBreak returns true. Otherwise it binds the toolbar views, runs initView,
 * createWithSavedInstanceState, initEvent and initData, restores saved state and registers the
 * activity in the shared Constants.activities list. Task callbacks and the IRequestUi methods
 * drive one lazily built NormalProgessDialog, opened only for the action returned by
 * getLoadAction, while showProgress and hideProgress drive a separate ProgressDialog through a
 * Handler. onDestroy undoes the registration, clears pending posts and cancels outstanding tasks
 * and tagged requests.
 */
package com.zenrilor.supermarket.base;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.request.IRequestUi;
import com.zenrilor.supermarket.request.RequestManage;
import com.zenrilor.supermarket.utils.Constants;
import com.zenrilor.supermarket.utils.PackageUtils;
import com.zenrilor.supermarket.utils.SdxUtil;
import com.zenrilor.supermarket.widget.CommonDialog;
import com.zenrilor.supermarket.widget.CustomProgressDialog;
import com.zenrilor.supermarket.widget.MyLoadingDialog;
import com.zenrilor.supermarket.widget.NormalProgessDialog;
import com.umeng.analytics.MobclickAgent;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.ProCityArea;
import com.branedor.lib.network.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类
 */
public abstract class BaseActivity extends FragmentActivity implements IApiListener.IHandleTask,
        ActivityCompat.OnRequestPermissionsResultCallback, IRequestUi {

    /**
     * Action string of the platform's connectivity-change broadcast.
     */
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * 请求权限的请求码
     */
    private static final int PERMISSON_REQUESTCODE = 0;
    /**
     * 必要的权限组
     */
    protected String[] needPermissions = {
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,

            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,


            Manifest.permission.READ_PHONE_STATE,

            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.CHANGE_WIFI_STATE,
    };
    /**
     * 网络接口任务管理
     */
    protected TaskManager taskManager;
    /**
     * 中间转动对话框
     */
    protected MyLoadingDialog myLoadingDialog;
    protected CustomProgressDialog progressDialog;
    /**
     * Dialog behind showProgressDialog and dismissProgress. createDialog builds it on the first
     * show and it is reused afterwards, so the canceledOnTouchOutside value of that first call
     * holds for every later call.
     */
    protected NormalProgessDialog normalProgessDialog;
    /**
     * 标题
     */
    protected TextView txt_title;
    /**
     * Toolbar views bound by initToolBar; each one is null when the layout set in createView has
     * no view with that id.
     */
    protected RelativeLayout rela_left;
    protected RelativeLayout rela_right;
    protected RelativeLayout rela_toolbar;
    protected RelativeLayout rela_right_txt;
    protected TextView txt_right;
    protected ImageView img_left;
    protected ImageView img_right;
    protected ImageView img_title_center;
    /**
     * Plain platform progress dialog for showSimpleProgressDialog and closeSimpleProgressDialog,
     * created in onCreate after the isBreak check.
     */
    protected ProgressDialog normalDialog;
    /**
     * Set false near the end of onCreate and true at the start of onDestroy; showProgress and
     * hideProgress read it so they don't work on the dialog of a destroyed activity.
     */
    protected boolean isDestroy;
    /**
     * Cleared in onRequestPermissionsResult when any requested permission is denied.
     */
    protected boolean isNeedCheck = false;

    /**
     * 获取 txt_title
     *
     * @return
     */
    public TextView getTxt_title() {
        return txt_title;
    }

    /**
     * 获取左边
     *
     * @return
     */
    public RelativeLayout getRela_left() {
        return rela_left;
    }

    /**
     * Creates the task manager on the first call and returns that same one until onDestroy cancels
     * it and drops it; a call after that builds a new one.
     */
    public TaskManager getTaskManager() {
        if (taskManager == null) {
            taskManager = TaskManager.getInstance(3);
        }
        return taskManager;
    }


    /**
     * 默认是右边是文本的右边
     *
     * @return
     */
    public TextView getTxt_right() {
        return txt_right;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createView runs before the isBreak check, so a subclass can set its layout and still
        // abort the rest of setup.
        createView();

        // When isBreak returns true, the toolbar binding, the init hooks, the saved-state restore
        // and the registration are all skipped, and normalDialog stays null until
        // showSimpleProgressDialog creates it.
        if (isBreak()) {
            return;
        }


        normalDialog = new ProgressDialog(this);
        // Toolbar views are bound before initView so subclasses can call setTitleOnToolBar and the
        // other toolbar helpers from their init hooks.
        initToolBar();
        initView();
        // 初始化所有的控件
        createWithSavedInstanceState(savedInstanceState);
        initEvent();
        initData();
        // 初始化界面数据
        isDestroy = false;
        // The restore runs after initData, so restored values replace whatever initData set up.
        if (savedInstanceState != null) {
            restoresavedInstanceState(savedInstanceState);
        }
        // The contains check keeps one activity from being listed twice; onDestroy removes it
        // again.
        if (!Constants.activities.contains(this)) {
            Constants.activities.add(this);
        }

        // Every screen that gets this far in onCreate resets the application's login flag to
        // false.
        SupermarketApplication.getInstance().setLogin(false);

    }

    /**
     * init the tool bar
     */
    protected void initToolBar() {
        // If a layout uses one of these ids for a different view type, the cast exception is
        // printed and swallowed; views looked up after the failing cast stay null.
        try {
            rela_toolbar = (RelativeLayout) findViewById(R.id.rela_toolbar);
            rela_left = (RelativeLayout) findViewById(R.id.rela_left);
            rela_right_txt = (RelativeLayout) findViewById(R.id.rela_right_txt);
            rela_right = (RelativeLayout) findViewById(R.id.rela_right);
            txt_title = (TextView) findViewById(R.id.txt_title);
            img_left = (ImageView) findViewById(R.id.img_left);
            img_right = (ImageView) findViewById(R.id.img_right);
            img_title_center = (ImageView) findViewById(R.id.img_title_center);
            txt_right = (TextView) findViewById(R.id.txt_right);
            // Only the left container, the right container and the right image get the shared
            // listener here; rela_right_txt gets its listener when setRightText is called.
            if (rela_left != null) {
                rela_left.setOnClickListener(mClickListener);
            }
            if (rela_right != null) {
                rela_right.setOnClickListener(mClickListener);
            }
            if (img_right != null) {
                img_right.setOnClickListener(mClickListener);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * set the page title
     *
     * @param title
     */
    protected void setTitleOnToolBar(String title) {
        // Showing a text title hides the centre logo image, and displayTitleLogo does the reverse,
        // so only one of the two is visible at a time.
        if (txt_title != null) {
            txt_title.setText(title);
            txt_title.setVisibility(View.VISIBLE);
            img_title_center.setVisibility(View.GONE);
        }
    }

    /**
     * Get title from tool bar
     *
     * @return
     */
    protected String getTitleOnToolBar() {
        if (txt_title != null) {
            // The text is trimmed, so a title set with surrounding spaces reads back without them.
            return txt_title.getText().toString().trim();
        }
        return "";
    }

    /**
     * @param resId
     */
    protected void displayTitleLogo(int resId) {
        img_title_center.setImageResource(resId);
        img_title_center.setVisibility(View.VISIBLE);
        if (txt_title != null) {
            txt_title.setVisibility(View.GONE);
        }
    }

    public void tipsOpenAli(){
        showToast("请打开支付宝");
    }


    /**
     * 设置左边的图片
     */
    protected void setLeftImage(int resId) {
        if (img_left != null) {
            img_left.setImageResource(resId);
        }
    }

    /**
     * 获取左边的图片按钮
     *
     * @return
     */
    public ImageView getImg_left() {
        return img_left;
    }

    /**
     * 设置右边的图片
     */
    protected void setRightImage(int resId) {
        // Switches the right slot to image mode by hiding the text container and showing the image
        // container; setRightText switches it back.
        if (img_right != null) {
            img_right.setImageResource(resId);
            rela_right_txt.setVisibility(View.GONE);
            rela_right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取右边的图片
     *
     * @return
     */
    public ImageView getImg_right() {
        return img_right;
    }

    /**
     * 设置右边的文本
     */
    protected void setRightText(CharSequence charSequence) {
        // Uses the toolbar's shared listener, so a tap on the text ends in onRightClick.
        setRightText(charSequence, mClickListener);
    }

    /**
     * @param charSequence
     * @param listener
     */
    public void setRightText(CharSequence charSequence, View.OnClickListener listener) {
        // The right text container and the right image container are shown one at a time. The
        // container, not the TextView, receives the listener, so passing a custom listener
        // replaces the route to onRightClick.
        if (txt_right != null) {
            txt_right.setText(charSequence);
            rela_right_txt.setVisibility(View.VISIBLE);
            rela_right.setVisibility(View.GONE);
            if (rela_right_txt != null) {
                rela_right_txt.setOnClickListener(listener);
            }
        }
    }

    /**
     * 设置右边的文本及颜色
     */
    protected void setRightText(CharSequence charSequence, int colorId) {
        // colorId goes straight to setTextColor, so it must be a resolved colour value rather than
        // a resource id; getIntColor converts a resource id.
        setRightText(charSequence, mClickListener);
        if (txt_right != null) {
            txt_right.setTextColor(colorId);
        }
    }

    /**
     * 左边被按下了
     */
    protected void onLeftClick() {
        // By default the left button does the same as the back key.
        onBackPressed();
    }

    /**
     * 右边被按下了
     */
    protected void onRightClick() {
    }

    /**
     * toolBar点击时触发事件
     */
    protected View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves every toolbar part. The right image, its container and the right
            // text container all map to onRightClick, and any other view id is ignored.
            switch (v.getId()) {
                case R.id.rela_left:
                    onLeftClick();
                    break;
                case R.id.img_right:
                case R.id.rela_right:
                case R.id.rela_right_txt:
                    onRightClick();
                    break;

                default:
                    break;
            }
        }
    };

    protected void onResume() {
        super.onResume();
        try {
            // Analytics page tracking uses getPageName, so subclasses that don't override it are
            // all reported under one name. Errors from the analytics agent are printed and ignored
            // so they can't stop the resume.
            MobclickAgent.onPageStart(getPageName());
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the analytics calls; an override should call super so the shared
        // PackageUtils.isDialogShow flag is still reset on each resume.
        doOnResume();
    }

    protected void onPause() {
        try {
            // Page end is recorded before super.onPause, mirroring onResume, where page start
            // comes after super.onResume.
            MobclickAgent.onPageEnd(getPageName());
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    protected void doOnResume() {
        PackageUtils.isDialogShow = false;
    }

    /**
     * 获取页面标题 在友盟统计类中
     *
     * @return
     */
    protected String getPageName() {
        return "BaseActivity";
    }

    public void checkPermissions(String... permissions) {
        // Requests only the permissions findDeniedPermissions returns, all under one request code.
        // When that list is empty no request is made and goAfterPermission is not called from
        // here.
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        if (null != needRequestPermissonList
                && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     *
     * @param permissions
     * @return
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        // A permission is listed when it isn't granted, or when the system says a rationale should
        // be shown because the user denied it before. Example: with INTERNET granted and
        // READ_PHONE_STATE never asked for, only READ_PHONE_STATE is returned.
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测是否说有的权限都已经授权
     *
     * @param grantResults
     * @return
     */
    private boolean verifyPermissions(int[] grantResults) {
        // Returns false at the first result that isn't granted; an empty array yields true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Results for other request codes are ignored. Any denial shows the settings prompt, and
        // only a full grant reaches goAfterPermission.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                showMissingPermissionDialog();
                isNeedCheck = false;
            } else {
                goAfterPermission();
            }
        }
    }

    /**
     * 如果用户的权限没过，则调用这儿，可以选择finish or onBackPressed
     */
    protected void deniyPermission() {
        // Default reaction to the Exit button of the missing-permission dialog.
        onBackPressed();
    }

    /**
     * 弹出提示
     */
    private void showMissingPermissionDialog() {
        // The dialog can't be cancelled, so the user must choose either Exit, which calls
        // deniyPermission, or Settings, which calls startAppSettings.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("权限设置");
        builder.setMessage("商道行需要相关权限，去设置吗?");

        // 拒绝, 退出应用
        builder.setNegativeButton("退出",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deniyPermission();
                    }
                });

        builder.setPositiveButton("设置",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        startAppSettings();
                    }
                });

        builder.setCancelable(false);

        builder.show();
    }

    // 启动应用的设置
    private void startAppSettings() {
        // Opens the system details page for this package, where the user can grant the permissions
        // by hand.
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 当必要的权限都获取到了的时候所触发的事件
     */
    protected void goAfterPermission() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to onBackPressed, so overriding onBackPressed covers
        // both the hardware key and the toolbar's left button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Hook called from onCreate only when saved state exists, after initData.
     */
    protected void restoresavedInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Hook called from onCreate with the saved state, which may be null, between initView and
     * initEvent.
     */
    protected void createWithSavedInstanceState(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        // The flag is set first so that a showProgress call during teardown returns early. Pending
        // dialog posts are then removed so none of them runs against the closing window.
        isDestroy = true;
        if (rpcHandler != null) {
            rpcHandler.removeCallbacksAndMessages(null);
        }
        if (rpcProgressDialog != null) {
            rpcProgressDialog.dismiss();
            rpcProgressDialog = null;
        }
        super.onDestroy();
        // The manager is nulled after cancelling, so a later getTaskManager call builds a fresh
        // one.
        if (taskManager != null) {
            taskManager.cancelAll();
            taskManager = null;
        }
        if (Constants.activities.contains(this)) {
            Constants.activities.remove(this);
            Log.i("stackActivity", "Constants.activities remove " + this);
        }
        // Requests tagged with this activity are cancelled through the request manager.
        RequestManage.getInstance().cancelTag(this);
    }

    /**
     * 是否可以回退
     *
     * @return
     */
    protected boolean cancelable() {
        return false;
    }

    protected int getNavigationIcon() {
        return R.drawable.back;
    }

    /**
     * Action id whose task start and result open and close the shared progress dialog. Callbacks
     * for other actions leave the dialog alone, except onCancel, which always closes it.
     */
    protected abstract int getLoadAction();

    protected abstract String getLoadText();

    /**
     * Must set the content view, because it runs before initToolBar looks up the toolbar ids.
     */
    protected abstract void createView();

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void initData();

    @Override
    public void showLoad() {
        // IRequestUi entry points that use the same NormalProgessDialog as the task callbacks, so
        // hideLoad also closes a dialog opened by onTaskPreExecute.
        showProgressDialog("请稍候", false);
    }

    @Override
    public void hideLoad() {
        closeProgressDialog();
    }

    @Override
    public void showLoad(String text) {
        showProgressDialog(text, false);
    }

    @Override
    public void showToast(final String text) {
        // Posted to the UI thread so that callbacks running on worker threads can call it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void middleShowToast(String text) {
        // Uses the application context and centres the toast. Unlike showToast it doesn't post, so
        // it must be called on the UI thread.
        Toast mToast = Toast.makeText(getApplicationContext(), text,
                Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * The dialog is shown only when it isn't already showing, so repeated calls don't stack.
     * Exceptions such as showing over a finished window are printed and ignored.
     */
    public void showProgressDialog(String message, boolean canceledOnTouchOutside) {
        try {
            if (normalProgessDialog == null) {
                createDialog(canceledOnTouchOutside);
            }
            if (!normalProgessDialog.isShowing()) {
                normalProgessDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showSimpleProgressDialog() {
        // normalDialog is null here only when onCreate stopped at isBreak.
        if (normalDialog == null) {
            normalDialog = new ProgressDialog(this);
        }
        if (normalDialog != null) {
            if (!normalDialog.isShowing()) {
                normalDialog.show();
            }

        }
    }

    protected void closeSimpleProgressDialog() {
        if (normalDialog != null && normalDialog.isShowing()) {
            normalDialog.dismiss();
        }
    }

    public void closeProgressDialog() {
        dismissProgress();
    }

    /**
     * Replaces the held dialog. The dismiss listener reads onProgressDismissListener at dismiss
     * time, so a listener set after creation still fires.
     */
    public void createDialog(boolean canceledOnTouchOutside) {
        normalProgessDialog = new NormalProgessDialog.Builder(this).create();
        normalProgessDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        normalProgessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onProgressDismissListener != null)
                    onProgressDismissListener.onProgressDismiss();
            }
        });
    }

    /**
     * Optional callback fired on every dismissal of normalProgessDialog, whatever caused it.
     */
    OnProgressDismissListener onProgressDismissListener;

    public void setOnProgressDismissListener(OnProgressDismissListener listener) {
        onProgressDismissListener = listener;
    }

    public void dismissProgress() {
        try {
            // Does nothing when the dialog was never created.
            if (normalProgessDialog != null)
                normalProgessDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnProgressDismissListener {
        void onProgressDismiss();

    }

    public MyLoadingDialog getMyLoadingDialog() {
        // Created on first request and kept; finish dismisses it.
        if (myLoadingDialog == null) {
            myLoadingDialog = new MyLoadingDialog(this);
        }
        return myLoadingDialog;
    }

    @Override
    public void finish() {
        // The loading dialog is dismissed before super.finish so it doesn't outlive the window.
        if (myLoadingDialog != null) {
            myLoadingDialog.dismiss();
        }
        super.finish();
    }

    @Override
    public void onTaskPreExecute(int action) {
        // Example: if getLoadAction returns 5, a task started with action 5 opens the dialog and a
        // task with action 6 does not.
        if (getLoadAction() != action) {
            return;
        }
        showProgressDialog("请稍候", false);
    }


    @Override
    public void onSuccess(ResponseResult result) {
        final int action = result.action;
        if (getLoadAction() != action) {
            return;
        }
        closeProgressDialog();
    }

    @Override
    public void asyncSuccess(ResponseResult result) {
    }

    @Override
    public void onError(ResponseResult result) {
        // Any non-blank error message is toasted for every action; only the load action also
        // closes the dialog.
        if (!TextUtils.isEmpty(result.message.trim())) {
            showToast(result.message);
        }
        if (getLoadAction() != result.action) {
            return;
        }
        closeProgressDialog();

    }

    @Override
    public void onCancel(int action) {
        // Closes the dialog for any cancelled action, without the getLoadAction check the other
        // callbacks use.
        closeProgressDialog();
    }

    /**
     * 是否需要进行操作
     *
     * @return
     */
    protected boolean isBreak() {
        // Return true to stop onCreate right after createView.
        return false;
    }

    @Override
    public void tokenFailure() {
        // Default message, handed with this activity to SdxUtil.loginOut through
        // tokenFailure(String).
        tokenFailure("登录信息已失效，请重新登录");
    }

    @Override
    public boolean isPageFinish() {
        // Reports whether the activity is finishing, not whether it is destroyed; a teardown
        // without finishing, such as a configuration change, returns false.
        return isFinishing();
    }

    @Override
    public void tokenFailure(String value) {
        SdxUtil.loginOut(this, value);
    }

    /**
     * Hook run when the user cancels a cancelable dialog opened by showProgress.
     */
    protected void cancelAll() {
    }

    /**
     * Separate from normalProgessDialog; created and updated only inside runnables posted by
     * showProgress.
     */
    private ProgressDialog rpcProgressDialog;

    private Handler rpcHandler;

    /**
     * Reads the dialog's state at call time. A showProgress still queued on the handler isn't
     * counted, so this can return false right after showProgress.
     */
    public boolean isShowProgress() {
        if (rpcProgressDialog == null) {
            return false;
        }

        return rpcProgressDialog.isShowing();
    }

    public void showProgress(final CharSequence title, final CharSequence message,
                             final boolean cancelable) {
        // The dialog work is posted to one Handler, made on the first call and bound to that
        // thread's Looper, so the first call must come from a thread that has one. The dialog
        // appears on a later pass of that loop.
        if (isDestroy) {
            return;
        }
        if (rpcHandler == null) {
            rpcHandler = new Handler();
        }
        rpcHandler.post(new Runnable() {

            @Override
            public void run() {
                // The first post builds and shows the dialog. Later posts reuse it, set title,
                // message and cancelable, and show it again if it is hidden.
                if (rpcProgressDialog == null) {
                    rpcProgressDialog = ProgressDialog.show(BaseActivity.this, title,
                            message);
                }
                rpcProgressDialog.setTitle(title);
                rpcProgressDialog.setMessage(message);
                rpcProgressDialog.setCancelable(cancelable);

                if (!rpcProgressDialog.isShowing()) {
                    rpcProgressDialog.show();
                }

                // The cancel listener is attached only for cancelable calls, and a later
                // non-cancelable call keeps any listener set earlier.
                if (cancelable) {
                    rpcProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancelAll();
                        }
                    });
                }
            }
        });
    }

    public void hideProgress() {
        // Pending show posts are removed first so a queued showProgress can't reopen the dialog
        // after this call; the dialog is then dropped, and the next showProgress creates a new
        // one.
        if (rpcHandler != null) {
            rpcHandler.removeCallbacksAndMessages(null);
        }
        // While the activity is finishing, the dialog is left in place, and onDestroy dismisses
        // it.
        if (!isDestroy && !isFinishing() && rpcProgressDialog != null) {
            rpcProgressDialog.dismiss();
            rpcProgressDialog = null;
        }
    }

    public void showTipsDialog(String content) {
        // Single-button notice: the cancel button is hidden and confirming calls executeAfterTips,
        // while the other listener methods do nothing.
        CommonDialog dialog = new CommonDialog(BaseActivity.this,
                new CommonDialog.ExecuteListener() {
                    @Override
                    public void select(String name) {
                        executeAfterTips();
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

    protected void executeAfterTips() {
    }

    public int getIntColor(int color) {
        // Turns a colour resource id into a colour value, as setRightText with a colour expects.
        return ContextCompat.getColor(this, color);
    }
}
