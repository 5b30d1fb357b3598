/*
 * Builds a horizontal title bar of image buttons (return, previous page, next page, publish blog,
 * refresh), followed by a progress spinner that starts hidden. createTabItem creates all the
 * children in that order and hides each button whose flag is false. Each shown button gets a touch
 * handler that, on touch up, calls its listener and restores the button's normal image; all of
 * them except the blog button also switch to a pressed image on touch down. The three listeners
 * are set separately and are used only from these handlers. setShowBut and ShowProgressBar change
 * visibility later and depend on the fields that createTabItem fills.
 */
package com.torvenia.android.ui.core.components.readView.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;

/**
 * 【功能】此为自定义Top 控件
 * 
 */
public class TopView extends LinearLayout{

	/**
	 * These values are passed to onTopViewClick to say which navigation button was released.
	 */
	public static final int TITLE_BTN_RETURN = 0;
	public static final int TITLE_BTN_NEXTPAGE = 1;
	public static final int TITLE_BTN_PREPAGE = 2;
	
	private OnTopViewClickListener myTopViewListener;//按钮点击事件监听
	private RefreshListener refreshListener;//刷新事件监听
	private PublishBlogListener publishBlogListener;//发布博客事件监听

	/**
	 * These stay null until createTabItem creates them.
	 */
	ImageView titleBtnReturn;
	ImageView titleBtnNextpage;
	ImageView titleBtnPrepage;
	ImageView title_btn_refresh;
	ImageView title_btn_blog;
	ProgressBar progressBar;
	Context context;
	
	//标题控件
	public TopView(Context t,AttributeSet a) {
		// This is the only constructor, used when the bar is inflated from XML. With
		// LinearLayout's default horizontal orientation, the children are laid out left to right.
		super(t,a);
		
		context = t;
	}
	
	/**
	 * 创建标题栏按钮
	 * 
	 * @param showReturn
	 *            是否显示返回按钮
	 * @param showNextpage
	 *            是否显示下一页按钮
	 * @param showPrepage
	 *            是否显示上一页按钮
	 * @param showRefresh
	 *            是否显示刷新按钮
	 * @param showPublishBlog
	 *            是否显示发布博客按钮
	 */
	public void createTabItem(boolean showReturn, boolean showNextpage,
			boolean showPrepage, boolean showRefresh, boolean showPublishBlog) {
		//间隔布局
		LinearLayout intervalLinearLayout = new LinearLayout(context);
		// Each call appends a new full set of children to the bar and points the fields at the
		// newest ones.
		this.setGravity(Gravity.CENTER_VERTICAL);//居中显示
		//设置布局的参数 								
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 49)); 
        
		// 创建返回上一页按钮
		titleBtnReturn = new ImageView(context);		
		// The normal bitmap is decoded once and kept so that touch up can restore it; the pressed
		// image is decoded again on every touch down.
		final Bitmap imgReturn = BitmapFactory.decodeResource(context
				.getResources(), R.drawable.title_btn_return);
		titleBtnReturn.setImageBitmap(imgReturn);
		this.addView(titleBtnReturn);
		//是否显示
		if (!showReturn) {
			titleBtnReturn.setVisibility(View.GONE);
		} else {
			// Returning true consumes ACTION_DOWN, which is what makes this view receive the
			// ACTION_UP of the same gesture.
			titleBtnReturn.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {
						titleBtnReturn.setImageBitmap(BitmapFactory
								.decodeResource(context.getResources(),
										R.drawable.title_btn_return_on));
					} else if (action == MotionEvent.ACTION_UP) {
						// setOnTopViewClickListener must have been called before the finger lifts,
						// because the listener is called directly.
						myTopViewListener.onTopViewClick(TITLE_BTN_RETURN);
						titleBtnReturn.setImageBitmap(imgReturn);
					}

					return true;
				}
			});
		}

		// 创建上一页按钮
		titleBtnPrepage = new ImageView(context);
		final Bitmap imgPrepage = BitmapFactory.decodeResource(context
				.getResources(), R.drawable.title_btn_prepage);
		titleBtnPrepage.setImageBitmap(imgPrepage);
		//计算宽度
		int width = AndroidApplication.Instance().getWinWidth()/2-imgPrepage.getWidth()*2;
		// The spacer before the previous-page button is half the window width minus twice the
		// bitmap width. For example, a 720-pixel window and a 40-pixel bitmap give 360 - 80 = 280
		// pixels.
		this.addView(intervalLinearLayout, new LinearLayout.LayoutParams(
				width, LayoutParams.FILL_PARENT));
		this.addView(titleBtnPrepage);
		if (!showPrepage) {
			titleBtnPrepage.setVisibility(View.GONE);
		} else {
			titleBtnPrepage.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {
						titleBtnPrepage.setImageBitmap(BitmapFactory
								.decodeResource(context.getResources(),
										R.drawable.title_btn_prepage_on));
					} else if (action == MotionEvent.ACTION_UP) {
						myTopViewListener.onTopViewClick(TITLE_BTN_PREPAGE);
						titleBtnPrepage.setImageBitmap(imgPrepage);
					}

					return true;
				}
			});
		}

		// 创建下一页按钮
		titleBtnNextpage = new ImageView(context);
		final Bitmap imgNextage = BitmapFactory.decodeResource(context.getResources(), R.drawable.title_btn_nextpage);
		titleBtnNextpage.setImageBitmap(imgNextage);
		this.addView(titleBtnNextpage);
		if (!showNextpage) {
			titleBtnNextpage.setVisibility(View.GONE);
		} else {
			titleBtnNextpage.setOnTouchListener(
					new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							int action = event.getAction();
							if (action == MotionEvent.ACTION_DOWN) {
								titleBtnNextpage.setImageBitmap(
										BitmapFactory.decodeResource(context
														.getResources(),R.drawable.title_btn_nextpage_on));
							} else if (action == MotionEvent.ACTION_UP) {
								myTopViewListener.onTopViewClick(TITLE_BTN_NEXTPAGE);
								titleBtnNextpage.setImageBitmap(imgNextage);
							}

							return true;
						}
					});
		}

		// 创建发布博客按钮
		title_btn_blog = new ImageView(context);
		// The left padding shifts the blog icon right by a quarter of the window width plus 20
		// pixels, e.g. 720 / 4 + 20 = 200.
		title_btn_blog.setPadding(AndroidApplication.Instance().getWinWidth()/4+20, 0, 0, 0);
		final Bitmap imgBlog = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_blog);
		title_btn_blog.setImageBitmap(imgBlog);
		this.addView(title_btn_blog);
		if (!showPublishBlog) {
			title_btn_blog.setVisibility(View.GONE);
		} else {
			title_btn_blog.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					// There is no pressed image for this button; only touch up is handled, and
					// publishBlogListener must be set by then.
					if (action == MotionEvent.ACTION_UP) {
						publishBlogListener.publishBlog();
						title_btn_blog.setImageBitmap(imgBlog);
					}

					return true;
				}
			});
		}
		
		
		// 创建刷新按钮
		title_btn_refresh = new ImageView(context);
		title_btn_refresh.setPadding(10, 0, 0, 0);
		final Bitmap imgRefresh = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_refresh);
		title_btn_refresh.setImageBitmap(imgRefresh);
		this.addView(title_btn_refresh);
		if (!showRefresh) {
			title_btn_refresh.setVisibility(View.GONE);
		} else {
			title_btn_refresh.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {
						title_btn_refresh.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_refresh_on));
					} else if (action == MotionEvent.ACTION_UP) {
						// refreshListener must be set before a press on this button ends.
						refreshListener.refresh();
						title_btn_refresh.setImageBitmap(imgRefresh);
					}

					return true;
				}
			});
		}
		
		
		//创建旋转进度条
		progressBar = new ProgressBar(context);
		LinearLayout intervalProgressBar = new LinearLayout(context);
		progressBar.setVisibility(View.GONE);
		// The spacer before the spinner is a fixed 60 pixels wide, replacing the computed width
		// used earlier.
		width = 60;
		this.addView(intervalProgressBar,new LinearLayout.LayoutParams(width, LayoutParams.FILL_PARENT));
		this.addView(progressBar);
	}

	public void ShowProgressBar(boolean show)
	{
		if(show)
		{
			// progressBar exists only after createTabItem. GONE, unlike INVISIBLE, also gives up
			// the spinner's space in the row.
			progressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * * 是否显示按钮
	 *
	 * @param showReturn
	 *            是否显示返回按钮
	 * @param showNextpage
	 *            是否显示下一页按钮
	 * @param showPrepage
	 *            是否显示上一页按钮
	 * @param showRefresh
	 *            是否显示刷新按钮
	 */
	public void setShowBut(boolean showReturn, boolean showNextpage, boolean showPrepage,boolean showRefresh)
	{
		// Needs createTabItem to have run, and does not change the blog button. Making a button
		// visible here does not attach a touch handler: handlers exist only for buttons whose flag
		// was true when createTabItem ran.
		if (!showNextpage) {
			titleBtnNextpage.setVisibility(View.GONE);
		} else {
			titleBtnNextpage.setVisibility(View.VISIBLE);
		}
		if (!showPrepage) {
			titleBtnPrepage.setVisibility(View.GONE);
		} else {
			titleBtnPrepage.setVisibility(View.VISIBLE);
		}
		if (!showReturn) {
			titleBtnReturn.setVisibility(View.GONE);
		} else {
			titleBtnReturn.setVisibility(View.VISIBLE);
		}
		if (!showRefresh) {
			title_btn_refresh.setVisibility(View.GONE);
		} else {
			title_btn_refresh.setVisibility(View.VISIBLE);
		}
	}
	
	//设置按钮点击事件监听
	public void setOnTopViewClickListener(OnTopViewClickListener l) {
		myTopViewListener = l;
	}
    
	//设置刷新事件监听
	public void setRefreshListener(RefreshListener l){
		refreshListener = l;
	}
	
	//设置发布博客事件监听
	public void setPublishBlogListener(PublishBlogListener l){
		publishBlogListener = l;
	}
	
	public interface OnTopViewClickListener {
		/**
		 * index is TITLE_BTN_RETURN, TITLE_BTN_PREPAGE or TITLE_BTN_NEXTPAGE.
		 */
		void onTopViewClick(int index);
	}
	public interface RefreshListener{
		void refresh();
	}
	public interface PublishBlogListener{
		void publishBlog();
	}
}
