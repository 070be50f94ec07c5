/*
 * Runtime exception for API errors. Its message is either given by the caller or looked up from a
 * result code. The int constructor passes the code through getApiExceptionMessage, where only
 * CODE_PAY_FAILED and CODE_LOGIN_FAILED have their own text.
 */
package com.dordarix.travel.error;

/**
 * <p>用于扩展API错误</p>
 */

public class ApiException extends RuntimeException {

    public static final int CODE_GENERAL = 100;
    public static final int CODE_OTHER = 101;
    public static final int CODE_LOGIN_FAILED = 102;//登录失败
    public static final int CODE_PAY_FAILED = 2001;//支付失败

    public ApiException(int resultCode) {
        this(getApiExceptionMessage(resultCode));
    }

    /**
     * @param detailMessage detailMessage
     */
    public ApiException(String detailMessage) {
        super(detailMessage);
    }


    /**
     * 根据错误码转换为提示信息
     * @param code code
     * @return message
     */
    private static String getApiExceptionMessage(int code) {
        String message;
        switch (code) {
            case CODE_PAY_FAILED:
                message = "支付失败";
                break;
            case CODE_LOGIN_FAILED:
                message = "账号或密码错误";
                break;
            // CODE_GENERAL, CODE_OTHER and any unlisted code, e.g. 100 or 500, all get the same
            // generic unknown-error text.
            default :
                message = "未知错误";
                break;
        }
        return message;
    }
}
