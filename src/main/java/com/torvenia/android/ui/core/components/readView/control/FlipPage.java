/*
 * Builds a horizontal pager bar: previous and next buttons around a "current/total" label, then a
 * jump button and a numeric field. Every touch handler shares currPage and totalPage. Each page
 * change updates the label, calls FlipPageListener.toPage with the new page, and refreshes the
 * enabled state of previous and next. setCurrPage and setTotalPage rebuild the whole bar through
 * initView, while setPageInfo only rewrites the label.
 */
package com.torvenia.android.ui.core.components.readView.control;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.android.R;

public class FlipPage extends LinearLayout{
	
	/**
	 * One-based page index; previous and next keep it between 1 and totalPage.
	 */
	private int currPage = 1;
	private int totalPage = 1;
	private Context context;
	private TextView txtvCurrPageInfo;
	private FlipPageListener listener;
	
	/**
	 * Constructor used when inflating from a layout; starts at page 1 of 1.
	 */
	public FlipPage(Context context,AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		currPage = 1;
		totalPage = 1;
		txtvCurrPageInfo = new TextView(context);
		initView();
	}
	public int getCurPage() {
		return currPage;
	}
	public int getTotalPage() {
		return totalPage;
	}
	/**
	 * Each setter recreates every child view, which also clears the jump field's text.
	 */
	public void setCurrPage(int currPage) {
		this.currPage = currPage;
		initView();
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
		initView();
	}
	public FlipPage(Context context, int currPage, int totalPage) {
		super(context);
		this.context = context;
		this.currPage = currPage;
		this.totalPage = totalPage;
		txtvCurrPageInfo = new TextView(context);
		initView();
	}
	private void initView(){
		// txtvCurrPageInfo is kept across rebuilds, so it must be detached here first; adding a
		// view that still has a parent throws IllegalStateException.
		this.removeAllViews();
		this.setOrientation(HORIZONTAL);
		txtvCurrPageInfo.setEnabled(false);
		txtvCurrPageInfo.setPadding(5, 0, 5, 0);
		txtvCurrPageInfo.setTextColor(getResources().getColor(R.color.title_nosel_font));
		txtvCurrPageInfo.setText(currPage + "/" + totalPage);
		
		// Previous and next are created anew on each rebuild, and the handlers capture them to
		// pass to setPreNextEnable.
		final TextView txtvPrePage = new TextView(context);
		final TextView txtvNextPage = new TextView(context);
		txtvPrePage.setBackgroundResource(R.drawable.button);
		txtvNextPage.setBackgroundResource(R.drawable.button);
		// Height 30 is in raw pixels, as LayoutParams sizes are.
		txtvPrePage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 30));
		txtvNextPage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 30));
		txtvPrePage.setGravity(Gravity.CENTER);
		txtvNextPage.setGravity(Gravity.CENTER);
		txtvPrePage.setText("上一页");
		
		txtvPrePage.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts on ACTION_DOWN only. Example: on page 3 of 5 a press moves to page 2; on
				// page 1 nothing happens.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if(currPage > 1){
						currPage--;
						txtvCurrPageInfo.setText(currPage + "/" + totalPage);
						if(listener != null){
							listener.toPage(currPage);
							setPreNextEnable(txtvPrePage, txtvNextPage);
						}
					}
				}
	            // Returning true consumes every touch event, including moves and releases.
	            return true;
			}
		});
		
		txtvNextPage.setText("下一页");
		txtvNextPage.setEnabled(true);
		txtvNextPage.setTextColor(getResources().getColor(R.color.title_sel_font));
		
		txtvNextPage.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Example: on page 5 of 5 the press is ignored; on page 4 of 5 it moves to 5.
					if(currPage < totalPage){
						currPage++;
						txtvCurrPageInfo.setText(currPage + "/" + totalPage);
						if(listener != null){
							listener.toPage(currPage);
							setPreNextEnable(txtvPrePage, txtvNextPage);
						}
					}
				}
	            return true;
			}
		});
		
		final TextView txtvToPage = new TextView(context);
		final EditText editToPage = new EditText(context);
		TextView txtvpage = new TextView(context);
		txtvToPage.setPadding(5, 0, 5, 0);
		txtvpage.setEnabled(false);
		txtvpage.setPadding(5, 0, 5, 0);
		txtvpage.setTextColor(getResources().getColor(R.color.title_nosel_font));
		txtvpage.setText("页");
		editToPage.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
		editToPage.setNextFocusUpId(0);
		// Only afterTextChanged does work: it enables the jump button for a page within
		// 1..totalPage that differs from currPage. Example with page 2 of 5: "2" and "6" disable
		// it, while "4" enables it.
		editToPage.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String p = s.toString();
				// An empty field leaves the jump button in its current state.
				if(p == null || p.equals("") || p.equals(" ")){					
					return;
				}
				// More digits than an int holds disable the jump.
				int page;
				try {
					page = new Integer(p.toString());
				} catch (NumberFormatException e) {
					txtvToPage.setEnabled(false);
					txtvToPage.setTextColor(getResources().getColor(R.color.title_nosel_font));
					return;
				}
				if(currPage == page || page > totalPage || page <=0){
					txtvToPage.setEnabled(false);
					txtvToPage.setTextColor(getResources().getColor(R.color.title_nosel_font));
				}else{
					txtvToPage.setEnabled(true);
					txtvToPage.setTextColor(getResources().getColor(R.color.title_sel_font));
				}
			}
		});
		txtvToPage.setText("跳转到");
		// Starting state of the jump button: with a single page there is nowhere to jump.
		if(totalPage == 1){
			txtvToPage.setEnabled(false);
			txtvToPage.setTextColor(getResources().getColor(R.color.title_nosel_font));
		}else{
			txtvToPage.setEnabled(true);
			txtvToPage.setTextColor(getResources().getColor(R.color.title_sel_font));
		}
		
		txtvToPage.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					txtvToPage.setTextColor(Color.BLACK);
					String text = editToPage.getText().toString();
					// A blank field makes the press do nothing, but the event is still consumed.
					if(text.trim().length() == 0){
						return true;
					}
					int page = new Integer (text);
					// A page not above totalPage is applied as typed, and the label shows it.
					if(page <= totalPage){
						currPage = page;
						txtvCurrPageInfo.setText(currPage + "/" + totalPage);
						if(listener != null){
							listener.toPage(currPage);
							setPreNextEnable(txtvPrePage, txtvNextPage);
						}
					}
				}
	            return true;
			}
		});
		
		// Sets the starting button states, then adds the views in display order: previous, label,
		// next, jump, field, then the "页" label.
		setPreNextEnable(txtvPrePage, txtvNextPage);
		this.addView(txtvPrePage);
		this.addView(txtvCurrPageInfo);
		this.addView(txtvNextPage);
		this.addView(txtvToPage);
		this.addView(editToPage);
		this.addView(txtvpage);
	}
	/**
	 * Chooses the enabled state, text color and background of both buttons from currPage and
	 * totalPage. With one page both are off; otherwise previous is off on the first page and next
	 * is off on the last. Example: page 2 of 3 enables both, and page 3 of 3 enables only
	 * previous.
	 */
	private void setPreNextEnable(TextView txtvPrePage, TextView txtvNextPage){
		if(totalPage == 1){
			txtvNextPage.setEnabled(false);
			txtvNextPage.setTextColor(getResources().getColor(R.color.tab_nosel_color));
			txtvPrePage.setEnabled(false);
			txtvPrePage.setTextColor(getResources().getColor(R.color.tab_nosel_color));
			txtvPrePage.setBackgroundResource(R.drawable.button_nosel);
			txtvNextPage.setBackgroundResource(R.drawable.button_nosel);
		}else if(totalPage == 2){
			if(currPage == 1){
				txtvNextPage.setEnabled(true);
				txtvNextPage.setTextColor(getResources().getColor(R.color.tab_sel_color));
				txtvPrePage.setEnabled(false);
				txtvPrePage.setTextColor(getResources().getColor(R.color.tab_nosel_color));
				txtvPrePage.setBackgroundResource(R.drawable.button_nosel);
				txtvNextPage.setBackgroundResource(R.drawable.button);
			}else{
				txtvNextPage.setEnabled(false);
				txtvNextPage.setTextColor(getResources().getColor(R.color.tab_nosel_color));
				txtvPrePage.setEnabled(true);
				txtvPrePage.setTextColor(getResources().getColor(R.color.tab_sel_color));
				txtvPrePage.setBackgroundResource(R.drawable.button);
				txtvNextPage.setBackgroundResource(R.drawable.button_nosel);
			}
		}else{
			if(currPage == 1){
				txtvNextPage.setEnabled(true);
				txtvNextPage.setTextColor(getResources().getColor(R.color.tab_sel_color));
				txtvPrePage.setEnabled(false);
				txtvPrePage.setTextColor(getResources().getColor(R.color.tab_nosel_color));
				txtvPrePage.setBackgroundResource(R.drawable.button_nosel);
				txtvNextPage.setBackgroundResource(R.drawable.button);
			}else if(currPage == totalPage){
				txtvNextPage.setEnabled(false);
				txtvNextPage.setTextColor(getResources().getColor(R.color.tab_nosel_color));
				txtvPrePage.setEnabled(true);
				txtvPrePage.setTextColor(getResources().getColor(R.color.tab_sel_color));
				txtvPrePage.setBackgroundResource(R.drawable.button);
				txtvNextPage.setBackgroundResource(R.drawable.button_nosel);
			}else{
				txtvNextPage.setEnabled(true);
				txtvNextPage.setTextColor(getResources().getColor(R.color.tab_sel_color));
				txtvPrePage.setEnabled(true);
				txtvPrePage.setTextColor(getResources().getColor(R.color.tab_sel_color));
				txtvPrePage.setBackgroundResource(R.drawable.button);
				txtvNextPage.setBackgroundResource(R.drawable.button);
			}
		}
	}
	
	/**
	 * The listener is read at touch time, so it can be set before or after the bar is built.
	 */
	public void setFlipListener(FlipPageListener l){
		this.listener = l;
	}
	public interface FlipPageListener{
		public void toPage(int page);
	}
	
	/**
	 * Changes only the label text. currPage and totalPage keep their values, so getCurPage,
	 * getTotalPage and the buttons still use the old numbers.
	 */
	public void setPageInfo(int currPage,int totalPage){
		txtvCurrPageInfo.setText(currPage + "/" + totalPage);
	}
}
