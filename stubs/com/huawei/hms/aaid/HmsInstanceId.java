/*
 * Stand-in for Huawei's HmsInstanceId, playing HMS on this machine: getToken makes a token from the
 * app id, the package and the device (the same app on the same device gets the same token) and
 * refuses an empty app id.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws Exception {
        if (TextUtils.isEmpty(appId)) {
            throw new Exception("907135000: app id is missing");
        }
        return UUID.nameUUIDFromBytes((appId + "/" + context.getPackageName() + "/" + Build.FINGERPRINT)
                .getBytes()).toString().replace("-", "");
    }
}
