package com.bribenex.sdk.aligame.utils;

/** The player's UC account, as the game's server names it. */
public class UCUserInfo {
	private String ucid;

	public UCUserInfo(String ucid) {
		this.ucid = ucid;
	}

	public String getUcid() {
		return ucid;
	}
}
