/*
 * Shows another user's profile in a full-screen dialog, identified by the ouid passed to the
 * constructor. Building the object inflates the layout, wires every control, and at once requests
 * that user's profile and first page of posts; parseBlogMainPageData fills the header counters and
 * the post list from the reply. Three tabs switch between posts, the users they follow and their
 * fans. The follow and fans lists arrive as binary records read by two parsers that share one
 * layout. Follow toggling, leaving a message and using items each send one request and show the
 * server's text in a toast. Shared fields (indexp, concern, mCurPage, mPageCount, ouid) decide
 * what the refresh, pager and toggle handlers do, and ShowView must run before the close button
 * works.
 */
package com.torvenia.android.ui.core.components.meagerView.personalProfile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.HttpMessage.HttpMessageListener;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.ScrollView.MessageScrollView;
import com.torvenia.android.ui.core.components.ScrollView.MessageScrollView.MyOnClickListener;
import com.torvenia.android.ui.core.components.meagerView.meagerSquare.Blog_Comment;
import com.torvenia.android.ui.core.components.readView.control.FlipPage;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.MyTab.OnMyTabClickListener;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.ui.core.components.readView.control.TopView.OnTopViewClickListener;
import com.torvenia.android.ui.core.components.readView.control.TopView.RefreshListener;
import com.torvenia.android.util.Util;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Acts as the click target for the top bar and the tab strip (both registered in initView) and
 * also has a view-id switch for View clicks.
 */
public class TaProfileView implements android.view.View.OnClickListener, OnTopViewClickListener, OnMyTabClickListener {
	/**
	 * Root of the inflated layout; ShowView puts it into the dialog.
	 */
	View view ;
	Context context;
	TextView Business;//Ta的粉丝
	TextView Concern;//Ta的关注
	TextView Ranking;
	TextView Popularity;
	TextView Notes;//微薄条数
	TextView Gold;//金币
	TextView LY;//给Ta留言
	TextView pp;//是否关注Ta
	TextView Integral;//账户积分
	TextView RQ;//邀请
	TextView DJ;//使用道具
	TextView birth;
	TextView sex;
	TextView nickname;
	TextView user_position;
	TextView FriendsofBo;
	TextView Message;
	TextView MyTopics;
	TextView Mycomments;
	TextView Paychecks;
	TextView PersonalCenter;
	TextView Propbox;
	ImageView img_user_level;
	ImageView toux;
	/**
	 * Last avatar bitmap set on toux, either decoded from the reply or the default drawable.
	 */
	Bitmap img;
	/**
	 * Id of the profile owner, appended to every request; parseBlogMainPageData overwrites it with
	 * the id found in the reply's info element.
	 */
	String ouid = "";
	TopView topView;
	private LinearLayout PaychecksView;
	private LinearLayout EventDetailsView;
	private LinearLayout SalaryListView;
	/**
	 * Fans list; filled by parseGZPageData.
	 */
	MessageScrollView MessageScrollViewFS;
	/**
	 * Follow list; filled by parsecspGoNewsReaderConcernFriendsList.
	 */
	MessageScrollView MessageScrollViewGZ;
	/**
	 * Post list on the first tab; filled by parseBlogMainPageData.
	 */
	MessageScrollView messageScrollView;
	private LinearLayout nextPreLayout;
	/**
	 * Follow state of the shown user: 1 means followed (button offers unfollow), 0 means not
	 * followed, and the starting 2 means not yet known, so the pp click handler does nothing until
	 * a reply sets 0 or 1.
	 */
	int concern = 2;
	/**
	 * Selected tab (0 posts, 1 follows, 2 fans); the refresh handler reads it to pick which
	 * request to resend.
	 */
	int indexp = 0;
	/**
	 * Page of posts being shown, 1-based; sent as the p parameter and passed to FlipPage.
	 */
	int mCurPage = 1;
	/**
	 * Total post pages reported by the server; the two list parsers also write their first header
	 * int here.
	 */
	int mPageCount = 0;
	private FlipPage flipPageLayout;
	private MyTab myTitleTab;
	/**
	 * Wiring and the first network request happen inside the constructor, so a caller only needs
	 * ShowView afterwards.
	 */
	public TaProfileView(Context context, String ouid) {
		super();
		this.context=context;
		this.ouid=ouid;
		this.initView();
			
	}
	
	/**
	 * Order matters here: the views are looked up before the first request is sent, because its
	 * callback writes to them.
	 */
	public void initView()
	{
		view = LayoutInflater.from(context).inflate(R.layout.ta_profileview, null);
		topView=(TopView) view.findViewById(R.id.PaychecksTopView);
		// The five flags choose which top-bar items TopView builds; their meaning lives in
		// TopView.
		topView.createTabItem(true, false, false, true, false);
		topView.setOnTopViewClickListener(this);
		topView.setRefreshListener(new RefreshListener() {
			
			// Reloads only the tab selected in indexp. The posts tab reuses mCurPage, so a refresh
			// keeps the current page; the other two tabs always ask for page 1.
			public void refresh() {
				if(indexp==0)
				{
					// Clearing the list and removing the old pager first stops a second FlipPage
					// from stacking up, since the callback adds a new one through
					// createNextPreLayout.
					messageScrollView.ClearList();
			    	nextPreLayout.removeAllViews();
			    	topView.ShowProgressBar(true);
		    		HttpMessage httpMessage =new HttpMessage();
					httpMessage.setMethod("GET");
				
					// The p parameter carries mCurPage, so a refresh on page 3 fetches page 3
					// again.
					httpMessage.setUrl("http://wap.newsportal.example/integration/cpsGetConcernTopic.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&ouid="+ouid+"&p="+mCurPage+"&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
					
					httpMessage.setHttpMessageListener(new HttpMessageListener() {
						
						public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs)	throws IOException {
							if (httpData.getResponseCode()==HttpURLConnection.HTTP_OK ||httpData.getResponseCode()==HttpURLConnection.HTTP_CREATED) {
					        	// Only 200 and 201 count as success. parseBlogMainPageData hides
					        	// the progress bar itself, so only the failure branch hides it
					        	// here.
					        	parseBlogMainPageData((DataInputStream)httpData.getInputStream());
					        } else {
								topView.ShowProgressBar(false);
					        }
							// Runs on success and failure alike, so the pager is rebuilt even when
							// no data arrived.
							createNextPreLayout();
						}
					});
					MsgManager.getInstance().sendMessage(httpMessage);
				}
				else if(indexp==1)//关注人
				{
					topView.ShowProgressBar(true);
		    		HttpMessage httpMessage =new HttpMessage();
					httpMessage.setMethod("GET");
				
					httpMessage.setUrl("http://wap.newsportal.example/integration/cspGoNewsReaderConcernFriendsList.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&haslevel=1&ouid="+ouid+"&p=1&uid=808127&version=2.30.0&phone=&jct=3");
					
					httpMessage.setHttpMessageListener(new HttpMessageListener() {
						
						public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs)	throws IOException {
							if (httpData.getResponseCode()==HttpURLConnection.HTTP_OK ||httpData.getResponseCode()==HttpURLConnection.HTTP_CREATED) {
								// The parser clears and refills MessageScrollViewGZ and then hides
								// the progress bar.
								parsecspGoNewsReaderConcernFriendsList((DataInputStream)httpData.getInputStream());
							} else {
								topView.ShowProgressBar(false);
							}
						}
					});
					MsgManager.getInstance().sendMessage(httpMessage);
				}
				else if(indexp==2)//fans
				{
					topView.ShowProgressBar(true);
		    		HttpMessage httpMessage =new HttpMessage();
					httpMessage.setMethod("GET");
				
					httpMessage.setUrl("http://wap.newsportal.example/integration/cspGoNewsReaderFansList.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&haslevel=1&ouid="+ouid+"&p=1&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
					
					httpMessage.setHttpMessageListener(new HttpMessageListener() {
						
						public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs)	throws IOException {
							if (httpData.getResponseCode()==HttpURLConnection.HTTP_OK ||httpData.getResponseCode()==HttpURLConnection.HTTP_CREATED) {
								// The fans reply goes to parseGZPageData, which fills
								// MessageScrollViewFS.
								parseGZPageData((DataInputStream)httpData.getInputStream());
					        } else {
								topView.ShowProgressBar(false);
					        }
						}
					});
					MsgManager.getInstance().sendMessage(httpMessage);
				}
			}
		});
		PaychecksView = (LinearLayout)view.findViewById(R.id.PaychecksView);
		EventDetailsView= (LinearLayout)view.findViewById(R.id.EventDetailsView);
		SalaryListView= (LinearLayout)view.findViewById(R.id.SalaryListView);
		myTitleTab=(MyTab) view.findViewById(R.id.PaychecksMyTab);
		// Tab captions: their posts, who they follow, their fans; indices 0, 1 and 2 match the
		// cases in onMyTabClick.
		String[] menu={"Ta的微薄","Ta的关注","Ta的粉丝"};
		myTitleTab.createTabItem(menu);
		myTitleTab.setOnMyClickListener(this);
		
		nickname=(TextView) view.findViewById(R.id.nickname);
		user_position=(TextView) view.findViewById(R.id.user_position);
		img_user_level=(ImageView) view.findViewById(R.id.img_ta_user_level);
		birth = (TextView) view.findViewById(R.id.birth);
		sex = (TextView) view.findViewById(R.id.sex);
		Notes=(TextView) view.findViewById(R.id.Notes);
		Popularity=(TextView) view.findViewById(R.id.Popularity);
		Ranking=(TextView) view.findViewById(R.id.Ranking);
		Business=(TextView) view.findViewById(R.id.Business);
		Concern=(TextView) view.findViewById(R.id.Concern);
		LY=(TextView) view.findViewById(R.id.LY);
		RQ=(TextView) view.findViewById(R.id.RQ);
		DJ=(TextView) view.findViewById(R.id.DJ);
		pp=(TextView) view.findViewById(R.id.PP);
		Gold=(TextView) view.findViewById(R.id.Gold);
		Integral=(TextView) view.findViewById(R.id.Integral);
		toux=(ImageView) view.findViewById(R.id.toux);
		messageScrollView=(MessageScrollView)view.findViewById(R.id.MessageScrollView);
		// Each list is initialised with true before items are added; the argument's meaning is set
		// by MessageScrollView.
		messageScrollView.init(true);
		nextPreLayout=(LinearLayout) view.findViewById(R.id.NextPreLayoutFS);
		MessageScrollViewFS=(MessageScrollView)view.findViewById(R.id.MessageScrollViewFS);
		MessageScrollViewFS .init(true);
		MessageScrollViewGZ=(MessageScrollView)view.findViewById(R.id.MessageScrollViewGZ);
		MessageScrollViewGZ .init(true);
		// First load of the posts tab; this is the same request as the refresh handler's indexp 0
		// branch, with mCurPage still 1.
		topView.ShowProgressBar(true);
		HttpMessage httpMessage =new HttpMessage();
		httpMessage.setMethod("GET");
		
		httpMessage.setUrl("http://wap.newsportal.example/integration/cpsGetConcernTopic.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&ouid="+ouid+"&p="+mCurPage+"&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
	
		
		httpMessage.setHttpMessageListener(new HttpMessageListener() {
			
			public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs)	throws IOException {
				if (httpData.getResponseCode()==HttpURLConnection.HTTP_OK ||httpData.getResponseCode()==HttpURLConnection.HTTP_CREATED) {

					parseBlogMainPageData((DataInputStream)httpData.getInputStream());
	            
				} else {
					topView.ShowProgressBar(false);
				}
				// Builds the pager after the reply, once mPageCount holds the server's page count.
				createNextPreLayout();
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
		// From here on nextPreLayout points at the NextPreLayout container instead of the one
		// found earlier; createNextPreLayout and the refresh handler read whichever value the
		// field holds when they run.
		nextPreLayout=(LinearLayout) view.findViewById(R.id.NextPreLayout);
		pp.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				// Toggles following. With concern 1 it sends the cancel request, with 0 the save
				// request; any other value, including the initial 2, sends nothing.
				if(concern == 1)
				{
					HttpMessage httpMessage =new HttpMessage();
					httpMessage.setMethod("GET");
					httpMessage.setUrl("http://wap.newsportal.example/integration/cpsCancelCpsConcernUser.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&haslevel=1&ouid="+ouid+"&uid=808127&version=2.30.0&phone=&jct=3");
					httpMessage.setHttpMessageListener(new HttpMessageListener() {
						
						public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs)	throws IOException {
							if (httpData.getResponseCode()==HttpURLConnection.HTTP_OK ||httpData.getResponseCode()==HttpURLConnection.HTTP_CREATED) {
    							// The reply starts with an int; only 1 flips the label to the
    							// follow caption and sets concern to 0, so a failed request leaves
    							// the state unchanged.
    							if(httpData.getInputStream().readInt() == 1)
    							{
    								pp.setText("关注Ta");
    								concern = 0;
    							}
    							// The UTF message after the int is read and toasted whatever the
    							// int was, so both values must be consumed in this order.
    							Toast.makeText(context, httpData.getInputStream().readUTF(), Toast.LENGTH_LONG).show();
							}
						}
					});
					MsgManager.getInstance().sendMessage(httpMessage);
				}
				else if(concern == 0)
				{
					HttpMessage httpMessage =new HttpMessage();
					httpMessage.setMethod("GET");
					httpMessage.setUrl("http://wap.newsportal.example/integration/cpsSaveCpsConcernUser.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&ouid="+ouid+"&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
					httpMessage.setHttpMessageListener(new HttpMessageListener() {
						
						public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs)	throws IOException {
							if (httpData.getResponseCode()==HttpURLConnection.HTTP_OK ||httpData.getResponseCode()==HttpURLConnection.HTTP_CREATED) {
    							// Mirror of the cancel branch: on result 1 the label becomes the
    							// unfollow caption and concern becomes 1.
    							if(httpData.getInputStream().readInt() == 1)
    							{
    								pp.setText("不关注");
    								concern = 1;
    							}
    							Toast.makeText(context, httpData.getInputStream().readUTF(), Toast.LENGTH_LONG).show();
							}
						}
					});
					MsgManager.getInstance().sendMessage(httpMessage);
				}
			}
		});
		Business.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				// Clicking a counter moves the tab highlight and then runs the same handler as a
				// tab tap, so the follow or fans list is loaded as well.
				myTitleTab.setFocusIndex(2);
				onMyTabClick(2);
			}
		});
		Concern.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				myTitleTab.setFocusIndex(1);
				onMyTabClick(1);
			}
		});
		RQ.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				onInvite(arg0);
				
			}
		});
		LY.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				// Opens a message dialog that reuses the vw_messagtj_item layout: info1 holds the
				// prompt, info2 is the text box, and info3 is hidden.
				arg0.setPressed(true);
				final EditText info2;
				View view = LayoutInflater.from(context).inflate(R.layout.vw_messagtj_item, null);
				TextView info1=(TextView)view.findViewById(R.id.info1);
				info2=(EditText)view.findViewById(R.id.info2);
				info2.setHeight(150);
				TextView info3=(TextView)view.findViewById(R.id.info3);
				info1.setText("请输入给Ta的留言");
				info3.setVisibility(View.GONE);
	    		new AlertDialog.Builder(context)
		          .setView(view)
		          .setPositiveButton("提交", new DialogInterface.OnClickListener() {
		        	  public void onClick(DialogInterface dialog, int which)
		        	  {
		        		  topView.ShowProgressBar(true);
		        		  HttpMessage httpMessage =new HttpMessage();
		        		  httpMessage.setMethod("POST");
		        		  // The message text goes in the POST body through Util.getUrlBytes, while
		        		  // the target id travels in the query string.
		        		  httpMessage.postData(Util.getUrlBytes(info2.getText().toString()));
		        			
		        		  httpMessage.setUrl("http://wap.newsportal.example/integration/cpsSendCpsMessage.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&ouid="+ouid+"&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
		        			
		        		  httpMessage.setHttpMessageListener(new HttpMessageListener() {
		        				
		        				public void receiveSuccessfull(HttpData httpData,
		        						DataInputStream dataIs) throws IOException {
		        					
		        					if (httpData.getResponseCode() == HttpURLConnection.HTTP_OK
		        							|| httpData.getResponseCode() == HttpURLConnection.HTTP_CREATED) {
	        							try {
		        							// The leading int of the reply is read only to reach
		        							// the UTF text that follows; an IOException from
		        							// either read is caught and printed.
		        							httpData.getInputStream().readInt();
		        							Toast.makeText(context, ""+httpData.getInputStream().readUTF(), Toast.LENGTH_LONG).show();
	        							} catch (IOException e) {
	        								e.printStackTrace();
	        							}
		        					}
		        					// Runs whether or not the status was 200/201, so the progress
		        					// bar and the dialog always close once a reply arrives.
		        					topView.ShowProgressBar(false);
		        					dialog.cancel();
		        				}
		        			});
		        		  MsgManager.getInstance().sendMessage(httpMessage);
		        	  }
		          })
		          .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		        	  public void onClick(DialogInterface dialog, int which)
		          	  {
		        		  topView.ShowProgressBar(false);
			        	  dialog.cancel();
		          	  }
		          })
		          .show();
	    		
			}
		});
		DJ.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				// Item picker dialog with five buttons from vw_messagly_item. Each button closes
				// the dialog and sends operateDaoJu with the shown user as opduid and its own
				// optype value.
				final Dialog dialog=new Dialog(context,android.R.style.Theme_Dialog);
				final Button button0,button1,button2,button3,button4;
				View view= LayoutInflater.from(context).inflate(R.layout.vw_messagly_item,null);
				button0=(Button)view.findViewById(R.id.submit0);
				button1=(Button)view.findViewById(R.id.submit1);
				button2=(Button)view.findViewById(R.id.submit2);
				button3=(Button)view.findViewById(R.id.submit3);
				button4=(Button)view.findViewById(R.id.submit4);
				// Button captions name the item each button applies to the user.
				button0.setText("禁Ta发言");
				button1.setText("踢Ta");
				button2.setText("砍Ta");
				button3.setText("踹Ta");
				button4.setText("海盗船");
				dialog.setTitle("使用道具");
				button0.setOnClickListener(new OnClickListener(){

					public void onClick(View arg0) {
						// The picker is cancelled before the request goes out, so repeated taps
						// cannot send a second request from the same dialog.
						dialog.cancel();
						HttpMessage httpMessage =new HttpMessage();
						httpMessage.setMethod("GET");
						// optype 4 for button0; the other buttons differ only in this value (7, 9,
						// 8 and 5).
						httpMessage.setUrl("http://wap.newsportal.example/integration/operateDaoJu.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&opduid="+ouid+"&optype=4&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
						
						httpMessage.setHttpMessageListener(new HttpMessageListener() {
							
							public void receiveSuccessfull(HttpData httpData,DataInputStream dataIs) throws IOException {
								if (httpData.getResponseCode() == HttpURLConnection.HTTP_OK || httpData.getResponseCode() == HttpURLConnection.HTTP_CREATED)
				        		{
									try {
								       	// The status int is skipped and its IOException caught,
								       	// but an IOException from the readUTF below leaves
								       	// receiveSuccessfull through its throws clause.
								       	httpData.getInputStream().readInt();
									} catch (IOException e) {
										e.printStackTrace();
									}
								       	Toast.makeText(context, ""+httpData.getInputStream().readUTF(), Toast.LENGTH_LONG).show();
				        		  }
				        	  }
				          });
				          MsgManager.getInstance().sendMessage(httpMessage);
				
					}
					   
				});
				button1.setOnClickListener(new OnClickListener(){

					public void onClick(View arg0) {
						dialog.cancel();
						HttpMessage httpMessage =new HttpMessage();
						httpMessage.setMethod("GET");
						// Same flow as button0 with optype 7.
						httpMessage.setUrl("http://wap.newsportal.example/integration/operateDaoJu.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&opduid="+ouid+"&optype=7&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
						
						httpMessage.setHttpMessageListener(new HttpMessageListener() {
							
							public void receiveSuccessfull(HttpData httpData,DataInputStream dataIs) throws IOException {
								if (httpData.getResponseCode() == HttpURLConnection.HTTP_OK || httpData.getResponseCode() == HttpURLConnection.HTTP_CREATED)
				        		{
									try {
								       	httpData.getInputStream().readInt();
									} catch (IOException e) {
										e.printStackTrace();
									}
								       	Toast.makeText(context, ""+httpData.getInputStream().readUTF(), Toast.LENGTH_LONG).show();
				        		  }
				        	  }
				          });
				          MsgManager.getInstance().sendMessage(httpMessage);
					}
					   
				});
				button2.setOnClickListener(new OnClickListener(){

					public void onClick(View arg0) {
						dialog.cancel();
						HttpMessage httpMessage =new HttpMessage();
						httpMessage.setMethod("GET");
						// Same flow as button0 with optype 9.
						httpMessage.setUrl("http://wap.newsportal.example/integration/operateDaoJu.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&opduid="+ouid+"&optype=9&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
						
						httpMessage.setHttpMessageListener(new HttpMessageListener() {
							
							public void receiveSuccessfull(HttpData httpData,DataInputStream dataIs) throws IOException {
								if (httpData.getResponseCode() == HttpURLConnection.HTTP_OK || httpData.getResponseCode() == HttpURLConnection.HTTP_CREATED)
				        		{
									try {
								       	httpData.getInputStream().readInt();
									} catch (IOException e) {
										e.printStackTrace();
									}
								       	Toast.makeText(context, ""+httpData.getInputStream().readUTF(), Toast.LENGTH_LONG).show();
				        		  }
				        	  }
				          });
				          MsgManager.getInstance().sendMessage(httpMessage);
					}
					   
				});
				button3.setOnClickListener(new OnClickListener(){

					public void onClick(View arg0) {
						dialog.cancel();
						HttpMessage httpMessage =new HttpMessage();
						httpMessage.setMethod("GET");
						// Same flow as button0 with optype 8.
						httpMessage.setUrl("http://wap.newsportal.example/integration/operateDaoJu.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&opduid="+ouid+"&optype=8&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
						
						httpMessage.setHttpMessageListener(new HttpMessageListener() {
							
							public void receiveSuccessfull(HttpData httpData,DataInputStream dataIs) throws IOException {
								if (httpData.getResponseCode() == HttpURLConnection.HTTP_OK || httpData.getResponseCode() == HttpURLConnection.HTTP_CREATED)
				        		{
									try {
								       	httpData.getInputStream().readInt();
									} catch (IOException e) {
										e.printStackTrace();
									}
								       	Toast.makeText(context, ""+httpData.getInputStream().readUTF(), Toast.LENGTH_LONG).show();
				        		  }
				        	  }
				          });
				          MsgManager.getInstance().sendMessage(httpMessage);
					}
					   
				});
				button4.setOnClickListener(new OnClickListener(){

					public void onClick(View arg0) {
						dialog.cancel();
						HttpMessage httpMessage =new HttpMessage();
						httpMessage.setMethod("GET");
						// Same flow as button0 with optype 5.
						httpMessage.setUrl("http://wap.newsportal.example/integration/operateDaoJu.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&opduid="+ouid+"&optype=5&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
						
						httpMessage.setHttpMessageListener(new HttpMessageListener() {
							
							public void receiveSuccessfull(HttpData httpData,DataInputStream dataIs) throws IOException {
								if (httpData.getResponseCode() == HttpURLConnection.HTTP_OK || httpData.getResponseCode() == HttpURLConnection.HTTP_CREATED)
				        		{
									try {
								       	httpData.getInputStream().readInt();
									} catch (IOException e) {
										e.printStackTrace();
									}
								       	Toast.makeText(context, ""+httpData.getInputStream().readUTF(), Toast.LENGTH_LONG).show();
				        		  }
				        	  }
				          });
				          MsgManager.getInstance().sendMessage(httpMessage);
					}
					   
				});
				// The content view is set after all five listeners are attached, then the dialog
				// is shown.
				dialog.setContentView(view);
				dialog.show();
				
			}
		});
	}
	/**
	 * Reads the profile and posts reply: an int zip flag, an int avatar length, that many avatar
	 * bytes, then either gzip-compressed XML (flag 1) or a UTF string. The XML's cps element holds
	 * nr (name, sex, birth, position, level), info (counters and follow state) and topic (post
	 * count, page count and t items). Any exception is printed and parsing stops, but the progress
	 * bar is still hidden at the end.
	 */
	private void parseBlogMainPageData(InputStream is) {
		 DataInputStream ds=new DataInputStream(is);
		 GZIPInputStream gis=null;
		 try {
			 // The zip flag is read first but used only after the avatar, because the avatar bytes
			 // sit between it and the body.
			 int zipType=ds.readInt();
	         int size=ds.readInt();
	         // Only lengths from 1 to 524287 bytes are decoded; for example a length of 0 falls
	         // through to the default news drawable.
	         if(size<524288&&size>0)
	         {
	        	 byte[] image=new byte[size];
	      	   ds.readFully(image);
	      	   Bitmap bm= BitmapFactory.decodeByteArray(image, 0, image.length);
	      	   toux.setImageBitmap(bm);
	      	   img=bm;
	         }
	         else
	         {
	        	 // Oversized avatars are skipped so the stream lines up with the body; a negative
	        	 // length skips nothing, because skipBytes does nothing for a count of zero or
	        	 // less.
	        	 ds.skipBytes(size);
	        	 Bitmap img =BitmapFactory.decodeResource(context.getResources(), R.drawable.news);
	        	 this.img=img;
		       	 toux.setImageBitmap(img);
	         }
	         // Only with flag 1 is the rest wrapped in GZIPInputStream and parsed as XML.
	         if(zipType==1)//如果是用gzip的压缩方式
	         {
	        	gis=new GZIPInputStream(ds);
 	        	Element root=  XMLHelper.getXML(gis);
 	        	// All elements below are searched inside cps; if it is missing, xml is null and
 	        	// the getElementsByTagName call throws, which the outer catch handles.
 	        	Element xml=(Element) XMLHelper.getSub(root, "cps");
 	        	NodeList list2=xml.getElementsByTagName("nr");
 	        			 // When several nr elements exist, each one overwrites the same header
 	        			 // views, so the last one wins.
 	        			 for(int i=0;i<list2.getLength();i++)
 	        			 {
 	        				 Element x=(Element)list2.item(i);
				        	 nickname.setText(XMLHelper.get(x, "nickname"));
				        	 sex.setText(XMLHelper.get(x, "sex"));
				        	 birth.setText(XMLHelper.get(x, "birth"));
				        	 user_position.setText(XMLHelper.get(x, "user_position"));
				        	// Level picks a drawable by adding to a resource id: level 3 gives
				        	// level_1 + 3, and level 12 gives level_l0 + 3.
				        	int  level  = XMLHelper.getI(x, "user_level");
				        	//等级图标按资源编号顺序排列
				        	if(level < 10)
				        		img_user_level.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.level_1 + level));
				        	else
				        		img_user_level.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.level_l0 + level - 9));

 	        			 }
 	        			 NodeList list=xml.getElementsByTagName("info");
 	        			 for(int i=0;i<list.getLength();i++)
 	        			 {
 	        				 Element x=(Element)list.item(i);
 	        				 // The id from the reply replaces the field, so later requests and the
 	        				 // comment click use the server's form of the id.
 	        				 ouid = ""+XMLHelper.getI(x, "ouid");
				        	 Business.setText("粉丝："+XMLHelper.getI(x, "fans"));
				        	 Concern.setText("关注："+XMLHelper.getI(x, "attnum"));
				        	 Notes.setText("博文："+XMLHelper.getI(x, "blogCount"));
				        	 Gold.setText("金币："+XMLHelper.get(x, "money"));
				        	 Integral.setText("积分："+XMLHelper.getI(x, "credit"));
				        	 Ranking.setText("排名："+XMLHelper.getI(x, "rank"));
				        	 Popularity.setText("人气："+XMLHelper.getI(x, "renqi"));
				        	 // Sets the follow state read by the pp handler; values other than 0
				        	 // or 1 leave the button text as it was.
				        	 concern = XMLHelper.getI(x, "concern");
				        	 if(concern == 1)
				        		 pp.setText("不关注");
				        	 else if(concern == 0)
				        		 pp.setText("关注Ta");
 	        			 }
 	        			 NodeList list3=xml.getElementsByTagName("topic");
 	        			 for(int i=0;i<list3.getLength();i++)
 	        			 {
 	        				 
 	        				 Element xx=(Element)list3.item(i);
 	        				 // n is the number of posts to add and p becomes mPageCount for the
 	        				 // pager; for example n = 10 and p = 4 add ten items and give the
 	        				 // pager 4 pages.
 	        				 int n=XMLHelper.getI(xx, "n");
 	        				 mPageCount = XMLHelper.getI(xx, "p");
 	        				 for(int j=0;j<n;j++)
 	        				 {
 	        					 // The t lookup searches all of cps and is rebuilt on every pass;
 	        					 // item j is taken from that document-wide list rather than from
 	        					 // inside this topic element.
 	        					 final NodeList list4=xml.getElementsByTagName("t");
 	        					 Element x=(Element)list4.item(j);
 	        					 int id=XMLHelper.getI(x, "id");
 	        					 String Id=id+"";
 	        					 String Content=XMLHelper.get(x, "cont")+"";
 	        					 String ReadCount=XMLHelper.getI(x, "readCount")+"";
 	        					 String CommentCount=XMLHelper.getI(x, "backCount")+"";
 	        					 String FlowerNum="" + XMLHelper.getI(x, "flower");
 	        					 String EggNum="" + XMLHelper.getI(x, "egg");
 	        					 String UserName=XMLHelper.get(x, "tnickname")+"";
 	        					 int UserLevel = XMLHelper.getI(x, "user_level");
 	        					 String Time=XMLHelper.get(x, "time")+"";
								 // Each post goes in as strings; the post id is passed so the
								 // click handler can read it back from the item's ID view.
								 messageScrollView.addItem(null, Content, "", ReadCount, CommentCount, FlowerNum,EggNum,UserName,Time,Id, UserLevel);
 	        				 }
 	        			 }
 	        			 // Tapping a post opens Blog_Comment for it in a no-title dialog, passing
 	        			 // the post id and the profile owner's id as longs.
 	        			 messageScrollView.setMyOnClickListener(new MyOnClickListener() {
 	        				 		public void myOnClick(View v) {
 	        				 			v.setSelected(true);
 	        				 			String id= ((TextView) v.findViewById(R.id.ID)).getText().toString(); 
 	        				 			final Dialog dialog=new Dialog(context,android.R.style.Theme_NoTitleBar);
 	        				 			// Both ids must be non-empty before parsing; a non-numeric
 	        				 			// value would make Long.parseLong throw.
 	        				 			if(!(id.equals("")||ouid.equals(""))){
 	        				 				long idd = Long.parseLong(id);
 	        				 				long iddd = Long.parseLong(ouid);
 	        				 			Blog_Comment blog_Comment=new Blog_Comment(context,idd,dialog,iddd);
 	        				 			dialog.setContentView(blog_Comment);
 	        				 			dialog.show();
 	        				 			}
 	        				 		  }
 	        			 
 	        			 });
 	        			 // The gzip stream is closed here and again in the finally block.
 	        			 gis.close();
	         }
	         else
	         {
	        	 // Without gzip the remainder is one UTF string; no profile or post views change
	        	 // in this branch.
	        	 String errorinf=ds.readUTF();
	         } 
	         ds.close();
	         	} catch (Exception ex) {
			ex.printStackTrace();
		 } finally {
			 try {
				 if(gis!=null)
					 gis.close();
			 } catch (IOException e) {
				 e.printStackTrace();
			 }
		 }
		 // Runs after the try, so the progress bar is hidden on success, on a caught exception and
		 // on the non-gzip branch.
		 topView.ShowProgressBar(false);
	}
	
	/**
	 * Created on the first ShowView and reused afterwards; onTopViewClick closes it.
	 */
	private Dialog dialog;
	/**
	 * Sets the already-built layout as the dialog's content; calling it again reuses the same
	 * dialog object.
	 */
	public void ShowView()
	{
		if(dialog == null)
			 dialog=new Dialog(context,android.R.style.Theme_NoTitleBar);
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * Index 0 cancels the dialog; because dialog is only assigned in ShowView, this needs ShowView
	 * to have run first.
	 */
	public void onTopViewClick(int index)
	{
		switch(index)
		{
		case 0:
			dialog.cancel();
			break;
		}
		
	}

	/**
	 * Each case sets indexp and shows one of the three panels. Case 0 only switches panels and
	 * keeps the loaded posts, while cases 1 and 2 fetch page 1 of their list on every tap.
	 */
	public void onMyTabClick(int index) {
		switch(index)
		{
		case 0:
			{
				// The posts panel (PaychecksView) shows the data loaded at start or by the pager.
				indexp = 0;
				PaychecksView.setVisibility(View.VISIBLE);
				EventDetailsView.setVisibility(View.GONE);
				SalaryListView.setVisibility(View.GONE);
			}
			break;
		case 1://关注人
			{
				// The follow panel (EventDetailsView) holds MessageScrollViewGZ.
				indexp = 1;
				PaychecksView.setVisibility(View.GONE);
				EventDetailsView.setVisibility(View.VISIBLE);
				SalaryListView.setVisibility(View.GONE);
				topView.ShowProgressBar(true);
	    		HttpMessage httpMessage =new HttpMessage();
				httpMessage.setMethod("GET");
			
				// This follow-list request sends no zip parameter, while the fans request below
				// does; the parser reads a plain binary stream in both cases.
				httpMessage.setUrl("http://wap.newsportal.example/integration/cspGoNewsReaderConcernFriendsList.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&haslevel=1&ouid="+ouid+"&p=1&uid=808127&version=2.30.0&phone=&jct=3");
				
				httpMessage.setHttpMessageListener(new HttpMessageListener() {
					
					public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs)	throws IOException {
						if (httpData.getResponseCode()==HttpURLConnection.HTTP_OK ||httpData.getResponseCode()==HttpURLConnection.HTTP_CREATED) {
							parsecspGoNewsReaderConcernFriendsList((DataInputStream)httpData.getInputStream());
						} else {
							topView.ShowProgressBar(false);
						}
					}
				});
				MsgManager.getInstance().sendMessage(httpMessage);
			}
			break;
		case 2://Ta的粉丝
			{
				// The fans panel (SalaryListView) holds MessageScrollViewFS.
				indexp = 2;
				PaychecksView.setVisibility(View.GONE);
				EventDetailsView.setVisibility(View.GONE);
				SalaryListView.setVisibility(View.VISIBLE);
				topView.ShowProgressBar(true);
		    		HttpMessage httpMessage =new HttpMessage();
					httpMessage.setMethod("GET");
				
					httpMessage.setUrl("http://wap.newsportal.example/integration/cspGoNewsReaderFansList.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&haslevel=1&ouid="+ouid+"&p=1&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
					
					httpMessage.setHttpMessageListener(new HttpMessageListener() {
						
						public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs)	throws IOException {
							if (httpData.getResponseCode()==HttpURLConnection.HTTP_OK ||httpData.getResponseCode()==HttpURLConnection.HTTP_CREATED) {

								parseGZPageData((DataInputStream)httpData.getInputStream());
				            
							} else {
								topView.ShowProgressBar(false);
							}
						}
					});
					MsgManager.getInstance().sendMessage(httpMessage);
				
			}
			break;
	default:
			break;
		}
		
	}

	/**
	 * Reads the follow list as binary records and rebuilds MessageScrollViewGZ. Header: page
	 * count, an unused int, record count, an info string. Each record holds a long id, three UTF
	 * strings, a vip int, an image length and its bytes, five ints and a UTF position. An
	 * IOException stops reading partway, keeps the records added so far, and still attaches the
	 * click handler and hides the progress bar.
	 */
	protected void parsecspGoNewsReaderConcernFriendsList(DataInputStream inputStream) {
		
		DataInputStream ds=new DataInputStream(inputStream);
		// Clearing first means each tap shows only the latest reply rather than appending to the
		// old one.
		MessageScrollViewGZ.ClearList();
		try {
			// Overwrites the post page count too, since the field is shared with the posts tab.
			mPageCount = ds.readInt();
			// Second header int, read only to move the stream forward.
			ds.readInt();
			int count = ds.readInt();
			String strInfo = ds.readUTF();
			for(int i =0;i<count;i++){
				// This local ouid hides the field, so reading a record never changes the profile
				// owner's id.
				long ouid=ds.readLong();
				String nickName=ds.readUTF();
				String strsex=ds.readUTF();
				String professional=ds.readUTF();
				int logog_vip = ds.readInt();
				Bitmap bm=null;
				int picsize=ds.readInt();
				// Unlike the avatar parse, a length of 0 is accepted here and gives an empty
				// array; lengths of 524288 or more are skipped.
				if(picsize<524288&&picsize>=0)
				{
					byte[] image=new byte[picsize];
					ds.readFully(image);
					bm = BitmapFactory.decodeByteArray(image, 0,image.length);
				}
				else
					ds.skipBytes(picsize);
					
				// The four counters are turned into strings in the order the server writes them.
				String Business=ds.readInt()+"";
				String Notes=ds.readInt()+"";
				String Popularity=ds.readInt()+"";
				String Ranking=ds.readInt()+"";
				// Read only to keep the stream aligned; the value is not passed on.
				int pp = ds.readInt();
				String user_position = ds.readUTF();
				MessageScrollViewGZ.addBGItem(null, ouid, nickName, strsex, professional, Business, Notes, Popularity, Ranking, user_position, bm,"", logog_vip);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Tapping a row opens a new TaProfileView for that row's uid in its own dialog, so
		// profiles can nest.
		MessageScrollViewGZ.setMyOnClickListener(new MyOnClickListener(){

			public void myOnClick(View v) {
				v.setSelected(true);
				String uid = ((TextView) v.findViewById(R.id.uid)).getText().toString();
				TaProfileView taProfileView = new TaProfileView(context,uid);
				taProfileView.ShowView();
			}
			
		});
		// Hidden even when reading failed, since the IOException is caught above.
		topView.ShowProgressBar(false);
	}
	/**
	 * Same record format and flow as the follow-list parser, but it fills MessageScrollViewFS, and
	 * its click handler is attached only when reading finishes without an IOException.
	 */
	protected void parseGZPageData(DataInputStream inputStream) {
		DataInputStream ds=new DataInputStream(inputStream);
		MessageScrollViewFS.ClearList();
		try {
			// Also writes the shared mPageCount, like the follow-list parser.
			mPageCount = ds.readInt();
			ds.readInt();
			int count = ds.readInt();
			String strInfo = ds.readUTF();
			for(int i =0;i<count;i++){
				long ouid=ds.readLong();
				String nickName=ds.readUTF();
				String strsex=ds.readUTF();
				String professional=ds.readUTF();
				int logog_vip = ds.readInt();
				Bitmap bm=null;
				int picsize=ds.readInt();
				if(picsize<524288&&picsize>=0)
				{
					byte[] image=new byte[picsize];
					ds.readFully(image);
					bm = BitmapFactory.decodeByteArray(image, 0,image.length);
				}
				else
					ds.skipBytes(picsize);
					
				String Business=ds.readInt()+"";
				String Notes=ds.readInt()+"";
				String Popularity=ds.readInt()+"";
				String Ranking=ds.readInt()+"";
				int pp = ds.readInt();
				String user_position = ds.readUTF();
				MessageScrollViewFS.addBGItem(null, ouid, nickName, strsex, professional, Business, Notes, Popularity, Ranking, user_position, bm,"", logog_vip);
			}
			// Attached only after every record has been read; a read error skips this step.
			MessageScrollViewFS.setMyOnClickListener(new MyOnClickListener(){

				public void myOnClick(View v) {
					v.setSelected(true);
					String uid = ((TextView) v.findViewById(R.id.uid)).getText().toString();
					TaProfileView taProfileView = new TaProfileView(context,uid);
					taProfileView.ShowView();
				}
				
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
		topView.ShowProgressBar(false);
	}
	/**
	 * Dispatches by view id. Some ids open another screen built from the context and shown at
	 * once, while others only make the view focusable.
	 */
	public void onClick(View v) {
		switch(v.getId()){

		case R.id.Business://我的粉丝
		{
			v.setFocusable(true);
			// A new MyBusiness object is built on every click; nothing keeps a reference to it.
			MyBusiness mybusiness=new MyBusiness(context);
			mybusiness.ShowView();
		}
			break;
		case R.id.PersonalCenter://个人中心
			// Personal centre, followed bloggers and the item box only set the view focusable.
			v.setFocusable(true);
			break;
		case R.id.Concern://我关注的人
		{
			MyConcern myconcern=new MyConcern(context);
			myconcern.ShowView();
		}
			
			break;
		case R.id.FriendsofBo://我关注的博主
			v.setFocusable(true);
			break;
		case R.id.Mycomments://我发表的评论
		{
			v.setFocusable(true);
			MyComments mycomments=new MyComments(context);
			mycomments.ShowView();
		}
			break;
		case R.id.Paychecks://我收到的分账信息
		{
			v.setFocusable(true);
			PaychecksView paychecks=new PaychecksView(context);
			paychecks.ShowView();
		}
			break;
		case R.id.Propbox://我的道具箱
			v.setFocusable(true);
			break;
		case R.id.MyTopics://我发表的话题
		{
			v.setFocusable(true);
			MyTopics mytopics=new MyTopics(context);
			mytopics.ShowView();
		}
			break;
		case R.id.Message://我的短信箱
		{
			v.setFocusable(true);
			MyMessages mymessage=new MyMessages(context);
			mymessage.ShowView();
		}
			break;
	    default:
			break;
	    }
	}

	/**
	 * Builds a FlipPage for mCurPage out of mPageCount and appends it to nextPreLayout, so callers
	 * clear the container first (the refresh handler does) to avoid stacked pagers.
	 */
	private void createNextPreLayout()
	{
		// Takes the page values as they stand now; later changes to mPageCount do not reach this
		// instance.
		flipPageLayout=new FlipPage(context,mCurPage,mPageCount);

		nextPreLayout.addView(flipPageLayout);
		// On a page change the list is cleared, mCurPage is updated and that page is fetched.
		flipPageLayout.setFlipListener(new FlipPage.FlipPageListener(){
			public void toPage(int page) {
				// This path neither shows the progress bar nor rebuilds the pager, so the same
				// FlipPage stays in place across page changes.
				messageScrollView.ClearList();
				mCurPage = page;
	    		HttpMessage httpMessage =new HttpMessage();
				httpMessage.setMethod("GET");
				httpMessage.setUrl("http://wap.newsportal.example/integration/cpsGetConcernTopic.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&ouid="+ouid+"&p="+mCurPage+"&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
				
				httpMessage.setHttpMessageListener(new HttpMessageListener() {
					
					public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs)	throws IOException {
						// On a non-200/201 reply nothing happens, so the list stays empty after
						// the clear above.
						if (httpData.getResponseCode()==HttpURLConnection.HTTP_OK ||httpData.getResponseCode()==HttpURLConnection.HTTP_CREATED) {

							parseBlogMainPageData((DataInputStream)httpData.getInputStream());
			            
						}
					}
				});
				MsgManager.getInstance().sendMessage(httpMessage);
				}
			});
		
	}
	
	/**
	 * Builds an InviteToGroupPage for the shown user's ouid and keeps no reference to it.
	 */
	public void onInvite(View v)
	{
		   new InviteToGroupPage(context,ouid);
	}
}
