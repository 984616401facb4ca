/*
 * Serializable order detail for a shipment. It holds the route locations, city, toll, volume,
 * weight, mileage, price, tags, sign lists, freight data, loading and rush times, and the receipt
 * time. Every field is public and also has a getter and setter pair, and these accessors only read
 * or store the value with no checks or conversion. The two payment name fields are marked
 * deprecated.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.List;

public class OrderDetail implements Serializable{
    /**
     * The mileage accessors appear here, although the mileage field itself is declared further
     * down with the other measurements.
     */
    public double getMileage() {
        return mileage;
    }



    /**
     * Stores any value as given, including negatives; no setter in this class validates its input.
     */
    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    /**订单业务状态（支付前与支付后均会出现的订单状态）
     11:整车-物流：物流信息超过1day，但未接单
     12:零担-无人接单
     13:整车，零担-接单
     14:整车-物流：物流信息超过3day，但未接单
     15:零担-已向20公里外司机发起推送
     16:整车-物流：物流信息未超过1天，未接单*/
    public List<Integer> tags;
    /**
     * Returns the live list reference, so changes made through it alter this object.
     */
    public List<Integer> getTags() {
        return tags;
    }

    public void setTags(List<Integer> tags) {
        this.tags = tags;
    }

    /**发货location*/
    public AddressLocation sendLocation;
    public AddressLocation getSendLocation() {
        return sendLocation;
    }

    public void setSendLocation(AddressLocation sendLocation) {
        this.sendLocation = sendLocation;
    }

    /**收货*/
    public AddressLocation endLocation;
    public AddressLocation getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(AddressLocation endLocation) {
        this.endLocation = endLocation;
    }

    /**途径地点*/
    public List<AddressLocation> viaLocation;
    public List<AddressLocation> getViaLocation() {
        return viaLocation;
    }

    public void setViaLocation(List<AddressLocation> viaLocation) {
        this.viaLocation = viaLocation;
    }

    /**城市id */
    public String cityId;
    /** cityname */
    public String cityName;
    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public double toll;
    public double getToll() {
        return toll;
    }

    public void setToll(double toll) {
        this.toll = toll;
    }

    /**体积*/
    public double volume;
    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

     /**重量*/
    public double weight;
    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /** 公里数*/
    public double mileage;


    /**计价*/
    public double calcPrice;
    public double getCalcPrice() {
        return calcPrice;
    }

    public void setCalcPrice(double calcPrice) {
        this.calcPrice = calcPrice;
    }

    public List<String> signList;
    public List<String> getSignList() {
        return signList;
    }

    public void setSignList(List<String> signList) {
        this.signList = signList;
    }

    /**支付状态Name(需要调用Tools转换为String)*/
    @Deprecated
    public String payStateName;
    public String getPayStateName() {
        return payStateName;
    }

    public void setPayStateName(String payStateName) {
        this.payStateName = payStateName;
    }

    /**支付方式Name（需要调用Tools转String）*/
    @Deprecated
    public String paymentName;

    public String getPaymentName() {
        return paymentName;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    /**装货时间*/
    public String loadingTime;
    public String getLoadingTime() {
        return loadingTime;
    }

    public void setLoadingTime(String loadingTime) {
        this.loadingTime = loadingTime;
    }

    /**加急时间*/
    public String rushTime;
    public String getRushTime() {
        return rushTime;
    }

    public void setRushTime(String rushTime) {
        this.rushTime = rushTime;
    }

    /**等级*/
    public String rank;
    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    /**状态*/
    public List<OrderSignInfo> signList2;
    public List<OrderSignInfo> getSignList2() {
        return signList2;
    }

    public void setSignList2(List<OrderSignInfo> signList2) {
        this.signList2 = signList2;
    }
    /**
     * Nested freight data, which stays null until it is set or deserialized.
     */
    public FreightVO freightVO;
    public FreightVO getFreightVO() {
        return freightVO;
    }

    public void setFreightVO(FreightVO freightVO) {
        this.freightVO = freightVO;
    }

    /**司机自动收货时间*/
    public String confirmReceiptTime;
    public String getConfirmReceiptTime() {
        return confirmReceiptTime;
    }

    public void setConfirmReceiptTime(String confirmReceiptTime) {
        this.confirmReceiptTime = confirmReceiptTime;
    }
}
