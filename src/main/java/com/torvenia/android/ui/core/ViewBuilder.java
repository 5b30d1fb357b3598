/*
 * Abstract base for objects that build a view of type T and keep it for reuse. Subclasses supply
 * buildView and decide through isStale whether a cached curView may still be handed out;
 * getCurrentView returns it only while it is not stale. A shared no-data view, a shown-on-screen
 * hook, and menu key, label and image arrays are also kept here for callers and subclasses.
 */
package com.torvenia.android.ui.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torvenia.android.R;
import com.torvenia.android.application.UIActionMessage;

/**
 * 负责构建各种View，同时提供各种View检索和更新通知，  其实现类包含了各种View的内容
 * 
 * @param <T> 构建出的视图类型
 */
public abstract class ViewBuilder<T> {
	// View的容器，所有的View最终要显示在这里
	protected FrameLayout parentView;
	// View的Context引用
	protected Context context = null;
	// View初始化使用的数据引用
	protected UIActionMessage mUIActionMessage = null;
	// 当前View的引用，因为View的建立需要花费时间，所以在建立一个视图之后，缓存引用
	protected T curView = null;
	// 标识当前View的建立时间戳，用于判断View是否已经过期
	protected long curViewTimestamp = 0;
	// 当前需要构建得View数据名称，--自定义
	protected String resourceName = null;
	// 页码
	private int pageNumber;
	/**
	 * The three menu arrays are stored and returned by reference, so changes a caller makes to an
	 * array passed in or returned are seen by every holder.
	 */
	private String MenuKey[];// 保存主菜单有关的Key值
	private String Menu[];// 保存主菜单显示内容
	private Bitmap MenuImage[];// 保存主菜单图片

	public String[] getMenuKey() {
		return MenuKey;
	}

	public void setMenuKey(String[] menuKey) {
		MenuKey = menuKey;
	}

	public String[] getMenu() {
		return Menu;
	}

	public void setMenu(String[] menu) {
		Menu = menu;
	}

	public void setMenuImage(Bitmap[] menuImage) {

		MenuImage = menuImage;
	}

	public Bitmap[] getMenuImage() {
		return MenuImage;
	}

	/**
	 * The context is needed later by buildFailedView to get a LayoutInflater.
	 */
	public ViewBuilder(Context context) {
		this.context = context;
	}

	public void setUIActionMessage(UIActionMessage actionMessage) {
		this.mUIActionMessage = actionMessage;
	}

	public UIActionMessage getmUIActionMessage() {
		return mUIActionMessage;
	}

	/**
	 * 构建新的视图。需要从数据获取构建视图所需要的信息，同时负责在视图数据发生变化时，仅做出修改操作
	 */
	public abstract T buildView();

	/**
	 * Inflates a new no_data layout on each call with no parent, so the caller can attach the
	 * returned view to any container.
	 */
	public View buildFailedView() {
		View nodata = LayoutInflater.from(context).inflate(R.layout.no_data,null);
		return nodata;
	}

	/**
	 * 用于判断当前的视图是否不再有效
	 */
	protected abstract boolean isStale();

	/**
	 * 检测当前View是否有效，如果已经过期则返回NULL
	 */
	public Object getCurrentView() {
		// A null result tells the caller to build a fresh view instead of reusing curView.
		return isStale() ? null : curView;
	}

	/**
	 * 视图显示在框架时调用该函数
	 * 
	 * @param isShownOnScreen 是否显示在屏幕上
	 */
	protected void onRequestViewShown(boolean isShownOnScreen) {
		// empty, to be overwritten, when it's necessary
	}

	public int getPageNumber() {
		return pageNumber;
	}

}
