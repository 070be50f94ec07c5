// Stand-in for the Umeng share SDK's platform settings (com.umeng.socialize.PlatformConfig).
package com.umeng.socialize;

public class PlatformConfig {

    public static String weixinAppId;
    public static String weixinSecret;

    public static void setWeixin(String appId, String secret) {
        weixinAppId = appId;
        weixinSecret = secret;
    }
}
