/*
 * Order detail with driver, route, price and status fields, where most statuses arrive as
 * KeyValueModel pairs. The getters read the k codes of loadingState, signState, needCarry and
 * receiptState to pick a progress constant, a status label and three yes-or-no answers. Those
 * fields must be non-null before the getters run, because getK is called on them directly.
 */
package com.branedor.lib.network.model;

import android.text.TextUtils;

import java.util.ArrayList;

public class CommonModel {

    /**
     * Progress codes returned by getIngOderState, with values running from 2 to 6.
     */
    public static final int ORDER_LOADING = 2;
    public static final int ORDER_SIGN = 3;
    public static final int ORDER_NORMAL = 4;//正常订单了
    public static final int ORDER_SIGN_ING = 5;//卸货中
    public static final int ORDER_SIGN_END = 6;//签到点

    /**
     * driverName : 司机姓名
     * driverPhone : xxxxxxx
     * carNum : 车牌号码
     * driverServiceNum : 司机服务次数
     * authSate : 认证状态
     * cardList : ["订单第三方唯一Code"]
     * driverStarNum : 4
     * orderStarNum : 5
     * orderCode : 订单Code
     * orderPrice : 111
     * orderState : 0未接单 1订单进行中 2已完成 3订单已取消
     * orderType : [{"k":"0","v":"普通订单"},{"k":"1","v":"商家推单"},{"k":"2","v":"同行发单"}]
     * created : 2016-08-23 17:22:40
     * activetime : 2016-01-01 14:20:14
     * s : {"Type":"0","l":113.653306,"w":34.733939,"detailAddress":"原丰联广场","mark":"河南省-郑州市-二七区 "}
     * e : {"Type":"1","l":113.653306,"w":34.733939,"detailAddress":"爱琴海","mark":"河南省-郑州市-二七区 "}
     * via : [{"Type":"1","l":113.653306,"w":34.733939,"detailAddress":"嘉盛广场","mark":"河南省-郑州市-二七区"}]>
     * notes : test
     * shipTypeName : xx线
     * signState: KeyValueModel  订单状态 0待接单，1接单，2已签到赶往发货点，3签到发货点，4已完成,5已开始卸货,6完成卸货，7装货，8卸货
     * payState: KeyValueModel  {"k":"1","v":"已支付"}数字值表示
     * payType:  KeyValueModel   {"k":"1","v":"余额支付"}数字值表示
     * realPrice : 实际价格
     * discountPrice : 优惠券价格
     *  rushTime:时效
     *  loadingTime  起卸时间
     *  signList:订单签单信息
     */

    public String driverName;
    public String driverPhone;
    public String carNum;
    public int orderState;
    public String notes;
    public int driverServiceNum;
    public String authSate;
    public ArrayList<String> cardList;
    public Integer driverStarNum;
    public Integer orderStarNum;
    public String orderCode;
    public String orderPrice;
    public String created;
    public String activetime;
    public AddressLocation s;
    public AddressLocation e;
    public ArrayList<AddressLocation> via;
    public String shipTypeName;
    public KeyValueModel signState;//签单状态
    public KeyValueModel loadingState;//装卸货状态
    public String realPrice;
    public String discountPrice;
    public KeyValueModel payType;
    public KeyValueModel payState;
    public String headPic;
    public String rushTime;
    public String loadingTime;
    public ArrayList<OrderSignInfo> signList;
    public KeyValueModel orderType;
    public KeyValueModel evaluateState;
    public KeyValueModel needCarry;
    public KeyValueModel receiptState;







    /**
     * Includes most fields but leaves out loadingState, needCarry and receiptState.
     */
    @Override
    public String toString() {
        return "CommonModel{" +
                "driverName='" + driverName + '\'' +
                ", driverPhone='" + driverPhone + '\'' +
                ", carNum='" + carNum + '\'' +
                ", driverServiceNum=" + driverServiceNum +
                ", headPic='" + headPic + '\'' +
                ", authSate='" + authSate + '\'' +
                ", cardList=" + cardList +
                ", driverStarNum=" + driverStarNum +
                ", orderStarNum=" + orderStarNum +
                ", orderCode='" + orderCode + '\'' +
                ", orderPrice='" + orderPrice + '\'' +
                ", orderState=" + orderState +
                ", orderType=" + orderType +
                ", created='" + created + '\'' +
                ", activetime='" + activetime + '\'' +
                ", s=" + s +
                ", e=" + e +
                ", via=" + via +
                ", notes='" + notes + '\'' +
                ", shipTypeName='" + shipTypeName + '\'' +
                ", signState=" + signState +
                ", payState=" + payState +
                ", payType=" + payType +
                ", realPrice='" + realPrice + '\'' +
                ", discountPrice='" + discountPrice + '\'' +
                ", rushTime='" + rushTime + '\'' +
                ", loadingTime='" + loadingTime + '\'' +
                ", signList=" + signList +
                ", evaluateState=" + evaluateState +
                '}';
    }




    /**
     * Checks loadingState first, where k "0" gives ORDER_LOADING. Otherwise signState k "0" gives
     * ORDER_SIGN, "2" gives ORDER_SIGN_ING and "1" gives ORDER_SIGN_END. For example, loadingState
     * k "1" with signState k "2" returns 5.
     */
    public int getIngOderState(){
        if(TextUtils.equals(loadingState.getK(),"0")){
            return ORDER_LOADING;
        }else {
            if(TextUtils.equals(signState.getK(),"0")){
                return ORDER_SIGN;
            }else if(TextUtils.equals(signState.getK(),"2")){
                return ORDER_SIGN_ING;
            }else if(TextUtils.equals(signState.getK(),"1")){
                return ORDER_SIGN_END;
            }
            // Reached for any signState code other than 0, 1 or 2, including a null code.
            return ORDER_SIGN;
        }
    }

    /**
     * Mirrors getIngOderState: it returns loadingState's v when its k is "0", and signState's v
     * otherwise.
     */
    public String getIngOderStates(){
        if(TextUtils.equals(loadingState.getK(),"0")){
            return loadingState.getV();
        }else {
            return signState.getV();
        }
    }

    /**
     * True for any needCarry code except "0", including a null code.
     */
    public boolean isNeedLoad(){
        return !TextUtils.equals(needCarry.getK(),"0");
    }

    /**
     * Same rule on receiptState: any code except "0" counts as true.
     */
    public boolean isNeedOrder(){
        return !TextUtils.equals(receiptState.getK(),"0");
    }

    /**
     * True when receiptState's code is "0" or "3". So code "0" makes this true while isNeedOrder
     * is false, and code "3" makes both true.
     */
    public boolean isRetrunOrderSucess(){
        return TextUtils.equals(receiptState.getK(),"0")||TextUtils.equals(receiptState.getK(),"3");
    }
}
