package com.kaltura.android.exoplayer2.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elbenia.crunchyroie.R;

/** A {@link FrameLayout} that resizes itself to match a specified aspect ratio. */
public final class AspectRatioFrameLayout extends FrameLayout {

  /** Listener for aspect ratio changes that happen during layout. */
  public interface AspectRatioListener {

    /** Called after a measure pass with the target and the measured aspect ratios. */
    void onAspectRatioChanged(
        float targetAspectRatio, float naturalAspectRatio, boolean aspectRatioMismatch);
  }

  /**
   * 0 shrinks, 1 derives height from width, 2 derives width from height, and 4 grows. Any other
   * value keeps the measured size.
   */
  public int resizeMode = 0;
  public final AspectRatioUpdater updater;
  public AspectRatioListener aspectRatioListener;
  /**
   * Width divided by height. A value of 0 or less means unset, and onMeasure then keeps the
   * measured size.
   */
  public float aspectRatio;

  public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (attrs != null) {
      TypedArray attributes =
          context.getTheme().obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout, 0, 0);
      try {
        // Index 0 of the styleable array holds the resize mode; the default is 0.
        resizeMode = attributes.getInt(R.styleable.AspectRatioFrameLayout_resize_mode, 0);
      } finally {
        attributes.recycle();
      }
    }
    // A single shared updater, so at most one listener callback is pending at a time.
    updater = new AspectRatioUpdater();
  }

  public int getResizeMode() {
    return resizeMode;
  }

  /** Allows resize mode to be set from code */
  public void setResizeMode(int resizeMode) {
    if (this.resizeMode != resizeMode) {
      this.resizeMode = resizeMode;
      requestLayout();
    }
  }

  /**
   * Set the aspect ratio that this {@link AspectRatioFrameLayout} should attempt to achieve
   * following the next layout pass.
   *
   * <p>If the aspect ratio provided differs from the aspect ratio of the content inside this view
   * (ie. the image or video has a different aspect ratio), the view is resized based on
   * #getResizeMode().
   *
   * @param widthHeightRatio The aspect ratio to attempt to achieve (expressed as width / height).
   */
  public void setAspectRatio(float widthHeightRatio) {
    // Exact float comparison, so any change, however small, triggers a relayout.
    if (aspectRatio != widthHeightRatio) {
      aspectRatio = widthHeightRatio;
      requestLayout();
    }
  }

  /**
   * Sets the {@link AspectRatioListener}. Pass null to clear the listener.
   *
   * @param listener The listener to inform about aspect ratio changes.
   */
  public void setAspectRatioListener(AspectRatioListener listener) {
    this.aspectRatioListener = listener;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (aspectRatio <= 0) {
      // Aspect ratio not set.
      return;
    }

    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    float viewAspectRatio = (float) width / height;
    // Positive when the target is wider than the measured box. For example, a 16:9 target (1.78)
    // in a 1000x1000 box gives 0.78.
    float aspectDeformation = aspectRatio / viewAspectRatio - 1;

    // Within 1% nothing is resized, but the listener is still called, with mismatch false.
    if (Math.abs(aspectDeformation) <= 0.01f) {
      // We're within the allowed tolerance.
      updater.targetAspectRatio = aspectRatio;
      updater.naturalAspectRatio = viewAspectRatio;
      updater.aspectRatioMismatch = false;
      // Schedule an update if necessary.
      if (!updater.scheduled) {
        updater.scheduled = true;
        post(updater);
      }
      return;
    }

    switch (resizeMode) {
      case 0:
        // Shrink whichever dimension is too large for the aspect ratio.
        if (aspectDeformation > 0) {
          // The box is too tall. A 1000x1000 box at 1.78 becomes 1000x562, since the cast
          // truncates 562.5.
          height = (int) (width / aspectRatio);
        } else {
          // The box is too wide, so the width is cut to match the height.
          width = (int) (height * aspectRatio);
        }
        break;

      case 1:
        // Resize vertically given the width.
        height = (int) (width / aspectRatio);
        break;

      case 2:
        // Resize horizontally given the height.
        width = (int) (height * aspectRatio);
        break;

      case 4:
        // Grow whichever dimension is too small for the aspect ratio.
        if (aspectDeformation > 0) {
          // Too tall for the target, so the width grows instead. 1000x1000 at 1.78 becomes
          // 1777x1000.
          width = (int) (height * aspectRatio);
        } else {
          height = (int) (width / aspectRatio);
        }
        break;

      default:
        // Keep the measured size.
        break;
    }
    updater.targetAspectRatio = aspectRatio;
    updater.naturalAspectRatio = viewAspectRatio;
    updater.aspectRatioMismatch = true;
    // Schedule an update if necessary.
    if (!updater.scheduled) {
      updater.scheduled = true;
      post(updater);
    }
    // Measures again with the adjusted size as exact specs; the first super call only supplied the
    // natural dimensions.
    super.onMeasure(
        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
  }

  /** Helper for calling {@link AspectRatioListener#onAspectRatioChanged} after layout. */
  public final class AspectRatioUpdater implements Runnable {

    /**
     * Written in onMeasure and read when the posted runnable runs on the view's thread.
     */
    public float targetAspectRatio;
    public float naturalAspectRatio;
    public boolean aspectRatioMismatch;
    public boolean scheduled;

    @Override
    public void run() {
      // Cleared first so the next measure pass can post a new callback.
      scheduled = false;
      if (aspectRatioListener != null) {
        aspectRatioListener.onAspectRatioChanged(targetAspectRatio, naturalAspectRatio, aspectRatioMismatch);
      }
    }
  }
}
