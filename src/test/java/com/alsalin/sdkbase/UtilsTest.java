/*
 * Checks the Utils helpers against a launched TankActivity under Robolectric: MD5 of files, paths
 * and strings, the choice of device id between the IMEI and a kept random id, device naming,
 * window screenshots and toasts. Robolectric shadows stand in for telephony, build fields and
 * toasts, so each case sets the device state it needs before calling Utils.
 */
package com.alsalin.sdkbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.view.View;

import com.st.tank.R;
import com.st.tank.Start;
import com.st.tank.TankActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private TankActivity game;

    @Before
    public void startGame() {
        game = Start.launch(true);
    }

    @Test
    public void md5OfAFileAPathAndAString() throws Exception {
        File file = File.createTempFile("tank", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "tank372".getBytes(StandardCharsets.UTF_8));
        // The File and path overloads give the same hash for the same bytes.
        assertEquals("003adcb5b08f238528ba517f464394a0", Utils.calcMd5(file));
        assertEquals("003adcb5b08f238528ba517f464394a0", Utils.calcMd5(file.getPath()));
        // A directory path has no file content to hash, so the result is null.
        assertNull(Utils.calcMd5(file.getParent()));
        assertEquals("900b279ac5327daa7c12f8dd9b8c96a6", Utils.calcStringMD5("坦克29"));
    }

    @Test
    public void deviceIdIsAValidImeiElseAKeptIdSharedWithRandomUuid() {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setDeviceId("867530912345678");
        assertEquals("867530912345678", Utils.getImeiId(game));
        assertEquals("867530912345678", Utils.getDeviceId(game));

        // This IMEI is refused, so getDeviceId falls back to a 16-character id that is kept across
        // calls and that getRandomUUID returns as well.
        phone.setDeviceId("000000000000000");
        String kept = Utils.getDeviceId(game);
        assertEquals(16, kept.length());
        assertEquals(kept, Utils.getDeviceId(game));
        assertEquals(kept, Utils.getRandomUUID(game));
        // Without the phone-state permission, getImeiId returns an empty string and getDeviceId
        // still returns the kept id.
        phone.setReadPhoneStatePermission(false);
        assertEquals("", Utils.getImeiId(game));
        assertEquals(kept, Utils.getDeviceId(game));
        assertFalse(Utils.isValidDeviceId(""));
        assertTrue(Utils.isValidDeviceId("0000001"));

        // Clearing the SDKBaseUtil preferences drops the kept id, so getRandomUUID makes a new
        // 40-character id that starts with hqfy, and getDeviceId then returns that id.
        game.getSharedPreferences("SDKBaseUtil", Context.MODE_PRIVATE).edit().clear().commit();
        String uuid = Utils.getRandomUUID(game);
        assertTrue(uuid.startsWith("hqfy") && uuid.length() == 40);
        assertEquals(uuid, Utils.getDeviceId(game));
    }

    @Test
    public void deviceTypeModelAndDate() {
        ShadowBuild.setManufacturer("abc");
        ShadowBuild.setModel("X 2+");
        // The manufacturer and model are joined with an underscore, and the space and plus are
        // replaced by underscores: "abc" and "X 2+" give abc_X_2_, while getModel returns the raw
        // model.
        assertEquals("abc_X_2_", Utils.getDeviceType());
        assertEquals("X 2+", Utils.getModel());
        assertEquals(LocalDate.now().toString(), Utils.getFormatedDatetime("yyyy-MM-dd"));
    }

    @Test
    public void screenShotOfTheWindowLessTheStatusBar() {
        Rect frame = new Rect();
        game.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        Bitmap shot = Utils.takeScreenShot(game);
        assertEquals(game.getWindowManager().getDefaultDisplay().getWidth(), shot.getWidth());
        // frame.top is the height of the status bar, so the shot is the display height minus that.
        assertEquals(game.getWindowManager().getDefaultDisplay().getHeight() - frame.top, shot.getHeight());

        // A window smaller than the display, as in split screen.
        View decor = game.getWindow().getDecorView();
        // The window is laid out at half size, and the shot follows the window's size rather than
        // the display's.
        decor.layout(0, 0, decor.getWidth() / 2, decor.getHeight() / 2);
        shot = Utils.takeScreenShot(game);
        assertEquals(decor.getWidth(), shot.getWidth());
        assertEquals(decor.getHeight() - frame.top, shot.getHeight());
    }

    @Test
    public void toastsFromAnyThread() throws Exception {
        Thread worker = new Thread(() -> Utils.toastMessage(game, R.string.app_name));
        worker.start();
        worker.join();
        // A toast made on a worker thread appears only after it is posted to the main thread, so
        // the test waits up to 1000 ms for it; a toast made on the main thread appears at once.
        assertTrue(Start.await(() -> "Tank".equals(ShadowToast.getTextOfLatestToast()), 1000));
        Utils.toastMessage(game, "Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }
}
