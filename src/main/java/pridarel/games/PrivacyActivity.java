/*
 * Consent screen for the user agreement and privacy policy. showPrivacyGeneral builds the screen,
 * and getClickableSpan makes the two bracketed titles in its body tappable. Tapping a title reads
 * text from an assets JSON file through getPrivacyStr and getJson and shows it in a detail dialog.
 * Agreeing initialises Utils, stores game_agreePrivacy as true and replaces this screen with
 * AppActivity; the close button and the back key end the process with System.exit. The static
 * sContext, set in onCreate, lets SplashActivity see that this screen has been created.
 */
package pridarel.games;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridarel.api.DialogUtils;
import com.pridarel.api.SPUtils;
import com.pridarel.api.Utils;
import com.xinyue.mahjong.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyActivity extends Activity{
    private String TAG="PrivacyActivity";

    //处理物理返回按钮
    @Override
    public void onBackPressed() {
        // Back exits the whole process, like the close button, so the only way past this screen is
        // to agree.
        System.exit(0);
    }

    private static Activity sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the UI is built; SplashActivity reads it through getContext to decide whether
        // a new launch should only forward its intent and finish.
        sContext = this;
        showPrivacyGeneral();
    }

    /**
     * 显示隐私协议总提示
     */
    private void showPrivacyGeneral(){
        View rootView = View.inflate(this,R.layout.wl_activity_privacy_general,null);
        setContentView(rootView);
        TextView title = rootView.findViewById(com.pridarel.lib.R.id.title);
        title.setText("用户协议和隐私政策");
        TextView context = rootView.findViewById(R.id.context);
        context.setText(getClickableSpan());
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the titles are
        // styled but do nothing when tapped.
        context.setMovementMethod(LinkMovementMethod.getInstance());
        //关闭
        Button closeBtn = rootView.findViewById(R.id.closebtn);
        closeBtn.setOnClickListener((v) -> System.exit(0));
        setOnTouchListener(closeBtn);
        //同意
        Button btn = rootView.findViewById(R.id.surebtn);
        // The order matters: Utils is initialised before SPUtils stores the flag. The stored
        // game_agreePrivacy is what SplashActivity.enterGame checks to skip this screen on later
        // launches.
        btn.setOnClickListener((v) -> {
            Utils.init(PrivacyActivity.this);
            SPUtils.getInstance().put("game_agreePrivacy", true);
            Intent intent = new Intent(PrivacyActivity.this, AppActivity.class);
            startActivity(intent);
            // Finishing removes this screen, so back from AppActivity cannot return to it.
            finish();
        });
        setOnTouchListener(btn);
    }

    /**
     * 以对话框形式显示隐私协议总提示
     */
    private void showPrivacyGeneralDialog() {
        // Same content, buttons and handlers as showPrivacyGeneral, but hosted in a dialog built
        // by DialogUtils.template instead of the activity's own content view.
        DialogUtils.getInstance().template(this, R.layout.wl_activity_privacy_general ,Gravity.CENTER, 0, false, false, new DialogUtils.ViewInterface() {
            @Override
            public void getChildView(View view, int layoutResId, Dialog dialog) {
                TextView title = view.findViewById(com.pridarel.lib.R.id.title);
                title.setText("用户协议和隐私政策");
                TextView context = view.findViewById(R.id.context);
                context.setText(getClickableSpan());
                context.setMovementMethod(LinkMovementMethod.getInstance());
                //关闭
                Button closeBtn = view.findViewById(R.id.closebtn);
                closeBtn.setOnClickListener((v) -> System.exit(0));
            	setOnTouchListener(closeBtn);
                //同意
                Button btn = view.findViewById(R.id.surebtn);
                btn.setOnClickListener((v) -> {
                    Utils.init(PrivacyActivity.this);
                    SPUtils.getInstance().put("game_agreePrivacy", true);
                    Intent intent = new Intent(PrivacyActivity.this, AppActivity.class);
                    startActivity(intent);
                    finish();
                });
            	setOnTouchListener(btn);
            }
        });
    }


    /**
     * 显示隐私协议详情
     */
    private void showPrivacyInfoDialog(String titleStr,String privacyStr) {
        // Detail dialog: it shows the given title and text, and its close image dismisses only the
        // dialog, so the consent screen stays underneath.
        DialogUtils.getInstance().template(this, R.layout.wl_activity_privacy_info,Gravity.CENTER, 1, false, true, new DialogUtils.ViewInterface() {

            @Override
            public void getChildView(View view, int layoutResId, Dialog dialog) {
                TextView info = view.findViewById(com.pridarel.lib.R.id.title);
                info.setText(titleStr);
                TextView context = view.findViewById(R.id.context);
                context.setText(privacyStr);
                context.setMovementMethod(LinkMovementMethod.getInstance());
                ImageView close = view.findViewById(R.id.close);
                close.setOnClickListener((v) -> {
                    dialog.dismiss();
                });
            }
        });
    }

    /**
     * 获取隐私总提示
     * @return
     */
    private String getPrivacyGeneral() {
        StringBuilder content = new StringBuilder();
        // The eight leading spaces indent the paragraph. Across the two parts, each bracketed
        // title appears twice, and getClickableSpan styles every occurrence it finds.
        String msg = "        "+"在您使用我们（星河）服务前，请您务必审慎阅读、充分理解《用户服务协议》、《隐私保护政策》的各条款。同时，您应特";
        content.append(msg).append("别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款、约定争议解决方式和司法管辖的条款。如您已详细阅读并同意《用户服务协议》、《隐私保护政策》请点击“同意”开始使用我们的服务。");
        return content.toString();
    }

    private String getPrivacyStr(int type) {
        String privacyStr ="";
        String jsonName="";
        // Type 0 loads xyUserPrivate.json and type 1 loads xyUserProtocol.json. Any other type
        // leaves jsonName empty, so nothing is read and "" is returned.
        if(type==0)jsonName="xyUserPrivate.json";
        else if(type==1)jsonName="xyUserProtocol.json";
        // The path is resolved from the root of the APK's assets folder.
        if(!TextUtils.isEmpty(jsonName)) privacyStr = getJson(this, "src/libs/images/"+jsonName);
        return privacyStr;
    }
    //从assets的json文件读取隐私协议等内容，content数组的各项以\n连接
    private String getJson(Context context, String fileName) {
        // Stays "" if opening, reading or parsing fails, because those exceptions are only
        // printed. A JSONException in the loop returns the lines joined so far.
        String resultStr="";//读取到的字符串

        StringBuilder stringBuilder = new StringBuilder();
        //获得assets资源管理器
        AssetManager assetManager = context.getAssets();
        //使用IO流读取json文件内容
        try {
            InputStreamReader readerR = new InputStreamReader(assetManager.open(fileName), "utf-8");
            BufferedReader bufReadR = new BufferedReader(readerR);
            String line = "";
            // Each line is trimmed and appended with no separator, so the whole file is parsed as
            // one string with its indentation removed.
            while ((line = bufReadR.readLine()) != null)
                stringBuilder.append(line.trim());
            bufReadR.close();
            readerR.close();

            JSONObject contextJson = new JSONObject(stringBuilder.toString());
            JSONArray jsonArray = contextJson.optJSONArray("content");
            int jsonArrayLength=jsonArray.length();
            // Joins the array items with "\n" and adds none after the last; for ["a","b","c"] the
            // result is "a\nb\nc".
            for(int i=0;i<jsonArrayLength;i++){
                String tmpStr=jsonArray.getString(i);
                resultStr+=tmpStr;
                if(i<jsonArrayLength-1) resultStr+="\n";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    //在父串中查找子串出现的位置
    private List<Integer> getIdxs(String content, String key) {
        // Collects the start index of every match of key in content, in ascending order. The list
        // is empty when key does not occur.
        List<Integer> list = new ArrayList<>();
        //第一次
        int index = content.indexOf(key);
        //如果找到
        if (index != -1) {
            list.add(index);
        }
        //循环查找
        while (index != -1) {
            //更改查找的索引起始位置
            index++;
            // The search restarts one character past the last match rather than past its end, so
            // overlapping matches are counted: "aaa" with key "aa" gives [0, 1].
            index = content.indexOf(key, index);
            if (index != -1) {
                list.add(index);
            }
        }
        return list;
    }

    /**
     * 使字符串部分截取部分下划线显示，并且设置颜色及点击事件
     */
    private SpannableString getClickableSpan() {
        String content = getPrivacyGeneral();
        //通过Spannable来设置TextView里面某一些文字的大小和样式的设定
        SpannableString spanableInfo = new SpannableString(content);
        // Each occurrence gets three spans over [begin, begin+len): an underline, a click handler
        // and the link colour. This title is 8 characters long, so a match at index i covers [i,
        // i+8).
        String str = "《用户服务协议》";
        int len = str.length();
        //查到序列
        List<Integer> items = getIdxs(content, str);
        for (int j = 0; j < items.size(); j++) {
            //起始位置
            int begin = items.get(j);
            int end = begin+len;
            //模仿超链接加下划线
            spanableInfo.setSpan(new UnderlineSpan(), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 可以为SPAN设置点击事件
            spanableInfo.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The text is read from assets again on every tap; nothing is cached.
                    String info = getPrivacyStr(0);
                    showPrivacyInfoDialog("用户服务协议",info);
                }
            }, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //颜色
            spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#3366CC")), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Handled the same way as the first title; this one is also 8 characters long, and its
        // click opens the detail dialog with type 1 text.
        String str2 = "《隐私保护政策》";
        int len2 = str2.length();
        //查到序列
        List<Integer> items2 = getIdxs(content, str2);
        for (int k = 0; k < items2.size(); k++) {
            //起始位置
            int begin = items2.get(k);
            int end = begin+len2;
            //模仿超链接加下划线
            spanableInfo.setSpan(new UnderlineSpan(), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 可以为SPAN设置点击事件
            spanableInfo.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String info = getPrivacyStr(1);
                    showPrivacyInfoDialog("隐私政策条款",info);
                }
            }, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //颜色
            spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#3366CC")), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanableInfo;
    }

    /**
     * This setup animation control for click buttons.
     * Use:
     *   private Button btn;
     *   btn = (Button)findViewById(id);
     *   setOnTouchListener(btn);
     * @param btn setup element.
    */
    private void setOnTouchListener(Button btn) {
        // Returning false leaves the event unconsumed, so the button's click listener still fires.
        // Only ACTION_DOWN and ACTION_UP start an animation.
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if( action == MotionEvent.ACTION_DOWN) {
                	btn_act(btn, action);
                }
                if( action == MotionEvent.ACTION_UP) {
                	btn_act(btn, action);
                }
                return false;
            }
        });
	}
	private void btn_act(View view, int action) {
		// On press the view grows from 1.0 to 1.05 on both axes; on release the same steps run in
		// reverse back to 1.0. Each run takes 30 ms.
		float[] fs = new float[]{1.0F, 1.01F, 1.02F, 1.03F, 1.04F, 1.05F};
        if (action == MotionEvent.ACTION_UP) {
            fs = new float[]{1.05F,1.04F, 1.03F, 1.02F, 1.01F, 1.0F};
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(new Animator[]{ObjectAnimator.ofFloat(view, "scaleX", fs), ObjectAnimator.ofFloat(view, "scaleY", fs)});
        set.setDuration(30L);
        set.start();
	}
}
