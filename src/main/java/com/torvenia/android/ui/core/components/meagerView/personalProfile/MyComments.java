package com.torvenia.android.ui.core.components.meagerView.personalProfile;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.ScrollView.MessageScrollView;
import com.torvenia.android.ui.core.components.meagerView.meagerSquare.Blog_Comment;
import com.torvenia.android.ui.core.components.readView.control.FlipPage;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;

/**
 * 我评论过的
 *
 */
public class MyComments implements TopView.OnTopViewClickListener{
	public  View view;
	private Dialog dialog=null;
	TopView topView;
	private MessageScrollView MessageScrollView;
	public LinearLayout nextPreLayout;
	public FlipPage flipPageLayout;
	/**
	 * Read once from the USER_ID preference, with 0 as the default, and sent as the uid parameter
	 * in every request.
	 */
	long uid = AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",0);
	Context context;
	int mCurPage=1;	// 当前页数
	int mPageCount=0;	// 总页数

	public MyComments(Context context) {
		this.context=context;
		initView();
	}
	
	public void initView(){
		view = LayoutInflater.from(context).inflate(R.layout.messageview_mycomments_layout, null);
		 //Layout	
		topView = (TopView)view.findViewById(R.id.topView);
		topView.createTabItem(true, false, false,true,false);
		topView.setOnTopViewClickListener(this);
        
        MessageScrollView = (MessageScrollView)view.findViewById(R.id.MessageScrollView);
		MessageScrollView.init(true);
		
		nextPreLayout = (LinearLayout)view.findViewById(R.id.NextPreLayout );
		
		// Refresh clears the items and removes the old pager before reloading page 1, because the
		// reply's createNextPreLayout adds a fresh pager.
		topView.setRefreshListener(new TopView.RefreshListener() {
			@Override
			public void refresh() {
				MessageScrollView.ClearList();
				nextPreLayout.removeAllViews();
				mCurPage = 1;
				topView.ShowProgressBar(true);
				HttpMessage httpMessage = new HttpMessage();
				httpMessage.setMethod("GET");
				httpMessage.setUrl("http://wap.reader.example/integration/getMyCommentedBlogsList.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&p=1&uid="+uid+"&version=2.30.0&phone=&jct=3&zip=1");
				httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener(){
					public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
						// Only 200 and 201 are parsed; createNextPreLayout runs either way, using
						// the last known page count.
						if(httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
				
							parseBlogMainPageData(httpData.getInputStream());
						} else {
							topView.ShowProgressBar(false);
						}
						createNextPreLayout();
					}
				});
				MsgManager.getInstance().sendMessage(httpMessage);
			}
        });		
		topView.ShowProgressBar(true);
		HttpMessage httpMessage = new HttpMessage();
		httpMessage.setMethod("GET");
		httpMessage.setUrl("http://wap.reader.example/integration/getMyCommentedBlogsList.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&p=1&uid="+uid+"&version=2.30.0&phone=&jct=3&zip=1");
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener(){
			public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
				if(httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
			
					parseBlogMainPageData(httpData.getInputStream());
				} else {
					topView.ShowProgressBar(false);
				}
				createNextPreLayout();
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
	}
	
	/**
	 * The reply begins with an int zip flag. With 1, gzip XML follows and its rows are added. Any
	 * other value is followed by a UTF string that is read and dropped, so no rows are added, but
	 * the progress bar is still hidden at the end.
	 */
	protected void parseBlogMainPageData(DataInputStream inputStream) {
		DataInputStream ds=new DataInputStream(inputStream);
		try {
			int zipType=ds.readInt();
			if(zipType == 1){	// zip格式
				GZIPInputStream gis = new GZIPInputStream(ds);
				try {
				Element root = XMLHelper.getXML(gis);
				Element xml=XMLHelper.getSub(root, "blogComments");
				// "n" sets how many times the loop runs and "p" becomes the page count; both are
				// read from the root, while the comments sit under "blogComments".
				int totalP = XMLHelper.getI(root, "n");
				mPageCount = XMLHelper.getI(root, "p");
				//主贴ID，主贴内容，留言内容，时间
				for(int j=0; j<totalP; j++){
					// Takes the j-th "comment" element, so row order follows document order.
					Element x=(Element)xml.getElementsByTagName("comment").item(j);
					String tid = "" + XMLHelper.getI(x,"tid");
					// The leading spaces on the post text and the ":" suffix on the time shape the
					// displayed text. The "" + prefix turns a null value into the string "null".
					String blogCont = "    " + XMLHelper.get(x,"blogCont");
					String commentCont = "" + XMLHelper.get(x,"commentCont");
					String time = XMLHelper.get(x,"time") + ":    ";
					MessageScrollView.addPLItem(null,commentCont,blogCont,time,tid);
				}
				MessageScrollView.setMyOnClickListener(new MessageScrollView.MyOnClickListener() {
					public void myOnClick(View v) {
							v.setSelected(true);
		    				String id = ((TextView)v.findViewById(R.id.tid)).getText().toString();
			    			Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
			    			// An empty tid leaves the new dialog built but never shown. Otherwise
			    			// the tid is parsed as a long and handed to Blog_Comment along with
			    			// the dialog that will host it and -1L.
			    			if(!id.equals("")){
			    				long idd = Long.parseLong(id);
			    				Blog_Comment blog_Comment = new Blog_Comment(context,idd,dialog,-1L);
			    				dialog.setContentView(blog_Comment);
			    				dialog.show();
			    			}
					}
				});
				} finally {
					// Closing the gzip stream also closes ds underneath it.
					gis.close();
				}
			}else{
				ds.readUTF();
			}
			ds.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		topView.ShowProgressBar(false);
	}
	
	public void ShowView(){
		if(dialog==null){
			dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
		}
		dialog.setContentView(view);
		dialog.show();
	}
	

	@Override
	public void onTopViewClick(int index) {
		switch (index) {
		case 0:
			dialog.cancel();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Adds one pager built from the current page and page count. Later page changes reuse it
	 * without rebuilding it, so the page count it was given at creation stays fixed.
	 */
	public void createNextPreLayout() {
		flipPageLayout=new FlipPage(context,mCurPage,mPageCount);
		nextPreLayout.addView(flipPageLayout);
		flipPageLayout.setFlipListener(new FlipPage.FlipPageListener() {
			@Override
			public void toPage(int page) {
				// Set before the request is built, so the chosen page goes into the p parameter;
				// choosing page 2, for example, sends p=2.
				mCurPage = page;
				MessageScrollView.ClearList();
				topView.ShowProgressBar(true);
				HttpMessage httpMessage = new HttpMessage();
				httpMessage.setMethod("GET");
				httpMessage.setUrl("http://wap.reader.example/integration/getMyCommentedBlogsList.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&p="+mCurPage+"&uid="+uid+"&version=2.30.0&phone=&jct=3&zip=1");
				httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener(){
					public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
						if(httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
							parseBlogMainPageData(httpData.getInputStream());
						} else {
							topView.ShowProgressBar(false);
						}
					}
				});
				MsgManager.getInstance().sendMessage(httpMessage);
			}
		});
	}
	
}
