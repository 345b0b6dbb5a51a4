package com.bribenex.sdk.aligame.utils;

public interface UCUserInfoListener {
	/** userInfo is null when the game's server gave no answer. */
	void onGetUserInfo(UCUserInfo userInfo);
}
