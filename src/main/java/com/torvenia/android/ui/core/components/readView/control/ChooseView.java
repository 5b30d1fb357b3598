/*
 * Shows MyOption items as rows of two, built from parallel id and text lists, and reports chosen
 * ids to a ChooseViewListener. setType and setEditble are only read while setItems builds the
 * options, so call them before it. In radio mode one option is tracked as the current selection,
 * set by clicks or selById. In multi mode each option toggles itself, and getIds collects the
 * checked ones.
 */
package com.torvenia.android.ui.core.components.readView.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ChooseView extends LinearLayout {
	public static final int TYPE_MULTI = 1;//复选
	public static final int TYPE_REDIO = 2;//单选
	
	private int mType = TYPE_MULTI;	
	private ChooseViewListener mListener;

	private List<MyOption> mOptList;
	private MyOption mCurSelItem;	
	
	private boolean mEditble;
	
	public interface ChooseViewListener{
		public void onSel(long id);
	};
	
	public void setChooseListener(ChooseViewListener listener){
		mListener = listener;
	}
	
	public ChooseView(Context context) {
		super(context);
		
		mOptList = new ArrayList<MyOption>();
		mCurSelItem = null;
		mEditble = true;
		
		init();
	}
	
	public ChooseView(Context context, AttributeSet attrs){
		super(context, attrs);
		mOptList = new ArrayList<MyOption>();
		mCurSelItem = null;
		
		mEditble = true;
		init();
	}

	private void init(){
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(0xFFC3EBB3);
	}
	
	public void setType(int type){
		mType = type;
	}
	
	/**
	 * Unselects the previous current option, selects the first option whose id matches, and
	 * notifies the listener. An unknown id leaves the selection unchanged and does not notify.
	 */
	public void selById(long id){
		for(MyOption opt : mOptList){
			if(opt.id() == id){
				if(mCurSelItem != null)
					mCurSelItem.sel(false);
				
				mCurSelItem = opt;
				mCurSelItem.sel(true);
				
				if(mListener != null)
					mListener.onSel(mCurSelItem.id());
				break;
			}
		}
	}
	
	public void setEditble(boolean editble){
		mEditble = editble;
	}
	
	public void setItems(List<Long> idList, List<String> textList){
		if(idList == null ||
			textList == null || 
			textList.size() != idList.size()){
			throw new IllegalArgumentException();
		}
		
		MyOption opt;
		LinearLayout ll = null;
		removeAllViews();
		mOptList.clear();
		
		for(int i = 0; i < textList.size(); i++){
			// A new row starts at every even index, so five items give rows of two, two and one.
			if(i % 2 == 0){
				ll = new LinearLayout(this.getContext());
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				
				addView(ll, params);
			}
			
			opt = new MyOption(this.getContext(), textList.get(i));
			opt.setId(idList.get(i));
			opt.setType(mType);
			opt.sel(false);
			
			// Clearing the listener also removes the toggle that MyOption installs on itself, so a
			// non-editable option ignores clicks. In multi mode nothing is set here, and that
			// self-toggle stays.
			if(!mEditble){
				opt.setOnClickListener(null);
			}else if(mType == TYPE_REDIO){
				opt.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						// Clicking the current option keeps it selected, so a radio option never
						// toggles off by click.
						if(mCurSelItem != null &&
							mCurSelItem != v){
							mCurSelItem.sel(false);
						}
						
						mCurSelItem = (MyOption)v;
						mCurSelItem.sel(true);
						
						if(mListener != null)
							mListener.onSel(mCurSelItem.id());
					}
				});
			}
			
			mOptList.add(opt);
			
			// Width 100 with weight 1 makes the options in a row share its width equally.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					100,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1);
			
			ll.addView(opt, params);
		}
	}
	
	/**
	 * Returns -1 when no option is current.
	 */
	public long getSelId(){
		return mCurSelItem != null ? 
				mCurSelItem.id()	: -1;
	}
	
	public int getIndex(){
		return mOptList.indexOf(mCurSelItem);
	}
	
	public List<Long> getIds(){
		List<Long> ids = new ArrayList<Long>();
		
		for(MyOption opt : mOptList){
			if(opt.getIsSeled()){
				ids.add(opt.id());
			}
		}
		
		return ids;
	}

}
