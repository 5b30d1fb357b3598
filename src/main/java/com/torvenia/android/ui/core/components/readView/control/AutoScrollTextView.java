/*
 * Single-line TextView that scrolls its text leftward like a ticker by posting itself as a
 * Runnable every 50 ms. init must run after the text is set, because it measures that text;
 * startScroll starts the loop, or restarts it without doubling it.
 */
package com.torvenia.android.ui.core.components.readView.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 横向循环滚动的文字条
 */
public class AutoScrollTextView extends TextView implements Runnable {
	private float textWidth;
	private int offset;

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 单行显示并量出文字宽度
	 */
	public void init() {
		setSingleLine(true);
		setHorizontallyScrolling(true);
		textWidth = getPaint().measureText(getText().toString());
	}

	public void startScroll() {
		removeCallbacks(this);
		post(this);
	}

	public void run() {
		offset += 2;
		// Once the offset passes the text's full width, it jumps to minus the view width, so the
		// text re-enters from the right edge.
		if (offset > textWidth) {
			offset = -getWidth();
		}
		scrollTo(offset, 0);
		postDelayed(this, 50);
	}
}
