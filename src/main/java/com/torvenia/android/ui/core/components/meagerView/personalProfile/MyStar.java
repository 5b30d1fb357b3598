/*
 * Shows a paged list of users in a full-screen dialog, loaded from the portal by list type. Each
 * page takes two GET requests to the same URL. parsecspTP reads the first response only for its
 * page count and its pictures, which fill viewstp, and then sends the second request.
 * parsecspGoNewsReaderConcernFriendsList turns that second response into list rows, looking up
 * each row's picture in viewstp. The constructor starts loading at once, and the FlipPage pager
 * sets mCurPage and restarts the same two-step load.
 */
package com.torvenia.android.ui.core.components.meagerView.personalProfile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.android.R;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.ScrollView.MessageScrollView;
import com.torvenia.android.ui.core.components.readView.control.FlipPage;
import com.torvenia.android.ui.core.components.readView.control.TopView;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public class MyStar implements TopView.OnTopViewClickListener{

	/**
	 * Each instance keeps its own dialog. ShowView sets this instance's view on it.
	 */
	private Dialog dialog = null;
	private LinearLayout conView,scrollLayout,nextPreLayout;
	private MessageScrollView MessageScrollView;
	public View view;
	int listtype = 1;
	TopView topView;
	/**
	 * Pictures keyed by the id read before each picture. Rows look them up by their usertp value,
	 * so a row gets a picture only when some picture id equals its usertp. Entries build up across
	 * pages, and a repeated id replaces the earlier picture.
	 */
	Hashtable<Integer, Bitmap> viewstp = new Hashtable<Integer, Bitmap>();
	private FlipPage flipPageLayout;
	/**
	 * 1-based page number sent as p in every request; only the pager's toPage changes it.
	 */
	int mCurPage = 1;
	/**
	 * Total pages, read as the first int of the first response. It stays 0 until that arrives and
	 * is handed to FlipPage when the pager is built.
	 */
	int mPageCount = 0;
	
	Context context;
	
	/**
	 * listtype goes into the query string of every request, so it must be set before initView
	 * runs.
	 */
	public MyStar(Context context, int listtype){
		this.context = context;		
		this.listtype = listtype;
		initView();		
	}
	
	public void initView(){
		view = LayoutInflater.from(context).inflate(R.layout.messageview_mybusiness_layout, null);
		topView = (TopView)view.findViewById(R.id.topView);	
		topView.createTabItem(true,false,false,false,false);
		topView.setOnTopViewClickListener(this);
		
		scrollLayout = (LinearLayout)view.findViewById(R.id.ScrollViewLayout);
		conView = (LinearLayout)view.findViewById(R.id.conView);
		MessageScrollView = (MessageScrollView)view.findViewById(R.id.MessageScrollView);
		MessageScrollView.init(true);
		
		nextPreLayout = (LinearLayout)view.findViewById(R.id.NextPreLayout);
		// The bar stays visible until the second response has been parsed, or until a request
		// returns a status other than 200 or 201.
		topView.ShowProgressBar(true);		
		HttpMessage httpMessage = new HttpMessage();
		httpMessage.setMethod("GET");
		httpMessage.setUrl("http://wap.newsportal.example/integration/cpsGoRecommendFriendListNew.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&listtype="+ listtype +"&p="+ mCurPage +"&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {	
				if (httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
					parsecspTP(httpData.getInputStream());					
					// Old pager views are removed before the new one is added, so the layout holds
					// one FlipPage after each initial load.
					nextPreLayout.removeAllViews();
					createNextPreLayout();
				} else {
					topView.ShowProgressBar(false);
				}
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
	}
	
	public void ShowView(){
		if (dialog == null) {
			dialog = new Dialog(context,
					android.R.style.Theme_NoTitleBar);
		}
		dialog.setContentView(view);
		dialog.show();
	}
	
	
	
	
	// First pass: only the user-type pictures are kept; the list itself is filled by a second request.
	protected void parsecspTP(DataInputStream inputStream) {
		DataInputStream ds = new DataInputStream(inputStream);
		int count = 0;
		byte[] image;
		int piuid = 0;
		Bitmap bm = null;
		int picount;
		try {
			// The header is three ints: total pages, current page (read but unused) and record
			// count.
			mPageCount = ds.readInt();
			int cp = ds.readInt();
			count = ds.readInt();
			// Each record is read and dropped only to move the stream on to the picture block. The
			// order must match the server's: a long, two UTF strings, six ints and a final UTF
			// string.
			for (int i = 0; i < count; i++) {				
				long ouid = ds.readLong();				
				String nickName = ds.readUTF();
				String strsex = ds.readUTF();
				int usertp = ds.readInt();
				String Business = "" + ds.readInt();
				String Notes = "" + ds.readInt();
				String Popularity = "" + ds.readInt();
				String Ranking = "" + ds.readInt();
				int pp = ds.readInt();
				String user_position = ds.readUTF();
			}
			picount = ds.readInt();
			for (int p = 0; p < picount; p++) {
				piuid = ds.readInt();
				int picsize = ds.readInt();
				bm = null;
				// Example: a size of 40000 is read and decoded. A size of 600000 is at or above
				// 524288 (512 KB) and goes to the else branch, as does any negative size.
				if (picsize < 512 * 1024 && picsize >= 0) {
					image = new byte[picsize];
					ds.readFully(image);
					bm = BitmapFactory.decodeByteArray(image, 0,
							image.length);
				} else {
					// Larger pictures are passed over so the next id and size stay aligned.
					ds.skipBytes(picsize);
				}
				viewstp.put(piuid, bm);
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The second request uses the same listtype and mCurPage, so both responses describe the
		// same page.
		HttpMessage httpMessage = new HttpMessage();
		httpMessage.setMethod("GET");
		httpMessage.setUrl("http://wap.newsportal.example/integration/cpsGoRecommendFriendListNew.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&listtype="+ listtype +"&p="+ mCurPage +"&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {	
				if (httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
					parsecspGoNewsReaderConcernFriendsList(httpData.getInputStream());
				} else {
					topView.ShowProgressBar(false);
				}
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
	}
	
	
	protected void parsecspGoNewsReaderConcernFriendsList(DataInputStream inputStream){
		DataInputStream ds = new DataInputStream(inputStream);
		int count = 0;	
		// The list is cleared before parsing, so a read that fails partway leaves only the rows
		// added before the failure.
		MessageScrollView.ClearList();
		try {
			// This header is the current page, a second int and the count; unlike the first
			// response, it carries no page total.
			int cp = ds.readInt();
			int np = ds.readInt();
			count = ds.readInt();
			
			for (int i = 0; i < count; i++) {									
				long ouid = ds.readLong();
				String nickName = ds.readUTF();
				String strsex = ds.readUTF();
				int usertp = ds.readInt();
				String Business = "" + ds.readInt();
				String Notes = "" + ds.readInt();
				String Popularity = "" + ds.readInt();
				String Ranking = "" + ds.readInt();
				int pp = ds.readInt();
				String user_position = ds.readUTF();				
				// The picture comes from viewstp by usertp, and usertp is also passed as its
				// decimal string. The click handler below reads the row's R.id.uid text to open a
				// profile.
				MessageScrollView.addBGItem(null, ouid, nickName, strsex, "", Business, Notes, Popularity, Ranking, user_position, viewstp.get(usertp), new StringBuilder(String.valueOf(usertp)).toString(), pp);
				
			}	
			
			// Pictures are consumed from the stream but not used here.
			int picount = ds.readInt();			
			for (int p = 0; p < picount; p++) {
				int piuid = ds.readInt();
				int picsize = ds.readInt();
				Bitmap bm = null;			
				if (picsize < 512 * 1024 && picsize >= 0) {
					byte[] image = new byte[picsize];
					ds.readFully(image);
					bm = BitmapFactory.decodeByteArray(image, 0,
							image.length);
				} else {
					ds.skipBytes(picsize);
				}
			}
			
			// Reinstalled after each parse. It reads the clicked row's uid text and opens a new
			// TaProfileView for it.
			MessageScrollView.setMyOnClickListener(new com.torvenia.android.ui.core.components.ScrollView.MessageScrollView.MyOnClickListener() {		
	
				@Override
				public void myOnClick(View v) {
					v.setSelected(true);
					TextView tv = (TextView)v.findViewById(R.id.uid);
					String uid = tv.getText().toString();
					TaProfileView taProfileView = new TaProfileView(context, uid);
					taProfileView.ShowView();
				}
			
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Reached after success and after an IOException alike, so the progress bar is hidden
		// whenever this parse ends normally or through a read error.
		topView.ShowProgressBar(false);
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
	
	private void createNextPreLayout() {
		// FlipPage gets the current page and the page total when it is built. It is rebuilt only
		// after the initial load, not when a page is flipped.
		flipPageLayout = new FlipPage(context, mCurPage, mPageCount);
		nextPreLayout.addView(flipPageLayout);
		flipPageLayout.setFlipListener(new FlipPage.FlipPageListener() {
			@Override
			public void toPage(int page) {				
				// mCurPage is updated before the URL is built, so both requests for this flip ask
				// for the chosen page.
				mCurPage = page;
				MessageScrollView.ClearList();
				topView.ShowProgressBar(true);
				HttpMessage httpMessage = new HttpMessage();
				httpMessage.setMethod("GET");
				httpMessage.setUrl("http://wap.newsportal.example/integration/cpsGoRecommendFriendListNew.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&listtype="+ listtype +"&p="+ mCurPage +"&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
				httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
					@Override
					public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {	
						if (httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
							// A flip goes straight into parsecspTP. That refreshes viewstp and
							// mPageCount and then sends the second request for the rows.
							parsecspTP(httpData.getInputStream());					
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
