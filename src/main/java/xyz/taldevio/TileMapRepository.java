/*
 * Holds the game's puzzle layouts as fixed data, grouped by chapter. It also holds drawable and
 * color resource IDs for each tile color and each chapter, and keeps the player's level index per
 * chapter and chosen color in the app's SharedPreferences. The constructor builds every Level and
 * appends the chapter lists in order. It starts with an empty list so that chapter numbers 1 to 7
 * are also list indices, and ends with another empty list at index 8. Callers read layouts through
 * getChapterCount, getLevelCount and getLevel, which index straight into those lists. Saved
 * progress and color live in one preferences file named "TileMaps", and the color is also cached
 * in the instance after its first read or write.
 */
package xyz.taldevio;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import java.util.ArrayList;

import xyz.taldevio.game10.R;

import static xyz.taldevio.TileMapRepository.TileType.*;

/**
 * Every field, the level data included, belongs to the instance, so each construction rebuilds all
 * chapters from the literals below; the static instance field holds one such object for shared
 * use.
 */
public class TileMapRepository
{
    /** Store tile maps chapter by chapter */
    private final ArrayList<ArrayList<Level>> chapters = new ArrayList<>();

    /** Head tile of each color */
    private int[] headTiles =
            {
                    R.drawable.tile_head_1,
                    R.drawable.tile_head_2,
                    R.drawable.tile_head_3,
                    R.drawable.tile_head_4,
                    R.drawable.tile_head_5,
                    R.drawable.tile_head_6,
                    R.drawable.tile_head_7
            };

    /** Normal tile of each color */
    private int[] normalTiles =
            {
                    R.drawable.tile_normal_1,
                    R.drawable.tile_normal_2,
                    R.drawable.tile_normal_3,
                    R.drawable.tile_normal_4,
                    R.drawable.tile_normal_5,
                    R.drawable.tile_normal_6,
                    R.drawable.tile_normal_7
            };

    /** Logo of each color */
    private int[] logos =
            {
                    R.drawable.logo_1,
                    R.drawable.logo_2,
                    R.drawable.logo_3,
                    R.drawable.logo_4,
                    R.drawable.logo_5,
                    R.drawable.logo_6,
                    R.drawable.logo_7
            };

    /** All types of tile elements in this program */
    enum TileType
    {
        /**
         * _NULL is the base value of every grid below; the other constants mark the special cells
         * that later chapters add on top of that base.
         */
        _NULL,
        _NORMAL,
        /**
         * _OBSTACLE is the only constant besides _NULL used in the chapter 1 levels.
         */
        _OBSTACLE,
        /**
         * Every level below that uses _SHORTCUT places exactly two of them, starting in chapter 3;
         * for example, the first chapter 3 level has them at cells[0][4] and cells[1][0].
         */
        _SHORTCUT,
        /**
         * The four _DIRECTION_ constants first appear in chapter 4 and recur in chapters 6 and 7;
         * chapter 4's first level has _DIRECTION_B at cells[0][2] and _DIRECTION_L at cells[1][2].
         */
        _DIRECTION_L,
        _DIRECTION_R,
        _DIRECTION_T,
        _DIRECTION_B,
        /**
         * _ONEWAY_H and _ONEWAY_V appear only in chapter 7 levels, several times in the same grid
         * as _SHORTCUT and _DIRECTION_ cells.
         */
        _ONEWAY_H,
        _ONEWAY_V
    }

    /** An enum defining seven colors */
    public enum TileColor
    {
        /**
         * The declaration order matters: ordinal() indexes the seven-entry headTiles, normalTiles
         * and logos arrays, and it is the integer stored under "CurrentColor". For example, BLUE
         * has ordinal 4 and maps to tile_head_5, tile_normal_5 and logo_5; reordering or inserting
         * constants would remap both the images and any color already saved on a device.
         */
        RED,
        ORANGE,
        YELLOW,
        GREEN,
        BLUE,
        INDIGO,
        PURPLE
    }

    /** Store one tile map */
    public static class Level
    {
        /**
         * Both start at -1, but every constructor overwrites them. They must equal cells.length
         * and the inner array length, because the copy constructor sizes and reads the grid from
         * these numbers rather than from the arrays, and Level does not check that they agree.
         */
        int rows = -1, columns = -1;
        /**
         * Indexed cells[row][column]: the outer array holds one entry per row and each inner array
         * one TileType per column, as the copy constructor's loops show.
         */
        TileType[][] cells;
        /**
         * In the data below, x is a row index and y a column index: chapter 2's first level has 3
         * columns but a start point (3, 0), which only fits as row 3, column 0. Each level lists
         * one or two entries.
         */
        Point[] startPoints;
        /**
         * Holds one flag per start point, matched by position; when no flags array is given, the
         * constructor fills one with false, so a level listed with two start points and no flags
         * gets {false, false}.
         */
        Boolean[] flags;

        /**
         * Keeps the given arrays themselves, not copies, so a caller that later edits them also
         * changes this Level.
         */
        public Level(int _rows, int _columns,
                     Point[] _startPoints,
                     Boolean[] _flags,
                     TileType[][] _cells)
        {
            rows = _rows; columns = _columns;
            cells = _cells;
            startPoints = _startPoints;
            // A null flags array is replaced with one false entry per start point; _startPoints
            // must then be non-null, since its length sizes the new array.
            if (_flags == null)
            {
                _flags = new Boolean[_startPoints.length];
                // Each slot is set to false explicitly, because a fresh Boolean[] starts with null
                // entries.
                for (int i = 0; i < _flags.length; i++)
                {
                    _flags[i] = false;
                }
            }
            flags = _flags;
        }

        /**
         * Used by every level that omits flags; it passes null so the main constructor builds the
         * all-false default.
         */
        public Level(int _rows, int _columns,
                     Point[] _startPoints,
                     TileType[][] _cells)
        {
            this(_rows, _columns, _startPoints, null, _cells);
        }

        /**
         * Builds an independent copy with a new grid, new Point objects and new Boolean objects,
         * so editing the copy's cells, points or flags leaves copyFrom untouched. The TileType
         * values themselves are shared, which needs no copy because enum constants are singletons.
         */
        public Level(Level copyFrom)
        {
            rows = copyFrom.rows;
            columns = copyFrom.columns;

            // Sized from rows and columns rather than from copyFrom.cells, so a source whose
            // counts disagree with its arrays either throws ArrayIndexOutOfBoundsException while
            // reading or copies only part of the grid.
            cells = new TileType[rows][columns];
            // Here x walks rows and y walks columns; for a 6-row, 5-column source it copies
            // cells[0][0] through cells[5][4].
            for (int x = 0; x < rows; x++)
            {
                for (int y = 0; y < columns; y++)
                {
                    cells[x][y] = copyFrom.cells[x][y];
                }
            }

            startPoints = new Point[copyFrom.startPoints.length];
            for (int x = 0; x < copyFrom.startPoints.length; x++)
            {
                // Point's copy constructor takes the source's x and y, so later changes to either
                // Point do not affect the other.
                startPoints[x] = new Point(copyFrom.startPoints[x]);
            }

            flags = new Boolean[copyFrom.flags.length];
            for (int x = 0; x < copyFrom.flags.length; x++)
            {
                // Each flag keeps its true or false value; only the wrapper object is new.
                flags[x] = new Boolean(copyFrom.flags[x]);
            }
        }
    }

    /**
     * Created during class initialization, so the first use of TileMapRepository builds every
     * level; the JVM runs that initialization once, so getInstance needs no locking.
     */
    private static TileMapRepository instance = new TileMapRepository();
    /**
     * Always returns that same object and never builds one lazily.
     */
    public static TileMapRepository getInstance() { return instance; }


    /**
     * The constructor is public, so code may also create separate repositories; each gets its own
     * Level objects and color cache but reads and writes the same "TileMaps" preferences file.
     */
    public TileMapRepository()
    {

        // Index 0 is left empty so that chapter k's levels sit at chapters.get(k) for k from 1 to
        // 7; getLevelCount(0) returns 0, and getLevel(0, i) throws for any i.
        chapters.add(new ArrayList<Level>());

        // Levels are appended in play order, so a level's index is its position in the list
        // starting at 0, which is also the value getCurrentLevel returns when nothing is saved.
        ArrayList<Level> chapter1 = new ArrayList<>();
        // One row of four cells, with the single start at row 0, column 0; no flags are passed, so
        // flags becomes {false}.
        chapter1.add(new Level(
                1, 4,
                new Point[] {new Point(0, 0)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL}
                }
        ));

        chapter1.add(new Level(
                4, 4,
                new Point[] {new Point(0, 0)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL}
                }
        ));

        // Start (2, 0) is row 2, column 0, which holds _NULL; cells[0][3] and cells[0][4] are
        // obstacles on the top row.
        chapter1.add(new Level(
                5, 5,
                new Point[] {new Point(2, 0)},
                new TileType[][] {
                        {_NULL,     _NULL,      _NULL,      _OBSTACLE,  _OBSTACLE},
                        {_NULL,     _OBSTACLE,  _NULL,      _NULL,      _NULL},
                        {_NULL,     _NULL,      _NULL,      _NULL,      _NULL},
                        {_OBSTACLE, _NULL,      _OBSTACLE,  _NULL,      _NULL},
                        {_OBSTACLE, _NULL,      _NULL,      _NULL,      _NULL}
                }
        ));

        // Start (3, 2) lands on cells[3][2], a _NULL cell between the obstacles at cells[3][1] and
        // cells[3][4].
        chapter1.add(new Level(
                5, 5,
                new Point[] {new Point(3, 2)},
                new TileType[][] {
                        {_NULL,     _NULL,      _NULL,      _NULL,      _NULL},
                        {_OBSTACLE, _NULL,      _NULL,      _OBSTACLE,  _NULL},
                        {_NULL,     _NULL,      _NULL,      _NULL,      _NULL},
                        {_NULL,     _OBSTACLE,  _NULL,      _NULL,      _OBSTACLE},
                        {_NULL,     _NULL,      _NULL,      _NULL,      _OBSTACLE}
                }
        ));

        // Six rows of five columns: rows is the number of inner arrays and columns the length of
        // each.
        chapter1.add(new Level(
                6, 5,
                new Point[] {new Point(2, 1)},
                new TileType[][] {
                        {_OBSTACLE,     _OBSTACLE,      _NULL,      _NULL,      _NULL},
                        {_NULL,         _NULL,          _NULL,      _OBSTACLE,  _NULL},
                        {_NULL,         _NULL,          _NULL,      _NULL,      _NULL},
                        {_NULL,         _OBSTACLE,      _NULL,      _NULL,      _NULL},
                        {_NULL,         _NULL,          _NULL,      _OBSTACLE,  _NULL},
                        {_OBSTACLE,     _NULL,          _NULL,      _NULL,      _NULL}
                }
        ));

        // The start at (3, 3) sits on row 3, the only row of this grid with no obstacle.
        chapter1.add(new Level(
                6, 6,
                new Point[] {new Point(3, 3)},
                new TileType[][] {
                        {_OBSTACLE,     _OBSTACLE,      _OBSTACLE,      _NULL,      _NULL,          _NULL},
                        {_NULL,         _NULL,          _OBSTACLE,      _NULL,      _OBSTACLE,      _NULL},
                        {_NULL,         _NULL,          _NULL,          _NULL,      _OBSTACLE,      _NULL},
                        {_NULL,         _NULL,          _NULL,          _NULL,      _NULL,          _NULL},
                        {_NULL,         _NULL,          _NULL,          _OBSTACLE,  _NULL,          _OBSTACLE},
                        {_NULL,         _OBSTACLE,      _NULL,          _NULL,      _NULL,          _OBSTACLE}
                }
        ));

        chapter1.add(new Level(
                6, 5,
                new Point[] {new Point(4, 3)},
                new TileType[][] {
                        {_NULL,         _OBSTACLE,          _NULL,      _NULL,          _NULL},
                        {_NULL,         _NULL,          _NULL,      _NULL,      _NULL},
                        {_OBSTACLE,         _NULL,          _NULL,      _NULL,      _OBSTACLE},
                        {_NULL,         _NULL,          _NULL,      _NULL,      _NULL},
                        {_NULL,         _OBSTACLE,          _NULL,      _NULL,          _NULL},
                        {_NULL,         _NULL,          _NULL,      _NULL,          _NULL}
                }
        ));

        // Eight rows by four columns, the tallest grid in chapter 1; start (0, 0) is its top-left
        // cell.
        chapter1.add(new Level(
                8, 4,
                new Point[] {new Point(0, 0)},
                new TileType[][] {
                        {_NULL,         _OBSTACLE,          _NULL,      _NULL},
                        {_NULL,         _NULL,          _NULL,      _OBSTACLE},
                        {_NULL,         _NULL,          _NULL,      _NULL},
                        {_NULL,         _NULL,          _OBSTACLE,      _NULL},
                        {_OBSTACLE,         _NULL,          _OBSTACLE,      _NULL},
                        {_NULL,         _NULL,          _OBSTACLE,      _NULL},
                        {_NULL,         _OBSTACLE,          _OBSTACLE,      _NULL},
                        {_NULL,         _NULL,          _NULL,      _NULL}
                }
        ));


        chapter1.add(new Level(
                6, 6,
                new Point[] {new Point(3, 2)},
                new TileType[][] {
                        {_NULL,         _NULL,          _NULL,      _NULL,      _NULL,      _NULL},
                        {_NULL,         _NULL,          _NULL,      _NULL,      _OBSTACLE,      _NULL},
                        {_OBSTACLE,         _NULL,          _NULL,      _NULL,      _NULL,      _NULL},
                        {_NULL,         _NULL,          _NULL,      _NULL,      _NULL,      _OBSTACLE},
                        {_NULL,         _OBSTACLE,          _NULL,      _NULL,      _NULL,      _NULL},
                        {_NULL,         _NULL,          _NULL,      _NULL,      _NULL,      _NULL}
                }
        ));
        // Chapter 1 lands at index 1 with nine levels, so getLevelCount(1) returns 9.
        chapters.add(chapter1);



        // Every chapter 2 level lists two start points and no flags, so each gets flags {false,
        // false}.
        ArrayList<Level> chapter2 = new ArrayList<>();
        // Start (3, 0) is row 3, column 0 of this 6-row, 3-column grid; read the other way it
        // would name column 3, which does not exist here.
        chapter2.add(new Level(
                6, 3,
                new Point[] {new Point(0, 0), new Point(3, 0)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL},
                        {_NULL, _OBSTACLE, _NULL},
                        {_NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL},
                        {_NULL, _OBSTACLE, _NULL},
                        {_NULL, _NULL, _NULL}
                }
        ));

        // The two starts are row 2, column 3 and row 3, column 4, both _NULL cells.
        chapter2.add(new Level(
                5, 6,
                new Point[] {new Point(2, 3), new Point(3, 4)},
                new TileType[][] {
                        {_NULL, _NULL, _OBSTACLE, _OBSTACLE, _OBSTACLE, _OBSTACLE},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _OBSTACLE},
                        {_NULL, _OBSTACLE, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL}
                }
        ));

        chapter2.add(new Level(
                4, 5,
                new Point[] {new Point(3, 0), new Point(3, 1)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _OBSTACLE, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _OBSTACLE, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                }
        ));

        chapter2.add(new Level(
                5, 6,
                new Point[] {new Point(1, 0), new Point(3, 1)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _OBSTACLE, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL}
                }
        ));

        chapter2.add(new Level(
                5, 6,
                new Point[] {new Point(4, 2), new Point(4, 3)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL, _OBSTACLE, _OBSTACLE},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _OBSTACLE, _NULL, _OBSTACLE, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _OBSTACLE, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                }
        ));

        // Start (6, 1) uses row 6, the last of seven rows, another case that only fits with x as
        // the row.
        chapter2.add(new Level(
                7, 5,
                new Point[] {new Point(4, 1), new Point(6, 1)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _OBSTACLE, _OBSTACLE, _NULL},
                        {_NULL, _NULL, _NULL, _OBSTACLE, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _OBSTACLE},
                        {_OBSTACLE, _NULL, _NULL, _NULL, _OBSTACLE},
                }
        ));


        chapter2.add(new Level(
                6, 4,
                new Point[] {new Point(1, 2), new Point(3, 1)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _OBSTACLE, _NULL}
                }
        ));

        chapter2.add(new Level(
                4, 5,
                new Point[] {new Point(1, 2), new Point(2, 2)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _OBSTACLE, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _OBSTACLE, _NULL},
                        {_OBSTACLE, _NULL, _NULL, _NULL, _NULL},
                }
        ));

        chapter2.add(new Level(
                5, 6,
                new Point[] {new Point(3, 1), new Point(3, 2)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _OBSTACLE, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _OBSTACLE, _OBSTACLE, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                }
        ));

        chapter2.add(new Level(
                5, 6,
                new Point[] {new Point(1, 2), new Point(3, 1)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _OBSTACLE, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL}
                }
        ));

        chapter2.add(new Level(
                6, 6,
                new Point[] {new Point(2, 2), new Point(4, 4)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _OBSTACLE, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _OBSTACLE, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL}
                }
        ));

        // The second start, (5, 3), lies on row 5 just right of the obstacles at cells[5][1] and
        // cells[5][2].
        chapter2.add(new Level(
                7, 5,
                new Point[] {new Point(3, 1), new Point(5, 3)},
                new TileType[][] {
                        {_NULL, _NULL, _OBSTACLE, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                        {_OBSTACLE, _OBSTACLE, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _OBSTACLE, _OBSTACLE, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL}
                }
        ));

        // Chapter 2 goes to index 2 with twelve levels.
        chapters.add(chapter2);

        // Chapter 3 adds _SHORTCUT cells; its first five levels have one start point and its last
        // seven have two, and none passes explicit flags.
        ArrayList<Level> chapter3 = new ArrayList<>();
        // Two rows by five columns, with the shortcuts at cells[0][4] and cells[1][0] on either
        // side of the obstacles in column 2 of both rows.
        chapter3.add(new Level(
                2, 5,
                new Point[] {new Point(0, 0)},
                new TileType[][] {
                        {_NULL, _NULL, _OBSTACLE, _NULL, _SHORTCUT},
                        {_SHORTCUT, _NULL, _OBSTACLE, _NULL, _NULL}
                }
        ));

        chapter3.add(new Level(
                2, 7,
                new Point[] {new Point(0, 3)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL, _SHORTCUT},
                        {_OBSTACLE, _OBSTACLE, _SHORTCUT, _NULL, _NULL, _OBSTACLE, _OBSTACLE}
                }
        ));

        chapter3.add(new Level(
                5, 4,
                new Point[] {new Point(3, 1)},
                new TileType[][] {
                        {_NULL, _NULL, _OBSTACLE, _OBSTACLE},
                        {_NULL, _SHORTCUT, _NULL, _NULL},
                        {_NULL, _NULL, _OBSTACLE, _NULL},
                        {_OBSTACLE, _NULL, _NULL, _SHORTCUT},
                        {_NULL, _NULL, _NULL, _NULL}
                }
        ));

        chapter3.add(new Level(
                6, 5,
                new Point[] {new Point(2, 1)},
                new TileType[][] {
                        {_OBSTACLE, _OBSTACLE, _OBSTACLE, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _SHORTCUT},
                        {_NULL, _NULL, _NULL, _NULL, _OBSTACLE},
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _OBSTACLE, _NULL},
                        {_SHORTCUT, _OBSTACLE, _NULL, _NULL, _NULL}
                }
        ));

        chapter3.add(new Level(
                5, 5,
                new Point[] {new Point(2, 1)},
                new TileType[][] {
                        {_OBSTACLE, _NULL, _NULL, _NULL, _OBSTACLE},
                        {_NULL, _SHORTCUT, _OBSTACLE, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _OBSTACLE, _NULL},
                        {_SHORTCUT, _NULL, _NULL, _NULL, _NULL},
                }
        ));

        // The first chapter 3 level with two start points, at row 2, columns 0 and 2.
        chapter3.add(new Level(
                5, 3,
                new Point[] {new Point(2, 0), new Point(2, 2)},
                new TileType[][] {
                        {_NULL, _NULL, _SHORTCUT},
                        {_NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL},
                        {_SHORTCUT, _NULL, _NULL}
                }
        ));

        chapter3.add(new Level(
                5, 5,
                new Point[] {new Point(2, 1), new Point(4, 2)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL, _OBSTACLE},
                        {_NULL, _SHORTCUT, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _OBSTACLE, _SHORTCUT, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _OBSTACLE},
                        {_NULL, _NULL, _NULL, _NULL, _OBSTACLE}
                }
        ));

        // The two starts, (5, 1) and (6, 1), are vertical neighbours in column 1.
        chapter3.add(new Level(
                8, 4,
                new Point[] {new Point(5, 1), new Point(6, 1)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _OBSTACLE, _NULL},
                        {_OBSTACLE, _NULL, _NULL, _NULL},
                        {_OBSTACLE, _SHORTCUT, _NULL, _NULL},
                        {_OBSTACLE, _NULL, _NULL, _NULL},
                        {_OBSTACLE, _NULL, _SHORTCUT, _NULL},
                        {_NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL},
                }
        ));

        chapter3.add(new Level(
                5, 6,
                new Point[] { new Point(0, 4), new Point(2, 1)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _SHORTCUT, _NULL, _NULL, _NULL, _NULL},
                        {_OBSTACLE, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _SHORTCUT, _NULL}
            }
        ));

        chapter3.add(new Level(
                6, 6,
                new Point[] {new Point(3, 2), new Point(4, 4)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _OBSTACLE, _OBSTACLE, _NULL},
                        {_OBSTACLE, _NULL, _SHORTCUT, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _SHORTCUT, _NULL, _OBSTACLE},
                        {_NULL, _OBSTACLE, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                }
        ));

        chapter3.add(new Level(
                7, 6,
                new Point[] {new Point(2, 1), new Point(4, 3)},
                new TileType[][] {
                        {_OBSTACLE, _OBSTACLE, _OBSTACLE, _OBSTACLE, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _SHORTCUT, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _OBSTACLE},
                        {_NULL, _NULL, _SHORTCUT, _NULL, _NULL, _OBSTACLE},
                        {_OBSTACLE, _NULL, _NULL, _NULL, _NULL, _OBSTACLE},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _OBSTACLE},
                        {_NULL, _NULL, _NULL, _NULL, _OBSTACLE, _OBSTACLE},
                }
        ));

        // The two starts, (2, 1) and (2, 2), are horizontal neighbours on row 2, which has no
        // special cells.
        chapter3.add(new Level(
                5, 7,
                new Point[] {new Point(2, 1), new Point(2, 2)},
                new TileType[][] {
                        {_NULL, _NULL, _SHORTCUT, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _OBSTACLE, _OBSTACLE, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _OBSTACLE, _NULL, _NULL},
                        {_NULL, _NULL, _OBSTACLE, _SHORTCUT, _NULL, _NULL, _OBSTACLE},
                }
        ));

        // Chapter 3 goes to index 3 with twelve levels.
        chapters.add(chapter3);


        // Chapter 4 adds _DIRECTION_ cells; from its fourth level on, several grids also contain a
        // _SHORTCUT pair.
        ArrayList<Level> chapter4 = new ArrayList<>();
        chapter4.add(new Level(
                2, 3,
                new Point[] {new Point(0, 0)},
                new TileType[][] {
                        {_NULL, _NULL, _DIRECTION_B},
                        {_OBSTACLE, _NULL, _DIRECTION_L}
                }
        ));

        // The centre start at (1, 1) has _DIRECTION_R right beside it at cells[1][2] and
        // _DIRECTION_B below that at cells[2][2].
        chapter4.add(new Level(
                4, 4,
                new Point[] {new Point(1, 1)},
                new TileType[][] {
                        {_OBSTACLE, _NULL, _NULL, _OBSTACLE},
                        {_NULL, _NULL, _DIRECTION_R, _NULL},
                        {_NULL, _NULL, _DIRECTION_B, _NULL},
                        {_OBSTACLE, _NULL, _NULL, _OBSTACLE}
                }
        ));

        chapter4.add(new Level(
                5, 5,
                new Point[] {new Point(2, 2)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _DIRECTION_B, _NULL},
                        {_NULL, _DIRECTION_B, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _DIRECTION_R, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL}
                }
        ));

        // The first grid holding both a _SHORTCUT pair, at cells[0][1] and cells[3][3], and
        // _DIRECTION_ cells.
        chapter4.add(new Level(
                4, 5,
                new Point[] {new Point(2, 1)},
                new TileType[][] {
                        {_NULL, _SHORTCUT, _NULL, _DIRECTION_B, _NULL},
                        {_NULL, _DIRECTION_L, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _SHORTCUT, _NULL}
                }
        ));

        // The only special cells here are three _DIRECTION_R entries, at cells[1][1], cells[2][2]
        // and cells[3][0].
        chapter4.add(new Level(
                5, 4,
                new Point[] {new Point(3, 2)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL},
                        {_NULL, _DIRECTION_R, _NULL, _NULL},
                        {_NULL, _NULL, _DIRECTION_R, _NULL},
                        {_DIRECTION_R, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL}
                }
        ));

        chapter4.add(new Level(
                5, 5,
                new Point[] {new Point(3, 2)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _DIRECTION_R, _NULL, _SHORTCUT},
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                        {_SHORTCUT, _NULL, _NULL, _NULL, _DIRECTION_L},
                        {_NULL, _NULL, _NULL, _NULL, _NULL}
                }
        ));

        // All four _DIRECTION_ constants sit around the shortcut at cells[2][3]: T above it, L and
        // R beside it, B below it.
        chapter4.add(new Level(
                5, 5,
                new Point[] {new Point(3, 2)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _OBSTACLE, _DIRECTION_T, _NULL},
                        {_NULL, _NULL, _DIRECTION_L, _SHORTCUT, _DIRECTION_R},
                        {_NULL, _NULL, _NULL, _DIRECTION_B, _NULL},
                        {_NULL, _SHORTCUT, _NULL, _NULL, _NULL}
                }
        ));

        // Two starts, at (1, 1) and (3, 3), with no flags, so both flags default to false.
        chapter4.add(new Level(
                5, 6,
                new Point[] {new Point(1, 1), new Point(3, 3)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _DIRECTION_B, _NULL, _DIRECTION_L},
                        {_NULL, _SHORTCUT, _DIRECTION_B, _NULL, _NULL, _NULL},
                        {_DIRECTION_B, _NULL, _NULL, _NULL, _SHORTCUT, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _OBSTACLE}
                }
        ));

        chapter4.add(new Level(
                6, 5,
                new Point[] {new Point(1, 1), new Point(4, 2)},
                new TileType[][] {
                        {_NULL, _NULL, _OBSTACLE, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _SHORTCUT, _NULL},
                        {_NULL, _SHORTCUT, _NULL, _DIRECTION_L, _NULL},
                        {_OBSTACLE, _NULL, _NULL, _NULL, _NULL},
                        {_OBSTACLE, _DIRECTION_T, _NULL, _NULL, _NULL}
                }
        ));

        // Chapter 4 goes to index 4 with nine levels.
        chapters.add(chapter4);

        // Every chapter 5 level passes an explicit flags array, and each of those arrays holds
        // exactly one true.
        ArrayList<Level> chapter5 = new ArrayList<>();
        // Uses the five-argument constructor; {true} lines up with the single start at row 1,
        // column 1, the centre of a 3 by 3 grid. Level does not check that flags and startPoints
        // have the same length, so the data must keep them equal.
        chapter5.add(new Level(
                3, 3,
                new Point[] {new Point(1, 1)},
                new Boolean[] {true},
                new TileType[][] {
                        {_NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL}
                }
        ));

        // Here the first start point, at (1, 1), carries the true flag and the second, at (1, 2),
        // false.
        chapter5.add(new Level(
                3, 4,
                new Point[] {new Point(1, 1), new Point(1, 2)},
                new Boolean[] {true, false},
                new TileType[][] {
                        {_OBSTACLE, _OBSTACLE, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _OBSTACLE, _OBSTACLE},
                }
        ));

        // The order is reversed from the level above: the second start, (3, 2), carries the true
        // flag.
        chapter5.add(new Level(
                5, 6,
                new Point[] {new Point(1, 3), new Point(3, 2)},
                new Boolean[] {false, true},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _OBSTACLE, _NULL, _NULL, _NULL},
                        {_OBSTACLE, _NULL, _NULL, _NULL, _OBSTACLE, _NULL},
                        {_OBSTACLE, _NULL, _NULL, _NULL, _NULL, _NULL}
                }
        ));

        chapter5.add(new Level(
                6, 8,
                new Point[] {new Point(1, 1), new Point(2, 3)},
                new Boolean[] {false, true},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL, _OBSTACLE, _NULL},
                        {_NULL, _OBSTACLE, _OBSTACLE, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _OBSTACLE, _NULL, _NULL, _NULL, _NULL, _NULL, _OBSTACLE},
                        {_NULL, _NULL, _NULL, _OBSTACLE, _OBSTACLE, _OBSTACLE, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                }
        ));

        chapter5.add(new Level(
                6, 5,
                new Point[] {new Point(2, 2), new Point(4, 3)},
                new Boolean[] {false, true},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL, _OBSTACLE},
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _OBSTACLE, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL}
                }
        ));

        // The first start, (0, 1), is on the top row, right of the obstacle at cells[0][0].
        chapter5.add(new Level(
                7, 4,
                new Point[] {new Point(0, 1), new Point(3, 2)},
                new Boolean[] {false, true},
                new TileType[][] {
                        {_OBSTACLE, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _OBSTACLE, _NULL},
                        {_NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _OBSTACLE},
                        {_NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL},
                        {_OBSTACLE, _NULL, _NULL, _NULL}
                }
        ));

        // Seven rows by eight columns; together with the 6 by 8 level above, these are the only
        // grids with eight columns.
        chapter5.add(new Level(
                7, 8,
                new Point[] {new Point(2, 4), new Point(4, 0)},
                new Boolean[] {false, true},
                new TileType[][] {
                        {_OBSTACLE, _NULL, _NULL, _NULL, _NULL, _OBSTACLE, _OBSTACLE, _OBSTACLE},
                        {_NULL, _NULL, _OBSTACLE, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL, _OBSTACLE, _NULL},
                        {_NULL, _NULL, _OBSTACLE, _NULL, _NULL, _NULL, _OBSTACLE, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL, _OBSTACLE, _NULL},
                        {_NULL, _NULL, _NULL, _OBSTACLE, _OBSTACLE, _OBSTACLE, _OBSTACLE, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL, _NULL, _NULL}
                }
        ));

        // The only chapter 5 level with a _SHORTCUT pair, at cells[2][4] and cells[4][1].
        chapter5.add(new Level(
                6, 7,
                new Point[] {new Point(3, 1), new Point(4, 5)},
                new Boolean[] {false, true},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _OBSTACLE, _OBSTACLE, _NULL, _NULL, _OBSTACLE, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _SHORTCUT, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _OBSTACLE, _NULL, _NULL},
                        {_NULL, _SHORTCUT, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL, _NULL}
                }
        ));

        // Chapter 5 goes to index 5 with eight levels.
        chapters.add(chapter5);

        // Chapter 6 combines _SHORTCUT pairs with _DIRECTION_ cells; two of its four levels pass
        // flags and two do not.
        ArrayList<Level> chapter6 = new ArrayList<>();
        // Two start points and no flags, so both flags default to false.
        chapter6.add(new Level(
                7, 7,
                new Point[] {new Point(2, 1), new Point(3, 3)},
                new TileType[][] {
                        {_NULL, _SHORTCUT, _DIRECTION_L, _NULL, _NULL, _DIRECTION_B, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _OBSTACLE, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _DIRECTION_B, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _DIRECTION_L, _NULL},
                        {_NULL, _NULL, _NULL, _SHORTCUT, _NULL, _OBSTACLE, _NULL},
                        {_NULL, _DIRECTION_R, _NULL, _NULL, _NULL, _NULL, _NULL}
                }
        ));

        // The explicit {true, false} marks the start at (3, 1), which sits beside the shortcut at
        // cells[1][3].
        chapter6.add(new Level(
                8, 6,
                new Point[] {new Point(3, 1), new Point(6, 0)},
                new Boolean[] {true, false},
                new TileType[][] {
                        {_DIRECTION_R, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _DIRECTION_R, _NULL, _SHORTCUT, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _DIRECTION_L, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _SHORTCUT, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _DIRECTION_B, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _DIRECTION_L, _OBSTACLE, _NULL, _NULL, _NULL}
                }
        ));

        // The flagged start (2, 4) is row 2, column 4, a _NULL cell left of the shortcut at
        // cells[2][5].
        chapter6.add(new Level(
                8, 7,
                new Point[] {new Point(2, 4), new Point(5, 1)},
                new Boolean[] {true, false},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL, _DIRECTION_B, _NULL, _NULL},
                        {_NULL, _OBSTACLE, _NULL, _NULL, _NULL, _DIRECTION_R, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _SHORTCUT, _DIRECTION_L},
                        {_NULL, _DIRECTION_R, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _DIRECTION_R, _NULL, _DIRECTION_T, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _SHORTCUT, _NULL, _NULL, _NULL}
                }
        ));

        // A single start with no flags, so flags is {false}.
        chapter6.add(new Level(
                7, 6,
                new Point[] {new Point(3, 2)},
                new TileType[][] {
                        {_NULL, _DIRECTION_R, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _DIRECTION_R, _NULL, _NULL, _NULL},
                        {_NULL, _DIRECTION_T, _SHORTCUT, _NULL, _NULL, _DIRECTION_B},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _SHORTCUT, _DIRECTION_T, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _DIRECTION_T, _NULL, _NULL, _NULL}
                }
        ));

        // Chapter 6 goes to index 6 with four levels, the fewest of the chapters that hold levels.
        chapters.add(chapter6);

        // Chapter 7 adds _ONEWAY_H and _ONEWAY_V on top of the earlier cell types.
        ArrayList<Level> chapter7 = new ArrayList<>();
        // Besides one obstacle, the only special cell is _ONEWAY_H at cells[1][1].
        chapter7.add(new Level(
                5, 3,
                new Point[] {new Point(3, 1)},
                new TileType[][] {
                        {_OBSTACLE, _NULL, _NULL},
                        {_NULL, _ONEWAY_H, _NULL},
                        {_NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL}
                }
        ));

        chapter7.add(new Level(
                4, 5,
                new Point[] {new Point(3, 3)},
                new TileType[][] {
                        {_NULL, _NULL, _OBSTACLE, _NULL, _SHORTCUT},
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _DIRECTION_B, _OBSTACLE, _NULL},
                        {_SHORTCUT, _ONEWAY_H, _NULL, _NULL, _NULL}
                }
        ));

        // Two starts with no flags; the grid mixes both one-way constants with _DIRECTION_R and
        // _DIRECTION_L.
        chapter7.add(new Level(
                5, 7,
                new Point[] {new Point(1, 2), new Point(3, 5)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _ONEWAY_H, _NULL},
                        {_NULL, _ONEWAY_V, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _DIRECTION_R, _NULL},
                        {_NULL, _NULL, _DIRECTION_L, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL, _NULL}
                }
        ));

        chapter7.add(new Level(
                6, 5,
                new Point[] {new Point(4, 3)},
                new TileType[][] {
                        {_NULL, _DIRECTION_B, _SHORTCUT, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _SHORTCUT},
                        {_NULL, _ONEWAY_V, _NULL, _DIRECTION_L, _NULL},
                        {_NULL, _NULL, _ONEWAY_V, _NULL, _NULL},
                        {_NULL, _DIRECTION_R, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _ONEWAY_H, _NULL, _NULL}
                }
        ));

        // The only special cells are _ONEWAY_H at cells[1][2] and _ONEWAY_V at cells[2][4].
        chapter7.add(new Level(
                4, 5,
                new Point[] {new Point(1, 1)},
                new TileType[][] {
                        {_NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _ONEWAY_H, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _ONEWAY_V},
                        {_NULL, _NULL, _NULL, _NULL, _NULL}
                }
        ));

        chapter7.add(new Level(
                5, 5,
                new Point[] {new Point(3, 2)},
                new TileType[][] {
                        {_NULL, _ONEWAY_H, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _ONEWAY_H, _NULL, _NULL},
                        {_NULL, _NULL, _SHORTCUT, _DIRECTION_R, _NULL},
                        {_ONEWAY_V, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _SHORTCUT, _NULL}
            }
        ));

        // Combines a _SHORTCUT pair, _DIRECTION_B, _ONEWAY_V and _ONEWAY_H in one grid with no
        // obstacles; the true flag marks the second start, at (3, 1).
        chapter7.add(new Level(
                5, 5,
                new Point[] {new Point(2, 3), new Point(3, 1)},
                new Boolean[] {false, true},
                new TileType[][] {
                        {_SHORTCUT, _NULL, _NULL, _NULL, _NULL},
                        {_DIRECTION_B, _ONEWAY_V, _SHORTCUT, _NULL, _NULL},
                        {_ONEWAY_V, _NULL, _DIRECTION_B, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _ONEWAY_V, _NULL},
                        {_NULL, _NULL, _ONEWAY_H, _NULL, _NULL},
                }
        ));

        // Here {true, false} marks the first start, at (2, 1).
        chapter7.add(new Level(
                6, 6,
                new Point[] {new Point(2, 1), new Point(3, 3)},
                new Boolean[] {true, false},
                new TileType[][] {
                        {_SHORTCUT, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _DIRECTION_B, _NULL, _DIRECTION_R, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _SHORTCUT, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _ONEWAY_H, _NULL, _NULL},
                }
        ));

        chapter7.add(new Level(
                7, 6,
                new Point[] {new Point(1, 3), new Point(3, 1)},
                new Boolean[] {true, false},
                new TileType[][] {
                        {_NULL, _ONEWAY_H, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _SHORTCUT},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _DIRECTION_L},
                        {_NULL, _NULL, _NULL, _NULL, _NULL, _DIRECTION_T},
                        {_ONEWAY_V, _NULL, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _SHORTCUT, _NULL, _NULL, _NULL, _NULL},
                        {_NULL, _DIRECTION_L, _NULL, _ONEWAY_H, _NULL, _NULL}
                }
        ));

        // Chapter 7 goes to index 7 with nine levels.
        chapters.add(chapter7);

        // This list stays empty, so index 8 exists with getLevelCount(8) returning 0 and
        // getChapterCount() returning 9.
        ArrayList<Level> chapter8 = new ArrayList<>();

        // The nine chapter lists line up with the nine-entry pageImages array. chapterHeaders,
        // chapterBackgrounds, levelBackgrounds and levelStars have eight entries each and cover
        // indices 0 to 7, with index 0 repeating chapter 1's resource.
        chapters.add(chapter8);

    }

    /**
     * Counts the empty lists at 0 and 8 too, so it returns 9, not the seven chapters that hold
     * levels.
     */
    public int getChapterCount() { return chapters.size(); }
    /**
     * ArrayList.get throws IndexOutOfBoundsException for a chapter outside 0 to 8.
     */
    public int getLevelCount(int chapter) { return chapters.get(chapter).size(); }
    /**
     * Returns the stored Level itself, not a copy, so a caller that changes its cells or flags
     * changes what every later getLevel call on this repository returns; new Level(getLevel(c, i))
     * gives an independent copy.
     */
    public Level getLevel(int chapter, int index) { return chapters.get(chapter).get(index); }

    /**
     * Get current level's index in a specific chapter
     * @param context A context
     * @param chapter Denote the required chapter's index
     * @return The index of the current level
     */
    public int getCurrentLevel(Context context, int chapter)
    {
        // Builds one key per chapter; for example, chapter 3 gives "Chapter3CurrentLevel".
        // saveCurrentLevel builds the same string, so the two formats must stay identical.
        String key = String.format("Chapter%dCurrentLevel", chapter);
        // Uses the same file name and private mode as every other preference access here, so level
        // progress and the color share one file.
        final SharedPreferences tilemaps = context.getSharedPreferences("TileMaps",
                Context.MODE_PRIVATE);
        // Returns 0 when nothing has been saved for this chapter; a saved value is returned as
        // stored, with no check against getLevelCount.
        return tilemaps.getInt(key, 0);
    }

    /**
     * Save current level index of a specific chapter to the application
     * @param context A context
     * @param chapter Denote the required chapter's index
     * @param currentLevel Current level's index
     */
    public void saveCurrentLevel(Context context, int chapter, int currentLevel)
    {
        // Same key format as getCurrentLevel; changing one without the other would make saved
        // progress unreachable.
        String key = String.format("Chapter%dCurrentLevel", chapter);
        final SharedPreferences tilemaps = context.getSharedPreferences("TileMaps",
                Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread and returns whether it succeeded; that
        // result is discarded here, and currentLevel is stored as given, with no range check.
        tilemaps.edit().putInt(key, currentLevel).commit();
    }

    /**
     * Cache of the selected color; null means not yet loaded, so the first getCurrentColor call
     * reads preferences and later calls skip the file.
     */
    private TileColor currentColor = null;

    /**
     * Get current color stored in the application settings
     * @param context A context
     * @return The current color defined in {@link TileMapRepository.TileColor}
     */
    public TileColor getCurrentColor(Context context)
    {
        // Only a call made before any read or setCurrentColor on this instance reaches
        // preferences; once the cache is filled, context is not used.
        if (currentColor == null)
        {
            final SharedPreferences tilemaps = context.getSharedPreferences("TileMaps",
                    Context.MODE_PRIVATE);
            // With no saved value the default is ORANGE's ordinal, 1, so a fresh install gets
            // orange; a saved integer indexes values() directly, so only 0 to 6 map to a color.
            currentColor = TileColor.values()[
                    tilemaps.getInt("CurrentColor", TileColor.ORANGE.ordinal())
                    ];
        }

        return currentColor;
    }

    /**
     * Store current color into the SharedPreferences
     * @param context A context
     * @param color Current color
     */
    public void setCurrentColor(Context context, TileColor color)
    {
        final SharedPreferences tilemaps = context.getSharedPreferences("TileMaps",
                Context.MODE_PRIVATE);
        // Stores the ordinal, for example GREEN as 3, which getCurrentColor turns back into a
        // constant through values(); color must be non-null, since ordinal() is called on it.
        tilemaps.edit().putInt("CurrentColor", color.ordinal()).commit();
        // Updates the cache after the write, whatever commit returned, so later getCurrentColor
        // calls on this instance return this color without reading the file.
        currentColor = color;
    }

    /**
     * Get a resource ID of required color's head tile
     * @param color Denoting the required color
     */
    public int getHeadTile(TileColor color) { return headTiles[color.ordinal()]; }

    /**
     * Get a resource ID of required color's normal tile
     * @param color Denoting the required color
     */
    public int getNormalTile(TileColor color) { return normalTiles[color.ordinal()]; }

    /**
     * Get a resource ID of required color's logo
     * @param color Denoting the required color
     */
    public int getLogo(TileColor color) { return logos[color.ordinal()]; }

    /** Drawable resources storing images of the first to the last page */
    int[] pageImages =
            {
                    R.drawable.page_chapter0,
                    R.drawable.page_chapter1,
                    R.drawable.page_chapter2,
                    R.drawable.page_chapter3,
                    R.drawable.page_chapter4,
                    R.drawable.page_chapter5,
                    R.drawable.page_chapter6,
                    R.drawable.page_chapter7,
                    R.drawable.page_chapter_last
            };

    /** Drawable resources storing images of headers of all chapters */
    int[] chapterHeaders =
            {
                    R.drawable.chapter1_header,
                    R.drawable.chapter1_header,
                    R.drawable.chapter2_header,
                    R.drawable.chapter3_header,
                    R.drawable.chapter4_header,
                    R.drawable.chapter5_header,
                    R.drawable.chapter6_header,
                    R.drawable.chapter7_header
            };

    /** Color resources storing background colors of all chapters */
    int[] chapterBackgrounds =
            {
                    R.color.colorChapter1Background,
                    R.color.colorChapter1Background,
                    R.color.colorChapter2Background,
                    R.color.colorChapter3Background,
                    R.color.colorChapter4Background,
                    R.color.colorChapter5Background,
                    R.color.colorChapter6Background,
                    R.color.colorChapter7Background
            };

    /** Drawable resources storing background images of different chapters */
    int[] levelBackgrounds =
            {
                    R.drawable.chapter1_level_background,
                    R.drawable.chapter1_level_background,
                    R.drawable.chapter2_level_background,
                    R.drawable.chapter3_level_background,
                    R.drawable.chapter4_level_background,
                    R.drawable.chapter5_level_background,
                    R.drawable.chapter6_level_background,
                    R.drawable.chapter7_level_background
            };

    /** Drawable resources storing star images of different chapters */
    int[] levelStars =
            {
                    R.drawable.chapter1_level_star,
                    R.drawable.chapter1_level_star,
                    R.drawable.chapter2_level_star,
                    R.drawable.chapter3_level_star,
                    R.drawable.chapter4_level_star,
                    R.drawable.chapter5_level_star,
                    R.drawable.chapter6_level_star,
                    R.drawable.chapter7_level_star
            };
}
