/*
 * Opens LoginActivity with an explicit intent, started from whatever context the caller passes in.
 */
package com.dordarix.travel.util;

import android.content.Context;
import android.content.Intent;

import com.dordarix.travel.common.ui.LoginActivity;

public class LoginNavigator {
    // 去登陆页
    public static void openLogin(Context mContext) {
        mContext.startActivity(new Intent(mContext, LoginActivity.class));
    }

}
