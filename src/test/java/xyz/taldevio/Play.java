package xyz.taldevio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import xyz.taldevio.game10.R;

/** Plays the game as a person would: the game screen, taps, swipes, and time passing. */
class Play {

    final ActivityController<GameActivity> controller;
    GameActivity game;

    Play() {
        knowMedia();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        idle();
    }

    /** The activity made anew with its saved state, as after a rotation. */
    Play recreate() {
        controller.recreate();
        game = controller.get();
        idle();
        return this;
    }

    /** The host's part: Robolectric's MediaPlayer knows no media by itself. */
    static void knowMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    ViewGroup pages() {
        return game.findViewById(R.id.fragment_container);
    }

    /** The page on top. */
    View page() {
        return pages().getChildAt(pages().getChildCount() - 1);
    }

    <T extends View> T find(int id) {
        return page().findViewById(id);
    }

    /** The top page's title. */
    String title() {
        return ((TextView) find(R.id.title)).getText().toString();
    }

    int progress(int chapter) {
        return TileMapRepository.getInstance().getCurrentLevel(game, chapter);
    }

    void saveProgress(int chapter, int level) {
        TileMapRepository.getInstance().saveCurrentLevel(game, chapter, level);
    }

    Play tap(View view) {
        view.performClick();
        idle();
        return this;
    }

    Play tap(int id) {
        return tap(find(id));
    }

    Play chapter(int chapter) {
        ViewGroup list = game.findViewById(R.id.main_page_wrapper);
        return tap(list.getChildAt(chapter));
    }

    Play level(int level) {
        ViewGroup grid = find(R.id.level_grid);
        return tap(grid.getChildAt(level));
    }

    /** One swipe on the level's root_view for each of "L", "R", "U" and "D". */
    Play swipe(String moves) {
        for (char move : moves.toCharArray()) {
            float dx = move == 'L' ? -100 : move == 'R' ? 100 : 0;
            float dy = move == 'U' ? -100 : move == 'D' ? 100 : 0;
            gesture(dx, dy);
        }
        return this;
    }

    /** One gesture from a point through each (dx, dy) of points, then up. */
    Play gesture(float... points) {
        View root = find(R.id.root_view);
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 200, 0));
        for (int i = 0; i < points.length; i += 2) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i + 10, MotionEvent.ACTION_MOVE,
                    150 + points[i], 200 + points[i + 1], 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 150, 200, 0));
        idle();
        return this;
    }

    /** The level page's board as text, as in Board.show. */
    String board() {
        return Board.show(find(R.id.tiles_layout), find(R.id.tile_hero), find(R.id.tile_hero2));
    }
}
