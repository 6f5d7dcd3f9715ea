/*
 * Builds one chapter's screen: a header and background chosen by chapter index, a popup for
 * picking the tile color, and a three-column grid with one tile per level. Each tile is bound by
 * comparing its index with the saved progress value from TileMapRepository. Indexes below or equal
 * to that value are enabled, and indexes above it are disabled. Tapping an enabled tile pushes a
 * LevelFragment onto the back stack. A back-stack listener rereads progress and rebinds the tiles
 * when the stack changes. setArguments must run before the view is built, because chapterId
 * indexes the header and background arrays.
 */
package xyz.taldevio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import xyz.taldevio.game10.R;

public class ChapterFragment extends Fragment {

    /**
     * Stays -1 until setArguments stores the chapter; building the view at -1 would index the
     * header array at -1 and throw.
     */
    int chapterId = -1;
    GridLayout levelGrid;

    /**
     * Saved progress for this chapter, read when the view is built; it is the boundary between
     * enabled and disabled tiles.
     */
    int unlockedLevels = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.chapter_page, container, false);
        int headerId = TileMapRepository.getInstance().chapterHeaders[chapterId];

        int backgroundId = TileMapRepository.getInstance().chapterBackgrounds[chapterId];
        // The arrays hold color resource ids, so the id is resolved to a color here.
        result.setBackgroundColor(getActivity().getResources().getColor(backgroundId));

        result.findViewById(R.id.header).setBackgroundResource(headerId);

        result.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameActivity activity = (GameActivity)getActivity();
                if(activity != null) {
                    activity.getSupportFragmentManager().popBackStack();
                }
            }
        });

        final TileWidget tileSelector = result.findViewById(R.id.tile_selector);
        tileSelector.setDefaultSkin();
        // Popup content: one TileWidget per TileColor, stacked vertically in enum order.
        final LinearLayout tileMenu = new LinearLayout(getActivity());
        tileMenu.setBackgroundResource(R.drawable.tile_background);
        final int padding = AdConfig.dpToPx(getActivity(), 10.0f);
        tileMenu.setPadding(padding, padding, padding, padding);
        tileMenu.setOrientation(LinearLayout.VERTICAL);

        this.chapterMenu = new PopupWindow(getActivity());
        this.chapterMenu.setContentView(tileMenu);
        // Focusable so the popup takes input focus while it is shown.
        this.chapterMenu.setFocusable(true);

        for(int i = 0; i < TileMapRepository.TileColor.values().length; i++) {
            TileWidget tile = new TileWidget(getActivity());
            tile.setSkin(TileMapRepository.TileColor.values()[i]);

            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = params.bottomMargin = AdConfig.dpToPx(getActivity(), 5.0f);

            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The child index equals the enum ordinal because tileMenu holds only these
                    // tiles, added in values() order; for example, tapping the third tile selects
                    // values()[2].
                    int index = tileMenu.indexOfChild(v);
                    TileMapRepository.getInstance().setCurrentColor(getActivity(), TileMapRepository.TileColor.values()[index]);
                    // The selector rereads the color just saved, so it must run after
                    // setCurrentColor.
                    tileSelector.setDefaultSkin();
                    chapterMenu.dismiss();
                }
            });

            tileMenu.addView(tile, params);
        }

        tileSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chapterMenu.showAsDropDown(tileSelector);
            }
        });

        TextView title = result.findViewById(R.id.title);
        title.setText(String.format("CHAPTER %d", chapterId));

        levelGrid = result.findViewById(R.id.level_grid);
        levelGrid.setColumnCount(3);
        // Rounds up: 10 levels give (10 + 2) / 3 = 4 rows, and 9 levels give 3.
        levelGrid.setRowCount((TileMapRepository.getInstance().getLevelCount(chapterId) + 2) / 3);

        unlockedLevels = TileMapRepository.getInstance().getCurrentLevel(getActivity(), chapterId);
        final int count = TileMapRepository.getInstance().getLevelCount(chapterId);
        for(int i = 0; i < count; i++) {
            final LevelTileView tile = new LevelTileView(getActivity());
            // The tag encodes chapter and level as chapterId * 100 + levelIndex
            tile.setTag(R.id.level_grid, chapterId * 100 + i);

            // Example with progress 3: tiles 0 to 2 take the first branch, tile 3 the second, and
            // tiles 4 and up are disabled.
            if(i < unlockedLevels) {
                tile.bindLevel(chapterId, i, true, false);
                tile.setEnabled(true);
            } else if (i == unlockedLevels) {
                tile.bindLevel(chapterId, i, false, false);
                tile.setEnabled(true);
            } else {
                tile.bindLevel(chapterId, i, false, true);
                tile.setEnabled(false);
            }

            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameActivity activity = (GameActivity) getActivity();
                    if (activity != null) {
                        // The decoding holds only while a chapter has fewer than 100 levels: tag
                        // 205 gives chapter 2, level 5.
                        int tag = (Integer)v.getTag(R.id.level_grid);
                        int selectedChapter = tag / 100;
                        int selectedLevel = tag % 100;

                        FragmentTransaction trans = activity.getSupportFragmentManager().beginTransaction();
                        LevelFragment frag = new LevelFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("KEY_CHAPTER_ID", selectedChapter);
                        bundle.putInt("KEY_LEVEL_ID", selectedLevel);
                        frag.setArguments(bundle);
                        // add keeps this screen under the level, and addToBackStack lets back
                        // return here, which also fires the listener registered below.
                        trans.add(R.id.fragment_container, frag);
                        trans.addToBackStack(frag.toString());
                        trans.commit();
                    }
                }
            });

            levelGrid.addView(tile);
        }

        // Redraws the grid when the back stack changes, such as on return from a level that saved
        // new progress. It compares only against the value read when the view was created, and
        // is removed with the view.
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                GameActivity activity = (GameActivity) getActivity();
                if(activity != null && levelGrid != null) {
                    int level = TileMapRepository.getInstance().getCurrentLevel(activity, chapterId);
                    if(level != unlockedLevels) {
                        // Same three-way split as in onCreateView, applied to every tile against
                        // the fresh value.
                        for (int i = 0; i < levelGrid.getChildCount(); i++) {
                            LevelTileView tile = (LevelTileView)levelGrid.getChildAt(i);

                            if(i < level) {
                                tile.bindLevel(chapterId, i, true, false);
                                tile.setEnabled(true);
                            } else if (i == level) {
                                tile.bindLevel(chapterId, i, false, false);
                                tile.setEnabled(true);
                            } else {
                                tile.bindLevel(chapterId, i, false, true);
                                tile.setEnabled(false);
                            }
                        }
                    }
                }
            }
        });

        return result;
    }

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        // Arguments must be non-null; a missing key reads as 0, the Bundle default.
        chapterId = arguments.getInt("KEY_CHAPTER_ID");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in onCreateView; otherwise the FragmentManager would keep
        // calling it and rebinding a grid that is no longer shown.
        getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }

    @Override
    public String toString() {
        // CompletedFragment uses this string as the back-stack entry name when it pushes a chapter
        // screen.
        return super.toString() + " chapterId: " + chapterId;
    }

    /**
     * Color popup built in onCreateView; each tile listener dismisses it after a pick.
     */
    private PopupWindow chapterMenu;
    /**
     * Kept so onDestroyView can remove the same instance it registered.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;
}
