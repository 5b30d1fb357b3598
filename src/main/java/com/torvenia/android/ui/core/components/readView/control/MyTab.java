/*
 * Builds a row of text tabs inside a vertical container and reports which tab the user picks.
 * createTabItem must run first: it fills tex with one TextView per label, each with a view id
 * equal to its index, and adds them as one horizontal row. setFocusIndex and the tab click handler
 * both walk tex to give one tab the selected state and highlight colour and the others the plain
 * colour. They then record the index in currTabIndex and pass it to the OnMyTabClickListener.
 * setTitle relabels an existing tab in place.
 */
package com.torvenia.android.ui.core.components.readView.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.android.R;

/**
 * 【功能】此为自定义 tab 控件
 * 
 */

public class MyTab extends LinearLayout {
	/**
	 * Text size of each tab, in scaled pixels, the default unit of TextView.setTextSize.
	 */
	private final static int TabItemFontSize = 15; // 文本字体大小
	/**
	 * Labels longer than this many characters are cut to this length and get "..." appended.
	 */
	private final static int MaxTabItemFontNum= 4; // 最大文本显示字数	
	
	private OnMyTabClickListener myTabListener;	
	/**
	 * One TextView per tab, with the array index equal to the view id; null until createTabItem
	 * runs, and replaced on each call.
	 */
	private TextView[] tex;
	/**
	 * Starts at 0 to match the tab that createTabItem highlights; taps and setFocusIndex change
	 * it.
	 */
	public int currTabIndex = 0;
	private Context context;

	public MyTab(Context t) {
		super(t);

		context = t;

		// Fills the parent's width and wraps its height; each createTabItem call adds one tab row
		// below any earlier ones.
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public MyTab(Context t, AttributeSet a) {
		super(t, a);

		context = t;

		this.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setOnMyClickListener(OnMyTabClickListener l) {
		myTabListener = l;
	}

	public interface OnMyTabClickListener {
		void onMyTabClick(int index);
	}

	/**
	 * Highlights the tab at index and notifies the listener. The call is ignored before
	 * createTabItem or when index is out of range. currTabIndex follows it.
	 */
	public void setFocusIndex(int index) {
		if (tex == null) {
			return;
		}

		if (index < 0 || index >= tex.length) {
			return;
		}

		int n = tex.length;
		for (int i = 0; i < n; i++) {
			if (i == index) {
				tex[i].setSelected(true);
				tex[i].setTextColor(context.getResources().getColor(
						R.color.tab_font_color));
			} else {
				tex[i].setSelected(false);
				tex[i].setTextColor(context.getResources().getColor(
						R.color.notab_font_color));
			}
		}

		currTabIndex = index;
		// A listener must already be registered through setOnMyClickListener, because it is called
		// here directly.
		myTabListener.onMyTabClick(index);
	}

	public void setTitle(int index, String title) {
		if (tex == null) {
			return;
		}

		if (index < 0 || index >= tex.length) {
			return;
		}

		if (tex[index] != null) {
			tex[index].setText(title);
		} else {
			tex[index].setText("文章");
		}
	}

	/**
	 * Needs at least one label, because tab 0 is highlighted at the end.
	 */
	public void createTabItem(String[] tabItems) {
		tex = new TextView[tabItems.length];

		LinearLayout linearLayout = new LinearLayout(context);
		// The row and every tab are a fixed 45 pixels high.
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 45));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout.setBackgroundResource(R.drawable.tab_line);

		int n = tabItems.length;
		
		for (int i = 0; i < n; i++) {
			tex[i] = new TextView(context);
			// The id doubles as the tab index, which the click handler reads back with v.getId().
			tex[i].setId(i);
			tex[i].setBackgroundResource(R.drawable.tab_btn_selector);
			tex[i].setPadding(4, 0, 4, 0);
			tex[i].setLayoutParams(new LinearLayout.LayoutParams(  
	                LayoutParams.WRAP_CONTENT, 45));
			tex[i].setSelected(false);			
			tex[i].setGravity(Gravity.CENTER);
			tex[i].setTextSize(TabItemFontSize);
			
			// Example with the limit of 4: "Settings" becomes "Sett...". The shortened text is
			// written back into the caller's tabItems array.
			if (tabItems[i].length() > MaxTabItemFontNum) {
				tabItems[i] = tabItems[i].substring(0, MaxTabItemFontNum) + "..."; 
			}
			
			tex[i].setText(tabItems[i]);
			
			// A single tab gets no click listener, so tapping it changes nothing.
			if (n > 1) {				
				tex[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = v.getId();						
						int n = tabItems.length;
						for (int i = 0; i < n; i++) {
							if (i == id) {
								tex[i].setSelected(true);
								tex[i].setTextColor(context.getResources()
										.getColor(R.color.tab_font_color));
							} else {
								tex[i].setSelected(false);
								tex[i].setTextColor(context.getResources()
										.getColor(R.color.notab_font_color));
							}
						}
						
						// The highlight always moves, but currTabIndex changes only when a
						// listener is set.
						if (myTabListener != null) {
							currTabIndex = id;
							myTabListener.onMyTabClick(id);
						}
					}
				});
			}
			
			linearLayout.addView(tex[i]);
		}
		
		// Only tab 0 is coloured here; the other tabs keep the TextView default colour until the
		// first selection recolours them all. No listener is notified for this initial state.
		tex[0].setSelected(true);
		tex[0].setTextColor(context.getResources().getColor(R.color.tab_font_color));
		
		this.addView(linearLayout);
	}
}
