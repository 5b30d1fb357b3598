/*
 * Shows a full-screen dialog that lists the news items of one category, fetched page by page as
 * XML over HTTP in either a latest mode or a ranking mode. The constructor builds the top bar, a
 * one-tab title, the two mode buttons and a scrolling list, shows the dialog, then requests page 1
 * of the latest list. Each reply listener takes currPage and totalPage from the XML, enables or
 * greys the paging controls on both the top bar and the bottom row, adds one view per News
 * element, and puts the paging row last. Paging from the top bar, the bottom row or the jump field
 * clears the list and sends the request that isNew selects again.
 */
package com.torvenia.android.ui.core.components.readView.news;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.list.NewsImageView;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Receives top bar clicks through onTopViewClick, because createTitle registers this instance as
 * the listener.
 */
public class NewsKind_List extends LinearLayout implements TopView.OnTopViewClickListener{
	private Context context;
	private TopView titleLayout;
	
	/**
	 * Sent as nsid in both request URLs and passed on when an item is opened.
	 */
	private long newsKindId;
	/**
	 * Starts at 1. The paging handlers change it before they send a request, and each successful
	 * reply then overwrites it with the server's currPageNum.
	 */
	private int currPage=1;
	/**
	 * Stays 1 until the first reply arrives. It bounds the next-page checks and the jump field.
	 */
	private int totalPage=1;
	/**
	 * True for the latest list and false for the ranking list. Every paging action reads it to
	 * choose between sendNewRequest and sendSortRequset.
	 */
	private boolean isNew=true;
	
	private LinearLayout scrollLayout;
	private ScrollView scrollV;
	/**
	 * Stays null until the first successful reply builds it. After that the same instance is
	 * attached again each time the list is cleared.
	 */
	private LinearLayout nextPreLayout;
	/**
	 * Holds this whole view as its content. Top bar index 0 dismisses it.
	 */
	private Dialog dlg;
	private TextView txtvPrePage,txtvNextPage,txtvCurrPageInfo;
	private EditText editToPage;
	private MyTab myTitleTab;
	
	public NewsKind_List(Context context,String title,long NID) {
		super(context);
		this.context=context;
		
		newsKindId=NID;
		
		this.setBackgroundColor(Color.LTGRAY);
	
		this.setOrientation(android.widget.LinearLayout.VERTICAL);
		
		//初始化UI
	    scrollLayout=new LinearLayout(context);
		scrollLayout.setPadding(7, 0, 7, 0);
		scrollLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
		
		scrollV=new ScrollView(context);
		scrollV.setBackgroundColor(Color.LTGRAY);
		
		
		// Uses a theme without a title bar, so the custom top bar is the only header.
		dlg=new Dialog(context, android.R.style.Theme_NoTitleBar);
		
		// Must run before sendNewRequest at the end, because the request turns on titleLayout's
		// progress bar.
		createTitle();//top View
		
		//标题页
		LinearLayout titleLayout=new LinearLayout(context);
		titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		myTitleTab=new MyTab(context);
		myTitleTab.createTabItem(new String[]{title});
		titleLayout.addView(myTitleTab);
		addView(titleLayout);
		
		
		createNewSortBtnArea();//top中部的两个btn
		
		// The paging labels are created here rather than in createNextPreLayout because the reply
		// listeners set their enabled state and colour before that row exists.
		txtvPrePage=new TextView(context);
		txtvNextPage=new TextView(context);
		txtvPrePage.setBackgroundResource(R.drawable.button);
		txtvNextPage.setBackgroundResource(R.drawable.button);
		txtvPrePage.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 30));
		txtvNextPage.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 30));
		txtvPrePage.setGravity(Gravity.CENTER);
		txtvNextPage.setGravity(Gravity.CENTER);
		txtvPrePage.setPadding(6, 2, 6, 2);
		txtvNextPage.setPadding(6, 2, 6, 2);
		
		txtvCurrPageInfo=new TextView(context);
		txtvCurrPageInfo.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
		txtvCurrPageInfo.setPadding(6, 2, 6, 2);
		editToPage=new EditText(context);
		editToPage.setPadding(6, 2, 6, 2);
		
		// Views are added in order, so the screen reads top bar, title tab, mode buttons, then the
		// scrolling list.
		scrollV.addView(scrollLayout);
		addView(scrollV);

		// The dialog is shown before the first request, so the empty list and the progress bar are
		// visible while page 1 loads.
		dlg.setContentView(this);
		dlg.show();
		
		sendNewRequest(1);
		
	}
	
	private void createTitle() {
		titleLayout=new TopView(context, null);
		// LayoutParams sizes are raw pixels, so the bar is 49 pixels tall whatever the screen
		// density.
		titleLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 49));
		titleLayout.setBackgroundResource(R.drawable.top);
		titleLayout.createTabItem(true, true, true, false, false);
		titleLayout.setOnTopViewClickListener(this);
		
		addView(titleLayout);
	}
	
	/**
	 * Both buttons clear the list and ask for page 1 of their own mode, then set isNew so that
	 * later paging stays in that mode.
	 */
	private void createNewSortBtnArea(){
		LinearLayout newSortBtnLayout=new LinearLayout(context);
		newSortBtnLayout.setOrientation(LinearLayout.HORIZONTAL);
		newSortBtnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		Button btnNew=new Button(context);
		btnNew.setBackgroundResource(R.drawable.button);
		btnNew.setText("最新");
		btnNew.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing here empties the screen while the reply is pending. The reply listener
				// clears it again before it refills.
				scrollLayout.removeAllViews();
				sendNewRequest(1);
				isNew=true;
			}
		});
		Button btnSort=new Button(context);
		btnSort.setBackgroundResource(R.drawable.button);
		btnSort.setText("排行");
		btnSort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollLayout.removeAllViews();
				sendSortRequset(1);
				isNew=false;
			}
		});
		

		newSortBtnLayout.addView(btnNew);
		newSortBtnLayout.addView(btnSort);
		addView(newSortBtnLayout);
	}
	
	//创建上一页下一页行
	private void createNextPreLayout(){
		
		// Called only from a reply listener, and only while nextPreLayout is null. The listeners
		// attached here stay on the shared label fields for the life of the view.
		nextPreLayout=new LinearLayout(context);
		nextPreLayout.setPadding(10, 0, 10, 0);
		
		nextPreLayout.setOrientation(android.widget.LinearLayout.HORIZONTAL);
		
		//上一页
		txtvPrePage.setText("上一页");
		// Returning true consumes ACTION_DOWN, which Android requires before it delivers
		// ACTION_UP. DOWN turns the label yellow, and UP restores black and pages.
		txtvPrePage.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)txtvPrePage.setTextColor(Color.YELLOW);
				if(event.getAction()==MotionEvent.ACTION_UP){
					txtvPrePage.setTextColor(Color.BLACK);
					// On page 1 nothing is sent. On page 3 it sets currPage to 2 and requests page
					// 2.
					if(currPage>1){
						currPage-=1;
						scrollLayout.removeAllViews();
						if(isNew)sendNewRequest(currPage);
						else sendSortRequset(currPage);
					}
				}
				return true;
			}
		});

		//下一页
		txtvNextPage.setText("下一页");
		txtvNextPage.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)txtvNextPage.setTextColor(Color.YELLOW);
				if(event.getAction()==MotionEvent.ACTION_UP){
					txtvNextPage.setTextColor(Color.BLACK);
					// With currPage 3 and totalPage 3 nothing happens. With currPage 2 it requests
					// page 3.
					if(currPage<totalPage){
						currPage+=1;
						scrollLayout.removeAllViews();
						if(isNew)sendNewRequest(currPage);
						else sendSortRequset(currPage);
					}
				}
				return true;
			}
		});
		
		// Only shows the "current/total" text that the reply listeners write, such as "2/5".
		txtvCurrPageInfo.setEnabled(false);
		txtvCurrPageInfo.setTextColor(Color.BLACK);

		//文本框：输入跳转到第几页
		final TextView txtvToPage=new TextView(context);
		editToPage.setInputType(InputType.TYPE_CLASS_NUMBER);
		editToPage.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				String strPage = s.toString();
				if(strPage!=null && !strPage.equals("") && !strPage.equals(" ")){
					Integer gotoPage;
					// Text that does not parse, such as a number too large for an int, becomes
					// Integer.MAX_VALUE. That value is always above totalPage, so the jump label
					// greys out.
					try{gotoPage=new Integer(strPage.toString());}catch(NumberFormatException e){gotoPage=Integer.MAX_VALUE;}
					// With currPage 2 and totalPage 5, typing "2", "6" or "0" greys the label,
					// while "4" enables it.
					if(currPage==gotoPage || gotoPage>totalPage || gotoPage<=0){
						txtvToPage.setEnabled(false);
						txtvToPage.setTextColor(Color.LTGRAY);
					}else{
						txtvToPage.setEnabled(true);
						txtvToPage.setTextColor(Color.BLACK);
					}
				}
			}
		});
		
		//跳转按钮
		txtvToPage.setText("跳转");
		txtvToPage.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
		// Reads the trimmed field, parses it with the same MAX_VALUE fallback, and requests that
		// page when it is not above totalPage. With totalPage 5, "3" loads page 3 and "7" does
		// nothing.
		txtvToPage.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)txtvToPage.setTextColor(Color.YELLOW);
				if(event.getAction()==MotionEvent.ACTION_UP){
					txtvToPage.setTextColor(Color.BLACK);
					String strPage=editToPage.getText().toString().trim();
					if(strPage.length()>0){
						Integer gotoPage;
						try{gotoPage=new Integer(strPage);}catch(NumberFormatException e){gotoPage=Integer.MAX_VALUE;}
						if(gotoPage<=totalPage){
							currPage=gotoPage;
							scrollLayout.removeAllViews();
							if(isNew)sendNewRequest(currPage);
							else sendSortRequset(currPage);
						}
					}
				}
				return true;
			}
		});
		
		// The row runs previous, next, page info, jump field, then the jump label.
		nextPreLayout.addView(txtvPrePage);
		nextPreLayout.addView(txtvNextPage);
		nextPreLayout.addView(txtvCurrPageInfo);
		nextPreLayout.addView(editToPage);
		nextPreLayout.addView(txtvToPage);
		
		// Added after the items, so the paging row sits at the bottom of the list.
		scrollLayout.addView(nextPreLayout);
	}
	
	/**
	 * Builds one item from top to bottom: the title, a row with an optional picture and the
	 * content, a source and date line, and a one-pixel divider.
	 */
	private void addItem(int news_ID,int isHasPic,String title,String content,String source,String date)
	{
		LinearLayout item=new LinearLayout(context);
		item.setOrientation(LinearLayout.VERTICAL);
		
		// The news id is stored as the view id, and the click listener reads it back with
		// v.getId().
		item.setId(news_ID);
		
		LinearLayout contLayout=new LinearLayout(context);
		contLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView txtvTitle=new TextView(context);
		txtvTitle.setTextColor(Color.BLACK);
		txtvTitle.setTextSize(16);
		txtvTitle.setEnabled(false);
		txtvTitle.setText(title);
		item.addView(txtvTitle);
		
		
		// Only picType 1 adds the 80x80 picture. Any other value leaves the content text alone in
		// the row.
		if(isHasPic==1){//显示图片
			NewsImageView imgIcon=new NewsImageView(context);
			imgIcon.setEnabled(false);
			imgIcon.setNewsImg(news_ID);
			imgIcon.setLayoutParams(new LayoutParams(80, 80));
			contLayout.addView(imgIcon);
		}

		TextView txtvContent=new TextView(context);
		txtvContent.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtvContent.setTextSize(16);
		txtvContent.setText(content);
		contLayout.addView(txtvContent);
		
		item.addView(contLayout);
		item.setBackgroundResource(R.drawable.list_item_selector);
		
		TextView txtvContentTime=new TextView(context);
		txtvContentTime.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		// For source "S" and date "D" this shows "S [D]".
		txtvContentTime.setText(source+" "+"["+date+"]");
		txtvContentTime.setTextSize(16);
		txtvContentTime.setEnabled(false);
		item.addView(txtvContentTime);
		
		//item加监听
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ReadNews.toNewsPage(context, v.getId(),newsKindId,1,0);	 
			}
		});
		
		//画分隔线
		ImageView imgvLine=new ImageView(context);
		imgvLine.setLayoutParams(new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, 1));
		imgvLine.setEnabled(false);
		imgvLine.setBackgroundResource(R.drawable.listtab);
		item.addView(imgvLine);

		// Appended at the end, so items appear in the order the XML lists them.
		scrollLayout.addView(item);
	}
	
	@Override
	public void onTopViewClick(int i){

		// Index 0 closes the dialog, index 1 goes to the next page and index 2 to the previous
		// page, with the same bounds as the bottom row. Any other index is ignored.
		switch(i){
    	case 0://退出
    		dlg.dismiss();
   			break;
    	case 1://1-->下一页
    		if(currPage<totalPage){
				currPage+=1;
				scrollLayout.removeAllViews();
				if(isNew)sendNewRequest(currPage);
				else sendSortRequset(currPage);
			}
   			break;
    	case 2://2-->上一页
    		if(currPage>1){
				currPage-=1;
				scrollLayout.removeAllViews();
				if(isNew)sendNewRequest(currPage);
				else sendSortRequset(currPage);
			}
   			break;
		}
	
	}
	
	private void sendNewRequest(int pageNum){
    	
    	// The page number goes out as pageNum. The user id comes from preferences and is 0 when
    	// USER_ID was never stored.
    	String url="http://wap.newsfeed.example/integration/getNewsPageList.html?lid=0"
		+"&st=1"+"&ct=500"+"&lite=1"+"&sw=240"+"&sh=320"+"&ua=sonyericssonk800"
		+"&nids=-1"+"&nsid="+newsKindId+"&bps=301"+"&ti=1"+"&pageNum="+pageNum
		+"&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)
		+"&version=2.0.8&phone=-1&jct=3&cv=4";
		
    	// The listener holds all the work done on a reply. This method only builds the request,
    	// turns on the progress bar and sends the message.
    	HttpMessage httpMessage = new HttpMessage();
		httpMessage.setMethod("GET");
		httpMessage.setUrl(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {		
			@Override
			public void receiveSuccessfull(HttpData httpData,
					DataInputStream dataInputStream) throws IOException {
				// Only 200 and 201 replies are parsed. Any other code leaves the list empty.
				titleLayout.ShowProgressBar(false);//加载成功，将标题栏进度条还原
				if (httpData.getResponseCode() == HttpURLConnection.HTTP_OK
						|| httpData.getResponseCode() == HttpURLConnection.HTTP_CREATED) {
    				//解析xml数据
					Element root=XMLHelper.getXML(dataInputStream);
					// The paging counters are read from the Newss child of the root element.
					Element rootf=XMLHelper.getSub(root,"Newss");
					// Clears again so the list holds only this reply's items, even if the list was
					// refilled while the request was pending.
					scrollLayout.removeAllViews();
					// The server's page numbers replace the value that the paging click set before
					// it sent the request.
					currPage=XMLHelper.getI(rootf, "currPageNum");
					totalPage=XMLHelper.getI(rootf, "totalPageNum");
					
					// The top bar flags follow the same pattern as the bottom row, with the second
					// flag matching next and the third matching previous. For example, totalPage 5
					// and currPage 5 enable only previous, and currPage 3 enables both.
					if(totalPage==1){
						titleLayout.setShowBut(true, false, false, false);//各btn可用不可用
						txtvNextPage.setEnabled(false);txtvNextPage.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
						txtvPrePage.setEnabled(false);txtvPrePage.setTextColor(context.getResources().getColor(R.color.title_sel_font));
					}else if(totalPage==2){
						if(currPage==1){
							titleLayout.setShowBut(true, true, false, false);
							txtvNextPage.setEnabled(true);txtvNextPage.setTextColor(context.getResources().getColor(R.color.title_sel_font));
							txtvPrePage.setEnabled(false);txtvPrePage.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
						}else{
							titleLayout.setShowBut(true, false, true, false);
							txtvNextPage.setEnabled(false);txtvNextPage.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
							txtvPrePage.setEnabled(true);txtvPrePage.setTextColor(context.getResources().getColor(R.color.title_sel_font));
						}
					}else{
						if(currPage==1){
							titleLayout.setShowBut(true, true, false, false);
							txtvNextPage.setEnabled(true);txtvNextPage.setTextColor(context.getResources().getColor(R.color.title_sel_font));
							txtvPrePage.setEnabled(false);txtvPrePage.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
						}else if(currPage==totalPage){
							titleLayout.setShowBut(true, false, true, false);
							txtvNextPage.setEnabled(false);txtvNextPage.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
							txtvPrePage.setEnabled(true);txtvPrePage.setTextColor(context.getResources().getColor(R.color.title_sel_font));
						}else{
							titleLayout.setShowBut(true, true, true, false);
							txtvNextPage.setEnabled(true);txtvNextPage.setTextColor(context.getResources().getColor(R.color.title_sel_font));
							txtvPrePage.setEnabled(true);txtvPrePage.setTextColor(context.getResources().getColor(R.color.title_sel_font));
						}
					}
					txtvCurrPageInfo.setText(currPage+"/"+totalPage);
	
					
					// getElementsByTagName searches every descendant of root, so each News element
					// anywhere in the reply becomes an item.
					NodeList recordList=root.getElementsByTagName("News");
					int len=recordList.getLength();
					
					for(int i=0;i<len;i++){
						Element x=(Element)recordList.item(i);
						int id=XMLHelper.getI(x,"id");
						String title=XMLHelper.get(x,"Title");
						String content=XMLHelper.get(x,"Content");
						String source=XMLHelper.get(x,"nmedia");
						String date=XMLHelper.get(x,"addDate");
						int isHasPic=XMLHelper.getI(x, "picType");//0--无图,1--有图,
						addItem(id, isHasPic,title, content, source,date);
					}
					// The first reply builds the row. Later replies attach the same row again,
					// because removeAllViews detached it.
					if(nextPreLayout==null)createNextPreLayout();
					else scrollLayout.addView(nextPreLayout);  //已经有的时候，再加一次
				}
			}
		});
    	
		// The progress bar is turned on before sending. It is turned off when the
		// reply arrives.
		titleLayout.ShowProgressBar(true);//开始加载，将标题栏进度条打开
    	MsgManager.getInstance().sendMessage(httpMessage);
    }
    
    /**
     * Works like sendNewRequest against the ranking URL, with the page sent as p. When there is a
     * single page, both paging labels are greyed with LTGRAY instead of the colour resources.
     */
    private void sendSortRequset(int pageNum){
    	String url="http://wap.newsfeed.example/integration/getNewsRanking.html?lid=0"
		+"&st=1"+"&ct=500"+"&lite=1"+"&sw=240"+"&sh=320"+"&ua=sonyericssonk800"
		+"&nids=-1"+"&nsid="+newsKindId+"&bps=301"+"&ti=1"+"&p="+pageNum
		+"&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)
		+"&version=2.0.8&phone=-1&jct=3&cv=4";
		
    	HttpMessage httpMessage = new HttpMessage();
		httpMessage.setMethod("GET");
		httpMessage.setUrl(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {		
			@Override
			public void receiveSuccessfull(HttpData httpData,
					DataInputStream dataInputStream) throws IOException {
				// Only 200 and 201 replies are parsed. The caller has already cleared the list, so
				// any other code leaves it empty.
				titleLayout.ShowProgressBar(false);//加载成功，将标题栏进度条还原
				if (httpData.getResponseCode() == HttpURLConnection.HTTP_OK
						|| httpData.getResponseCode() == HttpURLConnection.HTTP_CREATED) {
    				//解析xml数据
					Element root=XMLHelper.getXML(dataInputStream);
					Element rootf=XMLHelper.getSub(root,"Newss");
					// Clears any leftovers before the ranking items are added.
					scrollLayout.removeAllViews();
					// The server's page numbers replace the value the click set, as in
					// sendNewRequest.
					currPage=XMLHelper.getI(rootf, "currPageNum");
					totalPage=XMLHelper.getI(rootf, "totalPageNum");
					if(totalPage==1){
						titleLayout.setShowBut(true, false, false, false);
						txtvNextPage.setEnabled(false);txtvNextPage.setTextColor(Color.LTGRAY);
						txtvPrePage.setEnabled(false);txtvPrePage.setTextColor(Color.LTGRAY);
					}else if(totalPage==2){
						if(currPage==1){
							titleLayout.setShowBut(true, true, false, false);
							txtvNextPage.setEnabled(true);txtvNextPage.setTextColor(context.getResources().getColor(R.color.title_sel_font));
							txtvPrePage.setEnabled(false);txtvPrePage.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
						}else{
							titleLayout.setShowBut(true, false, true, false);
							txtvNextPage.setEnabled(false);txtvNextPage.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
							txtvPrePage.setEnabled(true);txtvPrePage.setTextColor(context.getResources().getColor(R.color.title_sel_font));
						}
					}else{
						if(currPage==1){
							titleLayout.setShowBut(true, true, false, false);
							txtvNextPage.setEnabled(true);txtvNextPage.setTextColor(context.getResources().getColor(R.color.title_sel_font));
							txtvPrePage.setEnabled(false);txtvPrePage.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
						}else if(currPage==totalPage){
							titleLayout.setShowBut(true, false, true, false);
							txtvNextPage.setEnabled(false);txtvNextPage.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
							txtvPrePage.setEnabled(true);txtvPrePage.setTextColor(context.getResources().getColor(R.color.title_sel_font));
						}else{
							titleLayout.setShowBut(true, true, true, false);
							txtvNextPage.setEnabled(true);txtvNextPage.setTextColor(context.getResources().getColor(R.color.title_sel_font));
							txtvPrePage.setEnabled(true);txtvPrePage.setTextColor(context.getResources().getColor(R.color.title_sel_font));
						}
					}
					txtvCurrPageInfo.setText(currPage+"/"+totalPage);
					
					// Each News element anywhere under root becomes an item, in document order.
					NodeList recordList=root.getElementsByTagName("News");
					int len=recordList.getLength();
					
					for(int i=0;i<len;i++){
						Element x=(Element)recordList.item(i);
						int id=XMLHelper.getI(x,"id");
						String title=XMLHelper.get(x,"Title");
						String content=XMLHelper.get(x,"Content");
						String source=XMLHelper.get(x,"nmedia");
						String date=XMLHelper.get(x,"addDate");
						int isHasPic=XMLHelper.getI(x, "picType");
						addItem(id, isHasPic,title, content, source,date);
					}
					// Builds the paging row the first time. After that it attaches the existing
					// row again at the bottom.
					if(nextPreLayout==null)createNextPreLayout();
					else scrollLayout.addView(nextPreLayout);  //已经有的时候，再加一次
				}
			}
		});
    	
		// The progress bar is turned on before sending, and the reply listener turns it off.
		titleLayout.ShowProgressBar(true);//开始加载，将标题栏进度条打开
    	MsgManager.getInstance().sendMessage(httpMessage);
    }

}
