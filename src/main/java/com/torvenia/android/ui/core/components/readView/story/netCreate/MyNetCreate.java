/*
 * Lists the novels the current user has created, page by page, inside a full-screen dialog whose
 * content is this layout itself. The constructor stacks the top bar, a tab, the scroll list and
 * the page flipper, shows the dialog and asks for page 1. Each reply is parsed in
 * requestMyCreateList and passed to setData, which updates the page counters and adds one row per
 * record. Tapping a row opens AddMyNetNovelChapter for that row's id. Flipping pages and the top
 * bar's refresh both clear the list before requesting again.
 */
package com.torvenia.android.ui.core.components.readView.story.netCreate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.application.HttpMessage.HttpMessageListener;
import com.torvenia.android.application.MsgManager;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.ui.core.components.ScrollView.MyScrollView;
import com.torvenia.android.ui.core.components.ScrollView.MyScrollView.MyOnClickListener;
import com.torvenia.android.ui.core.components.readView.control.FlipPage;
import com.torvenia.android.ui.core.components.readView.control.FlipPage.FlipPageListener;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.ui.core.components.readView.control.TopView.OnTopViewClickListener;
import com.torvenia.android.ui.core.components.readView.control.TopView.RefreshListener;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MyNetCreate extends LinearLayout implements OnTopViewClickListener,RefreshListener{
	private TopView topView;
	private MyScrollView myScrollView;
	private Context context;
	private FlipPage flipPage;
	private Dialog dialog;

	/**
	 * Both start at 1 and are replaced by the server's cp and tp values in setData; refresh
	 * reloads mCurPage.
	 */
	private int mCurPage=1;
	private int mPageCount=1;
	public MyNetCreate(final Context context) {
		super(context);
		this.context=context;

		topView=new TopView(context, null);
		topView.setBackgroundResource(R.drawable.top);
		topView.createTabItem(true, false, false, true, false);
		topView.setOnTopViewClickListener(this);
		topView.setRefreshListener(this);

		MyTab myTab=new MyTab(context);
		myTab.createTabItem(new String[]{"我的原创"});

		myScrollView=new MyScrollView(context);
		myScrollView.init(false);
		myScrollView.setMyOnClickListener(new MyOnClickListener() {

			@Override
			public void myOnClick(View v) {
				// The cast expects a Long tag; setData passes each record's id to addItem as a
				// Long.
				Long tag=(Long) v.getTag();
				new AddMyNetNovelChapter(context,tag);
			}
		});

		flipPage=new FlipPage(context, null);
		flipPage.setFlipListener(new FlipPageListener() {
			@Override
			public void toPage(int page) {
				// setData only adds rows, so the old page is removed before the new one is
				// requested.
				myScrollView.mainLineLayout.removeAllViews();
				requestMyCreateList(page);
			}
		});
		setOrientation(VERTICAL);
		setBackgroundColor(Color.LTGRAY);
		addView(topView);
		addView(myTab);
		addView(myScrollView);
		addView(flipPage);

		if(dialog==null){
			dialog=new Dialog(context,android.R.style.Theme_NoTitleBar);
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		dialog.setContentView(this);
		dialog.show();
		requestMyCreateList(1);		
	}

	private void requestMyCreateList(int page){
		HttpMessage msg=new HttpMessage();
		String url="http://wap.novel-service.example/integration/getNovelsByUid.html?"+"lid=0"+"&st=1"+"&ct=500"+"&lite=1"+"&sw=240"+"&sh=320"+"&ua=sonyericssonk800"+"&nids=-1"+"&p="+page
				+"&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)
				+"&version=2.0.8"
				+"&phone=-1"
				+"&jct=3"
				+"&cv=5";
		msg.setUrl(url);
		msg.setHttpMessageListener(new HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData,DataInputStream dataIs) throws IOException {
				// For other status codes the reply is ignored and the progress bar is left
				// showing.
				if(httpData.getResponseCode()==200|| httpData.getResponseCode()==201) {
					topView.ShowProgressBar(false);
					// The body is read from HttpData's own stream rather than the dataIs argument.
					InputStream is=httpData.getInputStream();
					DataInputStream dis=new DataInputStream(is);
					// The reply consists of an int success flag, then an int compression flag,
					// then the XML document.
					int suc=dis.readInt();
					if(suc==1){
						Element root;
						// A flag of 1 means the XML payload is gzip-compressed
						int zipFlag = dis.readInt();
						if(zipFlag==1){
							GZIPInputStream zis = new GZIPInputStream(dis);
							root=XMLHelper.getXML(zis);
							zis.close();
						}else{
							root=XMLHelper.getXML(dis);
						}

						setData(context,root);
					}else{
						Toast.makeText(context, "网络异常", Toast.LENGTH_LONG).show();
					}
					// The wrapping stream is closed on both the success and the failure path.
					dis.close();
				}
			}

		});
		topView.ShowProgressBar(true);
		MsgManager.getInstance().sendMessage(msg);
	}
	private void setData(Context context,Element root){
		// Reads a novels element holding the cp and tp page numbers and record elements that each
		// carry name and id.
		Element sub=XMLHelper.getSub(root, "novels");
		mCurPage=XMLHelper.getI(sub, "cp");
		mPageCount=XMLHelper.getI(sub, "tp");
		flipPage.setCurrPage(mCurPage);
		flipPage.setTotalPage(mPageCount);
		NodeList list=sub.getElementsByTagName("record");
		// One bitmap is decoded per page and shared by every row added below.
		Bitmap img=BitmapFactory.decodeResource(context.getResources(), R.drawable.story_title);
		int n=list.getLength();
		for(int i=0;i<n;i++){
			Element x=(Element) list.item(i);
			String name=XMLHelper.get(x, "name");
			// The id is stored as a boxed Long, which the row click listener casts back.
			long id=XMLHelper.getI(x, "id");
			myScrollView.addItem(new Long(id), name, "", img);
		}
	}
	@Override
	public void onTopViewClick(int index) {
		switch (index) {
		case 0:
			dialog.dismiss();
			break;

		default:
			break;
		}
	}
	@Override
	public void refresh() {
		myScrollView.mainLineLayout.removeAllViews();
		// Refresh reloads the page last reported by the server rather than page 1.
		requestMyCreateList(mCurPage);
	}

}
