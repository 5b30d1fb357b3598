/*
 * Shows a full-screen dialog that lists magazines fetched page by page from one of two HTTP
 * endpoints, chosen by the type passed to the constructor. The constructor builds the views, shows
 * the dialog and requests page 1. Each response parses an XML body, overwrites the current and
 * total page counts, enables or disables the paging controls, appends one row per media element
 * and keeps the paging bar as the last child of the list. The previous, next and jump controls and
 * the top view's buttons all clear the list and request another page, so curPage, totalPages and
 * requestType are state shared by every handler.
 */
package com.torvenia.android.ui.core.components.readView.magazine;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import org.w3c.dom.NodeList;

/**
 * Serves both as the dialog's content view and as the listener for its own top view's buttons.
 */
public class LatestSortList extends LinearLayout implements TopView.OnTopViewClickListener{



	private TopView titleLayout;
	private Context context;
	private MyTab myTitleTab;
	private ScrollView scrollV;
	private LinearLayout scrollLayout;
	private Dialog dlg;
	private LinearLayout nextPreLayout;

	/**
	 * Stays 0 until the first successful response, so the "curPage < totalPages" checks block
	 * forward paging and every jump until then.
	 */
	private int totalPages=0;
	/**
	 * Handlers change it before a request so their bounds checks see the target page; each
	 * response then replaces it with the server's cp value.
	 */
	private int curPage = 1;
	private TextView txtvPrePage;
	private TextView txtvNextPage;
	private TextView txtvCurrPageInfo;//当前页数
	private EditText editToPage;;//跳转文本框

	/**
	 * Selects the latest-updates endpoint; type_sort selects the ranking endpoint.
	 */
	public static final int type_latest= 0;
	public static final int type_sort= 1;

	/**
	 * The constructor always overwrites this; a type matching neither constant shows an empty
	 * dialog and sends no request.
	 */
	private int requestType = -1;

	public LatestSortList(final Context context,String title,int type){
		super(context);
		this.context = context;
		this.requestType = type;
		this.scrollLayout = new LinearLayout(this.context);
		this.scrollLayout.setOrientation(LinearLayout.VERTICAL);
		this.scrollV = new ScrollView(this.context);
		// scrollLayout is the ScrollView's only child; all rows and the paging bar are added to
		// it, so clearing it clears the whole list.
		this.scrollV.addView(scrollLayout);
		dlg = new Dialog(context,android.R.style.Theme_NoTitleBar);
		// Keeps the soft keyboard hidden when the dialog opens, even though the paging bar holds
		// an edit field.
		dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.txtvPrePage = new TextView(context);
		this.txtvNextPage = new TextView(context);
		this.txtvCurrPageInfo = new TextView(context);
		this.editToPage = new EditText(context);

		this.setOrientation(VERTICAL);
		this.setBackgroundColor(Color.LTGRAY);

		// Must run first so the title bar is the top child, and because both request methods call
		// titleLayout.ShowProgressBar.
		createTitle();
		LinearLayout tabLayout = new LinearLayout(this.context);
		tabLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		myTitleTab = new MyTab(this.context);
		myTitleTab.createTabItem(new String[]{title});
		tabLayout.addView(myTitleTab);


		this.addView(tabLayout);
		this.addView(scrollV);

		// The dialog is shown before the first request so the progress bar appears on a visible
		// title bar.
		dlg.setContentView(this);
		dlg.show();



		switch(this.requestType){
		case LatestSortList.type_latest:
			requestLatestList(1);
			break;
		case LatestSortList.type_sort:
			requestSortList(1);
			break;
		}

	}



	/**
	 * Fixed 49-pixel-high bar; registering this as listener routes its button presses to
	 * onTopViewClick by index.
	 */
	private void createTitle(){
		titleLayout = new TopView(this.context,null);
		titleLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 49));
		titleLayout.setBackgroundResource(R.drawable.top);
		titleLayout.createTabItem(true,true,true,false,false);
		titleLayout.setOnTopViewClickListener(this);
		this.addView(titleLayout);
	}

	/**
	 * Reuses the field's instance when one exists; the five controls are added in order: previous,
	 * next, page info, page field, jump.
	 */
	private void createNextPreLayout(){
		if(nextPreLayout==null){
			nextPreLayout = new LinearLayout(this.context);
			nextPreLayout.setOrientation(LinearLayout.HORIZONTAL);
		}else
			nextPreLayout.removeAllViews();
		txtvPrePage.setText("上一页");
		txtvPrePage.setBackgroundResource(R.drawable.button);
		txtvPrePage.setGravity(Gravity.CENTER);

		// Returning true consumes the whole gesture, so colour changes give press feedback and the
		// page change happens only on ACTION_UP.
		txtvPrePage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					txtvPrePage.setTextColor(Color.YELLOW);
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
					txtvPrePage.setTextColor(Color.BLACK);
					// On page 1 the release does nothing; on page 3 it sets curPage to 2, clears
					// the list and requests page 2.
					if(curPage>1){
						curPage--;
						switch(requestType){
						case LatestSortList.type_latest:
							scrollLayout.removeAllViews();
							requestLatestList(curPage);
							break;
						case LatestSortList.type_sort:
							scrollLayout.removeAllViews();
							requestSortList(curPage);
							break;
						}
					}
				}
				return true;
			}
		});
		txtvNextPage.setText("下一页");
		txtvNextPage.setBackgroundResource(R.drawable.button);
		txtvNextPage.setGravity(Gravity.CENTER);
		txtvNextPage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					txtvNextPage.setTextColor(Color.YELLOW);
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
					txtvNextPage.setTextColor(Color.BLACK);
					// With totalPages still 0 before any response this never passes; on page 4 of
					// 4 it also does nothing.
					if(curPage<totalPages){
						curPage++;
						switch(requestType){
						case LatestSortList.type_latest:
							scrollLayout.removeAllViews();
							requestLatestList(curPage);
							break;
						case LatestSortList.type_sort:
							scrollLayout.removeAllViews();
							requestSortList(curPage);
							break;
						}
					}
				}
				return true;
			}
		});

		txtvCurrPageInfo.setEnabled(false);
		txtvCurrPageInfo.setTextColor(Color.BLACK); 

		// Local view captured by the text watcher, which greys it out, and by its own touch
		// listener, which performs the jump.
		final TextView txtvToPage = new TextView(context);
		editToPage.setInputType(InputType.TYPE_CLASS_NUMBER);
		editToPage.setNextFocusUpId(0);

		editToPage.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String cur = s.toString();
				// Empty or single-space input leaves the jump control in its previous state.
				if(cur!=null&&!cur.equals("")&&!cur.equals(" ")){
					int intCur;
					try{
						// Text too long for an int throws NumberFormatException and becomes -1,
						// which the check below treats as invalid.
						intCur = new Integer(cur.toString()).intValue();
					}catch(NumberFormatException e){
						intCur = -1;
					}
					// With curPage 2 and totalPages 4, typing "2", "5" or "0" disables the jump
					// control; "3" enables it.
					if(curPage==intCur||intCur>totalPages||intCur<=0){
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
		txtvToPage.setTextColor(Color.BLACK); 
		txtvToPage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					txtvToPage.setTextColor(Color.YELLOW);
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
					txtvToPage.setTextColor(Color.BLACK);
					// Trimmed so surrounding spaces do not count as input.
					String toPageText = editToPage.getText().toString().trim();
					// nothing entered yet, nothing to jump to
					if(toPageText.length()==0){
						return true;
					}
					int toPage = new Integer(toPageText).intValue();
					// Same range rule as the watcher: with curPage 2 of 4, entering 4 sets curPage
					// to 4, clears the list and requests page 4.
					if(toPage!=curPage&&toPage>=1&&toPage<=totalPages){
						curPage = toPage;
						switch(requestType){
						case LatestSortList.type_latest:
							scrollLayout.removeAllViews();
							requestLatestList(curPage);
							break;
						case LatestSortList.type_sort:
							scrollLayout.removeAllViews();
							requestSortList(curPage);
							break;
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
		// The bar is placed after the rows already added by the response that created it.
		scrollLayout.addView(nextPreLayout);
	}

	private void requestLatestList(int page){
		// Page number and the stored USER_ID preference (0 when absent) are appended to a fixed
		// query string.
		String url = "http://wap.news-portal.example/integration/getUpdateMedias.html?lid=0&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&bps=502&p="+page+"&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)+"&version=2.0.8&phone=-1&jct=3&cv=5";
		HttpMessage httpMessage = new HttpMessage();
		httpMessage.setMethod("GET");
		httpMessage.setUrl(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {

			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dsis) throws IOException {

				// The progress bar is hidden when the response arrives. Any code other than 200 or 201
				// leaves the list unchanged.
				titleLayout.ShowProgressBar(false);
				if (httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {

					// A long is read and discarded so the stream is positioned at the XML
					// document.
					dsis.readLong();// 返回状态

					Element root = XMLHelper.getXML(dsis);
					Element rootf = XMLHelper.getSub(root, "medias");


					// The server's values replace what the handlers set, e.g. a request for page 3
					// answered with cp=3 and tp=5.
					curPage = XMLHelper.getI(rootf, "cp");
					totalPages = XMLHelper.getI(rootf, "tp");

					// Three cases by page count. With tp=1 both buttons are disabled; with tp=5
					// and cp=3 both are enabled and setShowBut gets true,true,true,false.
					if(totalPages==1){
						titleLayout.setShowBut(true,false,false,false);
						txtvNextPage.setEnabled(false);
						txtvNextPage.setTextColor(getResources().getColor(R.color.tab_nosel_color));
						txtvPrePage.setEnabled(false);
						txtvPrePage.setTextColor(getResources().getColor(R.color.tab_nosel_color));
					}else if(totalPages==2){
						if(curPage==1){
							titleLayout.setShowBut(true,true,false,false);
							txtvNextPage.setEnabled(true);
							txtvNextPage.setTextColor(getResources().getColor(R.color.tab_sel_color));
							txtvPrePage.setEnabled(false);
							txtvPrePage.setTextColor(getResources().getColor(R.color.tab_nosel_color));
						}else{
							titleLayout.setShowBut(true,false,true,false);
							txtvNextPage.setEnabled(false);
							txtvNextPage.setTextColor(getResources().getColor(R.color.tab_nosel_color));
							txtvPrePage.setEnabled(true);
							txtvPrePage.setTextColor(getResources().getColor(R.color.tab_sel_color));
						}
					}else{
						if(curPage==1){
							titleLayout.setShowBut(true,true,false,false);
							txtvNextPage.setEnabled(true);
							txtvNextPage.setTextColor(getResources().getColor(R.color.tab_sel_color));
							txtvPrePage.setEnabled(false);
							txtvPrePage.setTextColor(getResources().getColor(R.color.tab_nosel_color));
						}else if(curPage==totalPages){
							titleLayout.setShowBut(true,false,true,false);
							txtvNextPage.setEnabled(false);
							txtvNextPage.setTextColor(getResources().getColor(R.color.tab_nosel_color));
							txtvPrePage.setEnabled(true);
							txtvPrePage.setTextColor(getResources().getColor(R.color.tab_sel_color));
						}else{
							titleLayout.setShowBut(true,true,true,false);
							txtvNextPage.setEnabled(true);
							txtvNextPage.setTextColor(getResources().getColor(R.color.tab_sel_color));
							txtvPrePage.setEnabled(true);
							txtvPrePage.setTextColor(getResources().getColor(R.color.tab_sel_color));
						}
					}

					// Example: cp=3, tp=5 gives "3/5".
					txtvCurrPageInfo.setText(curPage+"/"+totalPages);

					// getElementsByTagName searches all descendants of root in document order, so
					// rows appear in that order.
					NodeList recordList = root.getElementsByTagName("media");
					int n = recordList.getLength();
					for (int i = 0; i < n; i++) {
						Element x = (Element) recordList.item(i);
						/** 杂志ID**/
						int id = XMLHelper.getI(x, "id");
						/** 杂志名称**/
						String title = XMLHelper.get(x,"name");
						/**杂志更新时间**/
						String time = XMLHelper.get(x,"addDate");
						/** 杂志简介**/
						String info = XMLHelper.get(x,"front");

						// Each call appends one row below the previous ones.
						addItem(id,info,title,time);

					}

					// The first response builds the bar. Later responses move the same instance
					// to the end, so it always ends up last.
					if(nextPreLayout==null){
						createNextPreLayout();
					}else{
						scrollLayout.removeView(nextPreLayout);
						scrollLayout.addView(nextPreLayout);
					}

				}

			}

		});
		// Shown before sending and hidden again when the response arrives.
		titleLayout.ShowProgressBar(true);
		MsgManager.getInstance().sendMessage(httpMessage);
	}

	private void requestSortList(int page){
		// Differs from requestLatestList only in the endpoint and query; the response is handled
		// the same way.
		String url = "http://wap.news-portal.example/integration/getMediasRank.html?lid=433339&st=1&ct=103&lite=1&sw=240&sh=320&cv=5&ua=sonyericssonk800&nids=-1&bps=503&p="+page+"&uid="+AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0)+"&version=2.0.8&phone=-1&jct=3&cv=5";
				
		HttpMessage httpMessage = new HttpMessage();
		httpMessage.setMethod("GET");
		httpMessage.setUrl(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {

			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dsis) throws IOException {

				titleLayout.ShowProgressBar(false);
				if (httpData.getResponseCode() == 200 || httpData.getResponseCode() == 201) {

					dsis.readLong();// 返回状态

					Element root = XMLHelper.getXML(dsis);
					Element rootf = XMLHelper.getSub(root, "medias");


					// Overwrites curPage and totalPages exactly as in requestLatestList, so later
					// paging uses the server's values.
					curPage = XMLHelper.getI(rootf, "cp");
					totalPages = XMLHelper.getI(rootf, "tp");

					if(totalPages==1){
						titleLayout.setShowBut(true,false,false,false);
						txtvNextPage.setEnabled(false);
						txtvNextPage.setTextColor(getResources().getColor(R.color.tab_nosel_color));
						txtvPrePage.setEnabled(false);
						txtvPrePage.setTextColor(getResources().getColor(R.color.tab_nosel_color));
					}else if(totalPages==2){
						if(curPage==1){
							titleLayout.setShowBut(true,true,false,false);
							txtvNextPage.setEnabled(true);
							txtvNextPage.setTextColor(getResources().getColor(R.color.tab_sel_color));
							txtvPrePage.setEnabled(false);
							txtvPrePage.setTextColor(getResources().getColor(R.color.tab_nosel_color));
						}else{
							titleLayout.setShowBut(true,false,true,false);
							txtvNextPage.setEnabled(false);
							txtvNextPage.setTextColor(getResources().getColor(R.color.tab_nosel_color));
							txtvPrePage.setEnabled(true);
							txtvPrePage.setTextColor(getResources().getColor(R.color.tab_sel_color));
						}
					}else{
						if(curPage==1){
							titleLayout.setShowBut(true,true,false,false);
							txtvNextPage.setEnabled(true);
							txtvNextPage.setTextColor(getResources().getColor(R.color.tab_sel_color));
							txtvPrePage.setEnabled(false);
							txtvPrePage.setTextColor(getResources().getColor(R.color.tab_nosel_color));
						}else if(curPage==totalPages){
							titleLayout.setShowBut(true,false,true,false);
							txtvNextPage.setEnabled(false);
							txtvNextPage.setTextColor(getResources().getColor(R.color.tab_nosel_color));
							txtvPrePage.setEnabled(true);
							txtvPrePage.setTextColor(getResources().getColor(R.color.tab_sel_color));
						}else{
							titleLayout.setShowBut(true,true,true,false);
							txtvNextPage.setEnabled(true);
							txtvNextPage.setTextColor(getResources().getColor(R.color.tab_sel_color));
							txtvPrePage.setEnabled(true);
							txtvPrePage.setTextColor(getResources().getColor(R.color.tab_sel_color));
						}
					}

					// Same "current/total" format as the latest list.
					txtvCurrPageInfo.setText(curPage+"/"+totalPages);

					NodeList recordList = root.getElementsByTagName("media");
					int n = recordList.getLength();
					for (int i = 0; i < n; i++) {
						Element x = (Element) recordList.item(i);

						/** 杂志ID**/
						int id = XMLHelper.getI(x, "id");
						/** 杂志名称**/
						String title = XMLHelper.get(x,"name");
						/**杂志更新时间**/
						String time = XMLHelper.get(x,"addDate");
						/** 杂志简介**/
						String info = XMLHelper.get(x,"front");

						addItem(id,info,title,time);

					}

					// Same bar handling as in requestLatestList: created on the first response,
					// moved to the end on later ones.
					if(nextPreLayout==null){
						createNextPreLayout();
					}else{
						scrollLayout.removeView(nextPreLayout);
						scrollLayout.addView(nextPreLayout);
					}

				}

			}

		});
		titleLayout.ShowProgressBar(true);
		MsgManager.getInstance().sendMessage(httpMessage);
	}

	//id杂志ID
	private void addItem(int id,String info,final String title,String time){
		// Builds one row: a dot with the front text, a "[name]  date" line, and a 2-pixel
		// separator, then appends it to the list.
		LinearLayout itemLayout = new LinearLayout(context);
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		// The magazine id is stored as the view id so the click handler can read it back from the
		// clicked view.
		itemLayout.setId(id);

		LinearLayout infoContentLayout = new LinearLayout(context);
		infoContentLayout.setOrientation(LinearLayout.VERTICAL);
		infoContentLayout.setBackgroundResource(R.drawable.btnselector);

		LinearLayout potInfoLayout = new LinearLayout(context);
		potInfoLayout.setOrientation(HORIZONTAL);
		ImageView imgvPot = new ImageView(context);
		imgvPot.setBackgroundResource(R.drawable.dot);
		TextView txtvInfo = new TextView(context);
		txtvInfo.setEnabled(false);
		txtvInfo.setTextColor(getResources().getColor(R.color.tab_sel_color));
		txtvInfo.setText(info);
		potInfoLayout.addView(imgvPot);
		potInfoLayout.addView(txtvInfo);
		infoContentLayout.addView(potInfoLayout);

		TextView txtvTitle = new TextView(context);
		txtvTitle.setTextColor(getResources().getColor(R.color.tab_sel_color));
		txtvTitle.setEnabled(false);
		txtvTitle.setTextSize(16);
		// Example: name "Weekly" and date "2010-01-01" give "[Weekly]  2010-01-01".
		txtvTitle.setText("["+title+"]  "+time);
		infoContentLayout.addView(txtvTitle);

		itemLayout.addView(infoContentLayout);

		itemLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// v is the row itself, so v.getId() returns the id set on it above.
				new ReadMagazine(context,new String[]{title,"即时新闻"},v.getId());
			}
		});

		ImageView imgvLine = new ImageView(context);
		// Separator spans the full width and is 2 pixels high.
		imgvLine.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,2));
		imgvLine.setEnabled(false);
		imgvLine.setBackgroundResource(R.drawable.listtab);
		itemLayout.addView(imgvLine);

		// Rows are appended after any already present, which is why responses move the paging bar
		// to the end afterwards.
		scrollLayout.addView(itemLayout);
	}





	@Override
	public void onTopViewClick(int index) {
		// Index 0 closes the dialog, 1 goes to the next page and 2 to the previous one; any other
		// index is ignored.
		switch(index){
		case 0:
			dlg.dismiss();
			break;
		case 1:
			switch(requestType){
			case LatestSortList.type_latest:
				// Same bound as the next-page control: with curPage 5 of 5, or totalPages still 0,
				// nothing is requested.
				if(this.curPage < this.totalPages){
					curPage++;
					scrollLayout.removeAllViews();
					requestLatestList(curPage);
				}
				break;
			case LatestSortList.type_sort:
				if(this.curPage < this.totalPages){
					curPage++;
					scrollLayout.removeAllViews();
					requestSortList(curPage);
				}
				break;
			}
			break;
		case 2:
			switch(requestType){
			case LatestSortList.type_latest:
				// Page 1 is the lower bound; from page 2 this clears the list and requests page 1.
				if(this.curPage > 1){
					curPage--;
					scrollLayout.removeAllViews();
					requestLatestList(curPage);
				}
				break;
			case LatestSortList.type_sort:
				if(this.curPage > 1){
					curPage--;
					scrollLayout.removeAllViews();
					requestSortList(curPage);
				}
				break;
			}
			break;
		}

	}
}
