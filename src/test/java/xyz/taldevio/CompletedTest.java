/*
 * Plays a level to completion through Play and checks the completed screen: saved progress,
 * Replay, Next, Share, and the page stack surviving a recreated activity. Progress is read through
 * TileMapRepository, and the number of children in fragment_container tells which pages are
 * stacked.
 */
package xyz.taldevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimatorSet;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xyz.taldevio.game10.R;

/** The level-complete screen: saved progress, Replay, Next and Share (Back: ChapterTest). */
@RunWith(RobolectricTestRunner.class)
public class CompletedTest {

    @Test
    public void completedLevelSavesProgressAndReplayOpensAFreshCopy() {
        Play play = new Play().chapter(1).level(0).swipe("R");
        assertEquals(1, play.progress(1));
        // On a phone it repeats forever; Robolectric ends a repeating animation after two rounds.
        AnimatorSet animation = ((CompletedFragment) play.game.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).completionAnimator;
        // The animation is started by hand so the test can see Replay stop it.
        animation.start();

        play.find(R.id.reset2).performClick();
        assertFalse("the completed screen's animation ends with it", animation.isRunning());
        Play.idle();
        assertEquals("1 - 0", play.title());
        assertEquals("A...", play.board());
        // Replay swaps the completed page for a fresh level page, leaving three pages.
        assertEquals("chapter list, chapter, level", 3, play.pages().getChildCount());
    }

    @Test
    public void chapterLevelAndCompletedScreensComeBackWhenTheActivityIsRecreated() {
        Play play = new Play().chapter(1).level(0).swipe("R").recreate();
        assertEquals("chapter list, chapter, level, completed", 4, play.pages().getChildCount());
        // Finding next_level on the top page shows that the completed screen is on top again after
        // recreation.
        assertEquals(R.id.next_level, play.find(R.id.next_level).getId());

        play.tap(R.id.back2);
        assertEquals("CHAPTER 1", play.title());
        assertEquals("*o#######", ChapterTest.grid(play));
    }

    @Test
    public void replayingAnEarlierLevelNeverLowersProgress() {
        Play play = new Play();
        // With chapter 1 saved at 5, winning level 0 alone would give 1; the stored 5 must stay.
        play.saveProgress(1, 5);
        play.chapter(1).level(0).swipe("R");
        assertEquals(5, play.progress(1));
    }

    @Test
    public void nextOpensTheNextLevelAndAfterTheLastTheNextChapter() {
        Play play = new Play().chapter(1).level(0).swipe("R").tap(R.id.next_level);
        assertEquals("1 - 1", play.title());
        assertEquals(3, play.pages().getChildCount());

        // Level 11 is the last of chapter 2's twelve levels. Winning it sets progress to 12, and
        // Next then opens chapter 3's page instead of a level, leaving two pages.
        play = new Play().chapter(2).level(11).swipe("UDRUDLUR");
        assertEquals("every level of the chapter completed", 12, play.progress(2));
        play.tap(R.id.next_level);
        assertEquals("CHAPTER 3", play.title());
        assertEquals(2, play.pages().getChildCount());
    }

    @Test
    public void shareOffersTheTextInAChooser() {
        Play play = new Play().chapter(1).level(0).swipe("R").tap(R.id.share);
        Intent chooser = shadowOf(play.game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The share text names the level and chapter by their numbers and includes the app name
        // from resources.
        assertTrue(text, text.contains("I've completed the level 0 of chapter 1 in the game "
                + play.game.getString(R.string.app_name)));
    }
}
