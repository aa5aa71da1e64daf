/*
 * Stand-in for the Xiaomi push SDK's MiPushClient, playing Xiaomi's push service on this machine:
 * registration makes a token from the app id, the package and the device (the same app on the same
 * device gets the same token) and broadcasts it to the app's PushMessageReceiver; unregistering
 * forgets it. deliverNotification is the service's side: it hands a notification's arrival or
 * click to the app's receiver.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.Serializable;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    private static final String PREFS = "mipush_stub";

    public static void registerPush(Context context, String appId, String appKey) {
        String regId = UUID.nameUUIDFromBytes((appId + "/" + context.getPackageName() + "/" + Build.FINGERPRINT)
                .getBytes()).toString().replace("-", "");
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("reg_id", regId).apply();
        Logger.log("registerPush " + appId);
        send(context, PushMessageReceiver.TYPE_REGISTER, new MiPushCommandMessage(Collections.singletonList(regId), 0, null));
    }

    public static void unregisterPush(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("reg_id").apply();
        Logger.log("unregisterPush");
    }

    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("reg_id", null);
    }

    public static void deliverNotification(Context context, MiPushMessage message, boolean clicked) {
        send(context, clicked ? PushMessageReceiver.TYPE_CLICKED : PushMessageReceiver.TYPE_ARRIVED, message);
    }

    private static void send(Context context, int type, Serializable message) {
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("type", type).putExtra("message", message));
    }
}
