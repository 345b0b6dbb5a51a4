package com.bribenex.sdk.aligame.utils;

public interface UCPaySignListener {
	/** sign is null when the game's server gave no answer. */
	void onGetPaySign(String sign);
}
