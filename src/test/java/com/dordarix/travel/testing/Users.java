/*
 * Creates users on the backend replacement through the same API calls that sign-up uses: ask for a
 * code, read the code the server stored, then register with it. The server never returns the code,
 * so sms reaches into Store's private codes map by reflection, keyed by phone plus "/" plus type.
 * Higher-level helpers build a User from the answer, certify drivers through the server's page
 * form, and log in with this device's push registration id, saving the user in the app config as a
 * login would.
 */
package com.dordarix.travel.testing;

import com.dordarix.travel.AppContext;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.bean.User;
import com.dordarix.travel.server.Store;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** Users made on the backend replacement as the app's sign-up makes them, and their sessions in the app's config. */
public final class Users {
    /**
     * Sent as the token on sign-up and login calls, before a user has a token of its own.
     */
    private static final String FIXED_TOKEN = "1234567812345678";
    /**
     * Added to the time so that two phones made within the same microsecond still differ.
     */
    private static int next;

    private Users() {
    }

    public static String newPhone() {
        // Microseconds plus the counter, taken mod 10^8 and zero-padded to 8 digits after "139";
        // for example 1234567 gives "13901234567", always 11 digits.
        return String.format("139%08d", (System.nanoTime() / 1000 + next++) % 100000000);
    }

    /** The code the server holds for phone and type: what the SMS would carry (the server's answer has none). */
    @SuppressWarnings("unchecked")
    public static String sms(String phone, String type) {
        try {
            Field f = Store.class.getDeclaredField("codes");
            f.setAccessible(true);
            // Returns null if no code was sent for that phone and type.
            return ((Map<String, String>) f.get(Backend.store())).get(phone + "/" + type);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers phone with the code the server sends for it; fields are register_demo's others. The answer's result. */
    public static JsonObject signUp(String phone, String password, String... fields) {
        Backend.call("method", "api.fd.sendverifi_demo", "token", FIXED_TOKEN, "phone", phone, "type", "1");
        String code = sms(phone, "1");
        String[] register = {"method", "api.fd.register_demo", "token", FIXED_TOKEN, "phone", phone, "password", password,
                "code", code};
        // The extra fields go after register's own; since Backend.call keeps the last value of a
        // key, a repeated key in fields overrides the built-in one.
        String[] all = new String[register.length + fields.length];
        System.arraycopy(register, 0, all, 0, register.length);
        System.arraycopy(fields, 0, all, register.length, fields.length);
        JsonObject answer = Backend.call(all);
        int state = answer.get("state").getAsInt();
        // Only states 1001 and 1002 are accepted; any other state fails with the whole answer as
        // the message.
        if (state != 1001 && state != 1002) throw new AssertionError(answer);
        return answer.getAsJsonObject("result");
    }

    /** A new user on the server (a new user gets the two welcome coupons); a driver also passes certification. */
    public static User user(boolean driver) throws Exception {
        String phone = newPhone();
        // User is filled by Gson from the result object; mobile and password are not set from it,
        // so they are copied in below.
        User u = new Gson().fromJson(signUp(phone, "abc123", "avatar_num", "3.png", "juser_id", "0", "resource", "2"), User.class);
        u.mobile = phone;
        u.password = "abc123";
        // Only drivers go through the certification form; its answer page is not kept here.
        if (driver) certify(u.token, "张师傅", "11010519491231002X", "浙A12345", "白色面包车");
        return u;
    }

    /** The driver certification page filled in and sent for the user of token; the answer page. */
    public static String certify(String token, String realName, String idNum, String carNum, String carInfo) throws Exception {
        return Backend.post("page/certify", "token", token, "real_name", realName, "id_num", idNum, "car_num", carNum,
                "car_info", carInfo);
    }

    /** This device's JPush id, the one the app sends as juser_id. */
    public static String device() {
        return JPushInterface.getRegistrationID(AppContext.getInstance());
    }

    /** Registers a user on the server from the given device, built-in avatar 2. */
    public static void register(String phone, String password, String device) {
        // The nickname uses the last four digits of an 11-digit phone, so "13901234567" gets
        // "nick4567".
        signUp(phone, password, "nickname", "nick" + phone.substring(7), "avatar_num", "2.png", "juser_id", device,
                "resource", "2");
    }

    /** The server's answer to a login from this device. */
    public static Response<User> login(String phone, String password) {
        // The anonymous TypeToken subclass keeps the Response<User> generic type, so Gson can
        // build the nested result as a User.
        return new Gson().fromJson(Backend.call("method", "api.fd.login_demo", "token", FIXED_TOKEN, "phone", phone,
                "password", password, "juser_id", device(), "resource", "2"), new TypeToken<Response<User>>() { }.getType());
    }

    /** Registers a user from this device and stores it in the config as a login would. */
    public static User loggedIn(String phone, String password) {
        register(phone, password, device());
        // A failed login leaves result null, and the next line then throws NullPointerException.
        User user = login(phone, password).result;
        user.mobile = phone;
        user.password = password;
        // mobile and password are set first so saveUser receives them along with the rest of the
        // user.
        AppContext.getInstance().saveUser(user);
        return user;
    }
}
