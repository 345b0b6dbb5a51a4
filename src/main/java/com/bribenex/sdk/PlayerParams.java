/*
 * The player's role; Lua's role JSON uses the field names as keys. deviceInfo carries the role's
 * creation time in seconds.
 */
package com.bribenex.sdk;

public class PlayerParams {
	private String roleId;
	private String roleName;
	private int roleLevel;
	private String serverId;
	private String serverName;
	private String deviceInfo;

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}
}
