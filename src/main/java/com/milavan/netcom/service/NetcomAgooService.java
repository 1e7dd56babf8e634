/*
 * Receives Agoo push messages and turns each non-empty one into a system notification. onMessage
 * reads the message id and body from the intent and posts the work to the application's UI
 * handler, where the body is parsed as JSON for title, text and url. createNotification builds the
 * notification and, on Android O and later, registers its channel. getMainActivityIntent makes a
 * tap open MainActivity with the url. The registration and error callbacks only log.
 */
package com.milavan.netcom.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.cnloginsdk.R;
import com.milavan.netcom.NetcomApplication;
import com.milavan.netcom.activity.MainActivity;
import com.taobao.agoo.TaobaoBaseIntentService;

public class NetcomAgooService extends TaobaoBaseIntentService {


    private static final String TAG = "NetcomAgooService";

    @Override
    protected void onUnregistered(Context context, String registrationId) {

    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.e(TAG, "onError errorId: " + errorId);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.e(TAG, "onRegistered");
    }


    // receive message
    @Override
    protected void onMessage(final Context context, Intent intent) {
        // The body should be a JSON object with title, text and url keys. Parsing other content
        // fails, and the exception is caught inside the posted task.
        String messageId = intent.getStringExtra("id");
        String message = intent.getStringExtra("body");
        Log.e(TAG, "========================");
        Log.e(TAG, "---------- thread id: " + Thread.currentThread().getId());
        Log.e(TAG, "messageId: " + messageId);
        Log.e(TAG, "message: " + message);
        Log.e(TAG, "------------------------");
        final String finalMessage = message;
        // The work is posted, so the closing log line below runs before the notification appears.
        // An empty or missing body shows nothing.
        NetcomApplication.sUIHandler.post(() -> {
            if (!TextUtils.isEmpty(finalMessage)) {
                try {
                    JSONObject jsonObject = JSON.parseObject(finalMessage);
                    String title = jsonObject.getString("title");
                    String text = jsonObject.getString("text");
                    String url = jsonObject.getString("url");

                    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    Notification.Builder builder = createNotification(nm, title, text);
                    // Without a url the notification has no tap action; requestCode is the same
                    // 1001 for every message.
                    if (!TextUtils.isEmpty(url)) {
                        int requestCode = 1001;
                        builder.setContentIntent(getMainActivityIntent(context, url, requestCode));
                    }
                    // The fixed id 3 means each new message replaces the previous notification
                    // instead of adding another.
                    nm.notify(3, builder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Log.e(TAG, "---------- 推送完毕 --------------");

    }

    private Notification.Builder createNotification(NotificationManager nm, String title, String text) {
        final Notification.Builder builder = new Notification.Builder(this)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.ic_launcher);

        // On Android O and later a notification needs a channel. This one is created on every
        // message under the same id "channel_id", and the builder is pointed at that id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel_id", "app_msg",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.canBypassDnd();//可否绕过，请勿打扰模式
            channel.canShowBadge();//桌面launcher消息角标
            channel.enableLights(true);//是否允许指示灯
            channel.enableVibration(true);
            channel.setBypassDnd(true);//设置可以绕过，请勿打扰模式
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);//屏幕显示
            channel.setLightColor(Color.RED);//指示灯颜色
            channel.getAudioAttributes();
            channel.setVibrationPattern(new long[]{100, 200, 100});//震动的模式
            channel.shouldShowLights();
            nm.createNotificationChannel(channel);
            builder.setChannelId("channel_id");
        }

        return builder;
    }

    /**
     * Setting the action to the current time makes each intent differ, so a fresh PendingIntent
     * carries the newest url instead of matching an older one. FLAG_ONE_SHOT lets it fire once,
     * and FLAG_IMMUTABLE keeps its extras fixed.
     */
    private static PendingIntent getMainActivityIntent(Context context, String targetUrl, int requestCode) {
        final Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
        notificationIntent.putExtra("url", targetUrl);
        notificationIntent.putExtra("useNativeTitleBar", true);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        ComponentName cn = new ComponentName(context, MainActivity.class);
        notificationIntent.setComponent(cn);

        return PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

}
