/*
 * Account recharge screen. The user types an amount in yuan, picks a payment channel (1 Alipay, 2
 * UnionPay, 3 WeChat, per the code's own comment) and taps the button. The tap first checks
 * READ_PHONE_STATE, then invokeCz validates the amount, converts it to fen and asks the server for
 * a recharge order. The returned RechargeInfo is handed to the chosen channel's SDK. Results come
 * back through the Alipay handler or through onActivityResult under request code 10: success opens
 * CzSuccessActivity and closes this screen, while failure removes the order from the application's
 * callback list.
 */
package com.zenrilor.supermarket.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.widget.CommonDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.branedor.app.ZxrApp;
import com.branedor.app.pay.PayUtil;
import com.branedor.app.pay.Result;
import com.branedor.app.pay.UnPayUtil;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.ProCityArea;
import com.branedor.lib.network.model.RechargeInfo;
import com.branedor.lib.network.model.SubmitInfo;
import com.branedor.lib.network.model.WxpayInfo;

import java.util.ArrayList;

/**
 *  账户充值
 * */
public class CzActivity extends BaseActivity {



    private Button btn_cz;
    private EditText edit_czje;
    private RelativeLayout rela_unipay;
    private RelativeLayout rela_alipay;
    private RelativeLayout rela_wx;
    private ImageView img_zfb_select;
    private ImageView img_yl_select;
    private ImageView img_wx_select;
    /**
     * Defaults to "1", so tapping the button without choosing a channel submits payment type 1.
     */
    private String payType="1";
    private TextView tv_recharge_describe ;
    private SubmitInfo submitInfo;
    /**
     * 充值信息
     */
    private RechargeInfo rechargeInfo;

    /**
     * Created in initEvent, so the WeChat branch of invokeCz relies on initEvent having run before
     * any recharge succeeds.
     */
    private IWXAPI api;

    @Override
    protected void createView() {
        setContentView(R.layout.activity_cz);
    }
    @Override
    protected void initView() {
        setTitleOnToolBar("账户充值");
        edit_czje=(EditText) findViewById(R.id.edit_czje);
        btn_cz=(Button) findViewById(R.id.btn_cz);
        rela_unipay=(RelativeLayout) findViewById(R.id.rela_unipay);
        rela_alipay=(RelativeLayout) findViewById(R.id.rela_alipay);
        rela_wx=(RelativeLayout) findViewById(R.id.rela_wx);
        img_zfb_select=(ImageView) findViewById(R.id.img_zfb_select);
        img_yl_select=(ImageView) findViewById(R.id.img_yl_select);
        img_wx_select=(ImageView) findViewById(R.id.img_wx_select);
        submitInfo=((SupermarketApplication)getApplication()).getSubmitInfo();
        tv_recharge_describe = (TextView) findViewById(R.id.tv_recharge_describe);

    }

    @Override
    protected void initEvent() {
        btn_cz.setOnClickListener(mClickListener);
        rela_alipay.setOnClickListener(mClickListener);
        rela_unipay.setOnClickListener(mClickListener);
        rela_wx.setOnClickListener(mClickListener);

        // The same app id string is used for both creating and registering the API object; the two
        // must match for sendReq to be accepted by the WeChat client.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    protected void initData() {
        loadRechargeDescribe();
    }

    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }

    /**
     * Shared by the three channel rows and the recharge button. Each row sets payType to its code,
     * shows only its own check icon and gives only itself the blue background, so exactly one
     * channel appears selected.
     */
    View.OnClickListener mClickListener=new View.OnClickListener(){

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rela_alipay:
                    //支付方式1-支付宝，2-银联，3-微信
                    payType="1";
                    img_zfb_select.setVisibility(View.VISIBLE);
                    img_yl_select.setVisibility(View.GONE);
                    img_wx_select.setVisibility(View.GONE);
                    rela_alipay.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_single));
                    rela_unipay.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_pure));
                    rela_wx.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_pure));
                    break;
                case R.id.rela_unipay:
                    payType="2";
                    img_zfb_select.setVisibility(View.GONE);
                    img_yl_select.setVisibility(View.VISIBLE);
                    img_wx_select.setVisibility(View.GONE);
                    rela_unipay.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_single));
                    rela_alipay.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_pure));
                    rela_wx.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_pure));
                    break;
                case R.id.rela_wx:
                    payType="3";
                    img_zfb_select.setVisibility(View.GONE);
                    img_yl_select.setVisibility(View.GONE);
                    img_wx_select.setVisibility(View.VISIBLE);
                    rela_unipay.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_pure));
                    rela_alipay.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_pure));
                    rela_wx.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_single));
                    break;
                // Without the phone-state permission the request is asked for and invokeCz is
                // deferred; it then runs from onRequestPermissionsResult once the user grants it.
                case R.id.btn_cz:
                    // 添加权限
                    if (ContextCompat.checkSelfPermission(CzActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(CzActivity.this,
                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                MY_PERMISSIONS_READ_PHONE_STATE);
                    } else {
                        invokeCz();
                    }
                    break;
            }
        }
    };
    /**
     * Request code tying the permission prompt to the branch in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_READ_PHONE_STATE = 1;
    /**
     * 调起充值
     */
    private void invokeCz() {
        try {
            String money = edit_czje.getText().toString().trim();
            // parseDouble throws NumberFormatException on text like "." or "abc". The catch below
            // shows a toast for it, so nothing is sent.
            if (TextUtils.isEmpty(money) || Double.parseDouble(money.trim()) ==0) {
                showToast("输入的金额不能为空或0");
                return;
            }
            // The cap is on the yuan value, so the largest amount that can be sent is 9999999 fen.
            if (Double.parseDouble(money.trim()) > 99999.99) {
                showToast("一次性充值金额应小于100000");
                return;
            }
            // Each of the success, error and cancel callbacks below closes this dialog, so it
            // never outlives the request.
            showProgressDialog("请求充值",true);
            // 元转换为分
            money=Math.round(Double.parseDouble(money.trim())*100)+"";
            int index=money.indexOf(".");
            if(index!=-1){
                money=money.substring(0, index);
            }
            CityDistributionApi.requestRecharge(getTaskManager(), (ZxrApp) getApplication(),money, payType,
                    new IApiListener.WapperApiListener(this) {
                        @Override
                        protected boolean onHandleSuccess(ResponseResult result) {
                            // Closed before dispatching, because the payment SDKs may open their
                            // own screens on top.
                            CzActivity.this.closeProgressDialog();
                            rechargeInfo = (RechargeInfo) result.data;
                            if(payType.equals("1")){
                                //支付方式1-支付宝，2-银联，3-微信
                                PayUtil payUtil = new PayUtil(CzActivity.this);
                                // The Alipay result is posted asynchronously to handler, where
                                // msg.what 1 carries the raw result string.
                                payUtil.pay(rechargeInfo.signType, rechargeInfo.orderString,
                                        handler);
                            }else if(payType.equals("2")){
                                // UnionPay needs only the trade number from the server response.
                                String tn=rechargeInfo.thirdTradeNumber;
                                new UnPayUtil().startPay(CzActivity.this, tn);
                            }else if(payType.equals("3")){
                                // wxpayInfo arrives as a JSON string; if parsing yields null, no
                                // WeChat request is sent and nothing else happens.
                                WxpayInfo wxpayInfo = JSON.parseObject(rechargeInfo.wxpayInfo,
                                        new TypeReference<WxpayInfo>() {
                                        }.getType());
                                if (wxpayInfo != null) {
                                    try {
                                        PayReq request = new PayReq();
                                        request.appId = wxpayInfo.appid;
                                        request.partnerId = wxpayInfo.mch_id;
                                        request.prepayId = wxpayInfo.prepay_id;
                                        request.nonceStr = wxpayInfo.nonce_str;
                                        request.timeStamp = wxpayInfo.timestamp;
                                        // Fixed package value for WeChat app payment requests; the
                                        // other fields all come from the server-signed wxpayInfo.
                                        request.packageValue = "Sign=WXPay";
                                        request.sign = wxpayInfo.sign;
                                        request.extData = "多快好省付款(充值)"; // optional
                                        api.sendReq(request);
                                        //保存充值信息
                                        SharePreferenceUtil.save("wxCzValue", edit_czje.getText().toString(),CzActivity.this);
                                        //保存充值类型
                                        SharePreferenceUtil.save("wxType","cz",CzActivity.this);
                                    } catch (Exception e) {
                                        // Any failure while building or sending the WeChat request
                                        // is only logged, and the user sees no message.
                                        e.printStackTrace();
                                    }
                                }
                            }
                            return true;
                        }

                        @Override
                        public void onError(ResponseResult result) {
                            // Each failure path closes the progress dialog before handing over to
                            // the base listener's default handling.
                            CzActivity.this.closeProgressDialog();
                            super.onError(result);
                        }

                        @Override
                        public void onCancel(int requestCode) {
                            CzActivity.this.closeProgressDialog();
                            super.onCancel(requestCode);
                        }
                    });
        } catch (NumberFormatException nfe) {
            showToast("输入的金额格式不正确");
        } catch (Exception je) {
            // Other exceptions are logged only; no toast is shown.
            je.printStackTrace();
        }
    }
    /**
     * 加载充值说明文案
     */
    private void loadRechargeDescribe() {
        CityDistributionApi.getRechargeDescribe(getTaskManager(), ZxrApp.getInstance(), new IApiListener.WapperApiListener(this){

            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                if(result!=null&&result.data!=null){
                    // Cast directly to String, so the server must return plain text in data.
                    String describe = (String) result.data;
                    if (!TextUtils.isEmpty(describe)){
                        tv_recharge_describe.setVisibility(View.VISIBLE);
                        tv_recharge_describe.setText(describe);
                    }
                }
                return true;
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_READ_PHONE_STATE) {
            if (grantResults.length == 0) {
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                invokeCz();
            } else {
                // Permission Denied
                CommonDialog dialog = new CommonDialog(CzActivity.this,new CommonDialog.ExecuteListener() {
                    @Override
                    public void select(String str) {

                    }

                    @Override
                    public void selectItem(ProCityArea proCityArea) {

                    }

                    @Override
                    public void cancel() {

                    }
                });
                dialog.setTitle("提示");
                dialog.setMessage("相关权限已被您禁止，若想更新可以通过打开手机系统设置->应用管理->示例应用->权限中打开读取手机状态权限");
                dialog.getSureView().setText("知道了");
                // Hides the cancel button so the dialog offers a single acknowledge button.
                dialog.getCancelView().setVisibility(View.GONE);
                if(!dialog.isShowing()){
                    dialog.show();
                }
            }
            return;
        }
        // Other request codes go to the base class unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Handles the Alipay result posted by PayUtil under what == 1. Result parses the raw string;
     * getResult is called for the synchronous verification data, and the status code picks the
     * outcome.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case 1: {
                    Result resultObj = new Result((String) msg.obj);
                    resultObj.getResult();// 同步返回需要验证的信息
                    String resultStatus = resultObj.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // RESULT_OK is set before finishing so a caller started for result learns
                        // the recharge succeeded. The success screen gets the amount as typed, in
                        // yuan.
                        setResult(RESULT_OK);
                        Intent intent=new Intent(CzActivity.this,CzSuccessActivity.class);
                        intent.putExtra("czOrPayValue", edit_czje.getText().toString());
                        startActivity(intent);
                        CzActivity.this.finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ZxrApp.showToast("支付结果确认中");

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            ZxrApp.showToast("支付失败");

                        }
                        // For both pending (8000) and failed results, the order is removed from
                        // the application's callback list. The list is then written back through
                        // the setter. contains/remove match by equals against the stored
                        // rechargeInfo.
                        ArrayList<RechargeInfo> callBackRechargeInfoArray = ((SupermarketApplication)getApplication()).getCallBackRechargeInfoArray();
                        if(callBackRechargeInfoArray!=null&&!callBackRechargeInfoArray.isEmpty()&&callBackRechargeInfoArray.contains(rechargeInfo)){
                            callBackRechargeInfoArray.remove(rechargeInfo);
                            ((SupermarketApplication)getApplication()).setCallBackRechargeInfoArray(callBackRechargeInfoArray);
                        }
                    }
                }

                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results under request code 10 carry a "pay_result" string. "success" opens the success
        // screen without calling setResult, unlike the Alipay path. "fail" and "cancel" each toast
        // and drop rechargeInfo from the callback list. Any other value is ignored.
        if (requestCode == 10) {
            if (data == null) {
                ZxrApp.showToast("数据回调异常");
                return;
            }
            // 获取数据
            String str = data.getExtras().getString("pay_result");
            // Logs the raw pay_result value under the "paypaypay" tag.
            Log.i("paypaypay", "unipay str = " + str);
            if (str.equalsIgnoreCase("success")) {

                Intent intent=new Intent(CzActivity.this,CzSuccessActivity.class);
                intent.putExtra("czOrPayValue", edit_czje.getText().toString());
                startActivity(intent);
                CzActivity.this.finish();
            } else if (str.equalsIgnoreCase("fail")) {
                ZxrApp.showToast("支付失败！");
                ArrayList<RechargeInfo> callBackRechargeInfoArray = ((SupermarketApplication)getApplication()).getCallBackRechargeInfoArray();
                if(callBackRechargeInfoArray!=null&&!callBackRechargeInfoArray.isEmpty()&&callBackRechargeInfoArray.contains(rechargeInfo)){
                    callBackRechargeInfoArray.remove(rechargeInfo);
                    ((SupermarketApplication)getApplication()).setCallBackRechargeInfoArray(callBackRechargeInfoArray);
                }

            } else if (str.equalsIgnoreCase("cancel")) {
                ZxrApp.showToast("支付取消！");
                ArrayList<RechargeInfo> callBackRechargeInfoArray = ((SupermarketApplication)getApplication()).getCallBackRechargeInfoArray();
                if(callBackRechargeInfoArray!=null&&!callBackRechargeInfoArray.isEmpty()&&callBackRechargeInfoArray.contains(rechargeInfo)){
                    callBackRechargeInfoArray.remove(rechargeInfo);
                    ((SupermarketApplication)getApplication()).setCallBackRechargeInfoArray(callBackRechargeInfoArray);
                }
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A stored flag of 1 closes this screen on return. It is reset to 0 first so the next time
        // the screen opens it does not close itself at once.
        int shouldFinish = SharePreferenceUtil.getIntValue("shouldFinish", this);
        if (shouldFinish == 1) {
            SharePreferenceUtil.saveInt("shouldFinish", 0, this);
            finish();
        }
    }

}
