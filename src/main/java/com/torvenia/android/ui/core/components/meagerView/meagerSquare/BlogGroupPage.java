/*
 * Shows one group's page. toGroupPage requests a page of the group over HTTP, and the listener
 * unwraps the XML reply, which may be gzipped. setData then fills the header, switches between
 * owner and visitor controls, builds one clickable row per topic and shows the whole view in a
 * shared full-screen dialog. TopView buttons, FlipPage jumps and refresh all call toGroupPage
 * again with the mGrpId and mCurPage that the last reply set. Owner and visitor actions open their
 * own dialogs or pages, post to the server and toast its message.
 */
package com.torvenia.android.ui.core.components.meagerView.meagerSquare;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MainActivity;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.list.BlogTitleView;
import com.torvenia.android.ui.core.components.readView.control.FlipPage;
import com.torvenia.android.ui.core.components.readView.control.MyExpandList;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.Util;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BlogGroupPage extends LinearLayout implements FlipPage.FlipPageListener ,TopView.OnTopViewClickListener,TopView.RefreshListener {
	
	private Context mContext;
	private TopView mTopView;
	private View mView;
	/**
	 * toGroupPage does not store its grpId argument. This field is set only from the reply in
	 * setData, and publish, paging, refresh and every group action reuse it.
	 */
	private long mGrpId;
	/**
	 * Group type read from the owner element. It is passed unchanged to the edit page.
	 */
	private int mOpen;
	/**
	 * Whether the current user is a member. It is toggled locally after a successful join or exit,
	 * so the button label follows without a reload.
	 */
	private boolean mHasJoin=false;
	/**
	 * Self reference, so the publish listener can hand this view to PublishBlog through
	 * setHaveRefresh.
	 */
	private BlogGroupPage instance;
	private boolean mMyGroup=false;
	/**
	 * Identity from the reply. A value of -1 makes setData only toast the server's message and
	 * leave the page unshown.
	 */
	private int mIdentity;
	private long mSortId;
	/**
	 * Static, so one dialog is shared by every instance. setData replaces it when it was built for
	 * a different context.
	 */
	private static Dialog mDialog;
	private FlipPage mFlipPage;
	/**
	 * The total (p) and current (np) page counters from the topics element. Together they decide
	 * which paging buttons are enabled and whether a page step is sent.
	 */
	private int mTotalPage;
	private int mCurPage;
	/**
	 * Consumed on the next window-focus gain, which reloads page 1.
	 */
	public static boolean needRefresh=false;
	/**
	 * Static name of the most recently loaded group. It is also handed to the edit page.
	 */
	public static String mGroupName;
	public BlogGroupPage(Context context) {
		super(context);
		mContext=context;
		instance=this;
		this.setOrientation(VERTICAL);
		setBackgroundColor(0xffd6d6d6);
		mView=LayoutInflater.from(context).inflate(R.layout.blog_group_info, null);
		mTopView=(TopView)mView.findViewById(R.id.top_view);
		mTopView.setOnTopViewClickListener(this);
		mTopView.setRefreshListener(this);
		
		mTopView.createTabItem(true,true,true,true,true);
		mTopView.setPublishBlogListener(new TopView.PublishBlogListener(){

			public void publishBlog() {
				// Each publish opens a fresh full-screen dialog for the current mGrpId.
				Dialog mainDlg=new Dialog(mContext,android.R.style.Theme_NoTitleBar);
				PublishBlog publishBlog=new PublishBlog(mContext,mainDlg,mGrpId);
				publishBlog.setHaveRefresh(instance);
				mainDlg.setContentView(publishBlog);
				mainDlg.show();
			}
			
		});
		this.addView(mView);
		mFlipPage=(FlipPage)mView.findViewById(R.id.flipPage);
		LinearLayout spaceLL=(LinearLayout)mView.findViewById(R.id.space);
		// Adds a collapsible header with one title and one empty view slot.
		MyExpandList expandList=new MyExpandList(context, new String[]{"话题列表"}, new View[1]);
		expandList.setFocusable(false);
		spaceLL.addView(expandList);
		mFlipPage.setFlipListener(this);
	}
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// The flag is cleared before loading, so one focus gain triggers exactly one reload. The
		// reload always returns to page 1.
		if(hasWindowFocus&&needRefresh){
			needRefresh=false;
			toGroupPage(mGrpId,1);
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}
	
	public void toGroupPage(long grpId,int page){		
		// Only the group id and the page number vary between requests. The rest of the query is
		// fixed.
		String url="http://wap.newsportal.example/integration/cpsGoInfoSomeGroup.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&bps=703&ct=103&gid="+grpId+"&p="+page+"&uid=1127776&version=2.0.8&phone=&jct=3&zip=1";
		// The progress dialog is dismissed as soon as a reply arrives, before parsing starts.
		final ProgressDialog progressDialog = ProgressDialog.show(mContext, "请等待…",
				"正在连接网络", true);
		HttpMessage msg=new HttpMessage(url);
		msg.setHttpMessageListener(new HttpMessage.HttpMessageListener(){

			public void receiveSuccessfull(HttpData httpData,DataInputStream dis) throws IOException {
				progressDialog.dismiss();
				Element root;
				// a leading 1 means the XML body is gzip-compressed
				if(dis.readInt()==1){
					// The GZIP stream wraps the same stream after the 4-byte flag has been read,
					// so it decompresses only the body.
					GZIPInputStream zis=new GZIPInputStream(dis);
					root=XMLHelper.getXML(zis);
					zis.close();
				}else{
					root=XMLHelper.getXML(dis);
				}
				setData(root);
			}
			
		});
		msg.send();
	}
	/**
	 * Parses the group element. If identity is not -1, it fills the header and the topic list,
	 * then shows this view in mDialog. Otherwise it only toasts msg.
	 */
	private void setData(Element root) {
		Element sub=XMLHelper.getSub(root, "group");
		mGrpId=XMLHelper.getL(sub, "id");
		mHasJoin=XMLHelper.getI(sub, "hasjoin")==1;
		mIdentity=XMLHelper.getI(sub, "identity");
		String msg=XMLHelper.get(sub, "msg");
		if(mIdentity!=-1){
			Element xml=XMLHelper.getSub(sub, "owner");
			mSortId=XMLHelper.getL(xml, "sortid");
			mOpen=XMLHelper.getI(xml, "type");
			long ownerId=XMLHelper.getL(xml, "id");
			// Owner mode applies when the owner id equals the stored USER_ID preference (default
			// 0). This call must run before setMemberCount, which picks its view from mMyGroup.
			setMyGroupMode(ownerId==AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",0));
			String time=XMLHelper.get(xml, "ctime");
			TextView tv=(TextView)mView.findViewById(R.id.group_time);
			tv.setText("创建:"+time);
			int memberCount=XMLHelper.getI(xml, "membercount");
			setMemberCount(memberCount);
			int topicCount=XMLHelper.getI(xml, "topic_count");
			TextView countView=(TextView)mView.findViewById(R.id.group_count);
			countView.setText("微博数:"+topicCount);
			String ownerName=XMLHelper.get(xml, "oname");
			TextView ownerView=(TextView)mView.findViewById(R.id.group_owner);
			ownerView.setText("圈主:"+ownerName);
			mGroupInfo=XMLHelper.get(xml, "remark");
			TextView remarkView=(TextView)mView.findViewById(R.id.group_remark);
			remarkView.setText("简介:"+mGroupInfo);
			mGroupName=XMLHelper.get(xml, "gname");
			TextView nameView=(TextView)mView.findViewById(R.id.group_name);
			nameView.setText(mGroupName);
			LinearLayout topicLL=(LinearLayout)mView.findViewById(R.id.list);
			// Clears the rows of the previous page before this page's topics are added.
			topicLL.removeAllViews();
			xml=XMLHelper.getSub(sub, "topics");
			mCurPage=XMLHelper.getI(xml, "np");
			mTotalPage=XMLHelper.getI(xml, "p");
			// Next is enabled while np<p and previous while np>1. For example, np=2 and p=5 enable
			// both, while np=1 and p=1 enable neither.
			mTopView.setShowBut(true,mCurPage<mTotalPage,mCurPage>1,true);
			mFlipPage.setCurrPage(mCurPage);
			mFlipPage.setTotalPage(mTotalPage);
			NodeList list=xml.getElementsByTagName("t");
			for(int i=0;i<list.getLength();i++){
				Element x=(Element)list.item(i);
				BlogTitleView item=new BlogTitleView(mContext);
				item.setBlogId(XMLHelper.getL(x, "id"));	
				// rid is final per iteration, so each row's listener opens the comments with that
				// topic's own rid.
				final long rid=XMLHelper.getL(x, "rid");
				item.setTime(XMLHelper.get(x, "time"));
				String imgHeadName=XMLHelper.get(x, "readerlogo");
				item.setHeadIcon(imgHeadName);
				item.setReadCount(XMLHelper.getI(x, "readCount"));
				item.setCommentCount(XMLHelper.getI(x, "backCount"));
				item.setFlowerNum(XMLHelper.getI(x, "flower"));
				item.setEggNum(XMLHelper.getI(x, "egg"));
				item.setUserLevel(XMLHelper.getI(x, "user_level"));
				item.setContent(XMLHelper.get(x, "cont"));
				item.setHasPic(XMLHelper.getI(x, "hasPic")==1);
				item.setUserName(XMLHelper.get(x, "nickname"));
				topicLL.addView(item);
				item.setOnClickListener(new OnClickListener(){

					public void onClick(View v) {
						// The blog id is read back from the clicked view rather than captured.
						BlogTitleView item=(BlogTitleView)v;
						long id=item.getBlogId();
						Dialog dialog=new Dialog(mContext,android.R.style.Theme_NoTitleBar);
						Blog_Comment blog=new Blog_Comment(mContext,id,dialog,rid);
						dialog.setContentView(blog);
						dialog.show();
					}
					
				});
			}
			// The shared dialog is reused only if its base context is this view's context. The
			// cast relies on the dialog's context being a ContextWrapper.
			if(mDialog==null||((ContextWrapper)mDialog.getContext()).getBaseContext()!=mContext){
				mDialog=new Dialog(mContext,android.R.style.Theme_NoTitleBar);
			}
			// Every successful load, including page turns and refreshes, sets this view as the
			// dialog content and shows it.
			mDialog.setContentView(BlogGroupPage.this);
			mDialog.show();
		}else{
			Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
		}
		
	}
	/**
	 * Requests a share id from the server. On HTTP 200 or 201 with a leading int of 1, it stores
	 * the next int in MainActivity.CONTACT_PICKER_LID and starts the contact picker with request
	 * code 1001. The picked contact therefore comes back through the hosting Activity. Any other
	 * flag, an IOException or another status code toasts a network error.
	 */
	private void inviteContact() {
		    // The uid comes from the USER_ID preference, with 0 if it is absent.
		    String url1 = "http://wap.newsportal.example/integration/shareNews.html?lid=435591&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&sharetype=3&mnews=0&nid=2072000&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",0)+"&version=2.0.8&phone=-1&jct=3&cv=5";
			HttpMessage httpMessage1 = new HttpMessage();
			httpMessage1.setMethod("GET");
			httpMessage1.setUrl(url1);
			httpMessage1.setHttpMessageListener(new HttpMessage.HttpMessageListener() {

				public void receiveSuccessfull(HttpData httpData,DataInputStream dataIs) throws IOException {
					if(httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201){
						mTopView.ShowProgressBar(false);
						InputStream is=httpData.getInputStream();
						DataInputStream dis  = new DataInputStream(is);					
						try {
							int succType=dis.readInt();
							if(succType==1)
							{
							    MainActivity.CONTACT_PICKER_LID=dis.readInt();
			                    Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);  
			                    // If the context is not an Activity, no picker starts, but the id
			                    // has already been stored.
			                    if (mContext instanceof Activity) {  
			                              ((Activity)mContext).startActivityForResult(contactPickerIntent,  
			                              1001);
			                    }
							}
							else
							{
								Toast toast=Toast.makeText(mContext, "网络异常！", Toast.LENGTH_LONG);
								toast.show();
							}
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(mContext, "网络异常！", Toast.LENGTH_LONG).show();
						}
					}else{
						Log.e("app", "code:"+httpData.getResponseCode());
						mTopView.ShowProgressBar(false);
						Toast.makeText(mContext, "网络异常！", Toast.LENGTH_LONG).show();
					}
				}
			});
			// Both status branches in the listener hide this progress bar again.
			mTopView.ShowProgressBar(true);
			MsgManager.getInstance().sendMessage(httpMessage1);
	}
	/**
	 * Shows either the owner controls or the visitor controls, and wires their click listeners.
	 * This runs on every load, so the listeners are set again each time.
	 */
	private void setMyGroupMode(boolean b){
		mMyGroup=b;
		View myGroupView=mView.findViewById(R.id.my_group);
		View otherGroupView=mView.findViewById(R.id.other_group);
		if(mMyGroup){
			myGroupView.setVisibility(VISIBLE);
			otherGroupView.setVisibility(GONE);
			View v=mView.findViewById(R.id.invite);
			v.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					invite();					
				}				
			});
			v=mView.findViewById(R.id.invite_contact);
			v.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					inviteContact();					
				}				
			});
			v=mView.findViewById(R.id.edite);
			v.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					// The edit page is built from the fields cached by the last load.
					new BlogGroupEditePage(mContext,mGroupName,mGroupInfo,mGrpId,mSortId,mOpen);
				}				
			});
			v=mView.findViewById(R.id.dismiss);
			v.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					dismiss();
				}
			});
			v=mView.findViewById(R.id.manager);
			v.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					// The manager page receives the identity value from the last reply.
					new BlogGroupManagerPage(mContext,mGrpId,mIdentity);
				}
			});
		}else{
			myGroupView.setVisibility(GONE);
			otherGroupView.setVisibility(VISIBLE);
			TextView v=(TextView)mView.findViewById(R.id.exit_group);
			// The label shows the action that is available: exit when already a member, join
			// otherwise.
			if(mHasJoin)
				v.setText("退出圈");
			else
				v.setText("加入圈");
			v.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					joinOrexit();
				}
			});
			View reportGroupView=mView.findViewById(R.id.repot_group);
			reportGroupView.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					report();
				}				
			});
		}
	}
	private void invite() {
		InvitePage page=new InvitePage(mContext,mGrpId);
		page.toInvitePage();
	}
	/**
	 * Opens a dialog that asks for a reason. The button POSTs the URL-encoded text as the disband
	 * request. The reply is an int flag followed by a UTF string. The string is always toasted,
	 * and the input dialog closes only when the flag is 1, so it stays open after a failure.
	 */
	private void dismiss(){
		final View reportView=LayoutInflater.from(mContext).inflate(R.layout.send_text_layout, null);
		final Dialog dialog=new Dialog(mContext,android.R.style.Theme_Translucent);
		final EditText input=(EditText)reportView.findViewById(R.id.input);
		TextView title=(TextView)reportView.findViewById(R.id.title);
		title.setText("请输入解散理由:");
		TextView warning=(TextView)reportView.findViewById(R.id.warning);
		warning.setText("警告:圈子一但解散将不可恢复，同时影响所有成员。请慎重。");
		TextView button=(TextView)reportView.findViewById(R.id.button);
		button.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				final ProgressDialog progressDialog = ProgressDialog.show(mContext, "请等待…",
						"正在连接网络", true);
				String url="http://wap.newsportal.example/integration/grpDisband.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&gid="+mGrpId+"&uid=1127776&version=2.0.8&phone=&jct=3&zip=1";
				HttpMessage msg=new HttpMessage(url);
				msg.setMethod("POST");
				msg.setHttpMessageListener(new HttpMessage.HttpMessageListener(){

					public void receiveSuccessfull(HttpData httpData, DataInputStream dis) throws IOException {
						progressDialog.dismiss();
						int sucFlag=dis.readInt();
						String info=dis.readUTF();
						Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
						if(sucFlag==1){
							dialog.dismiss();
						}
					}
					
				});
				msg.postData(Util.getUrlBytes(input.getText().toString()));
				msg.send();
			}			
		});
		dialog.setContentView(reportView);
		dialog.show();
	}
	/**
	 * Works like dismiss but rejects reasons shorter than 5 characters without sending anything.
	 * For example, a 4-character reason only shows a toast.
	 */
	private void report(){
		final View reportView=LayoutInflater.from(mContext).inflate(R.layout.send_text_layout, null);
		final Dialog dialog=new Dialog(mContext,android.R.style.Theme_Translucent);
		final EditText input=(EditText)reportView.findViewById(R.id.input);
		TextView title=(TextView)reportView.findViewById(R.id.title);
		title.setText("请输入举报理由:");
		TextView button=(TextView)reportView.findViewById(R.id.button);
		button.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// A progress dialog is created on every click but shown only when a request
				// actually goes out.
				final ProgressDialog progressDialog=new ProgressDialog(mContext);
				String reason=input.getText().toString();
				
				if(reason.length()<5){					
					Toast.makeText(mContext, "输入内容过短，不能小于5个字", Toast.LENGTH_SHORT).show();	
				}
				else{
					progressDialog.show();
					String url="http://wap.newsportal.example/integration/reportGrp.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&gid="+mGrpId+"&uid=1127776&version=2.0.8&phone=&jct=3&zip=1";
					HttpMessage msg=new HttpMessage(url);
					msg.setMethod("POST");
					msg.setHttpMessageListener(new HttpMessage.HttpMessageListener(){

						public void receiveSuccessfull(HttpData httpData, DataInputStream dis) throws IOException {
							progressDialog.dismiss();
							int sucFlag=dis.readInt();
							String info=dis.readUTF();
							Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
							if(sucFlag==1){
								dialog.dismiss();
							}
						}
						
					});
					msg.postData(Util.getUrlBytes(reason));
					
					msg.send();
				}
				
			}			
		});
		dialog.setContentView(reportView);
		dialog.show();
	}
	/**
	 * Picks the quit endpoint when mHasJoin is true and the join endpoint otherwise. It passes
	 * AndroidApplication.getUid() as ouid.
	 */
	private void joinOrexit() {
		final ProgressDialog progressDialog = ProgressDialog.show(mContext, "请等待…",
				"正在连接网络", true);
		long uid=AndroidApplication.getUid();
		String url;
		if(mHasJoin)
		url="http://wap.newsportal.example/integration/cpsQuitGroup.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&ouid="+uid+"&ct=103&gid="+mGrpId+"&uid=1127776&version=2.0.8&phone=&jct=3&zip=1";
		else
		url="http://wap.newsportal.example/integration/cpsJoinGroup.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&ouid="+uid+"&ct=103&gid="+mGrpId+"&uid=1127776&version=2.0.8&phone=&jct=3&zip=1";
		HttpMessage msg=new HttpMessage(url);
		msg.setHttpMessageListener(new HttpMessage.HttpMessageListener(){

			public void receiveSuccessfull(HttpData httpData, DataInputStream dis) throws IOException {
				progressDialog.dismiss();
				int sucFlag=dis.readInt();
				String info=dis.readUTF();
				if(sucFlag==1){
					// The flag is toggled only when the server reports success (1). On failure the
					// state and the label stay as they were.
					mHasJoin=mHasJoin==true?false:true;
					TextView v=(TextView)mView.findViewById(R.id.exit_group);
					if(mHasJoin){
						v.setText("退出圈");
					}else{
						v.setText("加入圈");
					}
				}
				Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
			}
			
		});
		msg.send();
	}
	/**
	 * Depends on mMyGroup already being set by setMyGroupMode, because the owner and visitor
	 * layouts each have their own member-count view. A click opens page 1 of the member list.
	 */
	private void setMemberCount(int memberCount) {
		TextView tv;
		if(mMyGroup){
			tv=(TextView)mView.findViewById(R.id.my_user_list);
		}else{
			tv=(TextView)mView.findViewById(R.id.user_list);
		}
		tv.setText("圈成员:"+memberCount);
		tv.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				BLogUserList page=new BLogUserList(mContext);
				page.toUserListPage(mGrpId,1);
			}
		});
	}
	/**
	 * The remark text from the last load, kept for the edit page.
	 */
	private String mGroupInfo;
	/**
	 * FlipPage callback. It loads the requested page of the current group.
	 */
	public void toPage(int page) {
		toGroupPage(mGrpId,page);
	}
	// 1: next page, 2: previous page, 0: back
	public void onTopViewClick(int index) {
		if(index==1){
			// Steps past either end are dropped. For example, with mCurPage=5 of 5, index 1 sends
			// nothing.
			if(mTotalPage>mCurPage){
				toGroupPage(mGrpId,mCurPage+1);
			}
		}else if(index==2){
			if(mCurPage>1){
				toGroupPage(mGrpId,mCurPage-1);
			}
		}else if(index==0){
			// Back closes the shared dialog that holds this view.
			mDialog.dismiss();
		}
	}
	/**
	 * Reloads the current page, so the position is kept after a publish or a manual refresh.
	 */
	public void refresh() {
		toGroupPage(mGrpId,mCurPage);
	}
	
	
}
