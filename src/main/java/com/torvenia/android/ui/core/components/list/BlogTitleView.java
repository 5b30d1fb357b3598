/*
 * Shows one blog entry as a list row by inflating blog_item into this vertical layout. Each setter
 * keeps its value in a field and writes it to the child view with the matching id, and the avatar
 * and body text are handed to HeadImageView and FaceTextView. The read and comment counts start at
 * 0.
 */
package com.torvenia.android.ui.core.components.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.android.R;

public class BlogTitleView extends LinearLayout{
	private CharSequence mUserName="";
	private String mTime="";
	private long mId;
	private int mCommentCount;
	private int mReadCount;
	private int mFlowerNum;
	private int mEggNum;
	private int mUserLevel;
	private Drawable lastColor;
	private View mView;
	public BlogTitleView(Context context) {
		super(context);
		init();
	}
	public BlogTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	private void init()
	{	
		this.setOrientation(LinearLayout.VERTICAL);
		// The layout is inflated with no parent before being added, so the root's XML layout
		// params are not applied.
		mView = LayoutInflater.from(getContext())
		.inflate(R.layout.blog_item,null);
		this.setBackgroundResource(R.drawable.list_item_selector);
		this.addView(mView);
		// These calls run after addView so the count views show "0" before any data arrives.
		setReadCount(0);
		setCommentCount(0);
	}
	
	public void setBlogId(long id)
	{
		mId=id;
	}
	
	public long getBlogId()
	{
		return mId;
	}
	/**
	 * The avatar may come from memory, a local file or a network request, as decided inside
	 * HeadImageView.
	 */
	public void setHeadIcon(String imgName)
	{
		HeadImageView imgHead = (HeadImageView) mView.findViewById(R.id.blog_head_img);
		imgHead.setHeadName(imgName);
	}
	/**
	 * Emoticon tags in the text are shown as images by FaceTextView.
	 */
	public void setContent(String text)
	{
		FaceTextView  faceView = (FaceTextView) mView.findViewById(R.id.blog_title);
		faceView.setContent(text);
	}
	public void setTime(String time)
	{
		mTime=time;
		TextView tv = (TextView) mView.findViewById(R.id.blog_time);
		tv.setText(time);
	}
	public void setReadCount(int readCount)
	{
		mReadCount = readCount;
		TextView tv = (TextView)mView.findViewById(R.id.blog_readCount);
		tv.setText(String.valueOf(mReadCount));
	}
	/**
	 * The level is only stored; no view is updated.
	 */
	public void setUserLevel(int level)
	{
		mUserLevel = level;
	}
	public void setUserName(CharSequence userName)
	{
		mUserName=userName;
		TextView tv=(TextView) mView.findViewById(R.id.blog_username);
		// String.valueOf on a null name shows the text "null".
		tv.setText(String.valueOf(mUserName));
	}
	public void setCommentCount(int commentCount)
	{
		mCommentCount = commentCount;
		TextView tv = (TextView) mView.findViewById(R.id.blog_commentCount);
		tv.setText(String.valueOf(mCommentCount));
	}
	public void setFlowerNum(int flowerNum)
	{
		mFlowerNum = flowerNum;
		TextView fv = (TextView)mView.findViewById(R.id.blog_flowerCount);
		fv.setText(String.valueOf(mFlowerNum));
	}
	public void setEggNum(int eggNum)
	{
		mEggNum = eggNum;
		TextView fv = (TextView)mView.findViewById(R.id.blog_eggCount);
		fv.setText(String.valueOf(mEggNum));
	}
	
	/**
	 * Passing false clears the icon in the same way that removeHaspicIcon does.
	 */
	public void setHasPic(boolean hasPic){
		ImageView hasPicIcon = (ImageView) mView.findViewById(R.id.is_haspic);
		if(hasPic){
			hasPicIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_pic));
		}else{
			hasPicIcon.setImageBitmap(null);
		}
	}

	public void removeHaspicIcon(){
		ImageView hasPicIcon = (ImageView) mView.findViewById(R.id.is_haspic);
		hasPicIcon.setImageBitmap(null);
	}
}
