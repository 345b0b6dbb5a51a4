/*
 * Adapts the bribenex SDK facade to UCGameSdk. A lazily created singleton reads the channel config,
 * starts UCGameSdk with orientation, debug and pull-up parameters, and then drives login, payment,
 * role upload, logout and exit through UCGameSdk.defaultSdk(). Results arrive asynchronously in
 * the annotated methods of eventReceiver, which update the shared state field and forward outcomes
 * to SDK.getInstance(). SDKState ordinals gate the calls: login restarts init while state is below
 * StateInited, and pay refuses to start until then. Login stores a static LoginResult whose uid
 * becomes the accountId of every later payment, so pay relies on a finished user-info lookup.
 */
package com.bribenex.sdk.aligame;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCLogLevel;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.bribenex.sdk.ActivityCallbackAdapter;
import com.bribenex.sdk.LoginResult;
import com.bribenex.sdk.PayParams;
import com.bribenex.sdk.PlayerParams;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.SDKConfigData;
import com.bribenex.sdk.aligame.utils.UCPaySignListener;
import com.bribenex.sdk.aligame.utils.UCUserInfo;
import com.bribenex.sdk.aligame.utils.UCUserInfoListener;
import com.bribenex.sdk.aligame.utils.UCUserInfoTask;
import com.bribenex.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AliGameSdk {
	private Activity context = null;
	private static final String TAG = "AliGameSdk";
	private static AliGameSdk instance = null;
	/**
	 * Compared by ordinal in login, isInited and isLogin, so each check also accepts every later
	 * stage of SDKState.
	 */
	private SDKState state = SDKState.StateDefault;
	private boolean loginAfterInit = false;
	private String channel = null;
	private String apiKey = null;
	private int gameId = 0;
	private int cpId = 0;
	private static boolean isSign = false;
	/**
	 * Static, so it outlives any one activity; it is set only when getUserInfo receives a
	 * non-empty ucid, cleared at logout, and decodePayParams reads its uid as accountId.
	 */
	private static LoginResult result;
	private String payCallback = null;
	private boolean debugMode = false;
	/**
	 * 1 selects landscape and any other value selects portrait; parseSDKParams sets it to 1 when
	 * the config lookup throws.
	 */
	private int screentOrient;

	/**
	 * Creates the shared instance on first use; every caller, including AliGameUser, shares its
	 * state, context and LoginResult.
	 */
	public static AliGameSdk getInstance() {
		if (instance == null) {
			instance = new AliGameSdk();
		}
		return instance;
	}

	/**
	 * Must run before initSDK(Activity), which reads gameId, debugMode and screentOrient from
	 * these fields. The channel comes from the SDK facade, not from params.
	 */
	private void parseSDKParams(SDKConfigData params) {
		gameId = params.getInt("gameId");
		cpId = params.getInt("cpId");
		channel = SDK.getInstance().getCurrChannel();
		apiKey = params.getString("apiKey");
		payCallback = params.getString("payCallback");
		Log.d(TAG, "getCurrChannel" + channel);
		debugMode = params.getBoolean("UCDebugMode");
		try {
			// Any RuntimeException from this lookup, such as a missing key, falls back to 1, which
			// means landscape.
			screentOrient = params.getInt("screentOrient");
		} catch (RuntimeException rex) {
			screentOrient = 1;
		}
		Log.i(TAG, "screentOrient:" + (1 == screentOrient ? "横屏" : "竖屏"));
	}

	/**
	 * Stores the activity that logout, exit, pay and role upload use later, then parses config
	 * before starting init.
	 */
	public void initSDK(Activity context, SDKConfigData params) {
		this.context = context;
		parseSDKParams(params);
		initSDK(context);
	}

	/**
	 * Also serves as the retry path when UCGameSdk reports that it is not initialized; fields keep
	 * the values parsed earlier.
	 */
	public void initSDK(Activity context) {
		Log.d(TAG, "阿里游戏渠道初始化开始,cpId=" + cpId);
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Used only to log the top activity's class; get(0) requires at least one running task to
		// be returned.
		List<RunningTaskInfo> rti = am.getRunningTasks(1);
		RunningTaskInfo cinfo = rti.get(0);
		Log.i(TAG, cinfo.topActivity.getClassName());

		// Only the handler for event 1 moves state on to StateInited, so a failed or skipped init
		// leaves state at StateIniting.
		state = SDKState.StateIniting;
		SDK.getInstance().datasInit();
		try {
			ParamInfo gpi = new ParamInfo();

			gpi.setGameId(gameId);
			gpi.setEnablePayHistory(true);
			gpi.setEnableUserChange(true);
			if (screentOrient == 1) {
				Log.i(TAG, "横屏");
				gpi.setOrientation(UCOrientation.LANDSCAPE); // 横屏
			} else {
				Log.i(TAG, "竖屏");
				gpi.setOrientation(UCOrientation.PORTRAIT); // 竖屏
			}
			SDKParams sdkParams = new SDKParams();
			sdkParams.put("logLevel", UCLogLevel.DEBUG); // 设置Log级别

			// 设置是否打开调试器
			sdkParams.put("debugMode", debugMode);

			sdkParams.put("gameParams", gpi);
			// If the activity was brought to the front of an existing task, only mRepeatCreate is
			// set. UCGameSdk is not initialized and no receiver is registered on this path.
			if ((context.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
				Log.i(TAG, "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
				mRepeatCreate = true;
			} else {
				// Each hook calls the adapter's default and adds a log line only while
				// mRepeatCreate is true. The flag can become true if a later initSDK call sees the
				// brought-to-front flag.
				SDK.getInstance().setActivityCallback(
						new ActivityCallbackAdapter() {
							@Override
							public void onStart() {
								super.onStart();
								if (mRepeatCreate) {
									Log.i(TAG, "onStart is repeat activity!");
								}
							}

							@Override
							public void onRestart() {
								super.onRestart();
								if (mRepeatCreate) {
									Log.i(TAG, "onRestart is repeat activity!");
								}
							}

							@Override
							public void onStop() {
								super.onStop();
								if (mRepeatCreate) {
									Log.i(TAG, "onStop is repeat activity!");
								}
							}

							@Override
							public void onNewIntent(Intent intent) {
								super.onNewIntent(intent);
								if (mRepeatCreate) {
									Log.i(TAG,
											"onNewIntent is repeat activity!");
								}
							}

							@Override
							public void onActivityResult(int requestCode,
									int resultCode, Intent data) {
								super.onActivityResult(requestCode, resultCode,
										data);
								if (mRepeatCreate) {
									Log.i(TAG,
											"onActivityResult is repeat activity!");
								}
							}

							@Override
							public void onResume() {
								super.onResume();
								if (mRepeatCreate) {
									Log.i("onResume",
											"onResume is repeat activity!");
								}
							}

							@Override
							public void onPause() {
								super.onPause();
								if (mRepeatCreate) {
									Log.i(TAG, "onPause is repeat activity!");
								}
							}

							@Override
							public void onDestroy() {
								super.onDestroy();
								if (mRepeatCreate) {
									Log.i(TAG, "onDestroy is repeat activity!");
								}
							}
						});
				Intent intent = context.getIntent();
				// The intent's data URI takes priority, and the "data" extra is used only when
				// that string is null or empty. The value may still be null and is passed on
				// unchanged.
				String pullupInfo = intent.getDataString();
				if (TextUtils.isEmpty(pullupInfo))
					pullupInfo = intent.getStringExtra("data");
				Log.d(TAG, "pullupInfo = " + pullupInfo);
				sdkParams.put("pullup_info", pullupInfo);

				// Registered before initSdk so its handlers are in place when init results are
				// delivered.
				UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
				UCGameSdk.defaultSdk().initSdk(context, sdkParams);
			}
		} catch (Exception e) {
			// Any failure while building the parameters or starting init is only printed; state
			// stays at StateIniting and no result reaches the game.
			e.printStackTrace();
		}
	}

	public boolean mRepeatCreate = false;

	private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
		@Subscribe(event = 1)
		private void onInitSucc() {
			Log.d(TAG, "阿里游戏渠道初始化成功");
			// This is the only place that sets StateInited, which unblocks pay and direct login.
			state = SDKState.StateInited;
			SDK.getInstance().onResult(1, "阿里游戏渠道初始化");
			// A login that had to start init first goes on now.
			if (loginAfterInit) {
				loginAfterInit = false;
				login(context);
			}
		}

		@Subscribe(event = 2)
		private void onInitFailed(String msg) {
			Log.d(TAG, "阿里游戏渠道初始化失败：" + msg);
		}

		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			// 登录渠道成功，用sid获取用户信息
			Log.d(TAG, "sid = " + sid);
			Log.d(TAG, "阿里游戏渠道登录成功");
			// The user-info request is asynchronous, so datasLoginSuccess runs first and
			// SDK.onLoginResult fires later from the getUserInfo listener.
			getUserInfo(sid);

			SDK.getInstance().datasLoginSuccess();
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String desc) {
			// 登录失败
			Log.d(TAG, "阿里游戏渠道登录失败");
			// Dropping back to StateInited lets the next login call try again without re-running
			// init.
			state = SDKState.StateInited;
			SDK.getInstance().onResult(5, desc);

		}

		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo orderInfo) {
			// A non-null OrderInfo only means the order was created. No client-side
			// payment-success event exists, so datasPaySuccess is reported here and the real
			// outcome must come from the server call to payCallback.
			if (null != orderInfo) {
				StringBuilder sb = new StringBuilder();
				sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
				sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
				sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
				sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));

				Log.d(TAG, "此处为订单生成回调，客户端无支付成功回调，订单是否成功以服务端回调为准: "
						+ "callback orderInfo = " + sb);
				SDK.getInstance().datasPaySuccess();
			} else {
				SDK.getInstance().payCallBack(-1, "支付失败", "");
			}
		}

		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
			// A null OrderInfo on this event reports nothing to the game.
			if (null != orderInfo) {
				StringBuilder sb = new StringBuilder();
				sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
				sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
				sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
				sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));

				Log.d(TAG, "支付界面关闭: " + "callback orderInfo = " + sb);
				SDK.getInstance().payCallBack(-1, "支付退出", "");
			}
		}

		@Subscribe(event = 13)
		private void onLogoutSucc() {
			// 注销账号成功
			state = SDKState.StateInited;
			result = null;
			SDK.getInstance().onLogoutCallBack(1, "注销成功");
		}

		@Subscribe(event = 14)
		private void onLogoutFailed() {
			// 注销账号失败，游戏可继续运行
			Log.d(TAG, "阿里游戏渠道退出账号失败");
		}

		@Subscribe(event = 15)
		private void onExitSucc() {
			// 退出SDK成功
			Log.d(TAG, "阿里游戏渠道退出SDK");
			SDK.getInstance().onExitGameCallBack(1, "退出成功");
		}

		@Subscribe(event = 16)
		private void onExitCanceled() {
			// 取消退出，游戏可继续运行
			Log.d(TAG, "阿里游戏渠道放弃退出，继续游戏");
		}
	};

	/**
	 * The result is built from uid alone. The sid is the channel name, "_" and the uid, so channel
	 * name "chan" with uid "123" gives "chan_123".
	 */
	private LoginResult encodeLoginResult(String token, String uid,
			String expansion) {
		LoginResult result = new LoginResult();
		result.setChannel(SDK.getInstance().getCurrChannel());
		result.setUid(uid);
		result.setSid(SDK.getInstance().getChannelName() + "_" + uid);
		result.setExpansion(expansion);

		return result;
	}

	/**
	 * Always reports code 1 first. While state is below StateInited, it restarts init and logs in
	 * once init succeeds.
	 */
	public void login(Activity context) {
		SDK.getInstance().onResult(1, "阿里游戏渠道请求登录");

		if (state.ordinal() < SDKState.StateInited.ordinal()) {
			loginAfterInit = true;
			initSDK(context);
		} else {
			// The network check runs only on the initialized path, after the code 1 result has
			// already been sent.
			if (!SDKTools.isNetworkAvailable(context)) {
				SDK.getInstance().onResult(0,
						"The network now is unavailable");
				return;
			}
			try {
				SDK.getInstance().datasLogin();
				state = SDKState.StateLogin;
				UCGameSdk.defaultSdk().login(context, null);
			} catch (AliNotInitException e) {
				// 触发初始化流程; the login goes on once init succeeds
				loginAfterInit = true;
				initSDK(context);
				return;
			} catch (AliLackActivityException e) {
				e.printStackTrace();
			}

			// Set as soon as the login call returns or its missing-activity exception is caught,
			// before any login event arrives; isLogin therefore tracks the request, not the outcome.
			state = SDKState.StateLogined;
		}
	}

	/**
	 * Sends the sid and game id to UCUserInfoTask. The listener builds and reports a LoginResult
	 * only when a non-empty ucid comes back; a failed lookup is reported as a failed login.
	 */
	private void getUserInfo(String sid) {
		UCUserInfoTask userInfoTask = UCUserInfoTask.newInstance();
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		params.put("gameID", SDK.getInstance().getGameID());

		Log.d(TAG, "sid = " + sid + "gameID = " + SDK.getInstance().getGameID());

		userInfoTask.doRequest(context, params, new UCUserInfoListener() {
			@Override
			public void onGetUserInfo(UCUserInfo userInfo) {
				if (userInfo != null && userInfo.getUcid() != null
						&& !("").equals(userInfo.getUcid())) {
					String ucID = userInfo.getUcid();
					Log.d(TAG, "ucid = " + ucID);
					result = encodeLoginResult("", ucID, "");
					SDK.getInstance().onLoginResult(result);
				} else {
					state = SDKState.StateInited;
					SDK.getInstance().onResult(5, "获取用户信息失败");
				}
			}
		});
	}

	public boolean isInited() {
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}

	public boolean isLogin() {
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}

	/**
	 * Builds two copies of the order fields: sdkParams goes to UCGameSdk.pay and paramMap feeds
	 * the signature. serverId is fixed at "0", and amount is the price with ".00" appended, so an
	 * integer price 6 becomes "6.00".
	 */
	private void decodePayParams(PayParams payParams) {
		Log.d(TAG, "进入获取参数方法");
		final SDKParams sdkParams = new SDKParams();
		sdkParams.put("callbackInfo",
				payParams.getExtension());
		sdkParams.put("serverId", "0");
		sdkParams.put("roleId", payParams.getRoleId());
		sdkParams.put("roleName", payParams.getRoleName());
		sdkParams.put("grade",
				String.valueOf(payParams.getRoleLevel()));
		sdkParams.put("notifyUrl", payCallback);
		sdkParams.put("amount", String.valueOf(payParams.getPrice()) + ".00");
		sdkParams.put("cpOrderId", payParams.getOrderId());
		sdkParams.put("accountId", result.getUid());
		sdkParams.put("signType", "MD5");
		Log.d(TAG, "参数" + sdkParams);
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("callbackInfo",
				payParams.getExtension());
		paramMap.put("serverId", "0");
		paramMap.put("roleId", payParams.getRoleId());
		paramMap.put("roleName", payParams.getRoleName());
		paramMap.put("grade",
				String.valueOf(payParams.getRoleLevel()));
		paramMap.put("notifyUrl", payCallback);
		paramMap.put("amount", String.valueOf(payParams.getPrice()) + ".00");
		paramMap.put("cpOrderId", payParams.getOrderId());
		paramMap.put("accountId", result.getUid());

		// 按键名排序拼接待签名串
		TreeMap<String, String> signMap = new TreeMap<String, String>(paramMap);
		StringBuilder stringBuilder = new StringBuilder(1024);
		for (Map.Entry<String, String> entry : signMap.entrySet()) {
			if ("sign".equals(entry.getKey())
					|| "signType".equals(entry.getKey())) {
				continue;
			}
			if (entry.getValue() != null) {
				stringBuilder.append(entry.getKey()).append("=")
						.append(entry.getValue());
				Log.d(TAG, entry.getKey() + "= " + entry.getValue());
			}
		}
		String sign = stringBuilder.toString();
		// Every "&" in the joined string, including any inside values, is removed before the
		// string is sent for signing.
		sign = sign.replaceAll("&", "");
		UCUserInfoTask userInfoTask = UCUserInfoTask.newInstance();
		Map<String, String> params = new HashMap<String, String>();
		params.put("sign", sign);
		params.put("gameID", SDK.getInstance().getGameID());

		// sdkParams is final so this callback can add the returned sign and start the payment.
		// Exceptions from pay are printed and end the attempt with -1.
		userInfoTask.getPaySign(context, params, new UCPaySignListener() {

			@Override
			public void onGetPaySign(String sign) {
				if (sign != null) {
					Log.d(TAG, "sign = " + sign);
					sdkParams.put("sign", sign);
					isSign = true;
					SDK.getInstance().datasPay();
					try {
						UCGameSdk.defaultSdk().pay(context, sdkParams);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						SDK.getInstance().payCallBack(-1, "支付失败", "");
					} catch (AliLackActivityException e) {
						e.printStackTrace();
						SDK.getInstance().payCallBack(-1, "支付失败", "");
					} catch (AliNotInitException e) {
						e.printStackTrace();
						SDK.getInstance().payCallBack(-1, "支付失败", "");
					}
				} else {
					// 未获取到签名
					Log.d(TAG, "获取sign失败");
					// A missing signature ends the attempt with -1 and a toast asking the player
					// to retry.
					SDK.getInstance().payCallBack(-1, "支付退出", "");
					Toast.makeText(context, "网络连接失败，请重新尝试",
							Toast.LENGTH_SHORT).show();

				}
			}
		});
	}

	/**
	 * Checks init state and network before building parameters. Any exception from decodePayParams,
	 * such as having no login result to take the accountId from, is printed and ends the attempt
	 * with -1.
	 */
	public void pay(Activity context, PayParams data) {
		try {
			if (isInited() == false) {
				SDK.getInstance().onResult(2,
						"The sdk is not inited.");
				return;
			}

			if (SDKTools.isNetworkAvailable(context) == false) {
				SDK.getInstance().onResult(0,
						"The network now is unavailable");
				return;
			}

			Log.d(TAG, "我要获取参数去啦！");
			decodePayParams(data);

		} catch (Exception e) {
			e.printStackTrace();
			SDK.getInstance().payCallBack(-1, "支付失败", "");
		}
	}

	/**
	 * On AliNotInitException, init is restarted but the logout is not retried; exit and
	 * upLoadRoleInfo follow the same pattern.
	 */
	public void logout() {
		try {
			UCGameSdk.defaultSdk().logout(context, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			initSDK(context);
		}
	}

	public void upLoadRoleInfo(PlayerParams data) {
		Log.d(TAG, "阿里游戏渠道上传游戏角色信息");
		SDKParams params = new SDKParams();
		params.put("roleId", data.getRoleId());
		params.put("roleName", data.getRoleName());
		params.put("roleLevel", (long)data.getRoleLevel());
		// Long.valueOf needs getDeviceInfo to be a decimal number string. A NumberFormatException
		// is thrown here, outside the try, so it reaches the caller.
		params.put("roleCTime", Long.valueOf(data.getDeviceInfo()));
		params.put("zoneId", data.getServerId());
		params.put("zoneName", data.getServerName());

		Log.d(TAG, "阿里游戏渠道上传游戏角色信息data.getRoleId()" + data.getRoleId());
		Log.d(TAG, "阿里游戏渠道上传游戏角色信息data.getRoleName()" + data.getRoleName());
		Log.d(TAG, "阿里游戏渠道上传游戏角色信息data.getRoleLevel()" + data.getRoleLevel());
		Log.d(TAG, "阿里游戏渠道上传游戏角色信息data.getDeviceInfo()" + data.getDeviceInfo());
		Log.d(TAG, "阿里游戏渠道上传游戏角色信息data.getServerId()" + data.getServerId());
		Log.d(TAG, "阿里游戏渠道上传游戏角色信息data.getServerName()" + data.getServerName());

		try {
			UCGameSdk.defaultSdk().submitRoleData(context, params);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			initSDK(context);
		}
	}

	public void exit() {
		try {
			UCGameSdk.defaultSdk().exit(context, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			initSDK(context);
		}
	}

	/**
	 * Constant order matters: the ordinal checks treat each later stage as including all earlier
	 * ones.
	 */
	enum SDKState {
		StateDefault, StateIniting, StateInited, StateLogin, StateLogined,
	}

	public String getChannel() {
		return channel;
	}
}
