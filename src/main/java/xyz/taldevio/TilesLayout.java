/*
 * Drives a tile board: it builds one cell widget per level cell, moves every hero widget when a
 * move method is called, paints the cells each hero passes and reports a win. A move first works
 * out each hero's whole path over the level model, split into straight steps that turn at
 * direction tiles and jump between the two shortcut cells. It paints passed cells and stores the
 * hero's new position right away. The steps then play as chained animations: each step's animator
 * listener starts the next step, and the last one checks whether any unpainted cell without a hero
 * is left. The level copy, the hero list and the occupied-cell list are shared by the path
 * builder, the animations and the completion check, so loadLevel must run before any move.
 */
package xyz.taldevio;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import xyz.taldevio.game10.R;

/**
 * Cells are added row by row, so the cell at row r, column c is child r * columns + c. Every
 * getChildAt here relies on that order and on the cells being the only children.
 */
public class TilesLayout extends GridLayout {

    /**
     * TOP and BOTTOM change the row, Point.x. LEFT and RIGHT change the column, Point.y.
     */
    enum Direction {LEFT, RIGHT, TOP, BOTTOM}
    /**
     * Slide time for each cell crossed, so a slide over three cells lasts 3 * 270 = 810 ms.
     */
    private int slideDuration = 270; //in milli-seconds
    /**
     * Length of the squash that closes a normal slide. Shortcut steps skip it.
     */
    private int scaleDuration = 300;
    /**
     * Length of the squash played for a zero-length step and for each cell a slide paints.
     */
    private int bounceDuration = 250;
    /**
     * Sentinel for an unset shortcut cell. (-1, -1) lies outside any grid.
     */
    private final Point noPoint = new Point(-1,-1);
    /**
     * initBoard records here the first _SHORTCUT cell found scanning rows top to bottom and
     * columns left to right, and the second in shortcutSecond. A walk that enters one comes out of
     * the other. Any further _SHORTCUT cells are not recorded.
     */
    private final Point shortcutFirst = new Point(noPoint);
    private final Point shortcutSecond = new Point(noPoint);
    /**
     * Cells a walk may not enter during the current move: every hero's position when the move
     * began, plus the landing cell of each hero already walked. moveTiles rebuilds it on each
     * move.
     */
    private final ArrayList<Point> usedPoints = new ArrayList<Point>();
    /**
     * Held weakly, so the caller of loadLevel must keep the Runnable reachable elsewhere for the
     * win to be reported.
     */
    private WeakReference<Runnable> completionCallback;
    /**
     * Hero widgets. Entry i is drawn for level.startPoints[i] and is reversed when level.flags[i]
     * is set.
     */
    private ArrayList<TileWidget> tiles;
    /**
     * Working copy made by loadLevel. buildSteps paints its cells, and moveTiles overwrites its
     * startPoints with each hero's landing cell, so after a move is computed startPoints holds the
     * current positions.
     */
    private TileMapRepository.Level level;
    /**
     * Both are rewound to zero on each use. moveSound plays with every slide and tapSound with
     * every zero-length squash.
     */
    private MediaPlayer moveSound, tapSound;


    public TilesLayout(Context context) {
        this(context, null);
    }

    public TilesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Walks one hero from heroPoint in the given direction and splits the walk into straight
     * segments. A segment ends at a direction tile, a shortcut or the final stop, and the list
     * always holds at least one step. A walk that would go round the same unpainted tiles again
     * ends there. Point.x is the row and Point.y the column. As a side effect
     * it paints every _NULL cell the walk leaves behind as _NORMAL in level.cells. Painted cells
     * fall into the final else branch and block later walks.
     */
    private ArrayList<MoveStep> buildSteps(Direction direction, Point heroPoint) {
        // Filled in walk order. moveTiles chains them so step k + 1 starts when step k's animation
        // ends.
        final ArrayList<MoveStep> steps = new ArrayList<>();
        // The steps from this index on painted nothing. A walk that comes back to where one of
        // them started, going the same way, would go round the same tiles forever.
        int unpaintedFrom = 0;
        Point pos = new Point(heroPoint);
        // nextPos begins equal to pos, so a segment whose first cell is blocked ends where it
        // starts. That zero-length step is animated as a squash on the spot.
        Point nextPos = new Point(pos);
        boolean done = false;
        do {
            // setStart and setEnd copy coordinates, so later in-place changes to nextPos reach the
            // step only through another setEnd call. The step's direction is fixed here, before a
            // direction tile can change the local variable.
            MoveStep step = new MoveStep().setStart(pos).setEnd(nextPos).setDirection(direction).setStartsAtShortcut((shortcutFirst.equals(pos) || shortcutSecond.equals(pos)));
            if (direction == Direction.LEFT) {
                // At column 0 there is nothing to the left, and the else branch below makes a
                // zero-length step and ends the walk.
                if (pos.y != 0) {
                    int y = pos.y - 1, x = pos.x;
                    for (; y >= 0; y--) {
                        TileMapRepository.TileType type = level.cells[x][y];
                        // This is checked before the tile type, so a hero stops in front of
                        // another hero even on a cell it could otherwise cross.
                        if (usedPoints.contains(new Point(x, y))) {
                            done = true;
                            break;
                        }
                        // An empty cell lengthens the segment and the scan goes on. Reaching
                        // column 0 must set done: the for loop then ends without break and pos is
                        // unchanged, so the do-while would otherwise begin another segment from
                        // the same place.
                        if (type == TileMapRepository.TileType._NULL) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            if (nextPos.y == 0) done = true;
                        } else if (type == TileMapRepository.TileType._SHORTCUT) {
                            nextPos.set(x, y);
                            step.setShortcut(true);
                            step.setEnd(nextPos);
                            pos = new Point((shortcutFirst.equals(nextPos)) ? shortcutSecond : shortcutFirst);
                            nextPos = new Point(pos);
                            // A by-value search of usedPoints, the same test that contains makes
                            // at the top of the loop.
                            for (Point p : usedPoints) {
                                if (p.equals(pos)) {
                                    done = true;
                                    break;
                                }
                            }
                            break;
                        } else if (type == TileMapRepository.TileType._DIRECTION_L) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            pos = new Point(nextPos);
                            nextPos = new Point(pos);
                            direction = Direction.LEFT;
                            break;
                        } else if (type == TileMapRepository.TileType._DIRECTION_B) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            pos = new Point(nextPos);
                            nextPos = new Point(pos);
                            direction = Direction.BOTTOM;
                            break;
                        } else if (type == TileMapRepository.TileType._DIRECTION_R) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            pos = new Point(nextPos);
                            nextPos = new Point(pos);
                            direction = Direction.RIGHT;
                            break;
                        } else if (type == TileMapRepository.TileType._DIRECTION_T) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            pos = new Point(nextPos);
                            nextPos = new Point(pos);
                            direction = Direction.TOP;
                            break;
                        } else if (type == TileMapRepository.TileType._ONEWAY_V) {
                            done = true;
                            break;
                        } else if (type == TileMapRepository.TileType._ONEWAY_H) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            if (nextPos.y == 0) done = true;
                        } else {
                            done = true;
                            break;
                        }
                    }
                } else {
                    nextPos.set(pos.x, pos.y);
                    step.setEnd(nextPos);
                    done = true;
                }
            }/*Move Left*/ else if (direction == Direction.RIGHT) {
                // Mirror of the LEFT branch, scanning columns upward to level.columns - 1.
                if (pos.y != level.columns - 1) {
                    int y = pos.y + 1, x = pos.x;
                    for (; y < level.columns; y++) {
                        TileMapRepository.TileType type = level.cells[x][y];
                        if (usedPoints.contains(new Point(x, y))) {
                            done = true;
                            break;
                        }
                        if (type == TileMapRepository.TileType._NULL) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            // The last column ends the for loop without break, for the same reason
                            // as column 0 going left.
                            if (nextPos.y == level.columns - 1) done = true;
                        } else if (type == TileMapRepository.TileType._SHORTCUT) {
                            nextPos.set(x, y);
                            step.setShortcut(true);
                            step.setEnd(nextPos);
                            pos = new Point((shortcutFirst.equals(nextPos)) ? shortcutSecond : shortcutFirst);
                            nextPos = new Point(pos);
                            for (Point p : usedPoints) {
                                if (p.equals(pos)) {
                                    done = true;
                                    break;
                                }
                            }
                            break;
                        } else if (type == TileMapRepository.TileType._DIRECTION_L) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            pos = new Point(nextPos);
                            nextPos = new Point(pos);
                            direction = Direction.LEFT;
                            break;
                        } else if (type == TileMapRepository.TileType._DIRECTION_B) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            pos = new Point(nextPos);
                            nextPos = new Point(pos);
                            direction = Direction.BOTTOM;
                            break;
                        } else if (type == TileMapRepository.TileType._DIRECTION_R) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            pos = new Point(nextPos);
                            nextPos = new Point(pos);
                            direction = Direction.RIGHT;
                            break;
                        } else if (type == TileMapRepository.TileType._DIRECTION_T) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            pos = new Point(nextPos);
                            nextPos = new Point(pos);
                            direction = Direction.TOP;
                            break;
                        } else if (type == TileMapRepository.TileType._ONEWAY_V) {
                            done = true;
                            break;
                        } else if (type == TileMapRepository.TileType._ONEWAY_H) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            if (nextPos.y == level.columns - 1) done = true;
                        } else {
                            done = true;
                            break;
                        }
                    }
                } else {
                    nextPos.set(pos.x, pos.y);
                    step.setEnd(nextPos);
                    done = true;
                }
            }/*Move Right*/ else if (direction == Direction.TOP) {
                // Upward moves lower the row index Point.x. Here _ONEWAY_H blocks and _ONEWAY_V is
                // crossed, the reverse of the sideways branches.
                if (pos.x != 0) {
                    int x = pos.x - 1, y = pos.y;
                    for (; x >= 0; x--) {
                        TileMapRepository.TileType type = level.cells[x][y];
                        if (usedPoints.contains(new Point(x, y))) {
                            done = true;
                            break;
                        }
                        if (type == TileMapRepository.TileType._NULL) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            if (nextPos.x == 0) done = true;
                        } else if (type == TileMapRepository.TileType._SHORTCUT) {
                            nextPos.set(x, y);
                            step.setShortcut(true);
                            step.setEnd(nextPos);
                            pos = new Point((shortcutFirst.equals(nextPos)) ? shortcutSecond : shortcutFirst);
                            nextPos = new Point(pos);
                            for (Point p : usedPoints) {
                                if (p.equals(pos)) {
                                    done = true;
                                    break;
                                }
                            }
                            break;
                        } else if (type == TileMapRepository.TileType._DIRECTION_L) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            pos = new Point(nextPos);
                            nextPos = new Point(pos);
                            direction = Direction.LEFT;
                            break;
                        } else if (type == TileMapRepository.TileType._DIRECTION_B) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            pos = new Point(nextPos);
                            nextPos = new Point(pos);
                            direction = Direction.BOTTOM;
                            break;
                        } else if (type == TileMapRepository.TileType._DIRECTION_R) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            pos = new Point(nextPos);
                            nextPos = new Point(pos);
                            direction = Direction.RIGHT;
                            break;
                        } else if (type == TileMapRepository.TileType._DIRECTION_T) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            pos = new Point(nextPos);
                            nextPos = new Point(pos);
                            direction = Direction.TOP;
                            break;
                        } else if (type == TileMapRepository.TileType._ONEWAY_H) {
                            done = true;
                            break;
                        } else if (type == TileMapRepository.TileType._ONEWAY_V) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            if (nextPos.x == 0) done = true;
                        } else {
                            done = true;
                            break;
                        }
                    }
                } else {
                    nextPos.set(pos.x, pos.y);
                    step.setEnd(nextPos);
                    done = true;
                }
            }/*Move UP*/ else if (direction == Direction.BOTTOM) {
                // Mirror of the TOP branch, scanning rows toward level.rows - 1.
                if (pos.x != level.rows - 1) {
                    int x = pos.x + 1, y = pos.y;
                    for (; x < level.rows; x++) {
                        TileMapRepository.TileType type = level.cells[x][y];
                        if (usedPoints.contains(new Point(x, y))) {
                            done = true;
                            break;
                        }
                        if (type == TileMapRepository.TileType._NULL) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            if (nextPos.x == level.rows - 1) done = true;
                        } else if (type == TileMapRepository.TileType._SHORTCUT) {
                            nextPos.set(x, y);
                            step.setShortcut(true);
                            step.setEnd(nextPos);
                            pos = new Point((shortcutFirst.equals(nextPos)) ? shortcutSecond : shortcutFirst);
                            nextPos = new Point(pos);
                            for (Point p : usedPoints) {
                                if (p.equals(pos)) {
                                    done = true;
                                    break;
                                }
                            }
                            break;
                        } else if (type == TileMapRepository.TileType._DIRECTION_L) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            pos = new Point(nextPos);
                            nextPos = new Point(pos);
                            direction = Direction.LEFT;
                            break;
                        } else if (type == TileMapRepository.TileType._DIRECTION_B) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            pos = new Point(nextPos);
                            nextPos = new Point(pos);
                            direction = Direction.BOTTOM;
                            break;
                        } else if (type == TileMapRepository.TileType._DIRECTION_R) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            pos = new Point(nextPos);
                            nextPos = new Point(pos);
                            direction = Direction.RIGHT;
                            break;
                        } else if (type == TileMapRepository.TileType._DIRECTION_T) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            pos = new Point(nextPos);
                            nextPos = new Point(pos);
                            direction = Direction.TOP;
                            break;
                        } else if (type == TileMapRepository.TileType._ONEWAY_H) {
                            done = true;
                            break;
                        } else if (type == TileMapRepository.TileType._ONEWAY_V) {
                            nextPos.set(x, y);
                            step.setEnd(nextPos);
                            if (nextPos.x == level.rows - 1) done = true;
                        } else {
                            done = true;
                            break;
                        }
                    }
                } else {
                    nextPos.set(pos.x, pos.y);
                    step.setEnd(nextPos);
                    done = true;
                }
            }/*Move Down*/

            // Painting uses the step's own direction, set when the step was made, and not the
            // local variable, which may already name the next segment's direction. Each loop
            // covers the start cell up to but not including the end cell. A LEFT step from (2, 5)
            // to (2, 2) paints columns 5, 4 and 3 of row 2. Column 2, where the hero lands or the
            // next segment begins, stays as it was.
            if (step.getDirection() == Direction.LEFT) {
                for (int i = step.getStart().y; i > step.getEnd().y; i--) {
                    if (level.cells[step.getStart().x][i] == TileMapRepository.TileType._NULL) {
                        level.cells[step.getStart().x][i] = TileMapRepository.TileType._NORMAL;
                        // The current step is about to be added at index steps.size(), so only
                        // steps added after it count as having painted nothing.
                        unpaintedFrom = steps.size() + 1;
                    }
                }
            } else if (step.getDirection() == Direction.RIGHT) {
                for (int i = step.getStart().y; i < step.getEnd().y; i++) {
                    if (level.cells[step.getStart().x][i] == TileMapRepository.TileType._NULL) {
                        level.cells[step.getStart().x][i] = TileMapRepository.TileType._NORMAL;
                        unpaintedFrom = steps.size() + 1;
                    }
                }
            } else if (step.getDirection() == Direction.TOP) {
                for (int i = step.getStart().x; i > step.getEnd().x; i--) {
                    if (level.cells[i][step.getStart().y] == TileMapRepository.TileType._NULL) {
                        level.cells[i][step.getStart().y] = TileMapRepository.TileType._NORMAL;
                        unpaintedFrom = steps.size() + 1;
                    }
                }
            } else if (step.getDirection() == Direction.BOTTOM) {
                for (int i = step.getStart().x; i < step.getEnd().x; i++) {
                    if (level.cells[i][step.getStart().y] == TileMapRepository.TileType._NULL) {
                        level.cells[i][step.getStart().y] = TileMapRepository.TileType._NORMAL;
                        unpaintedFrom = steps.size() + 1;
                    }
                }
            }
            steps.add(step);
            // This runs once pos and direction name the next segment. Example: a walk reaches a
            // ring of direction tiles, R at (0, 0), B at (0, 1), L at (1, 1) and T at (1, 0). The
            // segments (0, 0) to (0, 1), (0, 1) to (1, 1), (1, 1) to (1, 0) and (1, 0) to (0, 0)
            // paint nothing. After the fourth, the next segment would again start at (0, 0) going
            // RIGHT and would match the first of them, so the walk stops.
            for (int k = unpaintedFrom; k < steps.size(); k++) {
                if (steps.get(k).getStart().equals(pos) && steps.get(k).getDirection() == direction) {
                    done = true;
                }
            }
        } while (!done);
        return steps;
    }

    /**
     * Plays one LEFT step for a hero widget. The step itself is the animator's listener, which is
     * how the next step or the completion check gets started.
     */
    private void animateLeft(final TileWidget tile, final Point startPos, final Point endPos, final MoveStep step) {
        // Cell widgets are children in row-major order, hence row * columns + column.
        final TileWidget startHole = (TileWidget) getChildAt(startPos.x * level.columns + startPos.y);
        final int[] location = new int[2];
        startHole.getLocationInWindow(location);
        // The hero is snapped onto the start cell's window position before anything runs, so the
        // slide below measures from that cell.
        tile.setX(location[0]);
        tile.setY(location[1]);
        // A zero-length step only squashes the tile. The step listens to that squash, so its next
        // step or its completion check still runs when the squash ends.
        if (endPos.equals(startPos)) {
            // Pivot on the left edge, the side the hero pushes against, so the squash keeps that
            // edge in place.
            tile.setPivotX(0);
            tile.setPivotY(tile.getHeight() / 2);

            // Squashes to 60 percent width and back. The linear interpolator gives the squash and
            // the release equal time.
            ObjectAnimator bounce = ObjectAnimator.ofFloat(tile, View.SCALE_X, 1f, 0.6f, 1f);
            bounce.setInterpolator(new LinearInterpolator());
            bounce.setDuration(bounceDuration);
            bounce.addListener(step);
            bounce.start();
            // Rewinding first makes a sound still playing from an earlier step start over.
            tapSound.seekTo(0);
            tapSound.start();
            return;
        }

        final TileWidget endHole = (TileWidget) getChildAt(endPos.x * level.columns + endPos.y);
        final int[] endLocation = new int[2];
        endHole.getLocationInWindow(endLocation);

        // setX works by setting translationX, so this is the translation that puts the hero on the
        // start cell. The slide adds the window distance between the two cells to it.
        final float translationX = tile.getTranslationX();
        ObjectAnimator slide = ObjectAnimator.ofFloat(tile,
                View.TRANSLATION_X, translationX, endLocation[0] + translationX - location[0]);
        slide.setInterpolator(new AccelerateInterpolator());
        // One slideDuration for each cell crossed: from column 5 to column 2 takes 3 * 270 = 810
        // ms.
        slide.setDuration(slideDuration * (startPos.y - endPos.y));
        // On each frame this paints the widgets of the cells the hero has fully passed, the same
        // cells buildSteps already painted in the level model.
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final Float value = (Float) valueAnimator.getAnimatedValue();
                if (value == null) return;
                // How far the hero has moved from the start cell. It is negative when moving left.
                float offset = value - translationX;

                for (int y = startPos.y; y > endPos.y; y--) {
                    final TileWidget dot = (TileWidget) getChildAt(startPos.x * level.columns + y);
                    final int[] pos = new int[2];
                    dot.getLocationInWindow(pos);
                    // The hero's right edge, location[0] + offset + width, is left of the cell's
                    // left edge, so the hero is entirely past the cell. Only widgets still reading
                    // _NULL flip and bounce.
                    if (location[0] + offset + tile.getWidth() < pos[0] && dot.getTileType() == TileMapRepository.TileType._NULL) {
                        dot.setTileType(TileMapRepository.TileType._NORMAL);
                        // The cell squashes toward its left edge, as the hero does.
                        dot.getTileView().setPivotX(0);
                        dot.getTileView().setPivotY(dot.getTileView().getHeight() / 2);
                        ObjectAnimator bounce = ObjectAnimator.ofFloat(dot.getTileView(), View.SCALE_X, 1f, 0.6f, 1f);
                        bounce.setInterpolator(new LinearInterpolator());
                        bounce.setDuration(bounceDuration);
                        bounce.start();
                    }
                }


            }
        });

        // Pivot for the closing squash that follows the slide.
        tile.setPivotX(0);
        tile.setPivotY(tile.getHeight() / 2);

        ObjectAnimator bounce = ObjectAnimator.ofFloat(tile, View.SCALE_X, 1f, 0.6f, 1f);
        bounce.setInterpolator(new LinearInterpolator());
        bounce.setDuration(scaleDuration);

        // The listener is on the set, so the step sees the end only after the slide and, when
        // present, the squash.
        AnimatorSet slideSequence = new AnimatorSet();
        slideSequence.addListener(step);
        // A shortcut step leaves out the squash, so the next slide, from the partner cell, follows
        // straight on.
        if (step.isShortcut())
            slideSequence.playSequentially(slide);
        else
            slideSequence.playSequentially(slide, bounce);
        slideSequence.start();
        moveSound.seekTo(0);
        moveSound.start();
    }

    /**
     * Computes every hero's path for one move and queues the chained animations. It returns before
     * any of them plays.
     */
    private void moveTiles(Direction direction) {
        // Every hero's cell is blocked before any walk, so a hero cannot enter a cell that another
        // hero leaves in this same move. Copies are stored because startPoints are overwritten
        // below.
        usedPoints.clear();
        for (Point p : level.startPoints) {
            usedPoints.add(new Point(p));
        }
        // Heroes walk in startPoints order. Each walk paints cells, which then block the heroes
        // after it, so earlier heroes get first claim on contested cells.
        for (int i = 0; i < level.startPoints.length; i++) {
            final TileWidget tile = tiles.get(i);
            final Point pos = level.startPoints[i];
            final Direction dir;
            // A flagged hero moves opposite to the requested direction: LEFT becomes RIGHT and TOP
            // becomes BOTTOM.
            if (level.flags[i]) {
                if (direction == Direction.LEFT) {
                    dir = Direction.RIGHT;
                }/*Move Left*/
                else if (direction == Direction.RIGHT) {
                    dir = Direction.LEFT;
                }/*Move Right*/
                else if (direction == Direction.TOP) {
                    dir = Direction.BOTTOM;
                }/*Move UP*/
                else if (direction == Direction.BOTTOM) {
                    dir = Direction.TOP;
                }/*Move Down*/
                else
                    dir = direction;
            } else
                dir = direction;
            // The path and its painting are settled in the level model now, before any animation.
            ArrayList<MoveStep> steps = buildSteps(dir, pos);
            // Step j's runnable becomes step j - 1's next, so each step's animation starts when
            // the previous one ends.
            for (int j = steps.size() - 1; j >= 0; j--) {
                final MoveStep step = steps.get(j);
                // Chooses the animation by the step's own direction, which can differ from the
                // move's after a direction tile.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (step.getDirection() == Direction.LEFT) {
                            animateLeft(tile, step.getStart(), step.getEnd(), step);
                        }/*Move Left*/
                        else if (step.getDirection() == Direction.RIGHT) {
                            animateRight(tile, step.getStart(), step.getEnd(), step);
                        }/*Move Right*/
                        else if (step.getDirection() == Direction.TOP) {
                            animateUp(tile, step.getStart(), step.getEnd(), step);
                        }/*Move UP*/
                        else if (step.getDirection() == Direction.BOTTOM) {
                            animateDown(tile, step.getStart(), step.getEnd(), step);
                        }/*Move Down*/
                    }
                };
                // Last step. pos is the element of level.startPoints, so setting it moves the hero
                // in the model at once. The landing cell joins usedPoints so that heroes walked
                // later stop before it, and the step is marked to run checkCompletion when it
                // ends.
                if (j == steps.size() - 1) {
                    pos.set(step.getEnd().x, step.getEnd().y);
                    step.setFinalStep(true);
                    usedPoints.add(new Point(pos));
                }
                // The first step is posted to the view's message queue instead of run here, so it
                // starts after moveTiles returns. Each hero's first step is posted in turn, so the
                // heroes move together rather than one after another.
                if (j >= 1)
                    steps.get(j - 1).setNext(runnable);
                else
                    post(runnable);
            }
        }
    }

    /**
     * Mirror of animateLeft for RIGHT steps. The pivots sit on the right edge, the side that
     * leads.
     */
    private void animateRight(final TileWidget tile, final Point startPos, final Point endPos, final MoveStep step) {
        final TileWidget startHole = (TileWidget) getChildAt(startPos.x * level.columns + startPos.y);
        final int[] location = new int[2];
        startHole.getLocationInWindow(location);
        tile.setX(location[0]);
        tile.setY(location[1]);
        if (endPos.equals(startPos)) {
            tile.setPivotX(tile.getWidth());
            tile.setPivotY(tile.getHeight() / 2);

            ObjectAnimator bounce = ObjectAnimator.ofFloat(tile, View.SCALE_X, 1f, 0.6f, 1f);
            bounce.setInterpolator(new LinearInterpolator());
            bounce.setDuration(bounceDuration);
            bounce.addListener(step);
            bounce.start();
            tapSound.seekTo(0);
            tapSound.start();
            return;
        }

        final TileWidget endHole = (TileWidget) getChildAt(endPos.x * level.columns + endPos.y);
        final int[] endLocation = new int[2];
        endHole.getLocationInWindow(endLocation);

        final float translationX = tile.getTranslationX();
        ObjectAnimator slide = ObjectAnimator.ofFloat(tile,
                View.TRANSLATION_X, translationX, endLocation[0] + translationX - location[0]);
        slide.setInterpolator(new AccelerateInterpolator());
        // Cells crossed from start column to end column: column 1 to column 4 takes 3 * 270 = 810
        // ms.
        slide.setDuration(slideDuration * (endPos.y - startPos.y));
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final Float value = (Float) valueAnimator.getAnimatedValue();
                if (value == null) return;
                float offset = value - translationX;

                for (int y = startPos.y; y < endPos.y; y++) {
                    final TileWidget dot = (TileWidget) getChildAt(startPos.x * level.columns + y);
                    final int[] pos = new int[2];
                    dot.getLocationInWindow(pos);

                    // The hero's left edge is right of the cell's right edge, so the hero is
                    // entirely past the cell.
                    if (location[0] + offset > pos[0] + dot.getWidth() && dot.getTileType() == TileMapRepository.TileType._NULL) {
                        dot.setTileType(TileMapRepository.TileType._NORMAL);
                        dot.getTileView().setPivotX(dot.getTileView().getWidth());
                        dot.getTileView().setPivotY(dot.getTileView().getHeight() / 2);
                        ObjectAnimator bounce = ObjectAnimator.ofFloat(dot.getTileView(), View.SCALE_X, 1f, 0.6f, 1f);
                        bounce.setInterpolator(new LinearInterpolator());
                        bounce.setDuration(bounceDuration);
                        bounce.start();
                    }
                }


            }
        });

        tile.setPivotX(tile.getWidth());
        tile.setPivotY(tile.getHeight() / 2);

        ObjectAnimator bounce = ObjectAnimator.ofFloat(tile, View.SCALE_X, 1f, 0.6f, 1f);
        bounce.setInterpolator(new LinearInterpolator());
        bounce.setDuration(scaleDuration);
        AnimatorSet slideSequence = new AnimatorSet();
        slideSequence.addListener(step);
        if (step.isShortcut())
            slideSequence.playSequentially(slide);
        else
            slideSequence.playSequentially(slide, bounce);
        slideSequence.start();
        moveSound.seekTo(0);
        moveSound.start();
    }

    /**
     * Vertical mirror for upward steps. The slide moves translationY and the squashes use SCALE_Y,
     * pivoting on the top edge.
     */
    private void animateUp(final TileWidget tile, final Point startPos, final Point endPos, final MoveStep step) {
        final TileWidget startHole = (TileWidget) getChildAt(startPos.x * level.columns + startPos.y);
        final int[] location = new int[2];
        startHole.getLocationInWindow(location);
        tile.setX(location[0]);
        tile.setY(location[1]);
        if (endPos.equals(startPos)) {
            tile.setPivotX(startHole.getTileView().getWidth() / 2);
            tile.setPivotY(0);

            ObjectAnimator bounce = ObjectAnimator.ofFloat(tile, View.SCALE_Y, 1f, 0.6f, 1f);
            bounce.setInterpolator(new LinearInterpolator());
            bounce.setDuration(bounceDuration);
            bounce.addListener(step);
            bounce.start();
            tapSound.seekTo(0);
            tapSound.start();
            return;
        }

        final TileWidget endHole = (TileWidget) getChildAt(endPos.x * level.columns + endPos.y);
        final int[] endLocation = new int[2];
        endHole.getLocationInWindow(endLocation);

        final float translationY = tile.getTranslationY();
        ObjectAnimator slide = ObjectAnimator.ofFloat(tile,
                View.TRANSLATION_Y, translationY, endLocation[1] + translationY - location[1]);
        slide.setInterpolator(new AccelerateInterpolator());
        // Rows decrease going up, so start row minus end row gives the cells crossed.
        slide.setDuration(slideDuration * (startPos.x - endPos.x));
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final Float value = (Float) valueAnimator.getAnimatedValue();
                if (value == null) return;
                float offset = value - translationY;

                for (int x = startPos.x; x > endPos.x; x--) {
                    final TileWidget dot = (TileWidget) getChildAt(x * level.columns + startPos.y);
                    final int[] pos = new int[2];
                    dot.getLocationInWindow(pos);
                    // The hero's bottom edge is above the cell's top edge, so the cell lies wholly
                    // behind it.
                    if (location[1] + offset + tile.getHeight() < pos[1] && dot.getTileType() == TileMapRepository.TileType._NULL) {
                        dot.setTileType(TileMapRepository.TileType._NORMAL);
                        dot.getTileView().setPivotX(dot.getTileView().getWidth() / 2);
                        dot.getTileView().setPivotY(0);
                        ObjectAnimator bounce = ObjectAnimator.ofFloat(dot.getTileView(), View.SCALE_Y, 1f, 0.6f, 1f);
                        bounce.setInterpolator(new LinearInterpolator());
                        bounce.setDuration(bounceDuration);
                        bounce.start();
                    }
                }
            }
        });

        tile.setPivotX(tile.getWidth() / 2);
        tile.setPivotY(0);

        ObjectAnimator bounce = ObjectAnimator.ofFloat(tile, View.SCALE_Y, 1f, 0.6f, 1f);
        bounce.setInterpolator(new LinearInterpolator());
        bounce.setDuration(scaleDuration);

        AnimatorSet slideSequence = new AnimatorSet();
        slideSequence.addListener(step);
        if (step.isShortcut())
            slideSequence.playSequentially(slide);
        else
            slideSequence.playSequentially(slide, bounce);
        slideSequence.start();
        moveSound.seekTo(0);
        moveSound.start();
    }

    /**
     * Mirror of animateUp for downward steps, pivoting on the bottom edge.
     */
    private void animateDown(final TileWidget tile, final Point startPos, final Point endPos, final MoveStep step) {
        final TileWidget startHole = (TileWidget) getChildAt(startPos.x * level.columns + startPos.y);
        final int[] location = new int[2];
        startHole.getLocationInWindow(location);
        tile.setX(location[0]);
        tile.setY(location[1]);
        if (endPos.equals(startPos)) {
            tile.setPivotX(tile.getWidth() / 2);
            tile.setPivotY(tile.getHeight());

            ObjectAnimator bounce = ObjectAnimator.ofFloat(tile, View.SCALE_Y, 1f, 0.6f, 1f);
            bounce.setInterpolator(new LinearInterpolator());
            bounce.setDuration(bounceDuration);
            bounce.addListener(step);
            bounce.start();
            tapSound.seekTo(0);
            tapSound.start();
            return;
        }

        final TileWidget endHole = (TileWidget) getChildAt(endPos.x * level.columns + endPos.y);
        final int[] endLocation = new int[2];
        endHole.getLocationInWindow(endLocation);

        final float translationY = tile.getTranslationY();
        ObjectAnimator slide = ObjectAnimator.ofFloat(tile,
                View.TRANSLATION_Y, translationY, endLocation[1] + translationY - location[1]);
        slide.setInterpolator(new AccelerateInterpolator());
        // From row 0 to row 2 takes 2 * 270 = 540 ms.
        slide.setDuration(slideDuration * (endPos.x - startPos.x));
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final Float value = (Float) valueAnimator.getAnimatedValue();
                if (value == null) return;
                float offset = value - translationY;

                for (int x = startPos.x; x < endPos.x; x++) {
                    final TileWidget dot = (TileWidget) getChildAt(x * level.columns + startPos.y);
                    final int[] pos = new int[2];
                    dot.getLocationInWindow(pos);
                    // The hero's top edge is below the cell's bottom edge.
                    if (location[1] + offset > pos[1] + dot.getHeight() && dot.getTileType() == TileMapRepository.TileType._NULL) {
                        dot.setTileType(TileMapRepository.TileType._NORMAL);
                        dot.getTileView().setPivotX(dot.getTileView().getWidth() / 2);
                        dot.getTileView().setPivotY(dot.getTileView().getHeight());
                        ObjectAnimator bounce = ObjectAnimator.ofFloat(dot.getTileView(), View.SCALE_Y, 1f, 0.6f, 1f);
                        bounce.setInterpolator(new LinearInterpolator());
                        bounce.setDuration(bounceDuration);
                        bounce.start();
                    }
                }
            }
        });

        tile.setPivotX(tile.getWidth() / 2);
        tile.setPivotY(tile.getHeight());

        ObjectAnimator bounce = ObjectAnimator.ofFloat(tile, View.SCALE_Y, 1f, 0.6f, 1f);
        bounce.setInterpolator(new LinearInterpolator());
        bounce.setDuration(scaleDuration);

        AnimatorSet slideSequence = new AnimatorSet();
        slideSequence.addListener(step);
        if (step.isShortcut())
            slideSequence.playSequentially(slide);
        else
            slideSequence.playSequentially(slide, bounce);
        slideSequence.start();
        moveSound.seekTo(0);
        moveSound.start();
    }

    /**
     * Builds the cell grid for the loaded level and registers the listener that fits the cells to
     * the view and places the heroes.
     */
    private void initBoard() {

        for (int i = 0; i < level.rows; i++) {
            for (int j = 0; j < level.columns; j++) {
                // Row-major scan. The noPoint checks keep the first two shortcut cells found.
                if (level.cells[i][j] == TileMapRepository.TileType._SHORTCUT) {
                    if (shortcutFirst.equals(noPoint)) {
                        shortcutFirst.set(i, j);
                    } else if (shortcutSecond.equals(noPoint)) {
                        shortcutSecond.set(i, j);
                    }
                }
            }
        }

        // Horizontal orientation fills each row before the next, so the views added in row-major
        // order below land in matching rows and columns.
        setOrientation(GridLayout.HORIZONTAL);
        setRowCount(level.rows);
        setColumnCount(level.columns);

        for (int i = 0; i < level.rows; i++) {
            for (int j = 0; j < level.columns; j++) {
                TileWidget tile = new TileWidget(getContext());
                // Each cell widget starts with the level's tile type. The slide listeners later
                // switch the _NULL ones to _NORMAL.
                tile.setTileType(level.cells[i][j]);
                addView(tile);
            }
        }

        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Layouts with zero width or height are skipped.
                if (view == TilesLayout.this && left != right && top != bottom) {
                    TilesLayout grid = (TilesLayout) view;
                    float gridWidth = right - left;
                    float gridHeight = bottom - top;
                    // Children 1 and columns are the right and lower neighbours of child 0. Their
                    // distance from child 0 gives the cell spacing. A single row has no lower
                    // neighbour, and its vertical gap is multiplied by rows - 1 = 0, so child 0
                    // stands in.
                    View firstCell = grid.getChildAt(0);
                    View rightCell = grid.getChildAt(1);
                    View lowerCell = grid.getChildAt(level.rows > 1 ? level.columns : 0);
                    float beginningX = firstCell.getRight();
                    float beginningY = firstCell.getBottom();
                    // With a single column, child 1 sits in the next row, but xGap is then
                    // multiplied by columns - 1 = 0.
                    float endX = rightCell.getLeft();
                    float endY = lowerCell.getTop();
                    float xGap = endX - beginningX;
                    float yGap = endY - beginningY;
                    // Room needed for all cells, plus the gaps between them, at the current cell
                    // size.
                    float tileReqWidth = (firstCell.getWidth() * level.columns) + ((level.columns - 1) * xGap);
                    float tileReqHeight = (firstCell.getHeight() * level.rows) + ((level.rows - 1) * yGap);

                    // Example: 4 columns of 110 px with no gap in a 300 px grid need 440 px, so
                    // maxWidth = 300 / 440, about 0.68. If the height fits better, widthFactor is
                    // about 0.63 and each cell becomes (int) 69.5 = 69 px wide.
                    if (tileReqHeight > gridHeight || tileReqWidth > gridWidth) {
                        float maxWidth = (gridWidth - ((level.columns - 1) * xGap)) / (firstCell.getWidth() * level.columns);
                        float maxHeight = (gridHeight - ((level.rows - 1) * yGap)) / (firstCell.getHeight() * level.rows);
                        // One factor scales both width and height, which keeps the cell shape. The
                        // 0.05 taken off leaves the cells a little smaller than an exact fit.
                        float widthFactor = Math.min(maxWidth, maxHeight) - 0.05f;
                        int finalWidth = (int) (firstCell.getWidth() * widthFactor);
                        int finalHeight = (int) (firstCell.getHeight() * widthFactor);

                        for (int j = 0; j < grid.getChildCount(); j++) {
                            View cell = grid.getChildAt(j);
                            GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) cell.getLayoutParams();
                            layoutParams.width = finalWidth;
                            layoutParams.height = finalHeight;
                            cell.setLayoutParams(layoutParams);
                        }
                        // Heroes are resized to match the cells. Their params are cast to
                        // RelativeLayout.LayoutParams, so the hero widgets must sit in a
                        // RelativeLayout.
                        for (TileWidget tile : tiles) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tile.getLayoutParams();
                            layoutParams.width = finalWidth;
                            layoutParams.height = finalHeight;
                            tile.setLayoutParams(layoutParams);
                        }
                    } else {
                        // Heroes are placed on their cells' window positions and shown only in
                        // this branch, where the cells fit. The shrink branch leaves them as they
                        // were.
                        for (int j = 0; j < level.startPoints.length; j++) {
                            TileWidget tile = tiles.get(j);
                            Point point = level.startPoints[j];
                            TileWidget hole = (TileWidget) grid.getChildAt((point.x * level.columns) + point.y);
                            int[] loc = new int[2];
                            hole.getLocationInWindow(loc);
                            tile.setX(loc[0]);
                            tile.setY(loc[1]);
                            tile.setVisibility(View.VISIBLE);
                            tile.setReverseHero(level.flags[j]);
                        }
                    }
                }
            }
        });
    }

    /**
     * The level is complete when every _NULL cell left is one that a hero stands on. Each hero's
     * final step calls this, so the callback is dropped once posted: one win runs it once.
     */
    private void checkCompletion() {
        boolean completed = true;
        outer:
        for (int j = 0; j < level.rows; j++) {
            for (int k = 0; k < level.columns; k++) {
                // Painting stops short of each step's end cell, so the cell a hero rests on can
                // still read _NULL. The search through startPoints excuses such cells.
                if (level.cells[j][k] == TileMapRepository.TileType._NULL) {
                    boolean found = false;
                    for (Point point : level.startPoints) {
                        if (point.equals(j, k)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        completed = false;
                        // One unexcused _NULL cell is enough, and the labelled break leaves both
                        // loops.
                        break outer;
                    }
                }
            }
        }
        // All painting happened in buildSteps, so the first hero whose final step ends can already
        // find the board finished while others are still sliding.
        if (completed) {
            // get returns null if the Runnable was collected or was cleared by an earlier win.
            // Nothing runs then.
            Runnable runnable = completionCallback.get();
            if (runnable != null) {
                post(runnable);
                completionCallback.clear();
            }
        }
    }

    /**
     * Each move method runs one move for every hero, and flagged heroes go the opposite way.
     */
    public void moveLeft() {
        moveTiles(Direction.LEFT);
    }

    public void moveRight() {
        moveTiles(Direction.RIGHT);
    }

    public void moveUp() {
        moveTiles(Direction.TOP);
    }

    public void moveDown() {
        moveTiles(Direction.BOTTOM);
    }

    /**
     * tiles must be ordered like level.startPoints, since index i links a widget, a start point
     * and a flag.
     */
    public void loadLevel(TileMapRepository.Level level, ArrayList<TileWidget> tiles, Runnable completionCallback) {
        this.tiles = tiles;
        this.completionCallback = new WeakReference<>(completionCallback);
        // Painting and hero positions are written to this copy, made with the Level copy
        // constructor, not to the level passed in.
        this.level = new TileMapRepository.Level(level);
        moveSound = MediaPlayer.create(getContext(), R.raw.sound1);
        moveSound.setLooping(false);
        tapSound = MediaPlayer.create(getContext(), R.raw.sound2);
        tapSound.setLooping(false);
        // initBoard comes last because its layout listener reads tiles and level.
        initBoard();
    }

    /**
     * One straight segment of a hero's walk, which also listens to the animator that plays it.
     * When that animator ends, it runs the next segment's runnable, and the last segment of a walk
     * triggers the completion check.
     */
    class MoveStep implements Animator.AnimatorListener {

        private Direction direction;
        /**
         * Set on a segment that ends on a shortcut cell. Its animation leaves out the closing
         * squash.
         */
        private boolean shortcut = false;
        private boolean startsAtShortcut = false;
        /**
         * The step's own Points, filled by copying in setStart and setEnd, so buildSteps can keep
         * changing pos and nextPos without touching steps already made.
         */
        private final Point start = new Point(noPoint);
        private final Point end = new Point(noPoint);
        /**
         * Runnable that animates the following segment. It is null for the last one.
         */
        private Runnable next = null;
        /**
         * moveTiles sets this on the last segment of each walk.
         */
        private boolean finalStep = false;

        public MoveStep setStart(Point start) {
            this.start.set(start.x, start.y);
            return this;
        }

        public MoveStep setNext(Runnable next) {
            this.next = next;
            return this;
        }

        public MoveStep setDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        public MoveStep setShortcut(boolean shortcut) {
            this.shortcut = shortcut;
            return this;
        }

        public boolean isShortcut() {
            return shortcut;
        }

        public Point getStart() {
            return start;
        }

        public MoveStep setEnd(Point end) {
            this.end.set(end.x, end.y);
            return this;
        }

        public MoveStep setStartsAtShortcut(boolean startsAtShortcut) {
            this.startsAtShortcut = startsAtShortcut;
            return this;
        }

        public Point getEnd() {
            return end;
        }

        public MoveStep setFinalStep(boolean finalStep) {
            this.finalStep = finalStep;
            return this;
        }

        public Direction getDirection() {
            return direction;
        }

        public boolean isFinalStep() {
            return finalStep;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // moveTiles gives every segment but the last a next, and marks only the last as final,
            // so for each hero this either carries on the walk or checks for a win.
            if (next != null) next.run();
            if (isFinalStep()) {
                checkCompletion();
            }
        }

        /**
         * Left empty because Android's Animator calls onAnimationEnd after a cancel as well, so a
         * canceled segment still carries on the chain.
         */
        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
