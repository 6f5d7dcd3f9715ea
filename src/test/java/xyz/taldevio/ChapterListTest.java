/*
 * Checks the splash throttle kept in AdConfig.lastSplashTime, and the chapter list's buttons. The
 * splash counts as shown when an onNoAD() line appears under the Dev.X tag.
 */
package xyz.taldevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import xyz.taldevio.game10.R;

/** The game screen's splash and chapter list. */
@RunWith(RobolectricTestRunner.class)
public class ChapterListTest {

    private static boolean splashShown() {
        return ShadowLog.getLogsForTag("Dev.X").stream().anyMatch(log -> log.msg.startsWith("onNoAD()"));
    }

    @Test
    public void splashShowsAtMostOncePerFiveMinutes() {
        AdConfig.lastSplashTime = 0;
        new Play();
        assertTrue(splashShown());

        ShadowLog.clear();
        Play again = new Play();
        assertFalse(splashShown());
        assertTrue(again.page().findViewById(R.id.main_page_wrapper).isShown());

        // Moving the stored time back by five minutes plus one millisecond puts it just outside
        // the window, so the next start must show the splash again.
        AdConfig.lastSplashTime -= 5 * 60 * 1000 + 1;
        new Play();
        assertTrue(splashShown());
    }

    @Test
    public void chapterButtonsOpenTheirChapterButChapterZeroIsHiddenAndTheLastOpensNothing() {
        Play play = new Play();
        ViewGroup list = play.find(R.id.main_page_wrapper);
        assertEquals(TileMapRepository.getInstance().getChapterCount(), list.getChildCount());
        // Child index equals chapter number, so index 0 is chapter zero and must be GONE.
        assertEquals(View.GONE, list.getChildAt(0).getVisibility());

        // Tapping the last chapter button must leave only the chapter list in the page stack.
        play.tap(list.getChildAt(list.getChildCount() - 1));
        assertEquals(1, play.pages().getChildCount());

        play.chapter(7);
        assertEquals("CHAPTER 7", play.title());
    }
}
