// Replacement of the app's backend: the in-memory state (users, orders, wallet, messages) and every
// `method` of the API, answered in the shapes the app's beans read.
package com.dordarix.travel.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Store {
    static final int OK = 1001, TAKEN = 1002, FAILED = 1003, NEW_DEVICE = 3001, BAD_TOKEN = 3002, PICK_REFUSED = 3003;
    private static final int PAGE_SIZE = 10;
    /** Calls made before login (with the app's fixed token), and calls that also run logged out (no token). */
    private static final List<String> BEFORE_LOGIN = Arrays.asList("api.fd.login_demo", "api.fd.login_verify_demo",
            "api.fd.sendverifi_demo", "api.fd.register_demo", "api.fd.forget_password_demo", "api.fd.banner");
    private static final List<String> LOGGED_OUT = Arrays.asList("api.fd.nearbydrivers_demo", "api.fd.found", "api.fd.ongoing");

    /** A refused request: answered as {state, message}. */
    static class Refusal extends RuntimeException {
        final int state;

        Refusal(int state, String message) {
            super(message);
            this.state = state;
        }
    }

    static class User {
        int user_id;
        String mobile, password, nickname, avatar, push_status = "1", juser_id, token;
        String certState = "1", certNote = "", realName = "", idNum = "", carNum = "", carInfo = "";
        BigDecimal balance = BigDecimal.ZERO.setScale(2);
        final Set<String> devices = new HashSet<>();
        final List<Coupon> coupons = new ArrayList<>();
        final List<Record> records = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
        final List<Card> cards = new ArrayList<>();
        Double lng, lat;
        String giveUpDay = "";
        int giveUps;
    }

    /** Serialized as the app's OrderInfo (plus create_time for the lists). */
    static class Order {
        String order_sn, order_code = "", share_id, refuse_reason = "0", total_amount, user_id, driver_id = "0";
        int status, cancel_number, number_coupon, goods_type;
        double coupon_sum;
        String recipients_name = "", recipients_phone = "", sender_name, sender_phone, recipients_addr,
                recipients_addr_detail = "", sender_addr, sender_addr_detail = "", dest_location, sender_location,
                weight = "", freight, value = "0", driver_get_time = "0", send_time, premium, goods_name = "",
                goods_explain = "", goods_attribute = "", avatar = "", car_num = "", car_info = "", balance = "0.00",
                driver_phone = "", driver_name = "", create_time;
        transient User sender, driver;
        transient Coupon coupon;
        transient String tradeNo, refuseDetail;
        transient Double lng, lat;
        transient final List<String> photos = new ArrayList<>();
    }

    static class Coupon {
        String coupon_date, coupon_expire_time, coupon_price, coupon_phone, coupon_custom, coupon_id,
                coupon_activity_id, coupon_code, coupon_name, coupon_receive_id;
        int coupon_status = 1;
        transient String orderSn;
    }

    static class Record {
        String user_id, amount, create_time, type, add_subtract, order_sn, user_type;
    }

    static class Message {
        String message_id, message_type, info, content, order_sn, create_time, push_type;
    }

    static class Card {
        String card_code, bank_id, card_type, bank, bind_id, relation_id;
        transient String idNum, phone, cardName, bankCity;
    }

    private final Gson gson = new Gson();
    private final Random random = new SecureRandom();
    private final String base;
    final JsonObject data;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Map<String, String>> complaints = new ArrayList<>();
    private int nextUserId = 10001, nextId = 1;

    Store(String base) {
        this.base = base;
        data = JsonParser.parseReader(new InputStreamReader(Store.class.getResourceAsStream("/backend-data.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Runs one API call (already verified) and answers its JSON. Tests may call it directly to set up state. */
    public synchronized String call(Map<String, String> p, Map<String, byte[]> uploads) {
        try {
            return gson.toJson(dispatch(p, uploads == null ? Collections.<String, byte[]>emptyMap() : uploads));
        } catch (Refusal r) {
            return gson.toJson(answer(r.state, r.getMessage(), null));
        }
    }

    private JsonObject dispatch(Map<String, String> p, Map<String, byte[]> up) {
        String method = p.get("method");
        if (method == null) throw new Refusal(FAILED, "缺少method");
        User u = tokens.get(p.get("token"));
        boolean open = BEFORE_LOGIN.contains(method) || p.get("token") == null && LOGGED_OUT.contains(method);
        if (u == null && !open) throw new Refusal(BAD_TOKEN, "登录已失效，请重新登录");
        switch (method) {
            // accounts
            case "api.fd.sendverifi_demo": return sendCode(p);
            case "api.fd.register_demo": return register(p, up);
            case "api.fd.login_demo": return login(p, false);
            case "api.fd.login_verify_demo": return login(p, true);
            case "api.fd.forget_password_demo": return forgetPassword(p);
            case "api.fd.reset_password_demo": return resetPassword(u, p);
            case "api.fd.set_phone_demo": return p.containsKey("nickname") ? setNickname(u, p) : setPhone(u, p);
            case "api.fd.set_avatar_demo": return setAvatar(u, p, up);
            case "api.fd.logout_demo": tokens.remove(u.token); u.token = null; return ok(null);
            case "api.fd.pushswitch_demo": return pushSwitch(u, p);
            case "api.fd.proved_demo": return ok(obj("user_type", u.certState));
            // main screen
            case "api.fd.ongoing": return ongoing(u);
            case "api.fd.banner": return ok(withUrls(data.getAsJsonArray("banner").get(0).getAsJsonObject()));
            case "api.fd.nearbydrivers_demo": return nearbyDrivers(p);
            case "api.fd.release_demo": return release(u, p);
            case "api.fd.produce_demo": return produce(u, p);
            // order screen
            case "api.fd.taking_demo": case "api.fd.picking_demo": case "api.fd.getorder_demo": return getOrder(u, method, p);
            case "api.fd.cancel_demo": return cancel(u, p);
            case "api.fd.giveup_demo": return giveUp(u, p);
            case "api.fd.pick_demo": return pick(u, p);
            case "api.fd.goodsimg_demo": case "api.fd.goodsimg": return pickedUp(u, p, up);
            case "api.fd.refuse": return refuse(u, p);
            case "api.fd.oauthverifi_demo": return p.containsKey("code") ? checkDeliveryCode(u, p) : arrived(u, p);
            case "api.fd.code_demo": return sendDeliveryCode(u, p);
            case "api.fd.pay_demo": return payByBalance(u, p);
            case "api.fd.orderlocation_demo": return uploadLocation(u, p);
            case "api.fd.getlocation_demo": return fetchLocation(u, p);
            case "api.fd.complaint_demo": return complain(u, p);
            // driver
            case "api.fd.nearby_demo": return nearbyOrders(u, p);
            // lists and messages
            case "api.fd.list_demo": case "api.fd.received_demo": case "api.fd.finish_demo": return orderList(u, method, p);
            case "api.fd.counting_demo": return counting(u, p);
            case "api.fd.message_demo": return messages(u, p);
            case "api.fd.classification_demo": return latestMessages(u);
            case "api.fd.found": return discover();
            case "api.fd.couponlist": return coupons(u, p);
            // wallet
            case "api.fd.wallet_demo": return ok(obj("total_amount", money(u.balance), "number_coupon", validCoupons(u).size()));
            case "api.fd.balance_demo": return balance(u);
            case "api.fd.record_demo": return records(u, p);
            case "api.fd.userbank_demo": return list(u.cards, page(p), null);
            case "api.fd.withdrawals_demo": return withdraw(u, p);
            case "api.fd.delbank_demo": return deleteCard(u, p);
            case "api.fd.banklist_demo": return addCard(u, p);
            default: throw new Refusal(FAILED, "未知的method: " + method);
        }
    }

    // ---- accounts ----

    private JsonObject sendCode(Map<String, String> p) {
        String phone = phone(p.get("phone")), type = need(p, "type");
        boolean known = users.containsKey(phone);
        if (type.equals("1") || type.equals("3")) require(!known, "该手机号已注册");
        else if (type.equals("2") || type.equals("4")) require(known, "该手机号未注册");
        else throw new Refusal(FAILED, "验证码类型错误");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + type, code);
        // no SMS gateway here: the text message goes to the server's console
        System.out.println("SMS to " + phone + ": verification code " + code);
        return ok(null);
    }

    private void checkCode(String phone, String type, String code) {
        require(code != null && code.equals(codes.get(phone + "/" + type)), "验证码错误");
        codes.remove(phone + "/" + type);
    }

    private JsonObject register(Map<String, String> p, Map<String, byte[]> up) {
        String phone = phone(p.get("phone"));
        require(!users.containsKey(phone), "该手机号已注册");
        String password = password(p.get("password"));
        checkCode(phone, "1", p.get("code"));
        User u = new User();
        u.user_id = nextUserId++;
        u.mobile = phone;
        u.password = password;
        u.nickname = p.get("nickname") == null || p.get("nickname").trim().isEmpty() ? phone : p.get("nickname").trim();
        u.avatar = avatar(need(p, "avatar_num"), up);
        u.juser_id = p.get("juser_id");
        u.devices.add(String.valueOf(u.juser_id));
        users.put(phone, u);
        for (JsonElement e : data.getAsJsonArray("new_user_coupons")) grantCoupon(u, e.getAsJsonObject(), "1");
        notify(u, "1", "系统消息", "欢迎注册，新用户优惠券已放入您的账户", "", "0");
        return ok(userJson(u, newToken(u)));
    }

    private JsonObject login(Map<String, String> p, boolean verified) {
        User u = users.get(p.get("phone"));
        require(u != null && u.password.equals(p.get("password")), "账号或密码错误");
        String device = String.valueOf(p.get("juser_id"));
        if (verified) {
            checkCode(u.mobile, "2", p.get("code"));
            u.devices.add(device);
        } else if (!u.devices.contains(device)) {
            throw new Refusal(NEW_DEVICE, "您在新设备上登录，请验证手机号");
        }
        u.juser_id = device;
        return ok(userJson(u, newToken(u)));
    }

    private String newToken(User u) {
        if (u.token != null) tokens.remove(u.token);
        u.token = hex(16);
        tokens.put(u.token, u);
        return u.token;
    }

    private JsonObject userJson(User u, String token) {
        JsonObject o = obj("user_type", u.certState, "username", u.nickname, "mobile", u.mobile, "nickname", u.nickname,
                "address", "", "avatar", u.avatar, "sex", "0", "experience", "0", "level", "1", "signature", "",
                "push_status", u.push_status, "token", token);
        o.addProperty("user_id", u.user_id);
        return o;
    }

    private JsonObject forgetPassword(Map<String, String> p) {
        User u = users.get(phone(p.get("phone")));
        require(u != null, "该手机号未注册");
        String password = password(p.get("password"));
        checkCode(u.mobile, "4", p.get("code"));
        u.password = password;
        return ok(null);
    }

    private JsonObject resetPassword(User u, Map<String, String> p) {
        require(u.password.equals(p.get("password")), "原密码错误");
        u.password = password(p.get("new_password"));
        return ok(null);
    }

    private JsonObject setNickname(User u, Map<String, String> p) {
        String nickname = p.get("nickname").trim();
        require(!nickname.isEmpty() && nickname.length() <= 20, "昵称须为1到20个字");
        u.nickname = nickname;
        return ok(null);
    }

    private JsonObject setPhone(User u, Map<String, String> p) {
        String phone = phone(p.get("phone"));
        require(!users.containsKey(phone), "该手机号已注册");
        checkCode(phone, "3", p.get("code"));
        users.remove(u.mobile);
        u.mobile = phone;
        users.put(phone, u);
        tokens.remove(u.token);
        u.token = null;
        return ok(null);
    }

    private JsonObject setAvatar(User u, Map<String, String> p, Map<String, byte[]> up) {
        u.avatar = avatar(need(p, "avatar_num"), up);
        return ok(obj("avatar_img", avatarUrl(u)));
    }

    /** "<n>.png" picks built-in avatar n, "ok" stores the uploaded `img` part. */
    private String avatar(String avatarNum, Map<String, byte[]> up) {
        if (avatarNum.equals("ok")) {
            require(up.containsKey("img"), "请上传头像图片");
            return storeFile(up.get("img"));
        }
        require(avatarNum.matches("[1-6]\\.png"), "头像无效");
        return avatarNum.substring(0, 1);
    }

    /** Order screens split the URL at "/" and read part 7: "<n>.png" for a built-in avatar. */
    private String avatarUrl(User u) {
        return u.avatar.length() == 1 ? base + "files/img/preset/avatar/" + u.avatar + ".png" : u.avatar;
    }

    private String storeFile(byte[] bytes) {
        String path = "files/img/" + new SimpleDateFormat("yyyy/MM").format(new Date()) + "/" + hex(12) + ".png";
        files.put(path, bytes);
        return base + path;
    }

    synchronized byte[] file(String path) {
        return files.get(path);
    }

    private JsonObject pushSwitch(User u, Map<String, String> p) {
        String status = need(p, "push_status");
        require(status.equals("1") || status.equals("2"), "推送状态无效");
        u.push_status = status;
        if (p.get("juser_id") != null && !p.get("juser_id").isEmpty()) u.juser_id = p.get("juser_id");
        return ok(null);
    }

    // ---- driver certification (web pages) ----

    synchronized User userByToken(String token) {
        return tokens.get(token);
    }

    /** Checks the submitted data: valid → certified driver ("2"), else certification failed ("3") with the reason. */
    synchronized void certify(User u, String name, String idNum, String carNum, String carInfo) {
        u.realName = name.trim();
        u.idNum = idNum.trim().toUpperCase();
        u.carNum = carNum.trim().toUpperCase();
        u.carInfo = carInfo.trim();
        List<String> faults = new ArrayList<>();
        if (!u.realName.matches("[\\u4e00-\\u9fa5·]{2,15}")) faults.add("姓名须为2到15个汉字");
        if (!validIdNumber(u.idNum)) faults.add("身份证号无效");
        if (!u.carNum.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) faults.add("车牌号无效");
        if (u.carInfo.isEmpty()) faults.add("请填写车辆信息");
        u.certState = faults.isEmpty() ? "2" : "3";
        u.certNote = String.join("；", faults);
        notify(u, "1", "认证通知", faults.isEmpty() ? "司机认证已通过" : "司机认证未通过：" + u.certNote, "", "0");
    }

    private static boolean validIdNumber(String id) {
        if (!id.matches("\\d{17}[0-9X]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return id.charAt(17) == "10X98765432".charAt(sum % 11);
    }

    // ---- orders ----

    private JsonObject ongoing(User u) {
        String sn = "";
        int isDriver = 0;
        if (u != null) {
            for (Order o : orders.values()) {
                if (o.driver == u && (o.status == 3 || o.status == 8 || o.status == 6)) {
                    sn = o.order_sn;
                    isDriver = 1;
                } else if (sn.isEmpty() && o.sender == u && (o.status == 1 || o.status == 3 || o.status == 8 || o.status == 6)) {
                    sn = o.order_sn;
                }
            }
        }
        JsonObject r = obj("order_sn", sn);
        r.addProperty("is_driver", isDriver);
        return ok(r);
    }

    private JsonObject release(User u, Map<String, String> p) {
        double[] from = location(need(p, "sender_location")), to = location(need(p, "dest_location"));
        Order o = null;
        for (Order d : orders.values()) {
            if (d.sender == u && d.status == 0 && d.sender_location.equals(p.get("sender_location"))
                    && d.dest_location.equals(p.get("dest_location"))) o = d;
        }
        if (o == null) o = newOrder(u, p, from, to, BigDecimal.ZERO);
        o.status = 1;
        o.send_time = now();
        attachCoupon(o);
        return ok(createdJson(o));
    }

    private JsonObject produce(User u, Map<String, String> p) {
        double[] from = location(need(p, "sender_location")), to = location(need(p, "dest_location"));
        BigDecimal value = amount(p.get("value") == null || p.get("value").isEmpty() ? "0" : p.get("value"), "声明价值无效");
        require(amount(need(p, "weight"), "重量无效").signum() > 0, "重量无效");
        require(need(p, "goods_type").matches("[1-8]"), "物品类型无效");
        require(!need(p, "goods_name").trim().isEmpty(), "请填写物品名称");
        phone(p.get("recipients_phone"));
        require(need(p, "send_time").matches("\\d+"), "寄件时间无效");
        Order o = newOrder(u, p, from, to, value);
        o.goods_name = p.get("goods_name");
        o.goods_type = Integer.parseInt(p.get("goods_type"));
        o.goods_attribute = str(p.get("goods_attribute"));
        o.goods_explain = str(p.get("goods_explain"));
        o.weight = p.get("weight");
        o.value = value.toPlainString();
        o.recipients_name = need(p, "recipients_name");
        o.recipients_phone = p.get("recipients_phone");
        o.send_time = p.get("send_time");
        return ok(createdJson(o));
    }

    private Order newOrder(User u, Map<String, String> p, double[] from, double[] to, BigDecimal value) {
        Order o = new Order();
        o.order_sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextId++);
        o.share_id = hex(4);
        o.sender = u;
        o.user_id = String.valueOf(u.user_id);
        o.sender_name = u.nickname;
        o.sender_phone = u.mobile;
        o.sender_location = p.get("sender_location");
        o.dest_location = p.get("dest_location");
        o.sender_addr = need(p, "sender_addr");
        o.recipients_addr = need(p, "recipients_addr");
        o.sender_addr_detail = str(p.get("sender_addr_detail"));
        o.recipients_addr_detail = str(p.get("recipients_addr_detail"));
        JsonObject fee = data.getAsJsonObject("fee");
        double km = metres(from[1], from[0], to[1], to[0]) / 1000;
        BigDecimal fare = new BigDecimal(fee.get("base_price").getAsString()).add(new BigDecimal(fee.get("per_km").getAsString())
                .multiply(BigDecimal.valueOf(Math.max(0, Math.ceil(km) - fee.get("base_km").getAsInt()))));
        BigDecimal premium = value.multiply(new BigDecimal(fee.get("premium_rate").getAsString()));
        o.freight = money(fare);
        o.premium = money(premium);
        o.total_amount = money(fare.add(premium));
        o.create_time = now();
        o.send_time = o.create_time;
        orders.put(o.order_sn, o);
        return o;
    }

    /** The sender's best valid coupon below the order total is reserved for the order. */
    private void attachCoupon(Order o) {
        if (o.coupon != null) return;
        BigDecimal total = new BigDecimal(o.total_amount);
        for (Coupon c : validCoupons(o.sender)) {
            BigDecimal price = new BigDecimal(c.coupon_price);
            if (c.orderSn == null && price.compareTo(total) < 0 && (o.coupon == null || price.compareTo(new BigDecimal(o.coupon.coupon_price)) > 0))
                o.coupon = c;
        }
        if (o.coupon != null) {
            o.coupon.orderSn = o.order_sn;
            o.coupon_sum = Double.parseDouble(o.coupon.coupon_price);
        }
    }

    /** The coupon the sender picked on the pay screen replaces the reserved one; "" pays without a coupon. */
    private void chooseCoupon(Order o, String code) {
        releaseCoupon(o);
        if (code.isEmpty()) return;
        for (Coupon c : validCoupons(o.sender)) {
            if (c.orderSn == null && c.coupon_code.equals(code)) {
                o.coupon = c;
                c.orderSn = o.order_sn;
                o.coupon_sum = Double.parseDouble(c.coupon_price);
                return;
            }
        }
        throw new Refusal(FAILED, "优惠券不可用");
    }

    private void releaseCoupon(Order o) {
        if (o.coupon != null) o.coupon.orderSn = null;
        o.coupon = null;
        o.coupon_sum = 0;
    }

    private JsonObject createdJson(Order o) {
        JsonObject r = obj("order_sn", o.order_sn, "total_amount", o.total_amount, "premium", o.premium, "send_time", o.send_time);
        r.addProperty("status", o.status);
        r.addProperty("number_coupon", validCoupons(o.sender).size());
        return r;
    }

    private Order order(Map<String, String> p) {
        Order o = orders.get(p.get("order_sn"));
        if (o == null) throw new Refusal(FAILED, "订单不存在");
        return o;
    }

    private JsonObject getOrder(User u, String method, Map<String, String> p) {
        Order o = order(p);
        if (method.equals("api.fd.taking_demo")) require(o.sender == u, "不是您的订单");
        if (method.equals("api.fd.picking_demo")) require(o.driver == u || o.status == 1, "订单已被其他司机接单");
        return ok(orderJson(o, u));
    }

    private JsonElement orderJson(Order o, User viewer) {
        o.balance = money(o.sender.balance);
        o.number_coupon = validCoupons(o.sender).size();
        o.cancel_number = giveUpsToday(viewer);
        return gson.toJsonTree(o);
    }

    private JsonObject cancel(User u, Map<String, String> p) {
        Order o = order(p);
        require(o.sender == u, "不是您的订单");
        require(o.status == 1 || o.status == 3, "司机已取件，订单不能取消");
        o.status = 2;
        releaseCoupon(o);
        if (o.driver != null) notify(o.driver, "2", "订单已取消", "寄件人取消了订单", o.order_sn, "2");
        return ok(cancelJson(o));
    }

    private JsonObject giveUp(User u, Map<String, String> p) {
        Order o = order(p);
        require(o.driver == u && o.status == 3, "只能放弃已接的未取件订单");
        require(giveUpsToday(u) < 2, "今日放弃次数已用完");
        u.giveUps++;
        o.status = 1;
        o.driver = null;
        o.driver_id = "0";
        o.driver_get_time = "0";
        o.driver_name = o.driver_phone = o.car_info = o.car_num = o.avatar = "";
        notify(o.sender, "2", "司机已放弃", "司机放弃了订单，正在为您重新派单", o.order_sn, "1");
        return ok(cancelJson(o));
    }

    private int giveUpsToday(User u) {
        if (u == null) return 0;
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (!day.equals(u.giveUpDay)) {
            u.giveUpDay = day;
            u.giveUps = 0;
        }
        return u.giveUps;
    }

    private JsonObject cancelJson(Order o) {
        JsonObject r = obj("order_sn", o.order_sn, "driver_id", o.driver_id, "cancel_number", String.valueOf(o.cancel_number));
        r.addProperty("status", o.status);
        return r;
    }

    private JsonObject pick(User u, Map<String, String> p) {
        Order o = order(p);
        if (!u.certState.equals("2")) throw new Refusal(PICK_REFUSED, "请先完成司机认证");
        if (o.sender == u) throw new Refusal(PICK_REFUSED, "不能接自己的订单");
        for (Order other : orders.values()) {
            if (other.driver == u && (other.status == 3 || other.status == 8 || other.status == 6))
                throw new Refusal(PICK_REFUSED, "您还有未完成的订单");
        }
        if (o.status != 1) return answer(TAKEN, "订单已被其他司机接走", null);
        o.status = 3;
        o.driver = u;
        o.driver_id = String.valueOf(u.user_id);
        o.driver_get_time = now();
        o.driver_name = u.realName.isEmpty() ? u.nickname : u.realName;
        o.driver_phone = u.mobile;
        o.car_info = u.carInfo;
        o.car_num = u.carNum;
        o.avatar = avatarUrl(u);
        notify(o.sender, "2", "司机已接单", "司机" + o.driver_name + "已接单，正在赶来取件", o.order_sn, "1");
        return ok(null);
    }

    private Order driversOrder(User u, Map<String, String> p, int status) {
        Order o = order(p);
        require(o.driver == u, "不是您接的订单");
        require(o.status == status, "订单状态已变化，请刷新");
        return o;
    }

    /** goodsimg_demo (the driver's position) and goodsimg (photos img0..img3): goods picked up, 3 → 8. */
    private JsonObject pickedUp(User u, Map<String, String> p, Map<String, byte[]> up) {
        Order o = driversOrder(u, p, 3);
        List<String> photos = new ArrayList<>();
        for (int i = 0; i < 4; i++) if (up.containsKey("img" + i)) photos.add(storeFile(up.get("img" + i)));
        if (p.get("method").equals("api.fd.goodsimg")) require(!photos.isEmpty(), "请上传货物照片");
        else setPosition(u, o, p.get("sender_location"));
        o.photos.addAll(photos);
        o.status = 8;
        notify(o.sender, "2", "已取件", "司机已取件，货物运送中", o.order_sn, "1");
        return ok(null);
    }

    private JsonObject refuse(User u, Map<String, String> p) {
        Order o = driversOrder(u, p, 3);
        o.refuse_reason = need(p, "refuse_reason").trim();
        require(!o.refuse_reason.isEmpty(), "请选择拒收原因");
        o.refuseDetail = p.get("refuse_reason_detail");
        o.status = 7;
        releaseCoupon(o);
        notify(o.sender, "2", "验货未通过", "司机验货未通过：" + o.refuse_reason, o.order_sn, "1");
        return ok(null);
    }

    private JsonObject arrived(User u, Map<String, String> p) {
        Order o = driversOrder(u, p, 8);
        setPosition(u, o, need(p, "dest_location"));
        o.status = 6;
        notify(o.sender, "2", "货物已送达", "货物已送达，请及时支付运费", o.order_sn, "1");
        return answer(OK, "成功", gson.toJsonTree(o.freight));
    }

    private JsonObject sendDeliveryCode(User u, Map<String, String> p) {
        Order o = order(p);
        require(o.driver == u || o.sender == u || u.mobile.equals(o.recipients_phone), "不是您的订单");
        require(o.status == 8, "订单状态已变化，请刷新");
        o.order_code = String.format("%06d", random.nextInt(1000000));
        User recipient = users.get(o.recipients_phone);
        if (recipient != null)
            notify(recipient, "3", "收件码", "您的收件码为" + o.order_code + "，请在收货时告知司机", o.order_sn, "0");
        return ok(null);
    }

    private JsonObject checkDeliveryCode(User u, Map<String, String> p) {
        Order o = driversOrder(u, p, 8);
        require(!o.order_code.isEmpty() && o.order_code.equals(p.get("code")), "收件码错误");
        o.status = 4;
        notify(o.sender, "2", "订单已完成", "收件人已签收", o.order_sn, "1");
        return ok(null);
    }

    private BigDecimal due(Order o) {
        return new BigDecimal(o.total_amount).subtract(BigDecimal.valueOf(o.coupon_sum)).max(BigDecimal.ZERO);
    }

    /** The app computes the fee as total_amount − coupon_sum with BigDecimal(double); compared in cents. */
    private static boolean sameFee(String fee, BigDecimal due) {
        try {
            return new BigDecimal(fee.trim()).setScale(2, RoundingMode.HALF_UP).compareTo(due.setScale(2, RoundingMode.HALF_UP)) == 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private JsonObject payByBalance(User u, Map<String, String> p) {
        Order o = order(p);
        require(o.sender == u, "不是您的订单");
        require(o.status == 6, "订单当前不能支付");
        if (p.get("coupon_code") != null) chooseCoupon(o, p.get("coupon_code"));
        BigDecimal due = due(o);
        require(sameFee(p.get("total_fee"), due), "支付金额与订单不符");
        require(u.balance.compareTo(due) >= 0, "余额不足");
        u.balance = u.balance.subtract(due);
        settle(o);
        return ok(orderJson(o, u));
    }

    /** Payment done (balance, or the Alipay/WeChat notice): freight to the driver, coupon used, 6 → 4. */
    private void settle(Order o) {
        record(o.sender, due(o), "4", o.order_sn);
        o.driver.balance = o.driver.balance.add(new BigDecimal(o.freight));
        record(o.driver, new BigDecimal(o.freight), "1", o.order_sn);
        if (o.coupon != null) o.coupon.coupon_status = 2;
        o.status = 4;
        o.tradeNo = null;
        notify(o.sender, "3", "支付成功", "订单支付" + money(due(o)) + "元", o.order_sn, "1");
        notify(o.driver, "2", "运费已到账", "运费" + o.freight + "元已计入余额", o.order_sn, "2");
    }

    /** Alipay/WeChat: a trade number for an order waiting for payment, or null when it cannot be paid. */
    synchronized String[] startTrade(String orderSn, String totalFee) {
        Order o = orders.get(orderSn);
        if (o == null || o.status != 6) return null;
        if (!sameFee(totalFee, due(o))) return null;
        if (o.tradeNo == null) o.tradeNo = hex(16);
        return new String[]{o.tradeNo, money(due(o))};
    }

    /** The payment channel's notice: the trade number issued for the order proves the payment. */
    synchronized boolean paid(String orderSn, String tradeNo) {
        Order o = orders.get(orderSn);
        if (o == null || o.status != 6 || o.tradeNo == null || !o.tradeNo.equals(tradeNo)) return false;
        settle(o);
        return true;
    }

    // ---- positions ----

    private void setPosition(User u, Order o, String location) {
        if (location == null || location.isEmpty()) return;
        double[] l = location(location);
        o.lng = u.lng = l[0];
        o.lat = u.lat = l[1];
    }

    private JsonObject uploadLocation(User u, Map<String, String> p) {
        Order o = order(p);
        require(o.driver == u || o.sender == u, "不是您的订单");
        setPosition(u, o, need(p, "longitude") + "," + need(p, "latitude"));
        return ok(null);
    }

    private JsonObject fetchLocation(User u, Map<String, String> p) {
        Order o = order(p);
        Double lng = o.lng != null ? o.lng : o.driver != null ? o.driver.lng : null;
        Double lat = o.lat != null ? o.lat : o.driver != null ? o.driver.lat : null;
        require(lng != null, "暂无司机位置");
        return ok(obj("longitude", String.valueOf(lng), "latitude", String.valueOf(lat)));
    }

    private JsonObject nearbyDrivers(Map<String, String> p) {
        double lat = number(need(p, "Location_X")), lng = number(need(p, "Location_Y"));
        double radius = number(p.get("radius") == null ? "1" : p.get("radius")) * 1000;
        JsonArray list = new JsonArray();
        for (User d : users.values()) {
            if (d.certState.equals("2") && d.lat != null && metres(lat, lng, d.lat, d.lng) <= radius) {
                JsonObject o = new JsonObject();
                o.addProperty("x", d.lat);
                o.addProperty("y", d.lng);
                list.add(o);
            }
        }
        return answer(OK, "成功", list);
    }

    private JsonObject nearbyOrders(User u, Map<String, String> p) {
        Map<String, JsonArray> buckets = new LinkedHashMap<>();
        for (String b : new String[]{"all", "north", "east", "south", "west"}) buckets.put(b, new JsonArray());
        if (p.get("longitude") != null && p.get("latitude") != null) {
            u.lng = number(p.get("longitude"));
            u.lat = number(p.get("latitude"));
        }
        double radius = number(p.get("radius") == null ? "5000" : p.get("radius"));
        List<Order> waiting = new ArrayList<>(orders.values());
        Collections.reverse(waiting);
        for (Order o : waiting) {
            if (o.status != 1 || o.sender == u || u.lat == null) continue;
            double[] at = location(o.sender_location);
            if (metres(u.lat, u.lng, at[1], at[0]) > radius) continue;
            double b = bearing(u.lat, u.lng, at[1], at[0]);
            String dir = b >= 315 || b < 45 ? "north" : b < 135 ? "east" : b < 225 ? "south" : "west";
            JsonObject a = obj("order_sn", o.order_sn, "goods_name", o.goods_name, "type", dir, "location", o.sender_location,
                    "create_time", o.create_time, "send_time", o.send_time, "recipients_addr", o.recipients_addr,
                    "recipients_addr_detail", o.recipients_addr_detail, "recp_location", o.dest_location,
                    "sender_addr", o.sender_addr, "sender_addr_detail", o.sender_addr_detail, "size", o.goods_attribute,
                    "weight", o.weight, "value", o.value, "freight", o.freight);
            a.addProperty("status", o.status);
            buckets.get("all").add(a);
            buckets.get(dir).add(a);
        }
        JsonObject list = new JsonObject();
        list.addProperty("total", buckets.get("all").size() == 0 ? 0 : 1);
        for (Map.Entry<String, JsonArray> e : buckets.entrySet()) list.add(e.getKey(), e.getValue());
        JsonObject result = new JsonObject();
        result.add("list", list);
        return answer(OK, "成功", result);
    }

    private JsonObject complain(User u, Map<String, String> p) {
        Order o = order(p);
        require(o.sender == u || o.driver == u, "不是您的订单");
        String type = need(p, "type");
        require(type.equals("1") || type.equals("2"), "投诉类型无效");
        require(need(p, "content").trim().length() >= 5, "投诉内容至少5个字");
        if (type.equals("2")) require(o.driver != null && o.driver_id.equals(p.get("driver_id")), "订单没有该司机");
        Map<String, String> c = new HashMap<>(p);
        c.put("user_id", String.valueOf(u.user_id));
        c.put("create_time", now());
        complaints.add(c);
        return ok(null);
    }

    // ---- lists ----

    /** Status filter of the order lists (list type 0 sent, 1 received, 2 carried) → the statuses it shows. */
    private static List<Integer> filter(int listType, String type) {
        String[][] byType = {
                {"", "1,2,3,4,6,7,8", "1", "3", "2", "6", "8", "4", "7"},
                {"", "1,2,3,4,6,7,8", "3,8", "6,4"},
                {"", "2,3,4,6,7,8", "3", "2", "8", "6,4"}};
        String[] row = byType[listType];
        int t = type == null || !type.matches("\\d") ? 1 : Integer.parseInt(type);
        List<Integer> statuses = new ArrayList<>();
        if (t < row.length && t > 0) for (String s : row[t].split(",")) statuses.add(Integer.parseInt(s));
        return statuses;
    }

    private List<Order> ordersOf(User u, int listType) {
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (listType == 0 ? o.sender == u : listType == 1 ? u.mobile.equals(o.recipients_phone) : o.driver == u)
                mine.add(0, o);
        }
        return mine;
    }

    private static int listType(String method) {
        return method.equals("api.fd.list_demo") ? 0 : method.equals("api.fd.received_demo") ? 1 : 2;
    }

    /** The user's orders that the list of listType shows under the filter type. */
    private List<Order> listed(User u, int listType, String type) {
        List<Integer> statuses = filter(listType, type);
        List<Order> shown = new ArrayList<>();
        for (Order o : ordersOf(u, listType)) if (statuses.contains(o.status)) shown.add(o);
        return shown;
    }

    private JsonObject orderList(User u, String method, Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        for (Order o : listed(u, listType(method), p.get("type"))) {
            JsonObject r = obj("order_sn", o.order_sn, "sender_addr", o.sender_addr, "sender_addr_detail", o.sender_addr_detail,
                    "recipients_addr", o.recipients_addr, "recipients_addr_detail", o.recipients_addr_detail,
                    "create_time", o.create_time, "status", String.valueOf(o.status), "send_time", o.send_time,
                    "driver_get_time", o.driver_get_time);
            rows.add(r);
        }
        return list(rows, page(p), null);
    }

    /** Per list type, each count key (the app's config order<key>) → the filter type of the menu row showing it. */
    private static final String[][] COUNT_ROWS = {
            {"1:2", "3:3", "2:4", "8:5", "4:6", "6:7", "7:8"}, {"4:2", "6:3"}, {"8:2", "2:3", "4:4", "6:5"}};

    private JsonObject counting(User u, Map<String, String> p) {
        String type = p.get("type");
        int listType = type != null && type.matches("[012]") ? Integer.parseInt(type) : 0;
        JsonObject counts = new JsonObject();
        for (String keyRow : COUNT_ROWS[listType]) {
            String[] kr = keyRow.split(":");
            counts.addProperty(kr[0], String.valueOf(listed(u, listType, kr[1]).size()));
        }
        return answer(OK, "成功", counts);
    }

    private void notify(User u, String pushType, String title, String content, String orderSn, String info) {
        Message m = new Message();
        m.message_id = String.valueOf(nextId++);
        m.push_type = pushType;
        m.message_type = title;
        m.content = content;
        m.order_sn = orderSn;
        m.info = info;
        m.create_time = now();
        u.messages.add(0, m);
    }

    private JsonObject messages(User u, Map<String, String> p) {
        List<Message> rows = new ArrayList<>();
        for (Message m : u.messages) if (m.push_type.equals(p.get("push_type"))) rows.add(m);
        return list(rows, page(p), null);
    }

    private JsonObject latestMessages(User u) {
        JsonArray latest = new JsonArray();
        for (String type : new String[]{"1", "2", "3"}) {
            for (Message m : u.messages) {
                if (m.push_type.equals(type)) {
                    latest.add(gson.toJsonTree(m));
                    break;
                }
            }
        }
        return answer(OK, "成功", latest);
    }

    private JsonObject discover() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("discover")) list.add(withUrls(e.getAsJsonObject()));
        return answer(OK, "成功", list);
    }

    /** Relative addresses in the data file ("page/…") are served by this server. */
    private JsonObject withUrls(JsonObject entry) {
        JsonObject o = entry.deepCopy();
        for (String key : new String[]{"image", "act_url", "find_list_image", "find_url", "list_image"}) {
            if (o.has(key) && o.get(key).getAsString().startsWith("page/")) o.addProperty(key, base + o.get(key).getAsString());
        }
        return o;
    }

    // ---- coupons ----

    private void grantCoupon(User u, JsonObject kind, String activity) {
        Coupon c = new Coupon();
        long now = System.currentTimeMillis() / 1000;
        c.coupon_id = String.valueOf(nextId++);
        c.coupon_code = hex(4).toUpperCase();
        c.coupon_name = kind.get("coupon_name").getAsString();
        c.coupon_price = kind.get("coupon_price").getAsString();
        c.coupon_custom = kind.get("coupon_custom").getAsString();
        c.coupon_date = String.valueOf(now);
        c.coupon_expire_time = String.valueOf(now + kind.get("valid_days").getAsLong() * 86400);
        c.coupon_phone = u.mobile;
        c.coupon_activity_id = activity;
        c.coupon_receive_id = String.valueOf(u.user_id);
        u.coupons.add(c);
    }

    /** Share link: a registered phone gets the share coupon once per shared order. */
    synchronized String grantShareCoupon(String shareId, String phone) {
        Order shared = null;
        for (Order o : orders.values()) if (o.share_id.equals(shareId)) shared = o;
        if (shared == null) return "分享链接无效";
        User u = users.get(phone);
        if (u == null) return "该手机号未注册，请先下载应用注册";
        for (Coupon c : u.coupons) if (("share:" + shareId).equals(c.coupon_activity_id)) return "您已领取过该优惠券";
        grantCoupon(u, data.getAsJsonObject("share_coupon"), "share:" + shareId);
        return null;
    }

    private List<Coupon> validCoupons(User u) {
        List<Coupon> valid = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (Coupon c : u.coupons) {
            if (c.coupon_status == 1 && Long.parseLong(c.coupon_expire_time) < now) c.coupon_status = 3;
            if (c.coupon_status == 1) valid.add(c);
        }
        return valid;
    }

    private JsonObject coupons(User u, Map<String, String> p) {
        List<Coupon> valid = validCoupons(u), rows = new ArrayList<>();
        if ("3".equals(p.get("type"))) {
            for (Coupon c : u.coupons) if (!valid.contains(c)) rows.add(c);
        } else {
            rows.addAll(valid);
        }
        JsonObject r = new JsonObject();
        r.addProperty("total", rows.isEmpty() ? 0 : 1);
        r.add("list", gson.toJsonTree(rows));
        return answer(OK, "成功", r);
    }

    // ---- wallet ----

    private void record(User u, BigDecimal amount, String type, String orderSn) {
        Record r = new Record();
        r.user_id = String.valueOf(u.user_id);
        r.amount = money(amount);
        r.create_time = now();
        r.type = type;
        r.add_subtract = type.equals("4") || type.equals("5") ? "2" : "1";
        r.order_sn = orderSn;
        r.user_type = u.certState.equals("2") ? "2" : "1";
        u.records.add(0, r);
    }

    /** Money put into an account from outside the app (journal type 3, recharge); for tests setting up a wallet. */
    public synchronized void recharge(String mobile, String amount) {
        User u = users.get(mobile);
        BigDecimal a = amount(amount, "金额无效");
        u.balance = u.balance.add(a);
        record(u, a, "3", "");
    }

    private JsonObject balance(User u) {
        JsonObject r = list(u.records, 1, null).getAsJsonObject("result");
        r.addProperty("total_amount", money(u.balance));
        return answer(OK, "成功", r);
    }

    private JsonObject records(User u, Map<String, String> p) {
        String type = p.get("type") == null ? "91" : p.get("type");
        List<Record> rows = new ArrayList<>();
        for (Record r : u.records) if (type.equals("91") || type.equals(r.type)) rows.add(r);
        return list(rows, page(p), null);
    }

    private Card card(User u, String relationId) {
        for (Card c : u.cards) if (c.relation_id.equals(relationId)) return c;
        throw new Refusal(FAILED, "银行卡不存在");
    }

    private JsonObject withdraw(User u, Map<String, String> p) {
        card(u, p.get("relation_id"));
        BigDecimal cash = amount(need(p, "cash"), "提现金额无效");
        require(cash.compareTo(new BigDecimal(data.get("withdraw_min").getAsString())) >= 0, "提现金额不能少于" + data.get("withdraw_min").getAsString() + "元");
        require(cash.compareTo(u.balance) <= 0, "提现金额不能大于余额");
        u.balance = u.balance.subtract(cash);
        record(u, cash, "5", "");
        notify(u, "3", "提现申请", "提现" + money(cash) + "元已提交", "", "0");
        return ok(null);
    }

    private JsonObject deleteCard(User u, Map<String, String> p) {
        Card c = card(u, p.get("relation_id"));
        require(c.bind_id.equals(p.get("bind_id")), "银行卡不存在");
        u.cards.remove(c);
        return ok(null);
    }

    private JsonObject addCard(User u, Map<String, String> p) {
        String code = need(p, "card_code").replace(" ", "");
        require(code.matches("\\d{12,19}"), "银行卡号无效");
        for (Card c : u.cards) require(!c.card_code.equals(code), "该银行卡已添加");
        require(validIdNumber(need(p, "id_num").trim().toUpperCase()), "身份证号无效");
        phone(p.get("phone"));
        require(!need(p, "card_name").trim().isEmpty() && !need(p, "bank").isEmpty() && !need(p, "bank_id").isEmpty(), "请完整填写银行卡信息");
        Card c = new Card();
        c.card_code = code;
        c.card_type = p.get("card_type") == null ? "1" : p.get("card_type");
        c.bank = p.get("bank");
        c.bank_id = p.get("bank_id");
        c.bind_id = hex(6);
        c.relation_id = String.valueOf(nextId++);
        c.idNum = p.get("id_num");
        c.phone = p.get("phone");
        c.cardName = p.get("card_name");
        c.bankCity = p.get("bank_city");
        u.cards.add(c);
        return ok(null);
    }

    // ---- answers and checks ----

    static JsonObject answer(int state, String message, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("message", message);
        if (result != null) o.add("result", result);
        return o;
    }

    private JsonObject ok(JsonElement result) {
        return answer(OK, "成功", result == null ? new JsonObject() : result);
    }

    /** A page of 10 rows as {total: number of pages, list}. */
    private JsonObject list(List<?> rows, int page, JsonObject result) {
        if (result == null) result = new JsonObject();
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
        result.addProperty("total", (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        result.add("list", gson.toJsonTree(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))));
        return answer(OK, "成功", result);
    }

    private static int page(Map<String, String> p) {
        String page = p.get("page");
        return page != null && page.matches("\\d{1,6}") && Integer.parseInt(page) > 0 ? Integer.parseInt(page) : 1;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number) o.addProperty((String) kv[i], (Number) kv[i + 1]);
            else o.addProperty((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1].toString());
        }
        return o;
    }

    private static void require(boolean ok, String message) {
        if (!ok) throw new Refusal(FAILED, message);
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null) throw new Refusal(FAILED, "缺少参数 " + key);
        return v;
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String phone(String phone) {
        require(phone != null && phone.matches("1\\d{10}"), "手机号无效");
        return phone;
    }

    private static String password(String password) {
        require(password != null && password.length() >= 6 && password.length() <= 20, "密码须为6到20位");
        return password;
    }

    private static BigDecimal amount(String s, String message) {
        try {
            BigDecimal a = new BigDecimal(s.trim());
            require(a.signum() >= 0 && a.scale() <= 2, message);
            return a;
        } catch (NumberFormatException e) {
            throw new Refusal(FAILED, message);
        }
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            throw new Refusal(FAILED, "数值无效: " + s);
        }
    }

    /** "<longitude>,<latitude>" → {lng, lat}. */
    private static double[] location(String s) {
        String[] parts = s.split(",");
        require(parts.length == 2, "位置无效");
        double lng = number(parts[0].trim()), lat = number(parts[1].trim());
        require(Math.abs(lng) <= 180 && Math.abs(lat) <= 90, "位置无效");
        return new double[]{lng, lat};
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Degrees clockwise from north, from the first point to the second. */
    static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double f1 = Math.toRadians(lat1), f2 = Math.toRadians(lat2), dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(f2), x = Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    static String money(BigDecimal a) {
        return a.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }
}
