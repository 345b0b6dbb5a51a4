/*
 * An order from the game; Lua's pay JSON uses the field names as keys.
 */
package com.bribenex.sdk;

public class PayParams {
	private String orderId;
	private int price;
	private String roleId;
	private String roleName;
	private int roleLevel;
	private String extension;

	public String getOrderId() {
		return orderId;
	}

	public int getPrice() {
		return price;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public String getExtension() {
		return extension;
	}
}
