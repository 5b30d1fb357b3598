/*
 * Shows a paged list of user profiles for the stored user in a full-screen dialog, and opens a
 * profile when a row is tapped. initView registers a refresh handler and sends the page-1 request.
 * Each successful reply goes through parsecspGoNewsReaderConcernFriendsList, which reads a binary
 * record stream into MessageScrollView and sets mPageCount. createNextPreLayout then adds a
 * FlipPage built from mCurPage and mPageCount, and each page choice refetches with that page
 * number. ShowView must be called before the list appears, and tab 0 cancels the dialog.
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
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.ScrollView.MessageScrollView;
import com.torvenia.android.ui.core.components.readView.control.FlipPage;
import com.torvenia.android.ui.core.components.readView.control.TopView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyBusiness implements TopView.OnTopViewClickListener {
	public  View view;
	private Dialog dialog=null;
	TopView topView;
	private MessageScrollView MessageScrollView;
	private LinearLayout nextPreLayout;
	private FlipPage flipPageLayout;
	/**
	 * Read once, when the object is built, from the app preferences key USER_ID, with 0 as the
	 * default; it is sent as ouid in every request.
	 */
	long uid = AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",0);
	Context context;
	private LinearLayout scrollLayout;
	private LinearLayout conView;
	/**
	 * The page number counts from 1; mPageCount stays 0 until the first parse sets it.
	 */
	int mCurPage=1;	// 当前页数
	int mPageCount=0;	// 总页数

	public MyBusiness(Context context) {
		this.context=context;
		initView();
	}
	
	public void initView(){
		view = LayoutInflater.from(context).inflate(R.layout.messageview_mybusiness_layout, null);
		//Layout	
		topView = (TopView)view.findViewById(R.id.topView);
		topView.createTabItem(true, false, false,true,false);
		topView.setOnTopViewClickListener(this);
		
		scrollLayout = (LinearLayout)view.findViewById(R.id.ScrollViewLayout);
		conView = (LinearLayout)view.findViewById(R.id.conView);
		
        topView.setRefreshListener(new TopView.RefreshListener() {
			@Override
			public void refresh() {
				// Refresh clears both the items and the pager. Removing the pager matters because
				// this reply calls createNextPreLayout, which appends a new FlipPage; without the
				// removal, pagers would stack up.
				MessageScrollView.ClearList();
				nextPreLayout.removeAllViews();
				mCurPage = 1;
				topView.ShowProgressBar(true);
				HttpMessage httpMessage = new HttpMessage();
				httpMessage.setMethod("GET");
				httpMessage.setUrl("http://wap.reader.example/integration/cspGoNewsReaderFansList.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&haslevel=1"+"&ouid="+uid+"&p=1&uid=808127&version=2.30.0&phone=&jct=3");
				httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener(){
					public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
						// Only 200 and 201 are parsed; other codes just hide the progress bar.
						// createNextPreLayout runs in both cases, so the pager appears using
						// whatever mPageCount was last parsed.
						if(httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
							parsecspGoNewsReaderConcernFriendsList(httpData.getInputStream());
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
		httpMessage.setUrl("http://wap.reader.example/integration/cspGoNewsReaderFansList.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&haslevel=1"+"&ouid="+uid+"&p=1&uid=808127&version=2.30.0&phone=&jct=3");
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener(){
			public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
				if(httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
			
					parsecspGoNewsReaderConcernFriendsList(httpData.getInputStream());
				} else {
					topView.ShowProgressBar(false);
				}
				createNextPreLayout();
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
        
        MessageScrollView = (MessageScrollView)view.findViewById(R.id.MessageScrollView);
		MessageScrollView.init(true);
		
		nextPreLayout = (LinearLayout)view.findViewById(R.id.NextPreLayout);
	}

	/**
	 * One dialog is kept and reused across calls, and the content view is set again on each show.
	 */
	public void ShowView(){
		if(dialog==null){
			dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
		}
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * Reads in a fixed order: page count, current page (ignored), record count, and one skipped
	 * UTF. Then, for each record: a long id, nickname, sex (M or F), profession, an int level, a
	 * length-prefixed picture, four int counters, an int that is discarded, and a position string.
	 * Every read must follow the server's order exactly, because one field out of step misaligns
	 * all the reads after it.
	 */
	private void parsecspGoNewsReaderConcernFriendsList(InputStream is){
		DataInputStream ds = new DataInputStream(is);
		try {
			mPageCount=ds.readInt();//总页数
			ds.readInt();//当前页
			int count = ds.readInt();//用户个数
			ds.readUTF();//狗仔信息
			for(int i=0;i<count;i++){
				long ouid = ds.readLong();//用户id
				String nickName = ds.readUTF();//用户昵称
				String strsex = ds.readUTF();//用户性别：M-男，F-女
				String professional = ds.readUTF();//用户职业
				int userLevel=ds.readInt();//用户等级
				Bitmap bm = null;
				int picsize=ds.readInt();
				// Pictures from 0 bytes up to just under 512 KiB (524288) are decoded; larger
				// ones, such as 600000 bytes, are skipped, and the row gets a null bitmap. If the
				// bytes cannot be decoded, BitmapFactory returns null, which also leaves the
				// bitmap null.
				if(picsize<512*1024&&picsize>=0){
					byte[] image = new byte[picsize];
	            	ds.readFully(image);//缩略图
	            	bm = BitmapFactory.decodeByteArray(image, 0, image.length);
	            } else {
					ds.skipBytes(picsize);
				}
				
				// The four counters are turned into strings because addBGItem takes text for them.
				String Business = ds.readInt()+"";//商户个数
				String Notes = ds.readInt()+"";//嘟嘟个数
				String Popularity = ds.readInt()+"";//人气
				String Ranking = ds.readInt()+"";//排名
				
				ds.readInt();//我是否已关注改用户
				String user_position = ds.readUTF();//用户职务
				
				// The empty string and the null first argument are passed as they stand for every
				// row.
				MessageScrollView.addBGItem(null, ouid, nickName, strsex, professional, Business, Notes, Popularity, Ranking,user_position,bm,"", userLevel);
			}
			// The listener is set again after each parse. It reads the row's id from the TextView
			// R.id.uid, and this local uid hides the field of the same name.
			MessageScrollView.setMyOnClickListener(new MessageScrollView.MyOnClickListener() {
				@Override
				public void myOnClick(View v) {
					v.setSelected(true);
					String uid = ((TextView)v.findViewById(R.id.uid)).getText().toString();
					TaProfileView taProfileView = new TaProfileView(context, uid);
					taProfileView.ShowView();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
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
	
	/**
	 * Appends a new FlipPage each time it is called. Page changes clear only the list, and their
	 * replies do not call this method, so the same pager stays in place; a page count parsed later
	 * is not passed to it.
	 */
	private void createNextPreLayout() {
		flipPageLayout=new FlipPage(context,mCurPage,mPageCount);
		nextPreLayout.addView(flipPageLayout);
		flipPageLayout.setFlipListener(new FlipPage.FlipPageListener() {
			@Override
			public void toPage(int page) {
				MessageScrollView.ClearList();
				topView.ShowProgressBar(true);
				// Stored before the request is built so that the URL carries the chosen page;
				// choosing page 3, for example, sends p=3.
				mCurPage = page;
				HttpMessage httpMessage = new HttpMessage();
				httpMessage.setMethod("GET");
				httpMessage.setUrl("http://wap.reader.example/integration/cspGoNewsReaderFansList.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&haslevel=1"+"&ouid="+uid+"&p="+mCurPage+"&uid=808127&version=2.30.0&phone=&jct=3");
				httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener(){
					public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
						if(httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
							parsecspGoNewsReaderConcernFriendsList(httpData.getInputStream());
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
