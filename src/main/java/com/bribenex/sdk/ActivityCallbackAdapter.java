/*
 * The activity lifecycle as a channel SDK sees it, through SDK; each method does nothing unless
 * overridden.
 */
package com.bribenex.sdk;

import android.content.Intent;

public class ActivityCallbackAdapter {
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}
}
