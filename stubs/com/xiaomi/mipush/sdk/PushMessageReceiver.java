/*
 * Stand-in for the Xiaomi push SDK's PushMessageReceiver: the app's manifest receiver, to which the
 * MiPushClient stand-in broadcasts register results and notifications.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Only register results, arrivals and clicks are dispatched here; onReceivePassThroughMessage is
 * never called by this stub, while the SDK calls it for pass-through messages.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final int TYPE_REGISTER = 1;
    static final int TYPE_ARRIVED = 2;
    static final int TYPE_CLICKED = 3;

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra("message");
        switch (intent.getIntExtra("type", 0)) {
            case TYPE_REGISTER:
                onCommandResult(context, (MiPushCommandMessage) message);
                onReceiveRegisterResult(context, (MiPushCommandMessage) message);
                break;
            case TYPE_ARRIVED:
                onNotificationMessageArrived(context, (MiPushMessage) message);
                break;
            case TYPE_CLICKED:
                onNotificationMessageClicked(context, (MiPushMessage) message);
                break;
            default:
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
