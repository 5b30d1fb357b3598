/*
 * Shows one shared-area entry in a full-screen, title-less dialog. The constructor builds a title
 * bar, a single tab and a scrolling column, then requests the entry from the server and shows the
 * dialog right away. When the reply arrives, its listener reads a status int and an XML document,
 * may insert a placeholder image and start a second request that swaps in the real bitmap, and
 * then adds the text and a confirm button through createDetail. The button opens a link, sends an
 * SMS or places a call depending on the entry type; the first two also report the action through
 * noticeServer.
 */
package com.torvenia.android.ui.core.components.readView.shareArea;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;

import org.w3c.dom.Element;

/**
 * 共享专区内容详细内容展示
 *
 */
public class ShareArea_Detail extends LinearLayout implements TopView.OnTopViewClickListener {
	private TopView titleLayout;
	private Context context;
	private MyTab myTitleTab;
	/**
	 * Full-screen dialog that hosts this view; getServerShareDetail shows it and onTopViewClick
	 * dismisses it.
	 */
	private Dialog dialog = null;
	private LinearLayout scrollLayout;
	private ScrollView scrollV;
	/**
	 * Assigned only when the reply reports a picture; the listener in downLoadImg writes the
	 * decoded bitmap into it.
	 */
	private ImageView imgPic;
	/**
	 * Entry id from the constructor, kept so that noticeServer can report which entry was acted
	 * on.
	 */
	private long adid = 0;
	
	public ShareArea_Detail(Context context, long id) {
		super(context);
		this.context = context;
		this.adid = id;
		dialog = new Dialog(context,android.R.style.Theme_NoTitleBar);
		
		scrollLayout = new LinearLayout(context);
		scrollLayout.setOrientation(VERTICAL);
		scrollLayout.setPadding(7, 2, 7, 2);
		
		scrollV = new ScrollView(context);
		scrollV.addView(scrollLayout);
		
		this.setOrientation(VERTICAL);
		this.setBackgroundColor(Color.LTGRAY);//设置主界面背景颜色

		// Must run before getServerShareDetail, because that method and its reply listener call
		// titleLayout.ShowProgressBar. Children stack in the order title bar, tab, scroll view.
		createTitle();
		
		// 新建标签
		myTitleTab = new MyTab(context);
		myTitleTab.createTabItem(new String[] {"共享专区"});
		this.addView(myTitleTab);
		
		this.addView(scrollV);

		getServerShareDetail(id);
	}
	
	/**
	 * Builds the request URL from the stored USER_ID preference (0 when unset) and the entry id,
	 * and registers the reply listener. It then turns on the progress bar and queues the message.
	 * Only after that does it set this view as the dialog content and show it, so the dialog is
	 * visible before the reply arrives.
	 */
	private void getServerShareDetail(long id){
		final String url = "http://wap.newsportal.example/integration/getAdForwardPageInfo.html?lid=435591&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&uid="
				+ AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0L) + "&adid=" + id
				+ "&version=2.0.8&phone=-1&jct=3&cv=5";
		HttpMessage httpMessage = new HttpMessage (url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
					throws IOException {
				titleLayout.ShowProgressBar(false);
				if (httpData.getResponseCode() == 200||httpData.getResponseCode() == 201) {
					// The body starts with a status int, and only 1 counts as success; any other
					// value shows a network-error toast. A response code other than 200 or 201 is
					// only logged.
					if(dis.readInt() == 1){
						final Element root = XMLHelper.getXML(dis);
						int hasPic = XMLHelper.getI(root, "hasPic");
						int pciHeight = XMLHelper.getI(root, "picHeight");
						final int adType = XMLHelper.getI(root, "adType"); //3：打开链接，4：短信，5：通话
						String title = XMLHelper.get(root, "title");//标题
						final String typestr = XMLHelper.get(root, "typestr");//链接地址
						String item = XMLHelper.get(root, "content");//内容
						final String phone = XMLHelper.get(root, "phone");//号码，通话类型，短信类型

						if(hasPic == 1){//有图像
							LinearLayout imgLayout = new LinearLayout(context);
							imgLayout.setOrientation(VERTICAL);
							imgLayout.setGravity(Gravity.CENTER_HORIZONTAL);//居添加至中
							
							imgPic = new ImageView(context);
							imgPic.setEnabled(false);
							imgPic.setBackgroundColor(Color.LTGRAY);
							// Height comes from the reply's picHeight field and width wraps the
							// content. The bundled news drawable stays visible until downLoadImg
							// replaces it.
							imgPic.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, pciHeight));
							imgPic.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.news));
							imgLayout.addView(imgPic);
							scrollLayout.addView(imgLayout);
							
							// Starts only after imgPic has been assigned, because the download
							// listener writes into that field.
							downLoadImg(id);
						}
						// Title and content are joined with a leading space and a blank line:
						// title "A" and content "B" give " A\n\nB". The same string becomes the
						// SMS body in createDetail.
						createDetail(adType, " "+title+"\n\n"+item, typestr, phone);//创建视图
					}else{
						Toast.makeText(context, "网络异常", Toast.LENGTH_LONG).show();
					}
				}else{
					Log.e("app", "code:"+httpData.getResponseCode());
				}
			}
		});
		titleLayout.ShowProgressBar(true);
		MsgManager.getInstance().sendMessage(httpMessage);
		
		dialog.setContentView(this);
		dialog.show();
	}
	
	/**
	 * The reply is a count followed by that many length-prefixed byte blocks. Each block with a
	 * positive length is decoded and set on imgPic, so when there are several blocks the last one
	 * decoded stays visible. Blocks of length 0 or less are skipped without reading further bytes.
	 * The stream is closed only on the 200/201 path.
	 */
	private void downLoadImg(long adid){
		final String url = "http://wap.newsportal.example/integration/getADPic_publish.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&isad=1&location=0&adid="
				+ adid + "&isOne=y&uid=" + AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0L)
				+ "&version=2.30.0&phone=&jct=3";
		HttpMessage httpMessage = new HttpMessage (url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
					throws IOException {
				if (httpData.getResponseCode() == 200||httpData.getResponseCode() == 201) {
					int count= dis.readInt();
					for (int i = 0; i < count; i++) {
						int len = dis.readInt();
						if(len > 0){//读取到图片
							byte[] imgData = new byte[len];
							dis.readFully(imgData);
							Bitmap bm = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
							imgPic.setImageBitmap(bm);
						}
					}
					dis.close();
				}else{
					Log.e("app", "code:"+httpData.getResponseCode());
				}
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
	}
	
	private void createTitle(){
		//创建标题视图
		titleLayout = new TopView(context, null);
		// Title bar spans the full width at a fixed height of 49.
		LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT, 49);
		titleLayout.setLayoutParams(p);
		titleLayout.setBackgroundResource(R.drawable.top);
		titleLayout.createTabItem(true, false,false,false,false);
		titleLayout.setOnTopViewClickListener(this);
		this.addView(titleLayout);
	}
	
	/**
	 * @param adType 3：打开链接，4：短信，5：通话
	 * @param detail
	 * @param typestr 链接地址
	 * @param phoneNo 号码，通话类型，短信类型
	 */
	public void createDetail(final int adType,final String detail, final String typestr, final String phoneNo){
		// Adds a disabled text view and a centered confirm button to scrollLayout, below any image
		// that the reply listener has already placed there.
		TextView txtvDetail = new TextView(context);
		txtvDetail.setEnabled(false);
		txtvDetail.setTextColor(context.getResources().getColor(R.color.text_color));
		txtvDetail.setText(detail);
		
		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setOrientation(HORIZONTAL);
		btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);//居添加至中
		Button btnShare = new Button(context);
		btnShare.setBackgroundResource(R.drawable.button);
		btnShare.setText("确定");
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Types other than 3, 4 and 5 match no case, so the button then does nothing.
				switch (adType) {
				case 3://打开浏览器
					Uri uri = Uri.parse(typestr);
					Intent it = new Intent(Intent.ACTION_VIEW,uri);
					context.startActivity(it);
					// The report is sent after the browser intent has been started.
					noticeServer();
					break;
				case 4://短信
					SmsManager smsMgr = SmsManager.getDefault();    
					final String SENT_SMS_ACTION = "cc.androidos.smsdemo.IGNORE_ME"; 
					Intent i = new Intent(SENT_SMS_ACTION);    
					// The same broadcast pending intent, with request code 0 and flags 0, serves
					// as both the sent and the delivered callback.
					PendingIntent dummyEvent = PendingIntent.getBroadcast(context, 0, i, 0);    
					try {    
					    // The message body is the same detail text shown on screen, that is, the
					    // title plus the content.
					    smsMgr.sendTextMessage(phoneNo, null, detail, dummyEvent, dummyEvent);    
					} catch (Exception e) {    
					    e.printStackTrace();    
					    Toast.makeText(context, "短信发送失败", Toast.LENGTH_LONG).show();
					    // Leaving the switch here skips noticeServer, so only sends that did not
					    // throw are reported.
					    break;
					}
					noticeServer();
					break;
				case 5://通话
					// ACTION_CALL starts the call directly rather than opening the dialer. Unlike
					// the other two cases, this one does not call noticeServer.
					Intent myIntentCall = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNo));
					context.startActivity(myIntentCall);//启动电话管理器
					break;
				}
			}
		});

		btnLayout.addView(btnShare);
		
		scrollLayout.addView(txtvDetail);
		scrollLayout.addView(btnLayout);
	}
	
	/**
	 * Reports the action on entry adid, together with the stored USER_ID. The reply is only logged
	 * with its response code, and its body is not read.
	 */
	private void noticeServer(){
		final String url = "http://wap.newsportal.example/integration/dealADCBInfo.html?lid=435591&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&isad=1&adid="
				+ adid + "&location=1&uid=" + AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0L)
				+ "&version=2.0.8&phone=-1&jct=3&cv=5";
		HttpMessage httpMessage = new HttpMessage(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
					throws IOException {
				Log.e("app", "code:"+httpData.getResponseCode());
			}
		});
		MsgManager.getInstance().sendMessage(httpMessage);
	}
	
	/**
	 * Index 0 of the top bar dismisses the dialog; all other indexes are ignored.
	 */
	public void onTopViewClick(int index) {
		switch (index) {
		case 0:
			dialog.dismiss();
			break;
		}
	}
}
