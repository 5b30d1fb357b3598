/*
 * Builds a full-screen dialog with a title bar, a two-tab strip and a scroll area that lists paged
 * message records for one media id, one record list per tab. Each tab has its own container and
 * flip bar. A request method per tab fetches one page over HTTP, parses the XML reply, inflates
 * one row per record and then appends that tab's flip bar. Paging comes from title buttons 1 and
 * 2, from the flip bar's toPage callback and from tab switches, and all of them share the
 * currPage/totalPage pair, so a tab switch reloads that pair from the chosen tab's flip bar. The
 * second tab's container and first request are created only when that tab is first chosen.
 */
package com.torvenia.android.ui.core.components.readView.magazine;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.readView.control.FlipPage;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EditReadMyMessage extends LinearLayout implements TopView.OnTopViewClickListener, MyTab.OnMyTabClickListener,
	FlipPage.FlipPageListener
{
	/**
	 * Pages are 1-based. Both tabs share this pair: each reply sets it, and a tab switch loads it
	 * from that tab's flip bar.
	 */
	private int currPage = 0, totalPage = 0;
	/**
	 * Null until the second tab is first selected in onMyTabClick.
	 */
	private LinearLayout myMessageLayout;//我的留言
	private FlipPage flipPageLayoutM;// my page
	private FlipPage flipPageLayoutE;// edit read page
	private LinearLayout editReadLayout;//编辑往来
	private TopView titleLayout;
	private MyTab myTitleTab;
	private ScrollView scrollView;
	private Context context;
	/**
	 * Sent as the mid parameter in both requests.
	 */
	private long mediaID;
	/**
	 * Hosts this layout as its content; title button 0 dismisses it.
	 */
	private Dialog dialog;
	
	/**
	 * Adds the title bar as the first child, 49 high, and routes its clicks to onTopViewClick.
	 */
	private void createTitle() {
		this.titleLayout = new TopView(context, null);
		LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, 49);
		titleLayout.setLayoutParams(param);
		titleLayout.setBackgroundResource(R.drawable.top);
		titleLayout.createTabItem(true, false, false, false, false);
		titleLayout.setOnTopViewClickListener(this);
		addView(titleLayout);
	}
	
	/**
	 * Both bars start from the same curr/total pair (0, 0 from the constructor) and report page
	 * picks to toPage, which reloads whichever tab is active.
	 */
	private void createFliper(int curr, int total) {
		this.flipPageLayoutE = new FlipPage(context, curr, total);
		this.flipPageLayoutE.setFlipListener(this);
		this.flipPageLayoutM = new FlipPage(context, curr, total);
		this.flipPageLayoutM.setFlipListener(this);
	}
	
	/**
	 * Reads the five parallel arrays at the same index, so each must be at least as long as name.
	 * The flip bar goes last so it sits below the rows. Nothing here removes old rows, so callers
	 * clear the layout first. Example: level 3 takes offset 3 in the first badge series, and level
	 * 14 takes offset 4 (14 % 10) in the second.
	 */
	private void createEditReadView(FlipPage flip, LinearLayout layout, String[] name, int[] classNum,
		String[] time, String[] content,	String[] reback) {		
		int num = name.length;
		for (int i = 0;i < num; i++)
		{			
			 View viewItem = LayoutInflater.from(context).inflate(R.layout.edit_read, null);
			 ((TextView) viewItem.findViewById(R.id.edit_read_name)).setText(name[i]);
			 // level badge: consecutive drawable ids, one series below level 10 and another from 10 on
			 if (classNum[i]<10) {
				 ((ImageView) viewItem.findViewById(R.id.edit_read_class)).setImageBitmap(BitmapFactory.decodeResource(context.getResources(), 2130837563+classNum[i]));
			 } else {
				 ((ImageView) viewItem.findViewById(R.id.edit_read_class)).setImageBitmap(BitmapFactory.decodeResource(context.getResources(), 2130837572+classNum[i]%10));
			 }
			 ((TextView) viewItem.findViewById(R.id.edit_read_time)).setText(time[i]);
			 ((TextView) viewItem.findViewById(R.id.edit_read_content)).setText(content[i]);
			 ((TextView) viewItem.findViewById(R.id.edit_read_reback_content)).setText(reback[i]); 
			 layout.addView(viewItem);
		}
		 layout.addView(flip);
	}
	
	/**
	 * Queues a request for one page of the first tab and shows the progress bar; the listener
	 * below fills editReadLayout when the reply comes. The URL carries mediaID, the page and the
	 * saved USER_ID, which is 0 when none is stored.
	 */
	private void requestEditRead(int page) {
		String url = "http://wap.newsapp.example/integration/getMediaMsg.html?lid=0&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&mid="+mediaID+"&p="+page+"&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)+"&version=2.0.8&phone=-1&jct=3&cv=5";
		HttpMessage httpMessage = new HttpMessage(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis) throws IOException {
				// Only a 200 or 201 fills the list. Any other code is logged, the progress bar is
				// hidden, and the page counters and flip bar are restored.
				if(httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
					titleLayout.ShowProgressBar(false);
					// Skips a leading int; the XML body is parsed from the rest of the stream.
					dis.readInt();
					Element xml = XMLHelper.getXML(dis);
					// All page data sits under bbs: cp and tp give the pages, and each record
					// child becomes one row.
					Element root = XMLHelper.getSub(xml, "bbs");
					currPage = XMLHelper.getI(root, "cp");//获得编辑往来当前页
					totalPage = XMLHelper.getI(root, "tp");//获得编辑往来总页
					NodeList records = root.getElementsByTagName("record");
					int num = records.getLength();	
					String[] name = new String[num];//名字
					String[] time = new String[num];//时间
					String[] content = new String[num];//内容
					String[] reback = new String[num];//回复
					int[] classNum = new int[num];//等级
					for (int i = 0, n = num; i < n; i++)
					{
						Element element = (Element) records.item(i);
						name[i] = XMLHelper.get(element,"nickName");
						classNum[i] = XMLHelper.getI(element,"level");
						time[i] = XMLHelper.get(element,"addDate");
						content[i] = XMLHelper.get(element,"msg");
						reback[i] = XMLHelper.get(element,"answer");
					}
					// The bar is set from the server's cp/tp, not from the page that was
					// requested.
					flipPageLayoutE.setCurrPage(currPage);
					flipPageLayoutE.setTotalPage(totalPage);
					createEditReadView(flipPageLayoutE, editReadLayout, name, classNum, time, content, reback);
				} else {
					Log.e("app", "code:"+httpData.getResponseCode());
					titleLayout.ShowProgressBar(false);
					// Reloading the pair from the flip bar undoes the caller's increment or
					// decrement. The bar is re-added because the caller already emptied the
					// layout.
					currPage = flipPageLayoutE.getCurPage(); totalPage = flipPageLayoutE.getTotalPage();
					editReadLayout.addView(flipPageLayoutE);
				}
			}
		});
		// Shown after sending; both branches of the listener hide it again.
		MsgManager.getInstance().sendMessage(httpMessage);
		titleLayout.ShowProgressBar(true);
	}
	
	/**
	 * Same flow as requestEditRead for the second tab, using the per-user endpoint,
	 * myMessageLayout and flipPageLayoutM, so myMessageLayout must already exist when this runs.
	 */
	private void requestMyMessage(int page) {
		String url = "http://wap.newsapp.example/integration/getMediaMsgByUid.html?lid=0&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&mid="+mediaID+"&p="+page+"&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)+"&version=2.0.8&phone=-1&jct=3&cv=5";
		HttpMessage httpMessage = new HttpMessage(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis) throws IOException {
				if(httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
					titleLayout.ShowProgressBar(false);
					dis.readInt();
					Element xml = XMLHelper.getXML(dis);
					Element root = XMLHelper.getSub(xml, "bbs");
					currPage = XMLHelper.getI(root, "cp");//获得我的留言当前页
					totalPage = XMLHelper.getI(root, "tp");//获得我的留言总页
					NodeList records = root.getElementsByTagName("record");
					int num = records.getLength();	
					String[] name = new String[num];//名字
					String[] time = new String[num];//时间
					String[] content = new String[num];//内容
					String[] reback = new String[num];//回复
					int[] classNum = new int[num];//等级
					for (int i = 0, n = num; i < n; i++)
					{
						Element element = (Element) records.item(i);
						name[i] = XMLHelper.get(element,"nickName");
						classNum[i] = XMLHelper.getI(element,"level");
						time[i] = XMLHelper.get(element,"addDate");
						content[i] = XMLHelper.get(element,"msg");
						reback[i] = XMLHelper.get(element,"answer");
					}
					flipPageLayoutM.setCurrPage(currPage);
					flipPageLayoutM.setTotalPage(totalPage);
					createEditReadView(flipPageLayoutM, myMessageLayout, name, classNum, time, content, reback);
				} else {
					Log.e("app", "code:"+httpData.getResponseCode());
					titleLayout.ShowProgressBar(false);
					currPage = flipPageLayoutM.getCurPage(); totalPage = flipPageLayoutM.getTotalPage();
					myMessageLayout.addView(flipPageLayoutM);
				}
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
		titleLayout.ShowProgressBar(true);
	}
	
	/**
	 * Constructing is enough to open the screen. createFliper must run before requestEditRead,
	 * because the reply handler uses flipPageLayoutE. The dialog takes this layout as content only
	 * after all children are in place.
	 */
	public EditReadMyMessage(Context context, long mediaID) {
		super(context);
		this.mediaID = mediaID;
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.LTGRAY);
		createTitle();
		myTitleTab = new MyTab(context);
		myTitleTab.createTabItem(new String[]{"编读往来","我的留言"});
		myTitleTab.setOnMyClickListener(this);
		createFliper(0, 0);
		scrollView = new ScrollView(context);
		editReadLayout = new LinearLayout(context);//编辑往来
		editReadLayout.setOrientation(VERTICAL);//编辑往来
		editReadLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));//编辑往来		
		// Asks for page 1 while the list is still empty; its rows appear when the reply arrives.
		requestEditRead(1);	
		scrollView.addView(editReadLayout);
		this.addView(myTitleTab);
		this.addView(scrollView);
		dialog = new Dialog(context,
			android.R.style.Theme_NoTitleBar);
		dialog.setContentView(this);
		dialog.show();
	}

	@Override
	public void onTopViewClick(int index) {
		switch (index)
		{
			case 0:
				dialog.dismiss();
				break;
			case 1:
				switch (myTitleTab.currTabIndex)
				{
					case 0:
						if (currPage < totalPage) {
							currPage++;
							// Cleared before the request because the reply appends rows and the
							// flip bar to this layout.
							editReadLayout.removeAllViews();
							requestEditRead(currPage);
						}
						break;
					case 1:
						if (currPage < totalPage) {
							currPage++;
							myMessageLayout.removeAllViews();
							requestMyMessage(currPage);
						}
						break;
				}
				break;
			case 2:
				switch (myTitleTab.currTabIndex)
				{
					case 0:
						if (currPage > 1) {
							currPage--;
							editReadLayout.removeAllViews();
							requestEditRead(currPage);
						}
						break;
					case 1:
						if (currPage > 1) {
							currPage--;
							myMessageLayout.removeAllViews();
							requestMyMessage(currPage);
						}
						break;
				}
				break;
		}
	}

	@Override
	public void onMyTabClick(int index) {
		switch (index)
		{
			case 0:
				currPage = flipPageLayoutE.getCurPage(); totalPage = flipPageLayoutE.getTotalPage();
				scrollView.removeAllViews();
				scrollView.addView(editReadLayout);
				break;
			case 1:
				// First visit builds the container and requests page 1. While the bar still
				// reports 0 of 0, neither title button passes its bound.
				if (myMessageLayout == null) {
					myMessageLayout = new LinearLayout(context);//我的留言
					myMessageLayout.setOrientation(VERTICAL);//我的留言
					myMessageLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));//我的留言	
					requestMyMessage(1);
				}
				currPage = flipPageLayoutM.getCurPage(); totalPage = flipPageLayoutM.getTotalPage();
				scrollView.removeAllViews();
				scrollView.addView(myMessageLayout);
				break;
		}
	}
	@Override
	public void toPage(int page) {
		switch (myTitleTab.currTabIndex)
		{
			case 0:
				currPage = page;
				editReadLayout.removeAllViews();
				requestEditRead(currPage);
				break;
			case 1:
				currPage = page;
				myMessageLayout.removeAllViews();
				requestMyMessage(currPage);
				break;
		}
		
	}
}
