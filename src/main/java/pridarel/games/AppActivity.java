/*
 * Main game activity. When the class loads it loads three native libraries. In onCreate it sets
 * landscape mode and starts the IM SDK with the app id from resources and the GCloud voice engine.
 * It then clears PermissionHelper's callbacks and calls ThirdPartyHelper.onMainCreate. Every
 * lifecycle override calls the superclass first and then forwards to ThirdPartyHelper; activity
 * results also go to RecordHelper.
 */
package pridarel.games;

import android.content.Intent;
import android.os.Bundle;

import com.gcloudsdk.gcloud.voice.GCloudVoiceEngine;
import com.ruiwen.im.sdk.lib.GtImLoginInit;
import com.pridarel.api.GameBaseActivity;
import com.pridarel.api.NativeHelper;
import com.pridarel.thirdparty.ThirdPartyHelper;
import com.pridarel.utils.PermissionHelper;
import com.pridarel.utils.record.RecordHelper;
import com.xinyue.mahjong.R;

public class AppActivity extends GameBaseActivity {

    /**
     * 依次调用以下静态代码块加载指定库
     */
    static {
        // The static block runs once, when the class is first loaded and before any instance
        // exists. Native methods of these libraries would throw UnsatisfiedLinkError if called
        // before their library is loaded.
        System.loadLibrary("GtImSdk");
        System.loadLibrary("GCloudVoice");
        System.loadLibrary("wlgame");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeHelper.setIsLandscape(true);
        String id = getString(R.string.yv_appid);
        GtImLoginInit.initApplicationOnCreate(getApplication(), id);
        // The voice engine gets both the application context and this activity.
        GCloudVoiceEngine.getInstance().init(getApplicationContext(),
                this);
        //清除回调接口
        PermissionHelper.getInstance().cleanPermissionInterface();
        ThirdPartyHelper.onMainCreate(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        ThirdPartyHelper.onResume(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ThirdPartyHelper.onActivityResult(requestCode, resultCode, data);
        RecordHelper.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ThirdPartyHelper takes the arguments in a different order (permissions, grantResults,
        // requestCode) from the framework callback.
        ThirdPartyHelper.onRequestPermissionsResult(permissions, grantResults, requestCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ThirdPartyHelper.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThirdPartyHelper.onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ThirdPartyHelper.onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThirdPartyHelper.onStop(this);
    }

}
