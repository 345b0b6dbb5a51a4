/*
 * The channel SDK's config, read from a properties file in the app's assets. getInt throws a
 * NumberFormatException for a missing or non-numeric key.
 */
package com.bribenex.sdk;

import java.util.Properties;

public class SDKConfigData {
	private Properties props;

	public SDKConfigData(Properties props) {
		this.props = props;
	}

	public String getString(String key) {
		return props.getProperty(key);
	}

	public int getInt(String key) {
		return Integer.parseInt(getString(key));
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}
}
