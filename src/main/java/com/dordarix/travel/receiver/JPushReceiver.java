/*
 * Handles push broadcasts from the JPush SDK by dispatching on the intent action. A registration
 * ID is saved to app config. A received notification updates the user-type and news flags, is
 * rebroadcast inside the app, and has its JSON extras parsed for verification results or a forced
 * logout. An opened notification of push type 4 opens the order screen; other actions are only
 * logged.
 */
package com.dordarix.travel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.framewok.utils.Logger;
import com.google.gson.Gson;
import com.dordarix.travel.AppContext;
import com.dordarix.travel.bean.JPushMessage;
import com.dordarix.travel.bean.SecretlyEntity;
import com.dordarix.travel.consumer.ui.PlaceOrderActivity;
import com.dordarix.travel.event.ForcedOffLineEvent;
import com.dordarix.travel.ui.MainActivity;
import com.dordarix.travel.util.AppConstants;
import com.dordarix.travel.util.RequestSigner;

import org.greenrobot.eventbus.EventBus;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only the registration, notification-received and notification-opened branches change
        // state; the rest only log.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[JPushReceiver] 接收Registration Id : " + regId);
            // The registration ID is kept in config under "juser.id".
            AppContext.getInstance().putConfig("juser.id", regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[JPushReceiver] 接收到推送下来的通知");
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[JPushReceiver] 接收到推送下来的通知的ID: " + notificationId);
            // An alert text of exactly "200" sets the user type to "2", the same value that an
            // "auth_success" message sets in handleMessage.
            if (TextUtils.equals(bundle.getString(JPushInterface.EXTRA_ALERT),"200")){
                AppContext.getInstance().putConfig("user.type","2");
            }
            // Flags unread news in config before the message is broadcast and parsed.
            AppContext.getInstance().putConfig("news","true");
            handleMessage(context,bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[JPushReceiver] 用户点击打开了通知");
            handleNotificationOpened(context,bundle);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[JPushReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[JPushReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 处理收到的通知：广播消息内容，并解析附加字段
     */
    private void handleMessage(Context context, Bundle bundle){
        String title = bundle.getString(JPushInterface.EXTRA_ALERT);
        //广播收到的消息
        Intent msgIntent = new Intent(AppConstants.MESSAGE_KEY);
        // Rebroadcasts the alert text as the "message" extra of an app-defined action, so any
        // receiver registered for it gets the text.
        msgIntent.putExtra("message", title);
        context.sendBroadcast(msgIntent);

        String jsonData = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Logger.log("jsonData  " + jsonData);
        Gson gson = new Gson();
        // The JSON is classified by substring, not by parsing. A payload containing "message_type"
        // anywhere is read as a JPushMessage even if it also contains "code", so this branch takes
        // priority.
        if (jsonData.contains("message_type")){
            JPushMessage jPushMessage = gson.fromJson(jsonData,JPushMessage.class);
            Logger.log("message_type = " + jPushMessage.message_type);
            // Verification results map to user types: "auth_success" stores "2" and "auth_failed"
            // stores "3"; any other message_type changes nothing.
            if (TextUtils.equals(jPushMessage.message_type,"auth_success")){//认证成功
                AppContext.getInstance().putConfig("user.type", "2");
            }else if (TextUtils.equals(jPushMessage.message_type,"auth_failed")){//认证失败
                AppContext.getInstance().putConfig("user.type", "3");
            }
        }else if (jsonData.contains("code")){
            SecretlyEntity securityCheckBean = gson.fromJson(jsonData,SecretlyEntity.class);
            // Only code 4001 posts the forced-logout event; other codes are parsed and then
            // ignored.
            if (securityCheckBean.code == 4001){
                EventBus.getDefault().post(new ForcedOffLineEvent());//强制退出登陆
            }
        }
    }

    /**
     * 处理通知栏消息点击事件
     */
    private void handleNotificationOpened(Context context, Bundle bundle){
        String jsonData = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Logger.log("jsonData  " + jsonData);
        Gson gson = new Gson();
        // Uses the same substring test as handleMessage. Payloads without "push_type" do nothing
        // when the notification is opened.
        if (jsonData.contains("push_type")){
            JPushMessage jPushMessage = gson.fromJson(jsonData,JPushMessage.class);
            Logger.log("push_type = " + jPushMessage.push_type);
            // Only push type 4 opens an order. The order serial, a fixed order_type of 2 and a
            // from_where of 1 are passed to PlaceOrderActivity.
            if (jPushMessage.push_type == 4){
                // FLAG_ACTIVITY_NEW_TASK is set below because a receiver context has no activity
                // task to start into.
                Intent intent = new Intent(context, PlaceOrderActivity.class);
                //创建activity任务栈
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.putExtra("order_type",2);
                intent.putExtra("order_sn",jPushMessage.order_sn);
                intent.putExtra("from_where",1);
                if (RequestSigner.isAppProcessAlive(context, "com.dordarix.travel")) {
                    //若app进程存在（虽然可能已切到后台）
                    Log.i("NotificationReceiver", "the app process is alive");
                    //构造一个用于在后台时返回主界面的intent
                    Intent launchIntent = new Intent(context, MainActivity.class);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // MainActivity is placed beneath the order screen, so pressing back from the
                    // order returns to the main screen instead of leaving the app.
                    Intent[] intents = {launchIntent, intent};
                    context.startActivities(intents);
                } else {
                    Logger.log("the app process is dead");
                    //重新启动app，并通过launchBundle传入要打开的订单
                    Intent launchIntentForPackage = context.getPackageManager()
                            .getLaunchIntentForPackage("com.dordarix.travel");
                    // When the process is gone, the package's launcher intent restarts the app
                    // instead of opening PlaceOrderActivity directly. The same three values travel
                    // in a nested "launchBundle" extra.
                    launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    Bundle launchBundle = new Bundle();
                    launchBundle.putInt("order_type",2);
                    launchBundle.putString("order_sn",jPushMessage.order_sn);
                    launchBundle.putInt("from_where",1);
                    launchIntentForPackage.putExtra("launchBundle", launchBundle);
                    context.startActivity(launchIntentForPackage);
                }
            }
        }
    }

}
