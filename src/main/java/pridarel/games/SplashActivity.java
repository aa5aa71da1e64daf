/*
 * Launch screen. It shows a splash layout with the system bars hidden, waits about two seconds on
 * a worker thread, then opens PrivacyActivity if the stored game_agreePrivacy flag is not true and
 * AppActivity otherwise, and finishes. The static mActivity remembers the first splash instance. A
 * later instance created while AppActivity or PrivacyActivity already has a context only passes
 * its intent to ThirdPartyHelper and closes. Its other lifecycle callbacks are forwarded to
 * ThirdPartyHelper.
 */
package pridarel.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.pridarel.api.SPUtils;
import com.pridarel.api.Utils;
import com.pridarel.thirdparty.ThirdPartyHelper;
import com.xinyue.mahjong.R;

import org.cocos2dx.lib.Cocos2dxReflectionHelper;

public class SplashActivity  extends Activity {
    private static final String TAG = "SplashActivity";
    /**
     * Splash delay in milliseconds.
     */
    private static final int sleepTime = 2000;
    private static Activity mActivity;

    public static Activity getActivity() {
        return mActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View rootView = View.inflate(this,R.layout.wl_activity_splash,null);
        setContentView(rootView);
        super.onCreate(savedInstanceState);
        hideVirtualButton();
        // A different earlier instance plus a live game or consent screen means this is a
        // re-launch. The intent is forwarded and this instance returns before onLaunchCreate, so
        // mActivity keeps pointing at the first instance.
        if (mActivity != null && !mActivity.equals(this)){
            if (AppActivity.getContext() != null || PrivacyActivity.getContext() != null) {
                ThirdPartyHelper.onNewIntent(getIntent());
                this.finish();
                return;
            }
        }
        // First launch: ThirdPartyHelper is set up before this instance is recorded in mActivity.
        ThirdPartyHelper.onLaunchCreate(this);
        mActivity = this;
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        ThirdPartyHelper.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new timer thread starts on every onStart. After a restart, enterGame runs again but
        // does nothing once the first call has finished this screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int needTime = sleepTime;
                long startTime = System.currentTimeMillis();
                long endTime = System.currentTimeMillis();
                // startTime and endTime are read one after the other, so needTime stays at about
                // the full 2000 ms.
                needTime -= (endTime - startTime);
                if (needTime > 0) {
                    try {
                        Thread.sleep(needTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // enterGame runs on this worker thread, not on the UI thread.
                enterGame();
            }
        }).start();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdPartyHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideVirtualButton();
        ThirdPartyHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ThirdPartyHelper.onPause(this);
    }

    private void enterGame() {
        if (isFinishing()) {
            return;
        }
        Utils.init(this);
        Boolean agreePrivacy = SPUtils.getInstance().getBoolean("game_agreePrivacy");
        // The flag is written by the agree button in PrivacyActivity, so users who have already
        // agreed go straight to AppActivity.
        if(!agreePrivacy) {
            Intent intent = new Intent(SplashActivity.this, PrivacyActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(SplashActivity.this, AppActivity.class);
            startActivity(intent);
        }
        // Finishing removes the splash from the back stack whichever screen was started.
        finish();//结束当前的activity的生命周期
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideVirtualButton();
    }

    /**
     * Puts the window into sticky immersive full screen by OR-ing six View system-UI flags read
     * through reflection and applying them with setSystemUiVisibility on the decor view. It runs
     * on create, on resume and on every focus change.
     */
    protected void hideVirtualButton() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // use reflection to remove dependence of API level

            try {
                final int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = Cocos2dxReflectionHelper.<Integer>getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
                final int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = Cocos2dxReflectionHelper.<Integer>getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
                final int SYSTEM_UI_FLAG_HIDE_NAVIGATION = Cocos2dxReflectionHelper.<Integer>getConstantValue(View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                final int SYSTEM_UI_FLAG_FULLSCREEN = Cocos2dxReflectionHelper.<Integer>getConstantValue(View.class, "SYSTEM_UI_FLAG_FULLSCREEN");
                final int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = Cocos2dxReflectionHelper.<Integer>getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
                final int SYSTEM_UI_FLAG_LAYOUT_STABLE = Cocos2dxReflectionHelper.<Integer>getConstantValue(View.class, "SYSTEM_UI_FLAG_LAYOUT_STABLE");

                final int flag = SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        SYSTEM_UI_FLAG_FULLSCREEN |
                        SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

                Cocos2dxReflectionHelper.invokeInstanceMethod(getWindow().getDecorView(), "setSystemUiVisibility",
                        new Class[]{int.class}, new Object[]{flag});
            } catch (final NullPointerException e) {
                // A NullPointerException from the reflection calls is logged, and the bars stay as
                // they are.
                Log.e(TAG, "hideVirtualButton", e);
            }
        }
    }
}
