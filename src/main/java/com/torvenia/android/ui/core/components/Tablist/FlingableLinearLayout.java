/*
 * A LinearLayout that creates a Scroller from its context during construction and holds optional
 * scroll and fling listener references. TabView looks it up as its tab container and registers
 * itself as the OnScrollListener. Nothing in this class assigns scrollable after initialization,
 * so isScrollable reports true.
 */
package com.torvenia.android.ui.core.components.Tablist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class FlingableLinearLayout extends LinearLayout {
    private boolean scrollable = true;					//是否移动
    /**
     * Created in init, which both constructors call, so it is non-null once construction finishes.
     */
    private Scroller scroller;
    
    public FlingableLinearLayout(Context context)
    {
        super(context);
        init();
    }

    public FlingableLinearLayout(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        init();
    }

    private OnScrollListener scrollListener;//滚动监听器
    private OnFlingListener flingListener;//fling监听器
    private boolean notifyFlingFinished;//是否移动完成的位置
    
    private void init()
    {
        scroller = new Scroller(getContext());
    }

    public boolean isScrollable()
    {
        return scrollable;
    }

    //设置滚动监听器
    public void setOnScrollListener(OnScrollListener onScrollListener)
    {
        scrollListener = onScrollListener;
    }

    //设置fling监听器
    public void setOnFlingListener(OnFlingListener onFlingListener)
    {
        flingListener = onFlingListener;
    }

    //滚动监听接口
    public static interface OnScrollListener
    {
        public abstract void onScrollChanged(int x1, int y1, int x2, int y2);
    }

    //fling监听接口
    public static interface OnFlingListener
    {
        public abstract void onFlingFinished(int x, int y);
    }
}
