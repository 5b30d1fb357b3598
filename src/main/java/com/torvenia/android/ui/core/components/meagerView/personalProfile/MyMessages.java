/*
 * Shows a paged list of messages for the user id kept in preferences, inside a full-screen dialog.
 * The constructor inflates the layout and at once requests page 1; each response goes to
 * parseBlogMainPageData, which unzips the XML, fills the scroll view and sets the page count, and
 * then createNextPreLayout adds the page-flip control. The top bar's refresh and the flip
 * control's page changes request the list again. Tapping a row opens an action dialog whose
 * buttons comment, reply, open a profile, delete or close. The progress bar is shared: list and
 * reply requests turn it on, and the parse step or the reply callback turns it off.
 */
package com.torvenia.android.ui.core.components.meagerView.personalProfile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.ScrollView.MessageScrollView;
import com.torvenia.android.ui.core.components.meagerView.meagerSquare.Blog_Comment;
import com.torvenia.android.ui.core.components.readView.control.FlipPage;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.Util;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MyMessages implements TopView.OnTopViewClickListener{
	/**
	 * Created by ShowView on its first call and reused after that; it stays null until ShowView
	 * runs.
	 */
	private Dialog dialog =null;
	public View view;
	Context context;
	TopView topView;
	private MessageScrollView MessageScrollView;
	public FlipPage flipPageLayout;// 翻页按钮
	public LinearLayout nextPreLayout;
	/**
	 * Read once when the object is built, defaulting to 0 when no id is stored, and sent as the
	 * ouid parameter of every list request.
	 */
	long uid=AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0);
	/**
	 * Page numbers are 1-based; refresh sets this back to 1 and the flip control sets it to the
	 * chosen page.
	 */
	int mCurPage = 1; //当前页码默认值从1开始
	/**
	 * Set from the "p" value of each parsed response and stays 0 until the first response is
	 * parsed.
	 */
	int mPageCount = 0; //总页数
	
	public MyMessages(Context context) {
		this.context = context;
		initView();
	}	
	
	public void initView(){
		// Inflated with no parent; ShowView later makes it the dialog's content.
		view = LayoutInflater.from(context).inflate(R.layout.messageview_mymessages_layout, null);
		topView = (TopView)view.findViewById(R.id.topView);
		topView.createTabItem(true, false, false, true, false);
		topView.setOnTopViewClickListener(this);
		MessageScrollView = (MessageScrollView)view.findViewById(R.id.MessageScrollView);
		MessageScrollView.init(true);		
		topView.setRefreshListener(new TopView.RefreshListener() {
			public void refresh() {
			    //清除原有的列表.重新刷新列表
				MessageScrollView.ClearList();
				// The old flip control is removed so that the one added again by
				// createNextPreLayout is the only one in the layout.
				nextPreLayout.removeAllViews();
				mCurPage = 1;
				topView.ShowProgressBar(true);
				HttpMessage httpMessage = new HttpMessage();
				httpMessage.setMethod("GET");
				httpMessage.setUrl("http://wap.portal.example/integration/cpsGoMessageList.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&ouid="+uid+"&p=1"+"&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
				httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
					public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
						// Without braces only the parse depends on the status, so
						// createNextPreLayout runs on every callback and rebuilds the flip control
						// with page 1 and whatever page count is held.
						if (httpData.getResponseCode() == 200|| httpData.getResponseCode() == 201)
						parseBlogMainPageData(httpData.getInputStream());
						createNextPreLayout();
					}
				});
				MsgManager.getInstance().sendMessage(httpMessage);
			}
		});

		// The first load sends the same page-1 request that refresh sends.
		topView.ShowProgressBar(true);
		//发送消息给服务器请求
		HttpMessage httpMessage = new HttpMessage();
		httpMessage.setMethod("GET");
		httpMessage.setUrl("http://wap.portal.example/integration/cpsGoMessageList.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&ouid="+uid+"&p=1"+"&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
				if (httpData.getResponseCode() == 200|| httpData.getResponseCode() == 201) {
					parseBlogMainPageData(httpData.getInputStream());
				}
				// Runs whatever the status, so the flip control appears even when the list is not
				// parsed.
				createNextPreLayout();
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
		
		// createNextPreLayout adds its view to this layout, so it must be set before any response
		// callback runs.
		nextPreLayout = (LinearLayout)view.findViewById( R.id.NextPreLayout);
	}
	
	protected void parseBlogMainPageData(DataInputStream inputStream) {
		DataInputStream ds = new DataInputStream(inputStream);
		GZIPInputStream gis = null;
	    try{
	    	
	    	// A flag of 1 means a gzip-compressed XML body follows; any other value is followed by
	    	// a UTF string that is read and dropped, leaving the list unchanged.
	    	int zipType = ds.readInt();
	    	if (zipType == 1) {
				gis = new GZIPInputStream(ds);
				Element root= XMLHelper.getXML(gis);
				Element xml = XMLHelper.getSub(root, "ms");
				// "n" is the number of rows to read from the "m" nodes under "ms", and "p" is the
				// total page count that the flip control uses.
				int totalP = XMLHelper.getI(root,"n");
				mPageCount = XMLHelper.getI(root,"p");
				for(int j=0;j<totalP;j++){	
					NodeList messageNodes = xml.getElementsByTagName("m");
					Element x = (Element)messageNodes.item(j);
					// Four leading spaces indent the nickname and time in the row; the content
					// gets no padding.
					String nickname = "    "+XMLHelper.get(x, "nickname");
					String cont = ""+XMLHelper.get(x, "cont");
					String time = "    "+XMLHelper.get(x, "time");
					int tid = XMLHelper.getI(x, "topicid");
					int id = XMLHelper.getI(x, "id");
					int ouid=0;
					int type=XMLHelper.getI(x, "type");
					int operatorid = XMLHelper.getI(x, "operatorid");
					int nrid = XMLHelper.getI(x, "nrid");
					int imageID=-1;	
					// The type picks the row's target user: types 1 and 2 use nrid, type 3 uses
					// operatorid, and type 4 keeps 0, so a type 3 row with operatorid 57 stores
					// ouid 57. All four types get the same icon; any other type keeps -1.
					if(XMLHelper.getI(x, "type")==1){
						imageID=R.drawable.read;
						ouid=nrid;
					}else if(XMLHelper.getI(x, "type")==2){
						imageID=R.drawable.read;
						ouid=nrid;
					}else if(XMLHelper.getI(x, "type")==3){
						imageID=R.drawable.read;
						ouid=operatorid;
					}else if(XMLHelper.getI(x, "type")==4){
						imageID=R.drawable.read;

					}
					// The type, target user, topic id and message id are stored in the row so the
					// click handler can read them back from its text views.
					MessageScrollView.addYYItem(null, nickname, cont, time, imageID, type, ouid, tid, id);
				}
				
				//构造展开收条表中的单击事件；
				MessageScrollView.setMyOnClickListener(new MessageScrollView.MyOnClickListener() {
					
					// A single listener serves the whole list and is set again on every parse.
					public void myOnClick(View v) {
						v.setSelected(true);
						String type = ((TextView) v.findViewById(R.id.type)).getText().toString();
						final String ouid = ((TextView) v.findViewById(R.id.ouid)).getText().toString();
						final String id = ((TextView) v.findViewById(R.id.tid)).getText().toString();
						final String mid=((TextView) v.findViewById(R.id.id)).getText().toString();
						final Dialog dialog = new Dialog(MyMessages.this.context, android.R.style.Theme_Dialog);
		  				View view = LayoutInflater.from(MyMessages.this.context).inflate(R.layout.vw_messagly_item, null);
						Button button0 = (Button) view.findViewById(R.id.submit0);
						Button button1 = (Button) view.findViewById(R.id.submit1);
						Button button2 = (Button) view.findViewById(R.id.submit2);
						Button button3 = (Button) view.findViewById(R.id.submit3);
						Button button4 = (Button) view.findViewById(R.id.submit4);
		  				dialog.setTitle("阅读邮件");
		  				// Button roles are 0 comment, 1 reply, 2 profile, 3 delete and 4 close.
		  				// Type 1 enables all but profile, types 2 and 3 all but comment, and type
		  				// 4 or any other value only delete and close.
		  				if(type.equals("1")){
		  					button0.setEnabled(true);
		  					button1.setEnabled(true);
		  					button2.setEnabled(false);
		  					button3.setEnabled(true);
		  					button4.setEnabled(true);
		  				}else if(type.equals("2")){
		  					button0.setEnabled(false);
		  					button1.setEnabled(true);
		  					button2.setEnabled(true);
		  					button3.setEnabled(true);
		  					button4.setEnabled(true);
		  				}else if(type.equals("3")){
		  					button0.setEnabled(false);
		  					button1.setEnabled(true);
		  					button2.setEnabled(true);
		  					button3.setEnabled(true);
		  					button4.setEnabled(true);	
		  				}else if(type.equals("4")){
		  					button0.setEnabled(false);
		  					button1.setEnabled(false);
		  					button2.setEnabled(false);
		  					button3.setEnabled(true);
		  					button4.setEnabled(true);	
		  				}else{
		  					button0.setEnabled(false);
		  					button1.setEnabled(false);
		  					button2.setEnabled(false);
		  					button3.setEnabled(true);
		  					button4.setEnabled(true);	
		  				}
		  				button0.setOnClickListener(new View.OnClickListener(){
		  					public void onClick(View v) {
		  						// The action dialog is closed first, so only the comment dialog
		  						// stays on screen.
		  						dialog.cancel();
		  						final Dialog dialog = new Dialog(MyMessages.this.context,android.R.style.Theme_NoTitleBar);
		  						// The topic id and target user must both be non-empty before they
		  						// are parsed as longs; otherwise nothing opens, and a non-numeric
		  						// value would throw NumberFormatException.
		  						if(id.equals("") || ouid.equals("")){							
		  						}else{
		  							long blogId = Long.parseLong(id);
		  							long commentOuid = Long.parseLong(ouid);
		  							// The new title-less dialog is passed to Blog_Comment together
		  							// with the topic id and the target user.
		  							Blog_Comment blog_Comment = new Blog_Comment(MyMessages.this.context,blogId,dialog,commentOuid);
		  							dialog.setContentView(blog_Comment);
		  							dialog.show();
		  						}
		  					}
		  				});
		  				
		  				button1.setOnClickListener(new View.OnClickListener(){
		  					public void onClick(View v) {
		  						dialog.cancel();
		  						View view = LayoutInflater.from(MyMessages.this.context).inflate(R.layout.vw_messagtj_item, null);
		  						final TextView info1 = (TextView) view.findViewById(R.id.info1);
		  						final EditText info2 = (EditText) view.findViewById( R.id.info2);
		  	    				final TextView view1 = (TextView) view.findViewById( R.id.info3);
		  	    				// The height is in pixels.
		  	    				info2.setHeight(150);
		  						info1.setText("请输入要回复的留言：");
			                      	new AlertDialog.Builder(MyMessages.this.context).setView(view)
					                		.setPositiveButton("提交", new DialogInterface.OnClickListener(){
					                			public void onClick(DialogInterface dialog, int which){
					                				//提交回复
					                				topView.ShowProgressBar(true);
					                				HttpMessage httpMessage = new HttpMessage();
					             					httpMessage.setMethod("POST");
					             					// The reply text goes in the POST body, encoded by
					             					// Util.getUrlBytes, and the row's target user goes
					             					// in the ouid parameter.
					             					httpMessage.postData(Util.getUrlBytes(info2.getText().toString()));
					             					httpMessage.setUrl("http://wap.portal.example/integration/cpsSendCpsMessage.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&ouid="+ouid+"&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
					             					httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
					             						public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
					             							if (httpData.getResponseCode() == 200|| httpData.getResponseCode() == 201) {
					             								try {
																// The response holds an int, which is skipped, and
																// then a UTF string, which is shown as a toast.
																httpData.getInputStream().readInt();
																Toast.makeText( MyMessages.this.context, httpData.getInputStream().readUTF(), Toast.LENGTH_LONG).show();
															} catch (IOException e) {
																e.printStackTrace();
															}
					             							}
					             							// Runs for any status, so the progress bar is hidden
					             							// and the reply dialog is closed even when the post
					             							// fails; here dialog is the DialogInterface passed
					             							// to the positive button.
					             							topView.ShowProgressBar(false);
					             							dialog.cancel();							
					             						}
					             					});
					             					MsgManager.getInstance().sendMessage(httpMessage);
					                			}
					                		}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
					                			public void onClick(DialogInterface dialog, int which){
					                				dialog.cancel();
					                			}
					                		}).show();
		  					
		  					}
		  				});
		  				
		  				button2.setOnClickListener(new View.OnClickListener(){
		  					public void onClick(View v) {
		  						dialog.cancel();
		  						// The profile view takes the target user as the string read from
		  						// the row.
		  						TaProfileView taProfileView = new TaProfileView(MyMessages.this.context,ouid);
								taProfileView.ShowView();
		  					}
		  				});
		  				
		  				button3.setOnClickListener(new View.OnClickListener(){
		  					public void onClick(View v) {		  					
		  						dialog.cancel();
		  						HttpMessage httpMessage = new HttpMessage();
		 						httpMessage.setMethod("GET");
		 						// Deletion uses the row's message id, not its target user, and the
		 						// list is not reloaded afterwards.
		 						httpMessage.setUrl("http://wap.portal.example/integration/cpsDelCpsMessage.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&cpsmid="+mid+"&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
		 						httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
		 							public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
		 								if (httpData.getResponseCode() == 200|| httpData.getResponseCode() == 201) {
		 									try {
												httpData.getInputStream().readInt();
												Toast.makeText( MyMessages.this.context, httpData.getInputStream().readUTF(), Toast.LENGTH_LONG).show();
											} catch (IOException e) {
												e.printStackTrace();
											}
		 								}
		 							}
		 						});
		 						// No progress bar is shown while the delete request runs.
		 						MsgManager.getInstance().sendMessage(httpMessage);
		  					}
		  				});
		  				
		  				button4.setOnClickListener(new View.OnClickListener(){
		  					public void onClick(View v) {
		  						dialog.cancel();
		  					}
		  				});
		  				dialog.setContentView(view);
		  				dialog.show();	
					}
				});
				
				//关闭输入流
				gis.close();
			} else {
				ds.readUTF();
			}
			// Skipped when an exception is thrown; the finally block still closes the gzip stream
			// if one was opened.
			ds.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			try {
				if (gis != null) gis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Runs after every parse, including failed ones, to hide the progress bar the requester
		// turned on.
		topView.ShowProgressBar(false);
	}
	
	public void ShowView(){
    	
	    	// Reusing the one dialog keeps a single window for this view across calls.
	    	if(dialog==null)
	    	{
	    		dialog = new Dialog(context,android.R.style.Theme_NoTitleBar);
	    	}
			dialog.setContentView(view);
	    	dialog.show();
   
	}

	public void onTopViewClick(int index) {
		switch (index) {
		// Index 0 cancels the dialog, so ShowView must have run first.
		case 0:
			dialog.cancel();
			break;

		default:
			break;
		}
	}

	/**
	 * 根据是否支持下一页，是否支持上一页, 以便创建上一页和下一页的布局
	 */
	public void createNextPreLayout() {
		// The control is built from the current page and page count held at call time; each call
		// adds one more view to nextPreLayout, so callers clear the layout first when rebuilding.
		flipPageLayout = new FlipPage(context, mCurPage, mPageCount);
		nextPreLayout.addView(flipPageLayout);
		flipPageLayout.setFlipListener(new FlipPage.FlipPageListener() {
			// Changing page only clears the list and loads that page; the flip control is not
			// rebuilt and keeps the page count it was built with.
			public void toPage(int page) {
				MyMessages.this.MessageScrollView.ClearList();
				topView.ShowProgressBar(true);
				mCurPage = page;
				HttpMessage httpMessage = new HttpMessage();
				httpMessage.setMethod("GET");
				httpMessage.setUrl("http://wap.portal.example/integration/cpsGoMessageList.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&ouid="+uid+"&p="+mCurPage+"&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
				httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
					public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
						// A status other than 200 or 201 leaves the list empty and the progress
						// bar showing, because the parse step that hides it never runs.
						if (httpData.getResponseCode() == 200|| httpData.getResponseCode() == 201)
						parseBlogMainPageData(httpData.getInputStream());
					}
				});
				MsgManager.getInstance().sendMessage(httpMessage);
			}
		});
	}

}
