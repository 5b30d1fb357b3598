/*
 * An ImageView used as one image tab: it stores the key string TabView files it under, an index,
 * its left and right edges along the tab strip, whether it is first or last, and whether touch
 * gave it focus. calculatePosition fills the edge fields from the measured width.
 */
package com.torvenia.android.ui.core.components.Tablist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TabImage extends ImageView
{
   private String extra;		//文本信息
   private int leftX;				//左边界
    private int rightX;			//右边界
   private int index;
   private boolean isFirst;
   private boolean isLast;
	private boolean focusedByTouch;
	
	public TabImage(Context context)
    {
        super(context);
    }

    public TabImage(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
    }

    /**
     * Call this after measurement, since an unmeasured view has width 0 and its right edge then
     * equals its left; the return value is the next tab's left edge, so a tab at 0 that measures
     * 80 returns 80.
     */
    public int  calculatePosition(int leftX, boolean isFirst, boolean isLast)
    {
    	this.leftX = leftX;
    	rightX = leftX + getMeasuredWidth();
    	this.isFirst = isFirst;
    	this.isLast = isLast;
        return rightX;
    }

    public String getExtra()
    {
        return extra;
    }

    public int getIndex()
    {
        return index;
    }

    public int getLeftPos()
    {
        return leftX;
    }

    public int getRightPos()
    {
        return rightX;
    }

    public boolean isFirst()
    {
        return isFirst;
    }

    public boolean isLast()
    {
        return isLast;
    }

    public void setExtra(String s)
    {
        extra = s;
    }

  
    public void setFocusedByTouch(boolean focusedByTouchIn)
    {
    	this.focusedByTouch = focusedByTouchIn;
    }
    public void setIndex(int index)
    {
        this.index = index;
    }

    public boolean wasFocusedByTouch()
    {
        return focusedByTouch;
   }
}
