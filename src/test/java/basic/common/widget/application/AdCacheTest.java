/*
 * Tests the reward ad cache in LXApplication. Each ad in the list has a load status, and a
 * configured number of ads is to be kept loaded. An access index walks the list to choose what to
 * load next, while list order decides which loaded ad is shown.
 */
package basic.common.widget.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import basic.common.statics.AdConstant;
import basic.common.statics.AdDetail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {

    private final LXApplication app = LXApplication.getInstance();

    /**
     * Three ads with a keep count of 2; b has source 1, while a and c have source 2.
     */
    private void threeAdsKeepTwo() {
        List<AdDetail> ads = new ArrayList<>();
        ads.add(new AdDetail(2, "a", 0));
        ads.add(new AdDetail(1, "b", 0));
        ads.add(new AdDetail(2, "c", 0));
        app.setRewardADList(ads, 2);
    }

    @Test
    public void loadLoopSkipsLoadedAdsEndsWithTheListAndRestarts() {
        threeAdsKeepTwo();
        assertFalse(app.rewardRequestIsLooppingEnd());
        // The load loop hands out the next ad not yet loaded, so b is skipped once loaded; after
        // c, the loop reports its end and returns null.
        assertEquals("a", app.getToLoadRewardAd().getAd());
        app.updateRewardADStatus("b", AdConstant.AdLoadSuccess);
        assertEquals("c", app.getToLoadRewardAd().getAd());
        assertTrue(app.rewardRequestIsLooppingEnd());
        assertNull(app.getToLoadRewardAd());

        // Setting the index back to -1 restarts the loop at the first ad.
        app.setRewardAccessIndex(-1);
        assertFalse(app.rewardRequestIsLooppingEnd());
        assertEquals("a", app.getToLoadRewardAd().getAd());
    }

    @Test
    public void cacheIsFullWhenTheConfiguredNumberIsLoaded() {
        threeAdsKeepTwo();
        app.updateRewardADStatus("a", AdConstant.AdLoadSuccess);
        // A failed load adds nothing. One loaded ad gives cached data but not a full cache, and
        // the second success fills it. The ad next handed out is then marked with listfull 1.
        app.updateRewardADStatus("b", AdConstant.AdLoadError);
        assertFalse(app.getRewardADCasheStatus());
        assertTrue(app.hasRewardCacheData());
        app.updateRewardADStatus("c", AdConstant.AdLoadSuccess);
        assertTrue(app.getRewardADCasheStatus());
        assertEquals(1, app.getToLoadRewardAd().getListfull());
    }

    @Test
    public void theFirstLoadedAdOfTheListIsShown() {
        threeAdsKeepTwo();
        assertNull(app.getToShowRewardAd());
        app.updateRewardADStatus("c", AdConstant.AdLoadSuccess);
        app.updateRewardADStatus("b", AdConstant.AdLoadSuccess);
        assertEquals("b", app.getToShowRewardAd().getAd());
        // Status 0 removes b from the candidates, so c, the next loaded ad in list order, is
        // shown; the interstitial cache is unaffected.
        app.updateRewardADStatus("b", 0);
        assertEquals("c", app.getToShowRewardAd().getAd());
        assertFalse(app.hasInterstitialADCasheData());
    }
}
