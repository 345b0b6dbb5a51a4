/*
 * The game's entry to the channel SDK. TankActivity calls init and the lifecycle methods; the
 * game's Lua code calls login, logout, pay, upLoadRoleInfo, exit and getAdId, handing a Lua
 * function handle where it wants an answer. A Lua call arrives on the GL thread, so its work is
 * handed to the UI thread. The SDK's results come back through SDK.Listener and go on to the
 * game's ISDKEventImpl with the handle that asked for them. The JSON from Lua for pay and role
 * upload has the field names of PayParams and PlayerParams as keys.
 */
package com.alsalin.SDK;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.alsalin.sdkbase.Utils;
import com.bribenex.sdk.IUser;
import com.bribenex.sdk.LoginResult;
import com.bribenex.sdk.PayParams;
import com.bribenex.sdk.PlayerParams;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.aligame.AliGameSdk;
import com.bribenex.sdk.aligame.AliGameUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

public class SDKManager {
    private static final String TAG = "SDKManager";
    /** logoutFunc holds this while Lua has asked for no logout. */
    private static final int NO_FUNC = -1;
    private static Activity activity;
    private static ISDKEventImpl listener;
    private static IUser user;
    private static int loginFunc;
    private static int payFunc;
    private static int logoutFunc = NO_FUNC;

    /** What the game hears from the SDK; nCallBack is the Lua function that asked. */
    public interface ISDKEventImpl {
        void onLogin(int nCallBack, JSONObject jsonObject);

        void onLogout(int nCallBack, JSONObject jsonObject);

        void onPay(int nCallBack, JSONObject jsonObject);

        void onSDKExit();

        void onDestroyPayLuaCallBack(int nCallBack);

        void onGetAdId(int nCallBack, JSONObject jsonObject);

        void onShare(int nCallBack, JSONObject jsonObject);

        void onSDKSwitchAccount();

        void onSubmitScore(int nCallBack, JSONObject jsonObject);

        void onUnlockAchievement(int nCallBack, JSONObject jsonObject);
    }

    private static final SDK.Listener sdkListener = new SDK.Listener() {
        @Override
        public void onResult(int code, String msg) {
            if (code == 5) {
                listener.onLogin(loginFunc, result(code, msg, null));
            } else if (code == 0 || code == 2) {
                Utils.toastMessage(activity, msg);
            } else {
                Log.d(TAG, "result " + code + ": " + msg);
            }
        }

        @Override
        public void onLoginResult(LoginResult loginResult) {
            listener.onLogin(loginFunc, toJson(loginResult));
        }

        @Override
        public void onPayResult(int code, String msg, String extra) {
            listener.onPay(payFunc, result(code, msg, extra));
        }

        @Override
        public void onPaySuccess() {
            listener.onDestroyPayLuaCallBack(payFunc);
        }

        @Override
        public void onLogout(int code, String msg) {
            // A logout that Lua did not ask for was made in the SDK's own screens.
            if (logoutFunc == NO_FUNC) {
                listener.onSDKSwitchAccount();
            } else {
                int func = logoutFunc;
                logoutFunc = NO_FUNC;
                listener.onLogout(func, result(code, msg, null));
            }
        }

        @Override
        public void onExit(int code, String msg) {
            listener.onSDKExit();
        }
    };

    /**
     * The resource ids, main class and GCM resource serve other channels; the UC channel reads
     * none of them.
     */
    public static void init(Activity activity, Intent intent, ISDKEventImpl listener, int[] rscIds,
            Class<?> mainClass, int gcmRscId, Bundle savedInstanceState) {
        SDKManager.activity = activity;
        SDKManager.listener = listener;
        SDK.getInstance().init(activity, sdkListener);
        user = new AliGameUser(activity);
    }

    public static void login(final int luaFunc) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginFunc = luaFunc;
                user.login();
            }
        });
    }

    public static void logout(final int luaFunc) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logoutFunc = luaFunc;
                user.logout();
            }
        });
    }

    public static void pay(final String payJson, final int luaFunc) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                payFunc = luaFunc;
                AliGameSdk.getInstance().pay(activity, fromJson(payJson, PayParams.class));
            }
        });
    }

    public static void upLoadRoleInfo(final String roleJson) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                user.upLoadRoleInfo(fromJson(roleJson, PlayerParams.class));
            }
        });
    }

    public static void exit() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                user.exit();
            }
        });
    }

    /** The advertising-id client must not be called on the UI thread. */
    public static void getAdId(final int luaFunc) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("adId", Utils.getAdId(activity));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onGetAdId(luaFunc, json);
            }
        }).start();
    }

    private static JSONObject result(int code, String msg, String extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code).put("msg", msg).putOpt("extra", extra);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** Each field of source under its own name. */
    private static JSONObject toJson(Object source) {
        JSONObject json = new JSONObject();
        try {
            for (Field field : source.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                json.putOpt(field.getName(), field.get(source));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** A new type whose fields are set from the JSON values under their names. */
    private static <T> T fromJson(String text, Class<T> type) {
        try {
            JSONObject json = new JSONObject(text);
            T target = type.newInstance();
            for (Field field : type.getDeclaredFields()) {
                if (json.has(field.getName())) {
                    field.setAccessible(true);
                    field.set(target, field.getType() == int.class ? json.getInt(field.getName())
                            : json.getString(field.getName()));
                }
            }
            return target;
        } catch (Exception e) {
            throw new IllegalArgumentException("bad JSON from Lua: " + text, e);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        SDK.getInstance().onNewIntent(intent);
    }

    public static void onStart() {
        SDK.getInstance().onStart();
    }

    public static void onRestart() {
        SDK.getInstance().onRestart();
    }

    public static void onResume() {
        SDK.getInstance().onResume();
    }

    public static void onPause() {
        SDK.getInstance().onPause();
    }

    public static void onStop() {
        SDK.getInstance().onStop();
    }

    public static void onDestroy() {
        SDK.getInstance().onDestroy();
    }

    // The channel has no callbacks for these.
    public static void onConfigurationChanged(Configuration newConfig) {
    }

    public static void onSaveInstanceState(Bundle outState) {
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public static void onWindowFocusChanged(boolean focus) {
    }
}
