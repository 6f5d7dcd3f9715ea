/*
 * Plays levels through Play's swipes and raw gestures, and reads the board as text with one
 * character per cell. The sound helper reads TilesLayout's MediaPlayer fields by reflection and
 * asks Robolectric's shadow for their state.
 */
package xyz.taldevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import xyz.taldevio.game10.R;

/** Playing a level of the game with swipes, Reset and Back. */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {

    private static ShadowMediaPlayer.State sound(TilesLayout tiles, String name) throws Exception {
        Field field = TilesLayout.class.getDeclaredField(name);
        // getDeclaredField finds a field of any access, and setAccessible lets a non-public one be
        // read.
        field.setAccessible(true);
        return shadowOf((MediaPlayer) field.get(tiles)).getState();
    }

    @Test
    public void swipesPlayTheFirstLevelWithItsIntroduction() throws Exception {
        Play play = new Play().chapter(1).level(0);
        assertEquals("1 - 0", play.title());
        assertTrue(play.find(R.id.introductions).isShown());
        assertEquals("A...", play.board());
        TilesLayout tiles = play.find(R.id.tiles_layout);

        play.swipe("L");
        // A left move at the edge must move tapSound out of the PREPARED state while moveSound
        // stays PREPARED; the right swipe then does the same to moveSound.
        assertNotEquals("a blocked move bumps", ShadowMediaPlayer.State.PREPARED, sound(tiles, "tapSound"));
        assertEquals(ShadowMediaPlayer.State.PREPARED, sound(tiles, "moveSound"));
        play.swipe("R");
        assertNotEquals(ShadowMediaPlayer.State.PREPARED, sound(tiles, "moveSound"));

        // After the win, the completed screen is on top, so the level page is read at stack index
        // 2 instead of through find.
        assertEquals("***A", Board.show(tiles, play.pages().getChildAt(2).findViewById(R.id.tile_hero)));
        assertNotNull("won", play.find(R.id.next_level));
    }

    @Test
    public void resetRestartsTheLevelAndBackReturnsToTheChapter() {
        Play play = new Play().chapter(1).level(1).swipe("R");
        assertEquals("***A/..../..../....", play.board());

        play.tap(R.id.reset);
        assertEquals("A.../..../..../....", play.board());
        assertEquals(3, play.pages().getChildCount());

        play.tap(R.id.back);
        assertEquals(2, play.pages().getChildCount());
        assertEquals("CHAPTER 1", play.title());
    }

    @Test
    public void oneGestureMovesOnceAndShortOrSlantedDragsMoveNothing() {
        Play play = new Play().chapter(1).level(1);
        play.gesture(20, 0).gesture(100, 60);
        assertEquals("A.../..../..../....", play.board());

        // A 20-pixel drag and a 100 by 60 slant move nothing. One gesture that goes right 100 and
        // then down 100 moves the hero only once, to the right.
        play.gesture(100, 0, 0, 100);
        assertEquals("***A/..../..../....", play.board());
    }

    @Test
    public void aWalkEndingOnADirectionTileFinishesTheLevel() {
        Play play = new Play().chapter(4).level(2).swipe("RULLDLUR");
        assertNotNull(play.find(R.id.next_level));
    }

    @Test
    public void twoHeroesFinishingTogetherShowOneCompletedScreen() {
        Play play = new Play().chapter(2).level(0).swipe("RDLU");
        // Four pages mean a single completed screen on top of list, chapter and level, even though
        // both heroes finish.
        assertEquals(4, play.pages().getChildCount());

        play.tap(R.id.back2);
        assertEquals("CHAPTER 2", play.title());
        assertEquals("*o##########", ChapterTest.grid(play));
    }
}
