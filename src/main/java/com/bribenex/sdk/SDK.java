/*
 * The channel SDK facade, one per process. init loads the config from the app's assets and sets
 * the one Listener that gets the channel's results; SDKManager is that listener. The datas*
 * game-data events are logged (datasPaySuccess also reaches the listener), and the activity's
 * lifecycle goes on to the ActivityCallbackAdapter that the channel sets.
 */
package com.bribenex.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SDK {
	private static final String TAG = "SDK";
	private static final String CONFIG_FILE = "sdk_config.properties";
	private static SDK instance = null;
	private SDKConfigData params;
	private Listener listener;
	private ActivityCallbackAdapter activityCallback;

	/** The channel's results, as the game hears them. */
	public interface Listener {
		void onResult(int code, String msg);

		void onLoginResult(LoginResult result);

		void onPayResult(int code, String msg, String extra);

		/** The order was created; the game's server learns whether it was paid. */
		void onPaySuccess();

		void onLogout(int code, String msg);

		void onExit(int code, String msg);
	}

	public static SDK getInstance() {
		if (instance == null) {
			instance = new SDK();
		}
		return instance;
	}

	public void init(Context context, Listener listener) {
		this.listener = listener;
		Properties props = new Properties();
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			props.load(in);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
		}
		params = new SDKConfigData(props);
	}

	public SDKConfigData getSDKParams() {
		return params;
	}

	public String getCurrChannel() {
		return params.getString("channel");
	}

	public String getChannelName() {
		return params.getString("channelName");
	}

	public String getGameID() {
		return params.getString("gameId");
	}

	public void onResult(int code, String msg) {
		listener.onResult(code, msg);
	}

	public void onLoginResult(LoginResult result) {
		listener.onLoginResult(result);
	}

	public void payCallBack(int code, String msg, String extra) {
		listener.onPayResult(code, msg, extra);
	}

	public void onLogoutCallBack(int code, String msg) {
		listener.onLogout(code, msg);
	}

	public void onExitGameCallBack(int code, String msg) {
		listener.onExit(code, msg);
	}

	public void datasInit() {
		Log.d(TAG, "data: init");
	}

	public void datasLogin() {
		Log.d(TAG, "data: login");
	}

	public void datasLoginSuccess() {
		Log.d(TAG, "data: login success");
	}

	public void datasPay() {
		Log.d(TAG, "data: pay");
	}

	public void datasPaySuccess() {
		Log.d(TAG, "data: pay success");
		listener.onPaySuccess();
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallback != null) {
			activityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onNewIntent(Intent intent) {
		if (activityCallback != null) {
			activityCallback.onNewIntent(intent);
		}
	}

	public void onStart() {
		if (activityCallback != null) {
			activityCallback.onStart();
		}
	}

	public void onRestart() {
		if (activityCallback != null) {
			activityCallback.onRestart();
		}
	}

	public void onResume() {
		if (activityCallback != null) {
			activityCallback.onResume();
		}
	}

	public void onPause() {
		if (activityCallback != null) {
			activityCallback.onPause();
		}
	}

	public void onStop() {
		if (activityCallback != null) {
			activityCallback.onStop();
		}
	}

	public void onDestroy() {
		if (activityCallback != null) {
			activityCallback.onDestroy();
		}
	}
}
