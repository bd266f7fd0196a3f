/*
 * Hosts an HTML5 game in a full-screen WebView and acts as the native side of its SDK. The page
 * calls in through the "MessengerSender" bridge. Each public method replies by running
 * javascript:sdk_nativeCallback(funName, json) with a code such as 200, 100, 300 or a server error
 * code. Ad loading goes from loadAsync, through the application-level cache in LXApplication, to
 * mRequesHandler and AdManager; load results go back under loadfuncName. Ad showing goes through
 * showAsync, and close results reach the callback name stored in LXApplication through adClose.
 * mHandler runs a 150-second load timeout and a 6-second idle window fed by touches.
 * initializeAsync fills accessToken, which every later SDKHandler request sends, so the token is
 * null until it succeeds.
 */
package com.kx.android.mxtsj;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.common.base.BaseDataActivity;
import basic.common.config.Constants;
import basic.common.http.FunHttpResponseListener;
import basic.common.js.JavaAndJSBridge;
import basic.common.log.LoggerUtil;
import basic.common.statics.AdConstant;
import basic.common.statics.AdDetail;
import basic.common.statics.AdManager;
import basic.common.statics.CustomAdListener;
import basic.common.statics.Listener;
import basic.common.statics.UserInitializeUtil;
import basic.common.util.AndroidSysUtil;
import basic.common.util.GameUtil;
import basic.common.util.LogUtil;
import basic.common.util.UiUtil;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.dialog.WarningDialog;
import basic.common.widget.image.CircularImage;
import basic.common.widget.view.CustomCircleProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AdSize;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.kx.android.mxtsj.config.Config;
import com.kx.android.mxtsj.helper.SDKHandler;
import com.kx.android.mxtsj.model.game.RecommendGame;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * H5游戏页面 Activity
 *
 */
public class GameWebViewJsActivity extends BaseDataActivity {

    /**
     * Built from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getName();

    /**
     * Intent extra keys. onCreate reads only GAMEBEAN; the game id, URL and orientation all come
     * from that serialized bean.
     */
    public static final String GAME_ID = "game_id";
    public static final String GAMEURL = "gameurl";
    public static final String GAMEBEAN = "gamebean";
    public static final String IS_LANDSCAPE = "is_landscape";
    /**
     * Copied from the bean in onCreate and sent with every SDKHandler request and in the
     * initializeAsync reply.
     */
    private int gameId;
    /**
     * Also used by MyWebViewClient, whose scheme and authority decide which links stay inside this
     * WebView.
     */
    private String gameUrl;
    private boolean facebook_errored = false;
    private boolean isLandscape = false; // 是否是横屏游戏
    /**
     * Counts outstanding loads: initViews raises it to 1 when loadUrl is issued, and
     * onPageFinished lowers it. For example, 1 becomes 0 on the first finish, which cancels the
     * timeout; any later finish sees 0 and is skipped by its guard.
     */
    private int successCount = 0;
    /**
     * Passed to getGoldEachTime by rewardRunnable.
     */
    private int playTime = 0; // 游戏的有效玩时
    /**
     * Sum that rewardRunnable adds to. onResume and onPause call the timer methods only once this
     * is above zero.
     */
    private int gameReward = 0; // 游戏奖励的金币累计
    private int rewardRuleIndex = -1;
    /**
     * Set false by TRIGGERPLAYTIMER after 6 idle seconds and set true again by any down or move
     * touch; a touch that finds it false calls resumeTimer first.
     */
    private boolean isPlaying = true; // 用户有无动作，6秒无动作暂停计时
    /**
     * Filled by initializeAsync and passed to every leaderboard, cloud-data and purchase request;
     * those requests carry null if they run before it arrives.
     */
    private String accessToken;
    /**
     * Declared here with no reader or writer in this class.
     */
    private int tokenId;
    /**
     * Declared here with no reader or writer in this class.
     */
    private Map<String, String> rewardMap = new HashMap<>();
    private int lastReward = 0;
    private boolean isGoToGameEnd = false; // 是否要跳到游戏结束
    private int progress = 0; // current process
    // 当前是否有请求还在执行中
    private boolean mIsLoading = false;
    /**
     * Maps the ad kind (0 interstitial, 1 rewardVideo, 2 banner) to the Config placement code that
     * loadAsync substitutes for the game's id.
     */
    private Map<Integer, String> jsAdType = new HashMap<>();
    /**
     * Maps the same kind keys to the id the game passed to loadAsync; showAsync searches its
     * values to find which kind to show.
     */
    private Map<Integer, String> myTempjsAdType = new HashMap<>();
    // 游戏传入的banner位置和大小
    private int sdkBannerLeft, sdkBannerTop, sdkBannerWidth, sdkBannerHeight;
    /**
     * Declared here with no reader in this class; the show callback name used for close results is
     * kept in LXApplication instead.
     */
    private String showFuncName;  //广告展示请求的时候传过来的funName
    private String oId; // 微信支付订单号
    private boolean isEnabledToShare = true;
    public static final int read_phone_state = 10001;// 权限请求码
    public static final int write_storage = 10002;
    private AbsBaseFragmentActivity.OnDealPermissionsRequestListener listener;
    /**
     * Seconds between reward ticks when the per-second rate is small, recomputed on each
     * rewardRunnable run and used as its repost delay; 5 is the default.
     */
    private int initLoopTime = 5;
    /**
     * Gold per second of play, returned by getGoldEachTime on each rewardRunnable run.
     */
    private double timeEachGold;
    private CountDownTimer timer;
    /**
     * Set in initViews from the screen metrics and reported to the game as width and height by
     * initializeAsync.
     */
    private int webViewWidth;
    private int webViewHeight;
    /**
     * logString keeps growing with every JS alert and is never trimmed. loadfuncName is the
     * callback that all ad-load results go to; it starts as "loadAsync" and is replaced on each
     * loadAsync call, so results of an earlier request land on the most recent name.
     */
    private String logString = "", loadfuncName = "loadAsync";
    /**
     * Looked up lazily in showWarningDialog.
     */
    private FragmentManager fragmentManager;
    /**
     * Registered in onCreate only after the bean and URL checks pass; onDestroy tests it for null
     * because an early finish leaves it unset.
     */
    protected EventBus eventBus;

    @BindView(R.id.root_view)
    RelativeLayout rootView;

    @BindView(R.id.iv_bg)
    ImageView ivBg;

    @BindView(R.id.rl_bg)
    RelativeLayout rlBg;

    @BindView(R.id.ci_icon)
    CircularImage ivIcon;

    // 用于显示游戏的webview
    @BindView(R.id.web_view)
    WebView mWebView;

    // banner广告显示区域
    @BindView(R.id.banner_container)
    FrameLayout mBannerContainer;

    // google广告视图
    private AdView adView;

    // facebook广告视图
    private com.facebook.ads.AdView facebook_adView;

    // firebase流量分析
    private FirebaseAnalytics mFirebaseAnalytics;

    // 用于进行h5游戏加载时候的进度条显示
    @BindView(R.id.progressbar)
    CustomCircleProgressBar progressBar;

    @BindView(R.id.tv_progress)
    TextView tvProgress;

    // panel for history js error displaying
    private TextView tvLog;
    /**
     * Built once by showJsAlertDialog and reused, together with tvLog, for every later alert.
     */
    private AlertDialog pop;
    private RecommendGame recommendGame;
    @BindView(R.id.native_insert_ad_root)
    FrameLayout insertAdRoot;//原生广告父布局容器

    /**
     * Runs on the thread that creates the activity and drives two timers by message code.
     * TRIGGERTIMER is the 150-second load timeout, cancelled by REMOVETIMER. TRIGGERPLAYTIMER is
     * the 6-second idle check, which DELAYTIMER starts and REMOVEPLAYTIMER restarts.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case HANDlER.TRIGGERTIMER:
                    // Reaching this case means the page never finished loading within the timeout,
                    // so the game screen closes itself.
                    mHandler.removeMessages(HANDlER.TRIGGERTIMER);
                    finish();
                    break;

                case HANDlER.REMOVETIMER:
                    if (mHandler.hasMessages(HANDlER.TRIGGERTIMER)) {
                        mHandler.removeMessages(HANDlER.TRIGGERTIMER);
                    }
                    break;

                case HANDlER.DELAYTIMER:
                    // DELAYTIMER comes from startGameAsync: the loading cover is hidden and the
                    // first idle window is armed.
                    rlBg.setVisibility(View.GONE);

                    // 停留6秒没有点击
                    mHandler.sendEmptyMessageDelayed(HANDlER.TRIGGERPLAYTIMER,
                            6 * 1000);
                    resumeTimer();
                    break;

                case HANDlER.TRIGGERPLAYTIMER:

                    // No touch arrived for 6 seconds: the play timer pauses and isPlaying drops to
                    // false, so the next touch resumes it.
                    mHandler.removeMessages(HANDlER.TRIGGERPLAYTIMER);
                    pauseTimer();
                    isPlaying = false;
                    LogUtil.e(TAG, "6秒未点击");
                    break;

                case HANDlER.REMOVEPLAYTIMER:

                    // Each touch restarts the idle window rather than adding to it. For example, a
                    // touch at 0 s schedules idle at 6 s; another touch at 4 s removes that and
                    // schedules it at 10 s.
                    if (mHandler.hasMessages(HANDlER.TRIGGERPLAYTIMER)) {
                        mHandler.removeMessages(HANDlER.TRIGGERPLAYTIMER);
                    }
                    LogUtil.e(TAG, "移除6秒计时");
                    mHandler.sendEmptyMessageDelayed(
                            HANDlER.TRIGGERPLAYTIMER, 6 * 1000);

                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Created in onCreate once the bean and URL are known to be present; logEvent sends each
     * bridge event through it.
     */
    private AppEventsLogger facebookLogger = null;

    /**
     * In-flight flag for a rewarded-video request and the time, in seconds from UiUtil, of its
     * last finished result; both are written only by the reward listener in mRequesHandler.
     */
    private boolean rewardRequestStatus = false;
    private long rewardLastRequesResultTime = 0;
    /**
     * Same pair as above for interstitial requests.
     */
    private boolean interstitialRequestStatus = false;
    private long interstitialLastRequesResultTime = 0;

    /**
     * Posted to by loadAsync (and reachable through getRequestHandler): what 1 loads a rewarded
     * video and what 2 loads an interstitial. Each case picks the next ad entry from
     * LXApplication, answers at once from the cache state when it can, and otherwise starts
     * AdManager.loadAd with a listener that reports back under loadfuncName.
     */
    private Handler mRequesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Once the application reports that its reward request loop has ended, only
                    // the test status display runs and this message produces no callback to the
                    // game.
                    if (LXApplication.getInstance().rewardRequestIsLooppingEnd()) {
                        LXApplication.getInstance().displayRewardADCasheStatusForTest();
                        return;
                    }
                    // Clears the in-flight flag and stamps the finish time before anything else,
                    // so the 10-second guard below accepts the next request. It then maps
                    // AdLoadSuccess to 200, AdLoadError to 100, and either close status to
                    // adClose.
                    CustomAdListener mAdListen = new CustomAdListener() {
                        @Override
                        public void onFinish(int status, String msg) {
                            rewardRequestStatus = false;
                            rewardLastRequesResultTime = UiUtil.getCurrentSeconds();

                            Log.d("facebook google", " onfinish rewardVideo load code:" + status + "msg:" + msg);
                            if (status == AdConstant.AdLoadSuccess) {
                                JsonObject jsonData = new JsonObject();
                                jsonData.addProperty("code", 200);
                                jsonData.addProperty("msg", "true");
                                // The JSON here holds only a number and a fixed word, so it can go
                                // into the single-quoted JS string without jsText escaping.
                                mWebView.loadUrl("javascript:sdk_nativeCallback('" + loadfuncName + "','" + jsonData + "')");
                                Log.d("facebook google", "rewardRequest notify 200 AdLoadSuccess:" + loadfuncName);
                            } else if (status == AdConstant.AdLoadError) {
                                JsonObject jsonData = new JsonObject();
                                jsonData.addProperty("code", 100);
                                jsonData.addProperty("msg", "false");
                                mWebView.loadUrl("javascript:sdk_nativeCallback('" + loadfuncName + "','" + jsonData + "')");
                                Log.d("facebook google", "rewardRequest notify 100 AdLoadError:" + loadfuncName);
                            } else if (status == AdConstant.RewardAdFullViewClosed || status == AdConstant.RewardAdHalfViewClosed) {
                                adClose(1, status == AdConstant.RewardAdFullViewClosed);
                            }

                        }
                    };
                    // If the chosen entry reports getListfull() == 1, success is sent at once and
                    // no new request is made; if there is no entry, 100 is sent. Either way no
                    // load starts.
                    AdDetail ad = LXApplication.getInstance().getToLoadRewardAd();
                    if (ad != null && ad.getListfull() == 1) {
                        JsonObject jsonData = new JsonObject();
                        jsonData.addProperty("code", 200);
                        jsonData.addProperty("msg", "true");
                        mWebView.loadUrl("javascript:sdk_nativeCallback('" + loadfuncName + "','" + jsonData + "')");
                        Log.d("facebook google", "rewardRequest notify cache full 200 AdLoadSuccess:" + loadfuncName);
                        return;
                    } else if (ad == null) {
                        JsonObject jsonData = new JsonObject();
                        jsonData.addProperty("code", 100);
                        jsonData.addProperty("msg", "false");
                        mWebView.loadUrl("javascript:sdk_nativeCallback('" + loadfuncName + "','" + jsonData + "')");
                        Log.d("facebook google", "rewardRequest notify no cache  100 AdLoadError:" + loadfuncName);
                        return;
                    }
                    int source = ad.getSource();
                    String adid = ad.getAd();
                    // Refuses a second request while one is flagged in flight and the last result
                    // is at most 10 s old. For example, with the last finish at 100 s, a call at
                    // 108 s is dropped and a call at 111 s proceeds. Before any finish the stamp
                    // is 0, so the check passes.
                    if (rewardRequestStatus && UiUtil.getCurrentSeconds() - rewardLastRequesResultTime <= 10) {
                        Log.d("facebook", "reward request is requestting, is refused");
                        return;
                    }
                    rewardRequestStatus = true;
                    // The "rewardVideo" string must match the one showAsync later passes to
                    // AdManager.showAd.
                    AdManager.getInstance(GameWebViewJsActivity.this).loadAd("rewardVideo", source, adid, mAdListen);
                    break;
                case 2:
                    if (LXApplication.getInstance().isInterstitialRequesLooppingEnd()) {
                        LXApplication.getInstance().displayInterstitialADCasheStatusForTest();
                        return;
                    }
                    CustomAdListener mAdListener = new CustomAdListener() {
                        @Override
                        public void onFinish(int status, String msg) {
                            interstitialRequestStatus = false;
                            interstitialLastRequesResultTime = UiUtil.getCurrentSeconds();
                            Log.d("facebook google", "onFinish interstitial load code:" + status + "msg:" + msg);
                            if (status == AdConstant.AdLoadSuccess) {
                                JsonObject jsonData = new JsonObject();
                                jsonData.addProperty("code", 200);
                                jsonData.addProperty("msg", "true");
                                mWebView.loadUrl("javascript:sdk_nativeCallback('" + loadfuncName + "','" + jsonData + "')");
                                Log.d("facebook google", "interstitial notify 200 AdLoadSuccess:" + loadfuncName);
                            } else if (status == AdConstant.AdLoadError) {
                                JsonObject jsonData = new JsonObject();
                                jsonData.addProperty("code", 100);
                                jsonData.addProperty("msg", "false");
                                mWebView.loadUrl("javascript:sdk_nativeCallback('" + loadfuncName + "','" + jsonData + "')");
                                Log.d("facebook google", "interstitial notify 100 AdLoadError:" + loadfuncName);
                            } else if (status == AdConstant.InterstitialClosed) {
                                // Interstitials have no partial close, so every close is reported
                                // as 200.
                                adClose(0, true);
                            }
                        }
                    };
                    // Reuses the ad, source and adid variables declared in case 1, since both
                    // cases share one switch scope.
                    ad = LXApplication.getInstance().getToLoadInterstitialAd();
                    if (ad != null && ad.getListfull() == 1) {
                        JsonObject jsonData = new JsonObject();
                        jsonData.addProperty("code", 200);
                        jsonData.addProperty("msg", "true");
                        mWebView.loadUrl("javascript:sdk_nativeCallback('" + loadfuncName + "','" + jsonData + "')");
                        Log.d("facebook google", "interstitial cashe full notify 200 AdLoadSuccess:" + loadfuncName);
                        return;
                    } else if (ad == null) {
                        JsonObject jsonData = new JsonObject();
                        jsonData.addProperty("code", 100);
                        jsonData.addProperty("msg", "false");
                        mWebView.loadUrl("javascript:sdk_nativeCallback('" + loadfuncName + "','" + jsonData + "')");
                        Log.d("facebook google", "interstitial no cashe  notify 100 AdLoadError:" + loadfuncName);
                        return;
                    }
                    source = ad.getSource();
                    adid = ad.getAd();
                    // Same 10-second in-flight guard as for rewarded video, using the interstitial
                    // pair of fields.
                    if (interstitialRequestStatus && UiUtil.getCurrentSeconds() - interstitialLastRequesResultTime <= 10) {
                        Log.d("facebook", "interstitialRequestStatus true");
                        return;
                    }
                    interstitialRequestStatus = true;
                    AdManager.getInstance(GameWebViewJsActivity.this).loadAd("interstitial", source, adid, mAdListener);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private boolean facebookRewardedVideoCompleted = false;
    private boolean googleRewardedVideoCompleted = false;

    /**
     * Lets other code post the same 1 or 2 messages that loadAsync posts.
     */
    public Handler getRequestHandler() {
        return mRequesHandler;
    }

    /**
     * Mirrors adClose with code 300. It sends the result to the show callback name recorded by
     * showAsync in LXApplication, then calls the page's global adClose with videoType. The order
     * is kept the same as in adClose.
     */
    public void notifyGameShowError(String videoType) {
        JsonObject jsonData = new JsonObject();
        jsonData.addProperty("code", 300);
        Log.d("facebook google", "adClose 300");
        jsonData.addProperty("msg", "");
        LogUtil.e(TAG, "facebook adClose showFuncName:" + LXApplication.getInstance().getShowFuncName());
        LogUtil.e(TAG, "facebook adClose videoType:" + videoType);
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + LXApplication.getInstance().getShowFuncName() + "','" + jsonData + "')");
        mWebView.loadUrl("javascript:adClose('" + videoType + "')");
    }


    /**
     * Checks the bean and its play URL before any setup, finishing at once if either is missing.
     * Orientation and full-screen flags are applied before setContentView so the first layout
     * already uses them. initViews runs last because it needs the bound views.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e(TAG, "onCreate");
        Intent intent = getIntent();
        recommendGame = (RecommendGame) intent.getSerializableExtra(GAMEBEAN);
        if (recommendGame == null) {
            finish();
            return;
        }
        gameUrl = recommendGame.getPlay_url();
        if (TextUtils.isEmpty(gameUrl)) {
            finish();
            return;
        }
        facebookLogger = AppEventsLogger.newLogger(this);
        gameId = recommendGame.getId();
        isLandscape = recommendGame.getScreen() == 1;
        GameUtil.setFullScreen(this);
        GameUtil.hideBottomUIMenu(this);
        // The sensor variants let the device flip within landscape or within portrait, but never
        // switch between the two.
        setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        setContentView(R.layout.common_activity_x5webview);
        ButterKnife.bind(this);
        eventBus = EventBus.getDefault();
        eventBus.register(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The drawable is found by name at run time; the try block keeps a failed icon load from
        // aborting onCreate.
        int id = getResources().getIdentifier("icon_128_5c7920f37d6f3", "drawable", this.getPackageName());
        try {
            Glide.with(this).load(id).apply(new RequestOptions().transform(new CircleCrop()).diskCacheStrategy(DiskCacheStrategy.ALL)).into(ivIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Sizes the WebView and the loading cover, configures the WebView, installs the bridge and
     * both clients, and arms the load timeout. It then loads the game, refetches the ad list if
     * either ad kind lacks config or entries, and starts statistics.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        // Landscape games get the full screen width with a height matching the parent; portrait
        // games get the full screen height with a width matching the parent. The cover rlBg shares
        // the same params object, so the two stay the same size.
        if (isLandscape) {
            DisplayMetrics dm = UiUtil.getScreenMetrics(this);
            int w = dm.widthPixels;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            params.width = w;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            webViewWidth = w;
            webViewHeight = dm.heightPixels;
            mWebView.setLayoutParams(params);
            rlBg.setLayoutParams(params);
        } else {
            DisplayMetrics dm = UiUtil.getScreenMetrics(this);
            int h = dm.heightPixels;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            params.height = h;
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            webViewWidth = dm.widthPixels;
            webViewHeight = h;
            mWebView.setLayoutParams(params);
            rlBg.setLayoutParams(params);
        }
        LXApplication mApplication = LXApplication.getInstance();
        // 标记开始游戏
        mApplication.setGameStarted(true);

        // webView的配置样式
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 执行JS
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true); // 允许定位
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Every resource is fetched from the network instead of the HTTP cache, so a redeployed
        // game is picked up on the next start.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // API 19 and later draw the WebView with a hardware layer; older versions use a software
        // layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // https 页面不加载 http 内容（明文脚本可被篡改）
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webSettings.setLoadsImagesAutomatically(true);

        // 支持内容重新布局
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        webSettings.setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // File URLs get no access to other file or cross-origin content, even though file
            // access itself is enabled above.
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        // 将JS的interface搞进去，方便JS调用
        mWebView.addJavascriptInterface(new JavaAndJSBridge(mWebView, this), "MessengerSender");
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                logString += df.format(curDate) + "  " + message + "\n";
                if (Constants.switchNetEvn == 1) {
                    showJsAlertDialog(logString);
                }
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress > 0) {
                    LogUtil.e(TAG, "progress" + progress);
                    progress = progress * 80 / 100;
                    progressBar.setProgress(progress);
                    tvProgress.setText(progress + "%");
                    LogUtil.e(TAG, "progress" + progress);
                }
            }
        });

        // 超时未加载完成则关闭页面
        mHandler.sendEmptyMessageDelayed(HANDlER.TRIGGERTIMER, 150000);
        mWebView.loadUrl(gameUrl);
        LogUtil.e(TAG, "loadgamebegin" + gameUrl);
        // Raised right after loadUrl, so the first onPageFinished brings it back to 0 and cancels
        // the timeout.
        successCount++;
        // The refetch runs if either config count is zero or either cached list is empty; its
        // listener ignores the result.
        if (LXApplication.getInstance().getRewardADConfigNum() == 0 || LXApplication.getInstance().getInterstitialADConfigNum() == 0 ||
                LXApplication.getInstance().getRewardADList().size() == 0 || LXApplication.getInstance().getInterstitialADList().size() == 0) {
            Listener mAdListen = new Listener() {
                @Override
                public void onFinish(int tag, String msg) {

                }
            };
            UserInitializeUtil.getInstance().getAdList(mAdListen);
        }
        Log.d("feidou", "Statisticslogined to login");
        UserInitializeUtil.getInstance().gotoStaistics();
    }

    /**
     * Resumes the WebView and switches JavaScript back on, resumes the play timer only if a reward
     * has already accrued, re-enables sharing, and forwards the resume to AdManager.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onResume() {

        LogUtil.e(TAG, "onResume begin");
        GameUtil.hideBottomUIMenu(this);

        if (mWebView != null) {
            mWebView.onResume();
            mWebView.getSettings().setJavaScriptEnabled(true);
        }
        if (gameReward > 0) {
            resumeTimer();
        }

        isEnabledToShare = true;
        AdManager.getInstance(this).onResume();
        super.onResume();
        LogUtil.e(TAG, "onResume end");
    }

    @Override
    protected void onPause() {
        LogUtil.e(TAG, "onPause begin");

        if (mWebView != null) {
            mWebView.onPause();
            mWebView.getSettings().setLightTouchEnabled(false);
        }

        // Pauses the play timer only when a reward has accrued, matching the condition in
        // onResume.
        if (mHandler != null && gameReward > 0) {
            pauseTimer();
        }
        AdManager.getInstance(this).onPause();

        super.onPause();

        LogUtil.e(TAG, "onPause end");
    }

    /**
     * Clears every pending message on both handlers first, so neither a delayed timeout finish nor
     * an ad request runs on a destroyed activity. Then it unregisters from EventBus and destroys
     * the banner views and the WebView.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mRequesHandler.removeCallbacksAndMessages(null);
        AdManager.getInstance(this).destroyAdManager();
        if (eventBus != null) {
            eventBus.unregister(this);
        }
        if (facebook_adView != null) {
            facebook_adView.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * 点击返回键时回到桌面，游戏页面保留
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown");

        // Returning true consumes the back key, so the default back handling, which would finish
        // the activity, never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LogUtil.e(TAG, "dispatchTouchEvent");
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.e(TAG, "点击了");
                mHandler.sendEmptyMessage(HANDlER.REMOVEPLAYTIMER);

                if (!isPlaying) {
                    resumeTimer();
                }
                isPlaying = true;

                break;

            case MotionEvent.ACTION_MOVE:
                LogUtil.e(TAG, "移动中");
                mHandler.sendEmptyMessage(HANDlER.REMOVEPLAYTIMER);

                if (!isPlaying) {
                    resumeTimer();
                }

                isPlaying = true;
                break;

            case MotionEvent.ACTION_UP:

                mHandler.sendEmptyMessage(HANDlER.REMOVEPLAYTIMER);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Message codes for mHandler only; mRequesHandler uses its own codes 1 and 2.
     */
    interface HANDlER {
        int TRIGGERTIMER = 100;
        int REMOVETIMER = 101;
        int DELAYTIMER = 102;
        int TRIGGERPLAYTIMER = 103;
        int REMOVEPLAYTIMER = 104;
    }

    /**
     * Keeps navigation within the game's own origin and sends every other link out of the app.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            Uri game = Uri.parse(gameUrl);
            if (TextUtils.equals(uri.getScheme(), game.getScheme()) && TextUtils.equals(uri.getAuthority(), game.getAuthority())) {
                view.loadUrl(url);
            } else {
                // 其他站点不在带原生接口的页面里打开，交给浏览器
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    LogUtil.e(TAG, "no app opens " + url);
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.e(TAG, "onPageStarted");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.e(TAG, "onPageFinished");
            LogUtil.e(TAG, "loadgamefinish" + url);
            if (successCount != 0) {
                successCount--;
                isAllSuccess();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            super.onReceivedSslError(view, handler, error);

        }
    }

    private void llTimerClick() {
        LogUtil.e(TAG, "llTimerClick");
    }


    /**
     * 页面全部加载完成后，取消超时关闭
     */
    private void isAllSuccess() {
        LogUtil.e(TAG, "isAllSuccess");

        if (successCount == 0) {
            mHandler.sendEmptyMessage(HANDlER.REMOVETIMER);
        }
    }

    private void getOrderStatus() {
    }

    private void showPayWindow(double price, String name, String productCode) {
    }

    private void wxPay(String productSubject, String productCode, String price) {
    }


    // SDK接口代码

    private void showJsAlertDialog(String message) {
        LogUtil.e(TAG, "showJsAlertDialog");
        if (pop == null) {
            tvLog = new TextView(this);
            pop = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert).setView(tvLog).create();
        }
        if (!pop.isShowing()) {
            pop.show();
        }
        tvLog.setText(message);
        int offset = tvLog.getLineCount() * tvLog.getLineHeight();
        if (offset > tvLog.getHeight()) {
            tvLog.scrollTo(0, offset - tvLog.getHeight());
        }
    }


    /**
     * Receives Intents posted on the default EventBus and delivered on the main thread. One action
     * ends the game and the other triggers the payment status query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        LogUtil.e(TAG, "onEventMainThread");
        String action = intent.getAction();

        if ("com.kaixin.instantgame.ad.loadfinished.before.end".equals(action)) { // 结束游戏
            endGame();
        }

        if ("com.kaixin.instantgame.action.get.wxpay.result.to.server".equals(action)) { // 查询支付结果
            getOrderStatus();
        }
    }

    /**
     * Only logs; the onResume, onPause, idle and touch paths call it and its partner resumeTimer.
     */
    private void pauseTimer() {
        LogUtil.e(TAG, "pauseTimer");
    }

    private void resumeTimer() {
        LogUtil.e(TAG, "resumeTimer");
    }

    private void setNumber(char[] ca) {
    }

    /**
     * Adds gold at a pace set by the per-second rate and reposts itself on mHandler. Above 0.2 per
     * second it adds rate×5 every 5 s. Otherwise it picks the smallest whole number of seconds n
     * worth at least 1 gold. For example, at 0.15, n=(int)(1/0.15)=6, which gives 0.9, too little,
     * so n becomes 7 and 1.05 is added every 7 s.
     */
    Runnable rewardRunnable = new Runnable() {
        @Override
        public void run() {
            timeEachGold = getGoldEachTime(playTime);
            if (timeEachGold * 5 < 1) {
                int n = (int) (1 / timeEachGold);

                if ((timeEachGold * n > 1) || (timeEachGold * n == 1)) {
                    initLoopTime = n;
                } else {
                    initLoopTime = ++n;
                }
                // The compound assignment narrows to int, so the fraction is dropped from the
                // running total each tick; for example, 10 + 1.05 stores 11.
                gameReward += timeEachGold * initLoopTime;
                setNumber((gameReward + "").toCharArray());
                mHandler.postDelayed(rewardRunnable,
                        initLoopTime * 1000);
            } else {
                gameReward += timeEachGold * 5;
                setNumber((gameReward + "").toCharArray());
                mHandler.postDelayed(rewardRunnable, 5000);
            }
        }
    };

    private double getGoldEachTime(int playTime) {

        double gold = 0;
        return gold;
    }

    /**
     * Reached from the EventBus end-game action; only closes this screen.
     */
    private void endGame() {
        LogUtil.e(TAG, "endGame");
        finish();
    }

    /**
     * Fetches the access token for this game, then replies 200 with the player's id, name, photo,
     * game id, token, WebView size, API domain and app token. A server error replies with its
     * errorCode and msg. The two-argument onError sends nothing, so the game gets no callback on
     * that path.
     */
    public void initializeAsync(String funName) {
        LogUtil.e(TAG, "initializeAsync");
        SDKHandler.getAccessToken(gameId, new FunHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject jObj) {
                if (jObj != null) {
                    try {
                        // optString yields an empty string rather than null when "msg" is absent.
                        accessToken = jObj.optString("msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.e(TAG, "initializeAsync accessToken received:" + !TextUtils.isEmpty(accessToken));

                JsonObject rootJson = new JsonObject();
                rootJson.addProperty("code", 200);
                JsonObject jsonData = new JsonObject();
                LogUtil.e(TAG, "initializeAsync AccountId:" + LXApplication.getInstance().getAccountId());
                jsonData.addProperty("id", LXApplication.getInstance().getAccountId());
                jsonData.addProperty("name", LXApplication.getInstance().getName());
                jsonData.addProperty("photo", LXApplication.getInstance().getLogo());
                jsonData.addProperty("gameId", gameId);
                jsonData.addProperty("accessToken", accessToken);
                jsonData.addProperty("isTest", false);
                jsonData.addProperty("width", webViewWidth);
                jsonData.addProperty("height", webViewHeight);
                jsonData.addProperty("domain", Constants.apiDomain);
                jsonData.addProperty("token", LXApplication.getInstance().getToken());
                rootJson.add("msg", jsonData);
                // Runs through jsText because the name, photo and token come from outside and may
                // contain quotes or backslashes.
                mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(rootJson) + "')");

            }

            @Override
            public void onError(Object tag, String msg, String code, int errorCode) {
                super.onError(tag, msg, code, errorCode);
                JsonObject jsonData = new JsonObject();
                jsonData.addProperty("code", errorCode);
                jsonData.addProperty("msg", msg);
                mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(jsonData) + "')");
            }

            @Override
            public void onError(Object tag, String msg) {
            }
        });
    }

    /**
     * 回调的 JSON 放在 JS 单引号字符串里交给游戏：转义反斜杠和单引号，游戏拿到的是原样的 JSON
     */
    private static String jsText(Object json) {
        // Backslashes must be doubled before quotes are escaped, or the backslash added for each
        // quote would be doubled too. For example, the JSON text {"m":"it's a\"b"} becomes
        // {"m":"it\'s a\\"b"}, which JS decodes back to the original.
        return json.toString().replace("\\", "\\\\").replace("'", "\\'");
    }

    public void purchaseAsync(String funName, String productCode, String productSubject, String price) {

    }

    /**
     * Maps the game's own 0–100 into the last 20% of the bar, after the page's 80%, using integer
     * division. For example, 50 gives 80+1000/100=90 and 33 gives 80+660/100=86. It replies with
     * an empty object.
     */
    public void setLoadingProgress(String funName, int progress) {

        progress = 80 + progress * 20 / 100; // 前面占掉80，后面20%
        progressBar.setProgress(progress);
        tvProgress.setText(progress + "%");
        LogUtil.e(TAG, "setProgress" + progress);
        JsonObject jsonData = new JsonObject();
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsonData + "')");
    }

    /**
     * DELAYTIMER hides the loading cover and starts the idle window; the reply is sent right away,
     * without waiting for that message.
     */
    public void startGameAsync(String funName) {
        mHandler.sendEmptyMessage(HANDlER.DELAYTIMER);
        LogUtil.e(TAG, "startGameAsync");
        JsonObject jsonData = new JsonObject();
        jsonData.addProperty("code", 200);
        jsonData.addProperty("msg", "");
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsonData + "')");
    }

    /**
     * The profile getters below all reply 200 with a msg object of current account fields from
     * LXApplication and make no network call.
     */
    public void getID(String funName) {
        LogUtil.e(TAG, "getID");
        JsonObject rootJson = new JsonObject();
        rootJson.addProperty("code", 200);
        JsonObject jsonData = new JsonObject();
        jsonData.addProperty("id", LXApplication.getInstance().getAccountId());
        rootJson.add("msg", jsonData);
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(rootJson) + "')");

    }

    public void getName(String funName) {
        LogUtil.e(TAG, "getName");
        JsonObject rootJson = new JsonObject();
        rootJson.addProperty("code", 200);
        JsonObject jsonData = new JsonObject();
        jsonData.addProperty("name", LXApplication.getInstance().getName());
        rootJson.add("msg", jsonData);
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(rootJson) + "')");
    }

    public void getPhoto(String funName) {
        LogUtil.e(TAG, "getPhoto");
        JsonObject rootJson = new JsonObject();
        rootJson.addProperty("code", 200);
        JsonObject jsonData = new JsonObject();
        jsonData.addProperty("photo", LXApplication.getInstance().getLogo());
        rootJson.add("msg", jsonData);
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(rootJson) + "')");
    }

    public void getInfoAsync(String funName) {
        LogUtil.e(TAG, "getInfoAsync");
        JsonObject rootJson = new JsonObject();
        rootJson.addProperty("code", 200);
        JsonObject jsonData = new JsonObject();
        jsonData.addProperty("id", LXApplication.getInstance().getAccountId());
        jsonData.addProperty("name", LXApplication.getInstance().getName());
        jsonData.addProperty("photo", LXApplication.getInstance().getLogo());
        rootJson.add("msg", jsonData);
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(rootJson) + "')");
    }

    /**
     * Replies 200 at once and prepares nothing; the ad itself is requested later through
     * loadAsync.
     */
    public void getInterstitialAdAsync(String funName) {
        LogUtil.e(TAG, "getInterstitialAdAsync");
        JsonObject rootJson = new JsonObject();
        rootJson.addProperty("code", 200);
        rootJson.addProperty("msg", "");
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + rootJson + "')");
    }

    /**
     * Replies 200 at once and prepares nothing; the ad itself is requested later through
     * loadAsync.
     */
    public void getRewardedVideoAsync(String funName) {
        LogUtil.e(TAG, "getRewardedVideoAsync");
        JsonObject rootJson = new JsonObject();
        rootJson.addProperty("code", 200);
        rootJson.addProperty("msg", "");
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + rootJson + "')");
    }

    /**
     * Stores the requested banner geometry; the show methods apply only left and top, as margins
     * of the banner container.
     */
    public void getBannerAdAsync(String funName, int left, int top, int width, int height) {
        LogUtil.e(TAG, "getBannerAdAsync");
        sdkBannerLeft = left;
        sdkBannerTop = top;
        sdkBannerWidth = width;
        sdkBannerHeight = height;
        JsonObject rootJson = new JsonObject();
        rootJson.addProperty("code", 200);
        rootJson.addProperty("msg", "");
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + rootJson + "')");
    }

    /**
     * Destroys the Facebook banner, empties and hides the container, then replies 200 whether or
     * not a banner was showing.
     */
    public void hideBannerAsync(String funName, String prop) {
        LogUtil.e(TAG, "hideBannerAsync");

        if (facebook_adView != null) {
            facebook_adView.destroy();
        }
        mBannerContainer.removeAllViews();
        mBannerContainer.setVisibility(View.GONE);

        JsonObject rootJson = new JsonObject();
        rootJson.addProperty("code", 200);
        rootJson.addProperty("msg", "");
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + rootJson + "')");
    }

    /**
     * Replies 200 without contacting the server; the later leaderboard calls fetch the real data.
     */
    public void getLeaderboardAsync(String funName) {
        LoggerUtil.d("JavaAndJSBridge", "getLeaderboardAsync start 获取小游戏的排行榜实例");

        JsonObject rootJson = new JsonObject();
        rootJson.addProperty("code", 200);
        rootJson.addProperty("msg", "");
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + rootJson + "')");

    }

    /**
     * Like the other SDKHandler calls below, a success passes the server's JSON through to the
     * game unchanged apart from jsText escaping. A coded error is wrapped as code and msg, and the
     * two-argument onError sends nothing.
     */
    public void getEntryCountAsync(String funName) {
        LoggerUtil.d("JavaAndJSBridge", "getEntryCountAsync start  获取排行榜的总数量");

        SDKHandler.getRankCount(accessToken, gameId, new FunHttpResponseListener() {

            @Override
            public void onError(Object tag, String msg, String code, int errorCode) {
                super.onError(tag, msg, code, errorCode);
                JsonObject jsonData = new JsonObject();
                jsonData.addProperty("code", errorCode);
                jsonData.addProperty("msg", msg);
                mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(jsonData) + "')");
            }

            @Override
            public void onError(Object tag, String msg) {
            }

            @Override
            public void onSucceed(Object tag, JSONObject jObj) {
                mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(jObj) + "')");
            }

        });

    }

    public void setScoreAsync(String funName, int score, String scoreType) {
        LoggerUtil.d("JavaAndJSBridge", "setScoreAsync start  设置当前玩家排行榜分数");

        SDKHandler.setRankListScore(accessToken, gameId, score, new FunHttpResponseListener() {

            @Override
            public void onError(Object tag, String msg, String code, int errorCode) {
                super.onError(tag, msg, code, errorCode);
                JsonObject jsonData = new JsonObject();
                jsonData.addProperty("code", errorCode);
                jsonData.addProperty("msg", msg);
                mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(jsonData) + "')");
            }

            @Override
            public void onError(Object tag, String msg) {
            }

            @Override
            public void onSucceed(Object tag, JSONObject jObj) {
                mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(jObj) + "')");
            }

        });

    }

    public void getPlayerEntryAsync(String funName, boolean order) {
        LoggerUtil.d("JavaAndJSBridge", "getPlayerEntryAsync start  获取当前玩家的排名信息");

        // The boolean is sent as an int: true becomes 0 and false becomes 1.
        SDKHandler.getUserRank(accessToken, gameId, order ? 0 : 1,
                new FunHttpResponseListener() {

                    @Override
                    public void onError(Object tag, String msg, String code, int errorCode) {
                        super.onError(tag, msg, code, errorCode);
                        JsonObject jsonData = new JsonObject();
                        jsonData.addProperty("code", errorCode);
                        jsonData.addProperty("msg", msg);
                        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(jsonData) + "')");
                    }

                    @Override
                    public void onError(Object tag, String msg) {
                    }

                    @Override
                    public void onSucceed(Object tag, JSONObject jObj) {
                        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(jObj) + "')");
                    }

                });

    }

    public void getEntriesAsync(String funName, int count, int order, boolean user) {
        LoggerUtil.d("JavaAndJSBridge", "getEntriesAsync start  检索一组排行榜上榜分数，并按排行榜上的得分名次排序。");

        // count and order go through as given; the user flag becomes 0 for true and 1 for false.
        SDKHandler.getRankList(accessToken, gameId, count, order, user ? 0 : 1,
                new FunHttpResponseListener() {

                    @Override
                    public void onError(Object tag, String msg, String code, int errorCode) {
                        super.onError(tag, msg, code, errorCode);
                        JsonObject jsonData = new JsonObject();
                        jsonData.addProperty("code", errorCode);
                        jsonData.addProperty("msg", msg);
                        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(jsonData) + "')");
                    }

                    @Override
                    public void onError(Object tag, String msg) {
                    }

                    @Override
                    public void onSucceed(Object tag, JSONObject jObj) {
                        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(jObj) + "')");
                    }

                });

    }

    public void setDataAsync(String funName, String data, String text) {
        LoggerUtil.d("JavaAndJSBridge", "setDataAsync start  设置要保存到指定云存储的当前玩家 的数据。");

        SDKHandler.setCacheData(accessToken, gameId, data, text,
                new FunHttpResponseListener() {

                    @Override
                    public void onError(Object tag, String msg, String code, int errorCode) {
                        super.onError(tag, msg, code, errorCode);
                        JsonObject jsonData = new JsonObject();
                        jsonData.addProperty("code", errorCode);
                        jsonData.addProperty("msg", msg);
                        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(jsonData) + "')");
                    }

                    @Override
                    public void onError(Object tag, String msg) {
                    }

                    @Override
                    public void onSucceed(Object tag, JSONObject jObj) {
                        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(jObj) + "')");
                    }

                });

    }

    public void getDataAsync(String funName, String data) {
        LoggerUtil.d("JavaAndJSBridge", "getDataAsync start  从指定的云存储中检索当前玩家的数据");

        SDKHandler.getCacheData(accessToken, gameId, data, new FunHttpResponseListener() {

            @Override
            public void onError(Object tag, String msg, String code, int errorCode) {
                super.onError(tag, msg, code, errorCode);
                JsonObject jsonData = new JsonObject();
                jsonData.addProperty("code", errorCode);
                jsonData.addProperty("msg", msg);
                mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(jsonData) + "')");
            }

            @Override
            public void onError(Object tag, String msg) {
            }

            @Override
            public void onSucceed(Object tag, JSONObject jObj) {
                mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(jObj) + "')");
            }

        });

    }

    /**
     * Records funName as the target for load results, files the game's id under its kind in
     * myTempjsAdType, and swaps id for the matching Config code kept in jsAdType. Cached reward or
     * interstitial ads answer 200 at once; otherwise a request message goes to mRequesHandler.
     * Banners answer 200 at once. Any other type sends no callback.
     */
    public void loadAsync(String funName, String id, String type) {
        LogUtil.e(TAG, "facebook loadAsync   " + type);
        loadfuncName = funName;
        if (type.equals("rewardVideo")) {
            myTempjsAdType.put(1, id);
            id = Config.REWARDVIDEOCODE;
        } else if (type.equals("interstitial")) {
            myTempjsAdType.put(0, id);
            id = Config.FULLSCREENVIDEOCODE;
        } else if (type.equals("banner")) {
            myTempjsAdType.put(2, id);
            id = Config.BANNERCODE260;
        }

        if (type.equals("rewardVideo")) {
            jsAdType.put(1, id);
            LXApplication mApplication = LXApplication.getInstance();
            if (mApplication.hasRewardCacheData()) {
                JsonObject jsonData = new JsonObject();
                jsonData.addProperty("code", 200);
                jsonData.addProperty("msg", "true");
                mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsonData + "')");
                Log.d("facebook", "facebook rewardVideo loadAsync 200 hasRewardCacheData");
                return;
            }
            // A finished request loop has its position reset to -1 here, before the message is
            // posted and ahead of the handler's own end-of-loop check.
            if (mApplication.rewardRequestIsLooppingEnd()) {
                mApplication.setRewardAccessIndex(-1);
            }
            Message msg = Message.obtain();
            msg.what = 1;
            mRequesHandler.sendMessage(msg);

        } else if (type.equals("interstitial")) {
            jsAdType.put(0, id);
            LXApplication mApplication = LXApplication.getInstance();
            if (mApplication.hasInterstitialADCasheData()) {
                JsonObject jsonData = new JsonObject();
                jsonData.addProperty("code", 200);
                jsonData.addProperty("msg", "true");
                mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsonData + "')");
                Log.d("facebook", "facebook interstitial loadAsync hasInterstitialADCasheData");
                return;
            }
            if (mApplication.isInterstitialRequesLooppingEnd()) {
                mApplication.setInterstitialAccessIndex(-1);
            }
            Message msg1 = Message.obtain();
            msg1.what = 2;
            mRequesHandler.sendMessage(msg1);
        } else if (type.equals("banner")) {
            jsAdType.put(2, id);
            JsonObject jsonData = new JsonObject();
            jsonData.addProperty("code", 200);
            jsonData.addProperty("msg", "true");
            mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsonData + "')");
        }
    }

    /**
     * Stores funName in LXApplication so that adClose and notifyGameShowError can answer it later.
     * It then finds the kind whose loadAsync id equals id; if several kinds share that id, the
     * last one iterated wins. With no match, type stays -1, nothing is shown and no callback is
     * sent.
     */
    public void showAsync(String funName, String id) {
        LogUtil.e(TAG, "facebook showAsync funcName:" + funName);
        LXApplication.getInstance().setShowFuncName(funName);
        int type = -1;
        for (Integer key : myTempjsAdType.keySet()) {
            if (myTempjsAdType.get(key).equals(id)) {
                type = key;
            }
        }
        if (type == 0) {
            AdManager.getInstance(GameWebViewJsActivity.this).showAd("interstitial");
        } else if (type == 1) {
            AdManager.getInstance(GameWebViewJsActivity.this).showAd("rewardVideo");
        } else if (type == 2) {
            showFacebookBannerAd();
        }
    }

    /**
     * Replaces any earlier Facebook banner with a new 50 dp one, places its container at the
     * stored left and top margins, makes it visible, and starts the load.
     */
    private void showFacebookBannerAd() {
        if (facebook_adView != null) {
            facebook_adView.destroy();
        }
        mBannerContainer.removeAllViews();

        facebook_adView = new com.facebook.ads.AdView(this, Constants.FACEBOOK_bannerVideoAd_ID, AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout

        mBannerContainer.addView(facebook_adView);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBannerContainer.getLayoutParams();
        params.setMargins(sdkBannerLeft, sdkBannerTop, 0, 0);
        mBannerContainer.setLayoutParams(params);
        mBannerContainer.setVisibility(View.VISIBLE);

        facebook_adView.loadAd();
    }

    /**
     * Google counterpart of showFacebookBannerAd: the same replace, place and load steps with a
     * smart banner.
     */
    private void showBannerAd() {
        LogUtil.e(TAG, "showBannerAd");

        if (adView != null) {
            adView.destroy();
        }
        mBannerContainer.removeAllViews();

        adView = new AdView(this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(Constants.ADMOB_BannerVideoAd_UNIT_ID);

        mBannerContainer.addView(adView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBannerContainer.getLayoutParams();
        params.setMargins(sdkBannerLeft, sdkBannerTop, 0, 0);
        mBannerContainer.setLayoutParams(params);
        mBannerContainer.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    /**
     * Type 0 is reported as "interstitial" and type 1 as "rewardVideo". Only a rewarded video
     * closed with closed=false gets code 100; every other close gets 200. For example, adClose(1,
     * false) sends {"code":100,"msg":""} to the stored show callback, then calls
     * adClose('rewardVideo') in the page.
     */
    private void adClose(int type, boolean closed) {
        LogUtil.e(TAG, "adClose() begin type:" + type);
        Log.d("facebook testshowAsync", "adClose");
        String videoType = "";
        if (type == 0) {
            videoType = "interstitial";
        } else if (type == 1) {
            videoType = "rewardVideo";
        }
        JsonObject jsonData = new JsonObject();
        if (type == 1 && (!closed)) {
            jsonData.addProperty("code", 100);
            Log.d("facebook google", "adClose 100");
        } else {
            jsonData.addProperty("code", 200);
            Log.d("facebook google", "adClose 200");
        }
        jsonData.addProperty("msg", "");
        LogUtil.e(TAG, "facebook adClose showFuncName:" + LXApplication.getInstance().getShowFuncName());
        LogUtil.e(TAG, "facebook adClose videoType:" + videoType);
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + LXApplication.getInstance().getShowFuncName() + "','" + jsonData + "')");
        mWebView.loadUrl("javascript:adClose('" + videoType + "')");

        LogUtil.e(TAG, "facebook adClose end type:" + type);
    }

    /**
     * Replies 200 at once; no payment setup happens here.
     */
    public void paymentReady(String funName) {
        LogUtil.e(TAG, "paymentReady");
        JsonObject rootJson = new JsonObject();
        rootJson.addProperty("code", 200);
        rootJson.addProperty("msg", "");
        mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + rootJson + "')");
    }

    public void getCatalogAsync(String funName) {
        LogUtil.e(TAG, "getCatalogAsync");

        // Catalog, purchases and consume all follow the same pass-through pattern as the
        // leaderboard calls, keyed by accessToken and gameId.
        SDKHandler.getGoodsInfo(accessToken, gameId, new FunHttpResponseListener() {

            @Override
            public void onError(Object tag, String msg, String code, int errorCode) {
                super.onError(tag, msg, code, errorCode);
                JsonObject jsonData = new JsonObject();
                jsonData.addProperty("code", errorCode);
                jsonData.addProperty("msg", msg);
                mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(jsonData) + "')");
            }

            @Override
            public void onError(Object tag, String msg) {
            }

            @Override
            public void onSucceed(Object tag, JSONObject jObj) {
                mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(jObj) + "')");
            }

        });
    }

    public void getPurchasesAsync(String funName) {
        LogUtil.e(TAG, "getPurchasesAsync");

        SDKHandler.getUnwasteGoods(accessToken, gameId, new FunHttpResponseListener() {

            @Override
            public void onError(Object tag, String msg, String code, int errorCode) {
                super.onError(tag, msg, code, errorCode);
                JsonObject jsonData = new JsonObject();
                jsonData.addProperty("code", errorCode);
                jsonData.addProperty("msg", msg);
                mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(jsonData) + "')");
            }

            @Override
            public void onError(Object tag, String msg) {
            }

            @Override
            public void onSucceed(Object tag, JSONObject jObj) {
                mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(jObj) + "')");
            }

        });
    }

    public void consumePurchaseAsync(String funName, String purchaseToken) {
        LogUtil.e(TAG, "consumePurchaseAsync");

        SDKHandler.wasteGoods(accessToken, gameId, purchaseToken, new FunHttpResponseListener() {

            @Override
            public void onError(Object tag, String msg, String code, int errorCode) {
                super.onError(tag, msg, code, errorCode);
                JsonObject jsonData = new JsonObject();
                jsonData.addProperty("code", errorCode);
                jsonData.addProperty("msg", msg);
                mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(jsonData) + "')");
            }

            @Override
            public void onError(Object tag, String msg) {
            }

            @Override
            public void onSucceed(Object tag, JSONObject jObj) {
                mWebView.loadUrl("javascript:sdk_nativeCallback('" + funName + "','" + jsText(jObj) + "')");
            }

        });
    }

    /**
     * Sends the same bundle to both Facebook and Firebase analytics. The timer value is attached
     * only for event names starting with "LoadCompLete" or "GameMainCreateComplete"; the match is
     * case-sensitive, so the spelling must match exactly.
     */
    public void logEvent(String eventName, String source, String time) {
        Bundle bundle = new Bundle();
        // 加载完成类事件附带耗时
        if (eventName.startsWith("LoadCompLete") || eventName.startsWith("GameMainCreateComplete")) {
            bundle.putString("timer", time);
        }
        bundle.putString("source", source);
        facebookLogger.logEvent(eventName, bundle);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * The prompt appears only while the "google_comment" flag in "myAccountPreferences" is false
     * or missing.
     */
    public void gotoAndroidScore() {
        // 未评论过才弹出评分提示
        if (!LXApplication.getInstance().getApplicationContext().getSharedPreferences("myAccountPreferences", Context.MODE_PRIVATE)
                .getBoolean("google_comment", false)) {
            showWarningDialog();
        }
    }

    /**
     * Does nothing unless the Google Play Store package is installed. An existing dialog fragment
     * is reused by its tag, and a new one is created only when none exists or the old one is being
     * removed. commitAllowingStateLoss lets the add go through even after the activity state has
     * been saved.
     */
    private void showWarningDialog() {
        // 需要安装Google Play
        if (!AndroidSysUtil.isAppInstalled(this, "com.android.vending")) {
            return;
        }
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        WarningDialog dialog = (WarningDialog) fragmentManager.findFragmentByTag(WarningDialog.class.getSimpleName());
        if (dialog == null || dialog.isRemoving()) {
            dialog = new WarningDialog();
        }
        if (fragmentManager != null && !dialog.isAdded()) {
            fragmentManager.beginTransaction().add(dialog, dialog.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }

    @Override
    protected String getCustomTitle() {
        return null;
    }

    @Override
    protected boolean hasFragment() {
        return false;
    }

}
