/*
 * Launcher step that, on API 23 and later, checks eight runtime permissions, asks for all missing
 * ones in a single request, and then starts the game activity. onCreate calls
 * requestReadPhonePermission. That method either sends the request, leaving the next step to
 * onRequestPermissionsResult, or goes straight to enterGame. The game starts whether or not the
 * user grants anything.
 */
package com.st.tank;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

public class RequestReadphonePermissionActivity extends Activity {

	private final static String TAG = "ReadphonePermission";
	private static final int NEW_PERMISS_STATE = 1245431;
	/**
	 * Static, so it belongs to the class rather than one activity instance; it holds the
	 * permission names collected by requestReadPhonePermission, which empties it first.
	 */
	private static ArrayList<String> permiss = new ArrayList<String>();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestReadPhonePermission();
	}

	private void requestReadPhonePermission() {
		// Runtime permission requests exist only from API 23; older versions grant permissions at
		// install time and go directly to enterGame.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			permiss.clear();
			if (getPackageManager().checkPermission(
					"android.permission.READ_PHONE_STATE", getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				permiss.add("android.permission.READ_PHONE_STATE");
			}
			if (getPackageManager().checkPermission(
					"android.permission.GET_ACCOUNTS", getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				permiss.add("android.permission.GET_ACCOUNTS");
			}
			if (getPackageManager().checkPermission(
					"android.permission.READ_EXTERNAL_STORAGE",
					getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				permiss.add("android.permission.READ_EXTERNAL_STORAGE");
			}
			if (getPackageManager().checkPermission(
					"android.permission.WRITE_EXTERNAL_STORAGE",
					getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				permiss.add("android.permission.WRITE_EXTERNAL_STORAGE");
			}
			if (getPackageManager().checkPermission(
					"android.permission.READ_CONTACTS", getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				permiss.add("android.permission.READ_CONTACTS");
			}
			if (getPackageManager().checkPermission("android.permission.SEND_SMS",
					getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				permiss.add("android.permission.SEND_SMS");
			}
			if (getPackageManager().checkPermission(
					"android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
					getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				permiss.add("android.permission.MOUNT_UNMOUNT_FILESYSTEMS");
			}
			if (getPackageManager().checkPermission(
					"android.permission.ACCESS_WIFI_STATE",
					getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				permiss.add("android.permission.ACCESS_WIFI_STATE");
			}

			// Only ungranted names are requested; the request code is passed back to
			// onRequestPermissionsResult.
			if (!permiss.isEmpty()) {
				String[] permissions = permiss
						.toArray(new String[permiss.size()]);
				requestPermissions(permissions, NEW_PERMISS_STATE);
			} else {
				enterGame();
			}
		} else {
			enterGame();
		}
	};

	/**
	 * finish removes this screen, so back navigation from the game does not return here.
	 */
	private void enterGame() {
		Intent intent = new Intent(this, TankActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int permsRequestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(permsRequestCode, permissions,
				grantResults);
		// The request code and grant results are ignored, so denied permissions do not block
		// entry.
		enterGame();
		
	}
}
