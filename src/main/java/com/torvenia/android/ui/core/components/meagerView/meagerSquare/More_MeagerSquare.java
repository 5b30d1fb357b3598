/*
 * Shows one paged list of blog entries in one of three categories, chosen by the byte given to the
 * constructor, under the application-wide top toolbar. The constructor sets up the toolbar and its
 * listeners, adds a title row and an empty list container, then fetches page 1. Each response
 * fills the container, stores the current and total page counts sent by the server, builds the
 * flip control once and chooses which page buttons show. The toolbar's previous and next buttons
 * and the flip control all end in toPage, which clears the list and fetches the chosen page.
 * onReturnSelected restores the toolbar flags that the constructor changed.
 */
package com.torvenia.android.ui.core.components.meagerView.meagerSquare;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.MainTopViewBuilder;
import com.torvenia.android.ui.core.components.list.BlogTitleView;
import com.torvenia.android.ui.core.components.readView.control.FlipPage;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 木瓜-广场-热门转发,正在发生,囧事段子
 * 
 */
public class More_MeagerSquare extends LinearLayout implements FlipPage.FlipPageListener, MainTopViewBuilder.ReturnSelectedListener,MainTopViewBuilder.PrepageSelectedListener,MainTopViewBuilder.NextpageSelectedListener{

	/**
	 * Category codes. The chosen one picks the title text in createListTitle and is also sent to
	 * the server as the blogtype query value.
	 */
	public static final byte MoreType_Happening =1;
	public static final byte MoreType_HotSend = 2;
	public static final byte MoreType_Story = 3;
	
	private Context context;
	private LinearLayout listItemsLayout;   //博客栏目（子类放置列表的容器）
	private FlipPage flipPageLayout;        //翻页控件
	private byte myType;                    //栏目类别
	/**
	 * Starts at 0 and is overwritten with the server's "np" value on each response; the
	 * previous/next handlers also change it before a reply arrives.
	 */
	private int currPage;                   //当前页
	private int totalPage;                  //总页数
	
	public More_MeagerSquare(Context context,byte moreType) {
		super(context);
		
		this.context = context;
		this.myType = moreType;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.LTGRAY);
		
		//**顶部工具栏的显示
		AndroidApplication.Instance().getMainTopViewBuilder().setReturnShow(true);
		AndroidApplication.Instance().getMainTopViewBuilder().setRefreshShow(false);
		AndroidApplication.Instance().getMainTopViewBuilder().setBlogShow(false);
		AndroidApplication.Instance().getMainTopViewBuilder().setReturnSelectedListener(this);		
		AndroidApplication.Instance().getMainTopViewBuilder().setPrepageSelectedListener(this);
		AndroidApplication.Instance().getMainTopViewBuilder().setNextpageSelectedListener(this);
		
		//**栏目标题的生成
		createListTitle(moreType);
		
		//**列表项容器的生成(翻页时还要对其进行操作)
		listItemsLayout = new LinearLayout(context);
		// Added before any data arrives, so it sits between the title row and the flip control,
		// which a later response appends below it.
		listItemsLayout.setOrientation(VERTICAL);
		addView(listItemsLayout);
		
		//**列表数据请求
		requestListData(moreType,1);
		
	}
	
	/**
	 * 生成栏目的标题
	 * 
	 */
	private void createListTitle(byte moreType){
		LinearLayout listTitleLayout = new LinearLayout(context);
		listTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,40));
		listTitleLayout.setBackgroundResource(R.drawable.expandable);
		listTitleLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView txtvListTitle = new TextView(context);
		txtvListTitle.setTextColor(Color.BLACK);
		txtvListTitle.setPadding(5, 2, 0, 2);
		txtvListTitle.setEnabled(false);
		// A code outside the three constants leaves the title text empty.
		switch(moreType){
			case MoreType_Happening:
				txtvListTitle.setText("正在发生");
				break;
			case MoreType_HotSend:
				txtvListTitle.setText("热门转发");
				break;
			case MoreType_Story:
				txtvListTitle.setText("囧事段子");
				break;
		}
		
		listTitleLayout.addView(txtvListTitle);
		
		addView(listTitleLayout);
		
	}
	
	/**
	 * 请求列表数据
	 *
	 * @param myType：栏目类别
	 * @param curPage：当前页数
	 */
	private void requestListData(final byte myType,int curPage){
		// Both ouid and uid carry the stored user id, which is 0 when the preference is missing;
		// blogtype and p carry the category and the requested page.
		String url = "http://wap.news-server.example/integration/cpsGoBlogsPageList.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&" +
				"ouid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)+"&blogtype="+myType+"&p="+curPage+"&" +
				"uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)+"&version=2.0.8&phone=-1&jct=3";
		HttpMessage httpMessage = new HttpMessage(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener(){

			public void receiveSuccessfull(HttpData httpData, DataInputStream dis) throws IOException{
				//设置进度条
				AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(false);
				// Only 200 and 201 count as success. Any other code is just logged, so the list
				// stays empty after toPage has cleared it.
				if(httpData.getResponseCode()==200||httpData.getResponseCode()==201){
					
					//获取列表数据
					Element xml = XMLHelper.getXML(dis);
					Element xmlBlogTopic = XMLHelper.getSub(xml, "topic");
					
					//获取页数
					int totalP = XMLHelper.getI(xmlBlogTopic, "p");
					// The total comes from "p" and the current page from "np"; these two values
					// drive the button choice below and the bounds used by the previous/next
					// handlers.
					int currP = XMLHelper.getI(xmlBlogTopic, "np");
					
					//设置翻页
					currPage = currP;
					totalPage =totalP;
					
					//获取每条blog的内容
					NodeList recordList = xmlBlogTopic.getElementsByTagName("t");
					int n = recordList.getLength();
					
					for(int i=0;i<n;i++){
						Element e = (Element)recordList.item(i);
						addListItem(e);
					}
					
					//生成翻页控件
					if(flipPageLayout==null)
						createFliper(currPage,totalPage);
					
					//设置“下页”和“上页”是否显示
					if(totalPage==1){
						AndroidApplication.Instance().getMainTopViewBuilder().setPrepageShow(false);
						AndroidApplication.Instance().getMainTopViewBuilder().setNextpageShow(false);
					}else if(totalPage==2){
						
						if(currPage==1)
						{
							AndroidApplication.Instance().getMainTopViewBuilder().setPrepageShow(false);
							AndroidApplication.Instance().getMainTopViewBuilder().setNextpageShow(true);
						}else{
							AndroidApplication.Instance().getMainTopViewBuilder().setPrepageShow(true);
							AndroidApplication.Instance().getMainTopViewBuilder().setNextpageShow(false);
						}
						
					}else{
						if(currPage==1)
						{
							AndroidApplication.Instance().getMainTopViewBuilder().setPrepageShow(false);
							AndroidApplication.Instance().getMainTopViewBuilder().setNextpageShow(true);
						}else if(currPage==totalPage){
							AndroidApplication.Instance().getMainTopViewBuilder().setPrepageShow(true);
							AndroidApplication.Instance().getMainTopViewBuilder().setNextpageShow(false);
						}else{
							AndroidApplication.Instance().getMainTopViewBuilder().setPrepageShow(true);
							AndroidApplication.Instance().getMainTopViewBuilder().setNextpageShow(true);
						}
						
					}
					
				}else{
					Log.e("app","code:"+httpData.getResponseCode());
				}
			}
			
		});
		// The request is queued first and the progress bar turned on afterwards; the response
		// handler turns it off.
		MsgManager.getInstance().sendMessage(httpMessage);
		
		//启动进度显示
		AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(true);
		
	}
	
	/**
	 * 向列表容器中添加子项
	 *
	 * @param x:数据节点，包含列表项的信息
	 */
	private void addListItem(Element x){
		BlogTitleView item = new BlogTitleView(context);
		// The record id becomes the view id, which the click handler reads back to open that
		// entry.
		item.setId(XMLHelper.getI(x, "id"));                            //ID
		
		// The picture marker stays unless hasPic is 0.
		if(XMLHelper.getI(x, "hasPic")==0){
			item.removeHaspicIcon();
		}
		
		item.setHeadIcon(XMLHelper.get(x, "readerlogo"));       //头像
		item.setContent(XMLHelper.get(x, "cont"));              //内容
		item.setReadCount(XMLHelper.getI(x, "readCount"));      //阅读数
		item.setCommentCount(XMLHelper.getI(x, "backCount"));   //评论数
		item.setFlowerNum(XMLHelper.getI(x, "flower"));         //鲜花数
		item.setEggNum(XMLHelper.getI(x, "egg"));               //鸡蛋数
		item.setUserName(XMLHelper.get(x, "nickname"));         //姓名
		item.setUserLevel(XMLHelper.getI(x, "user_level"));     //层级
		item.setTime(XMLHelper.get(x, "time"));                 //时间
		item.setBackgroundResource(R.drawable.list_item_selector);
		
		item.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				v.setSelected(true);
				// Replaces the content of the shared dialog held by MainView_MeagerSquare with a
				// Blog_Comment view for this entry's id, passing -1 as the last argument, then
				// shows the dialog.
				MainView_MeagerSquare.mainDlg.setContentView(new Blog_Comment(context,v.getId(),MainView_MeagerSquare.mainDlg,(long) -1));
				MainView_MeagerSquare.mainDlg.show();
				
				
			}
			
		});
		
		listItemsLayout.addView(item);
	}
	
	/**
	 * 创建翻页控件
	 *
     * @param curIndex: 当前索引页
     * @param pageCount:总页数
	 */
	private void createFliper(int curIndex,int pageCount){
		// This view becomes the flip listener, so page choices made in the control arrive at
		// toPage.
		flipPageLayout = new FlipPage(context,curIndex,pageCount);
		flipPageLayout.setFlipListener(this);
		
		addView(flipPageLayout);
	}

	/**
	 * 翻页后被调用
	 *
	 * @param index:翻到的页码
	 */	
	public void toPage(int index) {
		currPage = index;
		
		//清除当前的列表项
		listItemsLayout.removeAllViews();
		//重新获取列表项
		requestListData(myType,index);
		
	}
	

	
	/**
	 * 响应返回键的点击
	 *
	 * @param v: 返回按钮
	 */
	public void onReturnSelected(View v) {
		
		// Hands the content back to MainView_MeagerSquare, then resets the shared toolbar: return
		// and page buttons are hidden and refresh and blog are shown again.
		MainView_MeagerSquare.setContentView();
		
		AndroidApplication.Instance().getMainTopViewBuilder().setReturnShow(false);
		AndroidApplication.Instance().getMainTopViewBuilder().setPrepageShow(false);
		AndroidApplication.Instance().getMainTopViewBuilder().setNextpageShow(false);
		AndroidApplication.Instance().getMainTopViewBuilder().setRefreshShow(true);
		AndroidApplication.Instance().getMainTopViewBuilder().setBlogShow(true);
	}



	/**
	 * 响应上页键的点击
	 *
	 * @param v: 上页按钮
	 */
	public void onPrepageSelected(View v) {
		// Guarded so the page never drops below 1; for example, from page 3 it requests page 2.
		if(currPage>1){
			currPage--;
			toPage(currPage);
		}
	}
	
	/**
	 * 响应下页键的点击
	 *
	 * @param v: 下页按钮
	 */
	public void onNextpageSelected(View v) {
		// Example: with currPage 3 and totalPage 5 it moves to page 4 and requests it; at page 5
		// nothing happens.
		if(currPage<totalPage){
			currPage++;
			toPage(currPage);
		}
		
	}


}
