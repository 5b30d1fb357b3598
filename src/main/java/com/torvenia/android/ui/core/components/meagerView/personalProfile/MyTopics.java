/*
 * Lists the signed-in user's topics in a full-screen dialog, one page at a time, from the portal's
 * topic list service. initView sets up a refresh action and asks for page 1. parseBlogMainPageData
 * decodes each response: it reads a flag, unzips an XML document, adds one row per topic to
 * messageScrollView and records the page total. createNextPreLayout builds the pager after the
 * initial load and after each refresh, while page flips only reload rows. Clicking a row opens a
 * comment view for that topic in its own dialog.
 */
package com.torvenia.android.ui.core.components.meagerView.personalProfile;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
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
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MyTopics implements TopView.OnTopViewClickListener{

	/**
	 * Static, so every instance of the same activity shares one dialog, and ShowView replaces its content each time.
	 */
	private static Dialog dialog = null;
	private LinearLayout conView;
	private FlipPage flipPageLayout;
	private LinearLayout scrollLayout,nextPreLayout;
	MessageScrollView messageScrollView;
	public View view;
	TopView topView;
	/**
	 * Read once, when the object is built, from the shared preferences; it is 0 when no USER_ID is
	 * stored. It is sent as ouid in every request.
	 */
	long uid = AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0L);
	/**
	 * 1-based. The initial and refresh requests always ask for page 1, and only the pager's
	 * requests use this field.
	 */
	int mCurPage = 1;
	/**
	 * Set from the p value of the XML. It keeps its earlier value when the response flag is not 1
	 * or parsing fails.
	 */
	int mPageCount = 0;
	
	
	Context context;
	
	public MyTopics(Context context){
		this.context = context;
		initView();		
	}
	
	public void initView(){
		view = LayoutInflater.from(context).inflate(R.layout.messageview_mytopics_layout, null);
		topView = (TopView)view.findViewById(R.id.topView);	
		topView.createTabItem(true,false,false,true,false);
		topView.setOnTopViewClickListener(this);	
		// Refresh resets paging to page 1 and empties both the rows and the pager before
		// reloading, so the rebuilt pager is the only one in nextPreLayout.
		topView.setRefreshListener(new TopView.RefreshListener() {					
			@Override
			public void refresh() {
				messageScrollView.ClearList();
				nextPreLayout.removeAllViews();
				mCurPage = 1;
				topView.ShowProgressBar(true);
				HttpMessage httpMessage = new HttpMessage();
				httpMessage.setMethod("GET");
				httpMessage.setUrl("http://wap.newsportal.example/integration/cpsGoTopicsList.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&ouid="+ uid +"&p=1&ttype=0&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
				httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
					@Override
					public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {	
						if (httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {						
							parseBlogMainPageData(httpData.getInputStream());
						} else {
							topView.ShowProgressBar(false);
						}
						// The pager is rebuilt even when the status is not 200 or 201, using
						// whatever mPageCount held before.
						createNextPreLayout();
					}
				});
				MsgManager.getInstance().sendMessage(httpMessage);
			}
		});
		
		scrollLayout = (LinearLayout)view.findViewById(R.id.ScrollViewLayout);
		conView = (LinearLayout)view.findViewById(R.id.conView);
		messageScrollView = (MessageScrollView)view.findViewById(R.id.MessageScrollView);
		messageScrollView.init(true);
		topView.ShowProgressBar(true);
		HttpMessage httpMessage = new HttpMessage();
		httpMessage.setMethod("GET");
		httpMessage.setUrl("http://wap.newsportal.example/integration/cpsGoTopicsList.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&ouid="+ uid +"&p=1&ttype=0&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {	
				if (httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {					
					parseBlogMainPageData(httpData.getInputStream());
				} else {
					topView.ShowProgressBar(false);
				}
				// nextPreLayout is looked up after the request is sent, so it must be set by the
				// time this handler runs.
				createNextPreLayout();
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
		nextPreLayout = (LinearLayout)view.findViewById(R.id.NextPreLayout);
	}
	
	public void ShowView(){
		// A Dialog built with a theme wraps the given context, so its base context is compared
		// with this instance's context. A dialog from another context is replaced; one from the
		// same context is reused with new content.
		if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != context) {
			dialog = new Dialog(context,
					android.R.style.Theme_NoTitleBar);
		}
		dialog.setContentView(view);
		dialog.show();
	}
	
	// The response starts with a flag; 1 means a gzipped XML topic list follows.
	private void parseBlogMainPageData(InputStream is) {
		GZIPInputStream gis;
		DataInputStream ds = new DataInputStream(is);
		Element root;
		try {
			// Any flag value other than 1 is followed by one UTF string, which is read and
			// ignored, and no rows are added.
			int zipType = ds.readInt();
			if (zipType == 1) {
				gis = new GZIPInputStream(ds);
				try {
				root = XMLHelper.getXML(gis);
				root = XMLHelper.getSub(root, "topic");
				// p gives the page total for the pager; np is read but its value is not kept.
				mPageCount = XMLHelper.getI(root, "p");
				XMLHelper.getI(root, "np");
				NodeList recordList = root.getElementsByTagName("t");
				int n = recordList.getLength();
				// Each t element becomes one row, with numeric fields read through getI and turned
				// into strings. user_level is read both as text, which is unused, and as an int
				// passed to addItem.
				for (int i1 = 0; i1 < n; i1++) {					
					String Id = "" + XMLHelper.getI((Element) recordList.item(i1), "id");
					String Content = "" + XMLHelper.get((Element) recordList.item(i1), "cont");
					String ReadCount = "" + XMLHelper.getI((Element) recordList.item(i1), "readCount");
					String CommentCount = "" + XMLHelper.getI((Element) recordList.item(i1), "backCount");
					String FlowerNum = "" + XMLHelper.getI((Element) recordList.item(i1), "flower");
					String EggNum = "" + XMLHelper.getI((Element) recordList.item(i1), "egg");
					String UserName = "" + XMLHelper.get((Element) recordList.item(i1), "nickname");
					String s = "" + XMLHelper.get((Element) recordList.item(i1), "user_level");
					String Time = "" + XMLHelper.get((Element) recordList.item(i1), "time");	
					int kk = XMLHelper.getI((Element) recordList.item(i1), "user_level");
					messageScrollView.addItem(null,Content, "", ReadCount, CommentCount, FlowerNum, EggNum, UserName, Time, Id, kk);
					
				}
				
				// The click handler is reinstalled after every successful parse.
				messageScrollView.setMyOnClickListener(new MessageScrollView.MyOnClickListener() {			
					@Override
					public void myOnClick(View v) {
						v.setSelected(true);
						TextView tv = (TextView)v.findViewById(R.id.ID);
						String id = tv.getText().toString();
						// Each click builds a new Dialog, separate from the static one, and passes
						// it to Blog_Comment.
						Dialog dialog = new Dialog(context,android.R.style.Theme_NoTitleBar);
						// An empty ID leaves the new dialog unshown. Otherwise the text must parse
						// as a long, or Long.parseLong throws.
						if(!id.equals("")){
							long idd = Long.parseLong(id);
							Blog_Comment blog_Comment = new Blog_Comment(context, idd, dialog,-1L);
							dialog.setContentView(blog_Comment);
							dialog.show();
						}
					}
				});
				
				} finally {
					// GZIPInputStream.close also closes the stream it wraps, so ds and the
					// response stream are closed here, before the later ds.close.
					gis.close();
				}
			} else {
				ds.readUTF();
			}

			ds.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		topView.ShowProgressBar(false);
	}
	
	
	@Override
	public void onTopViewClick(int index) {
		switch (index) {
		case 0:
			// Closes the shared static dialog, whichever instance last set its content.
			dialog.cancel();
			break;		
		default:
			break;
		}
		
	}
	
	private void createNextPreLayout() {
		// Uses the page total from the latest parse. It runs after the initial load and each
		// refresh but not after a flip, so the pager keeps its first page count across flips.
		flipPageLayout = new FlipPage(context, mCurPage, mPageCount);
		nextPreLayout.addView(flipPageLayout);

		flipPageLayout.setFlipListener(new FlipPage.FlipPageListener() {
			@Override
			public void toPage(int page) {				
				mCurPage = page;
				messageScrollView.ClearList();
				topView.ShowProgressBar(true);
				HttpMessage httpMessage = new HttpMessage();
				httpMessage.setMethod("GET");
				// Unlike the initial and refresh URLs, p here carries mCurPage.
				httpMessage.setUrl("http://wap.newsportal.example/integration/cpsGoTopicsList.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&ouid="+ uid +"&p="+ mCurPage +"&ttype=0&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
				httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
					@Override
					public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {	
						if (httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {						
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
