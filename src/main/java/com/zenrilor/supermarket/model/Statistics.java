/*
 * Statistics upload payload: a list of Tstatistics records plus a Common block of device and
 * client fields.
 */
package com.zenrilor.supermarket.model;

import android.os.Build;

import com.zenrilor.supermarket.db.vo.Tstatistics;

import java.util.List;

/**
 * describe: 统计有关bean
 */

public class Statistics {


    public List<Tstatistics> list;
    public Common common;


    public static class Common {
        public String user_no = "";
        public String user_id = "";
        public String phone_type = "ANDROID";
        /**
         * Build.MODEL is read each time a Common is constructed, giving the device model name.
         */
        public String phone_model = Build.MODEL;
        public String client_version = "v3.4.2";
        public String client_type = "超市APP";
        public String device_uuid = "";
    }


}
