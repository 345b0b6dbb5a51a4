/*
 * Robolectric tests of the app's start. Each test drives it through Start.launch, which runs the
 * permission launcher, answers its request and builds TankActivity from the intent the launcher
 * fires. One test checks what a first launch asks for and that a later launch goes straight to the
 * game. One checks the game's screen and UC SDK init after a deny, and one checks a start that is
 * brought to front.
 */
package com.st.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bribenex.sdk.aligame.AliGameSdk;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherAsksForTheMissingPermissionsThenStartsTheGame() {
        Start.launch(true);
        // launch(true) stores the launcher's request in Start.asked, so this list must match it in
        // the request's own order.
        assertEquals(Arrays.asList("android.permission.READ_PHONE_STATE", "android.permission.GET_ACCOUNTS",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_CONTACTS", "android.permission.SEND_SMS",
                "android.permission.MOUNT_UNMOUNT_FILESYSTEMS"), Start.asked);

        // With all granted, the next start goes straight to the game.
        RequestReadphonePermissionActivity again =
                Robolectric.buildActivity(RequestReadphonePermissionActivity.class).setup().get();
        // Null means the launcher made no request, because the first launch granted every
        // permission it asked for.
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals(TankActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gameStartsWithItsGlViewAndInitsTheUcSdk() {
        // A deny still reaches the game: launch dereferences the launcher's next intent, so a deny
        // that started nothing would fail here.
        TankActivity game = Start.launch(false);
        // The GL view is the content frame's first child, because Cocos2dxActivity passes
        // onCreateView() to setContentView.
        Object view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(view instanceof Cocos2dxGLSurfaceView);
        assertEquals(5894, ((Cocos2dxGLSurfaceView) view).getSystemUiVisibility());
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(AliGameSdk.getInstance().isInited());
    }

    @Test
    public void broughtToFrontSkipsUcInitAndLifecycleReachesTheAdapter() {
        Start.launch(true);
        Intent front = new Intent(Intent.ACTION_MAIN).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        ActivityController<TankActivity> game = Robolectric.buildActivity(TankActivity.class, front).setup();
        try {
            assertTrue(AliGameSdk.getInstance().mRepeatCreate);
            // Runs the main looper for 300 ms and expects the SDK to stay uninitialised for that
            // whole time.
            assertFalse(Start.await(() -> AliGameSdk.getInstance().isInited(), 300));
            game.pause();
            assertTrue(ShadowLog.getLogsForTag("AliGameSdk").stream()
                    .anyMatch(log -> log.msg.equals("onPause is repeat activity!")));
        } finally {
            // Cleared even when an assertion fails, because the flag stays on the shared
            // getInstance() object.
            AliGameSdk.getInstance().mRepeatCreate = false;
        }
    }
}
