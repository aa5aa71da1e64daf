/*
 * Static hooks that ThirdPartyHelper can reach by name. Lifecycle and intent hooks record only
 * their name, while the string hooks add their argument after a colon, as in loginSuccess:s. Both
 * fields are static and live across tests, so a test has to clear calls and set intercept itself.
 */
package com.pridarel.thirdparty.weixin;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * A test helper at one of the names that ThirdPartyHelper dispatches to: it records each call.
 */
public class WXEntryHandler {
    public static final List<String> calls = new ArrayList<>();
    /**
     * What handleQuitGame answers; it stays false until a test sets it.
     */
    public static boolean intercept;

    public static void onLaunchCreate(Context context) { calls.add("onLaunchCreate"); }
    public static void onMainCreate(Context context) { calls.add("onMainCreate"); }
    public static void onResume(Context context) { calls.add("onResume"); }
    public static void onPause(Context context) { calls.add("onPause"); }
    public static void onStop(Context context) { calls.add("onStop"); }
    public static void onDestroy(Context context) { calls.add("onDestroy"); }
    public static void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
    public static void activeDevice(String s) { calls.add("activeDevice:" + s); }
    public static void registerAccount(String s) { calls.add("registerAccount:" + s); }
    public static void loginSuccess(String s) { calls.add("loginSuccess:" + s); }
    public static void startPay(String s) { calls.add("startPay:" + s); }
    public static void paySuccess(String s) { calls.add("paySuccess:" + s); }

    /**
     * Records the count it is given and returns intercept, letting a test choose whether quitting
     * is handled here.
     */
    public static boolean handleQuitGame(String count) {
        calls.add("handleQuitGame:" + count);
        return intercept;
    }
}
