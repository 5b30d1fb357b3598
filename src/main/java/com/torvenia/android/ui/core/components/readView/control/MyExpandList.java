/*
 * Builds a vertical list of collapsible rows from parallel title and child arrays, placing each
 * child view inside an inflated item layout. Rows with a child start hidden and toggle on a header
 * click, which switches the background, the title color and, while is is true, the icon. Rows with
 * a null child get no click handler. Each row adds one view, so its position here matches its
 * title index, which the setters use through getChildAt.
 */
package com.torvenia.android.ui.core.components.readView.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.android.R;

public class MyExpandList extends LinearLayout {
	private static Bitmap imgIconClose;
	private static Bitmap imgIconOpen;
	private boolean[] childIsShow;
	private Context context;//上下文对象
	/**
	 * Leaves the list empty; only the other constructor creates rows.
	 */
	public MyExpandList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyExpandList(Context context, String[] title, View[] child) {
		super(context);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(0xFFCCCCCC);
		// One expanded flag per row, all starting false.
		childIsShow = new boolean[title.length];
		imgIconClose = BitmapFactory.decodeResource(context.getResources(), R.drawable.close);
		imgIconOpen = BitmapFactory.decodeResource(context.getResources(),R.drawable.open);
		createExpandList(title,child);
	}
	/**
	 * 创建可展开的List
	 * @param 标题名称 title
	 * @param 要现在到标题名称下的View child
	 */
	private void createExpandList(String[] title, View[] child) {
		int n = title.length;
		for (int i = 0; i < n; i++) {
			// child must be at least as long as title.
			createPerListItem(i,title[i],(View)child[i]);
		}
	}
	
	/**
	 * 创建展开的项
	 * @param 在每组中的位置编号 index
	 * @param 该项的标题名称 title
	 * @param 要现在到标题名称下的View child
	 */
	private void createPerListItem(final int index,String title, final View childV) {
		View view = LayoutInflater.from(context).inflate(R.layout.expand_list_item_sjm, null);
		final TextView txtvTitleE = (TextView) view.findViewById(R.id.titleTxtv_E);
		// The English title stays hidden until setEnglishTitle shows it for that row.
		txtvTitleE.setVisibility(View.GONE);
		final TextView titleTxtv = ((TextView) view.findViewById(R.id.titleTxtv));
		titleTxtv.setText(title);
		final ImageView imgvIcon = (ImageView) view.findViewById(R.id.icon);
		imgvIcon.setImageBitmap(imgIconClose);
		
		View titleV = view.findViewById(R.id.titleLayout);
		LinearLayout childLayout = (LinearLayout) view.findViewById(R.id.child);
		// Clears whatever the inflated child container holds, so the passed view is its only
		// content.
		childLayout.removeAllViews();
		if (childV != null) {
			childLayout.addView(childV);

			titleV.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					childIsShow[index] = !childIsShow[index];
					if (childIsShow[index]) {
						v.setBackgroundResource(R.drawable.expand_open);
						titleTxtv.setTextColor(Color.WHITE);	
						if(is)
							imgvIcon.setImageBitmap(imgIconOpen);	
						childV.setVisibility(View.VISIBLE);
					} else {
						v.setBackgroundResource(R.drawable.expandable);
						titleTxtv.setTextColor(v.getResources().getColor(R.color.title_nosel_font));	
						if(is)
							imgvIcon.setImageBitmap(imgIconClose);
						childV.setVisibility(View.GONE);
					}
				}
			});
		}
		addView(view);
		// Hiding the child once the item is added makes each row start collapsed, matching its
		// false flag.
		if (childV != null) {
			childV.setVisibility(View.GONE);
		}
	}
	/**
	 * index counts rows in creation order.
	 */
	public void setEnglishTitle(int index,String etitle){
		TextView txtvTitle = (TextView) getChildAt(index).findViewById(R.id.titleTxtv_E);
		txtvTitle.setVisibility(View.VISIBLE);
		txtvTitle.setText(etitle);
	}
	
	/**
	 * Read at each click, so a change affects only the next toggle; icons already shown stay as
	 * they are.
	 */
	boolean is = true;
	public void setIsShowIcon(boolean is){
		this.is = is;
	}
	
	/**
	 * Replaces one row's title text; the overload below replaces its icon bitmap.
	 */
	public void xgPerListItem(int index,String title){
		TextView txtvTitle = (TextView) getChildAt(index).findViewById(R.id.titleTxtv);
		txtvTitle.setText(title);
	}
	public void xgPerListItem(int index,Bitmap bm){
		ImageView imgvIcon = (ImageView) getChildAt(index).findViewById(R.id.icon);
		imgvIcon.setImageBitmap(bm);
	}
}
