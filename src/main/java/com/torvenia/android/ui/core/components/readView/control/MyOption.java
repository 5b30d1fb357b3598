/*
 * A clickable row with a label and a check image that toggles its own selected state on click. sel
 * records the state and picks one of four drawables by selected state and type, decoding the
 * bitmap on every call. Type affects the image only at the next sel call, so setType should be
 * followed by sel.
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

public class MyOption extends LinearLayout{
	public static final int TYPE_MULTI = 1;//复选
	public static final int TYPE_REDIO = 2;//单选
	
	private long mId;
	private boolean isSeled = false;
	private int mType = TYPE_MULTI;
	
	private View mView;
	
	public MyOption(Context context, String label) {
		super(context);
		
		mView = LayoutInflater.from(context).inflate(
				R.layout.myoption, null);
		addView(mView);
		
		TextView tv = (TextView) mView.findViewById(R.id.text);
		tv.setText(label);
		
		this.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// A plain toggle; a container can replace this listener to change the behaviour.
				sel(!isSeled);
			}
			
		});
		sel(isSeled);
	}
	
	public long id(){
		return mId;
	}

	public void setId(long id){
		mId = id;
	}
	
	public void setType(int type){
		mType = type;
	}
	
	public boolean getIsSeled(){
		return isSeled;
	}
	
	public void sel(boolean isSeled){
		this.isSeled = isSeled;
		ImageView imgvIsSel = (ImageView)mView.findViewById(R.id.img);
		
		int resId;
		// Any type other than TYPE_MULTI uses the exclusive images.
		if(isSeled){
			if(mType == TYPE_MULTI){
				resId = R.drawable.check_on;
			}else{
				resId = R.drawable.exclusive_selected;
			}
		}else{
			if(mType == TYPE_MULTI){
				resId = R.drawable.check_off;
			}else{
				resId = R.drawable.exclusive_unselected;
			}
		}
		Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
		imgvIsSel.setImageBitmap(bitmap);
	}
}
