/*
 * Draws a single level cell as a FrameLayout holding three stacked children. A centered white
 * level number sits in the middle, a star icon sits in the bottom-right corner, and a centered
 * lock image sits over them. The constructor builds these children once. bindLevel can be called
 * again to rebind the same view, and it picks the chapter's background and star drawables and
 * decides which children are visible.
 */
package xyz.taldevio;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import xyz.taldevio.game10.R;

public class LevelTileView extends FrameLayout {

    private TextView levelText;
    private ImageView iconView;
    private ImageView lockView;

    public LevelTileView(Context context) {
        super(context);

        levelText = new TextView(context);
        // The text size is in sp, so it follows the user's font scale, unlike the dp margin used
        // for the icon.
        levelText.setTextColor(context.getResources().getColor(android.R.color.white));
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(levelText, layoutParams);

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);

        layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
        // Both the right and bottom margins get the same 10dp converted to pixels, which insets
        // the star from the corner.
        layoutParams.rightMargin = layoutParams.bottomMargin = AdConfig.dpToPx(context, 10);
        addView(iconView, layoutParams);

        lockView = new ImageView(context);
        lockView.setScaleType(ImageView.ScaleType.CENTER);
        lockView.setImageResource(R.drawable.lock);
        layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(lockView, layoutParams);
    }

    public void bindLevel(int chapterId, int levelId, boolean completed, boolean locked) {
        // Every child is hidden first, so a view rebound from one level to another keeps nothing
        // visible from its previous state.
        levelText.setVisibility(GONE);
        iconView.setVisibility(GONE);
        lockView.setVisibility(GONE);

        // chapterId indexes both levelBackgrounds and levelStars, so it must be within range for
        // both arrays.
        int levelBackground = TileMapRepository.getInstance().levelBackgrounds[chapterId];
        int starImage = TileMapRepository.getInstance().levelStars[chapterId];

        setBackgroundResource(levelBackground);
        levelText.setText(String.valueOf(levelId));

        iconView.setImageResource(starImage);

        // A locked cell shows only the lock. An unlocked cell always shows its number and shows
        // the star only when completed, so for example completed=true, locked=false shows the
        // number and the star.
        if (locked) {
            lockView.setVisibility(VISIBLE);
        } else {
            if (completed) {
                iconView.setVisibility(VISIBLE);
            }
            levelText.setVisibility(VISIBLE);
        }
    }
}
