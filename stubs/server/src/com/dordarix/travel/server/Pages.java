// Replacement of the app's backend: the plain HTML pages the app opens (GET /page/<name>): the texts of the
// data file, the fee page from its fee rules, driver certification (its form moves the user's certification
// state) and the share-coupon page.
package com.dordarix.travel.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class Pages {
    private final Store store;
    private final String base;

    Pages(Store store, String base) {
        this.store = store;
        this.base = base;
    }

    /** The page's HTML, or null when there is no such page. Form fields and query parameters come in `form`. */
    String page(String name, Map<String, String> form) {
        switch (name) {
            case "fee": return fee();
            case "certify": return certify(form);
            case "certify_result": return certifyResult(form.get("token"));
            case "get_coupon": return getCoupon(form);
            default:
                JsonObject page = store.data.getAsJsonObject("pages").getAsJsonObject(name);
                if (page == null) return null;
                StringBuilder body = new StringBuilder();
                for (JsonElement p : page.getAsJsonArray("body")) body.append("<p>").append(esc(p.getAsString())).append("</p>");
                return html(page.get("title").getAsString(), body.toString());
        }
    }

    private String fee() {
        JsonObject fee = store.data.getAsJsonObject("fee");
        return html("收费标准", "<p>起步价" + esc(fee.get("base_price").getAsString()) + "元（含" + fee.get("base_km").getAsInt()
                + "公里）</p><p>超出部分每公里" + esc(fee.get("per_km").getAsString()) + "元，不足1公里按1公里计</p>"
                + "<p>保价费为声明价值的" + esc(new java.math.BigDecimal(fee.get("premium_rate").getAsString()).movePointRight(2).stripTrailingZeros().toPlainString())
                + "%</p><p>优惠券在支付时自动抵扣</p>");
    }

    private String certify(Map<String, String> form) {
        Store.User u = store.userByToken(form.get("token"));
        if (u == null) return html("司机认证", "<p>登录已失效，请重新登录后再认证</p>");
        if (form.containsKey("real_name")) {
            store.certify(u, form.get("real_name"), str(form.get("id_num")), str(form.get("car_num")), str(form.get("car_info")));
            return certifyResult(form.get("token"));
        }
        if (u.certState.equals("2")) return certifyResult(form.get("token"));
        return html("司机认证", "<form method=\"post\" action=\"" + base + "page/certify\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + esc(form.get("token")) + "\">"
                + "<p>手机号：" + esc(u.mobile) + "</p>"
                + "<p>真实姓名 <input name=\"real_name\" value=\"" + esc(u.realName) + "\"></p>"
                + "<p>身份证号 <input name=\"id_num\" value=\"" + esc(u.idNum) + "\"></p>"
                + "<p>车牌号 <input name=\"car_num\" value=\"" + esc(u.carNum) + "\"></p>"
                + "<p>车辆信息 <input name=\"car_info\" value=\"" + esc(u.carInfo) + "\"></p>"
                + "<p><button type=\"submit\">提交认证</button></p></form>");
    }

    private String certifyResult(String token) {
        Store.User u = store.userByToken(token);
        if (u == null) return html("认证结果", "<p>登录已失效，请重新登录</p>");
        switch (u.certState) {
            case "2": return html("认证结果", "<p id=\"state\">认证已通过</p><p>" + esc(u.realName) + " " + esc(u.carNum) + "</p>");
            case "3": return html("认证结果", "<p id=\"state\">认证未通过</p><p>" + esc(u.certNote) + "</p>"
                    + "<p><a href=\"" + base + "page/certify?token=" + esc(token) + "&amp;userid=" + esc(u.mobile) + "\">重新认证</a></p>");
            default: return html("认证结果", "<p id=\"state\">尚未提交认证</p>"
                    + "<p><a href=\"" + base + "page/certify?token=" + esc(token) + "&amp;userid=" + esc(u.mobile) + "\">去认证</a></p>");
        }
    }

    private String getCoupon(Map<String, String> form) {
        String id = str(form.get("id"));
        if (form.containsKey("mobile")) {
            String refused = store.grantShareCoupon(id, form.get("mobile").trim());
            return html("领取优惠券", "<p id=\"state\">" + (refused == null ? "领取成功，优惠券已放入您的账户" : esc(refused)) + "</p>");
        }
        return html("领取优惠券", "<p>好友" + esc(mask(str(form.get("phone")))) + "送您一张寄件优惠券</p>"
                + "<form method=\"post\" action=\"" + base + "page/get_coupon\">"
                + "<input type=\"hidden\" name=\"id\" value=\"" + esc(id) + "\">"
                + "<p>手机号 <input name=\"mobile\"></p><p><button type=\"submit\">立即领取</button></p></form>");
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String esc(String s) {
        return str(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
