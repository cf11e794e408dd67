/*
 * Sends ad-conversion reports (activation, next-day retention and a KS video-watch event) for
 * three platforms as HTTP GET requests, and sends a separate debug event log. Each public report
 * method checks its arguments, stores the open id and game id in shared fields, then passes
 * control to reportTransform or to the private reportKSTransformWatchVideo. Those methods check
 * state persisted in SPManager, fetch the OAID asynchronously, build a query string of device
 * identifiers and send it. Response handlers parse the JSON reply, write the new state back to
 * SPManager and log an outcome event through reportEvent, taking the user id from the shared
 * fields. A failed request is retried through a per-URL counter in reTryMap, at most three times.
 */
package com.talretia.game.mpsdk.utils;

import android.content.Context;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Process-wide singleton: all state lives in one instance reached through getInstance, so the
 * fields below are shared by every caller and every pending callback.
 */
public class Report {
    private static final String TAG = "Report";

    /**
     * Platform codes (1 TT, 2 KS, 3 GDT) select the server in reportTransform. They share numeric
     * values with the scene codes but travel in a separate argument, so the two never get mixed
     * up.
     */
    private static final int TRANSFORM_PLATFORM_TT = 1; // 转换率平台 TT
    /**
     * Type 6 is sent as the type query parameter and steers both the gating check and the response
     * handler to the next-day branch.
     */
    private static final int TRANSFORM_NEXT_DAY_RETENTION = 6; // 次留转换率上报类型
    /**
     * Scene codes 1 to 3 also serve as the request type for activation. The server may return one
     * of them as active_type, which is then stored as the only scene still allowed to report.
     */
    public static final int TRANSFORM_ACTIVE_SCENE_START = 1; // 转换率激活上报场景点 启动
    public static final int TRANSFORM_ACTIVE_SCENE_LOGIN_SUCCESS = 2; // 转换率激活上报场景点 登录成功
    public static final int TRANSFORM_ACTIVE_SCENE_VIDEO_END = 3; // 转换率激活上报场景点 视频看完

    /**
     * Of these, 2000 and 3003 both end a report as done, but only 2000 logs a success event; any
     * other code goes down the failure branch of the handlers.
     */
    private static final int HTTP_STATE_CODE_FAIL_2001 = 2001; // 请求失败
    private static final int HTTP_STATE_CODE_SUCCESS_2000 = 2000; // 请求成功
    private static final int HTTP_STATE_CODE_FAIL_3003 = 3003; // 无需上报，按成功处理，不再上报

    private static final String REPORT_TT_TRANS_SERVER = "https://app-ad.example/up/index?";

    private static final String REPORT_KS_TRANS_SERVER = "https://app-ad.example/active/index?";

    private static final String REPORT_GDT_TRANS_SERVER = "https://app-ad.example/tx/up?";

    private static final int TRANSFORM_PLATFORM_KS = 2; // 转换率平台 KS
    private static final int TRANSFORM_PLATFORM_GDT = 3; // 转换率平台 GDT
    /**
     * reportTransform's checks reject 85, so a request with this type is only sent through
     * reportKSTransformWatchVideo.
     */
    public static final int TRANSFORM_KS_WATCH_VIDEO_SCENE = 85; // 转换率KS观看完视频成功上报类型

    private static final String REPORT_EVENT_SERVER = "https://event-log.example";

    // 事件上报地址：REPORT_EVENT_SERVER + /MiniGameLog/log/event.action
    // 参数：gameid    appid
    //      userid    用户id
    //      eventid   上报事件id
    //      param1    参数1
    //      param2    参数2
    private static final int EVENT_ID_ACTIVE_YES_999400 = 999400; // 激活成功的上报事件id
    private static final int EVENT_ID_ACTIVE_NO_999401 = 999401; // 激活失败的上报事件id
    private static final int EVENT_ID_NEXT_DAY_RETENTION_YES_999402 = 999402; // 次留成功的上报事件id
    private static final int EVENT_ID_NEXT_DAY_RETENTION_NO_999403 = 999403; // 次留失败的上报事件id
    /**
     * Logged once a conversion request has failed four times: the first attempt plus three
     * retries.
     */
    private static final int EVENT_ID_ERROR_999404 = 999404; // 上报异常的上报事件id(重试超过3次的转换率上报)
    private static final int EVENT_ID_WATCH_VIDEO_YES_999405 = 999405; // 观看成功的上报事件id
    private static final int EVENT_ID_WATCH_VIDEO_NO_999406 = 999406; // 观看失败的上报事件id

    private long mCreateTime = 0;

    /**
     * Written by the public entry points before each request and read later by the response
     * handlers as the user id for outcome events, so a handler uses whatever value the most recent
     * call wrote.
     */
    private String mActiveUserId = "";
    private String mNextDayRetentionUserId = "";
    private String mGameId = "";

    // 记录请求的次数
    private ConcurrentMap<String, Integer> reTryMap = new ConcurrentHashMap<>();

    private Report() {

    }

    /**
     * Enum holder: the JVM initialises INSTANCE, and with it the single Report, once, on the first
     * call to getInstance.
     */
    private enum Singleton {
        INSTANCE;

        private Report instance = new Report();

        public Report getInstance() {
            return instance;
        }
    }

    public static Report getInstance() {
        return Singleton.INSTANCE.getInstance();
    }

    /**
     * Returns GameOpenid when it is non-null and otherwise asks MpsdkNativeUtils for the locally
     * stored open id.
     */
    private String _getOpenid() {
        if (GameOpenid != null) {
            return GameOpenid;
        } else {
            return MpsdkNativeUtils.getLocalOpenId();
        }
    }

    private String GameOpenid;

    // ========================= 上报调试日志 START =========================

    /**
     * 上报事件日志接口
     *
     * @param userId  用户ID
     * @param gameId  游戏ID
     * @param eventId 事件ID
     * @param param1  参数1
     * @param param2  参数2
     */
    public void reportEvent(String userId, final String gameId, final int eventId, final String param1, final String param2) {
        // Without a user id nothing is sent; only a log line records the skipped event.
        if (null == userId || userId.length() == 0) {
            Log.i(TAG, "reportEvent-->请传入userid");
            return;
        }
        try {
            StringBuffer sbUrl = new StringBuffer();
            sbUrl.append(REPORT_EVENT_SERVER);
            sbUrl.append("/MiniGameLog/log/event.action");
            // gameId and userId are appended as given. The two free-form parameters below are
            // URL-encoded as UTF-8 because the handlers pass whole query strings and response
            // bodies through them.
            sbUrl.append("?gameid=").append(gameId).append("&");
            sbUrl.append("userid=").append(userId).append("&");
            sbUrl.append("eventid=").append(eventId).append("&");
            String paramv1 = ""; // 参数1
            // A null or empty parameter is sent as an empty value, so the query always carries all
            // five keys.
            if (param1 != null && param1.length() != 0) {
                paramv1 = URLEncoder.encode(param1, "utf-8");
            }
            String paramv2 = ""; // 参数2
            if (param2 != null && param2.length() != 0) {
                paramv2 = URLEncoder.encode(param2, "utf-8");
            }
            sbUrl.append("param1=").append(paramv1).append("&");
            sbUrl.append("param2=").append(paramv2);
            final String userid = userId;

            // Both callbacks only log, so a failed event report is neither retried nor counted in
            // reTryMap.
            HttpUtil.get(sbUrl.toString(), new HttpUtil.OnRequestCallBack() {
                @Override
                public void onSuccess(String response) {
                    Log.d("Report", "reportEvent-->上报成功" +
                            "; gameid=" + gameId + ",userid:" + userid +
                            ",eventid:" + eventId +
                            ",param1:" + param1 +
                            ",param2:" + param2 +
                            " , response=" + response);
                }

                @Override
                public void onError(String error) {
                    Log.d("Report", "reportEvent-->上报失败" +
                            "; gameid=" + gameId + ",userid:" + userid +
                            ",eventid:" + eventId +
                            ",param1:" + param1 +
                            ",param2:" + param2 +
                            ", errorMsg=" + error);
                }
            });
        } catch (Exception exception) {
        }
    }
    // ========================= 上报调试日志   END  =========================

    // ========================= 上报转换率激活和次留 START =========================

    /**
     * 上报 TT 激活上报
     */
    public void reportTTTransformActive(String gameId, String openId, int scene, long accountCreateTime) {
        Log.d(TAG, "report transform active tt scene = " + scene);
        // Only the TT activation path checks the scene range here. The other platforms rely on
        // checkNeedActive to reject types outside 1 to 3.
        if (scene < TRANSFORM_ACTIVE_SCENE_START || scene > TRANSFORM_ACTIVE_SCENE_VIDEO_END) {
            Log.d(TAG, "report transform active tt scene is not exist");
            return;
        }
        if (gameId == null || openId == null) {
            Log.d(TAG, "report transform active tt params is error");
            return;
        }
        // These fields must be set before reportTransform runs, because its response handler reads
        // them when it logs the outcome event.
        mActiveUserId = openId;
        mGameId = gameId;
        reportTransform(gameId, openId, accountCreateTime, TRANSFORM_PLATFORM_TT, scene);
    }

    /**
     * 上报 TT 次日留存上报
     */
    public void reportTTTransformNextDayRetention(String gameId, String openId, long accountCreateTime) {
        if (gameId == null || openId == null) {
            Log.d(TAG, "report transform next day retention tt params is error");
            return;
        }
        // Retention has its own user id field, so it does not overwrite the activation user id,
        // although both paths share mGameId.
        mNextDayRetentionUserId = openId;
        mGameId = gameId;
        reportTransform(gameId, openId, accountCreateTime, TRANSFORM_PLATFORM_TT, TRANSFORM_NEXT_DAY_RETENTION);
    }

    /**
     * 上报 KS 激活上报
     */
    public void reportKSTransformActive(String gameId, String openId, int scene, long accountCreateTime) {
        if (gameId == null || openId == null) {
            Log.d(TAG, "report transform active ks params is error");
            return;
        }
        mActiveUserId = openId;
        mGameId = gameId;
        // scene is passed on unchecked as the request type; checkNeedActive drops anything other
        // than 1, 2 or 3.
        reportTransform(gameId, openId, accountCreateTime, TRANSFORM_PLATFORM_KS, scene);
    }

    /**
     * 上报 KS 观看视频成功上报
     */
    public void reportKSTransformWatchVideo(String gameId, String openId, long accountCreateTime) {
        if (gameId == null || openId == null) {
            Log.d(TAG, "report transform watch video ks params is error");
            return;
        }
        mActiveUserId = openId;
        mGameId = gameId;
        // Uses the separate watch-video path with type 85, which skips the activation and
        // retention checks.
        reportKSTransformWatchVideo(gameId, openId, accountCreateTime, TRANSFORM_PLATFORM_KS, TRANSFORM_KS_WATCH_VIDEO_SCENE);
    }

    /**
     * 上报 KS 次日留存上报
     */
    public void reportKSTransformNextDayRetention(String gameId, String openId, long accountCreateTime) {
        if (gameId == null || openId == null) {
            Log.d(TAG, "report transform next day retention ks params is error");
            return;
        }
        mNextDayRetentionUserId = openId;
        mGameId = gameId;
        reportTransform(gameId, openId, accountCreateTime, TRANSFORM_PLATFORM_KS, TRANSFORM_NEXT_DAY_RETENTION);
    }

    /**
     * 上报 GDT 激活上报
     */
    public void reportGDTTransformActive(String gameId, String openId, int scene, long accountCreateTime) {
        if (gameId == null || openId == null) {
            Log.d(TAG, "report transform active gdt params is error");
            return;
        }
        mActiveUserId = openId;
        mGameId = gameId;
        reportTransform(gameId, openId, accountCreateTime, TRANSFORM_PLATFORM_GDT, scene);
    }

    /**
     * 上报 GDT 次日留存上报
     */
    public void reportGDTTransformNextDayRetention(String gameId, String openId, long accountCreateTime) {
        if (gameId == null || openId == null) {
            Log.d(TAG, "report transform next day retention gdt params is error");
            return;
        }
        mNextDayRetentionUserId = openId;
        mGameId = gameId;
        reportTransform(gameId, openId, accountCreateTime, TRANSFORM_PLATFORM_GDT, TRANSFORM_NEXT_DAY_RETENTION);
    }

    /**
     * 上报 KS 观看视频请求处理
     */
    private void reportKSTransformWatchVideo(String gameId,
                                             String openId,
                                             long accountCreateTime,
                                             int platfrom,
                                             int type) {
        Log.d(TAG, "report transform ks watch video ==> gameId " + gameId + " , openId=" + openId + " , accountCreateTime=" + accountCreateTime + " , platform=" + platfrom + " , type=" + type);
        if (gameId == null || openId == null) {
            Log.d(TAG, "report transform ks watch video params is error");
            return;
        }
        // 开关 true: 停止上报 ; false: 可以上报
        boolean closeState = SPManager.getInstance().isTransformProductWatchVideoDownline(); // KS 观看视频成功上报开关开了后不再上报
        if (closeState) {
            Log.d(TAG, "report transform ks watch video state is close, stop report");
            return;
        }

        Context context = AppUtil.getCurContext();
        // The OAID arrives through a callback and the URL is built inside it, so the device
        // identifiers are read when the callback runs, not when the method was called.
        MpsdkNativeUtils.getOAID(context, new OnGetOAIDListener() {
            @Override
            public void complete(String oaid) {
                Log.d(TAG, "report transform ks watch video ==> oaid " + oaid + " , platform=" + platfrom + " , type=" + type);
                StringBuffer sbParams = new StringBuffer();
                sbParams.append("gameid=").append(gameId).append("&"); //游戏名称
                sbParams.append("openid=").append(openId).append("&"); //平台openid
                sbParams.append("imei=").append(DeviceUtils.getIMEI(context)).append("&"); //IMEI
                sbParams.append("meid=").append(DeviceUtils.getMEID(context)).append("&"); //MEID
                sbParams.append("mac=").append(DeviceUtils.getMac(context)).append("&"); //MAC地址
                sbParams.append("androidid=").append(DeviceUtils.getAndroidId(context)).append("&"); //AndroidID
                sbParams.append("type=").append(type).append("&"); // 上报类型 85 KS 观看视频成功
                sbParams.append("oaid=").append(oaid).append("&");
                sbParams.append("device_id=").append(MpsdkNativeUtils.getLocalDeviceUUID(context));
                // Always the KS server, whatever platform value was passed in.
                String url = REPORT_KS_TRANS_SERVER + sbParams.toString();
                Log.d(TAG, "report transform ks watch video request => " + url);
                String platformName = "KS";
                HttpUtil.get(url, new HttpUtil.OnRequestCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d(TAG, "report transform ks watch video response = " + response);
                        // The handler receives the query string without the server, which it
                        // forwards as param1 of the outcome event.
                        doHandleReportTransformWatchVideoResponse(response, sbParams.toString()); // 处理结果
                        // 移除已经处理好的
                        try {
                            // Clearing the counter means a later failure of the same URL starts
                            // again from zero retries.
                            if (reTryMap.containsKey(url)) {
                                reTryMap.remove(url);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        Log.d(TAG, "report transform ks wacth video error=" + error);
                        // 超过三次 就不继续请求了
                        try {
                            // Trace: the first failure finds no entry, stores 1 and retries; the
                            // second and third store 2 and 3; the fourth reads 3, which is above
                            // 2, so it logs 999404 with the URL and stops. The entry stays at 3
                            // after this, so a later failure of the same URL is reported at once
                            // without a retry.
                            int tryCount = 0;
                            if (reTryMap.containsKey(url)) {
                                tryCount = reTryMap.get(url);
                            }
                            if (tryCount > 2) {
                                reportEvent(openId, gameId, EVENT_ID_ERROR_999404, url, "platform=" + platformName + ", " + error);
                                return;
                            }
                            reTryMap.put(url, ++tryCount);
                            // The retry runs the whole method again: it re-checks the switch and
                            // fetches a fresh OAID. If an identifier changes, the new URL gets its
                            // own counter.
                            reportKSTransformWatchVideo(
                                    gameId,
                                    openId,
                                    accountCreateTime,
                                    platfrom,
                                    type
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 上报转换率请求处理
     */
    private void reportTransform(String gameId, String openId, long accountCreateTime, int platfrom, int type) {
        Log.d(TAG, "report transform ==> gameId " + gameId + " , openId=" + openId + " , accountCreateTime=" + accountCreateTime + " , platform=" + platfrom + " , type=" + type);
        if (gameId == null || openId == null) {
            Log.d(TAG, "report transform params is error");
            return;
        }
        // Each check accepts only its own type range (1 to 3 or 6), so at most one of them can be
        // true for a given type.
        boolean needActive = checkNeedActive(platfrom, type, accountCreateTime);
        boolean needNextDayRetention = checkNeedNextDayRetention(platfrom, type, accountCreateTime);
        // Returning here skips both the OAID lookup and the request. Retries also pass through
        // this gate, so a state change between attempts stops them.
        if (!needActive && !needNextDayRetention) {
            return;
        }
        // AppUtil.getCurContext() supplies the context for both the OAID lookup and the device
        // identifier reads in the callback.
        Context context = AppUtil.getCurContext();
        MpsdkNativeUtils.getOAID(context, new OnGetOAIDListener() {
            @Override
            public void complete(String oaid) {
                Log.d(TAG, "report transform ==> oaid " + oaid + " , platform=" + platfrom + " , type=" + type);
                StringBuffer sbParams = new StringBuffer();
                sbParams.append("gameid=").append(gameId).append("&"); //游戏名称
                sbParams.append("openid=").append(openId).append("&"); //平台openid
                sbParams.append("imei=").append(DeviceUtils.getIMEI(context)).append("&"); //IMEI
                sbParams.append("meid=").append(DeviceUtils.getMEID(context)).append("&"); //MEID
                sbParams.append("mac=").append(DeviceUtils.getMac(context)).append("&"); //MAC地址
                sbParams.append("androidid=").append(DeviceUtils.getAndroidId(context)).append("&"); //AndroidID
                sbParams.append("type=").append(type).append("&"); // 上报类型 1 2 3 激活场景点  6 次留
                sbParams.append("oaid=").append(oaid).append("&");
                sbParams.append("device_id=").append(MpsdkNativeUtils.getLocalDeviceUUID(context));
                String server = "";
                String platformName = "";
                // The public entry points only pass the three known platforms. Any other value
                // would leave server and platformName empty.
                if (platfrom == TRANSFORM_PLATFORM_TT) {
                    server = REPORT_TT_TRANS_SERVER;
                    platformName = "TT";
                } else if (platfrom == TRANSFORM_PLATFORM_KS) {
                    server = REPORT_KS_TRANS_SERVER;
                    platformName = "KS";
                } else if (platfrom == TRANSFORM_PLATFORM_GDT) {
                    server = REPORT_GDT_TRANS_SERVER;
                    platformName = "GDT";
                }
                String url = server + sbParams.toString();
                Log.d(TAG, "report transform request => " + url);
                // Copied into an effectively final local so the inner callback can capture it.
                String finalPlatformName = platformName;
                HttpUtil.get(url, new HttpUtil.OnRequestCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d(TAG, "report transform response = " + response);
                        // type is captured from this call, so the handler that runs matches the
                        // kind of request that was sent.
                        doHandleReportTransformResponse(type, response, sbParams.toString());
                        // 移除已经处理好的
                        try {
                            if (reTryMap.containsKey(url)) {
                                reTryMap.remove(url);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        Log.d(TAG, "report transform error=" + error);
                        // 超过三次 就不继续请求了
                        try {
                            int tryCount = 0;
                            if (reTryMap.containsKey(url)) {
                                tryCount = reTryMap.get(url);
                            }
                            // Same limit as the watch-video path: three retries after the first
                            // request, after which 999404 is logged with the platform name and the
                            // error.
                            if (tryCount > 2) {
                                reportEvent(openId, gameId, EVENT_ID_ERROR_999404, url, "platform=" + finalPlatformName + ", " + error);
                                return;
                            }
                            reTryMap.put(url, ++tryCount);
                            // Calling reportTransform again re-runs checkNeedActive or
                            // checkNeedNextDayRetention before the retry is sent.
                            reportTransform(
                                    gameId,
                                    openId,
                                    accountCreateTime,
                                    platfrom,
                                    type
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 按上报类型分发转换率上报结果
     */
    private void doHandleReportTransformResponse(int type, String response, String params) {
        // Types other than 1, 2, 3 and 6 are ignored here; reportTransform's checks stop those
        // types before any request is made.
        if (type == TRANSFORM_NEXT_DAY_RETENTION) {
            doHandleReportTransformNextDayRetentionResponse(response, params);
        } else if (type == TRANSFORM_ACTIVE_SCENE_START
                || type == TRANSFORM_ACTIVE_SCENE_LOGIN_SUCCESS
                || type == TRANSFORM_ACTIVE_SCENE_VIDEO_END) {
            doHandleReportTransformActiveResponse(response, params);
        }
    }

    /**
     * 检测激活
     */
    private boolean checkNeedActive(int platform, int type, long accountCreateTime) {
        // 1 2 3 激活场景点  6 次留
        if (type != TRANSFORM_ACTIVE_SCENE_START
                && type != TRANSFORM_ACTIVE_SCENE_LOGIN_SUCCESS
                && type != TRANSFORM_ACTIVE_SCENE_VIDEO_END) {
            return false;
        }
        // 只有3个预期场景点
        if (type < TRANSFORM_ACTIVE_SCENE_START || type > TRANSFORM_ACTIVE_SCENE_VIDEO_END) {
            Log.d(TAG, "report transform active type is not exist");
            return false;
        }
        // 获取激活状态
        int state = SPManager.getInstance().getTransformActiveState(); // 存储激活状态 200成功 1 2 3 为场景点
        // The shutdown switch is checked before the stored state, so while it is on no activation
        // report is made, whatever the state.
        boolean active = SPManager.getInstance().isTransformProductDownline(); // 激活/次留上报开关 true: 停止上报 ; false: 可以上报
        if (active) {
            Log.d(TAG, "report transform active state is close, stop report");
            return false;
        }
        // 上报成功了就不需要上报了
        if (state == 200) {
            Log.d(TAG, "report transform active state is success, stop report");
            return false;
        }
        // Stored state values: 0 allows any scene; 200 means done; 1 to 3 allows only that scene;
        // 400, written after a false state reply, never equals a scene and so blocks them all.
        // Example: a stored 2 lets login-success (type 2) continue and stops start (1) and
        // video-end (3).
        if (state != 0) { // 0代表能够上报的正常状态
            if (type != state) {
                Log.d(TAG, "report transform active scene is not match, stop report");
                return false;
            }
        }
        // Only scene 3 depends on the creation time; scenes 1 and 2 ignore accountCreateTime
        // entirely.
        if (type == TRANSFORM_ACTIVE_SCENE_VIDEO_END) {
            // 是否是今天的用户，用户当天创建才能进行激活上报
            if (!isToday(accountCreateTime)) {
                Log.d(TAG, "report transform active scene is 3,isToday = false, stop report");
                return false;
            }
        }
        Log.d(TAG, "report transform active begin...");
        return true;
    }

    /**
     * 检测次留
     */
    private boolean checkNeedNextDayRetention(int platform, int type, long accountCreateTime) {
        // 1 2 3 激活场景点  6 次留
        if (type != TRANSFORM_NEXT_DAY_RETENTION) {
            return false;
        }
        // 获取次留状态
        int state = SPManager.getInstance().getTransformNextDayRetentionState(); // 存储次留状态 200成功
        boolean active = SPManager.getInstance().isTransformProductDownline(); // 激活/次留上报开关 true: 停止上报 ; false: 可以上报
        if (active) {
            Log.d(TAG, "report transform next day retention state is close, stop report");
            return false;
        }
        // Only 200 blocks here. The 0 and 400 values written by the retention handler both still
        // allow a new request, unlike in the activation check.
        if (state == 200) {
            Log.d(TAG, "report transform next day retention state is success, stop report");
            return false;
        }
        // A zero or negative creation time fails this test with an error log, so a retention
        // report needs the account time from init.
        if (!isYeaterday(accountCreateTime)) {
            Log.d(TAG, "report transform next day retention is not next day retention user, stop report");
            return false;
        }
        Log.d(TAG, "report transform next day retention begin...");
        return true;
    }

    /**
     * 校验观看视频流程
     */
    private void doHandleReportTransformWatchVideoResponse(String response, String params) {
        try {
            // An empty body returns with no state change and no event, while the caller still
            // clears the retry counter.
            if (response == null || response.length() == 0) {
                return;
            }
            // The reply is read as a JSON object with code, message and data keys, and data must
            // contain a state entry.
            Map map = JsonObjectCoder.decode(response, null);
            // A missing code key or a non-numeric value throws and lands in the catch, which logs
            // the failure event with the raw response.
            int code = Integer.valueOf(map.get("code").toString());
            if (HTTP_STATE_CODE_SUCCESS_2000 == code || HTTP_STATE_CODE_FAIL_3003 == code) {
                Log.i(TAG, "report transform ks watch video success.");
                // 3003 counts as done but sends no success event, so only a real 2000 shows up as
                // 999405.
                if (HTTP_STATE_CODE_SUCCESS_2000 == code) {
                    reportEvent(mActiveUserId, mGameId, EVENT_ID_WATCH_VIDEO_YES_999405, params, "res=" + response);
                }
                return;
            }
            String msg = "";
            if (map.get("message") != null && !"".equals(map.get("message").toString())) {
                msg = map.get("message").toString();
            }
            Map dataMap = (Map) map.get("data");
            // Only a false state is stored, as 400; a true state leaves the stored watch-video
            // state untouched. A missing data or state key throws into the catch.
            boolean state = Boolean.valueOf(dataMap.get("state").toString());
            if (!state) {
                SPManager.getInstance().putTransformWatchVideoState(400);
            }
            reportEvent(mActiveUserId, mGameId, EVENT_ID_WATCH_VIDEO_NO_999406, params, "code=" + code + ", msg=" + msg + ", res=" + response);
            Log.i(TAG, "report transform ks watch video fail.");
        } catch (Exception exception) {
            reportEvent(mActiveUserId, mGameId, EVENT_ID_WATCH_VIDEO_NO_999406, params, "res=" + response);
            exception.printStackTrace();
        }
    }

    /**
     * 校验激活流程
     */
    private void doHandleReportTransformActiveResponse(String response, String params) {
        try {
            if (response == null || response.length() == 0) {
                return;
            }

            Map map = JsonObjectCoder.decode(response, null);
            int code = Integer.valueOf(map.get("code").toString());
            if (HTTP_STATE_CODE_SUCCESS_2000 == code || HTTP_STATE_CODE_FAIL_3003 == code) {
                Log.i(TAG, "report transform active tt success.");
                // A stored 200 makes checkNeedActive refuse every later activation scene.
                SPManager.getInstance().putTransformActiveState(200);
                if (HTTP_STATE_CODE_SUCCESS_2000 == code) {
                    reportEvent(mActiveUserId, mGameId, EVENT_ID_ACTIVE_YES_999400, params, "res=" + response);
                }
                return;
            }
            String msg = "";
            if (map.get("message") != null && !"".equals(map.get("message").toString())) {
                msg = map.get("message").toString();
            }
            Map dataMap = (Map) map.get("data");
            boolean state = Boolean.valueOf(dataMap.get("state").toString());
            int type = Integer.valueOf(dataMap.get("active_type").toString());
            // The result is unused. A missing platform key throws here, before any state below is
            // written, and leads to the catch, so the stored state stays as it was.
            dataMap.get("platform").toString();
            //存储每个激活情况
            if (!state) {
                // false stores 400, which blocks every scene. true stores the server's active_type
                // and limits later reports to that scene; for example, active_type 3 lets only
                // video-end reports through.
                SPManager.getInstance().putTransformActiveState(400);
            } else {
                SPManager.getInstance().putTransformActiveState(type);
            }
            // Every reply that reaches this point, whether its state is true or false, is logged
            // as a failed activation with its code, message and body.
            reportEvent(mActiveUserId, mGameId, EVENT_ID_ACTIVE_NO_999401, params, "code=" + code + ", msg=" + msg + ", res=" + response);
            Log.i(TAG, "report transform active fail.");
        } catch (Exception exception) {
            reportEvent(mActiveUserId, mGameId, EVENT_ID_ACTIVE_NO_999401, params, "res=" + response);
            exception.printStackTrace();
        }
    }

    /**
     * 校验次留流程
     */
    private void doHandleReportTransformNextDayRetentionResponse(String response, String params) {
        try {
            if (response == null || response.length() == 0) {
                return;
            }
            Map map = JsonObjectCoder.decode(response, null);
            int code = Integer.valueOf(map.get("code").toString());
            if (HTTP_STATE_CODE_SUCCESS_2000 == code || HTTP_STATE_CODE_FAIL_3003 == code) {
                Log.i(TAG, "report transform next day retention success.");
                // A stored 200 makes checkNeedNextDayRetention refuse all later retention reports.
                SPManager.getInstance().putTransformNextDayRetentionState(200);
                if (HTTP_STATE_CODE_SUCCESS_2000 == code) {
                    reportEvent(mNextDayRetentionUserId, mGameId, EVENT_ID_NEXT_DAY_RETENTION_YES_999402, params, "res=" + response);
                }
                return;
            }
            String msg = "";
            if (map.get("message") != null && !"".equals(map.get("message").toString())) {
                msg = map.get("message").toString();
            }
            Map dataMap = (Map) map.get("data");
            boolean state = Boolean.valueOf(dataMap.get("state").toString());
            dataMap.get("platform").toString();
            //存储每个次留情况
            if (!state) {
                // Both 400 and 0 leave retention reportable, since the check only stops on 200.
                SPManager.getInstance().putTransformNextDayRetentionState(400);
            } else {
                SPManager.getInstance().putTransformNextDayRetentionState(0);
            }
            reportEvent(mNextDayRetentionUserId, mGameId, EVENT_ID_NEXT_DAY_RETENTION_NO_999403, params, "code=" + code + ", msg=" + msg + ", res=" + response);
            Log.i(TAG, "report transform next day retention fail.");
        } catch (Exception exception) {
            reportEvent(mNextDayRetentionUserId, mGameId, EVENT_ID_NEXT_DAY_RETENTION_NO_999403, params, "res=" + response);
            exception.printStackTrace();
        }
    }

    /**
     * 是否是次留用户 昨天注册的
     */
    private boolean isYeaterday(long accountCreateTime) {
        // createTime 创建账号的时间戳
        if (accountCreateTime <= 0) {
            Log.e(TAG, "不会次留上报--》原因：createTime不存在，请在mpsdk.init或者mpsdk.initWithAccount成功后在上报.");
            return false;
        }
        // DateTimeUtil does the calendar comparison once a missing timestamp has been ruled out
        // above.
        return DateTimeUtil.isYeaterday(accountCreateTime);
    }

    /**
     * 是否是当天用户
     */
    private boolean isToday(long accountCreateTime) {
        //accountCreateTime 创建账号的时间戳
        if (accountCreateTime <= 0) {
            Log.e(TAG, "不会激活场景3上报--》原因：accountCreateTime不存在，请在mpsdk.init或者mpsdk.initWithAccount成功后，并且在视频看完后上报.");
            return false;
        }
        // Used only for scene 3; a non-positive timestamp has already returned false with the
        // error log.
        return DateTimeUtil.isToday(accountCreateTime);
    }
    // ========================= 上报转换率激活和次留   END  =========================
}
