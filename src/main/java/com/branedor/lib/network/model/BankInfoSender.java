/*
 * Serializable list of bank cards whose entries use the nested BankInfo, not the package's
 * top-level BankInfo class.
 */
package com.branedor.lib.network.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * 后台返回的数据模型定义
 */
public class BankInfoSender implements Serializable {

    public ArrayList<BankInfo> list;

    /**
     * An inner class, not static, so each instance keeps a reference to its enclosing
     * BankInfoSender; it adds default, deletion, city name, state and date fields and stores
     * cityCode as an int.
     */
    public class BankInfo implements Serializable {

        public Long id;
        public Long userId;
        public String author;
        public String authorPhone;
        public String cardNum;
        public String idCard;
        public String bankName;
        public String bankPoint;
        public int cityCode;
        public String isDefault;
        public String isDel;
        public int yn;
        public String cityName;
        public int state;
        public int active;
        public Date created;
        public Date updated;

    }
}
