/*
 * Places a view produced by a ViewBuilder into a FrameLayout. Each entry point first asks getView
 * for the builder's cached view or a newly built one, falls back to the builder's no-data view,
 * then calls onRequestViewShown(true). The static ourViewMediator holds the most recently
 * constructed instance and is what Instance returns.
 */
package com.torvenia.android.ui.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;

/**
 * View的中介者
 * 
 */
public class ViewMediator {
	private Context context;
	/**
	 * Created at class load without a context; each later constructor call replaces it.
	 */
	static ViewMediator ourViewMediator = new ViewMediator();

	public ViewMediator(Context context) {// 构造函数
		this.context = context;
		ourViewMediator = this;
	}

	public ViewMediator() {// 构造函数
		ourViewMediator = this;
	}

	public static ViewMediator Instance() {
		return ourViewMediator;
	}

	public<T extends View>  void addResourceView(FrameLayout frameLayout, ViewBuilder<T> viewBuilder) {

		View view = (View) getView(viewBuilder);
		if (view == null ) {
			view = viewBuilder.buildFailedView();
		}

		if (view != null) {
			// Clearing the container first means it shows only this one view.
			frameLayout.removeAllViews();
			frameLayout.addView(view);
			viewBuilder.onRequestViewShown(true);
		}
	}

	public <T extends View> void addView(FrameLayout frameLayout,
			ViewBuilder<T> viewBuilder, int index, boolean flag, int WinHeight) {
		View view = (View) getView(viewBuilder);
		if (view == null) {
			view = viewBuilder.buildFailedView();
		}

		if (view != null) {
			viewBuilder.onRequestViewShown(true);
		}
		// With flag false the view is still added but is GONE, so it takes no space until made
		// visible.
		if (!flag) {
			view.setVisibility(View.GONE);
		}
		// Width fills the container; height is the WinHeight value in pixels.
		frameLayout.addView(view, index, new Gallery.LayoutParams(
				Gallery.LayoutParams.FILL_PARENT, WinHeight));
	}

	public <T extends View> void addView(FrameLayout frameLayout,
			ViewBuilder<T> viewBuilder, int index, boolean flag) {
		View view = (View) getView(viewBuilder);
		if (view == null) {
			view = viewBuilder.buildFailedView();
		}
		if (view != null) {
			viewBuilder.onRequestViewShown(true);
		}
		if (!flag) {
			view.setVisibility(View.GONE);
		}
		frameLayout.addView(view, index, new Gallery.LayoutParams(
				Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
	}

	/**
	 * The callers cast the result to View, so a builder passed here must build a View.
	 */
	private <T> Object getView(ViewBuilder<T> viewBuilder) {
		Object view = viewBuilder.getCurrentView();
		if (view == null) {
			view = viewBuilder.buildView();
		}
		return view;
	}

}
