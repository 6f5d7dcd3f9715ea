/*
 * Hosts the game and surrounds it with ads and analytics. onCreate sets up an AdMob banner, a main
 * interstitial and an exit interstitial, and swaps the banner or the main interstitial for a GDT
 * one after a failure that is not a network error. It then either shows a GDT splash or goes
 * straight to the chapter list. The splash is shown at most once per five minutes, using a
 * timestamp kept in AdConfig. Opening the exit ad also advances one chapter's saved level through
 * TileMapRepository.
 */
package xyz.taldevio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ads.core.AnalyticsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import xyz.taldevio.game10.R;

public class GameActivity extends AppCompatActivity {

    private AdView adView;
    /**
     * AdMob interstitial that showInterstitial uses until the GDT fallback exists; it is requested
     * again each time it closes.
     */
    private InterstitialAd interstitialAd;
    /**
     * Separate AdMob interstitial used only by showExitAd; opening it advances a saved level.
     */
    private InterstitialAd exitAd;
    /**
     * Stays null until the AdMob banner fails without a network error; once set, no second GDT
     * banner is added.
     */
    private BannerView gdtBannerView;
    /**
     * Set only by the interstitial failure handler; once non-null, showInterstitial always goes
     * through GDT.
     */
    private InterstitialAD gdtInterstitial;
    private RelativeLayout rootLayout;

    private SplashAD splashAd;
    private FrameLayout splashContainer;


    /**
     * When true, onCreate skips the AdMob banner and interstitial requests and feeds no fill (3)
     * to their listeners, so the GDT fallbacks are created straight away.
     */
    private boolean forceAdFailure = false;

    /**
     * Requests an ad only when none is ready, so repeated calls from showInterstitial and
     * onAdClosed do not start extra loads.
     */
    private void loadInterstitial(){
        if (!interstitialAd.isLoaded()){
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private void loadExitAd(){
        if (!exitAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            exitAd.loadAd(adRequest);
        }
    }

    private FragmentManager fragmentManager;
    private ChapterListFragment gameFragment;

    /**
     * Several splash callbacks (dismissed, no ad, clicked) can each reach this, so the fragment is
     * added only on the first call; a non-null fragmentManager marks it as already added. A
     * recreated Activity gets its pages back from its saved state and adds none.
     */
    private void showGameFragment(){
        splashContainer.setVisibility(View.GONE);
        if (fragmentManager == null && getSupportFragmentManager().getFragments().isEmpty()) {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            gameFragment = new ChapterListFragment();
            transaction.add(R.id.fragment_container, gameFragment);
            transaction.commit();
        }
    }

    /**
     * Once the GDT fallback exists, each call loads a fresh GDT ad and shows it when received; a
     * GDT no-ad result is ignored. Otherwise a ready AdMob ad is shown, or one is requested and
     * this call shows nothing.
     */
    public void showInterstitial(){
        if (gdtInterstitial != null) {
            gdtInterstitial.setADListener(new AbstractInterstitialADListener() {

                @Override
                public void onADReceive() {
                    gdtInterstitial.show();
                }

                @Override
                public void onNoAD(AdError error) {
                }
            });
            gdtInterstitial.loadAD();
        } else if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            loadInterstitial();
        }
    }

    /**
     * Shows the exit ad only if one is already loaded; otherwise starts a load and shows nothing
     * on this call.
     */
    public void showExitAd(){
        if (exitAd != null && exitAd.isLoaded()) {
            exitAd.show();
        } else {
            loadExitAd();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        // The analytics session is started in non-game mode, and onPause and onResume report to it
        // later.
        AnalyticsManager.startSession(this, AnalyticsManager.AnalyticsMode.E_UM_NORMAL);
        setContentView(R.layout.activity_game);

        LicenseChecker.checkLicense(this);

        rootLayout = findViewById(R.id.root_view);
        adView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder()
                .build();


        // The null check means repeated failures never add a second GDT banner, and a network
        // error leaves the AdMob view visible so it can still fill.
        AdListener bannerListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("Dev.X", String.format("onAdFailedToLoad:%d", errorCode));
                // 网络错误(2)以外的失败改用广点通横幅
                if (errorCode != 2 && gdtBannerView == null){
                    adView.setVisibility(View.GONE);
                    gdtBannerView = new BannerView(GameActivity.this, ADSize.BANNER, AdConfig.appId, AdConfig.bannerPosId);
                    gdtBannerView.setRefresh(30);
                    gdtBannerView.setADListener(new AbstractBannerADListener() {
                        @Override
                        public void onNoAD(AdError error) { }

                        @Override
                        public void onADReceiv() { }
                    });
                    // Full width and pinned to the bottom centre of the root layout, where the
                    // hidden AdMob banner sat.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rootLayout.addView(gdtBannerView, lp);
                    gdtBannerView.loadAD();
                }
            }
        };
        adView.setAdListener(bannerListener);

        if (forceAdFailure) {
            // No fill (3) is not a network error (2), so this always takes the GDT fallback path.
            bannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        } else {
            adView.loadAd(adRequest);
        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdListener interstitialListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("dev.x","onAdLoaded: ");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("dev.x","onAdFailedToLoad: ");
                // Only constructs the GDT interstitial; loading and showing wait for the next
                // showInterstitial call. A network error (2) creates nothing, so that call retries
                // AdMob.
                if (errorCode != 2 && gdtInterstitial == null) {
                    gdtInterstitial = new InterstitialAD(GameActivity.this, AdConfig.appId, AdConfig.interstitialPosId);
                }
            }

            @Override
            public void onAdOpened() {
                Log.d("dev.x","onAdOpened: ");
            }

            @Override
            public void onAdClosed() {
                // Loads the next ad right after one closes, so a later showInterstitial usually
                // finds one ready.
                loadInterstitial();
            }
        };
        interstitialAd.setAdListener(interstitialListener);
        if (forceAdFailure) {
            interstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        } else {
            loadInterstitial();
        }

        exitAd = new InterstitialAd(this);
        exitAd.setAdUnitId("YOUR_EXIT_AD_UNIT_ID");
        exitAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("dev.x","onAdLoaded: ");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("dev.x","onAdFailedToLoad: ");
            }

            @Override
            public void onAdOpened() {
                Log.d("dev.x","onAdOpened: ");
                // 解锁第一个未通关章节的下一关
                int chapterCount = TileMapRepository.getInstance().getChapterCount();
                // Starts at chapter index 1, so index 0 is never changed. It advances the first
                // chapter whose saved level is below its last index (levelCount - 1) and then
                // stops. For example, with 5 levels and a saved level of 2, level 3 is saved. If
                // every chapter is already at its last level, nothing changes.
                for (int i = 1; i < chapterCount; ++i) {
                    int levelCount = TileMapRepository.getInstance().getLevelCount(i);
                    int currentLevel = TileMapRepository.getInstance().getCurrentLevel(GameActivity.this, i);
                    if (currentLevel < levelCount - 1) {
                        TileMapRepository.getInstance().saveCurrentLevel(GameActivity.this, i, currentLevel + 1);
                        break;
                    }
                }
            }

            @Override
            public void onAdClosed() {
                // Requests a replacement as soon as the exit ad closes, so the next showExitAd can
                // show it at once.
                loadExitAd();
            }
        });
        loadExitAd();

        splashContainer = findViewById(R.id.splash_container);
        long curTime = System.currentTimeMillis();
        // AdConfig.lastSplashTime outlives this activity, so a new GameActivity within 300,000 ms
        // (5 minutes) of the last splash skips it. The time is stored before the ad loads, so a
        // splash that finds no ad still starts the 5-minute wait.
        if (curTime - AdConfig.lastSplashTime > 1000*60*5) {
            AdConfig.lastSplashTime = curTime;
            // Dismissal, no ad and a click each reveal the game list; presenting and ticking do
            // not, so the list appears only once the splash is gone or never came.
            splashAd = new SplashAD(this, splashContainer, AdConfig.appId, AdConfig.splashPosId, new SplashADListener() {
                @Override
                public void onADDismissed() {
                    Log.i("Dev.X", "onADDismissed()");
                    showGameFragment();
                }

                @Override
                public void onNoAD(AdError error) {
                    Log.i("Dev.X", "onNoAD()"+error.getErrorMsg());
                    showGameFragment();
                }

                @Override
                public void onADPresent() {
                    Log.i("Dev.X", "onADPresent()");
                }

                @Override
                public void onADClicked() {
                    showGameFragment();
                }

                @Override
                public void onADTick(long l) {
                }
            }, 0);
        } else {
            // Within the 5-minute window no splash is requested and the chapter list is shown at
            // once.
            showGameFragment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The GDT banner exists only if the fallback ran, so each banner is destroyed only when it
        // was created.
        if (adView != null) {
            adView.destroy();
        }
        if (gdtBannerView != null) {
            gdtBannerView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the AdMob banner is paused, and onResume mirrors this; the analytics pause follows.
        if (adView != null) {
            adView.pause();
        }
        AnalyticsManager.pauseSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        AnalyticsManager.resumeSession(this);
    }
}
