/*
 * Draws one board tile as a FrameLayout that stacks four images: a shortcut mark, a direction
 * arrow, the tile image and a reverse mark. setSkin shows a color's head image, and setTileType
 * picks the base image for a tile type and arranges looping overlay animations. setReverseHero
 * fades the reverse mark in and out. The overlay animators are kept in fields, so a later type
 * change or reverse toggle can cancel them. The size-dependent overlays start from a layout
 * listener, so they appear only after a layout pass.
 */
package xyz.taldevio;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import xyz.taldevio.game10.R;

public class TileWidget extends FrameLayout {

    private ImageView reverseView = null;
    /**
     * Null while the reverse mark is off; at most one instance runs at a time.
     */
    private ObjectAnimator reverseAnimator;
    private ObjectAnimator directionAnimator;
    private ObjectAnimator rotationAnimator;
    /**
     * Null until setTileType; the layout listener reads it on every layout.
     */
    private TileMapRepository.TileType tileType;
    private ImageView shortcutView;
    private ImageView directionView;
    private ImageView tileView;
    private boolean overlayListenerAdded = false;

    public TileWidget(final Context context) {
        this(context, null);
    }

    public TileWidget(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starting background; setSkin replaces it with transparent.
        this.setBackgroundResource(R.drawable.tile_background);
        final int padding = AdConfig.dpToPx(context, 1.0f);
        this.setPadding(padding, padding, padding, padding);

        this.shortcutView = new ImageView(context);
        this.shortcutView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.shortcutView.setImageResource(R.drawable.tile_shortcut);
        this.shortcutView.setVisibility(INVISIBLE);
        // Children are drawn in add order, so the shortcut and direction marks sit beneath the
        // tile image, with the reverse mark above it.
        this.addView(this.shortcutView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        this.directionView = new ImageView(context);
        this.directionView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.directionView.setImageResource(R.drawable.tile_direction);
        this.directionView.setVisibility(INVISIBLE);
        this.addView(this.directionView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        this.tileView = new ImageView(context);
        this.tileView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        FrameLayout.LayoutParams tileParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        tileParam.setMargins(padding, padding, padding, padding);
        this.addView(this.tileView, tileParam);

        this.reverseView = new ImageView(getContext());
        this.reverseView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.reverseView.setImageResource(R.drawable.tile_reverse);
        // Shown at 60% of its size, centered over the tile.
        this.reverseView.setScaleX(0.6f);
        this.reverseView.setScaleY(0.6f);
        this.reverseView.setVisibility(INVISIBLE);
        FrameLayout.LayoutParams reverseParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        reverseParam.setMargins(padding, padding, padding, padding);
        this.addView(this.reverseView, reverseParam);
    }

    public void setDefaultSkin() {
        // Uses the color stored in TileMapRepository, so it reflects a pick made in
        // ChapterFragment's popup.
        setSkin(TileMapRepository.getInstance().getCurrentColor(getContext()));
    }

    public void setSkin(TileMapRepository.TileColor color) {
        this.tileView.setImageResource(TileMapRepository.getInstance().getHeadTile(color));
        this.setBackgroundResource(android.R.color.transparent);
        // An AnimationDrawable does not run until start() is called, so an animated head image is
        // started here.
        if(this.tileView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable)this.tileView.getDrawable()).start();
        }
    }

    public void setTileType(TileMapRepository.TileType type) {
        this.tileType = type;
        // A shortcut or direction tile given a type without its mark loses the mark and its
        // animator.
        if (type != TileMapRepository.TileType._SHORTCUT && rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
            // Hiding the mark matters, because the layout listener builds a new rotation only
            // while the mark is not visible.
            shortcutView.setVisibility(INVISIBLE);
        }
        if (type != TileMapRepository.TileType._DIRECTION_L && type != TileMapRepository.TileType._DIRECTION_R
                && type != TileMapRepository.TileType._DIRECTION_T && type != TileMapRepository.TileType._DIRECTION_B
                && directionAnimator != null) {
            directionAnimator.cancel();
            directionAnimator = null;
            directionView.setVisibility(INVISIBLE);
        }

        // Stays 0 for any type not listed, which leaves the current image in place.
        int normalId = 0;
        // type must be non-null, because switching on a null enum throws NullPointerException.
        switch (type) {
            case _NORMAL:
                // Normal tiles follow the current color; the other images are fixed.
                normalId = TileMapRepository.getInstance().getNormalTile(TileMapRepository.getInstance().getCurrentColor(getContext()));
                break;
            case _ONEWAY_H:
                normalId = R.drawable.tile_oneway_horizontal;
                break;
            case _ONEWAY_V:
                normalId = R.drawable.tile_oneway_vertical;
                break;
            case _DIRECTION_L:
            case _DIRECTION_T:
            case _DIRECTION_R:
            case _DIRECTION_B:
            case _SHORTCUT:
            case _NULL:
                normalId = R.drawable.tile_null;
                break;
            case _OBSTACLE:
                normalId = R.drawable.tile_obstacle;
                break;
        }
        if (normalId != 0) {
            this.tileView.setImageResource(normalId);
        }
        // Overlay animations depend on the laid-out size, so they start once layout is known. The
        // listener reads tileType, so the one added on the first call serves every later type.
        if (overlayListenerAdded) return;
        overlayListenerAdded = true;
        this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // This branch has no size check and acts only while the mark is hidden, so a later
                // layout with the mark already shown does nothing and only one rotation runs.
                if(tileType == TileMapRepository.TileType._SHORTCUT) {
                    if(shortcutView.getVisibility() != VISIBLE) {
                        shortcutView.setVisibility(VISIBLE);
                        shortcutView.setScaleX(1.5f);
                        shortcutView.setScaleY(1.5f);
                        // One full turn per second, restarting from 0.
                        rotationAnimator = ObjectAnimator.ofFloat(shortcutView, View.ROTATION, 0, 360);
                        rotationAnimator.setDuration(1000);
                        rotationAnimator.setInterpolator(new LinearInterpolator());
                        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
                        rotationAnimator.start();
                    }
                }
                // Travel is a fraction of the tile's size, so the arrow waits for a non-empty
                // layout.
                if(right != left && bottom != top) {
                    if (tileType == TileMapRepository.TileType._DIRECTION_B
                            || tileType == TileMapRepository.TileType._DIRECTION_L
                            || tileType == TileMapRepository.TileType._DIRECTION_R
                            || tileType == TileMapRepository.TileType._DIRECTION_T) {
                        directionView.setVisibility(VISIBLE);
                        // Rebuilt on each layout, so the travel matches the current size.
                        if (directionAnimator != null) {
                            directionAnimator.cancel();
                            directionAnimator = null;
                        }
                        // The rotation turns the arrow to match its travel, with bottom as the
                        // unrotated case.
                        if (tileType == TileMapRepository.TileType._DIRECTION_L) {
                            directionView.setRotation(90);
                            int width = right - left;
                            // Integer arithmetic: a width of 90 gives 60, so the arrow moves from
                            // 60 to -60 px; a width of 100 gives 66.
                            directionAnimator = ObjectAnimator.ofFloat(directionView, View.TRANSLATION_X, width * 2 / 3, -width * 2 / 3);
                        } else if (tileType == TileMapRepository.TileType._DIRECTION_R) {
                            directionView.setRotation(-90);
                            int width = right - left;
                            directionAnimator = ObjectAnimator.ofFloat(directionView, View.TRANSLATION_X, -width * 2 / 3, width * 2 / 3);
                        } else if (tileType == TileMapRepository.TileType._DIRECTION_T) {
                            directionView.setRotation(180);
                            int height = bottom - top;
                            directionAnimator = ObjectAnimator.ofFloat(directionView, View.TRANSLATION_Y, height * 2 / 3, -height * 2 / 3);
                        } else if (tileType == TileMapRepository.TileType._DIRECTION_B) {
                            directionView.setRotation(0);
                            int height = bottom - top;
                            directionAnimator = ObjectAnimator.ofFloat(directionView, View.TRANSLATION_Y, -height * 2 / 3, height * 2 / 3);
                        }
                        if (directionAnimator != null) {
                            // Each sweep takes one second, easing at both ends, and restarts from
                            // the starting side.
                            directionAnimator.setDuration(1000);
                            directionAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                            directionAnimator.setRepeatCount(ValueAnimator.INFINITE);
                            directionAnimator.setRepeatMode(ValueAnimator.RESTART);
                            directionAnimator.start();
                        }
                    }
                }
            }
        });
    }

    public TileMapRepository.TileType getTileType() {
        // Null before the first setTileType call.
        return this.tileType;
    }

    public View getTileView() {
        // Returns the inner image, not the frame with its overlays.
        return this.tileView;
    }

    public void setReverseHero(boolean reverse) {
        if(reverse) {
            // The null check keeps repeated true calls from starting a second animator.
            if(this.reverseAnimator == null) {
                // Fades the mark from clear to opaque and back, 1.5 s each way.
                this.reverseAnimator = ObjectAnimator.ofFloat(this.reverseView, View.ALPHA, 0, 1);
                this.reverseAnimator.setDuration(1500);
                this.reverseAnimator.setInterpolator(new LinearInterpolator());
                this.reverseAnimator.setRepeatCount(ValueAnimator.INFINITE);
                this.reverseAnimator.setRepeatMode(ValueAnimator.REVERSE);
                this.reverseAnimator.start();
            }
            this.reverseView.setVisibility(VISIBLE);
        } else {
            if(this.reverseAnimator != null) {
                this.reverseAnimator.cancel();
                // Nulled so the next true call builds and starts a new animator.
                this.reverseAnimator = null;
            }
            this.reverseView.setVisibility(INVISIBLE);
        }
    }
}
