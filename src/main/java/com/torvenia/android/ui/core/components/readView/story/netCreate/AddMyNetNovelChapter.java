/*
 * Shows a full-screen dialog for managing one of the user's own online novels, with three tabs:
 * introduction, chapter list and comments. Each tab's content is fetched over HTTP through
 * MsgManager. The response is read as an int status and then XML, and is built into a LinearLayout
 * that is cached in a field and swapped into the shared ScrollView. The tab strip, the top bar's
 * back item and the page flipper all call back into this class, which sends them to the matching
 * request method. The list and comment tabs share one page state, so each of their responses
 * resets the flipper to its own page numbers.
 */
package com.torvenia.android.ui.core.components.readView.story.netCreate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.torvenia.android.db.message.BLogMessage;
import com.torvenia.android.db.message.Continue_Read_Novel;
import com.torvenia.android.ui.core.components.list.FaceTextView;
import com.torvenia.android.ui.core.components.readView.control.FlipPage;
import com.torvenia.android.ui.core.components.readView.control.MyOption;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.ui.core.components.readView.story.ReadDetail;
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
 * Acts as its own listener for the top bar, the tab strip and the page flipper, so every user
 * action arrives at a method of this one view.
 */
public class AddMyNetNovelChapter extends LinearLayout implements TopView.OnTopViewClickListener,MyTab.OnMyTabClickListener,FlipPage.FlipPageListener{
	/**
	 * Kept for building views and showing toasts from the network callbacks, which run long after
	 * the constructor has returned.
	 */
	private Context context;
	private TopView topView;
	private ScrollView scrollView;
	private FlipPage flipPage;
	/**
	 * Full-screen dialog whose content is this view itself; the top bar's index 0 dismisses it.
	 */
	private Dialog dialog;
	private MyTab myTab;
	/**
	 * Each of the three tab layouts stays null until its first response with status 1;
	 * onMyTabClick uses null to choose between fetching and reusing the cached layout.
	 */
	private LinearLayout listLayout;//目录层
	private LinearLayout infoLayout;//信息层
	private LinearLayout commentLayout;//评论层
	
	
	/**
	 * Shared by the chapter list and comment tabs, and overwritten by the cp and tp values of
	 * whichever of those two responses arrived last.
	 */
	private int mCurPage = 1;// 当前页数
	private int mPageCount = 1;// 总页数
	
	/**
	 * Sent as the novelId parameter of every request and used as the key for the local
	 * continue-reading record.
	 */
	private long novelId;//作品id

	public AddMyNetNovelChapter(Context context,long novelId) {
		super(context);
		this.context=context;
		this.novelId=novelId;
		
		this.setBackgroundColor(Color.LTGRAY);
		this.setOrientation(LinearLayout.VERTICAL);
		
		topView = new TopView(context, null);
		topView.setBackgroundResource(R.drawable.top);
		topView.createTabItem(true, false, false, false, false);
		topView.setOnTopViewClickListener(this);//点击事件的监听注册
		
		flipPage=new FlipPage(context,null);
		flipPage.setFlipListener(this);
		
		scrollView=new ScrollView(context);
		scrollView.setPadding(7, 2, 7, 2);
		
		
		myTab=new MyTab(context);
		myTab.createTabItem(new String[]{"简介","目录","评论"});
		myTab.setOnMyClickListener(this);//事件监听
		
		// The order of these addView calls fixes the vertical order: top bar, tab strip, page
		// flipper, then the scroll area that holds the active tab's content.
		this.addView(topView);
		this.addView(myTab);
		this.addView(flipPage);
		this.addView(scrollView);
		
		// The view shows itself: it becomes the content of a no-title, full-screen dialog with the
		// soft keyboard kept hidden, and the dialog is shown before the first request so the top
		// bar's progress bar can be seen.
		if(dialog==null){
			dialog=new Dialog(context,android.R.style.Theme_NoTitleBar);
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		dialog.setContentView(this);
		dialog.show();
		
		// The introduction is tab index 0, so it loads at once; the other two tabs load on their
		// first selection.
		requestInfo();//默认请求简介
	}

	/**
	 * Only index 0 is handled, and it just dismisses the dialog with no other cleanup; any other
	 * index is ignored.
	 */
	@Override
	public void onTopViewClick(int index) {
		switch(index){
		case 0:
			//返回 撤销 操作
			dialog.dismiss();
			break;
		
		}
	}

	/**
	 * A tab whose layout is still null, because it was never loaded or its last response lacked
	 * status 1, sends a fresh request. Otherwise the cached layout replaces what the scroll area
	 * showed, with no server call. The chapter list is first requested at page 1 with order 1, the
	 * same order toPage uses.
	 */
	@Override
	public void onMyTabClick(int index) {
		switch(index){
		case 0:
			if(infoLayout==null)
				requestInfo();
			else{
				scrollView.removeAllViews();
				scrollView.addView(infoLayout);
			}
			break;
		case 1:
			if(listLayout==null)
				requestList(1, 1);
			else{
				scrollView.removeAllViews();
				scrollView.addView(listLayout);
			}
			break;
		case 2:
			if(commentLayout==null)
				requestComment(1);
			else{
				scrollView.removeAllViews();
				scrollView.addView(commentLayout);
			}
			break;
		}
	}
	
	/**
	 * 请求简介
	 */
	private void requestInfo(){
		HttpMessage httpMessage=new HttpMessage();
		// Identifies the novel by novelId and the user by the USER_ID preference, which falls back
		// to 0 when no user id is stored.
		String url="http://wap.novelsite.example/integration/getNovelInfo.html?lid=0&st=1&ct=103&lite=1" +
		"&sw=240" +
		"&sh=320" +
		"&cv=5" +
		"&ua=sonyericssonk800" +
		"&nids=-1" +
		"&novelId="+novelId+"" +
		"&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0L) +
		"&version=2.0.8" +
		"&phone=" +
		"&jct=3" +
		"&zip=1";
		httpMessage.setUrl(url);
		
		// Runs when the reply arrives; the body is read as an int status, where only 1 means
		// success, followed by the XML document that XMLHelper parses.
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
				topView.ShowProgressBar(false);
				if(httpData.getResponseCode()==HttpURLConnection.HTTP_OK ||
				   httpData.getResponseCode()==HttpURLConnection.HTTP_CREATED){//如果请求成功
					try{
						topView.ShowProgressBar(false);
						
						InputStream is=httpData.getInputStream(); 
						DataInputStream dis=new DataInputStream(is);
						int suc=dis.readInt();
						if(suc==1){
							Element element=XMLHelper.getXML(dis);
							element=XMLHelper.getSub(element, "novelInfo");
							String title=XMLHelper.get(element, "title");//小说名称
							String state=XMLHelper.get(element, "nStatus");//小说状态
							String author=XMLHelper.get(element, "author");//作者
							int flower=XMLHelper.getI(element, "flower");//鲜花
							int egg=XMLHelper.getI(element, "egg");//鸡蛋
							String introduction=XMLHelper.get(element, "introduction");//简介
							int commentCount=XMLHelper.getI(element, "comment");//评论
							int popularCount=XMLHelper.getI(element, "popular");//人气
							
							// A fresh layout is inflated on every successful reply and replaces
							// any earlier cached one.
							infoLayout=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.net_novel_add_chapter_info, null);
							((TextView)infoLayout.findViewById(R.id.net_novel_add_name)).setText(title+"("+state+")");
							((TextView)infoLayout.findViewById(R.id.net_novel_add_author)).setText(author);
							((TextView)infoLayout.findViewById(R.id.net_novel_add_flower_num)).setText(String.valueOf(flower));
							((TextView)infoLayout.findViewById(R.id.net_novel_add_egg_num)).setText(String.valueOf(egg));
							((TextView)infoLayout.findViewById(R.id.net_novel_add_comment_num)).setText(String.valueOf(commentCount));
							((TextView)infoLayout.findViewById(R.id.net_novel_add_read_num)).setText(String.valueOf(popularCount));
							((TextView)infoLayout.findViewById(R.id.net_novel_add_info)).setText(introduction);
							
							// The continue-reading button stays hidden unless the local database
							// has a reading record for this novel. Its handler looks the record up
							// again at click time, passing the first element where ReadDetail
							// takes a chapter id and the second as the page.
							if(Continue_Read_Novel.isHavedRead(AndroidApplication.Instance().getSQLiteDatabase(), novelId)){//如果阅读过该小说
								TextView btnContinue=(TextView)infoLayout.findViewById(R.id.net_novel_add_continue);
								btnContinue.setVisibility(View.VISIBLE);
								btnContinue.setOnClickListener(new View.OnClickListener() {
									public void onClick(View view) {
										long[] data=Continue_Read_Novel.getReadNovelChapterPage(AndroidApplication.Instance().getSQLiteDatabase(), novelId);
										ReadDetail.toNovelPage(context, data[0],novelId,data[1]);
									}
								});
							}
							
							((TextView)infoLayout.findViewById(R.id.net_novel_add_tolist)).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Moves the tab focus to index 1, the index that onMyTabClick
									// and toPage treat as the chapter list.
									myTab.setFocusIndex(1);
								}
							});
							
							((TextView)infoLayout.findViewById(R.id.net_novel_add_addchapter)).setOnClickListener(new View.OnClickListener() {
								
								//添加章节
								@Override
								public void onClick(View v) {
									// Each click builds a new AddChapter for this novel; nothing
									// here keeps the instance.
									new AddChapter(context,novelId);
								}
							});
							
							((TextView)infoLayout.findViewById(R.id.net_novel_add_over)).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Marks the novel finished on the server; the reply only
									// produces a toast and does not reload the introduction.
									requestOver();
								}
							});
						}
						else{
							Toast.makeText(context, "网络异常！", Toast.LENGTH_LONG).show();
						}
						dis.close();
						
						// The scroll area is cleared even when the status was not 1. It then stays
						// empty if infoLayout is still null, or shows the layout cached by an
						// earlier success.
						scrollView.removeAllViews();
						if(infoLayout!=null){
							scrollView.addView(infoLayout);
						}
						
					}catch (IOException e) { 
						// An IOException while reading is only logged with the response code; the
						// progress bar was already hidden at the top of the callback.
						Log.e("app", ""+httpData.getResponseCode(), e); 
						e.printStackTrace(); 
					}	
				}
			}
		});
		
		topView.ShowProgressBar(true);
		
		//发送消息
		MsgManager.getInstance().sendMessage(httpMessage);
	}
	
	/**
	 * 完结请求
	 */
	private void requestOver(){
		// Unlike the other requests, this one sends no zip parameter, shows no progress bar and
		// reads its reply from the stream handed to the callback.
		HttpMessage httpMessage=new HttpMessage();
		String url="http://wap.novelsite.example/integration/novelFinish.html?" +
		"lid=0" +
		"&st=1" +
		"&ct=500" +
		"&lite=1" +
		"&sw=240" +
		"&sh=320" +
		"&ua=sonyericssonk800" +
		"&nids=-1" +
		"&novelId="+novelId+"" +
		"&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0L)+"" +
		"&version=2.0.8" +
		"&phone=-1" +
		"&jct=3" +
		"&cv=5";
		httpMessage.setUrl(url);
		
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
				if(httpData.getResponseCode()==HttpURLConnection.HTTP_OK || 
				   httpData.getResponseCode()==HttpURLConnection.HTTP_CREATED){
					// The leading status int is read and thrown away, so the server's UTF message
					// is shown as a toast whatever the status was.
					dataIs.readInt();
					String msg=dataIs.readUTF();
					Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				}
			}
		
		});
		
		//发送消息
		MsgManager.getInstance().sendMessage(httpMessage);
	}
	
	/**
	 * 请求目录
	 * @param page 页数
	 * @param order 排序方式
	 */
	private void requestList(final int page,final int order){
		//创建消息对象，请求服务器
		HttpMessage httpMessage=new HttpMessage();
		// page is sent as p and order as order. The current page then comes from the reply's cp
		// value, not from the page that was asked for.
		String url="http://wap.novelsite.example/integration/getNovelChapter.html?" +
				"lid=0" +
				"&st=1" +
				"&ct=103" +
				"&lite=1" +
				"&sw=240" +
				"&sh=320" +
				"&cv=5" +
				"&ua=sonyericssonk800" +
				"&nids=-1" +
				"&order="+order+"" +
				"&p="+page+"" +
				"&novelId="+novelId+"" +
				"&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0L)+"" +
				"&version=2.0.8" +
				"&phone=" +
				"&jct=3" +
				"&zip=1";
		httpMessage.setUrl(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
				if(httpData.getResponseCode()==HttpURLConnection.HTTP_OK ||
				   httpData.getResponseCode()==HttpURLConnection.HTTP_CREATED){//如果请求成功
					try{
						InputStream is=httpData.getInputStream(); 
						DataInputStream dis=new DataInputStream(is);
						int suc=dis.readInt();
						if(suc==1){//请求成功
							Element element=null;
							// After status 1 the chapter reply carries a second int: 1 means the
							// XML that follows is gzip-compressed, and any other value means plain
							// XML. The gzip stream is closed in finally even when parsing throws.
							int zipFlag = dis.readInt();
							if (zipFlag == 1) {// 根据是否有压缩标识来获取数据
								// zipFlag为1,则代表请求成功，并且数据已经被压缩
								GZIPInputStream zis = new GZIPInputStream(dis);
								try {
									element = XMLHelper.getXML(zis);
								} finally {
									zis.close();
								}
							} else {
								element = XMLHelper.getXML(dis);
							}

							element=XMLHelper.getSub(element, "chapters");
							// For example, tp 5 and cp 2 make the flipper show page 2 of 5 once
							// the rows are built.
							mPageCount=XMLHelper.getI(element, "tp");//总页数
							mCurPage=XMLHelper.getI(element, "cp");//当前页数
							
							NodeList nodeList=element.getElementsByTagName("record");
							//准备显示数据
							
							listLayout=new LinearLayout(context);
							listLayout.setOrientation(LinearLayout.VERTICAL);
							// The row icon is decoded once, and the same bitmap is set on every
							// chapter row.
							Bitmap img=BitmapFactory.decodeResource(context.getResources(),R.drawable.story_title);
							for(int i=0;i<nodeList.getLength();i++){//遍历章节
								Element listElement=(Element)nodeList.item(i);
									
								LinearLayout itemLayout=new LinearLayout(context);
								// The chapter id is stored as the row's view id so the click
								// handler can read it back with getId instead of capturing each
								// record.
								itemLayout.setId(XMLHelper.getI(listElement, "id"));
								itemLayout.setOrientation(LinearLayout.HORIZONTAL);
								itemLayout.setPadding(7, 2, 7, 2);
								itemLayout.setBackgroundResource(R.drawable.list_item_selector);
								
								ImageView imgvIcon=new ImageView(context);
								imgvIcon.setImageBitmap(img);
								itemLayout.addView(imgvIcon);
								
								TextView txtvName=new TextView(context);
								txtvName.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
								txtvName.setText(XMLHelper.get(listElement, "name"));
								itemLayout.addView(txtvName);
								
								//给条目增加点击事件监听，条目的id即章节id
								itemLayout.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										long chapterId=v.getId();
										// Always opens the chapter at page 1, unlike the
										// continue-reading button, which passes the saved page.
										ReadDetail.toNovelPage(context, chapterId,novelId,1);
									}
								});
								listLayout.addView(itemLayout);
							}
							
							// The flipper is updated only after every row is built, so a parse
							// failure above leaves the old page numbers showing.
							flipPage.setCurrPage(mCurPage);
							flipPage.setTotalPage(mPageCount);
							
							//更新数据显示
							scrollView.removeAllViews();
							scrollView.addView(listLayout);
						}
						else{
							Toast.makeText(context, "网络异常", Toast.LENGTH_LONG).show();
						}
						dis.close();
					}catch (IOException e) { 
						Log.e("app", ""+httpData.getResponseCode(), e); 
						e.printStackTrace(); 
					}
				}
				else{
					// Non-success HTTP codes are only logged; the progress bar is hidden just
					// below on every path.
					Log.e("app", "code:"+httpData.getResponseCode()); 
				}
				topView.ShowProgressBar(false);
				
			}});
			
			// The message is sent first and the progress bar shown after, so it is hidden again in
			// the callback.
			MsgManager.getInstance().sendMessage(httpMessage);
			topView.ShowProgressBar(true);
		}
	
	/**
	 * 请求评论
	 * @param page 页数
	 */
	private void requestComment(int page){
		HttpMessage httpMessage=new HttpMessage();
		String url="http://wap.novelsite.example/integration/getCommentListByNovelId.html?" +
				"lid=0" +
				"&st=1" +
				"&ct=103" +
				"&lite=1" +
				"&sw=240" +
				"&sh=320" +
				"&cv=5" +
				"&ua=sonyericssonk800" +
				"&nids=-1" +
				"&p="+page+"" +
				"&novelId="+novelId+"" +
				"&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0L)+"" +
				"&version=2.0.8" +
				"&phone=" +
				"&jct=3" +
				"&zip=1";
	
		httpMessage.setUrl(url);
		
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs)
					throws IOException {
				// Hidden before anything is parsed, so every path through this callback ends with
				// the bar off.
				topView.ShowProgressBar(false);
				if(httpData.getResponseCode()==HttpURLConnection.HTTP_OK ||
				   httpData.getResponseCode()==HttpURLConnection.HTTP_CREATED){//如果请求成功
					try{
						InputStream is=httpData.getInputStream();
						DataInputStream dis=new DataInputStream(is);
						int suc=dis.readInt();
						if(suc==1){
							
							Element element=XMLHelper.getXML(dis);
							// The stream is closed right after parsing, because everything still
							// needed is held in the element tree.
							dis.close();
							element=XMLHelper.getSub(element, "novelComments");
							mCurPage=XMLHelper.getI(element, "cp");
							mPageCount=XMLHelper.getI(element, "tp");
							flipPage.setCurrPage(mCurPage);
							flipPage.setTotalPage(mPageCount);
							
							NodeList nodeList=element.getElementsByTagName("comment");
							BLogMessage mess;
							// Each comment is read into a BLogMessage, but only the name, content
							// and level are kept. They go into three parallel arrays indexed like
							// the node list, and the message objects are not used after the loop.
							String[] names=new String[nodeList.getLength()];
							String[] comments=new String[nodeList.getLength()];
							int[] level=new int[nodeList.getLength()];
							for(int i=0;i<nodeList.getLength();i++){
								Element listElement=(Element)nodeList.item(i);
								mess=new BLogMessage();
								mess.setBlog_Id(XMLHelper.getL(listElement, "id"));
								mess.setContent(XMLHelper.get(listElement, "content"));
								mess.setTime(XMLHelper.get(listElement, "add_date"));
								mess.setUser_Id(XMLHelper.getL(listElement, "uid"));//用户id
								mess.setUser_name(XMLHelper.get(listElement, "nickName"));
								mess.setUser_level(XMLHelper.getI(listElement, "user_position"));//用户等级
								names[i]=mess.getUser_name();
								comments[i]=mess.getContent();
								level[i]=mess.getUser_level();
							}
							
							//准备显示数据
							commentLayout=new LinearLayout(context);
							commentLayout.setOrientation(LinearLayout.VERTICAL);
							
							LinearLayout editCommentsLayout=new LinearLayout(context);
							editCommentsLayout.setOrientation(LinearLayout.VERTICAL);
							
							// The sync option starts selected; its state at submit time becomes
							// the synwb parameter, 1 or 0.
							final MyOption myOption=new MyOption(context, "同步到微博");
							myOption.sel(true);
							editCommentsLayout.addView(myOption);
							
							final EditText editComments=new EditText(context);
							editComments.setHint("请输入评论内容");
							// Clears the field on focus only when its text equals the hint string
							// exactly, so text the user typed is left alone.
							editComments.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								public void onFocusChange(View v, boolean hasFocus) {
									if(hasFocus && editComments.getText().toString().equals("请输入评论内容")){
										editComments.setText("");
									}
								}
							});
							
							LinearLayout btnLayout=new LinearLayout(context);
							btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				
							Button txtBtnExp= new Button(context);
							txtBtnExp.setText("添加表情");
							txtBtnExp.setTextSize(16);
							txtBtnExp.setTextColor(context.getResources().getColor(R.color.text_color));
							txtBtnExp.setOnClickListener(new Button.OnClickListener() {
								@Override
								public void onClick(View v) {
									
									// oldStr captures the text at the moment the picker opens.
									// Cancel restores it, undoing every face inserted while the
									// dialog was open, while OK keeps them.
									final String oldStr = editComments.getText().toString();
									final String[] faceKey = new String[] { "大笑", "微笑", "难过",
											"哭", "汗", "鄙视", "怒", "调皮", "疑问", "晕", "睡觉",
											"害羞", "亲亲", "绿脸", "耍酷", "闭嘴", "呆滞", "爱慕", "踩",
											"顶" };

									View view = LayoutInflater.from(context).inflate(
											R.layout.exp_list, null);
									ImageView imgvExp;
									// The 20 face images sit in a grid of 4 rows by 5 columns. i /
									// 5 picks the row's first id and i % 5 is added to it, so i =
									// 7 gives row 1 and el_10 + 2.
									for (int i = 0; i < 4 * 5; i++) {
		
										switch (i / 5) {
										case 0:
											imgvExp = (ImageView) view
													.findViewById(R.id.el_00 + i % 5);
											break;
										case 1:
											imgvExp = (ImageView) view
													.findViewById(R.id.el_10 + i % 5);
											break;
										case 2:
											imgvExp = (ImageView) view
													.findViewById(R.id.el_20 + i % 5);
											break;
										case 3:
											imgvExp = (ImageView) view
													.findViewById(R.id.el_30 + i % 5);
											break;
										default:
											imgvExp = new ImageView(context);
										}
										// The view's id is replaced by the index i so the click
										// handler can map it back to faceKey; clicking i = 7
										// appends "</调皮>" to the text.
										imgvExp.setId(i);
										imgvExp
												.setOnClickListener(new ImageView.OnClickListener() {
													@Override
													public void onClick(View v) {
														String str0 = editComments.getText()
																.toString();
														String tempStr = "</" + faceKey[v.getId()]
																+ ">";
														editComments.setText(str0 + tempStr);
													}
												});
									}

									AlertDialog.Builder builder = new AlertDialog.Builder(context);
									builder
											.setTitle("请选择要插入的表情：")
											.setCancelable(false)
											.setView(view)
											.setPositiveButton("确定",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog, int id) {
															
																dialog.cancel();
														}
													})
											.setNegativeButton("取消",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog, int id) {
															editComments.setText(oldStr);
															dialog.cancel();
														}
													});
									AlertDialog alert = builder.create();
									alert.show();
								}
							});
							
							Button txtBtnCommit=new Button(context);
							txtBtnCommit.setTextColor(context.getResources().getColor(R.color.text_color));
							txtBtnCommit.setTextSize(16);
							txtBtnCommit.setText("提交评论");
							txtBtnCommit.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String input=editComments.getText().toString();
									// Rejects an empty string, a single space and the hint text;
									// other input that is only whitespace still passes.
									if(input!=null
											&&!input.equals("")
											&&!input.equals(" ")
											&&!input.equals("请输入评论内容")){
										
										HttpMessage httpMessage=new HttpMessage();
										String url="http://wap.novelsite.example/integration/makeComment.html?" +
												"lid=0" +
												"&st=1" +
												"&ct=500" +
												"&lite=1" +
												"&sw=240" +
												"&sh=320" +
												"&ua=sonyericssonk800" +
												"&nids=-1" +
												"&novelId="+novelId+"" +
												"&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0L)+
												"&synwb=" +(myOption.getIsSeled() ? 1 : 0) +
												"&version=2.0.8" +
												"&phone=-1" +
												"&jct=3" +
												"&cv=5" +
												"&zip=1";
										
										httpMessage.setUrl(url);
										// The comment travels in the POST body, URL-encoded by
										// Util.urlEncode, while every other field stays in the
										// query string.
										httpMessage.setMethod("POST");
										
										String commnet = Util.urlEncode(editComments.getText().toString());
										httpMessage.postData(commnet.getBytes());

										// The bar is shown before the request goes out and is
										// hidden in the callback on every path.
										topView.ShowProgressBar(true);
										httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {

											@Override
											public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs)
													throws IOException {
												if(httpData.getResponseCode()==HttpURLConnection.HTTP_OK ||
												   httpData.getResponseCode()==HttpURLConnection.HTTP_CREATED){//如果请求成功
													try{
														InputStream is=httpData.getInputStream();
														DataInputStream dis=new DataInputStream(is);
														int suc=dis.readInt();
														// On status 1 the comment tab reloads from page 1 so
														// the new comment can appear; any other status shows
														// the server's UTF message instead.
														if(suc==1){
															
															scrollView.removeAllViews();
															requestComment(1);
															
														}
														else{
															Toast.makeText(context, dis.readUTF(), Toast.LENGTH_LONG).show();
														}
													}catch (IOException e) { 
														Log.e("app", ""+httpData.getResponseCode(), e); 
														e.printStackTrace(); 
													}
												}
												else{
													Log.e("app", "code:"+httpData.getResponseCode());
												}
												topView.ShowProgressBar(false);
											}
										});
										//发送消息
										MsgManager.getInstance().sendMessage(httpMessage);
									}
									else
										Toast.makeText(context, "评论内容不可以为空", Toast.LENGTH_LONG).show();
								}	
							});
				
							btnLayout.addView(txtBtnCommit);
							btnLayout.addView(txtBtnExp);
							editCommentsLayout.addView(editComments);
							editCommentsLayout.addView(btnLayout);
							commentLayout.addView(editCommentsLayout);
							// Adds one item per parsed comment: the content first, then the name
							// with a level badge, then a divider 2 pixels high.
							for(int i=0,len=names.length;i<len;i++){
							
								LinearLayout itemsLayout=new LinearLayout(context);
								itemsLayout.setOrientation(LinearLayout.VERTICAL);
								itemsLayout.setEnabled(false);
								
								FaceTextView txtComments=new FaceTextView(context);
								txtComments.setEnabled(false);
								txtComments.setContent(comments[i]);
								txtComments.setTextSize(16);
								txtComments.setTextColor(context.getResources().getColor(R.color.text_color));
								
								LinearLayout nameLevelLayout=new LinearLayout(context);
								nameLevelLayout.setOrientation(LinearLayout.HORIZONTAL);
								
								TextView txtName=new TextView(context);
								txtName.setEnabled(false);
								txtName.setText(names[i]);
								txtName.setTextSize(16);
								txtName.setTextColor(context.getResources().getColor(R.color.text_color));
								
								ImageView imgLevel=new ImageView(context);
								imgLevel.setPadding(6, 0, 0, 0);
								imgLevel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
								// Levels below 10 use the drawable id level_1 plus the level, so
								// level 3 gives level_1 + 3. From 10 upward only the last digit
								// counts, added to level_l0, so level 12 gives level_l0 + 2.
								if(level[i]<10){//一位数
									imgLevel.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.level_1+level[i]));
								}
								else{
									imgLevel.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.level_l0+(level[i]%10)));
								}
								
								nameLevelLayout.addView(txtName);
								nameLevelLayout.addView(imgLevel);
								
								itemsLayout.addView(txtComments);
								itemsLayout.addView(nameLevelLayout);
								
								ImageView imgvLine=new ImageView(context);
								imgvLine.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,2));
								imgvLine.setBackgroundResource(R.drawable.listtab);
								
								itemsLayout.addView(imgvLine);
								
								commentLayout.addView(itemsLayout);
							}
							
							scrollView.removeAllViews();
							scrollView.addView(commentLayout);
							// This return skips the toast below, which therefore runs only when
							// the status was not 1.
							return;
					}
					Toast.makeText(context, "网络异常！", Toast.LENGTH_LONG).show();

				}catch (IOException e) { 
					Log.e("app", ""+httpData.getResponseCode(), e); 
					e.printStackTrace(); 
				}
			}
			else{
				Log.e("app", "code:"+httpData.getResponseCode());
			}
			
		
			}
		});
		//发送消息
		MsgManager.getInstance().sendMessage(httpMessage);
		// As in requestList, the bar is shown after sending and cleared in the callback.
		topView.ShowProgressBar(true);
	}
	
	/**
	 * The flipper's chosen page goes to whichever tab is active: index 1 reloads the chapter list
	 * with order 1 and index 2 the comments, while on the introduction tab nothing happens.
	 */
	@Override
	public void toPage(int page) {
		switch(myTab.currTabIndex){
		case 1:
			requestList(page, 1);
			break;
		case 2:
			requestComment(page);
			break;
		}
		
	}
	
}
