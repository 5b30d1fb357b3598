/*
 * Builds the main content area as a ScrollPageView holding eight pages, each added under a string
 * key. All pages except the more-list are also registered on the AndroidApplication singleton so
 * other builders can reach them. The first child becomes the current, visible view. Menu keys
 * arrive through receiveSuccessfull once setUIActionMessage has registered this builder as
 * listener. Three special keys jump to fixed pages, and any other key switches to the page
 * registered under it, animating from the current view and recording the new one in currView.
 */
package com.torvenia.android.ui;

import android.content.Context;
import android.view.View;

import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.UIActionMessage;
import com.torvenia.android.ui.core.ViewBuilder;
import com.torvenia.android.ui.core.components.MoreContent.MainMoreList;
import com.torvenia.android.ui.core.components.ScrollView.ScrollPageView;
import com.torvenia.android.ui.core.components.meagerView.meagerSquare.BlogGroupMainPage;
import com.torvenia.android.ui.core.components.meagerView.meagerSquare.MainView_MeagerSquare;
import com.torvenia.android.ui.core.components.meagerView.personalProfile.ProfileView;
import com.torvenia.android.ui.util.AllAnimation;

public class MainContentViewBuilder extends ViewBuilder<View> implements ScrollPageView.ScrollViewClickListener,UIActionMessage.UIActionMessageListener
{
	private ScrollPageView scrollPageView;
	/**
	 * The page currently shown and the source of every switch animation. It is only ever set to a
	 * child of scrollPageView.
	 */
	private View currView;
	/**
	 * The last menu key that reached the generic branch of receiveSuccessfull. It is static, so
	 * one value is shared across instances, and it is updated even when the key matches no page.
	 */
	public static String curMenu="首页";
	private View nextView;
	@Override
	public void setUIActionMessage(UIActionMessage mUIActionMessage)
	{
		// Registering as listener here is what routes menu keys into receiveSuccessfull; without
		// this call the content never switches.
		this.mUIActionMessage = mUIActionMessage;
		this.mUIActionMessage.setUIActionMessageListener(this);
	}
	
	public MainContentViewBuilder(Context context)
	{
		super(context);
		
	}

	@Override
	public View buildView()
	{
		scrollPageView=ScrollPageView.createScrollPageView(context);
		HomeMainViewBuilder homeMainViewBuilder = new HomeMainViewBuilder(context);
		// getViews in receiveSuccessfull looks pages up by this key string, so each key must equal
		// the menu key the bottom bar sends, such as the "新闻" tab label.
		scrollPageView.addChildView(homeMainViewBuilder, "首页", true);
		AndroidApplication.Instance().setHomeMainViewBuilder(homeMainViewBuilder);
		NewsMainViewBuilder newsMainViewBuilder = new NewsMainViewBuilder(context);
		scrollPageView.addChildView(newsMainViewBuilder, "新闻", true);
		AndroidApplication.Instance().setNewsMainViewBuilder(newsMainViewBuilder);
		NovelMainViewBuilder novelMainViewBuilder = new NovelMainViewBuilder(context);
		scrollPageView.addChildView(novelMainViewBuilder, "小说", true);
		AndroidApplication.Instance().setNovelMainViewBuilder(novelMainViewBuilder);
		MagazineMainViewBuilder magazineMainViewBuilder = new MagazineMainViewBuilder(context);
		scrollPageView.addChildView(magazineMainViewBuilder, "杂志", true);
		AndroidApplication.Instance().setMagazineMainViewBuilder(magazineMainViewBuilder);
		//自己的微博
		ProfileView profileView = new ProfileView(context);
		scrollPageView.addChildView(profileView,"我的首页", true);
		AndroidApplication.Instance().setProfileView(profileView);
		
		//话题圈
		BlogGroupMainPage blogGroupMainPage = new BlogGroupMainPage(context);
		scrollPageView.addChildView(blogGroupMainPage,"话题圈", true);
		AndroidApplication.Instance().setBlogGroupMainPage(blogGroupMainPage);
		
		//微博广场
		MainView_MeagerSquare meagerSquare = new MainView_MeagerSquare(context);
		scrollPageView.addChildView(meagerSquare,"微博广场", true);
		AndroidApplication.Instance().setMeagerSquare(meagerSquare);
		
		//更多页面
	    MainMoreList  mainMoreList = new MainMoreList(context);
	    scrollPageView.addChildView(mainMoreList,"更多", true);
	    
	    // The top bar builder must already be registered on AndroidApplication. Refresh starts out
	    // targeting the home page, which is the first page shown.
	    AndroidApplication.Instance().getMainTopViewBuilder().setBlogAndRefreshListener(AndroidApplication.Instance().getHomeMainViewBuilder());
		// Child 0 is taken as the starting page and made visible.
		currView = scrollPageView.getChildAt(0);
		currView.setVisibility(View.VISIBLE);
		scrollPageView.setScrollViewClickListener(this);
		return scrollPageView;
	}

	@Override
	protected boolean isStale()
	{
		return true;
	}

	@Override
	public void onScrollViewClick(View view)
	{
		
	}
	
	@Override
	public void receiveSuccessfull(String meunKey)
	{
		// The three special keys switch even when the target is already current, because they skip
		// the -1 and same-view checks of the generic branch.
		if(meunKey.equals("微博主菜单"))
		{
			AllAnimation.setViewGroupAnimation(context, currView, scrollPageView.getChildAt(scrollPageView.getViews("我的首页")), (byte) 5);
			currView=scrollPageView.getChildAt(scrollPageView.getViews("我的首页"));
		}else if(meunKey.equals("主菜单"))
		{
			AllAnimation.setViewGroupAnimation(context, currView, scrollPageView.getChildAt(scrollPageView.getViews("首页")), (byte) 5);
			currView=scrollPageView.getChildAt(scrollPageView.getViews("首页"));
		}else if(meunKey.equals("OK话题圈"))
		{
			AllAnimation.setViewGroupAnimation(context, currView, scrollPageView.getChildAt(scrollPageView.getViews("话题圈")), (byte) 5);
			currView=scrollPageView.getChildAt(scrollPageView.getViews("话题圈"));
		}
		else
		{
			curMenu=meunKey;
			// getViews returns -1 for an unknown key, so such a key changes only curMenu, and a
			// key for the page already shown skips the animation. For example, key "杂志" while home
			// is current finds its index, animates from home to that page and makes it current.
			if(scrollPageView.getViews(meunKey)!=-1 && !(currView==scrollPageView.getChildAt(scrollPageView.getViews(meunKey))))
			{
				AllAnimation.setViewGroupAnimation(context, currView, scrollPageView.getChildAt(scrollPageView.getViews(meunKey)), (byte) 5);
				currView=scrollPageView.getChildAt(scrollPageView.getViews(meunKey));
			}
		}
	}
}
