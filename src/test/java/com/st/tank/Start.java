/*
 * The app's start, as a phone runs it, in Robolectric: mvn -q test -Dtest=Start [-Dcalls=FILE].
 * It starts the launcher, grants what it asks, follows its intent to TankActivity (having given it
 * the running task that Android would) and prints each step. With a file of the game's Lua calls,
 * one a line (login, logout, switch, pay {json}, role {json}, adid, exit), it starts the game's
 * server stand-in and plays Lua's part, printing what reaches Lua and the engine's natives, and
 * the toasts. The tests start the app the same way.
 */
package com.st.tank;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alsalin.SDK.SDKManager;
import com.bribenex.sdk.aligame.AliGameSdk;
import com.st.tank.server.GameServer;
import com.sun.net.httpserver.HttpServer;

import cn.uc.gamesdk.UCGameSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class Start {
    public static HttpServer server;
    /** What the launcher asked for at the last launch. */
    public static List<String> asked;
    private static int logsRead = 0;
    private static int toastsRead = 0;

    @Test
    public void start() throws Exception {
        TankActivity game = launch(true);
        System.out.println("UC SDK inited: " + AliGameSdk.getInstance().isInited());
        String calls = System.getProperty("calls", "");
        if (calls.isEmpty()) {
            return;
        }
        serve();
        int luaFunc = 0;
        for (String line : Files.readAllLines(Paths.get(calls))) {
            if (line.isBlank()) {
                continue;
            }
            String[] call = line.trim().split("\\s+", 2);
            String json = call.length > 1 ? call[1] : "";
            System.out.println("\nLua calls " + line.trim());
            switch (call[0]) {
                case "login": SDKManager.login(++luaFunc); break;
                case "logout": SDKManager.logout(++luaFunc); break;
                case "switch": UCGameSdk.defaultSdk().logout(game, null); break;
                case "pay": SDKManager.pay(json, ++luaFunc); break;
                case "role":
                    SDKManager.upLoadRoleInfo(json);
                    System.out.println("  UC SDK got role " + UCGameSdk.defaultSdk().getRoleData());
                    continue;
                case "adid": SDKManager.getAdId(++luaFunc); break;
                case "exit": SDKManager.exit(); break;
                default: System.out.println("  (no such call)"); continue;
            }
            List<String> news = heard();
            news.forEach(said -> System.out.println("  " + said));
            if (news.isEmpty()) {
                System.out.println("  (nothing reached Lua)");
            }
        }
    }

    /** Starts the app from its launcher, answering the permission request with grant or deny. */
    public static TankActivity launch(boolean grant) {
        Context app = RuntimeEnvironment.getApplication();
        logsRead = 0;
        toastsRead = 0;
        asked = null;
        // A fresh install holds the normal permissions; the runtime ones wait for the user.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        String[] requested = installed.requestedPermissions;
        installed.requestedPermissions = new String[] {"android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE"};
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, TankActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));

        RequestReadphonePermissionActivity launcher =
                Robolectric.buildActivity(RequestReadphonePermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        if (request != null) {
            asked = Arrays.asList(request.requestedPermissions);
            System.out.println("Launcher asks for " + Arrays.toString(request.requestedPermissions));
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) {
                installed.requestedPermissions = requested;
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            }
            System.out.println("The user answers " + (grant ? "grant" : "deny"));
            launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("Launcher starts " + next.getComponent().getClassName());
        TankActivity game = Robolectric.buildActivity(TankActivity.class, next).setup().get();
        await(() -> AliGameSdk.getInstance().isInited(), 2000);
        return game;
    }

    /** Starts the game's server stand-in with the app's config, once a run. */
    public static void serve() throws Exception {
        if (server == null) {
            Properties config = new Properties();
            config.load(RuntimeEnvironment.getApplication().getAssets().open("sdk_config.properties"));
            server = GameServer.start(config);
        }
    }

    /** Runs the main looper until done holds or the time is up. */
    public static boolean await(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Waits for what reaches Lua, the natives and the toasts, and lets it settle. */
    public static List<String> heard() {
        List<String> news = new ArrayList<>();
        await(() -> news.addAll(news()), 3000);
        await(() -> {
            news.addAll(news());
            return false;
        }, 300);
        return news;
    }

    /** What reached Lua, the natives and the toasts since the last call. */
    private static List<String> news() {
        List<String> news = new ArrayList<>();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsRead < logs.size(); logsRead++) {
            ShadowLog.LogItem item = logs.get(logsRead);
            if (item.tag.equals("Lua") || item.tag.equals("Native")) {
                news.add(item.tag + ": " + item.msg);
            }
        }
        for (; toastsRead < ShadowToast.shownToastCount(); toastsRead++) {
            news.add("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        return news;
    }
}
