/*
 * Subclass of MOPushReceiver that handles two events. When a message arrives, its content goes
 * into MopushHelper.notifyMsg. When a message is clicked, AppActivity starts with the content in
 * the "push_click_msg" extra.
 */
package com.pridarel.thirdparty.mopush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obnetra.push.sdk.MOPushReceiver;
import com.obnetra.push.sdk.base.model.MOPushMessage;

import pridarel.games.AppActivity;

/**
 * Receives the pushed messages that MessageBroadcaster sends to this app and hands them to
 * MopushHelper.
 */
public class MopushReceiver extends MOPushReceiver {
    private static final String TAG = "MopushReceiver";

    @Override
    public void onNotificationMessageArrived(Context context, MOPushMessage msg) {
        Log.i(TAG, "收到推送消息");
        if (msg != null) {
            // Only the latest content is kept, because each arrival overwrites the previous value.
            MopushHelper.notifyMsg = msg.getContent();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MOPushMessage msg) {
        Log.i(TAG, "点击推送消息");
        Intent intent = new Intent(context, AppActivity.class);
        // Needed because this start comes from a receiver's context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null message still opens the activity, only without the extra.
        if (msg != null) {
            intent.putExtra("push_click_msg", msg.getContent());
        }
        context.startActivity(intent);
    }
}
