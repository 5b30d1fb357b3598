/*
 * A TextView used as one text tab, with the same bookkeeping as TabImage: a key string, an index,
 * left and right edges, first and last flags and a touch-focus flag. Both constructors set
 * list_item_selector as the background, so the selected state that TabView toggles can change how
 * the tab is drawn.
 */
package com.torvenia.android.ui.core.components.Tablist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvenia.android.R;

public class TabText extends TextView
{

    private int index;
    private boolean isFirst;
    private boolean isLast;
    private boolean focusedByTouch;
    private String extra;				//文本信息
    private int leftX;					//左边界
    private int rightX;					//右边界

    public TabText(Context context)
    {
        super(context);
        this.setBackgroundResource(R.drawable.list_item_selector);
    }

    public TabText(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        this.setBackgroundResource(R.drawable.list_item_selector);
    }

    /**
     * Chains across a row: with widths 60 and 90, calculatePosition(0, true, false) returns 60 and
     * calculatePosition(60, false, true) returns 150; an unmeasured tab returns leftX unchanged.
     */
    public int calculatePosition(int leftX, boolean isFirst, boolean isLast)
    {
        this.leftX = leftX;
        rightX = leftX + getMeasuredWidth();	//计算右边界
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
        focusedByTouch = focusedByTouchIn;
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
