/*
 * Builds a vertical list of collapsible rows from parallel title and English title arrays,
 * inflating one item per title. Clicking a row header flips that row's flag in childIsShow, swaps
 * its background and icon, and shows or hides the child view inside the item's layout. setListIcon
 * replaces the open and close icons with fixed bitmaps and stops the swapping.
 */
package com.torvenia.android.ui.core.components.readView.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.android.R;

//可多项展开
public class MyExpandEList extends LinearLayout {
	/**
	 * Static bitmaps are shared by every instance, and each constructor overwrites
	 * them.
	 */
	private static Bitmap imgIconClose;
	private static Bitmap imgIconOpen;
	/**
	 * Expanded flag per row, indexed like title; all rows start collapsed.
	 */
	private boolean[] childIsShow;
	/**
	 * Once true, header clicks no longer change the icons.
	 */
	private boolean isSetIconOver = false;
	private Context context;//上下文对象
	private ImageView[] imgvIcons;
	public MyExpandEList(Context context, String[] titleE,String[] title, View[] child) {
		super(context);
		isSetIconOver = false;
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(0xFFCCCCCC);
		// createExpandList indexes both arrays by title position, so titleE must be at least as
		// long as title.
		childIsShow = new boolean[title.length];
		imgIconClose = BitmapFactory.decodeResource(context.getResources(), R.drawable.close);
		imgIconOpen = BitmapFactory.decodeResource(context.getResources(),R.drawable.open);
		imgvIcons = new ImageView[titleE.length];
		createExpandList(titleE,title,child);
	}
	/**
	 * 创建可展开的List
	 * @param 带英文的标题名称 titleE
	 * @param 标题名称 title
	 */
	private void createExpandList(String[] titleE,String[] title, View[] child) {
		// Each item receives null as its child; the part that shows and hides is the child view
		// inside the inflated item layout.
		int n = title.length;
		for (int i = 0; i < n; i++) {
			createPerListItem(i,titleE[i],title[i],null);
		}
	}
	/**
	 * 创建展开的项
	 * @param 在每组中的位置编号 index
	 * @param 该项的带英文的标题名称 titleE
	 * @param 该项的标题名称 title
	 */
	private void createPerListItem(final int index,String titleE,String title, final View childV) {
		View view = LayoutInflater.from(context).inflate(R.layout.expand_elist_item_sjm, null);
		TextView titleTxtv = ((TextView) view.findViewById(R.id.titleTxtv));
		titleTxtv.setText(title);
		((TextView) view.findViewById(R.id.titleETxtv)).setText(titleE);
		imgvIcons[index] = (ImageView) view.findViewById(R.id.icon);
		imgvIcons[index].setImageBitmap(imgIconClose);
		
		View titleV = view.findViewById(R.id.titleLayout);
		final View titleLayout = titleV;
		final View childV2 = view.findViewById(R.id.child);
		titleLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag starts false, so the first click on a row expands it.
				childIsShow[index] = !childIsShow[index];
				if (childIsShow[index]) {
					v.setBackgroundResource(R.drawable.list_sel_back);
					if(!isSetIconOver)
						imgvIcons[index].setImageBitmap(imgIconOpen);
					childV2.setVisibility(View.VISIBLE);
				} else {
					v.setBackgroundResource(R.drawable.list_nosel_back);
					if(!isSetIconOver)
						imgvIcons[index].setImageBitmap(imgIconClose);
					childV2.setVisibility(View.GONE);
				}
			}
		});
		addView(view);
	}
	/**
	 * bmp is read by row position up to imgvIcons.length, so it needs one bitmap per row, in
	 * order.
	 */
	public void setListIcon(Bitmap[] bmp){
		int n = imgvIcons.length;
		for(int i=0;i<n;i++){
			imgvIcons[i].setImageBitmap(bmp[i]);
		}
		isSetIconOver = true;
	}
}
