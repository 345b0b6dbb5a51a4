/*
 * A finished channel login; SDKManager hands its fields to Lua.
 */
package com.bribenex.sdk;

public class LoginResult {
	private String channel;
	private String uid;
	private String sid;
	private String expansion;

	public String getUid() {
		return uid;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setExpansion(String expansion) {
		this.expansion = expansion;
	}
}
