/*
 * Stand-in for the Meizu push SDK's PushManager, playing Meizu's push service on this machine:
 * registration makes a push id from the app id, the package and the device (the same app on the
 * same device gets the same id) and broadcasts it to the app's MzPushMessageReceiver with code
 * "200"; unregistering forgets it. deliverNotification is the service's side: it hands a
 * notification's arrival or click to the app's receiver.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

import java.io.Serializable;
import java.util.UUID;

public class PushManager {
    private static final String PREFS = "meizu_push_stub";

    public static void register(Context context, String appId, String appKey) {
        String pushId = UUID.nameUUIDFromBytes((appId + "/" + context.getPackageName() + "/" + Build.FINGERPRINT)
                .getBytes()).toString().replace("-", "");
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("push_id", pushId).apply();
        send(context, MzPushMessageReceiver.TYPE_REGISTER, new RegisterStatus("200", "success", pushId));
    }

    public static void unRegister(Context context, String appId, String appKey) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("push_id").apply();
    }

    /** The push id, or "" before registration. */
    public static String getPushId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("push_id", "");
    }

    public static void deliverNotification(Context context, MzPushMessage message, boolean clicked) {
        send(context, clicked ? MzPushMessageReceiver.TYPE_CLICKED : MzPushMessageReceiver.TYPE_ARRIVED, message);
    }

    private static void send(Context context, int type, Serializable message) {
        context.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("type", type).putExtra("message", message));
    }
}
