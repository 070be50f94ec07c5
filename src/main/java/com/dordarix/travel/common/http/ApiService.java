package com.dordarix.travel.common.http;

import com.dordarix.travel.bean.ADEntity;
import com.dordarix.travel.bean.AuthInfoEntity;
import com.dordarix.travel.bean.AvatarUrlEntity;
import com.dordarix.travel.bean.AwaitOrderListResponse;
import com.dordarix.travel.bean.AwaitedOrder;
import com.dordarix.travel.bean.BankCardEntity;
import com.dordarix.travel.bean.BaseListResponse;
import com.dordarix.travel.bean.CancelEntity;
import com.dordarix.travel.bean.CommonListResponse;
import com.dordarix.travel.bean.Coupon;
import com.dordarix.travel.bean.CreateOrderEntity;
import com.dordarix.travel.bean.JournalRecordEntity;
import com.dordarix.travel.bean.LatLonEntity;
import com.dordarix.travel.bean.LocationEntity;
import com.dordarix.travel.bean.MessagesInfoEntity;
import com.dordarix.travel.bean.OngoingOrderEntity;
import com.dordarix.travel.bean.OrderInfo;
import com.dordarix.travel.bean.OrderListResponse;
import com.dordarix.travel.bean.OrdersListEntity;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.bean.User;
import com.dordarix.travel.bean.VerifyCodeEntity;
import com.dordarix.travel.bean.Wallet;
import com.dordarix.travel.bean.WechatPayEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * 服务器接口。每个业务请求都是 POST api，字段 str 为 RequestSigner.sign 签名后的参数
 * （上传图片的请求为 multipart，str 为其中的文本部分）；服务器按参数里的 method 分派。
 * Where the code calls one server method under two names, both names are declared.
 */
public interface ApiService {

    // ---------------- 账户 ----------------

    /** api.fd.login_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response<User>> login(@Field("str") String str);

    /** api.fd.login_verify_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response<User>> loginVerify(@Field("str") String str);

    /** api.fd.sendverifi_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response<VerifyCodeEntity>> sendVerifyCode(@Field("str") String str);

    /** api.fd.sendverifi_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response<VerifyCodeEntity>> sendVerifyCodeRequest(@Field("str") String str);

    /** api.fd.register_demo：str 与头像图片 */
    @Multipart
    @POST("api")
    Flowable<Response<User>> register(@PartMap Map<String, RequestBody> parts);

    /** api.fd.forget_password_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response> forgetPassword(@Field("str") String str);

    /** api.fd.reset_password_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response> resetPassword(@Field("str") String str);

    /** api.fd.set_phone_demo（phone + code） */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response> changePhone(@Field("str") String str);

    /** api.fd.set_phone_demo（nickname） */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response> setNickname(@Field("str") String str);

    /** api.fd.set_avatar_demo：str 与头像图片 */
    @Multipart
    @POST("api")
    Flowable<Response<AvatarUrlEntity>> setAvatar(@PartMap Map<String, RequestBody> parts);

    /** api.fd.logout_demo, api.fd.pushswitch_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response> commonRequest(@Field("str") String str);

    /** api.fd.proved_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response<AuthInfoEntity>> getAuthInfo(@Field("str") String str);

    // ---------------- 首页 ----------------

    /** api.fd.ongoing */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response<OngoingOrderEntity>> getOngoingOrder(@Field("str") String str);

    /** api.fd.banner */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response<ADEntity>> getBanner(@Field("str") String str);

    /** api.fd.nearbydrivers_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response<ArrayList<LatLonEntity>>> getNearbyDrivers(@Field("str") String str);

    /** api.fd.release_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response<CreateOrderEntity>> releaseOrder(@Field("str") String str);

    /** api.fd.release_demo, api.fd.produce_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response<CreateOrderEntity>> createOrder(@Field("str") String str);

    // ---------------- 订单 ----------------

    /** api.fd.taking_demo, api.fd.picking_demo, api.fd.getorder_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response<OrderInfo>> getOrder(@Field("str") String str);

    /** api.fd.picking_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response<OrderInfo>> fetchPickingOrder(@Field("str") String str);

    /** api.fd.cancel_demo, api.fd.giveup_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response<CancelEntity>> cancelOrder(@Field("str") String str);

    /** api.fd.pick_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response> pickOrder(@Field("str") String str);

    /** api.fd.goodsimg_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response> uploadGoodsImage(@Field("str") String str);

    /** api.fd.oauthverifi_demo（dest_location），result 为运费 */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response> reportArrived(@Field("str") String str);

    /** api.fd.oauthverifi_demo（code） */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response> verifyCode(@Field("str") String str);

    /** api.fd.code_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response> sendCode(@Field("str") String str);

    /** api.fd.pay_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response<OrderInfo>> payOrder(@Field("str") String str);

    /** 支付宝订单串（纯文本） */
    @FormUrlEncoded
    @POST("pay/alipay")
    Flowable<String> alipayPayment(@Field("str") String str);

    /** 微信预支付 */
    @FormUrlEncoded
    @POST("pay/wechat")
    Flowable<WechatPayEntity> wechatPayment(@Field("str") String str);

    /** api.fd.getlocation_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response<LocationEntity>> fetchLocation(@Field("str") String str);

    /** api.fd.orderlocation_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response> uploadOrderLocation(@Field("str") String str);

    /** api.fd.complaint_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response> complain(@Field("str") String str);

    // ---------------- 司机 ----------------

    /** api.fd.nearby_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<AwaitOrderListResponse<AwaitedOrder>> fetchNearbyOrders(@Field("str") String str);

    /** api.fd.goodsimg：str 与 img0..img3 */
    @Multipart
    @POST("api")
    Flowable<Response> uploadGoodsImages(@PartMap Map<String, RequestBody> parts);

    /** api.fd.refuse */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response> refuseInspection(@Field("str") String str);

    // ---------------- 列表与消息 ----------------

    /** api.fd.list_demo, api.fd.received_demo, api.fd.finish_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<OrderListResponse<OrdersListEntity>> getOrderList(@Field("str") String str);

    /** api.fd.counting_demo，result 为 {状态: 数量} */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response> getOrderCounts(@Field("str") String str);

    /** api.fd.message_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<CommonListResponse<MessagesInfoEntity>> getMessages(@Field("str") String str);

    /** api.fd.classification_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response<List<MessagesInfoEntity>>> getClassifiedMessages(@Field("str") String str);

    /** api.fd.found */
    @FormUrlEncoded
    @POST("api")
    Flowable<BaseListResponse<ADEntity>> getDiscoverList(@Field("str") String str);

    /** api.fd.couponlist */
    @FormUrlEncoded
    @POST("api")
    Flowable<CommonListResponse<Coupon>> getCouponList(@Field("str") String str);

    // ---------------- 钱包 ----------------

    /** api.fd.wallet_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response<Wallet>> getWallet(@Field("str") String str);

    /** api.fd.balance_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<CommonListResponse<JournalRecordEntity>> getBalance(@Field("str") String str);

    /** api.fd.record_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<CommonListResponse<JournalRecordEntity>> getJournalRecords(@Field("str") String str);

    /** api.fd.userbank_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<CommonListResponse<BankCardEntity>> getUserBanks(@Field("str") String str);

    /** api.fd.withdrawals_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response> withdrawals(@Field("str") String str);

    /** api.fd.delbank_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response> deleteBank(@Field("str") String str);

    /** api.fd.banklist_demo */
    @FormUrlEncoded
    @POST("api")
    Flowable<Response> addBankCard(@Field("str") String str);
}
