/*
 * Builds the chapter menu as a vertical list of image buttons, one for each chapter that
 * TileMapRepository reports, each drawn from pageImages at the same index. Each button's click
 * action depends only on its index. Index 0 is hidden and is bound to GameActivity.showExitAd. The
 * last index does nothing when clicked. Every index in between adds a ChapterFragment for that
 * chapter on top of the fragment container and puts it on the back stack.
 */
package xyz.taldevio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import xyz.taldevio.game10.R;

public class ChapterListFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_page, container, false);

        LinearLayout page = view.findViewById(R.id.main_page_wrapper);

        for (int i = 0; i < TileMapRepository.getInstance().getChapterCount(); i++) {
            ImageView button = new ImageView(view.getContext());
            button.setImageResource(TileMapRepository.getInstance().pageImages[i]);
            button.setScaleType(ImageView.ScaleType.CENTER);

            // The loop variable is copied into a final local so the anonymous listener can capture
            // a fixed value for this button.
            final int chapterIndex = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getActivity() returns null once the fragment is detached, so a late click is
                    // ignored instead of crashing on the cast result.
                    GameActivity gameActivity = (GameActivity) getActivity();
                    if (gameActivity != null) {
                        // With 5 chapters, index 0 shows the exit ad, indices 1 to 3 open their
                        // chapter, and index 4 matches count − 1 and falls through with no action.
                        if (chapterIndex == 0) {
                            gameActivity.showExitAd();
                        } else if (chapterIndex != TileMapRepository.getInstance().getChapterCount() - 1) {
                            FragmentManager fm = gameActivity.getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();

                            ChapterFragment chapterFragment = new ChapterFragment();
                            Bundle arguments = new Bundle();
                            arguments.putInt("KEY_CHAPTER_ID", chapterIndex);
                            chapterFragment.setArguments(arguments);

                            // The transaction uses add rather than replace, so this menu stays
                            // underneath and shows again when the chapter is popped off the back
                            // stack.
                            ft.add(R.id.fragment_container, chapterFragment);
                            ft.addToBackStack(chapterFragment.toString());
                            ft.commit();
                        }
                    }
                }
            });

            // GONE takes the first button out of the layout entirely. It is still built and added
            // so that later indices keep lining up with pageImages.
            if (i == 0) {
                button.setVisibility(View.GONE);
            }

            page.addView(button);
        }

        return view;
    }
}
