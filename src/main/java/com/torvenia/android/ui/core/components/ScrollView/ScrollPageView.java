/*
 * Hosts child views in a FrameLayout, placing each one through ViewMediator at the next position
 * and remembering that position under a caller-chosen key so getViews can look it up later. Clicks
 * on the container itself go to an optional ScrollViewClickListener. The two-argument constructor,
 * which layout inflation uses, also derives a usable height from the window height.
 */
package com.torvenia.android.ui.core.components.ScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.ui.core.ViewBuilder;
import com.torvenia.android.ui.core.ViewMediator;

import java.util.Hashtable;

public class ScrollPageView extends FrameLayout implements View.OnClickListener{

	private Context context;
	private Hashtable<String, Integer> views;
	private ScrollViewClickListener scrollViewClickListener ;
	private int index = 0;
	int WinHeight;

	public ScrollPageView(Context context){
		super(context);
		this.context = context;
		views = new Hashtable<String, Integer>();
		setOnClickListener(this);
		AndroidApplication.Instance().getWinHeight();
		index = 0;
	}

	public ScrollPageView(Context context,AttributeSet attributeset){
		super(context,attributeset);
		this.context = context;
		views = new Hashtable<String, Integer>();
		setOnClickListener(this);
		// Subtracts fixed amounts by height band: 800 gives 800-49-65-50 = 636, 600 gives
		// 600-49-65-5 = 481, and 400 gives 400-49-65 = 286.
		int screenH = AndroidApplication.Instance().getWinHeight();
		if(screenH>=800){
			WinHeight = screenH - 49 - 65 - 50;
		}else if(screenH>=480 && screenH<800){
			WinHeight = screenH - 49 - 65 - 5;
		}else{
			WinHeight = screenH - 49 - 65;
		}
		index = 0;
	}
	public static ScrollPageView createScrollPageView(Context context)
	{
		
		int screenH = AndroidApplication.Instance().getWinHeight();
		// The cast requires the root element of scroll_page_view_layout to be a ScrollPageView;
		// with a null parent the root's layout attributes are not applied.
		return (ScrollPageView) LayoutInflater.from(context).inflate(R.layout.scroll_page_view_layout, null);
	}
	public static ScrollPageView createBottomScrollPageView(Context context){

		return (ScrollPageView) LayoutInflater.from(context).inflate(R.layout.scroll_page_view_layout, null);
	}

	/**
	 * @param key 子VIEW key
	 */
	public void addChildView(ViewBuilder viewBuilder,String key,boolean isH) {
		// Positions count up from 0 in the order views are added; reusing a key points it at the
		// newer position, and a null key makes Hashtable throw NullPointerException.
		ViewMediator.Instance().addView(this, viewBuilder,index,false);
		views.put(key, index);
		index++;
	} 
	/**
	 * Returns -1 when the key was never added.
	 */
	public int getViews(String key)
	{
		int re = -1;
		if(views.get(key) != null){
			re = views.get(key);
		}
		return re;
	}

	public void onClick(View view){
		if(scrollViewClickListener != null){
			scrollViewClickListener.onScrollViewClick(view);
		}
	}
	
	public void setScrollViewClickListener(ScrollViewClickListener scrollViewClickListener){
		this.scrollViewClickListener = scrollViewClickListener;
		
	}
	public interface ScrollViewClickListener{
		public abstract void onScrollViewClick(View view);
	}
}
