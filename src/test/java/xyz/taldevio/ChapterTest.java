/*
 * Checks a chapter page opened through Play. It covers the title, the background colour, the
 * header drawable, the three-column level grid, the tile states drawn from saved progress, and
 * Back unwinding the page stack.
 */
package xyz.taldevio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xyz.taldevio.game10.R;

/** A chapter's page: its level grid, title, header and background, and Back. */
@RunWith(RobolectricTestRunner.class)
public class ChapterTest {

    /** Each level tile as shown: '*' completed (a star), 'o' playable, '#' locked and disabled. */
    static String grid(Play play) {
        ViewGroup grid = play.find(R.id.level_grid);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup tile = (ViewGroup) grid.getChildAt(i);
            boolean number = tile.getChildAt(0).getVisibility() == View.VISIBLE;
            boolean star = tile.getChildAt(1).getVisibility() == View.VISIBLE;
            boolean lock = tile.getChildAt(2).getVisibility() == View.VISIBLE;
            // Each tile holds a number, a star and a lock view, in that order. Any mix of
            // visibility and enabled state that fits none of the three patterns becomes '?', so a
            // mismatch shows up in the failing string.
            shown.append(number && star && tile.isEnabled() ? '*'
                    : number && !lock && tile.isEnabled() ? 'o'
                    : lock && !number && !tile.isEnabled() ? '#' : '?');
        }
        return shown.toString();
    }

    @Test
    public void gridShowsCompletedPlayableAndLockedLevels() {
        Play play = new Play();
        play.saveProgress(3, 2);
        play.chapter(3);

        assertEquals("CHAPTER 3", play.title());
        assertEquals(play.game.getResources().getColor(R.color.colorChapter3Background),
                ((ColorDrawable) play.page().getBackground()).getColor());
        assertEquals(R.drawable.chapter3_header, shadowOf(play.find(R.id.header).getBackground()).getCreatedFromResId());
        assertEquals(3, ((GridLayout) play.find(R.id.level_grid)).getColumnCount());
        // Progress 2 in chapter 3 means levels 0 and 1 completed, level 2 playable, and the
        // remaining nine locked.
        assertEquals("**o#########", grid(play));

        play.level(2);
        assertEquals("3 - 2", play.title());
        // Two Backs, one from the level and one from the chapter, leave only the chapter list.
        play.tap(R.id.back).tap(R.id.back);
        assertEquals(1, play.pages().getChildCount());
    }

    @Test
    public void completedLevelsBackLandsOnTheChapterWithTheGridRedrawn() {
        Play play = new Play().chapter(1);
        assertEquals("o########", grid(play));

        play.level(0).swipe("R").tap(R.id.back2);
        // back2 on the completed screen removes it and the level page together, leaving the list
        // and the chapter. The grid is redrawn with level 0 done and level 1 open.
        assertEquals(2, play.pages().getChildCount());
        assertEquals("*o#######", grid(play));
    }
}
