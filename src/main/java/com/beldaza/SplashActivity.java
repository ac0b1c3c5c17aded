/*
 * Splash screen that fades in an image over two seconds and then decides how to reach the game
 * activity. On Android 6.0 and above, when the app also targets that level, it checks the
 * phone-state and storage permissions. If they are missing, it shows a protocol dialog unless a
 * stored flag says the user already agreed, and then requests the permissions. Every outcome
 * (granted, denied, dialog cancelled or an activity result) ends in startGameActivity, which opens
 * the game activity by class name and closes the splash.
 */
package com.beldaza;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldaza.permission.PermissionCallback;
import com.beldaza.permission.PermissionHelper;
import com.beldaza.utils.ProtocolDialog;

import java.util.List;

public class SplashActivity extends Activity {

    /**
     * Checked together by isGranted. requestPermissions asks for the same two permissions.
     */
    static final String[] requiredPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Opened in onCreate before the animation starts, so it is ready when onAnimationEnd reads the
     * agreement flag.
     */
    private SharedPreferences protocolPrefs;

    /**
     * 启动闪屏动画
     */
    private void showSplashAnimation() {
        Log.d(TAG, "start appendAnimation");
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        // With a repeat count of 0 the reverse mode never applies, so the fade plays once from
        // transparent to opaque.
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setDuration(2000);
        // Finds the view id by name at runtime. If the current layout has no such view, the layout
        // is inflated again, and its root is cast to RelativeLayout with its first child taken as
        // the ImageView.
        ImageView image = this.findViewById(getResources().getIdentifier("zq_splash_img", "id", getPackageName()));
        if (image == null) {
            Log.d(TAG, "image == null");
            int layout = getResources().getIdentifier("zq_splash", "layout", getPackageName());
            View v = LayoutInflater.from(this).inflate(layout, null);
            setContentView(v);
            image = (ImageView) ((RelativeLayout) v).getChildAt(0);
        }
        image.setAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d(TAG, "onAnimationEnd");
                // Runtime permissions apply only when both the device API level and the app's
                // targetSdkVersion are at least 23; in any other case the game opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && SplashActivity.this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                    boolean isGranted = PermissionHelper.isGranted(SplashActivity.this, requiredPermissions);
                    if (isGranted) {
                        // 有权限，进入下个页面
                        Log.d(TAG, "onAnimationEnd isGranted true");
                        startGameActivity();
                    } else {
                        Log.d(TAG, "onAnimationEnd isGranted false");
                        // 没权限，让用户同意协议，请求权限
                        int isAgree = protocolPrefs.getInt("SP_PROTOCOL_KEY", 0/*默认未同意*/);
                        final ProtocolDialog protocolDialog = new ProtocolDialog(SplashActivity.this);
                        protocolDialog.setProtocolListener(new ProtocolDialog.ProtocolListener() {
                            @Override
                            public void agree() {
                                requestPermissions();
                            }

                            @Override
                            public void cancel() {
                                // Declining the protocol still enters the game, without asking for
                                // any permission.
                                startGameActivity();
                            }
                        });
                        protocolDialog.setCanceledOnTouchOutside(false);
                        Log.d(TAG, "onAnimationEnd isAgree " + isAgree);
                        if (isAgree != 1) {// 默认值为0，未同意
                            protocolDialog.show();
                        } else {
                            requestPermissions();
                        }
                    }
                } else {
                    // 6.0以上才需要请求权限
                    Log.d(TAG, "onAnimationEnd VERSION " + Build.VERSION.SDK_INT);
                    startGameActivity();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d(TAG, "onAnimationRepeat");
            }
        });
    }

    /**
     * 请求权限
     */
    private void requestPermissions() {
        // The game starts whether all, some or none of the permissions are granted; the outcome is
        // only logged.
        PermissionHelper.with(SplashActivity.this)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean isAll) {
                        if (isAll) {
                            Log.d(TAG, "获取权限成功");
                        } else {
                            Log.d(TAG, "获取权限成功，部分权限未正常授予");
                        }
                        startGameActivity();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean isNeverDenied) {
                        if (isNeverDenied) {
                            Log.d(TAG, "被永久拒绝授权，请手动授予权限");
                        } else {
                            Log.d(TAG, "获取权限失败");
                        }
                        startGameActivity();
                    }
                });
    }

    /**
     * Loads the activity class by name, so this class needs no compile-time reference to it. If
     * loading or starting fails, the exception is printed and the splash stays open.
     */
    private void startGameActivity() {
        try {
            Class<?> c = Class.forName("org.cocos2dx.javascript.AppActivity");
            Intent intent = new Intent(SplashActivity.this, c);
            startActivity(intent);
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        // Any returned result, whatever its request or result code, moves on to the game.
        startGameActivity();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is found by name, and showSplashAnimation then looks up the image view inside
        // it.
        setContentView(getResources().getIdentifier("zq_splash", "layout", getPackageName()));
        protocolPrefs = getSharedPreferences("protocol_sp", MODE_PRIVATE);
        showSplashAnimation();
    }

}
