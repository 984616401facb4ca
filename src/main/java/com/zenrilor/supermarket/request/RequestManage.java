package com.zenrilor.supermarket.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.zenrilor.supermarket.application.SupermarketApplication;
import com.zenrilor.supermarket.model.UploadFileParam;
import com.zenrilor.supermarket.utils.DateUtils;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.util.Md5Utils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/***
 * 请求管理类 让它去管理一下网络的请求 方便在activity 或fragment 关闭时取消请求
 */
public class RequestManage {

    private static volatile RequestManage requestManage;

    private RequestManage(){

    }
    /**
     * Double-checked locking; the volatile field makes the instance fully visible to threads that
     * skip the lock.
     */
    public static RequestManage getInstance(){
        RequestManage manage = requestManage;
        if (manage == null){
            synchronized (RequestManage.class){
                manage = requestManage;
                if (manage == null){
                    requestManage = new RequestManage();
                    manage = requestManage;
                }
            }
        }
        return manage;
    }

    /**
     *  去执行http网络请求
     * @param tag  取消此行为时的tag
     * @param url  请求的rul
     * @param params  请求参数
     * @param callBack  请求回调
     * @param <T>  类型
     */
    private <T>void executeRequest(Object tag,String url,Map<String,String> params,BaseCallBack<T> callBack){
        // The token is read on every call, so a new login takes effect on the next request; with
        // no token an empty header is sent.
        String token = SupermarketApplication.getInstance().getSuperToken();
        if (null == params){
            params = new HashMap<>();
        }
        PostRequest request = OkGo.post(url)
                            .tag(tag)                   //请求的 tag, 主要用于取消对应的请求
                            .params(params,false);
        request.headers("token",TextUtils.isEmpty(token) ? "" : token); //添加  token
        request.execute(callBack);                                    //执行 相当启动线程网上发送请求
    }

    /**
     *  手机市场 请求
     * @param tag
     * @param url     url 改成实际的url名称
     * @param params
     * @param callBack
     * @param <T>
     */
    public <T> void executeSmRequest(Object tag,String url, Map<String, String> params, BaseCallBack<T> callBack) {
        // url is a path such as "/calculate/original/money" appended to the host, so it must start
        // with a slash.
        url  =  "https://pubapi.supermarket.example" + url;
        executeRequest(tag,url,params,callBack);
    }

    /**
     *  旗舰 请求
     * @param tag 取消时的tag
     * @param url     url 改成实际的url名称
     * @param params
     * @param callBack
     * @param <T>
     */
    public <T> void executeItemRequest(Object tag, String url, Map<String, String> params, BaseCallBack<T> callBack) {
        // Same host as executeSmRequest, with /item inserted between host and path.
        url  = "https://pubapi.supermarket.example" + "/item" + url;
        executeRequest(tag,url,params,callBack);
    }

    /**
     *  也不知道是什么同事我们的接口
     *  牛逼参数 太多了哎  这部分接口 单独记录
     * @param tag
     * @param map  请求参数
     * @param <T>
     */
    public <T> void executeUnifyAPI(Object tag,HashMap<String,String> map,String method,BaseCallBack<T> callBack) {
      // The whole map becomes one JSON string, sent as the data field and signed as such.
      executeUnifyAPI(tag, JSON.toJSONString(map),method, callBack);
    }

    /**
     *  也不知道是什么同事我们的接口
     *  牛逼参数 太多了哎  这部分接口 单独记录
     * @param tag
     * @param dataString  请求参数
     * @param method
     * @param callBack
     * @param <T>
     */
    public <T> void executeUnifyAPI(Object tag,String dataString,String method,BaseCallBack<T> callBack) {
        String URL = "https://pubapi.supermarket.example/api/";
        String token = SupermarketApplication.getInstance().getSuperToken();

        int pId = 1;
        String appKey = "YOUR_APP_KEY";
        String protocolV="v3.4.2";

        String pDateTime= DateUtils.getYMDHMS(new Date()); //获取当前系统的时间
        String API_Secter="YOUR_API_SECRET";
        // The sign is the uppercase MD5 of appKey, method, version, data, secret and timestamp
        // concatenated in this order; the timestamp field sent must be this same pDateTime.
        String sign = Md5Utils.getMD5(appKey+method+protocolV+dataString+API_Secter+pDateTime).toString();
        sign=sign.toUpperCase();   //转换成大写
        HashMap<String,String> map = new HashMap<>();
        map.put("appid", pId + "");    //加密用的pId
        map.put("appkey", appKey);        //加密用的key
        // Empty data is left out of the form but still takes part in the sign as an empty string.
        if (!TextUtils.isEmpty(dataString)){
            map.put("data", dataString);    //本次请求的实参的json形式
        }
        map.put("method", method);  //本次请求方法的名 这个还真没有说明方法名 (太牛逼了)
        map.put("timestamp", pDateTime);
        map.put("sign_method", "1");
        map.put("v", protocolV);
        map.put("dataformat", "json");
        map.put("sign", sign);

        PostRequest request = OkGo.post(URL)
                .tag(tag)                   //请求的 tag, 主要用于取消对应的请求
                .params(map,true);
        request.headers("token",TextUtils.isEmpty(token) ? "" : token); //添加  token
        request.execute(callBack);   //执行
    }

    /**
     * 文件上传
     */
    public void uploadFile(Object tag,UploadFileParam param, File file, BaseCallBack<ResponseResult<String>> callBack){
        // Unlike executeRequest, this sends no token header and takes a full URL.
        PostRequest request = OkGo.post("https://pubapi.supermarket.example/file/upload/up.do")
                .tag(tag)
                .params("data", JSON.toJSONString(param))
                .params("file",file);

        request.execute(callBack);
    }

    //更新车标签
    public void refreshCarLabel(Object tag, BaseCallBack<ResponseResult<Long>> callBack){
       // Null params are replaced by an empty map in executeRequest.
       getInstance().executeSmRequest(tag,"/calculate/original/money",null,callBack);
    }

    //取消 请求标签
    public void cancelTag(Object tag){
        OkGo.getInstance().cancelTag(tag);
    }
}
