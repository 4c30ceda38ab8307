/*
 * Receives push broadcasts and turns pass-through payloads into a status-bar notification.
 * onReceive branches on an integer action taken from the intent extras. For the payload action it
 * decodes the bytes to text and hands them to showNotification, which parses the JSON into a
 * PushMessage, builds a notification with a custom layout, and attaches an intent that opens
 * HomeActivity with the raw JSON. Any exception while parsing or posting is swallowed, so a bad
 * payload shows nothing.
 */
package cn.lanvelio.doctor.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.home.HomeActivity;
import cn.lanvelio.doctor.business.model.push.PushMessage;
import cn.lanvelio.doctor.log.Logger;
import cn.lanvelio.doctor.util.StringUtil;

import com.alibaba.fastjson.JSON;

import java.util.Random;

/**
 * 消息推送广播接收器
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.trace();
        Bundle data = intent.getExtras();
        // If the action key is absent, getInt yields 0, which falls to the default case.
        int action = data.getInt("action");
        switch (action) {
            case 10001:
                // 获取透传数据
                byte[] payload = data.getByteArray("payload");

                data.getString("taskid");
                data.getString("messageid");

                if (payload != null) {
                    // The bytes are decoded with the platform default charset.
                    String payloadData = new String(payload);
                    Logger.debug("data=" + payloadData);
                    showNotification(context, payloadData);
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                data.getString("clientid");
                break;

            default:
                break;
        }
    }

    /**
     * 消息推送栏显示
     */
    private void showNotification(Context context, String data) {
        // Empty text is dropped before any JSON parsing is tried.
        if (StringUtil.isEmpty(data)) {
            return;
        }
        try {
            PushMessage push = JSON.parseObject(data, PushMessage.class);
            // A payload that parses but has no content object is dropped, because both the title
            // and the body come from it.
            if (push == null || push.getContent() == null) {
                return;
            }
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification(R.mipmap.ic_launcher, push.getContent().getTitle(),
                    System.currentTimeMillis());
            notification.defaults |= Notification.DEFAULT_LIGHTS; // 呼吸灯
            notification.defaults |= Notification.DEFAULT_SOUND; // 声音
            notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后取消
            // The title and body are drawn into the notification_push layout instead of the
            // default template.
            notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_push);
            notification.contentView.setTextViewText(R.id.title, push.getContent().getTitle());
            notification.contentView.setTextViewText(R.id.content, push.getContent().getContent());

            Intent intent = new Intent(context, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("push_notification", true);
            // The raw JSON string, not the parsed object, is forwarded, so HomeActivity receives
            // the payload exactly as it arrived, together with the push_notification marker.
            intent.putExtra("push_data", data);
            // A request code from a time-seeded Random usually differs between pushes. This keeps
            // each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not rewrite the extras of
            // an earlier one.
            notification.contentIntent = PendingIntent.getActivity(context,
                    new Random(System.currentTimeMillis()).nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Because the id is always 1, each new push replaces the previous notification instead
            // of stacking beside it.
            notificationManager.notify(1, notification);
        } catch (Exception ignored) {
        }
    }
}
