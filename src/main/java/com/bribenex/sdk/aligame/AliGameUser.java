/*
 * Implements IUser by passing each call to the AliGameSdk singleton. The constructor starts SDK
 * init with its activity and the facade's SDK parameters, so an instance must exist before login,
 * logout, exit or role upload. User center, anti-addiction, show, hide, upgrade and createPlayer
 * do nothing here.
 */
package com.bribenex.sdk.aligame;

import android.app.Activity;
import android.util.Log;

import com.bribenex.sdk.IUser;
import com.bribenex.sdk.PlayerParams;
import com.bribenex.sdk.SDK;

public class AliGameUser implements IUser {
	private static final String TAG = "UCSDK";
	private Activity context;
	public AliGameUser(Activity context) {
		this.context = context;
		AliGameSdk.getInstance().initSDK(this.context, SDK.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		Log.d(TAG,"调用MIUser.login开始");
		AliGameSdk.getInstance().login(context);
		Log.d(TAG,"调用MIUser.login结束");
	}

	@Override
	public void login(int gameScreen) {
		Log.d(TAG,"调用MIUser.login开始");
		AliGameSdk.getInstance().login(context);
		Log.d(TAG,"调用MIUser.login结束");
	}

	@Override
	public void userCenter() {
	}

	@Override
	public void logout() {
		AliGameSdk.getInstance().logout();
	}

	@Override
	public void exit() {
		AliGameSdk.getInstance().exit();
	}

	@Override
	public void doSdkAntiAddictionQuery() {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void upgrade(PlayerParams data) {
	}

	@Override
	public void createPlayer(PlayerParams data) {
	}

	@Override
	public void upLoadRoleInfo(PlayerParams data) {
		AliGameSdk.getInstance().upLoadRoleInfo(data);
	}

}
