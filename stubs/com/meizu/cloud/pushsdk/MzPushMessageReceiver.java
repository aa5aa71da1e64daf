/*
 * Stand-in for the Meizu push SDK's MzPushMessageReceiver: the app's manifest receiver, to which the
 * PushManager stand-in broadcasts register results and notifications.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    static final String ACTION = "com.meizu.flyme.push.intent.MESSAGE";
    static final int TYPE_REGISTER = 1;
    static final int TYPE_ARRIVED = 2;
    static final int TYPE_CLICKED = 3;

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra("message");
        // Only register, arrival and click types reach a callback here. Unlike the Meizu SDK's
        // receiver, this stub never calls the unregister, switch, tag or alias status methods.
        switch (intent.getIntExtra("type", 0)) {
            case TYPE_REGISTER:
                onRegisterStatus(context, (RegisterStatus) message);
                break;
            case TYPE_ARRIVED:
                onNotificationArrived(context, (MzPushMessage) message);
                break;
            case TYPE_CLICKED:
                onNotificationClicked(context, (MzPushMessage) message);
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    }

    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
    }
}
