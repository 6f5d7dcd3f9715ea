/*
 * Checks how GameActivity places and swaps its ads, with MobileAds' fill switched in each test.
 * With loads failing, the AdMob view must be GONE and a GDT BannerView must be the root layout's
 * last child, pinned to the parent's bottom. With fill on, the AdMob view shows, the interstitial
 * logs onAdOpened under dev.x, and the exit ad raises saved progress. The @After hook sets fill
 * back to failing, so a filled test cannot leak into the next one.
 */
package xyz.taldevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;
import com.qq.e.ads.banner.BannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import xyz.taldevio.game10.R;

/** GameActivity's ads, with the stand-ins' loads failing (no fill) or filled by the test. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void loadsFailAgain() {
        MobileAds.setFillForTests(false);
    }

    private static View lastChild(Play play) {
        RelativeLayout root = play.game.findViewById(R.id.root_view);
        // The last child is taken because the test expects the runtime banner to be appended after
        // the layout's own views.
        return root.getChildAt(root.getChildCount() - 1);
    }

    @Test
    public void failedAdMobBannerIsReplacedByTheGdtBannerAtTheBottom() {
        Play play = new Play();
        assertEquals(View.GONE, play.game.findViewById(R.id.ad_view).getVisibility());
        View banner = lastChild(play);
        assertTrue(banner instanceof BannerView);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams())
                .getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

        play.tap(play.chapter(1).level(0).swipe("R").find(R.id.next_level));
        assertEquals("the GDT interstitial stands in and shows nothing", "1 - 1",
                play.title());
    }

    @Test
    public void filledAdsShowAndTheExitAdUnlocksTheNextLevelOfTheFirstUnfinishedChapter() {
        MobileAds.setFillForTests(true);
        Play play = new Play();
        assertEquals(View.VISIBLE, play.game.findViewById(R.id.ad_view).getVisibility());
        assertFalse(lastChild(play) instanceof BannerView);
        ShadowLog.clear();
        play.game.showInterstitial();
        assertTrue(ShadowLog.getLogsForTag("dev.x").stream().anyMatch(log -> log.msg.equals("onAdOpened: ")));

        // Each exit ad call raises only the first chapter that is below its last level. Here
        // chapter 1 reaches 1. Later, with chapter 1 saved at 8, chapter 2 goes to 1 and chapter 3
        // stays at 0.
        play.game.showExitAd();
        Play.idle();
        assertEquals(1, play.progress(1));

        play.saveProgress(1, 8);
        play.game.showExitAd();
        Play.idle();
        assertEquals("chapter 1 stops at its last level", 8, play.progress(1));
        assertEquals(1, play.progress(2));
        assertEquals("one chapter per call", 0, play.progress(3));
    }
}
