/*
 * Fetches a paged list over HTTP and shows it in a full-screen dialog whose content is a ReadList
 * view: a top bar, a one-item tab, and a scrolling area with a paging bar above one row per item.
 * Two static entry points build the request, one for the magazines under a media sort and one for
 * the articles of a past issue. On a 200 or 201 response, each parses XML, builds a fresh
 * ReadList, stores the requested item on it and calls the matching fill method. The fill methods
 * read the page counts, rebuild the paging bar and rows, and show the dialog. Every page change,
 * from the paging bar or the top bar, calls an entry point again with the same item and the target
 * page, so each page appears as a new ReadList in its own dialog.
 */
package com.torvenia.android.ui.core.components.readView.magazine;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.torvenia.android.db.message.NewListTextMessage;
import com.torvenia.android.ui.core.components.list.NewsImageView;
import com.torvenia.android.ui.core.components.readView.control.MyTab;
import com.torvenia.android.ui.core.components.readView.control.TopView;
import com.torvenia.android.ui.core.components.readView.news.ReadNews;
import com.torvenia.android.util.XMLHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds no list data after construction; the constructor only lays out the title bar, the tab and
 * an empty scroll area, and setData or setHistoryData fills it.
 */
public class ReadList extends LinearLayout implements TopView.OnTopViewClickListener {
	private Context context;
	/**
	 * Both are overwritten from the response by the fill methods; every paging handler compares
	 * against them to decide whether an earlier or later page exists.
	 */
	private int totalPages = 0;//总页数
	private int curPage = 1;//当前第几页
	/**
	 * Set per list by the entry point that built it: its paging controls send that entry point's
	 * request, and its rows open articles (history) or magazines.
	 */
	private boolean isHistory = false;
	/**
	 * The item this list was requested for. The paging handlers pass it back to the entry point,
	 * so every page of one list uses the same sort id, or the same issue id and magazine id.
	 */
	private NewListTextMessage mItem;
	/**
	 * This is static and set only in toHistoryListPage, for the URL it builds.
	 */
	private static Long mediaID = 0L;//只传历史报刊回来的ID，方便传到ReadNews，不然在ReadNews中要判断很麻烦
	/**
	 * Written by setData from the id passed in; nothing shown here reads it.
	 */
	private Long mediaSortId = 0L;
	/**
	 * Public and static, so it is shared by all lists; a click on a magazine row sets it to true.
	 */
	public static boolean isToMediaInfo = true;
	/**
	 * Vertical container inside scrollV. Each fill method clears and refills it, with the paging
	 * bar first and then the rows.
	 */
	private LinearLayout scrollLayout;
	private ScrollView scrollV;
	private TextView txtvPrePage,txtvNextPage,txtvCurrPageInfo;
	private EditText editToPage;
	private LinearLayout nextPreLayout;
	private static final int TxtFontSize = 18;
	private TopView titleLayout;
	private MyTab myTitleTab;
	private int onePageCount = 0;
	
	/**
	 * Full-screen dialog that shows this view; a fill method creates it the first time it runs on
	 * this ReadList.
	 */
	private Dialog dialog;
	
	/**
	 * Adds the top bar, then a tab holding only tabTitle, then the scroll view, so that order is
	 * top to bottom on screen.
	 */
	public ReadList(Context context,String tabTitle) {
		super(context);
		this.context = context;

		scrollLayout = new LinearLayout(context);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		scrollLayout.setPadding(7, 0, 7, 0);
		
		scrollV = new ScrollView(context);
		// scrollLayout is the only direct child here, because a ScrollView holds one child and all
		// rows go into that container.
		scrollV.addView(scrollLayout);
		
		txtvPrePage = new TextView(context);
		txtvPrePage.setBackgroundResource(R.drawable.button);
	
		txtvNextPage = new TextView(context);
		txtvNextPage.setBackgroundResource(R.drawable.button);
		
		// The two paging buttons are fixed at 30 pixels high and as wide as their text.
		txtvPrePage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,30));
		txtvPrePage.setPadding(5, 0, 5, 0);
		txtvNextPage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,30));
		txtvNextPage.setPadding(5, 0, 5, 0);
		
		txtvPrePage.setGravity(Gravity.CENTER);
		txtvNextPage.setGravity(Gravity.CENTER);
		
		txtvCurrPageInfo = new TextView(context);
		txtvCurrPageInfo.setPadding(5, 0, 5, 0);
		txtvCurrPageInfo.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
		editToPage = new EditText(context);
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.LTGRAY);
		
		// createTitle adds the top bar to this view, so it must run before the tab and scroll view
		// are added to sit above them.
		createTitle();
		//创建tab
		LinearLayout tabView = new LinearLayout(context);
		tabView.setGravity(Gravity.CENTER_HORIZONTAL);
		myTitleTab = new MyTab(context);
		myTitleTab.createTabItem(new String[]{tabTitle});
		tabView.addView(myTitleTab);
		this.addView(tabView);
						
		this.addView(scrollV);
		
	}
	//根据媒体分类下媒体列表进来获取指定期数
	public static void toMediaNewsListPage(Context context,final NewListTextMessage item,int curPage){
		// Requests page curPage of the magazines in the sort whose id is item's id, with the user
		// id read from saved preferences (0 when none is stored). The spinner is shown just before
		// sending and is dismissed whatever response code reaches the listener.
		Log.e("app", "toMediaNewsListPage");
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("网络传输中，请您稍后……");
		long mmSortId = item.getId();
		
		HttpMessage h = new HttpMessage();
		String url = "http://wap.portal.example/integration/getMediasBySortId.html?lid=0&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&sortId="
			+ mmSortId
			+ "&bps=0&p="
			+ curPage
			+ "&uid="
			+ AndroidApplication.Instance().getSet_prefs().getLong(
					"USER_ID", 0) + "&version=2.30.0&phone=&jct=3";
		h.setUrl(url);
		
		h.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
				// Only 200 and 201 are parsed, and any other code is logged and closes the spinner.
				if (httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
					try {
						progressDialog.dismiss();
						Log.i("app", "receiveSuccessfull - toMediaNewsListPage");
						InputStream is = httpData.getInputStream();
						DataInputStream dis = new  DataInputStream(is);
						// The body starts with two ints: a success flag that must be 1, then a
						// flag that is 1 when the XML after it is gzip-compressed.
						int suc = dis.readInt();
						if(suc==1){
							int isZip  = dis.readInt();
							Element root = null;
							if (isZip == 1) {
								// The gzip stream wraps the same data stream, and the finally
								// block closes it even when parsing throws.
								GZIPInputStream zis = new GZIPInputStream(dis);
								try {
									root = XMLHelper.getXML(zis);
								} finally {
									zis.close();
								}
							} else {
								root = XMLHelper.getXML(dis);
							}
							
							// A new view is built for each response, and setData puts it in a
							// dialog of its own, so the list from which paging started is not
							// closed.
							ReadList rl = new ReadList(context,item.getTitle());
							rl.mItem = item;
							rl.setData(context,root,item.getId(),item.getTitle());
						}else{
							// Any flag other than 1 shows a network error toast, and no list is
							// built.
							Toast.makeText(context, "网络异常！", Toast.LENGTH_LONG).show();
						}
						dis.close();
						
					} catch (IOException e) {
						Log.e("app", ""+httpData.getResponseCode(),e);
						e.printStackTrace();
					}
				} else {
					progressDialog.dismiss();
					Log.e("app", "code:" + httpData.getResponseCode());
				}
			}
		});
		progressDialog.show();
		MsgManager.getInstance().sendMessage(h);
	}
	
	//根据历史报刊进来获取指定期数
	public static void toHistoryListPage(Context context,NewListTextMessage item,int nextPageNum){
		// Requests page nextPageNum of one issue's article list, sending the item's id as niid and
		// its magazine id as mid, which is also kept in the static mediaID. The progress handling
		// matches the sort listing.
		Log.e("app", "toMediaNewsListPage");
		final ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("网络传输中，请您稍后……");
		long niid = item.getId();
		mediaID = item.getMid();
		HttpMessage h = new HttpMessage();
		String url = "http://wap.portal.example/integration/getMediaNewsPageList.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&mid="
			+ mediaID
			+ "&pageNum="
			+ nextPageNum
			+ "&niid="
			+ niid
			+ "&uid="
			+ AndroidApplication.Instance().getSet_prefs().getLong(
					"USER_ID", 0) + "&version=2.30.0&phone=&jct=3";
		h.setUrl(url);
		
		h.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dataIs) throws IOException {
				if (httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {
					try {
						progressDialog.dismiss();
						Log.i("app", "receiveSuccessfull - toHistoryListPage");
						InputStream is = httpData.getInputStream();
						DataInputStream dis = new  DataInputStream(is);
						// Unlike the sort listing, this body has no leading flags and is parsed
						// straight as plain XML.
						Element root = XMLHelper.getXML(dis);
						ReadList rl = new ReadList(context,item.getTitle());
						rl.mItem = item;
						// isHistory and mItem are read later, when a paging control or row is
						// clicked, to choose this history entry point and its item again.
						rl.isHistory = true;
						rl.setHistoryData(context,root);
						dis.close();
						
					} catch (IOException e) {
						Log.e("app", ""+httpData.getResponseCode(),e);
						e.printStackTrace();
					}
				} else {
					progressDialog.dismiss();
					Log.e("app", "code:" + httpData.getResponseCode());
				}
			}
		});
		progressDialog.show();
		MsgManager.getInstance().sendMessage(h);
	}
	/**
	 * Fills a history list from the Newss element: it reads listSize, currPageNum and
	 * totalPageNum, clears the scroll area, rebuilds the paging bar, and adds one row per News
	 * element with its title, content, nmedia source, addDate and picType. It then sets the paging
	 * controls and shows this view in the dialog.
	 */
	private void setHistoryData(Context context,Element root){//页面归属于同期期刊列表
		Element subNode = XMLHelper.getSub(root, "Newss");
		this.onePageCount = XMLHelper.getI(subNode, "listSize");	//每页条数
		this.curPage = XMLHelper.getI(subNode, "currPageNum");//现第几页
		this.totalPages = XMLHelper.getI(subNode, "totalPageNum");//一共几页
			
		// Clearing first also detaches the paging bar, so createNextPreLayout can add it again;
		// adding a view that still has a parent throws.
		if(scrollLayout!=null)
			scrollLayout.removeAllViews();
		
		createNextPreLayout();
		
		NodeList nodeList = subNode.getElementsByTagName("News");
		int listCount = nodeList.getLength();
		int id=-1;
		String title = null;		 
		String content = null;	
		String source = null;
		String time = null;
		int picType = 0;
		for(int i = 0;i<listCount;i++){
			Element itemElement = (Element)nodeList.item(i);
			
			id = XMLHelper.getI(itemElement, "id");
			title = XMLHelper.get(itemElement, "Title");
			content = XMLHelper.get(itemElement, "Content");
			source = XMLHelper.get(itemElement, "nmedia");
			time = XMLHelper.get(itemElement, "addDate");
			picType = XMLHelper.getI(itemElement, "picType");
						
			// nmedia fills the source slot, so it becomes the row tag and the text before the
			// date; a picType of 1 adds a thumbnail.
			addItem(id,picType,title,content, source,time);
		}
		
		// A ReadList reaches this point straight after construction, so this creates its dialog,
		// which has no title bar.
		if(dialog == null){
			dialog = new Dialog(context,android.R.style.Theme_NoTitleBar);
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏软键盘，在setContentView之前执行
		}else{
			dialog.dismiss();
		}
		
		// Worked case for totalPages 5: curPage 1 enables only next, 5 enables only prev, and 3
		// enables both. The second and third flags given to setShowBut follow next and prev the
		// same way. With one page, both are disabled and only the first flag is set.
		if(totalPages==1){
			titleLayout.setShowBut(true, false, false, false);
			txtvNextPage.setEnabled(false);
			txtvNextPage.setTextColor(Color.LTGRAY);
			txtvPrePage.setEnabled(false);
			txtvPrePage.setTextColor(Color.LTGRAY);
		}else if(totalPages==2){
			if(curPage==1){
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
			if(curPage==1){
				titleLayout.setShowBut(true, true, false, false);
				txtvNextPage.setEnabled(true);
				txtvNextPage.setTextColor(Color.BLACK);
				txtvPrePage.setEnabled(false);
				txtvPrePage.setTextColor(Color.LTGRAY);
			}else if(curPage==totalPages){
				titleLayout.setShowBut(true, false, true, false);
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
		// Shows the position as current over total, for example 3/5.
		txtvCurrPageInfo.setText(""+curPage+"/"+totalPages);
		// The view becomes dialog content only here, after it is filled, so an empty list is never
		// shown.
		dialog.setContentView(this);
		dialog.show();//在setContentView后面show
	}
	
	//根据媒体分类下媒体列表进来获取指定期数
	private void setData(Context context,Element root, Long mmMediaSortId, String title){
		// Fills a magazine list from the medias element, where np, cp and tp give the page size,
		// current page and page count, and keeps the sort id. The layout and paging steps match
		// setHistoryData.
		Element subNode = XMLHelper.getSub(root, "medias");
		this.onePageCount = XMLHelper.getI(subNode, "np");
		this.curPage = XMLHelper.getI(subNode, "cp");
		this.totalPages = XMLHelper.getI(subNode, "tp");//部分没有页码，都是一页，需要隐藏“下一页”
		this.mediaSortId  = mmMediaSortId;
		
		
		if(scrollLayout!=null)
			scrollLayout.removeAllViews();
		
		createNextPreLayout();
		
		NodeList nodeList = subNode.getElementsByTagName("media");
		String source = null;
		int picType = 0;
		int listCount = nodeList.getLength();	
		int id=-1;
		String name = null;		 
		String content = null;	
		String time = null;
		
		for(int i = 0;i<listCount;i++){
			Element itemElement = (Element)nodeList.item(i);
			
			id = XMLHelper.getI(itemElement, "id");
			name  = XMLHelper.get(itemElement, "name");
			content = XMLHelper.get(itemElement, "front");
			time = XMLHelper.get(itemElement, "addDate");
			
			// The arguments shift here: source is still null and picType 0, so no title line or
			// thumbnail appears. name takes the source slot and becomes the row tag and the text
			// before the date, and front is the body text.
			addItem(id,picType,source,content,name,time);
		}
		if(dialog == null){
			dialog = new Dialog(context,android.R.style.Theme_NoTitleBar);
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏软键盘，在setContentView之前执行
		}else{
			dialog.dismiss();
		}
		
		
		// Same paging states as the history list; a totalPages of 0 falls into the last branch,
		// where curPage 1 enables next, but the next handlers do nothing because 1 < 0 fails.
		if(totalPages==1){
			titleLayout.setShowBut(true, false, false, false);
			txtvNextPage.setEnabled(false);
			txtvNextPage.setTextColor(Color.LTGRAY);
			txtvPrePage.setEnabled(false);
			txtvPrePage.setTextColor(Color.LTGRAY);
		}else if(totalPages==2){
			if(curPage==1){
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
			if(curPage==1){
				titleLayout.setShowBut(true, true, false, false);
				txtvNextPage.setEnabled(true);
				txtvNextPage.setTextColor(Color.BLACK);
				txtvPrePage.setEnabled(false);
				txtvPrePage.setTextColor(Color.LTGRAY);
			}else if(curPage==totalPages){
				titleLayout.setShowBut(true, false, true, false);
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
		txtvCurrPageInfo.setText(""+curPage+"/"+totalPages);
		dialog.setContentView(this);
		dialog.show();//在setContentView后面show
	}
	
	/**
	 * Adds a 49-pixel-high top bar and registers this view for its clicks, which onTopViewClick
	 * handles by index.
	 */
	private void createTitle(){
		titleLayout = new TopView(context, null);
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,49));
		titleLayout.setBackgroundResource(R.drawable.top);
		titleLayout.createTabItem(true, true, true, false, false);
		titleLayout.setOnTopViewClickListener(this);
		this.addView(titleLayout);
	}
	
	/**
	 * Builds the paging bar with previous, next, a current/total label, a number box and a jump
	 * button. The bar, the three text views and the box are fields reused across calls, so the
	 * bar's old children are removed before they are added again; the jump button is made fresh
	 * each call.
	 */
	private void createNextPreLayout() {
		if(nextPreLayout==null){
			nextPreLayout = new LinearLayout(context);
			nextPreLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			nextPreLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
			
			
		}else{
			nextPreLayout.removeAllViews();
		}	
		
		txtvPrePage.setText("上一页");		
		// Highlights on press and acts on release.
		txtvPrePage.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					txtvPrePage.setTextColor(Color.YELLOW);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					txtvPrePage.setTextColor(Color.BLACK);
					 
					// The target page is sent; curPage stays this shown page's own, because the
					// target page comes up as a new ReadList over this one.
					if(curPage>1){
						if(isHistory)
							toHistoryListPage(context,mItem, curPage-1);
						else
							toMediaNewsListPage(context,mItem,curPage-1);
					}
				}
				// Returning true consumes ACTION_DOWN, which keeps ACTION_UP coming to this
				// listener so the release can act.
				return true;
			}
		});
		
		txtvNextPage.setText("下一页");
		txtvNextPage.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					txtvNextPage.setTextColor(Color.YELLOW);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					txtvNextPage.setTextColor(Color.BLACK);
					
					// For example, on page 4 of 4 a release does nothing, and on page 3 of 4 it
					// requests page 4.
					if(curPage<totalPages){						
						if(isHistory)
							toHistoryListPage(context,mItem, curPage+1);
						else
							toMediaNewsListPage(context,mItem,curPage+1);
					}
				}
				
				return true;
			}
		});
		
		// The label is disabled so it takes no input, but it is set to black so it still reads
		// normally.
		txtvCurrPageInfo.setEnabled(false);
		txtvCurrPageInfo.setTextColor(Color.BLACK);
		
		final TextView txtvToPage = new TextView(context);
		// Numeric input limits the keyboard to digits; the jump button reads this text when
		// released.
		editToPage.setInputType(InputType.TYPE_CLASS_NUMBER);		
		editToPage.setNextFocusUpId(0);
		editToPage.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			
			@Override
			public void afterTextChanged(Editable s) {
				// Only greys or enables the jump button. Empty text or a single space leaves its
				// state unchanged, and text that does not parse as a number becomes 0 and so greys
				// it.
				String itemTxt = s.toString();
				if(itemTxt==null || itemTxt.equals("") || itemTxt.equals(" ")){
					
				}
				else{
						Integer toPage;
						try {
							toPage = new Integer(itemTxt.toString());
						} catch (NumberFormatException e) {
							toPage = 0;
						}
						// With curPage 2 and totalPages 4, typing 3 or 4 enables the button, while
						// 2, 5 or 0 greys it.
						if(curPage==toPage || toPage > totalPages || toPage <= 0){//1.为现页 2.超过总页数
							txtvToPage.setEnabled(false);
							txtvToPage.setTextColor(Color.LTGRAY);
						}else{
							txtvToPage.setEnabled(true);
							txtvToPage.setTextColor(Color.BLACK);
						}					
					}
				
			}
		});
		
		txtvToPage.setText("跳转");
		txtvToPage.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtvToPage.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN)
					txtvToPage.setTextColor(Color.YELLOW);
				if(event.getAction()==MotionEvent.ACTION_UP){
					txtvToPage.setTextColor(Color.BLACK);
				
					// Reads the box on release; unlike the watcher, this range check lets the
					// current page through, so that page is requested again.
					String toPageTxt = editToPage.getText().toString().trim();
					if(toPageTxt.length() > 0){
						int toPage = new Integer(toPageTxt);
						
						//只跳转到有效页码
						if(toPage > 0 && toPage <= totalPages){
							if(isHistory)
								toHistoryListPage(context,mItem, toPage);
							else
								toMediaNewsListPage(context,mItem,toPage);
						}
					}
				}
				return true;
			}
		});
		
		
    	
    	// The bar shows its children left to right in this order.
    	nextPreLayout.addView(txtvPrePage);
    	nextPreLayout.addView(txtvNextPage);
    	nextPreLayout.addView(txtvCurrPageInfo);
    	nextPreLayout.addView(editToPage);
    	nextPreLayout.addView(txtvToPage);
    	
		// Added right after the scroll area was cleared, so the bar sits above every row.
		scrollLayout.addView(nextPreLayout);
	}
	
	/**
	 * Appends one row to scrollLayout: an optional title line, a line with an optional 80 by 80
	 * thumbnail (type 1) beside the content, a "source [time]" line and a 1-pixel divider. The
	 * row's view id is the item id, and the click handler reads it back from the view.
	 */
	private void addItem(int id,int type,String title,String content,String source,String time){
		LinearLayout itemlayout = new LinearLayout(context);
		itemlayout.setOrientation(LinearLayout.VERTICAL);
		itemlayout.setId(id);
		// The tag holds the same text passed as source, which the magazine branch of the click
		// handler also uses.
		itemlayout.setTag(source);
		
		LinearLayout txtLayout = new LinearLayout(context);
		txtLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		if(title!=null){
			TextView txtv = new TextView(context);
			txtv.setTextColor(Color.BLACK);
			txtv.setTextSize(16.0F);
			txtv.setEnabled(false);
			txtv.setText(title);
			itemlayout.addView(txtv);
		}
		
		if(type == 1){
			NewsImageView imgv = new NewsImageView(context);
			imgv.setEnabled(false);
			// The thumbnail is looked up by the item id, so rows without type 1 skip this lookup.
			imgv.setNewsImg(id);
			imgv.setLayoutParams(new LinearLayout.LayoutParams(80,80));
			txtLayout.addView(imgv);
		}
		TextView txttv = new TextView(context);
		txttv.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txttv.setTextSize(16.0F);		
		txttv.setText(content);
		txtLayout.addView(txttv);
		itemlayout.addView(txtLayout);
		
		itemlayout.setBackgroundResource(R.drawable.list_item_selector);
		
		TextView txtSource = new TextView(context);
		txtSource.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtSource.setText(source + " [" + time + "]");
		txtSource.setTextSize(16.0F);
		txtSource.setEnabled(false);
		itemlayout.addView(txtSource);
		
		itemlayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A history list opens the article in ReadNews with its issue's magazine id. A
				// magazine list opens ReadMagazine for this item's tag and id, resets the public
				// static switch to true, and closes this list.
				if(isHistory){
					ReadNews.toNewsPage(context, v.getId(),mItem.getMid(),1,-100);

				}else{
					new ReadMagazine(context,new String[]{source},v.getId());
					isToMediaInfo = true;
					dialog.dismiss();
				}
				
			}
		});
		
		// One-pixel divider, full width, drawn under each row.
		ImageView imgvLine = new ImageView(context);
		imgvLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,1));
		imgvLine.setEnabled(false);
		imgvLine.setBackgroundResource(R.drawable.listtab);
		itemlayout.addView(imgvLine);
		
		scrollLayout.addView(itemlayout);
	}

	/**
	 * Index 0 closes only this list's dialog. Indexes 1 and 2 go to the next and previous page
	 * with the same bounds checks as the paging bar buttons, so nothing happens past either end.
	 */
	@Override
	public void onTopViewClick(int index) {
		switch(index){
		case 0://Back
			dialog.dismiss();
			break;
		case 2://prev
			if(curPage>1){
				if(isHistory)
					toHistoryListPage(context,mItem, curPage-1);
				else
					toMediaNewsListPage(context,mItem,curPage-1);
			}
			break;
		case 1://next
			if(curPage<totalPages){						
				if(isHistory)
					toHistoryListPage(context,mItem, curPage+1);
				else
					toMediaNewsListPage(context,mItem,curPage+1);
			}
			break;
		}
	}
}
