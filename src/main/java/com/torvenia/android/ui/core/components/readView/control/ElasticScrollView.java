/*
 * Vertical ScrollView that, from either constructor, always allows over-scrolling. Content can
 * then be dragged past its ends.
 */
package com.torvenia.android.ui.core.components.readView.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可越界回弹的竖直滚动视图
 */
public class ElasticScrollView extends ScrollView {

	public ElasticScrollView(Context context) {
		super(context);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}
}
