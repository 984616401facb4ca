/*
 * Asks CityDistributionApi whether the account has a trade password and reports the outcome
 * through ICheckPwd. Success calls alreadySetPwd. Any error calls requestFail. For state -12 it
 * also saves a "noTradePwd" flag and shows a dialog that leads to CreateModifyZfmmActivity. A
 * request cancel calls requestFail after the base listener's own handling.
 */
package com.zenrilor.supermarket.utils;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenrilor.supermarket.activity.CreateModifyZfmmActivity;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.widget.CommonDialog;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.ProCityArea;

public class AccountUtils {

    /**
     * Callers get alreadySetPwd or requestFail for each request, plus dialogCancel when the
     * no-password dialog is cancelled or closed.
     */
    public interface ICheckPwd {
        void requestFail();

        void alreadySetPwd();

        void dialogCancel();
    }

    public void checkAlreadyTradePwd(final BaseActivity act, final ICheckPwd iCheckPwd) {
        // A null or finishing activity returns without sending the request and without any
        // callback.
        if (act == null || act.isFinishing()) {
            return;
        }
        CityDistributionApi.alreadTradePWD(act.getTaskManager(), (ZxrApp) act.getApplication(), new IApiListener.WapperApiListener(act) {
            @Override
            protected boolean onHandleSuccess(ResponseResult respone) {
                if (iCheckPwd != null) {
                    iCheckPwd.alreadySetPwd();
                }
                return true;
            }

            @Override
            public void onError(ResponseResult respone) {
                if (iCheckPwd != null) {
                    // requestFail fires before the state check, so a caller also gets it in the
                    // no-password case, ahead of any dialog callback.
                    iCheckPwd.requestFail();
                }
                /**未设置支付密码*/
                if (respone.state == -12) {
                    // Stores 1 under "noTradePwd" in shared preferences for other code to read. It
                    // is not cleared here.
                    SharePreferenceUtil.saveInt("noTradePwd", 1, act);
                    final CommonDialog dialog = new CommonDialog(act, new CommonDialog.ExecuteListener() {
                        @Override
                        public void select(String category) {
                            Intent intent = new Intent(act, CreateModifyZfmmActivity.class);
                            act.startActivity(intent);
                        }

                        @Override
                        public void cancel() {
                            if (iCheckPwd != null) {
                                iCheckPwd.dialogCancel();
                            }
                        }

                        @Override
                        public void selectItem(ProCityArea selData) {

                        }
                    });
                    // This listener runs whenever the dialog is dismissed. Together with cancel
                    // above, a caller can receive dialogCancel more than once for one dialog.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (iCheckPwd != null) {
                                iCheckPwd.dialogCancel();
                            }
                        }
                    });
                    dialog.setTitle("提示");
                    dialog.setMessage("您还未设置支付密码!");
                    dialog.getSureView().setText("去设置");
                    dialog.getCancelView().setText("取消");
                    dialog.setCanceledOnTouchOutside(false);
                    // Guards against calling show on a dialog that is already showing.
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            }

            @Override
            public void onCancel(int key) {
                // Keeps the wrapper's own cancel handling before telling the caller the request
                // failed.
                super.onCancel(key);
                if (iCheckPwd != null) {
                    iCheckPwd.requestFail();
                }
            }
        });
    }
}
