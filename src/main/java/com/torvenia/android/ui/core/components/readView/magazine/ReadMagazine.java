/*
 * Shows one media provider's details and a paged list of its past issues inside a full-screen
 * dialog that the constructor builds and shows at once. Each page is fetched through MsgManager by
 * toMediaDetailPage, and the reply is parsed in setData. setData refreshes the detail text and
 * hands the records to historyList, which builds a new list view. The title bar's buttons close
 * the dialog or step between pages, detaching the old list first, and restoreHistoryList puts that
 * list back when a fetch fails. The two tabs swap the scroll area's content between the detail
 * view and a placeholder text view, reusing the layouts kept in fields.
 */
package com.torvenia.android.ui.core.components.readView.magazine;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.db.message.NewListTextMessage;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Acts as the dialog's content view and as the listener for its own tab strip and title bar, so
 * all navigation state lives in these fields.
 */
public class ReadMagazine extends LinearLayout  implements MyTab.OnMyTabClickListener,
TopView.OnTopViewClickListener{
	private Context context;
	private Dialog dialog;
	
	private TopView titleLayout;
	private MyTab myTitleTab;
	private LinearLayout scrollLayout;
	private ScrollView scrollV;
	
	private LinearLayout detailMainLayout; 
	private LinearLayout historyListLayout;
	private LinearLayout operateLayout;
	
	
	private int currSelTabIndex;//当前选中的Tab索引
	private static final int TxtFontSize = 18;
	
	private long mediaID;//选中的报刊商ID
	private static final int TabIndex_News = 0;//报刊ITEM索引
	private static final int TabIndex_TimeNews = 1;//时报头条索引
	
	/**
	 * Filled from the issue element of each reply; tp and cp set the page bounds checked in
	 * onTopViewClick.
	 */
	private int totalPages = 0;//总页数
	private int curPage = 1;//当前页
	private int onePageCount = 0;//当前页面有多少条记录
	/**
	 * Holds -1 when page 1's first issue is type 1, which sends the read-latest button to the
	 * order screen; otherwise it holds that issue's id, and it stays 0 until page 1 loads.
	 */
	private int latestId = 0;//最新ID号
	private String latesName = "";//最新名称
	/**
	 * Set from page 1's first record id in historyList. The "read latest" button opens this id when
	 * latestId is not -1.
	 */
	private long lastestId;//最新报刊的ID,可以控制是列表或直接阅读
	
	private TextView txtvTimeNews;
	
	/**
	 * Build order matters: detailContent and readNewTimeBtn create detailMainLayout and
	 * operateLayout before they are added, and the first page is requested only after the dialog
	 * is shown.
	 */
	public ReadMagazine(Context context,String[] tablItem,long mediaId) {		
		super(context);
		this.context = context;
		this.mediaID = mediaId;
		currSelTabIndex = TabIndex_News;
		scrollLayout = new LinearLayout(context);
		scrollLayout.setPadding(7, 0, 7, 0);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		scrollV = new ScrollView(context);
		scrollV.addView(scrollLayout);

		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.LTGRAY);
		
		createTitle();
		myTitleTab = new MyTab(context);
		myTitleTab.setOnMyClickListener(this);
		myTitleTab.createTabItem(tablItem);
		
		addView(myTitleTab);
		addView(scrollV);
		
		// Placeholder until the first reply: the given heading, an empty body and view id 0 on the
		// heading.
		detailContent("百闻", "", 0);//初始化默认显示
		scrollLayout.addView(detailMainLayout);
		readNewTimeBtn();
		scrollLayout.addView(operateLayout);
		
		// A no-title themed dialog hosts this whole view, with the soft keyboard kept hidden.
		dialog = new Dialog(context,android.R.style.Theme_NoTitleBar);

		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		dialog.setContentView(this); 
		dialog.show();		
		// The history list appears only once this page 1 reply is parsed.
		toMediaDetailPage(mediaID, 1);
	}
	
	/**
	 * Also stores mediaId in mediaID, so later clicks and saves use the last requested provider.
	 * The query carries the provider id, the page number and the stored USER_ID preference, which
	 * defaults to 0.
	 */
	private void toMediaDetailPage(long mediaId,int pageNum) {
		this.mediaID = mediaId;
		
		// Shown just before the request is sent and dismissed on every reply path below.
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("网络传输中，请您稍后……");
		
		HttpMessage httpMessage = new  HttpMessage();
		String url = "http://wap.newsportal.example/integration/getMediaInfo.html?lid=433339&st=1&ct=500" +
				"&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&mid="+mediaId+"&p="+pageNum+"&uid="+
				AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",0)+"&version=2.0.8&phone=-1&jct=3&cv=5";
		httpMessage.setUrl(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {			
			@Override
			public void receiveSuccessfull(HttpData httpData,
					DataInputStream dataIs) throws IOException {
				// Both 200 and 201 count as success. Any other code is logged and the previous list is kept.
				if(httpData.getResponseCode()==HttpURLConnection.HTTP_OK||httpData.getResponseCode()==HttpURLConnection.HTTP_CREATED) {
					try{
						progressDialog.dismiss();
						Log.i("app", "receiveSuccessfull - toMediaDetailPage");
						// The body is read from httpData's own stream rather than the dataIs
						// argument: an int flag where 1 means success, then an int zip flag where
						// 1 means gzip, then the XML document.
						InputStream is = httpData.getInputStream();
						DataInputStream dis = new DataInputStream(is);
						int suc = dis.readInt();
						if(suc==1){
							int isZip = dis.readInt();
							Element root;
							if(isZip==1){//是压缩的							
								// The gzip stream is closed in finally even when parsing throws,
								// and the IOException then reaches the catch below.
								final GZIPInputStream zis =new GZIPInputStream(dis);
								try {
									root = XMLHelper.getXML(zis);
								} finally {
									zis.close();
								}
							}else{
								root = XMLHelper.getXML(dis);
							}
							setData(context,root,mediaID);
						}else{							
							Toast.makeText(context, "网络异常", Toast.LENGTH_LONG).show();	
							restoreHistoryList();
						}
						dis.close();
					}catch (IOException e) {
						Log.e("app", ""+httpData.getResponseCode(),e);				
						e.printStackTrace();
						progressDialog.dismiss();
						restoreHistoryList();
					}
				}
				else{
					Log.e("app", "code:"+httpData.getResponseCode());	
					progressDialog.dismiss();
					restoreHistoryList();
				}	
			}	
		});
		progressDialog.show();
		MsgManager.getInstance().sendMessage(httpMessage);
	}
	
	/**
	 * Re-attaches the last built list only if one exists and is currently detached; before the
	 * first successful load it does nothing, and a second call does not add the list twice.
	 */
	private void restoreHistoryList(){
		if(historyListLayout!=null && historyListLayout.getParent()==null){
			scrollLayout.addView(historyListLayout);
		}
	}
	/**
	 * Expects a root child holding a media element with info and an issue element with np, cp, tp
	 * and record children.
	 */
	private void setData(Context context,Element root,Long mediaSortId){	
		/**加载显示一个报刊商的详细信息(如百闻)以及报刊历史列表**/
		Element sub = XMLHelper.getSub(root, "root");		
		//media区
		String mediaIntroduce = XMLHelper.get(XMLHelper.getSub(sub, "media"), "info");
		// Empty heading, the provider introduction as the body, and view id -1 on the heading.
		this.detailContent("",mediaIntroduce,-1);
		//ISSUE区		
		Element xml = XMLHelper.getSub(sub, "issue");
		onePageCount = XMLHelper.getI(xml, "np");
		curPage = XMLHelper.getI(xml, "cp");
		totalPages = XMLHelper.getI(xml, "tp");
		NodeList list = xml.getElementsByTagName("record");
		int len =list.getLength();
		//报刊名称
		int [] idsArray = new int[len];
		String[] items = new String[len];
		//免费0，非免费1
		int[] type = new int[len];
		for(int i=0; i<len; i++){
			Element media = (Element) list.item(i);
			idsArray[i] = XMLHelper.getI(media,"id");
			items[i] = XMLHelper.get(media,"name");
			type[i] = XMLHelper.getI(media, "type");
			
			// Example: a record with id 57, name A and type 0 becomes id 57 with the label A plus
			// the free suffix; any other type keeps the bare name.
			if(type[i]==0){
				items[i] += "(免费)";
			}
			// Page 1's first record is taken as the latest issue. latestId becomes -1 when it is
			// type 1, which makes the "read latest" button open the order screen instead of the reader.
			if(i==0 && curPage==1){
				// Because the suffix is appended just above, latesName carries it too; on later
				// pages both fields keep their page 1 values.
				latestId=type[i]==1?-1:idsArray[0];
				latesName = items[0];
			}
		}
		// Builds and attaches the new list, so any previous list must already be detached.
		historyList(items, idsArray,type);//刷新阅报历史列表 
	}
	
  /**自定义的标题栏**/
	private void createTitle() {
		// Creates a fresh TopView on every call and appends it to this layout, so it must be added
		// before the tab strip to stay on top; onMyTabClick relies on this after clearing all
		// views.
		titleLayout = new TopView(context,null);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 49);
		titleLayout.setLayoutParams(lp);
		titleLayout.setBackgroundResource(R.drawable.top);
		titleLayout.createTabItem(true, true, true, false, false);
		titleLayout.setOnTopViewClickListener(this);
		addView(titleLayout);
	}
	
	/**报刊操作按钮**/
	private void readNewTimeBtn(){
		// Inflates the button row; the four ImageViews are then looked up by id inside it.
		operateLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.magazine_btns, null);
		
		final ImageView imgReadNewTime = (ImageView) operateLayout .findViewById(R.id.read_lasted);		
		imgReadNewTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgReadNewTime.setBackgroundResource(R.drawable.read_new_time_on);
				// Uses lastestId as the issue id and latesName as the title, and both are set only
				// after page 1 has loaded.
				if(latestId==-1){
					//收费的
					new OrderMaganizeInfo(context,mediaID,lastestId,latesName);
				}else{
					NewListTextMessage item = new NewListTextMessage();
					item.setId(lastestId);
					item.setMid(mediaID);
					item.setTitle(latesName);
					ReadList.toHistoryListPage(context,item,1);
				}
			}
		});
		
		final ImageView imgSave = (ImageView) operateLayout .findViewById(R.id.read_save);
		imgSave.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				saveMagazine();
			}
		});
		
		final ImageView imgGiveMediaMess = (ImageView) operateLayout .findViewById(R.id.read_givemediamess);
		imgGiveMediaMess.setPadding(5, 0, 5, 0);
		imgGiveMediaMess.setBackgroundResource(R.drawable.maganize_givemediamess_on);
		imgGiveMediaMess.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				new GiveMeidaMess(context, mediaID);
			}
		});
		
		final ImageView imgEditGoBack = (ImageView) operateLayout .findViewById(R.id.read_editgoback);
		imgEditGoBack.setPadding(5, 0, 5, 0);
		imgEditGoBack.setBackgroundResource(R.drawable.magazine_editgoback_on);
		imgEditGoBack.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				new EditReadMyMessage(context, mediaID);
			}
		});	
	}
	
	/**百闻等详细内容**/
	private void detailContent(String source,String content,int id){
		// The container is created once and reused; each call clears it and adds a heading
		// TextView and a disabled body TextView.
		if(detailMainLayout==null){
			detailMainLayout = new LinearLayout(context);
			detailMainLayout.setOrientation(LinearLayout.VERTICAL);
		}
		detailMainLayout.removeAllViews();
		TextView txtdetailSource = new TextView(context);
		txtdetailSource.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtdetailSource.setTextSize(TxtFontSize);
		// The heading's view id is the id argument: 0 at start and -1 after data loads.
		txtdetailSource.setId(id);
		txtdetailSource.setText(source);
		txtdetailSource.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
			}
		});
		detailMainLayout.addView(txtdetailSource);
		
		
		TextView txtdetailContent = new TextView(context);
		txtdetailContent.setTextColor(context.getResources().getColor(R.color.text_color));
		txtdetailContent.setTextSize(TxtFontSize);
		txtdetailContent.setEnabled(false);
		txtdetailContent.setText(content);
		detailMainLayout.addView(txtdetailContent);	
	}
	
	/**重新获取阅报历史**/
	private void historyList(String items[],int ids[],int[] types){
		// Reads element 0 only when the record arrays hold at least one entry.
		if(curPage==1 && ids.length>0)
			lastestId = ids[0];//取最新ID
		// A new layout is built on every call and appended to scrollLayout. Callers remove the
		// old list first to avoid duplicate lists.
		historyListLayout = new LinearLayout(context);
		historyListLayout.setOrientation(LinearLayout.VERTICAL);
		// Each list starts with a 4-pixel divider image and a disabled heading, followed by one
		// row per record.
		ImageView imgvLine = new ImageView(context);
		imgvLine.setEnabled(false);
		imgvLine.setBackgroundResource(R.drawable.listtab);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,4);
		imgvLine.setLayoutParams(lp);
		historyListLayout.addView(imgvLine);
		TextView txtvHistoryInfo = new TextView(context);
		txtvHistoryInfo.setEnabled(false);
		txtvHistoryInfo.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtvHistoryInfo.setTextSize(TxtFontSize+2);
		txtvHistoryInfo.setText("往期列表");
		historyListLayout.addView(txtvHistoryInfo);
		
		int n = items.length;
		for(int i=0;i<n;i++){
			TextView txtItem = new TextView(context);
			txtItem.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
			txtItem.setBackgroundResource(R.drawable.list_item_selector);
			txtItem.setTextSize(TxtFontSize);
			// The record id is stored as the view id, and the click handler reads it back together
			// with the row text, which includes any free suffix.
			txtItem.setId(ids[i]);			
			txtItem.setText(items[i]);
			// Copied into a final local so each row's listener keeps its own type.
			final int typei = types[i];
			txtItem.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					TextView selItem = (TextView) v;
					// Any type other than 0 opens the order screen; type 0 opens the reader at
					// page 1.
					if(typei!=0){//收费的
						new OrderMaganizeInfo(context,mediaID,selItem.getId(),selItem.getText().toString());
					}else{//免费的
						NewListTextMessage item = new NewListTextMessage();
						item.setId(selItem.getId());
						item.setMid(mediaID);
						item.setTitle(selItem.getText().toString());
						ReadList.toHistoryListPage(context,item,1);
					}					
				}
			});
			historyListLayout.addView(txtItem);
		}
		scrollLayout.addView(historyListLayout);
	}

	/**
	 * Builds the second tab's text view once and attaches it; later visits re-add the same
	 * instance.
	 */
	private void createTimeNews(){
		txtvTimeNews = new TextView(context);
		txtvTimeNews.setText("无内容");
		txtvTimeNews.setTextColor(context.getResources().getColor(R.color.text_color));
		txtvTimeNews.setTextSize(TxtFontSize);
		txtvTimeNews.setEnabled(false);
		scrollLayout.addView(txtvTimeNews);
	}
	
	/**
	 * Requests saving the current provider. The reply starts with an int that is skipped, then a
	 * UTF string shown as a toast; on other status codes only the progress bar is hidden.
	 */
	private void saveMagazine(){
		String url = "http://wap.newsportal.example/integration/addCollection_baiwen.html?lid=0&st=1&ct=500" +
					 "&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&mid="+mediaID+"&uid="+
					 AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",0)+
					 "&version=2.0.8&phone=-1&jct=3&cv=5&zip=1";
		HttpMessage httpMessage = new HttpMessage(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
					throws IOException {
				titleLayout.ShowProgressBar(false);
				if(httpData.getResponseCode()==HttpURLConnection.HTTP_OK||httpData.getResponseCode()==HttpURLConnection.HTTP_CREATED) {
					dis.readInt();
					String remind = dis.readUTF();		
					Toast.makeText(context, remind, Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		MsgManager.getInstance().sendMessage(httpMessage);
		// The progress bar is hidden again when the reply arrives.
		titleLayout.ShowProgressBar(true);
	}
			
	@Override
	public void onMyTabClick(int index) {
		currSelTabIndex = index;
		switch(currSelTabIndex){
		case TabIndex_News:
			this.removeAllViews();
			createTitle();
			scrollLayout.removeAllViews();
			
			addView(myTitleTab);
			// historyListLayout stays null until the first page loads, so these checks keep a tab
			// switch before then from adding null.
			if(detailMainLayout!=null){
				scrollLayout.addView(detailMainLayout);//直接显示百闻
			}		
			
			if(operateLayout!=null){
				scrollLayout.addView(operateLayout);//显示最新，保存，广告，编辑按钮
			}
			
			if(historyListLayout!=null){
				scrollLayout.addView(historyListLayout);//显示阅报历史
			}
			addView(scrollV);
			break;
		case TabIndex_TimeNews:
			this.removeAllViews();
			createTitle();
			scrollLayout.removeAllViews();
			addView(myTitleTab);
			if(txtvTimeNews==null){
				createTimeNews();
			}else{
				scrollLayout.addView(txtvTimeNews);				
			}			
			addView(scrollV);
			break;
		}
	}
	@Override
	public void onTopViewClick(int index) {
		switch (index) {

		case 0:
			dialog.dismiss();
			break;
		
		case 1:
			switch(currSelTabIndex){//后一页
			case TabIndex_News:
				// Example: with curPage 2 and totalPages 3 this requests page 3, while at page 3
				// it returns without a request.
				if(curPage>=totalPages){
					return;
				}
				// Only the issue list goes, because historyList appends a new one when the reply
				// arrives; the details and buttons stay.
				scrollLayout.removeView(historyListLayout);
				toMediaDetailPage(mediaID,curPage+1);
				break;
			}
			break;
		case 2:
			switch(currSelTabIndex){//前一页
			case TabIndex_News:
				// Page 1 is the lower bound: previous from page 2 requests page 1, and from page 1
				// it does nothing.
				if(curPage<=1){
					return;
				}
				scrollLayout.removeView(historyListLayout);
				toMediaDetailPage(mediaID,curPage-1);
				break;
			}
			break;
		}
		
	}
	

}
