/*
 * Gives a tapped view brief feedback. It swaps in a background resource, fades the view to 30%
 * alpha and back, and restores the old background when the fade ends, forwarding every event to
 * the caller's optional listener.
 */
package com.torvenia.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

/**
 * 图片工具：点击反馈动画
 */
public class ImageUtils {

	/**
	 * 把图片resId作为view的背景闪一下，结束后恢复原背景
	 */
	public static Animation setAnimation(Context context, final View view,
			int resId, final Animation.AnimationListener listener,
			Interpolator interpolator) {
		final Drawable old = view.getBackground();
		view.setBackgroundResource(resId);
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.3f);
		animation.setDuration(150);
		// One reverse repeat plays the fade down and then back up at 150 ms each, about 300 ms in
		// all, ending at full alpha.
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		if (interpolator != null) {
			animation.setInterpolator(interpolator);
		}
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation a) {
				if (listener != null) {
					listener.onAnimationStart(a);
				}
			}

			public void onAnimationRepeat(Animation a) {
				if (listener != null) {
					listener.onAnimationRepeat(a);
				}
			}

			public void onAnimationEnd(Animation a) {
				// The old background is restored before the caller's listener runs, so the
				// listener sees the view as it was.
				view.setBackgroundDrawable(old);
				if (listener != null) {
					listener.onAnimationEnd(a);
				}
			}
		});
		view.startAnimation(animation);
		return animation;
	}
}
