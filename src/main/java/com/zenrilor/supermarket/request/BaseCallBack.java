/*
 * Base OkGo callback that parses every response into a ResponseResult of the subclass's type
 * argument and reports problems through an optional IRequestUi. With an IRequestUi, onBefore shows
 * loading, onAfter hides it, and onError maps the exception type to a toast. convertSuccess throws
 * EmployeeException for login redirects, a missing type argument, unparseable bodies and failed
 * results.
 */
package com.zenrilor.supermarket.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.request.BaseRequest;
import com.zenrilor.supermarket.request.exception.EmployeeException;
import com.branedor.lib.network.citydistribution.ResponseResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 对OKHttp3 返回进行统 判断
 * 自定义请求
 */
public abstract class BaseCallBack<T> extends AbsCallback<T> {

    private static final String TAG = "BaseCallBack";
    protected IRequestUi iRequestUi;

    public BaseCallBack() {

    }

    /**
     * 如果允许框架处理显示加载相关操作 就调用这个构造方法
     * @param iRequestUi
     */
    public BaseCallBack(IRequestUi iRequestUi) {
        this.iRequestUi = iRequestUi;
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        if (iRequestUi != null) {
            iRequestUi.showLoad();
        }
    }

    @Override
    public void onAfter(T t, Exception e) {
        super.onAfter(t, e);
        if (null !=iRequestUi){
            iRequestUi.hideLoad();
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        // Callbacks built with the no-argument constructor skip all error display.
        if (null == iRequestUi){
            return;
        }
        iRequestUi.hideLoad();
        if (e instanceof EmployeeException){
            EmployeeException exception = (EmployeeException) e;
            // -9999 equals EmployeeException.ERROR_LOGIN_OUT, thrown by convertSuccess when the
            // body holds the login-redirect marker; it is the only case that calls tokenFailure.
            if (exception.state == -9999){
                iRequestUi.showToast("登录信息已失效，请重新登录");
                iRequestUi.tokenFailure();
            }else {
                iRequestUi.showToast(exception.getMessage());
            }
        }else if (e instanceof ConnectException) {
            iRequestUi.showToast("请检查网络连接");
        }else if (e instanceof UnknownHostException){
            iRequestUi.showToast("当前网络不可用，请检查您的网络设置");
        }else if (e instanceof SocketTimeoutException){
            iRequestUi.showToast("连接服务器失败，不能获取到信息");
        }else if (response != null){
            iRequestUi.showToast(response.message());
        }
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        String responseString = StringConvert.create().convertSuccess(response);
        // The marker is checked on the raw text before parsing, so a redirect is caught even when
        // the body is not a valid result.
        if (responseString.contains("androidJumpLogin")){
             throw new EmployeeException(-9999,"");
        }
        // 把字符串转换成对象返回
       Type type =  (((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
       if (!(type instanceof ParameterizedType)){
           throw new EmployeeException("没有填写泛型参数");
       }
       ResponseResult result = JSON.parseObject(responseString,type);
       response.close();
       if (result == null){
          throw new EmployeeException("解析Result对象失败,json对象为:" + responseString);
       }

       // Rejects only when both signals fail: success is false and code is not 1, so success false
       // with code 1 still returns the result. The error text uses message and falls back to msg
       // when message is empty.
       if (!result.success && result.code != 1){
           throw new EmployeeException(result.state,TextUtils.isEmpty(result.message) ? result.msg : result.message);
       }
       return (T) result;//返回解析后的T 对象
    }
}
