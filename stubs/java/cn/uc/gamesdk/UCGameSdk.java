/*
 * Stand-in for the UC game SDK, a sign-in and billing service, so that the game runs here. It keeps
 * the registered receivers and answers each call with its event, delivered on the main thread to
 * the receivers' @Subscribe(event = N) methods: initSdk 1, login 4 with a new session id of this
 * run's one account, logout 13, exit 15, pay 8 (the pay page closed, unpaid) with the order.
 * Nothing here pays or fails a login: only a test sets paid, and then pay answers 7 (order
 * created), or loginFailure, and then login answers 5 with it. The game's server stand-in asks
 * ucidOf for a session's account, as the real server asks UC's.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UCGameSdk {
    private static final UCGameSdk DEFAULT = new UCGameSdk();
    private static boolean paid = false;
    private static String loginFailure = null;
    private final Set<SDKEventReceiver> receivers = new LinkedHashSet<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final String account = String.valueOf(100000000 + new Random().nextInt(900000000));
    private boolean inited = false;
    private SDKParams roleData;

    public static UCGameSdk defaultSdk() {
        return DEFAULT;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) {
        inited = true;
        send(1);
    }

    public void login(Activity activity, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (loginFailure != null) {
            send(5, loginFailure);
            return;
        }
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, account);
        send(4, sid);
    }

    public void logout(Activity activity, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(13);
    }

    public void exit(Activity activity, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(15);
    }

    public void submitRoleData(Activity activity, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        check(activity);
        roleData = params;
    }

    public void pay(Activity activity, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        check(activity);
        OrderInfo order = new OrderInfo(UUID.randomUUID().toString(),
                Float.parseFloat((String) params.get("amount")), paid ? 1 : 0, paid ? "paid" : "closed");
        send(paid ? 7 : 8, order);
    }

    /** The account of a session that login made, or null. */
    public String ucidOf(String sid) {
        return sessions.get(sid);
    }

    /** What submitRoleData got last. */
    public SDKParams getRoleData() {
        return roleData;
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!inited) {
            throw new AliNotInitException();
        }
    }

    private void send(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe != null && subscribe.event() == event) {
                        method.setAccessible(true);
                        try {
                            method.invoke(receiver, args);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        });
    }
}
