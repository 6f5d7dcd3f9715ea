/*
 * Picks a tile colour from the chapter page's popup and checks everywhere it lands. These are the
 * selector's image, the TileMaps preferences (stored under CurrentColor as the enum ordinal), a
 * fresh TileMapRepository reading it back, and the hero, painted cells and share logo on the level
 * and completed pages.
 */
package xyz.taldevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xyz.taldevio.game10.R;

/** The tile colour chosen on a chapter's page. */
@RunWith(RobolectricTestRunner.class)
public class TileColourTest {

    private static int image(View view) {
        // Reads which drawable resource the ImageView's drawable was created from, through
        // Robolectric's shadow.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void chosenColourIsKeptAndPaintsHeroesCellsAndTheShareLogo() {
        Play play = new Play().chapter(1);
        TileWidget selector = play.find(R.id.tile_selector);
        play.tap(selector);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ViewGroup colours = (ViewGroup) menu.getContentView();
        assertEquals(7, colours.getChildCount());

        // The popup's children follow TileColor's order, so the BLUE ordinal indexes BLUE's entry.
        play.tap(colours.getChildAt(TileMapRepository.TileColor.BLUE.ordinal()));
        assertFalse(menu.isShowing());
        assertEquals(R.drawable.tile_head_5, image(selector.getTileView()));
        assertEquals(TileMapRepository.TileColor.BLUE.ordinal(), play.game
                .getSharedPreferences("TileMaps", Context.MODE_PRIVATE).getInt("CurrentColor", -1));
        assertEquals("a new start reads it back", TileMapRepository.TileColor.BLUE,
                new TileMapRepository().getCurrentColor(play.game));

        play.level(0);
        assertEquals(R.drawable.tile_head_5, image(((TileWidget) play.find(R.id.tile_hero)).getTileView()));
        play.swipe("R");
        // The winning swipe leaves the completed screen on top, so the board is read from the
        // level page at index 2.
        TilesLayout board = play.pages().getChildAt(2).findViewById(R.id.tiles_layout);
        assertEquals(R.drawable.tile_normal_5, image(((TileWidget) board.getChildAt(0)).getTileView()));
        assertEquals(R.drawable.logo_5, image(play.find(R.id.share)));
    }
}
