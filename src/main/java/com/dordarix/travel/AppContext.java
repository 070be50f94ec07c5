/*
 * Application subclass that starts the push, sharing, crash-report/upgrade and web-view SDKs at
 * launch, and passes every settings call on to the AppPreferences file store. Each config call
 * goes straight to AppPreferences, which re-reads and rewrites the whole properties file each
 * time, so there is no in-memory copy to keep in step. Login state is only the user.* keys:
 * saveUser writes them, clearUser removes them, and isLogin and loadUser read them back.
 */
package com.dordarix.travel;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.framewok.utils.StringUtils;
import com.dordarix.travel.bean.User;
import com.dordarix.travel.util.DesUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.socialize.PlatformConfig;

import java.util.Properties;

public class AppContext extends Application {

    /**
     * Set in onCreate, so getInstance returns null for anything that runs before the application
     * object is created.
     */
    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        /*JPush设置debug模式*/
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        //设置微信
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");

        //初始化BUGLY
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //自动下载apk
        Beta.autoDownloadOnWifi = true;
        //初始化腾讯X5内核
        QbSdk.initX5Environment(getApplicationContext(), null);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing MultiDex here lets classes from
        // secondary dex files load during SDK initialisation.
        MultiDex.install(this);
    }

    public void saveProperties(Properties ps) {
        AppPreferences.getInstance(this).updateProperties(ps);
    }

    public void putConfig(String key, String value) {
        AppPreferences.getInstance(this).setValue(key, value);
    }

    public void loadProperties() {
        AppPreferences.getInstance(this).loadProperties();
    }

    public String getConfig(String key) {
        return AppPreferences.getInstance(this).getValue(key);
    }

    /**
     * 删除配置
     */
    public void removeConfig(String... keys) {
        AppPreferences.getInstance(this).removeKeys(keys);
    }

    /**
     * 保存用户信息
     */
    public void saveUser(User user) {
        // Null or empty fields are skipped, so whatever an earlier save stored under those keys
        // stays in place. Each putConfig is a separate load-and-write of the file, so one call
        // rewrites it up to fifteen times.
        putConfig("user.isLogin", String.valueOf(true));
        putConfig("user.autoLogin", String.valueOf(true));
        putConfig("user.isFirstOpenApp", "customer");
        putConfig("user.user_id", String.valueOf(user.user_id));
        if (!TextUtils.isEmpty(user.push_status))
            putConfig("user.push_status", user.push_status);

        if (!TextUtils.isEmpty(user.username))
            putConfig("user.name", user.username);
        if (!TextUtils.isEmpty(user.password))
            putConfig("user.pwd", DesUtils.encrypt("YOUR_PASSWORD_KEY", user.password));
        if (!TextUtils.isEmpty(user.mobile))
            putConfig("user.mobile", user.mobile);
        if (!TextUtils.isEmpty(user.token))
            putConfig("user.token", user.token);
        if (!TextUtils.isEmpty(user.address))
            putConfig("user.address", user.address);
        if (!TextUtils.isEmpty(user.sex))
            putConfig("user.sex", user.sex);
        if (!TextUtils.isEmpty(user.experience))
            putConfig("user.experience", user.experience);
        if (!TextUtils.isEmpty(user.level))
            putConfig("user.level", user.level);
        if (!TextUtils.isEmpty(user.avatar))
            putConfig("user.avatar", user.avatar);
        if (!TextUtils.isEmpty(user.user_type))
            putConfig("user.type", user.user_type);
    }

    /**
     * 是否是登陆状态
     */
    public boolean isLogin() {

        // Goes through the static instance rather than this. The result depends on
        // StringUtils.toBool reading the "true" string that saveUser writes; once clearUser has
        // run, the key is missing and the result is whatever toBool returns for null.
        return StringUtils.toBool(AppContext.getInstance().getConfig("user.isLogin"));
    }

    /**
     * 清除用户信息
     */
    public void clearUser() {
        // Several keys that saveUser writes are not in this list and survive a logout:
        // user.push_status, user.address, user.sex, user.experience, user.level and
        // user.isFirstOpenApp.
        removeConfig("user.pwd", "user.name", "juser.id", "user.user_id", "user.mobile", "user.token",
                "user.avatar", "user.isLogin", "user.type", "user.role", "user.autoLogin");
    }

    public void logout() {
        clearUser();
    }

    public User loadUser() {
        // Only mobile and password are filled in; every other User field keeps its default.
        User user = new User();
        user.mobile = getConfig("user.mobile");
        user.password = DesUtils.decrypt("YOUR_PASSWORD_KEY", getConfig("user.pwd"));
        return user;
    }
}
