/*
 * Shows a paged ranking list in a full-screen dialog. The constructor builds a title bar, one tab,
 * a paging row and a scrolling item area, then shows the dialog and requests page 1. toPage sends
 * an HTTP request, and its listener parses the framed, optionally gzipped XML reply and passes it
 * to setData. setData stores the current and total page, enables the paging controls and appends
 * one clickable row per record. Every page change clears the item area before calling toPage,
 * because setData only appends; mCurPage and mPageCount are shared by all the paging handlers.
 */
package com.torvenia.android.ui.core.components.readView.story;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ReadMoreList extends LinearLayout implements com.torvenia.android.ui.core.components.readView.control.TopView.OnTopViewClickListener{
	/**
	 * 1-based page on screen; paging handlers change it before the request is sent, and the cp
	 * value from the reply then overwrites it.
	 */
	private int mCurPage=1;
	/**
	 * Total pages from the tp value; starting at 1 blocks paging forward until the first reply
	 * arrives.
	 */
	private int mPageCount=1;
	private Context context;
	private Dialog dialog=null;
	private MyTab myTitleTab;
	private static final int TxtFontSize=18;
	private TopView titleLayout;
	private LinearLayout nextPreLayout;
	private LinearLayout scrollLayout;
	private ScrollView scrollV;
	/**
	 * Sent with every request and used by setData to choose the XML section to read.
	 */
	private int rankType;
	private TextView txtvNextPage;
	private TextView txtvPrePage;
	private TextView txtvCurrPageInfo;
	private EditText editToPage;
	/**
	 * Creating the view also shows the dialog and starts the network request for page 1, so no
	 * further call is needed to display it.
	 */
	public ReadMoreList(Context context,String tabTitle,int rankType) {
		super(context);
		this.context=context;
		this.rankType=rankType;
		txtvPrePage =new TextView(context);
		txtvNextPage =new TextView(context);
		txtvPrePage.setBackgroundResource(R.drawable.button);
		txtvNextPage.setBackgroundResource(R.drawable.button);
		
		txtvPrePage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 30));
		txtvNextPage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 30));
		txtvPrePage.setGravity(android.view.Gravity.CENTER);
		txtvNextPage.setGravity(android.view.Gravity.CENTER);
		
		txtvCurrPageInfo=new TextView(context);
		editToPage=new EditText(context);
		scrollLayout=new LinearLayout(context);
		scrollLayout.setPadding(7, 0, 7, 0);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		scrollV=new ScrollView(context);
		scrollV.addView(scrollLayout);
		
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.LTGRAY);
		createTitle();
		myTitleTab=new MyTab(context);
		myTitleTab.createTabItem(new String[]{tabTitle});
		addView(myTitleTab);
		createNextPreLayout();
		addView(scrollV);
		if(dialog==null){
			dialog=new Dialog(context,android.R.style.Theme_NoTitleBar);
			// Keeps the keyboard hidden when the dialog opens, even though the jump field can take
			// focus.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

		}
		dialog.setContentView(this);
		dialog.show();
		// Runs after show, so the progress bar and rows appear inside the visible dialog.
		toPage(1);
	}
	
	/**
	 * 跳转页
	 * @param index
	 */
	private void toPage(int index) {
		// The request URL carries the page index, rankType and the stored USER_ID preference (0
		// when absent); the reply is handled later in the listener.
		HttpMessage httpMessage=new HttpMessage();
		String url = "http://wap.goonews.cn/integration/getNovelRanking.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&p="+index+"&rankType="+rankType+"&uid=" + AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0) + "&version=2.0.8&phone=-1&jct=3&cv=4";
		httpMessage.setUrl(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener(){
			public void receiveSuccessfull(HttpData httpData,
					DataInputStream dataIs) throws IOException {
				// Only 200 and 201 are parsed; any other code just hides the progress bar and logs
				// the code.
				if(httpData.getResponseCode()==200||httpData.getResponseCode()==201){
					try{
					android.util.Log.i("app", "receiveSuccessfull - story more list");
					titleLayout.ShowProgressBar(false);
					InputStream is=httpData.getInputStream();
					DataInputStream dis = new DataInputStream(is);
					//解析xml
					int suc=dis.readInt();
					Element root;
					if(suc==1){
						//是否是gzip数据
						int zipFlag=dis.readInt();
						if (zipFlag==1) {
							// The gzip stream wraps dis, so decompression starts right after the
							// two header ints; closing it in finally releases it even when parsing
							// throws.
							GZIPInputStream zis = new GZIPInputStream(dis);
							try {
								root = XMLHelper.getXML(zis);
							} finally {
								zis.close();
							}
						} else {
							root = XMLHelper.getXML(dis);
						}
			
						// Rows are appended, so every caller of toPage must clear scrollLayout
						// first.
						setData(context, root,rankType);
					}else{
						Toast.makeText(context, "网络异常!", Toast.LENGTH_LONG).show();
					}
					dis.close();
					}catch(IOException ioe){
						// A read or parse failure is only logged, and the rows stay empty; the
						// progress bar was already hidden at the top of the try block.
						Log.e("app", ""+httpData.getResponseCode(), ioe);
						ioe.printStackTrace();
					}
				}else{
					titleLayout.ShowProgressBar(false);
					Log.e("app", "code:"+httpData.getResponseCode());
				}
			}
		});
		// The bar is hidden again in the listener once the reply arrives.
		titleLayout.ShowProgressBar(true);
		MsgManager.getInstance().sendMessage(httpMessage);
	}
	
	/**
	 * 根据返回的xml设置翻页状态和列表项
	 * @param result
	 * @param node
	 * @param rankType
	 */
	protected void setData(Context result,Element node,int rankType) {
		String top;
		// A rankType of -1 reads the novels element, and every other value reads recommends.
		if (rankType==-1) {
			top="novels";
		}else {
			top="recommends";
		}
		Element sub = XMLHelper.getSub(node, top);
		// These values replace whatever page the paging handlers set before the request.
		mCurPage = XMLHelper.getI(sub, "cp");
		mPageCount = XMLHelper.getI(sub, "tp");
		
		//控制上一页下一页
		if(mPageCount==1){
			titleLayout.setShowBut(true,false, false, false);
			txtvNextPage.setEnabled(false);
			txtvNextPage.setTextColor(Color.LTGRAY);
			txtvPrePage.setEnabled(false);
			txtvPrePage.setTextColor(Color.LTGRAY);
		}
		else if(mPageCount==2){
			if(mCurPage==1){
				titleLayout.setShowBut(true, true, false, false);
				txtvNextPage.setEnabled(true);
				txtvNextPage.setTextColor(Color.BLACK);
				txtvPrePage.setEnabled(false);
				txtvPrePage.setTextColor(Color.LTGRAY);
			}else{
				titleLayout.setShowBut(true, false, true, false);
				txtvNextPage.setEnabled(false);
				txtvNextPage.setTextColor(Color.LTGRAY);
				txtvPrePage.setEnabled(true);
				txtvPrePage.setTextColor(Color.BLACK);
			}
		}else{
			if(mCurPage==1){
				titleLayout.setShowBut(true, true, false, false);
				txtvNextPage.setEnabled(true);
				txtvNextPage.setTextColor(Color.BLACK);
				txtvPrePage.setEnabled(false);
				txtvPrePage.setTextColor(Color.LTGRAY);
			}else if(mCurPage==mPageCount){
				titleLayout.setShowBut(true,false,true,false);
				txtvNextPage.setEnabled(false);
				txtvNextPage.setTextColor(Color.LTGRAY);
				txtvPrePage.setEnabled(true);
				txtvPrePage.setTextColor(Color.BLACK);
			}else{
				titleLayout.setShowBut(true, true, true, false);
				txtvNextPage.setEnabled(true);
				txtvNextPage.setTextColor(Color.BLACK);
				txtvPrePage.setEnabled(true);
				txtvPrePage.setTextColor(Color.BLACK);
			}
		}
		txtvCurrPageInfo.setText(mCurPage + "/" + mPageCount);
		//设置列表项
		NodeList list = sub.getElementsByTagName("record");
		int n=list.getLength();
		for (int i = 0; i < n; i++) {
			Element x = (Element) list.item(i);
			String name = XMLHelper.get(x, "name");
			final long id = XMLHelper.getI(x, "id");
			LinearLayout v=createItem(id, name, null);
			scrollLayout.addView(v);
		}
	}
	
	/**
	 * Appends rows from parallel arrays without clearing; iconTitle and detail must be at least as
	 * long as id.
	 */
	public void setListItem(int[] id,String[] iconTitle,String[] detail){
		int n=id.length;
		for (int i = 0; i < n; i++) {
			scrollLayout.addView(createItem(id[i],iconTitle[i],detail[i])); 
		}
	}
	
	private void createTitle() {
		// This view registers as the title bar listener, so its presses arrive in onTopViewClick.
		// titleLayout must exist before toPage runs, since toPage toggles its progress bar.
		titleLayout=new TopView(context, null);
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 49));
		titleLayout.setBackgroundResource(R.drawable.top);
		titleLayout.createTabItem(true,false,false,false,false);
		titleLayout.setOnTopViewClickListener(this);
		addView(titleLayout);
	}
	
	private void createNextPreLayout(){
		nextPreLayout=new LinearLayout(context);
		nextPreLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		txtvPrePage.setText("上一页");
		// ACTION_DOWN turns the text yellow, and ACTION_UP restores black and steps back one page
		// unless already on page 1. Returning true consumes the gesture so ACTION_UP still
		// arrives.
		txtvPrePage.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					txtvPrePage.setTextColor(Color.YELLOW);
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
					txtvPrePage.setTextColor(Color.BLACK);
					if(mCurPage>1){
						mCurPage--;
						scrollLayout.removeAllViews();
						toPage(mCurPage);
					}
				}
				return true;
			}
			
		});
		
		txtvNextPage.setText("下一页");
		// Same pattern as the previous button, stepping forward while mCurPage is below
		// mPageCount.
		txtvNextPage.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					txtvNextPage.setTextColor(Color.YELLOW);
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
					txtvNextPage.setTextColor(Color.BLACK);
					if(mCurPage<mPageCount){
						mCurPage++;
						scrollLayout.removeAllViews();
						toPage(mCurPage);
					}
				}
				return true;
			}	
		});
		
		txtvCurrPageInfo.setEnabled(false);
		txtvCurrPageInfo.setTextColor(Color.BLACK);
		
		final TextView txtvToPage=new TextView(context);
		editToPage.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		// Only enables or greys the jump button; the tap handler reads the text again. Example:
		// with 5 pages on page 2, typing 2, 0, 6 or a non-number greys it, and typing 4 enables
		// it; empty text leaves it unchanged.
		editToPage.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				String str=s.toString();
				if(str!=null&&!str.equals("")&&!str.equals(" ")){
					int page;
					try{
						page=new Integer(str.toString());
					}catch(NumberFormatException e){
						page=-1;
					}
					if(mCurPage==page||page>mPageCount||page<=0){
						txtvToPage.setEnabled(false);
						txtvToPage.setTextColor(Color.LTGRAY);
					}else{
						txtvToPage.setEnabled(true);
						txtvToPage.setTextColor(Color.BLACK);
					}
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			
		});
		txtvToPage.setText("跳转");
		txtvToPage.setTextColor(Color.BLACK);
		txtvToPage.setOnTouchListener(new View.OnTouchListener(){

			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					txtvToPage.setTextColor(Color.YELLOW);
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
					txtvToPage.setTextColor(Color.BLACK);
					// Trimmed text is checked for emptiness first, and a page above mPageCount is
					// ignored.
					String text = editToPage.getText().toString().trim();
					//输入框为空时不跳转
					if (text.length() > 0) {
						int page = new Integer(text);
						if (page<=mPageCount) {
							mCurPage = page;
							scrollLayout.removeAllViews();
							toPage(mCurPage);
						}
					}
				}
				return true;
			}
		});
		nextPreLayout.addView(txtvPrePage);
		nextPreLayout.addView(txtvNextPage);
		nextPreLayout.addView(txtvCurrPageInfo);
		nextPreLayout.addView(editToPage);
		nextPreLayout.addView(txtvToPage);
		addView(nextPreLayout);
	}
	
	/**
	 * A row holds an icon and title above a 1-pixel divider; a tap turns the title yellow and
	 * opens the novel page for id through ReadStory.toNovelPage.
	 */
	private LinearLayout createItem(final long id,String iconTitle,String itemDetail){
		LinearLayout itemLayout=new LinearLayout(context);
		itemLayout.setPadding(0, 2, 0, 2);
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout iconInfoLayout=new LinearLayout(context);
		iconInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
		ImageView imgIcon=new ImageView(context);
		imgIcon.setPadding(3, 0, 3, 0);
		imgIcon.setBackgroundResource(R.drawable.story_title);
		
		final TextView txtItemTitleDetali=new TextView(context);
		txtItemTitleDetali.setTextColor(context.getResources().getColor(R.color.text_color));
		txtItemTitleDetali.setTextSize(TxtFontSize);
		txtItemTitleDetali.setEnabled(false);
		txtItemTitleDetali.setText(iconTitle);
		iconInfoLayout.addView(imgIcon);
		iconInfoLayout.addView(txtItemTitleDetali);
		itemLayout.addView(iconInfoLayout);
		
		ImageView imgvLine=new ImageView(context);
		imgvLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,1));
		imgvLine.setBackgroundResource(R.drawable.listtab);
		itemLayout.addView(imgvLine);
		
		itemLayout.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				txtItemTitleDetali.setTextColor(Color.YELLOW);
				ReadStory.toNovelPage(context,id);
			}	
		});
		return itemLayout;
	}
	
	/**
	 * Index 0 closes the dialog, 1 moves to the next page and 2 to the previous, using the same
	 * bounds as the text buttons; any other index does nothing.
	 */
	public void onTopViewClick(int index) {
		switch (index) {
		case 0:
			dialog.dismiss();
			break;
		case 1:
			if(mCurPage<mPageCount){
				mCurPage++;
				scrollLayout.removeAllViews();
				toPage(mCurPage);
			}
			break;
		case 2:
			if(mCurPage>1){
				mCurPage--;
				scrollLayout.removeAllViews();
				toPage(mCurPage);
			}
			break;
		default:
			break;
		}
		
	}
}
