/*
 * Builds a channel row from vw_channellist_item and keeps references to its icon, title and info
 * views. The inflated row is not added to this layout, so callers must place getView() themselves.
 * The setters write straight into those views, and the int overloads take resource ids.
 */
package com.torvenia.android.ui.core.components.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.android.R;

public class ChannelListItemView extends LinearLayout {

	private Context context;
	public ImageView icon;
	private TextView text;
	private TextView info;
	private View convertView;

	public ChannelListItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ChannelListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
	
		// The row is inflated with no parent and never attached, so this LinearLayout stays empty.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.vw_channellist_item, null);
		
		icon = (ImageView) convertView.findViewById(R.id.img);
		text = (TextView) convertView.findViewById(R.id.title);
		info = (TextView) convertView.findViewById(R.id.info);

	}

	public View getView() {
		return this.convertView;
	}

	public void setIcon(int resid) {
		icon.setImageResource(resid);
	}
	
	/**
	 * This overload sets a decoded bitmap directly, whereas the overload taking an int loads an
	 * image resource.
	 */
	public void setIcon(Bitmap bm) {
		icon.setImageBitmap(bm);
	}
	
	public ImageView getIcon(){
		return icon;
	}

	/**
	 * This overload takes a string resource id, unlike the one taking a String.
	 */
	public void setText(int resid) {
		text.setText(resid);
	}

	public void setText(String res) {
		text.setText(res);
	}

	public void setInfo(int resid) {
		info.setText(resid);
	}

	public void setInfo(String res) {
		info.setText(res);
	}

}
