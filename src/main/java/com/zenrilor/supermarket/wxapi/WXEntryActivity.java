/*
 * Handles the callback WeChat sends after an in-app authorization request. The code from a
 * successful SendAuth response is posted to the server's "/none/login/appwx" endpoint. A server
 * state of -3 passes the returned openid, unionId and refresh token on to BindAccountActivity. A
 * non-OK error code, a failed request or an unexpected response type closes the activity with no
 * further work.
 */
package com.zenrilor.supermarket.wxapi;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.zenrilor.supermarket.activity.BindAccountActivity;
import com.zenrilor.supermarket.model.WxUserInfo;
import com.zenrilor.supermarket.request.BaseCallBack;
import com.zenrilor.supermarket.request.RequestManage;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.branedor.lib.network.citydistribution.ResponseResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class WXEntryActivity extends WXCallbackActivity {
    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        super.onResp(baseResp);
        Log.i(">>>onresp:", baseResp.getType()+">>"+baseResp.transaction);
        if (baseResp != null) {
            try {
                // Only authorization responses are expected here. Any other response type throws
                // ClassCastException, which the catch below logs, and the activity still finishes
                // at the end of the method.
                SendAuth.Resp newResp = (SendAuth.Resp) baseResp;
                String code = newResp.code;
                // A cancelled or denied authorization has a non-OK errCode and no usable code, so
                // the activity closes without contacting the server.
                if (newResp.errCode != BaseResp.ErrCode.ERR_OK) {
                    finish();
                    return;
                }
                Log.i(WXEntryActivity.class.getName() + ">>>>", "onResp" + "   code： " + code + "   errCode:  " + newResp.errCode+">>"+newResp.openId);
                Map<String, String> params = new HashMap<>();
                params.put("code",code);
                RequestManage.getInstance().executeSmRequest(this, "/none/login/appwx", params, new BaseCallBack<ResponseResult<WxUserInfo>>() {
                    @Override
                    public void onSuccess(ResponseResult<WxUserInfo> response, Call call, Response response1) {
                        Log.i(WXEntryActivity.class.getName() + ">>>>", response.state+"");
                        int state = response.state;
                        WxUserInfo wxUserInfo = response.data;
                        // Each value falls back to null when the server returns no data, so
                        // BindAccountActivity can receive null extras.
                        String openid = wxUserInfo != null ? wxUserInfo.getOpenid() : null;
                        String refrehToken = wxUserInfo != null ? wxUserInfo.getRefresh_token() : null;
                        String unionId = wxUserInfo != null ? wxUserInfo.getUnionId() : null;
                        // Only state -3 is acted on; any other state passes through the switch
                        // without navigating anywhere.
                        switch (state) {
                            // -3: the WeChat account still has to be bound to an account
                            case -3:
                                Intent intent = new Intent(WXEntryActivity.this,BindAccountActivity.class);
                                intent.putExtra("openid",openid);
                                intent.putExtra("unionId",unionId);
                                intent.putExtra("refresh_token",refrehToken);
                                startActivity(intent);
                                finish();
                                break;
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a failed request, the status message of the HTTP response is shown
                        // before the activity closes.
                        Toast.makeText(WXEntryActivity.this,response.message(),Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // This line is reached right after the request call returns and after a caught exception,
        // whatever the outcome of the request.
        finish();
    }
}
