/*
 * Builds boards from row strings, applies move strings and compares show(), which joins rows with
 * '/'. Each assertion pins one rule of the walk, and a Board keeps its cells between moves, so
 * calls within a test run in order.
 */
package xyz.taldevio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The walk of TilesLayout, move by move, on boards of the tests' own. */
@RunWith(RobolectricTestRunner.class)
public class TilesRulesTest {

    @Test
    public void walkStopsAtTheEdgeBeforeObstaclesAndPaintedCellsAndPaintsWhatItLeaves() {
        Board board = new Board("A...", ".#..");
        // From the top-left corner the hero runs right to the edge, painting the three cells it
        // leaves, start included.
        assertEquals("edge", "***A/.#..", board.move("R").show());
        assertEquals("edge", "****/.#.A", board.move("D").show());
        // Stops on column 2 because column 1 holds '#'.
        assertEquals("obstacle", "****/.#A*", board.move("L").show());
        assertEquals("a painted cell blocks: nothing changes", "****/.#A*", board.move("U").show());
    }

    @Test
    public void heroesBlockEachOtherAndAFlaggedHeroMovesTheOppositeWay() {
        assertEquals("the second hero's cell stops the first", "*A*B", new Board("A.B.").move("R").show());
        assertEquals("the first hero's new cell stops the flagged second", ".*./.A./.B.",
                new Board(".A.", "...", ".b.").move("D").show());
        assertEquals("the flagged hero went left", "A***/***B", new Board("...a", "B...").move("R").show());
    }

    @Test
    public void shortcutsCarryTheWalkDirectionTilesTurnItOneWayTilesPassOneAxis() {
        // Entering the first S sends the hero on from the second S, still rightward, to the edge.
        assertEquals("shortcut", "*S../..SA", new Board("AS..", "..S.").move("R").show());
        assertEquals("direction", "**v./..A.", new Board("A.v.", "....").move("R").show());
        assertEquals("two facing each other: the walk ends where it would go round again", "**A<",
                new Board("A.><").move("R").show());
        // Passes the '-' cell but halts before '|'.
        assertEquals("one-way along its axis, then across it", "*-A|.", new Board("A-.|.").move("R").show());
    }

    @Test
    public void levelIsWonOnlyWhenEveryUnpaintedCellHoldsAHero() {
        Board board = new Board("A.", "..");
        // One string may hold several moves, applied in order.
        board.move("RD");
        assertEquals("**/.A", board.show());
        // Cell (1,0) is still unpainted and holds no hero.
        assertEquals(0, board.wins);
        board.move("L");
        assertEquals("**/A*", board.show());
        assertEquals(1, board.wins);
    }
}
