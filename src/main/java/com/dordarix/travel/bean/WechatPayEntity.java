/*
 * Filled by Gson from the pay/wechat reply; with no renaming annotations, each field name must
 * match its JSON key exactly.
 */
package com.dordarix.travel.bean;

/**
 * The server's answer to a WeChat pay request: the fields of the pay request to hand to WeChat.
 * An empty prepayid means the server could not create the order.
 */
public class WechatPayEntity {
    public String prepayid;
    public String partnerid;
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
