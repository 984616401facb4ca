/*
 * Push-message service that turns pass-through payloads into system notifications or spoken
 * alerts. onReceiveMessageData acknowledges each message, drops it when the payload is missing or
 * no login token is stored, and hands the decoded JSON to parseMessageData, which switches on the
 * action code. Every notification path ends in the four-argument launchNotification, which builds
 * a notification opening a given activity. Action 304 goes to startSpeaking instead, which lazily
 * sets up the speech synthesizer and speaks only while the app is in the background. The remaining
 * SDK callbacks are empty.
 */
package com.zenrilor.supermarket.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.SpeechSynthesizer;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.activity.MessageDetailActivity;
import com.zenrilor.supermarket.activity.OrderDetailActivity;
import com.zenrilor.supermarket.activity.PaydetailActivity;
import com.zenrilor.supermarket.activity.SenderActivity;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.model.PushM;

import java.util.List;

/**
 * 继承 GTIntentService 接收来自个推的消息, 所有消息在线程中回调, 如果注册了该服务, 则务必要在 AndroidManifest中声明, 否则无法接受消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执
 */
public class GeTuiIntentService extends GTIntentService {

    private static final String TAG = "GeTuiIntentService";

    /**
     * Used for both channel creation and the builder; on Android O and later a notification only
     * shows on an existing channel, so the two must match.
     */
    public static final String CHANNEL_ID_STRING = "tuisong";

    /**
     * Created on first use by initTTs and reused for later messages.
     */
    private SpeechSynthesizer mTts;
    /**
     * Selects the parameter branch in initTTs; it is never reassigned, so the cloud branch is the
     * one taken.
     */
    private String mEngineType = "cloud";

    //语音提示 需要使用的
    private Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Bound to the main looper because push callbacks arrive on a worker thread and the
        // foreground toast needs a looper thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String taskId = msg.getTaskId();
        String messageId = msg.getMessageId();
        byte[] payload = msg.getPayload();
        //第三方回执调用接口 用于完成透传消息的接收反馈
        PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, 90001);


        // Requires the application object to be a ZxrApp.
        String token = ((ZxrApp) getApplication()).getSuperToken();
        if (payload == null || TextUtils.isEmpty(token)) {
            return;
        }
        // Decoded with the platform default charset.
        String data = new String(payload);
        parseMessageData(data);
    }

    private void parseMessageData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // Actions not listed in the switch are ignored; title, msgId and ext are only read by the
        // 300-range cases.
        PushM m = JSON.parseObject(data, PushM.class);
        int action = m.action;
        String text = m.text;
        switch (action) {
            case 10:
            case 20:
            case 30:
            case 40:
            case 50:
            case 60:
                String noificatName = "平台通知";
                // The text is both the category and the notification id: text "2" picks the
                // system-notice title and, through parseLong, id 2, so a newer notice of the same
                // category replaces the shown one. Other numeric text keeps the default platform
                // title.
                if (text.equals("1")) {
                    noificatName = "订单通知";
                } else if (text.equals("2")) {
                    noificatName = "系统通知";
                } else if (text.equals("3")) {
                    noificatName = "账户通知";
                } else if (text.equals("4")) {
                    noificatName = "活动通知";
                }
                long id = Long.parseLong(text);
                launchNotification(noificatName, id);
                // Both preference flags are set to 1 for every notice in this group.
                SharePreferenceUtil.saveInt("haveMessage", 1, this);
                SharePreferenceUtil.saveInt("shouldRefreshNumberO", 1, this);
                break;
            case 300:
                //供应商身份变化
                launchNotification(m.title, text, m.msgId);
                break;
            case 302:
                //采购员下单成功已成功自动付款
                String orderDetailStrig = m.ext;
                String orderTitle = m.title;
                try {
                    JSONObject jsonObject = JSON.parseObject(orderDetailStrig);
                    // If ext is not JSON or lacks orderId, the exception is caught and no
                    // notification appears.
                    long orderId = jsonObject.getLong("orderId");
                    Intent intent = new Intent(GeTuiIntentService.this, OrderDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    // Passing the action as request code means each new 302 notification replaces
                    // the previous one; 303 and 305 behave the same way.
                    launchNotification(orderTitle, text, action, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 303:
                //订单未能付款,需手动付款
                launchNotification(m.title, text, action, new Intent(GeTuiIntentService.this, PaydetailActivity.class));
                break;
            case 304:
                //网页端点击【自提】完成订单，提醒当前商户去进行【确认收货】
                if (!TextUtils.isEmpty(text)) {
                    // Empty text skips this case entirely; 304 never posts a notification.
                    startSpeaking(text);
                }
                break;
            case 305:
                //买行家知识更新时,提醒APP消息通知
                String knowledgeTitle = m.title;
                String knowledgeText = text;//买行家知识更新
                String knowledgeExt = m.ext;
                try {
                    // ext supplies h5Title and url, which become SenderActivity's intent_title and
                    // intent_url extras; a non-JSON ext is caught and shows nothing.
                    JSONObject obj = JSON.parseObject(knowledgeExt);
                    String h5Title = obj.getString("h5Title");
                    String pageUrl = obj.getString("url");
                    Intent intent = new Intent(GeTuiIntentService.this, SenderActivity.class);
                    intent.putExtra("intent_title", h5Title);
                    intent.putExtra("intent_url", pageUrl);
                    launchNotification(knowledgeTitle, knowledgeText, action, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Message-center destination: title and id go to MessageDetailActivity as extras, and noa also
     * serves as request code and notification id.
     */
    private void launchNotification(String title, String content, long noa) {
        Intent intent = new Intent(GeTuiIntentService.this, MessageDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", noa);
        launchNotification(title, content, noa, intent);
    }

    private void launchNotification(String title, long noa) {
        // Wraps fixed text around the title, so the body always names the category chosen in
        // parseMessageData.
        String content = "您有一条" + title + "!";
        launchNotification(title, content, noa);
    }

    /**
     * requestCode, cast to int, is both the PendingIntent request code and the notification id;
     * with FLAG_UPDATE_CURRENT a repeated code refreshes the pending intent's extras and replaces
     * the shown notification.
     */
    private void launchNotification(String title, String content, long requestCode, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs before each notification; creating a channel whose ID already exists leaves
            // that channel in place.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID_STRING, "推送消息", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(GeTuiIntentService.this, CHANNEL_ID_STRING);
        builder.setSmallIcon(R.drawable.icon_logo);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo));
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content)
                .setBigContentTitle(title));
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setContentIntent(PendingIntent.getActivity(GeTuiIntentService.this,
                (int) requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        Notification notification = builder.build();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // flags is assigned outright rather than ORed, leaving auto-cancel as the only flag, so a
        // tap dismisses the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        if (notificationManager != null) {
            notificationManager.notify((int) requestCode, notification);
        }
    }

    private void startSpeaking(String text) {
        // If the synthesizer cannot be created, nothing is spoken or toasted for this message.
        initTTs();
        if (mTts != null) {
            // Speech plays only while the app process is not in the foreground; in the foreground
            // the text is toasted instead.
            if (isBackground(GeTuiIntentService.this)) {
                mTts.startSpeaking(text, null);
            } else {
                // Posted to the main looper because this runs on the push worker thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GeTuiIntentService.this, text, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    private void initTTs() {
        // 使用SpeechSynthesizer 合成音频
        if (mTts == null) {
            // If creation returns null, mTts stays null and the next call tries again.
            mTts = SpeechSynthesizer.createSynthesizer(this, null);
            // 清空参数
            if (mTts == null) {
                return;
            }
            mTts.setParameter("params", null);
            // 根据合成引擎设置相应参数
            if (mEngineType.equals("cloud")) {
                mTts.setParameter("engine_type", "cloud");
                // 设置在线合成发音人
                mTts.setParameter("voice_name", "xiaoyan");
                //设置合成语速
                mTts.setParameter("speed", "50");
                //设置合成音调
                mTts.setParameter("pitch", "50");
                //设置合成音量
                mTts.setParameter("volume", "50");
            } else {
                mTts.setParameter("engine_type", "local");
                // 设置本地合成发音人 voicer为空，默认通过语音+界面指定发音人。
                mTts.setParameter("voice_name", "");
            }
            //设置播放合成音频打断音乐播放，默认为true
            mTts.setParameter("stream_type", "3");
            mTts.setParameter("request_audio_focus", "true");

            // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
            // 注：AUDIO_FORMAT参数语记需要更新版本才能生效
            mTts.setParameter("audio_format", "wav");
            mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

    }

    /**
     * Finds this app's process by package name and returns true when its importance is anything
     * but IMPORTANCE_FOREGROUND; returns false when it is foreground or not in the list.
     */
    public boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
                else {
                    return false;
                }
            }
        }
        return false;
    }
}
