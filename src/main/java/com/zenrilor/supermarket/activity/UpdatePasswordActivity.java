/*
 * Changes the login password. The old password must be non-empty, and the new one must be 6-18
 * characters after trimming and typed the same twice. The request reuses FastRegisterActivity's
 * ProgressListener, which closes the dialog on error or cancel. On success this screen closes the
 * dialog and calls tokenFailure with a message asking the user to log in again.
 */
package com.zenrilor.supermarket.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.ResponseResult;

/**
 * 修改登录密码: 成功后重新登录.
 */
public class UpdatePasswordActivity extends BaseActivity {
    private EditText edit_old_password;
    private EditText edit_new_password;
    private EditText edit_confirm_password;
    private Button btn_confirm;

    @Override
    protected void createView() {
        setContentView(R.layout.activity_update_password);
    }

    @Override
    protected void initView() {
        setTitleOnToolBar("修改密码");
        edit_old_password = (EditText) findViewById(R.id.edit_old_password);
        edit_new_password = (EditText) findViewById(R.id.edit_new_password);
        edit_confirm_password = (EditText) findViewById(R.id.edit_confirm_password);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    protected void initEvent() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePassword();
            }
        });
    }

    @Override
    protected void initData() {
    }

    private void updatePassword() {
        String oldPwd = edit_old_password.getText().toString().trim();
        String newPwd = edit_new_password.getText().toString().trim();
        // The checks run in order and stop at the first failure, so only one toast shows.
        if (TextUtils.isEmpty(oldPwd)) {
            showToast("原密码不能为空");
            return;
        } else if (newPwd.length() < 6 || newPwd.length() > 18) {
            showToast("请输入6-18位新密码");
            return;
        } else if (!newPwd.equals(edit_confirm_password.getText().toString().trim())) {
            showToast("两次输入的新密码不一致");
            return;
        }
        showProgressDialog("正在修改密码", true);
        // This screen is passed to the listener, so its own dialog is the one closed on error or
        // cancel.
        CityDistributionApi.changePwd(getTaskManager(), (ZxrApp) getApplication(), null, oldPwd, newPwd,
                new FastRegisterActivity.ProgressListener(UpdatePasswordActivity.this) {
                    @Override
                    protected boolean onHandleSuccess(ResponseResult result) {
                        // The shared listener closes the dialog only on error or cancel, so
                        // success has to close it here.
                        closeProgressDialog();
                        UpdatePasswordActivity.this.tokenFailure("修改密码成功，请重新登录");
                        return true;
                    }
                });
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
