/*
 * Launch screen that sets up ad and attribution parameters, then either shows a splash ad or goes
 * straight to AppActivity. onCreate picks per-package IDs, reads the install channel from manifest
 * metadata, starts the ad SDK through TopOnManager.init, clears stale update assets and checks a
 * "splash" file in app storage to decide whether to build the ATSplashAd. The activity is its own
 * splash listener: no fill, dismiss, the skip countdown and the skip button all end in
 * jumpToMainActivity, whose flag lets only the first caller leave this screen.
 */
package org.cocos2dx.javascript.toponAd;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.qm.rsdyj.R;
import com.qq.gdt.action.GDTAction;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Utils;

public class TopOnSplashActivity extends FragmentActivity implements ATSplashAdListener {
    /**
     * 开发者需要根据实际情况进行参数配置
     * App ID: 您在Top On后台添加应用时生成的App ID，必填，App级别唯一
     * App Key: 您在Top On后台添加应用时生成的App Key，必填，App级别唯一
     * 开屏广告位ID: 您在Top On后台添加开平的广告位ID，必填，App级别唯一
     */

    private String mCodeId = "YOUR_SPLASH_PLACEMENT_ID";
    private String mKey = "YOUR_TOPON_APP_KEY";
    private String AppId = "YOUR_TOPON_APP_ID";


    private String userActionSetId = "YOUR_USER_ACTION_SET_ID";
    private String appSecretKey = "YOUR_GDT_APP_SECRET_KEY";
    private FrameLayout mSplashContainer;
    private ATSplashAd splashAd = null;
    private boolean mIsGoMain = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-root activity receiving the launcher's MAIN intent means the app is being
        // re-entered from the launcher, so this extra splash closes instead of running the startup
        // flow again.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        // Must run before the channel and SDK setup below, since those read the IDs and keys it
        // selects.
        initParms();

        try {
            // A missing metadata bundle or channel key throws here or at equals and is caught
            // below; with a null channel, AppActivity.channel is still set to null first. Only
            // "gdt" starts GDTAction and sets isGdt; the other values are only logged.
            String channel = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("channel");
            AppActivity.channel = channel;
            if(channel.equals("gdt")){
                Log.d("naga","广点通渠道包");

                GDTAction.init(this, userActionSetId, appSecretKey);

                AppActivity.isGdt = true;
            }else if(channel.equals("toutiao")){
                Log.d("naga","头条渠道包");
            }else if(channel.equals("kuaishou")){
                Log.d("naga","快手渠道包");
            }else{
                Log.d("naga","非法渠道包");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TopOnManager.init(this,AppId,mKey);
        setContentView(R.layout.activity_splash);
        //初始化控件
        mSplashContainer = findViewById(R.id.splash_ad_container);

        // Sizes the container to the display's full pixel width and height by editing its existing
        // layout params.
        ViewGroup.LayoutParams rl = mSplashContainer.getLayoutParams();
        rl.width = this.getResources().getDisplayMetrics().widthPixels;
        rl.height = this.getResources().getDisplayMetrics().heightPixels;

        //移除可能的更新资源以免出现应用更新后应用资源包冗余的问题
        deleteUpdateCache();

        String isShowSplashDirCode = null;
        try {
            isShowSplashDirCode = Utils.readFileFromSdCard(getFilesDir().getAbsolutePath() + "/splash");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("nagaLog", e.getMessage());
        }
        Log.d("naga", String.valueOf(isShowSplashDirCode));

        // Only the exact text "1" turns the splash ad on; a missing file, a failed read (null) or
        // any other content goes straight to the main screen.
        if ((isShowSplashDirCode != null && isShowSplashDirCode.equals("1"))) {
            Log.d("naga", "开屏已开启");
            splashAd = new ATSplashAd(this,mSplashContainer, mCodeId, (ATMediationRequestInfo) null, this);
        } else {
            Log.d("naga", "开屏已关闭");
            jumpToMainActivity();
        }
    }


    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onNoAdError(AdError adError) {

        Log.d("naga",adError.getFullErrorInfo());
        jumpToMainActivity();
    }

    @Override
    public void onAdShow(ATAdInfo entity) {
        skipViewSetting();
    }
    /**
     * Starts a 5 s countdown ticking each second; the label shows whole seconds by integer
     * division, so 3400 ms left reads "3 | 跳过". Either the countdown finishing or a tap on the
     * label leaves the splash.
     */
    private void skipViewSetting() {
        final TextView skipView = findViewById(R.id.splash_ad_skip);
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
                skipView.setText(l / 1000 + " | 跳过" );
            }
            @Override
            public void onFinish() {
                jumpToMainActivity();
            }
        }.start();
        skipView.setVisibility(View.VISIBLE);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToMainActivity();
            }
        });
    }
    @Override
    public void onAdClick(ATAdInfo entity) {
    }

    @Override
    public void onAdDismiss(ATAdInfo entity) {
        jumpToMainActivity();
    }

    @Override
    public void onAdTick(long l) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // splashAd stays null when the splash was turned off, so only an ad that was built is
        // released.
        if (splashAd != null) {
            splashAd.onDestory();
        }
    }

    /**
     * 跳转到主页面
     */
    public void jumpToMainActivity() {
        // Several paths can arrive here, such as the countdown finishing after skip was already
        // tapped; the flag keeps AppActivity from being started twice.
        if (mIsGoMain) {
            return;
        }
        mIsGoMain = true;
        finish();
        Intent intent = new Intent(this, AppActivity.class);
        startActivity(intent);
        mSplashContainer.removeAllViews();
    }

    /**
     * Compares the version stored in the "currentVersion" file with the installed versionName. The
     * beauty-remote-asset directory is deleted only when both are known and differ, e.g. stored
     * "1.2" against installed "1.3"; on first launch nothing is stored, so nothing is deleted. The
     * installed version is written back each time for the next launch to compare against.
     */
    private void deleteUpdateCache() {
        String oldVersion = null;
        try {
            oldVersion = Utils.readFileFromSdCard(getFilesDir().getAbsolutePath() + "/currentVersion");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("nagaLog", e.getMessage());
        }


        PackageManager pmManager = this.getPackageManager();
        String currentVersion = null;

        try {
            currentVersion = pmManager.getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("nagaLog", e.getMessage());
        }

        Log.d("nagaLog", "旧版本:" + oldVersion);
        Log.d("nagaLog", "当前版本:" + currentVersion);
        if (oldVersion != null && currentVersion != null && !oldVersion.equals(currentVersion)) {
            //版本号发生改变则删除缓存目录
            Utils.deleteDir(this.getFilesDir().getAbsolutePath() + "/beauty-remote-asset");
            Log.d("nagaLog", "大版本更新:" + this.getFilesDir().getAbsolutePath() + "beauty-remote-asset");
        }
        Utils.writeFileToSdCard(this.getFilesDir().getAbsolutePath(), "currentVersion", currentVersion);
    }

    /**
     * Chooses the ad IDs, key and attribution credentials by the running package name. An unknown
     * package or a failed lookup logs and returns, leaving the fields at their initial values.
     */
    private void initParms(){
        String currentPackageName = null;
        try {
            currentPackageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(currentPackageName!=null){

            if(currentPackageName.equals("com.qm.rsdyj")){
                AppId = "YOUR_TOPON_APP_ID";
                mKey = "YOUR_TOPON_APP_KEY";
                mCodeId = "YOUR_SPLASH_PLACEMENT_ID";

                userActionSetId = "YOUR_USER_ACTION_SET_ID";
                appSecretKey = "YOUR_GDT_APP_SECRET_KEY";

            }else if(currentPackageName.equals("com.qm.rsdyj.mj01")){
                AppId = "YOUR_TOPON_APP_ID";
                mKey = "YOUR_TOPON_APP_KEY";
                mCodeId = "YOUR_SPLASH_PLACEMENT_ID_MJ01";

                userActionSetId = "YOUR_USER_ACTION_SET_ID_MJ01";
                appSecretKey = "YOUR_GDT_APP_SECRET_KEY_MJ01";
            }else {
                Log.d("nagaLog", "广告参数初始化失败:包名"+currentPackageName+"未配置广告参数");
                return ;
            }
        }else{
            Log.d("nagaLog", "广告参数初始化失败:获取包名失败");
            return ;
        }
        Log.d("nagaLog", "广告参数初始化成功");


    }
}
