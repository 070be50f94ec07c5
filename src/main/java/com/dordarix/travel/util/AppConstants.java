/*
 * Holds fixed values that are read once when the class loads: the server base, the text appended
 * before hashing in request signing, the broadcast action for pushed messages, and page addresses.
 * Every page address is SERVER_URL followed by page/ and a name, so a base without a trailing
 * slash would join into a wrong path.
 */
package com.dordarix.travel.util;

/**
 * 服务器地址、签名密钥、消息广播和网页地址。
 * The server address is a setting: the system property travel.server.url, by default this
 * machine's loopback. Every page address is built from it.
 */
public class AppConstants {

    /** 服务器地址（以 / 结尾） */
    public static final String SERVER_URL = System.getProperty("travel.server.url", "http://127.0.0.1:8765/");

    /** 请求签名密钥 */
    public static final String SIGN_KEY = "dordarix-travel-sign";

    /** 收到推送消息的广播 */
    public static final String MESSAGE_KEY = "com.dordarix.travel.MESSAGE";

    /** 司机认证，后接 token + "&userid=" + 手机号 */
    public static final String BEGIN_URL = SERVER_URL + "page/certify?token=";
    /** 认证结果，后接 token + "&userid=" + 手机号 */
    public static final String CERTIFICATION_RESULT_URL = SERVER_URL + "page/certify_result?token=";

    /**
     * These are complete addresses with no parameters. Each one is computed when the class loads,
     * so changing the travel.server.url property after that does not change them.
     */
    public static final String USER_PROVISIONS_URL = SERVER_URL + "page/user_provisions";
    public static final String SENDER_GUIDE_URL = SERVER_URL + "page/sender_guide";
    public static final String OWNER_GUIDE_URL = SERVER_URL + "page/owner_guide";
    public static final String SAFEGUARDS_RULES_URL = SERVER_URL + "page/safeguards_rules";
    public static final String PRIVACY_POLICY_URL = SERVER_URL + "page/privacy_policy";
    public static final String CERTIFICATION_REQUIRE_URL = SERVER_URL + "page/certification_require";
    public static final String LEGAL_PROVISIONS_URL = SERVER_URL + "page/legal_provisions";
    public static final String COUPON_RULES_URL = SERVER_URL + "page/coupon_rules";
    public static final String FEE_URL = SERVER_URL + "page/fee";

    /** 领取优惠券分享链接，后接 "phone=" + 手机号 + "&id=" + share_id */
    public static final String GET_COUPON_URL = SERVER_URL + "page/get_coupon?";
    public static final String APP_DOWNLOAD_URL = SERVER_URL + "page/app_download";
}
