/*
 * Builds the top title bar and hides all of its controls at first: return, previous-page,
 * next-page, publish and refresh buttons and a loading progress bar. Other builders then toggle
 * each control through the set...Show methods and plug in listeners. The return, previous and next
 * buttons forward taps to those listeners, and the publish button opens a full-screen dialog. The
 * refresh button calls the current refresh target unless the shared progress flag shows a load is
 * running. The views are assigned in buildView, so every setter that touches a view needs
 * buildView to have run first.
 */
package com.torvenia.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.ui.core.ViewBuilder;
import com.torvenia.android.ui.core.components.meagerView.meagerSquare.PublishBlog;

public class MainTopViewBuilder extends ViewBuilder<View>
{
	private LinearLayout mainTopLayout;
	private View.OnClickListener mainTopClickListener;
	ReturnSelectedListener returnSelectedListener;
	PrepageSelectedListener prepageSelectedListener;
	NextpageSelectedListener nextpageSelectedListener;
	ImageView title_btn_return;
	ImageView title_btn_prepage;
	ImageView title_btn_nextpage;
	ImageView title_btn_blog;
	ImageView title_btn_refresh;
	ProgressBar loading_progressBar;
	BlogAndRefreshListener blogAndRefreshListener;
	/**
	 * Static, so one busy flag is shared by every instance. It is written only by
	 * setProgressBarShow and read by the refresh button.
	 */
	public static boolean isShowProcessBar=false;
	public MainTopViewBuilder(Context context)
	{
		super(context);
	}

	@Override
	public View buildView()
	{
		View view = LayoutInflater.from(context).inflate(R.layout.main_top_layout, null);
		mainTopLayout = (LinearLayout) view.findViewById(R.id.MainTop);
		title_btn_return=(ImageView) view.findViewById(R.id.title_btn_return);
		title_btn_prepage=(ImageView) view.findViewById(R.id.title_btn_prepage);
		title_btn_nextpage=(ImageView) view.findViewById(R.id.title_btn_nextpage);
		loading_progressBar=(ProgressBar) view.findViewById(R.id.loading_progressBar);
		title_btn_blog=(ImageView) view.findViewById(R.id.title_btn_blog);
		title_btn_refresh=(ImageView) view.findViewById(R.id.title_btn_refresh);
		// Every control starts hidden, and a page must call the matching set...Show method to
		// reveal it.
		title_btn_return.setVisibility(View.GONE);
		title_btn_prepage.setVisibility(View.GONE);
		title_btn_nextpage.setVisibility(View.GONE);
		title_btn_blog.setVisibility(View.GONE);
		title_btn_refresh.setVisibility(View.GONE);
		loading_progressBar.setVisibility(View.GONE);
		title_btn_return.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				// If no return listener has been set, a tap throws NullPointerException, so a page
				// that shows this button must set its listener first. The previous and next
				// buttons behave the same way.
				returnSelectedListener.onReturnSelected(view);
				return;
			}
		});
		
		title_btn_prepage.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				prepageSelectedListener.onPrepageSelected(view);
				return;
			}
		});
		
		title_btn_nextpage.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				nextpageSelectedListener.onNextpageSelected(view);
				return;
			}
		});
		
		title_btn_blog.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				// Each tap builds a new dialog with no title bar, hosting a PublishBlog view that
				// is given the dialog and -1L, and shows it.
				Dialog mainDlg = new Dialog(context, android.R.style.Theme_NoTitleBar);
				PublishBlog dlgview = new PublishBlog(context, mainDlg, -1L);
				mainDlg.setContentView(dlgview);
				mainDlg.show();
				return;
			}
		});
		
		title_btn_refresh.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				// While the progress flag is set, refresh is refused with a toast. Repeated taps
				// cannot start a second load until setProgressBarShow(false) clears the flag.
				if(isShowProcessBar)
				{
					Toast.makeText(context, "数据下载中，请稍后刷新", Toast.LENGTH_LONG).show();
				}
				else
				{
					blogAndRefreshListener.refresh();
				}
			}
		});
		return view;
	}
	
	/**
	 * Keeps the static flag and the bar's visibility in step. For example,
	 * setProgressBarShow(true) both shows the bar and makes refresh taps show only the toast.
	 */
	public  void setProgressBarShow(boolean isShow)
	{
		if(isShow){
			isShowProcessBar=true;
			loading_progressBar.setVisibility(View.VISIBLE);
			}else{
				isShowProcessBar=false;
			loading_progressBar.setVisibility(View.GONE);
			}	
	}
	public void setReturnShow(boolean isShow)
	{
		if(isShow){
			title_btn_return.setVisibility(View.VISIBLE);
			}else{
				
			title_btn_return.setVisibility(View.GONE);	
			}	
	}
	
	public void setPrepageShow(boolean isShow)
	{
		if(isShow){
			title_btn_prepage.setVisibility(View.VISIBLE);
			}else{
				
			title_btn_prepage.setVisibility(View.GONE);
			}	
	}
	
	public void setNextpageShow(boolean isShow)
	{
		if(isShow){
			title_btn_nextpage.setVisibility(View.VISIBLE);
			}else{
				
			title_btn_nextpage.setVisibility(View.GONE);;
			}	
	}
	public void setRefreshShow(boolean isShow)
	{
		if(isShow){
			title_btn_refresh.setVisibility(View.VISIBLE);
			}else{
			
				
			title_btn_refresh.setVisibility(View.GONE);
			}	
	}
	
	public void setBlogShow(boolean isShow)
	{
		if(isShow){
			title_btn_blog.setVisibility(View.VISIBLE);
			}else{
			
				
			title_btn_blog.setVisibility(View.GONE);
			}	
	}
	
	/**
	 * Implemented by each page that can be refreshed. The bottom tab handler swaps the current
	 * page in through setBlogAndRefreshListener when the tab changes.
	 */
	public interface BlogAndRefreshListener{
		public void refresh();
	}
	
	/**
	 * Replaces the single refresh target, so only one page receives refresh at a time.
	 */
	public void setBlogAndRefreshListener(BlogAndRefreshListener blogAndRefreshListener)
	{
		this.blogAndRefreshListener=blogAndRefreshListener;
	}
	@Override
	protected boolean isStale()
	{
		return false;
	}
	

	public interface ReturnSelectedListener
	{
		public void onReturnSelected(View view);
	}
	public interface PrepageSelectedListener
	{
		public void onPrepageSelected(View view);
	}
	public interface NextpageSelectedListener
	{
		public void onNextpageSelected(View view);
	}
	public void setReturnSelectedListener(ReturnSelectedListener returnSelectedListener)
	{
		this.returnSelectedListener=returnSelectedListener;
	}
	public void setPrepageSelectedListener(PrepageSelectedListener prepageSelectedListener)
	{
		this.prepageSelectedListener=prepageSelectedListener;
	}
	public void setNextpageSelectedListener(NextpageSelectedListener nextpageSelectedListener)
	{
		this.nextpageSelectedListener=nextpageSelectedListener;
	}
}
