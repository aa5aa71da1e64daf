/*
 * Forwards app lifecycle, account, payment, quit and permission events to a fixed list of optional
 * helper classes through reflection, so that only helpers packaged in the build receive them. Each
 * dispatcher walks the class-name array in order, resolves the class with getClass, looks up a
 * public static method with the same name and parameter types, and invokes it with a null
 * receiver. A class or method that is absent is skipped and the loop moves to the next name.
 * handleQuitGame is the only dispatcher that can stop early. exitGameProcess and getRunningApp
 * stand apart from the dispatch: they finish the activity and end the app's main process.
 */
package com.pridarel.thirdparty;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThirdPartyHelper {
    /**
     * Array order is the order in which helpers receive every event, and for handleQuitGame the
     * first helper returning true hides the event from the rest. Adding a helper only needs its
     * fully qualified name here; a name with no class on the classpath is silently ignored.
     */
    private static String[] thirdPartyHelperClasses = new String[]{"com.pridarel.thirdparty.weixin.WXEntryHandler",
            "com.pridarel.thirdparty.ysdk.YSDKHelper",
            "com.pridarel.thirdparty.baidu.BaiduHelper",
            "com.pridarel.thirdparty.qihoo.QihooHelper",
            "com.pridarel.thirdparty.huawei.HWHelper",
            "com.pridarel.thirdparty.trackingio.TrackingIOHelper",
            "com.pridarel.thirdparty.paptrans.PaptransHelper",
            "com.pridarel.thirdparty.xiaomi.XiaomiHelper",
            "com.pridarel.thirdparty.vivo.VivoHelper",
            "com.pridarel.thirdparty.oppo.OppoHelper",
            "com.pridarel.thirdparty.toutiao.ToutiaoHelper",
            "com.pridarel.thirdparty.gdt.GDTHelper",
            "com.pridarel.thirdparty.push.PushHelper",
            "com.pridarel.thirdparty.youqushare.YouQuShareHelper",
            "com.pridarel.thirdparty.meizu.MeizuHelper",
            "com.pridarel.thirdparty.samsung.SamsungHelper",
            "com.pridarel.thirdparty.toutiaoapplog.ToutiaoAppLog",
            "com.pridarel.thirdparty.baidu.BaiduAdHelper",
            "com.pridarel.thirdparty.csj.CsjAdHelper",
            "com.pridarel.thirdparty.adzone.AdZoneHelper",
            "com.pridarel.thirdparty.mopush.MopushHelper"
    };

    /**
     * count is passed through untouched. The result is true as soon as one helper intercepts; it
     * is false when none intercepts or no helper defines the method.
     */
    public static boolean handleQuitGame(String count){
        for (String className : thirdPartyHelperClasses) {
            Class<?> thirdParty = getClass(className);
            if(thirdParty != null){
                try {
                    Method m = thirdParty.getMethod("handleQuitGame", String.class);
                    // The helper's return value is cast and unboxed to boolean, so its
                    // handleQuitGame must return boolean.
                    boolean intercept = (boolean) m.invoke(null, count);
                    if (intercept) {
                        return true;
                    }
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }
            }
        }
        return false;
    }
    /**
     * Turns any lookup failure, such as ClassNotFoundException for a helper that is not packaged,
     * into null, which every caller treats as "skip". Nothing is cached, so each event resolves
     * every name again.
     */
    private static Class<?> getClass(String classPath) {
        Class<?> cls = null;
        try {
            // The one-argument forName also initializes the class, so a helper's static
            // initializer runs the first time any dispatcher reaches it.
            cls = Class.forName(classPath);
        } catch (Exception e) {
        }
        return cls;
    }

    /**
     * Same dispatch pattern as the others, with the Context handed to each helper's
     * onLaunchCreate.
     */
    public static void onLaunchCreate(Context context){
        for (String className : thirdPartyHelperClasses) {
            Class<?> thirdParty = getClass(className);
            if(thirdParty != null){
                try {
                    Method m = thirdParty.getMethod("onLaunchCreate", Context.class);
                    // An exception thrown inside a helper arrives wrapped in
                    // InvocationTargetException and is swallowed, so one failing helper does not
                    // stop later helpers from being called.
                    m.invoke(null, context);
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }
            }
        }
    }

    /**
     * Unlike the other dispatchers, this one prints a stack trace for each helper that lacks
     * onMainCreate. With many helpers on the list, a trace in the log is therefore normal and not
     * a failure.
     */
    public static void onMainCreate(Context context) {
        for (String className : thirdPartyHelperClasses) {
            try {
                Class<?> thirdParty = getClass(className);
                if (thirdParty != null) {
                    Method m = thirdParty.getMethod("onMainCreate", Context.class);
                    m.invoke(null, context);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each helper defining onResume(Context) gets the same context, in array order.
     */
    public static void onResume(Context context) {
        for (String className : thirdPartyHelperClasses) {
            Class<?> thirdParty = getClass(className);
            if(thirdParty != null){
                try {
                    Method m = thirdParty.getMethod("onResume", Context.class);
                    m.invoke(null, context);
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }
            }
        }
    }

    /**
     * Same pattern for onPause(Context); failures are ignored per helper.
     */
    public static void onPause(Context context) {
        for (String className : thirdPartyHelperClasses) {
            Class<?> thirdParty = getClass(className);
            if(thirdParty != null){
                try {
                    Method m = thirdParty.getMethod("onPause", Context.class);
                    m.invoke(null, context);
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }
            }
        }
    }

    /**
     * Same pattern for onStop(Context).
     */
    public static void onStop(Context context) {
        for (String className : thirdPartyHelperClasses) {
            Class<?> thirdParty = getClass(className);
            if(thirdParty != null){
                try {
                    Method m = thirdParty.getMethod("onStop", Context.class);
                    m.invoke(null, context);
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }
            }
        }
    }

    /**
     * Same pattern for onDestroy(Context).
     */
    public static void onDestroy(Context context) {
        for (String className : thirdPartyHelperClasses) {
            Class<?> thirdParty = getClass(className);
            if(thirdParty != null){
                try {
                    Method m = thirdParty.getMethod("onDestroy", Context.class);
                    m.invoke(null, context);
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }
            }
        }
    }

    /**
     * Same pattern for onRestart(Context).
     */
    public static void onRestart(Context context) {
        for (String className : thirdPartyHelperClasses) {
            Class<?> thirdParty = getClass(className);
            if(thirdParty != null){
                try {
                    Method m = thirdParty.getMethod("onRestart", Context.class);
                    m.invoke(null, context);
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }
            }
        }
    }

    /**
     * The Intent is forwarded unchanged to each helper's onNewIntent(Intent).
     */
    public static void onNewIntent(Intent intent) {
        for (String className : thirdPartyHelperClasses) {
            Class<?> thirdParty = getClass(className);
            if(thirdParty != null){
                try {
                    Method m = thirdParty.getMethod("onNewIntent", Intent.class);
                    m.invoke(null, intent);
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }
            }
        }
    }

    /**
     * The lookup uses int.class, so a helper must declare primitive int parameters; a helper
     * declaring Integer would not match and would be skipped. invoke unboxes the autoboxed codes
     * back to int.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (String className : thirdPartyHelperClasses) {
            Class<?> thirdParty = getClass(className);
            if(thirdParty != null){
                try {
                    Method m = thirdParty.getMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.invoke(null, requestCode, resultCode, data);
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }
            }
        }
    }
    /**
     * The string payload is passed through unchanged; its format is set by whoever calls this and
     * read by each helper.
     */
    public static void activeDevice(String str) {
        for (String className : thirdPartyHelperClasses) {
            Class<?> thirdParty = getClass(className);
            if(thirdParty != null){
                try {
                    Method m = thirdParty.getMethod("activeDevice", String.class);
                    m.invoke(null, str);
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }
            }
        }
    }

    /**
     * Same string pass-through for registerAccount.
     */
    public static void registerAccount(String str) {
        for (String className : thirdPartyHelperClasses) {
            Class<?> thirdParty = getClass(className);
            if(thirdParty != null){
                try {
                    Method m = thirdParty.getMethod("registerAccount", String.class);
                    m.invoke(null, str);
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }
            }
        }
    }

    /**
     * Same string pass-through for loginSuccess.
     */
    public static void loginSuccess(String str) {
        for (String className : thirdPartyHelperClasses) {
            Class<?> thirdParty = getClass(className);
            if(thirdParty != null){
                try {
                    Method m = thirdParty.getMethod("loginSuccess", String.class);
                    m.invoke(null, str);
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }
            }
        }
    }

    /**
     * Same string pass-through for startPay.
     */
    public static void startPay(String str) {
        for (String className : thirdPartyHelperClasses) {
            Class<?> thirdParty = getClass(className);
            if(thirdParty != null){
                try {
                    Method m = thirdParty.getMethod("startPay", String.class);
                    m.invoke(null, str);
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }
            }
        }
    }

    /**
     * Same string pass-through for paySuccess.
     */
    public static void paySuccess(String str) {
        for (String className : thirdPartyHelperClasses) {
            Class<?> thirdParty = getClass(className);
            if(thirdParty != null){
                try {
                    Method m = thirdParty.getMethod("paySuccess", String.class);
                    m.invoke(null, str);
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }
            }
        }
    }
    /**
     * Finishes the activity, kills every running process named exactly like the package, then
     * calls System.exit(0). Any exception before that point skips the remaining steps silently.
     */
    public static void exitGameProcess(Activity context){
        try{
            // Pids are collected before finish() is called, so the process list is read while the
            // activity is still alive.
            ArrayList<Integer> pids=new ArrayList<Integer>();
            Iterator<ActivityManager.RunningAppProcessInfo> processIterator = getRunningApp(context);
            if(processIterator!=null){
                String currentPkgName=context.getPackageName();
                while(processIterator.hasNext()){
                    ActivityManager.RunningAppProcessInfo processInfo= processIterator.next();
                    // Only an exact name match is collected, so a process named with a suffix
                    // after the package name is not killed here.
                    if (processInfo.processName.equals(currentPkgName)){
                        pids.add(processInfo.pid);
                    }
                }
            }
            // finish() is skipped when the activity is already finishing, to avoid finishing it
            // twice.
            if (!context.isFinishing()){
                context.finish();
            }
            for (Integer pid : pids){
                // A pid of 0 is skipped and never passed to killProcess.
                if (pid!=0){
                    android.os.Process.killProcess(pid);
                }
            }

            System.exit(0);
        }catch (Exception e) {
        }
    }
    /**
     * Returns null for both a null and an empty process list, so the caller needs only one null
     * check.
     */
    private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningApp(Context context) {
        ActivityManager activityManager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList=activityManager.getRunningAppProcesses();
        if(runningAppProcessInfoList!=null&&!runningAppProcessInfoList.isEmpty()){
            return runningAppProcessInfoList.iterator();

        }
        return null;
    }

    /**
     * The helper must declare its parameters in this order, with requestCode last. Because three
     * arguments are passed, invoke treats the String[] as one argument and does not spread it as
     * varargs. Every exception is caught and printed per helper.
     */
    public static void onRequestPermissionsResult(String[] permissions, int[] grantResults, int requestCode) {
        for (String className : thirdPartyHelperClasses) {
            Class<?> thirdParty = getClass(className);
            if(thirdParty != null){
                try {
                    Method m = thirdParty.getMethod("onRequestPermissionsResult", String[].class, int[].class, int.class);
                    m.invoke(null, permissions, grantResults, requestCode);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
