/*
 * Handles JPush broadcasts by branching on the intent action. Registration ids, connection changes
 * and rich-push callbacks are only logged, and custom messages go to processCustomMessage. Each
 * received notification re-registers a three-button notification builder, and an opened
 * notification leads to processNotificationTip. That method picks the screen to show by asking
 * AppUtils whether a task of this package is running: MessageActivity with the alert text if one
 * is, otherwise MainActivity if the package has a launch intent, otherwise a toast.
 */
package com.zalritra.hbzs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.MultiActionsNotificationBuilder;

import com.zalritra.hbzs.R;
import com.zalritra.hbzs.activity.MainActivity;
import com.zalritra.hbzs.activity.my.MessageActivity;
import com.zalritra.hbzs.util.AppUtils;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    /**
     * Every branch calls equals on the constant, not on the action, so a null action falls through
     * to the unhandled log instead of throwing. Branches that read the bundle throw a
     * NullPointerException when the intent carries no extras; the surrounding catch logs that
     * exception instead of letting it propagate out of the receiver.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " );
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + message);
                processCustomMessage(context, message);

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt yields 0 when the id extra is absent, so a logged 0 can mean the value
                // was missing.
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                // Each action gets the launcher icon, a button label and an extra string. The
                // builder is registered with JPush under id 2 again every time a notification
                // arrives, and it applies to notifications that request builder id 2.
                MultiActionsNotificationBuilder builder = new MultiActionsNotificationBuilder(context);
                builder.addJPushAction(R.mipmap.ic_launcher, "first", "my_extra1");
                builder.addJPushAction(R.mipmap.ic_launcher, "second", "my_extra2");
                builder.addJPushAction(R.mipmap.ic_launcher, "third", "my_extra3");
                JPushInterface.setPushNotificationBuilder(2, builder);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 打开了通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                processNotificationTip(context,bundle);
            }
            else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // Read from the intent itself rather than the bundle, defaulting to false when the
                // extra is absent.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            Log.e(TAG, "[MyReceiver] onReceive failed - " + intent.getAction(), e);
        }

    }

        private void processCustomMessage(Context context,String message) {


        }
    /**
     * 点击通知后按应用状态打开对应页面
     */
    private  void processNotificationTip(Context context,Bundle bundle){
        //应用存在(屏幕在停留页，顶层在停留页，后台有运行)
        if (AppUtils.isAppRunning(context,"com.zalritra.hbzs")){

            String message = bundle.getString(JPushInterface.EXTRA_ALERT);
            Intent intent = new Intent(context,MessageActivity.class);
            // NEW_TASK is needed because a receiver's context is not an Activity; CLEAR_TOP
            // removes any activities stacked above an existing MessageActivity in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
            Bundle sBundle = new Bundle();
            // The alert text, which may be null, travels under the key message; the receiving
            // screen has to read the same key.
            sBundle.putString("message",message);
            intent.putExtras(sBundle);
            context.startActivity(intent);

        } else if (context.getPackageManager().getLaunchIntentForPackage("com.zalritra.hbzs")!=null){
            //应用没有运行，但是手机上安装了这个应用,就会启动主页
            // Starts MainActivity directly rather than the launch intent found above.
            Intent packageIntent = new Intent(context,MainActivity.class);
            packageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
            Bundle sBundle = new Bundle();
            // Uses the same key as the running-app path but carries the literal sysmsg instead of
            // the alert text, so the notification content is not forwarded when no running task
            // was found.
            sBundle.putString("message","sysmsg");
            packageIntent.putExtras(sBundle);
            context.startActivity(packageIntent);
        } else {
            //应用没有运行，同时手机上没有安装此应用
            Toast.makeText(context.getApplicationContext(), "哟，赶紧下载安装这个APP吧", Toast.LENGTH_LONG).show();
        }

    }
}
