/*
 * Builds four expandable sections of recommended users, each a MessageScrollView followed by a
 * "更多" link that opens MyStar for that section. Two requests go to the same URL, one after the
 * other. The first response is parsed by parsecspTP only for its avatars, which are stored in
 * viewstp, and that parse then sends the second request. The second response is parsed by
 * parsecspGoNewsReaderConcernFriendsList into the four lists, with avatars looked up in viewstp,
 * and the sections are then wrapped in a MyExpandList. One static dialog is shared for display.
 */
package com.torvenia.android.ui.core.components.meagerView.personalProfile;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.android.R;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.ScrollView.MessageScrollView;
import com.torvenia.android.ui.core.components.readView.control.MyExpandList;
import com.torvenia.android.ui.core.components.readView.control.TopView;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public class MyFriendsofBo implements TopView.OnTopViewClickListener{
	/**
	 * Static, so every MyFriendsofBo of the same activity shares one dialog; ShowView replaces its content with the
	 * current view.
	 */
	private static Dialog dialog=null;
	private LinearLayout conView;
	
	TopView topView;
	
	public View view;
	
	Context context;

	/**
	 * Index k of textView, title, MessageScrollView and linearLayout all belong to the same
	 * section, so the four arrays must keep the same length.
	 */
	TextView[] textView = new TextView[4];
	
	String[] title = {"微博明星","媒体人","活跃用户","新人"};
	
	MessageScrollView[] MessageScrollView = new MessageScrollView[4];
	
	LinearLayout[] linearLayout = new LinearLayout[4];
	
	/**
	 * Holds the avatars from the first response, keyed by the int id in its picture block; the
	 * second parse looks entries up by their usertp value.
	 */
	Hashtable<Integer,Bitmap> viewstp = new Hashtable<Integer, Bitmap>();
	
	public MyFriendsofBo(Context context){
		this.context = context;
		initView();
	}

	public void initView() {
		view=LayoutInflater.from(context).inflate(R.layout.messageview_myfriendsofbo_layout, null);
		topView = (TopView)view.findViewById(R.id.topView);
		topView.createTabItem(true, false, false, false, false);
		topView.setOnTopViewClickListener(this);
		
		conView = (LinearLayout)view.findViewById(R.id.conView);
		
		MessageScrollView[0] = new MessageScrollView(context);
		MessageScrollView[1] = new MessageScrollView(context);
		MessageScrollView[2] = new MessageScrollView(context);
		MessageScrollView[3] = new MessageScrollView(context);
		
		// Each section is a vertical layout that holds its list with its "更多" link below it.
		for(int i=0;i<4;i++){
			linearLayout[i] = new LinearLayout(context);
			linearLayout[i].setOrientation(LinearLayout.VERTICAL);
			linearLayout[i].setGravity(Gravity.LEFT);
			textView[i]=new TextView(context);
			textView[i].setText("更多");
			textView[i].setTextColor(context.getResources().getColor(R.color.tab_sel_color));
			textView[i].setGravity(Gravity.LEFT);
			textView[i].setTextSize(18);
			
			MessageScrollView[i].init(false);
			
			linearLayout[i].addView(MessageScrollView[i]);
			linearLayout[i].addView(textView[i]);
		}
		
		// First of two requests; its response only supplies avatars, and its parse triggers the
		// second request.
		topView.ShowProgressBar(true);
		HttpMessage httpMessage = new HttpMessage();
		httpMessage.setMethod("GET");
		httpMessage.setUrl("http://wap.newsportal.example/integration/cpsGoRecommendFriendListHomeNew.html?lid=433339&st=1&ct=103&lite=1&"
		+"sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&"
		+"uid=808127&version=2.30.0&phone=&jct=3&zip=1");
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
					@Override
					public void receiveSuccessfull(HttpData httpData,
							DataInputStream dataIs) throws IOException {
						if(httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201){
							parsecspTP(httpData.getInputStream());
						}else{
							topView.ShowProgressBar(false);
						}
						
					}
				});
		MsgManager.getInstance().sendMessage(httpMessage);
		
		// Each link opens MyStar with its section number, from 1 for the first title through 4 for
		// the last.
		textView[0].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyStar myStar = new MyStar(context,1);
				myStar.ShowView();
				
			}
		});
		
		textView[1].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyStar myStar = new MyStar(context,2);
				myStar.ShowView();
				
			}
		});
		
		textView[2].setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				MyStar myStar = new MyStar(context,3);
				myStar.ShowView();
				
			}
		});
		
		
textView[3].setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyStar myStar = new MyStar(context,4);
				myStar.ShowView();
				
			}
		});
		
		
		
	}

	/**
	 * Each of the four sections holds two ints, an entry count, and entries made of a long, two
	 * strings, six ints and a string. Then come a picture count and records of an int id, an int
	 * size and the image bytes. Entries are read here only to move the stream past them.
	 */
	protected void parsecspTP(DataInputStream inputStream) {
		DataInputStream ds = new DataInputStream(inputStream);
		for(int k=0;k<4;k++){
			try {
				ds.readInt();
				ds.readInt();
				 int count = ds.readInt();
				 // only the avatars are kept from this response; the user entries are skipped
				 for(int i=0;i<count;i++){
					 ds.readLong();
					 ds.readUTF();
					 ds.readUTF();
					 ds.readInt();
					 ds.readInt();
					 ds.readInt();
					 ds.readInt();
					 ds.readInt();
					 ds.readInt();
					 ds.readUTF();	
				 }
				 int picount = ds.readInt();
				 for(int p=0;p<picount;p++){
					 int piuid=ds.readInt();
					 Bitmap bm = null;
						int picsize = ds.readInt();
						// Sizes from 0 to 524,287 bytes are decoded; any other size is skipped.
						// For example, 1,000,000 skips those bytes and leaves bm null.
						if(picsize<1024*512&&picsize>=0){
							byte[] image =new byte[picsize];
							ds.readFully(image);
							bm = BitmapFactory.decodeByteArray(image, 0, image.length);	
						}else{
							ds.skipBytes(picsize);
						}
					    viewstp.put(piuid, bm);
				 }
			} catch (IOException e) {
				// A read failure is printed and the loop moves on to the next section, reading
				// from wherever the stream stopped.
				e.printStackTrace();
			}
		}
		// Sent only after all four sections are parsed, so viewstp is filled before the second
		// response looks avatars up.
		HttpMessage httpMessage = new HttpMessage();
		httpMessage.setMethod("GET");
		httpMessage.setUrl("http://wap.newsportal.example/integration/cpsGoRecommendFriendListHomeNew.html?lid=433339&st=1&ct=103&lite=1&"
		+"sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&"
		+"uid=808127&version=2.30.0&phone=&jct=3&zip=1");
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
					@Override
					public void receiveSuccessfull(HttpData httpData,
							DataInputStream dataIs) throws IOException {
						if(httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201){
							parsecspGoNewsReaderConcernFriendsList(httpData.getInputStream());
						}else{
							topView.ShowProgressBar(false);
						}
						
					}
				});
		MsgManager.getInstance().sendMessage(httpMessage);
		
	}

	/**
	 * Reads the same layout again, this time turning each entry into a list item. The usertp int
	 * selects its avatar from viewstp and is also passed on as text.
	 */
	protected void parsecspGoNewsReaderConcernFriendsList(DataInputStream inputStream) {
		DataInputStream ds = new DataInputStream(inputStream);
		for(int k=0;k<4;k++){
			try {
				ds.readInt();
				ds.readInt();
				 int count = ds.readInt();	
				 for(int i=0;i<count;i++){
						long ouid=ds.readLong();
						String nickname = ds.readUTF();	
						String strsex	=ds.readUTF();
						int usertp = ds.readInt();
						String Business = ds.readInt()+"";
						String Notes = ds.readInt()+"";
						String Popularity  = ds.readInt()+"";
						String Ranking  = ds.readInt()+"";
						int pp = ds.readInt();
						String user_position = ds.readUTF();
						MessageScrollView[k].addBGItem(null, ouid, nickname, strsex, "", Business, Notes, Popularity, Ranking, user_position,viewstp.get(usertp),usertp+"",pp);			 
					 }
				 int picount = ds.readInt();
				 // The picture block is still read through so the stream lands on the next
				 // section's header.
				 for(int p=0;p<picount;p++){
					 ds.readInt();
					 int picsize=ds.readInt();
					 if(picsize<1024*512&&picsize>=0){
							byte[] image =new byte[picsize];
							ds.readFully(image);
							BitmapFactory.decodeByteArray(image, 0, image.length);
							}else{
								ds.skipBytes(picsize);
							}
				 }				 
				// Tapping an item opens the profile for the id shown in its uid text view.
				MessageScrollView[k].setMyOnClickListener(new MessageScrollView.MyOnClickListener() {
					@Override
					public void myOnClick(View v) {
						v.setSelected(true);
						String uid = ((TextView)v.findViewById(R.id.uid)).getText().toString();
						TaProfileView taProfileView = new TaProfileView(context,uid);
						taProfileView.ShowView();
					}
				});	
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		// The expandable list is built only after all four sections are filled, pairing title[k]
		// with linearLayout[k]; each call adds another list to conView.
		topView.ShowProgressBar(false);
		MyExpandList myExpandList = new MyExpandList(context,title,linearLayout);
		conView .addView(myExpandList);
	}
	
	public void ShowView(){
		// A dialog whose base context differs from this view's context is replaced; otherwise it
		// is reused and only its content changes.
		if(dialog==null || ((ContextWrapper)dialog.getContext()).getBaseContext()!=context){
			dialog = new Dialog(context,android.R.style.Theme_NoTitleBar);
		}
		dialog.setContentView(view);
		dialog.show();
	}

	@Override
	public void onTopViewClick(int index) {
		// Index 0 closes the shared dialog, which exists only after ShowView has run.
		switch (index) {
		case 0:
			dialog.cancel();
			break;
		default:
			break;
		}
		
	}
	
}
