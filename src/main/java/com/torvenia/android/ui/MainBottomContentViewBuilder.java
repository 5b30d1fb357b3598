/*
 * Builds a ScrollPageView that holds two bottom menus, the main menu and the blog menu, and
 * switches between them by menu key. Both children share this builder's mUIActionMessage, and this
 * class registers as its listener. receiveSuccessfull forwards each key to the main content area
 * through a separate contentUIActionMessage, then animates to the child registered under that key
 * if it is not the one shown. setUIActionMessage must be called before buildView, because
 * buildView passes mUIActionMessage to both children and registers on it.
 */
package com.torvenia.android.ui;

import android.content.Context;
import android.view.View;

import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.application.UIActionMessage;
import com.torvenia.android.ui.core.ViewBuilder;
import com.torvenia.android.ui.core.components.ScrollView.ScrollPageView;
import com.torvenia.android.ui.util.AllAnimation;

public class MainBottomContentViewBuilder extends ViewBuilder<View> implements ScrollPageView.ScrollViewClickListener,UIActionMessage.UIActionMessageListener {

	private ScrollPageView scrollPageView;
	private View currView;
	private View nextView;
	/**
	 * @Description 底部主菜单
	 */
	public MainBottomContentViewBuilder(Context context) {
		super(context);		
		// The context is stored in this class's own field, which is the one the methods below
		// read.
		this.context=context;
	}
	Context  context;
	/**构建一个view视图
	 * @see com.torvenia.android.ui.core.ViewBuilder#buildView()
	 */
	@Override
	public View buildView() {
    	scrollPageView=ScrollPageView.createScrollPageView(context);
    	
    	// This is a separate message object for the main content area, so content changes go out
    	// apart from the menu message the children send.
    	contentUIActionMessage=new UIActionMessage(context, 0);
    	MainBottomViewBuilder mainBottomViewBuilder = new MainBottomViewBuilder(context);
    	mainBottomViewBuilder.setUIActionMessage(mUIActionMessage);
    	mainBottomViewBuilder.setMenu(getMenu());
    	mainBottomViewBuilder.setMenuKey(getMenuKey());
    	
    	// The first child's key is the same text as the fifth label in MainBlogBottomViewBuilder.
    	// Clicking that tab therefore switches back to this child.
    	scrollPageView.addChildView(mainBottomViewBuilder, "主菜单", false);
    	AndroidApplication.Instance().setMainBottomViewBuilder(mainBottomViewBuilder);
    	
        MainBlogBottomViewBuilder mainBlogBottomViewBuilder=new MainBlogBottomViewBuilder(context);
        mainBlogBottomViewBuilder.setUIActionMessage(mUIActionMessage);
        mainBlogBottomViewBuilder.setMenu(getMenu());
        mainBlogBottomViewBuilder.setMenuKey(getMenuKey());

    	scrollPageView.addChildView(mainBlogBottomViewBuilder, "微博主菜单", false);
    	AndroidApplication.Instance().setMainBlogBottomViewBuilder(mainBlogBottomViewBuilder);
    	
    	/** 主框架 */    	
		AndroidApplication.Instance().getMainContentViewBuilder().setUIActionMessage(contentUIActionMessage);		
    	// Child 0, the main menu, is what shows first. currView tracks the visible child from here
    	// on.
    	currView = scrollPageView.getChildAt(0);
    	currView.setVisibility(View.VISIBLE);
    	scrollPageView.setScrollViewClickListener(this);
       	// Registering here means every label a child sends through the shared message arrives in
       	// receiveSuccessfull.
       	mUIActionMessage.setUIActionMessageListener(this);	
    	return scrollPageView;
    }					
	UIActionMessage contentUIActionMessage;
	/**
	 * 是否判断底部为废弃
	 * @see com.torvenia.android.ui.core.ViewBuilder#isStale()
	 */
	@Override
	protected boolean isStale() {
		return false;
	}
	@Override
	public void setUIActionMessage(UIActionMessage mUIActionMessage) {
		this.mUIActionMessage = mUIActionMessage;
	}
	
	@Override
	public void onScrollViewClick(View view) {
	}
	@Override
	public void receiveSuccessfull(String meunKey) {
		// Every key is forwarded to the content area, even keys that match no child here.
		contentUIActionMessage.setCurrobj(meunKey);
		MsgManager.getInstance().sendMessage(contentUIActionMessage);
		// getViews gives -1 for a key with no child. In that case, or when the matching child is
		// already shown, no animation runs and currView stays the same.
		if(scrollPageView.getViews(meunKey)!=-1&&currView!= scrollPageView.getChildAt(scrollPageView.getViews(meunKey))){
			AllAnimation.setViewGroupAnimation(context, currView, scrollPageView.getChildAt(scrollPageView.getViews(meunKey)), (byte) 3);
			currView = scrollPageView.getChildAt(scrollPageView.getViews(meunKey));		
		}
	}
}
