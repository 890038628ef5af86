/*
 * Hosts the Unity player inside a layout adjusted for screen notches, forwards each lifecycle
 * callback to H2EngineSDK, and checks storage permissions on every resume. Notch detection runs
 * once in onCreate, chosen by device brand, and its result (isNotch, mType) is reapplied to the
 * main container whenever the configuration changes. The static isForeground flag is true from
 * onResume until onStop.
 */
package com.miletra.univeralsdk;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    private static final String TAG = "MainActivity";

    /**
     * Set true in onResume and false in onStop; public and static, so it can be read without an
     * instance.
     */
    public static boolean isForeground = false;

    private RelativeLayout m_MainContainer;
    private boolean isNotch = false;
    /**
     * Brand code passed to NotchPhoneUtil: 1, 3 or 4 for the three probed brands, and 0 for the
     * branch that skips detection and for every other brand.
     */
    private int mType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.i(TAG, "onCreate");

        LogUtil.init(this,true);

        // The content view is set before the container and unity_view lookups, which would return
        // null without it.
        setContentView(R.layout.activity_main);

        m_MainContainer = (RelativeLayout) findViewById(R.id.main_container);

        String brand = NotchPhoneUtil.getDeviceBrand();
        // Brands are matched by upper-case substring, so case does not matter; the first matching
        // branch sets isNotch and mType, and a brand matching none leaves isNotch false and mType
        // 0.
        if (brand.toUpperCase().contains("VIVO")) {
            isNotch = NotchPhoneUtil.HasNotchVivo(this);
            mType = 1;
        } else if (brand.toUpperCase().contains("HUAWEI") || brand.toUpperCase().contains("HONOR")) {
            //华为/荣耀机型不做刘海检测
        } else if (brand.toUpperCase().contains("OPPO")) {
            isNotch = NotchPhoneUtil.HasNotchOPPO(this);
            mType = 3;
        } else if (brand.toUpperCase().contains("XIAOMI")) {
            isNotch = NotchPhoneUtil.HasNotchXiaoMi();
            mType = 4;
        }
        // Applied here and again in onConfigurationChanged with the same cached values, so the
        // detection itself runs only in onCreate.
        NotchPhoneUtil.onConfigurationChanged(this, isNotch, mType, m_MainContainer);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.unity_view);
        // The Unity player's view, inherited as mUnityPlayer from UnityPlayerActivity, is placed
        // into the unity_view frame.
        frameLayout.addView(mUnityPlayer.getView());

        H2EngineSDK.onCreate(this,savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        LogUtil.i(TAG, "onWindowFocusChanged: " + hasFocus);

        super.onWindowFocusChanged(hasFocus);
        H2EngineSDK.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        LogUtil.i(TAG, "onNewIntent");

        super.onNewIntent(intent);
        H2EngineSDK.onNewIntent(this, intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtil.i(TAG, "onActivityResult");

        H2EngineSDK.onActivityResult(requestCode, resultCode, data, this);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        LogUtil.i(TAG, "onConfigurationChanged");

        NotchPhoneUtil.onConfigurationChanged(this, isNotch, mType, m_MainContainer);
        H2EngineSDK.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {

        LogUtil.i(TAG, "onStart");

        H2EngineSDK.onStart(this);
        super.onStart();
    }

    @Override
    protected void onStop() {

        LogUtil.i(TAG, "onStop");

        isForeground = false;
        H2EngineSDK.onStop(this);
        super.onStop();
    }

    @Override
    protected void onResume() {

        LogUtil.i(TAG, "onResume");

        // Set before H2EngineSDK.onResume, which may send a pending-payment message to Unity.
        isForeground = true;
        H2EngineSDK.onResume(this);
        super.onResume();

            /* 用PermissionChecker检查存储读写权限,0为允许 */
        if ((PermissionChecker.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Process.myPid(), Process.myUid(), getPackageName()) != PackageManager.PERMISSION_GRANTED)
                || (PermissionChecker.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                Process.myPid(), Process.myUid(), getPackageName())
                != PackageManager.PERMISSION_GRANTED)) {

            // If either storage permission is missing, a non-cancelable dialog appears on each
            // resume: OK sets hasGoToSetting and opens this app's details page in system settings,
            // while the refuse button finishes the activity. Returning from settings resumes the
            // activity, so the check repeats until both permissions are granted.
            new AlertDialog.Builder(this)
                    .setMessage("应用没有存储读取权限,点击确定至设置中开启,否则无法继续游戏.")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UniversalUtil.hasGoToSetting = true;
                            final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).show();
        }
    }

    @Override
    protected void onPause() {

        LogUtil.i(TAG, "onPause");

        H2EngineSDK.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        LogUtil.i(TAG, "onDestroy");

        H2EngineSDK.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {

        LogUtil.i(TAG, "onRestart");

        H2EngineSDK.onRestart(this);
        super.onRestart();
    }
}
