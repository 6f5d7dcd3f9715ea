/*
 * Runs one puzzle level. It reads the chapter and level ids from its arguments and loads that
 * level from TileMapRepository into a TilesLayout together with two hero TileWidgets. It turns
 * single swipes on the root view into tile moves. The back button pops this fragment off the back
 * stack. Reset pops it and pushes a fresh copy with the same ids. When TilesLayout reports the
 * level solved through the onSolved callback, a CompletedFragment is stacked on top with the same
 * ids.
 */
package xyz.taldevio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import xyz.taldevio.game10.R;

public class LevelFragment extends Fragment {

    /**
     * Holds the two hero tiles in a fixed order, main hero first, and is handed to
     * TilesLayout.loadLevel.
     */
    private ArrayList<TileWidget> tileWidgets;

    /**
     * Where the current gesture started, in the root view's coordinates. Recorded on ACTION_DOWN
     * and compared on every ACTION_MOVE.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * Both values are pixels, set in onCreateView from dp values. Travel along the swipe axis must
     * exceed swipeThreshold. Drift on the other axis must stay below touchSlop.
     */
    private float swipeThreshold;
    private float touchSlop;
    /**
     * Set once a move has fired, so the rest of the same gesture cannot trigger another move.
     */
    private boolean swiped;

    TilesLayout tilesLayout;

    /**
     * -1 until setArguments runs. onCreateView indexes chapterHeaders with chapterId, so the
     * arguments must be set before the view is created.
     */
    int chapterId = -1;
    int levelId = -1;

    // Detects at most one swipe per gesture and moves the tiles in that direction.
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning true on ACTION_DOWN is what makes the view keep sending the later
            // ACTION_MOVE events of this gesture to the listener.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    swiped = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float currentX = event.getX();
                    float currentY = event.getY();

                    if (!swiped) {
                        // The four directions are checked in the order right, left, up, down. On a
                        // typical phone density, a finger moving 40dp right with 10dp of vertical
                        // drift passes the first test, since 10 < 18 and 40 > 35, and calls
                        // moveRight.
                        if (Math.abs(currentY - touchStartY) < touchSlop
                                && currentX - touchStartX > swipeThreshold) {
                            swiped = true;
                            tilesLayout.moveRight();
                        } else if (Math.abs(currentY - touchStartY) < touchSlop
                                && touchStartX - currentX > swipeThreshold) {
                            swiped = true;
                            tilesLayout.moveLeft();
                        } else if (Math.abs(currentX - touchStartX) < touchSlop
                                && touchStartY - currentY > swipeThreshold) {
                            swiped = true;
                            tilesLayout.moveUp();
                        } else if (Math.abs(currentX - touchStartX) < touchSlop
                                && currentY - touchStartY > swipeThreshold) {
                            swiped = true;
                            tilesLayout.moveDown();
                        }
                    }
                    break;
            }

            return false;
        }
    };

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // AdConfig.dpToPx converts to pixels for the screen density, so a swipe covers the same
        // physical distance on every device.
        touchSlop = AdConfig.dpToPx(getActivity(), 18);
        swipeThreshold = AdConfig.dpToPx(getActivity(), 35);

        View view = inflater.inflate(R.layout.game_page, container, false);

        int header = TileMapRepository.getInstance()
                .chapterHeaders[chapterId];
        view.findViewById(R.id.header).setBackgroundResource(header);

        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameActivity gameActivity = (GameActivity) getActivity();
                if (gameActivity != null) {
                    // Popping the back stack removes this level and shows whatever was below it.
                    gameActivity.getSupportFragmentManager().popBackStack();
                }
            }
        });

        view.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final GameActivity gameActivity = (GameActivity) getActivity();
                if (gameActivity != null) {
                    FragmentManager fm = gameActivity.getSupportFragmentManager();
                    // The pop is only scheduled, and the add below is committed after it. The
                    // level is rebuilt from the repository, which resets all tile positions.
                    fm.popBackStack();
                    FragmentTransaction ft = fm.beginTransaction();

                    LevelFragment fragment = new LevelFragment();
                    Bundle arguments = new Bundle();
                    arguments.putInt("KEY_CHAPTER_ID", chapterId);
                    arguments.putInt("KEY_LEVEL_ID", levelId);
                    fragment.setArguments(arguments);

                    ft.add(R.id.fragment_container, fragment);
                    ft.addToBackStack(fragment.toString());
                    ft.commit();
                }
            }
        });

        ((TextView) view.findViewById(R.id.title)).setText(String.format("%d - %d", chapterId, levelId));

        tileWidgets = new ArrayList<>();

        TileWidget mainHeroTile = view.findViewById(R.id.tile_hero);
        // Both hero tiles start invisible with the default skin. Anything about them changing
        // after this is left to TilesLayout.loadLevel.
        mainHeroTile.setVisibility(View.INVISIBLE);
        mainHeroTile.setDefaultSkin();
        tileWidgets.add(mainHeroTile);

        TileWidget tileHero2 = view.findViewById(R.id.tile_hero2);
        tileHero2.setVisibility(View.INVISIBLE);
        tileHero2.setDefaultSkin();
        tileWidgets.add(tileHero2);

        tilesLayout = view.findViewById(R.id.tiles_layout);
        TileMapRepository.Level level = TileMapRepository.getInstance().getLevel(chapterId, levelId);

        // onSolved is the only link back from TilesLayout to this fragment when the level is
        // finished.
        tilesLayout.loadLevel(level, tileWidgets, onSolved);

        view.findViewById(R.id.root_view).setOnTouchListener(touchListener);

        // The introductions overlay appears only on chapter 1, level 0.
        if (chapterId == 1 && levelId == 0) {
            view.findViewById(R.id.introductions).setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Caches the ids as soon as arguments are given. Bundle.getInt returns 0 for a missing key, so
     * a bundle without these keys selects id 0.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        chapterId = args.getInt("KEY_CHAPTER_ID");
        levelId = args.getInt("KEY_LEVEL_ID");
    }

    /**
     * Uses add instead of replace, so this level stays underneath the completion screen on the
     * back stack.
     */
    private Runnable onSolved = new Runnable() {
        @Override
        public void run() {
            GameActivity gameActivity = (GameActivity) getActivity();
            if (gameActivity != null) {
                FragmentManager fm = gameActivity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                CompletedFragment fragment = new CompletedFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("KEY_CHAPTER_ID", chapterId);
                arguments.putInt("KEY_LEVEL_ID", levelId);
                fragment.setArguments(arguments);

                ft.add(R.id.fragment_container, fragment);
                ft.addToBackStack(fragment.toString());
                ft.commit();
            }
        }
    };
}
