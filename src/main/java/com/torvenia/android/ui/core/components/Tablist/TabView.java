/*
 * Builds a tab strip inside the FlingableLinearLayout with id TabContainer, which must already be
 * in this view's hierarchy, usually by inflating through createTabView. The first call to
 * addTextTab, addImageTab, setBackground or setLogoImage looks the container up. Text tabs are
 * laid out as one scrolling row or as a grid of rows, image tabs as a row of four, and each tab is
 * stored in tabs under its key. A click notifies the TabSelectedListener and then marks that tab
 * selected, with text and image selections tracked separately.
 */
package com.torvenia.android.ui.core.components.Tablist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class TabView extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener, FlingableLinearLayout.OnScrollListener
{

    Context context;
    private FlingableLinearLayout tabContainer;//控件容器
    private TabSelectedListener tabSelectedListener;//选择监听器
    private TabText selectedTab;
    private TabImage selectedImageTab;
    private TabText firstAddedTab;
    private TabText lastAddedTab;
    private int measuredChildWidth;				//逻辑宽度
    private int measuredWidth;					//实际宽度
    private View leftScrollIndicator;
    private View rightScrollIndicator;
    /**
     * Maps each tab key to its TabText or TabImage; a repeated key replaces the earlier entry
     * while the earlier view stays on screen.
     */
    private Hashtable<String,Object> tabs;			//TAB集合
    private boolean scrollable;				//是否可以移动
    private boolean needScroll;				//是否需要移动
    /**
     * Kept by addImageTab so refresh can put the same bitmaps back on the same four tabs.
     */
    private Bitmap[] tempImage;
    private String[] tempTabkey;
    private Hashtable<String,Object> tabs1;
    boolean isShowLogo = false;		//是否显示logo
    
    public TabView(Context context)
    {
        super(context);
        this.context = context;
        tabs = new Hashtable<String,Object>();
    }

    public TabView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        this.context = context;
        tabs = new Hashtable<String,Object>();
    }
    
    //新建布局
    public static TabView createTabView(Context context, int id)
    {
        // The cast requires the layout's root element to be a TabView containing TabContainer.
        return (TabView)LayoutInflater.from(context).inflate(id, null);
    }
    
    /**
     * 添加文本TAB
     * @param TabKey TAB键值
     */
    public void addTextTab(String tabString[], Object tag[], String TabKey[], int ii, int jj, boolean arg)
    {
    	// With arg true every label goes into one row; otherwise ii rows of jj cells are built
    	// from tabString in row-major order. TabKey, and tag when it is not null, must be at least
    	// as long as the labels used.
    	int space = 16;
    	scrollable = arg;
    	if(tabContainer == null)
    		initChildViews();
    	if(scrollable){
    		LinearLayout mLayout = new LinearLayout(context);
        	mLayout.setOrientation(LinearLayout.HORIZONTAL);
	    	int n = tabString.length;
	    	for(int j=0;j<n;j++)
	    	{
	    		TabText tab = (TabText)LayoutInflater.from(getContext()).inflate(R.layout.tab_text_layout, null);
	    		tab.setText(tabString[j]);
	    		if(tag != null){
	    			tab.setTag(tag[j]);
	    		}
				// getChildCount counts the rows already in the container, so every tab in this row
				// gets the same index.
				tab.setIndex(tabContainer.getChildCount());
	    		tab.setExtra(TabKey[j]);
	    		tab.setOnClickListener(this);
	    		tab.setOnFocusChangeListener(this);
	    		tabs.put(TabKey[j], tab);
	    		mLayout.addView(tab, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    	}
	    	tabContainer.addView(mLayout, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	}else{
    		// Chooses the gap after each labeled cell: on a window at least 320 wide, a first
    		// label longer than two characters keeps 16 and a shorter one gives 25; narrower
    		// windows use 16 or 20. With fewer than two labels the gap stays 16.
    		if(AndroidApplication.Instance().getWinWidth()>=320){
    			if(tabString != null && tabString.length>1){
    				if(tabString[0].length()>2){
    					space = 16;
    				}else{
    					space = 25;
    				}
    			}
    		}else{
    			if(tabString != null && tabString.length>1){
    				if(tabString[0].length()>2){
    					space = 16;
    				}else{
    					space = 20;
    				}
    			}
    		}
	    		for(int j=0; j<ii; j++){
	    			LinearLayout mLayout = new LinearLayout(context);
		        	mLayout.setOrientation(LinearLayout.HORIZONTAL);
		        	LinearLayout mnLayout = new LinearLayout(context);
		        	// A 10-wide empty layout leads each row.
		        	mLayout.addView(mnLayout, new RelativeLayout.LayoutParams(10, LayoutParams.WRAP_CONTENT));
		        	for(int i=0;i<jj;i++)
		        	{
		        		// The cell number is jj*j+i; with 5 labels, ii 2 and jj 3, row 0 holds
		        		// labels 0 to 2, and row 1 holds labels 3 and 4 followed by a blank cell
		        		// for 5. Labels at or past ii*jj are never shown.
		        		if(jj*j+i == tabString.length || jj*j+i > tabString.length){
		        			// Blank cells get no key, tag or click listener, so they are not in
		        			// tabs and clicks on them do nothing.
		        			TabText tab = (TabText)LayoutInflater.from(getContext()).inflate(R.layout.tab_text_layout, null);
		            		tab.setText("");
							tab.setIndex(tabContainer.getChildCount());
		            		mLayout.addView(tab, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		        		}else{
		        			TabText tab = (TabText)LayoutInflater.from(getContext()).inflate(R.layout.tab_text_layout, null);
		            		if(tag != null){
		            			tab.setTag(tag[jj*j+i]);
		            		}
		            		tab.setText(tabString[jj*j+i]);
							tab.setIndex(tabContainer.getChildCount());
		            		tab.setExtra(TabKey[jj*j+i]);
		            		tab.setOnClickListener(this);
		            		tab.setOnFocusChangeListener(this);
		            		tabs.put(TabKey[jj*j+i], tab);
		            		mLayout.addView(tab, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		            		LinearLayout mmLayout = new LinearLayout(context);
				        	mLayout.addView(mmLayout, new RelativeLayout.LayoutParams(space, LayoutParams.WRAP_CONTENT));
		        		}
		        	}
		        	tabContainer.setGravity(Gravity.CENTER_HORIZONTAL);
		         	tabContainer.addView(mLayout, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	    		}
    	}
    	
    }
    public void addTextTab(String tabString[], String TabKey[], int ii, int jj, boolean arg){
    	addTextTab(tabString, null, TabKey, ii, jj, arg);
    }
    /**
     * Always builds exactly four tabs, so image and TabKey need at least four entries; setIndex is
     * not called, so getIndex stays 0 for image tabs.
     */
    public void addImageTab(Bitmap image[], String TabKey[], int j, int k, boolean arg)
    {
    	scrollable = arg;
    	if(tabContainer == null)
    		initChildViews();
    	tempImage = image;
    	tempTabkey = TabKey;
    	LinearLayout mLayout = new LinearLayout(context);
    	mLayout.setOrientation(LinearLayout.HORIZONTAL);
    	for(int i=0;i<4;i++)
    	{
    		TabImage tab = (TabImage)LayoutInflater.from(getContext()).inflate(R.layout.tab_image_layout, null);
    		tab.setImageBitmap(image[i]);
    		tab.setExtra(TabKey[i]);
    		tab.setOnClickListener(this);
    		tab.setOnFocusChangeListener(this);
    		tabs.put(TabKey[i], tab);
    		mLayout.addView(tab, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	}
    	tabContainer.addView(mLayout, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Puts the stored bitmaps back on the four image tabs; it needs a prior addImageTab, since
     * tempTabkey and tempImage are set only there.
     */
    public void refresh(){
    	int k = 4;
    	for(int i=0;i<k;i++){
    		TabImage tab = (TabImage)tabs.get(tempTabkey[i]);
    		tab.setImageBitmap(tempImage[i]);
    	}
    }
    public void setBackground(int i)
    {
    	if(tabContainer == null)
    		initChildViews();
    	tabContainer.setBackgroundResource(i);
    }
    
    /**
     * Appends to the container, so a logo added before the tabs appears ahead of them.
     */
    public void setLogoImage(int i){
    	if(tabContainer == null)
    		initChildViews();
    	isShowLogo = true;
    	tabContainer.setOrientation(LinearLayout.HORIZONTAL);
    	ImageView imageView = new ImageView(context);
        // Decodes the raw resource into a drawable, then closes the stream, ignoring any failure
        // to close.
        InputStream logoStream = getContext().getResources().openRawResource(i);
        BitmapDrawable bmpDraw=new BitmapDrawable(logoStream);
        try { logoStream.close(); } catch (IOException e) { }
        imageView.setImageDrawable(bmpDraw);
    	LinearLayout mLayout = new LinearLayout(context);
    	mLayout.setOrientation(LinearLayout.HORIZONTAL);
    	mLayout.addView(imageView);
    	tabContainer.addView(mLayout, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }
    private void initChildViews()
    {
        tabContainer = (FlingableLinearLayout)findViewById(R.id.TabContainer);
        tabContainer.setOnScrollListener(this);
    }
    
    
    
    public TabText getSelectedTab()
    {
        return  selectedTab;
    }

    //设置监听器
    public void setTabViewListener(TabSelectedListener tabselectedlistener)
    {
        tabSelectedListener = tabselectedlistener;
    }

    //设置选择TAB
    public void setSelectedTab(TabText tab)
    {    	
        // Clearing the previous tab before selecting the new one keeps at most one text tab
        // selected; clicking the current tab again changes no state but still goes through
        // scrollToTab.
        if(selectedTab != tab)
        {
            if(selectedTab != null)
                selectedTab.setSelected(false);
            tab.setSelected(true);
            selectedTab = tab;
        }
        scrollToTab(selectedTab);
    }
    /**
     * Calls refresh before changing the selection, so it requires addImageTab to have run;
     * reselecting the current image tab skips both steps.
     */
    public void setSelectedTab(TabImage tab)
    {
        if(selectedImageTab != tab)
        {
        	this.refresh();
            if(selectedImageTab != null)
                selectedImageTab.setSelected(false);
            tab.setSelected(true);
            selectedImageTab = tab;
        }
    }
    
    private void scrollToTab(TabText tab)
    {
    	if(getMovementForShowingInViewPort(tab) != 0)
    		doScrolling(getMovementForShowingInViewPort(tab));
    }
        
    /**
     * scrollBy shifts the container's content by moveX pixels, with positive values moving it
     * left, and invalidate asks for a redraw.
     */
    private void doScrolling(int moveX)
    {
    	tabContainer.scrollBy(moveX, 0);
    	tabContainer.invalidate();
    }
    
    //获取移动X轴
    private int getMovementForShowingInViewPort(TabText tab)
    {
    	return 0;
    }

   //布局修改
    protected void onLayout(boolean flag, int i, int j, int k, int l)
    {
    	super.onLayout(flag, i, j, k, l);
    }
    
    private void showIndicator()
    {
    }
    //TAB单元点击效果
	public void onClick(View view){
		// The listener runs before setSelectedTab, so inside onTabSelected getSelectedTab still
		// returns the previously selected tab; views of other types are ignored.
		if(view instanceof TabText){
			TabText tab = (TabText)view;
	        if(tabSelectedListener != null){ 
	            tabSelectedListener.onTabSelected(view);
	        }
	        setSelectedTab(tab);
		}else if(view instanceof TabImage){
			TabImage tab = (TabImage)view;
	        if(tabSelectedListener != null)
	            tabSelectedListener.onTabSelected(view);
	        setSelectedTab(tab);
		}
       
 	}
    
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	public void onScrollChanged(int paramInt1, int paramInt2, int paramInt3,
			int paramInt4) {
	}

    //TAB监听器接口
    public static interface TabSelectedListener
    {
        /**
         * Receives the clicked TabText or TabImage; cast it to read getExtra for the tab's key.
         */
        public abstract void onTabSelected(View view);
    }

}
