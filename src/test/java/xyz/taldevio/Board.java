package xyz.taldevio;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.Robolectric;

import xyz.taldevio.game10.R;

/**
 * A board of a test's own on the level page, loaded into TilesLayout as LevelFragment loads one.
 * Rows are text: '.' unpainted, '*' painted, '#' obstacle, 'S' shortcut, '<' '>' '^' 'v'
 * direction tiles, '-' and '|' one-way tiles; heroes 'A' and 'B' stand on unpainted cells, and
 * 'a' and 'b' are flagged heroes.
 */
class Board {

    private static final String TYPES = ".*#S<>^v-|";

    final TilesLayout tiles;
    final TileWidget[] heroes;
    int wins = 0;
    private final Runnable onWin = () -> wins++;

    Board(String... rows) {
        Play.knowMedia();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.game_page);
        tiles = activity.findViewById(R.id.tiles_layout);
        heroes = new TileWidget[] {activity.findViewById(R.id.tile_hero), activity.findViewById(R.id.tile_hero2)};

        TileMapRepository.TileType[][] cells = new TileMapRepository.TileType[rows.length][];
        Point[] starts = new Point[2];
        Boolean[] flags = new Boolean[2];
        int heroCount = 0;
        for (int x = 0; x < rows.length; x++) {
            cells[x] = new TileMapRepository.TileType[rows[x].length()];
            for (int y = 0; y < rows[x].length(); y++) {
                char c = rows[x].charAt(y);
                int hero = "AaBb".indexOf(c);
                if (hero >= 0) {
                    starts[hero / 2] = new Point(x, y);
                    flags[hero / 2] = hero % 2 == 1;
                    heroCount = Math.max(heroCount, hero / 2 + 1);
                    c = '.';
                }
                cells[x][y] = TileMapRepository.TileType.values()[TYPES.indexOf(c)];
            }
        }
        TileMapRepository.Level level = new TileMapRepository.Level(rows.length, rows[0].length(),
                Arrays.copyOf(starts, heroCount), Arrays.copyOf(flags, heroCount), cells);
        tiles.loadLevel(level, new ArrayList<>(Arrays.asList(heroes)), onWin);
        Play.idle();
    }

    /** Moves every hero: 'L', 'R', 'U' or 'D' for each move. */
    Board move(String moves) {
        for (char move : moves.toCharArray()) {
            if (move == 'L') tiles.moveLeft();
            if (move == 'R') tiles.moveRight();
            if (move == 'U') tiles.moveUp();
            if (move == 'D') tiles.moveDown();
            Play.idle();
        }
        return this;
    }

    /** The board as it is shown, rows joined by '/', a hero by its capital letter. */
    String show() {
        return show(tiles, heroes);
    }

    static String show(TilesLayout tiles, TileWidget... heroes) {
        StringBuilder board = new StringBuilder();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (i > 0 && i % tiles.getColumnCount() == 0) board.append('/');
            TileWidget cell = (TileWidget) tiles.getChildAt(i);
            int[] at = new int[2];
            cell.getLocationInWindow(at);
            char shown = TYPES.charAt(cell.getTileType().ordinal());
            for (int h = 0; h < heroes.length; h++) {
                if (heroes[h].getVisibility() == View.VISIBLE
                        && Math.round(heroes[h].getX()) == at[0] && Math.round(heroes[h].getY()) == at[1]) {
                    shown = "AB".charAt(h);
                }
            }
            board.append(shown);
        }
        return board.toString();
    }
}
