/*
 * Main Cocos2d-x game activity that loads the native cocos2dlua library, hands every lifecycle
 * event to SDKManager and relays SDK callbacks to Lua. In onCreate, SDKManager.init receives the
 * listener, the resource ids and the saved state. Results later come back through the listener,
 * which posts them to the GL thread through backToLua, or calls the native exitGame and
 * restartGame there. onCreateView builds the GL surface and stores it, so hideSystemUI can reapply
 * the system UI flags whenever focus returns.
 */
package com.st.tank;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.alsalin.SDK.SDKManager;
import com.alsalin.hqsdk.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class TankActivity extends Cocos2dxActivity {
    private static final String TAG = "TankActivity";
    private static int[] pointerValue = null;
    private Cocos2dxGLSurfaceView glSurfaceView = null;

    static {
        // The static initializer loads the native library before any native method such as
        // exitGame can be called.
        System.loadLibrary("cocos2dlua");
    }

    private static native void exitGame();

    private static native void restartGame();

    /**
     * Each callback that carries a Lua function handle and a JSON payload is forwarded unchanged
     * through backToLua.
     */
    private SDKManager.ISDKEventImpl listener = new SDKManager.ISDKEventImpl() {

        @Override
        public void onLogin(int nCallBack, JSONObject jsonObject) {
            backToLua(jsonObject, nCallBack);
        }

        @Override
        public void onLogout(int nCallBack, JSONObject jsonObject) {
            backToLua(jsonObject, nCallBack);
        }

        @Override
        public void onPay(int nCallBack, JSONObject jsonObject) {
            backToLua(jsonObject, nCallBack);
        }

        @Override
        public void onSDKExit() {
            // Native game calls are posted to the GL thread, where the engine runs.
            runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    exitGame();
                }
            });
        }

        @Override
        public void onDestroyPayLuaCallBack(int nCallBack) {
        }

        @Override
        public void onGetAdId(int nCallBack, JSONObject jsonObject) {
            backToLua(jsonObject, nCallBack);
        }

        @Override
        public void onShare(int nCallBack, JSONObject jsonObject) {
            backToLua(jsonObject, nCallBack);
        }

        @Override
        public void onSDKSwitchAccount() {
            runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    restartGame();
                }
            });
        }

        @Override
        public void onSubmitScore(int nCallBack, JSONObject jsonObject) {
            backToLua(jsonObject, nCallBack);
        }

        @Override
        public void onUnlockAchievement(int nCallBack, JSONObject jsonObject) {
            backToLua(jsonObject, nCallBack);
        }

    };

    /**
     * Lua functions are called on the GL thread, so the work is posted there. The handle is
     * released even when jsonObject is null, so each nCallBack is invoked at most once and must
     * not be reused afterwards.
     */
    public void backToLua(final JSONObject jsonObject, final int nCallBack) {
        runOnGLThread(new Runnable() {

            @Override
            public void run() {
                if (jsonObject != null) {
                    String callbackInfo = jsonObject.toString();
                    Log.e(TAG, "backToLua = " + callbackInfo);
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(nCallBack, callbackInfo);
                }
                Cocos2dxLuaJavaBridge.releaseLuaFunction(nCallBack);
            }
        });
    }

    private void hideSystemUI() {
        // The visibility flags are applied only on API 19 and later; glSurfaceView must already be
        // set, which onCreateView ensures before its first call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            glSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Each helper is initialised with this activity before SDKManager.init runs.
     */
    private void initHelper() {
        NetHelper.init(this);
        DecompressHelper.init(this);
        AppHelper.init(this);
        DeviceHelper.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Lets SDKManager see the results of activities; every lifecycle callback below follows
        // the same pattern of forwarding after the super call.
        SDKManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        SDKManager.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initHelper();

        Intent intent = getIntent();
        String channelID = "chineseuc";
        // Stays -1 unless channelID equals the compared channel string, in which case 2 is passed
        // to SDKManager.init.
        int GCMRcsID = -1;
        if (TextUtils.equals(channelID, "koreangoogle")) {
            GCMRcsID = 2;
        }
        // Kept in a static field and passed as a plain int array, so each resource is identified
        // only by its position; reordering the entries changes which resource sits at each index.
        pointerValue = new int[] { R.array.item_ids, R.array.item_names, com.bribenex.sdk.R.string.menu_settings,
                R.array.leaderboard_ids, com.bribenex.sdk.R.string.hello_world, R.array.pay_sdks, com.bribenex.sdk.R.string.app_name,
                R.array.forum_sdks, R.array.record_sdks, R.array.push_sdks, R.array.crash_report_sdks, R.array.service_sdk,
                kr.co.alsalin.bsg.R.mipmap.notification };
        SDKManager.init(this, intent, listener, pointerValue, TankActivity.class, GCMRcsID, savedInstanceState);

        // Keeps the screen on while this window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Saved in the field before hideSystemUI runs, since that method dereferences it.
        this.glSurfaceView = glSurfaceView;
        glSurfaceView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    TankActivity.this.hideSystemUI();
                }
            }
        });
        hideSystemUI();

        // Requests RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SDKManager.onDestroy();

        // Ends the whole process after SDK cleanup, discarding native engine state along with it.
        System.exit(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replaces the stored intent so later getIntent calls return the new one.
        setIntent(intent);

        SDKManager.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        SDKManager.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        SDKManager.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        SDKManager.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SDKManager.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        SDKManager.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        SDKManager.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);

        SDKManager.onWindowFocusChanged(focus);

        // Regaining focus, e.g. after a dialog or a switch between apps, can bring the system bars
        // back, so they are hidden again.
        if (focus) {
            hideSystemUI();
        }
    }
}
