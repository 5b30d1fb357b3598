/*
 * Builds the bottom tab bar for the blog area and handles tab clicks. buildView lays out one image
 * tab per strMenu label, each after a spacer, in a horizontal row inside a FlingableLinearLayout.
 * A click animates the tab and sets the top bar's blog and refresh buttons. It then sends the
 * tab's label through the shared mUIActionMessage, and for most tabs points the top bar's listener
 * at the page that tab shows. The pages for the second and third tabs are initialized on their
 * first click only, guarded by static flags on AndroidApplication.
 */
package com.torvenia.android.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.ui.core.ViewBuilder;
import com.torvenia.android.ui.core.components.ScrollView.ScrollPageView;
import com.torvenia.android.ui.core.components.Tablist.FlingableLinearLayout;
import com.torvenia.android.ui.core.components.Tablist.TabImage;
import com.torvenia.android.util.ImageUtils;

public class MainBlogBottomViewBuilder extends ViewBuilder<View> implements View.OnClickListener {
	/**
	 * constructor
	 * @param context
	 */
	public MainBlogBottomViewBuilder(Context context) {
		super(context);
	}
	private ScrollPageView scrollPageView;
	private FlingableLinearLayout tabContainer;
	/**
	 * Indexed by the same position as strMenu, so the j-th drawable is the background of the j-th
	 * label. It must have at least as many entries as strMenu.
	 */
	int[] MeunS=new int[]{
			R.drawable.s7,
			R.drawable.s8,
			R.drawable.s9,
			R.drawable.s6,
			R.drawable.s10,
			R.drawable.s11
			};
	/**
	 * The labels also serve as keys: onClick matches them exactly and sends them as the current
	 * menu object. Renaming a label means changing the matching branch in onClick too.
	 */
	String strMenu[]=new String[]{
			"我的首页",
			"话题圈",
			"微博广场",
			"更多",
			"主菜单"};
	/** (non-Javadoc)
	 * @see com.torvenia.android.ui.core.ViewBuilder#buildView()
	 */
	@Override
	public View buildView() {
		View view = null;
    	
    		view = LayoutInflater.from(context).inflate(R.layout.main_bottom_layout, null);
    	//初始化控件
    	tabContainer = (FlingableLinearLayout)view.findViewById(R.id.TabContainer);
		LinearLayout mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLayout.setGravity(Gravity.CENTER_VERTICAL);
		// one spacer plus one tab per menu entry
		for (int j = 0, n = strMenu.length; j < n; j++) {
			TabImage tab = (TabImage) LayoutInflater.from(context).inflate(R.layout.tab_image_layout, null);
			tab.setBackgroundResource(MeunS[j]);
			tab.setExtra(strMenu[j]);
			tab.setPadding(0, 4, 0, 4);
			tab.setOnClickListener(this);
			LinearLayout mKLayout = new LinearLayout(context);
			mKLayout.setOrientation(LinearLayout.HORIZONTAL);
			// With integer division, the spacer is window width / tab count / 6. For example, a
			// 480-pixel window with 5 tabs gives 480/5/6 = 16 px, and each tab is 480/6 = 80 px,
			// so the row fills 5 × (16 + 80) = 480 px.
			int sep=AndroidApplication.Instance().getWinWidth()/n/6;
			mLayout.addView(mKLayout, new RelativeLayout.LayoutParams(sep, ViewGroup.LayoutParams.FILL_PARENT));
			mLayout.addView(tab, new RelativeLayout.LayoutParams(AndroidApplication.Instance().getWinWidth()/6, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		tabContainer.addView(mLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        //返回组合好的View
		return view;
	}
	/* (non-Javadoc)
	 * @see com.torvenia.android.ui.core.ViewBuilder#isStale()
	 */
	@Override
	protected boolean isStale() {
		return false;
	}
	@Override
	public void onClick(View v) {		
		// Only TabImage views get the animation and the menu handling; clicks from any other view
		// are ignored.
		if(v instanceof TabImage){
			ImageUtils.setAnimation(context, v, R.drawable.flicker, null, null);
			TabImage tab = (TabImage) v;
			v.setPressed(true);
			if ((tab).getExtra().equals("我的首页")) {
				AndroidApplication.Instance().getMainTopViewBuilder().setBlogShow(true);
				AndroidApplication.Instance().getMainTopViewBuilder().setRefreshShow(true);
				// The label itself is sent as the message object, so receivers pick the page by
				// these exact strings.
				mUIActionMessage.setCurrobj(tab.getExtra());
				MsgManager.getInstance().sendMessage(mUIActionMessage);
				AndroidApplication.Instance().getMainTopViewBuilder().setBlogAndRefreshListener(AndroidApplication.Instance().getProfileView());
			} else if ((tab).getExtra().equals("话题圈")) {   
				// The second tab's page is initialized only once per process. The static flag is
				// set to 1 after the first initViewData call and is never reset here.
				if(AndroidApplication.sBlogGroupMainPage==0){
					AndroidApplication.Instance().getBlogGroupMainPage().initViewData();
					AndroidApplication.sBlogGroupMainPage=1;
				}
				AndroidApplication.Instance().getMainTopViewBuilder().setBlogShow(true);
				AndroidApplication.Instance().getMainTopViewBuilder().setRefreshShow(true);
				mUIActionMessage.setCurrobj(tab.getExtra());
				MsgManager.getInstance().sendMessage(mUIActionMessage);
				AndroidApplication.Instance().getMainTopViewBuilder().setBlogAndRefreshListener(AndroidApplication.Instance().getBlogGroupMainPage());   
			}else if ((tab).getExtra().equals("微博广场")) {
				if(AndroidApplication.sMainView_MeagerSquare==0){
					AndroidApplication.Instance().getMeagerSquare().initViewData();
					AndroidApplication.sMainView_MeagerSquare=1;
				}
				AndroidApplication.Instance().getMainTopViewBuilder().setBlogShow(true);
				AndroidApplication.Instance().getMainTopViewBuilder().setRefreshShow(true);
				mUIActionMessage.setCurrobj(tab.getExtra());
				MsgManager.getInstance().sendMessage(mUIActionMessage);
				AndroidApplication.Instance().getMainTopViewBuilder().setBlogAndRefreshListener(AndroidApplication.Instance().getMeagerSquare());   
			}else if ((tab).getExtra().equals("更多")) {
				// The fourth tab hides both top-bar buttons and leaves the top bar's listener
				// unchanged.
				AndroidApplication.Instance().getMainTopViewBuilder().setBlogShow(false);
				AndroidApplication.Instance().getMainTopViewBuilder().setRefreshShow(false);
				mUIActionMessage.setCurrobj(tab.getExtra());
				MsgManager.getInstance().sendMessage(mUIActionMessage);
			}else if ((tab).getExtra().equals("主菜单")) {
				AndroidApplication.Instance().getMainTopViewBuilder().setBlogShow(false);
				// The fifth tab hides the blog button but keeps refresh visible, and sends
				// refreshes to the home builder.
				AndroidApplication.Instance().getMainTopViewBuilder().setRefreshShow(true);
				mUIActionMessage.setCurrobj(tab.getExtra());
				MsgManager.getInstance().sendMessage(mUIActionMessage);   
				AndroidApplication.Instance().getMainTopViewBuilder().setBlogAndRefreshListener(AndroidApplication.Instance().getHomeMainViewBuilder());   
			}
		}
	}
}
