package media.player.ui.res;

import com.elbenia.crunchyroie.R;

/**
 * The styleable attributes that the player's views read; index 0 of
 * ASPECT_RATIO_FRAME_LAYOUT is resize_mode.
 */
public final class StyleableAttrs {
    public static final int[] ASPECT_RATIO_FRAME_LAYOUT = R.styleable.AspectRatioFrameLayout;

    private StyleableAttrs() {
    }
}
