/*
 * HTTP client of the game's server, at the config's serverUrl: GET userinfo turns a UC session id
 * into the player's ucid, GET paysign signs an order's sign string; the answer is the body's first
 * line. Each request runs on a worker thread and its listener is called on the main thread, with
 * null when the request fails.
 */
package com.bribenex.sdk.aligame.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bribenex.sdk.SDK;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class UCUserInfoTask {
	private static final String TAG = "UCUserInfoTask";

	private interface Answer {
		void onAnswer(String body);
	}

	public static UCUserInfoTask newInstance() {
		return new UCUserInfoTask();
	}

	public void doRequest(Context context, Map<String, String> params,
			final UCUserInfoListener listener) {
		request("userinfo", params, new Answer() {
			@Override
			public void onAnswer(String body) {
				listener.onGetUserInfo(body == null ? null : new UCUserInfo(body));
			}
		});
	}

	public void getPaySign(Context context, Map<String, String> params,
			final UCPaySignListener listener) {
		request("paysign", params, new Answer() {
			@Override
			public void onAnswer(String body) {
				listener.onGetPaySign(body);
			}
		});
	}

	private void request(String path, Map<String, String> params, final Answer answer) {
		StringBuilder url = new StringBuilder(SDK.getInstance().getSDKParams().getString("serverUrl"));
		url.append(path).append('?');
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				url.append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		final String address = url.toString();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String body = get(address);
				main.post(new Runnable() {
					@Override
					public void run() {
						answer.onAnswer(body);
					}
				});
			}
		}).start();
	}

	private static String get(String address) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, address + " answered " + conn.getResponseCode());
				return null;
			}
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String body = reader.readLine();
			reader.close();
			return body;
		} catch (Exception e) {
			Log.e(TAG, address + " failed: " + e);
			return null;
		}
	}
}
