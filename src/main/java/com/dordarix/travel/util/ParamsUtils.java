package com.dordarix.travel.util;

import java.util.Map;

public class ParamsUtils {

    /** The signed parameter string, as RequestSigner.sign. */
    public static String build(Map<String, String> params) {
        return RequestSigner.sign(params);
    }
}
