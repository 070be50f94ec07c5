/*
 * Runs a sticky background service that holds a partial wake lock and takes a high-accuracy
 * location fix every two seconds. Once a minute a Timer task reports the latest position. When an
 * order number is in config, the position is posted to the order-location API, and users of type
 * "2" may also publish it through the AMap nearby-search service under a driver id or an order id.
 * The location callback fills latitude, longitude and lastPoint and the timer task reads them, so
 * nothing is sent before the first fix. The static keepAlive flag decides whether onDestroy starts
 * the service again.
 */
package com.dordarix.travel.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.NearbySearchResult;
import com.amap.api.services.nearby.UploadInfo;
import com.android.framewok.utils.NetworkUtils;
import com.android.framewok.utils.Logger;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.bean.Response;
import com.dordarix.travel.common.http.ApiManager;
import com.dordarix.travel.common.http.subscriber.BaseObserver;
import com.dordarix.travel.util.RequestSigner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import io.reactivex.schedulers.Schedulers;

public class UploadLocationService extends Service implements AMapLocationListener, NearbySearch.NearbyListener {
    /**
     * 1000 * 60 * 1 = 60,000 ms, so the timer task runs once a minute; the first run has delay 0
     * and usually finds no fix yet.
     */
    private static final long UPLOAD_INTERVAL_MS = 1000 * 60 * 1L;
    /**
     * Shared by every instance and read in onDestroy to decide on a restart. uploadLocation sets
     * it false for a user who is neither type "2" nor on an order, and the twentieth tick sets it
     * true again.
     */
    public static boolean keepAlive = true;
    /**
     * Last distinct fix, used as the nearby-search point. It is null before any fix and again
     * after a fix repeats the previous one, and uploadLocation skips the driver upload while it is
     * null.
     */
    private LatLonPoint lastPoint;
    private Timer timer;
    /**
     * Counts timer runs since the last restart cycle.
     */
    private int tickCount =0;

    private PowerManager.WakeLock wakeLock;// 锁屏唤醒
    public AMapLocationClient locationClient = null;//声明AMapLocationClient类对象
    private AMapLocationClientOption locationOption = null;//定位参数
    /**
     * Both are set together from the last successful fix, as decimal strings; while empty they
     * block every upload.
     */
    private String latitude;
    private String longitude;

    /**
     * Nearby-search instance with this service as listener; uploadDriverLocation may destroy it
     * and fetch a fresh one.
     */
    private NearbySearch nearbySearch;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // acquireWakeLock does nothing while a lock is held, so repeated start commands keep the
        // single lock that onDestroy releases.
        acquireWakeLock();
        startLocation(); //开始定位
        nearbySearch = NearbySearch.getInstance(getApplicationContext());
        nearbySearch.addNearbyListener(this);

        // A repeated start replaces the running timer rather than adding a second one.
        if(timer!=null){
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Trace: runs 1 to 20 raise tickCount to 20. On the 21st run, about twenty minutes
                // in, the count resets, keepAlive is set and the service stops, so onDestroy
                // starts it again. This run still raises the count to 1 and uploads once more.
                if(tickCount == 20){
                    //当然会从新执行 onCreate
                    tickCount =0;
                    keepAlive = true;
                    stopSelf();
                }
                tickCount++;

                uploadLocation();
            }
        },
        0, UPLOAD_INTERVAL_MS);

        // START_STICKY asks the system to recreate the service after killing it, possibly with a
        // null intent; onStartCommand never reads the intent.
        return START_STICKY;
    }


    /**
     * Called on the Timer thread, not the main thread. It returns early without network or without
     * a fix. With no order number, a type "2" user falls through to the nearby upload, while
     * anyone else clears keepAlive and stops the service with no restart. With an order number,
     * the position is first posted to the order API. Any exception is printed and that tick is
     * dropped.
     */
    public void uploadLocation() {
        try{
            if(! NetworkUtils.isNetworkAvailable(getApplicationContext()))
                return;
            if(!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)){
                if(TextUtils.isEmpty(AppContext.getInstance().getConfig("order.sn"))) {
                    String userType = AppContext.getInstance().getConfig("user.type");
                    if(userType != null && userType.equals("2")) {
                        //司机上传位置信息
                    } else {
                        keepAlive = false;
                        stopSelf();
                    }
                } else {
                    uploadOrderLocation();
                }
                // 司机上传位置信息
                if(lastPoint != null) {
                    uploadDriverLocation();
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Builds the request map with the token, the order number and the current coordinates, signs
     * it with RequestSigner and sends it on the IO scheduler. The response is handled on the main
     * thread, where only a success is logged.
     */
    private void uploadOrderLocation() {
        Map<String,String> options = new HashMap<String, String>();
        options.put("method", "api.fd.orderlocation_demo");
        options.put("token", AppContext.getInstance().getConfig("user.token"));
        options.put("version", "demo");
        options.put("order_sn", AppContext.getInstance().getConfig("order.sn"));
        options.put("longitude", longitude);
        options.put("latitude", latitude);

        ApiManager.createRetrofit().getApiService().uploadOrderLocation(RequestSigner.sign(options))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        handleUploadResponse(response);
                    }

                    // Empty, so messages passed here are dropped.
                    @Override
                    public void showToast(String msg) {

                    }

                    public void handleUploadResponse(Response response) {
                        if(response.isSuccess()) {
                            Log.e("upload", "上传位置成功");
                        }

                    }
                });
    }

    /**
     * Runs for every fix from the two-second location client. A null fix or a nonzero error code
     * is ignored, and the previous values stay.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if(amapLocation != null){
            if(amapLocation.getErrorCode() == 0){
                //定位成功回调信息，设置相关消息
                int type=amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                latitude=String.valueOf(amapLocation.getLatitude());//获取纬度
                longitude=String.valueOf(amapLocation.getLongitude());//获取经度
                float accuracy=amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间

                // lastPoint toggles on identical fixes: fix A sets it to A, a second A clears it
                // to null, and a third A sets it again. A different position always replaces it.
                if(lastPoint == null) {
                    lastPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                } else if(amapLocation.getLatitude() == lastPoint.getLatitude() && amapLocation.getLongitude() == lastPoint.getLongitude()) {
                    lastPoint = null;
                } else {
                    lastPoint = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                }


            }
        }
    }

    /**
     * Only users of type "2" publish. With no service order number, the id is "driver_" plus the
     * cached JPush id. Otherwise the order number is the id for three uploads, after which it is
     * cleared from config. NearbySearch is destroyed before the first order upload and after the
     * third, then fetched again when needed.
     */
    private void uploadDriverLocation() {
        String userType = AppContext.getInstance().getConfig("user.type");
        if(TextUtils.isEmpty(userType) || !userType.equals("2")) {
            //非司机不上传位置信息
            return;
        }
        UploadInfo uploadInfo = new UploadInfo();
        uploadInfo.setCoordType(1);
        uploadInfo.setPoint(lastPoint);
        String orderSn = AppContext.getInstance().getConfig("service.order_sn");
        if(TextUtils.isEmpty(orderSn)) {
            String userId = AppContext.getInstance().getConfig("juser.id");
            if(TextUtils.isEmpty(userId)) {
                // The registration id is stored under juser.id so later uploads reuse it instead
                // of asking JPush again.
                userId = JPushInterface.getRegistrationID(getApplicationContext());
                AppContext.getInstance().putConfig("juser.id", userId);
            }
            uploadInfo.setUserID("driver_" + userId);
        } else {
            // Trace: the first order upload finds 0, destroys the instance and counts 1; the
            // second counts 2; the third counts 3, resets to 0, clears the order number and marks
            // the reset.
            if(uploadCount == 0) {
                // 以订单号首次上传前销毁NearbySearch
                NearbySearch.destroy();
                nearbySearch = null;
            }
            uploadInfo.setUserID(orderSn);
            uploadCount++;
            if(uploadCount==3) {
                uploadCount = 0;
                AppContext.getInstance().putConfig("service.order_sn", "");
                searchResetPending = true;
            }
        }
        // Fetched again after either destroy, with this service registered as listener once more.
        if(nearbySearch == null) {
            nearbySearch = NearbySearch.getInstance(getApplicationContext());
            nearbySearch.addNearbyListener(this);
        }
        // Uploads when an order number is set; without one, only when user.role is not "1".
        if(!TextUtils.isEmpty(orderSn) || !AppContext.getInstance().getConfig("user.role").equals("1")) {
            nearbySearch.uploadNearbyInfoAsyn(uploadInfo);
            Logger.debug("upload " + uploadInfo.getUserID() + " " + uploadInfo.getPoint());
        }

        // This runs after the upload call, so the third order upload is issued before the instance
        // is destroyed.
        if(searchResetPending) {
            //以订单号上传三次后重置NearbySearch
            NearbySearch.destroy();
            nearbySearch = null;
            searchResetPending = false;
        }
    }

    @Override
    public void onUserInfoCleared(int i)  {
        // 用户信息删除通知
    }

    /**
     * Order-number uploads since the last reset; stays between 0 and 2 between calls.
     */
    int uploadCount = 0;
    /**
     * Set on the third order upload so that the end of uploadDriverLocation destroys NearbySearch.
     */
    boolean searchResetPending = false;
    @Override
    public void onNearbyInfoSearched(NearbySearchResult nearbySearchResult, int resultCode) {
    }

    @Override
    public void onNearbyInfoUploaded(int resultCode) {
        // Logs the result code of each nearby upload; nothing is retried.
        Log.e("upload", "" +resultCode);
    }

    /**
     * 启动定位
     */
    private void startLocation(){
        // The client is built and started only when none exists, so repeated start commands reuse
        // the running one.
        if(locationClient == null){
            //初始化定位
            locationClient = new AMapLocationClient(this);
            //初始化定位参数
            locationOption = new AMapLocationClientOption();

            //设置定位回调监听
            locationClient.setLocationListener(this);
            //设置定位模式为Hight_Accuracy高精度模式。
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔为2秒,单位毫秒
            locationOption.setInterval(2000);
            //给定位客户端设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown releases the wake lock, cancels the timer and destroys the location client
        // before deciding on a restart.
        super.onDestroy();
        releaseWakeLock();
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        // Location stops with the service; startLocation builds a new client on the next start.
        if(locationClient!=null){
            locationClient.onDestroy();
            locationClient=null;
        }
        // The twenty-tick cycle comes back through this restart. The flag stays false only after
        // uploadLocation cleared it, and then the service stays stopped.
        if(keepAlive){
            startService(new Intent(this, UploadLocationService.class));
        }
        NearbySearch.destroy();
        Logger.debug("service is destroyed!");

    }

    private void acquireWakeLock() {
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running with the screen off so the timer and
            // location updates continue. The lock is taken without a timeout and is held until
            // releaseWakeLock.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PAIKE");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }


    /**
     * 释放唤醒锁
     */
    private void releaseWakeLock() {
        if (null != wakeLock) {
            // Nulling the field lets the next acquireWakeLock create and take a fresh lock.
            wakeLock.release();
            wakeLock = null;
        }
    }
}
