/*
 * Loads and shows rewarded-video and interstitial ads from AdMob (source 1) and Facebook (source
 * 2) for the game web view activity it is bound to. loadAd creates or reuses one ad object per ad
 * id and network, attaches a listener and starts the load. The callbacks report to the caller's
 * CustomAdListener, record per-id status in LXApplication, and post what=1 (reward) or what=2
 * (interstitial) to the activity's request handler. showAd asks LXApplication which ad to show and
 * finds it in the same maps, so an id must be loaded here before it can be shown. Impressions are
 * uploaded through UserInitializeUtil, either directly or via StaticsHandler.
 */
package basic.common.statics;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import basic.common.util.LogUtil;
import basic.common.widget.application.LXApplication;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.kx.android.mxtsj.GameWebViewJsActivity;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告管理者类
 */
@SuppressWarnings("deprecation")
public class AdManager{

    /**
     * One instance at a time, bound to the activity that last asked for it: a call with another
     * context builds a new one for that context. destroyAdManager releases it.
     */
    private static AdManager instance;
    /**
     * Context this instance was built for; getInstance compares it by reference, and every ad
     * object is created with it.
     */
    private Context myContext;
    /**
     * One Facebook rewarded object per ad id, reused by later loadAd calls and looked up by showAd
     * under AdDetail.getAd().
     */
    private Map<String, RewardedVideoAd> facebookRewardMap = new HashMap<>();
    /**
     * One Facebook interstitial per ad id; showAd finds it with the same key that loadAd stored.
     */
    private Map<String, InterstitialAd> facebookInterstitialMap = new HashMap<>();

    /**
     * One AdMob rewarded object per ad id; onPause, onResume and destroyAdManager also pass
     * through these.
     */
    private Map<String, com.google.android.gms.ads.reward.RewardedVideoAd> googleRewardMap = new HashMap<>();
    /**
     * One AdMob interstitial per ad id; its unit id is set once, when the object is created in
     * loadAd.
     */
    private Map<String, com.google.android.gms.ads.InterstitialAd> googleInterstitialMap = new HashMap<>();

    // 激励视频完成播放与否
    private boolean RewardedVideoCompleted = false;

    /**
     * Compared with loadAd's source argument and with AdDetail.getSource(); any value other than 1
     * or 2 makes loadAd and showAd do nothing beyond logging.
     */
    private int source_google = 1;
    private int source_facebook = 2;

    /**
     * A single flag covers every AdMob reward id. While one AdMob reward load is pending, a load
     * for any other id is refused. The flag is cleared by the loaded or failed callback and by
     * destroyAdManager.
     */
    private boolean googleRewardRequestStatus = false;// true 请求中 false 无请求

    /**
     * Every listener callback posts through mActivity.get(), and showAd uses it to report show
     * errors.
     */
    private WeakReference<GameWebViewJsActivity> mActivity;


    /**
     * 单例，锁
     * @param context
     */
    private AdManager(@NonNull Context context) {
        myContext = context;
        // The cast means the context passed to getInstance must be a GameWebViewJsActivity; any
        // other context throws ClassCastException.
        if (mActivity == null){
            mActivity = new WeakReference<GameWebViewJsActivity>((GameWebViewJsActivity) context);
        }
    }

    /**
     * The match is by reference. Example: a call with activity A and then one with activity B
     * gives B a new manager with empty maps, so ads loaded through A's manager cannot be shown
     * through B's.
     */
    public static synchronized AdManager getInstance(@NonNull Context context) {
        if (instance == null || instance.myContext != context)
            instance = new AdManager(context);
        return instance;
    }

    /**
     * type is "rewardVideo" or "interstitial"; any other string only logs. adId is both the map
     * key and the network's placement or unit id. Results arrive later through
     * adListener.onFinish(code, message), once for the load and, for an ad that is shown, again
     * when it closes.
     */
    public void loadAd(String type, int source, final String adId, final CustomAdListener adListener){

        Log.d("facebook google", "loadAd type:" + type);
        // type must be non-null, because equals is called on it.
        if(type.equals("rewardVideo")){ // 是激励视频广告
            // When LXApplication reports the reward cache full, the caller is given AdLoadSuccess
            // with "RewardadCache full" and no load starts.
            if (LXApplication.getInstance().getRewardADCasheStatus()){
                if(adListener != null){ // 插入失败，队列满
                    adListener.onFinish(AdConstant.AdLoadSuccess,"RewardadCache full");
                }
                return;
            }

            // 按广告id缓存广告对象 (facebook)
            if (source == source_facebook){
                Log.d("facebook google", "loadAd facebook rewardVideo adId:" + adId);

                // Created only on the first request for an id. Later calls reuse the object and
                // only replace its listener, so only the newest adListener receives callbacks.
                if (facebookRewardMap.get(adId) == null){
                    facebookRewardMap.put(adId, new RewardedVideoAd(myContext, adId));
                }
                // The listener is attached before loadAd, so no callback from this load can be
                // missed.
                facebookRewardMap.get(adId).setAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.d("facebook google", "facebook_rewardedVideoAd:" + ad.getPlacementId() + "ErrorMessage:" + adError.getErrorMessage());
                        // 加载失败
                        if(adListener != null){
                            adListener.onFinish(AdConstant.AdLoadError,adError.getErrorMessage());
                        }
                        // The status is keyed by the placement id the object was built with, which
                        // is the adId used as its map key.
                        LXApplication.getInstance().updateRewardADStatus(ad.getPlacementId(), AdConstant.AdLoadError);
                        // what=1 tells the activity's request handler that reward state has
                        // changed; interstitial callbacks use what=2.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        mActivity.get().getRequestHandler().sendMessage(msg);

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.d("facebook google", "facebook_rewardedVideoAd onAdLoaded:" + ad.getPlacementId());
                        // 加载成功
                        if(adListener != null){
                            adListener.onFinish(AdConstant.AdLoadSuccess,"AdLoaded");
                        }
                        LXApplication.getInstance().updateRewardADStatus(ad.getPlacementId(), AdConstant.AdLoadSuccess);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        mActivity.get().getRequestHandler().sendMessage(msg);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onRewardedVideoClosed() {
                        // Status 0 clears the id, so it no longer counts as loaded or failed.
                        LXApplication.getInstance().updateRewardADStatus(adId, 0);// 清除状态
                        // 关闭广告事件
                        if(RewardedVideoCompleted){ // 完整播放了
                            if(adListener != null){
                                adListener.onFinish(AdConstant.RewardAdFullViewClosed,"FullRewardedVideoClosed");
                            }
                        } else {
                            if(adListener != null){
                                adListener.onFinish(AdConstant.RewardAdHalfViewClosed,"HalfRewardedVideoClosed");
                            }
                        }
                        // The flag is shared by every reward ad on both networks, so it is reset
                        // here, or the next ad would count as fully watched.
                        RewardedVideoCompleted = false;
                        // Once LXApplication reports the reward request loop finished, its access
                        // index goes back to -1.
                        if (LXApplication.getInstance().rewardRequestIsLooppingEnd())
                            LXApplication.getInstance().setRewardAccessIndex(-1);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        mActivity.get().getRequestHandler().sendMessage(msg);
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        RewardedVideoCompleted = true;
                        Log.d("facebook google", "facebook onRewardedVideoCompleted");
                    }
                });

                facebookRewardMap.get(adId).loadAd();
            } else if (source == source_google){ // admob
                Log.d("facebook google", "loadAd google rewardVideo adId:" + adId);
                // Example: a load for id A is pending, and loadAd for id B gets AdLoadError
                // "Requestting" and returns without touching the maps.
                if (googleRewardRequestStatus){// 请求中...
                    if(adListener != null){
                        adListener.onFinish(AdConstant.AdLoadError,"Requestting");
                    }
                    return;
                }
                // Set before the load starts. Only onRewardedVideoAdLoaded,
                // onRewardedVideoAdFailedToLoad or destroyAdManager clear it, so while a load has
                // not called back, every other AdMob reward load is refused.
                googleRewardRequestStatus = true;
                if (googleRewardMap.get(adId) == null){
                    // The AdMob object takes no unit id here; the id is passed with each loadAd
                    // call below.
                    googleRewardMap.put(adId, MobileAds.getRewardedVideoAdInstance(myContext));
                }

                googleRewardMap.get(adId).setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        googleRewardRequestStatus = false;
                        Log.d("facebook google", "google onRewardedVideoAdLoaded");
                        if(adListener != null){
                            adListener.onFinish(AdConstant.AdLoadSuccess,"AdLoaded");
                        }
                        LXApplication.getInstance().updateRewardADStatus(adId, AdConstant.AdLoadSuccess);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        mActivity.get().getRequestHandler().sendMessage(msg);
                    }

                    // For AdMob the impression upload happens here, when the ad opens; the
                    // Facebook reward upload is made in showAd right after show().
                    @Override
                    public void onRewardedVideoAdOpened() {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("source", AdConstant.adSource_admob);
                        bundle.putString("type", AdConstant.adTypeReward); // 展示激励视频广告
                        bundle.putString("adid", adId);
                        msg.setData(bundle);
                        // A Handler built with no arguments binds to the Looper of the thread
                        // creating it, so this callback must run on a thread that has one.
                        new StaticsHandler().sendMessage(msg);
                    }

                    @Override
                    public void onRewardedVideoStarted() {

                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        // Same close handling as the Facebook branch: clear status, pick full or
                        // half close, reset the shared flag, post what=1.
                        LXApplication.getInstance().updateRewardADStatus(adId, 0);// 清除状态
                        // 关闭广告事件
                        if(RewardedVideoCompleted){ // 完整播放了
                            if(adListener != null){
                                adListener.onFinish(AdConstant.RewardAdFullViewClosed,"FullRewardedVideoClosed");
                            }
                        } else {
                            if(adListener != null){
                                adListener.onFinish(AdConstant.RewardAdHalfViewClosed,"HalfRewardedVideoClosed");
                            }
                        }
                        RewardedVideoCompleted = false;
                        if (LXApplication.getInstance().rewardRequestIsLooppingEnd())
                            LXApplication.getInstance().setRewardAccessIndex(-1);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        mActivity.get().getRequestHandler().sendMessage(msg);
                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        Log.d("facebook google", "google onRewarded");
                        // onRewarded and onRewardedVideoCompleted both set the flag, so either one
                        // makes the close count as a full view.
                        RewardedVideoCompleted = true;
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {

                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {
                        // Cleared first so that the next AdMob reward load is accepted after a
                        // failure.
                        googleRewardRequestStatus = false;
                        Log.d("facebook google", "google onRewardedVideoAdFailedToLoad FailedToLoad");
                        if(adListener != null){
                            adListener.onFinish(AdConstant.AdLoadError,"FailedToLoad");
                        }
                        LXApplication.getInstance().updateRewardADStatus(adId, AdConstant.AdLoadError);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        mActivity.get().getRequestHandler().sendMessage(msg);
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        Log.d("facebook google", "google onRewardedVideoCompleted");
                        RewardedVideoCompleted = true;
                    }
                });
                // The AdMob unit id travels with each request, unlike Facebook, where it is fixed
                // when the object is constructed.
                googleRewardMap.get(adId).loadAd(adId, new AdRequest.Builder().build());

            }

        } else if(type.equals("interstitial")){ // 是插屏广告
            // Same cache-full rule as for rewards: the caller gets AdLoadSuccess with
            // "InterstitialadCache full" and nothing is loaded.
            if (LXApplication.getInstance().getInterstitialADCasheStatus()){
                if(adListener != null){ // 插入失败，队列满
                    adListener.onFinish(AdConstant.AdLoadSuccess,"InterstitialadCache full");
                }
                return;
            }

            // 按广告id缓存广告对象 (facebook)
            if (source == source_facebook){ // facebook
                Log.d("facebook google", "loadAd facebook interstitial adId:" + adId);

                // Created once per id and reused; only the listener is swapped on each call.
                if (facebookInterstitialMap.get(adId) == null){
                    facebookInterstitialMap.put(adId, new InterstitialAd(myContext, adId));
                }
                facebookInterstitialMap.get(adId).setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.d("facebook google", "facebook_interstitialAd:" + ad.getPlacementId() + "ErrorMessage:" + adError.getErrorMessage());
                        // 加载失败
                        if(adListener != null){
                            adListener.onFinish(AdConstant.AdLoadError,"FailedToLoad");
                        }
                        // The status and the handler message use the interstitial path, what=2,
                        // rather than the reward path.
                        LXApplication.getInstance().updateInterstitialADStatus(ad.getPlacementId(), AdConstant.AdLoadError);
                        Message msg = Message.obtain();
                        msg.what = 2;
                        mActivity.get().getRequestHandler().sendMessage(msg);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.d("facebook google", "facebook_interstitialAd onAdLoaded");
                        // 加载成功
                        if(adListener != null){
                            adListener.onFinish(AdConstant.AdLoadSuccess,"AdLoaded");
                        }
                        LXApplication.getInstance().updateInterstitialADStatus(ad.getPlacementId(), AdConstant.AdLoadSuccess);
                        Message msg = Message.obtain();
                        msg.what = 2;
                        mActivity.get().getRequestHandler().sendMessage(msg);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // The Facebook interstitial impression is uploaded when the ad is
                        // displayed. The source, type and id are passed in the bundle for
                        // StaticsHandler.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("source", AdConstant.adSource_facebook);
                        bundle.putString("type", AdConstant.adTypeInterstitial); // 插屏
                        bundle.putString("adid", ad.getPlacementId());
                        msg.setData(bundle);
                        new StaticsHandler().sendMessage(msg);
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // The displayed ad is cleared from the status table and the caller
                        // receives InterstitialClosed.
                        LXApplication.getInstance().updateInterstitialADStatus(ad.getPlacementId(), 0);// 清除状态
                        if(adListener != null){
                            adListener.onFinish(AdConstant.InterstitialClosed,"InterstitialVideoClosed");
                        }
                        // When the interstitial request loop has finished, its access index goes
                        // back to -1.
                        if (LXApplication.getInstance().isInterstitialRequesLooppingEnd())
                            LXApplication.getInstance().setInterstitialAccessIndex(-1);
                        Message msg = Message.obtain();
                        msg.what = 2;
                        mActivity.get().getRequestHandler().sendMessage(msg);
                    }
                });
                // CacheFlag.VIDEO asks Facebook to cache the video assets together with the ad.
                facebookInterstitialMap.get(adId).loadAd(EnumSet.of(CacheFlag.VIDEO));
            } else if (source == source_google) {// admob
                Log.d("facebook google", "loadAd google interstitial adId:" + adId);

                // AdMob needs the unit id before the first load, so it is set right after
                // construction and kept in the map.
                if (googleInterstitialMap.get(adId) == null){
                    com.google.android.gms.ads.InterstitialAd admobAdObject = new com.google.android.gms.ads.InterstitialAd(myContext);
                    admobAdObject.setAdUnitId(adId);
                    googleInterstitialMap.put(adId, admobAdObject);
                }

                googleInterstitialMap.get(adId).setAdListener(new AdListener(){

                    @Override
                    public void onAdLoaded() {
                        Log.d("facebook google", "google_interstitialAd onAdLoaded");
                        if(adListener != null){
                            adListener.onFinish(AdConstant.AdLoadSuccess,"AdLoaded");
                        }
                        // AdMob callbacks carry no ad object, so the status is keyed by the
                        // captured adId.
                        LXApplication.getInstance().updateInterstitialADStatus(adId, AdConstant.AdLoadSuccess);

                        Message msg = Message.obtain();
                        msg.what = 2;
                        mActivity.get().getRequestHandler().sendMessage(msg);
                    }

                    @Override
                    public void onAdClosed() {
                        LXApplication.getInstance().updateInterstitialADStatus(adId, 0);// 清除状态

                        if(adListener != null){
                            adListener.onFinish(AdConstant.InterstitialClosed,"InterstitialVideoClosed");
                        }
                        if (LXApplication.getInstance().isInterstitialRequesLooppingEnd())
                            LXApplication.getInstance().setInterstitialAccessIndex(-1);
                        Message msg = Message.obtain();
                        msg.what = 2;
                        mActivity.get().getRequestHandler().sendMessage(msg);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        Log.d("facebook google", "google_interstitialAd onAdFailedToLoad");

                        if(adListener != null){
                            adListener.onFinish(AdConstant.AdLoadError,"FailedToLoad");
                        }
                        LXApplication.getInstance().updateInterstitialADStatus(adId, AdConstant.AdLoadError);
                        Message msg = Message.obtain();
                        msg.what = 2;
                        mActivity.get().getRequestHandler().sendMessage(msg);
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();

                        // AdMob interstitial impression upload, made when the ad opens, the same
                        // way as for AdMob rewards.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("source", AdConstant.adSource_admob);
                        bundle.putString("type", AdConstant.adTypeInterstitial); // 插屏
                        bundle.putString("adid", adId);
                        msg.setData(bundle);
                        new StaticsHandler().sendMessage(msg);
                    }

                });
                // A load starts only when the object is idle and holds no ad. Both an in-flight
                // load and an already loaded ad take the else branch: the id's status becomes
                // AdLoadError, and this call gives adListener no callback.
                com.google.android.gms.ads.InterstitialAd adObject = googleInterstitialMap.get(adId);
                if (adObject != null && !adObject.isLoading() && !adObject.isLoaded())
                    adObject.loadAd(new AdRequest.Builder().build());
                else {
                    Log.d("facebook google", "google_interstitialAd isLoading");
                    LXApplication.getInstance().updateInterstitialADStatus(adId, AdConstant.AdLoadError);
                }
            }



        }

    }



    /**
     * 展示广告
     */
    public void showAd(String type){

        // The caller picks only the type; which ad id and network to show comes from
        // LXApplication's queue.
        LogUtil.e("facebook", "showAsync type：" + type);
        if(type.equals("rewardVideo")){ // 是激励视频广告
            // 显示激励视频广告
            AdDetail adDetail = LXApplication.getInstance().getToShowRewardAd();
            // A null AdDetail means nothing is queued to show; the method returns with no status
            // change and no game notification.
            if (adDetail == null){
                Log.d("facebook google", "getToShowRewardAd adDetail == null");
                return;
            }
            if (adDetail.getSource() == source_facebook){
                Log.d("facebook google", "showAsync facebook_rewardedVideoAd go show");
                RewardedVideoAd showRewardedVideAd = facebookRewardMap.get(adDetail.getAd());
                // Shown only when it is loaded and not invalidated; the Facebook reward impression
                // is uploaded right away rather than from a callback.
                if(showRewardedVideAd != null && showRewardedVideAd.isAdLoaded() && !showRewardedVideAd.isAdInvalidated()){
                    Log.d("facebook google", "showAsync facebook_rewardedVideoAd show");
                    showRewardedVideAd.show();
                    // facebook rewardVideo
                    UserInitializeUtil.getInstance().adStatisticsUpload("game",
                            AdConstant.adSource_facebook, AdConstant.adTypeReward, adDetail.getAd());
                }else {
                    // 状态置为加载失败
                    LXApplication.getInstance().updateRewardADStatus(adDetail.getAd(), AdConstant.AdLoadError);
                    // On a failed reward show the id is marked AdLoadError and the game is told
                    // through notifyGameShowError, if the activity is still alive.
                    GameWebViewJsActivity activity = mActivity.get();
                    if(activity != null)
                        activity.notifyGameShowError("rewardVideo");
                    Log.d("facebook google", "showAsync facebook_rewardedVideoAd show is not AdInvalidated");
                }
            } else if (adDetail.getSource() == source_google){
                com.google.android.gms.ads.reward.RewardedVideoAd showRewardedVideAd = googleRewardMap.get(adDetail.getAd());
                Log.d("facebook google", "showAsync google_rewardedVideoAd go show");
                // No upload here; for AdMob it is sent from onRewardedVideoAdOpened.
                if(showRewardedVideAd != null && showRewardedVideAd.isLoaded()){
                    Log.d("facebook google", "showAsync google_rewardedVideoAd show");
                    showRewardedVideAd.show();

                } else {
                    // Same failure handling as the Facebook branch: status AdLoadError plus a game
                    // notification.
                    LXApplication.getInstance().updateRewardADStatus(adDetail.getAd(), AdConstant.AdLoadError);
                    GameWebViewJsActivity activity = mActivity.get();
                    if(activity != null)
                        activity.notifyGameShowError("rewardVideo");
                    Log.d("facebook google", "showAsync google_rewardedVideoAd show is not AdInvalidated");

                }
            }


        } else if (type.equals("interstitial")) {// 是插屏广告 展示

            // Interstitials follow their own queue, reached through getToShowInterstitialAd.
            AdDetail adDetail = LXApplication.getInstance().getToShowInterstitialAd();
            if (adDetail == null){
                Log.d("facebook google", "getToShowInterstitialAd adDetail == null");
                return;
            }
            if (adDetail.getSource() == source_facebook){

                Log.d("facebook google", "showAsync facebook_interstitialAd go show");

                InterstitialAd showInterstitialAd = facebookInterstitialMap.get(adDetail.getAd());

                // A failed interstitial show only marks the id AdLoadError; unlike rewards, the
                // game gets no notifyGameShowError.
                if(showInterstitialAd != null && showInterstitialAd.isAdLoaded() && !showInterstitialAd.isAdInvalidated()){
                    Log.d("facebook google", "showAsync facebook_interstitialAd show");
                    showInterstitialAd.show();

                } else {

                    LXApplication.getInstance().updateInterstitialADStatus(adDetail.getAd(), AdConstant.AdLoadError);
                    Log.d("facebook google", "showAsync facebook_interstitialAd is not loaded");

                }
            } else if (adDetail.getSource() == source_google){

                Log.d("facebook google", "showAsync google_interstitialAd go show");

                com.google.android.gms.ads.InterstitialAd showInterstitialAd = googleInterstitialMap.get(adDetail.getAd());

                // For AdMob interstitials only isLoaded is checked; the impression upload happens
                // in onAdOpened.
                if(showInterstitialAd != null && showInterstitialAd.isLoaded()){
                    Log.d("facebook google", "showAsync google_interstitialAd show");
                    showInterstitialAd.show();

                } else {

                    LXApplication.getInstance().updateInterstitialADStatus(adDetail.getAd(), AdConstant.AdLoadError);
                    Log.d("facebook google", "showAsync google_interstitialAd is not loaded");

                }
            }

        }
    }

    /************************************************************
     ****    static 消息类
     ***********************************************************/
    private static class StaticsHandler extends Handler {
        /**
         * No Looper is passed, so the handler processes messages on the thread that constructed
         * it.
         */
        public StaticsHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what=1, the impression message built by the listeners, is handled; any other
            // code is ignored.
            switch (msg.what) {
                case 1: {
                    // 剥离数据
                    Bundle bundle = msg.getData();
                    // The keys "source", "type" and "adid" must match those written by the
                    // listener callbacks; a missing key arrives here as null.
                    String source = bundle.getString("source");
                    String type = bundle.getString("type");
                    String adId = bundle.getString("adid");
                    // Every upload from here is tagged "game", like the direct Facebook upload in
                    // showAd.
                    UserInitializeUtil.getInstance().adStatisticsUpload("game",
                            source, type, adId);
                    break;
                }
            }
        }
    }

    /************************************************************
     ****    public 方法
     ***********************************************************/
    /**
     * 资源释放
     */
    public void destroyAdManager(){
        // Cleared so a request cut off by destroy does not block the next AdMob reward load.
        // Facebook objects and AdMob rewarded objects are destroyed; AdMob interstitials are not.
        // All are dropped, so a later load builds new ones, and the manager lets go of its activity.
        this.googleRewardRequestStatus = false;
        for(InterstitialAd ad : facebookInterstitialMap.values()){
            if(ad != null){
                ad.destroy();
            }
        }

        for(RewardedVideoAd ad : facebookRewardMap.values()){
            if(ad != null){
                ad.destroy();
            }
        }

        for(com.google.android.gms.ads.reward.RewardedVideoAd ad : googleRewardMap.values()){
            if(ad != null){
                // The AdMob rewarded object needs the context to destroy, pause or resume.
                ad.destroy(myContext);
            }
        }
        facebookInterstitialMap.clear();
        facebookRewardMap.clear();
        googleRewardMap.clear();
        googleInterstitialMap.clear();
        // Only the current singleton clears the static field, so destroying an older manager
        // leaves the newer one in place.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 恢复
     */
    public void onResume(){
        // Only AdMob rewarded objects receive lifecycle calls; the interstitials and Facebook
        // objects are left alone.
        for(com.google.android.gms.ads.reward.RewardedVideoAd ad : googleRewardMap.values()){
            if(ad != null){
                ad.resume(myContext);
            }
        }
    }
    /**
     * 暂停
     */
    public void onPause(){
        // Mirrors onResume, pausing each AdMob rewarded object with the stored context.
        for(com.google.android.gms.ads.reward.RewardedVideoAd ad : googleRewardMap.values()){
            if(ad != null){
                ad.pause(myContext);
            }
        }
    }
}
