// Stand-in for the Umeng share SDK's PlatformConfig: keeps the WeChat app id and secret the share board would use.
package com.umeng.socialize;

public class PlatformConfig {
    public static String weixinId;
    public static String weixinSecret;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }
}
