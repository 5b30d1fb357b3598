/*
 * Shows a news special-topic page in a full-screen dialog and fills it from several HTTP replies.
 * toPage fetches a list of image heights and then the topic XML. setData builds the title,
 * placeholder images, text and an expandable list. The list has one section per ztcol column plus
 * a last section for votes, and section 0 gets the topic's news. setData then shows the dialog and
 * calls reqImg and reqMore. reqImg swaps the placeholders for downloaded bitmaps. reqMore's reply
 * holds vote XML, which becomes the last section through setVote and getVoteView, and news XML,
 * which setMore uses for sections 1 onward. sendVote posts one choice. mId, imgViews, itemList and
 * the vote lists are written by setData and read by the later callbacks, so those callbacks need
 * setData to have run first.
 */
package com.torvenia.android.ui.core.components.readView.news;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.android.R;
import com.torvenia.android.application.AndroidApplication;
import com.torvenia.android.application.HttpMessage;
import com.torvenia.android.communication.http.HttpData;
import com.torvenia.android.db.message.NewListTextMessage;
import com.torvenia.android.ui.core.components.ScrollView.MyScrollView;
import com.torvenia.android.ui.core.components.Tablist.TabImage;
import com.torvenia.android.ui.core.components.readView.control.MyExpandList;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.XMLHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 专题页面
 */
public class SpecialPage implements TopView.OnTopViewClickListener{
	private Context context;	
	private View mView = null;
	private Dialog mDialog;
	private TopView newsTopView;
	
	/**
	 * Holds one placeholder per image height from toPage. reqImg fills these by index.
	 */
	private ImageView[] imgViews = null;
	
	/**
	 * Holds the expandable-list sections. Index 0 is the topic news, the middle indexes are filled
	 * by setMore, and the last index always holds the vote panel.
	 */
	private LinearLayout[] itemList = null;
	
	/**
	 * The topic's news id, parsed in setData. reqMore and reqImg send it as nid.
	 */
	private long mId;
	
	//投票控件
	private List<NewListTextMessage> mVoteTitleList = new ArrayList<NewListTextMessage>();
	/**
	 * Runs parallel to mVoteTitleList: entry i holds the options of vote i.
	 */
	private List<NewListTextMessage[]> mVoteList = new ArrayList<NewListTextMessage[]>(); 
	
	public SpecialPage(final Context context){
	
		this.context = context;	
		// Inflated once per instance. setData clears its containers, so the view can be filled
		// again.
		mView = LayoutInflater.from(context).inflate(R.layout.special_layout, null);
		newsTopView = (TopView) mView.findViewById(R.id.top_view);
		newsTopView.createTabItem(true, false, false, false,false);
		newsTopView.setOnTopViewClickListener(this); 	
	}
	/**
	 * 跳转到专题
	 */
	public void toPage(long id){
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("网络传输中，请您稍后……");
		String url = "http://wap.newsportal.example/integration/getSpecialTopic_ForOne.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320" +
				"&cv=5&ua=sonyericssonk800&nids=-1&bps=201&nid="+id+
				"&uid=916322&version=2.0.8&phone=&jct=3";
		HttpMessage msg = new HttpMessage(url);
		msg.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
					throws IOException {
				// The progress dialog is dismissed before parsing, so it closes even if a read
				// throws.
				progressDialog.dismiss();
				// The reply layout is an int count, then that many int heights, then an int
				// success flag. After a flag of 1 come an int zip flag and the XML, gzipped when
				// the zip flag is 1. Any other success flag is followed by a UTF message.
				int count = dis.readInt();
				if(count < 0){
					throw new IOException("invalid image count: " + count);
				}
				List<Integer> heights = new ArrayList<Integer>();
				for(int i=0;i<count;i++){
					heights.add(dis.readInt());
				}
				// setData uses only the array's length, to decide how many image placeholders to
				// create.
				int[] imgHeight = new int[heights.size()];
				for(int i=0;i<imgHeight.length;i++){
					imgHeight[i] = heights.get(i);
				}
				int sucFlag = dis.readInt();
				if(sucFlag == 1){
					int zipFlag = dis.readInt();
					Element xml;
					if (zipFlag == 1) {
						GZIPInputStream zis = new GZIPInputStream(dis);
						try {
							xml = XMLHelper.getXML(zis);
						} finally {
							zis.close();
						}
					} else {
						xml = XMLHelper.getXML(dis);
					}
					// Parsing must finish before setData runs, because setData fills every field
					// that the later requests read.
					setData(xml,imgHeight);
				}else{
					String text = dis.readUTF();
					Toast.makeText(context, text, Toast.LENGTH_LONG).show();
				}
				dis.close();
			}
		});
		msg.send();
		progressDialog.show();
	}

	private void setData(Element xml,int[] imgH) {
		LinearLayout listView = ((LinearLayout)mView.findViewById(R.id.MyExpandableListView));
		Element sub = null;
		// The expected structure is zt, then news, which holds id, title and content.
		sub = XMLHelper.getSub(xml, "zt");
		Element xml1 = XMLHelper.getSub(sub, "news");
		mId = XMLHelper.getI(xml1,"id");
		int n = XMLHelper.getI(xml1,"n");
		int voteCount = XMLHelper.getI(xml1,"voteCount");
		String title = XMLHelper.get(xml1, "title");
		TextView titleView = ((TextView)mView.findViewById(R.id.special_title));
		titleView.setText(title);
		
		LinearLayout imgLayout = ((LinearLayout)mView.findViewById(R.id.special_img_list));
		// Old images and vote lists are cleared so that a second toPage call on the same instance
		// does not add to the old page.
		imgLayout.removeAllViews();
		mVoteTitleList.clear();
		mVoteList.clear();
		
		TabImage imgView;
		// For example, three heights give three placeholder TabImages, and reqImg later fills
		// indexes 0 to 2.
		imgViews = new TabImage[imgH.length];
		for(int i=0;i<imgViews.length;i++){
			imgViews[i] = imgView = new TabImage(context);
			imgView.setImageResource(R.drawable.news);
			imgLayout.addView(imgView);
		}
		
		String content = XMLHelper.get(xml1, "content");
		TextView contentView = ((TextView)mView.findViewById(R.id.special_text));
		contentView.setText(content);
		
		//分类展示图标
		NodeList nodeList = xml1.getElementsByTagName("ztcol");
		// For example, two ztcol elements give three sections: 0 and 1 for the columns and 2 for
		// votes. With no ztcol, the single section 0 is also the vote section, so the news put
		// there is replaced once getVoteView runs.
		itemList = new LinearLayout[nodeList.getLength()+1]; //多1个，放投票
		LinearLayout item;
		for(int i=0;i< itemList.length;i++){
			item  = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			itemList[i] = item;
			// Every section starts out showing the loading view until its data arrives.
			setNews(i,null); //初始化图标
		}
		
		//第一个展开的类的id
		long nztid = 0;		
		//存储分类的名称
		String[] popTitle = new String[nodeList.getLength()+1];
		popTitle[nodeList.getLength()] = "百闻投票";
		Element x;
		for(int i=0;i<nodeList.getLength();i++){
			x = (Element)nodeList.item(i);
			String special_title = XMLHelper.getText(x);
			popTitle[i] = special_title;
			if(i == 0){
  				// Only the first column's id is kept and sent to reqMore as nztid. It stays 0 when
  				// there are no columns.
  				nztid = XMLHelper.getL(x, "id");  				
  			}
		}

		MyExpandList myExpandList = new MyExpandList(context,popTitle,itemList);
		listView.removeAllViews();
		listView.addView(myExpandList);
		
		//获取新闻列表
		nodeList = XMLHelper.getSub(sub, "newszt").getElementsByTagName("nzt");
		
		NewListTextMessage[] items = new NewListTextMessage[nodeList.getLength()];
		for(int i=0;i<nodeList.getLength();i++){
			x = (Element) nodeList.item(i);
			long id = XMLHelper.getL(x, "id");
			long mid = XMLHelper.getL(x, "mid");
			String time = XMLHelper.get(x, "time");
			title= XMLHelper.get(x, "ntitle");
			String name = XMLHelper.get(x, "mname");
			 
			items[i] = new NewListTextMessage();
			items[i].setId(id);
			items[i].setMid(mid);
			items[i].setTime(time);
			items[i].setTitle(title);
			items[i].setInfo(name);
		}
		setNews(0,items);
		
		// The dialog is created on the first call only. Later calls reuse it with the refreshed
		// view.
		if(mDialog == null){
			mDialog = new Dialog(context,android.R.style.Theme_NoTitleBar);	
		}
		mDialog.setContentView(mView);
		mDialog.show();
		
		// Both requests read mId, so they must start after it is parsed above.
		reqImg();
		reqMore(nztid);		
	}
	
	private void setNews(final int index,final NewListTextMessage[] items){
		// Clearing first lets real items replace the loading view, and lets a later call replace
		// earlier items.
		itemList[index].removeAllViews();
		View view;
		if(items != null){
			view = LayoutInflater.from(context).inflate(R.layout.content_imagetxt_list, null);
			
			Bitmap imgDot = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.dot);
			
			MyScrollView myScrollView = (MyScrollView)view.findViewById(R.id.ContentScrollView);
			myScrollView.init(true);
			for (NewListTextMessage item : items) {
				myScrollView.addItem(item, item.getTitle(), item.getInfo()+" "+item.getTime(),imgDot);
			}
			
			myScrollView.setMyOnClickListener(new MyScrollView.MyOnClickListener(){
				@Override
				public void myOnClick(View v) {
					// This expects each row's tag to be the item that was passed to addItem.
					NewListTextMessage item = (NewListTextMessage)v.getTag(); 
					long id = item.getId();
					long mid = item.getMid();			
					ReadNews.toNewsPage(context, id, mid);
				}	
			});
			
		}else{
			//显示加载中的图标
			view = LayoutInflater.from(context).inflate(R.layout.downloading, null);
		}
		itemList[index].addView(view);
	}

	/**
	 * 加载更多
	 * @param nztid
	 */
	private void reqMore(long nztid) {
		System.out.println("reqMore");
		
		String url = "http://wap.newsportal.example/integration/getNewsZtColumnById.html"
			+ "?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5"
			+ "&ua=sonyericssonk800&nids=-1&nztid="+nztid+"&nid="+mId
			+ "&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",0)
			+ "&version=2.0.8&phone=&jct=3&zip=1";
		HttpMessage msg = new HttpMessage(url);
		msg.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
					throws IOException {
				String text;
				// On success the reply holds an int zip flag, then the vote XML as a UTF string,
				// then the news XML, gzipped when the flag is 1. The vote string must be read
				// first because it comes before the news stream.
				int sucFlag = dis.readInt();
				if(sucFlag == 1){
					int zipFlag = dis.readInt();
					
					//获取投票的XML
					byte[] voteXmlDatas = dis.readUTF().getBytes("utf-8");
					
					ByteArrayInputStream bis = new ByteArrayInputStream(voteXmlDatas);
					Element voteXML = XMLHelper.getXML(bis);  //投票XML
					
					setVote(voteXML); //设置投票视图
					bis.close();
					
					//获取新闻xml
					Element newsxml;
					if (zipFlag == 1) {
						GZIPInputStream zis = new GZIPInputStream(dis);
						try {
							newsxml = XMLHelper.getXML(zis);
						} finally {
							zis.close();
						}
					} else {
						newsxml = XMLHelper.getXML(dis);
					}
					setMore(newsxml);
				}else{
					text = dis.readUTF();
					Toast.makeText(context, text, Toast.LENGTH_LONG).show();
				}
			}
		});
		msg.send();
		
	}
	
	private void getVoteView(){
		
		LinearLayout voteView = new LinearLayout(context);
		voteView.setPadding(7,0,7,0);
		voteView.setBackgroundColor(0xFFE4E4E2);
		voteView.setOrientation(LinearLayout.VERTICAL);
		
		// Each call rebuilds the whole panel from every entry in the two vote lists.
		for(int i=0;i<mVoteTitleList.size();i++){
			final NewListTextMessage vote = mVoteTitleList.get(i);
			final long voteId = vote.getId();
			final String voteTitle = vote.getTitle();
			
			TextView tv = new TextView(context);
			tv.setText(voteTitle);
			tv.setTextColor(0xFF1F5B01);
			tv.setTextSize(16);
			voteView.addView(tv);
			
			final RadioGroup rg = new RadioGroup(context);
			
			final NewListTextMessage[] options = mVoteList.get(i);
			final RadioButton[] rbs  = new RadioButton[options.length];
			
			final String[] ss = new String[options.length];
			for(int j=0;j<options.length;j++){
				final NewListTextMessage option = options[j];
				final RadioButton rb = rbs[j] = new RadioButton(context);
				rb.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// The option's vote count is stored in its type field and shown in brackets after
				// the title.
				String title = option.getTitle()+"("+option.getType()+")";
				// Giving each button its option index as its id makes getCheckedRadioButtonId
				// return an index into options, or -1 when nothing is checked.
				rb.setId(j);
				rb.setTextColor(0xFF44545F);
				rb.setText(title);
				rb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				rb.setTextSize(20);
				rg.addView(rb);
			}
			voteView.addView(rg);
			
			LinearLayout btnLayout = new LinearLayout(context);
			btnLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			
			final Button button = new Button(context);
			button.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			button.setGravity(Gravity.CENTER);
			button.setText("投票");
			
			btnLayout.addView(button);
			voteView.addView(btnLayout);
			
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int setIndex = rg.getCheckedRadioButtonId();
					if(setIndex == -1){
						Toast.makeText(context, "请先选择一项", Toast.LENGTH_SHORT).show();
					}else{
						// For example, if the second option is checked, setIndex is 1 and
						// options[1] gives the id, title and count.
						long opId = options[setIndex].getId();
						String title = options[setIndex].getTitle();
						int count = options[setIndex].getType();
						sendVote(voteId,opId,title,count,rbs[setIndex],button,rg);
						
					}
				}
			});
			ImageView tab1 = new ImageView(context);
			tab1.setBackgroundResource(R.drawable.listtab);
			voteView.addView(tab1);      
		}
		// The rebuilt panel replaces whatever the last, vote-only section showed before.
		itemList[itemList.length-1].removeAllViews();
		itemList[itemList.length-1].addView(voteView);
	}
	
	/**
	 * 投票
	 * @param voteId 投票的ID
	 * @param optionId 投票项的ID
	 * @param title 投票项名称
	 * @param count 投票项选票数
	 * @param rb 按钮
	 * @param button 投票按钮
	 * @param rg 按钮组
	 */
	private void sendVote(long voteId,long optionId,final String title,final int count,final RadioButton rb,final Button button,final RadioGroup rg){
		// The progress indicators are removed in the finally block, even if reading the reply
		// throws.
		final ProgressDialog dilog = ProgressDialog.show(context, "请等待…", "正在连接网络", true);
		long uid = AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",0);
		String url = "http://wap.newsportal.example/integration/voteZt.html" +
	    		"?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5" +
	    		"&ua=sonyericssonk800&nids=-1&optionid="+optionId +
	    		"&voteid="+voteId+"&uid="+uid+
	    		"&version=2.0.8&phone=-1&jct=3&zip=1";
	    HttpMessage msg = new HttpMessage(url);
	    msg.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
					throws IOException {
				try{
					int sucFlag = dis.readInt();
					String info = dis.readUTF();
					Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
					// On success the button is made unclickable and the label count is raised
					// locally, without a refetch. For example, an option shown with count 4 is
					// relabelled with 5.
					if(sucFlag==1){
						if(button!=null){
							button.setClickable(false);
						}
						if(rg!=null){
							rg.setClickable(false);
						}
						if(rb!=null){
							rb.setText(title+"("+(count+1)+")");
						}
					}
				}finally{
					AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(false);
					dilog.dismiss();
				}
			}
		});
	    // The top-bar progress bar is turned on before sending and turned off in the listener.
	    AndroidApplication.Instance().getMainTopViewBuilder().setProgressBarShow(true);
		msg.send();
	}

	/**
	 * 设置投票模块
	 * @param xml
	 */
	private void setVote(Element xml){
		// Each ztv is appended to both lists, then the panel is rebuilt, so it grows one vote at a
		// time. setData clears the lists, so only a later response for the same page adds to the
		// votes already shown.
		NodeList list = XMLHelper.getSub(xml, "ztvote").getElementsByTagName("ztv");
		for(int i=0;i<list.getLength();i++){
			Element vote = (Element) list.item(i);
			String title = XMLHelper.get(vote, "title"); //投票名称
			long id = XMLHelper.getI(vote, "id");
			NodeList optionList = vote.getElementsByTagName("option");
			
			NewListTextMessage[] options = new NewListTextMessage[optionList.getLength()];
			
			for(int j=0;j<optionList.getLength();j++){
				Element x = (Element) optionList.item(j);
				options[j] = new NewListTextMessage();
				options[j].setId(XMLHelper.getL(x, "id"));
				options[j].setTitle(XMLHelper.get(x, "otitle"));
				// The vote count goes into the type field, which getVoteView and sendVote read
				// back.
				options[j].setType(XMLHelper.getI(x, "count"));
			}
			
			NewListTextMessage item = new NewListTextMessage();
			item.setId(id); //投票ID
			item.setTitle(title); //投票名称
			
			mVoteTitleList.add(item);
			mVoteList.add(options);

			getVoteView(); //投票视图
		}
	}
	//加载更多 
	private void setMore(Element xml){
		// Each newszt element is one column's news, and element i fills section i+1. Section 0
		// holds the topic news and the last section holds votes, so this expects at most one fewer
		// newszt than ztcol.
		Element xml1 = XMLHelper.getSub(xml,"newszts");
		NodeList list = xml1.getElementsByTagName("newszt");
		for(int i=0;i<list.getLength();i++){
			NodeList l = ((Element) list.item(i)).getElementsByTagName("nzt");
			
			NewListTextMessage[] items = new NewListTextMessage[l.getLength()];
			for(int j=0;j<l.getLength();j++){
				Element x = (Element)l.item(j);
				items[j] = new NewListTextMessage();
				items[j].setId(XMLHelper.getL(x, "id"));
				items[j].setMid(XMLHelper.getL(x, "mid"));
				items[j].setTime(XMLHelper.get(x, "time"));
				items[j].setTitle(XMLHelper.get(x, "ntitle"));
				items[j].setInfo(XMLHelper.get(x, "mname"));
			}
			setNews(i+1,items);
		}
	}
	
	private void reqImg(){
		int isad=0;
		String url = "http://wap.newsportal.example/integration/newsPicRead.html" +
				"?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5" +
				"&ua=sonyericssonk800&nids=-1&ps=2" +
				"&isOne=n&nid="+mId+"&isad="+isad
				+"&uid=" +
			AndroidApplication.Instance().getSet_prefs().getLong("USER_ID",0)+
			"&version=2.0.8&phone=-1&jct=3&cv=4";
		HttpMessage httpMessage = new HttpMessage(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData,
					DataInputStream dis) throws IOException {
				// This reply counts a status of 0 as success, unlike the other replies here. It is
				// followed by an ignored int, an image count, and then a length and that many
				// bytes for each image.
				int succ = dis.readInt();
				if(succ == 0){
					dis.readInt();
					int count = dis.readInt();
					if(imgViews != null)
					for(int i=0;i<imgViews.length && i<count;i++){
						int len = dis.readInt();
						// An entry with length 0 or less has no bytes, so nothing is read for it
						// and its placeholder stays.
						if(len>0){
							byte[] imgData = readBytes(dis, len);
							Bitmap bm = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
							if(imgViews[i] != null){
								imgViews[i].setImageBitmap(bm);
							}
						}
					}
				}
			}
		});
		httpMessage.send();
		
	}

	/**
	 * Reads in chunks of at most 8192 bytes until len bytes are gathered or the stream ends, so a
	 * short stream gives a shorter array. For example, len 20000 is read as 8192, 8192 and 3616.
	 */
	private static byte[] readBytes(DataInputStream dis, int len) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while(bos.size() < len){
			int n = dis.read(buf, 0, Math.min(buf.length, len - bos.size()));
			if(n == -1){
				break;
			}
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	@Override
	public void onTopViewClick(int index) {
		switch(index){
		case 0:
			// The dialog is null until setData has run, so a close before the data arrives does
			// nothing.
			if(mDialog != null){
				mDialog.dismiss();
			}
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		default:
			break;
		}
	}
}
