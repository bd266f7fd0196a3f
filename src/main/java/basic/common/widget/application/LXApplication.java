/*
 * Application object that holds the player's account in private SharedPreferences and two
 * in-memory ad caches, one for reward ads and one for interstitials. The public ad methods forward
 * to the matching AdCache. set supplies the ad list and target count, the update methods record
 * load results per ad id, toLoad walks the list to pick the next ad to load, and toShow picks one
 * already loaded. getInstance is null until onCreate runs.
 */
package basic.common.widget.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import basic.common.statics.AdConstant;
import basic.common.statics.AdDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用：玩家账号（myAccountPreferences）和激励视频、插屏广告的缓存
 */
public class LXApplication extends Application {

    private static LXApplication instance;

    private boolean gameStarted = false;
    private String showFuncName;

    private final AdCache rewardCache = new AdCache("reward");
    private final AdCache interstitialCache = new AdCache("interstitial");

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here and never cleared, so getInstance is null only before the application is
        // created.
        instance = this;
    }

    public static LXApplication getInstance() {
        return instance;
    }

    public void setGameStarted(boolean gameStarted) {
        this.gameStarted = gameStarted;
    }

    public void setShowFuncName(String showFuncName) {
        this.showFuncName = showFuncName;
    }

    public String getShowFuncName() {
        return showFuncName;
    }

    /************************************************************
     ****    玩家账号
     ***********************************************************/
    private SharedPreferences accountPreferences() {
        // Fetched on each call; Android returns the same cached SharedPreferences object for a
        // given name.
        return getSharedPreferences("myAccountPreferences", Context.MODE_PRIVATE);
    }

    public void saveAccount(long accountId, String name, String logo, String token) {
        // apply updates the in-memory values at once and writes to disk in the background, so the
        // getters see the new account immediately.
        accountPreferences().edit().putLong("accountId", accountId).putString("name", name)
                .putString("logo", logo).putString("token", token).apply();
    }

    public long getAccountId() {
        // The defaults of 0 and empty strings stand for no saved account, and LXHttp sends them as
        // they are.
        return accountPreferences().getLong("accountId", 0);
    }

    public String getName() {
        return accountPreferences().getString("name", "");
    }

    public String getLogo() {
        return accountPreferences().getString("logo", "");
    }

    public String getToken() {
        return accountPreferences().getString("token", "");
    }

    /************************************************************
     ****    广告缓存
     ***********************************************************/
    public void setRewardADList(List<AdDetail> list, int configNum) {
        rewardCache.set(list, configNum);
    }

    public void setInterstitialADList(List<AdDetail> list, int configNum) {
        interstitialCache.set(list, configNum);
    }

    public List<AdDetail> getRewardADList() {
        return rewardCache.list;
    }

    public List<AdDetail> getInterstitialADList() {
        return interstitialCache.list;
    }

    public int getRewardADConfigNum() {
        return rewardCache.configNum;
    }

    public int getInterstitialADConfigNum() {
        return interstitialCache.configNum;
    }

    public void updateRewardADStatus(String adId, int status) {
        // Status is keyed by ad id alone, so any id can be recorded, even one not in the list, and
        // list entries sharing an id share one status.
        rewardCache.status.put(adId, status);
    }

    public void updateInterstitialADStatus(String adId, int status) {
        interstitialCache.status.put(adId, status);
    }

    public boolean getRewardADCasheStatus() {
        return rewardCache.isFull();
    }

    public boolean getInterstitialADCasheStatus() {
        return interstitialCache.isFull();
    }

    public boolean hasRewardCacheData() {
        // True when any recorded id, in the list or not, has loaded successfully.
        return rewardCache.status.containsValue(AdConstant.AdLoadSuccess);
    }

    public boolean hasInterstitialADCasheData() {
        return interstitialCache.status.containsValue(AdConstant.AdLoadSuccess);
    }

    public AdDetail getToLoadRewardAd() {
        return rewardCache.toLoad();
    }

    public AdDetail getToLoadInterstitialAd() {
        return interstitialCache.toLoad();
    }

    public boolean rewardRequestIsLooppingEnd() {
        return rewardCache.isLoopEnd();
    }

    public boolean isInterstitialRequesLooppingEnd() {
        return interstitialCache.isLoopEnd();
    }

    public void setRewardAccessIndex(int index) {
        // Sets where toLoad resumes; toLoad reads the entry after this index, so -1 restarts from
        // the first ad.
        rewardCache.accessIndex = index;
    }

    public void setInterstitialAccessIndex(int index) {
        interstitialCache.accessIndex = index;
    }

    public AdDetail getToShowRewardAd() {
        return rewardCache.toShow();
    }

    public AdDetail getToShowInterstitialAd() {
        return interstitialCache.toShow();
    }

    public void displayRewardADCasheStatusForTest() {
        rewardCache.display();
    }

    public void displayInterstitialADCasheStatusForTest() {
        interstitialCache.display();
    }

    /**
     * 一类广告的列表、要缓存的个数、加载轮询的位置和每条广告的状态
     */
    private static class AdCache {
        private final String name;
        private List<AdDetail> list = new ArrayList<>();
        private int configNum = 0;
        /**
         * Index of the last entry toLoad returned or skipped; -1 means the walk has not started.
         */
        private int accessIndex = -1;
        private final Map<String, Integer> status = new HashMap<>();

        AdCache(String name) {
            this.name = name;
        }

        void set(List<AdDetail> ads, int num) {
            // A null list becomes empty, and the index and statuses are reset, so results recorded
            // for the previous list are dropped.
            list = ads != null ? ads : new ArrayList<AdDetail>();
            configNum = num;
            accessIndex = -1;
            status.clear();
        }

        boolean isLoaded(AdDetail ad) {
            // Comparing through Integer.valueOf treats an ad with no recorded status as not loaded
            // instead of failing on null.
            return Integer.valueOf(AdConstant.AdLoadSuccess).equals(status.get(ad.getAd()));
        }

        // 已加载的个数达到配置数即缓存满
        boolean isFull() {
            // Counts every recorded success against configNum, e.g. configNum 2 with statuses
            // {a:1, b:2, c:1} gives 2 successes and a full cache; a configNum of 0 or less is
            // always full.
            return Collections.frequency(status.values(), AdConstant.AdLoadSuccess) >= configNum;
        }

        boolean isLoopEnd() {
            // True once the index reaches the last entry; an empty list is at its end from the
            // start, since -1 >= -1.
            return accessIndex >= list.size() - 1;
        }

        // 轮询到下一条未加载的广告；缓存满时返回 listfull 为 1 的标记
        AdDetail toLoad() {
            // The full-cache marker differs from the null returned when the walk is exhausted.
            if (isFull()) {
                return new AdDetail(0, null, 1);
            }
            while (!isLoopEnd()) {
                // The index is advanced before reading and kept between calls, e.g. list [a, b, c]
                // with a loaded and index -1 returns b, then c, then null.
                AdDetail ad = list.get(++accessIndex);
                if (!isLoaded(ad)) {
                    return ad;
                }
            }
            return null;
        }

        AdDetail toShow() {
            // Returns the first loaded ad in list order, regardless of the load index; null when
            // none is loaded.
            for (AdDetail ad : list) {
                if (isLoaded(ad)) {
                    return ad;
                }
            }
            return null;
        }

        void display() {
            for (AdDetail ad : list) {
                Log.d("facebook google", name + " ad:" + ad.getAd() + " source:" + ad.getSource() + " status:" + status.get(ad.getAd()));
            }
        }
    }
}
