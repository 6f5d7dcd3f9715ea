/*
 * Builds the screen shown after a level ends, with share, replay, back and next buttons handled by
 * one listener that switches on the view id. onCreateView wires the buttons and waits for a
 * non-empty layout before starting one looping AnimatorSet sized from the share button. It then
 * writes progress before returning. Each of the replay, back and next buttons first pops two
 * back-stack entries, this screen and the level under it, and then may push a new LevelFragment or
 * ChapterFragment. setArguments must supply both ids before the view is built.
 */
package xyz.taldevio;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import xyz.taldevio.game10.R;

/**
 * Level-complete screen. It saves progress as soon as its view is built and animates the share and
 * next buttons until it leaves: its view's end cancels the animation.
 */
public class CompletedFragment extends Fragment {

    /**
     * Both stay -1 until setArguments runs; levelId is compared against getLevelCount as an index
     * within the chapter.
     */
    int chapterId = -1;
    int levelId = -1;

    /**
     * Non-null once started. The null check in the layout listener allows only one start per view,
     * and onDestroyView resets it.
     */
    AnimatorSet completionAnimator = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.completed_page, container, false);

        result.findViewById(R.id.back2).setOnClickListener(this.buttonClickListener);
        result.findViewById(R.id.reset2).setOnClickListener(this.buttonClickListener);
        final View nextButton = result.findViewById(R.id.next_level);
        nextButton.setOnClickListener(this.buttonClickListener);

        final ImageView shareButton = result.findViewById(R.id.share);
        final ImageView shareTip = result.findViewById(R.id.share_tip);
        shareButton.setImageResource(TileMapRepository.getInstance().getLogo(TileMapRepository.getInstance().getCurrentColor(getActivity())));
        shareButton.setOnClickListener(this.buttonClickListener);

        // Giving the root a click listener makes it clickable, so taps on the backdrop are
        // consumed here instead of reaching views beneath this added fragment.
        result.setOnClickListener(this.buttonClickListener);

        result.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The offsets depend on shareButton's height, so nothing starts until the root has
                // non-zero width and height.
                if(left != right && top != bottom) {
                    if(completionAnimator == null) {
                        completionAnimator = new AnimatorSet();

                        // With a 100 px tall button, the share icon and its tip travel from -60 to
                        // 20 px and back, 500 ms each way.
                        final float startPos = -shareButton.getHeight() * 0.6f;
                        final float endPos = shareButton.getHeight() * 0.2f;
                        ObjectAnimator shareAnimator = ObjectAnimator.ofFloat(shareButton, View.TRANSLATION_Y, startPos, endPos);
                        shareAnimator.setDuration(500);
                        shareAnimator.setInterpolator(new AccelerateInterpolator());
                        shareAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        shareAnimator.setRepeatMode(ValueAnimator.REVERSE);

                        ObjectAnimator shareTipAnimator = ObjectAnimator.ofFloat(shareTip, View.TRANSLATION_Y, startPos, endPos);
                        shareTipAnimator.setDuration(500);
                        shareTipAnimator.setInterpolator(new AccelerateInterpolator());
                        shareTipAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        shareTipAnimator.setRepeatMode(ValueAnimator.REVERSE);

                        // The next button pulses between 80% and 110% of its size on both axes in
                        // step.
                        ObjectAnimator nextScaleXAnimator = ObjectAnimator.ofFloat(nextButton, View.SCALE_X, 0.8f, 1.1f);
                        nextScaleXAnimator.setDuration(500);
                        nextScaleXAnimator.setInterpolator(new AccelerateInterpolator());
                        nextScaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        nextScaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);

                        ObjectAnimator nextScaleYAnimator = ObjectAnimator.ofFloat(nextButton, View.SCALE_Y, 0.8f, 1.1f);
                        nextScaleYAnimator.setDuration(500);
                        nextScaleYAnimator.setInterpolator(new AccelerateInterpolator());
                        nextScaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        nextScaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);

                        // All four animators run together and repeat until cancelled.
                        completionAnimator.playTogether(shareAnimator, shareTipAnimator, nextScaleXAnimator, nextScaleYAnimator);
                        completionAnimator.start();
                    }
                }
            }
        });

        // Unlock the next level if it goes beyond the saved progress
        int currentLevel = TileMapRepository.getInstance().getCurrentLevel(getActivity(), chapterId);
        // Example with 10 levels: finishing level 3 gives 4, and finishing level 9 gives min(10,
        // 10) = 10. If 6 is already saved, 4 is not written, so replaying a level never lowers
        // progress.
        int updateLevel = Math.min(levelId + 1, TileMapRepository.getInstance().getLevelCount(chapterId));
        if(updateLevel > currentLevel) {
            TileMapRepository.getInstance().saveCurrentLevel(getActivity(), chapterId, updateLevel);
        }

        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (completionAnimator != null) {
            // Cancelling stops the infinite repeats, and nulling the field lets a recreated view
            // start a fresh set.
            completionAnimator.cancel();
            completionAnimator = null;
        }
    }

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
        // Arguments must be non-null; missing keys read as 0.
        chapterId = arguments.getInt("KEY_CHAPTER_ID");
        levelId = arguments.getInt("KEY_LEVEL_ID");
    }

    /**
     * Created with the fragment, so it already exists when onCreateView attaches it; clicks do
     * nothing while the fragment has no activity.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            GameActivity activity = (GameActivity) getActivity();
            if(activity != null) {
                final FragmentManager backManager = activity.getSupportFragmentManager();
                switch (view.getId()) {
                    case R.id.share:
                        // Any exception while building or starting the chooser is caught, and the
                        // screen stays as it is.
                        try {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, String.format("\nI've completed the level %d of chapter %d in the game %s!\nhttps://play.google.com/store/apps/details?id=%s \n", levelId, chapterId, activity.getResources().getString(R.string.app_name), activity.getPackageName()));
                            startActivity(Intent.createChooser(sendIntent, "Choose one to share"));
                        } catch (Exception ex) {

                        }
                        break;
                    case R.id.reset2:
                        // These pops expect the stack to hold the chapter screen, the level, and
                        // this screen on top. The immediate pop removes this screen at once, and
                        // the queued pop removes the level. The new transaction is queued after
                        // that pop, so the fresh LevelFragment is not the one removed.
                        backManager.popBackStackImmediate();
                        backManager.popBackStack();

                        FragmentTransaction trans = backManager.beginTransaction();
                        LevelFragment frag = new LevelFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("KEY_CHAPTER_ID", chapterId);
                        bundle.putInt("KEY_LEVEL_ID", levelId);
                        frag.setArguments(bundle);
                        trans.add(R.id.fragment_container, frag);
                        trans.addToBackStack(frag.toString());
                        trans.commit();
                        break;
                    case R.id.back2:
                        // Same two pops, which leave the chapter screen on top before the
                        // interstitial.
                        backManager.popBackStackImmediate();
                        backManager.popBackStack();

                        activity.showInterstitial();
                        break;
                    case R.id.next_level:
                        backManager.popBackStackImmediate();
                        backManager.popBackStack();

                        // Example with 10 levels: from level 8 the next is 9, which is pushed.
                        // From level 9 the next is 10, which fails the check and falls through to
                        // the chapter path.
                        final int selectedLevelId = levelId + 1;
                        if(selectedLevelId < TileMapRepository.getInstance().getLevelCount(chapterId)) {
                            trans = backManager.beginTransaction();
                            frag = new LevelFragment();
                            bundle = new Bundle();
                            bundle.putInt("KEY_CHAPTER_ID", chapterId);
                            bundle.putInt("KEY_LEVEL_ID", selectedLevelId);
                            frag.setArguments(bundle);
                            trans.add(R.id.fragment_container, frag);
                            trans.addToBackStack(frag.toString());
                            trans.commit();
                        } else {
                            // A third pop also removes the chapter screen.
                            backManager.popBackStack();
                            final int selectedChapterId = chapterId + 1;
                            // Example with 5 chapters: from chapter 2 the next, 3, is below 4 and
                            // is pushed. From chapter 3 the next, 4, is not, so no chapter is
                            // pushed and whatever lies under the popped entries is shown.
                            if(selectedChapterId < TileMapRepository.getInstance().getChapterCount() - 1) {
                                trans = backManager.beginTransaction();
                                ChapterFragment chapter = new ChapterFragment();
                                bundle = new Bundle();
                                bundle.putInt("KEY_CHAPTER_ID", selectedChapterId);
                                chapter.setArguments(bundle);
                                trans.add(R.id.fragment_container, chapter);
                                trans.addToBackStack(chapter.toString());
                                trans.commit();
                            }
                        }
                        // Runs on both the level path and the chapter path.
                        activity.showInterstitial();
                        break;
                }
            }
        }
    };
}
