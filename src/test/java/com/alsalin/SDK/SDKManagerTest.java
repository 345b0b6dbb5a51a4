/*
 * Drives SDKManager as the game's Lua code would, against a launched TankActivity under
 * Robolectric, and compares what Start.heard() returns (Lua answers with their handles, handle
 * releases, toasts and native calls) with the expected lines. Failure paths are forced in three
 * ways: static switches on UCGameSdk set by reflection, the local game server stopped, or
 * SDKManager's private listener swapped for a recording proxy. Each forced state is undone in a
 * finally block so that the next test starts from the defaults.
 */
package com.alsalin.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bribenex.sdk.aligame.AliGameSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.st.tank.Start;
import com.st.tank.TankActivity;

import cn.uc.gamesdk.UCGameSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {
    /**
     * The keys match PayParams field names because fromJson sets fields by name, and price and
     * roleLevel are numbers because those int fields are read with getInt.
     */
    private static final String PAY =
            "{\"orderId\":\"o-1\",\"price\":6,\"roleId\":\"r1\",\"roleName\":\"Tanker\",\"roleLevel\":3,\"extension\":\"x\"}";
    private TankActivity game;

    @Before
    public void startGame() throws Exception {
        Start.serve();
        game = Start.launch(true);
    }

    /** Sets the UC SDK stand-in's test-only switches, paid and loginFailure. */
    private static void setUc(String name, Object value) throws Exception {
        // The switches are static, so field.set takes null as its target.
        Field field = UCGameSdk.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void assertLoggedIn(int luaFunc, List<String> heard) {
        assertEquals(2, heard.size());
        // The uid changes from run to run, so it is cut out of the first message, for example "42"
        // from ..."uid":"42"..., and the rest is checked exactly, including sid built as uc_ plus
        // that uid.
        String uid = heard.get(0).replaceAll(".*\"uid\":\"(\\d+)\".*", "$1");
        assertEquals("Lua: function " + luaFunc + " <- {\"channel\":\"chineseuc\",\"uid\":\"" + uid
                + "\",\"sid\":\"uc_" + uid + "\",\"expansion\":\"\"}", heard.get(0));
        assertEquals("Lua: function " + luaFunc + " released", heard.get(1));
    }

    @Test
    public void loginHandsLuaTheUidFromTheGameServer() {
        SDKManager.login(1);
        assertLoggedIn(1, Start.heard());
    }

    @Test
    public void logoutAnswersLuaAndALogoutInUcScreensRestartsTheGame() throws Exception {
        SDKManager.logout(2);
        assertEquals(Arrays.asList("Lua: function 2 <- {\"code\":1,\"msg\":\"注销成功\"}", "Lua: function 2 released"),
                Start.heard());
        // This logout goes straight to UCGameSdk, so logoutFunc is still NO_FUNC and sdkListener
        // reports an account switch, which the game turns into a restart.
        UCGameSdk.defaultSdk().logout(game, null);
        assertEquals(Arrays.asList("Native: restartGame"), Start.heard());
    }

    @Test
    public void payUnpaidAnswersLuaAndPaidEndsItsCallback() throws Exception {
        SDKManager.login(1);
        // The login's messages are read off and ignored here, so the next assertion sees only what
        // pay produces.
        Start.heard();
        // With the paid switch off, the order ends through onPayResult with code -1 and an empty
        // extra.
        SDKManager.pay(PAY, 3);
        assertEquals(Arrays.asList("Lua: function 3 <- {\"code\":-1,\"msg\":\"支付退出\",\"extra\":\"\"}",
                "Lua: function 3 released"), Start.heard());

        List<String> calls = new ArrayList<>();
        Field listener = SDKManager.class.getDeclaredField("listener");
        listener.setAccessible(true);
        // The game's listener is kept so that the proxy can forward each call to it after
        // recording the method name and arguments.
        Object tank = listener.get(null);
        listener.set(null, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SDKManager.ISDKEventImpl.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.toString(args));
                    return method.invoke(tank, args);
                }));
        // With paid on, the SDK reports success through onPaySuccess, which only releases handle 4
        // and sends no onPay answer.
        setUc("paid", true);
        try {
            SDKManager.pay(PAY, 4);
            // The success comes back after the paysign request finishes on a worker thread and is
            // posted to the main thread, so the test waits for it for up to 3000 ms.
            assertTrue(Start.await(() -> !calls.isEmpty(), 3000));
            assertEquals(Arrays.asList("onDestroyPayLuaCallBack[4]"), calls);
        } finally {
            setUc("paid", false);
        }
    }

    @Test
    public void roleUploadReachesTheUcSdk() {
        SDKManager.upLoadRoleInfo("{\"roleId\":\"r1\",\"roleName\":\"Tanker\",\"roleLevel\":3,\"serverId\":\"1\","
                + "\"serverName\":\"S1\",\"deviceInfo\":\"1700000000\"}");
        // The role JSON reaches the UC SDK under other keys: serverId becomes zoneId, serverName
        // becomes zoneName, deviceInfo becomes roleCTime, and the numbers come back as longs.
        assertEquals(Map.of("roleId", "r1", "roleName", "Tanker", "roleLevel", 3L, "roleCTime", 1700000000L,
                "zoneId", "1", "zoneName", "S1"), UCGameSdk.defaultSdk().getRoleData());
    }

    @Test
    public void exitReachesTheEngine() {
        SDKManager.exit();
        assertEquals(Arrays.asList("Native: exitGame"), Start.heard());
    }

    @Test
    public void advertisingIdReachesLua() {
        SDKManager.getAdId(5);
        String id = AdvertisingIdClient.getAdvertisingIdInfo(game).getId();
        assertEquals(Arrays.asList("Lua: function 5 <- {\"adId\":\"" + id + "\"}", "Lua: function 5 released"),
                Start.heard());
    }

    @Test
    public void loginWithNoNetworkFailingNoUserInfoOrBeforeInit() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes SDKTools.isNetworkAvailable false, so login only shows a
        // toast and Lua gets no answer.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SDKManager.login(6);
        assertEquals(Arrays.asList("Toast: The network now is unavailable"), Start.heard());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // A login failure reaches sdkListener.onResult with code 5, which is passed on to the
        // waiting login handle.
        setUc("loginFailure", "cancelled");
        try {
            SDKManager.login(7);
            assertEquals(Arrays.asList("Lua: function 7 <- {\"code\":5,\"msg\":\"cancelled\"}",
                    "Lua: function 7 released"), Start.heard());
        } finally {
            setUc("loginFailure", null);
        }

        // With the server stopped, the userinfo request gets no body, so login answers with code 5
        // and a user-info failure message.
        Start.server.stop(0);
        try {
            SDKManager.login(9);
            assertEquals(Arrays.asList("Lua: function 9 <- {\"code\":5,\"msg\":\"获取用户信息失败\"}",
                    "Lua: function 9 released"), Start.heard());
        } finally {
            // The server is cleared and served again so that the tests that follow have it back.
            Start.server = null;
            Start.serve();
        }

        // A new game activity starts init again; a login before it ends waits for it.
        Robolectric.buildActivity(TankActivity.class).create();
        // init has started again but not yet finished.
        assertFalse(AliGameSdk.getInstance().isInited());
        SDKManager.login(8);
        assertLoggedIn(8, Start.heard());
    }

    @Test
    public void payWithNoSignOrBeforeInit() throws Exception {
        SDKManager.login(1);
        Start.heard();
        Start.server.stop(0);
        try {
            // A paysign request that fails ends the order as an exit for Lua, and a network toast
            // follows.
            SDKManager.pay(PAY, 9);
            assertEquals(Arrays.asList("Lua: function 9 <- {\"code\":-1,\"msg\":\"支付退出\",\"extra\":\"\"}",
                    "Lua: function 9 released", "Toast: 网络连接失败，请重新尝试"), Start.heard());
        } finally {
            Start.server = null;
            Start.serve();
        }

        Robolectric.buildActivity(TankActivity.class).create();
        SDKManager.pay(PAY, 10);
        // Before init finishes, pay only shows a toast, so handle 10 is never answered or
        // released.
        assertEquals(Arrays.asList("Toast: The sdk is not inited."), Start.heard());
    }
}
