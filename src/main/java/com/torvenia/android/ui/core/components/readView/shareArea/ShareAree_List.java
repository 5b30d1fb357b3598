/*
 * Shows a paged list of shared-area entries in a full-screen dialog and opens a ShareArea_Detail
 * for the entry the user taps. The constructor builds the title bar, tab and scroll area, shows
 * the dialog and requests page 1. Every page request goes through questMoreShareList, whose reply
 * rebuilds the rows, sets currPage and totalPage from the server, enables or greys the navigation
 * controls, and appends the paging row at the bottom. Pages can be changed from the top-bar
 * buttons, the previous/next text buttons and the jump field. All three share currPage and
 * totalPage and clear scrollLayout before sending a request. The paging row is built once, on the
 * first reply, and reattached after each later refill.
 */
package com.torvenia.android.ui.core.components.readView.shareArea;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
 * 共享专区内容展示
 *
 */
public class ShareAree_List extends LinearLayout implements TopView.OnTopViewClickListener {
	private TopView titleLayout;
	/**
	 * 1-based page number. Navigation sets it before a request, and the reply then overwrites it
	 * with the server's np value.
	 */
	private int currPage = 1;
	/**
	 * Page count taken from the server's p value. Its starting value of 1 blocks forward
	 * navigation until the first reply arrives.
	 */
	private int totalPage = 1;
	private Context context;
	private LinearLayout scrollLayout;
	private ScrollView scrollV;
	/**
	 * Null until the first reply builds it; later replies add the same instance again.
	 */
	private LinearLayout nextPreLayout;
	/**
	 * Created in the constructor because the reply in questMoreShareList sets their enabled state
	 * and colors before createNextPreLayout first runs.
	 */
	private TextView txtvPrePage, txtvNextPage, txtvCurrPageInfo;
	private EditText editToPage;
	private Dialog dlg;
	private MyTab myTitleTab;
	
	public ShareAree_List(Context context) {
		super(context);
		this.context = context;
		this.setBackgroundColor(Color.LTGRAY);//设置主界面背景颜色
		this.setOrientation(VERTICAL);
		
		scrollLayout = new LinearLayout(context);
		scrollLayout.setOrientation(VERTICAL);
		
		scrollV = new ScrollView(context);
		scrollV.setBackgroundColor(Color.LTGRAY);
		dlg = new Dialog(context,android.R.style.Theme_NoTitleBar);
		
		createTitle();
		
		//新建标签
		myTitleTab = new MyTab(context);
		myTitleTab.createTabItem(new String[] {"共享专区"});
		this.addView(myTitleTab);
		
		txtvPrePage = new TextView(context);
		txtvNextPage = new TextView(context);
		txtvCurrPageInfo = new TextView(context);
		editToPage = new EditText(context);
		
		scrollV.addView(scrollLayout);
		this.addView(scrollV);
		
		// The dialog is shown before the first request; titleLayout already exists, so the request
		// can turn on its progress bar.
		dlg.setContentView(this);
		dlg.show();
		
		questMoreShareList(1);
	}
	
	private void createTitle(){
		//创建标题视图
		titleLayout = new TopView(context, null);
		LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT, 49);
		titleLayout.setLayoutParams(p);
		titleLayout.setBackgroundResource(R.drawable.top);
		titleLayout.createTabItem(true, true,true,false,false);
		titleLayout.setOnTopViewClickListener(this);
		this.addView(titleLayout);
	}
	
	/**
	 * Builds the paging row once: previous, next, a page label, a numeric field and a jump button,
	 * appended at the end of scrollLayout. Each touch listener returns true to consume the whole
	 * gesture; it recolors the text on down and acts on up.
	 */
	private void createNextPreLayout(){
		nextPreLayout = new LinearLayout(context);
		nextPreLayout.setOrientation(HORIZONTAL);
		
		txtvPrePage.setText("上一页");
		txtvPrePage.setBackgroundResource(R.drawable.button);
		txtvPrePage.setGravity(Gravity.CENTER);//居添加至中
		txtvPrePage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					txtvPrePage.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
				}
				if(event.getAction()==MotionEvent.ACTION_UP) {
					txtvPrePage.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
					// Lower bound: on page 1 the release does nothing.
					if(currPage > 1){
						currPage--;
						// Rows are cleared before sending the request, and the reply clears them
						// again before refilling.
						scrollLayout.removeAllViews();
						questMoreShareList(currPage);
					}
				}
				return true;
			}
		});
		
		txtvNextPage.setText("下一页");
		txtvNextPage.setBackgroundResource(R.drawable.button);
		txtvNextPage.setGravity(Gravity.CENTER);//居添加至中
		txtvNextPage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					txtvNextPage.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
				}
				if(event.getAction()==MotionEvent.ACTION_UP) {
					txtvNextPage.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
					// Upper bound: on the last page the release does nothing.
					if(currPage < totalPage){
						currPage++;
						scrollLayout.removeAllViews();
						questMoreShareList(currPage);
					}
				}
				return true;
			}
		});
		txtvCurrPageInfo.setEnabled(false);
		txtvCurrPageInfo.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
		
		// Local to this method; only the text watcher and its own touch listener refer to it.
		final TextView txtvToPage = new TextView(context);
		editToPage.setInputType(InputType.TYPE_CLASS_NUMBER);
		editToPage.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// Empty text or a single space leaves the jump button as it was.
				if(str != null && !str.equals("") && !str.equals(" ")){
					int page;
					try {
						page = new Integer(str.toString());
					} catch (NumberFormatException e) {
						// Text that cannot be parsed, such as a number too large for an int,
						// becomes 0. That falls outside the range and greys the button.
						page = 0;
					}
					// Enabled only for a page other than the current one, within 1..totalPage.
					// With 5 pages while on page 2, "4" enables the button, while "2" or "7"
					// disables it.
					if((currPage != page) && page <= totalPage && page > 0){
						txtvToPage.setEnabled(true);
						txtvToPage.setTextColor(Color.BLACK);
					}else {
						txtvToPage.setEnabled(false);
						txtvToPage.setTextColor(Color.LTGRAY);
					}
				}
			}
		});
		
		txtvToPage.setText("跳转");
		txtvToPage.setBackgroundResource(R.drawable.button);
		txtvToPage.setGravity(Gravity.CENTER);//居添加至中
		txtvToPage.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
		txtvToPage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					txtvToPage.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
				}
				if(event.getAction()==MotionEvent.ACTION_UP) {
					txtvToPage.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
					String text = editToPage.getText().toString();
					if(text.length() > 0){
						int page;
						try {
							page = new Integer(text);
						} catch (NumberFormatException e) {
							page = 0;
						}
						// Rechecks the range at release time but does not exclude the current
						// page, so jumping to the page already shown reloads it.
						if(page > 0 && page <= totalPage){
							currPage = page;
							scrollLayout.removeAllViews();
							questMoreShareList(currPage);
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
		
		scrollLayout.addView(nextPreLayout);
	}
	
	/**
	 * Sends a GET for the given page with the stored USER_ID (0 when unset). In the reply, the ads
	 * element supplies np (current page) and p (total pages), and the rows are rebuilt from the ad
	 * elements. For a response code other than 200 or 201 the listener only hides the progress
	 * bar, and the rows stay cleared.
	 */
	private void questMoreShareList(int page){
		final String url = "http://wap.newsportal.example/integration/getSoftPartitionForFirstConn.html?lid=435591&st=1&ct=500&lite=1&sw=240&sh=320&ua=sonyericssonk800&nids=-1&ptype=&p="
				+ page + "&uid=" + AndroidApplication.Instance().getSet_prefs().getLong("USER_ID", 0L)
				+ "&version=2.0.8&phone=-1&jct=3&cv=5";
		HttpMessage httpMessage = new HttpMessage ();
		httpMessage.setMethod("GET");
		httpMessage.setUrl(url);
		httpMessage.setHttpMessageListener(new HttpMessage.HttpMessageListener() {
			@Override
			public void receiveSuccessfull(HttpData httpData, DataInputStream dis)
					throws IOException {
				titleLayout.ShowProgressBar(false);
				if (httpData.getResponseCode() == 200||httpData.getResponseCode() == 201) {
					Element root = XMLHelper.getXML(dis);
					Element rootf = XMLHelper.getSub(root, "ads");
					// Clears again here so that only the rows of this reply are shown.
					scrollLayout.removeAllViews();
					currPage = XMLHelper.getI(rootf, "np");
					totalPage = XMLHelper.getI(rootf, "p");
					
					// Previous is enabled only past page 1, and next only before the last page.
					// With 3 pages, page 1 enables next, page 3 enables previous, and page 2
					// enables both. The title-bar buttons are switched in step through setShowBut.
					if(totalPage == 1){
						titleLayout.setShowBut(true, false,false,false);
						txtvNextPage.setEnabled(false);
						txtvNextPage.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
						txtvPrePage.setEnabled(false);
						txtvPrePage.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
					}else if(totalPage==2){
						if(currPage == 1){
							titleLayout.setShowBut(true, true,false,false);
							txtvNextPage.setEnabled(true);
							txtvNextPage.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
							txtvPrePage.setEnabled(false);
							txtvPrePage.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
						}else {
							titleLayout.setShowBut(true, false,true,false);
							txtvNextPage.setEnabled(false);
							txtvNextPage.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
							txtvPrePage.setEnabled(true);
							txtvPrePage.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
						}
					}else {
						if(currPage == 1){
							titleLayout.setShowBut(true, true,false,false);
							txtvNextPage.setEnabled(true);
							txtvNextPage.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
							txtvPrePage.setEnabled(false);
							txtvPrePage.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
						}else if(currPage == totalPage){
							titleLayout.setShowBut(true, false,true,false);
							txtvNextPage.setEnabled(false);
							txtvNextPage.setTextColor(context.getResources().getColor(R.color.tab_nosel_color));
							txtvPrePage.setEnabled(true);
							txtvPrePage.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
						}else {
							titleLayout.setShowBut(true, true, true, false);
							txtvNextPage.setEnabled(true);
							txtvNextPage.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
							txtvPrePage.setEnabled(true);
							txtvPrePage.setTextColor(context.getResources().getColor(R.color.tab_sel_color));
						}
					}
					txtvCurrPageInfo.setText(currPage+"/"+totalPage);//当前页面信息
					// getElementsByTagName searches the whole tree under root, not only the ads
					// element.
					NodeList recordList = root.getElementsByTagName("ad");
					int type = 3;
					for (int i = 0, n = recordList.getLength(); i < n; i++) {
						Element x = (Element) recordList.item(i);
						int id = XMLHelper.getI(x, "id");
						String title = XMLHelper.get(x, "title");//标题
						String typestr = XMLHelper.get(x, "typestr");//链接地址
						String phone = XMLHelper.get(x, "phone");//号码，通话类型，短信类型
						
						// Rows are added in document order, above the paging row.
						addItem(id, type, title,typestr,phone);
					}
					// The paging row always ends up after the rows. The first reply builds it;
					// later replies re-add it because removeAllViews detached it.
					if(nextPreLayout == null){
						createNextPreLayout();//创建下一页或上一页视图
					}else{
						scrollLayout.addView(nextPreLayout);
					}
				}
			}
		});
		// The progress bar goes on before sending, and the reply listener turns it off.
		titleLayout.ShowProgressBar(true);
		MsgManager.getInstance().sendMessage(httpMessage);
	}
	
	/**
	 * Appends one tappable row (an icon and a title) and a separator 2 high. The row's view id is
	 * set to the entry id, so the click handler can read it back with getId and pass it to
	 * ShareArea_Detail.
	 */
	private void addItem(int id, int type, String title,String typestr,String phone){
		LinearLayout itemLayout = new LinearLayout(context);
		itemLayout.setOrientation(VERTICAL);
		
		LinearLayout iconItem = new LinearLayout(context);
		iconItem.setId(id);//动态指定ID
		iconItem.setOrientation(HORIZONTAL);
		iconItem.setGravity(Gravity.CENTER_VERTICAL);
		iconItem.setPadding(7, 2, 7, 2);
		iconItem.setBackgroundResource(R.drawable.list_item_selector);
		
		ImageView imgIcon = new ImageView(context);
		imgIcon.setEnabled(false);
		imgIcon.setBackgroundResource(R.drawable.soft);
		iconItem.addView(imgIcon);
		
		final TextView txtvTitle = new TextView(context);
		txtvTitle.setTextColor(context.getResources().getColor(R.color.title_nosel_font));
		txtvTitle.setTextSize(18);
		txtvTitle.setText(title);
		iconItem.addView(txtvTitle);
		iconItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recolors the title to mark the row as opened. ShareArea_Detail shows its own
				// dialog from its constructor, so the new object does not need to be kept.
				txtvTitle.setTextColor(context.getResources().getColor(R.color.title_sel_font));
				new ShareArea_Detail(context, v.getId());
			}
		});
		itemLayout.addView(iconItem);
		
		LinearLayout imgvLine = new LinearLayout(context);
		imgvLine.setBackgroundResource(R.drawable.listtab);
		LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT, 2);
		imgvLine.setLayoutParams(p);
		itemLayout.addView(imgvLine);
		
		scrollLayout.addView(itemLayout);
	}
	
	/**
	 * Index 0 closes the dialog; 1 goes to the next page and 2 to the previous one, with the same
	 * bounds as the text buttons. Other indexes are ignored.
	 */
	public void onTopViewClick(int index) {
		switch (index) {
		case 0:
			dlg.dismiss();
			break;
		case 1: //下一页
			System.out.println("--------下一页-----------------");
			if(currPage < totalPage){
				currPage++;
				scrollLayout.removeAllViews();
				questMoreShareList(currPage);
			}
			break;
		case 2: //上一页
			System.out.println("--------上一页-----------------");
			if(currPage > 1){
				currPage--;
				scrollLayout.removeAllViews();
				questMoreShareList(currPage);
			}
			break;
		}
	}

}
