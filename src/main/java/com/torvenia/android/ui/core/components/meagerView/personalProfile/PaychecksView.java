/*
 * Shows a full-screen dialog with three tabs: a salary panel, a rules panel and a salary ranking
 * list, each filled from an HTTP endpoint. The constructor inflates the layout, wires the top bar
 * and the tab strip, and sends the first salary request. That response goes to
 * parseBlogMainPageData, which unzips XML into text views and task rows. Picking the third tab, or
 * refreshing while indexp is 2, sends the ranking request; parseGZPageData reads its binary
 * records and uses readImageBytes for avatars. Several click handlers cancel the static dialog
 * that ShowView creates.
 */
package com.torvenia.android.ui.core.components.meagerView.personalProfile;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.MoreContent.More_HelpAbout;
import com.torvenia.android.ui.core.components.MoreContent.More_Set;
import com.torvenia.android.ui.core.components.ScrollView.MessageScrollView;
import com.torvenia.android.ui.core.components.meagerView.meagerSquare.PublishBlog;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.XMLHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.NodeList;

/**
 * Acts as the listener for both the top bar, whose index 0 closes the dialog, and the tab strip,
 * which switches panels.
 */
public class PaychecksView implements TopView.OnTopViewClickListener,MyTab.OnMyTabClickListener {
	
	TopView PaychecksTopView; // 顶部视图区
	private MyTab myTitleTab;
	/**
	 * The three tab panels; after each onMyTabClick exactly one of PaychecksView, EventDetailsView
	 * and SalaryListView is VISIBLE.
	 */
	private LinearLayout scrollLayout, PaychecksView, EventDetailsView,SalaryListView;
	/**
	 * Static, so every instance shares one dialog; ShowView replaces it only when its base context
	 * differs from this view's context.
	 */
	private static Dialog dialog = null;

	TextView user_position;
	TextView user_level;
	TextView intro;
	TextView intro2;
	TextView intro3;
	TextView intro4;
	TextView money;
	TextView costmoney;
	
	MessageScrollView messageScrollView;//领工资内容
	MessageScrollView SalaryMessageScrollView;//工资榜
	
	Context context;
	public View view;
	/**
	 * Tab targeted by a refresh: onMyTabClick sets it to 0 for the first two tabs and 2 for the
	 * ranking tab, and no other value is assigned.
	 */
	int indexp=0;

	public PaychecksView(Context context) {
		this.context = context;
		initView();
	}

	public void initView() {
		view = LayoutInflater.from(context).inflate(
				R.layout.messageview_paychecks_layout, null);
		// Top View 顶部视图区
		PaychecksTopView = (TopView) view.findViewById(R.id.PaychecksTopView);
		PaychecksTopView.createTabItem(true, false, false, true, false);
		PaychecksTopView.setOnTopViewClickListener(this);
		// A refresh re-requests the data for the current tab and first clears that tab's list, so
		// reloaded rows replace the old ones instead of being appended.
		PaychecksTopView.setRefreshListener(new TopView.RefreshListener() {
			@Override
			public void refresh() {
				if (indexp==0) {//领工资
					messageScrollView.ClearList();
					HttpMessage httpMessage = new HttpMessage();
					httpMessage.setMethod("GET");
					httpMessage.setUrl("http://wap.newsportal.example/integration/getLGZInfo.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
					httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
						@Override
						public void receiveSuccessfull(final HttpData httpData, DataInputStream dataIs) throws IOException {
							if(httpData.getResponseCode() == 200
									|| httpData.getResponseCode() == 201){
								// Only 200 and 201 responses are parsed; parseBlogMainPageData
								// hides the progress bar when it finishes, even on a parse error.
								parseBlogMainPageData(httpData.getInputStream());
							}
						}
					});
					MsgManager.getInstance().sendMessage(httpMessage);
				}else if(indexp==2){//工资榜
					SalaryMessageScrollView.ClearList();
					// The progress bar stays visible until parseGZPageData finishes or the
					// non-success branch below hides it.
					PaychecksTopView.ShowProgressBar(true);
					HttpMessage httpMessage = new HttpMessage();
					httpMessage.setMethod("GET");
					httpMessage.setUrl("http://wap.newsportal.example/integration/moneyRanking.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&p=1&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
					httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
						@Override
						public void receiveSuccessfull(final HttpData httpData, DataInputStream dataIs) throws IOException {
							if(httpData.getResponseCode() == 200
									|| httpData.getResponseCode() == 201){
								parseGZPageData(httpData.getInputStream());
							} else {
								PaychecksTopView.ShowProgressBar(false);
							}
						}
					});
					MsgManager.getInstance().sendMessage(httpMessage);
				}
				
			}
		});

		myTitleTab = (MyTab) view.findViewById(R.id.PaychecksMyTab);
		final String[] menu = { "领工资", "活动细则", "工资榜" };
		myTitleTab.createTabItem(menu);
		myTitleTab.setOnMyClickListener(this);
		// Shown before the first salary request; either parseBlogMainPageData or the error branch
		// of that request's listener turns it off.
		PaychecksTopView.ShowProgressBar(true);
		scrollLayout = (LinearLayout) view
				.findViewById(R.id.PaychecksScrollViewLayout);
		PaychecksView = (LinearLayout) view.findViewById(R.id.PaychecksView);//领工资
		EventDetailsView = (LinearLayout) view
				.findViewById(R.id.EventDetailsView);//活动细则
		SalaryListView=(LinearLayout) view.findViewById(R.id.SalaryListView);//工资榜
		user_position = (TextView) view.findViewById(R.id.user_position);//职位
		user_level = (TextView) view.findViewById(R.id.user_level);//等级
		money = (TextView) view.findViewById(R.id.money);//金币以领工资
		costmoney=(TextView) view.findViewById(R.id.costmoney);//金币
		intro2 = (TextView) view.findViewById(R.id.intro2);//未领取
		intro = (TextView) view.findViewById(R.id.intro);//介绍
		intro3 = (TextView) view.findViewById(R.id.intro3);//工资
		intro4 = (TextView) view.findViewById(R.id.intro4);//绑定手机
		messageScrollView=(MessageScrollView) view.findViewById(R.id.MessageScrollView);
		messageScrollView.init(true);
		SalaryMessageScrollView=(MessageScrollView) view.findViewById(R.id.SalaryMessageScrollView);
		SalaryMessageScrollView.init(true);
	   	// The first load runs from the constructor, so the salary panel starts filling
	   	// asynchronously whether or not ShowView has been called yet.
	   	HttpMessage httpMessage=new HttpMessage();
	   	httpMessage.setMethod("GET");
	   	httpMessage.setUrl("http://wap.newsportal.example/integration/getLGZInfo.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
	   	httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
	   		@Override
	   		public void receiveSuccessfull(final HttpData httpData , DataInputStream dataIs)throws IOException	{
	   			if(httpData.getResponseCode() == 200
	   					|| httpData.getResponseCode() == 201){
	   				parseBlogMainPageData(httpData.getInputStream());
	   			} else {
	   				PaychecksTopView.ShowProgressBar(false);
	   			}
	   		}
	   	});
	   	MsgManager.getInstance().sendMessage(httpMessage);
	   	// These three objects are created once and reused on every click of intro4, so the bind
	   	// dialog always shows the same button and container.
	   	final Button button = new Button(context);
		final Dialog bindDialog=new Dialog(context, android.R.style.Theme_Dialog);
		final LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// Each click re-requests the salary endpoint and reads a state int, then a message string;
		// the bind dialog appears only when that state is 0.
		intro4.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(final View v) {
				final TextView textView = new TextView(context);
				HttpMessage httpMessage=new HttpMessage();
				httpMessage.setMethod("GET");
				httpMessage.setUrl("http://wap.newsportal.example/integration/getLGZInfo.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
				httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
					@Override
					public void receiveSuccessfull(final HttpData httpData , DataInputStream dataIs)throws IOException	{
						if(httpData.getResponseCode() == 200|| httpData.getResponseCode() == 201){
							int reponseState=httpData.getInputStream().readInt();//读信息1
								if(reponseState==0){																
									textView.setText(httpData.getInputStream().readUTF());
									// 重复点击时先清空旧内容，避免按钮被重复添加
									linearLayout.removeAllViews();
									linearLayout.addView(textView);
									button.setText("立即绑定");
									linearLayout.addView(button);
									bindDialog.setContentView(linearLayout);
									bindDialog.show();
								}
									
						}
					}
				});	
					MsgManager.getInstance().sendMessage(httpMessage);
				}
			});
		// The bind button closes the bind dialog and opens the personal center in its place.
		button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					bindDialog.dismiss();
					new PersonalCenter(context, null).ShowView();
				}
			});
	}
	/**
	 * 解析领工资数据
	 * @param is
	 */
	private void parseBlogMainPageData(final InputStream is) {
		// Response layout: one int that is skipped, a flag int, then gzip-compressed XML when the
		// flag is 1; otherwise a single UTF string that is read and dropped.
		DataInputStream ds = new DataInputStream(is);
		try {
				ds.readInt();//读信息0
				int zipType = ds.readInt();//读信息1
				if(zipType == 1){
					final GZIPInputStream gis = new GZIPInputStream(ds);
					try {
					// The root holds the task count "n" and the "lgz" element, from which every
					// field below is read.
					final org.w3c.dom.Element root = XMLHelper.getXML(gis);
					final org.w3c.dom.Element me = XMLHelper.getSub(root,"lgz");
					final int totalP =XMLHelper.getI(root, "n");
					NodeList entryIntro = me.getElementsByTagName("intro");//领工资信息
					// Each pass writes to the same TextView, so when several "intro" elements
					// exist, the last one is what stays on screen.
					for(int i=0; i<entryIntro.getLength(); i++){
						final org.w3c.dom.Element intro=(org.w3c.dom.Element) entryIntro.item(i);	
						this.intro.setText("" + XMLHelper.get(intro, "intro"));
					}
					entryIntro=me.getElementsByTagName("reader");//领工资信息
					for(int i=0; i<entryIntro.getLength(); i++){
						final org.w3c.dom.Element intro=(org.w3c.dom.Element) entryIntro.item(i);
						// The level is shown one higher than sent: a user_level of 0 displays as
						// "1".
						user_level.setText("" + (XMLHelper.getI(intro, "user_level")+1));
						money.setText("    " + XMLHelper.get(intro, "money")+"金币");
						costmoney.setText("    " + XMLHelper.get(intro, "costmoney")+"金币");
						user_position.setText("    ("+XMLHelper.get(intro, "user_position")+")");
					}					
					entryIntro=me.getElementsByTagName("intro2");//未领工资
					
					for(int i=0; i<entryIntro.getLength(); i++){
						
						final org.w3c.dom.Element intro=(org.w3c.dom.Element) entryIntro.item(i);
						intro2.setText("" + XMLHelper.get(intro, "intro2"));
						
					}
					entryIntro=me.getElementsByTagName("intro3");//未领工资
					for(int i=0; i<entryIntro.getLength(); i++){
						final org.w3c.dom.Element intro=(org.w3c.dom.Element) entryIntro.item(i);
						intro3.setText("" + XMLHelper.get(intro, "intro3"));
					}
					// The loop runs totalP times, taken from the root's "n" value, and picks the
					// j-th "task" element from a list that is fetched again on each pass.
					for (int j = 0; j < totalP; j++) {
						NodeList entryList=me.getElementsByTagName("task");
						final org.w3c.dom.Element ent = (org.w3c.dom.Element) entryList.item(j); 
						
		                final String title="" + XMLHelper.get(ent, "title");//信息标题
		                final String content1="" + XMLHelper.get(ent, "content1");//未领取
		                final String content2="" + XMLHelper.get(ent, "content2");//未领取
		                final int type=XMLHelper.getI(ent, "type");//接口标示
		                
		                // Icon choice: types 2 and 3 get the comment icon, types 1 and 4 to 7 the
		                // transmit icon, and any other type keeps -1.
		                int imageID = -1;
						if (type==1) {
							imageID = R.drawable.transmit;
						}else if (type==2) {
							imageID = R.drawable.comment;
							}
							else if (type==3) {
							imageID = R.drawable.comment;
						} else if (type==4) {
							imageID = R.drawable.transmit;
						} else if (type==5) {
							imageID = R.drawable.transmit;
						} else if (type==6) {
							imageID = R.drawable.transmit;
						} else if (type==7) {
							imageID = R.drawable.transmit;
						}
		                	
						// The type is passed into the row so the click handler below can read it
						// back as text from the row's R.id.type view.
						messageScrollView.addLgzItem(null, title, content1,content2, imageID,type);
					}
					
					// Row clicks dispatch on that type text; a text outside "1" to "7" does
					// nothing beyond marking the row selected.
					messageScrollView.setMyOnClickListener(new MessageScrollView.MyOnClickListener() 
					{
						@Override
						public void myOnClick(View v) {
							  v.setSelected(true);
							  TextView type = (TextView) v.findViewById(R.id.type); 	//任务类别数字
							  String typeID = type.getText().toString();
							  if (typeID.equals("1")) {
									// 1.转播
									final Dialog mainDlg = new Dialog(context, android.R.style.Theme_NoTitleBar);
									mainDlg.setContentView(new PublishBlog(context, mainDlg, -1L));
									mainDlg.show();
								}
								else if (typeID.equals("2")) {
									//2.评论
									dialog.cancel();
									AndroidApplication.Instance().getMainBottomContentViewBuilder().receiveSuccessfull("微博主菜单");
									// The square's data is initialized only the first time; the
									// flag set to 1 keeps later clicks from initializing it again.
									if(AndroidApplication.sMainView_MeagerSquare==0){
										AndroidApplication.Instance().getMeagerSquare().initViewData();
										AndroidApplication.sMainView_MeagerSquare=1;
									}
									AndroidApplication.Instance().getMainContentViewBuilder().receiveSuccessfull("微博广场");
									
								}
								else if (typeID.equals("3")) {
									//3.评论
									dialog.cancel();
									AndroidApplication.Instance().getMainBottomContentViewBuilder().receiveSuccessfull("主菜单");
									AndroidApplication.Instance().getMainContentViewBuilder().receiveSuccessfull("新闻");
									
								}
								else if (typeID.equals("4")) {
									//4.收听
									dialog.cancel();
									AndroidApplication.Instance().getMainBottomContentViewBuilder().receiveSuccessfull("主菜单");
									AndroidApplication.Instance().getMainContentViewBuilder().receiveSuccessfull("新闻");
								}
								else if (typeID.equals("5")) {
									//5.分享
									new More_HelpAbout(context) ;
								}
								else if (typeID.equals("6")) {
									//6.收藏
									dialog.cancel();
									AndroidApplication.Instance().getMainBottomContentViewBuilder().receiveSuccessfull("主菜单");
									AndroidApplication.Instance().getMainContentViewBuilder().receiveSuccessfull("新闻");
								}
								else if (typeID.equals("7")) {
									//7.发送留言
									new More_Set(context).onMyTabClick(2);
								}
						}
					});
					} finally {
						// Closing in finally releases the gzip stream even when XML parsing
						// throws.
						gis.close();
					}
				}else{
					ds.readUTF();
				}
				ds.close();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		PaychecksTopView.ShowProgressBar(false);
	}
	
	public void ShowView() {
			// The dialog is rebuilt when none exists yet or when its context, unwrapped through
			// ContextWrapper, is not the context this view was built with.
			if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != context) {
					dialog = new Dialog(context, android.R.style.Theme_NoTitleBar);
				}
				// The same inflated view is set as content each time, so earlier data and
				// selections are still shown.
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

	@Override
	public void onMyTabClick(int index) {
		switch (index) {
		case 0:
			indexp=0;
			PaychecksView.setVisibility(View.VISIBLE);
			EventDetailsView.setVisibility(View.GONE);
			SalaryListView.setVisibility(View.GONE);
			break;
		case 1:
			indexp=0;
			PaychecksView.setVisibility(View.GONE);
			EventDetailsView.setVisibility(View.VISIBLE);
			SalaryListView.setVisibility(View.GONE);
			break;
		case 2:
			// The ranking is fetched again on every selection of this tab, and its old rows are
			// cleared first.
			indexp=2;
			PaychecksView.setVisibility(View.GONE);
			EventDetailsView.setVisibility(View.GONE);
			SalaryListView.setVisibility(View.VISIBLE);
			SalaryMessageScrollView.ClearList();
			PaychecksTopView.ShowProgressBar(true);
			final HttpMessage httpMessage = new HttpMessage();
			httpMessage.setMethod("GET");
			httpMessage.setUrl("http://wap.newsportal.example/integration/moneyRanking.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=samsung_sgh-d600_sgh-d800&nids=-1&p=1&uid=808127&version=2.30.0&phone=&jct=3&zip=1");
			httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
					@Override
					public void receiveSuccessfull(final HttpData httpData, DataInputStream dataIs) throws IOException {
					if(httpData.getResponseCode() == 200
								|| httpData.getResponseCode() == 201){
							parseGZPageData(httpData.getInputStream());
						} else {
							PaychecksTopView.ShowProgressBar(false);
						}
					}
			});
			MsgManager.getInstance().sendMessage(httpMessage);
			break;
		default:
			break;
		}
	}
	
	 /**
	  * Ranking layout after two skipped ints: a record count, then per record a long id, UTF name,
	  * UTF sex, int level, UTF level name, UTF info, int picture size and that many image bytes.
	  */
	 public void parseGZPageData(final DataInputStream inputStream) {
			DataInputStream dis=new DataInputStream(inputStream);
				try {
					dis.readInt();
					dis.readInt();
					// A count of zero or less adds no rows, but the click listener is still set
					// and the progress bar still hidden.
					final int count=dis.readInt();
					for(int i=0;i<count;i++){
						final long id=dis.readLong();//用户ID	
			    		final String name=dis.readUTF();//用户名
			    		final String sex=dis.readUTF();//性别
			    		int level=dis.readInt();//等级
			    		final String levelName=dis.readUTF();//等级名称
			    		String info=dis.readUTF();//简介
			    		int picsize=dis.readInt();//头像大小
			    		final Bitmap img;
			    		// A size of zero or less means no image bytes follow, and the bundled news
			    		// drawable is used instead.
			    		if(picsize <= 0){
							img = BitmapFactory.decodeResource(context.getResources(), R.drawable.news);
						}
						else{
							final byte[] Imagebytes = readImageBytes(dis, picsize);//头像
							img = BitmapFactory.decodeByteArray(Imagebytes, 0, Imagebytes.length);	
						}
			    		// The id is passed as a string so the click handler can read it back from
			    		// the row's R.id.id view and open that user's profile.
			    		SalaryMessageScrollView.addYQRItem(null, name, levelName, sex, info, img, id+"", level);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				SalaryMessageScrollView.setMyOnClickListener(new MessageScrollView.MyOnClickListener() {				
					@Override
					public void myOnClick(View v) {
						v.setSelected(true);
						TextView id=(TextView) v.findViewById(R.id.id);
						TaProfileView taProfileView = new TaProfileView(context, id.getText().toString());
						taProfileView.ShowView();
					}
				});
				PaychecksTopView.ShowProgressBar(false);
			}

	/**
	 * Reads exactly size bytes in chunks of up to 8192, because one read may return fewer bytes
	 * than asked. For example, size 20000 takes at least three reads (8192, 8192, 3616). The
	 * buffer starts at min(size, 8192), and an EOFException is thrown if the stream ends before
	 * size bytes arrive.
	 */
	private static byte[] readImageBytes(final DataInputStream in, final int size) throws IOException {
		final byte[] buf = new byte[8192];
		final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, buf.length));
		int remaining = size;
		while (remaining > 0) {
			final int n = in.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
}
